/*
 * A Swing frame in which the user links data exchange sets to extract groups or post groups. A
 * factory method sets the mode flag and title, then init() builds the controls and listeners and
 * sizes the window. The top of a vertical split holds a listing of the sets. The bottom holds a
 * tree panel of groups beside a second listing of the selected group. The three panels share one
 * MappingTransferHandler and one catalog cache, and they are wired to notify each other. Edits
 * mark the frame modified, which adds an asterisk to the title and enables the save button. Saving
 * writes the group listing under the project's shared directory and the tree under its extract or
 * post subdirectory, and closing always goes through the save prompt.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeSet;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.WindowUtilities;
import rma.swing.event.TableUpdateEvent;

/**
 *
 * ExtractEditor links data exchange sets to extract or post groups.
 * Use createExtractEditor() or createPostEditor() to get an instance;
 * the title is set there.
 * 
 */
public class ExtractEditor extends RmaJFrame implements ClosableDialog, ProjectListener, ButtonCmdPanelListener
{
	 /**
	  * Base path handed to the tree panel in post mode, and EXTRACT_PATH in extract mode.
	  */
	 private static final String POST_PATH = "post";
	 private static final String EXTRACT_PATH = "extract";
	
	/**
	 * Bottom-right listing of the selected group; it receives edit and selection events from the
	 * tree panel and reports back to it.
	 */
	ExtractListingPanel _extractListingPanel;
	private ExtractTreePanel _treeScrollPanel;
	private AbstractAction _saveAction;
	private AbstractAction _closeAction;
	private AbstractAction _viewGroupPaneAction;
	private AbstractAction _newGroupAction;

	private ButtonCmdPanel _cmdPanel;

	/**
	 * Replaced on each fillForm(Project) call; isBaseData compares against it by identity.
	 */
	private Forecast _baseData;
	private ProjectManagerListener _projectMgrListener;
	/**
	 * Created in the constructor so it already exists when buildControls connects all three panels
	 * to it.
	 */
	private final MappingTransferHandler _transferHandler;
	private AbstractAction _importAlphaDXAction;
	private ExtractListingPanel _modelPanel;
	private JMenuItem _viewGroupItem;
	private String _title;
	/**
	 * True for extract mode and false for post mode; the factories must set it before init(),
	 * because every build method branches on it.
	 */
	private boolean _bExtract = true;
	/**
	 * Snapshot of the tree panel's used map, refreshed when the form becomes modified, in
	 * fillForm() and in setUsedList().
	 */
	private Map<String, Integer> _usedMap;

	/**
	 * Private so that instances come only from the factories; the close operation is disabled so
	 * the window-closing listener can route closing through the save prompt.
	 */
	private ExtractEditor()
	{
		super();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_transferHandler = new MappingTransferHandler(true);
	}
	
	/**
	 * buildControls must run before addListeners, which uses _treeScrollPanel. pack runs before
	 * placement so the frame has a size to centre on the browser frame. The preferences key
	 * "ExtractEditor" is the same one that setVisible(false) saves under.
	 */
	private void init()
	{
		buildControls();
		addListeners();
		pack();
	    BrowserFrame browserFrame =  Browser.getBrowserFrame();
	    if ( browserFrame != null )
	    {
			setLocationRelativeTo( browserFrame);
			BrowserPreferences preferences = browserFrame.getPreferences(); 
			if ( null != preferences )
			{
				preferences.setWindowSizeLocation(this, "ExtractEditor");
			}
	    }
	}
	
	/**
	 * The mode and title are set before init() because buildControls reads both; the model panel
	 * exists only after init(), so its title is set afterwards.
	 */
	public static ExtractEditor createExtractEditor()
	{
		ExtractEditor editor = new ExtractEditor();
		
		editor._bExtract = true;
		
		editor._title = RtsI18n.getI18n("ExtractEditor.Title").getText();		
		editor.init();
		
		editor._modelPanel.setTitle("Required Input");
		return editor;
		
	}

	/**
	 * Same sequence as createExtractEditor, but with the flag false, so every build method takes
	 * the post branch.
	 */
	public static ExtractEditor createPostEditor()
	{
		ExtractEditor editor = new ExtractEditor();
		
		editor._bExtract = false;
		
		editor._title = RtsI18n.getI18n("PostEditor.Title").getText();		
		editor.init();
		
		editor._modelPanel.setTitle("Available Output");
		return editor;
	}

	protected void buildControls() 
	{
		setTitle(_title );
		//
		getContentPane().setLayout(new BorderLayout());
		
		//--- Content panes
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc;
		getContentPane().add(contentPane, BorderLayout.CENTER);
		
		JSplitPane splitPane;
		splitPane = new JSplitPane();
		
		GroupLayout groupLayout = new GroupLayout(contentPane);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
		);
		
		//--- item cache
		CwmsCatalogCache cwmsCatalogCache = new CwmsCatalogCache();

		//--- scrolling master table
		_modelPanel = new ExtractListingPanel(_bExtract, false, cwmsCatalogCache);
		_modelPanel.showGroupPanel(false);
		_modelPanel.connectTo(_transferHandler);
		splitPane.setTopComponent(_modelPanel);

		//--- build group panel
		JPanel groupPanel;
		groupPanel = buildGroupPanel( cwmsCatalogCache );
		
		splitPane.setBottomComponent(groupPanel);		
		// start with an even split; the top side gets a quarter of any
		// extra space when the frame is resized
		splitPane.setDividerLocation(0.5);
		splitPane.setResizeWeight(0.25);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		//--------- add the main table panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;		
		contentPane.add(splitPane, gbc);


		//--------- command panels
		// save, close and save & close buttons
		_cmdPanel = new ButtonCmdPanel(14);
		_cmdPanel.getButton(2).setEnabled(false);
		_cmdPanel.addCmdPanelListener(this);
		
		
		//----- status line
		RmaJTextField _statusLine = new RmaJTextField();
		_statusLine.setEditable(false);
		_statusLine.setIgnoreModifiedEvents(true);

		// The command panel sits in row 1 under the split pane; weighty 0 lets it stretch only in
		// width.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		contentPane.add(_cmdPanel, gbc);
		
		// This call must come after buildGroupPanel, because buildActions reads the group listing
		// panel's group-pane visibility.
		buildActions();
		
	
        
		// Two-way wiring: the tree panel pushes edits and selections to the group listing and
		// model-table changes to the top panel, while both listings report back to the tree panel.
		_treeScrollPanel.addEditListener( _extractListingPanel );
		_treeScrollPanel.addTableSelectionListener(_extractListingPanel);
		_treeScrollPanel.addTableModelListener(_modelPanel);
		 _modelPanel.setExtractListener(_treeScrollPanel);    
		_extractListingPanel.setListener(_treeScrollPanel);
	}

	/**
	 * Builds the bottom half. The titles depend on the mode, the tree panel goes on the left and
	 * the group listing on the right, and the returned panel becomes the lower side of the main
	 * split.
	 */
	private JPanel buildGroupPanel(CwmsCatalogCache cwmsCatalogCache)
	{
		JPanel groupPanel;
		JSplitPane splitPane;
		GridBagConstraints gbc;
		groupPanel = new JPanel(new GridBagLayout());
		if ( _bExtract )
		{
			groupPanel.setBorder(new TitledBorder("Extract Linking"));
		}
		else
		{
			groupPanel.setBorder(new TitledBorder("Post Linking"));
		}
		//----- split pane: dataExchangeSetTree and group
		splitPane = new JSplitPane();
		
		GroupLayout groupLayout2 = new GroupLayout(groupPanel);
		groupLayout2.setHorizontalGroup(
			groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
		);
		groupLayout2.setVerticalGroup(
			groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
		);
			
		//---- stuff into split pane
		
		RtsFrame browserFrame = RTS.getBrowserFrame();
		BrowserPreferences preferences = null;
		// Without an RTS browser frame, the tree panel is built with null preferences.
		if ( browserFrame != null )
		{
			preferences = browserFrame.getPreferences();
		}
		_treeScrollPanel = new ExtractTreePanel(true,_bExtract,preferences, cwmsCatalogCache);
		_treeScrollPanel.connectTo( _transferHandler );
		if ( _bExtract )
		{
			_treeScrollPanel.setBasePath( _bExtract , EXTRACT_PATH );
		}
		else
		{
			_treeScrollPanel.setBasePath( _bExtract , POST_PATH );
		}
		splitPane.setLeftComponent( _treeScrollPanel );
		_extractListingPanel = new ExtractListingPanel(_bExtract,true,cwmsCatalogCache);
		_extractListingPanel.showGroupPanel( false);
		_extractListingPanel.connectTo(_transferHandler);
		if ( _bExtract )
		{
			_extractListingPanel.setBorder(new TitledBorder("Extract Group:"));
		}
		else
		{
			_extractListingPanel.setBorder(new TitledBorder("Post Group:"));
		}
		splitPane.setRightComponent(_extractListingPanel);
		
		// The left tree starts 200 pixels wide and gets a quarter of any extra width on resize.
		splitPane.setDividerLocation(200);
		splitPane.setResizeWeight(0.25);
		
		//---- add it to group panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;		
		groupPanel.add(splitPane, gbc);
		return groupPanel;
	}

	/**
	 * Needs buildActions to have run first, since it adds _saveAction to the toolbar.
	 */
	protected void buildToolbar() 
	{
		JToolBar toolbar = new JToolBar();
		
		toolbar.add(_saveAction);
		toolbar.addSeparator();
		
		//---- done
		getContentPane().add(toolbar, BorderLayout.NORTH);
	}
	
	/**
	 * Each action only delegates to a private method of this frame; its label and other properties
	 * come from the I18n entries configured below.
	 */
	protected void buildActions()
	{
		//--- saveAction
		_saveAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveAction();
			}
		};
		BrowserI18n.getI18n("BrowserFrame.SaveMenu").configureAction(_saveAction);
		
		//---- closeAction
		_closeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeWindowAction();
			}
		};
		RtsI18n.getI18n("ExtractEditor.Menu.Close").configureAction(_closeAction);

		//---- newGroupAction
		_newGroupAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0) {
				newGroupAction();
			}};
			// import alpha action
		_importAlphaDXAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent arg0) {
					importAlphaDXAction();
				}
			};
				
		RtsI18n.getI18n("ExtractEditor.Menu.NewGroup").configureAction(_newGroupAction);
		RtsI18n.getI18n("ExtractEditor.Menu.ImportV21DX").configureAction(_importAlphaDXAction);

		//--- viewGroupPaneAction
		_viewGroupItem = RtsI18n.getI18n("ExtractEditor.Menu.ViewGroupPane")
			.createCheckBoxMenuItem(new Object[]{toString()});
		_viewGroupItem.setSelected( _extractListingPanel.isGroupPanelVisible());
		_viewGroupItem.addActionListener(
			 e -> {
				 // Toggles visibility, then reads the actual state back, so the check mark matches
				 // the panel even if the toggle has no effect.
				 _extractListingPanel.showGroupPanel(!_extractListingPanel.isGroupPanelVisible());
				 _viewGroupItem.setSelected(_extractListingPanel.isGroupPanelVisible());
				 });
		
		RtsI18n.getI18n("ExtractEditor.Menu.ViewGroupPane").configureAction(_viewGroupPaneAction);
		
	    // The dispatcher is registered with the application-wide focus manager, so it sees every
	    // key event and must filter to this frame itself.
	    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    MyDispatcher myDispatcher = new MyDispatcher(this);
	    manager.addKeyEventDispatcher(myDispatcher);

	}

	/**
	 * Ctrl+N creates a new group and Ctrl+S saves; the import item is added but disabled.
	 */
	protected void buildMenuBar()
	{
		JMenu menu;
		JMenuBar mbar = new JMenuBar();
		
		//---- File Menu
		menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
		mbar.add(menu);
		JMenuItem newGroupMenu = menu.add(_newGroupAction);
		newGroupMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		JMenuItem item = menu.add(_importAlphaDXAction );
		item.setEnabled(false);
		menu.add(_saveAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		menu.add(_closeAction);
		
		//---- View Menu
		menu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();
		mbar.add(menu);
		menu.add(_viewGroupItem);
		
		//---- done
		setJMenuBar(mbar);
	}
	

	/**
	 * Returns a JOptionPane option. YES means saved or nothing to save, and NO means discard. A
	 * save that fails after YES is reported as CANCEL, so the window stays open. CANCEL or
	 * a closed dialog keeps the window open.
	 */
	private int askToSave()
	{
		// Without changes, YES is returned and no dialog is shown.
		if (isModified())
		{
			// Prefixed by mode, for example "Extract Configuration Data has changed.\nSave
			// changes?".
			String strMessage = " Configuration Data has changed.\nSave changes?";
			if ( _bExtract )
			{
				strMessage = "Extract"+strMessage;
			}
			else
			{
				strMessage = "Post"+strMessage;
			}
			int opt = JOptionPane.showConfirmDialog(this,
				strMessage, "Confirm Save", JOptionPane.YES_NO_CANCEL_OPTION);
			if (opt == JOptionPane.YES_OPTION)
			{
				boolean success = saveAction();
				if (!success)
				{
					opt = JOptionPane.CANCEL_OPTION;
				}
			}
			return opt;
		}
		return JOptionPane.YES_OPTION;
	}

	/**
	 * Marking modified changes title "T" to "T*", enables button 2 and snapshots the used map;
	 * clearing restores "T" and disables the button. The superclass holds the flag that
	 * isModified() reads.
	 */
	public void setModified(boolean bModified)
	{
		if (bModified)
		{
			String title = _title+ "*";
			setTitle(title );
			_cmdPanel.getButton(2).setEnabled(bModified);
		    _usedMap = _treeScrollPanel.getUsedMap();
		}
		else
		{
			setTitle(_title);
			_cmdPanel.getButton(2).setEnabled(bModified);
		}
		super.setModified(bModified);
	}
	
	
	
	/*---------------------------------------------------------------------------
	 * PUBLIC/PROTECTED STUFF
	 *--------------------------------------------------------------------------*/

	public boolean closeDialog()
	{
		// Only YES allows closing here, so choosing "No" (discard) keeps the dialog open, unlike
		// closeWindowAction, which also accepts NO.
		return askToSave() == JOptionPane.YES_OPTION;
	}
		
	/**
	 * The project-level setup runs only when a browser frame exists. The tree is refreshed before
	 * its used list and map are read, so both listings are filled from current data.
	 */
	public void fillForm()
	{	
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		if ( browserFrame != null)
		{
			Project proj = browserFrame.getCurrentProject();
			fillForm(proj);
		}

		// refresh the tree panel before reading its used list
		_treeScrollPanel.fillForm();

		
		List<DataExchangeSet> usedList = _treeScrollPanel.getUsed();
	     _usedMap = _treeScrollPanel.getUsedMap();
		_modelPanel.fillForm( usedList , _bExtract);
		_extractListingPanel.fillFormGroup( _modelPanel, _usedMap );
		 _treeScrollPanel.select();
		// Deferred with invokeLater so that it runs after events already queued during filling,
		// leaving the form unmodified once loading is done.
		EventQueue.invokeLater( ()->{
			setModified(false);
		});
	}
	

	/**
	 * Pushes a new used list into the top panel and refreshes the used-map snapshot from the tree
	 * panel.
	 */
	public void setUsedList( List<DataExchangeSet> usedList )
	{
		_modelPanel.resetUsedList(usedList);
		_usedMap = _treeScrollPanel.getUsedMap();
	}	
	
	/**
	 * proj must be non-null. The manager listener registered here is removed in setVisible(false),
	 * and each call replaces _baseData with a new Forecast named from I18n.
	 */
	protected void fillForm(Project proj)
	{
		proj.addManagerListener(_projectMgrListener);		
		_baseData= new Forecast();
		_baseData.setProject(proj);
		_baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());
	}
	
	
	/**
	 * Hiding saves the geometry under the key that init() uses and detaches the manager listener
	 * from the current project; showing brings the frame to the front.
	 */
	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
		if ( ! visible )
		{
		    BrowserFrame browserFrame =  Browser.getBrowserFrame();
		    if (browserFrame != null)
		    {
		        BrowserPreferences preferences = browserFrame.getPreferences(); 
		        if (null != preferences)
		        {
		            preferences.saveWindowSizeLocation(this, "ExtractEditor");
		        }		        
		    }		
		    Project.getCurrentProject().removeManagerListener(_projectMgrListener);
		}
	    else
	    {
	        WindowUtilities.toFront(this);
	    }
	}	
	
	/**
	 * The manager listener reports a null manager class. Window closing is sent through the close
	 * action with a null event, so it runs the same save prompt as the menu.
	 */
	protected void addListeners()
	{	
		_projectMgrListener = new ProjectManagerListener() {
			public void managerAdded(ManagerProxy mgr) 
			{
				managerAddedAction(mgr);
			}
			public void managerDeleted(ManagerProxy mgr) 
			{
				managerDeletedAction(mgr);
			}
			public Class<?> getManagerClass() 
			{
				return null;
			}
		};
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e) 
			{
				_closeAction.actionPerformed(null);
			}
		});
		_treeScrollPanel.getTable().addTableChangeListener((event)->
	    {
	        // Only row deletions in the tree table prune the group listing's used list; other
	        // changes are ignored.
	        if (event.getChangeReason() == TableUpdateEvent.DELETE_ROW)
	        {
	            List<DataExchangeSet>  usedList = _extractListingPanel.getMasterListingTableModel().getUsedList();
	            ArrayList<DataExchangeSet> newList = new ArrayList<>();
	            // Each used set is kept for each tree row whose column-0 text equals it ignoring
	            // case. For example, used [A, B, C] with rows "a" and "c" becomes [A, C], and a
	            // set matching two rows is added twice.
	            for( DataExchangeSet dataExchangeSet: usedList)
	            {
    	            for ( int j = 0; j < _treeScrollPanel.getTable().getRowCount(); ++j)
    	            {
    	                Object valueAt = _treeScrollPanel.getTable().getValueAt(j, 0);
    	                if (dataExchangeSet.toString().equalsIgnoreCase(valueAt.toString() ))
    	                {
    	                    newList.add( dataExchangeSet);
    	                }
    	            }
	            }
	            _extractListingPanel.getMasterListingTableModel().setUsed(newList);
	            _extractListingPanel.getMasterListingTableModel().updateUsed();
	        }	        
	    });
	}
	
	
	/**
	 * Reloads the manager of the deleted proxy.
	 * 
	 * @param proxy the manager proxy object.
	 */
	protected void managerDeletedAction(ManagerProxy proxy)
	{
		proxy.loadManager();
	}
	
	/******************************************************************************
	 * Manager 
	 *******************************************************************************/
	/**
	 * Loads the manager of the added proxy.
	 * @param proxy the manager proxy object.
	 */
	protected void managerAddedAction(ManagerProxy proxy)
	{
		proxy.loadManager();
	}
		
	/**
	 * True only for the instance created by the latest fillForm(Project) call, not for an equal
	 * copy.
	 */
	private boolean isBaseData(Forecast forecast)
	{
		return forecast == _baseData;
	}


	/**
	 * YES (saved or nothing to save) and NO (discard) close the window; CANCEL, a closed dialog or
	 * a failed save leave it open. Hiding before dispose runs the geometry save and listener
	 * removal in setVisible(false).
	 */
	protected void closeWindowAction() 
	{
		int jOptionPaneSelection = askToSave();
		if (jOptionPaneSelection == JOptionPane.YES_OPTION || jOptionPaneSelection == JOptionPane.NO_OPTION)
		{
			_extractListingPanel.closeBrowser();
			setVisible(false);
			dispose();
		}
	}

	/**
	 * With project directory P, the group listing is saved to P/shared/ and the tree to
	 * P/shared/extract/ or P/shared/post/. The tree is saved whatever the listing result, but only
	 * the listing's result decides success and clears the modified state.
	 */
	private boolean saveAction()
	{
		String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory()+File.separator+"shared"+File.separator;
		if ( _bExtract )
		{
			baseConfigurationFilePath += "extract"+File.separator;
		}
		else
		{
			baseConfigurationFilePath += "post"+File.separator;
		}
		boolean success = false;
		success = _extractListingPanel.save(Project.getCurrentProject().getProjectDirectory()+File.separator+"shared"+File.separator);
		_treeScrollPanel.save( baseConfigurationFilePath );
		if (success)
		{
			setModified(false);
		}			
		return success;
	}
	
	/*-----------------------------------------------------------------------------
	 * IMPORT ALPHA FILE SECTION
	 *-----------------------------------------------------------------------------
	 */
	
	private void importAlphaDXAction()
	{
		List<NodeExchangeConfigurationData> importList = _extractListingPanel.importAlphaDX();
		for ( NodeExchangeConfigurationData configData: importList )
		{
			 _treeScrollPanel.addConfigData( configData);
		}
	}

	
	private void newGroupAction()
	{
		_treeScrollPanel.newGroup();
	}

	/*-----------------------------------------------------------------------------
	 * PROJECT LISTENER STUFF
	 *-----------------------------------------------------------------------------*/

	public void projectOpened(ProjectEvent evt) 
	{
	}

	/**
	 * Disposes immediately, without asking to save.
	 */
	public void projectClosed(ProjectEvent evt) 
	{
		dispose();
	}

	public void projectLoaded(ProjectEvent evt) 
	{
	}

	public void projectSaved(ProjectEvent evt) 
	{		
	}

	public void childProjectOpened(ProjectEvent evt) 
	{
	}
	
	public void childProjectClosed(ProjectEvent evt) 
	{
	}

	
	/*-----------------------------------------------------------------------------
	 * CMD PANEL LISTENER STUFF
	 *-----------------------------------------------------------------------------*/
	
	public void buttonCmdActionPerformed(ActionEvent event) 
	{
		// 2 = save, 4 = close, 8 = save & close
		if (event.getID() == 2)	
		{
			saveAction();					
		}
		else if (event.getID() == 4)	
		{
			closeWindowAction();
		}
		else if ( event.getID() == 8 )
		{
			if ( saveAction() )
			{
				closeWindowAction();
			}
				
		}
	}

	
	/**
	 * Lets Ctrl+S save while focus is inside this editor. It always returns false, so every key
	 * event still goes on to normal dispatch.
	 */
	private class MyDispatcher implements KeyEventDispatcher 
	{
	    ExtractEditor _editor;
	    
	    public MyDispatcher(ExtractEditor editor)
	    {
	    	_editor = editor;
	    }
	    @Override
	    public boolean dispatchKeyEvent(KeyEvent e) 
	    {

	    	if (e.getSource() instanceof JComponent)
	    	{
	    		JComponent source = (JComponent) e.getSource();
	    		// Events from components outside this frame are ignored, since the dispatcher sees
	    		// events from every window.
	    		if ( _editor.isAncestorOf( source ))
	    		{
	    			if ( _editor.isModified() )
	    			{
			    		// Saves only when the frame is modified; an unmodified editor ignores
			    		// Ctrl+S here.
			    		if ( (e.isControlDown()) && (e.getKeyCode() == KeyEvent.VK_S ))
			    		{
			    			saveAction();
			    		
			    		}
	    			}
	    		}
	    	}
	    	
	    	return false;
	    }
	}

}
