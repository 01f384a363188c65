/*
 * Opens the impact area editor for a given set, keeping one ImpactAreaDlg in a static field that
 * is created on first use and then reused. Each call loads the set, selects an impact area by name
 * when one is given, refills the form and brings the dialog to the front, with a wait cursor on
 * the main window in the meantime.
 */
package hec2.fia.ui;

import hec2.fia.editors.ImpactAreaDlg;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;
import hec2.fia.util.FiaUtilities;
import hec2.windows.WindowManager;

import java.awt.Cursor;

public class EditorManager {

    static ImpactAreaDlg m_impactAreaDlg = null;

    static public void showImpactAreaManager(ImpactAreaSetManager impactAreaSet, ImpactArea2 selectedImpactArea) {
        showImpactAreaManager( impactAreaSet, selectedImpactArea, true);
    }

    static public void showImpactAreaManager(ImpactAreaSetManager impactAreaSet, ImpactArea2 selectedImpactArea, boolean updateToWatershed) {

        // A null set returns at once, before the cursor changes.
        if(impactAreaSet == null){
            return;
        }
        try{
            WindowManager.getDefault().getMainWindow().setCursor(
                                          Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if(m_impactAreaDlg == null){
                String title = FiaI18n.getI18n("Fia.ImpactAreaSet.EditorTitle").getText();
                // Created non-modal, so setVisible returns immediately.
                m_impactAreaDlg = new ImpactAreaDlg( WindowManager.getDefault().getMainWindow(), title, false);
            }
            m_impactAreaDlg.setSystem(impactAreaSet);
            if(selectedImpactArea != null){
                m_impactAreaDlg.selectRegion(selectedImpactArea.getName());
            }
            m_impactAreaDlg.fillForm();
            m_impactAreaDlg.setVisible(true);

            FiaUtilities.toFront(m_impactAreaDlg);
        }catch(Exception e){
            System.out.println(e);
            e.printStackTrace();
        }finally{
            WindowManager.getDefault().getMainWindow().setCursor(
                                          Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
