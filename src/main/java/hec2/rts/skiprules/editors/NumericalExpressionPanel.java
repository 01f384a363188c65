/*
 * Edits a numerical expression shown as a table with one element per row, and keeps a card-based
 * editor below it in step with the selected row. Each selection change first saves the previous
 * card into the table model, then enables only the insert and delete buttons that fit the selected
 * row, and shows the card that matches the row's operator type. Nested elements (function, table
 * lookup, time window) are added as an opening operator row plus a ClosingParenOperator row.
 * saveForm writes the model's expression string into the text area given through setTextComponent.
 * The run, model alternative and lookup table setters pass their value to every operator card in
 * the lower panel.
 */
package hec2.rts.skiprules.editors;

import com.rma.client.BrowserI18n;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.editors.timewindow.TimeSeriesTimeWindowPanel;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.FunctionOperator;
import hec2.rts.skiprules.model.PlusOperator;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.model.TableLookupOperator;
import hec2.rts.skiprules.model.TableLookupTable;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.TsTimeWindowOperator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;

public class NumericalExpressionPanel extends RmaJPanel 
{
	/**
	 * Card names used both to register the six cards in _lowerPanel and to choose one with
	 * CardLayout.show, so each name must match between those two calls.
	 */
	private static final String SCALAR = "Scalar";
	private static final String OPERATOR = "Operator";
	private static final String TABLE_LOOKUP = "TableLookup";
	private static final String TIME_SERIES = "TimeSeries";
	private static final String TIME_WINDOW = "TimeWindow";
	private static final String BLANK = "Blank";
	
	private JToolBar _toolbar;
	private AbstractAction _printAction;
	private AbstractAction _saveAction;
	
	private JLabel _simNameFld;
	private JLabel _modelAltFld;
	
	private RmaJTable _expressionsTable;
	private JButton _operatorBtn;
	private JButton _tsBtn;
	private JButton _timeWindowBtn;
	private JButton _tableLookupBtn;
	private JButton _scalarBtn;
	private JButton _plusBtn;
	private JButton _deleteBtn;
	
	private RmaJPanel _lowerPanel;
	private ScalarPanel _scalarPanel;
	private FunctionsPanel _operatorPanel;
	private TableLookupPanel _tableLookupPanel;
	private TimeSeriesPanel _tsPanel;
	private TimeSeriesTimeWindowPanel _timeWindowPanel;
	private BlankExpressionPanel _blankPanel;
	/**
	 * The card now showing. Only fillLowerPanel sets it, and saveLowerPanel writes it back to the
	 * model row.
	 */
	private AbstractOperatorPanel _currentPanel;
	
	private JButton _savePanelBtn;
	/**
	 * Table row whose operator the current card edits; -1 means no row is bound, and
	 * saveLowerPanel then does nothing. With a multi-row selection it holds the first selected row
	 * while the blank card shows.
	 */
	private int _currentTableRow = -1;
	
	private ExpressionsTableModel _expressionsTableModel;
	
	/**
	 * Must be non-null before buildControls runs, because the closing tableSelectedAction call
	 * reaches fillLowerPanel, which calls setIgnoreModifiedEvents on it.
	 */
	private RmaJDialog _parent;
	private ForecastRun _run;
	private ModelAlternative _currentModelAlt;
	private Map<String, TableLookupTable> _lookupTableMap;
	/**
	 * Target of saveExpression; setTextComponent has to be called before saveForm, since
	 * saveExpression dereferences it without a check.
	 */
	private RmaJTextArea _textComponent;
	
	/**
	 * _parent is assigned before buildControls because building ends by refreshing the lower panel
	 * through the dialog. Listeners are added afterwards, so that first refresh fires no listener
	 * callbacks.
	 */
	public NumericalExpressionPanel(RmaJDialog parent) 
	{
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
		addListeners();
	}
	
	/**
	 * Counts how many wrapped lines the area's text takes at formatWidth. LineBreakMeasurer hands
	 * out one layout at a time, each holding as many characters as fit the width. Null or empty
	 * text counts as one line, so an empty row keeps the height of one line.
	 */
	private int getLineCount(RmaJTextArea ta, float formatWidth)
	{
		String txt = ta.getText();
		if (txt == null || txt.isEmpty())
		{
			return 1;
		}
		
		AttributedString text = new AttributedString(txt);
		// The render context comes from the area's own font metrics so the measured breaks match
		// how that font is drawn.
		FontRenderContext frc = getFontMetrics(ta.getFont()).getFontRenderContext();
        AttributedCharacterIterator charIt = text.getIterator();
        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(charIt, frc);
        lineMeasurer.setPosition(charIt.getBeginIndex());
        
        int noLines = 0;
        // Each nextLayout moves the measurer's position forward, so the loop ends once the whole
        // text has been consumed. With a width of 470 and text that breaks into three pieces, it
        // returns 3.
        while(lineMeasurer.getPosition() < charIt.getEndIndex())
        {
               lineMeasurer.nextLayout(formatWidth);           
               noLines++;
        }
        
        return noLines;
    }
	
	/**
	 * Lays out the panel top to bottom with RELATIVE grid positions, where a gridwidth of
	 * REMAINDER closes a row. The rows are simulation label and value, model alternative label and
	 * value, the table, the button row, the card panel and the Save button. The table and the card
	 * panel both have weighty 1.0, so they share extra height.
	 */
	protected void buildControls()
	{
		JLabel label = SkipRulesI18n.getI18n("SkipRulesPanel.Label.Simulation").createJLabel();
		GridBagConstraints gbc  = new GridBagConstraints();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_simNameFld = new JLabel();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 1.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.HORIZONTAL;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(_simNameFld, gbc);
		
		
		label = SkipRulesI18n.getI18n("SkipRulesPanel.Label.ModelAlternative").createJLabel();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.HORIZONTAL;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_modelAltFld = new JLabel();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 1.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.HORIZONTAL;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(_modelAltFld, gbc);
		
		// Cells are never editable. Column 1 gets a wrapping renderer that also resizes its row.
		_expressionsTable = new RmaJTable(this, ExpressionsTableModel.headers)
		{
			public boolean isCellEditable(int row, int col) 
			{
				return false;
			}
			
			/**
			 * Override this method so we can modify row height based on size of expression column.
			 */
			public TableCellRenderer getCellRenderer(int row, final int column)
			{
				// A new wrapping text area is built on every call for column 1. Every other column
				// keeps the table's default renderer.
				if (column == 1)
				{
					return new TableCellRenderer()
					{
						public Component getTableCellRendererComponent(JTable table, 
								Object value, boolean isSelected,
								boolean hasFocus, int row, int column)
						{
							RmaJTable rmaTable = (RmaJTable)table;
							RmaJTextArea renderer = new RmaJTextArea( (String) value);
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
							
							// Line height comes from the table's font. Indentation adds 8 pixels
							// of left margin per parenthesis depth from the model, so depth 2
							// shifts the text 16 pixels. The row height is set to the line count
							// times the line height plus the top and bottom insets. For example, 3
							// lines at 15 pixels with insets of 2 and 2 give 49.
							FontMetrics metrics = getFontMetrics(getFont());
							int textHeight = metrics.getHeight();
							Insets insets = renderer.getInsets();
							ExpressionsTableModel model = (ExpressionsTableModel)table.getModel();
							int depth = model.getRowParenthesisDepth(row);
							renderer.setMargin(new Insets(insets.top, insets.left + (8 * depth), insets.bottom, insets.right));
							rmaTable.setRowHeight(row, (getLineCount(renderer, rmaTable.getColumnWidth(1)) * textHeight) + insets.bottom + insets.top);
							
							return renderer;
						}
					};
				}

				return super.getCellRenderer(row, column);
			}
			
		};
		// Starts with a model built from null text; fillPanel replaces it with a model for the
		// real expression.
		_expressionsTableModel = new ExpressionsTableModel(null);
		_expressionsTable.setModel(_expressionsTableModel);
		_expressionsTable.setCellSelectionEnabled(false);
		_expressionsTable.setRowSelectionAllowed(true);
		_expressionsTable.setColumnWidths(new int[] {80, 470});
        _expressionsTable.setHorizontalAlignment(SwingConstants.CENTER,0);
        _expressionsTable.setHorizontalAlignment(SwingConstants.LEFT,1);
		// Adds 5 pixels to the default row height. When column 1 is painted, the renderer resets
		// each row's height again.
		_expressionsTable.setRowHeight(_expressionsTable.getRowHeight() + 5);

		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 1.0;
    	gbc.weighty     = 1.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.BOTH;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(_expressionsTable.getScrollPane(), gbc);
		
		// The insert and delete buttons sit in their own GridBag panel. Delete takes the REMAINDER
		// width to end that row.
		JPanel buttonActionsPanel = new JPanel(new GridBagLayout());
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 1.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.HORIZONTAL;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(buttonActionsPanel, gbc);
		
		_operatorBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.Operator").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_operatorBtn, gbc);
		
		_tsBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.TimeSeries").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_tsBtn, gbc);
		
		_timeWindowBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.TimeWindow").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_timeWindowBtn, gbc);
		
		_tableLookupBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.TableLookup").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_tableLookupBtn, gbc);
		
		_scalarBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.Scalar").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_scalarBtn, gbc);
		
		_plusBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.Plus").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_plusBtn, gbc);
		
		_deleteBtn = SkipRulesI18n.getI18n("SkipRulesPanel.Action.Delete").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5505;
		buttonActionsPanel.add(_deleteBtn, gbc);
		
		// CardLayout shows the first component added, so the blank card is the initial view.
		_lowerPanel = new RmaJPanel(new CardLayout());
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 1.0;
    	gbc.weighty     = 1.0;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.BOTH;
    	gbc.insets      = RmaInsets.INSETS5555;
		add(_lowerPanel, gbc);
		
		_savePanelBtn = SkipRulesI18n.getI18n("SkipRulesPanel.Action.Save").createJButton();
		gbc.gridx       = GridBagConstraints.RELATIVE;
        gbc.gridy       = GridBagConstraints.RELATIVE;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.weightx     = 0.0;
    	gbc.weighty     = 0.0;
    	gbc.anchor      = GridBagConstraints.CENTER;
    	gbc.fill        = GridBagConstraints.NONE;
    	gbc.insets      = RmaInsets.INSETS5555;
		add(_savePanelBtn, gbc);
		
		// setForecastRun, setModelAlternative and setLookupTableMap reach the cards by walking
		// _lowerPanel's components, so any card added here also receives that context.
		_scalarPanel = new ScalarPanel();
		_operatorPanel = new FunctionsPanel();
		_tableLookupPanel = new TableLookupPanel();
		_timeWindowPanel = new TimeSeriesTimeWindowPanel();
		_tsPanel = new TimeSeriesPanel();
		_blankPanel = new BlankExpressionPanel();
		
		_lowerPanel.add(_blankPanel, BLANK);
		_lowerPanel.add(_scalarPanel, SCALAR);
		_lowerPanel.add(_operatorPanel, OPERATOR);
		_lowerPanel.add(_tableLookupPanel, TABLE_LOOKUP);
		_lowerPanel.add(_tsPanel, TIME_SERIES);
		_lowerPanel.add(_timeWindowPanel, TIME_WINDOW);
		
		buildToolbar();
		
		// Runs with an empty selection: every button stays disabled, the blank card shows and the
		// Save button is hidden.
		tableSelectedAction();
	}
	
	/**
	 * Builds a toolbar with a print action that prints the table and a save action that runs
	 * saveForm. Their display settings come from BrowserI18n keys. getParentToolBar exposes it.
	 */
	private void buildToolbar()
	{
		_toolbar = new JToolBar();
		
        // add the print action
		_printAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
            	printAction();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);

        // add the save action
        _saveAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
               saveForm();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.SaveProjectMenu").configureAction(_saveAction);
        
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
		_expressionsTable.printData();
	}
	
	/**
	 * The card is saved first so its latest edits are in the model before the model is turned into
	 * text.
	 */
	public void saveForm()
	{
		saveLowerPanel();
		saveExpression();
	}
	
	/**
	 * Adds listeners to the controls on this panel.
	 */
	protected void addListeners()
	{
		// Events flagged as still adjusting are skipped, so a drag-selection triggers one
		// save-and-refresh pass instead of one per step.
		_expressionsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e) 
			{
				if (e.getValueIsAdjusting())
				{
					return;
				}
				
				tableSelectedAction();
			}
		});
		
		_operatorBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				addOperatorAction();
			}
		});
		
		_tsBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				addTimeSeriesAction();				
			}
		});
		
		_timeWindowBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				addTimeWindowAction();				
			}
		});
		
		_tableLookupBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				addTableLookupAction();
			}
		});
		
		_scalarBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				addScalarAction();
			}
		});
		
		_plusBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				addPlusAction();
			}
		});
		
		_deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				deleteRowAction();
			}
		});
		
		// This button stores only the card into its model row; the text area changes only through
		// saveForm.
		_savePanelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				saveLowerPanel();
			}
		});
	}
	
	/**
	 * Replaces the table model with one parsed from expressionText and selects row 0 if there is
	 * one. Resetting _currentTableRow to -1 before that selection keeps the old card from being
	 * saved into the new model when the selection listener fires.
	 */
	public void fillPanel(String expressionText)
	{
		_expressionsTable.clearPerformed();
		_currentTableRow = -1;
		_expressionsTableModel = new ExpressionsTableModel(expressionText);
		_expressionsTable.setModel(_expressionsTableModel);
		// Column widths here (25 and 400) differ from the ones set at construction and apply to
		// every loaded expression.
		_expressionsTable.setColumnWidths(new int[] {25, 400});
		if (_expressionsTable.getRowCount() > 0)
		{
			_expressionsTable.setSelectedIndices(new int[] {0});
		}
	}
	
	/**
	 * Picks the card from the selected row's operator type, testing the types in the order below.
	 * Anything else, including a blank (null) row or a selection of zero or several rows, shows
	 * the blank card and hides the Save button.
	 */
	private void fillLowerPanel()
	{
		_parent.setIgnoreModifiedEvents(true);
		try
		{
			_savePanelBtn.setVisible(true);
			_currentTableRow = _expressionsTable.getSelectedRow();
			int[] rows = _expressionsTable.getSelectedRows();
			int rowCount = rows.length;
			if (rowCount != 1)
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, BLANK);
				_currentPanel = _blankPanel;
				_savePanelBtn.setVisible(false);
				return;
			}
			
			// Final so the deferred runnable below can read it.
			final AbstractExpressionOperator oper = 
				_expressionsTableModel.getOperatorAt(_currentTableRow);
			
			if (oper instanceof ScalarOperator)
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, SCALAR);
				_currentPanel = _scalarPanel;
			}
			else if (oper instanceof TimeSeriesOperator)
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, TIME_SERIES);
				_currentPanel = _tsPanel;
			}						
			else if (oper instanceof TsTimeWindowOperator)
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, TIME_WINDOW);
				_currentPanel = _timeWindowPanel;
			}
			else if (oper instanceof TableLookupOperator)
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, TABLE_LOOKUP);
				_currentPanel = _tableLookupPanel;
			}
			else if (oper instanceof FunctionOperator)
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, OPERATOR);
				_currentPanel = _operatorPanel;
			}
			else
			{
				((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, BLANK);
				_currentPanel = _blankPanel;
				_savePanelBtn.setVisible(false);
			}
			
			// Filling the card is deferred until the current event has finished. The runnable sets
			// the ignore flag again because the outer finally clears it before the runnable runs.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						_parent.setIgnoreModifiedEvents(true);
						_currentPanel.fillPanel(oper);
					}
					finally
					{
						_parent.setIgnoreModifiedEvents(false);
					}
				}
			});
		}
		finally
		{
			_parent.setIgnoreModifiedEvents(false);
		}
	}
	
	/**
	 * Does nothing unless a card and a row are bound. After savePanel, the row-updated event makes
	 * the table redraw that row.
	 */
	private void saveLowerPanel()
	{
		if (_currentPanel != null && _currentTableRow > -1)
		{
			_currentPanel.savePanel();
			_expressionsTableModel.fireTableRowsUpdated(_currentTableRow, _currentTableRow);
		}
	}
	
	protected void checkSaveChanges()
	{
	}
	
	/**
	 * Writes the whole expression from the model into the text area and flags it as modified.
	 */
	private void saveExpression()
	{
		String expTxt = _expressionsTableModel.getExpressionString();
		_textComponent.setText(expTxt);
		_textComponent.setModified(true);
	}
	
	/**
	 * Order matters: the previous card is saved while _currentTableRow still names its row, and
	 * fillLowerPanel rebinds both only at the end. All buttons are disabled first, and only a
	 * single-row selection can enable insert buttons.
	 */
	public void tableSelectedAction()
	{
		saveLowerPanel();
		
		int[] rows = _expressionsTable.getSelectedRows();
		final int selCount = rows.length;
		
		_scalarBtn.setEnabled(false);
		_tsBtn.setEnabled(false);
		_timeWindowBtn.setEnabled(false);
		_operatorBtn.setEnabled(false);
		_tableLookupBtn.setEnabled(false);
		_plusBtn.setEnabled(false);
		_deleteBtn.setEnabled(false);
		
		if (selCount == 1)
		{
			int row = _expressionsTable.getSelectedRow();
			// True only for the final row when it is not row 0. With 5 rows, row 4 gives true;
			// with 1 row, row 0 gives false.
			boolean isLastButNotFirstRow = row != 0 && row >= _expressionsTableModel.getRowCount() - 1;
			AbstractExpressionOperator oper = _expressionsTableModel.getOperatorAt(row);	
			
			AbstractExpressionOperator selectedRowOper = null;
			// On a closing parenthesis, the rules below test the matching opening operator. The
			// closing row itself is kept to block the table lookup button.
			if(oper instanceof ClosingParenOperator)
			{
				selectedRowOper = oper;
				oper = _expressionsTableModel.getMatchingParenthesisOperator(row);
			}
			
			// Plus is allowed after any element, or on a blank row other than row 0.
			if( oper != null )
			{
				_plusBtn.setEnabled(true);
			}
			else if( row > 0)
			{
				_plusBtn.setEnabled(true);
			}

			// Enable the 'Scalar' and 'Operator' (Function Operator) button
			if( isLastButNotFirstRow == false &&
				( oper == null || oper instanceof TableLookupOperator ) &&
				_expressionsTableModel.isScalar(row) )
			{
				_scalarBtn.setEnabled(true);
				_operatorBtn.setEnabled(true);
			}

			// We can only add a TS on a blank row where a time series is allowed.
			if (isLastButNotFirstRow == false && oper == null && _expressionsTableModel.isTimeSeries(row))
			{
				_tsBtn.setEnabled(true);
			}
			
			// We can also add a TS if the preceding row is a time window and this row is a time window or does not take a time series.
			if (isLastButNotFirstRow == false && _expressionsTableModel.isTimeWindow(row-1) 
					&& (oper instanceof TsTimeWindowOperator || _expressionsTableModel.isTimeSeries(row) == false) )
			{
				_tsBtn.setEnabled(true);
			}

			// We can only add a Table lookup when nothing, a scalar, function, table lookup or time series is selected,
			// but not at the last row or on a closing parenthesis.
			if(isLastButNotFirstRow == false && 
					(oper == null || oper instanceof FunctionOperator ||  oper instanceof TableLookupOperator  || 
					 oper instanceof ScalarOperator || oper instanceof TimeSeriesOperator)
				&& !(selectedRowOper instanceof ClosingParenOperator) )
			{
				_tableLookupBtn.setEnabled(true);
			}

			// We can only start a time window where a time series is allowed and the row is nothing, a table lookup or a time series
			if( _expressionsTableModel.isTimeSeries(row) && 
				( oper == null || oper instanceof TableLookupOperator || oper instanceof TimeSeriesOperator ) )
			{
				_timeWindowBtn.setEnabled(true);
			}

		}
		
		_deleteBtn.setEnabled(validDeleteRange(rows));
		
		
		// A row showing "** Not Set **" can be deleted only when the row above shows the same
		// text. For row 0 there is no row above, so valueAbove stays null and delete is disabled.
		if( rows != null && rows.length > 0 )
		{
			Object obj = _expressionsTable.getValueAt( rows[0], 1 );
			Object valueAbove = null;
			if( rows[0] > 0 )
			{
				valueAbove = _expressionsTable.getValueAt(rows[0] - 1, 1);
			}
			if( "** Not Set **".equals(obj) && !"** Not Set **".equals(valueAbove) )
			{
				_deleteBtn.setEnabled(false);
			}
		}
		
		fillLowerPanel();
	}
	
	/**
	 * Accepts only a non-empty, unbroken run of rows. getSelectedRows returns indices in ascending
	 * order, so {2,3,4} passes (4 - 2 == 3 - 1) and {2,4} fails (4 - 2 != 1).
	 */
	private boolean validDeleteRange(int[] rows)
	{
		if (rows == null)
		{
			return false;
		}
		
		int length = rows.length;
		if( length == 0 || ((rows[length - 1] - rows[0]) != length - 1))
		{
			return false;
		}
		
		for (int i = 0; i < length; i++)
		{
			int row = rows[i];
			_expressionsTableModel.getOperatorAt(row);
		}
		
		return true;
	}	
	
	/**
	 * A protected single row is cleared to blank instead of removed, and the buttons and card are
	 * refreshed. Otherwise the model deletes the rows. Selection then moves to the first affected
	 * index, clamped to the new last row: deleting rows 5 and 6 of 7 leaves 5 rows and selects
	 * min(5, 4) = 4.
	 */
	protected void deleteRowAction()
	{
		int[] rows = _expressionsTable.getSelectedRows();
		if( shouldNotDelete(rows) )
		{ 
			replaceWith(rows, null);
			tableSelectedAction();
			fillLowerPanel();
		}
		else
		{
			_expressionsTableModel.deleteRows(rows);
		}
		setModified(true);
		
		if( rows != null && rows.length > 0 )
		{
			int rowSel = Math.min(rows[0], _expressionsTable.getRowCount() - 1);
			_expressionsTable.updateSelection(rowSel, 0, false, false);
		}
	}
	
	/**
	 * True for a single time series, time window or table lookup row when a next row exists and is
	 * not a function operator. In that case deleteRowAction blanks the row instead of removing it.
	 */
	private boolean shouldNotDelete(int[] rows)
	{
		boolean retval = false;
		if( rows != null && rows.length == 1 )
		{
			AbstractExpressionOperator operator = _expressionsTableModel.getOperatorAt(rows[0]);	
			AbstractExpressionOperator nextRow = _expressionsTableModel.getOperatorAt(rows[0] + 1);
			if( (operator instanceof TimeSeriesOperator || operator instanceof TsTimeWindowOperator || 
					operator instanceof TableLookupOperator) && !(nextRow instanceof FunctionOperator) &&
					nextRow != null)
			{ 
				retval = true;
			}
		}
		return retval;
	}
	
	/**
	 * Setting null turns each listed row into a blank row.
	 */
	private void replaceWith(int[] rows, AbstractExpressionOperator newVal)
	{
		if( rows != null && rows.length > 0  )
		{
			for( int row : rows )
			{
				_expressionsTableModel.setOperator(row, newVal);
			}
		}
	}
	
	/**
	 * Both rows are always inserted at the same index, so the call order decides which of the pair
	 * ends up above the other. A blank final row, a closing parenthesis or a plus takes the first
	 * order; anything else takes the second.
	 */
	protected void addPlusAction()
	{
		//Get the selected row, add plus and null or null plus
		int row = _expressionsTable.getSelectedRow();
		boolean isLastRow = row >= (_expressionsTableModel.getRowCount() - 1);
		AbstractExpressionOperator oper = _expressionsTableModel.getOperatorAt(row);
		if( (oper == null && isLastRow) || oper instanceof ClosingParenOperator || oper instanceof PlusOperator)
		{
			addOperator(null, row, false);
			addOperator(new PlusOperator(), row, false);
		}
		else
		{
			addOperator(new PlusOperator(), row, false);
			addOperator(null, row, false);
		}
		
	}
	
	/**
	 * Replaces the selected row if it is blank and not the final row; otherwise inserts at it.
	 */
	protected void addScalarAction()
	{
		int row = _expressionsTable.getSelectedRow();
		addOperator(new ScalarOperator(), row, true);
	}
	
	/**
	 * The lookup wraps the selected element. For a blank, scalar or time series row the closing
	 * parenthesis goes just after it; otherwise it goes at the matching parenthesis row. A result
	 * before the selected row aborts without changes.
	 */
	protected void addTableLookupAction()
	{
		int row = _expressionsTable.getSelectedRow();
		int lastRow =-1;
		AbstractExpressionOperator oper = _expressionsTableModel.getOperatorAt(row);

		if (oper == null)
		{
			lastRow = row + 1;
			
		}
		else if (oper instanceof ScalarOperator || oper instanceof TimeSeriesOperator)
		{
			lastRow = row + 1;
		}
		else
		{
			lastRow = _expressionsTableModel.getMatchingParenthesisRow(row);
		}
		if (lastRow < row)
		{
			return;  //abort
		}	
		
		
		//Add (Table-Lookup)
		addOperator(new ClosingParenOperator(), lastRow, true);
		addOperator(new TableLookupOperator(), row, false);
	}
	
	protected void addTimeSeriesAction()
	{
		int row = _expressionsTable.getSelectedRow();
		addOperator(new TimeSeriesOperator(), row, true);
	}
	
	/**
	 * The closing parenthesis is always inserted after the selected row. The time window then
	 * replaces the selected row if it is blank and not the final row, or is inserted at it.
	 */
	protected void addTimeWindowAction()
	{
		int row = _expressionsTable.getSelectedRow();
		
		//Add the closing parenthesis after the selected row and the time window at it
		addOperator(new ClosingParenOperator(), row + 1, false);
		addOperator(new TsTimeWindowOperator(), row, true);
	}
	
	/**
	 * A blank, scalar or time series row is wrapped alone; any other row is wrapped together with
	 * everything up to its matching parenthesis. The function row is always inserted, never
	 * replacing a row, and the selection finally moves to lastRow + 1, overriding the selection
	 * addOperator made.
	 */
	protected void addOperatorAction()
	{
		int row = _expressionsTable.getSelectedRow();
		int lastRow = -1;
		AbstractExpressionOperator oper = _expressionsTableModel.getOperatorAt( row );
		if( oper == null || oper instanceof ScalarOperator || oper instanceof TimeSeriesOperator )
		{
			lastRow = row;
		}
		else
		{
			lastRow = _expressionsTableModel.getMatchingParenthesisRow(row);
		}
		
		// add the closing ")" and the operator
		addOperator(new ClosingParenOperator(), lastRow + 1, false);
		addOperator(new FunctionOperator(), row, false);
		_expressionsTable.updateSelection(lastRow + 1, lastRow + 1, false, false);
	}
	
	/**
	 * Replaces a blank row only when replaceBlank is set and the row is not the final one, so with
	 * 5 rows, row 4 is always inserted at. A replacement does not change the selection, so
	 * tableSelectedAction is called directly to refresh the buttons and card. Either way the row
	 * is selected and the panel is marked modified.
	 */
	private void addOperator(AbstractExpressionOperator operator, int row, boolean replaceBlank)
	{
		int size = _expressionsTableModel.getRowCount();
		if( replaceBlank && row < (size - 1) && _expressionsTableModel.getOperatorAt(row) == null )
		{
			_expressionsTableModel.setOperator(row, operator);
			tableSelectedAction();
		}
		else
		{
			_expressionsTableModel.addOperator(row, operator);
		}
		
		_expressionsTable.updateSelection(row, 0, false, false);
		setModified(true);
	}
	
	/**
	 * Passes the run to every operator card and shows its name, or an empty label when run is
	 * null.
	 */
	public void setForecastRun(ForecastRun run)
	{
		_run = run;
		
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				((AbstractOperatorPanel)comps[i]).setForecastRun(_run);
			}
		}
		
		if (run != null)
		{
			_simNameFld.setText(run.getName());
		}
		else
		{
			_simNameFld.setText("");
		}
	}
	
	/**
	 * posInList is passed unchanged to each card. The label's icon comes from the ProgramOrderItem
	 * for the alternative's program and is cleared when none is found or the alternative is null.
	 */
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList)
	{
		_currentModelAlt = currentModelAlt;
		
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				AbstractOperatorPanel panel = (AbstractOperatorPanel)comps[i];
				panel.setModelAlternative(_currentModelAlt, posInList);
			}
		}
		
		if (_currentModelAlt != null)
		{
			_modelAltFld.setText(_currentModelAlt.getName());
			String program = _currentModelAlt.getProgram();
			ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(program);
			if (poi != null)
			{
				_modelAltFld.setIcon(poi.getIcon());
			}
			else
			{
				_modelAltFld.setIcon(null);
			}
		}
		else
		{
			_modelAltFld.setText("");
			_modelAltFld.setIcon(null);
		}
	}
	
	/**
	 * Gives every operator card the same map reference held here.
	 */
	public void setLookupTableMap(Map<String, TableLookupTable> lookupTableMap)
	{
		_lookupTableMap = lookupTableMap;
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				((AbstractOperatorPanel)comps[i]).setLookupTableMap(_lookupTableMap);
			}
		}
	}
	
	/**
	 * Destination that saveExpression writes the expression text into.
	 */
	public void setTextComponent(RmaJTextArea textComponent)
	{
		_textComponent = textComponent;
	}
	
}
