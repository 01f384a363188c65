/*
 * Provides the Swing table in which each row links a model data location to a downstream location
 * held in a ModelLinkingModel. Alt+double-click opens a properties dialog for the row. Cell
 * tooltips describe the source or linked location. A DSS pathname chooser and a file chooser both
 * write the picked location back through setDownstreamLocation. Whenever model column 2 changes,
 * tableChanged calls updateLocationParamColumn, which resets or rebuilds the column 3 editor for
 * that row. Column 3 combo boxes and cells show each location as "name - parameter", and
 * unselected even list entries get a light blue background.
 */
package hec2.wat.editors.modellinking;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.swing.table.TableHeaderFilterPanel;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.TableCellBalloonTip;
import net.java.balloontip.styles.EdgedBalloonStyle;
import net.java.balloontip.utils.TimingUtils;

import rma.swing.RmaImage;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.ComboBoxRenderer;
import rma.util.RMAIO;

/**
 * The table only works with a ModelLinkingModel: setModel rejects any other model, and getModel
 * casts to it without checking.
 */
public final class ModelLinkingTable extends RmaJTable implements DSSListSelectorParent 
{
	private static final long serialVersionUID = 7713391921141499770L;
	
	/**
	 * Light blue background that DataLocationCellRenderer paints on unselected list entries with
	 * an even index.
	 */
	public static final Color _background = new Color(239, 247, 254);
	/**
	 * Row being edited by the file or DSS chooser; displayFileChooser stores a model index here,
	 * and dssListSelectorClosed resets it to -1.
	 */
	private int _editingRow;
	private DSSListSelector _listSelector;
	/**
	 * Stops a second DSS chooser from opening; cleared by windowClosing, by dssListSelectorClosed
	 * when close is pressed, or by closeDssBrowser.
	 */
	private boolean _listSelectorOpened;
	/**
	 * Project-relative DSS file from the last accepted pick, used as the starting file when the
	 * row has no linked DSS location.
	 */
	private String _lastDssFile;
	private TableHeaderFilterPanel _filterPanel;
	private String _lastFile;
	/**
	 * Reentry guard for displayFileChooser; it is cleared on a later event-queue turn, not
	 * straight away.
	 */
	private boolean _fileSelectorOpened;
	/**
	 * Created lazily on the first Alt+double-click and then reused for every later row.
	 */
	private DataLocationPropertiesDialog _propDlg;

	/**
	 * Enables every header column, adds row sorting and a header filter panel in the scroll pane
	 * corner, and uses a check-box editor for column 4.
	 */
	public ModelLinkingTable( Component parent, ModelLinkingModel model )
	{
		super(parent, model);
		for (int i=0; i < ModelLinkingModel._headers.length; i++)
			setColumnEnabled(true, i);
		setRowSorter( new TableRowSorter<>(model) );
		_filterPanel = new TableHeaderFilterPanel(this, "");
		this.getScrollPane().setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, _filterPanel.getComponent(1));
		setCheckBoxCellEditor(4);
		getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		addListeners();
	}

	private void addListeners() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Fires only on a double-click with Alt held; plain double-clicks are left to the
				// table's normal editing.
				if (e.getClickCount() == 2 && ((e.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0))
					assignmentTableAltDoubleClickAction(e.getPoint());
			}
		});
	}
	
	/**
	 * The view row is converted to a model row, so the dialog shows the clicked row even when the
	 * table is sorted or filtered. The values read from model columns 2 and 3 are the link target
	 * and the linked location.
	 */
	protected void assignmentTableAltDoubleClickAction(Point point) {
		int row = this.rowAtPoint(point);
		if (row == -1) return;
		int modelRow = this.convertRowIndexToModel(row);
		DataLocation dl = getModel().getDataLocationAt(modelRow);
		Object modelToLinkTo = getModel().getValueAt(modelRow, 2);
		Object linkedToLocation = getModel().getValueAt(modelRow, 3);
		if(_propDlg == null) {
			// Assumes the table sits inside a ModelLinkingEditor window; any other window type
			// fails the cast.
			ModelLinkingEditor parent = (ModelLinkingEditor)SwingUtilities.windowForComponent(this);
			_propDlg = new DataLocationPropertiesDialog(parent);
		}
		_propDlg.fillForm(dl, modelToLinkTo, linkedToLocation);
		_propDlg.setVisible(true);
	}

	/**
	 * Uses an empty image for unchecked cells and a check-mark image for both the pressed and
	 * selected states.
	 */
	protected TableCellRenderer createBooleanRenderer(boolean useSelectionBackground)
	{
		BooleanRenderer renderer = new BooleanRenderer(useSelectionBackground);
		ImageIcon image = RmaImage.getImageIcon("Images/empty18.gif");
		ImageIcon pressedImage = RmaImage.getImageIcon("Images/check16x16.gif");
		renderer.setIcon(image);
		renderer.setPressedIcon(pressedImage);
		renderer.setSelectedIcon(pressedImage);
		return renderer;
	}

	@Override
	public String getToolTipText( MouseEvent e )
	{
		int row = this.rowAtPoint(e.getPoint());
		if (row == -1)
		{
			return super.getToolTipText(e);
		}

		// Holding Ctrl+Alt+Shift skips the custom tooltip and shows the default one.
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
		{
			return super.getToolTipText(e);
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		String desc = null;
		// Column 0 is compared by view index. Columns 2 and 3 are converted from model indices, so
		// moving those columns does not change which tooltip appears.
		int col = this.columnAtPoint(e.getPoint());
		if (col == 0)
		{
			DataLocation dl = getModel().getDataLocationAt(row);
			if (dl != null)
			{
				builder.append(dl.getDssPath());
				desc = dl.getDescription();
			}
		}
		else if (col == convertColumnIndexToView(3))
		{
			DataLocation dl = getModel().getDataLocationAt(row);
			desc = dl == null ? null : dl.getDescription();
			// If the row's own location is a DSS location, its file and pathname are shown.
			// Otherwise the linked location is described: a DSS file and pathname, only the file
			// name taken from the path, or its DSS path. Its description then replaces the row's
			// own.
			if (dl instanceof DssDataLocation)
			{
				DssDataLocation dssdl = (DssDataLocation) dl;
				builder.append(dssdl.get_dssFile());
				builder.append("<br>");
				builder.append(dssdl.getDssPath());
			}
			else if (dl != null && dl.getLinkedToLocation() != null)
			{
				DataLocation dndl = dl.getLinkedToLocation();
				desc = dndl.getDescription();
				if (dndl instanceof DssDataLocation)
				{
					DssDataLocation dssdl = (DssDataLocation) dndl;
					builder.append(dssdl.get_dssFile());
					builder.append("<br>");
					builder.append(dssdl.getDssPath());
				}
				else if (dndl instanceof FileDataLocation)
				{
					FileDataLocation fdl = (FileDataLocation) dndl;
					String filename = fdl.getFilename();
					if (filename != null) builder.append(RMAIO.getFileFromPath(filename));
				}
				else
					builder.append(dndl.getDssPath());
			}
		}
		else if (col == convertColumnIndexToView(2))
		{
			// A dynamic-linkage tip takes priority; the linked-in-another-simulation tip is used
			// only when the model returns null for the first one.
			String tip = getModel().getDynamicLinkageToolTip(row, col);
			if (tip != null)
			{
				builder.append(tip);
			} else
			{
				tip = getModel().getLinkedInAnotherSimulationToolTip(row, col);
				if (tip != null)
					builder.append(tip);
			}
		}
		if (desc != null && !desc.isEmpty())
		{
			builder.append("<br>");
			builder.append(desc);
		}
		// "<html>" is 6 characters, so a longer buffer means something was appended; otherwise the
		// default tooltip is returned.
		if (builder.length() > 6)
			return builder.toString();
		else
			return super.getToolTipText(e);
	}

	@Override
	public void setValueAt(Object obj, int row, int column)
	{
		// After storing the value, picking the DSS option in column 2 while column 3 is still
		// empty shows a balloon pointing the user to the Browse button.
		super.setValueAt(obj, row, column);
		if (column == this.convertColumnIndexToView(2))
		{
			if (ModelLinkingEditor.DSS_FILE_OPTION.equals(obj))
			{
				// if no downstream location is set yet, show the 
				// tooltip pointing to the browse button...
				Object val = this.getValueAt(row, 3);
				// An empty DssDataLocation, a blank String or null all count as "not set yet",
				// because only the toString text is tested.
				if (val instanceof String || val instanceof DssDataLocation || val == null)
				{
					String locParam = "";
					if (val != null) locParam = val.toString();
					if ("".equals(locParam) || locParam == null)
						showDssToolTip(row, 3);
				}
			}
		}
	}

	private void showDssToolTip( int row, int col )
	{
		Color background = UIManager.getColor("ToolTip.background");
		String buttonText = WatI18n.getI18n("ModelLinkingEditor.Button.Browse").getText();
		String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.SelectDss").format(buttonText);
		// The balloon sits above and left of the cell, and hides after the shared tooltip dismiss
		// delay.
		TableCellBalloonTip tip = new TableCellBalloonTip(this, new JLabel(msg), row, col, 
			new EdgedBalloonStyle(background, Color.BLACK), BalloonTip.Orientation.LEFT_ABOVE,
			BalloonTip.AttachLocation.ALIGNED, 25, 5, true);
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		TimingUtils.showTimedBalloon(tip, ttm.getDismissDelay());
	}
	
	void displayFileChooser()
	{
		// Returns early when no row is selected or a chooser is already open. The selected view
		// row is converted to a model row before use.
		if (_fileSelectorOpened) return;
		_editingRow = this.getSelectedRow();
		if (_editingRow >= 0) _editingRow = this.convertRowIndexToModel(_editingRow);
		int row = _editingRow;
		if (row < 0) return;
		_fileSelectorOpened = true;
		try
		{
			JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(_lastFile);
			Object dl = getModel().getDataLocationAt(_editingRow);
			FileDataLocation fdl = null;
			if (dl instanceof FileDataLocation)
			{
				fdl = (FileDataLocation) dl;
				// When the row is already linked to a file, the chooser starts on that file.
				FileDataLocation dndl = fdl.getLinkedToLocation() instanceof FileDataLocation ? (FileDataLocation) fdl.getLinkedToLocation() : null;
				if (dndl != null && dndl.getFilename() != null)
					chooser.setSelectedFile(FileManagerImpl.getFileManager().getFile(dndl.getFilename()));
			}
			int opt = chooser.showOpenDialog(this);
			if (opt != JFileChooser.APPROVE_OPTION) return;
			File f = chooser.getSelectedFile();
			if (f == null) return;
			// A cancelled dialog or no chosen file leaves the model unchanged. Otherwise a new
			// FileDataLocation holding the absolute path becomes the row's downstream location.
			FileDataLocation dndl = new FileDataLocation(null, "", "");
			dndl.setFilename(f.getAbsolutePath());
			dndl.setFromFile(true);
			if (fdl != null) fdl.setFromFile(true);
			ModelLinkingModel model = getModel();
			model.setDownstreamLocation(row, dndl);
		}
		finally
		{
			// The flag is reset on a later event-queue turn, so events queued while the modal
			// chooser was open still see it set and cannot reopen the chooser.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					_fileSelectorOpened = false;
				}
			});
		}
	}

	void displayDSSChooser()
	{
		if (_listSelectorOpened) return;
		_listSelectorOpened = true;
		_listSelector = new DSSListSelector(this, "Select Pathname", 1, false, false);
		String dssFile;
		String dssPath = null;
		_editingRow = this.getSelectedRow();
		// Uses the selected view row directly as the model row for the lookup.
		Object dlObj = getModel().getDataLocationAt(_editingRow);
		FluentLogger.forEnclosingClass().atInfo().log("--->Selected DataLocation start '" + dlObj + "'");
		dssFile = _lastDssFile;
		// The starting file is the linked DSS file, resolved against the project directory if it
		// is relative, and otherwise the last picked file. The linked pathname is also kept so it
		// can be preselected.
		if (dlObj instanceof DataLocation)
		{
			DataLocation dl = (DataLocation) dlObj;
			_listSelector.setTitle(dl.toString());
			if (dl.getLinkedToLocation() instanceof DssDataLocation)
			{
				DssDataLocation dssDl = (DssDataLocation) dl.getLinkedToLocation();
				dssFile = dssDl.get_dssFile();
				if (!RMAIO.isFullPath(dssFile))
					dssFile = Project.getCurrentProject().getAbsolutePath(dssFile);
				dssPath = dssDl.getDssPath();
			}
		}
		_listSelector.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
				_listSelectorOpened = false;
			}
			
			@Override
			public void windowOpened( WindowEvent e )
			{
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						_listSelector.toFront();
					}
				});
			}
		});
		// The file and filter are applied in later event-queue tasks, after the selector has been
		// made visible.
		_listSelector.setVisible(true);
		final String fDssFile = dssFile;
		EventQueue.invokeLater(() -> {
			// With no known file, the selector opens on the project directory instead.
			if (fDssFile != null)
			{
				FluentLogger.forEnclosingClass().atInfo().log(" Selected DSS File '" + fDssFile + "'");
				_listSelector.setDssFilename(fDssFile);
			}
			else if (_lastDssFile == null)
				_listSelector.setDirectory(Project.getCurrentProject().getProjectDirectory());
			else
				_listSelector.setDssFilename(_lastDssFile);
		});
		if (dssPath != null)
		{
			final String fDssPath = dssPath;
			EventQueue.invokeLater(() -> {
                FluentLogger.forEnclosingClass().atInfo().log(" Selected DSS Path '" + fDssPath + "'");
				_listSelector.clearSelection();
				_listSelector.setFilter(fDssPath);
				// The filter is applied a second time, after any events queued by the first call
				// have run.
				EventQueue.invokeLater(() -> {
					_listSelector.setFilter(fDssPath);
				});
			});
		}
	}

	@Override
	public void dssListSelectorClosed( boolean closePressed, DSSListSelector theChildDialog )
	{
		// Only closePressed applies a selection; other closes just reset _editingRow.
		if (closePressed)
		{
			setModified(true);
			_listSelectorOpened = false;
			int[] rows = this.getSelectedRows();
			// With several rows selected, the user is asked whether to link them all. Any answer
			// other than Yes narrows the change to the first selected row.
			if (rows != null && rows.length > 1)
			{
				String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.MultiRowSelected").getText();
				String title = WatI18n.getI18n("ModelLinkingEditor.Msg.MultiRowSelected.Title").getText();
				int opt = JOptionPane.showConfirmDialog(SwingUtilities.windowForComponent(this), msg, title, JOptionPane.YES_NO_OPTION);
				if (opt != JOptionPane.OK_OPTION)
				{
					int row = rows[0];
					rows = new int[1];
					rows[0] = row;
				}
			} else if (rows.length < 1)
				return;
			// Only the first selected pathname is used, and each target row gets its own new
			// DssDataLocation.
			List<?> pathnames = theChildDialog.getSelectedPaths();
			if (pathnames.size() > 0)
			{
				String dssPath = (String) pathnames.get(0);
				String dssFullFile = theChildDialog.getDSSFilename();
				// For time-series records the D part is cleared, so the stored pathname is not
				// tied to one block of data.
				if (isTimeSeries(dssFullFile, dssPath))
				{
					DSSPathname pathname = new DSSPathname(dssPath);
					pathname.setDPart("");
					dssPath = pathname.getPathname();
				}
				// The file is stored relative to the project directory and remembered in
				// _lastDssFile as the default for the next chooser.
				String dssFile = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), dssFullFile);
				_lastDssFile = dssFile;
				ModelLinkingModel model = getModel();
				for (int i=0; i<rows.length; i++)
				{
					DataLocation dndl = new DssDataLocation(dssFile, dssPath);
					model.setDownstreamLocation(this.convertRowIndexToModel(rows[i]), dndl);
				}
			}
		}
		_editingRow = -1;
	}

	/**
	 * Asks the DSS file manager for the record's type code and returns true only for the six codes
	 * listed.
	 */
	private boolean isTimeSeries( String dssFullFile, String dssPath )
	{
		int recordType = DssFileManagerImpl.getDssFileManager().getRecordType(dssFullFile, dssPath);
		return (recordType == 100 || recordType == 101 || recordType == 105 ||
				recordType == 110 || recordType == 111 || recordType == 115);
	}

	/**
	 * Hides the selector and clears the open flag, so the next displayDSSChooser call builds a new
	 * selector.
	 */
	void closeDssBrowser()
	{
		if (_listSelector != null)
		{
			_listSelector.setVisible(false);
			_listSelectorOpened = false;
		}
	}
	@Override
	public void setModel(TableModel tableModel)
	{
		// The table stops listening to the old model, starts listening to the new one, and gets a
		// new row sorter for it.
		TableModel oldModel = super.getModel();
		if (tableModel instanceof ModelLinkingModel)
		{
			if (oldModel != null)
				oldModel.removeTableModelListener(this);
			super.setModel(tableModel);
			tableModel.addTableModelListener(this);
			this.setRowSorter( new TableRowSorter<>(tableModel) );
		}
		else
			throw new IllegalArgumentException("ModelLinkingEditor assignment table can only function with a ModelLinkingModel");
		
	}
	
	@Override
	public ModelLinkingModel getModel()
	{
		TableModel model = super.getModel();
		return (ModelLinkingModel) model;
	}
	
	/**
	 * Gets candidate locations for the alternative from the model and installs them as a per-row
	 * combo editor in column 3, after type filtering. It then fires a cell update for model column
	 * 3.
	 */
	public Vector<DataLocation> updateLocationParameterComboList(ModelAlternative malt, int row)
	{
		ModelLinkingModel model = getModel();
		Vector<DataLocation> retval = model.getDataLocations(malt, model.getDataLocationAt(row));
		setComboBoxRowEditor(row, this.convertColumnIndexToView(3), retval);
		model.fireTableCellUpdated(row, 3);
		return retval;
	}
	
	/**
	 * Takes a model row, converts it to a view row, and chooses the column 3 editor from the value
	 * in column 2.
	 */
	void updateLocationParamColumn(int row)
	{
		int modelCol = this.convertColumnIndexToView(2);
		int modelRow = this.convertRowIndexToView(row);
		Object obj = this.getValueAt(modelRow, modelCol);
		ModelLinkingModel model = getModel();
		// The DSS option keeps an existing DSS link and clears any other, then shows a blank text
		// field. The file option only shows a blank text field. "User Defined", blank or null
		// clears the link.
		if (ModelLinkingEditor.DSS_FILE_OPTION.equals(obj))
		{
			DataLocation dl = model.getDataLocationAt(row);
			if (!(dl.getLinkedToLocation() instanceof DssDataLocation))
				model.setDownstreamLocation(row, null);
			int locCol = this.convertColumnIndexToView(3);
			setTextFieldRowEditor(modelRow, locCol, "");
		}
		else if (ModelLinkingEditor.FILE_OPTION.equals(obj))
		{
			int locCol = this.convertColumnIndexToView(3);
			setTextFieldRowEditor(modelRow, locCol, "");
		}
		else if ("User Defined".equals(obj) || "".equals(obj) || obj == null)
		{
			model.setDownstreamLocation(row, null);
		}
		else
		{
			// For any other choice, the value is taken as naming a model alternative. The linked
			// location's alternative fills the combo list, and if that location has no name yet, a
			// default from the list is set as its value.
			DataLocation dl = model.getDataLocationAt(row);
			if (dl != null)
			{
				DataLocation downStreamLocation = dl.getLinkedToLocation();
				Vector<DataLocation> list = updateLocationParameterComboList(downStreamLocation.getModelAlternative(), modelRow);
				if (downStreamLocation.getName() == null)
				{
					DataLocation dndl = getDefaultLocation(dl, list);
					if (dndl != null)
					{
						// try to create the default...
						modelCol = this.convertColumnIndexToView(3);
						setValueAt(dndl, modelRow, modelCol);
					}
				}
			}
		}
	}

	/**
	 * Picks the default downstream location for the given DataLocation.
	 * @param dl the DataLocation being linked
	 * @param list possible choices for downstream location...
	 * @return data location probable
	 */
	private static DataLocation getDefaultLocation(DataLocation dl, List<DataLocation> list)
	{
		return DataLocationUtilities.getDefaultLocation(dl, list);
	}
	/**
	 * Joins cparts[0] through cparts[idx] with "-" and passes the result to RMAIO.trim to remove
	 * '-'. For {"FLOW","OBS","X"} with idx 1 the joined text is "FLOW-OBS-". idx must be less than
	 * cparts.length.
	 */
	private String getCPart(String[] cparts, int idx)
	{
		String cpart = "";
		for (int i=0; i <= idx; i++)
			cpart = cpart.concat(cparts[i]).concat("-");
		cpart = RMAIO.trim(cpart, '-', true);
		return cpart;
	}
	
	@Override
	public void tableChanged( TableModelEvent e )
	{
		super.tableChanged(e);
		int column = e.getColumn();
		int firstRow = e.getFirstRow();
		int lastRow = e.getLastRow();
		e.getType();
		e.getSource();
		getModel();
		// Only events for column 2 update rows. An event for all columns reports -1 and is
		// ignored.
		switch(column)
		{
			case 2:
				for (int i=firstRow; i <= lastRow; i++)
					updateLocationParamColumn(i);
				break;
			default:
				break;
		}
	}
	
	@Override
	public Color getCellForeground( int row, int column )
	{
		// A foreground color from the model takes priority. Otherwise the superclass is asked,
		// using model indices.
		Color c = null;
		int modelCol = this.convertColumnIndexToModel(column);
		int modelRow = this.convertRowIndexToModel(row);
		if (getModel() instanceof ModelLinkingModel)
				c = getModel().getCellForeground(modelRow, modelCol);
		if (c != null) return c;
		
		return super.getCellForeground(modelRow, modelCol);
	}
	
	@Override
	public JComboBox setComboBoxEditor(int col, Object[] data)
	{
		JComboBox combo =  super.setComboBoxEditor(col, data);
		// Column 3 gets a DataLocation renderer for both the dropdown list and the table cell.
		if (col == 3)
		{
			combo.setRenderer(new DataLocationCellRenderer());
			TableColumnModel tcm = this.getColumnModel();
			TableColumn tc = tcm.getColumn(3);
			DataLocationRenderer renderer = new DataLocationRenderer();
			tc.setCellRenderer(renderer);
		}
		return combo;
	}
	
	@Override
	public RmaJComboBox setComboBoxRowEditor(int row, int col, Vector data)
	{
		// The data is filtered by the row's location type before the superclass builds the combo.
		RmaJComboBox comboBox = super.setComboBoxRowEditor(row, col, filterSelectableLocationsForRow(row, col, data));
		if (col == 3)
		{
			comboBox.setRenderer(new DataLocationCellRenderer());
			TableColumnModel tcm = this.getColumnModel();
			TableColumn tc = tcm.getColumn(3);
			DataLocationRenderer renderer = new DataLocationRenderer();
			tc.setCellRenderer(renderer);
		}
		return comboBox;
	}

	private Vector<?> filterSelectableLocationsForRow(int row, int column, Vector<?> dataLocations)
	{
		DataLocation dl = getModel().getDataLocationAt(row);
		// Filtering applies only to column 3 and only when the row's location requests it. Entries
		// that are not DataLocation objects are then dropped.
		if (dl != null && dl.filterToMatchingDataLocationType() && column == 3)
			return filterDataLocationsByType(dl.getType(), dataLocations);
		return dataLocations;
	}
	
	private Vector<DataLocation> filterDataLocationsByType(DataLocationType type, Vector<?> dataLocations)
	{
		Vector<DataLocation> retval = new Vector<>();
		for (Object entry : dataLocations)
		{
			if (entry instanceof DataLocation)
			{
				DataLocation dl = (DataLocation) entry;
				if (type.equals(dl.getType()))
					retval.add(dl);
			}
		}
		return retval;
	}

	/**
	 * Shows the name and the parameter with the missing side left blank. For example, name "Gage1"
	 * with no parameter gives "Gage1 - ", and when both are null toString is used.
	 */
	private static String getDataLocationText( DataLocation dl )
	{
		String name = dl.getName();
		String param = dl.getParameter();
		if (name == null && param == null)
			return dl.toString();
		else if (name == null)
			return " - " + param;
		else if (param == null)
			return name + " - ";
		else
			return name + " - " + param;
	}

	public static class DataLocationRenderer extends ComboBoxRenderer
	{
		public DataLocationRenderer()
		{
			m_comboBox.setRenderer(new DataLocationCellRenderer());
		}
	}
	
	public static class DataLocationCellRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof DataLocation)
				((JLabel)c).setText(getDataLocationText((DataLocation)value));
			// Index -1 (the combo's closed display) gives a remainder of -1 in Java, so only even
			// list entries that are not selected are tinted.
			if ((index % 2)==0 && !isSelected)
				setBackground(_background);
			return c;
		}
	}

}
