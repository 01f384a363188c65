/*
 * Edits the skip rule tables of a forecast run, one table per model alternative. fillPanel loads
 * the run's alternatives into the combo box. Choosing one loads a cloned copy of its SkipRuleTable
 * into a RulesTableModel, and that copy is cached in _rulesMap. Selecting table rows enables only
 * the insert and delete actions valid at that position, and switches the lower card panel to an
 * editor for the selected entry. Editor changes are written back to the entry whenever the
 * selection, the alternative or the Save button changes things. saveForm then copies every cached
 * table into the run. While the form is being filled, the parent dialog's ignore-modified flag is
 * raised so that loading does not count as an edit.
 */
package hec2.rts.skiprules.editors;

import com.rma.client.BrowserI18n;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;
import hec2.rts.ui.ModelAltListCellRenderer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;

public class SkipRulesPanel extends RmaJPanel
{

    /**
     * Card names for the four editors in _lowerPanel's CardLayout; the add calls in buildControls
     * and the show calls in fillLowerPanel must use the same strings.
     */
    private static final String BLANK = "blank";
    private static final String LOGICAL = "logical";
    private static final String SKIP = "skip";
    private static final String COMMENT = "comment";

    // tool bar
    private JToolBar _toolbar;
    /**
     * Toolbar actions, created in buildToolbar and exposed through getParentToolBar.
     */
    private AbstractAction _printAction;
    private AbstractAction _saveAction;

    private RmaJComboBox _modelAltCombo;
    private RmaNavigationPanel _modelAltNavPanel;

    /**
     * Three columns: column 0 is centred, column 1 shows the heading coloured by
     * getColorForHeading, and column 2 shows wrapped text coloured by getColorForText.
     */
    private RmaJTable _rulesTable;
    private AbstractAction _elseIfAction;
    private AbstractAction _elseAction;
    private AbstractAction _andAction;
    private AbstractAction _orAction;
    private AbstractAction _parenthesisAction;
    private AbstractAction _commentAction;
    private AbstractAction _skipAction;

    private AbstractAction _deleteAction;

    private JPanel _lowerPanel;
    private LogicalExpressionPanel _logicalExpressionPanel;
    private SkipModelsPanel _skipModelPanel;
    private BlankSkipPanel _blankPanel;
    private CommentPanel _commentPanel;

    /**
     * Editor card now shown; saveLowerPanel asks it to write back into the entry it was filled
     * with.
     */
    private SkipEditorPanel _currentPanel;

    private JButton _savePanelBtn;

    private RmaJDialog _parent;
    private ForecastRun _run;
    private ModelAlternative _currentModelAlt;
    /**
     * Starts over a null table so that colour and position queries made before any alternative
     * loads have a model to ask; fillForm replaces it for each loaded table.
     */
    private RulesTableModel _tableModel;

    /**
     * Row whose entry the lower panel was last filled from; -1 means none, and then saveLowerPanel
     * writes nothing.
     */
    private int _currentTableRow = -1;

    /**
     * Working copies keyed by alternative, each cloned from the run on first visit, so edits reach
     * the run only through saveRulesMap; clearForm empties it when a different run is loaded.
     */
    private Map<ModelAlternative, SkipRuleTable> _rulesMap = new HashMap<>();

    /**
     * Controls must exist before addListeners attaches to the table selection, the combo and the
     * Save button.
     */
    public SkipRulesPanel(RmaJDialog parent)
    {
        super(new GridBagLayout());
        _parent = parent;
        buildControls();
        addListeners();
    }

    /**
     * Counts how many wrapped lines the text area's text needs at formatWidth, using
     * LineBreakMeasurer with the area's font render context; null or empty text counts as 1, so a
     * row never collapses below one line.
     */
    private int getLineCount(RmaJTextArea ta, float formatWidth)
    {
        String txt = ta.getText();
        if (txt==null || txt.isEmpty())
            return 1;
        AttributedString text = new AttributedString(txt);
        FontRenderContext frc = getFontMetrics(ta.getFont()).getFontRenderContext();
        AttributedCharacterIterator charIt = text.getIterator();
        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(charIt, frc);
        lineMeasurer.setPosition(charIt.getBeginIndex());
        int noLines = 0;
        // Each nextLayout call takes as many characters as fit in formatWidth and advances the
        // position; for example, text about 2.5 widths long yields three layouts and returns 3.
        while (lineMeasurer.getPosition() < charIt.getEndIndex())
        {
            lineMeasurer.nextLayout(formatWidth);
            noLines++;
        }
        return noLines;
    }

    protected void buildControls()
    {
        // A non-null tooltip text registers the panel with Swing's ToolTipManager, which is what
        // makes the getToolTipText(MouseEvent) override below get called.
        setToolTipText("");
        JLabel label = SkipRulesI18n.getI18n("SkipRulesPanel.Label.ModelAlternative").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _modelAltCombo = new RmaJComboBox();
        _modelAltCombo.setRenderer(new ModelAltListCellRenderer());
        label.setLabelFor(_modelAltCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_modelAltCombo, gbc);
        _modelAltNavPanel = new RmaNavigationPanel();

        _modelAltNavPanel.fillForm(_modelAltCombo);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_modelAltNavPanel, gbc);

        // This panel has weighty 2 and the lower card panel has weighty 1, so the rules table gets
        // two thirds of any extra height and the editor gets one third.
        JPanel rulesPanel = new JPanel(new GridBagLayout());
        String txt = SkipRulesI18n.getI18n("SkipRulesPanel.Border.RulesTable").getText();
        rulesPanel.setBorder(BorderFactory.createTitledBorder(txt));

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.f;
        gbc.weighty = 2.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(rulesPanel, gbc);

        // Read-only table whose heading and text columns are coloured per row, with a wrapping
        // renderer for the text column.
        _rulesTable = new RmaJTable(this, RulesTableModel.headers)
        {
            @Override
            public boolean isCellEditable(int row, int col)
            {
                // No in-place editing; every change goes through the lower editor panel or the
                // action buttons.
                return false;
            }

            @Override
            public Color getCellForeground(int row, int col)
            {
                switch (col)
                {
                    case 1:
                        return SkipRulesPanel.this.getColorForHeading(row);
                    case 2:
                        return SkipRulesPanel.this.getColorForText(row);
                    default:
                        return getForeground();
                }
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column)
            {
                // A fresh text-area renderer is built for every text cell so the text wraps and
                // each row can get its own height.
                if (column == 2)
                    return new TableCellRenderer()
                    {
                        @Override
                        public Component getTableCellRendererComponent(JTable table, Object value,
                                                                       boolean isSelected, boolean hasFocus, int row, int column)
                        {

                            RmaJTable rmaTable = (RmaJTable) table;
                            // The cell value is cast to String, so column 2 must hold strings or
                            // null.
                            RmaJTextArea renderer = new RmaJTextArea((String) value);
                            renderer.setLineWrap(true);

                            if (isSelected)
                            {
                                renderer.setForeground(rmaTable.getSelectionForeground());
                                renderer.setBackground(rmaTable.getSelectionBackground());
                            }
                            else
                            {
                                // Unselected cells take their foreground from getCellForeground,
                                // which routes column 2 through getColorForText.
                                renderer.setForeground(rmaTable.getCellForeground(row, column));
                                renderer.setBackground(rmaTable.getDisabledBackground(row, column));
                            }

                            // getFontMetrics and getFont here resolve to the enclosing table, so
                            // line height comes from the table's font.
                            FontMetrics metrics = getFontMetrics(getFont());
                            int textHeight = metrics.getHeight();
                            Insets insets = renderer.getInsets();
                            TableModel tm = table.getModel();
                            if (tm instanceof RulesTableModel)
                            {
                                RulesTableModel model = (RulesTableModel) tm;
                                // Each nesting level adds 8 pixels of left margin; text at depth 2
                                // is indented 16 pixels.
                                int depth = model.getRowParenthesisDepth(row);
                                // indent the text by its parenthesis nesting depth
                                renderer.setMargin(new Insets(insets.top, insets.left+8*depth, insets.bottom, insets.right));

                                // Row height is the wrapped line count times the line height plus
                                // the renderer's top and bottom insets; for 3 lines at 16 pixels
                                // with insets 2 and 2, the row becomes 52 pixels.
                                rmaTable.setRowHeight(row, SkipRulesPanel.this.getLineCount(renderer,
                                    rmaTable.getColumnWidth(2)) * textHeight
                                    + insets.bottom + insets.top);
                            }
                            return renderer;
                        }
                    };
                else
                    return super.getCellRenderer(row, column);
            }
        };
        // Placeholder model; the table itself is given a model only in fillForm.
        _tableModel = new RulesTableModel(null);

        _rulesTable.setCellSelectionEnabled(false);
        _rulesTable.setRowSelectionAllowed(true);
        // Pixel widths for the row, heading and text columns.
        _rulesTable.setColumnWidths(new int[] { 25, 35, 550 });
        _rulesTable.setHorizontalAlignment(0, SwingConstants.CENTER);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.f;
        gbc.weighty = 2.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        rulesPanel.add(_rulesTable.getScrollPane(), gbc);

        String title = SkipRulesI18n.getI18n("SkipRulesPanel.ActionPanel.Title").getText();
        JPanel buttonActionsPanel = new JPanel(new GridBagLayout());
        buttonActionsPanel.setBorder(BorderFactory.createTitledBorder(title));

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(buttonActionsPanel, gbc);

        // The actions must exist before the buttons below are created from them.
        buildButtonActions();

        // -----  ButtonBar  ---------------------------------------------------------------
        JButton button = new JButton(_elseIfAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_elseAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_andAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_orAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_parenthesisAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_skipAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_commentAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0500;
        buttonActionsPanel.add(button, gbc);

        button = new JButton(_deleteAction);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0505;
        buttonActionsPanel.add(button, gbc);

        // Holds the four editor cards, one shown at a time.
        _lowerPanel = new JPanel(new CardLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.f;
        gbc.weighty = 1.f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_lowerPanel, gbc);

        _savePanelBtn = SkipRulesI18n.getI18n("SkipRulesPanel.Action.Save").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.f;
        gbc.weighty = 0.f;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0505;
        add(_savePanelBtn, gbc);

        // Each editor is registered under its card name so fillLowerPanel can show it by name.
        _blankPanel = new BlankSkipPanel();
        _logicalExpressionPanel = new LogicalExpressionPanel();
        _skipModelPanel = new SkipModelsPanel();
        _commentPanel = new CommentPanel();
        _lowerPanel.add(_blankPanel, BLANK);
        _lowerPanel.add(_logicalExpressionPanel, LOGICAL);
        _lowerPanel.add(_skipModelPanel, SKIP);
        _lowerPanel.add(_commentPanel, COMMENT);

        buildToolbar();

        
        // Runs once with an empty selection: every action ends disabled, the blank card is shown
        // and _currentTableRow becomes -1.
        tableSelectedAction();

    }

    private void buildToolbar()
    {
        this._toolbar = new JToolBar();

        this._printAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                printAction();
            }
        };
        // The print action takes its label and related settings from the browser's print menu
        // entry.
        BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);

        this._saveAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Writes pending editor changes and then copies all cached tables into the run.
                saveForm();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Save").configureAction(_saveAction);

        _toolbar.add(this._printAction);
        _toolbar.add(this._saveAction);
    }

    public JToolBar getParentToolBar()
    {
        return _toolbar;
    }

    public void pasteAction()
    {
        System.out.println("pasteAction TODO implement me");
        // TODO implement me        
    }

    public void copyAction()
    {
        System.out.println("copyAction TODO implement me");
        // TODO implement me
    }

    public void cutAction()
    {
        System.out.println("cutAction TODO implement me");
        // TODO implement me
    }
    
    public void checkData()
    {
        System.out.println("checkData TODO implement me");
        // TODO implement me
    }

    public void printAction()
    {
        _rulesTable.printData();
    }

    /**
     * Heading colour by keyword: COMMENT dark green, AND/OR dark magenta, IF/ELSEIF/ELSE/END dark
     * blue, parentheses dark cyan, SKIP red; missing rows and other headings use the table
     * foreground.
     */
    protected Color getColorForHeading(int row)
    {
        SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
        if (rule==null)
            return _rulesTable.getForeground();
        String heading = rule.getHeading();
        if ("COMMENT".equals(heading))
            return Color.GREEN.darker();
        if ("AND".equals(heading) || "OR".equals(heading))
            return Color.MAGENTA.darker();
        if ("IF".equals(heading) || "END".equals(heading) || 
             "ELSEIF".equals(heading) || "ELSE".equals(heading))
            return Color.BLUE.darker();
        if ("(".equals(heading) || ")".equals(heading))
            return Color.CYAN.darker();
        if ("SKIP".equals(heading))
            return Color.RED;
        return _rulesTable.getForeground();
    }

    protected Color getColorForText(int row)
    {
        // Rows with boolean text are dark magenta whatever their heading, so this check must stay
        // ahead of the heading checks.
        if ( _tableModel.hasBooleanText(row) )
            return Color.MAGENTA.darker();
        SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
        if (rule==null)
            return _rulesTable.getForeground();
        String heading = rule.getHeading();
        if ("COMMENT".equals(heading))
            return Color.GREEN.darker();
        if ("SKIP".equals(heading))
            return Color.RED;
        return _rulesTable.getForeground();
    }

    /**
     * Each action only forwards to its add or delete method; text comes from SkipRulesI18n keys,
     * and enabling is decided in tableSelectedAction.
     */
    private void buildButtonActions()
    {
        /**
         * Action to be associated with the ElseIf button
         */
        this._elseIfAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addElseIfAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.ElseIf").configureAction(_elseIfAction);

        /**
         * Action to be associated with the Else button
         */
        this._elseAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addElseAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Else").configureAction(_elseAction);

        /**
         * Action to be associated with the And button
         */
        this._andAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addAndAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.And").configureAction(_andAction);

        /**
         * Action to be associated with the Or button
         */
        this._orAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addOrAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Or").configureAction(_orAction);

        /**
         * Action to be associated with the Parenthesis button
         */
        this._parenthesisAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addParathesisAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Parentheses").configureAction(_parenthesisAction);

        /**
         * Action to be associated with the Skip button
         */
        this._skipAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addSkipAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Skip").configureAction(_skipAction);


        /**
         * Action to be associated with the Comment button
         */
        this._commentAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addCommentAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Comment").configureAction(_commentAction);

        /**
         * Action to be associated with the Delete button
         */
        this._deleteAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteRowsAction();
            }
        };

        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Delete").configureAction(_deleteAction);

    }

    private void addListeners()
    {

        _rulesTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Intermediate events during a drag are skipped, so the editor is saved and
                // refilled once per finished selection change.
                if (e.getValueIsAdjusting())
                {
                    return;
                }
                tableSelectedAction();
            }
        });


        _modelAltCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // JComboBox fires DESELECTED for the old item before SELECTED for the new one, so
                // the outgoing alternative's edits reach the run before the new one is loaded.
                if (ItemEvent.DESELECTED == e.getStateChange())
                {
                    saveForm();
                }
                else
                {
                    modelAltComboChangedAction();
                }
            }
        });

        _savePanelBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Writes the editor into the selected entry and flags the form as modified.
                saveLowerPanel();
                setModified(true);
            }
        });
    }

    /**
     * Loads a run: passes it to every editor card, rebuilds the combo from the run's non-null
     * alternatives, and loads the first one.
     */
    public void fillPanel(ForecastRun run)
    {
        try
        {

            // Compared by identity; reloading the same run keeps the cached tables and any unsaved
            // edits in them.
            if (run != _run)
            {
                clearForm();
            }

            _run = run;
            Component[] panels = _lowerPanel.getComponents();
            for (int i = 0; i < panels.length; i++)
            {
                if (panels[i] instanceof SkipEditorPanel)
                {
                    ((SkipEditorPanel) panels[i]).setForecastRun(_run);
                }
            }
            RmaListModel altModel;
            if (run != null)
            {
                List<ModelAlternative> modelAlts = _run.getModelAlternatives();
                List<ModelAlternative> alts = new ArrayList<>();
                for (int i = 0; i < modelAlts.size(); i++)
                {
                    if (modelAlts.get(i) != null)
                    {
                        alts.add(modelAlts.get(i));
                    }
                }
                altModel = new RmaListModel(false, alts);
            }
            else
            {
                altModel = new RmaListModel(false);
            }
            _modelAltCombo.setModel(altModel);

            // With entries, selecting index 0 goes through the item listener; with none, the load
            // runs directly, which clears the table and disables Save.
            if (altModel.size() > 0)
            {
                _modelAltCombo.setSelectedIndex(0);
            }
            else
            {
                modelAltComboChangedAction();
            }
        }
        finally
        {
            // Leaves the flag off when this method exits, even if loading throws.
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    /**
     * Switches the form to the combo's selected alternative.
     */
    protected void modelAltComboChangedAction()
    {
        // Saved first, while _currentPanel, _currentTableRow and _tableModel still refer to the
        // previous alternative's table.
        saveLowerPanel();

        // Loading editors and the table must not mark the dialog modified.
        _parent.setIgnoreModifiedEvents(true);
        try
        {
            _currentModelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
            int index = _modelAltCombo.getSelectedIndex();

            SkipRuleTable skipRules = null;
            if (_currentModelAlt != null)
            {
                skipRules = _rulesMap.get(_currentModelAlt);
                // First visit copies the run's table into the cache; later visits reuse the cached
                // copy, edits included.
                if (skipRules == null)
                {
                    skipRules = _run.getSkipRulesFor(_currentModelAlt);
                    skipRules = skipRules.clone();
                    _rulesMap.put(_currentModelAlt, skipRules);
                }
            }

            Component[] panels = _lowerPanel.getComponents();
            for (int i = 0; i < panels.length; i++)
            {
                if (panels[i] instanceof SkipEditorPanel)
                {
                    ((SkipEditorPanel) panels[i]).setModelAlternative(_currentModelAlt, index);
                }
            }

            fillForm(skipRules);
            // Save is enabled only when an alternative is selected.
            _savePanelBtn.setEnabled(index >= 0);
        }
        finally
        {
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    public void saveForm()
    {
        // The editor is saved before copying, so the entry being edited is current in the tables
        // sent to the run.
        saveLowerPanel();
        saveRulesMap();
    }

    protected void fillForm(SkipRuleTable skipRules)
    {

        // The table is cleared first; with a null table it stays empty.
        _rulesTable.clearPerformed();
        if (skipRules == null)
        {
            return;
        }
        
        // Reset before the selection changes below: setting row 0 triggers tableSelectedAction,
        // whose saveLowerPanel then skips rather than saving the old editor against a row of the
        // new model.
        _currentTableRow = -1;

        _tableModel = new RulesTableModel(skipRules);
        _rulesTable.setModel(_tableModel);
        _rulesTable.setColumnWidths(new int[]{25, 35, 400 });

        if (_rulesTable.getRowCount() > 0)
        {
            // Selecting the first row goes through the selection listener, which enables actions
            // and fills the lower panel.
            _rulesTable.setSelectedIndices( new int[] { 0 } );
        }
    }

    /**
     * Chooses and fills the editor card for the selection. With exactly one row: COMMENT shows the
     * comment editor, SKIP shows the skip editor, other rows with boolean text show the logical
     * editor, and the rest get the blank card. Zero or several rows also show blank, and Save is
     * hidden whenever blank is shown.
     */
    private void fillLowerPanel()
    {
        _parent.setIgnoreModifiedEvents(true);
        try
        {
            _savePanelBtn.setVisible(true);

            // getSelectedRow gives the first selected row or -1; it is recorded even for multi-row
            // selections, whose blank card is then the one saved.
            _currentTableRow = _rulesTable.getSelectedRow();
            int[] rows = _rulesTable.getSelectedRows();
            int rowCount = rows.length;

            if (rowCount != 1)
            {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, BLANK);
                _currentPanel = _blankPanel;
                _savePanelBtn.setVisible(false);
                return;
            }

            // A missing entry gives a null heading, which falls through to the boolean-text check.
            SkipRuleTableEntry rule =_tableModel.getRuleAt(_currentTableRow);
            String heading = rule==null ? null : rule.getHeading();
            if ("COMMENT".equals(heading))
            {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, COMMENT);
                _currentPanel = _commentPanel;
            }
            else if ("SKIP".equals(heading))
            {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, SKIP);
                _currentPanel = _skipModelPanel;
            }
            else
            {
                if ( _tableModel.hasBooleanText( _currentTableRow ) )
                {
                    ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, LOGICAL);
                    _currentPanel = _logicalExpressionPanel;
                }
                else
                {
                    ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, BLANK);
                    _currentPanel = _blankPanel;
                    _savePanelBtn.setVisible(false);
                }
            }
            // The editor gets the whole table as well as the entry, so it can consult the other
            // rules.
            _currentPanel.fillPanel(_tableModel.getSkipRuleTable(), rule);
        }
        finally
        {
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    private void saveLowerPanel()
    {
        // Only when an editor and row are recorded; after the write, the row is repainted so its
        // new text and height show.
        if (_currentPanel != null && _currentTableRow > -1)
        {
            _currentPanel.savePanel();
            _tableModel.fireTableRowsUpdated(_currentTableRow, _currentTableRow);
        }
    }

    private void saveRulesMap()
    {
        // No run means there is nowhere to copy to.
        if (_run == null)
        {
            return;
        }

        // Copies every alternative visited since the last clear into the run, then marks the run
        // modified.
        Set<Map.Entry<ModelAlternative,SkipRuleTable>> entrySet = _rulesMap.entrySet();
        Iterator<Map.Entry<ModelAlternative,SkipRuleTable>> iter = entrySet.iterator();
        while (iter.hasNext())
        {
            Map.Entry<ModelAlternative, SkipRuleTable> entry = iter.next();
            ModelAlternative key = entry.getKey();
            SkipRuleTable rules = entry.getValue();
            _run.setSkipRulesFor(key, rules);
        }
        _run.setModified(true);
    }

    /**
     * Empties the table and drops all cached copies, discarding their unsaved edits.
     */
    public void clearForm()
    {
        _rulesTable.clear();
        _rulesMap.clear();
    }

    /**
     * Saves the editor, disables every action, then re-enables those valid at the selection's
     * position in the IF/ELSEIF/ELSE/END block, using row positions reported by the table model.
     * Comment, skip, else, elseif, and and or need exactly one selected row; parentheses and
     * delete are judged on any contiguous range.
     */
    protected void tableSelectedAction()
    {
        saveLowerPanel();

        int[] rows = _rulesTable.getSelectedRows();
        int selCount = rows.length;

        _elseIfAction.setEnabled(false);
        _elseAction.setEnabled(false);
        _andAction.setEnabled(false);
        _orAction.setEnabled(false);
        _parenthesisAction.setEnabled(false);
        _skipAction.setEnabled(false);
        _commentAction.setEnabled(false);
        _deleteAction.setEnabled(false);

        if (selCount == 1)
        {

            int row = _rulesTable.getSelectedRow();
            SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
            String heading = rule==null ? null : rule.getHeading();
            int ifRow = _tableModel.getIfRow();
            int elseRow = _tableModel.getElseRow();
            int endRow = _tableModel.getEndRow();
            int lastBoolRow = _tableModel.getLastBoolRow();
            boolean betweenParenthesis = _tableModel.isBetweenParenthesis(row);
            SkipRuleTableEntry prevRule = _tableModel.prevInstructionRule(row);
            String prevHeading = prevRule==null ? "" : prevRule.getHeading();

            _commentAction.setEnabled(true);

            // SKIP may be inserted only at an ELSEIF, ELSE, SKIP or END row; the new entry takes
            // that row's index.
            if ("ELSEIF".equals(heading) || "ELSE".equals(heading) || "SKIP".equals(heading) || "END".equals(heading))
            {
                _skipAction.setEnabled(true);
            }
            else
            {
                _skipAction.setEnabled(false);
            }

            // else
            if (elseRow < 0 && row > lastBoolRow && row <= endRow)
            {
                _elseAction.setEnabled(true);
            }
            else
            {
                _elseAction.setEnabled(false);
            }

            // else if
            if ( (row > ifRow && row <= (elseRow<0 ? endRow : elseRow)) && !betweenParenthesis)
            {
                _elseIfAction.setEnabled(true);
            }
            else
            {
                _elseIfAction.setEnabled(false);
            }

            // and & or
            if (row > ifRow && row <= endRow && !"(".equals(heading) && !"SKIP".equals(prevHeading) && !"ELSE".equals(prevHeading))
            {
                _andAction.setEnabled(true);
                _orAction.setEnabled(true);
            }
            else
            {
                _andAction.setEnabled(false);
                _orAction.setEnabled(false);
            }
        }

        // Both checks run for any selection size; an empty selection disables both.
        _parenthesisAction.setEnabled(validParenthesisRange(rows));
        _deleteAction.setEnabled(validDeleteRange(rows));

        fillLowerPanel();
    }

    /**
     * True when the contiguous selection can be wrapped in parentheses: no structural headings
     * after the first row, balanced parentheses, and at least one row holding a condition.
     */
    private boolean validParenthesisRange(int[] rows)
    {
        if ( rows== null)
           return false;

        boolean hasValidRows = false;

        int length = rows.length;
        // Selected rows come in ascending order, so contiguity is last minus first equalling
        // length minus 1: [3,4,5] passes, while [3,5] gives 2 against 1 and fails.
        if (length == 0 || rows[length-1] - rows[0] != length-1)
           return false;
        SkipRuleTableEntry firstRule = _tableModel.getRuleAt(rows[0]);
        String firstHeading = firstRule==null ? "" : firstRule.getHeading();
        // A first row that is a comment or has an empty heading is allowed only when the next
        // instruction is "(".
        if ( "COMMENT".equals(firstHeading) || firstHeading.isEmpty())
        {
            SkipRuleTableEntry rule = _tableModel.nextInstructionRule(rows[0]);
            if (rule==null || !"(".equals(rule.getHeading()))
                return false;
        }
        int numParenthesis = 0;
        // The loop starts at the second row, so the first row may be IF or ELSEIF, whose text
        // addParathesisAction moves into the new "(".
        for (int i = 1; i < length; i++)
        {
            int row = rows[i];
            SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
            String heading = rule==null ? "" : rule.getHeading();
            if ("IF".equals(heading) || "ELSEIF".equals(heading) ||
                "ELSE".equals(heading) || "END".equals(heading) || "SKIP".equals(heading))
                return false;
            if (!"COMMENT".equals(heading))
                hasValidRows = true;
            if ("(".equals(heading))
                numParenthesis++;
            if (")".equals(heading))
                numParenthesis--;
        }
        // When the later rows are only comments, or there are none, the range counts only if the
        // first row holds boolean text.
        if ( !hasValidRows )
            hasValidRows = _tableModel.hasBooleanText(rows[0]);
        // The first row's "(" was not counted; it balances one extra ")": rows "(", "a", ")" count
        // -1 in the loop, then 0 here.
        if (numParenthesis == -1)
        {
            SkipRuleTableEntry rule = _tableModel.getRuleAt(rows[0]);
            String heading = rule==null ? "" : rule.getHeading();
            if ("(".equals(heading))
                numParenthesis++;
        }

        return hasValidRows && numParenthesis == 0;
    }

    /**
     * True for a contiguous selection containing no IF or END row, since those two rows bound the
     * block and must remain.
     */
    private boolean validDeleteRange(int[] rows)
    {
        if ( rows== null)
           return false;
        int length = rows.length;
        if (length == 0 || rows[length-1] - rows[0] != length-1)
           return false;
        for (int i = 0; i < length; i++)
        {
            int row = rows[i];
            SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
            String heading = rule==null ? "" : rule.getHeading();
            if ("IF".equals(heading) || "END".equals(heading))
                return false;
        }

        return true;
    }

    protected void addSkipAction()
    {
        // The new entry is inserted at the selected row's index and that index is selected again,
        // so the new SKIP becomes the selected row.
        int row = _rulesTable.getSelectedRow();
        SkipRuleTableEntry rule = new SkipRuleTableEntry("SKIP");
        _tableModel.addRule(row, rule);
        _rulesTable.setSelectedIndices( new int[] { row });
        setModified(true);
    }

    protected void addCommentAction()
    {
        // Same insertion pattern as addSkipAction, with a COMMENT entry.
        int row = _rulesTable.getSelectedRow();
        SkipRuleTableEntry rule = new SkipRuleTableEntry("COMMENT");
        _tableModel.addRule(row, rule);
        _rulesTable.setSelectedIndices( new int[] { row });
        setModified(true);
    }

    protected void addParathesisAction()
    {
        int[] rows = _rulesTable.getSelectedRows();

        if (rows == null || rows.length==0 )
        {
            return;
        }
        
        // ")" is inserted after the range first, so the indices of the range's first row are still
        // valid for the "(" insertion below.
        SkipRuleTableEntry rule2 = new SkipRuleTableEntry(")");
        int lastRow = rows[rows.length-1];
        _tableModel.addRule(lastRow + 1, rule2);
        int firstRow = rows[0];
        SkipRuleTableEntry tableRule = _tableModel.getRuleAt(firstRow);
        SkipRuleTableEntry rule1 = new SkipRuleTableEntry("(");
        // A comment or missing first row gets an empty "(" placed before it.
        if (tableRule == null || "COMMENT".equals(tableRule.getHeading()))
        {
            rule1.setText("");
            _tableModel.addRule(firstRow, rule1);
            _rulesTable.setSelectedIndices( new int[] { firstRow });

        }
        else
        {
            // Otherwise the first row's text moves into a new "(" placed after it, and the first
            // row is left blank. For example, selecting an IF row with text "a" through row 5
            // gives IF with no text, "(" with "a", the rest, then ")".
            rule1.setText(tableRule.getText());
            _tableModel.addRule(firstRow + 1, rule1);
            _rulesTable.setSelectedIndices( new int[] { firstRow + 1 });
            tableRule.setText("");
        }
        setModified(true);
    }

    protected void addAndAction()
    {
        // Same insertion pattern as addSkipAction, with an AND entry.
        int row = _rulesTable.getSelectedRow();
        SkipRuleTableEntry rule = new SkipRuleTableEntry("AND");
        _tableModel.addRule(row, rule);
        _rulesTable.setSelectedIndices( new int[] { row });
        setModified(true);
    }

    protected void addOrAction()
    {
        // Same insertion pattern as addSkipAction, with an OR entry.
        int row = _rulesTable.getSelectedRow();
        SkipRuleTableEntry rule = new SkipRuleTableEntry("OR");
        _tableModel.addRule(row, rule);
        _rulesTable.setSelectedIndices( new int[] { row });
        setModified(true);
    }

    protected void addElseAction()
    {
        // Same insertion pattern as addSkipAction, with an ELSE entry.
        int row = _rulesTable.getSelectedRow();
        SkipRuleTableEntry rule = new SkipRuleTableEntry("ELSE");
        _tableModel.addRule(row, rule);
        _rulesTable.setSelectedIndices( new int[] { row });
        setModified(true);
    }

    protected void addElseIfAction()
    {
        // Same insertion pattern as addSkipAction, with an ELSEIF entry.
        int row = _rulesTable.getSelectedRow();
        SkipRuleTableEntry rule = new SkipRuleTableEntry("ELSEIF");
        _tableModel.addRule(row, rule);
        _rulesTable.setSelectedIndices( new int[] { row });
        setModified(true);
    }

    protected void deleteRowsAction()
    {
        int[] rows = _rulesTable.getSelectedRows();
        _tableModel.deleteRows(rows);
        setModified(true);
        if (rows != null && rows.length > 0)
        {
            // The selection moves to the first deleted index, clamped to the new last row;
            // deleting rows 8 and 9 of 10 leaves 8 rows, so row 7 is selected.
            int rowSel = Math.min(rows[0], _rulesTable.getRowCount() - 1);
            _rulesTable.updateSelection(rowSel, 0, false, false);
        }
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        // The class name is shown only while Alt, Ctrl and Shift are all held; otherwise null
        // gives no tooltip.
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
        {
            return this.getClass().getName();
        }
        return null;
    }
}
