/*
 * Dialog for editing a WatershedConfiguration: it hosts a WatershedConfigurationPanel above an
 * OK/Cancel button bar. setWatershedConfiguration looks up the current project's managers by type
 * name, wraps them in an anonymous DataModel that the panel reads its choice lists from, then
 * hands the panel the configuration and fills the form. OK saves the form into the configuration,
 * hides the dialog, notifies OkListeners and disposes it; Cancel only hides and disposes. The
 * panel receives its data model and configuration only in setWatershedConfiguration, so that call
 * comes before the dialog is shown.
 */
package hec2.fia.watershedconfiguration.ui;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

public class WatershedConfigurationDialog extends javax.swing.JDialog {

    /**
     * Created in the constructor and filled in setWatershedConfiguration; OK reads it back with
     * saveForm.
     */
    WatershedConfigurationPanel mWatershedConfigurationPanel;
    // OK and Cancel buttons
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);

    /**
     * Creates new form WatershedConfigurationDialog
     */
    public WatershedConfigurationDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents installs a GroupLayout on the content pane; setLayout below replaces it
        // with a BorderLayout for the panel and the button bar, since JDialog forwards setLayout
        // and add to the content pane.
        initComponents();
        setLayout(new BorderLayout());
        mWatershedConfigurationPanel = new WatershedConfigurationPanel();
        // add(String, Component) uses the string as the BorderLayout constraint, so "Center" gives
        // the panel the spare space.
        add("Center", mWatershedConfigurationPanel);
        add("South", cmdPanel);

        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent event) {
                // The event ID tells which button was pressed; any other ID falls through the
                // switch and is ignored.
                switch (event.getID()) {
                    case 8: // OK
                        buttonOkActionPerformed();
                        break;
                    case 4: // Cancel
                        buttonCancelActionPerformed();
                        break;
                }
            }
        });
    }

    /**
     * Listeners are kept in registration order; fireOkButtonPressed walks the list backwards.
     */
    List<OkListener> mOkListeners = new ArrayList<OkListener>();

    public void addOkListener(OkListener listener) {
        mOkListeners.add(listener);
    }

    /**
     * Calls listeners newest first, e.g. with A added and then B, B runs before A.
     */
    private void fireOkButtonPressed() {
        for (int i = mOkListeners.size() - 1; i >= 0; i--) {
            mOkListeners.get(i).okButtonPressed();
        }
    }

    /**
     * Sets dispose-on-close and a 400 by 300 preferred size for the empty content pane via
     * GroupLayout gaps, then packs; the constructor swaps the layout right afterwards.
     */
    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Tries the Nimbus look and feel by name; the catches below only log, so the default
            // look and feel stays in place when Nimbus cannot be set.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(WatershedConfigurationDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(WatershedConfigurationDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(WatershedConfigurationDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(WatershedConfigurationDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Test launch with a modal dialog owned by a new frame; no configuration is set
                // here, and closing the window ends the process through System.exit.
                WatershedConfigurationDialog dialog = new WatershedConfigurationDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * The manager lists are fetched once, here, and captured by the anonymous DataModel, so its
     * getters report managers that existed at this call, while each getter builds a fresh wrapper
     * list. Manager types are looked up by class name strings.
     */
    public void setWatershedConfiguration(final WatershedConfiguration wc) {
        final Project currentProject = Project.getCurrentProject();
        final List<Manager> streams = currentProject.getManagerListForType("com.rma.model.StreamAlignmentContainer");
        final List<Manager> xsections = currentProject.getManagerListForType("hec2.fia.xsection.model.XSectionManager");
        final List<Manager> terrainGrids = currentProject.getManagerListForType("hec2.fia.model.TerrainModelManager");
        final List<Manager> terrainGroups = currentProject.getManagerListForType("hec2.fia.model.TerrainModelGroupManager");
        final List<Manager> computatinPts = currentProject.getManagerListForType("hec2.fia.computationpoints.model.ComputationPointManager");
        final List<Manager> reservoirs = currentProject.getManagerListForType("hec2.fia.reservoirs.model.ReservoirManager");
        final List<Manager> storageAreas = currentProject.getManagerListForType("hec2.fia.storageareas.model.StorageAreaManager");
        mWatershedConfigurationPanel.setDataModel(new DataModel() {
            @Override
            public List<hec2.fia.watershedconfiguration.ui.DataModel.DataObject> getTerrainGridNames() {
                List<DataObject> values = new ArrayList<DataModel.DataObject>();
                for (int i = 0; i < terrainGrids.size(); i++) {
                    Manager manager = terrainGrids.get(i);
                    values.add(new DataObjectImpl(manager));

                }
                // Terrain groups are appended after all terrain grids, so both kinds share one
                // list.
                for (Manager terrainGroup :terrainGroups) {
                    values.add(new DataObjectImpl(terrainGroup));

                }
                return values;
            }

            @Override
            public List<hec2.fia.watershedconfiguration.ui.DataModel.DataObject> getStreamAlignmentNames() {
                List<DataObject> values = new ArrayList<DataModel.DataObject>();
                for (int i = 0; i < streams.size(); i++) {
                    Manager manager = streams.get(i);
                    values.add(new DataObjectImpl(manager));

                }
                return values;
            }

            @Override
            public List<hec2.fia.watershedconfiguration.ui.DataModel.DataObject> getCrossSectionNames() {
                List<DataObject> values = new ArrayList<DataModel.DataObject>();
                for (int i = 0; i < xsections.size(); i++) {
                    Manager manager = xsections.get(i);
                    values.add(new DataObjectImpl(manager));

                }
                return values;
            }

            @Override
            public List<hec2.fia.watershedconfiguration.ui.DataModel.CCPDataObject> getComputationPointNames() {
                List<CCPDataObject> values = new ArrayList<CCPDataObject>();
                for (int i = 0; i < computatinPts.size(); i++) {
                    // The cast relies on the type-name lookup above returning only
                    // ComputationPointManager instances.
                    ComputationPointManager manager = (ComputationPointManager) computatinPts.get(i);
                    values.add(new CCPDataObjectImpl(manager));

                }
                return values;
            }

            @Override
            public List<hec2.fia.watershedconfiguration.ui.DataModel.DataObject> getStorageAreaNames() {
                List<DataObject> values = new ArrayList<DataModel.DataObject>();
                for (int i = 0; i < storageAreas.size(); i++) {
                    Manager manager = storageAreas.get(i);
                    values.add(new DataObjectImpl(manager));

                }
                return values;
            }

            @Override
            public List<hec2.fia.watershedconfiguration.ui.DataModel.DataObject> getReservoirNames() {
                List<DataObject> values = new ArrayList<DataModel.DataObject>();
                for (int i = 0; i < reservoirs.size(); i++) {
                    Manager manager = reservoirs.get(i);
                    values.add(new DataObjectImpl(manager));

                }
                return values;
            }
        });
        // Order matters: data model first, then configuration, then fillForm, so the form is
        // filled with both already in place.
        mWatershedConfigurationPanel.setWatershedConfiguration(wc);
        mWatershedConfigurationPanel.fillForm();
    }

    /**
     * Adds the stream, reservoir and holdout names that Filter needs, read from the computation
     * point manager; mCCPManager keeps the specific type so these getters need no cast.
     */
    private class CCPDataObjectImpl extends DataObjectImpl implements DataModel.CCPDataObject {

        private final ComputationPointManager mCCPManager;

        public CCPDataObjectImpl(ComputationPointManager ccpManager) {
            super(ccpManager);
            mCCPManager = ccpManager;
        }

        @Override
        public String getStreamName() {
            return mCCPManager.getStreamAlignmentName();
        }

        @Override
        public String getReservoirName() {
            return mCCPManager.getReservoirSetName();

        }

        @Override
        public String getHoldoutDistributionName() {
            // No holdout path gives an empty string rather than null, which Filter treats as
            // having no holdout.
            RmaFile file = mCCPManager.getHoldoutDistributionPath();
            if (file == null) {
                return "";
            }
            return file.getName();
        }
    }

    /**
     * Wraps a project Manager and reports its name and file; toString gives the name, so the
     * wrapper shows as that name wherever it is rendered as text.
     */
    private class DataObjectImpl implements DataModel.DataObject {

        Manager m;

        public DataObjectImpl(Manager mgr) {
            m = mgr;
        }

        @Override
        public String getName() {
            return m.getName();
        }

        @Override
        public RmaFile getFile() {
            return m.getFile();
        }

        @Override
        public String toString() {
            return m.getName();
        }

        /**
         * A String equals this wrapper when it matches the name; another wrapper must match both
         * name and file.
         */
        @Override
        public boolean equals(Object obj) {

            if (obj instanceof String) {
                return obj.equals(getName());
            }

            if (obj instanceof DataObjectImpl) {
                return ((DataObjectImpl) obj).getName().equals(getName()) && ((DataObjectImpl) obj).getFile().equals(getFile());
            }
            return false;
        }
    }

    /**
     * Cancel hides and disposes without calling saveForm.
     */
    private void buttonCancelActionPerformed() {
        setVisible(false);
        dispose();
    }

    /**
     * saveForm runs first, so OkListeners, such as the one in WatershedConfigurationManagerNode
     * that calls saveData, see the edited values; dispose comes last, after the listeners have
     * run.
     */
    private void buttonOkActionPerformed() {
        mWatershedConfigurationPanel.saveForm();
        setVisible(false);
        fireOkButtonPressed();
        dispose();
    }

    /**
     * Callback run when OK is pressed, after the form has been saved into the configuration.
     */
    public static interface OkListener {

        public void okButtonPressed();
    }
}
