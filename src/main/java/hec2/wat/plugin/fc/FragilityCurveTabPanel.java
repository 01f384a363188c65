/*
 * Builds and runs one tab of the fragility-curve editor. The tab holds a form for a single failure
 * mode (name, description, breach method, randomization, error distribution type and an optional
 * duration threshold) with a plot of its fragility curve beside it. Each error distribution type
 * has its own elevation/probability table and its own duration table, kept in card panels, and the
 * type combos choose which card shows. fillPanel copies a FragilityCurveFailureMode into the
 * controls, and table edits or type changes redraw the plot through updatePlots, which adds 5% and
 * 95% limit curves for uncertain types. savePanel writes every table, whichever card is visible,
 * back into the failure mode and appends it to the alternative's PFM list.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.message.ButtonTabComponent;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.ViewportLayout;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.model.ValueSet;
import hec.watershed.model.ComputationPoint;

import hec2.wat.model.WatProject;
import hec2.wat.plugin.io.StructureBreachMethods;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Handles individual tab panels within <code>FragilityCurvePanel2</code> that
 * display data for individual "failure mode" definitions for a structure alternative
 * in the Fragility Curve plugin.
 *
 * @see      hec2.wat.plugin.fc.FragilityCurvePanel2
 */
public class FragilityCurveTabPanel extends RmaJPanel
{
    /**
     * Starting row count of every fragility table, and also the number of grid rows the plot panel
     * spans, so the plot sits beside form rows 0 through 9.
     */
    private static final int MIN_ROWS = 10;
    /**
     * Left inset in pixels that indents the duration threshold controls under their check box.
     */
    private static final int DURATION_INDENT_OFFSET = 17;
    /**
     * Extra pixels added to three table row heights when the size of a duration table panel is
     * fixed.
     */
    private static final int DURATION_TABLE_HEIGHT_BUFFER = 13;
    private RmaJTextField _pfmNameField;
    private RmaJDescriptionField _pfmDescField;
    private RmaJComboBox<StructureBreachMethods> _breachMethod;
    private RmaJComboBox<FragilityCurveErrorDistributionTypes> _errorDistributionType;
    private RmaJTabbedPane _tabbedPane;
    private RmaJComboBox<String> _rdmCombo;
    private RmaJCheckBox _durationThresholdCheckBox;
    private RmaJComboBox<FragilityCurveStructure> _structureCombo;
    private G2dPanel _fcPanel;
    private String _tabName = "";
    /**
     * Failure mode lists keyed by alternative name. fillPanel replaces the entry with the
     * alternative's own list, pfmChangeAction creates an empty list when there is none, and
     * checkFCLocs reads the entry to find missing locations.
     */
    private Map<String, List<FragilityCurveFailureMode>> _table = new HashMap<>();
    private FragilityCurveAlt _currentFcAlt;
    private FragilityCurveEditor _editor;
    /**
     * Alternatives whose locations have already been checked against the computation points, so
     * this tab shows the missing-location dialog at most once per alternative.
     */
    private Set<FragilityCurveAlt> _haveRunCheckSet = new HashSet<>();
    private RmaJComboBox<FragilityCurveErrorDistributionTypes> _errorDistributionDurationType;
    private RmaJTable _noUncertaintyTable;
    private RmaJTable _uniformTable;
    private RmaJTable _triangularTable;
    private RmaJTable _normalTable;
    private RmaJPanel _fragilityTableCardPanel;
    private FragilityCurvePanel2 _parent;
    private RmaJPanel _durationThresholdCardPanel;
    private RmaJTable _normalDurationTable;
    private RmaJTable _uniformDurationTable;
    private RmaJTable _triangularDurationTable;
    private RmaJDecimalField _noUncertaintyDurationThresholdDecField;
    /**
     * Carried unchanged from the loaded failure mode, or set through setProbability, and written
     * back in savePanel; no control on this tab edits it.
     */
    private double _probability = 0.0;
    /**
     * Loaded from the failure mode's index and exposed through getPFMIndex and setPFMIndex;
     * savePanel does not read it and takes the index from the alternative's structure instead.
     */
    private int _structureIndex;
    private EnabledJPanel _durationThresholdPanel;
    private JLabel _noUncertaintyLabel;
    /**
     * Cleared by every setModified call, so any edit or handler that marks the tab modified also
     * marks it as not empty.
     */
    private boolean _isEmptyTab;
    /**
     * Result of the last validatePFMName check, or whatever setHasDuplicatePFMName stored after
     * it.
     */
    private boolean _duplicatePFMName = false;
    /**
     * Failure mode shown in this tab; it stays null until fillPanel supplies one or savePanel
     * creates one.
     */
    private FragilityCurveFailureMode _pfm;


    /**
     * Constructor
     *
     * @param tabbedPane container for this tab
     * @param parent parent FragilityCurvePanel2 reference
     * @param pfmName name of PFM configured in this tab
     */
    public FragilityCurveTabPanel(final RmaJTabbedPane tabbedPane, final FragilityCurvePanel2 parent,
        final String pfmName)
    {
        // The order matters: the editor is taken from the parent first, the controls must exist
        // before addListeners attaches to them, and the name is set once the listeners are in
        // place. The first plot is queued with invokeLater so it runs after the constructor
        // returns. Controls start enabled only when the parent's structure combo has a real
        // selection.
        super();
        this._tabbedPane = tabbedPane;
        this._parent = parent;
        this._editor = parent.getEditor();
        _structureCombo = parent.getStructureCombo();
        buildControls();
        addListeners();
        _pfmNameField.setText(pfmName);
        SwingUtilities.invokeLater(this::updatePlots);
        setEnableAll(_structureCombo.getSelectedItem() != null && _structureCombo.getSelectedIndex() >= 0);
    }

    private void buildControls()
    {
        // Rows are counted by incrementing gbc.gridy from its default, GridBagConstraints.RELATIVE
        // (-1). This puts the name row at 0, description at 1, breach method at 2, randomize at 3,
        // separator at 4, error type at 5, the fragility table at 6 and the duration check box at
        // 7.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        buildPFMNameDescComponents(gbc);
        buildBreachMethodComponents(gbc);
        buildRandomizeComponents(gbc);
        buildSeparator(gbc);
        buildErrorDistrComponents(gbc);
        // Created here because buildFragilityTableCardPanel adds its cards to this field and then
        // places the field in the grid.
        _fragilityTableCardPanel = new RmaJPanel(new CardLayout());
        buildFragilityTableCardPanel(gbc);

        String durationThresholdText = FragilityCurveI18n
            .getI18n("FragilityCurveTabPanel.Label.IncludeDurationThreshold").getText();
        _durationThresholdCheckBox = new RmaJCheckBox(durationThresholdText);
        // The check box spans both form columns in row 7, with a larger top inset to separate it
        // from the table above.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 1, 0, 5);
        add(_durationThresholdCheckBox, gbc);
        // Holds the duration error type label and combo; its enabled state follows the check box,
        // both here and later in handleDurationThresholdCheckBox.
        _durationThresholdPanel = new EnabledJPanel(new GridBagLayout());
        // after adding checkbox to have duration thresholds..
        JLabel errorDistrTypeDurationLabel = FragilityCurveI18n
            .getI18n("FragilityCurvePanel.Label.ErrorDistributionType").createJLabel();
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = GridBagConstraints.RELATIVE;
        gbc2.gridy = GridBagConstraints.RELATIVE;
        gbc2.weightx = 0.0;
        gbc2.weighty = 0.0;
        gbc2.gridwidth = 1;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.insets = RmaInsets.INSETS5505;
        _durationThresholdPanel.add(errorDistrTypeDurationLabel, gbc2);
        // Created before buildDurationThresholdPanel runs, because the no-uncertainty field built
        // there takes its width from this combo.
        _errorDistributionDurationType = new RmaJComboBox<>(FragilityCurveErrorDistributionTypes.values());
        _errorDistributionDurationType.setSelectedItem(FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY);
        _errorDistributionDurationType.setEnabled(_durationThresholdCheckBox.isSelected());
        gbc2.gridx = GridBagConstraints.RELATIVE;
        gbc2.gridy = GridBagConstraints.RELATIVE;
        gbc2.weightx = 1e-3;
        gbc2.weighty = 0;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.insets = RmaInsets.INSETS5500;
        _durationThresholdPanel.add(_errorDistributionDurationType, gbc2);
        _durationThresholdPanel.setEnabled(_durationThresholdCheckBox.isSelected());
        gbc.gridx = 0;
        // Skips a row, which puts the duration type panel at row 9.
        gbc.gridy += 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, DURATION_INDENT_OFFSET, 0, 0); // then indent panel
        add(_durationThresholdPanel, gbc);
        // Builds the duration cards only after the check box and the duration combo exist, since
        // both are read while the cards are built.
        buildDurationThresholdPanel();
        gbc.gridx = 0;
        // should not be anything below the duration table in tab
        gbc.gridy = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the duration card panel runs to
        // the end of row 10.
        gbc.gridwidth = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_durationThresholdCardPanel, gbc);
        // Added last. It resets gbc to column 2, row 0 and a height of MIN_ROWS, so the plot spans
        // the right side of rows 0 to 9.
        addPlotPanel(gbc);
    }

    private void buildSeparator(GridBagConstraints gbc)
    {
        // A horizontal rule across both form columns, placed in the next row between the randomize
        // row and the error distribution row.
        JSeparator sep = new JSeparator();
        gbc.gridx = 0;
        gbc.gridy++; // move down one row
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(sep, gbc);
    }

    private void buildErrorDistrComponents(GridBagConstraints gbc)
    {
        JLabel errorDistrTypeLabel = FragilityCurveI18n
            .getI18n("FragilityCurvePanel.Label.ErrorDistributionType").createJLabel();
        // The label goes in column 0 of a new row and addFieldToTabPanel puts the combo in column
        // 1 of that same row, because only the label helper advances gridy.
        addLabelToTabPanel(errorDistrTypeLabel, gbc, GridBagConstraints.WEST);
        _errorDistributionType = new RmaJComboBox<>(FragilityCurveErrorDistributionTypes.values());
        // NO_UNCERTAINTY is the starting choice. It matches the table card CardLayout shows first,
        // since that card is added first, and it is the default fillPanel uses when a failure mode
        // has no type.
        _errorDistributionType.setSelectedItem(FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY);
        addFieldToTabPanel(_errorDistributionType, gbc);
    }

    private void buildRandomizeComponents(GridBagConstraints gbc)
    {
        JLabel randomizeBylabel = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Rand")
            .createJLabel();
        addLabelToTabPanel(randomizeBylabel, gbc, GridBagConstraints.WEST);
        // Offers two fixed choices, "Realization" and "Event". fillPanel falls back to
        // "Realization" when a failure mode has none, and savePanel stores the selected text as it
        // stands.
        List<String> rdmTypeList = new ArrayList<>();
        rdmTypeList.add("Realization");
        rdmTypeList.add("Event");
        RmaListModel<String> rdmTypeModel = new RmaListModel<>(false, rdmTypeList);
        _rdmCombo = new RmaJComboBox<>(rdmTypeModel);
        _rdmCombo.setSelectedIndex(0);
        _rdmCombo.setModifiable(true);
        randomizeBylabel.setLabelFor(_rdmCombo);
        addFieldToTabPanel(_rdmCombo, gbc);
    }

    private void buildBreachMethodComponents(GridBagConstraints gbc)
    {
        JLabel breachMethodLabel = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.BreachMethod").createJLabel();
        addLabelToTabPanel(breachMethodLabel, gbc, GridBagConstraints.WEST);
        _breachMethod = new RmaJComboBox<>(StructureBreachMethods.values());
        // Starts on the first StructureBreachMethods constant; fillPanel substitutes OVERTOPPING
        // when a loaded failure mode has no breach method.
        _breachMethod.setSelectedIndex(0);
        addFieldToTabPanel(_breachMethod, gbc);
    }

    private void buildPFMNameDescComponents(GridBagConstraints gbc)
    {
        // The name and description take rows 0 and 1, with their labels anchored to the top-left
        // so they line up with taller fields.
        JLabel pfmNameLabel = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.PFM.Name").createJLabel();
        addLabelToTabPanel(pfmNameLabel, gbc, GridBagConstraints.NORTHWEST);
        _pfmNameField = new RmaJTextField();
        addFieldToTabPanel(_pfmNameField, gbc);
        JLabel pfmDescLabel = FragilityCurveI18n
                                  .getI18n("FragilityCurvePanel.Label.Structure.Description").createJLabel();
        addLabelToTabPanel(pfmDescLabel, gbc, GridBagConstraints.NORTHWEST);
        _pfmDescField = new RmaJDescriptionField();
        addFieldToTabPanel(_pfmDescField, gbc);
    }

    private void addPlotPanel(GridBagConstraints gbc)
    {
        // Inner panel that holds the plot. Weights of 1 in both directions give it all the spare
        // space to the right of the form.
        JPanel panel = new JPanel(new GridBagLayout());
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = MIN_ROWS;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        add(panel, gbc);
        _fcPanel = new G2dPanel();
        _fcPanel.setIgnorePopupPlotEvents(true);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_fcPanel, gbc);
    }

    private void buildDurationThresholdPanel()
    {
        // One card per error distribution type, each named by the type's toString so
        // handleErrorDistrChange for durations can show it from the combo's selection.
        _durationThresholdCardPanel = new RmaJPanel(new CardLayout());
        for(FragilityCurveErrorDistributionTypes type : FragilityCurveErrorDistributionTypes.values())
        {
            buildDurationThresholdPanelByType(type);
        }
    }
    private void buildDurationThresholdPanelByType(FragilityCurveErrorDistributionTypes type)
    {
        // Constraints for the three table cards: full width, anchored top-left and indented by
        // DURATION_INDENT_OFFSET. The no-uncertainty card lays out its label and field with
        // constraints of its own.
        GridBagConstraints gbc = new GridBagConstraints();
        RmaJPanel panel = new RmaJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, DURATION_INDENT_OFFSET, 5, 5);
        switch(type)
        {
            case NO_UNCERTAINTY:
                gbc.insets = RmaInsets.INSETS5505;
                addNoUncertaintyDurThreshold(panel);
                break;
            case NORMAL:
                // Each table type gets one row, with columns taken from the matching threshold
                // data class's PARAMS headers.
                _normalDurationTable = getDurationThresholdTable();
                buildDurationThresholdTable(_normalDurationTable, FragilityCurveNormalThresholdData.PARAMS);
                addDurationTableToPanel(panel, _normalDurationTable, gbc);
                break;
            case TRIANGULAR:
                _triangularDurationTable = getDurationThresholdTable();
                buildDurationThresholdTable(_triangularDurationTable, FragilityCurveTriangularThresholdData.PARAMS);
                addDurationTableToPanel(panel, _triangularDurationTable, gbc);
                break;
            case UNIFORM:
                _uniformDurationTable = getDurationThresholdTable();
                buildDurationThresholdTable(_uniformDurationTable, FragilityCurveUniformThresholdData.PARAMS);
                addDurationTableToPanel(panel, _uniformDurationTable, gbc);
                break;
            default:
                break;
        }

        // The card name is the enum's toString, the same string handleErrorDistrDurationChange
        // passes to CardLayout.show.
        _durationThresholdCardPanel.add(panel, type.toString());
    }

    private void addDurationTableToPanel(RmaJPanel panel, RmaJTable table, GridBagConstraints gbc)
    {
        // Need to set min and max size for tables, so that panels play nicely together and don't become too small.
        int width = table.getPreferredScrollableViewportSize().width;
        // The row height here already includes the 5 pixels added in buildDurationThresholdTable.
        // For example, a padded row height of 21 fixes the panel at 21 * 3 + 13 = 76 pixels high.
        int height = table.getRowHeight() * 3 + DURATION_TABLE_HEIGHT_BUFFER; // three row heights plus a buffer
        panel.setMinimumSize(new Dimension(width, height));
        panel.setMaximumSize(new Dimension(width, height));
        // The table is added through its scroll pane so that its grouped header is shown.
        panel.add(table.getScrollPane(), gbc);
    }

    private RmaJTable getDurationThresholdTable()
    {
        RmaJTable retval = new RmaJTable()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                // Duration cells accept edits only while the include-duration check box is
                // selected. handleDurationThresholdCheckBox fires a data change on these tables
                // when the box is toggled, so the view is redrawn.
                return _durationThresholdCheckBox.isSelected();
            }
        };
        retval.setPopupMenuEnabled(false);
        return retval;
    }

    private void addNoUncertaintyDurThreshold(RmaJPanel parent)
    {
        // Lays out the no-uncertainty card as one row: label, value field, then a blank filler
        // panel.
        GridBagConstraints gbc = new GridBagConstraints();
        // add No Uncertainty label
        _noUncertaintyLabel = FragilityCurveI18n
            .getI18n("FragilityCurveTabPanel.Label.NoUncertaintyValue").createJLabel();
        // Set up field for double
        _noUncertaintyDurationThresholdDecField = new RmaJDecimalField();
        // Starts enabled only if the check box is already selected;
        // handleDurationThresholdCheckBox keeps it in step afterwards.
        _noUncertaintyDurationThresholdDecField.setEnabled(_durationThresholdCheckBox.isSelected());
        // label
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, DURATION_INDENT_OFFSET, 0, 50);
        parent.add(_noUncertaintyLabel, gbc);
        _noUncertaintyLabel.setEnabled(_durationThresholdCheckBox.isSelected());
        // Uncertainty Threshold value field
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1e-3;
        gbc.weighty = 1e-3;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 32, 0, 5);
        // buffer width to match the combo box
        final double bufferToMatchErrDistrComboBoxWidth = 32.0;
        double height = _noUncertaintyDurationThresholdDecField.getPreferredSize().getHeight();
        // The preferred width is the duration combo's width at build time plus a 32 pixel buffer,
        // and the preferred height is the field's own.
        double width = _errorDistributionDurationType.getWidth() + bufferToMatchErrDistrComboBoxWidth;
        Dimension dimension = new Dimension();
        dimension.setSize(width, height);
        _noUncertaintyDurationThresholdDecField.setPreferredSize(dimension);
        parent.add(_noUncertaintyDurationThresholdDecField, gbc);
        // add blank panel to fill space when no threshold data;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1e-3;
        gbc.weighty = 1e-3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        // The filler takes the remaining width so the label and field stay left-aligned.
        parent.add(new JPanel(), gbc);
    }
    private void buildFragilityTableCardPanel(GridBagConstraints gbc)
    {
        // All four fragility tables are created first. Each is then wrapped in its own panel and
        // added as a card named by its type's toString, the names handleErrorDistrChange shows.
        for(FragilityCurveErrorDistributionTypes type : FragilityCurveErrorDistributionTypes.values())
        {
            buildTableByType(type);
        }
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.weightx = 1.0;
        gbc2.weighty = 1.0;
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.insets = RmaInsets.INSETS5005;
        RmaJPanel noUncertaintyPanel = new RmaJPanel(new GridBagLayout());
        // The layout manager for this panel is what makes the table scroll.
        noUncertaintyPanel.add(_noUncertaintyTable.getScrollPane(), gbc2);
        _fragilityTableCardPanel.add(noUncertaintyPanel, FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY.toString());
        RmaJPanel uniformPanel = new RmaJPanel(new GridBagLayout());
        uniformPanel.add(_uniformTable.getScrollPane(), gbc2);
        _fragilityTableCardPanel.add(uniformPanel, FragilityCurveErrorDistributionTypes.UNIFORM.toString());
        RmaJPanel triangularPanel = new RmaJPanel(new GridBagLayout());
        triangularPanel.add(_triangularTable.getScrollPane(), gbc2);
        _fragilityTableCardPanel.add(triangularPanel, FragilityCurveErrorDistributionTypes.TRIANGULAR.toString());
        RmaJPanel normalPanel = new RmaJPanel(new GridBagLayout());
        normalPanel.add(_normalTable.getScrollPane(), gbc2);
        _fragilityTableCardPanel.add(normalPanel, FragilityCurveErrorDistributionTypes.NORMAL.toString());
        // The card panel goes in the next form row (row 6) across both columns. With weighty 1.0
        // it takes the form's spare height.
        gbc.gridx = 0;
        gbc.gridy++; // move to the next line
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2; // panel to take up 2 cells
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_fragilityTableCardPanel, gbc);
    }

    private void buildTableByType(FragilityCurveErrorDistributionTypes type)
    {
        List<String> headersList = new ArrayList<>();
        // Column 0 always holds elevation, followed by the type's parameter headings from
        // FragilityCurveFailureMode.
        headersList.add(FragilityCurveI18n.getI18n("FragilityCurvePanel.Heading.Elev").getText());
        switch(type)
        {
            case NO_UNCERTAINTY:
            {
                headersList.addAll(Arrays.asList(FragilityCurveFailureMode.NO_UNCERTAINTY_PARAMS));
                _noUncertaintyTable = buildFragilityTable(headersList.toArray(new String[0]));
                break;
            }
            case NORMAL:
            {
                headersList.addAll(Arrays.asList(FragilityCurveFailureMode.NORMAL_PARAMS));
                _normalTable = buildFragilityTable(headersList.toArray(new String[0]));
                break;
            }
            case TRIANGULAR:
            {
                headersList.addAll(Arrays.asList(FragilityCurveFailureMode.TRIANGULAR_PARAMS));
                _triangularTable = buildFragilityTable(headersList.toArray(new String[0]));
                break;
            }
            case UNIFORM:
            {
                headersList.addAll(Arrays.asList(FragilityCurveFailureMode.UNIFORM_PARAMS));
                _uniformTable = buildFragilityTable(headersList.toArray(new String[0]));
                break;
            }
            default:
                break;
        }
    }

    private RmaJTable buildFragilityTable(String[] headers)
    {
        // Builds an editable elevation/probability table backed by a PairedValuesExtTableModel. It
        // is used both for the four visible tables and for the temporary tables that feed the
        // plot.
        RmaJTable retval = new RmaJTable();
        retval.setTableHeader(new GroupableTableHeader(retval.getColumnModel()));
        retval.setNumRows(MIN_ROWS);
        PairedValuesExt pv = new PairedValuesExt();
        // Reads the unit system from the browser's current project, so a project must be open
        // whenever a table is built, including on every plot redraw.
        pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
        pv.setParamXId(Parameter.PARAMID_ELEV); // for units conversion in fragility table
        // Only the X side has a parameter (elevation) for unit conversion; Y is given no parameter
        // with -1.
        pv.setParamYId(-1);
        boolean[] editable = new boolean[] {true, true};
        PairedValuesExtTableModel tableModel = new PairedValuesExtTableModel(headers, pv, editable);
        retval.setModel(tableModel);
        TableColumnModel cm = retval.getColumnModel();
        GroupableTableHeader gth = (GroupableTableHeader) retval.getTableHeader();
        String groupHeader = FragilityCurveI18n.getI18n("FragilityCurvePanel.Heading.Prob").getText();
        ColumnGroup group = new ColumnGroup(new UnitsHeaderRenderer(), groupHeader);
        // Column 0, the elevation, stays outside the group; every later column is grouped under
        // the probability heading.
        for (int colIndex = 1; colIndex < cm.getColumnCount(); colIndex++)
        {
            group.add(cm.getColumn(colIndex));
        }

        gth.addColumnGroup(group);
        retval.setUnitsHeaderRenderer();
        // Each column gets a double editor, so typed cells are edited as numbers.
        for (int colIndex = 0; colIndex < tableModel.getColumnCount(); colIndex++)
        {
            retval.setDoubleCellEditor(colIndex);
        }

        // end editing when the table loses focus
        retval.putClientProperty("terminateEditOnFocusLost", true);
        return retval;
    }

    private void buildDurationThresholdTable(RmaJTable table, String[] headers)
    {
        // Duration tables get one row and one column per header, all grouped under a heading
        // formatted with "hr".
        table.setTableHeader(new GroupableTableHeader(table.getColumnModel()));
        table.setNumColumns(headers.length);
        table.setNumRows(1);
        table.setRowHeight(table.getRowHeight() + 5); // add some more padding
        RmaTableModel rtm = (RmaTableModel) table.getModel();
        rtm.setColumnNames(headers);
        // The structure change rebuilds the column model from the new names before the columns are
        // grouped.
        rtm.fireTableStructureChanged();
        TableColumnModel cm = table.getColumnModel();
        // An empty header array leaves no columns, so there is nothing to group or give an editor,
        // and the table is left as is.
        if (cm.getColumnCount() <= 0)
        {
            return;
        }

        GroupableTableHeader gth = (GroupableTableHeader) table.getTableHeader();
        String groupHeader = FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.GroupHeading").format("hr");
        ColumnGroup group = new ColumnGroup(new UnitsHeaderRenderer(), groupHeader);
        for (int colIndex = 0; colIndex < cm.getColumnCount(); colIndex++)
        {
            group.add(cm.getColumn(colIndex));
        }

        gth.addColumnGroup(group);
        for (int col = 0; col < table.getColumnCount(); col++)
        {
            table.setDoubleCellEditor(col);
        }
        // Without this code the table will grow to fill the display.
        JScrollPane jScrollPane = table.getScrollPane();
        jScrollPane.setMaximumSize(new Dimension(1000, 50));
        jScrollPane.setPreferredSize(new Dimension(0, 50));
    }

    private void addLabelToTabPanel(JLabel label, GridBagConstraints gbc, int anchor)
    {
        // Starts a new row. gridy is advanced here and never in addFieldToTabPanel, so each label
        // and field pair shares a row. The label column has no horizontal weight.
        gbc.gridx = 0;
        gbc.gridy++; // move down one row
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = anchor;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
    }
    private void addFieldToTabPanel(JComponent component, GridBagConstraints gbc)
    {
        // Uses the row set by the preceding addLabelToTabPanel call; the field column takes all
        // horizontal weight.
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(component, gbc);
    }

    private KeyListener getPFMNameKeyListener()
    {
        return new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt)
            {
                // Every key release renames the tab from the field and marks the tab modified, so
                // the tab title follows the typing.
                changeTabName();
                setModified(true);
            }
        };
    }

    private void changeTabName()
    {
        // _tabName is also the name pfmChangeAction looks up in the failure mode list.
        _tabName = _pfmNameField.getText();
        // Child 1 of the tab component is cast to a JButton and given the delete tooltip. The
        // component is then reinstalled at the selected tab index, which is this tab while its
        // name field is receiving keys.
        ButtonTabComponent bct = _parent.getButtonTabComponent(this, _tabbedPane);
        Component[] bctComps = bct.getComponents();
        ((JButton) bctComps[1]).setToolTipText(
            FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ToolTip.DeleteFragilityCurve").getText());
        _tabbedPane.setTabComponentAt(_tabbedPane.getSelectedIndex(), bct);
        _parent.tabFieldsUpdated();
    }

    protected void pfmChangeAction()
    {
        // With no alternative there is nothing to look up, so the plot is disabled and redrawn
        // from the current table.
        if (_currentFcAlt == null)
        {
            _fcPanel.setEnabled(false);
            updatePlots();
            return;
        }

        String fcLocName = _currentFcAlt.getName();
        // Makes sure a list exists for this alternative, so the lookup and the add below work on
        // the list held in _table.
        _table.computeIfAbsent(fcLocName, k -> new ArrayList<>());
        List<FragilityCurveFailureMode> fcLocsList = _table.get(fcLocName);
        // Matches the tab name against each failure mode's location name. With no match, a new
        // failure mode named after the tab is appended so later calls find it.
        FragilityCurveFailureMode selectedFcLoc = findFLoc(_tabName, fcLocsList);
        PairedValues pv = null;
        if (selectedFcLoc == null)
        {
            selectedFcLoc = new FragilityCurveFailureMode(_tabName);
            pv = new PairedValues();
            pv.setParamXId(Parameter.PARAMID_ELEV);
            pv.setUnitSystem(Project.getCurrentProject().getUnitSystem());
            pv.addPair(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY); // add filler point
            fcLocsList.add(selectedFcLoc);
        }
        updatePlots();
    }

    protected void updatePlots()
    {
        // Reads the selected type's table, or for uniform a derived table of min/max midpoints,
        // with column 1 as x and column 0 as y. Probability therefore runs along X1 and elevation
        // up Y1.
        SimpleJTableData fcData = new SimpleJTableData();
        FragilityCurveErrorDistributionTypes type = (FragilityCurveErrorDistributionTypes) _errorDistributionType.getSelectedItem();
        RmaJTable selectedTable = getSelectedTable(type);
        fcData.setData(selectedTable, 1, 0);
        // The 5% and 95% limit curves are derived from the same central data. Both come back null
        // for NO_UNCERTAINTY or for no selected type.
        SimpleJTableData fcFiveData = getConfidenceLimitData(type, fcData, 0.05);
        SimpleJTableData fcNinetyFiveData = getConfidenceLimitData(type, fcData, 0.95);
        PlotLayout layout = new PlotLayout();
        layout.setHasLegend(false);
        layout.setHasToolbar(false);
        layout.setTitle("Fragility Curve");
        ViewportLayout vlayout = layout.addViewport();
        G2dLineProperties fiveLine = new G2dLineProperties();
        fiveLine.setLineColor(Color.GREEN.darker());
        fiveLine.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
        G2dLineProperties ninetyFiveLine = new G2dLineProperties();
        ninetyFiveLine.setLineColor(Color.GREEN.darker());
        ninetyFiveLine.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
        vlayout.addCurve("Y1", fcData, new G2dLineProperties());
        // Limit curves are drawn only for uncertain types and only when both exist, as dashed dark
        // green lines on the same Y1 axis as the central curve.
        if(type != FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY)
        {
            if(fcFiveData != null && fcNinetyFiveData != null)
            {
                vlayout.addCurve("Y1", fcFiveData, fiveLine);
                vlayout.addCurve("Y1", fcNinetyFiveData, ninetyFiveLine);
            }
        }
        vlayout.setAxisLabel("X1", FragilityCurveI18n
                                       .getI18n("FragilityCurvePlot.Label.FcProb").getText());
        vlayout.setAxisLabel("Y1", FragilityCurveI18n
                                       .getI18n("FragilityCurvePlot.Label.Elev").getText());
        // build components
        _fcPanel.buildComponents(layout);
        _fcPanel.setTitle("Fragility Curve");
        _fcPanel.setDisplayUnitsSystem(Project.getCurrentProject().getUnitSystem());
        _fcPanel.paintGfx();
    }

    private SimpleJTableData getConfidenceLimitData(FragilityCurveErrorDistributionTypes type, SimpleJTableData fcData,
        double bound)
    {
        // Returns null for a null type or NO_UNCERTAINTY. Otherwise it wraps the bound table for
        // the type with the same column mapping as the central curve.
        SimpleJTableData clData = new SimpleJTableData();
        if(type == null)
        {
            return null;
        }
        switch(type)
        {
            case NO_UNCERTAINTY:

                // no confidence limit data
                return null;
            case NORMAL:
            {
                clData.setData(getNormalDistTable(fcData, bound), 1, 0);
                break;
            }
            case TRIANGULAR:
            {
                clData.setData(getTriangularDistTable(fcData, bound), 1, 0);
                break;
            }
            case UNIFORM:
            {
                clData.setData(getUniformDistTable(fcData, bound), 1, 0);
                break;
            }
            default:
                break;
        }

        return clData;
    }

    private RmaJTable getUniformDistTable(SimpleJTableData fcData, double bound)
    {
        // Builds a two-column table (elevation, bound probability) with as many rows as the
        // uniform table. The loop runs over the central curve's points, which come from the
        // averaged uniform table.
        RmaJTable uniformDistTable = buildFragilityTable(FragilityCurveFailureMode.NO_UNCERTAINTY_PARAMS);
        uniformDistTable.setNumColumns(2);
        uniformDistTable.setNumRows(_uniformTable.getRowCount());
        // Set the elev. Prob. and invCDF for each row.
        for(int row = 0; row < fcData.ydata[0].length; row++)
        {
            uniformDistTable.setValueAt(fcData.ydata[0][row], row, 0);
            // Each row's bounds come from columns 1 and 2 of the uniform table itself, not from
            // the averaged curve.
            double minVal = RMAIO.parseDouble(_uniformTable.getValueAt(row, 1));
            double maxVal = RMAIO.parseDouble(_uniformTable.getValueAt(row, 2));
            UnifDist uniformDist = new UnifDist(minVal, maxVal);
            //  takes fractile argument that ranges from 0.0 to 1.0.
            double invCDF = uniformDist.invCDF(bound);
            // The result is kept within the probability range: a value such as 1.04 becomes 1.0
            // and -0.02 becomes 0.0.
            if(invCDF < 0.0)
            {
                invCDF = 0.0;
            }
            else if(invCDF > 1.0)
            {
                invCDF = 1.0;
            }
            uniformDistTable.setValueAt(invCDF, row, 1);
        }
        return uniformDistTable;
    }

    private RmaJTable getTriangularDistTable(SimpleJTableData fcData, double bound)
    {
        RmaJTable triangDistTable = buildFragilityTable(FragilityCurveFailureMode.NO_UNCERTAINTY_PARAMS);
        triangDistTable.setNumColumns(2);
        triangDistTable.setNumRows(_triangularTable.getRowCount());
        // Set the elev. Prob. and invCDF for each row.
        for(int row = 0; row < fcData.ydata[0].length; row++)
        {
            triangDistTable.setValueAt(fcData.ydata[0][row], row, 0);
            // The most likely value is the central curve's probability for the row, which is
            // column 1 of the triangular table; min and max come from its columns 2 and 3.
            double mostLikelyVal = fcData.xdata[0][row];
            double minVal = RMAIO.parseDouble(_triangularTable.getValueAt(row, 2));
            double maxVal = RMAIO.parseDouble(_triangularTable.getValueAt(row, 3));
            TriangDist triangDist = new TriangDist(minVal, mostLikelyVal, maxVal);
            //  takes fractile argument that ranges from 0.0 to 1.0.
            double invCDF = triangDist.invCDF(bound);
            // Clamped to [0, 1] in the same way as the uniform bound.
            if(invCDF < 0.0)
            {
                invCDF = 0.0;
            }
            else if(invCDF > 1.0)
            {
                invCDF = 1.0;
            }
            triangDistTable.setValueAt(invCDF, row, 1);
        }
        return triangDistTable;
    }

    private RmaJTable getNormalDistTable(SimpleJTableData fcData, double bound)
    {
        RmaJTable normalDistTable = buildFragilityTable(FragilityCurveFailureMode.NO_UNCERTAINTY_PARAMS);
        normalDistTable.setNumColumns(2);
        normalDistTable.setNumRows(_normalTable.getRowCount());
        // Set the elev. Prob. and invCDF for each row.
        for(int row = 0; row < fcData.ydata[0].length; row++)
        {
            normalDistTable.setValueAt(fcData.ydata[0][row], row, 0);
            // The mean is the central curve's probability for the row (column 1 of the normal
            // table) and the standard deviation is column 2.
            double meanVal = fcData.xdata[0][row];
            double stdDevVal = RMAIO.parseDouble(_normalTable.getValueAt(row, 2));
            NormalDist normalDist = new NormalDist(meanVal, stdDevVal);
            // takes fractile argument that ranges from 0.0 to 1.0.
            double invCDF = normalDist.invCDF(bound);
            // A normal bound can leave [0, 1]. With mean 0.9 and standard deviation 0.1, the 95%
            // point is about 0.9 + 1.645 * 0.1 = 1.06, which is clamped here to 1.0.
            if(invCDF < 0.0)
            {
                invCDF = 0.0;
            }
            else if(invCDF > 1.0)
            {
                invCDF = 1.0;
            }
            normalDistTable.setValueAt(invCDF, row, 1);
        }
        return normalDistTable;
    }

    private RmaJTable getSelectedTable(FragilityCurveErrorDistributionTypes type)
    {
        // Falls back to the no-uncertainty table when the type is null or NO_UNCERTAINTY.
        RmaJTable retval = _noUncertaintyTable;
        if(type != null)
        {
            switch(type)
            {
                case NO_UNCERTAINTY:
                    break;
                case NORMAL:
                    retval = _normalTable;
                    break;
                case TRIANGULAR:
                    retval = _triangularTable;
                    break;
                case UNIFORM:
                    // Uniform has no single central column, so a new midpoint table is built on
                    // each call and used as the central curve.
                    retval = getAvgTable(_uniformTable);
                    break;
                default:
                    break;
            }
        }
        return retval;
    }

    private RmaJTable getAvgTable(RmaJTable uniformTable)
    {
        // Copies column 0 of every row and fills column 1 with the midpoint of the row's bounds.
        // For example, min 0.2 and max 0.6 give (0.2 + 0.6) / 2 = 0.4. A row whose first column or
        // either bound is null or invalid leaves column 1 empty.
        RmaJTable avgTable = buildFragilityTable(FragilityCurveFailureMode.NO_UNCERTAINTY_PARAMS);
        avgTable.setNumColumns(2);
        avgTable.setNumRows(uniformTable.getRowCount());
        for(int row = 0; row < uniformTable.getRowCount(); row++)
        {
            avgTable.setValueAt(uniformTable.getValueAt(row, 0), row, 0); // set the elev.s
            Object minVal = uniformTable.getValueAt(row, 1);
            Object maxVal = uniformTable.getValueAt(row, 2);
            // The average is only filled when the first column and both bounds hold valid values.
            Object duration = uniformTable.getValueAt(row, 0);
            if (validDuration(duration) && !invalidMinOrMax(minVal, maxVal)) {
                avgTable.setValueAt((RMAIO.parseDouble(minVal) + RMAIO.parseDouble(maxVal)) / 2.0, row, 1);
            }
        }
        return avgTable;
    }

    private boolean validDuration(Object duration) {
        // True when the value is non-null and its parsed double passes RMAConst.isValidValue.
        return duration != null && RMAConst.isValidValue(RMAIO.parseDouble(duration));
    }

    private boolean invalidMinOrMax(Object minVal, Object maxVal) {
        // True when either bound is null or either parsed bound fails RMAConst.isValidValue.
        return minVal == null || maxVal == null || !RMAConst.isValidValue(RMAIO.parseDouble(minVal))
            || !RMAConst.isValidValue(RMAIO.parseDouble(maxVal));
    }

    public void setErrorDistrType(FragilityCurveErrorDistributionTypes type)
    {
        _errorDistributionType.setSelectedItem(type);
    }

    public void setErrorDistrDurationType(FragilityCurveErrorDistributionTypes type)
    {
        _errorDistributionDurationType.setSelectedItem(type);
    }

    /**
     * Fills the tab panel with all the data for a <code>FragilityCurveAlt</code>
     * object and its contained failure mode and threshold data.
     */
    public void fillPanel(NamedType dobj, FragilityCurveFailureMode pfm)
    {
        // Clears the shared structure combo's selection before anything is loaded.
        _structureCombo.setSelectedIndex(-1);
        _currentFcAlt = (FragilityCurveAlt) dobj;
        if (_currentFcAlt != null) {
            _pfm = pfm;
            // A null failure mode only resets randomize and breach method to their first entries,
            // then returns at once. That skips the card updates, the redraw and the
            // setModified(false) at the end.
            if (pfm == null) {
                _rdmCombo.setSelectedIndex(0);
                _breachMethod.setSelectedIndex(0);
                return;
            }

            // _structureIndex is later exposed through getPFMIndex.
            _structureIndex = pfm.getIndex();
            String randomizeBy = pfm.getRandomizeBy();
            if (randomizeBy == null) {
                randomizeBy = "Realization";
            }

            _rdmCombo.setSelectedItem(randomizeBy);
            _pfmDescField.setText(pfm.getDescription());
            _probability = pfm.getProbability();
            // The tooltip exposes the failure mode's PFM index, which savePanel assigns only for a
            // new failure mode.
            _pfmNameField.setToolTipText("PFM Index is " + pfm.getPfmIndex());
            StructureBreachMethods pfmBreachMethod = pfm.getBreachMethod();
            if (pfmBreachMethod == null) {
                pfmBreachMethod = StructureBreachMethods.OVERTOPPING;
            }
            _breachMethod.setSelectedItem(pfmBreachMethod);
            // Error distribution type
            FragilityCurveErrorDistributionTypes errorDistrType = pfm.getErrorDistrType();
            if (errorDistrType == null) {
                errorDistrType = FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY;
            }
            _errorDistributionType.setSelectedItem(errorDistrType);

            // Duration Threshold
            _durationThresholdCheckBox.setSelected(pfm.getIncludeDurationThreshold());
            FragilityCurveErrorDistributionTypes errorDistrDurType = pfm.getErrorDistrDurationType();
            if (errorDistrDurType == null) {
                errorDistrDurType = FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY;
            }
            _errorDistributionDurationType.setSelectedItem(errorDistrDurType);
            _noUncertaintyDurationThresholdDecField.setValue(pfm.getNoUncertaintyThreshold());

            // Pass each PairedValuesExt object to update fragility table, will ignore if null.
            PairedValuesExt pve = pfm.getNormalFragPVE();
            updateFragTable(pve, _normalTable);
            pve = pfm.getUniformFragPVE();
            updateFragTable(pve, _uniformTable);
            pve = pfm.getTriangularFragPVE();
            updateFragTable(pve, _triangularTable);
            pve = pfm.getNoUncertaintyFragPVE();
            updateFragTable(pve, _noUncertaintyTable);

            // Threshold Data
            updateNormalThresholdTable(pfm.getNormalThresholdData());
            updateUniformThresholdTable(pfm.getUniformThresholdData());
            updateTriangularThresholdTable(pfm.getTriangularThresholdData());

            // The map entry for this alternative now refers to the alternative's own list, so
            // pfmChangeAction and checkFCLocs work on it directly.
            List<FragilityCurveFailureMode> fcFailLocList = _currentFcAlt.getFailureCurveLocations();
            _table.put(_currentFcAlt.getName(), fcFailLocList);

            // Check if all the floc associated with this FragCurveAlt
            // still exist in the Computation Point CDL
            Runnable checkFCLocs = () -> {
                checkFCLocs(_currentFcAlt);
            };
            // Queued on the event queue so any missing-location dialog opens after this fill has
            // finished.
            EventQueue.invokeLater(checkFCLocs);

            // When the alternative has no failure locations, the structure combo is moved to its
            // last item.
            if (_currentFcAlt.getFailureCurveLocations().isEmpty()) {
                _structureCombo.setSelectedIndex(_structureCombo.getItemCount() - 1);
            }
        } //end if currenFcAlt is not null

        // Runs whether or not an alternative was given: it syncs enabled states and visible cards
        // to the loaded values and queues a redraw. Each handler calls setModified(true), so the
        // final setModified(false) is needed for a freshly loaded tab to report itself unmodified.
        _pfmNameField.requestFocus();
        handleDurationThresholdCheckBox();
        handleErrorDistrChange();
        handleErrorDistrDurationChange();
        SwingUtilities.invokeLater(this::updatePlots);

        setModified(false);
    } // end fillPanel()

    private void updateNormalThresholdTable(FragilityCurveNormalThresholdData thresholdData)
    {
        // Writes row 0 as mean, then standard deviation, with invalid numbers shown blank, and
        // fires a data change so the cells redraw.
        if (thresholdData != null)
        {
            double mean = thresholdData.getMean();
            double stdDev = thresholdData.getStdDev();
            _normalDurationTable.setValueAt(validateDouble(mean), 0, 0);
            _normalDurationTable.setValueAt(validateDouble(stdDev), 0, 1);
            ((RmaTableModel)_normalDurationTable.getModel()).fireTableDataChanged();
        }
    }

    private void updateUniformThresholdTable(FragilityCurveUniformThresholdData thresholdData)
    {
        // Writes row 0 as min, then max, in the same column order saveUniformThresholdData reads
        // back.
        if (thresholdData != null)
        {
            double min = thresholdData.getMin();
            double max = thresholdData.getMax();
            _uniformDurationTable.setValueAt(validateDouble(min), 0, 0);
            _uniformDurationTable.setValueAt(validateDouble(max), 0, 1);
            ((RmaTableModel)_uniformDurationTable.getModel()).fireTableDataChanged();
        }
    }

    private void updateTriangularThresholdTable(FragilityCurveTriangularThresholdData thresholdData)
    {
        // Writes row 0 as most likely, min, max, the same column order saveTriangularThresholdData
        // reads back.
        if (thresholdData != null)
        {
            double mostLikely = thresholdData.getMostLikely();
            double min = thresholdData.getMin();
            double max = thresholdData.getMax();
            _triangularDurationTable.setValueAt(validateDouble(mostLikely), 0 , 0);
            _triangularDurationTable.setValueAt(validateDouble(min), 0, 1);
            _triangularDurationTable.setValueAt(validateDouble(max), 0, 2);
            ((RmaTableModel)_triangularDurationTable.getModel()).fireTableDataChanged();
        }
    }

    private String validateDouble(double dataVal)
    {
        // Values that RMAConst.isValidValue rejects become an empty string so the cell shows
        // blank; a valid 2.5 becomes "2.5".
        String stringVal = "";
        if (RMAConst.isValidValue(dataVal))
        {
            stringVal = Double.toString(dataVal);
        }
        return stringVal;
    }

    /**
     * Fills the tab panel's fragility curve data table with data.
     *
     * @param pve point-value data to set into the table's model.
     */
    private void updateFragTable(PairedValuesExt pve, RmaJTable table) {
        if (pve != null) {
            // Iterates a copy of the data vector list. Column 0 gets each x value and y value i
            // goes to column i + 1; rows beyond the data keep their previous contents.
            List<ValueSet> dataVector = new ArrayList<>(pve.getDataVector());
            for (int row = 0; row < dataVector.size(); row++) {
                ValueSet vp = dataVector.get(row);
                table.setValueAt(vp.xval, row, 0);
                for (int ycol = 0; ycol < vp.yval.length; ycol++) {
                    double val = vp.yval[ycol];
                    table.setValueAt(val, row, ycol + 1);
                }
            }
            ((PairedValuesExtTableModel) (table.getModel())).fireTableDataChanged();
        }
    }

    /**
     * checkFCLocs
     *
     * @param alt FragCurveAlt
     *
     * Checks if all the floc associated with this FragCurveAlt
     * still exist in the Computation Point CDL
     */
    private void checkFCLocs(FragilityCurveAlt alt)
    {
        // Returns early if this alternative was already checked by this tab.
        if (_haveRunCheckSet.contains(alt))
        {
            return;
        }
        List<FragilityCurveFailureMode> fcFailLocList = _table.get(alt.getName());
        if (fcFailLocList == null)
        {
            return;
        }
        // The alternative is marked as checked only after a list was found, so one with no entry
        // yet is checked again on a later call.
        _haveRunCheckSet.add(alt);
        WatProject proj = (WatProject) Project.getCurrentProject();
        CommonDataList compPtDL = proj.getCommonDataList(ComputationPoint.class.getName());
        List<FragilityCurveFailureMode> missingLocs = new ArrayList<>();
        for(int i = 0; i < fcFailLocList.size(); i++)
        {
            FragilityCurveFailureMode fcLoc = fcFailLocList.get(i);
            if(fcLoc != null)
            {
                String fcLocName = fcLoc.getFLocName();
                // A failure mode counts as missing when its location name is not found in the
                // project's computation point data list; null entries are skipped.
                if (compPtDL.getObject(fcLocName) == null)
                {
                    missingLocs.add(fcLoc);
                }
            }
        }
        if(!missingLocs.isEmpty())
        {
            MissingLocDialog dlg = new MissingLocDialog(_editor, _currentFcAlt, missingLocs);
            // Canceling keeps every location. Otherwise the chosen ones are removed from both the
            // list in _table and the alternative, and both are marked modified.
            if (dlg.isCanceled())
                return;
            // remove selected fclocs
            List<FragilityCurveFailureMode> locs2Remove = dlg.getSelectedLocations();
            if (locs2Remove != null)
            {
                fcFailLocList.removeAll(locs2Remove);
                _currentFcAlt.removeFailureCurveLocations(locs2Remove);
                _currentFcAlt.setModified(true);
                setModified(true);
            }
        }
    }

    /**
     * @return <code>true</code> if save succeeded, <code>false</code> if not.
     */
    public boolean savePanel()
    {
        // With no alternative there is nothing to save, and success is reported; every path
        // through this method returns true.
        if(_currentFcAlt == null)
        {
            return true;
        }

        // commit any active table edit before anything else
        _normalTable.commitEdit(true);
        _uniformTable.commitEdit(true);
        _triangularTable.commitEdit(true);
        _noUncertaintyTable.commitEdit(true);
        _normalDurationTable.commitEdit(true);
        _uniformDurationTable.commitEdit(true);
        _triangularDurationTable.commitEdit(true);
        // The first save of a new tab creates the failure mode and gives it the alternative's next
        // PFM index.
        if (_pfm == null)
        {
            _pfm = new FragilityCurveFailureMode(_pfmNameField.getText());
            int idx = _currentFcAlt.getNextPfmIndex();
            _pfm.setPfmIndex(idx);
        }

        _pfm.setName(_pfmNameField.getText());
        _pfm.setDescription(checkNull(_pfmDescField.getText()));
        // A combo with no selection (index -1) leaves the failure mode's existing value unchanged.
        if(_breachMethod.getSelectedIndex() >= 0)
        {
            _pfm.setBreachMethod((StructureBreachMethods) _breachMethod.getSelectedItem());
        }
        _pfm.setRandomizeBy(checkNull(_rdmCombo.getSelectedItem()));
        if(_errorDistributionType.getSelectedIndex() >= 0)
        {
            _pfm.setErrorDistrType((FragilityCurveErrorDistributionTypes) _errorDistributionType.getSelectedItem());
        }
        if(_errorDistributionDurationType.getSelectedIndex() >= 0)
        {
            _pfm.setErrorDistrDurationType((FragilityCurveErrorDistributionTypes) _errorDistributionDurationType.getSelectedItem());
        }
        _pfm.setIncludeDurationThreshold(_durationThresholdCheckBox.isSelected());
        // getValueUndefined stores the field's value, or RmaJDecimalField's undefined marker when
        // the field is empty.
        _pfm.setNoUncertaintyThreshold(_noUncertaintyDurationThresholdDecField.getValueUndefined());
        // All four fragility tables and all three duration tables are saved whatever type is
        // selected, so the data under an unselected type is kept.
        savePVEs(_pfm);
        saveThresholdData(_pfm);
        _pfm.setProbability(_probability);
        // The structure index and name come from the alternative's structure, not from
        // _structureIndex.
        _pfm.setIndex(_currentFcAlt.getStructure().getIndex());
        _pfm.setStructureName(_currentFcAlt.getStructure().getName());
        // Appends this failure mode to the alternative's PFM list and copies the randomize choice
        // to the alternative as well.
        _currentFcAlt.getPFMList().add(_pfm);
        _currentFcAlt.setRandomType(checkNull(_rdmCombo.getSelectedItem()));

        return true;
    }

    private void saveThresholdData(FragilityCurveFailureMode pfm)
    {
        saveUniformThresholdData(pfm);
        saveNormalThresholdData(pfm);
        saveTriangularThresholdData(pfm);
    }

    private void saveUniformThresholdData(FragilityCurveFailureMode pfm)
    {
        FragilityCurveUniformThresholdData thresholdData = new FragilityCurveUniformThresholdData();
        // Reads row 0, columns 0 and 1, parsing each cell with RMAIO.parseDouble.
        Object min = _uniformDurationTable.getValueAt(0, 0);
        Object max = _uniformDurationTable.getValueAt(0, 1);
        thresholdData.setMin(RMAIO.parseDouble(min));
        thresholdData.setMax(RMAIO.parseDouble(max));
        pfm.setUniformThresholdTableData(thresholdData);
    }
    private void saveNormalThresholdData(FragilityCurveFailureMode pfm)
    {
        FragilityCurveNormalThresholdData thresholdData = new FragilityCurveNormalThresholdData();
        // Reads row 0 as mean, then standard deviation, matching the order
        // updateNormalThresholdTable writes.
        Object meanDurationObj = _normalDurationTable.getValueAt(0, 0);
        Object stdrdDevDurationObj = _normalDurationTable.getValueAt(0, 1);
        thresholdData.setMean(RMAIO.parseDouble(meanDurationObj));
        thresholdData.setStdDev(RMAIO.parseDouble(stdrdDevDurationObj));
        pfm.setNormalThresholdTableData(thresholdData);
    }

    private void saveTriangularThresholdData(FragilityCurveFailureMode pfm)
    {
        FragilityCurveTriangularThresholdData thresholdData = new FragilityCurveTriangularThresholdData();
        // Reads row 0 as most likely, min, max, matching the order updateTriangularThresholdTable
        // writes.
        Object mostLikelyDurationObj = _triangularDurationTable.getValueAt(0, 0);
        Object minDurationObj = _triangularDurationTable.getValueAt(0,1);
        Object maxDurationObj = _triangularDurationTable.getValueAt(0,2);
        thresholdData.setMostLikely(RMAIO.parseDouble(mostLikelyDurationObj));
        thresholdData.setMin(RMAIO.parseDouble(minDurationObj));
        thresholdData.setMax(RMAIO.parseDouble(maxDurationObj));
        pfm.setTriangularThresholdTableData(thresholdData);
    }

    private String checkNull(Object val)
    {
        // A null becomes an empty string; anything else is stored by its toString.
        if (val == null)
        {
            val = "";
        }
        return val.toString();
    }

    private void savePVEs(FragilityCurveFailureMode pfm)
    {
        // Each table has its blanks flagged and is then stored into a new PairedValuesExt, so the
        // failure mode receives new objects on every save.
        PairedValuesExt pve = new PairedValuesExt();
        checkNulls(_uniformTable);
        ((PairedValuesExtTableModel) _uniformTable.getModel()).storeData(pve);
        pfm.setUniformFragPVE(pve);
        pve = new PairedValuesExt();
        checkNulls(_normalTable);
        ((PairedValuesExtTableModel) _normalTable.getModel()).storeData(pve);
        pfm.setNormalFragPVE(pve);
        pve = new PairedValuesExt();
        checkNulls(_triangularTable);
        ((PairedValuesExtTableModel) _triangularTable.getModel()).storeData(pve);
        pfm.setTriangularFragPVE(pve);
        pve = new PairedValuesExt();
        checkNulls(_noUncertaintyTable);
        ((PairedValuesExtTableModel) _noUncertaintyTable.getModel()).storeData(pve);
        pfm.setNoUncertaintyFragPVE(pve);
    }
     // Changes nulls to a num used as a flag in Fragility Curve code
    private void checkNulls(RmaJTable table)
    {
        // Works directly on the model, so the flag values replace the blanks in the table the user
        // sees.
        PairedValuesExtTableModel tableModel = (PairedValuesExtTableModel) table.getModel();

        // A table with no valid number anywhere is left untouched, so it is stored blank rather
        // than as rows of flags.
        if (! tableHasData(tableModel))
        {
            return;
        }

        // Replace nulls which are used for blanks with -Float.MAX_VALUE, which is used as the
        // data flag in Fragility Curve code
        for(int row = 0; row < tableModel.getRowCount(); row++)
        {
            // Each row is copied into a new list for reading, and the -Float.MAX_VALUE
            // replacements below are also written back into the table model. Blank rows are
            // left blank, so they are not stored as rows of flags.
            List<Object> rowData = new ArrayList<>(new Vector(
                FragilityCurveStructureUtil.castCollection(Object.class, tableModel.getRow(row))));
            if (!rowHasData(rowData))
            {
                continue;
            }
            for(int col = 0; col < tableModel.getColumnCount(); col++)
            {
                Object cellVal = rowData.get(col);
                if(cellVal == null || cellVal.toString().trim().isEmpty())
                {
                    // For example, the row [100.0, null, 0.3] becomes [100.0,
                    // -3.4028234663852886E38, 0.3].
                    rowData.set(col, (double) -Float.MAX_VALUE);
                    tableModel.setValueAt((double) -Float.MAX_VALUE, row, col);
                }
            }
        }
    }

    private boolean tableHasData(PairedValuesExtTableModel tableModel)
    {
        boolean retval = false;
        // Stops at the first row with data.
        for(int row = 0; row < tableModel.getRowCount(); row++)
        {
            List<Object> rowData = new ArrayList<>(new Vector(
                FragilityCurveStructureUtil.castCollection(Object.class, tableModel.getRow(row))));
            if(rowHasData(rowData))
            {
                retval = true;
                break;
            }
        }
        return retval;
    }

    private boolean rowHasData(List<Object> rowData)
    {
        boolean retval = false;
        for(int col = 0; col < rowData.size(); col++)
        {
            Object cellVal = rowData.get(col);
            // A non-empty value is not enough: validCellVal requires a Double or ParamDouble
            // holding a valid value, so text such as "5" does not count.
            if(cellVal != null && !cellVal.toString().isEmpty())
            {
                if(validCellVal(cellVal))
                {
                    retval = true;
                    break;
                }
            }
        }
        return retval;
    }

    private boolean validCellVal(Object cellVal)
    {
        // && binds tighter than ||, so these are two separate alternatives: a valid Double or a
        // valid ParamDouble.
        return cellVal instanceof Double && RMAConst.isValidValue((Double) cellVal)
                   || cellVal instanceof ParamDouble
                          && RMAConst.isValidValue(((ParamDouble) cellVal).getValue());
    }

    private FragilityCurveFailureMode findFLoc(final String flocName,
        final List<FragilityCurveFailureMode> fcLocsList)
    {
        // A null name or list gives null. Otherwise the result is the first failure mode whose
        // location name equals flocName exactly, or null if there is none.
        if(flocName == null || fcLocsList == null)
        {
            return null;
        }
        for (int i = 0; i < fcLocsList.size(); i++)
        {
            FragilityCurveFailureMode fcLoc = fcLocsList.get(i);
            if (flocName.equals(fcLoc.getFLocName()))
            {
                return fcLoc;
            }
        }
        return null;
    }

    String getPFMName() {
        return _pfmNameField.getText();
    }

    String getBreachMethod() {
        // Gives an empty string when no breach method is selected.
        return getStringFromCombo(_breachMethod.getSelectedItem());
    }

    String getErrorDistrType() {
        return getStringFromCombo(_errorDistributionType.getSelectedItem());
    }

    boolean getIncludesDuration() {
        return _durationThresholdCheckBox.isSelected();
    }

    String getRandomizedBy(){
        return getStringFromCombo(_rdmCombo.getSelectedItem());
    }

    void setProbability(double prob) {
        _probability = prob;
    }

    double getProbability() {
        return _probability;
    }

    String getStringFromCombo(Object selectedItem) {
        // Returns the item's toString, or an empty string when nothing is selected.
        String retval = "";
        if(selectedItem != null)
        {
            retval = selectedItem.toString();
        }
        return retval;
    }

    public void setEnableAll(boolean dobjNotNull)
    {
        // Enables or disables the form controls together from one flag, which the constructor
        // derives from the structure selection.
        _breachMethod.setEnabled(dobjNotNull);
        _pfmNameField.setEnabled(dobjNotNull);
        _pfmDescField.setEnabled(dobjNotNull);
        _errorDistributionType.setEnabled(dobjNotNull);
        _rdmCombo.setEnabled(dobjNotNull);
        _durationThresholdCheckBox.setEnabled(dobjNotNull);
        _errorDistributionDurationType.setEnabled(dobjNotNull);
        _noUncertaintyDurationThresholdDecField.setEnabled(dobjNotNull);
        _noUncertaintyTable.setEnabled(dobjNotNull);
        // Runs last, so the duration controls end up following the check box rather than the flag.
        // Because it calls setModified(true), the constructor's call leaves the tab modified and
        // not empty.
        handleDurationThresholdCheckBox();
    }

    private void addListeners() {
        // Key releases in the name field rename the tab; losing focus checks the name against the
        // other tabs.
        _pfmNameField.addKeyListener(getPFMNameKeyListener());
        _pfmNameField.addFocusListener(getPFMNameFocusLostListener());
        _uniformTable.addCellEditorListener(getTableCellEditorListener());
        _noUncertaintyTable.addCellEditorListener(getTableCellEditorListener());
        _triangularTable.addCellEditorListener(getTableCellEditorListener());
        _normalTable.addCellEditorListener(getTableCellEditorListener());
        // Any model change or finished cell edit on a fragility table redraws the plot.
        _uniformTable.addTableChangeListener(e -> updatePlots());
        _noUncertaintyTable.addTableChangeListener(e -> updatePlots());
        _triangularTable.addTableChangeListener(e -> updatePlots());
        _normalTable.addTableChangeListener(e -> updatePlots());
        // The parent's listener reacts to mouse events on the check box, while the action listener
        // below handles the toggle itself.
        _durationThresholdCheckBox.addMouseListener(_parent.getValidatePFMNameButtonListener());
        _durationThresholdCheckBox.addActionListener(e -> handleDurationThresholdCheckBox());
        _breachMethod.addActionListener(e -> updateTabFields());
        _rdmCombo.addActionListener(e -> updateTabFields());
        _errorDistributionType.addActionListener(e -> handleErrorDistrChange());
        _errorDistributionDurationType.addActionListener(e -> handleErrorDistrDurationChange());
        _pfmDescField.addKeyListener(getPFMDescKeyListener());
    }

    private FocusListener getPFMNameFocusLostListener()
    {
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e)
            {
                // The duplicate-name dialog is suppressed when focus moved to the editor's cancel
                // button, but validation still runs. On a permanent focus loss with a duplicate
                // name, the component taking focus is enabled. The cancel selection is then
                // cleared so the next check starts fresh.
                boolean show = !_parent.getEditor().cancelButtonIsSelected();
                if (!e.isTemporary() && !validatePFMName(show)) {
                    e.getOppositeComponent().setEnabled(true);
                }
                _parent.getEditor().deselectCancelButton();
            }
        };
    }

    boolean validatePFMName(boolean showMessage) {
        // Uses exact, case-sensitive matching against every other tab's name in this tabbed pane,
        // so two empty names count as duplicates. On a duplicate, focus returns to the name field
        // whether or not the message is shown.
        String name = getPFMName();
        List<String> otherPFMNames = getOtherPFMNamesForStructure();
        if (otherPFMNames.contains(name)) {
            String errMsg = FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DuplicatePFMName.Message").format(name);
            String errTitle = FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DuplicatePFMName.Title").getText();
            if (showMessage) {
                JOptionPane.showMessageDialog(this, errMsg, errTitle, JOptionPane.ERROR_MESSAGE);
            }
            _pfmNameField.requestFocus();
            _duplicatePFMName = true;
        } else {
            _duplicatePFMName = false;
        }
        return !_duplicatePFMName;
    }

    public void setHasDuplicatePFMName(boolean hasDuplicatePFMName) {
        _duplicatePFMName = hasDuplicatePFMName;
    }

    public boolean hasDuplicatePFMName() {
        return _duplicatePFMName;
    }

    private List<String> getOtherPFMNamesForStructure()
    {
        List<String> retval = new ArrayList<>();
        // The tabbed pane's children are the tab contents; only other FragilityCurveTabPanel
        // instances contribute names.
        Component[] tabComponents = _tabbedPane.getComponents();
        for (int i = 0; i < tabComponents.length; i++) {
            Component tabComponent = tabComponents[i];
            if(tabComponent instanceof FragilityCurveTabPanel && ! tabComponent.equals(this))
            {
                FragilityCurveTabPanel tab = (FragilityCurveTabPanel) tabComponent;
                String pfmName = tab.getPFMName();
                retval.add(pfmName);
            }
        }
        return retval;
    }

    private KeyListener getPFMDescKeyListener()
    {
        return new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e)
            {
                // Every key release in the description refreshes the parent's tab tooltips.
                _parent.updateTabTooltips();
            }
        };
    }

    private CellEditorListener getTableCellEditorListener()
    {
        return new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e)
            {
                // A finished cell edit redraws the plot with the committed value.
                updatePlots();
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        };
    }

    private void updateTabFields()
    {
        // Tells the parent that a field changed, then marks this tab modified.
        _parent.tabFieldsUpdated();
        setModified(true);
    }

    private void handleErrorDistrDurationChange()
    {
        // Refreshes the duration tables, then shows the card named by the selected type's
        // toString.
        fireDurationTablesChanged();
        CardLayout cardLayout = (CardLayout) _durationThresholdCardPanel.getLayout();
        Object type = _errorDistributionDurationType.getSelectedItem();
        if(type != null)
        {
            cardLayout.show(_durationThresholdCardPanel, type.toString());
        }
        _parent.tabFieldsUpdated();
        setModified(true);
    }

    private void handleErrorDistrChange()
    {
        // Shows the fragility table card for the selected type. The redraw is queued so it runs
        // after the card switch and any pending events.
        CardLayout cardLayout = (CardLayout) _fragilityTableCardPanel.getLayout();
        Object type = _errorDistributionType.getSelectedItem();
        if(type != null)
        {
            cardLayout.show(_fragilityTableCardPanel, type.toString());
        }
        _parent.tabFieldsUpdated();
        SwingUtilities.invokeLater(this::updatePlots);
        setModified(true);
    }

    private void handleDurationThresholdCheckBox()
    {
        // Enables the duration controls to match the check box. The duration tables are fired so
        // they redraw, since their cells' editability depends on the box.
        boolean isSelected = _durationThresholdCheckBox.isSelected();
        _errorDistributionDurationType.setEnabled(isSelected);
        _noUncertaintyDurationThresholdDecField.setEnabled(isSelected);
        _durationThresholdPanel.setEnabled(isSelected);
        _noUncertaintyLabel.setEnabled(isSelected);
        fireDurationTablesChanged();
        setModified(true);
    }
    private void fireDurationTablesChanged()
    {
        ((RmaTableModel)_normalDurationTable.getModel()).fireTableDataChanged();
        ((RmaTableModel)_uniformDurationTable.getModel()).fireTableDataChanged();
        ((RmaTableModel) _triangularDurationTable.getModel()).fireTableDataChanged();
    }
    public FragilityCurveAlt getCurrentAlt()
    {
        return _currentFcAlt;
    }

    public void setAlt(FragilityCurveAlt currentAlt)
    {
        this._currentFcAlt = currentAlt;
    }

    public String getPFMDescription()
    {
        return _pfmDescField.getText();
    }

    public void setPFMIndex(int index)
    {
        _structureIndex = index;
    }

    public int getPFMIndex()
    {
        return _structureIndex;
    }

    public void setEmptyTab(boolean empty)
    {
        _isEmptyTab = empty;
    }

    public boolean getIsEmptyTab()
    {
        return _isEmptyTab;
    }

    @Override
    public void setModified(boolean b)
    {
        // Any change in the modified state also marks the tab as no longer empty.
        super.setModified(b);
        setEmptyTab(false);
    }

    public RmaJTextField getPFMNameField()
    {
        return _pfmNameField;
    }
}
