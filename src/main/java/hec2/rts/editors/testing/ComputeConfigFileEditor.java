/*
 * Provides a Swing window for editing an XML test configuration that lists, for one study, the
 * forecasts to test, their forecast runs, and the DSS pathnames and tolerances to check for each
 * run. The file is read into a tree of project, simulation, forecast-run and DSS nodes. Menu
 * actions add and remove nodes through the shared tree model, and selecting a node switches a card
 * panel to that node's details. Edits in the DSS panel are written back to their node when the
 * selection changes, on close and on save. Saving rebuilds the whole XML document from the tree,
 * and a modified flag, shown as an asterisk in the title, makes New, Open and Close offer to save
 * first.
 */
package hec2.rts.editors.testing;

import com.rma.client.Browser;
import com.rma.client.ObjectChooser;
import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAFilenameFilter;

/**
 * Edits the configuration of a series of RTS Compute tests.
 */
@SuppressWarnings("serial")
public class ComputeConfigFileEditor extends RmaJFrame
{
	
	/**
	 * Card names for the right-hand CardLayout. treeSelectionChangedAction shows these cards by
	 * the literal strings "simulation", "project", "forecastRun" and "dss", so a changed value
	 * must also be changed there.
	 */
	private static final String SIMULATION_PANEL = "simulation";
	private static final String PROJECT_PANEL = "project";
	private static final String FORECASTRUN_PANEL = "forecastRun";
	private static final String DSS_PANEL = "dss";
	/**
	 * The placeholder card is the first one added, so CardLayout shows it before any node is
	 * selected; no code in this class shows it by name.
	 */
	private static final String BLANK_PANEL = null;
	
	private JPanel _topPanel;
	private RmaFileChooserField _fileFld;
	private JPanel _leftPanel;
	private JTree _configTree;
	private JPanel _rightPanel;
	
	private JMenuItem _addSimulationMenu;
	private JMenuItem _removeSimulationMenu;
	private JMenuItem _addDssPathMenu;
	private JMenuItem _removeDssPathMenu;
	private JMenuItem _saveMenu;
	private JMenuItem _saveAsMenu;
	private JMenuItem _closeMenu;
	private JMenuItem _newMenu;
	
	private Action _newAction;
	private Action _saveAction;
	private Action _saveAsAction;
	private Action _addSimulationAction;
	private Action _removeSimulationAction;
	private Action _addDssPathAction;
	private Action _removeDssPathAction;

	private Action _closeAction;
	/**
	 * Root of the config tree, replaced by loadFile and newFileAction. saveFileAction walks it and
	 * addSimulationAction inserts directly under it, so it must stay the root of the model
	 * installed in _configTree.
	 */
	private ProjectTreeNode _root;
	private Icon _projectIcon;
	private ImageIcon _simulationIcon;
	private ImageIcon _dssIcon;
	/**
	 * Every insert, removal and nodeChanged call goes through this model. It is replaced together
	 * with _root, so the JTree receives events for the tree it is actually showing.
	 */
	private DefaultTreeModel _treeModel;
	private DssPanel _dssPanel;
	private JPanel _blankPanel;
	private NameDescPanel _simPanel;
	private NameDescPanel _projectPanel;
	private NameDescPanel _runPanel;
	/**
	 * The detail card last filled by treeSelectionChangedAction. When it is the DSS panel, its
	 * fields are written back to their node before a selection change, a close or a save.
	 */
	private JPanel _selectedPanel;
	private JMenuItem _openMenu;
	private AbstractAction _openAction;
	/**
	 * Localized base title; setModified shows it with or without a trailing asterisk.
	 */
	private String _title;
	private AbstractAction _addForecastRunAction;
	private JMenuItem _addForecastRunMenu;
	private JMenuItem _removeForecastRunMenu;
	private AbstractAction _removeForecastRunAction;

	/**
	 * The call order matters. addListeners needs the tree that buildControls creates, and
	 * buildMenus wraps the Action objects that addListeners creates, so menus built earlier would
	 * hold null actions. setFormEnabled runs last because it touches those actions.
	 */
	public ComputeConfigFileEditor()
	{
		buildControls();
		addListeners();
		buildMenus();
		pack();
		setSize(800,600);
		setLocationRelativeTo(Browser.getBrowserFrame());
		setFormEnabled(true);
	}
	
	protected void buildControls()
	{
		// Borrows the project icon from the browser frame's project tree, so the editor can only
		// be built while a browser frame and a current project exist.
		Project proj = Project.getCurrentProject();
		_projectIcon = Browser.getBrowserFrame().getProjectTree().getProjectNode(proj).getIcon();
		_simulationIcon = RmaImage.getImageIcon("Images/comp16x16.gif");
		_dssIcon = RmaImage.getImageIcon("Images/HecDssVue.png");
		
		// The close button does nothing by itself. The window listener in addListeners sends it
		// through closeEditorAction, which can keep the window open when the user cancels the save
		// prompt.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_title = RtsI18n.getI18n("ComputeConfigFileEditor.Title").getText(); //$NON-NLS-1$
		setTitle(_title);
		getContentPane().setLayout(new GridBagLayout());
		_topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_topPanel,gbc);
		
		JLabel label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.File").createJLabel(); //$NON-NLS-1$
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(label,gbc);
		
		_fileFld = new RmaFileChooserField();
		label.setLabelFor(_fileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_fileFld,gbc);
		
		// Left Panel
		_leftPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		// Single selection lets every action work on the one node that getSelectionPath returns.
		// The empty root is a placeholder until New or Open replaces it.
		_configTree = new JTree();
		_configTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_configTree.setCellRenderer(new IconTreeCellRenderer());
		_root = new ProjectTreeNode("","");
		_treeModel = new DefaultTreeModel(_root);
		_configTree.setModel(_treeModel);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(new JScrollPane(_configTree),gbc);
		
		// Right Panel
		_rightPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		// The split pane takes all spare height (weighty 1) below the file row, whose weighty is
		// 0.
		JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _leftPanel, _rightPanel);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(splitter, gbc);
		
		// empty placeholder panel
		_blankPanel = new JPanel();
		// Added first, so this empty card is the one shown until a node is selected.
		_rightPanel.add(BLANK_PANEL,_blankPanel);
		
		// detail panels for the tree nodes
		_dssPanel = new DssPanel();
		_rightPanel.add(DSS_PANEL,_dssPanel);
		
		_simPanel = new NameDescPanel();
		_rightPanel.add(SIMULATION_PANEL,_simPanel);
		
		_projectPanel = new NameDescPanel();
		_rightPanel.add(PROJECT_PANEL,_projectPanel);
		
		_runPanel = new NameDescPanel();
		_rightPanel.add(FORECASTRUN_PANEL,_runPanel);
	}
	
	protected Container createContentPane()
	{
		// Builds the frame's content pane as an EnabledJPanel named after the frame. Its
		// BorderLayout puts a component added without constraints in the center.
		JComponent c = new EnabledJPanel();
		c.setName(getName()+".contentPane"); //$NON-NLS-1$
		c.setLayout(new BorderLayout()
		{
			public void addLayoutComponent(Component comp, Object constraints)
			{
				if(constraints == null)
				{
					constraints = BorderLayout.CENTER;
				}
				super.addLayoutComponent(comp, constraints);
			}
		});
		return c;
	}

	/**
	 * Each menu item wraps an action from addListeners. Enabling or disabling an action, as
	 * treeSelectionChangedAction and setFormEnabled do, therefore enables or disables its menu
	 * item too.
	 */
	protected void buildMenus() {
		JMenuBar mbar = new JMenuBar();
		
		JMenu fileMenu = RtsI18n.getI18n("ComputeConfigFileEditor.Menu.File").createMenu(); //$NON-NLS-1$
		mbar.add(fileMenu);
		
		_newMenu = new JMenuItem(_newAction);
		fileMenu.add(_newMenu);
		_openMenu = new JMenuItem(_openAction);
		fileMenu.add(_openMenu);
		fileMenu.addSeparator();
		_saveMenu = new JMenuItem(_saveAction);
		fileMenu.add(_saveMenu);
		_saveAsMenu = new JMenuItem(_saveAsAction);
		fileMenu.add(_saveAsMenu);
		
		fileMenu.addSeparator();
		_closeMenu = new JMenuItem(_closeAction);
		fileMenu.add(_closeMenu);
		
		JMenu editMenu = RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Edit").createMenu(); //$NON-NLS-1$
		mbar.add(editMenu);
		
		_addSimulationMenu = new JMenuItem(_addSimulationAction);
		editMenu.add(_addSimulationMenu);
		_removeSimulationMenu = new JMenuItem(_removeSimulationAction);
		editMenu.add(_removeSimulationMenu);
		
		editMenu.addSeparator(); 

		_addForecastRunMenu = new JMenuItem(_addForecastRunAction);
		editMenu.add(_addForecastRunMenu);
		_removeForecastRunMenu = new JMenuItem(_removeForecastRunAction);
		editMenu.add(_removeForecastRunMenu);
		
		editMenu.addSeparator(); 

		_addDssPathMenu = new JMenuItem(_addDssPathAction);
		editMenu.add(_addDssPathMenu);
		_removeDssPathMenu = new JMenuItem(_removeDssPathAction);
		editMenu.add(_removeDssPathMenu);
		
		
		setJMenuBar(mbar);
	}

	private void addListeners()
	{
		// Every selection change resets the enabled actions and swaps the detail card.
		_configTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				treeSelectionChangedAction();
			}
		});
		
		// file actions
		_newAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				newFileAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.New").configureAction(_newAction); //$NON-NLS-1$
		
		_openAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				openFileAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Open").configureAction(_openAction); //$NON-NLS-1$
		
		_saveAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveFileAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Save").configureAction(_saveAction); //$NON-NLS-1$
		
		_saveAsAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveFileAsAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.SaveAs").configureAction(_saveAsAction); //$NON-NLS-1$
		
		_closeAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeEditorAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.Close").configureAction(_closeAction); //$NON-NLS-1$
		
		// edit actions
		_addSimulationAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				addSimulationAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.AddForecast").configureAction(_addSimulationAction); //$NON-NLS-1$
		
		_removeSimulationAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeSimulationAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveForecast").configureAction(_removeSimulationAction); //$NON-NLS-1$
		
		_addForecastRunAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				addForecastRunAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.AddForecastRun").configureAction(_addForecastRunAction); //$NON-NLS-1$
		
		_removeForecastRunAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeForecastRunAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveForecastRun").configureAction(_removeForecastRunAction); //$NON-NLS-1$
		
		_addDssPathAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				addDssPathAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.AddDssPath").configureAction(_addDssPathAction); //$NON-NLS-1$
		
		_removeDssPathAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeDsspathAction();
			}
		};
		RtsI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveDssPath").configureAction(_removeDssPathAction); //$NON-NLS-1$
		
		// With DO_NOTHING_ON_CLOSE set, this listener is the only handling of the window's close
		// button.
		addWindowListener(new WindowAdapter()
		{

			@Override
			public void windowClosing(WindowEvent e)
			{
				closeEditorAction();
			}
			
		});
		
	}


	/**
	 * Removes the selected forecast run after a yes/no prompt. If nothing is selected, or a node
	 * of another kind is selected, it only refreshes the enabled actions through
	 * treeSelectionChangedAction, the same guard the other add and remove actions use.
	 */
	protected void removeForecastRunAction()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if(!(obj instanceof ForecastRunTreeNode))
		{
			treeSelectionChangedAction();
			return;
		}
		int opt = JOptionPane.showConfirmDialog(this, "Ok to remove ForecastRun "+obj.toString()+"?",
			"Confirm Removal", JOptionPane.YES_NO_OPTION);
		if(opt != JOptionPane.YES_OPTION)
		{
			return;
		}
		// removeNodeFromParent detaches the whole subtree and notifies the tree, so the run's DSS
		// pathnames are removed with it.
		_treeModel.removeNodeFromParent((ForecastRunTreeNode)obj);
		setModified(true);
	}

	/**
	 * Adds a forecast run to the simulation that owns the selection. The selection may be the
	 * simulation, one of its runs, or a DSS node under a run, so the two checks below climb at
	 * most two levels. For example, selecting DSS node P under run R under simulation S turns obj
	 * into R and then into S.
	 */
	protected void addForecastRunAction()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			treeSelectionChangedAction();
			return;
		}

		Object obj = path.getLastPathComponent();
		if(obj instanceof DssTreeNode)
		{
			obj = ((DssTreeNode)obj).getParent();
		}
		if(obj instanceof ForecastRunTreeNode)
		{
			obj = ((ForecastRunTreeNode)obj).getParent();
		}
		if(!(obj instanceof SimulationTreeNode))
		{
			treeSelectionChangedAction();
			return;
		}
		
		final SimulationTreeNode parent = (SimulationTreeNode) obj;
		
		// get the available run names from the forecast object.
		Forecast forecast = (Forecast)Project.getCurrentProject().getManager(parent.toString(), Forecast.class);
		if(forecast == null)
		{
			System.out.println("addForecastRunAction:can't find Forecast "+parent);
			return;
		}
		List<String> runNames = forecast.getForecastRunNames();
		List<ForecastRunTreeNode> runNodes = getForecastRunNodes(parent);
		
		// now remove any runs that already exist
		List<String> existingRunNames = new ArrayList<String>(runNodes.size());
		for(int i=0; i<runNodes.size();i++)
		{
			existingRunNames.add(runNodes.get(i).toString());
		}
		// Runs already in the tree are not offered again. For example, if the forecast has runs A,
		// B and C and the node already holds B, the chooser lists A and C.
		runNames.removeAll(existingRunNames);
		
		ObjectChooser chooser = new ObjectChooser(this, true, runNames, 4);
		chooser.setVisible(true);
		if(chooser.isCanceled())
		{
			return;
		}
		String runName = (String)chooser.getSelectedObject();
			
		final ForecastRunTreeNode newNode = new ForecastRunTreeNode(runName);
		_treeModel.insertNodeInto(newNode, parent, parent.getChildCount());
		// Selection is deferred to a later event, so the tree has processed the insert before the
		// new node is expanded and selected. Selecting it also shows the forecast run card through
		// the selection listener.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				TreeNode[] pathToRoot = _treeModel.getPathToRoot(newNode);
				if(pathToRoot != null)
				{
					TreePath path = new TreePath(pathToRoot);
					_configTree.expandPath(path);
					_configTree.setSelectionPath(path);
				}
			}

		});
		setModified(true);
	}
	
	/**
	 * Collects only the ForecastRunTreeNode children of a simulation, in tree order, and skips
	 * children of any other kind.
	 */
	private List<ForecastRunTreeNode> getForecastRunNodes(SimulationTreeNode parent)
	{
		List<ForecastRunTreeNode> runNodes = new ArrayList<ForecastRunTreeNode>();
		int cnt = parent.getChildCount();
		for(int i=0; i<cnt; i++)
		{
			TreeNode child = parent.getChildAt(i);
			if(child instanceof ForecastRunTreeNode)
			{
				runNodes.add((ForecastRunTreeNode) child);
			}
		}
		return runNodes;
	}

	/**
	 * Pending changes are offered for saving first. A cancel at that prompt, a cancel in the file
	 * dialog, or no selected file leaves the current tree untouched.
	 */
	protected void openFileAction()
	{
		if(isModified() && !askToSaveChanges())
		{
			return;
		}
		String title = RtsI18n.getI18n("ComputeConfigFileEditor.Title.Open").getText(); //$NON-NLS-1$
		JFileChooser chooser = getFileChooser(title);
		int opt = chooser.showOpenDialog(this);
		if(opt != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		if(file == null)
		{
			return;
		}
		loadFile(file.getAbsolutePath());
	}

	/**
	 * Rebuilds the tree from XML shaped as RtsComputeTesting > Studies > Study(name, path) >
	 * Forecasts > Forecast(name) > ForecastRuns > ForecastRun(name) > DSSPathnames >
	 * Pathname(text, tolerance), the same shape saveFileAction writes. A wrong root name or a
	 * missing Studies element prints a message and returns before the file field or the tree
	 * changes.
	 */
	private void loadFile(String filename)
	{
		if(filename == null)
		{
			return;
		}
		RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
		Document doc = XMLUtilities.loadDocument(file);
		
		Element root = doc.getRootElement();
		if(! "RtsComputeTesting".equals(root.getName()))
		{
			System.out.println("loadFile:invalid file. expecting root of 'RtsComputeTesting' got "+root.getName());
			return;
		}
		
		Element studiesElem = root.getChild("Studies");
		if(studiesElem == null)
		{
			System.out.println("loadFile:no Studies found in file "+file.getAbsolutePath());
			return;
		}
		// The file field is set only after the root and Studies checks pass, so a later Save
		// writes back to this file.
		_fileFld.setText(file.getAbsolutePath());

		// The loop bound i<=0 stops after index 0, so Study elements after the first are ignored.
		// If there is no Study at all, _root keeps the node it had before.
		List studyKids = studiesElem.getChildren();
		
		String path;
		String name;
		// only the first study is used
		for(int i=0;i<studyKids.size() && i<=0;i++)
		{
			Element studyElem = (Element) studyKids.get(i);
			path = studyElem.getAttributeValue("path");
			name = studyElem.getAttributeValue("name");
			_root = new ProjectTreeNode(name, path);
			Element simsElem = studyElem.getChild("Forecasts");
			if(simsElem == null)
			{
				// no simulations defined.
				break;
			}
			List simKids = simsElem.getChildren();
			for(int s=0; s<simKids.size(); s++)
			{
				Element simElem = (Element) simKids.get(s);
				name = simElem.getAttributeValue("name");
				SimulationTreeNode simTreeNode = new SimulationTreeNode(name);
				_root.add(simTreeNode);
				Element runsElement = simElem.getChild("ForecastRuns");
				if(runsElement == null)
				{
					continue;
				}
				List runKids = runsElement.getChildren();
				for(int r=0; r<runKids.size(); r++)
				{
					Element runElement = (Element) runKids.get(r);
					name = runElement.getAttributeValue("name");
					ForecastRunTreeNode runTreeNode = new ForecastRunTreeNode(name);
					simTreeNode.add(runTreeNode);
					Element pathsElem = runElement.getChild("DSSPathnames");
					if(pathsElem == null)
					{
						// no DSS pathnames defined
						break;
					}
					List pathKids = pathsElem.getChildren();
					for(int p=0; p<pathKids.size(); p++)
					{
						Element pathElem = (Element) pathKids.get(p);
						name = pathElem.getText();
						DssTreeNode dssNode = new DssTreeNode(name);
						// A Pathname without a tolerance attribute gets the 0.0 passed here as the
						// default.
						double tol = XMLUtilities.getAttributeValueAsDouble(pathElem, "tolerance", 0.0);
						dssNode.setTolerance(tol);
						runTreeNode.add(dssNode);
					}
				}
			}
		}
		// A new model is installed around the rebuilt root. Selecting row 0 selects the project
		// node and fires the selection listener, which shows the project card.
		_treeModel = new RmaTreeModel(_root);
		_configTree.setModel(_treeModel);
		_configTree.setSelectionRow(0);
		expandAll();
	}
	
	/**
	 * Expands each row counted when the task starts. It runs at once on the event dispatch thread
	 * and is otherwise queued to it, because Swing trees must be changed on that thread.
	 */
	public void expandAll()
	{
		Runnable expander = new Runnable()
		{
			public void run()
			{
				int rowCount = _configTree.getRowCount();
				for(int i=0; i<rowCount; i++)
					_configTree.expandRow(i);
			}
		};
		if (EventQueue.isDispatchThread())
			expander.run();
		else
			SwingUtilities.invokeLater(expander);
	}

	/**
	 * Sets the enabled actions and the visible detail card for the selected node. Four actions are
	 * disabled first and then re-enabled only where they apply. A project node allows adding
	 * simulations. A simulation node allows adding and removing simulations. A forecast run node
	 * allows the run actions and adding DSS paths. A DSS node allows adding and removing DSS
	 * paths.
	 */
	protected void treeSelectionChangedAction()
	{
		_addDssPathAction.setEnabled(false);
		_removeDssPathAction.setEnabled(false);
		_addSimulationAction.setEnabled(false);
		_removeSimulationAction.setEnabled(false);
		
		// The DSS fields are committed to the node they were showing before anything else,
		// including the early return for an empty selection, so edits are not lost when the
		// selection moves or is cleared.
		TreePath path = _configTree.getSelectionPath();
		// first, set the DSSPath from the currently visible panel
		if ( _selectedPanel instanceof DssPanel)
			((DssPanel)_selectedPanel).savePanel();
		
		if(path == null)
		{
			// no tree node selected
			return;
		}
		TreeNode node = (TreeNode) path.getLastPathComponent();
		if(node instanceof ProjectTreeNode)
		{
			// show the project panel
			_addSimulationAction.setEnabled(true);
			CardLayout cl = (CardLayout) (_rightPanel.getLayout());
			cl.show(_rightPanel, "project");
			// The cast selects the fillPanel(ProjectTreeNode) overload, which leaves the fields
			// unchanged. The simulation and run branches pass a TreeNode, which gets the name
			// filled in.
			_projectPanel.fillPanel((ProjectTreeNode) node);
			_selectedPanel = _projectPanel;
		}
		else if(node instanceof SimulationTreeNode)
		{
			_addSimulationAction.setEnabled(true);
			_removeSimulationAction.setEnabled(true);
			CardLayout cl = (CardLayout) (_rightPanel.getLayout());
			cl.show(_rightPanel, "simulation");
			_simPanel.fillPanel(node);
			_selectedPanel = _simPanel;
		}
		else if(node instanceof ForecastRunTreeNode)
		{
			_addForecastRunAction.setEnabled(true);
			_removeForecastRunAction.setEnabled(true);

			_addDssPathAction.setEnabled(true);
			
			// fill in description panel
			CardLayout cl = (CardLayout) (_rightPanel.getLayout());
			cl.show(_rightPanel, "forecastRun");
			_runPanel.fillPanel(node);
			_selectedPanel = _runPanel;
		}
		else if(node instanceof DssTreeNode)
		{
			_addDssPathAction.setEnabled(true);
			_removeDssPathAction.setEnabled(true);
			
			// fill in DSS Part panel
			CardLayout cl = (CardLayout) (_rightPanel.getLayout());
			cl.show(_rightPanel, "dss");
			_dssPanel.fillPanel((DssTreeNode) node);
			_selectedPanel = _dssPanel;
		}
	}
	
	/**
	 * The DSS fields are committed first so that isModified sees edits still sitting in the panel.
	 * A cancel at the save prompt keeps the window open; otherwise the window is hidden, not
	 * disposed.
	 */
	protected void closeEditorAction()
	{
		// first, set the DSSPath from the currently visible panel
		if ( _selectedPanel instanceof DssPanel)
			((DssPanel)_selectedPanel).savePanel();
		if(isModified() && !askToSaveChanges())
		{
			return;
		}
		// make it go away
		setVisible(false);
	}
	
	/**
	 * Returns true when the caller may go on: nothing is modified, or the user chose Yes (after
	 * saveFileAction to the file field's path) or No. Cancel, or closing the dialog, returns
	 * false.
	 */
	private boolean askToSaveChanges()
	{
		if(isModified())
		{
			int opt = JOptionPane.showConfirmDialog(this, "Configuration has changed.\nSave Changes?", "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
			if(opt == JOptionPane.YES_OPTION)
			{
				// save 
				saveFileAction();
				return true;
			}
			else if(opt == JOptionPane.NO_OPTION)
			{
				// don't save
				return true;
			}
			else
			{
				// don't close
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Removes the selected DSS pathname node after a yes/no prompt; any other selection only
	 * refreshes the enabled actions.
	 */
	protected void removeDsspathAction()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if(!(obj instanceof DssTreeNode))
		{
			treeSelectionChangedAction();
			return;
		}
		int opt = JOptionPane.showConfirmDialog(this, "Ok to remove DSS path "+obj.toString()+"?",
			"Confirm Removal", JOptionPane.YES_NO_OPTION);
		if(opt != JOptionPane.YES_OPTION)
		{
			return;
		}
		_treeModel.removeNodeFromParent((DssTreeNode)obj);
		setModified(true);
	}
	
	/**
	 * Appends a DSS node with the text "undefined" to the selected forecast run. If a DSS node is
	 * selected, it appends to that node's run, so the new node becomes a sibling of the selection.
	 */
	protected void addDssPathAction()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if(obj instanceof DssTreeNode)
		{
			obj = ((DssTreeNode)obj).getParent();
		}

		if(!(obj instanceof ForecastRunTreeNode))
		{
			treeSelectionChangedAction();
			return;
		}
		
		final ForecastRunTreeNode parent = (ForecastRunTreeNode) obj;
		final DssTreeNode newNode = new DssTreeNode("undefined");
		
		// The new node goes last among the run's children. It is selected in a later event, after
		// the insert has been processed, which shows the DSS card so the user can fill in its
		// parts straight away.
		_treeModel.insertNodeInto(newNode, parent, parent.getChildCount());

		// select the new node

		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				TreeNode[] pathToRoot = _treeModel.getPathToRoot(newNode);
				if(pathToRoot != null)
				{
					TreePath path = new TreePath(pathToRoot);
					_configTree.expandPath(path);
					_configTree.setSelectionPath(path);
				}
			}

		});
		
		setModified(true);
	}
	
	/**
	 * Removes the selected simulation, with all its runs and DSS nodes, after a yes/no prompt.
	 */
	protected void removeSimulationAction()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if(!(obj instanceof SimulationTreeNode))
		{
			treeSelectionChangedAction();
			return;
		}
		int opt = JOptionPane.showConfirmDialog(this, "Ok to remove Simulation "+obj.toString()+"?",
			"Confirm Removal", JOptionPane.YES_NO_OPTION);
		if(opt != JOptionPane.YES_OPTION)
		{
			return;
		}
		_treeModel.removeNodeFromParent((SimulationTreeNode)obj);
		setModified(true);
	}
	
	/**
	 * Any selection is enough, because the chosen forecast is added as the last child of _root,
	 * not next to the selected node.
	 */
	protected void addSimulationAction()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			treeSelectionChangedAction();
			return;
		}
		
		// get list of Forecasts
		List<ManagerProxy> proxies = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
		
		// keep only proxies whose class is exactly Forecast
		Iterator<ManagerProxy> iter = proxies.iterator();
		// Entries whose class name is not exactly Forecast's are dropped. The iterator's own
		// remove is used because removing from the list inside a for-each loop throws
		// ConcurrentModificationException.
		while(iter.hasNext())
		{
			ManagerProxy mp = iter.next();
			if(!Forecast.class.getName().equals(mp.getClassName()))
			{
				// remove it
				iter.remove();
			}
		}
		
		ObjectChooser chooser = new ObjectChooser(this, true, proxies, 4);
		chooser.setVisible(true);
		if(chooser.isCanceled())
		{
			return;
		}
		ManagerProxy mp = (ManagerProxy) chooser.getSelectedObject();
		if(mp == null)
		{
			return;
		}
		// The node is labelled with the forecast's name, and addForecastRunAction and
		// getSelectedForecast later look the forecast up by that text.
		final SimulationTreeNode newNode = new SimulationTreeNode(mp.getName());
		_treeModel.insertNodeInto(newNode, _root, _root.getChildCount());
		setModified(true);
	}

	/**
	 * On a cancel, getNewFile has already disabled the form, so it is enabled again here because
	 * the current file is still open. Otherwise the file field switches to the new path and the
	 * tree is written there.
	 */
	protected void saveFileAsAction()
	{
		String title = RtsI18n.getI18n("ComputeConfigFileEditor.Title.SaveAs").getText(); //$NON-NLS-1$
		String path = getNewFile(title);
		if(path == null)
		{
			setFormEnabled(true);
			return;
		}
		_fileFld.setText(path);
		saveFileAction(path);
	}
	
	/**
	 * Saves to the path in the file field, adding a .xml suffix when it is missing; for example,
	 * /work/cfg becomes /work/cfg.xml. The field itself keeps the text without the suffix.
	 */
	protected void saveFileAction()
	{
		String path = _fileFld.getPath();
		if(!path.toLowerCase().endsWith(".xml")) //$NON-NLS-1$
		{
			path = path.concat(".xml"); //$NON-NLS-1$
		}
		saveFileAction(path);
	}
	
	/**
	 * Writes the whole tree to the given path as a new XML document. The DSS panel is committed
	 * first so the displayed fields reach the tree. Each simulation and run gets its container
	 * element even when it has no children. Only a successful saveDocument clears the modified
	 * flag, so a failed write keeps the asterisk.
	 */
	protected void saveFileAction(String path)
	{
		// first, set the DSSPath from the currently visible panel
		if ( _selectedPanel instanceof DssPanel)
			((DssPanel)_selectedPanel).savePanel();

		Element rootElem = new Element("RtsComputeTesting");
		Document doc = new Document(rootElem);
		Element studiesElem = new Element("Studies");
		rootElem.addContent(studiesElem);
		Element projElem = new Element("Study"); 
		projElem.setAttribute("name", _root.toString());
		projElem.setAttribute("path", _root.getProjectPath());
		studiesElem.addContent(projElem);
		int cnt = _root.getChildCount();
		Element simsElem = new Element("Forecasts");
		projElem.addContent(simsElem);
		for(int i=0; i<cnt; i++)
		{
			TreeNode child = _root.getChildAt(i);
			if(child instanceof SimulationTreeNode)
			{
				Element simElement = new Element("Forecast");
				simElement.setAttribute("name", child.toString());
				simsElem.addContent(simElement);
				int cc = child.getChildCount();
				Element runsElement = new Element("ForecastRuns");
				simElement.addContent(runsElement);
				for(int j=0; j<cc; j++)
				{
					TreeNode kid =  child.getChildAt(j);
					if(kid instanceof ForecastRunTreeNode)
					{
						Element runElement = new Element("ForecastRun");
						runElement.setAttribute("name", kid.toString());
						runsElement.addContent(runElement);
						int kk = kid.getChildCount();
						Element pathnamesElement = new Element("DSSPathnames");
						runElement.addContent(pathnamesElement);
						for(int k=0; k<kk; k++)
						{
							// The cast relies on every child of a run being a DSS node. loadFile
							// and addDssPathAction are the only places that add children to runs,
							// and both add DssTreeNode.
							DssTreeNode dssChild = (DssTreeNode) kid.getChildAt(k);
							Element dssElement = new Element("Pathname");
							pathnamesElement.addContent(dssElement);
							dssElement.setText(dssChild.toString());
							// String.valueOf writes 0.5 as "0.5" and an unset tolerance as "0.0";
							// loadFile reads the attribute back as a double.
							dssElement.setAttribute("tolerance", String.valueOf(dssChild.getTolerance()));
						}
					}
				}
			}
		}

		RmaFile file = FileManagerImpl.getFileManager().getFile(path);
		if(XMLUtilities.saveDocument(doc, file))
		{
			setModified(false);
		}
	}

	/**
	 * Starts an empty configuration rooted at the current project, after any save prompt and a
	 * save dialog for the new file. Nothing is written until Save, so the tree is marked modified
	 * at once and closing will offer to save it.
	 */
	protected void newFileAction()
	{
		if(isModified() && !askToSaveChanges())
		{
			return;
		}
		String title = RtsI18n.getI18n("ComputeConfigFileEditor.Title.New").getText(); //$NON-NLS-1$
		String path = getNewFile(title);
		if(path == null)
		{
			// a file is still open, so keep its form enabled
			if(!_fileFld.getPath().isEmpty())
				setFormEnabled(true);
			return;
		}
		_fileFld.setText(path);
		setFormEnabled(true);
		
		// set up project as root.
		Project proj = Project.getCurrentProject();
		// The root takes the project's name and the absolute path of its project file, which
		// saveFileAction writes into the Study element.
		_root = new ProjectTreeNode(proj.getName(),proj.getProjectFile().getAbsolutePath());
		_treeModel = new DefaultTreeModel(_root);
		_configTree.setModel(_treeModel);
		
		setModified(true);
	}

	/**
	 * Shows a save dialog and returns the chosen absolute path, adding .xml when it is missing.
	 * The check ignores case, so cfg.XML is kept as it is. A cancel or no file returns null and
	 * disables the form, and each caller decides whether to enable it again.
	 */
	private String getNewFile(String title)
	{
		JFileChooser chooser = getFileChooser(title);
		int opt = chooser.showSaveDialog(this);
		// A cancelled or empty choice disables the form. Save As, and New while a file is open,
		// enable it again afterwards.
		if(opt != JFileChooser.APPROVE_OPTION)
		{
			// no file chosen, so disable the form
			setFormEnabled(false);
			return null;
		}
		File file = chooser.getSelectedFile();
		if(file == null)
		{
			setFormEnabled(false);
			return null;
		}
		String path = file.getAbsolutePath();
		if( !path.toLowerCase().endsWith(".xml"))
		{
			path = path.concat(".xml");
		}
		return path;
	}
	
	/**
	 * Uses the browser's shared file chooser and limits it to xml files; a new filter is added on
	 * every call.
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
	
	/**
	 * Turns the content pane and the save and add actions on or off. The remove actions and
	 * forecast run actions are left to treeSelectionChangedAction.
	 */
	private void setFormEnabled(boolean enabled)
	{
		getContentPane().setEnabled(enabled);
		_saveAction.setEnabled(enabled);
		_saveAsAction.setEnabled(enabled);
		_addSimulationAction.setEnabled(enabled);
		_addDssPathAction.setEnabled(enabled);
	}
	
	/**
	 * Besides setting the inherited flag, keeps the title in step: a modified editor shows the
	 * base title with a trailing asterisk.
	 */
	@Override
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if(modified)
		{
			setTitle(_title+"*");
		}
		else
		{
			setTitle(_title);
		}
	}

	/**
	 * Standalone entry point. It still needs a browser frame and a current project, since
	 * buildControls reads both.
	 */
	public static void main(String[] args)
	{
		new ComputeConfigFileEditor().setVisible(true);
	}
	
	/**
	 * Root node. Its text is the project name, and its path is written to the Study element's path
	 * attribute on save.
	 */
	public class ProjectTreeNode extends DefaultMutableTreeNode
	{
		private String _prjPath;

		ProjectTreeNode(String prjName, String prjPath)
		{
			super(prjName);
			_prjPath = prjPath;
		}
		
		public String getProjectPath()
		{
			return _prjPath;
		}
		
		/**
		 * Reported as a non-leaf so an empty project still shows as an expandable folder.
		 * Simulation and run nodes do the same, while DSS nodes keep the default and show as
		 * leaves.
		 */
		@Override
		public boolean isLeaf()
		{
			return false;
		}
	}

	/**
	 * Tree node for one forecast, whose text is the forecast's name.
	 */
	public class SimulationTreeNode extends DefaultMutableTreeNode
	{
		private String _simName;

		SimulationTreeNode(String simName)
		{
			super(simName);
			_simName = simName;
		}
		
		@Override
		public boolean isLeaf()
		{
			return false;
		}
		
	}

	/**
	 * Tree node for one DSS pathname and its comparison tolerance. DssPanel reads _path directly,
	 * and setDssPath also replaces the user object, so the tree label and the saved Pathname text
	 * follow the new path.
	 */
	public class DssTreeNode extends DefaultMutableTreeNode
	{
		private String _path;
		private double _tolerance;

		DssTreeNode(String path)
		{
			super(path);
			_path = path;
		}

		public void setDssPath(String pathname)
		{
			_path = pathname;
			setUserObject(_path);
		}
		
		public void setTolerance(double value)
		{
			_tolerance = value;
		}
		
		public double getTolerance()
		{
			return _tolerance;
		}
		
	}
	
	/**
	 * Tree node for one forecast run, labelled with the run name.
	 */
	public class ForecastRunTreeNode extends DefaultMutableTreeNode
	{
		private String _runName;

		ForecastRunTreeNode(String runName)
		{
			super(runName);
			_runName = runName;
		}
		
		@Override
		public boolean isLeaf()
		{
			return false;
		}
		
	}
	
	/**
	 * Keeps the default label and then replaces its icon according to the node's kind. Forecast
	 * run nodes keep the icon the default renderer chose.
	 */
	public class IconTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
	{

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
		{
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if(value instanceof ProjectTreeNode)
			{
				((JLabel)comp).setIcon(_projectIcon);
			}
			else if(value instanceof SimulationTreeNode)
			{
				((JLabel)comp).setIcon(_simulationIcon);
			}
			else if(value instanceof DssTreeNode)
			{
				((JLabel)comp).setIcon(_dssIcon);
			}
			return comp;
		}
		
	}
	
	/**
	 * Read-only card for project, simulation and forecast run nodes. Only the name field is ever
	 * filled, and the description area stays empty.
	 */
	class NameDescPanel extends JPanel
	{
		private RmaJTextField _nameFld;
		private RmaJTextArea _descFld;

		public NameDescPanel()
		{
			super(new GridBagLayout());
			buildControls();
		}

		protected void buildControls()
		{
			JLabel label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.Name").createJLabel(); //$NON-NLS-1$
			GridBagConstraints gbc = new GridBagConstraints();
			
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_nameFld = new RmaJTextField();
			_nameFld.setEditable(false);
			
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_nameFld,gbc);
			
			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.Description").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_descFld = new RmaJTextArea();
			_descFld.setEditable(false);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			add(new JScrollPane(_descFld),gbc);
		}

		/**
		 * Overload chosen when the argument's static type is ProjectTreeNode. It changes nothing,
		 * so the fields keep whatever the last fill left in them.
		 */
		public void fillPanel(ProjectTreeNode node)
		{
			// nothing is shown for the project node
		}
		
		public void fillPanel(TreeNode node)
		{
			_nameFld.setText(node.toString());
			
		}
		
	}
	
	/**
	 * Panel that displays the DSS Part parts of the pathname.
	 *
	 */
	class DssPanel extends JPanel implements DSSListSelectorParent
	{
		private RmaJTextField _apartFld;
		private RmaJTextField _bpartFld;
		private RmaJTextField _cpartFld;
		private RmaJTextField _dpartFld;
		private RmaJTextField _epartFld;
		private RmaJTextField _fpartFld;
		private RmaJDecimalField _toleranceFld;
		private JButton _selectBtn;
		/**
		 * Scratch pathname filled from the selector's choice in dssListSelectorClosed; fillPanel
		 * parses into its own local instead.
		 */
		private DSSPathname _pathname;
		/**
		 * The DSS node the fields currently show, or null; savePanel writes only to this node.
		 */
		private DssTreeNode _node;

		DssPanel()
		{
			super(new GridBagLayout());
			buildControls();
			addListeners();
			
			// pathname used as a tool for setting individual parts of the pathname.
			_pathname = new DSSPathname();
		}

		protected void buildControls()
		{
			JLabel label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.APart").createJLabel(); //$NON-NLS-1$
			GridBagConstraints gbc = new GridBagConstraints();
			
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_apartFld = new RmaJTextField();
			_apartFld.setUppercaseOnly(true);
			// The field's name is the key appendPathnamePart writes before the part text, so each
			// of the six names must stay its single part letter.
			_apartFld.setName("A");
			label.setLabelFor(_apartFld);
			
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_apartFld,gbc);

			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.BPart").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_bpartFld = new RmaJTextField();
			_bpartFld.setUppercaseOnly(true);
			_bpartFld.setName("B");
			label.setLabelFor(_bpartFld);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_bpartFld,gbc);

			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.CPart").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_cpartFld = new RmaJTextField();
			_cpartFld.setUppercaseOnly(true);
			_cpartFld.setName("C");
			label.setLabelFor(_cpartFld);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_cpartFld,gbc);

			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.DPart").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_dpartFld = new RmaJTextField();
			_dpartFld.setUppercaseOnly(true);
			_dpartFld.setName("D");
			label.setLabelFor(_dpartFld);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_dpartFld,gbc);

			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.EPart").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_epartFld = new RmaJTextField();
			_epartFld.setUppercaseOnly(true);
			_epartFld.setName("E");
			label.setLabelFor(_epartFld);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_epartFld,gbc);

			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.FPart").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label,gbc);

			_fpartFld = new RmaJTextField();
			_fpartFld.setUppercaseOnly(true);
			_fpartFld.setName("F");
			label.setLabelFor(_fpartFld);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_fpartFld,gbc); 

			// The button shows the same icon as DSS tree nodes; the frame loads that icon before
			// it creates this panel.
			_selectBtn = new JButton();
			_selectBtn.setIcon(_dssIcon);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;

			add(_selectBtn,gbc); 
			
			JPanel lowerPanel = new JPanel(new GridBagLayout());

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5555;

			add(lowerPanel,gbc); 

			label = RtsI18n.getI18n("ComputeConfigFileEditor.Label.Tolerance").createJLabel(); //$NON-NLS-1$
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			lowerPanel.add(label,gbc);

			_toleranceFld = new RmaJDecimalField();
			label.setLabelFor(_toleranceFld);

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.01;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;

			lowerPanel.add(_toleranceFld,gbc);
		}

		protected void addListeners()
		{
			_selectBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// pop up the DSS Select window
					selectDssPathAction();
				}
			});
		}

		/**
		 * Opens a DSS selector on the forecast's DSS file when the selection belongs to a known
		 * forecast, and on the project directory otherwise. The chosen pathname comes back through
		 * dssListSelectorClosed, because this panel is the selector's parent.
		 */
		protected void selectDssPathAction()
		{
			Forecast forecast = getSelectedForecast();
			String title = "Select DSS Path";
			DSSListSelector selector = new DSSListSelector(this, title, 1, false,
				false);

			if ( forecast != null)
			{
				String filename = forecast.getForecastDSSFilename();
				selector.setDssFilename(filename);
			}
			else
				selector.setDirectory(Project.getCurrentProject().getProjectDirectory());
			
			selector.setVisible(true);
		}
		
		/**
		 * Joins the non-empty parts as key=value pairs and stores them, with the tolerance, on
		 * _node. For example, A=BASIN and C=FLOW with the other parts empty give "A=BASIN C=FLOW
		 * ", which trims to "A=BASIN C=FLOW". nodeChanged then lets the tree redraw the label.
		 */
		public void savePanel()
		{
			if ( _node != null )
			{
				StringBuilder pathname = new StringBuilder();
				appendPathnamePart(pathname, _apartFld);
				appendPathnamePart(pathname, _bpartFld);
				appendPathnamePart(pathname, _cpartFld);
				appendPathnamePart(pathname, _dpartFld);
				appendPathnamePart(pathname, _epartFld);
				appendPathnamePart(pathname, _fpartFld);

				String newPath = pathname.toString().trim();
				// The editor is marked modified only when the text or the tolerance differs from
				// what the node held. Storing identical values again, as repeated saves do, does
				// not set the flag.
				if(!newPath.equals(_node._path) || _node.getTolerance() != _toleranceFld.getValue())
				{
					ComputeConfigFileEditor.this.setModified(true);
				}
				_node.setDssPath(newPath);
				_node.setTolerance(_toleranceFld.getValue());
				_treeModel.nodeChanged(_node);
			}
		}
		
		/**
		 * An empty part adds nothing, so the stored string lists only the parts that were filled
		 * in.
		 */
		public void appendPathnamePart(StringBuilder pathname, RmaJTextField partFld)
		{
			String part = partFld.getText();
			if(!part.isEmpty())
			{
				pathname.append(partFld.getName()).append("=").append(part).append(" ");
			}
		}

		/**
		 * Commits the fields to the previously shown node before switching, then loads the new
		 * node's parts and tolerance. A null node clears every field and leaves no node to save
		 * into.
		 */
		public void fillPanel(DssTreeNode node)
		{
			// now save the last one
			if ( _node != node )
				savePanel();
			_node = node;
			
			if ( node == null )
			{
				_apartFld.setText("");
				_bpartFld.setText("");
				_cpartFld.setText("");
				_dpartFld.setText("");
				_epartFld.setText("");
				_fpartFld.setText("");
				_toleranceFld.setText("");
				return;
			}
			
			// This local shadows the field of the same name, so the pathname that
			// dssListSelectorClosed uses is not touched here.
			DSSPathname _pathname = new DSSPathname();
			_pathname.setPathnameParts(_node._path);
			
			setFields(_pathname);
			_toleranceFld.setValue(_node.getTolerance());
		}

		private void setFields(DSSPathname pathname)
		{
			_apartFld.setText(pathname.aPart());
			_bpartFld.setText(pathname.bPart());
			_cpartFld.setText(pathname.cPart());
			_dpartFld.setText(pathname.dPart());
			_epartFld.setText(pathname.ePart());
			_fpartFld.setText(pathname.fPart());
		}
		
		/**
		 * Callback from the selector opened in selectDssPathAction. Only the first selected
		 * reference is used, and it fills the part fields only; the node is updated the next time
		 * savePanel runs. An empty or missing selection leaves the fields as they are.
		 */
		@Override
		public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog)
		{
			Vector dssPaths = theChildDialog.getSelectionList();
			if(dssPaths == null || dssPaths.size() < 1)
			{
				return;
			}
			DataReference dr = (DataReference) (dssPaths.elementAt(0));
			_pathname.setPathname(dr.pathname());
			setFields(_pathname);
		}
	}
	
	
	/**
	 * Return the Forecast of the selected tree node, or null if it can't be found in the project.
	 * @return Forecast found in current Project, or null otherwise.
	 */
	public Forecast getSelectedForecast()
	{
		TreePath path = _configTree.getSelectionPath();
		if(path == null)
		{
			return null;
		}
		TreeNode node = (TreeNode) path.getLastPathComponent();
		// A DSS node climbs to its run and a run to its simulation, so any node at or below a
		// simulation resolves to that simulation's forecast. The project node, or no selection,
		// gives null.
		if(node instanceof DssTreeNode)
		{
			node = node.getParent();
		}
		if(node instanceof ForecastRunTreeNode)
		{
			node = node.getParent();
		}
		if(node instanceof SimulationTreeNode)
		{
			// be sure we can find it in project or don't give caller anything.
			Forecast forecast = (Forecast)Project.getCurrentProject().getManager(node.toString(), Forecast.class);
			return forecast;
		}
		return null;
	}
	

}
