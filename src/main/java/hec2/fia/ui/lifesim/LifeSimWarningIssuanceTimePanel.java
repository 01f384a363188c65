/*
 * Edits a Time that says when warnings are issued, in a Swing panel whose card area switches
 * between per-area, per-structure, warning-region and all-structures tables. The owner passes in
 * the Time and the shape files through the setters, and fillPanel then builds both warning tables
 * over that Time's time map and shows the card for its compute type. In warning-region mode the
 * user picks a shape file and one of its attributes, and that attribute's values become the row
 * names of the region table. savePanel, or save, writes the chosen type back into the held Time,
 * creating one if none was set, and in warning-region mode also writes the shape file, attribute
 * and time map. fillPanel must run before savePanel, because the all-structures and warning-region
 * branches of savePanel use the table models that fillPanel creates.
 */
package hec2.fia.ui.lifesim;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.Time;
import hec2.fia.ui.hazus.HazusFileChooserField;
import hec2.fia.ui.lifesim.tables.WarningRegionByTimeOffsetTableModel;
import hec2.fia.ui.lifesim.tables.WarningTableModel;
import hec2.fia.ui.lifesim.tables.WarningWithUncertaintyTableModel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJCompTitledPanel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;

/**
 * The edited state lives in the held Time and the two warning table models; the Swing components
 * declared further down are the view over them.
 */
public class LifeSimWarningIssuanceTimePanel extends AbstractEditorPanel implements WarningIssuanceEditor {

    /**
     * Model behind the warning-region table. It is null until fillPanel runs
     * initWarningRegionTable, and each later fill replaces it with a new model. The attribute
     * handler writes row names into it.
     */
    WarningTableModel mWarningRegionTableModel = null;
    /**
     * Model behind the all-structures table, which has one row. Every fillPanel rebuilds it, and
     * setEnabled checks it for null to tell whether a fill has happened yet.
     */
    WarningTableModel mAllStructureTableModel = null;

    public LifeSimWarningIssuanceTimePanel() {
        initComponents();
        // dynamically size tables to show five rows
        Dimension d = mImpactAreaTable.getPreferredScrollableViewportSize();
        // If the row height is 16 pixels, for example, the stored viewport height becomes 80
        // pixels while the table's own width is kept.
        d.height = mImpactAreaTable.getRowHeight() * 5;
        mImpactAreaTable.setPreferredScrollableViewportSize(d);
        d = mStructureTable.getPreferredScrollableViewportSize();
        d.height = mStructureTable.getRowHeight() * 5;
        mStructureTable.setPreferredScrollableViewportSize(d);
    }
    /**
     * The Time being edited. fillPanel shows a fresh Time when this is null. savePanel creates one
     * and stores it here, so later calls to getWarningIssuanceTime return it.
     */
    Time mWarningIssuanceTime = null;

    @Override
    public void setWarningIssuanceTime(Time warningIssuanceTime) {
        // Only the reference is stored; the panel shows the new Time after the next fillPanel.
        this.mWarningIssuanceTime = warningIssuanceTime;

    }

    @Override
    public Time getWarningIssuanceTime() {
        // Returns the same object that savePanel writes into, or null if no Time was set and
        // nothing has been saved yet.
        return mWarningIssuanceTime;
    }
    String[] mImpactAreaNames = null;

    @Override
    public void setImpactAreaNames(String[] impactAreaNames) {
        mImpactAreaNames = impactAreaNames;
    }
    /**
     * Shape files offered on the warning-region card. The field starts as an empty array rather
     * than null, so fillPanel can build the shape-file list before any setter call.
     */
    AiShapeMap[] mAiShapeFiles = new AiShapeMap[0];
    String mBreachDate;
    String mBreachTime;


    @Override
    public void setShapeFiles(AiShapeMap[] mAiShapeFiles) {
        // The parameter has the same name as the field, so the this. prefix is what makes this
        // line assign the field instead of the parameter.
        this.mAiShapeFiles = mAiShapeFiles;
    }

    /**
     * Builds a new base model with two headings, wraps it in the uncertainty model, installs the
     * wrapper on the table and points it at the given Time's map. The line breaks in the headings
     * are shown by the multi-line header renderer.
     */
    protected void initWarningRegionTable(Time timeObject) {
        WarningRegionByTimeOffsetTableModel tableModel = new WarningRegionByTimeOffsetTableModel();
        tableModel.setColumnNames(new String[]{"Warning\nRegion", "Hours\nRelative to\nStart Time"});
        mWarningRegionTableModel = new WarningWithUncertaintyTableModel(tableModel);
        mWarningRegionTable.setModel(mWarningRegionTableModel);
        mWarningRegionTableModel.setTimeMap(timeObject.getTimeMap());
        mWarningRegionTable.setMlHeaderRenderer();
        // The editors assume the wrapped model has columns up to index 7. Column 0 holds the
        // region name and gets no editor here, column 2 picks an error distribution from these
        // strings, and columns 1 and 3 to 7 take doubles.
        Object[] values = ErrorDistributionType.ErrorDistributionStrings.toArray();
        mWarningRegionTable.setDoubleCellEditor(1);
        mWarningRegionTable.setComboBoxEditor(2, values, false);
        mWarningRegionTable.setDoubleCellEditor(3);
        mWarningRegionTable.setDoubleCellEditor(4);
        mWarningRegionTable.setDoubleCellEditor(5);
        mWarningRegionTable.setDoubleCellEditor(6);
        mWarningRegionTable.setDoubleCellEditor(7);
    }

    /**
     * Same steps as initWarningRegionTable on the all-structures table, except that its single row
     * name is fixed instead of coming from a shape file attribute.
     */
    protected void initAllStructures(Time timeTable) {
        WarningRegionByTimeOffsetTableModel tableModel = new WarningRegionByTimeOffsetTableModel();
        tableModel.setColumnNames(new String[]{"All\nStructures", "Hours\nRelative to\nStart Time"});
        mAllStructureTableModel = new WarningWithUncertaintyTableModel(tableModel);
        mAllStructureTable.setModel(mAllStructureTableModel);
        mAllStructureTableModel.setTimeMap(timeTable.getTimeMap());
        mAllStructureTable.setMlHeaderRenderer();
        Object[] values = ErrorDistributionType.ErrorDistributionStrings.toArray();
        mAllStructureTable.setDoubleCellEditor(1);
        mAllStructureTable.setComboBoxEditor(2, values, false);
        mAllStructureTable.setDoubleCellEditor(3);
        mAllStructureTable.setDoubleCellEditor(4);
        mAllStructureTable.setDoubleCellEditor(5);
        mAllStructureTable.setDoubleCellEditor(6);
        mAllStructureTable.setDoubleCellEditor(7);
        // Collections.singletonList(...).toArray with a one-element String array returns that
        // array holding the one name, so this table's only row is named All Structures.
        mAllStructureTableModel.setImpactAreaNames(Collections.singletonList("All Structures").toArray(new String[1]));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every component is created before any of them is configured, because the layout code
        // below refers to all of them.
        hazusFileChooserField1 = new HazusFileChooserField();
        rmaJCompTitledPanel1 = new RmaJCompTitledPanel();
        mCardPanel = new JPanel();
        mImpactAreaPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        // This override returns five times the current row height each time it is called, whatever
        // height the constructor stored, so the viewport follows later changes to the row height.
        mImpactAreaTable = new RmaJTable() {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 5 * getRowHeight();
                return d;
            }
        }
        ;
        mIndividualStructurePanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        mStructureTable = new RmaJTable() {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 5 * getRowHeight();
                return d;
            }
        }
        ;
        mWarningRegionPanel = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jScrollPane5 = new JScrollPane();
        mWarningRegionTable = new RmaJTable();
        mShapeFileComboBox = new JComboBox<>();
        mShapefileAttributeComboBox = new JComboBox<>();
        mAllStructuresPanel = new RmaJPanel();
        jScrollPane3 = new JScrollPane();
        mAllStructureTable = new RmaJTable();
        mComputeTypeComboBox = new JComboBox<>();
        jLabel1 = new JLabel();

        hazusFileChooserField1.setText("hazusFileChooserField1");

        // CardLayout shows one child at a time. Each card is added below under a name, and the
        // compute-type handler picks a card by that name.
        mCardPanel.setBackground(new Color(255, 255, 0));
        mCardPanel.setLayout(new CardLayout());

        // Starts with one empty row. The anonymous model reports the column class by index, so the
        // second column is rendered and edited as an Integer.
        mImpactAreaTable.setModel(new DefaultTableModel(
                new Object [][] {
                    {null, null}
                },
                new String [] {
                    "Impact Area Name", "Warning Issuance Time (minutes)"
                }
        ) {
            Class[] types = new Class [] {
                String.class, Integer.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        // The labels drop the unit that appears in the model's column names.
        mImpactAreaTable.setColumnLabels(new String []{ "Impact Area Name", "Warning Issuance Time"});
        jScrollPane1.setViewportView(mImpactAreaTable);

        GroupLayout mImpactAreaPanelLayout = new GroupLayout(mImpactAreaPanel);
        mImpactAreaPanel.setLayout(mImpactAreaPanelLayout);
        mImpactAreaPanelLayout.setHorizontalGroup(
            mImpactAreaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mImpactAreaPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                    .addContainerGap())
        );
        mImpactAreaPanelLayout.setVerticalGroup(
            mImpactAreaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mImpactAreaPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );

        mCardPanel.add(mImpactAreaPanel, "Impact Area");

        // Here both columns report String, so the time is held as text. The starting row has a
        // single space in its time cell.
        mStructureTable.setModel(new DefaultTableModel(
                new Object [][] {
                    {null, " "}
                },
                new String [] {
                    "Structure Name", "Warning Issuance Time (minutes)"
                }
        ) {
            Class[] types = new Class [] {
                String.class, String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        mStructureTable.setColumnLabels(new String []{ "Structure Name", "Warning Issuance Time"});
        jScrollPane2.setViewportView(mStructureTable);

        GroupLayout mIndividualStructurePanelLayout = new GroupLayout(mIndividualStructurePanel);
        mIndividualStructurePanel.setLayout(mIndividualStructurePanelLayout);
        mIndividualStructurePanelLayout.setHorizontalGroup(
            mIndividualStructurePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mIndividualStructurePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                    .addContainerGap())
        );
        mIndividualStructurePanelLayout.setVerticalGroup(
            mIndividualStructurePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mIndividualStructurePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );

        mCardPanel.add(mIndividualStructurePanel, "Individual Structure");

        mWarningRegionPanel.setRequestFocusEnabled(false);

        jLabel6.setText("Warning Region:");

        jLabel7.setText("Attribute:");

        jScrollPane5.setViewportView(mWarningRegionTable);

        mShapeFileComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Choosing a shape file rebuilds the attribute list from that file's field descriptors.
        mShapeFileComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mShapeFileComboBoxActionPerformed(evt);
            }
        });

        mShapefileAttributeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Choosing an attribute renames the rows of the warning-region table.
        mShapefileAttributeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mShapefileAttributeComboBoxActionPerformed(evt);
            }
        });

        GroupLayout mWarningRegionPanelLayout = new GroupLayout(mWarningRegionPanel);
        mWarningRegionPanel.setLayout(mWarningRegionPanelLayout);
        mWarningRegionPanelLayout.setHorizontalGroup(
            mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, mWarningRegionPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mWarningRegionPanelLayout.createSequentialGroup()
                            .addGroup(mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel6)
                                .addComponent(jLabel7))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(mShapeFileComboBox, 0, 100, Short.MAX_VALUE)
                                .addComponent(mShapefileAttributeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .addContainerGap())
        );
        mWarningRegionPanelLayout.setVerticalGroup(
            mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mWarningRegionPanelLayout.createSequentialGroup()
                    .addGroup(mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mShapeFileComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mWarningRegionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mShapefileAttributeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE))
        );

        mCardPanel.add(mWarningRegionPanel, "Warning Region");

        // The component name matches the name this panel is added under as a card.
        mAllStructuresPanel.setName("All Structures");

        jScrollPane3.setViewportView(mAllStructureTable);

        GroupLayout mAllStructuresPanelLayout = new GroupLayout(mAllStructuresPanel);
        mAllStructuresPanel.setLayout(mAllStructuresPanelLayout);
        mAllStructuresPanelLayout.setHorizontalGroup(
            mAllStructuresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mAllStructuresPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                    .addContainerGap())
        );
        mAllStructuresPanelLayout.setVerticalGroup(
            mAllStructuresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mAllStructuresPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );

        mCardPanel.add(mAllStructuresPanel, "All Structures");

        // Only two compute types are listed, and the toString value of each one decides which card
        // the handler shows.
        mComputeTypeComboBox.setModel(new RmaListModel(false,
            new Object[]{
                Time.COMPUTE_TIME_TYPE.ALL_STRUCURES,
                Time.COMPUTE_TIME_TYPE.WARNING_REGION}));
        mComputeTypeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mComputeTypeComboBoxActionPerformed(evt);
            }
        });

        jLabel1.setText("Define Time By:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel1)
                    .addGap(8, 8, 8)
                    .addComponent(mComputeTypeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .addComponent(mCardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(mComputeTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(mCardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * If the selected type's toString matches no card name, CardLayout.show does nothing and the
     * current card stays visible.
     */
    private void mComputeTypeComboBoxActionPerformed(ActionEvent evt) {
        // show the card named after the selected compute type
        Object selectedItem = mComputeTypeComboBox.getSelectedItem();
        if (selectedItem != null) {
            ((CardLayout) mCardPanel.getLayout()).show(mCardPanel, selectedItem.toString());
        }

    }

    private void mShapeFileComboBoxActionPerformed(ActionEvent evt) {

        // when shape file selection changed - refill the attribute list with the shape file's field descriptors
        AiShapeMap map = (AiShapeMap) mShapeFileComboBox.getSelectedItem();
        RmaListModel model = null;
        // When there is no shape file, or it has no field descriptors, the attribute box gets an
        // empty list rather than null.
        if (map == null)
            model = new RmaListModel(true, new ArrayList());
        else {
            List fieldDescriptors = map.getFieldDescriptors();
            model = new RmaListModel(true, fieldDescriptors != null ? fieldDescriptors : new ArrayList());
        }

        mShapefileAttributeComboBox.setModel(model);
        if (model.size() > 0) {
            // A non-empty list starts with nothing selected. The attribute handler then returns at
            // once, so the region names stay as they are until the user picks an attribute.
            mShapefileAttributeComboBox.setSelectedIndex(-1);
        }

    }

    /**
     * Looks up the index of the chosen descriptor in the selected map, then reads the field at
     * that index from every shape record, in record order.
     */
    private void mShapefileAttributeComboBoxActionPerformed(ActionEvent evt) {
        // when attribute selection changed, pass the table the values of that attribute as region names
        AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) mShapefileAttributeComboBox.getSelectedItem();
        if (fd == null)
            return;
        AiShapeMap map = (AiShapeMap) mShapeFileComboBox.getSelectedItem();
        int attributeIdx = -1;
        List fdList = map.getFieldDescriptors();
        // The descriptor is found by reference identity, not equals, so the selected item must be
        // the very object held in the map's descriptor list. If nothing matches, the handler
        // changes nothing.
        for (int i = 0; i < fdList.size(); i++)
            if (fd == fdList.get(i)) {
                attributeIdx = i;
                break;
            }
        if (attributeIdx < 0)
            return;
        List attributes = map.getAttributes();
        // There is one name per shape record. For example, three records whose chosen field holds
        // 10, 20 and null give the names "10", "20" and null, because a null field value leaves
        // its slot empty.
        String[] valueList = new String[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = (Attribute) attributes.get(i);
            Field f = attribute.getField(attributeIdx);
            if (f.getValue() != null)
                valueList[i] = f.getValue().toString();
        }
        // The names become the rows of the warning-region model, so fillPanel must already have
        // created that model.
        mWarningRegionTableModel.setImpactAreaNames(valueList);
    }

    private HazusFileChooserField hazusFileChooserField1;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane5;
    protected RmaJTable mAllStructureTable;
    protected RmaJPanel mAllStructuresPanel;
    private JPanel mCardPanel;
    private JComboBox mComputeTypeComboBox;
    private JPanel mImpactAreaPanel;
    protected RmaJTable mImpactAreaTable;
    private JPanel mIndividualStructurePanel;
    private JComboBox mShapeFileComboBox;
    private JComboBox mShapefileAttributeComboBox;
    protected RmaJTable mStructureTable;
    private JPanel mWarningRegionPanel;
    protected RmaJTable mWarningRegionTable;
    private RmaJCompTitledPanel rmaJCompTitledPanel1;

    @Override
    public String getTabname() {
        // The panel supplies no tab name; it returns an empty string.
        return "";
    }

    /**
     * Fill the panel from the current warning issuance time
     *
     * @param dobj NamedType (not used)
     */
    @Override
    public void fillPanel(NamedType dobj) {

        // The fallback Time is used only for display and is not stored, so savePanel later creates
        // its own.
        Time timeTable = mWarningIssuanceTime != null ? mWarningIssuanceTime : new Time();
        // Both models are rebuilt first because the fill methods below write into them.
        initWarningRegionTable(timeTable);
        initAllStructures(timeTable);
        // The shape-file list must be loaded before fillWarningRegionTable searches it. Clearing
        // the selection and the attribute list drops any choice left from an earlier fill.
        mShapeFileComboBox.setModel(new RmaListModel(true, (Object[]) mAiShapeFiles));
        mShapeFileComboBox.setSelectedIndex(-1);
        mShapefileAttributeComboBox.setModel(new RmaListModel(true, new Object[0]));
        Time.COMPUTE_TIME_TYPE type = timeTable.getType();
        // Any other type, such as COMPUTE, leaves the compute-type box and the tables as they were
        // set above.
        switch (type) {
            case ALL_STRUCURES:
                fillAllStructures(timeTable);
                break;
            case WARNING_REGION:
                fillWarningRegionTable(timeTable);
                break;
            default:
                break;
        }
    }

    private void fillAllStructures(Time timeTable) {
        // Selecting the type fires the compute-type handler, which shows the card of that name.
        mComputeTypeComboBox.setSelectedItem(Time.COMPUTE_TIME_TYPE.ALL_STRUCURES);
        mAllStructureTableModel.setTimeMap(timeTable.getTimeMap());
    }

    private void fillWarningRegionTable(Time timeTable) {
        mComputeTypeComboBox.setSelectedItem(Time.COMPUTE_TIME_TYPE.WARNING_REGION);
        mWarningRegionTableModel.setTimeMap(timeTable.getTimeMap());
        String mapName = timeTable.getShapeFileMapName();
        ListModel model = mShapeFileComboBox.getModel();
        // The stored name is compared with each shape file's identifier file using File.equals,
        // which compares abstract pathnames. The same file written with a different path does not
        // match, and then no shape file is selected.
        if (mapName != null) {
            File f = new File(mapName);
            for (int i = 0; i < model.getSize(); i++)
                if (f.equals(((AiShapeMap) model.getElementAt(i)).getMapIdentifier().getFile())) {
                    // setSelectedIndex fires the shape-file handler, which rebuilds the attribute
                    // list before the descriptor below is looked up.
                    mShapeFileComboBox.setSelectedIndex(i);
                    break;
                }
        }
        AiShapeFieldDescriptor fd = timeTable.getShapeFileFieldDescriptor();
        // JComboBox selects only an item its list holds, so this works only when the chosen shape
        // file offers the descriptor. A successful selection fires the attribute handler, which
        // renames the region rows if the descriptor is the same object as the one in the list.
        if (fd != null)
            mShapefileAttributeComboBox.setSelectedItem(fd);
    }

    /**
     * Save the contents of the panel to the warning issuance time
     *
     * @param dobj NamedType (not used)
     * @return boolean, always true
     */
    public boolean savePanel(NamedType dobj) {

        // The selected compute type decides which parts of the panel are written back.
        Time.COMPUTE_TIME_TYPE type = (Time.COMPUTE_TIME_TYPE) mComputeTypeComboBox.getSelectedItem();
        // A missing Time is created here and kept, so the owner can read it through
        // getWarningIssuanceTime afterwards.
        if (mWarningIssuanceTime == null)
            mWarningIssuanceTime = new Time();
        Time eTime = mWarningIssuanceTime;
        // Enum compareTo returns zero only for the same constant, so each branch matches exactly
        // one type.
        if (Time.COMPUTE_TIME_TYPE.COMPUTE.compareTo(type) == 0) {
            Time.COMPUTE_TIME_TYPE computeTypeValueCopy = Time.COMPUTE_TIME_TYPE.COMPUTE;
            mWarningIssuanceTime.setType(Time.COMPUTE_TIME_TYPE.COMPUTE);
        }
        else if (Time.COMPUTE_TIME_TYPE.ALL_STRUCURES.compareTo(type) == 0) {
            // In all-structures mode the table's edit is committed first, then the model's data,
            // and only then is the type set on the Time.
            mAllStructureTable.commitEdit(true);
            mAllStructureTableModel.commitData();
            eTime.setType(Time.COMPUTE_TIME_TYPE.ALL_STRUCURES);
        }
        else if (Time.COMPUTE_TIME_TYPE.WARNING_REGION.compareTo(type) == 0) {
            eTime.setType(Time.COMPUTE_TIME_TYPE.WARNING_REGION);
            // The table's open edit is committed before the model commits, and the time map is
            // read from the model only after both commits.
            mWarningRegionTable.commitEdit(true);
            mWarningRegionTableModel.commitData();
            // The shape file and the attribute are stored as they are currently selected. Either
            // one may be null if nothing was chosen.
            eTime.setShapeFileMap((AiShapeMap) mShapeFileComboBox.getSelectedItem());
            eTime.setShapeFileFieldDescriptor((AiShapeFieldDescriptor) mShapefileAttributeComboBox.getSelectedItem());
            eTime.setTimeMap(mWarningRegionTableModel.getTimeMap());
        }
        // The method returns true whichever branch ran, including when none matched.
        return true;
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // The two warning tables follow the flag only after fillPanel has created their models;
        // the impact-area and structure tables are left as they are.
        if (mWarningRegionTableModel != null)
            mWarningRegionTable.setEnabled(b);
        if (mAllStructureTableModel != null)
            mAllStructureTable.setEnabled(b);
    }

    @Override
    public void save() {
        // Saves through savePanel with a null data object, which savePanel ignores; the boolean
        // result is dropped.
        savePanel(null);
    }
}
