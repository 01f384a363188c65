/*
 * Edits a benchmark-comparison configuration shown as a tree with three levels: study (project)
 * nodes, simulation nodes under them, and DSS record nodes under simulations. Selecting a node
 * swaps a card in the right pane. NameDescPanel shows studies and simulations, and DssPanel edits
 * a record node's DSS file, pathname parts and tolerance. Menu, popup and keyboard actions add or
 * remove nodes through the shared tree model and set the modified flag. That flag adds "*" to the
 * title and brings up a save prompt before new, open, recent-file or close. Loading and saving go
 * through ComputeConfigFileUtils and XMLUtilities, and each load or save moves the file to the top
 * of a Recent menu kept in browser preferences.
 */
package hec2.wat.benchmarkComparison.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.ObjectChooser;
import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.ToolTipNode;
import com.rma.util.XMLUtilities;

import hec.dataTable.HecDataTableFrame;
import hec.dssgui.DataReference;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.ComputeConfigFileConstants;
import hec2.wat.benchmarkComparison.ComputeConfigFileUtils;
import hec2.wat.benchmarkComparison.ui.ComputeConfigDssTreeNode;
import hec2.wat.benchmarkComparison.ui.ComputeConfigProjectTreeNode;
import hec2.wat.benchmarkComparison.ui.ComputeConfigSimulationTreeNode;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;
import hec2.wat.editors.FrmComputeSettingsDlg;
import hec2.wat.factories.NewWatProjectFactory;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Document;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Editor frame whose tree root and model are replaced as a pair by loadFile and newFileAction.
 * Because the actions, menus and panels reference each other's fields, the constructor's call
 * order matters.
 */
public class ComputeConfigFileEditor extends RmaJFrame implements ComputeConfigFileConstants {
	private static final long serialVersionUID = -7995313068915615893L;
	/**
	 * Card names for the CardLayout in _rightPanel. Each must match the name used when the card is
	 * added in buildControls and when it is shown in treeSelectionChangedAction.
	 */
	private static final String SIMULATION_PANEL = "simulation";
	private static final String PROJECT_PANEL = "project";
	private static final String DSS_PANEL = "dss";
	private static final String BLANK_PANEL = "blank";
	private RmaFileChooserField _fileFld;
	private JTree _configTree;
	private JPanel _rightPanel;
	private Action _newAction;
	private Action _saveAction;
	private Action _saveAsAction;
	private Action _addStudyAction;
	private Action _addSimulationAction;
	private Action _removeSimulationAction;
	private Action _addDssPathAction;
	private Action _removeDssPathAction;
	private Action _closeAction;
	/**
	 * Hidden root of the configuration tree; its children are the study nodes, and saveFileAction
	 * serializes the whole tree from here.
	 */
	private DefaultMutableTreeNode _root;
	private Icon _projectIcon;
	private ImageIcon _simulationIcon;
	private ImageIcon _frmIcon;
	private ImageIcon _dssIcon;
	/**
	 * Every insertion and removal goes through this model so the JTree receives change events and
	 * repaints; it is replaced together with _root.
	 */
	private DefaultTreeModel _treeModel;
	private DssPanel _dssPanel;
	private JPanel _blankPanel;
	private NameDescPanel _simPanel;
	private NameDescPanel _projectPanel;
	/**
	 * Card currently shown. A DssPanel here is flushed with savePanel before the selection
	 * changes, before a save and before closing, so field edits reach their node.
	 */
	private JPanel _selectedPanel;
	private AbstractAction _openAction;
	/**
	 * Localized base title; setModified shows it with or without a trailing "*".
	 */
	private String _title;
	private JMenu _recentMenu;
	/**
	 * One listener shared by all Recent menu items; each item's component name carries the full
	 * file path to load.
	 */
	private ActionListener _openFileListener;
	/**
	 * Folder of the last study file picked in addStudyAction; while null, the chooser starts in
	 * the current project's directory.
	 */
	private String _lastDirSelected;
	private JMenu _editMenu;
	private JMenuItem _saveMenu;
	private JMenuItem _saveAsMenu;
	private AbstractAction _simSettingAction;
	private AbstractAction _removeStudyAction;

	/**
	 * Order matters. buildControls creates the panels, and NameDescPanel binds _simSettingAction,
	 * which is made at the top of buildControls. addListeners creates the actions that buildMenus
	 * wraps in menu items. setFormEnabled needs those actions, and fillRecentMenu needs both
	 * _recentMenu and _openFileListener.
	 */
	public ComputeConfigFileEditor() {
		buildControls();
		addListeners();
		buildMenus();
		pack();
		// The fixed size applied after pack replaces the packed size.
		setSize(650, 400);
		setLocationRelativeTo(Browser.getBrowserFrame());
		setFormEnabled(true);
		fillRecentMenu();
	}
	
	protected void buildControls() {
		// Created before the panels below because NameDescPanel's constructor installs this action
		// on its Settings button.
		_simSettingAction = new AbstractAction("Settings...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only while the simulation card is showing; _simPanel is filled only with
				// simulation nodes, so its node is set then.
				if (_simPanel.isVisible()) {
					_simPanel.displayFrmSettingsDlg();
				}
			}			
		};
		Project proj = Project.getCurrentProject();
		// Borrows the icon the browser's project tree uses for the current project, so a current
		// project must be present in that tree.
		_projectIcon = Browser.getBrowserFrame().getProjectTree().getProjectNode(proj).getIcon();
		_simulationIcon = RmaImage.getImageIcon("Images/comp16x16.gif");
		_frmIcon = RmaImage.getImageIcon("Images/comp16x16bordered.gif");
		_dssIcon = RmaImage.getImageIcon("Images/HecDssVue.png");
		// The frame does nothing itself on close; the window listener routes closing through
		// closeEditorAction, which can prompt to save and cancel the close.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_title = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Title").getText();
		setTitle(_title);
		getContentPane().setLayout(new GridBagLayout());
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(topPanel, gbc);
		
		JLabel label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.File").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(label, gbc);
		
		_fileFld = new RmaFileChooserField();
		label.setLabelFor(_fileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_fileFld, gbc);
		
		JPanel leftPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		_configTree = new JTree() {
			public String getToolTipText(MouseEvent e) {
				return getTreeToolTipText(e);
			}
		};
		// Setting any tooltip text registers the tree with Swing's tooltip manager, so the
		// overridden getToolTipText is asked for each node under the mouse.
		_configTree.setToolTipText("");
		_configTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_configTree.setCellRenderer(new IconTreeCellRenderer());
		_configTree.setRootVisible(false);
		// A row height of zero or less lets the renderer size rows; the code substitutes 15 and
		// then adds 5 pixels of padding, so a reported height of 16 becomes 21.
		int height = _configTree.getRowHeight();
		if (height <= 0) {
			height = 15;
		}
		_configTree.setRowHeight(height+5);
		// Placeholder empty root; loadFile or newFileAction install the real tree.
		_root = new DefaultMutableTreeNode("");
		_treeModel = new DefaultTreeModel(_root);
		_configTree.setModel(_treeModel);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(new JScrollPane(_configTree), gbc);
		
		// CardLayout shows the first card added, so the blank card added first below is what
		// appears until a node is selected.
		_rightPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		
		JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, _rightPanel);
		// Deferred onto the event queue because a proportional divider location only applies once
		// the split pane has been laid out with a real size.
		EventQueue.invokeLater(() -> sp.setDividerLocation(.5));
		getContentPane().add(sp, gbc);
		
		_blankPanel = new JPanel();
		_rightPanel.add(BLANK_PANEL, _blankPanel);
		
		_dssPanel = new DssPanel();
		_rightPanel.add(DSS_PANEL, _dssPanel);
		
		_simPanel = new NameDescPanel();
		_rightPanel.add(SIMULATION_PANEL, _simPanel);
		
		_projectPanel = new NameDescPanel();
		_rightPanel.add(PROJECT_PANEL, _projectPanel);
		_root = new DefaultMutableTreeNode();
	}

	/**
	 * Returns a per-node tooltip only for nodes that implement ToolTipNode, and null, meaning no
	 * tooltip, over empty space or other nodes.
	 */
	protected String getTreeToolTipText(MouseEvent e) {
		TreePath path = _configTree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return null;
		}
		Object node = path.getLastPathComponent();
		if (node instanceof ToolTipNode) {
			return ((ToolTipNode)node).getToolTipText(e);
		}
		return null;
	}

	/**
	 * Supplies the frame's content pane as an EnabledJPanel whose BorderLayout places components
	 * added with null constraints in CENTER. buildControls later replaces this layout with a
	 * GridBagLayout.
	 */
	protected Container createContentPane() {
		JComponent c = new EnabledJPanel();
		c.setName(getName() + ".contentPane");
		c.setLayout(new BorderLayout() {
			private static final long serialVersionUID = 7528591967506911837L;

			@Override
			public void addLayoutComponent(Component comp, Object constraints) {
				if (constraints == null) {
					constraints = BorderLayout.CENTER;
				}
				super.addLayoutComponent(comp, constraints);
			}
		});
		return c;
	}

	/**
	 * Requires the actions from addListeners to exist. Edit, Save and Save As start disabled until
	 * a file is opened or created.
	 */
	protected void buildMenus() {
		JMenuBar mbar = new JMenuBar();
		JMenu fileMenu = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.File").createMenu();
		mbar.add(fileMenu);
		JMenuItem newMenu = new JMenuItem(_newAction);
		fileMenu.add(newMenu);
		JMenuItem openMenu = new JMenuItem(_openAction);
		fileMenu.add(openMenu);
		fileMenu.addSeparator();
		_saveMenu = new JMenuItem(_saveAction);
		fileMenu.add(_saveMenu);
		_saveAsMenu = new JMenuItem(_saveAsAction);
		fileMenu.add(_saveAsMenu);
		fileMenu.addSeparator();
		_recentMenu = new JMenu("Recent");
		fileMenu.add(_recentMenu);
		fileMenu.addSeparator();
		JMenuItem closeMenu = new JMenuItem(_closeAction);
		fileMenu.add(closeMenu);
		_editMenu = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.Edit").createMenu();
		mbar.add(_editMenu);
		JMenuItem addStudyMenu = new JMenuItem(_addStudyAction);
		_editMenu.add(addStudyMenu);
		JMenuItem removeStudyMenu = new JMenuItem(_removeStudyAction);
		_editMenu.add(removeStudyMenu);
		_editMenu.addSeparator();
		JMenuItem addSimulationMenu = new JMenuItem(_addSimulationAction);
		_editMenu.add(addSimulationMenu);
		JMenuItem removeSimulationMenu = new JMenuItem(_removeSimulationAction);
		_editMenu.add(removeSimulationMenu);
		_editMenu.addSeparator();
		JMenuItem addDssPathMenu = new JMenuItem(_addDssPathAction);
		_editMenu.add(addDssPathMenu);
		JMenuItem removeDssPathMenu = new JMenuItem(_removeDssPathAction);
		_editMenu.add(removeDssPathMenu);
		setJMenuBar(mbar);
		setMenuState(false);
	}

	/**
	 * Toggles the whole Edit menu plus the two save items; setFormEnabled separately toggles the
	 * underlying actions.
	 */
	private void setMenuState(boolean enabled) {
		_editMenu.setEnabled(enabled);
		_saveMenu.setEnabled(enabled);
		_saveAsMenu.setEnabled(enabled);
	}

	private void addListeners() {
		// Each selection change flushes the DSS panel, resets action enablement and swaps the
		// card.
		_configTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				treeSelectionChangedAction();
			}			
		});
		_configTree.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
					// Checks both the popup trigger and the right button on release, because
					// platforms differ in which mouse event they flag as the trigger.
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
						showPopupMenu(e.getPoint());
					}
			}
		});
		
		_newAction = new AbstractAction() {
			private static final long serialVersionUID = -7634124214793187967L;

			@Override
			public void actionPerformed(ActionEvent e) {
				newFileAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.New").configureAction(_newAction);
		_openAction = new AbstractAction() {
			private static final long serialVersionUID = -6907835263993400898L;

			@Override
			public void actionPerformed(ActionEvent e) {
				openFileAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.Open").configureAction(_openAction);
		_saveAction = new AbstractAction() {
			private static final long serialVersionUID = 7656886811459694829L;

			@Override
			public void actionPerformed(ActionEvent e) {
				saveFileAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.Save").configureAction(_saveAction);
		_saveAsAction = new AbstractAction() {
			private static final long serialVersionUID = -2921199863185223669L;

			@Override
			public void actionPerformed(ActionEvent e) {
				saveFileAsAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.SaveAs").configureAction(_saveAsAction);
		_closeAction = new AbstractAction() {
			private static final long serialVersionUID = 8583769063190124612L;

			@Override
			public void actionPerformed(ActionEvent e) {
				closeEditorAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.Close").configureAction(_closeAction);
		_addStudyAction = new AbstractAction() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				addStudyAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.AddStudy").configureAction(_addStudyAction);

		_removeStudyAction = new AbstractAction() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				removeStudyAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveStudy").configureAction(_removeStudyAction);

		_addSimulationAction = new AbstractAction() {
			private static final long serialVersionUID = 7843877168201564960L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addSimulationAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.AddSimulation").configureAction(_addSimulationAction);
		_removeSimulationAction = new AbstractAction() {
			private static final long serialVersionUID = 2518313413408151024L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeSimulationAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveSimulation").configureAction(_removeSimulationAction);
		_addDssPathAction = new AbstractAction() {
			private static final long serialVersionUID = -8127517574696016839L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addDSSPathAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.AddDssPath").configureAction(_addDssPathAction);
		_removeDssPathAction = new AbstractAction() {
			private static final long serialVersionUID = -1668982007065850603L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeDSSPathAction();
			}
		};
		BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Menu.RemoveDssPath").configureAction(_removeDssPathAction);
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeEditorAction();
			}			
		});
		_openFileListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object obj = e.getSource();
				// Only menu items are expected here; their name holds the full path. Choosing
				// Cancel in the save prompt aborts the load.
				if (obj instanceof JMenuItem) {
					if (isModified() && !askToSaveChanges()) {
						return;
					}
					JMenuItem mi = (JMenuItem)obj;
					loadFile(mi.getName());
				}
			}			
		};
		
		// Delete is bound at window level to the same action object as the Remove DSS Path menu
		// item, so the key does nothing while that action is disabled, which is whenever a DSS
		// node isn't selected.
		InputMap inputMap = _configTree.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteNode");
		ActionMap actionMap = _configTree.getActionMap();
		actionMap.put("deleteNode", _removeDssPathAction);
	}

	/**
	 * Removes the selected study and every simulation and DSS node under it. If the selection is
	 * missing or isn't a study, it only re-runs treeSelectionChangedAction to bring action
	 * enablement back in line.
	 */
	protected void removeStudyAction() {
		TreePath path = _configTree.getSelectionPath();
		if (path == null) {
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if (!(obj instanceof ComputeConfigProjectTreeNode)) {
			treeSelectionChangedAction();
			return;
		}
		
		int opt = JOptionPane.showConfirmDialog(this, 
				"Ok to remove Study "+obj.toString()+"?",
				"Confirm Removal", JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		// Removal goes through the model so the tree view updates; the node's whole subtree goes
		// with it.
		_treeModel.removeNodeFromParent((ComputeConfigProjectTreeNode)obj);
		setModified(true);		
	}

	/**
	 * Lets the user pick a WAT project file, builds a project from it with NewWatProjectFactory
	 * and loads it. Only when loadProjectFile succeeds is a study node appended as the last child
	 * of _root, then expanded, selected and flagged as a change.
	 */
	protected void addStudyAction() {
		
		String startingDir = _lastDirSelected;
		if (startingDir == null) {
			startingDir = Project.getCurrentProject().getProjectDirectory();
		}
		NewWatProjectFactory factory = new NewWatProjectFactory();
		JFileChooser chooser = new JFileChooser(startingDir);
		FileFilter filter = new RMAFilenameFilter(factory.getProjectFileExtension(), 
				factory.getProjectFileExtensionDescription());
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		int opt = chooser.showOpenDialog(this);
		if (JFileChooser.APPROVE_OPTION != opt) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (file == null) {
			return;
		}
		// The folder is remembered even if the project later fails to load.
		_lastDirSelected = file.getParent();
		RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(file.getAbsolutePath());
		WatProject prj = (WatProject)factory.createProject(null, null, rmaFile);
		if (prj == null) {
			return;
		}
		if (prj.loadProjectFile()) {
			ComputeConfigProjectTreeNode projectNode = new ComputeConfigProjectTreeNode(_configTree, prj); 
			_treeModel.insertNodeInto(projectNode, _root, _root.getChildCount());
			expandAndSelectNode(projectNode);
			setModified(true);
		}
	}

	/**
	 * Selects the row under the pointer first because every action in the menu reads the tree
	 * selection. The Settings item appears only for simulations whose class is FrmSimulation.
	 */
	protected void showPopupMenu(Point point) {
		if (point == null) {
			return;
		}
		TreePath path = _configTree.getPathForLocation(point.x, point.y);
		if (path == null) {
			return;
		}
		_configTree.setSelectionPath(path);
		Object lastComp = path.getLastPathComponent();
		JPopupMenu popup = new JPopupMenu();
		if (lastComp instanceof ComputeConfigProjectTreeNode) {
			popup.add(_addSimulationAction);
			popup.addSeparator();
			popup.add(_removeStudyAction);
		}
		else if (lastComp instanceof ComputeConfigSimulationTreeNode) {
			popup.add(_addDssPathAction);
			ComputeConfigSimulationTreeNode node = (ComputeConfigSimulationTreeNode)lastComp;
			if (node.getSimulationClass().equals(FrmSimulation.class.getName())) {
				popup.add(_simSettingAction);
			}
			popup.addSeparator();
			popup.add(_removeSimulationAction);
		}
		else if (lastComp instanceof ComputeConfigDssTreeNode) {
			popup.add(_addDssPathAction);
			popup.add(_removeDssPathAction);
		}
		// Nodes of any other type, and the hidden root, yield an empty popup that is never shown.
		if (popup.getComponentCount() > 0) {
			popup.show(_configTree, point.x, point.y);
		}
	}

	/**
	 * Rebuilds the Recent menu from the preferences node ComputeTesting/configfiles, which holds
	 * "count" plus keys "0" through count-1, each a full path. Missing or empty entries are
	 * skipped, and a missing count gives an empty menu. Item text is just the file name; the full
	 * path goes in the tooltip and the component name.
	 */
	private void fillRecentMenu() {
		_recentMenu.removeAll();
		BrowserPreferences prefs = WAT.getBrowserFrame().getPreferences();
		Preferences ctnode = prefs.getNode("ComputeTesting");
		Preferences cfnode = ctnode.node("configfiles");
		if (cfnode == null) {
			return;
		}
		int cnt = cfnode.getInt("count",0);
		for (int i=0; i<cnt; i++) {
			String filename = cfnode.get(String.valueOf(i), null);
			if (filename != null && !filename.isEmpty()) {
				JMenuItem menuItem = new JMenuItem(RMAIO.getFileFromPath(filename));
				menuItem.setToolTipText(filename);
				menuItem.setName(filename);
				menuItem.addActionListener(_openFileListener);
				_recentMenu.add(menuItem);
			}
		}
	}

	/**
	 * Prompts to save pending changes first, then loads the chosen file. loadFile returns false
	 * only for a null name, so after a selected file the menus end up enabled.
	 */
	protected void openFileAction() {
		if (isModified() && !askToSaveChanges()) {
			return;
		}
		String title = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Title.Open").getText();
		JFileChooser chooser = getFileChooser(title);
		int opt = chooser.showOpenDialog(this);
		if (opt != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (file == null) {
			return;
		}
		boolean rv = loadFile(file.getAbsolutePath());
		setMenuState(rv);
	}

	/**
	 * Replaces the whole tree with the one ComputeConfigFileUtils builds from the file and records
	 * the file at the top of Recent. Selecting row 0, the first study since the root is hidden,
	 * fires the selection listener and fills its card.
	 */
	public boolean loadFile(String filename) {
		if (filename == null) {
			return false;
		}
		_root = ComputeConfigFileUtils.loadFile(this, filename, _configTree);
		_fileFld.setText(filename);
		updateRecentFileMenu(filename);
		// A new model is needed because _root is a different object; the old model and tree are
		// dropped.
		_treeModel = new RmaTreeModel(_root);
		_configTree.setModel(_treeModel);
		_configTree.setSelectionRow(0);
		setMenuState(true);
		expandAll();
		return true;
	}

	/**
	 * Most-recent-first list: an entry whose path RMAIO.pathsEqual matches is moved to the top,
	 * otherwise a new item is inserted at the top. In both cases the finally block writes the
	 * whole menu back to preferences.
	 */
	private void updateRecentFileMenu(String filename) {
		if (filename == null) {
			return;
		}
		try {
			int cnt = _recentMenu.getMenuComponentCount();
			for (int i=0; i<cnt; i++) {
				// The cast holds because fillRecentMenu and this method add only JMenuItems to the
				// Recent menu, never separators.
				JMenuItem mi = (JMenuItem)_recentMenu.getMenuComponent(i);
				if (RMAIO.pathsEqual(filename, mi.getName())) {
					_recentMenu.remove(i);
					_recentMenu.insert(mi, 0);
					return;
				}
			}
			// it wasn't found above; add it to the top of the list
			JMenuItem mi = new JMenuItem(RMAIO.getFileFromPath(filename));
			mi.setToolTipText(filename);
			mi.setName(filename);
			mi.addActionListener(_openFileListener);
			_recentMenu.insert(mi, 0);
		}
		finally {
			saveTestFiles();			
		}
	}
	
	/**
	 * Clears the configfiles node and rewrites it in menu order. Items with a null name are
	 * skipped and the counter keeps the keys contiguous; a menu of [a, b] becomes "0"=a, "1"=b,
	 * count=2.
	 */
	private void saveTestFiles() {
		BrowserPreferences prefs = WAT.getBrowserFrame().getPreferences();
		Preferences ctnode = prefs.getNode("ComputeTesting");
		Preferences cfnode = ctnode.node("configfiles");
		int cnt = _recentMenu.getMenuComponentCount();
		int counter = 0;
		removeExistingNodes(cfnode);
		for (int i=0; i<cnt; i++) {
			JMenuItem mi = (JMenuItem)_recentMenu.getMenuComponent(i);
			String filename = mi.getName();
			if (filename != null) {
				cfnode.put(String.valueOf(counter++), filename);
			}
		}
		cfnode.putInt("count", counter);
	}
	
	/**
	 * Clears only this node's own keys. A backing-store failure is printed, and the caller still
	 * goes on to write its keys.
	 */
	private static void removeExistingNodes(Preferences ctnode) {
		try {
			ctnode.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expands rows on the event thread, directly when already on it and deferred otherwise. The
	 * row count is read once before expanding, so the loop visits that many rows of a list that
	 * grows as rows open.
	 */
	public void expandAll() {
		Runnable expander = new Runnable() {
			@Override
			public void run() {
				int rowCount = _configTree.getRowCount();
				for (int i=0; i<rowCount; i++) {
					_configTree.expandRow(i);
				}
			}
		};
		if (EventQueue.isDispatchThread()) {
			expander.run();
		}
		else {
			SwingUtilities.invokeLater(expander);
		}
	}

	/**
	 * Starts with every node-specific action disabled and then enables only those that fit the
	 * selected node type. The DSS panel is flushed before the card changes so its field edits land
	 * on the node that was showing.
	 */
	protected void treeSelectionChangedAction() {
		_addDssPathAction.setEnabled(false);
		_removeDssPathAction.setEnabled(false);
		_addSimulationAction.setEnabled(false);
		_removeSimulationAction.setEnabled(false);
		_removeStudyAction.setEnabled(false);
		TreePath path = _configTree.getSelectionPath();
		if (_selectedPanel instanceof DssPanel) {
			((DssPanel)_selectedPanel).savePanel();
		}
		// No selection, for example right after a node is removed, shows the blank card.
		if (path == null) {
			CardLayout cl = (CardLayout)_rightPanel.getLayout();
			cl.show(_rightPanel, BLANK_PANEL);
			_selectedPanel = _blankPanel;
			return;
		}
		TreeNode node = (TreeNode)path.getLastPathComponent();
		if (node instanceof ComputeConfigProjectTreeNode) {
			_addSimulationAction.setEnabled(true);
			_removeStudyAction.setEnabled(true);
			CardLayout cl = (CardLayout)_rightPanel.getLayout();
			cl.show(_rightPanel, PROJECT_PANEL);
			_projectPanel.fillPanel((ComputeConfigProjectTreeNode)node);
			_selectedPanel = _projectPanel;
		}
		else if (node instanceof ComputeConfigSimulationTreeNode) {
			_addSimulationAction.setEnabled(true);
			_removeSimulationAction.setEnabled(true);
			_addDssPathAction.setEnabled(true);
			CardLayout cl = (CardLayout)_rightPanel.getLayout();
			cl.show(_rightPanel, SIMULATION_PANEL);
			_simPanel.fillPanel((ComputeConfigSimulationTreeNode)node);
			_selectedPanel = _simPanel;
		}
		else if (node instanceof ComputeConfigDssTreeNode) {
			_addDssPathAction.setEnabled(true);
			_removeDssPathAction.setEnabled(true);
			CardLayout cl = (CardLayout)_rightPanel.getLayout();
			cl.show(_rightPanel, DSS_PANEL);
			_dssPanel.fillPanel((ComputeConfigDssTreeNode)node);
			_selectedPanel = _dssPanel;
		}		
	}


	/**
	 * The DSS panel is flushed before the modified check so its pending edits count as changes.
	 * Cancelling the prompt keeps the editor open; otherwise the frame is only hidden, not
	 * disposed.
	 */
	protected void closeEditorAction() {
		if (_selectedPanel instanceof DssPanel) {
			((DssPanel)_selectedPanel).savePanel();
		}
		if (isModified()) {
			if (!askToSaveChanges()) {
				return;
			}
		}
		setVisible(false);
	}
	/**
	 * @return  true to continue, false to cancel
	 */
	private boolean askToSaveChanges() {
		if (isModified()) {
			int opt = JOptionPane.showConfirmDialog(this, 
					"Configuration has changed.\nSave Changes?", "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
			if (opt == JOptionPane.YES_OPTION) {
				// Saves to the path in the file field, adding ".xml" when the path lacks it.
				saveFileAction();
				return true;
			}
			if (opt == JOptionPane.NO_OPTION) {
				return true;
			}
			// Reached for Cancel and also when the dialog is closed without a choice.
			return false;
		}
		return true;
	}

	/**
	 * Same guard pattern as removeStudyAction: a missing or wrong-typed selection only re-syncs
	 * action enablement. After confirmation the DSS node is removed through the model.
	 */
	protected void removeDSSPathAction() {
		TreePath path = _configTree.getSelectionPath();
		if (path == null) {
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if (!(obj instanceof ComputeConfigDssTreeNode)) {
			treeSelectionChangedAction();
			return;
		}
		
		int opt = JOptionPane.showConfirmDialog(this, 
				"Ok to remove DSS path "+obj.toString()+"?", 
				"Confirm Removal", JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		_treeModel.removeNodeFromParent((ComputeConfigDssTreeNode)obj);
		setModified(true);
	}

	/**
	 * With a DSS node selected, the new record becomes a sibling under the same simulation; with a
	 * simulation selected, it becomes that simulation's last child. dssListSelectorClosed relies
	 * on the new node being selected before this returns.
	 */
	protected void addDSSPathAction() {
		TreePath path = _configTree.getSelectionPath();
		if (path == null) {
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if (obj instanceof ComputeConfigDssTreeNode) {
			obj = ((ComputeConfigDssTreeNode)obj).getParent();
		}
		if (!(obj instanceof ComputeConfigSimulationTreeNode)) {
			treeSelectionChangedAction();
			return;
		}
		ComputeConfigSimulationTreeNode parent = (ComputeConfigSimulationTreeNode)obj;
		// New records start with the stored path "undefined" and tolerance 0.0 until the user
		// fills the DSS panel.
		ComputeConfigDssTreeNode newNode = new ComputeConfigDssTreeNode(_configTree, "undefined", 0.0);
		_treeModel.insertNodeInto(newNode, parent, parent.getChildCount());
		// Selecting the new node fires the selection listener, which flushes the visible DSS panel
		// into the previous node and then fills the panel from this one.
		expandAndSelectNode(newNode);
		setModified(true);
	}

	/**
	 * Expands and selects the node on the event thread. Off that thread, invokeAndWait makes the
	 * caller wait until the selection is done; exceptions while waiting are only printed.
	 */
	private void expandAndSelectNode(final TreeNode node) {

		Runnable addTreeNodeRunnable = new Runnable() {
			public void run() {
				TreeNode[] pathToRoot = _treeModel.getPathToRoot(node);
				if (pathToRoot != null) {
		    		TreePath path = new TreePath(pathToRoot);
					_configTree.expandPath(path);
					_configTree.setSelectionPath(path);
				}								
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			addTreeNodeRunnable.run();
		}
		else {
			try {
				EventQueue.invokeAndWait(addTreeNodeRunnable);
			} catch (InvocationTargetException | InterruptedException e) {
				System.out.println("Exception while waiting: "+e.getMessage());
			}
		}
	}

	/**
	 * Removes the selected simulation along with all its DSS children after confirmation; a
	 * missing or wrong-typed selection only re-syncs actions.
	 */
	protected void removeSimulationAction() {
		TreePath path = _configTree.getSelectionPath();
		if (path == null) {
			treeSelectionChangedAction();
			return;
		}
		Object obj = path.getLastPathComponent();
		if (!(obj instanceof ComputeConfigSimulationTreeNode)) {
			treeSelectionChangedAction();
			return;
		}
		
		int opt = JOptionPane.showConfirmDialog(this, 
				"Ok to remove Simulation "+obj.toString()+"?", 
				"Confirm Removal", JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		_treeModel.removeNodeFromParent((ComputeConfigSimulationTreeNode)obj);
		setModified(true);
	}

	/**
	 * Offers the study's WatSimulation proxies that aren't already children of the study in a
	 * modal ObjectChooser. The pick becomes a new simulation node built from the proxy's name,
	 * class name and description, appended last. The new node is expanded but the selection stays
	 * on the study.
	 */
	protected void addSimulationAction() {
		TreePath path = _configTree.getSelectionPath();
		if (path == null) {
			treeSelectionChangedAction();
			return;
		}
		Object lastNode = path.getLastPathComponent();
		if (!(lastNode instanceof ComputeConfigProjectTreeNode)) {
			// Only a study node can take simulations; any other selection returns without change.
			return;
		}
		ComputeConfigProjectTreeNode prjNode = (ComputeConfigProjectTreeNode)lastNode;
		
		List<ManagerProxy> proxies = prjNode.getProject().getManagerProxyListForType(WatSimulation.class);
		filterSimulations(proxies, prjNode);
		ObjectChooser chooser = new ObjectChooser(this, true, proxies, 4);
		chooser.setVisible(true);
		if (chooser.isCanceled()) {
			return;
		}
		ManagerProxy mp = (ManagerProxy)chooser.getSelectedObject();
		if (mp == null) {
			return;
		}
		ComputeConfigSimulationTreeNode newNode = 
				new ComputeConfigSimulationTreeNode(_configTree, 
						mp.getName(), mp.getClassName(), mp.getDescription());
		_treeModel.insertNodeInto(newNode, prjNode, prjNode.getChildCount());
		TreeNode[] nodesToPath = newNode.getPath();
		_configTree.expandPath(new TreePath(nodesToPath));
		setModified(true);
	}

	/**
	 * Removes proxies in place through the iterator, matching each proxy's name against each
	 * child's toString(). With children "Base" and "Alt" and proxies Base, Alt and Future, only
	 * Future stays offered.
	 */
	private void filterSimulations(List<ManagerProxy> proxies, ComputeConfigProjectTreeNode prjNode) {
		int childCnt = prjNode.getChildCount();
		Iterator<ManagerProxy> iter = proxies.iterator();
		while (iter.hasNext()) {
			ManagerProxy proxy = iter.next();
			for (int i=0; i<childCnt; i++) {
				String name = prjNode.getChildAt(i).toString();
				if (proxy.getName().equals(name)) {
					iter.remove();
					break;
				}
			}
		}
	}

	/**
	 * getNewFile already appends ".xml"; the file field is updated before saving so later plain
	 * saves use the new path.
	 */
	protected void saveFileAsAction() {
		String title = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Title.SaveAs").getText();
		String path = getNewFile(title);
		if (path == null) {
			return;
		}
		_fileFld.setText(path);
		saveFileAction(path);
	}

	/**
	 * The suffix check ignores case, so "run.XML" is kept as is and "run" becomes "run.xml"; the
	 * file field itself keeps its text.
	 */
	protected void saveFileAction() {
		String path = _fileFld.getPath();
		if (!path.toLowerCase().endsWith(".xml")) {
			path = path.concat(".xml");
		}
		saveFileAction(path);
	}

	/**
	 * Flushes the DSS panel, turns the whole tree under _root into a JDOM document and writes it.
	 * The modified flag clears only when the write succeeds, while the Recent menu is updated
	 * either way.
	 */
	protected void saveFileAction(String path) {
		if (_selectedPanel instanceof DssPanel) {
			((DssPanel)_selectedPanel).savePanel();
		}
		Document doc = ComputeConfigFileUtils.saveFileAction(path, _root);
		RmaFile file = FileManagerImpl.getFileManager().getFile(path);
		if (XMLUtilities.saveDocument(doc, file)) {
			setModified(false);
		}
		updateRecentFileMenu(file.getAbsolutePath());
	}

	/**
	 * Asks for the target file before touching the tree, so cancelling keeps the current
	 * configuration. The new tree holds the currently open WAT project as its only study; nothing
	 * is written until the user saves.
	 */
	protected void newFileAction() {
		if (isModified() && !askToSaveChanges()) {
			return;
		}
		String title = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Title.New").getText();
		String path = getNewFile(title);
		if (path == null) {
			return;
		}
		_root = new DefaultMutableTreeNode("");
		_fileFld.setText(path);
		setFormEnabled(true);
		WatProject proj = (WatProject)Project.getCurrentProject();
		ComputeConfigProjectTreeNode prjNode = new ComputeConfigProjectTreeNode(_configTree, proj); 
		_root.add(prjNode);
		_treeModel = new DefaultTreeModel(_root);
		_configTree.setModel(_treeModel);
		setMenuState(true);
		setModified(true);
	}

	/**
	 * Returns an absolute path ending in ".xml", or null if the user cancels. Cancelling also
	 * disables the form when no file is open.
	 */
	private String getNewFile(String title) {
		JFileChooser chooser = getFileChooser(title);
		int opt = chooser.showSaveDialog(this);
		if (opt != JFileChooser.APPROVE_OPTION) {
			// An empty file field means no configuration is open, so the form is disabled as well.
			if (_fileFld.getPath().isEmpty()) {
				setFormEnabled(false);
			}
			return null;
		}
		File file = chooser.getSelectedFile();
		if (file == null) {
			if (_fileFld.getPath().isEmpty()) {
				setFormEnabled(false);
			}
			return null;
		}
		String path = file.getAbsolutePath();
		if (!path.toLowerCase().endsWith(".xml")) {
			path = path.concat(".xml");
		}
		return path;
	}

	/**
	 * Takes the chooser from the browser frame, then adds an XML filter and makes it the active
	 * one.
	 */
	private JFileChooser getFileChooser(String title) {
		JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
		chooser.setDialogTitle(title);
		RMAFilenameFilter filter = new RMAFilenameFilter("xml", "Testing Config Files");
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		return chooser;
	}

	/**
	 * Turns the content pane and the save and add actions on or off together; the remove actions
	 * are governed by the tree selection instead.
	 */
	private void setFormEnabled(boolean enabled) {
		getContentPane().setEnabled(enabled);
		_saveAction.setEnabled(enabled);
		_saveAsAction.setEnabled(enabled);
		_addSimulationAction.setEnabled(enabled);
		_addDssPathAction.setEnabled(enabled);
	}

	/**
	 * Mirrors the flag in the title: a base title "Editor" shows as "Editor*" while modified and
	 * "Editor" after a successful save.
	 */
	public void setModified(boolean modified) {
		super.setModified(modified);
		if (modified) {
			setTitle(_title+"*");
		}
		else {
			setTitle(_title);
		}
	}

	/**
	 * The frame needs the browser frame and a current project, which buildControls and
	 * fillRecentMenu look up.
	 */
	public static void main(String[] args) {
		new ComputeConfigFileEditor().setVisible(true);
	}
	
	/**
	 * Starts from the default rendering and then swaps the icon by node type. FrmSimulation nodes
	 * get the bordered simulation icon, and nodes of any other type keep the default leaf or
	 * folder icon.
	 */
	public class IconTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
		private static final long serialVersionUID = 8106601934561003990L;
		
		public IconTreeCellRenderer() {
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, 
				boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
			if (value instanceof ComputeConfigProjectTreeNode) {
				((JLabel)comp).setIcon(_projectIcon);
			}
			else if (value instanceof ComputeConfigSimulationTreeNode) {
				ImageIcon icon = _simulationIcon;
				if (((ComputeConfigSimulationTreeNode)value).getSimulationClass().equals(FrmSimulation.class.getName())) {
					icon = _frmIcon;
				}
				((JLabel)comp).setIcon(icon);
			}
			else if (value instanceof ComputeConfigDssTreeNode) {
				((JLabel)comp).setIcon(_dssIcon);
			}
			return comp;
		}
	}
	
	/**
	 * Read-only name and description card used for both studies and simulations. For simulations
	 * it also shows an enabled checkbox and a Settings button that is active only for
	 * FrmSimulation; with a study shown, _simNode is null, so those controls act on nothing.
	 */
	class NameDescPanel extends JPanel {
		private static final long serialVersionUID = 2724307340630603850L;
		private RmaJTextField _nameFld;
		private RmaJTextArea _descFld;
		private JButton _settingsBtn;
		private ComputeConfigSimulationTreeNode _simNode;
		private JCheckBox _enabledChk;
		/**
		 * True when the shown simulation's class is FrmSimulation; only then is the dialog result
		 * copied back into the node.
		 */
		private boolean _isFrm;
		
		public NameDescPanel() {
			super(new GridBagLayout());
			buildControls();
			addListeners();
		}
		
		protected void buildControls() {
			JLabel label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.Name").createJLabel();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label, gbc);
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
			add(_nameFld, gbc);
			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.Description").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label, gbc);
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
			add(new JScrollPane(_descFld), gbc);
			_enabledChk = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.CheckBox.Enabled").createJCheckBox();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(_enabledChk, gbc);
			_settingsBtn = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Button.Settings").createJButton();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(_settingsBtn, gbc);
		}

		protected void addListeners() {
			_settingsBtn.setAction(_simSettingAction);
				
			// Checkbox changes go to the node immediately, unlike DSS fields, which wait for
			// savePanel.
			_enabledChk.addActionListener(e -> saveEnabledState());
		}

		/**
		 * Writes the checkbox straight to the node and sets the modified flag.
		 */
		public void saveEnabledState() {
			if (_simNode == null) {
				return;
			}
			_simNode.setEnabled(_enabledChk.isSelected());			
			setModified(true);
		}

		/**
		 * Looks up the FrmSimulation with the shown name in the study's project and copies the
		 * node's stored run selection into it before filling the settings dialog. After OK, the
		 * node's compute type is reset to 2, the value the existing comment calls compute all, and
		 * the life-cycle or event list is copied back according to the simulation's type.
		 */
		protected void displayFrmSettingsDlg() {
			FrmComputeSettingsDlg dlg = new FrmComputeSettingsDlg(ComputeConfigFileEditor.this);
			// The cast holds because this editor only ever inserts simulation nodes under study
			// nodes.
			ComputeConfigProjectTreeNode parent = (ComputeConfigProjectTreeNode)_simNode.getParent();
			FrmSimulation sim = (FrmSimulation)parent.getProject().getManager(_nameFld.getText(), FrmSimulation.class);
			int computeType = _simNode.getSpecifiedComputeType();
			// 0 = specified life cycles, 1 = specified events, 2 = compute all
			switch (computeType) {
			case 0:
				sim.setSpecifiedLifeCyclesToRun(_simNode.getLifeCyclesToRun());
				break;
			case 1:
				sim.setSpecifiedEventsToRun(_simNode.getEventsToRun());
				break;
			case 2:
				sim.setSpecifiedEventsToRun(null);
				sim.setSpecifiedEventsToRun(null);
				sim.setSpecifiedComputeType(FrmSimulation.RUN_ALL_REALIZATIONS);
				break;
			default:
				break;
			}
			
			dlg.fillForm(sim);
			dlg.setVisible(true);
			if (dlg.isCanceled()) {
				return;
			}
			// Any OK marks the configuration modified, even if nothing in the dialog changed.
			setModified(true);
			if (_isFrm) {
				int type = sim.getSpecifiedComputeType();
				_simNode.setSpecifiedComputeType(2); // this is the default
				switch (type) {
				case FrmSimulation.SPECIFIED_BY_LIFECYCLE:
					List<Integer> lcsToRun = sim.getSpecifiedLifeCyclesToRun();
					if (lcsToRun != null) {
						_simNode.setLifeCyclesToRun(lcsToRun);
					}
					break;
				case FrmSimulation.SPECIFIED_BY_EVENT:
					RecomputeEventsSet events = sim.getSpecifiedEventsToRun();
					if (events != null) {
						_simNode.setEventsToRun(events);
					}
					break;
				default:
					break;
				}
			}				
		}

		/**
		 * Shows a study: the simulation-only controls are hidden and the simulation reference is
		 * cleared so the checkbox and Settings act on nothing.
		 */
		public void fillPanel(ComputeConfigProjectTreeNode node) {
			_nameFld.setText(node.getProjectName());
			_descFld.setText(node.getProjectDescription());
			_settingsBtn.setVisible(false);
			_enabledChk.setVisible(false);
			_isFrm = false;
			_simNode = null;
		}
		
		/**
		 * Shows a simulation and keeps a reference to it for the checkbox and the Settings dialog.
		 */
		public void fillPanel(ComputeConfigSimulationTreeNode node) {
			_isFrm = FrmSimulation.class.getName().equals(node.getSimulationClass());
			_simNode = node;
			_nameFld.setText(node.getName());
			_descFld.setText(node.getDescrption());
			_settingsBtn.setEnabled(_isFrm);
			_settingsBtn.setVisible(true);
			_enabledChk.setVisible(true);
			_enabledChk.setSelected(node.isEnabled());
		}
	}

	/**
	 * Edits one DSS record node: its DSS file, pathname parts A to F and comparison tolerance. The
	 * D part is disabled for time series. Field values reach the node only through savePanel,
	 * while plot, tabulate and copy read the fields directly. As DSSListSelectorParent it receives
	 * the records chosen in the DSS selector.
	 */
	class DssPanel extends JPanel implements DSSListSelectorParent {
		private static final long serialVersionUID = -3556451630152211485L;
		private RmaJTextField _apartFld;
		private RmaJTextField _bpartFld;
		private RmaJTextField _cpartFld;
		private RmaJTextField _dpartFld;
		private RmaJTextField _epartFld;
		private RmaJTextField _fpartFld;
		private JButton _selectBtn;
		private JButton _plotButton;
		private JButton _tabulateButton;
		/**
		 * Scratch pathname reused by getPathname and by dssListSelectorClosed; each use overwrites
		 * its parts.
		 */
		private DSSPathname _pathname;
		/**
		 * Node whose values the fields show; null until the first fillPanel.
		 */
		private ComputeConfigDssTreeNode _node;
		private RmaJDecimalField _tolFld;
		/**
		 * Also drives whether the D part field is enabled, through setIsTimeSeries.
		 */
		private boolean _isTimeSeries;
		private RmaFileChooserField _dssFileFld;
		private JPanel _partsPanel;
		
		DssPanel() {
			super(new GridBagLayout());
			buildControls();
			addListeners();
			_pathname = new DSSPathname();
		}
		
		protected void buildControls() {
			JLabel label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.DssFile").createJLabel();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label, gbc);
			// The field's browse button opens the DSS path selector instead of a plain file
			// dialog.
			_dssFileFld = new RmaFileChooserField() {
				public boolean displayFileChooserDialog() {
					selectDssPathAction();
					return true;
				}			
			};
			label.setLabelFor(_dssFileFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_dssFileFld, gbc);
			
			_partsPanel = new JPanel(new GridBagLayout());
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS0000;
			add(_partsPanel, gbc);
			
			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.APart").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(label, gbc);
			_apartFld = new RmaJTextField();
			// Each part field's name is the key that appendPathnamePart writes before its value.
			_apartFld.setName("A");
			label.setLabelFor(_apartFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(_apartFld, gbc);
			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.BPart").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(label, gbc);
			_bpartFld = new RmaJTextField();
			_bpartFld.setName("B");
			label.setLabelFor(_bpartFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(_bpartFld, gbc);
			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.CPart").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(label, gbc);
			_cpartFld = new RmaJTextField();
			_cpartFld.setName("C");
			label.setLabelFor(_cpartFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(_cpartFld, gbc);
			
			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.DPart").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(label, gbc);
			_dpartFld = new RmaJTextField();
			_dpartFld.setName("D");
			// Starts disabled; from then on setIsTimeSeries sets its enabled state.
			_dpartFld.setEnabled(false);
			label.setLabelFor(_dpartFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(_dpartFld, gbc);

			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.EPart").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(label, gbc);
			_epartFld = new RmaJTextField();
			_epartFld.setName("E");
			label.setLabelFor(_epartFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(_epartFld, gbc);
			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.FPart").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(label, gbc);
			_fpartFld = new RmaJTextField();
			_fpartFld.setName("F");
			label.setLabelFor(_fpartFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			_partsPanel.add(_fpartFld, gbc);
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
			_partsPanel.add(_selectBtn, gbc);
			
			JPanel panel = new JPanel(new GridBagLayout());
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			// As the only row of this panel with a nonzero vertical weight, the tolerance row
			// takes all extra height, and the NORTHWEST anchor keeps it under the parts.
			gbc.weighty = 0.001;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS0000;
			add(panel, gbc);

			label = BenchmarkComparisonI18n.getI18n("ComputeConfigFileEditor.Label.Tolerance").createJLabel();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			panel.add(label, gbc);
			_tolFld = new RmaJDecimalField();
			label.setLabelFor(_tolFld);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.001;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			panel.add(_tolFld, gbc);

			panel = new JPanel(new GridBagLayout());
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5555;
			add(panel, gbc);

			_plotButton = new JButton(RmaImage.getImageIcon("Images/plot.gif"));
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			panel.add(_plotButton, gbc );
			_tabulateButton = new JButton(RmaImage.getImageIcon("Images/tabulate.gif"));
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			panel.add(_tabulateButton, gbc);
		}


		protected void addListeners() {
			_selectBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectDssPathAction();					
				}
			});
			_plotButton.addActionListener(e -> plotAction());
			_tabulateButton.addActionListener(e -> tabulateAction());
			// The popup opens on the parts panel's background; the text fields receive their own
			// mouse events.
			_partsPanel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
						showDssPanelPopup(e.getPoint());
					}
				}
			});
		}

		/**
		 * Copy is always offered. Paste appears only when the clipboard holds text starting with
		 * "DSSPathname", the marker copyPathname writes. Clipboard contents that aren't text are
		 * ignored.
		 */
		protected void showDssPanelPopup(Point p) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem copyMenu = new JMenuItem("Copy Pathname");
			copyMenu.addActionListener(e -> copyPathname());
			popup.add(copyMenu);
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = cb.getContents(this);
			if (contents != null) {
				try {
					String stringContents = (String)contents.getTransferData(DataFlavor.stringFlavor);
					if (stringContents != null && stringContents.startsWith("DSSPathname")) {
						JMenuItem pasteMenu = new JMenuItem("Paste Pathname");
						pasteMenu.addActionListener(e -> pastePathname(stringContents));
						popup.add(pasteMenu);
					}
				} catch (UnsupportedFlavorException | IOException e1) {
				}
			}
			popup.show(this, p.x, p.y);
		}

		/**
		 * Expects exactly two lines, the marker and the pathname; "DSSPathname:\n/A/B/C//E/F/"
		 * fills the fields from "/A/B/C//E/F/". Only the fields change; the node is updated later
		 * by savePanel.
		 */
		private void pastePathname(String stringContents) {
			if (stringContents == null) {
				return;
			}
			if (stringContents.startsWith("DSSPathname")) {
				String[] strArr = stringContents.split("\n");
				if (strArr != null && strArr.length == 2) {
					String dssPath = strArr[1];
					DSSPathname pathname = new DSSPathname(dssPath);
					setFields(pathname);
				}
			}
		}

		/**
		 * Writes the marker line followed by the pathname built from the current fields; the
		 * StringSelection acts as both contents and owner.
		 */
		private void copyPathname() {
			String pathname = getPathname();
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection s = null;
			StringBuffer buf = new StringBuffer();
			buf.append("DSSPathname:");
			buf.append("\n");
			buf.append(pathname);
			s = new StringSelection(buf.toString());
			cb.setContents(s, s);
		}

		/**
		 * Reads the record named by the current fields and file, then opens a G2dDialog titled
		 * with the record's full name.
		 */
		public void plotAction() {
			DataContainer dc = getDataContainer();
			if (dc == null) {
				return;
			}
			Vector plotObjs = new Vector();
			plotObjs.add(dc);
			G2dDialog dlg = new G2dDialog(null, dc.fullName, false, plotObjs);	
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
		}

		/**
		 * A failed read is reported to the user and returns null, so plot and tabulate simply
		 * stop.
		 */
		private DataContainer getDataContainer() {
			DSSIdentifier dssId = getDssIdentifier();
			if (dssId == null) {
				return null;
			}
			DataContainer dc = DssFileManagerImpl.getDssFileManager().readDataContainer(dssId);
			if (dc == null) {
				JOptionPane.showMessageDialog(this, "Failed to Read\n"+dssId, "No Data Found", JOptionPane.INFORMATION_MESSAGE);
			}
			return dc;
		}

		/**
		 * The pathname is checked before the file; an empty value for either shows a message and
		 * returns null.
		 */
		private DSSIdentifier getDssIdentifier() {
			String pathname = getPathname();
			String filename = getFileName();
			if (pathname.isEmpty()) {
				JOptionPane.showMessageDialog(this, "No DSS pathname selected", "No Pathname", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			if (filename.isEmpty()) {
				JOptionPane.showMessageDialog(this, "No DSS file selected", "No file", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
			return dssId;
		}

		/**
		 * Rebuilds the pathname from the six fields into the shared _pathname, replacing whatever
		 * it held before.
		 */
		private String getPathname() {
			_pathname.setAPart(_apartFld.getText());
			_pathname.setBPart(_bpartFld.getText());
			_pathname.setCPart(_cpartFld.getText());
			_pathname.setDPart(_dpartFld.getText());
			_pathname.setEPart(_epartFld.getText());
			_pathname.setFPart(_fpartFld.getText());
			return _pathname.getPathname();
		}
		
		public String getFileName() {
			return _dssFileFld.getPath();
		}
		
		public void tabulateAction() {
			DataContainer dc = getDataContainer();
			if (dc == null) {
				return;
			}
			HecDataTableFrame table = new HecDataTableFrame(this);
			table.setData(dc);
			table.setLocationRelativeTo(this);
			table.setVisible(true);			
		}
		
		/**
		 * Chooses where the DSS selector starts. If the selected node is a simulation or a record
		 * under one, that simulation is looked up in its study's project. An FrmSimulation
		 * contributes its top simulation DSS file, any other simulation its simulation DSS file,
		 * and the selector opens in that file's folder. Chosen records come back through
		 * dssListSelectorClosed.
		 */
		protected void selectDssPathAction() {
			TreePath path = _configTree.getSelectionPath();
			String dssFile = null;
			// Starts from the DSS file field's text, falls back to the current project's directory
			// when the field is empty, and is replaced by the study's project directory when a
			// simulation node is found.
			String projectDir = _dssFileFld.getPath();
			if (projectDir.isEmpty()) {
				projectDir = Project.getCurrentProject().getProjectDirectory();
			}
			if (path != null) {
				Object obj = path.getLastPathComponent();
				if (obj instanceof ComputeConfigDssTreeNode) {
					obj = ((ComputeConfigDssTreeNode)obj).getParent();
				}
				if (obj instanceof ComputeConfigSimulationTreeNode) {
					ComputeConfigSimulationTreeNode parent = (ComputeConfigSimulationTreeNode)obj;
					String simName = parent.getName();
					ComputeConfigProjectTreeNode parentNode = 
							(ComputeConfigProjectTreeNode)parent.getParent();
					WatSimulation sim = (WatSimulation)parentNode.getProject()
							.getManager(simName, WatSimulation.class);
					projectDir = parentNode.getProject().getProjectDirectory();	
					if (sim != null) {
						if (sim instanceof FrmSimulation) {
							dssFile = ((FrmSimulation)sim).getTopSimultionDssFile();							
						}
						else {
							dssFile = sim.getSimulationDssFile();
						}
					}
				}
			}
			DSSListSelector selector = 
					new DSSListSelector(this,
							"Select DSS Path", 
							0, 
							false, 
							false);
			if (dssFile != null) {
				selector.setDssFilename(dssFile);
				selector.setDirectory(RMAIO.getDirectoryFromPath(dssFile));
			}
			else {
				selector.setDirectory(projectDir);
			}
			selector.setPathSelectionMode(0);
			selector.setTitle("Select DSS Path(s) to Compare");
			selector.setVisible(true);
			// Applied on a later pass of the event queue, this filters the selector's list with
			// the pathname built from the current fields.
			EventQueue.invokeLater(() -> {
				String pathname = getPathname();
				if (pathname != null) {
					selector.getSelectionAndFilterPanel().setFilter(pathname);
				}				
			});
		}

		/**
		 * Writes the fields into the shown node as a string of "part=value" pairs with empty parts
		 * left out. With A=RIVER and C=FLOW and the rest empty, the stored path is "A=RIVER
		 * C=FLOW". The modified flag is set only if the path, file or tolerance differ from the
		 * node's values. The values are always written, and nodeChanged refreshes the tree label.
		 */
		public void savePanel() {
			if (_node != null) {
				StringBuilder pathname = new StringBuilder();
				appendPathnamePart(pathname, _apartFld);
				appendPathnamePart(pathname, _bpartFld);
				appendPathnamePart(pathname, _cpartFld);
				appendPathnamePart(pathname, _dpartFld);
				appendPathnamePart(pathname, _epartFld);
				appendPathnamePart(pathname, _fpartFld);
				String dssPath = pathname.toString().trim();
				if (!dssPath.equals(_node.getDssPath()) || !Objects.equals(_dssFileFld.getPath(), _node.getDssFile())
						|| Double.compare(_tolFld.getValue(), _node.getTolerance()) != 0) {
					setModified(true);
				}
				_node.setDssPath(dssPath);
				_node.setDssFile(_dssFileFld.getPath());
				_node.setTolerance(_tolFld.getValue());
				_node.setIsTimeSeries(_isTimeSeries);
				_treeModel.nodeChanged(_node);
			}
		}
		
		/**
		 * Each non-empty part adds "name=value " with a trailing space, which savePanel trims from
		 * the whole string.
		 */
		public void appendPathnamePart(StringBuilder pathname, RmaJTextField partFld) {
			String part = partFld.getText();
			if (!part.isEmpty()) {
				pathname.append(partFld.getName());
				pathname.append("=");
				pathname.append(part);
				pathname.append(" ");
			}
		}

		/**
		 * Switching to another node saves the previous one first. A null node clears the part and
		 * tolerance fields but leaves the file field and the time-series flag as they were.
		 */
		public void fillPanel(ComputeConfigDssTreeNode node) {
			if (_node != node) {
				savePanel();
			}
			_node = node;
			if (node == null) {
				_apartFld.setText("");
				_bpartFld.setText("");
				_cpartFld.setText("");
				_dpartFld.setText("");
				_epartFld.setText("");
				_fpartFld.setText("");
				_tolFld.setText("");
				return;
			}
			// Parses the node's "part=value" string into a new local pathname; the local name
			// shadows the field, so the shared _pathname isn't touched.
			DSSPathname _pathname = new DSSPathname();
			_pathname.setPathnameParts(_node.getDssPath());
			// The time-series flag must be set before setFields because setFields blanks the D
			// part whenever that field is disabled.
			setIsTimeSeries(_node.isTimeSeries());
			setFields(_pathname);
			_dssFileFld.setText(_node.getDssFile());
			_tolFld.setValue(_node.getTolerance());
		}

		/**
		 * When the D part field is disabled, as for time series, the D part is shown empty rather
		 * than copied.
		 */
		private void setFields(DSSPathname pathname) {
			_apartFld.setText(pathname.aPart());
			_bpartFld.setText(pathname.bPart());
			_cpartFld.setText(pathname.cPart());
			if (_dpartFld.isEnabled()) {
				_dpartFld.setText(pathname.dPart());
			}
			else {
				_dpartFld.setText("");
			}
			_epartFld.setText(pathname.ePart());
			_fpartFld.setText(pathname.fPart());
		}

		/**
		 * The first chosen record goes into the current node's fields. Each further record is
		 * added through addDSSPathAction, whose new-node selection flushes the fields into the
		 * previous node before they are overwritten. The final savePanel stores the last record.
		 * Three selections therefore fill the current node and create two new siblings. An empty
		 * or null selection returns and leaves the selector open.
		 */
		@Override
		public void dssListSelectorClosed(boolean closePressed, DSSListSelector dssListSelector) {
			Vector<?> dssPaths = dssListSelector.getSelectionList();
			if (dssPaths == null || dssPaths.size() < 1) {
				return;
			}
			dssListSelector.setVisible(false);
			DataReference dr = (DataReference)dssPaths.get(0);

			_pathname.setPathname(dr.pathname());
			_dssFileFld.setText(dr.getFilename());
			setIsTimeSeries(dr.hasTimeWindow());
			setFields(_pathname);
			for (int index=1; index<dssPaths.size(); index++) {
				addDSSPathAction();
				dr = (DataReference)dssPaths.get(index);
				_pathname.setPathname(dr.pathname());
				_dssFileFld.setText(dr.getFilename());
				setIsTimeSeries(dr.hasTimeWindow());
				setFields(_pathname);
			}
			savePanel();
			setModified(true);
		}

		/**
		 * A time series has no editable D part, so the field is disabled exactly when the record
		 * is a time series.
		 */
		private void setIsTimeSeries(boolean isTimeSeries) {
			_isTimeSeries = isTimeSeries;
			_dpartFld.setEnabled(!_isTimeSeries);
		}
	}
}
