/*
 * Swing editor panel that picks the locations whose flow or stage frequency curves feed an
 * artificial hydrograph method, and edits each location's curve data for one or two flood seasons.
 * fillPanel(HsHydrographAlt) gathers site names from each season's HsHydroArt method into the
 * location combo. siteComboListChangedAction then adds an empty entry to both season lists for
 * every new name, prunes entries whose names left the list, and hands the list to the parent
 * HsHydroArtTabbedPane. siteComboChangedAction records the selected name and fills the two
 * HsHydroArtFlowPanel editors from that name's entries; the flow/stage radios and the
 * reference-stage field write back into both seasons' entries. The station picker can take over
 * frequency functions held by the parent tabbed pane, and the global Lookup decides whether one
 * season editor or two tabs are shown and how the tabs are titled.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.Lookups;

/**
 * Panel for selecting information to freq curve associations or artificial
 * hydrographs.
 * <P>
 * Input to this panel is a list of flow by duration or stage by duration
 * information sites.  Input or associations with the loaded Frequency
 * Functions are made.
 *
 */
public class HsHydroArtInfPanel extends AbstractEditorPanel
        implements PropertyChangeListener {

    private static final long serialVersionUID = 6133212318863874641L;
    /**
     * Property name fired by selSiteAction: once per dropped location with the name as old value
     * and null as new, and once per selected location with null as old value and the name as new.
     */
    public static final String LOCATION = "location";
    
    /**
     * Holds the chosen location names; its RmaListModel list becomes _selectedLocationList, and
     * its selection decides which entries the season editors show.
     */
    private RmaJComboBox<String> _locationComboBox;
    private RmaJButton _selectLocationButton;
    /**
     * Editor for the selected location's season One entry; showOneSeasonForm and
     * showTwoSeasonsForm move it between the single-season card and the first tab.
     */
    private HsHydroArtFlowPanel _pffSeasonOnePanel;
    /**
     * Editor for the season Two entry; it stays in the second tab.
     */
    private HsHydroArtFlowPanel _pffSeasonTwoPanel;

    /**
     * Exclusive pair, through a shared ButtonGroup, choosing whether the selected location's
     * curves are flow or stage; enabled only while a location is selected.
     */
    RmaJRadioButton _flowRadioButton;
    RmaJRadioButton _stageRadioButton;
    /**
     * Reference stage value, written to both season entries when the field loses focus and shown
     * only for stage data.
     */
    RmaJDecimalField _stageReferenceField = new RmaJDecimalField();
    /**
     * Single versus all duration sampling choice, written to the alternative by
     * updateDurationSampling.
     */
    RmaJRadioButton _singleDurationButton;
    RmaJRadioButton _allDurationsButton;

    /**
     * After siteComboListChangedAction this is the list taken from the combo model; fillPanel
     * briefly holds a separately built list here before that call.
     */
    private List<String> _selectedLocationList;
    /**
     * Mirror of the combo selection set by siteComboChangedAction; null when nothing is selected,
     * and then lookups by name find no entry.
     */
    private String _selectedLocation;

    /*
     * Special string used to identify locations as Frequency Functions
     */
    private static final String LF_PREFIX = "~Sec: ";
    
    /**
     * CardLayout holder with the ONE_SEASON and TWO_SEASON cards; updateSeasonsComponents chooses
     * the visible one.
     */
    JPanel _hsHydroFlowCardPanel;
    
    /**
     * Two tabs, season One at index 0 and season Two at index 1; updateSeasonsNames relies on
     * those indices for the titles.
     */
    JTabbedPane _hsHydroFlowSeasonTabbedPanel = new JTabbedPane();
    /**
     * Single-season card; it holds the season One editor only while the one-season form is shown.
     */
    JPanel _oneSeasonContainerPanel = new JPanel(new BorderLayout());
    JPanel _seasonOneTabbedPaneContainer = new JPanel(new BorderLayout());
    JPanel _seasonTwoTabbedPaneContainer = new JPanel(new BorderLayout());

    /**
     * Constructs an <code>HsHydroArtInfPanel</code> with a
     * <code>GridBagLayout</code>.
     *
     */
    public HsHydroArtInfPanel() {
        // Sets an application-wide UIManager default so that a click which closes a popup menu is
        // passed on to the component under it instead of being consumed.
        UIManager.put("PopupMenu.consumeEventOnClose", false);
        // buildControls must run first because addListeners attaches to the components it creates.
        buildControls();
        addListeners();
    }

    /**
     * Constructs an <code>HsHydroArtInfPanel</code> with the
     * specified GridBagLayout.
     *
     * @param lm the specified <code>GridBagLayout</code>
     */
    public HsHydroArtInfPanel(LayoutManager lm) {
        super(lm);
        UIManager.put("PopupMenu.consumeEventOnClose", false);
        buildControls();
        addListeners();

    }

    /**
     * Content backing the local Lookup returned by getLookup.
     */
    InstanceContent mIc = new InstanceContent();
    
    Lookup mLocalLookup = new AbstractLookup(mIc);
    /**
     * Lookup holding only this panel until setGlobalLookup replaces it.
     */
    Lookup mGlobalLookup = Lookups.singleton(this);

    /**
     * Returns the Lookup for this ComponentPanel.
     */
    public Lookup getLookup() {
        return mLocalLookup;
    }

    /**
     * Sets and observes the global Lookup for FloodSeasons and SeasonNameData instances.
     * @param lookup the global Lookup.
     */
    public void setGlobalLookup(Lookup lookup) {
        mGlobalLookup = lookup;

        //subscribe to FloodSeasons event
        final Lookup.Result<HsHydrographAlt.FloodSeasons> lookupResult = mGlobalLookup.lookupResult(HsHydrographAlt.FloodSeasons.class);
        Collection<? extends HsHydrographAlt.FloodSeasons> allInstances = lookupResult.allInstances();

        for(HsHydrographAlt.FloodSeasons allInstance : allInstances){
            updateSeasonsComponents(allInstance);
        }

        lookupResult.addLookupListener(new LookupListener() {
            public void resultChanged(LookupEvent ev) {
                Collection<? extends HsHydrographAlt.FloodSeasons> allInstances = lookupResult.allInstances();
                for(HsHydrographAlt.FloodSeasons allInstance : allInstances){
                    updateSeasonsComponents(allInstance);
                }
            }
        });

        //subscribe to SeasonsName event
        final Lookup.Result<SeasonNameData> seasonNames = mGlobalLookup.lookupResult(SeasonNameData.class);
        Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();

        for(SeasonNameData allInstance : allNameInstances){
            updateSeasonsNames(allInstance);
        }

        seasonNames.addLookupListener(new LookupListener() {
            public void resultChanged(LookupEvent ev) {
                Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();
                for(SeasonNameData allInstance : allNameInstances){
                    updateSeasonsNames(allInstance);
                }
            }
        });
    }

    /**
     * Returns the list of selected Frequency curve references.
     * @return the computation point list.
     */
    public List<String> getInfList() {
        // Returns the same list object that siteComboListChangedAction took from the combo model.
        return _selectedLocationList;
    }

    /**
     * Sets the reference to the frequency function sites data
     * @param infSite
     */
    public void setSite(HsHydroArtFlowData infSite) {
        // Modified events are suppressed while the combo is set, and the finally block also runs
        // on the null early return, so the panel ends unmodified either way.
        setIgnoreModifiedEvents(true);
        try {
            if (infSite == null) {
                return;
            }
            String infName = infSite.getSiteName();

            // When this name differs from the current selection, the combo fires the item
            // listener, which refills the season editors.
            _locationComboBox.setSelectedItem(infName);

        } finally {
            setIgnoreModifiedEvents(false);
            setModified(false);
        }
    }

    /**
     * Returns the flow or stage frequency curve data list for the given season.
     *
     * @param season the season
     * @return the flow or stage freq curve data list
     */
    private List<HsHydroArtFlowData> getSeasonDataList(HsHydrographAlt.FloodSeasons season) {
        // Without an alternative a fresh empty list is returned, so entries added to it reach no
        // model; this is the case during buildControls.
        if (_alt== null) {
            return new ArrayList<HsHydroArtFlowData>();
        }
        // Only an HsHydroArt method supplies a list; whatever getSitePFFs returns is handed back
        // unchanged, so callers that add or remove entries edit that list.
        HsHydroMethod method= _alt.getMethod(season);
        if (method != null && method instanceof HsHydroArt) return ((HsHydroArt)method).getSitePFFs();
        return new ArrayList<HsHydroArtFlowData>();
    }
    
    /**
     * Finds the entry named flowName for the season; unlike getFromSeasonTable the loop does not
     * stop at a match, so the last match wins. When nothing matches, a new
     * HsHydroArtFlowData(null, null) is returned without being added to any list.
     */
    public HsHydroArtData getInf(String flowName, HsHydrographAlt.FloodSeasons season) {
        List<HsHydroArtFlowData> get= getSeasonDataList(season);
        if (get == null) {
            return new HsHydroArtFlowData(null,null);
        }
        HsHydroArtData inf= null;
        for (HsHydroArtData data : get) {
            if (data.getName().equals(flowName)) {
                inf= data;
            }
        }
        if (inf == null) {
            inf= new HsHydroArtFlowData(null,null);
        }
        return inf;
    }

    /**
     * Removes the given name from the freq combo.
     * @param flowName the given name
     */
    public void removeInf(String flowName) {
        // Clearing the selection first makes the item listener set _selectedLocation to null
        // instead of leaving it on the removed name; siteComboListChangedAction then prunes that
        // name's season entries and updates the parent.
        if ( _locationComboBox.getSelectedItem() != null 
                && _locationComboBox.getSelectedItem().toString().equals(flowName)) {
            _locationComboBox.setSelectedItem(null);
        }
        _locationComboBox.removeItem(flowName);
        siteComboListChangedAction();
    }

    /**
     * Adds event listeners to components.
     */
    private void addListeners() {
        // A selection change delivers a DESELECTED and a SELECTED event, so this body runs twice.
        // The radio and reference-stage updates read _selectedLocation as the previous pass left
        // it, before siteComboChangedAction refreshes it from the combo, so the second pass shows
        // the new site's settings.
        _locationComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                setIgnoreModifiedEvents(true);
                try {
                    updateParameterRadio();
                    updateReferenceStageVisibility();
                    siteComboChangedAction();
                } finally {
                    setIgnoreModifiedEvents(false);
                }
            }
        });

        // The picker may have changed the list and the selection, so the radios and the
        // reference-stage box are refreshed for the current location.
        _selectLocationButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selSiteAction();
                updateParameterRadio();
                updateReferenceStageVisibility();
            }
        });

        // The new parameter is stored on both season entries before siteComboChangedAction refills
        // the editors, so they show the chosen kind; visibility then follows isStageData of the
        // updated season One entry.
        _flowRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                storeSelectedParameter();
                siteComboChangedAction();
                updateReferenceStageVisibility();
            }
        });

        _stageRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                storeSelectedParameter();
                siteComboChangedAction();
                updateReferenceStageVisibility();
            }
        });

        // A typed reference stage reaches the season entries only when the field loses focus.
        _stageReferenceField.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                storeReferenceStage();
            }
        });
    }

    /**
     * Launches the station picker dialog.
     */
    protected void selSiteAction() {
        // With no browser frame or no open project, the candidate list starts empty.
        Project  p = (Browser.getBrowserFrame() != null ? 
                Browser.getBrowserFrame().getCurrentProject() : null);
        List<String>  compPtList;
        if (p == null  ||  p.isNoProject()) {
            compPtList = new ArrayList<String>(0);
        } 
        else {
            // The project is treated as a CommonDataListContainer and its computation points are
            // looked up by class name; each point's toString becomes a candidate name.
            CommonDataListContainer  proj = (CommonDataListContainer) p;
            CommonDataList  compPtDataList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
            DataStruct[]  compPtArray = compPtDataList.getObjectArray();

            compPtList = new ArrayList<String>(compPtArray.length);
            for (int i = 0; i < compPtArray.length; i++)
                compPtList.add(i, compPtArray[i].toString());
        }
        // Adds prefixed names for frequency functions held by the parent; if the parent is not an
        // HsHydroArtTabbedPane the result is empty and the error below is shown.
        compPtList = synthCompPtList(compPtList);
        if (compPtList.size() == 0) {
            JOptionPane.showMessageDialog(this,
                    HydrologicSamplingI18n.getI18n("HSPane.NoCcpAsPrimary.Messg").getText(),
                    HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Title").getText(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The current combo names become the initially selected side of the mover dialog, with the
        // candidates on the available side.
        List<String> hwList = ((RmaListModel<String>) _locationComboBox.getModel()).getList();
        //set the list of computation points input in watershed

        final MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(), true);
        movCPtsDialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
        movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelInf").getText());
        movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.AvlbLocs").getText());
        movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeldLocs").getText());
        movCPtsDialog.setSortEnabled(true);
        movCPtsDialog.setData(compPtList, hwList);
        //Frequency Functions list to steal from single frequency panel list
        List<String> stealLFList = null;
        String[] selLocs = null;

        // CANCEL on the confirmation reopens the mover dialog, so the loop repeats until the user
        // cancels the mover (nothing changes), answers YES, or answers NO or closes the
        // confirmation.
        int cont = JOptionPane.CANCEL_OPTION; //ensure running first time
        while (cont == JOptionPane.CANCEL_OPTION) {
            movCPtsDialog.setVisible(true);

            if (movCPtsDialog.isCanceled()) {
                return;
            }
            // Names are taken through toString so that parseCompPtArray can rewrite LF_PREFIX
            // entries in place in selLocs.
            Object[] tmpLocs = movCPtsDialog.getSelectedObjects();
            selLocs = new String[tmpLocs.length];
            for (int i = 0; i < tmpLocs.length; i++) {
                selLocs[i] = tmpLocs[i].toString();
            }

            //now look for and possibly steal Frequency Functions from single frequency panel
            stealLFList = parseCompPtArray(selLocs);

            //also have to remove any param for hwList, a copy of the combo's list for each try
            hwList = new ArrayList<String>(((RmaListModel<String>) _locationComboBox.getModel()).getList());
            // After the selected names are removed, hwList holds the current locations this
            // selection would drop. Example: combo [A, B] and selection [B, C] give hwList [A].
            hwList.removeAll(Arrays.asList(selLocs));

            //report/confirm stealing freq curves
            String warning = "";
            // One warning line per frequency function to be taken over and per location to be
            // dropped; with neither, the selection is accepted without asking.
            for (String s : stealLFList) {
                warning += HydrologicSamplingI18n.getI18n("HSPane.HWStlWrn.Messg").format(s);
            }
            for (String s : hwList) {
                warning += HydrologicSamplingI18n.getI18n("HSPane.HWDelWrn.Messg").format(s);
            }
            if (!warning.equals("")) {
                warning += HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
                cont = JOptionPane.showConfirmDialog(this, warning,
                        HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(),
                        JOptionPane.YES_NO_CANCEL_OPTION);
            } else {
                cont = JOptionPane.YES_OPTION;
            }
        }
        movCPtsDialog.dispose();
        // NO or a closed warning drops the whole selection; hwList was trimmed on a copy, so the
        // combo keeps its list.
        if (cont != JOptionPane.YES_OPTION) {
            return;
        }

        //steal freq curves from the frequency function panel
        for (String flowToSteal : stealLFList) {
            stealFlow(flowToSteal);
        }

        updateParameterRadio();

        //Synchronize the combo
        Arrays.sort(selLocs);
        // The sorted, prefix-free names become a new combo model; siteComboListChangedAction then
        // creates entries for new names, prunes dropped ones and informs the parent.
        RmaListModel<String> locModel = new RmaListModel<String>(false, selLocs);
        _locationComboBox.setModel(locModel);
        siteComboListChangedAction();

        //ensure first selected item is displayed
        int idx = -1;
        // Index 0 when anything was selected, otherwise -1 for no selection.
        if (selLocs != null && selLocs.length > 0) {
            idx = 0;
        }
        // Selecting the index that is already selected produces no item event, so in that case the
        // editors are refilled directly.
        if (_locationComboBox.getSelectedIndex() == idx) {
            siteComboChangedAction();
        } else {
            _locationComboBox.setSelectedIndex(idx);
        }

        // Listeners hear each dropped location first, then every selected location, including ones
        // that were already listed.
        for (String removed : hwList) {
            firePropertyChange(LOCATION, removed, null);
        }
        for (Object loc : selLocs) {
            firePropertyChange(LOCATION, null, loc);
        }
    }

    /**
     * Builds complete list of available computation points, including
     * Frequency Functions steal names, sorted
     */
    private List<String> synthCompPtList(List<String> compPtList) {
        // Sorts the caller's list in place. Example: points [C, A, B] with B in the parent's
        // location list give [A, C, ~Sec: B], plain names first and prefixed names after, each
        // group sorted.
        Collections.sort(compPtList);
        int size = compPtList.size();
        List<String> hwList = new ArrayList<String>(size);
        List<String> lfList = new ArrayList<String>(size);
        //get the list of lfreq curves in parent panel
        Container parentPanel = getParent();
        // Both groups are filled only when the parent is an HsHydroArtTabbedPane; any other parent
        // yields an empty list.
        if (parentPanel instanceof HsHydroArtTabbedPane) {
            HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
            List<String> locList = artPanel.getLocList();
            for (int j = 0; j < size; j++) {
                String cpName = compPtList.get(j);
                // Null names are skipped.
                if (cpName != null) {
                    if (locList.contains(cpName)) {
                        lfList.add(LF_PREFIX + cpName);
                    } else {
                        hwList.add(cpName);
                    }
                }
            }
        }
        hwList.addAll(lfList);
        return hwList;
    }

    /**
     * @param compPtArray a list of names selected for synthCCPList
     * @return List<String> array of selected Frequency Functions names
     */
    private List<String> parseCompPtArray(Object[] compPtArray) {
        // Entries for which RMAIO.getParam returns a non-empty value are treated as LF_PREFIX
        // names. That value replaces the entry in the caller's array and is added to the returned
        // list; other entries stay as they are.
        List<String> lfList = new ArrayList<String>();
        for (int i = 0; i < compPtArray.length; i++) {
            String par = RMAIO.getParam(compPtArray[i].toString(), LF_PREFIX);
            if (!par.equals("")) {
                compPtArray[i] = par;
                lfList.add(par);
            }
        }
        return lfList;
    }

    /**
     * Steal freq curve by passed name from the list of single frequency
     * panel freq curves
     *
     * @param flowName name of freq curve to steal from the flow or stage curve
     */
    private void stealFlow(String flowName) {
        //get LF Function from parent container
        Container parentPanel = getParent();
        // Only an HsHydroArtTabbedPane parent holds frequency functions; with any other parent
        // nothing is taken.
        if (parentPanel instanceof HsHydroArtTabbedPane) {
            HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
            HsHydroArtLFlowData stealLFlowOne = artPanel.getLoc(flowName, HsHydrographAlt.FloodSeasons.One);
            HsHydroArtLFlowData stealLFlowTwo = artPanel.getLoc(flowName, HsHydrographAlt.FloodSeasons.Two);
            // Each season's curve comes from the parent's LFlow entry when one exists; a season
            // without an entry is skipped.
            HsHydroArtFlowData stealFlowOne = (stealLFlowOne != null ? 
                    stealLFlowOne.getFreqCurve() : null);
            HsHydroArtFlowData stealFlowTwo = (stealLFlowTwo != null ? 
                    stealLFlowTwo.getFreqCurve() : null);

            //add the freq curve to the panel list and delete old (flow or stage) function
            if (stealFlowOne != null) {
                addToSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One), flowName, stealFlowOne);
            }
            if (stealFlowTwo != null) {
                addToSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two), flowName, stealFlowTwo);
            }
            // The function is removed from the parent even when neither season supplied a curve.
            artPanel.removeLoc(flowName);
        }
    }

    /**
     * Fills combobox list of inf loc references.
     * Can synchronize with watershed comp pt lists.
     */
    protected void siteComboListChangedAction() {
        // Takes the list from the combo model, so this field follows the combo's contents.
        _selectedLocationList = ((RmaListModel<String>) _locationComboBox.getModel()).getList();

        updateParameterRadio();
        updateReferenceStageVisibility();

        //for new PFFs create empty HsHydroArtFlowData. 
        //Data will be loaded by siteComboChangedAction()
        for (int i = 0; i < _selectedLocationList.size(); i++) {
            String siteName = _selectedLocationList.get(i);

            if (getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One), siteName) == null) {
                addToSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),
                        siteName, new HsHydroArtFlowData(siteName, null));
            }

            if (getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two), siteName) == null) {
                addToSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two),
                        siteName, new HsHydroArtFlowData(siteName, null));
            }
        }

        // The season editors are enabled only when at least one location is listed.
        boolean sitesSelected = _selectedLocationList.size() > 0;

        if (sitesSelected) {
            _pffSeasonOnePanel.setEnabled(sitesSelected);
            _pffSeasonTwoPanel.setEnabled(sitesSelected);
        }
        else {
            _pffSeasonOnePanel.setEnabled(false);
            _pffSeasonTwoPanel.setEnabled(false);
        }
        // The editors are refilled before pruning so they show the current selection;
        // removeOldLocs then drops entries whose names left the list.
        siteComboChangedAction();

        removeOldLocs();

        //update parent's list when there are changes
        Container parentPanel = getParent();
        // An HsHydroArtTabbedPane parent receives the same list through updateInfSites.
        if (parentPanel instanceof HsHydroArtTabbedPane) {
            HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
            artPanel.updateInfSites(_selectedLocationList);
        }
    }
    
    /**
     * The radios mirror the selected location's season One entry. A parameter equal to new
     * Parameter("Flow") selects Flow, any other selects Stage, and any exception, including a null
     * parameter failing on equals, falls back to Flow. With no selection both radios are disabled
     * and keep their state.
     */
    private void updateParameterRadio() {
        if (_selectedLocation != null) {
            _flowRadioButton.setEnabled(true);
            _stageRadioButton.setEnabled(true);
            HsHydroArtData loc = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),_selectedLocation);
            if ( loc instanceof HsHydroArtFlowData) {
                Parameter p = ((HsHydroArtFlowData)loc).getParameter();
                Parameter flowParameter = null;
                try {
                    flowParameter = new Parameter("Flow");
                    //they should be identical
                    if (p.equals(flowParameter)) {
                        _flowRadioButton.setSelected(true);
                    } else {
                        _stageRadioButton.setSelected(true);
                    }
                } catch(Exception e) {
                    _flowRadioButton.setSelected(true);
                }
            }
        }
        else {
            _flowRadioButton.setEnabled(false);
            _stageRadioButton.setEnabled(false);
        }
    }
    
    /**
     * Shows the reference-stage box only when the selected location's season One entry reports
     * stage data, and loads its stored reference stage into the field. With no selection the box
     * is hidden; with no entry nothing changes.
     */
    private void updateReferenceStageVisibility() {
        if (_selectedLocation != null) {
            HsHydroArtData loc = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),_selectedLocation);
            if ( loc instanceof HsHydroArtFlowData) {
                _referenceStagePanel.setVisible(((HsHydroArtFlowData)loc).isStageData());
                _stageReferenceField.setValue(((HsHydroArtFlowData)loc).getReferenceStage());
            }
        }
        else {
            _referenceStagePanel.setVisible(false);
        }
    }

    /**
     * Returns early before the list or the alternative exists. Matches are collected first and
     * removed afterwards, because removing from a list while iterating it with for-each throws
     * ConcurrentModificationException.
     */
    private void removeOldLocs() {
        if (_selectedLocationList == null || _alt == null) {
            return;
        }
        List<HsHydroArtFlowData> removeList = new ArrayList<HsHydroArtFlowData>();
        for (HsHydroArtFlowData data : getSeasonDataList(HsHydrographAlt.FloodSeasons.One)) {
            if (!_selectedLocationList.contains(data.getSiteName())) {
                removeList.add(data);
            }
        }
        for (HsHydroArtFlowData data : removeList) {
            getSeasonDataList(HsHydrographAlt.FloodSeasons.One).remove(data);
        }
        //Its going to be the same data for season 2
        removeList.clear();
        // Season Two is pruned separately because its list holds entry objects distinct from
        // season One's.
        for (HsHydroArtFlowData data : getSeasonDataList(HsHydrographAlt.FloodSeasons.Two)) {
            if (!_selectedLocationList.contains(data.getSiteName())) {
                removeList.add(data);
            }
        }
        for (HsHydroArtFlowData data : removeList) {
            getSeasonDataList(HsHydrographAlt.FloodSeasons.Two).remove(data);
        }
    }

    /**
     * Switches the season panels to the data for the newly selected location.
     * This is also called from siteComboListChangedAction.
     */
    public void siteComboChangedAction() {
        // The cast assumes combo items are Strings; a cleared selection yields null,
        // getFromSeasonTable then matches nothing, and the editors keep what they showed.
        _selectedLocation = (String) _locationComboBox.getSelectedItem();

        if ( getSeasonDataList(HsHydrographAlt.FloodSeasons.One) != null
                && getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),_selectedLocation) != null) {
            HsHydroArtData pff = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),_selectedLocation);
            _pffSeasonOnePanel.fill(pff);
        }

        if (getSeasonDataList(HsHydrographAlt.FloodSeasons.Two) != null
                && getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two),_selectedLocation) != null) {
            HsHydroArtData pff = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two),_selectedLocation);
            _pffSeasonTwoPanel.fill(pff);
        }
    }

    /**
     * Save flow and stage data in this panel
     */
    protected void saveToTable() {
        // Runs for both seasons so that the selected location's entries are committed together.
        saveToTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One));
        saveToTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two));
    }

    /**
     * Save flow and stage data in this panel
     */
    private void saveToTable(List<HsHydroArtFlowData> pffTable) {
        // Nothing is saved without a season list or a selected location.
        if(pffTable == null){
            return;
        }
        if (_selectedLocation == null) {
            return;
        }
        // A missing entry is created with the DurationSamplingData of the list's first entry, so a
        // new location shares the season's existing sampling setup; an empty list gives null.
        if (getFromSeasonTable(pffTable,_selectedLocation) == null) {
            //Get DurationSamplingData from any other data on the table.
            DurationSamplingData data= null;
            if(!pffTable.isEmpty()){
                data = pffTable.get(0).getDurationSamplingData();
            }
            addToSeasonTable(pffTable, _selectedLocation,
                    new HsHydroArtFlowData(_selectedLocation,data));
        }
        HsHydroArtFlowData pff = (HsHydroArtFlowData) getFromSeasonTable(pffTable,_selectedLocation);
        
        if (pff == null) {
            return;
        }
        pff.setSiteName(_selectedLocation);

        // The selected entry's particular probabilities are set on every entry of the season,
        // itself included, so all locations share one set. Example: with entries [A, B, C] and A
        // selected, B and C receive A's probabilities.
        double[] probs = pff.getFlowParticularProbs();
        for (HsHydroArtData flowData : pffTable) {
            flowData.setParticularProbs(probs);
        }
    }

    /**
     * Builds the controls for this panel.
     */
    protected void buildControls() {
        // One GridBagConstraints is reused for every top-level cell, so each block resets the
        // fields it needs; insets carry over until reassigned.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Row 0 across four columns holds the duration sampling choice.
        JPanel panel = buildSingleVsAllDurationSamplingPanel();
        add(panel, gbc);

        // Nested grid: the description on its first row, then the site label, the combo and the
        // picker button.
        RmaJPanel locationSelectionPanel = new RmaJPanel(new GridBagLayout());
        JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PrimaryPanelDesc").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        locationSelectionPanel.add(label, gbc);
        
        label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Site").createJLabel();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        locationSelectionPanel.add(label, gbc);
        _locationComboBox = new RmaJComboBox<String>();
        // Starts with an empty model; fillPanel and selSiteAction later replace it.
        RmaListModel<String> locModel = new RmaListModel<String>(true);
        _locationComboBox.setModel(locModel);
        label.setLabelFor(_locationComboBox);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        locationSelectionPanel.add(_locationComboBox, gbc);

        _selectLocationButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelInf").getText());
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.EAST;
        locationSelectionPanel.add(_selectLocationButton, gbc);
        // The nested location panel takes row 1, columns 0 and 1, of the outer grid.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(locationSelectionPanel, gbc);

        // The flow/stage choice sits beside it in column 2; its title is formatted with one empty
        // argument.
        JPanel flowStageRadioButtonPanel = new JPanel();
        MessageFormat mf = new MessageFormat(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFParameter").getText());
        flowStageRadioButtonPanel.setBorder(BorderFactory.createTitledBorder(mf.format(new String[] {""})));
        flowStageRadioButtonPanel.setLayout(new GridBagLayout());
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        add(flowStageRadioButtonPanel, gbc);

        _flowRadioButton = new RmaJRadioButton("Flow");
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weightx = 0.0;
        gbc2.weighty = 0.0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.insets = new Insets(5, 5, 5, 0);
        flowStageRadioButtonPanel.add(_flowRadioButton, gbc2);

        _stageRadioButton = new RmaJRadioButton("Stage");
        gbc2 = new GridBagConstraints();
        gbc2.gridx = 1;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weightx = 1.0;
        gbc2.weighty = 0.0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.insets = new Insets(5, 5, 5, 5);
        flowStageRadioButtonPanel.add(_stageRadioButton, gbc2);
        
        // Reference stage box in column 3, hidden until updateReferenceStageVisibility finds stage
        // data.
        _referenceStagePanel = new JPanel();
        _referenceStagePanel.setBorder(BorderFactory.createTitledBorder("Reference Stage"));
        _referenceStagePanel.setLayout(new GridBagLayout());
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_referenceStagePanel, gbc);
        
        // gbc is reused here for cells inside the reference-stage box, not the outer grid.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        
        _referenceStagePanel.add(new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.RefStage").getText()), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _stageReferenceField.setColumns(10);
        _referenceStagePanel.add(_stageReferenceField, gbc);
        
        _referenceStagePanel.setVisible(false);
        
        // Grouping makes the two radios exclusive; Flow is the default.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_flowRadioButton);
        bg.add(_stageRadioButton);
        _flowRadioButton.setSelected(true);
        
        // Row 3 holds the card panel, which takes all spare space.
        _hsHydroFlowCardPanel = new JPanel(new CardLayout());
  
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_hsHydroFlowCardPanel, gbc);

        _pffSeasonOnePanel = new HsHydroArtFlowPanel(
                new GridBagLayout());
        _pffSeasonTwoPanel = new HsHydroArtFlowPanel(
                new GridBagLayout());

        // This panel listens to both editors for the durationChanged events handled in
        // propertyChange.
        _pffSeasonOnePanel.addPropertyChangeListener(this);
        _pffSeasonTwoPanel.addPropertyChangeListener(this);

        // The card names are the keys used by showOneSeasonForm and showTwoSeasonsForm.
        _hsHydroFlowCardPanel.add(_oneSeasonContainerPanel,"ONE_SEASON");
        _hsHydroFlowCardPanel.add(_hsHydroFlowSeasonTabbedPanel,"TWO_SEASON");

        // Tabs start untitled; updateSeasonsNames sets the titles at index 0 and 1.
        _hsHydroFlowSeasonTabbedPanel.add("",_seasonOneTabbedPaneContainer);
        _hsHydroFlowSeasonTabbedPanel.add("",_seasonTwoTabbedPaneContainer);

        // The season One editor is not placed here; it appears only after updateSeasonsComponents
        // picks a form.
        _seasonTwoTabbedPaneContainer.add(_pffSeasonTwoPanel,BorderLayout.CENTER);

        // Runs after every component exists. With no alternative yet it leaves an empty list,
        // disabled radios and editors, and a hidden reference-stage box.
        siteComboListChangedAction();
        siteComboChangedAction();
    }

    /**
     * Empty; the HsHydrographAlt overload does the filling.
     */
    public void fillPanel(NamedType nt) {
        //use fillPanel(HsHydrographAlt alt)
    }

    /**
     * Fills all of the input information for this panel.
     */
    public void fillPanel(HsHydrographAlt alt) {
        // The alternative is stored first because every season lookup below goes through _alt.
        _alt = alt;

        // Initialize the panel with selected location list
        _selectedLocation = null;
        // Builds the union of names: season One order first, then names found only in season Two.
        // Example: One [A, B] and Two [B, C] give [A, B, C]; siteComboListChangedAction then adds
        // an empty C to One and an empty A to Two.
        _selectedLocationList = new ArrayList<String>();
        if (getSeasonDataList(HsHydrographAlt.FloodSeasons.One)!= null){
            for (HsHydroArtFlowData pff : getSeasonDataList(HsHydrographAlt.FloodSeasons.One)) {
                _selectedLocationList.add(pff.getSiteName());
            }
        }
        if (getSeasonDataList(HsHydrographAlt.FloodSeasons.Two)!= null){
            for (HsHydroArtFlowData pff : getSeasonDataList(HsHydrographAlt.FloodSeasons.Two)) {
                if (!_selectedLocationList.contains(pff.getSiteName())) {
                    _selectedLocationList.add(pff.getSiteName());
                }
            }
        }
        //This has to be a disposable list of selectedPointList
        RmaListModel<String> locModel = new RmaListModel<String>(false, 
                _selectedLocationList.toArray(new String[_selectedLocationList.size()]));
        _locationComboBox.setModel(locModel);
        // With a non-empty model the first name is selected, which fires the item listener and
        // fills the editors.
        if (locModel.size() > 0) {
            _locationComboBox.setSelectedIndex(0);
        }
        // setSelected fires no action events, so loading the radios does not write back through
        // updateDurationSampling.
        _singleDurationButton.setSelected(!_alt.isMultipleDurationSampling());
        _allDurationsButton.setSelected(_alt.isMultipleDurationSampling());
        
        // Replaces _selectedLocationList with the model's list and brings the season lists and the
        // parent in line.
        siteComboListChangedAction();
    }

    /**
     * Always returns false; the map overload does the saving.
     */
    public boolean savePanel(NamedType dobj) {
        return false;
    }

    /**
     * Saves flood season data for the locations list list.
     * @param pffList
     * @return 
     */
    public boolean savePanel(Map<HsHydrographAlt.FloodSeasons, List<HsHydroArtFlowData>> pffList) {

        // Commits the selected location's entries first, including the shared particular
        // probabilities.
        saveToTable();

        List<HsHydroArtFlowData> seasonOneData = pffList.get(HsHydrographAlt.FloodSeasons.One);
        List<HsHydroArtFlowData> seasonTwoData = pffList.get(HsHydrographAlt.FloodSeasons.Two);

        // Missing season lists are created and put into the caller's map, then both lists are
        // cleared. The map ends with exactly one element per listed name per season, in combo
        // order, and a name without an entry contributes null.
        if(seasonOneData == null){
            seasonOneData = new ArrayList<HsHydroArtFlowData>();
            pffList.put(HsHydrographAlt.FloodSeasons.One,seasonOneData);
        }

        if(seasonTwoData == null){
            seasonTwoData = new ArrayList<HsHydroArtFlowData>();
            pffList.put(HsHydrographAlt.FloodSeasons.Two,seasonTwoData);
        }

        seasonOneData.clear();
        seasonTwoData.clear();

        for (int i = 0; i < _selectedLocationList.size(); i++) {
            seasonOneData.add((HsHydroArtFlowData)
                    getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One), _selectedLocationList.get(i)));
            seasonTwoData.add((HsHydroArtFlowData)
                    getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two), _selectedLocationList.get(i)));
        }
        
        return true;
    }

    public String getTabname() {
        return "";
    }

    /**
     * Titles tab 0 from season One and tab 1 from season Two, with an empty title for null. The
     * listener updates tab 0 when the property name equals FloodSeasons.One's string and tab 1 for
     * any other property name.
     */
    private void updateSeasonsNames(SeasonNameData data){
        //update current names
        String seasonName = data.getSeasonName(HsHydrographAlt.FloodSeasons.One);
        _hsHydroFlowSeasonTabbedPanel.setTitleAt(0,seasonName != null ? seasonName : "");
        seasonName = data.getSeasonName(HsHydrographAlt.FloodSeasons.Two);
        _hsHydroFlowSeasonTabbedPanel.setTitleAt(1,seasonName != null ? seasonName : "");

        data.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object newValue = evt.getNewValue();
                if(HsHydrographAlt.FloodSeasons.One.toString().equals(evt.getPropertyName())){
                    _hsHydroFlowSeasonTabbedPanel.setTitleAt(0,newValue != null ? newValue.toString() : "");
                }
                else{
                    _hsHydroFlowSeasonTabbedPanel.setTitleAt(1,newValue != null ? newValue.toString() : "");
                }
            }
        });
    }

    /**
     * Season One shows the single-season card; any other value, including null, shows the two
     * tabs.
     */
    public void updateSeasonsComponents(HsHydrographAlt.FloodSeasons floodSeason){
        if(HsHydrographAlt.FloodSeasons.One.equals(floodSeason)){
            showOneSeasonForm();
        }
        else{
            showTwoSeasonsForm();
        }
    }

    /**
     * Moves the season One editor into the single-season card; a Swing component has one parent,
     * so the editor leaves the first tab.
     */
    private void showOneSeasonForm(){
        ((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "ONE_SEASON");
        _seasonOneTabbedPaneContainer.remove(_pffSeasonOnePanel);
        _oneSeasonContainerPanel.add(_pffSeasonOnePanel, BorderLayout.CENTER);
    }

    /**
     * The reverse move: the season One editor goes back into the first tab, beside the fixed
     * season Two tab.
     */
    private void showTwoSeasonsForm(){
        ((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "TWO_SEASON");
        _oneSeasonContainerPanel.remove(_pffSeasonOnePanel);
        _seasonOneTabbedPaneContainer.add(_pffSeasonOnePanel, BorderLayout.CENTER);
    }

    /**
     * Adds the passed freq curve data to the passed table with the passed name.
     *
     * @param data the frequency curve to add
     * @param name the given name
     * @param otherData the other data
     */
    private void addToSeasonTable(List<HsHydroArtFlowData> data, String name, HsHydroArtFlowData otherData) {
        // Matches on a non-null name, first match only. On a match the existing entry's
        // copyDataInto is called with the passed data and nothing is added, and a cloning failure
        // is only logged. Without a match the passed object itself is appended.
        for (HsHydroArtData obj : data) {
            if (obj.getName() != null && obj.getName().equals(name)) {
                try {
                    obj.copyDataInto(otherData);
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(HsHydroArtInfPanel.class.getName()).
                            log(Level.SEVERE, "Cloning HsHydroArtFlowData", ex);
                }
                return;
            }
        }
        //did NOT find name match
        data.add(otherData);
    }

    /**
     * @param data
     * @param name the given name
     * @return flow or stage freq curve data
     */
    private HsHydroArtData getFromSeasonTable(List<HsHydroArtFlowData> data, String name) {
        // Returns the first entry whose non-null name equals name; a null name never matches, so a
        // null selection finds nothing.
        for (HsHydroArtData obj : data) {
            if (obj.getName() != null && obj.getName().equals(name)) {
                return obj;
            }
        }
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Either season editor reports a duration change; both editors are then refilled from the
        // stored entries for the selected location.
        if (evt != null && evt.getPropertyName().equals("durationChanged")) { 
            HsHydroArtData pff =  getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One), _selectedLocation);
            _pffSeasonOnePanel.fill(pff);
            pff =  getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two), _selectedLocation);
            _pffSeasonTwoPanel.fill(pff);
        }
    }

    /**
     * Builds Flow or Stage from the radio state; if Parameter rejects the name, the error is
     * logged and null is returned.
     */
    private Parameter createParameter() {
        try {
            return new Parameter(_flowRadioButton.isSelected() ? "Flow" : "Stage");

        } catch (DataSetIllegalArgumentException ex) {
            Logger.getLogger(HsHydroArtInfPanel.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Store the selected parameter (flow or stage).
     * on data for the current location
     */
    private void storeSelectedParameter() {
        // Each season entry receives its own Parameter instance; nothing happens without a
        // selection.
        if (_selectedLocation != null) {
            HsHydroArtData loc = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),_selectedLocation);
            if ( loc instanceof HsHydroArtFlowData) {
                ((HsHydroArtFlowData)loc).setParameter(createParameter());
            }
            loc = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two),_selectedLocation);
            if ( loc instanceof HsHydroArtFlowData) {
                ((HsHydroArtFlowData)loc).setParameter(createParameter());
            }
        }
    }
    
    private void storeReferenceStage() {
        // The same field value goes to both season entries.
        if ( _selectedLocation != null) {
            HsHydroArtData loc = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.One),_selectedLocation);
            if ( loc instanceof HsHydroArtFlowData) {
                ((HsHydroArtFlowData)loc).setReferenceStage(_stageReferenceField.getValue());
            }
            loc = getFromSeasonTable(getSeasonDataList(HsHydrographAlt.FloodSeasons.Two),_selectedLocation);
            if ( loc instanceof HsHydroArtFlowData) {
                ((HsHydroArtFlowData)loc).setReferenceStage(_stageReferenceField.getValue());
            }
        }
    }

    /**
     * Set by fillPanel; transient, so it is not serialized with the panel. Until fillPanel sets
     * it, season lookups return empty lists.
     */
    private transient HsHydrographAlt _alt;
    
    /**
     * Box around the reference-stage field; its visibility tracks whether the selected location
     * holds stage data.
     */
    private JPanel _referenceStagePanel;

    /**
     * @return Swing JPanel that is the UI for choosing single vs all duration sampling
     */
    protected JPanel buildSingleVsAllDurationSamplingPanel() {

        // Titled panel with the single and all duration radios; each click writes the choice to
        // the alternative.
        JPanel singleVsAllDurationSamplingPanel = new JPanel();

        MessageFormat mf = new MessageFormat(HydrologicSamplingI18n.getI18n("HSPanel.Label.DurNumber").getText());
        singleVsAllDurationSamplingPanel.setBorder(BorderFactory.createTitledBorder(mf.format(
                new String[]{""})));
        
        singleVsAllDurationSamplingPanel.setLayout(new GridBagLayout());
        
        _singleDurationButton = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.SampSingle").getText());
        _singleDurationButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateDurationSampling();
            }
        });
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weightx = 0.0;
        gbc2.weighty = 0.0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.insets = new Insets(5, 5, 0, 5);
        singleVsAllDurationSamplingPanel.add(_singleDurationButton, gbc2);
        
        _allDurationsButton = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.AllDur").getText());
        _allDurationsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateDurationSampling();
            }
        });
        gbc2 = new GridBagConstraints();
        gbc2.gridx = 1;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weightx = 1.0;
        gbc2.weighty = 0.0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.insets = new Insets(5, 5, 0, 5);
        singleVsAllDurationSamplingPanel.add(_allDurationsButton, gbc2);

        // Now group the radio buttons and select the first one
        ButtonGroup bg = new ButtonGroup();
        // Grouping makes the pair exclusive; single duration is the default until fillPanel loads
        // the alternative's setting.
        bg.add(_singleDurationButton);
        bg.add(_allDurationsButton);
        _singleDurationButton.setSelected(true);
        
        return singleVsAllDurationSamplingPanel;
    }

    private void updateDurationSampling() {
        // Requires _alt to be set by fillPanel before either duration radio is clicked.
        _alt.setIsMultipleDurations(_allDurationsButton.isSelected());
    }

    public boolean doLocationsExist() {
        // Counts season One entries, which match the location list because
        // siteComboListChangedAction gives every listed name an entry there; without an
        // alternative the list is empty, so this returns false.
        return !getSeasonDataList(HsHydrographAlt.FloodSeasons.One).isEmpty();
    }

    public boolean multipleLocationsExist(){
        // True only with at least two season One entries.
        return getSeasonDataList(HsHydrographAlt.FloodSeasons.One).size() > 1;
    }
}
