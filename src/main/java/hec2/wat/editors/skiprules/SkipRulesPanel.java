/*
 * Provides the editor for a simulation's skip rules, one rule table per model alternative.
 * fillForm(List) fills the simulation combo, and selecting a simulation loads it, shows its
 * description, passes it to every editor card and fills the model-alternative combo. Selecting an
 * alternative takes a cloned SkipRuleTable from _rulesMap, or clones one from the simulation and
 * caches it, then shows it through a RulesTableModel. Selecting a table row sets which insert and
 * delete actions are enabled and shows a matching editor card. Card edits go into the cloned rule,
 * and saveForm writes every cached clone back into the simulation.
 */
package hec2.wat.editors.skiprules;

import com.rma.client.BrowserI18n;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;
import hec2.wat.ui.ModelAltListCellRenderer;
import hec2.wat.util.WatI18n;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;

public class SkipRulesPanel extends RmaJPanel 
{	
	/**
	 * Card names under which the four editor panels are added to _lowerPanel's CardLayout; each
	 * value must match an add call in buildControls for show() to find the card.
	 */
	private static final String BLANK = "blank";
	private static final String LOGICAL = "logical";
	private static final String SKIP = "skip";
	private static final String COMMENT = "comment";

	private JToolBar _toolbar;
	private AbstractAction _printAction;
	private AbstractAction _saveAction;
	
	private RmaJComboBox _simNameCombo;
	private RmaNavigationPanel _simNavPanel;
	private RmaJDescriptionField _simDescFld;
	private RmaJComboBox _modelAltCombo;
	private RmaNavigationPanel _modelAltNavPanel;
	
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
	 * Editor card now shown; saveLowerPanel calls its savePanel for _currentTableRow. It stays
	 * null until fillLowerPanel first runs.
	 */
	private SkipEditorPanel _currentPanel;
	private JButton _savePanelBtn;

	/**
	 * Dialog whose modified-event handling is switched off while controls are refilled from code,
	 * and switched back on in finally blocks.
	 */
	private RmaJDialog _parent;
	private FrmSimulation _currentSim;
	private ModelAlternative _currentModelAlt;
	/**
	 * Row that the shown card edits; -1 means none, and saveLowerPanel then saves nothing.
	 * fillForm resets it before installing a new model so the following selection event cannot
	 * write the old card into a row of the new table.
	 */
	private int _currentTableRow = -1;
	/**
	 * Starts as a model over null so colour, heading and selection checks have an object to call
	 * before any model alternative is loaded; fillForm replaces it and sets it on the table.
	 */
	private RulesTableModel _tableModel;
	/**
	 * Cloned rule tables for the model alternatives opened since the last clearForm. Edits change
	 * only these clones until saveRulesMap copies them into _currentSim.
	 */
	private Map<ModelAlternative, SkipRuleTable> _rulesMap = new HashMap<>();

	
	/**
	 * buildControls must run first because addListeners attaches to the combos, table and button
	 * it creates.
	 */
	public SkipRulesPanel(RmaJDialog parent) {
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
		addListeners();
	}

	
	/**
	 * Counts wrapped lines by asking a LineBreakMeasurer for one layout per line at formatWidth
	 * until the whole text is used, with line breaks measured in the font render context of the
	 * text area's font. Null or empty text counts as one line, so a row keeps at least one line of
	 * height. For example, text needing three layouts at a width of 400 returns 3.
	 */
	private int getLineCount(RmaJTextArea ta, float formatWidth)
	{
		String txt = ta.getText();
		if(txt == null || txt.isEmpty()) return 1;

		AttributedString text = new AttributedString(txt);
		FontRenderContext frc
			= getFontMetrics(ta.getFont()).getFontRenderContext();
		AttributedCharacterIterator charIt = text.getIterator();
		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(charIt, frc);
		lineMeasurer.setPosition(charIt.getBeginIndex());
		
		int noLines = 0;
		while (lineMeasurer.getPosition() < charIt.getEndIndex()) 
		{
			lineMeasurer.nextLayout(formatWidth);
			noLines++;
		}
		return noLines;
	}
		
	/**
	 * Lays the form out in GridBagLayout rows with RELATIVE placement, where gridwidth 0
	 * (REMAINDER) ends a row. The rows are: simulation, description, separator, model alternative,
	 * rules table, action buttons, editor cards and the Save button. The closing
	 * tableSelectedAction call starts every action disabled and shows the blank card with the Save
	 * button hidden.
	 */
	protected void buildControls() {

		// A non-null tooltip registers the panel with the ToolTipManager, so the
		// getToolTipText(MouseEvent) override below is consulted.
		setToolTipText("");

		JLabel label = WatI18n.getI18n("SkipRulesPanel.Label.Simulation").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_simNameCombo = new RmaJComboBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_simNameCombo, gbc);
		
		_simNavPanel = new RmaNavigationPanel();
		_simNavPanel.fillForm(_simNameCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// gridwidth 0 ends the first row after the navigation panel.
		gbc.gridwidth = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_simNavPanel, gbc);
		
		label = WatI18n.getI18n("SkipRulesPanel.Label.Description").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_simDescFld = new RmaJDescriptionField();
		// Read-only; simComboChangedAction fills it from the loaded simulation.
		_simDescFld.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_simDescFld, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JSeparator(), gbc);		
		
		label = WatI18n.getI18n("SkipRulesPanel.Label.ModelAlternative").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_modelAltCombo = new RmaJComboBox();
		_modelAltCombo.setRenderer(new ModelAltListCellRenderer());
		label.setLabelFor(_modelAltCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_modelAltCombo, gbc);

		_modelAltNavPanel = new RmaNavigationPanel();
		_modelAltNavPanel.fillForm(_modelAltCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_modelAltNavPanel, gbc);

		
		JPanel rulesPanel = new JPanel(new GridBagLayout());
		String txt = WatI18n.getI18n("SkipRulesPanel.Border.RulesTable").getText();
		rulesPanel.setBorder(BorderFactory.createTitledBorder(txt));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		// Weight 2.0 against 1.0 for the card panel gives the rules table two thirds of any extra
		// height.
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(rulesPanel, gbc);
		
		
        // Cells are never edited in place; rows change only through the action buttons and the
        // editor cards. Column 1 is coloured by heading and column 2 by text, and any other column
        // uses the table foreground.
        _rulesTable = new RmaJTable(this, RulesTableModel.headers)
        {
            @Override
            public boolean isCellEditable(int row, int col) 
            {
            	return false;
            }

            @Override
            public Color getCellForeground(int row, int col)
            {
            	switch(col)
            	{
            		case 1:
            			return getColorForHeading(row);
            		case 2: 
            			return getColorForText(row);
        			default:
        				return getForeground();
            	}
            }
            
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) 
			{
				// Column 2 gets a new wrapping text area renderer on every call, so each row's
				// text is measured with its current content.
				if(column == 2)
				{
					// wrapped text area, indented by parenthesis depth
					return new TableCellRenderer() {

						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
						{
							RmaJTable rmaTable = (RmaJTable)table;
							// The cell value is cast to String, so the model must return a String
							// or null for column 2.
							RmaJTextArea renderer = new RmaJTextArea((String) value);
							renderer.setLineWrap(true);
							if(isSelected)
							{
								renderer.setForeground(rmaTable.getSelectionForeground());
								renderer.setBackground(rmaTable.getSelectionBackground());
							}
							else
							{
								renderer.setForeground(rmaTable.getCellForeground(row, column)); 
								renderer.setBackground(rmaTable.getDisabledBackground(row, column));
							}
							
							// getFontMetrics and getFont resolve to the enclosing table, so line
							// height comes from the table font, not the renderer's.
							FontMetrics metrics = getFontMetrics(getFont());
							int textHeight = metrics.getHeight();
							Insets insets = renderer.getInsets();
							
							TableModel tm = table.getModel();
							if(tm instanceof RulesTableModel)
							{
								RulesTableModel model = (RulesTableModel) tm;
								// Indents by 8 pixels per parenthesis level; for example, depth 2
								// adds 16 to the left inset.
								int depth = model.getRowParenthesisDepth(row);
								renderer
									.setMargin(new Insets(insets.top, insets.left + 8*depth, insets.bottom, insets.right));
								// Row height is wrapped lines times font height plus top and
								// bottom insets; for example, 3 lines at 16 pixels with insets 2
								// and 2 gives 52.
								rmaTable
									.setRowHeight(row, getLineCount(renderer, rmaTable.getColumnWidth(2))*textHeight+insets.bottom+insets.top);
							}
							
							return renderer;
						}
					};
				}
				return super.getCellRenderer(row, column);
			}
        };

		// Not set on the table here; the table gets a model only in fillForm.
		_tableModel = new RulesTableModel(null);
		_rulesTable.setCellSelectionEnabled(false);
		_rulesTable.setRowSelectionAllowed(true);
		// Widths for the three columns; fillForm sets them again, with 400 for the text column,
		// each time a table is loaded.
		_rulesTable.setColumnWidths(new int[] {25, 35, 550});
		_rulesTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		rulesPanel.add(_rulesTable.getScrollPane(), gbc);

		
		String title = WatI18n.getI18n("SkipRulesPanel.ActionPanel.Title").getText();
		JPanel buttonActionsPanel = new JPanel(new GridBagLayout());
		buttonActionsPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(buttonActionsPanel, gbc);
				
		// Must run before the buttons below, which are built from these action fields.
		buildButtonActions();
		
		JButton button = new JButton(_elseIfAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_elseAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_andAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_orAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_parenthesisAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_skipAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_commentAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		buttonActionsPanel.add(button, gbc);

		button = new JButton(_deleteAction);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// gridwidth 0 makes Delete the last button on its row.
		gbc.gridwidth = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonActionsPanel.add(button, gbc);


		
		// Holds the four editor cards; fillLowerPanel picks which one is shown for the selected
		// row.
		_lowerPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add(_lowerPanel, gbc);
		
		// Commits the shown card through saveLowerPanel; fillLowerPanel hides it while the blank
		// card is shown.
		_savePanelBtn = new JButton("Save");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		add(_savePanelBtn, gbc);		
		
		_blankPanel = new BlankSkipPanel();
		_logicalExpressionPanel = new LogicalExpressionPanel();
		_skipModelPanel = new SkipModelsPanel();
		_commentPanel = new CommentPanel();
		
		_lowerPanel.add(_blankPanel, BLANK);
		_lowerPanel.add(_logicalExpressionPanel, LOGICAL);
		_lowerPanel.add(_skipModelPanel, SKIP);
		_lowerPanel.add(_commentPanel, COMMENT);
				
		
		buildToolbar();
		// With no selection yet, every action ends up disabled and the blank card is shown;
		// saveLowerPanel does nothing because no card is current.
		tableSelectedAction();
	}


	/**
	 * Builds the print and save actions that the enclosing dialog gets through getParentToolBar.
	 */
	private void buildToolbar() 
	{
		_toolbar = new JToolBar();
		
		_printAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	printAction();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);
        
        _saveAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	// Toolbar save commits the shown card and all cached rule tables, as saveForm
            	// does.
            	saveForm();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Save").configureAction(_saveAction);

        _toolbar.add(_printAction);
        _toolbar.add(_saveAction);
	}


	public JToolBar getParentToolBar() 
	{
		return _toolbar;
	}

	public void pasteAction() 
	{
System.out.println("pasteAction TODO implement me");		
	}

	public void copyAction() 
	{
System.out.println("copyAction TODO implement me");		
	}

	public void cutAction() 
	{
System.out.println("cutAction TODO implement me");		
	}

	public void checkData() 
	{
System.out.println("checkData TODO implement me");		
	}

	public void printAction() 
	{
		_rulesTable.printData();
	}
	
	/**
	 * Maps a row's heading keyword to a colour: COMMENT dark green, AND and OR dark magenta, IF,
	 * ELSEIF, ELSE and END dark blue, parentheses dark cyan, SKIP red. Any other heading, or a row
	 * with no rule, uses the table foreground.
	 */
	protected Color getColorForHeading(int row)
	{
		SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
		if(rule == null) return _rulesTable.getForeground();
		
		String heading = rule.getHeading();
		
		if("COMMENT".equals(heading))
		{
			return Color.GREEN.darker();
		}
		if("AND".equals(heading) || "OR".equals(heading))
		{
			return Color.MAGENTA.darker();
		}
		if("IF".equals(heading) || "END".equals(heading) 
		|| "ELSEIF".equals(heading) || "ELSE".equals(heading))
		{
			return  Color.BLUE.darker();
		}
		if("(".equals(heading) || ")".equals(heading))
		{
			return  Color.CYAN.darker();
		}
		if("SKIP".equals(heading))
		{
			return Color.RED;
		}

		return _rulesTable.getForeground();
	}
	
	/**
	 * Rows that hold boolean text are checked first, so they are dark magenta whatever their
	 * heading; otherwise COMMENT rows are dark green, SKIP rows red and the rest use the table
	 * foreground.
	 */
	protected Color getColorForText(int row)
	{
		if(_tableModel.hasBooleanText(row))
		{
			return Color.MAGENTA.darker();
		}
		
		SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
		if(rule == null) return _rulesTable.getForeground();
		
		String heading = rule.getHeading();
		
		if("COMMENT".equals(heading))
		{
			return Color.GREEN.darker();
		}
		if("SKIP".equals(heading))
		{
			return Color.RED;
		}

		return _rulesTable.getForeground();
	}
	
	/**
	 * Creates one action per insert or delete button, each delegating to its add or delete method;
	 * tableSelectedAction decides which are enabled.
	 */
	private void buildButtonActions() {
		
		_elseIfAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addElseIfAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.ElseIf").configureAction(_elseIfAction);

		_elseAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addElseAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Else").configureAction(_elseAction);

        _andAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addAndAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.And").configureAction(_andAction);

        _orAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addOrAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Or").configureAction(_orAction);

        _parenthesisAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addParathesisAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Parentheses").configureAction(_parenthesisAction);

        _skipAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addSkipAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Skip").configureAction(_skipAction);


        _commentAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	addCommentAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Comment").configureAction(_commentAction);

        _deleteAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	deleteRowsAction();
            }
        };
        WatI18n.getI18n("SkipRulesPanel.Action.Delete").configureAction(_deleteAction);
	}

	private void addListeners() {
		_rulesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
			    // Skips the events fired while a selection is still being dragged, so the card is
			    // saved and refilled once per settled selection.
			    if (e.getValueIsAdjusting()) return;
				tableSelectedAction();
			}
		});
		
		_simNameCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo fires DESELECTED for the old item before SELECTED for the new one, so
				// edits are saved into the old simulation while _currentSim still refers to it.
				if(ItemEvent.DESELECTED == e.getStateChange())
				{
					saveForm();
				}
				else simComboChangedAction();
			}
		});

		_modelAltCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(ItemEvent.DESELECTED == e.getStateChange())
				{
					// This writes every cached table into _currentSim before the new alternative
					// is loaded.
					saveForm();
				}
				else modelAltComboChangedAction();
			}
		});
		
		_savePanelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Commits only the shown card to its row; the simulation is changed only by
				// saveForm.
				saveLowerPanel();
			}});
	}

	/**
	 * Saves pending edits, then loads the chosen proxy's manager and clears the table and cached
	 * clones. If the proxy is null or the manager is not an FrmSimulation, the method returns
	 * after clearing and _currentSim keeps its previous value.
	 */
	protected void simComboChangedAction() {
		saveForm();
		
		// Modified events are suppressed while controls are refilled; finally turns them back on
		// after the early return or any exception.
		_parent.setIgnoreModifiedEvents(true);
		try
		{
			ManagerProxy proxy = (ManagerProxy) _simNameCombo.getSelectedItem();
			Manager mgr = proxy == null ? null : proxy.loadManager();

			clearForm();
			
			if(!(mgr instanceof FrmSimulation)) return;
			_currentSim = (FrmSimulation) mgr;
			
			_simDescFld.setText(_currentSim.getDescription());
			
			Component[] panels = _lowerPanel.getComponents();
			for (int i = 0; i < panels.length; i++) 
			{
				if(panels[i] instanceof SkipEditorPanel)
				{
					((SkipEditorPanel) panels[i]).setSimulation(_currentSim);
				}
			}
			
			// Selecting index 0 fires the item listener, which loads that alternative. With no
			// alternatives the handler is called directly so the table and cards are cleared.
			RmaListModel altModel = new RmaListModel(false, _currentSim.getModelAlternativeList());
			_modelAltCombo.setModel(altModel);
			if(altModel.size() > 0) 
				_modelAltCombo.setSelectedIndex(0);
			else modelAltComboChangedAction();
		}
		finally
		{
			_parent.setIgnoreModifiedEvents(false);
		}
	}

	
	/**
	 * Saves the card for the old row, then finds the rule table for the selected alternative. A
	 * table already in _rulesMap is reused, so edits made earlier for that alternative survive
	 * switching back. Otherwise the simulation's table is cloned and cached, which needs
	 * _currentSim to be set.
	 */
	protected void modelAltComboChangedAction() {
		saveLowerPanel();
		_parent.setIgnoreModifiedEvents(true);
		try
		{
			_currentModelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
			// Index is -1 when no alternative is selected; it is passed to the cards and decides
			// whether Save is enabled.
			int index = _modelAltCombo.getSelectedIndex();
			
			SkipRuleTable skipRules = null;
			if(_currentModelAlt != null)
			{
				skipRules = _rulesMap.get(_currentModelAlt);
				if(skipRules == null)
				{
					skipRules = _currentSim.getSkipRulesFor(_currentModelAlt);
					
					// edit a copy, kept in the map until saved
					skipRules = skipRules.clone();
					_rulesMap.put(_currentModelAlt, skipRules);
				}
			}
			
			Component[] panels = _lowerPanel.getComponents();
			for (int i = 0; i < panels.length; i++) 
			{
				if(panels[i] instanceof SkipEditorPanel)
				{
					((SkipEditorPanel) panels[i]).setModelAlternative(_currentModelAlt, index);
				}
			}

			// A null table, when no alternative is selected, only clears the rules table.
			fillForm(skipRules);
			
			// disable the save button when no model alternative is selected
			_savePanelBtn.setEnabled(index >= 0);
		}
		finally
		{
			_parent.setIgnoreModifiedEvents(false);
		}
	}

	/**
	 * Selects the first simulation proxy whose name equals simName, and the combo listener then
	 * loads it. A null, empty or unmatched name leaves the selection as it is.
	 */
	public void fillPanel(String simName) {
		if(simName != null && !simName.isEmpty())
		{
			int cnt = _simNameCombo.getItemCount();
			for (int i = 0; i < cnt; i++) 
			{
				Object item = _simNameCombo.getItemAt(i);
				if(item instanceof ManagerProxy)
				{
					ManagerProxy proxy = (ManagerProxy) item;
					if(simName.equals(proxy.getName()))
					{
						_simNameCombo.setSelectedItem(proxy);
						break;
					}
				}
			}
		}
	}

	/**
	 * Replaces the simulation list; selecting index 0 loads the first one through the listener. An
	 * empty list calls simComboChangedAction directly so the form is cleared. The list must not be
	 * null.
	 */
	public void fillForm(List<ManagerProxy> simProxies) {
		RmaListModel newModel = new RmaListModel(true, simProxies);
		_simNameCombo.setModel(newModel);
		
		if(simProxies.size() > 0)
			_simNameCombo.setSelectedIndex(0);
		else simComboChangedAction();
	}

	/**
	 * The card is saved first so the current row's edit is inside its cloned table before the
	 * clones are written to the simulation.
	 */
	public void saveForm() {
		saveLowerPanel();
		saveRulesMap();
	}

	/**
	 * Shows a rule table by building a new RulesTableModel over it. Selecting row 0 fires the
	 * selection listener, which enables the actions and shows the card for that row. A null table
	 * leaves the table cleared and the current model unchanged.
	 */
	protected void fillForm(SkipRuleTable skipRules) {

		_rulesTable.clearPerformed();
		if(skipRules == null) return;
		
		_currentTableRow = -1;
		_tableModel = new RulesTableModel(skipRules);
		_rulesTable.setModel(_tableModel);
		_rulesTable.setColumnWidths(new int[] {25, 35, 400});

		if(_rulesTable.getRowCount() > 0)
		{
			_rulesTable.setSelectedIndices(new int[]{0});
		}
	}
	
	/**
	 * Picks the editor card for the selection. Any count other than one row shows the blank card.
	 * One row shows the comment card for COMMENT, the skip card for SKIP, the logical card for
	 * rows with boolean text, and otherwise the blank card. The Save button is hidden whenever the
	 * blank card is shown. The chosen card is then filled with the whole rule table and the row's
	 * rule.
	 */
	private void fillLowerPanel()
	{
		_parent.setIgnoreModifiedEvents(true);
		try
		{
			_savePanelBtn.setVisible(true);
			
			// Records the lowest selected row, or -1 with no selection, as the row the card will
			// save into.
			_currentTableRow = _rulesTable.getSelectedRow();
			int[] rows = _rulesTable.getSelectedRows();
			int rowCount = rows.length;
			if(rowCount != 1)
			{
				((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, BLANK);
				_currentPanel = _blankPanel;
				_savePanelBtn.setVisible(false);
				return;
			}

			SkipRuleTableEntry rule = _tableModel.getRuleAt(_currentTableRow);
			
			String heading = rule == null ? null : rule.getHeading();
			if("COMMENT".equals(heading))
			{
				((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, COMMENT);
				_currentPanel = _commentPanel;
			}
			else if("SKIP".equals(heading))
			{
				((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, SKIP);
				_currentPanel = _skipModelPanel;
			}
			else 
			{
				if(_tableModel.hasBooleanText(_currentTableRow))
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
			
			_currentPanel.fillPanel(_tableModel.getSkipRuleTable(), rule);
		}
		finally
		{
			_parent.setIgnoreModifiedEvents(false);
		}
	}

	/**
	 * Writes the shown card back into its rule, then fires a row update so the row repaints and
	 * the renderer recomputes its wrapped height. It does nothing with no card or no edited row.
	 */
	private void saveLowerPanel()
	{
		if(_currentPanel == null || _currentTableRow <= -1) return;
		
		_currentPanel.savePanel();
		_tableModel.fireTableRowsUpdated(_currentTableRow, _currentTableRow);
	}
	
	/**
	 * Copies every cached clone into the current simulation and marks it modified whenever a
	 * simulation is loaded, even if the map is empty. Only alternatives opened since the last
	 * clearForm are written.
	 */
	private void saveRulesMap() {

		if(_currentSim == null) return;
		
		Set<Entry<ModelAlternative, SkipRuleTable>> entrySet = _rulesMap.entrySet();
		Iterator<Entry<ModelAlternative, SkipRuleTable>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Entry<ModelAlternative, SkipRuleTable> entry = iter.next();
			ModelAlternative key = entry.getKey();
			SkipRuleTable rules = entry.getValue();
			
			_currentSim.setSkipRulesFor(key, rules);
		}
		_currentSim.setModified(true);
	}

	/**
	 * Drops the cached clones, so any unsaved edits in them are lost; simComboChangedAction calls
	 * saveForm before this.
	 */
	private void clearForm() {
		_rulesTable.clear();
		_rulesMap.clear();
	}

	/**
	 * Saves the card for the previous row before anything else, because fillLowerPanel at the end
	 * moves _currentTableRow to the new selection. Every action is disabled first and then enabled
	 * by row-position rules that apply only to a single selected row. Parenthesis and Delete are
	 * checked for any selection.
	 */
	protected void tableSelectedAction() {
		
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
		
		if(selCount == 1)
		{
			int row = _rulesTable.getSelectedRow();
			SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
			String heading = rule == null ? null : rule.getHeading();

			int ifRow = _tableModel.getIfRow();
			int elseRow = _tableModel.getElseRow();
			int endRow = _tableModel.getEndRow();
			int lastBoolRow = _tableModel.getLastBoolRow();
			
			boolean betweenParenthesis = _tableModel.isBetweenParenthesis(row);
			
			SkipRuleTableEntry prevRule = _tableModel.prevInstructionRule(row);
			String prevHeading = prevRule == null ? "" : prevRule.getHeading();
			
			// A comment may be inserted at any single selected row.
			_commentAction.setEnabled(true);

			// A SKIP may be inserted only at an ELSEIF, ELSE, SKIP or END row.
			if("ELSEIF".equals(heading) || "ELSE".equals(heading) || "SKIP".equals(heading) || "END".equals(heading))
			{
				_skipAction.setEnabled(true);
			}
			else
			{
				_skipAction.setEnabled(false);
			}
			
			// ELSE is allowed only if the table has none yet and the row lies after the last
			// boolean row, up to END. For example, with IF at 0, the last boolean row at 2 and END
			// at 5, rows 3 to 5 allow ELSE.
			if(elseRow < 0 && row > lastBoolRow && row <= endRow)
			{
				_elseAction.setEnabled(true);
			}
			else
			{
				_elseAction.setEnabled(false);
			}

			// ELSEIF is allowed after IF and up to ELSE, or up to END when there is no ELSE, but
			// not between parentheses.
			if(row > ifRow && row <= (elseRow < 0 ? endRow : elseRow) && !betweenParenthesis)
			{
				_elseIfAction.setEnabled(true);
			}
			else
			{
				_elseIfAction.setEnabled(false);
			}

			// AND and OR are allowed after IF up to END, except on a "(" row or when the previous
			// instruction row is SKIP or ELSE.
			if(row > ifRow && row <= endRow && !"(".equals(heading) && !"SKIP".equals(prevHeading) && !"ELSE".equals(prevHeading))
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
		
		_parenthesisAction.setEnabled(validParenthesisRange(rows));
		_deleteAction.setEnabled(validDeleteRange(rows));

		fillLowerPanel();
	}

	
	/**
	 * Checks that the selection can be wrapped in parentheses. Rows must be contiguous, and a
	 * first row that is a comment or has an empty heading must be followed by a "(" instruction.
	 * Rows after the first must not be IF, ELSEIF, ELSE, END or SKIP. At least one of them must be
	 * a non-comment, or else the first row must hold boolean text. Their parentheses must balance,
	 * and a first row of "(" makes up for one unmatched ")".
	 */
	private boolean validParenthesisRange(int[] rows) 
	{
		if(rows == null) return false;
		int length = rows.length;
		if(length == 0) return false;
		
		// Contiguity test that relies on ascending row order; for example {2,3,5} gives 5-2=3, not
		// 2, so it fails.
		if(rows[length -1] - rows[0] != length - 1) return false;
		
		SkipRuleTableEntry firstRule = _tableModel.getRuleAt(rows[0]);
		String firstHeading = firstRule == null ? "" : firstRule.getHeading();
		if("COMMENT".equals(firstHeading) || firstHeading.isEmpty())
		{
			SkipRuleTableEntry rule = _tableModel.nextInstructionRule(rows[0]);
			if(rule == null || !"(".equals(rule.getHeading())) return false;
		}
		
		int numParenthesis = 0;
		boolean hasValidRows = false;
		// the first row was checked above
		for(int i = 1 ; i < length ; i++)
		{
			int row = rows[i];
			SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
			String heading = rule == null ? "" : rule.getHeading();
			
			if("IF".equals(heading) 
			|| "ELSEIF".equals(heading) 
			|| "ELSE".equals(heading) 
			|| "END".equals(heading) 
			|| "SKIP".equals(heading))
			{
				return false;
			}
			
			if(!"COMMENT".equals(heading)) hasValidRows = true;
			
			if("(".equals(heading)) numParenthesis++;
			if(")".equals(heading)) numParenthesis--;
		}

		if(!hasValidRows) hasValidRows = _tableModel.hasBooleanText(rows[0]);
		// Example: rows 3 to 5 with headings "(", "AND", ")" count -1 in the loop, and the "(" on
		// row 3 brings the count to 0, so the range is valid.
		if(numParenthesis == -1) 
		{
			SkipRuleTableEntry rule = _tableModel.getRuleAt(rows[0]);
			String heading = rule == null ? "" : rule.getHeading();
			if("(".equals(heading)) numParenthesis++;
		}
		
		return hasValidRows && numParenthesis == 0;
	}

	/**
	 * Allows deletion only of a contiguous selection that contains no IF or END row, so these rows
	 * can never be deleted.
	 */
	private boolean validDeleteRange(int[] rows) 
	{
		if(rows == null) return false;
		int length = rows.length;
		if(length == 0) return false;
		
		if(rows[length -1] - rows[0] != length - 1) return false;
		
		for(int i = 0 ; i < length ; i++)
		{
			int row = rows[i];
			SkipRuleTableEntry rule = _tableModel.getRuleAt(row);
			String heading = rule == null ? "" : rule.getHeading();
			
			if("IF".equals(heading) || "END".equals(heading))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Passes the selected row index to addRule with a new SKIP entry and selects that index. The
	 * selection event then shows the skip card for it.
	 */
	protected void addSkipAction() {

		int row = _rulesTable.getSelectedRow();
		int newRow = row;
		
		SkipRuleTableEntry rule = new SkipRuleTableEntry("SKIP");
		_tableModel.addRule(newRow, rule);
		
		_rulesTable.setSelectedIndices(new int[]{newRow});
		setModified(true);
	}

	/**
	 * Same insertion pattern as addSkipAction, with a COMMENT entry, so the comment card opens.
	 */
	protected void addCommentAction() {
		
		int row = _rulesTable.getSelectedRow();
		int newRow = row;
		
		SkipRuleTableEntry rule = new SkipRuleTableEntry("COMMENT");
		_tableModel.addRule(newRow, rule);

		_rulesTable.setSelectedIndices(new int[]{newRow});
		setModified(true);
	}

	/**
	 * Adds ")" after the last selected row first, so the first row's index is still valid when "("
	 * is inserted. After a comment or empty row, an empty "(" goes at the first row. Otherwise "("
	 * goes just after the first row, takes that row's text and leaves the first row's text empty.
	 * For example, selecting rows 4 to 6 puts ")" at 7 and "(" at 5.
	 */
	protected void addParathesisAction() {
		int[] rows = _rulesTable.getSelectedRows();
		if(rows == null || rows.length == 0) return;
		
		SkipRuleTableEntry rule2 = new SkipRuleTableEntry(")");
		
		int lastRow = rows[rows.length-1];
		int newRow = lastRow + 1;
		
		_tableModel.addRule(newRow, rule2);

		int firstRow = rows[0];
		SkipRuleTableEntry tableRule = _tableModel.getRuleAt(firstRow);
		
		SkipRuleTableEntry rule1 = new SkipRuleTableEntry("(");
		 
		if(tableRule == null || "COMMENT".equals(tableRule.getHeading()))
		{
			rule1.setText("");
			_tableModel.addRule(firstRow, rule1);
			_rulesTable.setSelectedIndices(new int[]{firstRow});
		}
		else
		{
			// move the first row's text into the opening parenthesis
			rule1.setText(tableRule.getText());
			_tableModel.addRule(firstRow+1, rule1);
			_rulesTable.setSelectedIndices(new int[]{firstRow + 1});
			tableRule.setText("");
		}
		setModified(true);
	}

	/**
	 * Same insertion pattern with an AND entry, which is then selected for editing.
	 */
	protected void addAndAction() {
		
		int row = _rulesTable.getSelectedRow();
		int newRow = row;

		SkipRuleTableEntry rule = new SkipRuleTableEntry("AND");
		_tableModel.addRule(newRow, rule);

		_rulesTable.setSelectedIndices(new int[]{newRow});
		setModified(true);
	}

	/**
	 * Same insertion pattern with an OR entry.
	 */
	protected void addOrAction() {
		
		int row = _rulesTable.getSelectedRow();
		int newRow = row;

		SkipRuleTableEntry rule = new SkipRuleTableEntry("OR");
		_tableModel.addRule(newRow, rule);

		_rulesTable.setSelectedIndices(new int[]{newRow});
		setModified(true);
	}

	/**
	 * Same insertion pattern with an ELSE entry; tableSelectedAction only enables this when the
	 * table has no ELSE.
	 */
	protected void addElseAction() {
		int row = _rulesTable.getSelectedRow();
		int newRow = row;

		SkipRuleTableEntry rule = new SkipRuleTableEntry("ELSE");
		_tableModel.addRule(newRow, rule);

		_rulesTable.setSelectedIndices(new int[]{newRow});
		setModified(true);
	}

	/**
	 * Same insertion pattern with an ELSEIF entry.
	 */
	protected void addElseIfAction() {
		
		int row = _rulesTable.getSelectedRow();
		int newRow = row;

		SkipRuleTableEntry rule = new SkipRuleTableEntry("ELSEIF");
		_tableModel.addRule(newRow, rule);

		_rulesTable.setSelectedIndices(new int[]{newRow});
		setModified(true);
	}

	/**
	 * After deleting, selects the first deleted index clamped to the last remaining row. For
	 * example, deleting rows 8 and 9 of 10 leaves 8 rows, and min(8, 7) selects row 7.
	 */
	protected void deleteRowsAction() {
		int[] rows = _rulesTable.getSelectedRows();
		_tableModel.deleteRows(rows);
		
		setModified(true);
		if(rows != null && rows.length > 0)
		{
			int rowSel = Math.min(rows[0], _rulesTable.getRowCount() - 1);
			_rulesTable.updateSelection(rowSel, 0, false, false);
		}
	}
	
	/**
	 * Shows the class name as a tooltip only while Alt, Ctrl and Shift are all held; otherwise no
	 * tooltip is shown.
	 */
	@Override
	public String getToolTipText(MouseEvent e) {

        if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
            return getClass().getName();
        }

        return null;
	}
}
