/*
 * Shows one checkbox row per model alternative and stores the checked ones in a skip rule's text.
 * setSimulation must come first, since setModelAlternative reads the simulation's model
 * alternative list to rebuild the rows from a given position onward, and it also drops the current
 * rule. fillPanel then parses the rule text into name and program references and checks the
 * matching rows. savePanel turns the checked rows back into a reference list and writes its string
 * form into the rule. Select-all and deselect-all buttons set every checkbox at once.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.rts.skiprules.model.ModelAltRef;
import hec2.rts.skiprules.model.ModelAltRefList;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;
import hec2.wat.ui.ModelAltListCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class SkipModelsPanel extends JPanel implements SkipEditorPanel
{
	private RmaJTable _modelSkipTable;
	private JButton _selectAllBtn;
	private JButton _deselectAllBtn;
	private FrmSimulation _simulation;
	/**
	 * Rule whose text holds the selected models; null until fillPanel gets a rule and again after
	 * setModelAlternative, and savePanel does nothing while it is null.
	 */
	private SkipRuleTableEntry _rule;

	public SkipModelsPanel()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		// A non-null tooltip text registers the panel with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) below is asked on hover.
		this.setToolTipText("");
		String title = WatI18n.getI18n("ModelSkipPanel.Title").getText();
		this.setBorder(BorderFactory.createTitledBorder(title));
		String[] headers = new String[] {
			WatI18n.getI18n("ModelSkipPanel.TableColumn.Select").getText(),
			WatI18n.getI18n("ModelSkipPanel.TableColumn.Model").getText() };
		// Only the checkbox column can be edited; the model column is for display.
		_modelSkipTable = new RmaJTable(this, headers) {
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col != 0)
					return false;
				return true;
			}
		};
		_modelSkipTable.setCheckBoxCellEditor(0);
		_modelSkipTable.setRowHeight(_modelSkipTable.getRowHeight() + 5);
		_modelSkipTable.getColumnModel().getColumn(1).setCellRenderer(new ModelAltListCellRenderer());
		_modelSkipTable.setColumnWidths(new int[] { 140, 590 });
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_modelSkipTable.getScrollPane(), gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(buttonPanel, gbc);

		_selectAllBtn = WatI18n.getI18n("ModelSkipPanel.Button.SelectAll").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_selectAllBtn, gbc);

		_deselectAllBtn = WatI18n.getI18n("ModelSkipPanel.Button.DeselectAll").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_deselectAllBtn, gbc);

	}

	protected void addListeners()
	{
		_selectAllBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAllAction(true);
			}
		});

		_deselectAllBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAllAction(false);
			}
		});

	}

	/**
	 * Writes TRUE or FALSE into column 0 of every row; on an empty table the loop does nothing.
	 */
	protected void selectAllAction(boolean b)
	{
		int rowCnt = _modelSkipTable.getRowCount();
		for (int r = 0; r < rowCnt; r++)
			_modelSkipTable.setValueAt(b?Boolean.TRUE:Boolean.FALSE, r, 0);
	}

	public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule)
	{
		_rule = rule;
		// With no rule, all rows are unchecked and nothing is kept to save into.
		if (_rule == null)
		{
			selectAllAction(false);
			return;
		}
		ModelAltRefList refList = new ModelAltRefList(_rule.getText());
		// de-select everything and then loop over the list's references,
		// selecting rows
		int rowCnt = _modelSkipTable.getRowCount();
		for (int i=0; i<rowCnt; i++)
			_modelSkipTable.setValueAt(false, i, 0);
		// References that are null or match no row are skipped, so they are gone the next time
		// savePanel rewrites the text from the checked rows.
		for (int i=0; i<refList.size(); i++)
		{
			ModelAltRef ref = refList.get(i);
			if (ref == null)
				continue;
			for (int r=0; r<rowCnt; r++)
			{
				ModelAlternative modelAlt = (ModelAlternative)_modelSkipTable.getValueAt(r, 1);
				// A row matches only if both name and program are equal, so a reference to (A, P)
				// checks row (A, P) but not (A, Q); the first match ends the search for that
				// reference.
				if (modelAlt.getName().equals(ref.getModelAltName())
					&& modelAlt.getProgram().equals(ref.getModelAltProgram()))
				{
					_modelSkipTable.setValueAt(true, r, 0);
					break;
				}
			}
		}
	}

	public boolean savePanel()
	{
		if (_rule == null)
			return false;
		// Commits any pending cell edit before the checkbox values are read.
		_modelSkipTable.commitEdit(true);

		// now build a string that contains a list of (modelName,program) pairs.
		int rowCnt = _modelSkipTable.getRowCount();
		ModelAltRefList refList = new ModelAltRefList();
		for (int r = 0; r < rowCnt; r++)
		{
			Object obj = _modelSkipTable.getValueAt(r, 0);
			// Rows whose checkbox cell is empty count as unchecked.
			if (obj == null)
				continue;
			String select = obj.toString();
			// The cell may hold a Boolean or a string; parseBoolean is true only for "true" in any
			// case, so every other value counts as unchecked.
			if (Boolean.parseBoolean(select))
			{
				ModelAlternative modelAlt = (ModelAlternative) _modelSkipTable.getValueAt(r, 1);
				refList.add(new ModelAltRef(modelAlt.getName(), modelAlt.getProgram()));
			}
		}
		// References are added in row order, so the saved text follows the table order rather than
		// the order of the text that was loaded.
		_rule.setText(refList.toString());
		return true;
	}

	/**
	 * pass on the current ModelAlternative object to child nodes
	 * 
	 * @param modelAlt
	 */
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList)
	{
		// The rows are about to change, so a rule filled earlier no longer matches the table;
		// fillPanel must be called again before savePanel will save.
		_rule = null;
		// rebuild the rows from the model alternatives starting at posInList
		_modelSkipTable.deleteCells();
        List<ModelAlternative> modelAlts = _simulation.getModelAlternativeList();
        // With five model alternatives and posInList 2, rows are made for entries 2, 3 and 4; a
        // posInList at or past the list size leaves the table empty.
        for (int i=posInList; i<modelAlts.size(); i++)
        {
			Vector<Object> row = new Vector<Object>();
			row.add(Boolean.FALSE);
			row.add(modelAlts.get(i));
			_modelSkipTable.appendRow(row);
        }
	}

	/**
	 * pass on the current FrmSimulation object to child nodes
	 * 
	 * @param sim
	 */
	public void setSimulation(FrmSimulation currentSim)
	{
        _simulation = currentSim;
	}
	
	@Override
    public String getToolTipText(MouseEvent e) {
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
                return getClass().getName();
        else
                return null;
    }

}
