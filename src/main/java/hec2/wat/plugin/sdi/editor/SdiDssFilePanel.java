/*
 * Shows one table row per location and parameter pair of an SdiAlt, holding the DSS file and the
 * A, B, C, E and F pathname parts for that pair, and lets the user fill a row from a DSS pathname
 * selector or plot or tabulate the record it names. fillPanel loads rows from the alternative.
 * Selecting this tab reloads rows from the locations and parameters panel, and setData keeps rows
 * for pairs that were already shown. Browse opens a DSSListSelector, and its dssListSelectorClosed
 * callback writes the chosen file and parts into the selected row. savePanel copies every row back
 * onto the matching location by object identity.
 */
package hec2.wat.plugin.sdi.editor;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.sdi.SdiPlugin;
import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.model.SdiLocation;
import hec2.wat.plugin.sdi.model.SdiParameter;
import hec2.wat.plugin.sdi.util.SdiI18n;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public class SdiDssFilePanel extends AbstractEditorPanel implements DSSListSelectorParent
{
	/**
	 * Column indices shared by the panel and DssTableModel; columns 0 and 1 hold the location and
	 * parameter objects and cannot be edited. No column exists for the D part, so it is neither
	 * shown nor kept from loaded or browsed pathnames.
	 */
	private static final int DSS_FILE_COL = 2;
	private static final int A_PART_COL = 3;
	private static final int B_PART_COL = 4;
	private static final int C_PART_COL = 5;
	private static final int E_PART_COL = 6;
	private static final int F_PART_COL = 7;

	/**
	 * Owning editor, used for its tabbed pane, its locations and parameters panel, and as the
	 * owner of tabulate frames.
	 */
	private SdiEditor _editor;
	private String _tabName;
	private RmaJTable _dssTable;
	private JButton _plotButton;
	private JButton _tabulateButton;
	private JButton _browseButton;
	/**
	 * Alternative last passed to fillPanel; savePanel falls back to it when it is not given an
	 * SdiAlt.
	 */
	private SdiAlt _alt;
	private DssTableModel _tableModel;
	/**
	 * Blocks a second selector while one is open; it is cleared only by the selector's
	 * windowClosing event.
	 */
	private boolean _listSelectorOpened;
	private DSSListSelector _listSelector;
	/**
	 * Absolute file name from the last browse, reopened by the next browse; while it is null the
	 * selector starts in the project directory.
	 */
	private String _lastDssFile;
	private int _editingRow;
	
	/**
	 * _editor must be set and the controls built before addListeners runs, because it registers on
	 * the editor's tabbed pane and on the buttons.
	 */
	public SdiDssFilePanel(SdiEditor sdiEditor)
	{
		super(new GridBagLayout());
		_editor = sdiEditor;
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		_tabName = SdiI18n.getI18n("DssPanel.Title").getText();
		String[] headers = {
							SdiI18n.getI18n("DssPanel.Header.Locations").getText(),
							SdiI18n.getI18n("DssPanel.Header.Type").getText(),
							SdiI18n.getI18n("DssPanel.Header.DssFile").getText(),
							SdiI18n.getI18n("DssPanel.Header.APart").getText(),
							SdiI18n.getI18n("DssPanel.Header.BPart").getText(),
							SdiI18n.getI18n("DssPanel.Header.CPart").getText(),
							SdiI18n.getI18n("DssPanel.Header.EPart").getText(),
							SdiI18n.getI18n("DssPanel.Header.FPart").getText(),
		};
		// The table gets a DssTableModel, so the same headers are passed to both.
		_dssTable = new RmaJTable(this, headers);
		_tableModel = new DssTableModel(headers);
		_dssTable.setModel(_tableModel);
		
		// The table fills the first row and takes all extra space; the three buttons share the row
		// below, with Browse anchored to the right.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dssTable.getScrollPane(), gbc);

		_plotButton = SdiI18n.getI18n("DssPanel.Button.Plot").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotButton, gbc);

		_tabulateButton = SdiI18n.getI18n("DssPanel.Button.Tabluate").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_tabulateButton, gbc);

		_browseButton = SdiI18n.getI18n("DssPanel.Button.Browse").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_browseButton, gbc);
	}
	
	private void addListeners()
	{
		// Reload each time this tab becomes the selected one, so the rows follow locations and
		// parameters changed on the other panel.
		_editor.getTabbedPane().addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (_editor.getTabbedPane().getSelectedComponent() == SdiDssFilePanel.this)
							updateTableContents();
					}
						
				});
		_dssTable.getSelectionModel().addListSelectionListener (
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						tableSelectionChanged();
					}
				});
		_plotButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						plotAction();
					}
				});
		_tabulateButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						tabulateAction();
					}
				});
		_browseButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						browseAction();
					}
				});
	}

	/**
	 * setData reuses row objects for pairs that are still present, so file and part edits not yet
	 * saved survive this reload.
	 */
	protected void updateTableContents()
	{
		SdiLocAndParamPanel lAndPPanel = _editor.getLocAndParamPanel();
		List<SdiLocation> locations = lAndPPanel.getLocations();
		_tableModel.setData(locations);
	}
	
	/**
	 * The result comes back through dssListSelectorClosed, not from this method.
	 */
	protected void browseAction()
	{
		if (_listSelectorOpened) return;
		_listSelectorOpened = true;
		_listSelector = new DSSListSelector(this, "Select Pathname",1,false,false);
		if (_lastDssFile == null)
		{
			_listSelector.setDirectory(Project.getCurrentProject().getProjectDirectory());
		}
		else
		{
			_listSelector.setDssFilename(_lastDssFile);
		}
		_listSelector.addWindowListener(
				new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent e)
					{
						_listSelectorOpened = false;
					}
					@Override
					public void windowOpened(WindowEvent e)
					{
						// toFront is queued so that it runs after the open event has been handled,
						// which raises the selector above the editor.
						EventQueue.invokeLater(
								new Runnable()
								{
									public void run()
									{
										_listSelector.toFront();
									}
								});
					}
				});
		_listSelector.setVisible(true);
	}

	/**
	 * Acts only when closePressed is true, and fills whichever row is selected when the selector
	 * closes. Only the first selected path is used. Example: "/A/B/C/D/E/F/" puts A, B, C, E and F
	 * into columns 3 to 7 and drops D.
	 */
	@Override
	public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog)
	{
		if (closePressed)
		{
			setModified(true);
			int row = _dssTable.getSelectedRow();
			// With no row selected nothing is written, but the panel has already been marked
			// modified.
			if (row < 0) return;
			List pathnames = theChildDialog.getSelectedPaths();
			if (pathnames.size() > 0 )
			{
				String dssPath = (String) pathnames.get(0);
				String dssFile = theChildDialog.getDSSFilename();
				// save the last used dss file
				_lastDssFile = dssFile;
				// set the value to a relative path
				dssFile = SdiPlugin.getInstance().getWatProject().getRelativePath(dssFile);
				DSSPathname pathname = new DSSPathname();
				pathname.setPathname(dssPath);
				// Writes go through DssTableModel.setValueAt, which ignores null parts, so a null
				// part leaves the old cell text in place.
				_dssTable.setValueAt(dssFile, row, DSS_FILE_COL);
				_dssTable.setValueAt(pathname.getAPart(), row, A_PART_COL);
				_dssTable.setValueAt(pathname.getBPart(), row, B_PART_COL);
				_dssTable.setValueAt(pathname.getCPart(), row, C_PART_COL);
				_dssTable.setValueAt(pathname.getEPart(), row, E_PART_COL);
				_dssTable.setValueAt(pathname.getFPart(), row, F_PART_COL);
				setModified(true);
			}
		}
		
	}

	/**
	 * Opens a data table frame for the selected record; it does nothing when no row is selected or
	 * the record is neither a time series nor paired data.
	 */
	protected void tabulateAction()
	{
		DataContainer dc = getSelectedRowDataContainer();
		if (dc == null) return;
		Vector containers = new Vector(1);
		containers.add(dc);
		HecDataTableFrame table = new HecDataTableFrame(_editor);
		table.setData(containers);
		table.setVisible(true);
	}

	/**
	 * Opens a non-modal plot dialog titled with the selected pathname, under the same conditions
	 * as tabulateAction.
	 */
	protected void plotAction()
	{
		DataContainer dc = getSelectedRowDataContainer();
		if (dc == null) return;
		Vector containers = new Vector(1);
		containers.add(dc);
		G2dDialog dlg = new G2dDialog(null, getSelectedPathname(), false, containers);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	private String getSelectedPathname()
	{
		int row = _dssTable.getSelectedRow();
		if (row == -1) return null;
		return getDssPathname(row);
	}

	/**
	 * Builds the pathname from the five part columns, with null cells turned into empty parts; the
	 * D part is never set here.
	 */
	private String getDssPathname(int row)
	{
		DSSPathname pathname = new DSSPathname();
		String part = (String) _dssTable.getValueAt(row, A_PART_COL);
		if (part == null) part = "";
		pathname.setAPart(part);
		part = (String) _dssTable.getValueAt(row, B_PART_COL);
		if (part == null) part = "";
		pathname.setBPart(part);
		part = (String) _dssTable.getValueAt(row, C_PART_COL);
		if (part == null) part = "";
		pathname.setCPart(part);
		part = (String) _dssTable.getValueAt(row, E_PART_COL);
		if (part == null) part = "";
		pathname.setEPart(part);
		part = (String) _dssTable.getValueAt(row, F_PART_COL);
		if (part == null) part = "";
		pathname.setFPart(part);
		return pathname.getPathname();
	}

	/**
	 * The file column holds a project-relative name, so it is turned back into an absolute path
	 * before the read.
	 */
	private DataContainer getSelectedRowDataContainer()
	{
		int row = _dssTable.getSelectedRow();
		if (row == -1) return null;
		String dssFile = (String) _dssTable.getValueAt(row, DSS_FILE_COL);
		Project prj = SdiPlugin.getInstance().getWatProject();
		String absPath = prj.getAbsolutePath(dssFile);
		String path = getSelectedPathname();
		return getDataContainer(absPath, path);
	}
	
	/**
	 * Asks the DSS file manager for the record type, and for types in the range 100 to 115 sets
	 * the read window to the file's full time range for that record. It returns null for any
	 * container other than a time series or paired data.
	 */
	public DataContainer getDataContainer(String dssFile, String path)
	{
		DSSIdentifier dssId = new DSSIdentifier(dssFile, path);
		int recType = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
		
		// time series record types get their full time range
		if ((recType >= 100) && (recType <= 115))
		{
			HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
			if (times != null)
			{
				dssId.setStartTime(times[0]);
				dssId.setEndTime(times[1]);
			}
		}
	
		DataContainer dc = DssFileManagerImpl.getDssFileManager().readDataContainer(dssId);
		if (dc instanceof TimeSeriesContainer || dc instanceof PairedDataContainer) 
			return dc;
		return null;
	}

	/**
	 * All three buttons, Browse included, are enabled only while at least one row is selected.
	 */
	protected void tableSelectionChanged()
	{
		int[] rows = _dssTable.getSelectedRows();
		boolean enabled = true;
		if (rows == null || rows.length == 0)
		{
			enabled = false;
		}
		_plotButton.setEnabled(enabled);
		_tabulateButton.setEnabled(enabled);
		_browseButton.setEnabled(enabled);
	}

	public String getTabname()
	{
		return _tabName;
	}

	/**
	 * Any object that is not an SdiAlt is ignored, leaving the previous alternative and rows in
	 * place.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof SdiAlt)) return;
		_alt = (SdiAlt)dobj;
		List<SdiLocation> locations = _alt.getLocations();
		_tableModel.setData(locations);
	}
	
	/**
	 * Only the in-memory locations are updated; nothing is written to disk here. The pending cell
	 * edit is committed first so that text still being typed reaches the model before rows are
	 * read.
	 */
	public boolean savePanel(NamedType dobj)
	{
		SdiAlt alt = _alt;
		if (dobj instanceof SdiAlt) alt = (SdiAlt) dobj;
		if (alt == null) return true;
		List<SdiLocation> locations = alt.getLocations();
		_dssTable.commitEdit(true);
		Project prj = SdiPlugin.getInstance().getWatProject();
		_dssTable.getRowCount();
		for (int i = 0; i < locations.size(); i++)
		{
			SdiLocation location = locations.get(i);
			List<SdiParameter> params = location.getParameters();
			for (int p = 0; p < params.size(); p++)
			{
				SdiParameter param = params.get(p);
				String[] dssInfo = getDssInfo(location, param);
				// The stored file is converted to a project-relative path, matching what
				// dssListSelectorClosed puts in the table.
				String dssFile = prj.getRelativePath(dssInfo[0]);
				location.setDssFile(param,dssFile);
				location.setDssPath(param, dssInfo[1]);
			}
		}
		setModified(false);
		return true;
	}
	
	/**
	 * Finds the first row whose columns 0 and 1 are the very same location and parameter objects
	 * (==, not equals). With no match, or with a null argument, both entries of the result stay
	 * null.
	 */
	private String[] getDssInfo(SdiLocation location, SdiParameter param)
	{
		String[] info = new String[2];
		if (location == null || param == null) return info;
		int rowCnt = _dssTable.getRowCount();
		for (int r = 0; r < rowCnt; r++)
		{
			if (_dssTable.getValueAt(r, 0) == location && _dssTable.getValueAt(r, 1) == param)
			{
				String dssFile = (String)_dssTable.getValueAt(r, DSS_FILE_COL);
				String dssPath = getDssPathname(r);
				info[0] = dssFile;
				info[1] = dssPath;
				break;
			}
		}
		return info;
	}

	/**
	 * Data for one table row; the five entries of dssPath follow columns 3 to 7 in order.
	 */
	public class DssLocParam
	{
		SdiLocation loc;
		SdiParameter param;
		String dssFile;
		String[] dssPath = new String[5]; // apart, bpart, cpart, epart, fpart
	
		DssLocParam()
		{
		}

		public DssLocParam(SdiLocation sdiloc, SdiParameter p)
		{
			this();
			this.loc = sdiloc;
			this.param = p;
		}

	}
	public class DssTableModel extends AbstractRmaTableModel
	{
		List<DssLocParam> _data = new ArrayList<DssLocParam>();
		private int _rowCount = -1;
		public DssTableModel(String[] headers)
		{
			this.m_columnNames = headers;
		}
		/**
		 * Rebuilds the rows in location order and then parameter order. An existing row for an
		 * equal pair is reused together with its edits, and new pairs load their file and path
		 * from the location. Pairs no longer listed are dropped.
		 */
		public void setData(List<SdiLocation> locations)
		{
			List<DssLocParam> prevData = _data;
			_data = new ArrayList<DssLocParam>();
			if (locations != null)
			{
				DssLocParam locparam;
				DSSPathname pathname = new DSSPathname();
				for (int i = 0; i < locations.size(); i++)
				{
					SdiLocation loc = locations.get(i);
					List<SdiParameter> params = loc.getParameters();
					for (int p = 0; p < params.size(); p++)
					{
						SdiParameter param = params.get(p);
						locparam = getLocParam(loc, param, prevData);
						if (locparam == null)
						{
							locparam = new DssLocParam(loc, param);
							String dssFile = loc.getDssFile(param);
							locparam.dssFile = dssFile;
							String dssPath = loc.getDssPath(param);
							if (dssPath != null)
							{
								// One DSSPathname is reused for all rows, and its parts are copied
								// into the row at once. A null stored path leaves all five parts
								// null.
								pathname.setPathname(dssPath);
								locparam.dssPath[0] = pathname.getAPart();
								locparam.dssPath[1] = pathname.getBPart();
								locparam.dssPath[2] = pathname.getCPart();
								locparam.dssPath[3] = pathname.getEPart();
								locparam.dssPath[4] = pathname.getFPart();
							}
						}
						_data.add(locparam);
					}
				}
			}
			fireTableDataChanged();
		}

		/**
		 * Linear search comparing the parameter first and then the location with equals; the first
		 * match wins.
		 */
		private DssLocParam getLocParam(SdiLocation loc, SdiParameter param, List<DssLocParam> prevData)
		{
			for (int i = 0; i < prevData.size(); i++)
			{
				if (prevData.get(i).param.equals(param) && prevData.get(i).loc.equals(loc))
				{
					return prevData.get(i);
				}
			}
			return null;
		}
		@Override
		public int getRowCount()
		{
			return _data.size();
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			if (col == 0 || col == 1) return false;
			return true;
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			// Out-of-range rows and columns return null instead of throwing.
			if (row < 0 || col < 0) return null;
			if (row >= _data.size()) return null;
			DssLocParam rowData = _data.get(row);
			if (rowData == null) return null;
			switch(col)
			{
			case 0: return rowData.loc;
			case 1: return rowData.param;
			case DSS_FILE_COL: return rowData.dssFile;
			case A_PART_COL: return rowData.dssPath[0];
			case B_PART_COL: return rowData.dssPath[1];
			case C_PART_COL: return rowData.dssPath[2];
			case E_PART_COL: return rowData.dssPath[3];
			case F_PART_COL: return rowData.dssPath[4];
			default: return null;
			}
		}

		@Override
		public void setValueAt(Object obj, int row, int col)
		{
			if (row < 0 || col < 0) return;
			if (row >= _data.size()) return;
			DssLocParam rowData = _data.get(row);
			if (rowData == null) return;
			// Null values are ignored. Columns 0 and 1, and any unknown column, change nothing but
			// still fire a cell update.
			if (obj == null) return;
			switch(col)
			{
			case DSS_FILE_COL: rowData.dssFile = obj.toString();
					break;
			case A_PART_COL: rowData.dssPath[0] = obj.toString();
					break;
			case B_PART_COL: rowData.dssPath[1] = obj.toString();
					break;
			case C_PART_COL: rowData.dssPath[2] = obj.toString();
					break;
			case E_PART_COL: rowData.dssPath[3] = obj.toString();
					break;
			case F_PART_COL: rowData.dssPath[4] = obj.toString();
					break;
			}
			fireTableCellUpdated(row,col);
		}
		
	}
}
