/*
 * Shows a Swing dialog that loads a test-plan XML file into a checkbox tree and copies the
 * computed DSS records of the checked simulations into each simulation's reference DSS file. After
 * each copy the record node gets a success or failure icon. The tree is built by
 * ComputeConfigFileUtils.loadFile and holds project nodes, then simulation nodes, then DSS record
 * nodes; saveResults and getAbsolutePath rely on that nesting. Selected record nodes can be
 * plotted or tabulated, and a right-click popup on a record checks that it exists or plots it. A
 * recent-files menu is read from the browser preferences, and the window size and location are
 * saved whenever the dialog is hidden.
 */
package hec2.wat.benchmarkComparison.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.ToolTipNode;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.ComputeConfigFileConstants;
import hec2.wat.benchmarkComparison.ComputeConfigFileUtils;
import hec2.wat.benchmarkComparison.ui.ComputeConfigDssTreeNode;
import hec2.wat.benchmarkComparison.ui.ComputeConfigProjectTreeNode;
import hec2.wat.benchmarkComparison.ui.ComputeConfigSimulationTreeNode;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;
import rma.swing.tree.RmaJTree;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Modal or modeless dialog whose fields are all built in buildControls, addListeners and
 * buildMenus, so those methods must run before any other member touches a field.
 */
public class CopyComputeResultsDialog extends RmaJDialog implements ComputeConfigFileConstants
{
	/** the default background color for simulation nodes */
	public final static Color SIM_BG_COLOR = new Color(0, 167, 237);
	
    /**
     * Checkbox tree of the loaded test plan; its model is replaced wholesale on every loadFile, so
     * node references from a previous load go stale.
     */
    private RmaJTree _copyResultsTree;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Icons that saveResults assigns to each DSS record node after a copy attempt; IconRenderer
     * draws them in place of the default leaf icon.
     */
    private ImageIcon _failedIcon, _successIcon;
    private JPanel _topPanel;
    /** File field */
    private RmaFileChooserField _fileFld;
    /**
     * Opens the loaded test plan in a ComputeConfigFileEditor; it starts disabled and is enabled
     * or disabled only by the recent-file listener from the result of loadFile.
     */
    private JButton _openEditorBtn;
    private AbstractAction _openAction;
    private JMenuItem _openMenu;
    private JMenu _recentMenu;
    private AbstractAction _closeAction;
    private JMenuItem _closeMenu;
    /**
     * One listener shared by every recent-file menu item; each item carries its full file path in
     * its component name, which this listener passes to loadFile.
     */
    private ActionListener _openFileListener;
    /**
     * File name of the loaded test plan without its extension, set by loadFile and passed by
     * saveResults to ComputeConfigFileUtils to locate the reference DSS files; it stays null until
     * a file loads successfully.
     */
    private String _testPlanName;
    private JButton _tabulateButton;
    private JButton _plotButton;
 
    /**
     * The call order matters: buildControls creates the tree, buttons and command panel that
     * addListeners attaches to, addListeners creates the open and close actions that buildMenus
     * wraps in menu items, and fillRecentMenu needs both the Recent menu and the shared open-file
     * listener.
     */
    public CopyComputeResultsDialog(Frame parent, boolean isModal)
    {
    	// A null parent is passed straight to the dialog superclass, as the JDialog constructors
    	// allow.
    	super(parent, isModal);
    	buildControls();
        addListeners();
        buildMenus();
        fillRecentMenu();
        pack();
        setSizeAndLocation();
    }

    protected void buildControls()
    {
        Insets insets0000 = RmaInsets.INSETS0000;
        Insets insets5005 = RmaInsets.INSETS5005;
        Insets insets5505 = RmaInsets.INSETS5505;
        Insets insets5555 = RmaInsets.INSETS5555;
        GridBagConstraints gbc;
        
        String title = BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Title").getText();
        setTitle(title);
       
        // Loaded once here and reused for every record node, so all nodes share the same two icon
        // instances.
        _failedIcon = RmaImage.getImageIcon("Images/delete.gif");
        _successIcon = RmaImage.getImageIcon("Images/greenArrow.gif");
        
        //-- Set up the ui controls
        getContentPane().setLayout(new GridBagLayout());
        
        _topPanel= new JPanel(new GridBagLayout());
        // The file row spans the full width and stretches horizontally but not vertically, leaving
        // the extra height to the tree below.
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                GridBagConstraints.REMAINDER, 1, //width, height
                1, 0, //weightx, weighty
                GridBagConstraints.NORTHWEST, //anchor
                GridBagConstraints.HORIZONTAL, //fill
                insets5505, //Insets
                0, 0);
         getContentPane().add(_topPanel, gbc);
     
         JLabel label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.File").createJLabel();
         gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                 1, 1, //width, height
                 0, 0, //weightx, weighty
                 GridBagConstraints.WEST, //anchor
                 GridBagConstraints.NONE, //fill
                 insets5505, //Insets
                 0, 0);
         _topPanel.add(label, gbc);
   
         _fileFld = new RmaFileChooserField();
         // Limits the file field's chooser to XML test-plan files.
         RMAFilenameFilter filter = new RMAFilenameFilter("xml","Test Plan Files");
         Vector<RMAFilenameFilter> filters = new Vector<>();
         filters.add(filter);
         _fileFld.setFilters(filters);
         _fileFld.setSelectedFilter(filter);
         label.setLabelFor(_fileFld);
         gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                 1, 1, //width, height
                 1, 0, //weightx, weighty
                 GridBagConstraints.WEST, //anchor
                 GridBagConstraints.HORIZONTAL, //fill
                 insets5505, //Insets
                 0, 0);
        _topPanel.add(_fileFld, gbc);
 
        _openEditorBtn = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Button.EditFile").createJButton();
        // Kept disabled until a load through the recent-file menu reports success.
        _openEditorBtn.setEnabled(false);
        _openEditorBtn.setMargin(new Insets(1,1,1,1));
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                GridBagConstraints.REMAINDER, 1, //width, height
                0, 0, //weightx, weighty
                GridBagConstraints.WEST, //anchor
                GridBagConstraints.NONE, //fill
                insets5005, //Insets
                0, 0);
        _topPanel.add(_openEditorBtn, gbc);

        String[] titles = new String[]
        {
        	BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Column.Select").getText(),
        	BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Column.Simulation").getText(),
            BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Column.Status").getText()
        };

        // Anonymous subclass that routes tooltip lookup to getTreeToolTipText, so each node that
        // is a ToolTipNode can supply its own text.
        _copyResultsTree = new RmaJTree()
        {
    		@Override
    		public String getToolTipText(MouseEvent e) 
    		{
    			return CopyComputeResultsDialog.this.getTreeToolTipText(e);
    		}
        };
        // Setting any tooltip text registers the tree with Swing's ToolTipManager; without it the
        // overridden getToolTipText would never be consulted.
        _copyResultsTree.setToolTipText("");
        // Placeholder empty root so the tree has a model before any file is loaded.
        _copyResultsTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("")));
        // This first height is overwritten a few lines below.
        _copyResultsTree.setRowHeight(_copyResultsTree.getRowHeight() + 5);
        // With the root hidden, the root's children appear as the top rows of the tree.
        _copyResultsTree.setRootVisible(false);
        _copyResultsTree.setCellRenderer(new IconRenderer());
        _copyResultsTree.addMouseListener(new NodeSelectionListener(_copyResultsTree));
        // Before the dialog is laid out the tree's component height is 0, so the fallback of 15
        // applies and the row height becomes 15 + 5 = 20 pixels.
        int height = _copyResultsTree.getHeight();
        if (height <= 0)
        	height = 15;
        _copyResultsTree.setRowHeight(height + 5);

        
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                GridBagConstraints.REMAINDER, 1, //width, height
                1, 1, //weightx, weighty
                GridBagConstraints.NORTHWEST, //anchor
                GridBagConstraints.BOTH, //fill
                insets5505, //Insets
                0, 0);
        // The tree is the only component with vertical weight, so it takes all extra height when
        // the dialog is resized.
        getContentPane().add(new JScrollPane(_copyResultsTree), gbc);
        
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                1, 1, //width, height
                0, 0, //weightx, weighty
                GridBagConstraints.NORTHWEST, //anchor
                GridBagConstraints.NONE, //fill
                insets5555, //Insets
                0, 0);
        getContentPane().add(buttonPanel, gbc);
        
 
        // Plot and tabulate start disabled; treePathSelected enables them once a DSS record node
        // is selected.
        _plotButton = new JButton(RmaImage.getImageIcon("Images/plot.gif"));
        _plotButton.setEnabled(false);
        _plotButton.setMargin(insets0000);
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                1, 1, //width, height
                0, 0, //weightx, weighty
                GridBagConstraints.CENTER, //anchor
                GridBagConstraints.NONE, //fill
                insets5505, //Insets
                0, 0);
        buttonPanel.add(_plotButton, gbc);
        
        _tabulateButton = new JButton(RmaImage.getImageIcon("Images/tabulate.gif"));
        _tabulateButton.setEnabled(false);
        _tabulateButton.setMargin(insets0000);
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                GridBagConstraints.REMAINDER, 1, //width, height
                0, 0, //weightx, weighty
                GridBagConstraints.CENTER, //anchor
                GridBagConstraints.NONE, //fill
                insets5505, //Insets
                0, 0);
        buttonPanel.add(_tabulateButton, gbc);

        _cmdPanel = new ButtonCmdPanel(272);
        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, //x, y
                GridBagConstraints.REMAINDER, 1, //width, height
                1, 0, //weightx, weighty
                GridBagConstraints.SOUTHWEST, //anchor
                GridBagConstraints.HORIZONTAL, //fill
                insets5555, //Insets
                0, 0);
       // The command panel spans the last row and stretches horizontally along the bottom edge.
       getContentPane().add(_cmdPanel, gbc);
    }

    
    /**
     * Must run after addListeners, because the Open and Close menu items are built from the
     * actions created there.
     */
    protected void buildMenus()
    {
        JMenuBar mbar = new JMenuBar();
        
        JMenu fileMenu = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.File").createMenu();
        mbar.add(fileMenu);
        
        _openMenu = new JMenuItem(_openAction);
        fileMenu.add(_openMenu);
        
        fileMenu.addSeparator();
        // Filled from preferences by fillRecentMenu and reordered by updateRecentFileMenu after
        // each load.
        _recentMenu = new JMenu("Recent");
        fileMenu.add(_recentMenu);
        
        fileMenu.addSeparator();
        _closeMenu = new JMenuItem(_closeAction);
        fileMenu.add(_closeMenu);
        setJMenuBar(mbar);
    }

    private void addListeners()
    {
        // Menu action that lets the user pick a test-plan file through the browser's file chooser.
        _openAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                openFileAction();
            }
        };
        // The I18n entry supplies the action's visible text and other display properties.
        BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.Open").configureAction(_openAction);
        
        _closeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                closeEditorAction();
            }
        };
        BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.Close").configureAction(_closeAction);
        
        // Handles clicks on recent-file items; events from any other source type are ignored.
        _openFileListener = new ActionListener()
        {
			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				Object obj = e.getSource();
				if (obj instanceof JMenuItem)
				{
					JMenuItem mi = (JMenuItem)obj;
					// The loadFile result is used directly as the enabled state of the edit-file
					// button.
					boolean rv = loadFile(mi.getName());
					_openEditorBtn.setEnabled(rv);
				}
			}
        };
        
        // Dispatches on the command panel's event ID: 8 saves then hides, 16 saves and keeps the
        // dialog open, and 256 hides without saving; other IDs do nothing.
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
			public void buttonCmdActionPerformed(ActionEvent ae)
			{
				switch (ae.getID())
				{
				case 8:
					saveForm();
					setVisible(false);
					break;
				
				case 16:
					saveForm();
					break;
					
				case 256:
					setVisible(false);
					break;
				}
			}
		});
        
        // Each selection change re-evaluates whether the plot and tabulate buttons apply.
        _copyResultsTree.addTreeSelectionListener(e -> treePathSelected());
        
        _openEditorBtn.addActionListener(e -> editSelectedConfigFile());
        
        
        // Second mouse listener, added after the NodeSelectionListener, that opens the record
        // popup on a right-click release.
        _copyResultsTree.addMouseListener(new MouseAdapter() 
        {
        	@Override
        	public void mouseReleased(MouseEvent e) 
        	{
        		handleTreeMouseRelease(e);
        	}
        });

        _plotButton.addActionListener(e -> plotAction());
        _tabulateButton.addActionListener(e -> tabulateAction());
    }
    
    /**
     * Disables plot and tabulate when nothing is selected and enables them as soon as any selected
     * path ends in a DSS record node; a non-empty selection without record nodes leaves the
     * buttons as they were.
     */
    private void treePathSelected()
    {
		TreePath[] paths = _copyResultsTree.getSelectionPaths();
		if (paths == null || paths.length == 0)
		{
			_plotButton.setEnabled(false);
			_tabulateButton.setEnabled(false);
			return;
		}
		for (int i = 0; i < paths.length; ++i)
		{
			TreePath path = paths[i];
			if (path.getLastPathComponent() instanceof ComputeConfigDssTreeNode)
			{
				_plotButton.setEnabled(true);
				_tabulateButton.setEnabled(true);
				break;
			}
		}
    }

    /**
     * Reads every selected record and shows them together in one modeless plot dialog placed over
     * this dialog; nothing is shown when no record could be read.
     */
    public void plotAction()
    {
		Vector<DataContainer> dcs = getDataContainer();
		if (dcs == null || dcs.size() == 0)
			return;
		G2dDialog dlg = new G2dDialog(null, "Plot Selected Records", false, dcs);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
    }
    
    /**
     * Turns the selected record nodes into data containers in selection order. A record that
     * cannot be read produces its own message box and is left out, so the result can be shorter
     * than the identifier list. The result is null only when nothing is selected.
     */
    private Vector<DataContainer> getDataContainer()
    {
		List<DSSIdentifier> dssIds = getDssIdentifiers();
		if (dssIds == null)
			return null;
		Vector<DataContainer> dcs = new Vector<>(dssIds.size());
		for (int i = 0; i < dssIds.size(); ++i)
		{
			DataContainer dc = DssFileManagerImpl.getDssFileManager().readDataContainer(dssIds.get(i));
			if (dc == null)
			{
				JOptionPane.showMessageDialog(this, "Failed to Read\n" + dssIds.get(i), "No Data Found", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				dcs.add(dc);
			}
		}
		return dcs;
    }
    
    /**
     * Builds a DSS identifier for each selected record node that has both a pathname and a file
     * name; other selected node types are skipped silently.
     */
    private List<DSSIdentifier> getDssIdentifiers()
    {
		TreePath[] paths = _copyResultsTree.getSelectionPaths();
		if (paths == null || paths.length == 0)
		{
			_plotButton.setEnabled(false);
			_tabulateButton.setEnabled(false);
			return null;
		}
		
		List<DSSIdentifier> dssIds = new ArrayList<>(paths.length);
		boolean missingPath = false;
		boolean missingFile = false;
		// One DSSPathname object is reused for every node, so its state is reset before each
		// parse.
		DSSPathname dssPathname = new DSSPathname();
		for (int i = 0; i < paths.length; ++i)
		{
			TreePath path = paths[i];
			Object last = path.getLastPathComponent();
			if (last instanceof ComputeConfigDssTreeNode)
			{
				ComputeConfigDssTreeNode node = (ComputeConfigDssTreeNode)last;
				String pathname = node.getDssPath();
				String filename = node.getDssFile();
				// A node with an empty pathname counts only as a missing path; its file name is
				// not checked.
				if (pathname.isEmpty())
					missingPath = true;
				else if (filename.isEmpty())
					missingFile = true;
				else
				{
					// Clears any collection sequence left over from the previous node before the
					// next pathname is parsed.
					dssPathname.setCollectionSequence(null);
					dssPathname.setPathnameParts(pathname);
					DSSIdentifier dssId = new DSSIdentifier(filename, dssPathname.getPathname());
					dssIds.add(dssId);
				}
			}
		}
		
		// Incomplete entries are reported once, in a single message with a line per kind of
		// problem, while the valid identifiers are still returned.
		if (missingPath || missingFile)
		{
			StringBuilder builder = new StringBuilder();
			if (missingPath)
				builder.append("One or more entries contained no DSS pathname");
			if (missingFile)
			{
				if (builder.length() > 0)
					builder.append("\n");
				builder.append("One or more entries contained no DSS filename");
			}
			JOptionPane.showMessageDialog(this, builder.toString(), "Missing Data ", JOptionPane.INFORMATION_MESSAGE);
		}
		return dssIds;

    }
    
    /**
     * Same data flow as plotAction, but the records are shown in a table window owned by this
     * dialog.
     */
    public void tabulateAction()
    {
		Vector<DataContainer> dcs = getDataContainer();
		if (dcs == null || dcs.size() == 0)
			return;
		HecDataTableFrame table = new HecDataTableFrame(this);
		table.setData(dcs);
		table.setLocationRelativeTo(this);
		table.setVisible(true);
    }

    /**
     * Only a popup trigger or a right-button release directly over a DSS record node opens the
     * menu; releases over empty space or other nodes do nothing.
     */
    protected void handleTreeMouseRelease(MouseEvent e)
    {
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
		{
			TreePath path = _copyResultsTree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;
			if (path.getLastPathComponent() instanceof ComputeConfigDssTreeNode)
			{
				ComputeConfigDssTreeNode node = (ComputeConfigDssTreeNode) path.getLastPathComponent();

				JPopupMenu popup = new JPopupMenu();
				JMenuItem menuItem = new JMenuItem("DSS Record Exists");
				// Each popup item carries the record's DSS file in its name and its pathname in
				// its action command, which the handlers read back from the event source.
				menuItem.setName(node.getDssFile());
				menuItem.setActionCommand(node.getDssPath());
				menuItem.addActionListener(event -> checkRecordExistance(event));
				popup.add(menuItem);
				
				menuItem = new JMenuItem("Plot Record ...");
				menuItem.setName(node.getDssFile());
				menuItem.setActionCommand(node.getDssPath());
				menuItem.addActionListener(event -> plotDssRecord(event));
				popup.add(menuItem);
				
				
				popup.show(_copyResultsTree, e.getX(), e.getY());
			}
		}
	}

    /**
     * Plots the single record named by the popup item in a modeless dialog; a failed read shows a
     * message box instead.
     */
    private void plotDssRecord(ActionEvent e)
    {
		Object src = e.getSource();
		if (!(src instanceof JMenuItem))
			return;
		JMenuItem menuItem = (JMenuItem)src;
		String dssFile = menuItem.getName();
		String dssPath = menuItem.getActionCommand();
		DSSPathname pathname = new DSSPathname();
		// Parsing and rebuilding the pathname normalizes the stored text into a full DSS pathname
		// before the read.
		pathname.setPathnameParts(dssPath);
		dssPath= pathname.getPathname();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
		DataContainer pdc = DssFileManagerImpl.getDssFileManager().readDataContainer(dssId);
		if (pdc == null)
		{
			JOptionPane.showMessageDialog(this, "Failed to Read\n" + dssId, "No Data Found", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Vector containers = new Vector();
		containers.add(pdc);
		G2dDialog dlg = new G2dDialog(null, "data", false, containers);
		dlg.setVisible(true);
    }

	/**
	 * Reports in an HTML message box whether the popup item's record exists in its DSS file,
	 * showing the normalized pathname and the file.
	 */
	private void checkRecordExistance(ActionEvent e)
	{
		Object src = e.getSource();
		if (!(src instanceof JMenuItem))
			return;
		JMenuItem menuItem = (JMenuItem)src;
		String dssFile = menuItem.getName();
		String dssPath = menuItem.getActionCommand();
		DSSPathname pathname = new DSSPathname();
		pathname.setPathnameParts(dssPath);
		dssPath= pathname.getPathname();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
		DataContainer dc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		
		// The existence check uses the same normalized pathname that the message shows.
		boolean exists = DssFileManagerImpl.getDssFileManager().recordExists(dssFile, dssPath);
		String msg = "<html>Record<br>" + dssPath + (exists ? "<br>was found" : "<br>was not found") + " in file<br>" + dssFile + "</html>";
		String title = "Record Info";
		JOptionPane.showMessageDialog(this, msg, title , JOptionPane.INFORMATION_MESSAGE);
	}

    /**
     * Opens a separate config-file editor on the path in the file field, doing nothing when the
     * field has no path.
     */
    private void editSelectedConfigFile()
    {
    	String selectedFile = _fileFld.getPath();
    	if (selectedFile != null)
    	{
    		ComputeConfigFileEditor editor = new ComputeConfigFileEditor();
    		editor.loadFile(selectedFile);
    		editor.setVisible(true);
    	}
    }
    
    /**
     * Returns the tooltip of the node under the mouse when it implements ToolTipNode, otherwise
     * null, which shows no tooltip.
     */
    protected String getTreeToolTipText(MouseEvent e)
    {
	 	TreePath path = _copyResultsTree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return null;
		Object node = path.getLastPathComponent();
		if (node instanceof ToolTipNode)
		{
			return ((ToolTipNode)node).getToolTipText(e);
		}
    	return null;
    }

    /**
     * Builds the tree for a test-plan file and adds the file to the top of the Recent menu; it
     * returns false only for a null file name.
     */
    protected boolean loadFile(String filename)
    {
    	if (filename == null)
    		return false;
      
        // ComputeConfigFileUtils builds the tree nodes and gets this dialog and the tree as
        // context; a null root means the file did not load.
        DefaultMutableTreeNode rootNode = ComputeConfigFileUtils.loadFile(this, filename, _copyResultsTree);
        if (rootNode != null)
        {
        		_fileFld.setText(filename);
        		// For example, a file named nightly.xml gives the test plan name nightly, which
        		// later selects the reference DSS files.
        		_testPlanName = RMAIO.getFileNameNoExtension(filename);
        }
        
        updateRecentFileMenu(filename);

        // The model is replaced even when the root is null, and all rows are expanded so every
        // record node is visible at once.
        DefaultTreeModel model = new DefaultTreeModel(rootNode);
        _copyResultsTree.setModel(model);
        _copyResultsTree.expandAll(true);

        return true;
    }
    
    
    /**
     * Resolves a path relative to the project that owns a record node, which is the record node's
     * grandparent in the project, simulation and record nesting.
     */
    @SuppressWarnings("unused")
	private String getAbsolutePath(ComputeConfigDssTreeNode dssNode, String relPath)
    {
    	ComputeConfigProjectTreeNode parent = (ComputeConfigProjectTreeNode)dssNode.getParent().getParent();
    	return parent.getProject().getAbsolutePath(relPath);
    }

    /**
     * updates the recent file menu
     */
   private void updateRecentFileMenu(String filename)
   {
	   // Moves an already listed file to the top of the Recent menu, or adds a new item for it at
	   // the top. Paths are compared with RMAIO.pathsEqual, so one file written two ways is not
	   // listed twice.
	   if (filename == null)
		   return;
	   int cnt = _recentMenu.getMenuComponentCount();
	   for (int i = 0; i < cnt; ++i)
	   {
		   // Every component of the Recent menu is expected to be a JMenuItem, as both this method
		   // and fillRecentMenu add only those.
		   JMenuItem mi = (JMenuItem) _recentMenu.getMenuComponent(i);
		   if (RMAIO.pathsEqual(filename, mi.getName()))
		   {
			   _recentMenu.remove(i);
			   _recentMenu.insert(mi, 0);
			   return;
		   }
	   }
	   // The item shows only the file name, while the tooltip and the component name hold the full
	   // path that the shared listener loads.
	   JMenuItem mi = new JMenuItem(RMAIO.getFileFromPath(filename));
	   mi.setToolTipText(filename);
	   mi.setName(filename);
	   mi.addActionListener(_openFileListener);
	   _recentMenu.insert(mi, 0);	
   }
   
 
    /**
     * get the recent files
     */
    private void fillRecentMenu()
    {
    	// Rebuilds the Recent menu from the browser preferences under ComputeTesting/configfiles,
    	// keeping the stored order.
    	_recentMenu.removeAll();
    	RmaListModel listModel = new RmaListModel(false);
		BrowserPreferences prefs = WAT.getBrowserFrame().getPreferences();
	    Preferences ctnode = prefs.getNode("ComputeTesting");
	    Preferences cfnode = ctnode.node("configfiles");
	    if (cfnode == null)
	    {
	    	return;
	    }
	    // Entries are stored under the keys 0 to count-1 with the total under count; for a count
	    // of 3 the keys 0, 1 and 2 are read, and a missing count reads as 0, which leaves the menu
	    // empty.
	    int cnt = cfnode.getInt("count",0);
	    for (int i = 0;  i < cnt; ++i)
    	{
    		String filename = cfnode.get(String.valueOf(i), null);
    		// Missing or empty entries are skipped without leaving a gap in the menu.
    		if (filename == null || filename.isEmpty())
    			continue;
    		JMenuItem menuItem = new JMenuItem(RMAIO.getFileFromPath(filename));
    		menuItem.setToolTipText(filename);
    		menuItem.setName(filename);
    		menuItem.addActionListener(_openFileListener);
    		_recentMenu.add(menuItem);
    	}
    }

    /**
     * Hides the dialog, which also saves its size and location through the setVisible override.
     */
    protected void closeEditorAction()
    {
        this.setVisible(false);
    }
    
    /**
     * Lets the user pick a test-plan file and loads it; a cancelled chooser or no selected file
     * leaves the current tree unchanged.
     */
    protected void openFileAction()
    {
        String title = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Title.Open").getText();
        JFileChooser chooser = getFileChooser(title);
        int opt = chooser.showOpenDialog(this);
        if (opt != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        if (file == null)
            return;
        
        loadFile(file.getAbsolutePath());
    }
    
    /**
     * Gets the browser's shared file chooser, sets its title and adds an XML filter that is also
     * made the active one.
     */
    private JFileChooser getFileChooser(String title)
    {
    	JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
        chooser.setDialogTitle(title);
       
        RMAFilenameFilter filter = new RMAFilenameFilter("xml","Testing Config Files");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        
        return chooser;
    }
       
    public void fillForm()
    {
    }
    
    /**
     * Copies the records of every checked simulation, showing a wait cursor that the finally block
     * restores even if a copy throws.
     */
    protected void saveForm()
    {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	try
    	{
	    	List<ComputeConfigSimulationTreeNode> checkedSims = getCheckedSims();
	    	// With no simulation checked, the user is told so and nothing is copied.
	    	if (checkedSims.size() == 0)
	    	{
	    		String msg = BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Msg.NothingSelected").getText();
	    		String title = BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Msg.NothingSelected.Title").getText();
	    		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
	    		return;
	    	}
	    	for (int r = 0; r < checkedSims.size(); ++r)
	    	{
	    		ComputeConfigSimulationTreeNode obj = checkedSims.get(r);
	    		// Every status code breaks the same way, so each checked simulation is processed
	    		// whatever the result of the one before.
	    		switch (saveResults(obj))
	    		{
	    		case 0:
	    		case 1:
	    		case 2:
	    			break;
	    		}
	    	}
	    	_copyResultsTree.repaint();
    	}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
    }
    
    /**
     * Collects the checked simulation nodes in tree order, starting from the model's root.
     */
    public List<ComputeConfigSimulationTreeNode> getCheckedSims()
    {
    	List<ComputeConfigSimulationTreeNode>l = new ArrayList<>();
    	getCheckedSims(l, (DefaultMutableTreeNode)_copyResultsTree.getModel().getRoot());
    	return l;
    }
    
    /**
     * Depth-first walk: a checked simulation node is added and its subtree is not searched
     * further, while any other node with children is descended into.
     */
    private void getCheckedSims(List<ComputeConfigSimulationTreeNode> l, DefaultMutableTreeNode parent)
    {
    	int cnt = parent.getChildCount();
    	for (int i = 0; i < cnt; ++i)
    	{
    		DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
    		if (child instanceof ComputeConfigSimulationTreeNode && ((ComputeConfigSimulationTreeNode) child).isSelected())
    			l.add((ComputeConfigSimulationTreeNode)child);
    		else if (!child.isLeaf())
    		{
    			getCheckedSims(l, child);
    		}
    	}
    }
    
    
    /**
     * exports the records for a sim
     * @param node the simulation node whose records are copied
     */
    private int saveResults(ComputeConfigSimulationTreeNode node)
    {
    	// Copies each record listed under one simulation node from the simulation's computed DSS
    	// file into its reference DSS file and marks each record node with the success or failure
    	// icon. It returns 1 when the simulation cannot be found or loaded, and 2 when the user
    	// declines to overwrite an existing reference file.
    	ComputeConfigProjectTreeNode parent =(ComputeConfigProjectTreeNode)node.getParent();
    	
    	// The simulation node's parent must be a project node; its project looks up the simulation
    	// by name and class.
    	ManagerProxy proxy = parent.getProject().getManagerProxy(node.getName(), node.getSimulationClass());
    	if (proxy == null)
    	{
    		System.out.println("saveResults:failed to find Simulation " + node.getName());
    		return 1;
    	}
    	    
    	WatSimulation sim = (WatSimulation) proxy.loadManager();
    	if (sim == null)
    	{
    		System.out.println("saveResults:failed to load WatSimulation " + proxy.getName());
    		return 1;
    	}
 
    	//-- the dss file containing the records to export
		String computedDssFilePath =null;

    	//reference dss file - the file to write to
		String referenceDssFilePath;
		RmaFile referenceDssFile;
		// The reference file is resolved differently for FrmSimulation than for other simulations,
		// in both cases keyed by the loaded test plan name.
		if (sim instanceof FrmSimulation)
		{
			referenceDssFilePath = ComputeConfigFileUtils.getReferenceTopDssFile((FrmSimulation)sim, _testPlanName);
			referenceDssFile = FileManagerImpl.getFileManager().getFile(referenceDssFilePath);
		}
		else
		{
			referenceDssFilePath = ComputeConfigFileUtils.getReferenceDssFile(sim, _testPlanName);
			referenceDssFile = FileManagerImpl.getFileManager().getFile(referenceDssFilePath);
		}
     	Vector<String> dssPaths = new Vector<>();
    	// An existing reference file needs the user's confirmation once per simulation; declining
    	// skips every record of that simulation.
    	if (referenceDssFile.exists())
    	{
    		String msg = BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Msg.OverwriteFiles").format(referenceDssFile.getAbsolutePath());
    		String title = BenchmarkComparisonI18n.getI18n("CopyResultsDlg.Msg.OverwriteFiles.Title").getText();
    		int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
    		if (opt != JOptionPane.YES_OPTION)
    			return 2;
    	}
		
		boolean retVal = true;
		DSSPathname pathname = new DSSPathname();
		int rv = -1;
		// Every child of a simulation node is cast to a DSS record node, so the tree must hold
		// only record nodes below a simulation.
		for (int i = 0; i < node.getChildCount(); ++i)
		{
			dssPaths.clear();
	    	ComputeConfigDssTreeNode dssNode = (ComputeConfigDssTreeNode)node.getChildAt(i);
	    	// For an FrmSimulation the source file comes from each record node, resolved against
	    	// the simulation, with the top simulation DSS file used when that resolution gives
	    	// null; other simulations always read from their one simulation DSS file.
	    	if (sim instanceof FrmSimulation)
	    	{
	    		String dssFile = dssNode.getDssFile();
	    		computedDssFilePath = sim.getAbsolutePath(dssFile);
	    		if (computedDssFilePath == null)
	    			computedDssFilePath = sim.getTopSimultionDssFile();
	    	}
	    	else
	    	{
	    		computedDssFilePath = sim.getSimulationDssFile();
	    	}
	    	String dssPathname = dssNode.getDssPath();
	    	pathname.setCollectionSequence(null);
	    	pathname.setPathnameParts(dssPathname);
	    	// A D part containing " - " is read here as a time window on a time-series record
	    	// whose E part names an interval.
	    	int interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());
	    	//if the E part gives an interval and the D part has a time window,
	    	//search for the matching records
	    	if (interval >=0 && pathname.getDPart().contains(" - "))
	    	{
	    		// The matching records are found by searching the computed file with the D part
	    		// replaced by the wildcard *, so every block of that series is copied, not just
	    		// one named pathname.
	    		DSSIdentifier dssId = new DSSIdentifier(computedDssFilePath);
	    		Vector paths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(), "*", pathname.getEPart(), pathname.getFPart());
	    		if (paths != null)
	    		{
	    			dssPaths.addAll(paths);
	    		}
	    		
	    	}
	    	else
	    	{
	    		// Any other record is copied under its own normalized pathname.
	    		dssPathname = pathname.getPathname();
	    		dssPaths.add(dssPathname);
	    	}
	    	// The source is the computed file and the destination is the reference file;
	    	// copyRecord takes the destination first.
	    	int rvStatus = copyRecord(referenceDssFilePath, computedDssFilePath, dssPaths);
	    	// A record node counts as copied only when the number of records copied equals the
	    	// number of pathnames asked for.
	    	if (rvStatus == dssPaths.size())
	    	{
	    		dssNode.setIcon(_successIcon);
	    	}
	    	else
	    	{
	    		System.out.println("saveResults:failed to copy path " + dssPaths.get(0));
	    		dssNode.setIcon(_failedIcon);
	    	}
	    	((DefaultTreeModel) _copyResultsTree.getModel()).nodeChanged(dssNode);
	    	retVal &= (rv == 0);
		}
		//force repaint of all results
		EventQueue.invokeLater(()->_copyResultsTree.repaint());
		return retVal ? 0 : 1;
    }
    
    
    /**
     * Copies the DSS record from the source dss file to the destination dss file
     * @param destDssFilePath      the path and filename of the destination DSS file
     * @param srcDssFilePath       the path and filename of the source DSS file
     * @param dssPaths          a list of dss record names (A/B/C/D/E/F)
     * @return the number of records successfully copied
     */
    private int copyRecord(String destDssFilePath, String srcDssFilePath, Vector<String> dssPaths)
    {
 
        // Prints the source, destination and pathnames to standard output before copying, for
        // tracing.
        System.out.println("copyRecord:-------------------");
        System.out.println("copyRecord:src=" + srcDssFilePath);
        System.out.println("copyRecord:dest=" + destDssFilePath);
        System.out.println("copyRecord:paths=" + dssPaths);
    	
		HecDSSUtilities srcDss = getDataManager(srcDssFilePath);
		if (srcDss != null)
		{
			// The copy is driven from a utility bound to the source file, which writes the listed
			// records into the destination file and returns the count it reports.
			return srcDss.copyRecordsFrom(destDssFilePath, dssPaths);	
		}
		return -1;
    }
    
  
    /**
     * get a Dss Data manager for a Dss file
     * @return the data manager
     */
    private HecDSSUtilities getDataManager(String fileName)
    {
    	// Builds a DSS utility object bound to the given file name; it never returns null.
    	HecDSSUtilities dataManager = new HecDSSUtilities();
    	dataManager.setDSSFileName(fileName, false, 7);
    	return dataManager;
    }

    
     /**
      * Centres the dialog on its parent, then applies any size and location stored in preferences
      * under the key copyComputeResultsDialog.
      */
     protected void setSizeAndLocation()
    {
    	// Set the dialog size/location from prefs
        setLocationRelativeTo(getParent());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "copyComputeResultsDialog");
    }

    /**
     * Saving on every hide, whether from the command panel, the Close menu or closeEditorAction,
     * keeps the stored size and location current; the key must match the one in
     * setSizeAndLocation.
     */
    @Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!visible)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "copyComputeResultsDialog");
		}
	}
    
    
    public void setSelectedSim(WatSimulation sim)
    {
    	if (sim == null)
    		return;
    	Project proj = Project.getCurrentProject();
    	ManagerProxy proxy = proj.getManagerProxy(sim);
    	if (proxy == null)
    		return ;
    	int rowCnt = _copyResultsTree.getRowCount();
    	for (int r = 0; r < rowCnt; ++r)
    	{
    	}
    }



	/**
	 * Checkbox tree renderer that shows each DSS record node with the icon from its last copy
	 * attempt, or the standard leaf icon before any copy.
	 */
	@SuppressWarnings("serial")
	protected class IconRenderer extends CheckBoxTreeRenderer
	{
		private boolean _useSelectionBackground;
		/**
		 * Taken from the current look and feel when the renderer is created.
		 */
		private Icon _leafIcon = UIManager.getIcon("Tree.leafIcon");;
		
		public IconRenderer() {
		}

		@Override
		public java.awt.Component getTreeCellRendererComponent(JTree tree,
			      Object value, boolean isSelected, boolean expanded, boolean leaf,
			      int row, boolean hasFocus)
		{
			Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row,
					hasFocus);
			// Only record nodes rendered by a JLabel get an icon here; every other node is
			// returned as the renderer itself.
			if ((value instanceof ComputeConfigDssTreeNode) && (comp instanceof JLabel))
			{
				JLabel label = (JLabel) comp;
				//check if cell icon has been set. if not set a default icon.
				Icon icon = ((ComputeConfigDssTreeNode) value).getIcon();
				if (icon != null)
				{
					label.setIcon(icon); 
				}
				else
				{
					label.setIcon(_leafIcon);
				}
				return label;
			}
			return this;
		}
	}

}
