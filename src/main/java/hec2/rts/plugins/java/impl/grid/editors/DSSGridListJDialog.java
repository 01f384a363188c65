/*
 * Lists the gridded records in DSS files and previews a chosen grid. setDSSInfo fills the file
 * combo and the DSS path label. Choosing a file fires fillForm, which asks the DssFileManager for
 * matching pathnames, keeps those that pass the time-window and interval filters, and loads them
 * into a sorted, numbered table. setTimeWindow, setTimeInterval and setInstantaneous only take
 * effect at the next fillForm. A double click opens GridPreviewDialog, whose next and previous
 * controls move the table selection and redraw the grid read through getSingleGrid.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;

import hec.client.PreviewDialog;
import hec.data.TsTranslator;
import hec.dssgui.SingleGrid;
import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.rts.plugins.java.impl.grid.model.GridMath;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;
import rma.util.RMAIO;
import rma.util.RMASort;

public class DSSGridListJDialog extends RmaJDialog
{
	/**
	 * Column titles in table order. Column 0 holds the row number and columns 1 to 6 hold the
	 * pathname parts in order. fillPartsTable, getPathname and getSelectedRowTime all rely on this
	 * layout.
	 */
	String [] headers = new String[]
	{
		" \nRow",
		" \nGrid Type",
		" \nLocation",
		" \nParameter",
		"Start\nTime",
		"End\nTime",
		" \nVersion"
	};


	/**
	 * Combo listener that reloads the table. It is kept in a field so that setDSSInfo can detach
	 * it while refilling the combo and attach it again afterwards.
	 */
	private ActionListener _al;
	private DssFileManager _dataManager = null;
	/**
	 * Serves as both the search request and the source of filterTimeWindow's bounds. It holds the
	 * window from setTimeWindow, and after fillForm it also holds the selected file and the DSS
	 * path.
	 */
	private DSSIdentifier _dssIdentifier = new DSSIdentifier();
	private RmaJComboBox _pathNameCombo;
	private RmaJTable _pathNameTable;
	private JLabel _dssPath;
	private JLabel _recCount;
	private JLabel _timeInterval;
	/**
	 * Scratch times that filterTimeWindow reuses for each pathname. When a row has no D or E part,
	 * the value left by the previous row is kept.
	 */
	private HecTime _rowBeginTime = new HecTime();
	private HecTime _rowEndTime = new HecTime();
	/**
	 * When true, fillPartsTable skips the interval filter and filterTimeWindow starts a row's end
	 * time from its begin time.
	 */
	private boolean _instantaneous;
	private long _timeIntervalMillis = 0;
	/**
	 * Interval text passed to GridMath.filterInterval for each pathname. It stays empty until
	 * setTimeInterval is called.
	 */
	private String _interval = "";


	public DSSGridListJDialog(Frame parent, boolean modal)
	{
		super(parent,modal);
		setSize(500, 400);
		setTitle("PathName List");
		getContentPane().setLayout(new GridBagLayout());

		//set the location
		Rectangle bounds = getParent().getBounds();
		Rectangle abounds = getBounds();
		// Centres the dialog over its parent, keeping it at least 10 pixels in from the top-left.
		// For example, a 300-wide parent at x=0 gives (300-500)/2 = -100 for this 500-wide dialog,
		// which is clamped to 10.
		int x = bounds.x + ((bounds.width - abounds.width) / 2);
		if (x < 10)
			x = 10;
		int y = bounds.y + ((bounds.height - abounds.height) / 2);
		if (y < 10)
			y = 10;
		setLocation(x, y);


		GridBagConstraints gbc;

		Insets insets = new Insets(5, 5, 0, 5);
		JLabel label = new JLabel("File:");
		label.setDisplayedMnemonic('f');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(label, gbc);

		_pathNameCombo = new RmaJComboBox();
		_pathNameCombo.requestDefaultFocus();
		label.setLabelFor(_pathNameCombo);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_pathNameCombo, gbc);

		label = new JLabel("DSS Path:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(label, gbc);

		_dssPath = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_dssPath, gbc);

		label = new JLabel("Time Interval:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(label, gbc);

		_timeInterval = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_timeInterval, gbc);

		_pathNameTable = new RmaJTable(this, headers);
		_pathNameTable.setCellSelectionEnabled(false);
		_pathNameTable.setRowSelectionAllowed(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		// The table spans both columns and has the largest weights, so it takes up the extra space
		// when the dialog is resized.
		gbc.weightx = 4.0;
		gbc.weighty = 4.0;
		gbc.gridwidth = 2;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(_pathNameTable.getScrollPane(), gbc);


		label = new JLabel("Number of Records:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(label, gbc);

		_recCount = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_recCount, gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, gbc);

		JButton button = new JButton("Close");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(button, gbc);


		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		// Kept in _al rather than added inline so that setDSSInfo can remove and re-add this exact
		// listener.
		_al = (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fillForm();
			}
		});

		_pathNameCombo.addActionListener(_al);

		// use the default DSS file manager unless one has been set
		_dataManager = getDSSFileManager();

		//Close the dialog when Enter is pressed
		this.getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		},
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Close is the default button, and Enter is also bound above, so either path hides the
		// dialog without any selection being applied.
		this.getRootPane().setDefaultButton(button);

		// add mouse click listner
		_pathNameTable.addMouseListener(new MouseAdapter()
		{
			/**
			 * Invoked when the mouse button has been clicked (pressed and released) on a component.
			 */
			public void mouseClicked(MouseEvent e)
			{
				// Only a double click on an actual selected row opens the preview. A row of -1
				// means nothing is selected.
				if (e.getClickCount() == 2)
				{
					int row = _pathNameTable.getSelectedRow();
					if (row > -1)
						displayGrid(row);
				}
			}
		});

	}



	public void setDSSInfo(Object [] fileInfo, String dssPathname)
	{
		String [] wildCardMatches = null;

		// Detached while the combo is refilled, so that adding items does not run fillForm
		// part-way through the list.
		_pathNameCombo.removeActionListener(_al);
		_pathNameCombo.removeAllItems();

		for (int i = 0; i < fileInfo.length; i++)
		{
			// Entries containing '*' are expanded through getWildcardFiles. Other entries are
			// added as the objects given, and getSingleGrid later reads the selected item as a
			// GridDataSelector.DSSFileInfo.
			if (fileInfo[i].toString().indexOf("*") > -1)
			{
				// get all files that match the wildcard
				wildCardMatches = getWildcardFiles(fileInfo[i].toString());
				if (wildCardMatches != null && wildCardMatches.length > 0)
				{
					for (int j = 0; j < wildCardMatches.length; j++)
					{
						_pathNameCombo.addItem(wildCardMatches[j]);
					}
				}
			}
			else
			{
				_pathNameCombo.addItem(fileInfo[i]);
			}
		}


		// The table is not reloaded here. fillForm runs on the next action from the combo.
		_pathNameCombo.addActionListener(_al);
		_dssPath.setText(dssPathname);

	}

	public void setTimeWindow(HecTime beginTime, HecTime endTime)
	{
		// Only the identifier's window changes here. Rows already in the table are filtered again
		// only when fillForm next runs.
		_dssIdentifier.setTimeWindow(beginTime, endTime);
		System.out.println("Timewindow is "+beginTime+" to "+endTime);
	}

	public void setTimeInterval(String interval, long millis)
	{
		_timeInterval.setText(interval);
		_interval = interval;
		// The interval in milliseconds is stored alongside the text but is not used by the filters
		// in this class.
		_timeIntervalMillis = millis;
	}

	private void clearTable()
	{
		_pathNameTable.deleteCells();
		_recCount.setText("");
	}

	public void fillForm()
	{
		String fileName;
		// The table is cleared first, so an empty selection or a missing manager leaves an empty
		// table and a blank record count.
		clearTable();
		if (_pathNameCombo.getSelectedItem() == null)
			fileName = null;
		else
			fileName = _pathNameCombo.getSelectedItem().toString();
		if (fileName == null || fileName.length() < 1)
			return;
		_dssIdentifier.setFileName(fileName);
		// The search combines the chosen file with the path shown in the DSS Path label, which
		// setDSSInfo set.
		_dssIdentifier.setDSSPath(_dssPath.getText());

		if (_dataManager == null)
			return;

		Vector pathnameList = null;

		try
		{
			pathnameList = _dataManager.searchDSSPaths(_dssIdentifier);
		} catch (Exception re)
		{
			System.out.println("Error searching DSS Paths  " + re);
			re.printStackTrace();
		}

		fillPartsTable(pathnameList);
		// The count shown is the number of rows left after filtering, not the number of pathnames
		// the search returned.
		_recCount.setText("" + _pathNameTable.getRowCount());
	}

	/**
	 * Builds a fresh model from the pathnames that pass filterTimeWindow and, unless
	 * instantaneous, GridMath.filterInterval. Each row is a blank row-number cell followed by the
	 * slash-separated parts. The rows are then sorted and numbered.
	 */
	void fillPartsTable(Vector pathnameList)
	{
		RmaTableModel model = new RmaTableModel();
		int row = 0;
		for (int i = 0; i < pathnameList.size(); i++)
		{
			String pathname = pathnameList.elementAt(i).toString();

			// select the pathnames to list using the time window and interval filters
			if(filterTimeWindow(pathname) && (_instantaneous || GridMath.filterInterval(pathname, _interval)) )
			{
				Vector v = new Vector(8);
				v.add("");

				String s;
				// Slashes are returned as tokens, so an empty part appears as a slash where a part
				// was expected. For /A/B//D/E/F/, the first slash is skipped, and the loop then
				// yields A, B, an empty part, D, E and F before the tokens run out.
				StringTokenizer st = new StringTokenizer(pathname, "/", true);
				s = st.nextToken();		// first slash

				// A non-empty part is followed by its own slash, which is consumed so that the
				// next token is either the next part or the slash of an empty part. At most seven
				// parts are taken.
				for (int col = 0; st.hasMoreTokens() && col < 7; col++)
				{
					s = st.nextToken();
					if (s.equals("/"))
						s = "";
					v.add(s);
					if (s.length() > 0)
							s = st.nextToken();		// slash
				}
				model.addRow(v);
				row++;
			}
		}


		// Sorts on column 4, the D part, before numbering, so the row numbers follow the sorted
		// order.
		RMASort.multipleColumnSort(new int[]
		{
			4
		}, model.getDataVector(), true);


		for (int i = 0; i < model.getRowCount(); i++)
		{
			// Numbers are written into the model itself, so each number stays with its row when
			// header clicks on the sorter reorder the view.
			model.setValueAt(new Integer(i + 1), i, 0);
		}
		model.setColumnNames(headers);

		RmaTableSorter sorter = new RmaTableSorter(model);
		_pathNameTable.setModel(sorter);
		sorter.addMouseListenerToHeaderInTable(_pathNameTable);
		_pathNameTable.setMlHeaderRenderer();

		_pathNameTable.setDoubleCellEditor(0);
		_pathNameTable.setEnabled(true);
		_pathNameTable.setColumnWidth(0, 30);
	}

	/**
	 * Filter on the time window using TsTranslator.parseDssPath
	 * @param row - The dss pathname that has to be filtered
	 * @return true if the pathname is in the time window
	 */
	private boolean filterTimeWindow(String row)
	{
		// check to see if it is in the time window
		HecTime beginTime = _dssIdentifier.getStartTime();
		HecTime endTime = _dssIdentifier.getEndTime();

		// An empty pathname never passes. When neither window bound exists or is set, every
		// non-empty pathname passes.
		if (row == null || row.length() < 1)
			return false;
		if (beginTime == null && endTime == null)
			return true;

			// see if the user didn't set the time windows
		if (!beginTime.isDefined() && !endTime.isDefined())
			return true;

		// get the date portion of the pathname
		String[] parts = TsTranslator.parseDssPath(row);
		// Index 3 and index 4 of the parsed path are the D and E parts. Each is read as date and
		// time split at the first ':', as in 01JAN2000:0100.
		String partD = parts[3];
		String partE = parts[4];
		if (partD != null && partD.length() > 0)
		{
			int idx = partD.indexOf(':');
			if (idx > -1)
				_rowBeginTime.set(partD.substring(0, idx), partD.substring(idx + 1));
			else
				_rowBeginTime.setUndefined();
		}
		// For instantaneous data the end starts as the row's begin time, so a row with no E part
		// is checked against the window end using its D time.
		if (_instantaneous) // instantaneous
		{
			_rowEndTime.set(_rowBeginTime); // E = D
		}

		if (partE != null && partE.length() > 0)
		{
			int idx = partE.indexOf(':');
			if (idx > -1)
				_rowEndTime.set(partE.substring(0, idx), partE.substring(idx + 1));
			else
				_rowEndTime.setUndefined();
		}

		// now see if it is in the window
		if (beginTime != null && beginTime.isDefined())
		{
			if(_rowBeginTime.isDefined())
			{
				if (!_rowBeginTime.greaterThanEqualTo(beginTime))
				{
					return false;
				}
			}
		}

		if (endTime != null && endTime.isDefined())
		{

			if(_rowEndTime.isDefined())
			{
				if (!_rowEndTime.lessThanEqualTo(endTime))
				{
					return false;
				}
			}

		}

		return true;

	}



	/**
	 * Returns the set manager, or the library default when none is set. The constructor stores
	 * this result, so _dataManager is non-null until setDssFileManager replaces it.
	 */
	public DssFileManager getDSSFileManager()
	{
		if (_dataManager == null)
			return DssFileManagerImpl.getDssFileManager();
		else
			return _dataManager;
	}

	public void setDssFileManager(DssFileManager mgr)
	{
		_dataManager = mgr;
	}


	/**
	 * Wildcard file lookup; no file list is retrieved, so this returns null.
	 */
	private String[] getWildcardFiles(String fileName)
	{
		FileManagerImpl.getFileManager();
		String[] files = null;
		try
		{
			String dir = RMAIO.getDirectoryFromPath(fileName);
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
                    files[i] = dir + "/" + files[i];
				}
			}
			return files;
		}
		catch (Exception re)
		{
			System.out.println("getWildcardFiles: RMI error with RmiFileManager " + re);
			return files;
		}
	}

	/**
	 * Parses a start or end cell (column 4 or 5) of the given view row into a time.
	 */
	protected HecTime getSelectedRowTime(int row, int col)
	{
		String cell = (String) _pathNameTable.getValueAt(row, col);		// start time
		// A cell without ':' gives an undefined time. The text before ':' is the date
		// and the text after it is the time.
		if (cell == null || cell.indexOf(":") < 0)
			return new HecTime();
		HecTime time = new HecTime(cell.substring(0, cell.indexOf(":")), cell.substring(cell.indexOf(":") + 1));
		return time;
	}

	/**
	 * Rebuilds a pathname from columns 1 to 6 of a row, reversing the split in fillPartsTable. For
	 * example, A, B, an empty part, D, E and F give /A/B//D/E/F/.
	 */
	protected String getPathname(int row)
	{
		StringBuffer buffer = new StringBuffer(256);
		buffer.append("/");
		for (int i = 1; i < 7; i++)
		{
			String cell = (String) _pathNameTable.getValueAt(row, i);
			buffer.append(cell);
			buffer.append("/");
		}

		return buffer.toString();
	}

	/**
	 * Reads the grid for a table row. The file comes from the selected combo item, the pathname
	 * and time window come from the row, and the data comes from the DssFileManager. When nothing
	 * is returned or the remote call fails, it shows a message and returns null.
	 */
	public SingleGrid	getSingleGrid(int row)
	{
		GridDataSelector.DSSFileInfo dssFileInfo = (GridDataSelector.DSSFileInfo) _pathNameCombo.getSelectedItem();
		String fileName = dssFileInfo.fileName;
		String pathName = getPathname(row);
		HecTime start = getSelectedRowTime(row, 4);
		HecTime end = getSelectedRowTime(row, 5);
		System.out.println("displayGrid: file=" + fileName + " path=" + pathName );
		System.out.println("displayGrid: start=" + start + " end=" + end);

		DSSIdentifier dssid = new DSSIdentifier(fileName, pathName);
		dssid.setTimeWindow(start, end);
		try
		{
			Vector results = getDSSFileManager().getGriddedData(dssid);
			if (results == null)
			{
				System.out.println("displayGrid: no Data found for " + fileName + ":" + pathName);
				JOptionPane.showMessageDialog(this, "No Data Found for " + fileName + ":" + pathName, "No Data", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			results.elementAt(0);
			// The grid is taken from the element at index 1 of the result vector and labelled with
			// the rebuilt pathname.
			SingleGrid singleGrid = new SingleGrid((GridData) results.get(1), pathName);
			return singleGrid;
		}
		catch (RemoteException re)
		{
			System.out.println("displayGrid: RMI Error retrieving data " + fileName + ":" + pathName + " Error:" + re);
			JOptionPane.showMessageDialog(this, "Error retrieving data for " + fileName + ":" + pathName, "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}


	protected void displayGrid(int row)
	{
		getSingleGrid(row);

		// The preview finds its row in updateMap by reading the table's current selection, so the
		// clicked row must remain selected.
		GridPreviewDialog pd = new GridPreviewDialog();

		pd.updateMap();
		pd.setVisible(true);
	}


	/**
	 * Preview window driven by the outer table. It keeps no row of its own: every step reads or
	 * moves _pathNameTable's selection and then redraws.
	 */
	class GridPreviewDialog extends PreviewDialog
	{
		private JButton _nextButton;
		private JButton _prevButton;
		private JLabel _pathName;

		public GridPreviewDialog()
		{
			// Owned by the list dialog and shares its modality.
			super( DSSGridListJDialog.this, DSSGridListJDialog.this.isModal());
		}

		protected void buildControls()
		{
			// The base controls are built first. The path label, the arrow buttons and the key
			// bindings are added around them, and pack at the end sizes the window to fit.
			super.buildControls();
			_pathName = new JLabel("");
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			getContentPane().add(_pathName, gbc);

			JPanel upDownPanel = new JPanel(new GridBagLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			getContentPane().add(upDownPanel, gbc);

			String nextImage = "Images/spinDown.gif";
			_nextButton = new JButton(RmaImage.getImageIcon(nextImage));
			_nextButton.setMargin(new Insets(0, 0, 0, 0));
			_nextButton.setToolTipText("Next");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			upDownPanel.add(_nextButton, gbc);

			String prevImage = "Images/spinUp.gif";
			_prevButton = new JButton(RmaImage.getImageIcon(prevImage));
			_prevButton.setMargin(new Insets(0, 0, 0, 0));
			_prevButton.setToolTipText("Previous");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			upDownPanel.add(_prevButton, gbc);

			_nextButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int row = _pathNameTable.getSelectedRow();

					// At the last row the selection stays where it is and Next is disabled
					// instead.
					if (row == _pathNameTable.getRowCount() - 1)
					{
						_nextButton.setEnabled(false);
						return;
					}

					row += 1;
					// Previous is re-enabled once the new row is past the first. Moving the table
					// selection before updateMap is required, because updateMap reads the row from
					// the table.
					_prevButton.setEnabled(row > 0);

					_pathNameTable.updateSelection(row, 0, false, false);

					updateMap();
				}
			});

			_prevButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int row = _pathNameTable.getSelectedRow();
					// At the first row, or with no selection, the selection is left as it is and
					// Previous is disabled.
					if (row <= 0)
					{
						_prevButton.setEnabled(false);
						return;
					}
					row -= 1;
					_nextButton.setEnabled(row < _pathNameTable.getRowCount() - 1);

					_pathNameTable.updateSelection(row, 0, false, false);

					updateMap();
				}
			});

			// Key actions go through doClick, so the arrow keys apply the same boundary checks as
			// the buttons.
			Action prevAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					_prevButton.doClick(0);
				}
			};
			((JComponent) getContentPane()).getActionMap().put("previous", prevAction);

			Action nextAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					_nextButton.doClick(0);
				}
			};
			((JComponent) getContentPane()).getActionMap().put("next", nextAction);

			((JComponent) getContentPane()).getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "next");

			((JComponent) getContentPane()).getActionMap().put("prev", prevAction);
			((JComponent) getContentPane()).getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "prev");

			pack();
		}

		protected void updateMap()
		{
			// Redraws the map for the selected row. With no selection, or when getSingleGrid
			// returns null, the map is reset to an empty list and placeholder text is shown.
			int row = _pathNameTable.getSelectedRow();

			Vector v = new Vector(1);
			if (row == -1)
			{
				this.getMapPanel().resetManagerMaps(v);
				this.getMapPanel().paintMap();
				_pathName.setText("No Grid to Display");
				return;
			}
			// The title shows the row's number from column 0, and the tooltip shows the pathname
			// rebuilt from its cells.
			setTitle("Row " + _pathNameTable.getValueAt(row, 0));
			_pathName.setToolTipText(getPathname(row));

			SingleGrid singleGrid = getSingleGrid(row);
			if (singleGrid == null)
			{
				this.getMapPanel().resetManagerMaps(v);
				this.getMapPanel().paintMap();
				_pathName.setText("No Grid to Display");
				return;
			}

			v.add(singleGrid);

			this.getMapPanel().resetManagerMaps(v);

			_pathName.setText(singleGrid.getPathName());
			this.getMapPanel().paintMap();
		}

	}

	/**
	 * Takes effect at the next fillForm, where it changes both the interval filter and the way row
	 * end times are derived.
	 */
	public void setInstantaneous(boolean b)
	{
		_instantaneous = b;
	}
}
