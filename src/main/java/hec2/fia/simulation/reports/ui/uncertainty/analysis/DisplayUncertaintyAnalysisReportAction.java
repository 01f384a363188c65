/*
 * Swing action that opens a non-modal dialog for browsing Monte Carlo output in a DSS file. When
 * invoked, it catalogs the file for damage records and for AM and PM life-loss records. It wraps
 * each matching pathname in a DataProviderImpl and ends each group with a SummingDssDataProvider
 * that totals that group's paths. The combined list goes to an UncertaintyAnalysisPanel, and
 * OKListener passes Tabulate presses to that panel while Close dismisses the dialog.
 */
package hec2.fia.simulation.reports.ui.uncertainty.analysis;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public class DisplayUncertaintyAnalysisReportAction extends AbstractAction {

    private final RmaFile mDssFile;

    public DisplayUncertaintyAnalysisReportAction(RmaFile dssFile) {
        putValue(Action.NAME, "Results By Iteration");
        mDssFile = dssFile;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        HecDSSUtilities hdu = new HecDSSUtilities();
        hdu.setDSSFileName(mDssFile.getAbsolutePath());

        Vector pathNameList = new Vector();
        // Matches pathnames whose B part is DAMAGE and D part is MC OUTPUT, with any A, C, E and F
        // parts.
        String catalog[] = hdu.getCatalog(true, "/*/DAMAGE/*/MC OUTPUT/*/*/");
        List<DataProvider> list = new ArrayList<>();
        for (String cat : catalog) {
            DSSPathname path = new DSSPathname(cat);
            // The E part names each entry; for damage the label appends " Damage ($)", so an E
            // part of X gives "X Damage ($)".
            String name = path.ePart();
            list.add(new DataProviderImpl(name, mDssFile, cat, name + " Damage ($)"));
        }
        list.add(new SummingDssDataProvider("TOTAL DAMAGES", "Total Damage ($)", mDssFile, catalog));

        pathNameList.clear();
        // Only life-loss outputs whose E part starts with "Total-2 AM" are listed here.
        catalog = hdu.getCatalog(true, "/*/LIFE LOSS/*/MC OUTPUT/Total-2 AM*/*/");

        // Loop over all Life Loss Paths, adding AM SAR Results to list.
        for (String cat : catalog) {
            DSSPathname path = new DSSPathname(cat);
            String name = path.ePart();
            list.add(new DataProviderImpl(name, mDssFile, cat, name));
        }
        // put total data at end of list.
        String name = "LIFE LOSS-2 AM-TOTAL";
        // The total is added even when the catalog is empty; its getPairedData then throws an
        // IOException saying there are no paths.
        list.add(new SummingDssDataProvider(name, name, mDssFile, catalog));

        pathNameList.clear();
        catalog = hdu.getCatalog(true, "/*/LIFE LOSS/*/MC OUTPUT/Total-2 PM*/*/");

        // Loop over all Life Loss Paths, adding PM SAR Results to list.
        for (String cat : catalog) {
            DSSPathname path = new DSSPathname(cat);
            name = path.ePart();
            list.add(new DataProviderImpl(name, mDssFile, cat, name));
        }
        // put total data at end of list.
        name = "LIFE LOSS-2 PM-TOTAL";
        list.add(new SummingDssDataProvider(name, name, mDssFile, catalog));

        // The catalog handle is closed here; each provider reopens the file when it reads its
        // data.
        hdu.close();

        UncertaintyAnalysisPanel panel = new UncertaintyAnalysisPanel();
        panel.setDataProviders(list);

        OKListener oKListener = new OKListener();
        DialogDescriptor dd = new DialogDescriptor(panel, panel.getTitle(), true, oKListener);
        oKListener.setDialogDescriptor(dd);
        oKListener.setPanel(panel);

        // Overrides the modal flag passed to the constructor, so the dialog does not block the
        // caller.
        dd.setModal(false);
        dd.setOptions(new Object[]{"Tabulate", "Close"});
        // Only Close dismisses the dialog; Tabulate leaves it open so tabulation can be repeated.
        dd.setClosingOptions(new Object[]{"Close"});

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(true);
        // Setting the size after pack replaces the packed size with 650 by 500.
        createDialog.setSize(650, 500);
        createDialog.setVisible(true);
    }

    private class OKListener implements ActionListener {

        DialogDescriptor mDd;
        private UncertaintyAnalysisPanel mPanel;

        public OKListener() {
        }

        public void setPanel() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event source is compared with the option strings set on the descriptor to tell
            // the two buttons apart.
            if ("Close".equals(e.getSource())) {
                mDd.setClosingOptions(null);

            } else if ("Tabulate".equals(e.getSource())) {
                mPanel.tabulate();
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }

        private void setPanel(UncertaintyAnalysisPanel panel) {
            mPanel = panel;
        }
    }

    /**
     * Prints the return code and every pathname with B part DAMAGE and D part MC OUTPUT found in a
     * fixed DSS file.
     */
    public static void main(String[] args) {
        HecDSSUtilities hdu = new HecDSSUtilities();
        hdu.setDSSFileName("J:\\temp\\FIA-Data\\3.1\\Katrina_3-1\\runs\\NO_East_Test_wUncertainty\\Katrina\\Katrina_TW\\NO_East_Test_wUncertainty.dss");

        Vector pathNameList = new Vector();
        int returnValue = hdu.searchDSSPaths("", "DAMAGE", "", "MC OUTPUT", "", "", pathNameList);
        System.out.println("Return: " + returnValue);

        for (Object object : pathNameList) {
            System.out.println(object.toString());
        }
    }
}
