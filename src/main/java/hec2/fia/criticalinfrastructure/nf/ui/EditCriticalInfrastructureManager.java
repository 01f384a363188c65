/*
 * Opens a modal dialog for editing an existing critical infrastructure manager, optionally
 * preselecting one entry by name. The dialog holds a general-info panel and a classification panel
 * fed with the manager's damage categories and occupancy types. OK and Apply both copy the panel
 * values back and save the manager; OK then closes, Apply keeps the dialog open, and Cancel closes
 * without saving. A save failure shows an error and leaves the dialog open.
 */
package hec2.fia.criticalinfrastructure.nf.ui;

import com.rma.io.FileManagerImpl;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;
import hec2.fia.criticalinfrastructure.ui.ClassificationPanel;
import hec2.fia.criticalinfrastructure.ui.CriticalInfrastructureEditorPanel;
import hec2.fia.criticalinfrastructure.ui.CriticalInfrastructurePanel;
import hec2.fia.criticalinfrastructure.ui.GeneralInfoPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditCriticalInfrastructureManager extends AbstractAction{
    CriticalInfrastructureManager mCI = null;
    /**
     * Name of the entry to select once the panel is filled; null selects nothing.
     */
    private String mSelectedName = null;
    public EditCriticalInfrastructureManager(CriticalInfrastructureManager criticalInfrastructureManager){
      this(criticalInfrastructureManager, null);
    }

    public EditCriticalInfrastructureManager(CriticalInfrastructureManager criticalInfrastructureManager, String selectedCiName){
      putValue(Action.NAME, "Edit");
      mSelectedName = selectedCiName;
      mCI = criticalInfrastructureManager;
    }

    /**
     * With no manager the action reports itself disabled.
     */
    public boolean isEnabled() {
      return mCI != null;
    }
    /**
     * These buttons are the dialog's options, and the listener identifies the pressed option by
     * comparing the event source with these instances.
     */
    protected final JButton OK = new JButton("Ok");
    protected final JButton APPLY = new JButton("Apply");
    protected final JButton CANCEL = new JButton("Cancel");
    
    public void actionPerformed( ActionEvent e ){
        List<CriticalInfrastructurePanel> list = new ArrayList<CriticalInfrastructurePanel>();
        list.add(new GeneralInfoPanel());
        list.add(new ClassificationPanel(new DataProviderImpl(mCI)));
        CriticalInfrastructureEditorPanel panel = new CriticalInfrastructureEditorPanel(list);
        
        // The manager and data provider are set before fillPanel loads the panel from them, and
        // the selection is applied only after filling.
        panel.setCriticalInfrastructureManager(mCI);
        panel.setDataProvider(new DataProviderImpl(mCI));
        panel.fillPanel();
        if(mSelectedName != null) {
            panel.setSelectedCriticalInfrastructure(mSelectedName);
        }

        // The listener needs the descriptor to close the dialog, but the descriptor takes the
        // listener in its constructor, so it is handed over afterwards.
        OKListener listener = new OKListener(panel, mCI);
        DialogDescriptor dd = new DialogDescriptor(panel, "Edit Critical Infrastructure", true, listener);
        listener.setDialogDescriptor(dd);
        dd.setOptions(new JButton[] { OK, APPLY, CANCEL });

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setVisible(true);
    }

    /**
     * Passes the manager's damage category and occupancy type lists straight through to the
     * classification panel.
     */
    public static class DataProviderImpl implements ClassificationPanel.DataProvider{
        CriticalInfrastructureManager cim = null;
        
        public DataProviderImpl(CriticalInfrastructureManager c){
            cim = c;
        }
        
        public List<String> getDamageCategoryNames(){
            return cim.getDamageCategories();
        }

        public List<String> getOccupancyTypeNames(){
            return cim.getOccupancyTypes();
        }
    }
    
    private class OKListener implements ActionListener{
        CriticalInfrastructureEditorPanel mPanel;
        CriticalInfrastructureManager mManager;
        DialogDescriptor mDd;

        public OKListener(CriticalInfrastructureEditorPanel panel, CriticalInfrastructureManager mgr) {
            mPanel = panel;
            mManager = mgr;
        }

        public void actionPerformed(ActionEvent e) {
            boolean close = false;
            if (OK.equals(e.getSource()) || APPLY.equals(e.getSource())){
                //  OK or Apply
                try {
                    // Panel edits are written into the manager first and the manager is saved
                    // second, so the saved data includes this dialog's changes.
                    mPanel.savePanel();
                    mManager.saveData();
                }
                catch( IOException ex){
                    // Returning here skips the close step, so a failed OK leaves the dialog open
                    // with the edits in place.
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
                // Apply leaves close false, so it saves without dismissing the dialog.
                close = OK.equals(e.getSource());
            }
            else if (CANCEL.equals( e.getSource()) ){
                close = true;
            }
            if (close){
                mDd.setClosingOptions(null);  //  close it
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd){
            mDd = dd;
        }

    }

    /**
     * Opens the editor on a manager built in code, with one shapefile and one field mapping for
     * the Name field.
     */
    public static void main(String[] args) {
        CriticalInfrastructureManager mgr = new CriticalInfrastructureManager();
        mgr.setShapefile(FileManagerImpl.getFileManager().getFile("J:\\software\\FIA-NF\\dev\\CriticalInfrastructure\\src\\test\\resources\\shape\\CCPs.shp"));
        mgr.setFieldMapList(Collections.singletonList(new CriticalInfrastructureManager.FieldMapElement(CriticalInfrastructureField.Name, "dss_a_part")));
        new EditCriticalInfrastructureManager(mgr).actionPerformed(null);
    }

    
}
