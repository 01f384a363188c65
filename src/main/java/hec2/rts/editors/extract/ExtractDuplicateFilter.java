/*
 * Filters master listing rows in three steps. Rows are first passed through a wrapped filter, then
 * hidden if the model reports them assigned, and finally hidden if they repeat the destination
 * record and ensemble flag of a row already seen. The seen-set persists across include calls, so
 * init() must be called before each filtering pass; otherwise rows seen in an earlier pass stay
 * hidden.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.RowFilter;

/**
 * Extract row filter to filter out assigned records or duplicate summarized paths.
 */
public class ExtractDuplicateFilter extends RowFilter {

    /**
     * Holds a key for each row already accepted by the duplicate check.
     */
    private Set<String> _used = new HashSet<>();
    private RowFilter _filter = null;
    boolean _bCollapseDup = true; // filter to remove duplicate summary paths
    boolean _bCollapseUsed = true; // filter out assigned paths
    List<RowFilter<Object, Object>> _filters;

    /**
     * bHideDup controls duplicate hiding. Hiding assigned rows follows the "HideAssigned"
     * preference and stays true when there is no browser frame.
     */
    public ExtractDuplicateFilter(final RowFilter filter, final boolean bHideDup) {
        super();
        _filter = filter;
        RtsFrame browserFrame = RTS.getBrowserFrame();
        if (browserFrame != null) {
            BrowserPreferences prefs = browserFrame.getPreferences();
            Preferences prefNode = prefs.getNode("ExtractEditorSettings");
            _bCollapseUsed = prefNode.getBoolean("HideAssigned", true);
        }
        _bCollapseDup = bHideDup;
    }

    public void init() {
        _used.clear();
    }

    public RowFilter getFilter() {
        return _filter;
    }

    public int getFilterCount() {
        int nCount = 0;
        if (_filters != null) {
            nCount = _filters.size();
        }
        return (nCount);
    }

    public String getFilterString(final MasterListingTableModel model) {
        StringBuffer buf = new StringBuffer();

        if (_filters != null) {
            for (int i = 0; i < _filters.size(); i++) {
                if (i > 0) {
                    buf.append("\n");
                }
                String strFilter = ExtractTableRowFilterPanel.getFilterString(_filters.get(i), model);
                buf.append(strFilter);
            }
        }
        return buf.toString();
    }

    public RowFilter getFilter(final int i) {
        if (_filters != null && i < _filters.size()) {
            return (_filters.get(i));
        } else {
            return null;
        }
    }

    /**
     * Passing an ExtractDuplicateFilter is ignored and the current filter is kept.
     */
    public void setFilter(final RowFilter filter) {
        if (filter instanceof ExtractDuplicateFilter) {
            return;
        }

        _filter = filter;
    }

    /**
     * The list is kept for getFilterCount and getFilterString; the combined filter passes a row
     * only when every filter in the list does.
     */
    public void andFilter(final List<RowFilter<Object,Object>> filters) {
        _filters = filters;
        _filter = RowFilter.andFilter(filters);
    }

    @Override
    public boolean include(final Entry entry) {
        if (_filter != null && !_filter.include(entry)) {
            return false;
        }

        MasterListingTableModel model = (MasterListingTableModel) entry.getModel();
        // The entry identifier must be an Integer row index into the model, as every lookup here
        // casts it.
        if (_bCollapseUsed && model.isAssigned((Integer) entry.getIdentifier())) {
            return false;
        }

        // Ad hoc rows are never collapsed. The key is the destination record followed by "1" and
        // "true" or "false"; for example, a non-ensemble record "/A/B/FLOW//1HOUR/F/" gives
        // "/A/B/FLOW//1HOUR/F/1false".
        if (_bCollapseDup && !model.isAdHoc((Integer) entry.getIdentifier())) {
            String theString = model.getDestinationRecord((Integer) entry.getIdentifier());
            Boolean bEnsemble = model.getEnsemble((Integer) entry.getIdentifier());
            theString += (1 + bEnsemble.toString());

            // The first row to reach this point with a given key is kept and later ones are
            // hidden, so the order in which include is called decides which row survives.
            if (_used.contains(theString)) {
                return false;
            } else {
                _used.add(theString);
                return true;
            }
        }
        return true;
    }
}
