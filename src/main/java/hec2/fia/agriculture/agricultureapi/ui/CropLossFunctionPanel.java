/*
 * Builds a Swing form for editing one crop's loss function: a crop selector with four icon
 * navigation buttons and a position label, a crop cost table, a substitute crop selector, a
 * one-row yield table, a five-row table of flood loss by duration and month, and an add button.
 * The constructor runs initComponents, which first creates the components, then sets their models,
 * icons and listeners, and finally places them with a GroupLayout. The layout code reads the
 * fields, so they must be assigned before it runs. Clicks on the first button, the substitute crop
 * combo and the add button are forwarded to private handler methods.
 */
package hec2.fia.agriculture.agricultureapi.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * A panel for editing the loss function of a crop.
 */
public class CropLossFunctionPanel extends JPanel {

    /**
     * Creates new form CropLossFunctionPanel
     */
    public CropLossFunctionPanel() {
        initComponents();
    }

    /**
     * Runs in three stages: create each component, configure it, then lay everything out. A
     * component must be created before it is configured or added to the layout, so the stages
     * cannot be reordered.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        mCropCombo = new javax.swing.JComboBox<>();
        mFirstButton = new JToggleButton();
        mPreviousButton = new JButton();
        mNextButton = new JButton();
        mEndButton = new JButton();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        mCropCostTable = new JTable();
        jLabel3 = new JLabel();
        mSubstituteCropCombo = new JComboBox<>();
        jScrollPane2 = new JScrollPane();
        mCropYieldTable = new JTable();
        jScrollPane3 = new JScrollPane();
        mFloodPercentTable = new JTable();
        mAddDurationDamageButton = new JButton();

        jLabel1.setText("Crop:");

        // The list entries come from a DefaultComboBoxModel, so the whole list can be replaced by
        // setting a new model on the combo.
        mCropCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // getResource resolves this absolute path on the classpath and returns null if the image
        // is not there. The ImageIcon URL constructor then throws a NullPointerException, so the
        // panel cannot be constructed unless all four gif files are present. A zero margin lets
        // the button's size follow its icon.
        mFirstButton.setIcon(new ImageIcon(getClass().getResource("/hec2/fia/agriculture/agricultureapi/ui/rewind.gif"))); // NOI18N
        mFirstButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The anonymous listener only forwards the event, so the click behaviour lives in the
        // named private method.
        mFirstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mFirstButtonActionPerformed(evt);
            }
        });

        mPreviousButton.setIcon(new ImageIcon(getClass().getResource("/hec2/fia/agriculture/agricultureapi/ui/backbutton.gif"))); // NOI18N
        mPreviousButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        mNextButton.setIcon(new ImageIcon(getClass().getResource("/hec2/fia/agriculture/agricultureapi/ui/forwardbutton.gif"))); // NOI18N
        mNextButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        mEndButton.setIcon(new ImageIcon(getClass().getResource("/hec2/fia/agriculture/agricultureapi/ui/fastForward.gif"))); // NOI18N
        mEndButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // The text has two positional markers in MessageFormat style and is displayed exactly as
        // written.
        jLabel2.setText("{0} of {1}");

        // This model has no rows and no columns, so the cost table shows nothing until it is given
        // a different model.
        mCropCostTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        // Row selection stays on, so turning on column selection as well makes the table select
        // single cells.
        mCropCostTable.setColumnSelectionAllowed(true);
        mCropCostTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(mCropCostTable);
        // This restricts the column side of a selection to one column at a time.
        mCropCostTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jLabel3.setText("Substitute Crop:");

        mSubstituteCropCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        mSubstituteCropCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSubstituteCropComboActionPerformed(evt);
            }
        });

        // The model has one blank row and seven columns. The first column has an empty header and
        // is read-only, and the other six hold the harvest and price values.
        mCropYieldTable.setModel(new DefaultTableModel(
            new Object [][] { { null, null, null, null, null, null, null }
                 },
            new String [] { "", "Harvest Date  (DDMMMM)", "Harvest Cost ($)", "Yield", "Unit", "Unit Price", "% loss from late Planting (0-100)" })
        {
            // The array is indexed by column, so its seven entries must match the seven headers.
            // If a column is added without a matching entry, isCellEditable throws
            // ArrayIndexOutOfBoundsException for that column.
            boolean[] canEdit = new boolean [] { false, true, true, true, true, true, true };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        mCropYieldTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(mCropYieldTable);
        // JTable builds its column model from the table model, so these calls only work after
        // setModel. Called before it, getColumn would fail because no columns would exist yet.
        mCropYieldTable.getColumnModel().getColumn(0).setMinWidth(10);
        mCropYieldTable.getColumnModel().getColumn(1).setResizable(false);

        // The model has five blank duration rows, each with a day-count column followed by twelve
        // month columns.
        mFloodPercentTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Number of Days", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
            }
        ) {
            // getColumnClass returns Float for the twelve month columns, so JTable uses its number
            // renderer and editor there: values are right-aligned and non-numeric input is
            // rejected. The day column stays String and is edited as plain text.
            Class[] types = new Class [] {
                String.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class, Float.class
            };
            // The days column and every month column, January to December, can be edited.
            boolean[] canEdit = new boolean [] {
                true, true, true, true, true, true, true, true, true, true, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane3.setViewportView(mFloodPercentTable);
        // Each of the thirteen columns, from 0 through 12, has its width locked so the user cannot
        // drag it.
        mFloodPercentTable.getColumnModel().getColumn(0).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(1).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(2).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(3).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(4).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(5).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(6).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(7).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(8).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(9).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(10).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(11).setResizable(false);
        mFloodPercentTable.getColumnModel().getColumn(12).setResizable(false);

        mAddDurationDamageButton.setText("Add Duration Damage Threshold");
        mAddDurationDamageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAddDurationDamageButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the cost and flood tables span the full width, and the cost table starts
        // at 816 pixels and grows with the panel. The yield table is fixed at 540 pixels and the
        // crop combo at 179. The trailing gap can grow from 0 without limit, so it takes up extra
        // width and the top-row controls stay left-aligned at their own sizes.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 816, Short.MAX_VALUE)
                    .addComponent(jScrollPane3)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mCropCombo, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mFirstButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mPreviousButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mNextButton, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mEndButton))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mSubstituteCropCombo, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                            .addComponent(mAddDurationDamageButton)
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 540, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // The four navigation buttons share one width, the largest preferred width among them.
        // This overrides the fixed width of 17 given to the next button.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {mEndButton, mFirstButton, mNextButton, mPreviousButton});

        // Vertically, the gap above the top row is 18 pixels and can grow. The top-row group is
        // created as non-resizable, so it stays at its preferred height, while the end and next
        // buttons (minimum 0, maximum unbounded) stretch to that height. The three tables are
        // fixed at 76, 44 and 115 pixels, and the add button sits 7 pixels below the flood table.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(18, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(mEndButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(mCropCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mFirstButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel2)
                        .addComponent(mPreviousButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addComponent(mNextButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mSubstituteCropCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(mAddDurationDamageButton))
        );

        // The four navigation buttons also share one height, so their sizes match in both
        // directions.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {mEndButton, mFirstButton, mNextButton, mPreviousButton});

    }

    private void mFirstButtonActionPerformed(ActionEvent evt) {
    }

    private void mSubstituteCropComboActionPerformed(ActionEvent evt) {
    }

    private void mAddDurationDamageButtonActionPerformed(ActionEvent evt) {
    }

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JButton mAddDurationDamageButton;
    private JComboBox mCropCombo;
    private JTable mCropCostTable;
    private JTable mCropYieldTable;
    private JButton mEndButton;
    /**
     * Unlike the other three navigation buttons, this is a toggle button, so it stays selected
     * after a click until it is clicked again.
     */
    private JToggleButton mFirstButton;
    /**
     * Holds the flood loss grid: five rows, with the day count in column 0 and January through
     * December in columns 1 to 12.
     */
    private JTable mFloodPercentTable;
    private JButton mNextButton;
    private JButton mPreviousButton;
    private JComboBox mSubstituteCropCombo;

}
