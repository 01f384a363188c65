/*
 * Edits warning issuance times in two tables, one per warning region and one for all structures,
 * where each row picks a warning rule from a shared rule list model. In both tables, column 1 gets
 * a rule combo-box editor backed by that list model, column 2 gets an error-distribution combo,
 * and columns 3 to 7 get double editors. A listener on the rule list model keeps the rule cells in
 * step: a removal clears cells whose rule has left the list, and a change whose source is a rule
 * redraws the cells holding that same rule instance. The rule combo is built from whatever
 * _ruleModel holds when the init methods run, so a list model set later does not reach those
 * editors.
 */
package hec2.fia.ui.lifesim;

import hec.model.AbstractDataListTableModel;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;
import hec2.fia.ui.lifesim.tables.WarningRegionByRuleTableModel;
import hec2.fia.ui.lifesim.tables.WarningWithUncertaintyTableModel;
import hec2.fia.ui.lifesim.warningRule.WarningRuleListModel;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;

public class LifeSimWarningIssuanceTimeByRulePanel extends LifeSimWarningIssuanceTimePanel
{

	/**
	 * Shared list of rules, used both as the rule combo's model and as the membership test when
	 * rules are removed.
	 */
	private WarningRuleListModel _ruleModel;

	private final ListDataListener _listDataListener = new ListDataListener() {
		@Override
		public void intervalAdded(ListDataEvent e)
		{
			Logger.getLogger(LifeSimWarningIssuanceTimeByRulePanel.class.getName()).log(Level.FINE, "interval added{0}", e);
		}

		@Override
		public void intervalRemoved(ListDataEvent e)
		{
			Logger.getLogger(LifeSimWarningIssuanceTimeByRulePanel.class.getName()).log(Level.FINE, "interval removed{0}", e);
			e.getSource();
			// These indices only gate the sweep; every row is checked no matter which list
			// positions were removed.
			int start = e.getIndex0();
			int end = e.getIndex1();
			if (start <= end)
			{
				// Any removal, of one row or several, triggers the sweep of the rule column (1)
				// in both the region table and the all-structures table.
				LifeSimWarningIssuanceTimeByRulePanel.this.warningRuleRemoved(mWarningRegionTableModel, 1);
				LifeSimWarningIssuanceTimeByRulePanel.this.warningRuleRemoved(mAllStructureTableModel, 1);
			}

		}

		@Override
		public void contentsChanged(ListDataEvent e)
		{
			Object source = e.getSource();
			// Only a rule as the source repaints cells; a list-model source has no effect here.
			if (source instanceof WarningRule)
			{
				WarningRule warningRule = (WarningRule) source;
				warningRuleRenamed(mWarningRegionTableModel, warningRule, 1);
				warningRuleRenamed(mAllStructureTableModel, warningRule, 1);
			}
			else if (source instanceof WarningRuleListModel)
			{
				WarningRuleListModel model = (WarningRuleListModel) source;
			}
		}
	};

	@Override
	protected void initWarningRegionTable(Time time)
	{
		WarningRegionByRuleTableModel tableModel = new WarningRegionByRuleTableModel();
		// The rule is the second name, so it sits at index 1, the column the listener sweeps.
		tableModel.setColumnNames(new String[]
		{
			"Warning\nRegion", "Rule"
		});
		this.mWarningRegionTableModel = new WarningWithUncertaintyTableModel(tableModel);
		mWarningRegionTable.setModel(mWarningRegionTableModel);
		mWarningRegionTableModel.setTimeMap(time.getTimeMap());
		mWarningRegionTable.setMlHeaderRenderer();
		// The combo shares _ruleModel, so rules added to the list appear in the dropdown without
		// rebuilding the editor.
		setComboBoxEditor(1, mWarningRegionTable, _ruleModel);
		mWarningRegionTable.setDoubleCellEditor(3);
		mWarningRegionTable.setDoubleCellEditor(4);
		mWarningRegionTable.setDoubleCellEditor(5);
		mWarningRegionTable.setDoubleCellEditor(6);
		mWarningRegionTable.setDoubleCellEditor(7);
		Object[] values = ErrorDistributionType.ErrorDistributionStrings.toArray();
		mWarningRegionTable.setComboBoxEditor(2, values, false);
	}

	@Override
	protected void initAllStructures(Time time)
	{
		WarningRegionByRuleTableModel tableModel = new WarningRegionByRuleTableModel();
		tableModel.setColumnNames(new String[]
		{
			"All\nStructures", "Rule"
		});
		this.mAllStructureTableModel = new WarningWithUncertaintyTableModel(tableModel);
		mAllStructureTable.setModel(mAllStructureTableModel);
		mAllStructureTableModel.setTimeMap(time.getTimeMap());
		mAllStructureTable.setMlHeaderRenderer();
		setComboBoxEditor(1, mAllStructureTable, _ruleModel);
		Object[] values = ErrorDistributionType.ErrorDistributionStrings.toArray();
		mAllStructureTable.setComboBoxEditor(2, values, false);
		mAllStructureTable.setDoubleCellEditor(3);
		mAllStructureTable.setDoubleCellEditor(4);
		mAllStructureTable.setDoubleCellEditor(5);
		mAllStructureTable.setDoubleCellEditor(6);
		mAllStructureTable.setDoubleCellEditor(7);
		// The all-structures table is given a single impact area name.
		mAllStructureTableModel.setImpactAreaNames(java.util.Collections.singletonList("All Structures").toArray(new String[1]));

	}

	/**
	 * Calling this again registers the listener on the new model as well; the previous model keeps
	 * its listener.
	 */
	public void setWarningRuleListModel(WarningRuleListModel ruleModel){
		_ruleModel=ruleModel;
		_ruleModel.addListDataListener(_listDataListener);
	}
	
	private JComboBox setComboBoxEditor(int col, RmaJTable rmaTable, WarningRuleListModel model)
	{
		TableColumnModel tableColumnModel = rmaTable.getColumnModel();
		TableColumn tableColumn;
		RmaJComboBox comboBox;
		// For an out-of-range column no renderer or editor is set, and null is returned.
		if (col >= tableColumnModel.getColumnCount() || (col < 0))
		{
			return null;
		}
		tableColumn = tableColumnModel.getColumn(col);
		if (tableColumn == null)
		{
			return null;
		}
		comboBox = new RmaJComboBox(model);
		comboBox.setBorder(null);
		comboBox.setModifiable(true);
		// Forwards mouse events from the combo and its text editor to the table.
		comboBox.addMouseListener(rmaTable);
		comboBox.getEditor().getEditorComponent().addMouseListener(rmaTable);
		RmaCellEditor cellEditor = new RmaCellEditor(comboBox);
		// One click starts editing instead of the usual double click.
		cellEditor.setClickCountToStart(1);
		ComboBoxRenderer comboBoxRenderer = new ComboBoxRenderer();
		tableColumn.setCellRenderer(comboBoxRenderer);
		tableColumn.setCellEditor(cellEditor);
		return comboBox;
	}

	/**
	 * Cells may hold a WarningRule or a WarningRuleRef, which is unwrapped with getRule. For
	 * example, if rows hold rules A and B and B is no longer in the list, the B row is set to null
	 * and refreshed while the A row is untouched. Empty cells, and refs whose getRule gives null,
	 * are skipped.
	 */
	private void warningRuleRemoved(TableModel model, int colIndex)
	{

		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			Object object = model.getValueAt(i, colIndex);
			WarningRule rowRule = null;
			if(object instanceof WarningRule){
				rowRule=(WarningRule) object;
			}else if (object instanceof WarningRuleRef)
			{
				WarningRuleRef ref = (WarningRuleRef) object;
				rowRule = ref.getRule();
			}
			if (rowRule != null)
			{				
				if (!_ruleModel.contains(rowRule))
				{
					model.setValueAt(null, i, colIndex);
					// The refresh event is fired only when the model is an
					// AbstractDataListTableModel.
					if (model instanceof AbstractDataListTableModel)
					{
						AbstractDataListTableModel abstractDataListTableModel = (AbstractDataListTableModel) model;
						abstractDataListTableModel.fireTableCellUpdated(i, colIndex);
					}
				}
			}
		}

	}

	/**
	 * Matches by identity, not equality, and skips WarningRuleRef cells. The cell value is not
	 * changed; firing the update makes the renderer redraw the rule's current name.
	 */
	private void warningRuleRenamed(TableModel model, WarningRule rule, int colIndex)
	{
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			Object object = model.getValueAt(i, colIndex);
			if(object instanceof WarningRule){
				WarningRule rowRule=(WarningRule) object;
				if(rule==rowRule&&model instanceof AbstractTableModel){
					AbstractTableModel abstractModel = (AbstractTableModel)model;
					abstractModel.fireTableCellUpdated(i,colIndex);
				}
			}

		}
	}

	@Override
	public void save(){
		// Saving goes through savePanel with a null argument.
		this.savePanel(null);
	}

}
