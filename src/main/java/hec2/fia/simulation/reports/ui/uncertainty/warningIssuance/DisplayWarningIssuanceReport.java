/*
 * Menu action that scans a DSS file for day and night life loss records and opens a non-modal
 * dialog plotting life loss against warning issuance offset. For each life loss record it builds a
 * wildcard pathname with the same B part and a matching "WARNING TIME:" E part, and keeps the
 * first warning record found. The pairs are keyed by region and time of day in a sorted map, then
 * turned into DataProvider entries in key order. The entries go to a WarningIssuanceReportPanel,
 * whose title is read only after setDataProvider has filled it in.
 */
package hec2.fia.simulation.reports.ui.uncertainty.warningIssuance;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public class DisplayWarningIssuanceReport extends AbstractAction {

    private final RmaFile mDssFile;

    public DisplayWarningIssuanceReport(RmaFile dssFile) {
        putValue(AbstractAction.NAME, "Life Loss By Warning Issuance");
        mDssFile = dssFile;
    }

    /**
     * Instance field, so entries from an earlier run of the action stay in the map, and an equal
     * key in a later run replaces its value.
     */
    private Map<RegionFilter, RegionPaths> map = new TreeMap<>();

    @Override
    public void actionPerformed(ActionEvent e) {
        HecDSSUtilities hdu = new HecDSSUtilities();
        hdu.setDSSFileName(mDssFile.getAbsolutePath());

        // /*/*/*/*/LOL Day:Warning Region A/*/
        // /*/*/*/*/**part e**/*/

        // foreach life loss path
        // find warning issuance paths
        // compile into a unique record

        String[] catalog = hdu.getCatalog(true, "/*/*/*/*/" + "LOL Day:" + "*/*/");
        // Each catalog entry is a life loss record whose E part starts with "LOL Day:".
        for (String dssPathString : catalog) {
            DSSPathname dssPath = new DSSPathname(dssPathString);

            RegionFilter rf = new RegionFilter();
            rf.regionName = dssPath.bPart();
            // Day records are labelled "2PM", night records "2AM"; the label becomes the key's
            // time of day and the entry's display text.
            rf.timeOfDay = "2PM";

            // The text after the prefix names the warning region; for example, E part "LOL
            // Day:Warning Region A" gives "Warning Region A", so the search uses E part "WARNING
            // TIME:Warning Region A".
            String substring = dssPath.ePart().substring("LOL Day:".length());
            DSSPathname warningRegionDssPathname = new DSSPathname();
            warningRegionDssPathname.setAPart("*");
            warningRegionDssPathname.setBPart(dssPath.bPart());
            warningRegionDssPathname.setCPart("*");
            warningRegionDssPathname.setDPart("*");
            warningRegionDssPathname.setEPart("WARNING TIME:" + substring);
            warningRegionDssPathname.setFPart("*");

            String[] subcatalog = hdu.getCatalog(true, warningRegionDssPathname.toString());
            RegionPaths rp = new RegionPaths();
            rp.lifeLossPath = dssPath.toString();
            // When no warning record matches, an empty path is stored and the entry is still
            // listed.
            rp.warningIssuancePath = subcatalog != null && subcatalog.length > 0 ? subcatalog[0] : "";
            // Two life loss records with the same B part and the same day/night label share a key,
            // so the later one replaces the earlier.
            map.put(rf, rp);
        }

        // Same steps as the day loop, for E parts starting with "LOL Night:".
        catalog = hdu.getCatalog(true, "/*/*/*/*/" + "LOL Night:" + "*/*/");
        for (String dssPathString : catalog) {
            DSSPathname dssPath = new DSSPathname(dssPathString);

            RegionFilter rf = new RegionFilter();
            rf.regionName = dssPath.bPart();
            rf.timeOfDay = "2AM";

            String substring = dssPath.ePart().substring("LOL Night:".length());
            DSSPathname warningRegionDssPathname = new DSSPathname();
            warningRegionDssPathname.setAPart("*");
            warningRegionDssPathname.setBPart(dssPath.bPart());
            warningRegionDssPathname.setCPart("*");
            warningRegionDssPathname.setDPart("*");
            warningRegionDssPathname.setEPart("WARNING TIME:" + substring);
            warningRegionDssPathname.setFPart("*");

            String[] subcatalog = hdu.getCatalog(true, warningRegionDssPathname.toString());
            RegionPaths rp = new RegionPaths();
            rp.lifeLossPath = dssPath.toString();
            rp.warningIssuancePath = subcatalog != null && subcatalog.length > 0 ? subcatalog[0] : "";
            map.put(rf, rp);
        }
        // Closed only after both catalog passes, since each pass runs a catalog query for every
        // record it finds.
        hdu.close();

        // TreeMap iteration follows RegionFilter.compareTo, so for one region the "2AM" entry
        // comes before "2PM".
        Set<RegionFilter> keySet = map.keySet();
        Iterator<RegionFilter> iterator = keySet.iterator();

        List<DataProvider> list = new ArrayList<>();
        while (iterator.hasNext()) {
            RegionFilter rf = iterator.next();
            RegionPaths rp = map.get(rf);
            DataProvider dp = new DataProviderImpl(mDssFile, rf.regionName, rf.timeOfDay, rp.lifeLossPath, rp.warningIssuancePath);
            list.add(dp);
        }

        WarningIssuanceReportPanel panel = new WarningIssuanceReportPanel();
        panel.setDataProvider(list);

        OKListener oKListener = new OKListener();
        // The descriptor is built as modal, but setModal(false) below makes the dialog non-modal.
        DialogDescriptor dd = new DialogDescriptor(panel, panel.getTitle(), true, oKListener);
        oKListener.setDialogDescriptor(dd);
        dd.setModal(false);
        dd.setOptions(new Object[]{"Close"});
        // Listing "Close" as a closing option makes pressing it dismiss the dialog.
        dd.setClosingOptions(new Object[]{"Close"});

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);

        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(true);
        createDialog.setSize(650, 500);
        createDialog.setVisible(true);

    }

    /**
     * Sort key for one report entry; order comes from the concatenated region name and time of
     * day.
     */
    private class RegionFilter implements Comparable<RegionFilter> {

        public String regionName, timeOfDay;

        @Override
        public int compareTo(RegionFilter o) {
            // Compares the joined strings, so "A" + "2AM" sorts before "A" + "2PM", and keys that
            // concatenate to the same text count as equal.
            return (regionName + timeOfDay).compareTo(o.regionName + o.timeOfDay);
        }
    }

    private class RegionPaths {

        String lifeLossPath;
        String warningIssuancePath;

    }

    private class OKListener implements ActionListener {

        DialogDescriptor mDd;

        public OKListener() {
        }

        public void setPanel() {

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The source is compared with the option object "Close" given to the descriptor.
            if ("Close".equals(e.getSource())) {
                mDd.setClosingOptions(null);
            }

        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
    }

}
