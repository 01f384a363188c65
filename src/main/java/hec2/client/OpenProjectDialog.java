/*
 * Shows a modal dialog where the user picks one of the configured project locations and then a
 * project file found beneath it; the caller reads the choice once the dialog closes. The
 * constructor builds the controls, wires the listeners and fills the location list. Filling the
 * list queues a selection of the first location. The list's selection listener then scans that
 * location's directory and refills the table, so the location selection always decides what the
 * table shows. OK closes the dialog with a table row still selected for getSelectedProject, while
 * Cancel, closing the window or having no locations sets the canceled flag instead.
 */
package hec2.client;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.io.WatershedInfoReader;
import com.rma.io.WatershedInfoReader.Identifier2;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;

import hec.io.Identifier;

import hec2.actions.CreateProjectLocationAction;
import hec2.util.Hec2I18n;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.WildCardFileFilter;

public class OpenProjectDialog extends RmaJDialog
{
	/**
	 * Set to true by cancelAction, by closing the window and by setVisible(true) when no locations
	 * exist; openAction never changes it, so callers check isCanceled before trusting
	 * getSelectedProject.
	 */
	protected boolean _canceled = false;
	protected boolean _standAlone = false;
	private javax.swing.JPanel _currentWorkspacePanel;
	private RmaJTextField _currentWorkspaceFld;
	private javax.swing.JPanel _availableLocationsPanel;
	private RmaJList _availableLocationsList;
	private ButtonCmdPanel _cmdPanel;
	private javax.swing.JPanel _availableWorkspacesPanel;
	private RmaJTable _availableWorkspacesTable;
	private javax.swing.JPanel _jPanel4;
	private javax.swing.JButton _createLocationsBtn;
	
	/**
	 * The order matters: listeners must exist before fillProjectLocations runs, so that its queued
	 * selection of the first location triggers the table fill.
	 */
	public OpenProjectDialog(java.awt.Frame parent)
	{
		super(parent, true);
		buildControls();
		addListeners();
		fillProjectLocations();
		setDefaultSize(600,400);
		setLocationRelativeTo(getParent());
	}
	
	protected void buildControls()
	{
		String title = Hec2I18n.getI18n("OpenProjectDialog.Title").
			format(Browser.getBrowser().getProjectLabel());
		
		setTitle(title);
		
 		// The content pane uses one GridBag grid: the current-name row and the button row span the
 		// full width (REMAINDER), while the locations and projects panels share the middle row
 		// with horizontal weights 0.5 and 1.5.
 		getContentPane().setLayout(new GridBagLayout());
		_currentWorkspacePanel = new javax.swing.JPanel(new GridBagLayout());
		_currentWorkspacePanel.setBounds(4,4,453,27);
		GridBagConstraints gbc = new GridBagConstraints();
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		getContentPane().add(_currentWorkspacePanel, gbc);

		_currentWorkspaceFld = new RmaJTextField();
		_currentWorkspaceFld.setMargin(new Insets(0, 0, 0, 0));
		_currentWorkspaceFld.setEditable(false);
		_currentWorkspaceFld.setBounds(4,4,445,19);
 		gbc = new GridBagConstraints();
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		_currentWorkspacePanel.add(_currentWorkspaceFld, gbc);

		_availableLocationsPanel = new javax.swing.JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
 		gbc.gridwidth = 1;
		gbc.gridheight = 2;
 		gbc.weightx = .5;
 		gbc.weighty = 1;	
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		getContentPane().add(_availableLocationsPanel, gbc);
		// The viewport width is pinned to 100 pixels so the location names do not take space from
		// the wider project table beside them.
		_availableLocationsList = new RmaJList(new RmaListModel(true)) {
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 100;
				return d;
			}
			// The tooltip for the row under the mouse is the location's project directory; it is
			// null over empty space (index below zero) or for a non-ProjectLocation element.
			public String getToolTipText(MouseEvent e)
			{
				int idx = _availableLocationsList.locationToIndex(e.getPoint());
				if(idx < 0)
					return null;
				Object obj = ((RmaListModel)_availableLocationsList.getModel()).elementAt(idx);
				if(obj instanceof ProjectLocation) {
					ProjectLocation pl = (ProjectLocation)obj;
					return pl.getProjectDirectory();
				}
				return null;
			}
		};
		// An empty, non-null tooltip text registers the list with Swing's tooltip manager, which
		// is what makes the overridden getToolTipText above get called.
		_availableLocationsList.setToolTipText("");
		_availableLocationsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gbc = new GridBagConstraints();
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 1;
 		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		_availableLocationsPanel.add(new JScrollPane(_availableLocationsList), gbc);
 		
 		// This reuses the list's constraints object, so only the fields changed below differ: the
 		// button takes no extra space, sits at the top left and stretches only horizontally.
 		_createLocationsBtn = BrowserI18n.getI18n("BrowserFrame.EditMenu").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 0;
 		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
 		_availableLocationsPanel.add(_createLocationsBtn, gbc);

		_availableWorkspacesPanel = new javax.swing.JPanel(new GridBagLayout());
		_availableWorkspacesPanel.setBounds(4,39,453,206);
		gbc = new GridBagConstraints();
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 1.5;
 		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		getContentPane().add(_availableWorkspacesPanel, gbc);
		_availableWorkspacesTable = new RmaJTable(this, new String[]{"Name", "Description"}) {
			// Hovering over column 1 shows the description text. Hovering over column 0 shows an
			// HTML summary of the Identifier in that row, labeled with the browser's project
			// label.
			public String getToolTipText(MouseEvent e) 
			{
				int row = _availableWorkspacesTable.rowAtPoint(e.getPoint());
				if(row < 0)
					return null;
				int col = _availableWorkspacesTable.columnAtPoint(e.getPoint());
				if(col == 1)
					return (String)_availableWorkspacesTable.getCell(row, 1);
				Object obj = _availableWorkspacesTable.getCell(row, 0);
				if(obj instanceof Identifier) {
					Identifier id = (Identifier)obj;
					String watershedLabel = Browser.getBrowser().getProjectLabel();
					String txt = "<html><b>" + watershedLabel + " Name:</b> " + id.getName() +
						"<br><b>" + watershedLabel + " File:</b> " + id.getPath() +
						"<br><b>Description:</b> " + id.getDescription() +
						"<br><b>Created By:</b> " + id.getClassName() +
						"<br><b>LastModified On:</b> " + new Date(id.lastModified());
					return txt;
				}
				return null;
			}
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 250;
				d.height = 100;
				return d;
			}
		};
		// As with the location list, the empty tooltip registers the table so the overridden
		// getToolTipText is used.
		_availableWorkspacesTable.setToolTipText("");
		_availableWorkspacesTable.setCellSelectionEnabled(false);
		_availableWorkspacesTable.setColumnSelectionAllowed(false);
		_availableWorkspacesTable.setRowSelectionAllowed(true);
		// Only whole single rows can be selected and cells are read-only, so getSelectedRow
		// identifies exactly one project for openAction and getSelectedProject.
		_availableWorkspacesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_availableWorkspacesTable.setShowGrid(false);
		_availableWorkspacesTable.setEditable(false);
		_availableWorkspacesTable.setPopupMenuEnabled(false);
		_availableWorkspacesTable.setColumnWidths(new int[] { 100, 150 });
		
		_availableWorkspacesTable.getCellRenderer(0, 0);

		gbc = new GridBagConstraints();
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 2;
 		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		_availableWorkspacesPanel.add(_availableWorkspacesTable.getScrollPane(), gbc);

		// 12 = OK and Cancel buttons
		_cmdPanel = new ButtonCmdPanel(12);
 		gbc = new GridBagConstraints();
 		gbc.gridx = 0;
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(4,4,4,4);
 		getContentPane().add(_cmdPanel, gbc);

		_currentWorkspacePanel.setBorder(new javax.swing.border.TitledBorder("Current Watershed"));
		_availableWorkspacesPanel.setBorder(new javax.swing.border.TitledBorder("Available Watersheds"));
		_availableLocationsPanel.setBorder(new javax.swing.border.TitledBorder("Available Locations"));

		// These register the Enter and Escape keys with the dialog; Enter is routed through
		// enterPressed, which clicks the default button.
		registerEnterKey(true);
		registerEscapeKey(true);
	}
	
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener() {
				@Override
				public void buttonCmdActionPerformed(ActionEvent e) {
					// 8 = OK, 4 = Cancel
					switch(e.getID()) {
					case 8: openAction(); break;
					case 4: cancelAction(); break;
					default: break;
					}
				}
			}
		);
		
		// SymWindow handles window closing as a cancel and refocuses the location list on
		// activation; SymMouse opens the project on a double click in the table.
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		SymMouse aSymMouse = new SymMouse();
		_availableWorkspacesTable.addMouseListener(aSymMouse);
		_availableWorkspacesTable.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if(_availableWorkspacesTable.getRowCount() > 0 
					&& _availableWorkspacesTable.getSelectedRow() > -1) {
						
				}
			}
		});
		// Adjusting events are skipped so a mouse drag over the list rescans the directory only
		// once, when the selection settles.
		_availableLocationsList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if(e.getValueIsAdjusting())
					return;
				availableLocationsAction();
			}
		});
		_availableLocationsList.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Either test opens the popup, so a right click shows it even on platforms where
				// the popup trigger comes on press rather than click.
				if ( e.isPopupTrigger() || SwingUtilities.isRightMouseButton( e ) ) {
					displayAvailableListPopupAction(e.getPoint());
				}
			}
		});
		_createLocationsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createWatershedLocationAction();
			}
		});
		// The table's popup is checked on release, where some platforms report the popup trigger.
		_availableWorkspacesTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e)
			{
				if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton( e ) ) {
					displayWorkspaceTablePopup(e.getPoint());
				}
			}
		});
	}
	/**
	 * The popup only appears when a location is selected; its single item acts on the selected
	 * location, not the one under the click point.
	 */
	protected void displayAvailableListPopupAction(final Point p)
	{
		ProjectLocation wl= (ProjectLocation)_availableLocationsList.getSelectedValue();
		if(wl == null)
			return;
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Browse Location");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseForecastFolder();
			}
		});
		popup.add(menuItem);
		popup.show(_availableLocationsList, (int)p.getX(), (int)p.getY());
	}
	/**
	 * Opens the selected location's directory (getDirectory, not getProjectDirectory) in an
	 * external explorer.exe process; an IOException from starting that process is only printed.
	 */
	protected void browseForecastFolder()
	{
		ProjectLocation wl = (ProjectLocation)_availableLocationsList.getSelectedValue();
		if(wl == null)
			return;
		try {
			String dir = wl.getDirectory();
			File f = new File(dir);
			Runtime.getRuntime().exec("explorer.exe " + f.getAbsolutePath());
		}
		catch (IOException e) {
			System.out.println("browseForecastFolder:Exception " + e);
		}
	}
	/**
	 * The point is passed on unchanged, so More Info reads the row under the original click and
	 * not the currently selected row.
	 */
	protected void displayWorkspaceTablePopup(final Point point)
	{
		int row = _availableWorkspacesTable.rowAtPoint(point);
		if(row == -1)
			return;
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("More Info");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				displayMoreInfo(point);
			}
		});
		popup.add(menuItem);
 		popup.show(_availableWorkspacesTable, point.x, point.y);
	}
	/**
	 * Rows filled by getWorkspaces hold Identifier2 values, whose creation time is shown here in
	 * addition to the fields in the hover tooltip.
	 */
	protected void displayMoreInfo(Point point)
	{
		int row = _availableWorkspacesTable.rowAtPoint(point);
		if(row == -1)
			return;
		
		Identifier2 id = (Identifier2)_availableWorkspacesTable.getValueAt(row, 0);
		String txt = "<html><b>Watershed Name:</b> " + id.getName() +
			"<br><b>Watershed File:</b> " + id.getPath() +
			"<br><b>Description:</b> " + id.getDescription() +
			"<br><b>Created By:</b> " + id.getClassName() +
			"<br><b>Created On:</b> " + new Date(id.getCreatedOn()) +
			"<br><b>LastModified On:</b> " + new Date(id.lastModified());
		JOptionPane.showMessageDialog(this, txt, "Watershed Information", JOptionPane.INFORMATION_MESSAGE);

	}
	/**
	 * The selection is saved first because fillProjectLocations clears the list. Afterwards it is
	 * reselected only if the refreshed model still contains an equal entry.
	 */
	protected void createWatershedLocationAction()
	{
		CreateProjectLocationAction action = new CreateProjectLocationAction();
		Object pl = _availableLocationsList.getSelectedValue();
		action.displayCreateProjectLocationDialog(this);
		fillProjectLocations();
		if(pl != null && ((RmaListModel)_availableLocationsList.getModel()).contains(pl))
			_availableLocationsList.setSelectedValue(pl, true);
	}
	/**
	 * The table is cleared before anything else, so deselecting leaves it empty. The wait cursor
	 * is restored in the finally block even if the scan throws.
	 */
	protected void availableLocationsAction()
	{
		_availableWorkspacesTable.deleteCells();
		ProjectLocation wl = (ProjectLocation)_availableLocationsList.getSelectedValue();
		if(wl == null) {
			System.out.println("no location selected");
			return;
		}
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			String dir = wl.getProjectDirectory();
			String workspacesDir= wl.getDirectory();
			// The scan uses the location's project directory, so the table lists project files
			// from its subfolders.
			List<Identifier> wksps = getWorkspaces(dir);
			setAvailableProjects(wksps);
			_availableWorkspacesTable.updateSelection(0, 0, false, false);
		}
		finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Looks for project files exactly one level down: each direct subdirectory of dir is searched
	 * for files ending in the project extension, and files directly in dir are ignored. For dir
	 * "/data" with a subfolder "A" holding "A.prj", the result holds an Identifier2 for
	 * "/data/A/A.prj". An unreadable or missing dir gives an empty list.
	 */
	private List<Identifier> getWorkspaces(String dir) 
	{
		String wsExt = getWorkspaceExt();
		Vector confFiles = new Vector();
		Vector ids = new Vector();
		File workspacePath;
		int ii, jj; 	

		String topPath = dir;
		System.out.println("Getting workspaces from " + topPath);
		String[] list = new File(topPath).list();
		if (list == null) {
			System.out.println("Can't get a listing from " + topPath);
			return confFiles;
		}

		for (ii = 0; ii < list.length; ii++) {
			workspacePath = new File(topPath, list[ii]);
			if (workspacePath != null && workspacePath.isDirectory()) {
					// Directories are excluded by the filter itself, so a folder whose name
					// happens to end in the extension is not listed.
					WildCardFileFilter ff = new WildCardFileFilter("*." + wsExt);
					ff.setAcceptDirectories(false);
					String confList[] = workspacePath.list(ff);
				if (confList == null)
					continue;
	
				for (jj = 0; jj < confList.length; jj++) {
					int idx = confList[jj].indexOf("." + wsExt);
					if(idx < 0)
						continue;
	
					File confFile = new File(workspacePath, confList[jj]);
					if (confFile == null || confFile.isDirectory())
						continue;
					confFiles.addElement(confFile);
				}
			}
		}
		FileManager fileManager = FileManagerImpl.getFileManager();

		for (ii = 0; ii < confFiles.size(); ii++) {
			File confFile = (File) confFiles.elementAt(ii);
			String path = confFile.getPath();
			// Backslashes become forward slashes, so on Windows "C:\data\A\A.prj" is looked up as
			// "C:/data/A/A.prj".
			path = path.replace('\\', '/');
			Identifier2 pathId = new Identifier2(path);

			RmaFile wkspFile = fileManager.getFile(path);
			Identifier2 fileId = new Identifier2(path);
			fileId.setFile(wkspFile);
			if (fileId != null) {
				// Only files whose header WatershedInfoReader can read are kept; the others are
				// dropped without a message.
				if (WatershedInfoReader.readFileInfo(fileId))
					ids.addElement(fileId);
			} else {
				System.out.println("Error Opening ID " + pathId.getPath());
			}
		}

		return ids;
	}

	public void setCurrentProject(String projectName)
	{
		_currentWorkspaceFld.setText(projectName);
	}
	
	/**
	 * The list is sorted in place with Collections.sort, so its elements must be mutually
	 * Comparable and the caller sees the new order. Each row is the identifier followed by its
	 * description; a non-Identifier element gets a one-cell row. When rows exist, the first one is
	 * selected and the table takes focus, so Enter can open it at once.
	 */
	public void setAvailableProjects(List<Identifier> ids)
	{
		_availableWorkspacesTable.deleteCells();
		if(ids == null)
			return;
		Collections.sort(ids);
		for(int i = 0; i < ids.size(); i++) {
			Vector row = new Vector(2);
			Object id = ids.get(i);
			row.add(id);
			if(id instanceof Identifier)
				row.add(((Identifier)id).getDescription());
			_availableWorkspacesTable.appendRow(row);
		}
		if(ids.size() > 0) {
			_availableWorkspacesTable.updateSelection(0, 0, false, false);
			_availableWorkspacesTable.requestDefaultFocus();
			_availableWorkspacesTable.grabFocus();
		}
	}
	/**
	 * The first entry is selected through invokeLater, so it happens after the current event
	 * finishes. That selection then fires availableLocationsAction, which fills the table.
	 */
	public void fillProjectLocations()
	{
		((RmaListModel)_availableLocationsList.getModel()).clear();
		try {
			List<ProjectLocation> v = ProjectLocations.getProjectLocations(true);
			((RmaListModel)_availableLocationsList.getModel()).addAll(v);
			EventQueue.invokeLater(new Runnable() {
				public void run()
				{
					if(_availableLocationsList.getModel().getSize() > 0)
						_availableLocationsList.setSelectedIndex(0);
				}
			});
		}
		catch(Exception re) {
			// Any failure while reading the locations is printed, and the list is left empty.
			System.out.println("setAppServer: Error retrieving available workspace locations from app " + re);
		}
	}
	public boolean isCanceled()
	{
		return _canceled;
	}
	/**
	 * Column 0 of the table always holds the identifier object; null means no row is selected.
	 */
	public Identifier getSelectedProject()
	{
		int row = _availableWorkspacesTable.getSelectedRow();
		if(row > -1) {
			Object obj = _availableWorkspacesTable.getCell(row, 0);
			if(obj instanceof Identifier)
				return (Identifier)obj;
		}
		return null;
	}
	/**
	 * A name such as "Loc:proj" first selects the location named "Loc"; that selection fires the
	 * listener, which refills the table synchronously, so the row search below runs against that
	 * location's projects. If no location has that name, null is returned. A colon at index 0 or
	 * 1, as in "A:proj", is not treated as a location prefix, and the whole string is used as the
	 * name.
	 */
	public Identifier setSelectedProject(String workspaceName)
	{
		int colon = workspaceName.indexOf(":");
		String name;
		if(colon > 1) {
			String location = workspaceName.substring(0, colon);
			name = workspaceName.substring(colon + 1);
			boolean found = false;
			for(int row = 0; row < _availableLocationsList.getModel().getSize(); row++) {
				Object obj = ((RmaListModel)_availableLocationsList.getModel()).elementAt(row);
				if(obj instanceof ProjectLocation) {
					if(location.equals(((ProjectLocation)obj).getName())) {
						_availableLocationsList.setSelectedIndex(row);
						found = true;
						break;
					}
				}
			}
			if(!found)
				return null;
		}
		else {
			name = workspaceName;
		}
		for(int row = 0; row < _availableWorkspacesTable.getRowCount(); row++) {
			Object obj = _availableWorkspacesTable.getCell(row, 0);
			if(obj instanceof Identifier) {
				Identifier id = (Identifier)obj;
				if(id.getName().equals(name)) {
					ListSelectionModel sel = _availableWorkspacesTable.getSelectionModel();
					// The row is found by an exact name match, and the first match wins; only the
					// lead index is set here.
					sel.setLeadSelectionIndex(row);
					return id;
				}
			}
		}
		return null;
	}

	public String getProjectLocation()
	{
		Object obj = _availableLocationsList.getSelectedValue();
		if(obj instanceof ProjectLocation)
			return ((ProjectLocation)obj).getProjectDirectory();
		return null;
	}
	/**
	 * Queued with invokeLater, so when it is called after construction it runs after the queued
	 * first-row default from fillProjectLocations and overrides it. Null is ignored.
	 */
	public void setSelectedProjectLocation(final ProjectLocation projectLocation)
	{
		if(projectLocation == null)
			return;
		
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				_availableLocationsList.setSelectedValue(projectLocation, true);
			}
		});
	}
	public ProjectLocation getSelectedProjectLocation()
	{
		Object obj = _availableLocationsList.getSelectedValue();
		if(obj instanceof ProjectLocation)
			return (ProjectLocation)obj;
		return null;
	}
	
	protected void jListAvailableWorkspaces_mouseClicked(java.awt.event.MouseEvent event)
	{
		int cc = event.getClickCount();
		if (cc >= 2) 
			openAction();
	}
	
	/**
	 * The dialog only closes when a row is selected. _canceled stays false, so the caller can read
	 * getSelectedProject after dispose.
	 */
	protected void openAction()
	{
		if (_availableWorkspacesTable.getRowCount() > 0 
			&& _availableWorkspacesTable.getSelectedRow() > -1) {
			dispose();
		} else {
			String prjStr = Browser.getBrowser().getProjectLabel();
			JOptionPane.showMessageDialog(this, 
				"You must select a " + prjStr + " first.",
				"Error Opening " + prjStr, JOptionPane.WARNING_MESSAGE);
		}
	}
	protected void cancelAction()
	{
		_canceled = true;
		dispose();
	}
	/**
	 * Showing is refused when no locations exist: a hint is displayed, _canceled is set, and the
	 * call returns without making the dialog visible, so the caller's modal show returns at once.
	 * Otherwise the dialog is resized to its preferred size and centered on its parent before
	 * being shown.
	 */
	public void setVisible(boolean tf)
	{
		if(tf) {
			if(_availableLocationsList.getModel().getSize() == 0) {
				String prjStr = Browser.getBrowser().getProjectLabel();
				String msg = "<html>There are no " + prjStr + " Locations defined." +
					"<br>Please configure the " + prjStr + " Locations under <b>Tools->Options </b> menu <b>Model Directories</b> tab";
				JOptionPane.showMessageDialog(getParent(), msg, 
					"No Locations", JOptionPane.INFORMATION_MESSAGE);			
				_canceled = true;
				return;
			}
			setSize(getPreferredSize());
			setLocationRelativeTo(getParent());
		}
		super.setVisible(tf);
	}
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == OpenProjectDialog.this)
				JDialog1_WindowClosing(event);
		}
		public void windowActivated(java.awt.event.WindowEvent evt)
		{
			// Focus is requested later so that it is applied after the window finishes activating.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_availableLocationsList.requestFocus();
				}
			});
		}
	}
	
	/**
	 * Closing the window counts as a cancel, just like cancelAction.
	 */
	void JDialog1_WindowClosing(java.awt.event.WindowEvent event)
	{
		_canceled = true;
		this.setVisible(false);
		dispose();
	}
	
	class SymMouse extends MouseAdapter
	{
		/**
		 * Only clicks on the projects table are handled; jListAvailableWorkspaces_mouseClicked
		 * opens the project when the click count is two or more.
		 */
		public void mouseClicked(MouseEvent event)
		{
			Object object = event.getSource();
			if (object == _availableWorkspacesTable)
				jListAvailableWorkspaces_mouseClicked(event);
		}
	}

	void enterPressed()
	{
		// Does nothing when the root pane has no default button.
		JButton b = getRootPane().getDefaultButton();
		if (b != null)
			b.doClick();
	}
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
		}
	}

	/**
	 * The extension is expected without a leading dot, because getWorkspaces adds the "." itself
	 * when it builds the filter and the match.
	 */
	public String getWorkspaceExt()
	{
		return  Browser.getBrowser().getProjectFileExtension();
	}
}
