package hec2.wat.editors;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.SimpleJavaPluginClient;
import hec2.wat.util.WatI18n;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

/**
 * The ConvergenceEditor allows users to attach/detach convergence variables to an FRM simulation.
 */
public class ConvergenceEditor extends AbstractModelVarEditor<ConvergenceVariable> {
	private static final long serialVersionUID = 6489037768285413502L;
	// Descriptions shown in the tooltip of the variable name column, one per table row
	private List<String> _varTableDescription;

	/**
	 * Gets the default convergence editor.
	 */
	public ConvergenceEditor() {
		super("Convergence Editor",
				WatI18n.getI18n("ConvergenceEditor.Title").getText(),
				WatI18n.getI18n("VariableEditor.Header.Report").getText());
	}

	/**
	 * {@inheritDoc}
	 * @see {@link AbstractModelVarEditor#buildTable()}
	 */
	@Override
	protected RmaJTable buildTable() {
		// Tooltips for the variable name column append the description kept in
		// _varTableDescription, so that list must hold one entry per table row in row order.
		RmaJTable varTable = new RmaJTable(this) {
			private static final long serialVersionUID = -328367783257762428L;
			@Override
			public String getToolTipText(MouseEvent e) {
				String tip = null;
				Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				// Column 2 is the variable name column; other columns fall back to the table's
				// default tooltip.
				if (colIndex == 2) {
					tip = getValueAt(rowIndex, colIndex) + ": " + _varTableDescription.get(rowIndex);
				} else {
					tip = super.getToolTipText(e);
				}
				return tip;
			}
		};
		String[] colHeaders = new String[]{
				WatI18n.getI18n("ConvergenceEditor.Header.Model").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.ModelAlt").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.VarName").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.VarParam").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.VarUnits").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.VarStat").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.VarRErr").getText(),
				WatI18n.getI18n("ConvergenceEditor.Header.VarConf").getText()
		};
		// Only statistic, relative error and confidence (columns 5-7) are user editable;
		// backupTable reads back just those three.
		boolean [] editable = {false, false, false, false, false, true, true, true};
		int [] widths = {50, 50, 50, 25, 25, 25, 25, 25};
		RmaTableModel tableModel = new RmaTableModel(colHeaders, 0, editable, null);
		_varTableDescription = new ArrayList<>();

		varTable.setModel(tableModel);
		varTable.setColumnWidths(widths);
		varTable.setRowHeight(varTable.getRowHeight() + 5);
		varTable.setCellSelectionEnabled(false);
		varTable.setColumnSelectionAllowed(false);
		varTable.setRowSelectionAllowed(true);
		varTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		varTable.setAddRemoveEnabled(false);

		return varTable;
	}

	/**
	 * {@inheritDoc}
	 * @see {@link AbstractModelVarEditor{@link #refreshTable(List, List, List)}}
	 */
	@Override
	protected void refreshTable(List<ModelAlternative> mAltList, List<ProgramOrderItem> poiList, List<List<ConvergenceVariable>> varLists) {
		// Filling the table fires edits that would mark the editor modified, so the flag is
		// captured here and restored at the end.
		boolean modified = isModified();
		int size = 0;
		// Total row count across all program order items, so every row is appended once before
		// values are set.
		for (int i=0; i<varLists.size(); i++) {
			size += varLists.get(i).size();
		}
		_varTable.deleteCells();
		// Cleared together with the cells so descriptions stay aligned with rows.
		_varTableDescription.clear();
		_varTable.appendRows(size);
		int row = 0;
		// poiList, mAltList and varLists are parallel lists indexed by i; all three must have the
		// same length and order.
		for (int i=0; i<poiList.size(); i++) {
			ProgramOrderItem poi = poiList.get(i);
			ModelAlternative malt = mAltList.get(i);
			List<ConvergenceVariable> varList = varLists.get(i);
			for (int j=0; j<varList.size(); j++) {
				ConvergenceVariable cv = varList.get(j);
				_varTable.setValueAt(poi.getName(), row, 0);
				// A missing model alternative shows as an empty cell rather than failing.
				String maltName = (malt != null) ? malt.getName() : "";
				_varTable.setValueAt(maltName, row, 1);
				_varTable.setValueAt(cv.getName(), row, 2);
				_varTableDescription.add(row, cv.getDescription());
				_varTable.setValueAt(cv.getParameterAsString(), row, 3);
				_varTable.setValueAt(cv.getUnits(), row, 4);
				_varTable.setValueAt(cv.getStatistic(), row, 5);
				// Each row gets its own combo box of the statistics that variable supports, since
				// variables can offer different choices.
				Vector<String> statsVec = new Vector<String>();
				statsVec.addAll(cv.getAllStatistics());
				_varTable.setComboBoxRowEditor(row, 5, statsVec);
				String strRErr = String.valueOf(cv.getRelError());
				_varTable.setValueAt(strRErr, row, 6);
				String strConf = String.valueOf(cv.getConfidence());
				_varTable.setValueAt(strConf, row, 7);
				row++;
			}
		}
		// Rows were rebuilt, so any prior selection may be gone; the remove button follows the
		// current selection.
		_remVarButton.setEnabled(_varTable.getSelectedRow() >= 0);
		setModified(modified);
	}

	/**
	 * Copies the contents of the table into the convergence variables.
	 */
	@Override
	protected void backupTable(List<ProgramOrderItem> poiList, List<List<ConvergenceVariable>> varLists) {
		// Commits an in-progress edit of relative error or confidence so the typed text is read
		// below rather than the old value.
		if (_varTable.isEditing() && (_varTable.getEditingColumn() == 6 || _varTable.getEditingColumn() == 7)) {
			_varTable.getCellEditor().stopCellEditing();
		}
		// Rows are walked in the same poi/variable order refreshTable wrote them, so row indexes
		// map back to the same variables.
		int row = 0;
		for (int i=0; i<poiList.size(); i++) {
			List<ConvergenceVariable> varList = varLists.get(i);
			for (int j=0; j<varList.size(); j++) {
				ConvergenceVariable cv = varList.get(j);
				cv.setStatistic((String) _varTable.getValueAt(row, 5));
				String strRErr = (String) _varTable.getValueAt(row, 6);
				// An empty cell falls back to 0.05 relative error; non-numeric text throws
				// NumberFormatException.
				double relErr = (strRErr.isEmpty()) ? 0.05 : Double.valueOf(strRErr);
				cv.setRelError(relErr);
				String strConf = (String) _varTable.getValueAt(row, 7);
				// An empty cell falls back to 0.95 confidence.
				double confidence = (strConf.isEmpty()) ? 0.95 : Double.valueOf(strConf);
				cv.setConfidence(confidence);
				row++;
			}
		}
	}

	/**
	 * Does the ProgramOrderItem plugin have any convergence variables?
	 *
	 * @param poi the selected ProgramOrderItem
	 * @param mAlt the selected ModelAlternative
	 * @param deadServersMayHaveVars if true, a plugin whose server is not alive is assumed to have variables
	 * @return true if the specified ProgramOrderItem plugin has convergence variables
	 */
	@Override
	protected boolean hasVars(ProgramOrderItem poi, ModelAlternative mAlt, boolean deadServersMayHaveVars) {
		if (poi != null && mAlt != null) {
			// Does the model plugin have some convergence variables?
			SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
			if (swp == null)
				return false;
			if (!(swp instanceof ConvergencePlugin)) {
				return false;
			}

			ConvergencePlugin cp = (ConvergencePlugin) swp;
			// When asked, a Java plugin whose server is down is assumed to have variables, because
			// its list cannot be queried.
			if (deadServersMayHaveVars && swp instanceof SimpleJavaPluginClient) {
				SimpleJavaPluginClient sjpc = (SimpleJavaPluginClient) swp;
				if (!sjpc.isServerAlive())
					return true;
			}
			// A null or empty list from the plugin both count as having no variables.
			List<ConvergenceVariable> cvs = cp.getAvailConvVariables(mAlt);
			if (cvs == null || cvs.isEmpty()) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the convergence variables for the specified ModelAlternative.
	 * @param poi the selected ProgramOrderItem
	 * @param mAlt the selected ModelAlternative
	 * @return the available convergence variables
	 */
	@Override
	protected List<ConvergenceVariable> getAvailVariables(ProgramOrderItem poi, ModelAlternative mAlt) {
		if (poi != null && mAlt != null) {

			SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
			if (swp == null)
				return null;
			if (!(swp instanceof ConvergencePlugin)) {
				return null;
			}

			ConvergencePlugin cp = (ConvergencePlugin) swp;
			List<ConvergenceVariable> varList = cp.getAvailConvVariables(mAlt);
			return varList;
		} else {
			return null;
		}
	}

	/**
	 * Gets the previously active convergence variables.
	 *
	 * @param sim the simulation to load the active variables from
	 * @return returns the preloaded convergence variables
	 */
	@Override
	protected List<List<ConvergenceVariable>> getActiveVariables(WatSimulation sim) {
		if (sim == null)
			return null;
		ConvergenceTracker cvt = null;
		if (sim instanceof FrmSimulation) {
			FrmSimulation frmsim = (FrmSimulation) sim;

			cvt = frmsim.getConvergenceTracker();
		}
		if (cvt == null) // TODO Message user? Pop-up?
			return null;
		else {
			List<List<ConvergenceVariable>> cvLists = null;
			try {
				// The editor works on a deep copy so table edits do not touch the tracker until
				// saveForm; on clone failure null is returned.
				cvLists = cvt.getVarListListDeepClone();
			} catch (CloneNotSupportedException e) {
				System.out.println("getActiveVariables:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
			}
			return cvLists;
		}
	}

	/**
	 * Saves the varLists to the simulation's convergence tracker.
	 * @param sim the simulation to save to
	 * @param varLists List of lists of convergence variables
	 */
	@Override
	protected void saveForm(WatSimulation sim, List<List<ConvergenceVariable>> varLists) {
		if (sim == null)
			return;

		if (sim instanceof FrmSimulation) {
			FrmSimulation frmsim = (FrmSimulation) sim;

			ConvergenceTracker cvt = frmsim.getConvergenceTracker();
			if (cvt != null) {
				// Adding variables after life cycles have been computed needs confirmation,
				// because accepting resets the computed count to 0.
				if (_hasNewVars && frmsim.getLastLifeCycleComputed() > 0) {
					int opt = JOptionPane.showConfirmDialog(this,
							WatI18n.getI18n("ConvergenceEditor.Message.Warning1").getText() + "\n"
									+ WatI18n.getI18n("ConvergenceEditor.Message.Warning2").getText() + "\n"
									+ WatI18n.getI18n("ConvergenceEditor.Message.Warning3").getText(),
									WatI18n.getI18n("ConvergenceEditor.Message.WarningT").getText(),
									JOptionPane.YES_NO_OPTION);
					// Declining leaves the tracker, simulation and modified flag unchanged.
					if (opt != JOptionPane.YES_OPTION) {
						return;
					}
					frmsim.setLastLifeCycleComputed(0);
				}
				// The editor's lists are stored, then replaced with a deep clone of themselves so
				// later edits in the editor do not alter the saved tracker state.
				cvt.setVarListList(varLists);
				List<List<ConvergenceVariable>> varListListDeepClone = null;
				try {
					varListListDeepClone = cvt.getVarListListDeepClone();
				} catch (CloneNotSupportedException e) {
					System.out.println("saveForm:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
				}
				// If cloning failed the tracker is set to null lists.
				cvt.setVarListList(varListListDeepClone);
				sim.saveData();
				setModified(false);
			}
		}
	}

	/**
	 * Not used by the ConvergenceEditor.
	 * @param ge unused here
	 * @return always null
	 */
	@Override
	List<ConvergenceVariable> getAvailVariables(ProgramOrderItem key, ModelAlternative value, GraphicElement ge) {
		return null;
	}
}
