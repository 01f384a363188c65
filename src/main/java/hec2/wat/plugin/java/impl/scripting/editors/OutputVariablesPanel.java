/*
 * Swing panel that puts a table of output variables over OutputVariableTableModel, a label showing
 * the script function signature, and Add and Delete buttons. Statistic, location and parameter
 * cells edit through combo boxes. Each row's units combo is rebuilt by updateUnitsCombo when the
 * parameter combo fires, a location cell changes, a row is appended, or variables are loaded.
 * Location choices come from the parent panel and are refreshed in tabChanged when the event
 * source is not this panel. Pending edits are committed before rows are read, appended, or the
 * location editor is replaced.
 */
package hec2.wat.plugin.java.impl.scripting.editors;

import com.rma.model.Project;

import hec.data.Parameter;

import hec2.model.DataLocation;
import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingOutputVariable;
import hec2.wat.plugin.java.impl.scripting.model.Statistic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.text.DssPathnamePartDocument;

/**
 * Panel for editing output variables.
 */
public class OutputVariablesPanel extends RmaJPanel{

	/**
	 * Must match the model's column constants and the order of the headers array built below.
	 */
	public static final int NAME_COL = 0;
	public static final int DESC_COL = 1;
	public static final int STAT_COL = 2;
	public static final int DL_COL = 3;
	public static final int PARAM_COL = 4;
	public static final int UNITS_COL = 5;
	
    private RmaJTable _ovTable;
    private JButton _addBtn;
    private JButton _deleteBtn;
    
	private OutputVariableTableModel _tableModel;

	private ScriptingPanel _parentPanel;
	private RmaListModel _dlModel;
	
	public OutputVariablesPanel(ScriptingPanel scriptingPanel) {
		super(new GridBagLayout());
		_parentPanel = scriptingPanel;

		buildControls();
		addListeners();
	}
	
	protected void buildControls() {
		String name = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Header.Name").getText();
		String desc = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Header.Description").getText();
		String stat = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Header.Statistic").getText();
		String loc = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Header.Location").getText();
		String parameter = ScriptingPluginI18n.getI18n("DataLocationPanel.Header.Parameter").getText();
		String units = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Header.Units").getText();
		
		String[] headers = { name, desc , stat, loc, parameter, units };

		// Anonymous subclass so each hover asks getTableToolTipText for the row under the mouse.
		_ovTable = new RmaJTable(this, headers) {
            @Override
            public String getToolTipText(MouseEvent e) {
                return OutputVariablesPanel.this.getTableToolTipText(e.getPoint());
            }
        };
		// The same headers array is passed so the model's column count matches the table.
		_tableModel = new OutputVariableTableModel(_parentPanel, headers);
		_ovTable.setModel(_tableModel);
		_ovTable.setDescriptionCellEditor(DESC_COL);
        // The name column edits through a DssPathnamePartDocument field, which governs what text
        // can be typed as a name.
        RmaJTextField tf = new RmaJTextField();
        tf.setDocument(new DssPathnamePartDocument());
        RmaCellEditor rce = new RmaCellEditor(tf);

        TableColumn nameCol = _ovTable.getColumnModel().getColumn(NAME_COL);
        nameCol.setCellEditor(rce);
        
        _ovTable.setComboBoxEditor(STAT_COL, Statistic.values(), false);		
        // Its list model is kept so setOutputVariables can replace the choices without building a
        // new editor.
        JComboBox dlCombo = _ovTable.setComboBoxEditor(DL_COL, getOutputDataLocations());
        _dlModel = (RmaListModel) dlCombo.getModel();
        
        JComboBox<String> paramCombo = _ovTable.setComboBoxEditor(PARAM_COL, getParameters());
        // Deferred to the event queue, then applied to whichever row is selected at that point.
        paramCombo.addActionListener((e) ->			
			SwingUtilities.invokeLater(() -> updateUnitsCombo(_ovTable.getSelectedRow()))
		);

        _ovTable.removePopuMenuFillOptions();
        _ovTable.removePopupMenuSumOptions();  
        _ovTable.setRowHeight(_ovTable.getRowHeight() + 5);
        
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_ovTable.getScrollPane(), gbc);

		String code = "def computeOutputVariable(currentAlternative, currentVariable):";
		JLabel calcLbl = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Label.Other").
				createJLabel(new Object[]{code});
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(calcLbl, gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		add(buttonPanel, gbc);

		_addBtn = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Button.Add").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_addBtn, gbc);
		
		_deleteBtn = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Button.Delete").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_deleteBtn, gbc);

		// Sets the Delete button's initial enabled state, with no rows selected yet.
		tableRowSelected();
	}
	
	private void addListeners() {
		_ovTable.getSelectionModel().addListSelectionListener((e) -> tableRowSelected());

		_addBtn.addActionListener((e) -> addVariableAction());
		_deleteBtn.addActionListener((e) -> deleteVariableAction());

		_tableModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				// DL_COL matches the model's LOC_COL, so location edits trigger this.
				// fireTableDataChanged reports all columns and does not.
				if (e.getColumn() == DL_COL) {
					for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
						updateUnitsCombo(i);
					}	
				}
			}
			
		});
	}

	private void updateUnitsCombo(int row) {
		String parameterStr = null;
		
		// A non-String value counts as no parameter, which leaves the choices empty.
		Object paramValue = _ovTable.getValueAt(row, PARAM_COL);
		if (paramValue instanceof String) {
			parameterStr = (String) paramValue;
		}
		
		List<String> allUnits = OutputVariableTableModel.getUnitsChoices(parameterStr,
				Project.getCurrentProject().getUnitSystem());
		Vector<String> choices = new Vector<>();
		if (allUnits != null && !allUnits.isEmpty()) {
			choices.addAll(allUnits);
		}
		
		// The editor is installed even when the list is empty.
		_ovTable.setComboBoxRowEditor(row, UNITS_COL, choices);
		
		// Check the current value and set to first one if no match.
		Object oldUnits = _ovTable.getValueAt(row, UNITS_COL);
		// For choices [A, B] and old units C, A is written back through the model's setValueAt.
		if (!choices.isEmpty() && !choices.contains(oldUnits)) {
			Object first = choices.get(0);
			_ovTable.setValueAt(first, row, UNITS_COL);
		}

	}

	private Object[] getParameters() {
		return Parameter.getAvailableParameters();
	}

	/**
	 * The set drops duplicate locations, and the blank "" entry always comes last so a location
	 * can be cleared.
	 */
	private Object[] getOutputDataLocations() {
		LinkedHashSet<Object> retval = new LinkedHashSet<>();
		List<DataLocation> dataLocations = _parentPanel.getOutputDataLocations();
		if (dataLocations != null) {
			retval.addAll(dataLocations);
		}

		retval.add("");
		return retval.toArray();
	}
	
	/**
	 * Returns null when the point is outside any row or the row's location is unknown to the
	 * model, so no tooltip shows.
	 */
	protected String getTableToolTipText(Point point) {
        String retval = null;
        
		int row = _ovTable.rowAtPoint(point);
		if (row >= 0) {
			ScriptingOutputVariable ov = _tableModel.getOutputVariableAt(row);
			if (ov != null) {
				DataLocation dl = _tableModel.getDataLocation(ov);
				if (dl != null) {
					StringBuilder builder = new StringBuilder();
					builder.append("<html>");
					
					DataLocation linkedDl = dl.getLinkedToLocation();					
					builder.append("<b>DSSPath:</b>");
					builder.append(dl.getDssPath());

					if (linkedDl != null) {
						builder.append("<hr>");
						builder.append("<B>Linked To:</b>");
						builder.append(linkedDl.getName());
						builder.append("<br>");

						builder.append("<B>Pathname:</b>");
						builder.append(linkedDl.getDssPath());
					}

					builder.append("<html>");
					
					retval = builder.toString();
				}
			}
		}
		
        return retval;
    }

	private void deleteVariableAction() {
		int[] rows = _ovTable.getSelectedRows();
		if (rows != null && (rows.length > 0)) {
			String msg = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Msg.DeleteVar").getText();
			String title = ScriptingPluginI18n.getI18n("OutputVariablesPanel.Msg.DeleteVar.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
	    	if (opt != JOptionPane.YES_OPTION) {
	    		return;
	    	}
			
			// getSelectedRows gives ascending indexes, so deleting from the highest down keeps the
			// remaining indexes valid.
			for (int i = rows.length - 1; i >= 0; i--) {
				int r = rows[i];
				_ovTable.deleteRow(r);
			}	

			setModified(true);
		}
	}
	
	private void addVariableAction() {
		// Commits any pending cell edit so it is not lost when the row is appended.
		_ovTable.commitEdit(true);
		_ovTable.appendRow();
		// The appended row is the last one, and it gets its units combo right away.
		updateUnitsCombo(_ovTable.getRowCount() - 1);
	}
	
	private void tableRowSelected() {
		int[] rows = _ovTable.getSelectedRows();
		_deleteBtn.setEnabled(rows != null && rows.length > 0);
	}

	/**
	 * ovs must not be null here, because the deferred loop below calls ovs.size().
	 */
	public void setOutputVariables(List<? extends ScriptingOutputVariable> ovs) {
		_tableModel.setOutputVariables(ovs);
		
		_dlModel.setAll(getOutputDataLocations());
		
		// Deferred so the units combos are built after the table has processed the model's
		// data-changed event.
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < ovs.size(); i++) {
				updateUnitsCombo(i);
			}
		});
	}
	
	public List<ScriptingOutputVariable> getOutputVariables() {
		_ovTable.commitEdit(true);
		return _tableModel.getOutputVariables();
	}

	/**
	 * Events whose source is this panel are ignored. Otherwise, after the current event, the
	 * location editor and the name map are rebuilt from the parent's current locations.
	 */
	public void tabChanged(ChangeEvent e) {
		if (!equals(e.getSource())) {
			SwingUtilities.invokeLater(() -> {
				Object[] outputDataLocations = getOutputDataLocations();
				// Committing first keeps a pending edit from being lost when the location editor
				// is replaced.
				_ovTable.commitEdit(true);
				_ovTable.setComboBoxEditor(DL_COL, outputDataLocations);
				_tableModel.refreshDataLocations(_parentPanel.getOutputDataLocations());
			});
		}
	}
}
