/*
 * Shows and edits one watershed configuration as a Swing form: a name field, a description area,
 * and six combo boxes that pick a terrain grid, reservoirs, stream alignment, cross sections,
 * storage areas and computation points from a DataModel. A caller sets the configuration and the
 * data model, then calls fillForm, which loads every combo with the data model's names plus a
 * blank first entry and selects the stored names by string match. A Filter narrows the computation
 * point list to the selected stream and reservoir, both in fillForm and whenever the stream
 * selection changes. saveForm writes the name, the description and each selection's name and file
 * back into the same configuration object.
 */
package hec2.fia.watershedconfiguration.ui;

import com.rma.io.RmaFile;

import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import rma.swing.RmaJDescriptionField;
import rma.swing.list.RmaListModel;

/**
 * Callers must call setWatershedConfiguration and setDataModel before fillForm. The stream
 * listener also reads mDataModel, so the data model must be set before the stream selection can
 * change.
 */
public class WatershedConfigurationPanel extends JPanel {

    /**
     * Creates new form WatershedConfigurationPanel
     */
    public WatershedConfigurationPanel() {
        // Builds and lays out the components and attaches the listeners; the combos stay empty
        // until fillForm gives them models.
        initComponents();
    }

    /**
     * Only the name field is toggled; the description and the combos keep their state.
     */
    public void setNameComponentsEnabled(boolean isEnabled) {
        mNameTextField.setEnabled(isEnabled);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        mDescriptionTextField = new RmaJDescriptionField();
        mNameTextField = new JTextField();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        mTerrainGridComboBox = new JComboBox<>();
        mStreamAlignmentComboBox = new JComboBox<>();
        mXSectionsComboBox = new JComboBox<>();
        mComputationPointsComboBox = new JComboBox<>();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        mReservoirsComboBox = new JComboBox<>();
        mStorageAreasComboBox = new JComboBox<>();

        jLabel1.setText("Name:");

        jLabel2.setText("Description:");

        // Gives the description area a preferred size of 20 columns by 5 rows. The vertical layout
        // holds the scroll pane at its preferred size, so longer text scrolls instead of growing
        // the form.
        mDescriptionTextField.setColumns(20);
        mDescriptionTextField.setRows(5);
        jScrollPane1.setViewportView(mDescriptionTextField);

        jLabel3.setText("Terrain Grid:");

        jLabel5.setText("Stream Alignment:");

        jLabel6.setText("Cross Sections:");

        jLabel7.setText("Computation Points:");

        // Each stream selection change rebuilds the computation point list through
        // mStreamAlignmentComboBoxActionPerformed.
        mStreamAlignmentComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mStreamAlignmentComboBoxActionPerformed(evt);
            }
        });

        mComputationPointsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mComputationPointsComboBoxActionPerformed(evt);
            }
        });

        jLabel8.setText("Reservoirs:");

        jLabel9.setText("Storage Areas:");

        mReservoirsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mReservoirsComboBoxActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally there are two independent rows. One has the labels beside combos that
        // stretch to Short.MAX_VALUE between container gaps. The other has the name and
        // description labels beside their fields with fixed 10-pixel margins. The two label
        // columns are sized separately, so the field columns need not line up. The computation
        // point combo's preferred width of 286 sets the preferred width of the combo column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addComponent(jLabel8)
                    .addComponent(jLabel6)
                    .addComponent(jLabel5)
                    .addComponent(jLabel9)
                    .addComponent(jLabel3))
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mTerrainGridComboBox, 0, -1, Short.MAX_VALUE)
                    .addComponent(mReservoirsComboBox, 0, -1, Short.MAX_VALUE)
                    .addComponent(mStreamAlignmentComboBox, 0, -1, Short.MAX_VALUE)
                    .addComponent(mXSectionsComboBox, 0, -1, Short.MAX_VALUE)
                    .addComponent(mStorageAreasComboBox, 0, -1, Short.MAX_VALUE)
                    .addComponent(mComputationPointsComboBox, 0, 286, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(mNameTextField))
                .addGap(10, 10, 10))
        );
        // Vertically the rows run name, description, then, after an 18-pixel gap, terrain,
        // reservoirs, stream, cross sections, storage areas and computation points. The last
        // container gap can grow to Short.MAX_VALUE, so extra height goes below the last row and
        // not into the fields.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(mTerrainGridComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel8)
                    .addComponent(mReservoirsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(mStreamAlignmentComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(mXSectionsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(mStorageAreasComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(mComputationPointsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fires on every selection change of the stream combo, including the ones fillForm makes. It
     * replaces the computation point model with one filtered by the selected stream and reservoir.
     * Like the list fillForm builds, this list has the blank entry at index 0.
     */
    private void mStreamAlignmentComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mStreamAlignmentComboBoxActionPerformed
          Object streamObj = this.mStreamAlignmentComboBox.getSelectedItem();
          Object reservoirObj = this.mReservoirsComboBox.getSelectedItem();
          // A new Filter is made on each call and stored in mFilter, replacing any earlier one.
          this.mFilter = new Filter();
          // mDataModel must already be set. Either selected item may be null when its combo has no
          // selection, or the blank mEmpty entry.
          List<DataModel.CCPDataObject> filteredNames = this.mFilter.FilterCCPSets(streamObj, reservoirObj, this.mDataModel);
          RmaListModel modelComputation = new RmaListModel(true, filteredNames);
          // The blank entry is inserted after filtering, so it is offered even when the filter
          // matches nothing; three matches become four entries, with mEmpty at index 0.
          modelComputation.add(0, mEmpty);
          // Replacing the model drops the previous computation point selection. fillForm
          // re-selects it afterwards, but this handler does not.
          this.mComputationPointsComboBox.setModel(modelComputation);
    }//GEN-LAST:event_mStreamAlignmentComboBoxActionPerformed

    private void mComputationPointsComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mComputationPointsComboBoxActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_mComputationPointsComboBoxActionPerformed

    private void mReservoirsComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mReservoirsComboBoxActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_mReservoirsComboBoxActionPerformed


    /**
     * The panel keeps this reference, and saveForm writes into the same object.
     */
    public void setWatershedConfiguration(WatershedConfiguration wc) {
        mWatershedConfiguration = wc;
    }

    public WatershedConfiguration getWatershedConfiguration() {
        return mWatershedConfiguration;
    }
    
    /**
     * Must be set before fillForm and before the stream combo fires, since both read mDataModel
     * without a null check.
     */
    public void setDataModel(DataModel dm){
        mDataModel = dm;
    }

    /**
     * Rebuilds all six combo models from the data model, each with mEmpty at index 0, then
     * restores the stored selections. Once the stream and reservoir are known, a filtered
     * computation point model replaces the unfiltered one.
     */
    public void fillForm() {
        mNameTextField.setText(mWatershedConfiguration.getName());
        mDescriptionTextField.setText(mWatershedConfiguration.getDescription());
        RmaListModel modelTerrain = new RmaListModel(true, mDataModel.getTerrainGridNames());
        modelTerrain.add(0, mEmpty);
        mTerrainGridComboBox.setModel(modelTerrain);

        RmaListModel modelStream = new RmaListModel(false, mDataModel.getStreamAlignmentNames());
        modelStream.add(0, mEmpty);
        mStreamAlignmentComboBox.setModel(modelStream);
        
        RmaListModel modelXsection = new RmaListModel(false, mDataModel.getCrossSectionNames());
        modelXsection.add(0, mEmpty);
        mXSectionsComboBox.setModel(modelXsection);
        
        RmaListModel modelComputation = new RmaListModel(false, mDataModel.getComputationPointNames());
        modelComputation.add(0, mEmpty);
        mComputationPointsComboBox.setModel(modelComputation);
        
        RmaListModel modelReservoir = new RmaListModel(false, mDataModel.getReservoirNames());
        modelReservoir.add(0, mEmpty);
        mReservoirsComboBox.setModel(modelReservoir);

        RmaListModel modelStorageAreas = new RmaListModel(false, mDataModel.getStorageAreaNames());
        modelStorageAreas.add(0, mEmpty);
        mStorageAreasComboBox.setModel(modelStorageAreas);

        if (mWatershedConfiguration != null) {
            // Clearing the selection first means that a null or unmatched stored name leaves the
            // combo with nothing selected, not whatever item the new model had selected.
            mTerrainGridComboBox.setSelectedIndex(-1);
            selectValue(mTerrainGridComboBox, mWatershedConfiguration.getTerrainGridName());

            // Clearing and then restoring the stream both fire the stream listener, which rebuilds
            // the computation point model from the reservoir selected at that moment. The explicit
            // filtering further down builds it again with the restored reservoir, so the
            // listener's list does not survive.
            mStreamAlignmentComboBox.setSelectedIndex(-1);
            selectValue(mStreamAlignmentComboBox, mWatershedConfiguration.getStreamAlignmentName());

            // Read after selectValue, so it holds the restored stream, or null if no entry
            // matched.
            Object streamObj = this.mStreamAlignmentComboBox.getSelectedItem();

            mXSectionsComboBox.setSelectedIndex(-1);
            selectValue(mXSectionsComboBox, mWatershedConfiguration.getCrossSectionsName());

            mReservoirsComboBox.setSelectedIndex(-1);
            selectValue(mReservoirsComboBox, mWatershedConfiguration.getReservoirsName());
            
            // Read after the reservoir is restored, so the filter below sees the stored reservoir.
            Object reservoirObj = this.mReservoirsComboBox.getSelectedItem();

            mStorageAreasComboBox.setSelectedIndex(-1);
            selectValue(mStorageAreasComboBox, mWatershedConfiguration.getStorageAreasName());

            // Restrict the computation points to those matching the selected stream and reservoir
            this.mFilter = new Filter();
            List<DataModel.CCPDataObject> filteredNames = this.mFilter.FilterCCPSets(streamObj, reservoirObj, this.mDataModel);
            modelComputation = new RmaListModel(false, filteredNames);
            modelComputation.add(0, mEmpty);
            mComputationPointsComboBox.setModel(modelComputation);

            // The selection is restored only after the filtered model is in place, because
            // setModel would discard an earlier selection. A stored point that the filter excluded
            // is not found, so the combo stays empty.
            mComputationPointsComboBox.setSelectedIndex(-1);
            selectValue(mComputationPointsComboBox, mWatershedConfiguration.getComputationPointsName());
        }
    }

    /**
     * Selects the first element whose toString equals value.toString(), skipping null elements. On
     * a null value or no match, the selection is left as it was. For example, with elements blank,
     * "Upper" and "Lower" and the value "Lower", index 2 is selected. Because mEmpty's toString is
     * "", a value whose toString is "" selects the blank entry at index 0.
     */
    private void selectValue(JComboBox comboBox, Object value) {
        if (value == null) {
            return;
        }

        ComboBoxModel model = comboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object object = model.getElementAt(i);
            if (object != null && value.toString().equals(object.toString())) {
                comboBox.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Does nothing without a configuration. Each combo's selection is cast to
     * DataModel.DataObject, so every item in the models must implement it. A null selection and
     * the blank mEmpty entry both store an empty name and a null file.
     */
    public void saveForm() {
        if (mWatershedConfiguration != null) {
            mWatershedConfiguration.setName(mNameTextField.getText());
            mWatershedConfiguration.setDescription(mDescriptionTextField.getText());
            DataModel.DataObject obj;
            String name;
            RmaFile file;

            obj = (DataModel.DataObject) mTerrainGridComboBox.getSelectedItem();
            // The null checks cover a combo with no selection, such as one that fillForm left
            // cleared because the stored name was not found.
            name = obj != null ? obj.getName() : "";
            file = obj != null ? obj.getFile() : null;
            mWatershedConfiguration.setTerrainGrid(name, file);
            
            obj = (DataModel.DataObject) mStreamAlignmentComboBox.getSelectedItem();
            name = obj != null ? obj.getName() : "";
            file = obj != null ? obj.getFile() : null;
            mWatershedConfiguration.setStreamAlignment(name, file);
            
            obj = (DataModel.DataObject)mXSectionsComboBox.getSelectedItem();
            name = obj != null ? obj.getName() : "";
            file = obj != null ? obj.getFile() : null;
            mWatershedConfiguration.setCrossSections(name, file);
            
            obj = (DataModel.DataObject)mComputationPointsComboBox.getSelectedItem();
            name = obj != null ? obj.getName() : "";
            file = obj != null ? obj.getFile() : null;
            mWatershedConfiguration.setComputationPoints(name, file);
            
            obj = (DataModel.DataObject)mReservoirsComboBox.getSelectedItem();
            name = obj != null ? obj.getName() : "";
            file = obj != null ? obj.getFile() : null;
            mWatershedConfiguration.setReservoirs(name, file);
            
            obj = (DataModel.DataObject)mStorageAreasComboBox.getSelectedItem();
            name = obj != null ? obj.getName() : "";
            file = obj != null ? obj.getFile() : null;
            mWatershedConfiguration.setStorageAreas(name, file);
        }
    }

    /**
     * A single shared instance that fillForm and the stream listener insert at index 0 of each
     * combo model.
     */
    private static final EmptyDataObjectImpl mEmpty = new EmptyDataObjectImpl();

    /**
     * Stands for no choice. Its empty name and null file match what saveForm stores for a combo
     * with no selection, and its empty toString shows it as a blank row.
     */
    private static class EmptyDataObjectImpl implements DataModel.DataObject {

        public String getName() {
            return "";
        }

        public RmaFile getFile() {
            return null;
        }

        public String toString() {
            return "";
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    /**
     * After filtering, holds the CCPDataObject entries returned by Filter, plus mEmpty.
     */
    private JComboBox mComputationPointsComboBox;
    private RmaJDescriptionField mDescriptionTextField;
    private JTextField mNameTextField;
    private JComboBox<String> mReservoirsComboBox;
    private JComboBox<String> mStorageAreasComboBox;
    private JComboBox mStreamAlignmentComboBox;
    private JComboBox mTerrainGridComboBox;
    private JComboBox mXSectionsComboBox;
    // End of variables declaration//GEN-END:variables
    private WatershedConfiguration mWatershedConfiguration;

    /**
     * Replaced by a new Filter each time the computation points are filtered; the panel uses it
     * only for that FilterCCPSets call.
     */
    private Filter mFilter;
    /**
     * Package-private and read without null checks; set it through setDataModel before fillForm.
     */
    DataModel mDataModel;
}
