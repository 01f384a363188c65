/*
 * Shows every occupancy type held by the current project's OccupancyTypeManager as rows of a
 * seven-column table, with columns 3–4 grouped under "Age < 65" and columns 5–6 under "Age > 65".
 * fillPanel empties the model and reloads it from the manager. savePanel passes each row object
 * back to the manager's saveObject. The rows are the manager's own OccupancyType objects, so an
 * edit to the number of stories is written straight onto the object before any save.
 */
package hec2.fia.ui.lifesim;

import com.rma.model.Project;

import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJTable;
import rma.swing.table.GroupableColumnTableModel;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Table panel listing the occupancy types of the current project.
 */
public class StructureOccupancyTypeTablePanel extends AbstractEditorPanel {

	private RmaJTable table = null;
	private OccupancyTypeTableModel tableModel = null;
	

	public StructureOccupancyTypeTablePanel() {
		// The model must exist before initComponents runs, because initComponents installs it on
		// the table.
		tableModel = new OccupancyTypeTableModel();
		initComponents();
	}

	public void initComponents() {
		table = new RmaJTable();
		JScrollPane jScrollPane1 = new JScrollPane();

		setLayout(new java.awt.BorderLayout());

		JPanel mainPanel = new JPanel(new BorderLayout());

		// The groupable header is built over the table's column model; the model supplies the
		// group names and spans through GroupableColumnTableModel.
		GroupableTableHeader header = new GroupableTableHeader(table.getColumnModel());
		table.setTableHeader(header);
		table.setModel(tableModel);
		table.setMlHeaderRenderer();
		table.setUnitsHeaderRenderer();

		// Columns 3 to 6 get double editors, which matches the Double class that getColumnClass
		// reports for them.
		table.setDoubleCellEditor(3);
		table.setDoubleCellEditor(4);
		table.setDoubleCellEditor(5);
		table.setDoubleCellEditor(6);

		jScrollPane1.setViewportView(table);
		mainPanel.add(jScrollPane1, BorderLayout.CENTER);
		// The scroll pane is placed directly in the center of this panel's BorderLayout.
		this.add(jScrollPane1, java.awt.BorderLayout.CENTER);

		
	}

	/**
	 * Appends rows without clearing first, so callers must empty the model beforehand. Manager
	 * objects that are not OccupancyType are skipped. If there is no manager, the table stays
	 * empty.
	 */
	private void loadData() {
		OccupancyTypeManager occupanceManager = (OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
		if (occupanceManager != null) {
			DataObject[] objects = occupanceManager.getObjects();
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof OccupancyType) {
					OccupancyType type = (OccupancyType)objects[i];
					tableModel.addRow(type);
				}
			}
		}
	}

	@Override
	public void fillPanel(NamedType dobj) {
		// The argument is ignored. Clearing the rows and firing the change first keeps loadData
		// from appending duplicates of rows that are already shown.
		tableModel.rows.clear();
		tableModel.fireTableDataChanged();
		loadData();
	}

	@Override
	public String getTabname() {
		return null;
	}

	/**
	 * The argument is ignored. Rows are saved one at a time in table order through the read-only
	 * view from getRows.
	 */
	public boolean savePanel(NamedType dobj) {

		OccupancyTypeManager occupanceManager = (OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);

		if (occupanceManager != null) {
			List<OccupancyType> rows = tableModel.getRows();
			for (int i = 0; i < rows.size(); i++) {
				occupanceManager.saveObject(rows.get(i));
			}
		}

		return false;
	}

	// Table model

	class OccupancyTypeTableModel extends RmaTableModel implements GroupableColumnTableModel {

		/**
		 * Must equal the number of header strings passed to the super constructor.
		 */
		private static final int NUMBER_COLUMNS = 7;
		/**
		 * Left package-visible so the panel's fillPanel can clear it directly.
		 */
		List<OccupancyType> rows = new ArrayList<OccupancyType>();

		public OccupancyTypeTableModel() {
			super(new String[]{
				"\t\nOccupancy\nType", // 0
				"\t\nDescription", // 1
				"\t\nNumber\nstories", // 2
				"Compromised\nZone Start\n(%S)", // 3
				"Chance\nZone\nStart\n(%S)", // 4  
				"Compromised\nZone Start\n(%S)", // 5
				"Chance\nZone\nStart\n(%S)" // 6  

			});
		}

		/**
		 * Notifies the table only about the new last index; for example, the third row added fires
		 * an insert for index 2 to 2.
		 */
		public void addRow(OccupancyType type) {
			rows.add(type);
			int index = rows.size() - 1;
			this.fireTableRowsInserted(index, index);
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			OccupancyType type = rows.get(row);
			if (type == null) {
				rows.add(type);
			}


			switch (col) {
				case 0:
					type.setName((String)value);
					break;
				case 1:
					type.setDescription((String)value);
					break;
				case 2:
					// Only String input is handled, so values of any other type leave the count
					// unchanged. RMAIO.parseInt returning Integer.MIN_VALUE is treated as
					// unparseable and also leaves it unchanged.
					if (value instanceof String) {
						int iValue = RMAIO.parseInt(value);
						if (iValue != Integer.MIN_VALUE) {
							type.setNumberOfStories(iValue);
						}
					}
					break;
				case 3:
					if (value instanceof String) {
						RMAIO.parseDouble(value);
					}
					break;
				case 4:			
					if (value instanceof String) {
						RMAIO.parseDouble(value);
					}
					break;
				case 5:			
					if (value instanceof String) {
						RMAIO.parseDouble(value);
					}
					break;
				case 6:			
					if (value instanceof String) {
						RMAIO.parseDouble(value);
					}
					break;

			}
			// The update event fires for every column, even when no value was stored.
			fireTableCellUpdated(row, col);
		}

		@Override
		public Object getValueAt(int row, int col) {
			// A row slot holding null yields null for every column.
			OccupancyType type = rows.get(row);
			if (type == null) {
				return null;
			}

			switch (col) {
				case 0:
					return type.getName();
				case 1:
					return type.getDescription();
				case 2:
					return type.getNumberOfStories();
				case 3: {
					double value = Double.NEGATIVE_INFINITY;
					return value == Float.NEGATIVE_INFINITY ? null : value;
				}
				case 4:
				{
					double value = Double.NEGATIVE_INFINITY;
					return value == Float.NEGATIVE_INFINITY ? null : value;
				}
				case 5:{
					double value = Double.NEGATIVE_INFINITY;
					return value == Float.NEGATIVE_INFINITY ? null : value;

				}
				case 6:	{
					double value = Double.NEGATIVE_INFINITY;
					return value == Float.NEGATIVE_INFINITY ? null : value;
				}
				default:
					return null;

			}


		}

		@Override
		public int getColumnCount() {
			return NUMBER_COLUMNS;
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		/**
		 * Columns 3 and up report the elevation parameter id; columns 0 to 2 report -1.
		 */
		public int getColumnParameter(int col) {

			if (col >= 3) {
				return Parameter.PARAMID_ELEV;
			}

			return -1;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
				case 1:
					return String.class;
				case 2:
					return Integer.class;
				case 3:
				case 4:
				case 5:
				case 6:

					return Double.class;
				default:
					return Object.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Name and description are read-only. Number of stories is read-only when the row's
			// type name starts with "RES1-", and editable otherwise. Case 2 then falls through to
			// true, as do all other columns.
			switch (columnIndex) {
				case 0:
				case 1:
					return false;
				case 2:
					String occupancyType = (String)tableModel.getValueAt(rowIndex, 0);
					if (occupancyType != null && occupancyType.startsWith("RES1-")) {
						return false;
					}
			}
			return true;
		}
		/**
		 * @return the rows
		 */
		public List<OccupancyType> getRows() {
			// Returns a read-only view, so callers cannot add or remove rows except through addRow
			// or the rows field.
			return Collections.unmodifiableList(rows);
		}

		@Override
		public String getColumnGroupName(int level, int columnGroup) {

			// Group 0 covers columns 3 to 4 and group 1 covers columns 5 to 6, as given by
			// getStartColumnIndex and getEndColumnIndex.
			switch (columnGroup) {
				case 0:
					return "Age < 65";
				case 1:
					return "Age > 65";
				default:
					return null;
			}
		
		
		}

		@Override
		public int getEndColumnIndex(int level, int columnGroup) {

			switch (columnGroup) {
				case 0:
					return 4;
				case 1:
					return 6;
				default:
					return -1;
			}

		}

		@Override
		public int getNumberColumnGroupLevels() {
			// There is a single header level holding the two age groups.
			return 1;
		}

		@Override
		public int getNumberColumnGroups(int level) {
			return 2;
		}

		@Override
		public int getStartColumnIndex(int level, int columnGroup) {
			// Any group number other than 0 starts at column 5.
			return columnGroup == 0 ? 3 : 5;
		}
	}

	/**
	 * Opens a packed, empty frame that ends the JVM when closed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
