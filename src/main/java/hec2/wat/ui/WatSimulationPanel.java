/*
 * Lists every simulation of every simulation container in the project, one row each. A row shows
 * who created, computed and modified the simulation and when, its alternative, its model
 * alternatives and its description. Only the description can be edited, through a text dialog
 * opened by a single click, and each edited row index is recorded. savePanel writes back only
 * those recorded descriptions to their WatSimulation objects. fillPanel rebuilds all rows and
 * resets both the modified flag and the recorded rows, and tabOpened passes each row's three name
 * cells to fixNameInTable.
 */
package hec2.wat.ui;

import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.TextEditDlg;
import rma.swing.table.MleHeadRenderer;
import rma.util.IntVector;

/***
 * 
 * Shows:
 * name - this is the table row selection
 * persons - those who created, computed and modified the simulation.
 * - dates - created, last computed and last modified.
 * - alternative and model alternatives
 * - description
 *
 */
public class WatSimulationPanel extends NeedsContactsPagePanel {

	/**
	 * Ten columns in order: simulation, created by, date created, computed by, date last computed,
	 * modified by, date last modified, alternative, model alternatives, description. The index
	 * literals in this class follow this order.
	 */
	private RmaJTable _infoTable;
	private TextEditDlg _chooserDialog;
	/**
	 * Indices of rows whose description was edited since the last fill or save. They stay valid
	 * because rows change only in fillPanel, which clears this list. A row edited twice appears
	 * twice, and saving it twice writes the same text again.
	 */
	private IntVector _modifiedRows = new IntVector();

	
	public WatSimulationPanel(CommandManager cmdManager) {
		super(new GridBagLayout());
		setCommandManager(cmdManager); // hooks it for help and keystrokes
		buildControls(); // then construct gui
		addListeners(); // then start listening
	}
	
	
	protected void buildControls() {
        String[] headers = {
        	WatI18n.getI18n("SimulationPanel.Table.Simulation").getText(), //"Simulation",
        	WatI18n.getI18n("SimulationPanel.Table.CreatedBy").getText(), // "Created By",
        	WatI18n.getI18n("SimulationPanel.Table.DateCreated").getText(), // "Date Created"
        	WatI18n.getI18n("SimulationPanel.Table.ComputedBy").getText(), // "Computed By"
        	WatI18n.getI18n("SimulationPanel.Table.DateLastComputed").getText(), // "Date Last Computed",
        	WatI18n.getI18n("SimulationPanel.Table.ModifiedBy").getText(), // "Modified By",
        	WatI18n.getI18n("SimulationPanel.Table.DateLastMod").getText(), // "Date Last Modified",
        	WatI18n.getI18n("SimulationPanel.Table.Alternative").getText(), // "Alternative",
        	WatI18n.getI18n("SimulationPanel.Table.ModelAlts").getText(), // model alternatives
        	WatI18n.getI18n("SimulationPanel.Table.Description").getText(), // "Description",
        };
        _infoTable = new RmaJTable(this,headers);
        Font f = _infoTable.getFont();
        // The table font is one point smaller than its default.
        f = new Font(f.getName(), f.getStyle(), f.getSize()-1);
        _infoTable.setFont(f);
        _infoTable.setAllowsFontResizing(true);
        
        
        MleHeadRenderer render = _infoTable.setMlHeaderRenderer();
		render.setSeparatorToken("-");

        // Columns 0 to 8 are read-only, which leaves the description as the only editable column.
        _infoTable.setColumnEnabled(false, 0); // 0 == simulation
		_infoTable.setColumnEnabled(false, 1); // 1 == created by
		_infoTable.setColumnEnabled(false, 2); // 2 == date created
		_infoTable.setColumnEnabled(false, 3); // 3 == computed by
		_infoTable.setColumnEnabled(false, 4); // 4 == date last computed
		_infoTable.setColumnEnabled(false, 5); // 5 == modified by
		_infoTable.setColumnEnabled(false, 6); // 6 == date last modified
		_infoTable.setColumnEnabled(false, 7); // 7 == alternative -> grandparent
		_infoTable.setColumnEnabled(false, 8); // 8 == model alternatives
		// Column 8 holds one line per model alternative, so it gets a multi-line text area like
		// the description.
		_infoTable.setTextAreaCellEditor(8);
		_infoTable.setTextAreaCellEditor(9);
		
		// With auto-resize off, the widths set by updateColumnWidths are kept, and the scroll pane
		// scrolls sideways instead of squeezing the columns.
		_infoTable.setAutoResizeMode(_infoTable.AUTO_RESIZE_OFF);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_infoTable.getScrollPane(),gbc);
	}

	public void fillPanel(Project project) {
		
		_infoTable.deleteCells();
		
		// find the containers of the simulations to show
		List<WatSimulationContainer> simContainerList = project.getManagerListForType(WatSimulationContainer.class);
		// across all simulation containers (alternatives) ... 
		int size = simContainerList.size();
		for (int i=0; i<size; i++) {
			WatSimulationContainer container = simContainerList.get(i);
			// get the list of simulations owned by this container
			List<WatSimulation> simList = container.getSimulationList();
			// across all of those simulations
			for (int s=0; s<simList.size(); s++) {
				WatSimulation sim = simList.get(s);

				// process the simulation object into the table
				Vector<Object> row = new Vector<Object>();
				row.add(sim);
				
				NameItem nameItem = new NameItem();
				nameItem.userName = sim.getCreatedBy();
				nameItem.realName = lookUpPerson(nameItem.userName);
				row.add(nameItem);
				
				// Dates are stored as Date objects; Long.MAX_VALUE means no date and gives an
				// empty cell.
				long date = sim.getCreatedDate();
				if (date != Long.MAX_VALUE) {
					row.add(new Date(date));
				} else {
					row.add(""); // not found
				}
				
				nameItem = new NameItem();
				nameItem.userName = sim.getComputedBy();
				nameItem.realName = lookUpPerson(nameItem.userName);
				row.add(nameItem);

				date = sim.getLastComputedDate();
				if (date != Long.MAX_VALUE) {
					row.add(new Date(date));
				} else {
					row.add("");
				}
				
				nameItem = new NameItem();
				nameItem.userName = sim.getModifiedBy();
				nameItem.realName = lookUpPerson(nameItem.userName);
				row.add(nameItem);

				date = sim.getLastModifiedTime();
				if (date != Long.MAX_VALUE) {
					row.add(new Date(date));
				} else {
					row.add("");
				}

				// The alternative is taken from the simulation's parent container.
				row.add(sim.getContainerParent().getAlternative());
				
				List<ModelAlternative> modelAlts = sim.getModelAlternativeList();
				// Builds one program:name line for each model alternative with a non-empty name;
				// for example, programs P and Q with names a and b give "P:a" and "Q:b" on
				// separate lines.
				StringBuffer buffer = new StringBuffer();
				for (int m=0; m < modelAlts.size(); m++) {
					ModelAlternative malt = modelAlts.get(m);
					if (malt.getName() != null && malt.getName().length() > 0) {
						if (m > 0) {
							buffer.append("\n");
						}
						buffer.append(malt.getProgram());
						buffer.append(":");
						buffer.append(malt.getName());
					}
				}
				row.add(buffer.toString());
				
				row.add(sim.getDescription());
				
				_infoTable.appendRow(row);
			}
		}
		// Widths are sized only after all rows exist, so they fit the loaded data.
		updateColumnWidths();
		_infoTable.setModified(false);
		// Recorded edits are discarded because the rows were just rebuilt.
		_modifiedRows.clear();
	}

	/**
	 * Sets each column's width to what getColumnWidthFromData reports for that column.
	 */
	private void updateColumnWidths() {
		int colCount = _infoTable.getColumnCount();
		int[] colWidths = new int[colCount];
		for (int i=0; i < colCount; i++) {
			colWidths[i] = _infoTable.getColumnWidthFromData(i);
		}
		_infoTable.setColumnWidths(colWidths);
	}
	
	
	protected void addListeners() {
		
		_infoTable.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 1) {
						Point p = e.getPoint();
						final int col = _infoTable.columnAtPoint(p);
						if (col != 9) { 
							// only worry about the description column
							return;
						}
						// -1 means the click falls below the last row.
						final int row = _infoTable.rowAtPoint(p);
						if (row == -1) {
							return;
						}
						editDescription(row,col);
					}
				}
			}
		);
	}
	
	/**
	 * Edits one description in the text dialog, titled with the simulation's name. On acceptance
	 * it writes the cell, flags the table and records the row for savePanel.
	 */
	protected void editDescription(int row, int col) {
		final String txt = (String)_infoTable.getValueAt(row,col);
		// The dialog is created once, owned by this panel's window, and then reused.
		if (_chooserDialog == null) {
			Component c = SwingUtilities.windowForComponent(this);
			if (c instanceof Frame) {
				_chooserDialog = new TextEditDlg((Frame)c, true);
			} else {
				_chooserDialog = new TextEditDlg((Dialog)c, true);
			}
		}
		final WatSimulation sim = (WatSimulation)_infoTable.getValueAt(row, 0);
		String title = WatI18n.getI18n("ModelInfoPanel.DescEditor.Title").format(sim.getName()); //"Description of Model Alternative: {0}"
		_chooserDialog.setTitle(title);

		_chooserDialog.setText(txt);
		// The text is read right after setVisible, so this relies on the dialog blocking until it
		// closes; cancel changes nothing.
		_chooserDialog.setVisible(true);
		if (_chooserDialog.isCanceled()) {
			return;
		}
		_infoTable.setValueAt(_chooserDialog.getText(), row, col);
		_infoTable.setModified(true);
		_modifiedRows.add(row);
	}
	

	public void tabOpened() {
		
		int rowCnt = _infoTable.getRowCount();
		for (int r = 0; r < rowCnt; r++) {
			// Reading through the table model makes 1, 3 and 5 model column indices, whatever the
			// view's column order.
			NameItem nameInTable = (NameItem)_infoTable.getModel().getValueAt(r,1);
			fixNameInTable(nameInTable, _infoTable, r, 1);
			nameInTable = (NameItem)_infoTable.getModel().getValueAt(r,3);
			fixNameInTable(nameInTable, _infoTable, r, 3);
			nameInTable = (NameItem)_infoTable.getModel().getValueAt(r,5);
			fixNameInTable(nameInTable, _infoTable, r, 5);
		}

	}
	
	public String getTabName() {
		return WatI18n.getI18n("SimulationPanel.Title").getText();
	}
	
	/**
	 * Only the descriptions of recorded rows are written to their simulations, since the other
	 * columns are read-only. Returns true in every case.
	 */
	public boolean savePanel(Project project) {
		
		if (! _infoTable.isModified() ) {
			return true;
		}
		int size = _modifiedRows.size();
		for (int i=0; i < size; i++) {
			int row = _modifiedRows.get(i);
			WatSimulation sim = (WatSimulation)_infoTable.getValueAt(row,0);
			sim.setDescription((String)_infoTable.getValueAt(row,9));
		}
		_modifiedRows.clear();
		_infoTable.setModified(false);
		return true;
	}

}
