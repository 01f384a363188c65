/*
 * Edits an occupancy type's uncertainty table and its automobile data in one tab. fillPanel keeps
 * the given OccupancyType, hands it to the table model and loads the four car fields. Car height
 * difference and car value are first wrapped with a parameter id and the current project's unit
 * system. savePanel writes back into the type kept by the most recent fillPanel, not into its own
 * argument, so fillPanel must have run with an OccupancyType first. It commits the table before
 * copying the field values, and a failed table commit leaves the fields unwritten.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class GeneralUncertaintyInformationPanel extends AbstractEditorPanel
{

    /** Creates new form GeneralUncertaintyInformationPanel */
    public GeneralUncertaintyInformationPanel() {
        initComponents();
        // The model can only be attached here because initComponents creates mTable.
        mTableModel = new UncertaintyTableModel();
        mTable.setModel(mTableModel);
        // The column-1 combo choices come from the error distribution names, so a stored
        // distribution must match one of these strings to show up in the list.
        Object[] values = ErrorDistributionType.ErrorDistributionStrings.toArray();
        mTable.setMlHeaderRenderer();
        mTable.setComboBoxEditor(1, values, false);
        mTable.setRowHeight(20);
        mTable.setPrecision(2);
        // Column 2 gets a double cell editor; the meaning of the extra arguments belongs to
        // RmaJTable.
        mTable.setDoubleCellEditor(2, 6, true);
        // Ties these labels to their fields so that label focus and accessibility point at the
        // matching input.
        mCarHeightDifferenceLbl.setLabelFor(mCarHeightDifferenceText);
        mCarValueLabel.setLabelFor(mCarValueText);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        rmaJIntegerField1 = new RmaJIntegerField();
        jPanel1 = new JPanel();
        jScrollPane = new JScrollPane();
        mTable = new RmaJTable();
        jPanel2 = new JPanel();
        mCarHeightDifferenceLbl = new RmaJLabel();
        mCarValueLabel = new RmaJLabel();
        mNumCarsLabel = new RmaJLabel();
        mCarCarryCapLabel = new RmaJLabel();
        mCarHeightDifferenceText = new RmaJDecimalField();
        mCarValueText = new RmaJDecimalField();
        mNumberCarsText = new RmaJDecimalField();
        mCarCarryCapText = new RmaJDecimalField();

        rmaJIntegerField1.setText("rmaJIntegerField1");

        // The uncertainty table sits in a scroll pane inside the titled "Misc:" panel.
        jPanel1.setBorder(BorderFactory.createTitledBorder("Misc:"));
        jScrollPane.setViewportView(mTable);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Automobile Data:"));
        mCarHeightDifferenceLbl.setText("Car Height Difference (%S):");

        mCarValueLabel.setText("Car Value (%S):");

        mNumCarsLabel.setText("Number of Cars:");

        mCarCarryCapLabel.setText("Car Carry Capacity:");

        mCarHeightDifferenceText.setText("rmaJDecimalField1");

        mCarValueText.setText("rmaJDecimalField2");

        mNumberCarsText.setText("rmaJDecimalField2");

        mCarCarryCapText.setText("rmaJDecimalField2");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Two columns: labels at their preferred width, then fields that start at 62 pixels and
        // may grow to fill the panel.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mCarHeightDifferenceLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mCarValueLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mNumCarsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mCarCarryCapLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mCarHeightDifferenceText, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                    .addComponent(mCarValueText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mNumberCarsText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mCarCarryCapText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label/field pair shares a baseline, and the final gap (0 to 200, growing without
        // limit) takes up spare height so the rows stay at the top.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mCarHeightDifferenceLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mCarHeightDifferenceText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mCarValueLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mCarValueText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mNumCarsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mNumberCarsText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mCarCarryCapLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mCarCarryCapText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 200, Short.MAX_VALUE))
        );

        // The table panel stretches horizontally while the automobile panel keeps its preferred
        // width; vertically both fill the space between the container gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }//GEN-END:initComponents
    // Variables declaration//GEN-BEGIN:variables
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane;
    private RmaJLabel mCarHeightDifferenceLbl;
    private RmaJDecimalField mCarHeightDifferenceText;
    private RmaJLabel mCarValueLabel;
    private RmaJDecimalField mCarValueText;
    private RmaJLabel mNumCarsLabel;
    private RmaJDecimalField mNumberCarsText;
    private RmaJLabel mCarCarryCapLabel;
    private RmaJDecimalField mCarCarryCapText;
    private RmaJTable mTable;
    private RmaJIntegerField rmaJIntegerField1;
    // End of variables declaration//GEN-END:variables

    @Override
    public String getTabname() {
        // Looks up the tab title by key; a missing bundle or key throws MissingResourceException
        // from ResourceBundle.
        return ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncerataintyPanel.TabName.label");
    }
    /**
     * Created once in the constructor; mOccupancyType is set only by fillPanel and is what
     * savePanel writes into.
     */
    UncertaintyTableModel mTableModel = null;
    OccupancyType mOccupancyType = null;

    @Override
    public void fillPanel(NamedType dobj) {
        // A null or a non-OccupancyType argument leaves the fields, the table and the previously
        // kept type untouched.
        if (dobj != null && dobj instanceof OccupancyType) {
            mOccupancyType = (OccupancyType) dobj;
            mTableModel.setOccupancyType(mOccupancyType);
            double value = mOccupancyType.getCarHeightDiff();
            // The raw height difference is paired with the elevation parameter id and the current
            // project's unit system before it reaches the field; this needs a current project to
            // exist.
            ParamDouble carHtDifference = new ParamDouble(value, Parameter.PARAMID_ELEV, Project.getCurrentProject().getUnitSystem());
            mCarHeightDifferenceText.setValue(carHtDifference);
            value = mOccupancyType.getCarValue();
            ParamDouble carValue = new ParamDouble(value, Parameter.PARAMID_CURENCY, Project.getCurrentProject().getUnitSystem());
            mCarValueText.setValue(carValue);
            // Car count and carry capacity are passed as plain numbers, with no parameter or unit
            // wrapping.
            mNumberCarsText.setValue(mOccupancyType.getNumCars());
            mCarCarryCapText.setValue(mOccupancyType.getCarCarryCap());
        }
    }

    /**
     * Order matters: the open table edit and the model commit run first. The model may throw
     * IOException; in that case the message is shown, false is returned and none of the four car
     * fields are copied.
     */
    public boolean savePanel(NamedType nt) {
        //We need to commit any edits here....
        mTable.commitEdit(true);
        try {
            mTableModel.commitValues();
        } catch (IOException ex) {
            RMAIO.postError(this, ex.getMessage());
            return false;
        }
        // Reached only after the table values committed; each field's current value overwrites the
        // matching property on the kept type.
        mOccupancyType.setNumCars(mNumberCarsText.getValue());
        mOccupancyType.setCarCarryCap(mCarCarryCapText.getValue());
        mOccupancyType.setCarHeightDiff(mCarHeightDifferenceText.getValue());
        mOccupancyType.setCarValue(mCarValueText.getValue());
        return true;
    }
}
