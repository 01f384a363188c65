/*
 * Swing panel where the user picks which shapefile fields supply the A, B and C parts.
 * setAttributeValues fills the three combo boxes from a FieldNameProvider. It preselects A and B
 * from RiverReach and RiverStation, falling back to RiverCode and ProfileM, offers Stage and Flow
 * as extra C-part choices, and then restores any earlier selections. OK and Cancel only notify the
 * registered OkButtonListeners, in the order they were added. Callers read the choices through the
 * getSelected methods, which return "" when a combo box has no selection.
 */
package hec2.fia.xsection.ximport.ui;

import hec.map.aishape.ShapeImport;

import hec2.fia.xsection.model.TimeSeriesRecord;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import rma.swing.list.RmaListModel;

public class ImportXSectionTimeSeriesMappingPanel extends JPanel {

    /**
     * These two names are appended to the C-Part choices only, so the C-Part can be a fixed
     * parameter instead of a field.
     */
    private static final String FLOW = "Flow";
    private static final String STAGE = "Stage";

    /**
     * Despite its name, this field holds the Cancel button itself.
     */
    private JButton mCancelButtonPressed;
    private JComboBox mAPartComboBox;
    private JComboBox mBPartComboBox;
    private JComboBox mCPartComboBox;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JButton mOkButton;

    public ImportXSectionTimeSeriesMappingPanel() {
        initComponents();
    }


    /**
     * Lays out the three labelled combo boxes inside a titled panel, with OK and Cancel
     * right-aligned beneath it. The combo boxes start empty until setAttributeValues is called.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        mAPartComboBox = new JComboBox();
        mBPartComboBox = new JComboBox();
        mCPartComboBox = new JComboBox();
        mOkButton = new JButton();
        mCancelButtonPressed = new JButton();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Shapefile Mapping Options"));

        jLabel2.setText("A-Part");

        jLabel3.setText("B-Part");

        jLabel4.setText("C-Part");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The A-Part combo has a preferred width of 325, the other two use their default size, and
        // all three stretch with the panel.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mAPartComboBox, 0, 325, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mBPartComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mCPartComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mAPartComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(mBPartComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(mCPartComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        mOkButton.setText("OK");
        mOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mOkButtonActionPerformed(evt);
            }
        });

        mCancelButtonPressed.setText("Cancel");
        mCancelButtonPressed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mCancelButtonPressedActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(mOkButton, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mCancelButtonPressed, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Linking the sizes makes both buttons as wide as the wider one, overriding the 82 and 65
        // preferred widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {mCancelButtonPressed, mOkButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mOkButton)
                    .addComponent(mCancelButtonPressed))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * The panel takes no action of its own on Cancel; closing or discarding the choices is left to
     * the listeners.
     */
    private void mCancelButtonPressedActionPerformed(ActionEvent evt) {
        for (OkButtonListener listener : mOkButtonListeners) {
            listener.cancelButtonPressed();
        }
    }

    /**
     * OK also only notifies listeners, which are expected to read the selections through the
     * getSelected methods.
     */
    private void mOkButtonActionPerformed(ActionEvent evt) {
        for (OkButtonListener listener : mOkButtonListeners) {
            listener.okButtonPressed();
        }
    }
    String mAttributeName = "";
    List<String> mAttributeValues = new ArrayList();
    List<ShapeImport> mShapeImport = new ArrayList();

    /**
     * Defaults are set first and earlier choices second, so a non-empty earlier choice overrides
     * the RiverReach or RiverStation guess. A null or empty choice keeps the default.
     */
    public void setAttributeValues(FieldNameProvider provider, String selectedAPart, String selectedBPart, String selectedCPart) {

        List<String> fieldNames = provider.getFieldNames();

        int APART_IDX = -1;
        int BPART_IDX = -1;

        // There is no break here, so if a name occurs twice, the last matching field wins.
        for (int j = 0; j < fieldNames.size(); j++) {
            if (fieldNames.get(j).equalsIgnoreCase("RiverReach")) {
                APART_IDX = j;
            }
            if (fieldNames.get(j).equalsIgnoreCase("RiverStation")) {
                BPART_IDX = j;
            }
        }

        // This second pass only fills indexes still at -1. A RiverReach field anywhere in the list
        // therefore beats RiverCode.
        for (int j = 0; j < fieldNames.size(); j++) {
            if (APART_IDX == -1 && fieldNames.get(j).equalsIgnoreCase("RiverCode")) {
                APART_IDX = j;
            }
            if (BPART_IDX == -1 && fieldNames.get(j).equalsIgnoreCase("ProfileM")) {
                BPART_IDX = j;
            }
        }

        // Each combo box gets its own model instance because a combo box keeps its selection in
        // its model; a shared model would tie the A and B selections together.
        mAPartComboBox.setModel(new RmaListModel(false, fieldNames));
        mBPartComboBox.setModel(new RmaListModel(false, fieldNames));

        // Stage and Flow are added to a copy so they never enter the provider's list or appear in
        // the A and B lists.
        List<String> fieldNameCopy = new ArrayList();
        fieldNameCopy.addAll(fieldNames);
        fieldNameCopy.add(STAGE);
        fieldNameCopy.add(FLOW);

        mCPartComboBox.setModel(new RmaListModel(false, fieldNameCopy));

        // default the A and B parts to the river reach / station fields when found
        if (APART_IDX != -1) {
            mAPartComboBox.setSelectedIndex(APART_IDX);
        }
        if (BPART_IDX != -1) {
            mBPartComboBox.setSelectedIndex(BPART_IDX);
        }

        // restore any previously selected parts
        if (selectedAPart != null && !selectedAPart.isEmpty()) {
            mAPartComboBox.setSelectedItem(selectedAPart);
        }
        if (selectedBPart != null && !selectedBPart.isEmpty()) {
            mBPartComboBox.setSelectedItem(selectedBPart);
        }
        if (selectedCPart != null && !selectedCPart.isEmpty()) {
            mCPartComboBox.setSelectedItem(selectedCPart);
        }
    }

    public List<TimeSeriesRecord> getTimeSeriesRecords() {

        List<TimeSeriesRecord> records = new ArrayList();

        return records;
    }

    /**
     * Receives both button presses; each callback carries no arguments, so listeners read the
     * state from the panel.
     */
    public interface OkButtonListener {

        public void okButtonPressed();

        public void cancelButtonPressed();
    }

    /**
     * Listeners are notified in the order they were added, and there is no way to remove one.
     */
    List<OkButtonListener> mOkButtonListeners = new ArrayList();

    public void addOkButtonListener(OkButtonListener listener) {
        // A null listener is ignored. Duplicates are not checked, so a listener added twice is
        // notified twice per press.
        if (listener == null) {
            return;
        }
        mOkButtonListeners.add(listener);
    }

    public String getSelectedAPart() {
        // Before setAttributeValues has run, the combo box is empty and this returns "".
        Object item = mAPartComboBox.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    public String getSelectedBPart() {
        Object item = mBPartComboBox.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    public String getSelectedCPart() {
        Object item = mCPartComboBox.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    /**
     * Supplies the field names shown in all three combo boxes; the list order sets the combo order
     * and which index is preselected.
     */
    public interface FieldNameProvider {

        public List<String> getFieldNames();
    }
}
