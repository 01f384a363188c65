package hec2.wat.plugin.timewindowmod.editor;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.script.AbstractScriptBuilderPanel;
import hec.script.FolderNode;

import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.modifier.JythonScriptModifier;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import rma.swing.RmaInsets;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ScriptingPanel extends AbstractEditorPanel {

	/**
	 * Relative path to the template file containing default script syntax
	 */
	private static final String TEMPLATE_FILE = "/resources/script.template";
	
	/**
	 * Relative name of xml file sourcing the tree panel functions and default script
	 */
	private static final String TREE_XML_FILE = "/resources/ScriptTree.xml";

	/**
	 * Script editing panel
	 */
	private ScriptPanel _scriptPanel;

	/**
	 * Title for the panel
	 */
	private String _tabName;

	/**
	 * Switch for executing script
	 */
	private JCheckBox _useScriptCheck;
	
	/**
	 * Script file name
	 */
	private RmaFileChooserField _scriptFileFld;

	/**
	 * Label for file field
	 */
	private JLabel _scriptFileLabel;

	/**
	 * Reference to the TWM Alternative being edited
	 */
	private TimeWindowModAlt _alt;

	/**
	 * Reference to the Modifier (if any) in the Alternative being edited
	 */
	private JythonScriptModifier _scriptingMod;

	/**
	 * Keeps track of the file currently loaded into the editor panel
	 */
	private String _scriptFileName;

	/**
	 * Class constructor
	 */
	public ScriptingPanel() {

		super(new GridBagLayout());

		buildControls();

		addListeners();
	}

	/**
	 * Method used for creating this panels controls and adding
	 *  them to the panel
	 */
   protected void buildControls() {

   	_tabName = TimeWindowModI18n.getI18n("ScriptingPanel.Title").getText();

   	// Use script check box
		_useScriptCheck = TimeWindowModI18n.getI18n("ScriptingPanel.CheckBox.UseScript").createJCheckBox();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		add(_useScriptCheck, gbc);

		// file label
		_scriptFileLabel = TimeWindowModI18n.getI18n("ScriptingPanel.Label.File").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_scriptFileLabel, gbc);

		// file field
		_scriptFileFld = new RmaFileChooserField();
		_scriptFileLabel.setLabelFor(_scriptFileFld);
		List<javax.swing.filechooser.FileFilter> filters = new ArrayList<javax.swing.filechooser.FileFilter>();
		filters.add(new rma.util.RMAFilenameFilter(new String[] {"py"}));
		_scriptFileFld.setFilters(filters);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_scriptFileFld, gbc);

		// Script text panel
		_scriptPanel = new ScriptPanel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_scriptPanel, gbc);
		
		// The tree is loaded only after the script panel has been added, and useScriptCheckAction
		// runs last so the controls start disabled while no alternative is set.
		_scriptPanel.loadTree(getTreeXMLFile());

		useScriptCheckAction();
   }
   
   /**
    * Returns path to tree xml file that contains functions and default script for this panel
    * @return the resource path of the tree xml file
    */
   protected String getTreeXMLFile() {
   	
   	StringBuffer xmlFile = new StringBuffer();
   	// Builds a resource path from this class's package, e.g.
   	// "hec2/wat/plugin/timewindowmod/editor/resources/ScriptTree.xml". Subclasses in another
   	// package resolve against their own package.
   	xmlFile.append(this.getClass().getPackage().getName().replace('.','/'));
   	xmlFile.append(TREE_XML_FILE);
   	return xmlFile.toString();
   }
   
   /**
    * Adds listeners to window controls
    */
   protected void addListeners() {
   	
   	_useScriptCheck.addActionListener( new ActionListener() {			
   		
   		public void actionPerformed(ActionEvent e) {
				useScriptCheckAction();				
			}
		});
   	
   	_scriptFileFld.addFocusListener(new java.awt.event.FocusListener() {

			public void focusGained(java.awt.event.FocusEvent e) 	{
			}
				
			public void focusLost(java.awt.event.FocusEvent e) {
				
				checkScriptFile();
		   }
				
		});
   }
   
   /**
    * Checks the file selection state to see if the modifiers default file was
    *  selected. If not, confirm the choice
    */
   protected void checkScriptFile()
   {
   	String scriptFile = _scriptFileFld.getPath();

   	if( _scriptingMod == null )
   	{
   		// A blank modifier is created on demand so getDefaultScriptFile works before any modifier
   		// has been saved into the alternative.
   		_scriptingMod = new JythonScriptModifier( _alt );
   	}
   	
   	// An empty field is reset to the default script file instead of being loaded or confirmed.
   	if( scriptFile.isEmpty() )
   	{
   		_scriptFileFld.setText( _scriptingMod.getDefaultScriptFile());
   		return;
   	}

   	boolean updateFileName = false;
   	// A name with no dot gets ".py" appended, e.g. "myscript" becomes "myscript.py". A name that
   	// already has any extension is left unchanged.
   	int idx = scriptFile.lastIndexOf('.');
   	if( idx == -1 )
   	{
   		scriptFile = scriptFile.concat(".py");
   		
   		updateFileName = true;
   	}
   	
   	// Only a file other than the default asks for confirmation. Answering No puts the default file
   	// back in the field.
   	if( ! RMAIO.pathsEqual( scriptFile, _scriptingMod.getDefaultScriptFile() ) )	
   	{
   		String msg = "";
   		String title = "";
   		
   		//Show a dialog
   		int opt = JOptionPane.showConfirmDialog( this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

   		if( opt == JOptionPane.NO_OPTION )
   		{
   			_scriptFileFld.setText( _scriptingMod.getDefaultScriptFile() );
   			return;
   		}
   	}
   	
   	if( updateFileName )
   	{
   		_scriptFileFld.setText(scriptFile);
   	}
   	
   	// Now load the file contents
   	if( ! RMAIO.pathsEqual( _scriptFileName, _scriptFileFld.getPath() ) )
   	{
   		loadScript( _scriptFileFld.getPath() );
   		_scriptFileName = _scriptFileFld.getPath();
   	}
   }

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		useScriptCheckAction();
	}

	// Action when the useScriptCheck is toggled
	protected void useScriptCheckAction()
	{
		boolean useScript = _useScriptCheck.isSelected();
		// Editing needs all three: the box ticked, the panel enabled, and an alternative loaded by
		// fillPanel. Until fillPanel runs, _alt is null and the controls stay disabled.
		boolean enabled = useScript && isEnabled() && _alt != null;

		_scriptPanel.setEnabled( enabled );

		_scriptFileLabel.setEnabled( enabled );
		_scriptFileFld.setEnabled( enabled );
	}

	@Override
	public String getTabname() {

		return _tabName;
	}

	@Override
	public void fillPanel( NamedType dobj) {

		// Modified events are muted while the fields are filled programmatically. The earlier
		// ignore state is restored in finally, even on the early return for a non-alternative.
		boolean wasIgnoring = isIgnoringModifiedEvents();

		setIgnoreModifiedEvents( true );

		try {

			clearPanel();

			// For null or any other type the panel stays cleared, and the previous alternative is
			// released so savePanel has nothing to save.
			if( !( dobj instanceof TimeWindowModAlt ) ) {

				_alt = null;
				_scriptingMod = null;
				return;
			}

			_alt = (TimeWindowModAlt) dobj;
			_scriptingMod = _alt.getScriptModifier();

			if( _scriptingMod == null )
			{
				_scriptingMod = new JythonScriptModifier( _alt );
			}

			_useScriptCheck.setSelected( _scriptingMod.isUsingScript() );

			String fileName = _scriptingMod.getScriptFile();

			if( fileName != null )
			{
				_scriptFileFld.setText(fileName);
			}
			else
			{
				// Fall back to the modifier's default script file
				fileName = _scriptingMod.getDefaultScriptFile();
				_scriptFileFld.setText(fileName);
			}

			// Records which file is in the editor so checkScriptFile can tell when the path has
			// really changed.
			_scriptFileName = _scriptFileFld.getPath();

			// Load the file contents
			loadScript();

			useScriptCheckAction();
		}
		finally {

			setIgnoreModifiedEvents( wasIgnoring );
		}
	}

	//	Loads the script file contents into the script panel's text editor
	protected void loadScript( )
	{
		String path = _scriptFileFld.getPath();

		if( ! loadScript( path ))
		{
		}
	}

	/**
	 * Loads a script file into the panel, or the template if the file does not exist.
	 * @param path The path to the script file
	 * @return True if the script or the template was loaded, false otherwise.
	 */
	protected boolean loadScript( String path )
	{
		// A null or missing path loads the bundled template instead, so a new script starts from
		// the template text.
		if( path == null )
		{
			return loadTemplate( );
		}

		RmaFile file = FileManagerImpl.getFileManager().getFile( path );
		if( !file.exists() )
		{
			return loadTemplate( );
		}

		BufferedReader reader = file.getBufferedReader();

		// The reader is closed in finally even when setScriptTextReader throws. A null reader
		// still reports true.
		if( reader != null )
		{
			try
			{
				_scriptPanel.setScriptTextReader( reader );
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
				}
			}
		}
		return true;
	}

	// Loads the template script data
	protected boolean loadTemplate( )
	{
		StringBuffer sb = new StringBuffer();
		sb.append( this.getClass().getPackage().getName().replace('.','/') );
		sb.append( TEMPLATE_FILE );

		// The path has no leading slash, so Class.getResourceAsStream treats it as relative to
		// this package. If that finds nothing, the class loader tries it as a root-relative path.
		InputStream inputStream = this.getClass().getResourceAsStream( sb.toString() );

		if( inputStream == null )
		{
			inputStream = this.getClass().getClassLoader().getResourceAsStream( sb.toString() );
		}

		if( inputStream == null )
		{
			System.out.println("loadTemplate: failed to find template file " + sb.toString() );
			return false;
		}

		BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );

		if( reader != null )
		{
			try
			{
				_scriptPanel.setScriptTextReader( reader );
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
				}
			}
		}
		return true;
	}

	/**
	 * Clear the panel state.
	 */
	private void clearPanel( )
	{
		_scriptPanel.clearScriptText();

		_useScriptCheck.setSelected(false);
		_scriptFileFld.setText("");

		useScriptCheckAction();
	}

	@Override
	public boolean savePanel(NamedType dobj) {

		// With no alternative loaded there is nothing to save, and this counts as success.
		if( _alt == null ) {

			return true;
		}

		if( _scriptingMod == null )
		{
			_scriptingMod = new JythonScriptModifier( _alt );
		}

		String text = _scriptPanel.getScriptText();

		boolean useScript = _useScriptCheck.isSelected();

		String scriptFile = _scriptFileFld.getPath();

		// The text is written to disk before the modifier is updated. If the write fails, the
		// alternative stays untouched and the save reports false.
		if( ! writeScript( text, scriptFile ) )
			return false;

		_scriptingMod.setUsingScript( useScript );
		_scriptingMod.setScriptFile( scriptFile );

		// set the modifier into the Alternative
		_alt.setScriptModifier( _scriptingMod );

		// The alternative is marked changed for persisting, and this panel's own modified flag is
		// cleared.
		_alt.setModified(true);

		setModified(false);

		return true;
	}

	/**
	 * Method to save script text to a script file.
	 * @param text The script text to save
	 * @param scriptFile The script file name
	 * @return True if the script was written, false otherwise.
	 */
	protected boolean writeScript( String text, String scriptFile )
	{
		RmaFile file = FileManagerImpl.getFileManager().getFile( scriptFile );

		File dir = file.getParentFile();	// Validate the script directory
		// Missing parent directories are created so the writer can open the file.
		if( !dir.exists() )
		{
			dir.mkdirs();
		}

		BufferedWriter writer = file.getBufferedWriter();

		try
		{
			writer.write(text);
			return true;
		}
		catch( IOException e )
		{
			System.out.println("writeScript:failed to write to script file " + file.getAbsolutePath() + " Error:" + e );

			String msg = TimeWindowModI18n.getI18n("ScriptingPanel.Msg.ScriptFileSaveFailed").format(new Object[] {file.getAbsolutePath(), e});
			String title = TimeWindowModI18n.getI18n("ScriptingPanel.Msg.ScriptFileSaveFailed.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// The writer is closed in finally, so text is flushed on success and released on
			// failure.
			if( writer != null )
			{
				try
				{
					writer.close();
				}
				catch( IOException e )
				{
				}
			}
		}

		return false;
	}

	/**
	 * Class used for constructing the panel for updating script.
	 */
	public class ScriptPanel extends AbstractScriptBuilderPanel
	{
		/**
		 * Class constructor
		 */
		public ScriptPanel()
		{
			configure();
			// The function-text area from the base builder is hidden, leaving only the tree and
			// the script editor.
			_functionText.setVisible(false);

			setUseAnnotations( true );

			addListeners();
		}

		/**
		 * Hook for subclasses to configure the panel; does nothing by default.
		 */
		public void configure()
		{
		}

		protected void addListeners( )
		{
			// add right-click tree mouse listener...
	   	getTree().addMouseListener(new MouseAdapter()
	   	{
	   		public void mouseReleased( MouseEvent e )
	   		{
	   			// Some platforms report the popup trigger on press rather than release, so the
	   			// right-button check also catches it here.
	   			if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
	   			{
	   				rightClickTreeAction( e );
	   			}
	   		}
	   	});
		}

		@Override
		public boolean runScript() {
			// Running from the editor is a no-op that always reports success.
			return true;
		}

		protected void rightClickTreeAction(final MouseEvent e)
		{
			// Get the right click selected node from the tree...
			int row = getTree().getRowForLocation(e.getX(), e.getY());

			if( row != -1)
			{
				// The row under the cursor is selected first so the popup acts on the clicked node
				// rather than the earlier selection.
				getTree().setSelectionRow(row);
				final TreePath selectedTreePath = getTree().getSelectionPath();

				final DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedTreePath.getLastPathComponent();
				if( node == null)
				{
					return;
				}

				if( (Object)node instanceof FolderNode )
				{
					final FolderNode fnode = (FolderNode)(Object)node;

					final JPopupMenu popup  = new JPopupMenu();

					Action insertAction = new AbstractAction("Insert Import")
					{
						public void actionPerformed(ActionEvent e)
						{
							insertImport( fnode );
						}
					};
					popup.add(insertAction);

					popup.show(getTree(), e.getX(), e.getY());
				}
			}
		}

		/**
		 * Inserts the import line in the script for the java class specified in the FolderNode.
		 * @param fnode A FolderNode containing the class name.
		 */
		protected void insertImport( FolderNode fnode )
		{
			String clsName = fnode.getClassname();
			if( clsName == null )
				return;

			// example: clsName is "hec.io.StringContainer"
			int idx = clsName.lastIndexOf('.');
			// For "hec.io.StringContainer" this gives name "StringContainer" and packages
			// "hec.io", so the line is "from hec.io import StringContainer". A name without a dot
			// would make substring(0, -1) throw.
			String name = clsName.substring(idx+1);
			String packages = clsName.substring(0, idx);

			// build the import line
			String importLine = "from " + packages + " import " + name + "\n";

			// insert the import line
			RSyntaxTextArea textArea = getScriptTextArea();

			int lines = textArea.getLineCount();
			boolean foundImport = false;
			int lastImportEnd = 0;

			for( int line = 0; line < lines; line++ )
			{
				try
				{
					int end = textArea.getLineEndOffset( line );
					int start = textArea.getLineStartOffset( line );
					textArea.getText(start, end-start);

					String lineText = textArea.getText(start, end-start);
					// The new import goes right after the first block of consecutive from/import
					// lines. With no imports it goes at the top. If the file ends inside the
					// import block, nothing is inserted.
					if( lineText.startsWith("from") || lineText.startsWith("import"))
					{
						foundImport = true;
						lastImportEnd = end;
					}
					else if (foundImport )
					{
						// we reached the end of imports, insert the import line here
						textArea.insert( importLine, lastImportEnd );
						setModified(true);
						return;
					}
				}
				catch( BadLocationException e ) {
					e.printStackTrace();
				}
			}

			if( !foundImport )
			{
				textArea.insert( importLine, 0 );
				setModified(true);
			}
		}
	}
}
