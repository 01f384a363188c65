/*
 * Builds a dialog whose grid cells are either placeholders or simulation panels, plus its toolbar,
 * menus and header popups. Menu and toolbar actions open choosers or dialogs that create, rename
 * or delete alternatives, analysis periods and simulation containers, and then redraw the grid
 * through rebuildTable. The cached _altList and _periodList hold the rows and columns to show, and
 * a null list means every one in the project. fillForm puts each stored container into the grid by
 * swapping out the placeholder cell at its alternative and period. saveForm asks every simulation
 * panel to save its table, and a nested dialog chooses which rows and columns are shown.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.ConfigurationManager;
import com.rma.client.NewObjectDialog;
import com.rma.client.ObjectChooser;
import com.rma.commands.CommandManager;
import com.rma.commands.DeleteManagerCmd;
import com.rma.commands.RenameManagerCmd;
import com.rma.editors.ComputeProgressDialog;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;
import com.rma.util.I18n;

import hec2.editors.ProgramOrderEditor;
import hec2.wat.client.WatFrame;
import hec2.wat.editors.simulation.SimulationContainerEditor;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.ui.AbstractSimulationContainerPanel;
import hec2.wat.ui.SimulationContainerPanel;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJObjectLabel;
import rma.swing.list.RmaListModel;
import rma.swing.table.GroupableTableHeader;
import rma.util.PrintUtilities;
import rma.util.RMAIO;

/**
 * Provides a graphical user interface for processing one or more simulations.
 * 
 * <p>
 * Alternatives and analysis periods are represented by rows and columns of a grid. Each row corresponds to an
 * alternative, and each column corresponds to an analysis period.<br>
 * Each cell of the grid can hold a simulation.
 * </p>
 */
public class AlternativeTableEditor extends AbstractTableEditor
{
	/**
	 * Runs the base setup, fills the grid, packs, and then shows the dialog non-modally, since
	 * false is passed to the base constructor.
	 */
	public AlternativeTableEditor(Frame parent, WatProject project)
	{
		super(parent, false, project);
		fillForm();
		pack();

		// this ensures that column sizes are set after the
		// JTable is created and laid out
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				setColumnSizes();
			}
		});

		// The fixed 600 by 400 size and centring over the parent are set first, so
		// setSizeAndLocation runs on a defined starting size.
		setSize(600, 400);
		setLocationRelativeTo(getParent());
		setSizeAndLocation();
		setVisible(true);
	}

	protected void buildControls()
	{
		super.buildControls();
		String title = WatI18n.getI18n("AltTableEditor.Title").getText();
		setTitle(title);
	}
	
	protected int getButtonCmdPanelButtons()
	{
		return 14;
	}

	/**
	 * Each toolbar button wraps an AbstractAction whose text, icon and tooltip come from an I18n
	 * key; the same action objects are reused by menus and popups.
	 */
	protected void buildToolbar()
	{
		_toolbar = new JToolBar();
		_toolbar.setRollover(true);
		_toolbar.setFloatable(true);

		// New Alternative
		_newAltAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				newAlternativeAction();
			}
		};
		I18n i18n = WatI18n.getI18n("AltTableEditor.NewAltAction");
		i18n.configureAction(_newAltAction);
		_toolbar.add(_newAltAction);

		// New AnalysisPeriod
		_newApAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				newAnalysisPeriodAction();
			}
		};
		i18n = WatI18n.getI18n("AltTableEditor.NewAnalysisPeriodAction");
		i18n.configureAction(_newApAction);
		_toolbar.add(_newApAction);

		// New Simulation
		_newSimAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				newSimulationAction();
			}
		};
		i18n = WatI18n.getI18n("AltTableEditor.NewSimulationAction");
		i18n.configureAction(_newSimAction);
		_toolbar.add(_newSimAction);

		_toolbar.addSeparator();

		// Program Order
		_programOrderAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				programOrderEditorAction();
			}
		};
		i18n = WatI18n.getI18n("WatFrame.ProgramOrderMenu");
		i18n.configureAction(_programOrderAction);
		_toolbar.add(_programOrderAction);

		// Model Linking
		_modelLinkingAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				modelLinkingAction();
			}
		};
		i18n = WatI18n.getI18n("WatFrame.ModelLinkingMenu");
		i18n.configureAction(_modelLinkingAction);
		_toolbar.add(_modelLinkingAction);
		
		// Convergence
		_convergenceAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				convergenceAction();
			}
		};
		i18n = WatI18n.getI18n("WatFrame.ConvergenceEditorMenu");		
		i18n.configureAction(_convergenceAction);
		// Boolean.getBoolean reads a JVM system property and is true only for the text "true" in
		// any case, so the convergence button appears only when it is started with that property
		// set; the action is still created either way.
		if (Boolean.getBoolean("FRA.UsesConvergence"))
			_toolbar.add(_convergenceAction);
		
		_toolbar.addSeparator();

		// Compute
		_computeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				computeSimulationsAction();
			}
		};
		i18n = WatI18n.getI18n("ComputeManager.Menu");
		i18n.configureAction(_computeAction);
		_toolbar.add(_computeAction);

		// Compare results. tooltip populates from configureAction.
		_resultsCompAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				resultsComparisonAction();
			}
		};
		i18n = WatI18n.getI18n("WatFrame.ResultsCompMgrMenu");
		i18n.configureAction(_resultsCompAction);
		// The results comparison button is likewise shown only when the HasAltComparisonMgr system
		// property is true.
		if (Boolean.getBoolean("HasAltComparisonMgr"))
			_toolbar.add(_resultsCompAction);

		getContentPane().add(_toolbar, BorderLayout.NORTH);
	}

	/**
	 * Builds File, Edit and View menus; entries that change project data are added only when the
	 * editor is not read-only.
	 */
	protected void buildMenus()
	{
		JMenuBar mbar = new JMenuBar();

		JMenu fileMenu = WatI18n.getI18n("AltTableEditor.FileMenu").createMenu();
		mbar.add(fileMenu);
		
		JMenu altMenu = WatI18n.getI18n("AltTableEditor.AlternativeMenu").createMenu();
		// In read-only mode the alternative submenu is never attached to File and the rename and
		// delete alternative actions stay null, which is why the popup methods check isReadOnly
		// too.
		if (!isReadOnly())
		{
			JMenuItem  newAltMenuItem = WatI18n.getI18n("AltTableEditor.NewAltAction").createMenuItem();
			fileMenu.add(altMenu);
			fileMenu.addSeparator();
			// New Alternative
			newAltMenuItem.addActionListener(_listener.add(this, newAltMenuItem, "newAlternativeAction"));			

			// Rename Alternative
			_renameAltAction = 
				new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						renameAlternativeAction();
					}
				};
			I18n i18n = WatI18n.getI18n("AltTableEditor.RenameMenu");
			i18n.configureAction(_renameAltAction);
			
			// Delete Alternative
			_deleteAltAction =
				new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						deleteAlternativeAction();
					}
				};

			i18n = WatI18n.getI18n("AltTableEditor.DeleteMenu");
			i18n.configureAction(_deleteAltAction);

			altMenu.add(newAltMenuItem);
			altMenu.add(_deleteAltAction);
			// Renaming appears only when the configuration flag allows it; the action is built in
			// both cases so the corner popup can apply the same check.
			if (ConfigurationManager.getBoolean("WatAlternativeNode.canRename"))
				altMenu.add(_renameAltAction);		
		}
		
		
		JMenu apMenu = WatI18n.getI18n("AltTableEditor.AnalysisPeriodMenu").createMenu();
		JMenuItem newApMenuItem = WatI18n.getI18n("AltTableEditor.NewAnalysisPeriodAction").createMenuItem();
		// Unlike the alternative submenu, the analysis period submenu is attached even when
		// read-only, so in that mode it shows up with no items.
		fileMenu.add(apMenu);
		fileMenu.addSeparator();
		
		if (!isReadOnly())
		{		
			// New AnalysisPeriod
			newApMenuItem.addActionListener(_listener.add(this, newApMenuItem, "newAnalysisPeriodAction"));

			// Rename AnalysisPeriod
			_renameApAction = 
				new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						renameAnalysisPeriodAction();
					}
				};
			I18n i18n = WatI18n.getI18n("AltTableEditor.RenameMenu");
			i18n.configureAction(_renameApAction);
			
	
			// Delete AnalysisPeriod
			_deleteApAction =
				new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						deleteAnalysisPeriodAction();
					}
				};
			i18n = WatI18n.getI18n("AltTableEditor.DeleteMenu");
			i18n.configureAction(_deleteApAction);
	
			apMenu.add(newApMenuItem);
			apMenu.add(_deleteApAction);
			if (ConfigurationManager.getBoolean("WatAnalysisPeriodNode.canRename"))
						apMenu.add(_renameApAction);			
		}

		JMenu simMenu = WatI18n.getI18n("AltTableEditor.SimulationMenu").createMenu();

		// New Simulation
		fileMenu.add(simMenu);
		
		if (!isReadOnly())
		{
			// _newSimMenuItem is kept as a field so that buildTable and rebuildTable can enable or
			// disable it together with _newSimAction.
			_newSimMenuItem = WatI18n.getI18n("AltTableEditor.NewSimulationAction").createMenuItem();
			_newSimMenuItem.addActionListener(_listener.add(this, _newSimMenuItem, "newSimulationAction"));

			// Rename Simulation
			JMenuItem renameSimMenuItem = WatI18n.getI18n("AltTableEditor.RenameMenu").createMenuItem();
			renameSimMenuItem.addActionListener(_listener.add(this, renameSimMenuItem, "renameSimulationAction"));

			// Delete Simulation
			JMenuItem deleteSimMenuItem = WatI18n.getI18n("AltTableEditor.DeleteMenu").createMenuItem();
			deleteSimMenuItem.addActionListener(_listener.add(this, deleteSimMenuItem, "deleteSimulationAction"));

			simMenu.add(_newSimMenuItem);			
			simMenu.add(deleteSimMenuItem);
			if (ConfigurationManager.getBoolean("WatSimulationNode.canRename"))
				simMenu.add(renameSimMenuItem);		
		}
		

		fileMenu.addSeparator();

		JMenuItem menuItem;

		// Open Program Order
		menuItem = WatI18n.getI18n("WatFrame.ProgramOrderMenu").createMenuItem();
		fileMenu.add(menuItem);
		menuItem.addActionListener(_listener.add(this, menuItem, "programOrderEditorAction"));

		fileMenu.addSeparator();

		// Print     
		menuItem = WatI18n.getI18n("AltTableEditor.PrintMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "printAction"));
		fileMenu.add(menuItem);

		fileMenu.addSeparator();

		// Close
		menuItem = WatI18n.getI18n("AltTableEditor.CloseMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "closeEditorAction"));
		fileMenu.add(menuItem);

		// Edit
		JMenu editMenu = WatI18n.getI18n("AltTableEditor.EditMenu").createMenu();
		mbar.add(editMenu);

		// AnalysisPeriod Editor

		menuItem = WatI18n.getI18n("AltTableEditor.EditAnalysisPeriodMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "analysisPeriodEditorAction"));

		editMenu.add(menuItem);

		// Model Linking Editor
		menuItem = WatI18n.getI18n("WatFrame.ModelLinkingMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "modelLinkingEditorAction"));
		editMenu.add(menuItem);

		// View
		JMenu viewMenu = WatI18n.getI18n("AltTableEditor.ViewMenu").createMenu();
		mbar.add(viewMenu);

		// Table Column Selector
		_configureMenuItem = WatI18n.getI18n("AltTableEditor.SelectButton").createMenuItem();
		viewMenu.add(_configureMenuItem);

		setJMenuBar(mbar);
	}
	
	/**
	 * A Yes answer saves and then hides, No hides without saving, and Cancel keeps the dialog
	 * open. Closing the confirm box gives neither Yes nor Cancel, so it also hides without saving.
	 */
	public void closeEditorAction()
	{
		if (isModified())
		{
			int opt = JOptionPane.showConfirmDialog(
				this, 
				WatI18n.getI18n("AltTableEditor.SaveChangesMsg").getText(),
				WatI18n.getI18n("AltTableEditor.SaveChangesMsgTitle").getText(),
				JOptionPane.YES_NO_CANCEL_OPTION);			
			if (opt == JOptionPane.YES_OPTION)
				saveForm();
			else if (opt == JOptionPane.CANCEL_OPTION)
				return;				
		}	
		setVisible(false);
	}

	/**
	 * Looks up the factory registered under the alternative container's display text; if none is
	 * registered the action does nothing.
	 */
	protected void newAlternativeAction()
	{
		// Get the factory
		NewObjectFactory factory = NewObjectFactoryList.getFactoryFor(WatI18n.getI18n("Wat.AlternativeContainerNode").getText());
		if (factory == null)
			return;

		// Create the dialog.
		NewObjectDialog dialog =
			new NewObjectDialog(this, factory);
		dialog.setTitle(WatI18n.getI18n("NewAlternativeDialog.Title").getText());

		// Show the dialog: this is intentionally modal
		dialog.setVisible(true);

		// A cancelled dialog returns before updateMessageLine, so the status line is refreshed
		// only after an alternative is created.
		if (dialog.isCanceled())
			return;
		else
		{
			
			// The cached list is reloaded from the project, so the newly created alternative
			// appears in the rebuilt table and the rename and delete actions find it.
			_altList = _project.getManagerListForType(WatAlternative.class);
			rebuildTable(
				this.getAlternativeList(),
				this.getAnalysisPeriodList());
		}
		updateMessageLine();
	}

	/**
	 * The chooser lists every alternative in the browser's current project, not only those shown
	 * in the grid.
	 */
	protected void renameAlternativeAction()
	{		
		//Choose one alternative to rename
		List altList = Browser.getBrowserFrame().getCurrentProject().getManagerListForType(WatAlternative.class);
		ObjectChooser chooser = new ObjectChooser(this, true, altList, 6);
		chooser.setTitle(WatI18n.getI18n("AltTableEditor.RenameAltTitle").getText());
		chooser.setResizable(true);

		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;

		Object obj = chooser.getSelectedObject();
		String name = chooser.getName();
		String desc = chooser.getDescription();
		WatAlternative alt = (WatAlternative) obj;

		// The renamed manager's file keeps the old file's directory and extension and takes the
		// new name; the project builds the full file name from those three parts.
		String dir  = alt.getFile().getParent();
		String ext  = RMAIO.getFileExtension(alt.getFile().getPath());
		String newFilename = alt.getProject().getManagerFileName(dir, name, ext);
		// The rename command is created here and not kept; the table is then rebuilt from the
		// cached lists so the new label is shown.
		new RenameManagerCmd(alt, name, desc, newFilename);

		rebuildTable(
			_altList,
			_periodList);
	}

	/**
	 * Several alternatives can be picked, and each is taken out of the cached row list only when
	 * DeleteManagerFactory reports that its delete succeeded.
	 */
	protected void deleteAlternativeAction()
	{

		//Choose the alternatives to delete
		List altList = Browser.getBrowserFrame().getCurrentProject().getManagerListForType(WatAlternative.class);
		ObjectChooser chooser = new ObjectChooser(this, true, altList, 2);
		chooser.setMultipleSelectionsAllowed(true);
		chooser.setTypeName(WatI18n.getI18n("ManagerType.Alternative").getText());
		chooser.setTitle(WatI18n.getI18n("AltTableEditor.DeleteAltTitle").getText());
		chooser.setResizable(true);

		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;

		Object objs[] = chooser.getSelectedObjects();

		for (int i = 0; i < objs.length; ++i)
		{
			WatAlternative alt = (WatAlternative) objs[i];
			if (DeleteManagerFactory.deleteManager(alt))
				_altList.remove(alt);
		}
		
		rebuildTable(
			_altList,
			_periodList);
	}

	/**
	 * Mirrors newAlternativeAction for analysis periods: factory lookup by the container node's
	 * text, a modal dialog, then the period list is reloaded and the table rebuilt.
	 */
	protected void newAnalysisPeriodAction()
	{
		// Get the factory
		NewObjectFactory factory = NewObjectFactoryList.getFactoryFor(WatI18n.getI18n("Wat.AnalysisPeriodContainerNode").getText());
		if (factory == null)
			return;

		// Create the dialog.
		NewObjectDialog dialog = new NewObjectDialog(this, factory);
		dialog.setTitle(WatI18n.getI18n("NewAnalysisPeriodDialog.Title").getText());

		// Show the dialog: this is an intentionally modal dialog
		dialog.setVisible(true);

		if (dialog.isCanceled())
			return;
		else
		{
			// The cached period list is reloaded from the project, so the new period appears in
			// the rebuilt table and the rename and delete actions find it.
			_periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
			rebuildTable(
						this.getAlternativeList(),
						this.getAnalysisPeriodList());
		}
	}

	/**
	 * Unlike the alternative rename, the chooser offers only the periods in the cached list, so
	 * the periods hidden through the selection dialog cannot be picked.
	 */
	protected void renameAnalysisPeriodAction()
	{
		ObjectChooser chooser = new ObjectChooser(this, true, _periodList, 6);
		chooser.setTitle(WatI18n.getI18n("AltTableEditor.RenamePeriod.Title").getText());
		chooser.setResizable(true);
		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;
		Object obj = chooser.getSelectedObject();
		String name = chooser.getName();
		String desc = chooser.getDescription();
		WatAnalysisPeriod ap = (WatAnalysisPeriod) obj;
		

		String dir  = ap.getFile().getParent();
		String ext  = RMAIO.getFileExtension(ap.getFile().getPath());
		String newFilename = ap.getProject().getManagerFileName(dir, name, ext);
		new RenameManagerCmd(ap, name, desc, newFilename);

		rebuildTable(
			_altList,
			_periodList);
	}

	/**
	 * Every chosen period gets a delete command and is removed from the cached list, whatever the
	 * outcome of that command.
	 */
	protected void deleteAnalysisPeriodAction()
	{
		ObjectChooser chooser = 
			new ObjectChooser(this, true, _periodList, 2);
		chooser.setMultipleSelectionsAllowed(true);
		chooser.setTitle(WatI18n.getI18n("AltTableEditor.DeletePeriod.Title").getText());
		chooser.setResizable(true);

		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;

		Object objs[] = chooser.getSelectedObjects();

		for (int i = 0; i < objs.length; ++i)
		{
			WatAnalysisPeriod ap = (WatAnalysisPeriod) objs[i];
			new DeleteManagerCmd(ap);
			_periodList.remove(ap);
		}
		rebuildTable(
			_altList,
			_periodList);
	}

	/**
	 * The editor receives the containers already in the grid. A panel is added only when the cell
	 * for the new container's alternative and period still holds a placeholder, so nothing is
	 * added for a cell that already shows a simulation.
	 */
	protected void newSimulationAction()
	{
		SimulationContainerEditor editor = 
			  new SimulationContainerEditor(this, _project, getSimulationContainers());
		if (editor.isCanceled())
			return;

		WatSimulationContainer container = editor.getSimulationContainer();
		if (container == null)
			return;

		JComponent comp = getPanelFor(container.getAlternative(), container.getAnalysisPeriod());
		if (comp instanceof PlaceHolderPanel)
			createSimulationContainerPanel(container, (PlaceHolderPanel)comp);						
	}

	/**
	 * Gathers the container behind each simulation panel, in panel order; the list is empty when
	 * the grid has no simulations.
	 */
	private List<WatSimulationContainer> getSimulationContainers()
	{
		List<WatSimulationContainer> containers = new ArrayList<WatSimulationContainer>();
		for (int i=0; i<_simulationPanels.size(); ++i)
		{
			AbstractSimulationContainerPanel simPanel = _simulationPanels.get(i);
			WatSimulationContainer container = simPanel.getSimulationContainer();
			containers.add(container);
		}
		return containers;
	}
	
	/**
	 * All simulation containers in the project are offered, including any whose cell is not shown.
	 */
	protected void renameSimulationAction()
	{
		ObjectChooser chooser = 
			new ObjectChooser(this, true,  _project.getManagerListForType(WatSimulationContainer.class), 6);
		chooser.setTitle(WatI18n.getI18n("AltTableEditor.RenameSimulation.Title").getText());
		chooser.setResizable(true);
		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;
		
		Object obj = chooser.getSelectedObject();
		String name = chooser.getName();
		String desc = chooser.getDescription();
		WatSimulationContainer sim = (WatSimulationContainer) obj;

		String dir  = sim.getFile().getParent();
		String ext  = RMAIO.getFileExtension(sim.getFile().getPath());
		String newFilename = sim.getProject().getManagerFileName(dir, name, ext);
		new RenameManagerCmd(sim, name, desc, newFilename);

		rebuildTable(
			_altList,
			_periodList);
	}
	
	/**
	 * For each deleted container, the first panel with the same container name is dropped from
	 * _simulationPanels before the grid is rebuilt; at most one panel is removed per container.
	 */
	protected void deleteSimulationAction()
	{
		ObjectChooser chooser = 
			new ObjectChooser(this, true, _project.getManagerListForType(WatSimulationContainer.class), 2);
		chooser.setMultipleSelectionsAllowed(true);
		chooser.setTitle(WatI18n.getI18n("AltTableEditor.DeleteSimulation.Title").getText());
		chooser.setResizable(true);

		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;

		Object objs[] = chooser.getSelectedObjects();

		for (int i = 0; i < objs.length; ++i)
		{
			WatSimulationContainer simContainer = (WatSimulationContainer) objs[i];
			new DeleteManagerCmd(simContainer);
			String name = simContainer.getName();
			
			for (int c=0; c < _simulationPanels.size(); ++c)
			{
				if (name.equals(_simulationPanels.get(c).getSimulationContainer().getName()))
				{
				_simulationPanels.remove(c);
				break;
				}
			}
		}
		rebuildTable(
			_altList,
			_periodList);
	}

	/**
	 * Opens the program order editor on the browser's current project, cast to WatProject.
	 */
	protected void programOrderEditorAction()
	{
		new ProgramOrderEditor(this, (WatProject)Browser.getBrowserFrame().getCurrentProject());
	}

	
	/**
	 * Delegates to the main frame; the browser frame must be a WatFrame or the cast throws
	 * ClassCastException.
	 */
	protected void modelLinkingEditorAction()
	{
		WatFrame frame = (WatFrame) Browser.getBrowserFrame();
		frame.modelLinkingAction();
	}

	protected void convergenceEditorAction()
	{
		WatFrame frame = (WatFrame) Browser.getBrowserFrame();
		frame.convergenceEditorAction();
	}
	
	/**
	 * Saves every panel table first, so the compute manager works with the edits made in this
	 * dialog.
	 */
	protected void computeSimulationsAction()
	{
		saveForm();
		Browser.getBrowserFrame().computeManagerAction();
	}

	protected void modelLinkingAction()
	{
		((WatFrame)Browser.getBrowserFrame()).modelLinkingAction();
	}

	protected void convergenceAction()
	{
		((WatFrame)Browser.getBrowserFrame()).convergenceEditorAction();
	}

	protected void resultsComparisonAction()
	{
		((WatFrame)Browser.getBrowserFrame()).resultsCompMgrAction();
	}
	
	/**
	 * Opens a compute progress dialog for one simulation; the dialog is created here and not kept.
	 */
	public void computeSimulationAction(WatSimulation simulation)
	{
		new ComputeProgressDialog(this, simulation);
	}

	/**
	 * Offers whichever of the alternative and analysis period factories are registered in one
	 * dialog, and returns early when neither is.
	 */
	protected void newObjectAction()
	{
		// Create the folder of new object factories. 
		// The user then selects a factory and continues from there.
		List l = new ArrayList();

		// Add the Alternative factory
		NewObjectFactory factory = 
			NewObjectFactoryList.getFactoryFor(WatI18n.getI18n("Wat.AlternativeContainerNode").getText());
		if (factory != null)
			l.add(factory);

		// Add the Analysis Period factory
		factory = NewObjectFactoryList.getFactoryFor(WatI18n.getI18n("Wat.AnalysisPeriodContainerNode").getText());
		if (factory != null)
			l.add(factory);

		

		// if both factories are null, just leave
		if (l.size() == 0)
			return;

		// Create the dialog.
		NewObjectDialog dialog = new NewObjectDialog(this, l);

		if (dialog.isCanceled())
			return;

		// rebuild the table.
		rebuildTable(
			this.getAlternativeList(),
			this.getAnalysisPeriodList());
	}

	/**
	 * Loads the three manager lists from the project and builds the grid of placeholders. With no
	 * containers it returns at once, skipping the message line and the modified reset.
	 */
	protected void fillForm()
	{
		List simulationContainers = _project.getManagerListForType(WatSimulationContainer.class);
		_altList = _project.getManagerListForType(WatAlternative.class);
		_periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
		buildTable(_altList,_periodList);
		if (simulationContainers.size() == 0)
			return;
		
		for (int i=0; i < simulationContainers.size(); ++i)
		{
			WatSimulationContainer container = (WatSimulationContainer)simulationContainers.get(i);
			boolean found = false;
			WatAlternative alt = container.getAlternative();
			WatAnalysisPeriod period = container.getAnalysisPeriod();	
			// A container whose alternative or period is missing cannot be placed, so it is
			// reported on the console and skipped.
			if (alt == null || period == null)
			{
				System.out.println("fillForm:Container " + container + " missing manager(s). Alt=" + alt + " period=" + period);
				continue;
			}
			for (int p = 0; p < _placeHolderPanels.size(); p++)
			{
				PlaceHolderPanel phPanel = (PlaceHolderPanel)_placeHolderPanels.get(p);
				// Cells are matched by object identity, so a container is placed only in the
				// placeholder built for that exact alternative and period instance.
				if (phPanel.getAlternative() == alt && phPanel.getAnalysisPeriod() == period)
				{
					this.createSimulationContainerPanel(container, phPanel);
					found = true;
					break;
				}
			}
			// No placeholder matches when the container's alternative or period is not in the
			// grid, for example after its cell already received another container.
			if (!found)
				System.out.println("fillForm:failed to find table location for " + container);
		}
		
		updateMessageLine();
		// Each placed panel marks the editor modified, so the flag is cleared here; otherwise a
		// freshly loaded grid would count as unsaved.
		this.setModified(false);
	}

	protected void addListeners()
	{
		super.addListeners();
		_configureMenuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectTableElements();
				}
			});
		// Button ID 2 saves, 4 hides without saving, and 8 saves and then hides; any other ID is
		// ignored.
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch (e.getID())
					{
						case 2 :
							saveForm();
							break;
						case 4 :
							setVisible(false);
							break;
						case 8 :						
							saveForm();
							setVisible(false);
							break;
					}

				}
			});
		_altCornerLabel.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// The popup opens either for the platform popup trigger or for any
					// right-button click on the alternative corner label.
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
						displayAltCornerLabelPopup(e.getPoint());
				}
			});
		_apheader.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
						displayApHeaderPopup(e.getPoint());
				}
			});		
		}

	/**
	 * Shows the new, delete and, if allowed, rename period actions at the click point; read-only
	 * mode shows nothing, since the delete and rename actions are never built in that mode.
	 */
	protected void displayApHeaderPopup(Point pt)
	{
		if (!isReadOnly())
		{
			// Get the popup menu items
			JPopupMenu popup = new JPopupMenu();
			popup.add(_newApAction);		
			popup.add(_deleteApAction);
			if (ConfigurationManager.getBoolean("WatAnalysisPeriodNode.canRename"))
				popup.add(_renameApAction);		
			
			popup.show(_apheader, (int)pt.getX(), (int)pt.getY()); 
		}
	}
	
	/**
	 * Same as the period popup but for alternatives, anchored to the corner label above the row
	 * headers.
	 */
	protected void displayAltCornerLabelPopup(Point pt)
	{
		if (!isReadOnly())
		{
			// Get the popup menu items
			JPopupMenu popup = new JPopupMenu();
			popup.add(_newAltAction);		
			popup.add(_deleteAltAction);
			if (ConfigurationManager.getBoolean("WatAlternativeNode.canRename"))
				popup.add(_renameAltAction);

			// Show the menu on the corner label at the click point
			popup.show(_altCornerLabel, (int)pt.getX(), (int)pt.getY());
		}
	}
	
	/**
	 * Returns a fixed key that names this editor; it does not depend on the project.
	 */
	protected String getPreferenceName()
	{
		return "AlternativeTableEditor";
	}


	// Dialog for choosing which alternatives and analysis periods are displayed in the table
	private class SelectTableElementsEditor extends RmaJDialog
	{
		/**
		 * Command manager bound to this dialog and shared by both check box lists.
		 */
		private CommandManager _cmdManager;

		// Alternatives and Analysis Periods : all available, including those currently in the table
		private CheckBoxList _alternativesList;
		private CheckBoxList _analysisPeriodList;

		private ButtonCmdPanel _cmdPanel;

		/**
		 * Builds, fills and shows the dialog from the constructor; because it is modal, setVisible
		 * blocks until it is hidden.
		 */
		SelectTableElementsEditor()
		{
			super(AlternativeTableEditor.this, true);
			buildControls();
			fillForm();
			pack();
			setLocationRelativeTo(getParent());
			setVisible(true);
		}

		protected void buildControls()
		{
			_cmdManager = CommandManager.getInstance(this);

			getContentPane().setLayout(new GridBagLayout());
			setTitle(WatI18n.getI18n("SelectAltTableEditor.Title").getText());

			// Alternatives element
			JLabel label = WatI18n.getI18n("SelectAltTableEditor.AltLabel").createJLabel();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(label, gbc);
			_alternativesList = new CheckBoxList(_cmdManager);
			label.setLabelFor(_alternativesList);
			gbc.gridy += 1;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.fill = GridBagConstraints.BOTH;
			getContentPane().add(new JScrollPane(_alternativesList), gbc);

			// Analysis Period element
			label = WatI18n.getI18n("SelectAltTableEditor.PeriodLabel").createJLabel();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.fill = GridBagConstraints.NONE;
			getContentPane().add(label, gbc);
			_analysisPeriodList = new CheckBoxList(_cmdManager);
			label.setLabelFor(_analysisPeriodList);
			gbc.gridy += 1;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.fill = GridBagConstraints.BOTH;
			getContentPane().add(new JScrollPane(_analysisPeriodList), gbc);

			// OK/Close
			_cmdPanel = new ButtonCmdPanel(12);
			gbc.gridx = 0;
			gbc.gridy += 1;
			gbc.weighty = 0.;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 2;
			getContentPane().add(_cmdPanel, gbc);

			_cmdPanel.addCmdPanelListener(
				new ButtonCmdPanelListener()
				{
					public void buttonCmdActionPerformed(ActionEvent e)
					{
						switch (e.getID())
						{
							case 4 :
								setVisible(false);
								break;

							case 8 :
								// These calls resolve to the nested class's own getAlternativeList
								// and getAnalysisPeriodList, which also update the editor's cached
								// lists before the grid is rebuilt.
								rebuildTable(
									getAlternativeList(),
									getAnalysisPeriodList());
								setVisible(false);
								break;
						}
					}
				});

		}

		protected void fillForm()
		{
			// get alternatives and analysis periods for the current project
			List alts = _project.getManagerListForType(WatAlternative.class);
			List periods = _project.getManagerListForType(WatAnalysisPeriod.class);

			// place alternatives into item list
			List altsItemList = new ArrayList( alts.size() );
			List periodItemList = new ArrayList( periods.size() );

			for (int i = 0; i < alts.size(); i++)
			{
				WatAlternative alt = (WatAlternative)alts.get(i);
				// An alternative whose condition is a study condition is left out of the list, so
				// it can never be checked or unchecked here.
				if (alt.getCondition().isStudyCondition())
					continue; // study conditions are not offered for selection
				CheckableItem item = new CheckableItem(alt);
				// An item starts checked when the grid already shows that alternative, which keeps
				// the current view as the default choice.
				item.setSelected(isAlternativeDisplayed(alt));
				altsItemList.add(item);
			}

			// place analysis periods into item list
			for (int i = 0; i < periods.size(); i++)
			{
				WatAnalysisPeriod period = (WatAnalysisPeriod)periods.get(i);
				CheckableItem item = new CheckableItem(period);
				item.setSelected(isAnalysisPeriodDisplayed(period));
				periodItemList.add(item);
			}

			// set item models for the alternative and analysis period lists
			_alternativesList.setModel(new RmaListModel(false, altsItemList));
			_analysisPeriodList.setModel(new RmaListModel(false, periodItemList));
		}

		/**
		 * Looks for a row header label holding this exact alternative object; equal but distinct
		 * objects do not count as shown.
		 */
		protected boolean isAlternativeDisplayed(WatAlternative alt)
		{
			for (int i = 0; i < _rowHeadersButtons.size(); i++)
			{
				RmaJObjectLabel button = (RmaJObjectLabel)_rowHeadersButtons.get(i);
				if ( button.getObject() == alt)
					return true;
			}
			return false;
		}

		/**
		 * The same identity search, over the column header labels.
		 */
		protected boolean isAnalysisPeriodDisplayed(WatAnalysisPeriod period)
		{
			for (int i = 0; i < _colHeadersLabels.size(); i++)
			{
				RmaJObjectLabel button = (RmaJObjectLabel)_colHeadersLabels.get(i);
				if (button.getObject() == period)
					return true;
			}
			return false;
		}

		/**
		 * Returns the checked items. When every item is checked, _altList becomes null, which
		 * rebuildTable reads as every project alternative; for example, 3 of 3 checked gives null,
		 * while 2 of 3 gives a new list of those 2.
		 */
		protected List getAlternativeList()
		{
			List checkedAlts = _alternativesList.getCheckedItems();
			if (checkedAlts.size() == _alternativesList.getItemCount())
				_altList = null;
			else 
			{
				_altList =  new ArrayList(checkedAlts.size() );
				_altList.addAll(checkedAlts);
			}
			return checkedAlts;
		}

		/**
		 * Same rule for periods: all checked sets _periodList to null, and otherwise it becomes a
		 * copy of the checked items.
		 */
		protected List getAnalysisPeriodList()
		{
			List checkedPeriods = _analysisPeriodList.getCheckedItems();
			if (checkedPeriods.size() == _analysisPeriodList.getItemCount())
				_periodList = null;
			else 
			{
				_periodList = new ArrayList(checkedPeriods.size() );
				_periodList.addAll(checkedPeriods);
			}
			return checkedPeriods;
		}
	}
	/**
	 * Each entry in _simulationPanels is cast to SimulationContainerPanel, the only panel type
	 * createSimulationContainerPanel adds, and asked to save its table.
	 */
	protected void saveForm()
	{
		for (int i = 0; i < _simulationPanels.size(); i++)
		{
			SimulationContainerPanel panel = (SimulationContainerPanel) _simulationPanels.get(i);
			panel.saveTable();
		}
	}
	protected void selectTableElements()
	{
		new SelectTableElementsEditor();
	}

	/**
	 * Does nothing if either cached list is null or empty. Otherwise it clears the message when at
	 * least one simulation panel exists, or asks the user to create one.
	 */
	protected void updateMessageLine()
	{
		if (_altList == null || _periodList == null)
			return;
		if (_altList.size()>0 && _periodList.size()>0)
		{
			if (_simulationPanels.size()>0)
				clearMessage();
			else
				setMessage("Need to create a Simulation");
		}		
	}
	
	/**
	 * Prints the whole content pane, so the toolbar is printed along with the grid.
	 */
	protected void printAction()
	{
		PrintUtilities.printComponent(getContentPane()); 
	}
	
	/**
	 * Counts how many adjacent labels hold events of the given period. The first loop scans from
	 * the start of the list for the first event of wap. For labels [alternative, event of A, event
	 * of A, event of B] and wap A, start becomes 1 and the count stops at 2 when B's event is
	 * reached. With no event of wap, start equals the list size and the result is 0.
	 */
	protected int getGridWidth(WatAnalysisPeriod wap, List labelList, int index)
	{
		int cnt = 0;
		int start = index;
		for (start = 0; start < labelList.size(); start++)
		{
			RmaJObjectLabel label = (RmaJObjectLabel) labelList.get(start);
			Object obj = label.getObject();
			if (obj instanceof WatAnalysisPeriodEvent)
			{
				WatAnalysisPeriodEvent condition = (WatAnalysisPeriodEvent) obj;
				if (condition.getWatAnalysisPeriod() == wap)
					break;
			}							
		}
		
		for (int i=start; i < labelList.size(); i++)
		{ 
			RmaJObjectLabel label = (RmaJObjectLabel) labelList.get(i);
			Object obj = label.getObject();
			if (!(obj instanceof WatAnalysisPeriodEvent))
				return cnt;
			else if (((WatAnalysisPeriodEvent) obj).getWatAnalysisPeriod() != wap)
				return cnt;
			cnt++;
		}		
		return cnt;
	}


	// Member variables
	
	private JMenuItem _configureMenuItem;
	/**
	 * Header field declared for this editor; nothing in this class reads or assigns it.
	 */
	private GroupableTableHeader _currentHeader;
	private JToolBar _toolbar;

	/**
	 * The new-alternative and new-period actions are shared by the toolbar and the header popups.
	 */
	private Action _newAltAction;
	private Action _newApAction;

	private Action _programOrderAction;
	/**
	 * Enabled only while the grid has at least one row and one column; see buildTable and
	 * rebuildTable.
	 */
	private Action _newSimAction;
	private Action _computeAction;
	private Action _renameAltAction;
	private Action _deleteAltAction;
	private Action _renameApAction;
	private Action _deleteApAction;
	private Action _resultsCompAction;
	private AbstractAction _modelLinkingAction;
	private AbstractAction _convergenceAction;

	private JMenuItem _newSimMenuItem;
	
	/**
	 * Replaces a placeholder cell with a simulation panel that takes over the same grid position,
	 * and returns the new panel.
	 */
	@Override
	protected AbstractSimulationContainerPanel  createSimulationContainerPanel(
		WatSimulationContainer container, PlaceHolderPanel phPanel)
	{
		SimulationContainerPanel simpanel = new SimulationContainerPanel(this, container);
		// A period with no events has no event columns to size, so all columns are stretched to
		// the panel width.
		if (container.getAnalysisPeriod().getAnalysisPeriodEvents().size() == 0)
			simpanel.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The editor listens to row selection in every simulation panel.
		simpanel.getSelectionModel().addListSelectionListener(this);
		_simulationPanels.add(simpanel);
		// Column widths are taken from the placeholder while it is still in the table panel.
		simpanel.setColumnWidths(getColumnWidths(phPanel));
		// getConstraints returns a copy of the placeholder's constraints. It must be read before
		// the placeholder is removed, because removing a component from a GridBagLayout also
		// discards its constraints.
		GridBagConstraints gbc = ((GridBagLayout)_tablePanel.getLayout()).getConstraints(phPanel);
		gbc.fill = GridBagConstraints.BOTH;
		WatAltLabel rowLabel = getRowHeaderForAlternative(simpanel.getAlternative());
		ColLabel colLabel = getColHeaderForAnalysisPeriod(simpanel.getAnalysisPeriod());
		// The placeholder is detached from the row label's resize listening and removed from the
		// table panel and the placeholder list, so later searches of the list no longer find this
		// cell.
		phPanel.removeComponentListener(rowLabel);
		_tablePanel.remove(phPanel);		
		_placeHolderPanels.remove(phPanel);
			
		// Sizes are matched to the headers only when both labels exist; otherwise the panel keeps
		// its own sizes.
		if (rowLabel != null && colLabel != null)
			setSizes(simpanel, rowLabel,  colLabel);
		_tablePanel.add(simpanel, gbc);
		
		_tablePanel.revalidate();

		if (rowLabel != null)
		{
			final WatAltLabel fnalRowLabel = rowLabel;
			final AbstractSimulationContainerPanel finalSimpanel = simpanel;
			// The row label's resize handling runs on the event queue after revalidate, so it sees
			// the new panel's laid-out size.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						fnalRowLabel.componentResized(
							new ComponentEvent(finalSimpanel, ComponentEvent.COMPONENT_RESIZED));
					}
			});
			_rowHeaderPanel.revalidate();
			rowLabel.revalidate();
		}
		// Adding a panel marks the editor modified; fillForm clears this after the initial load.
		setModified(true);
		return simpanel;
	}

	@Override
	public boolean addSpaceHeader()
	{
		return true;
	}

	@Override
	protected boolean canDeleteAlternatives()
	{
		return true;
	}

	/**
	 * A null list stands for every project alternative or period. New-simulation controls are
	 * disabled when either list is empty, because no cell then exists to hold a simulation.
	 */
	@Override
	protected void rebuildTable(List altList, List periodList)
	{
		// A null list stands for every alternative or period in the project.
		if (altList == null)
			altList = _project.getManagerListForType(WatAlternative.class);
		if (periodList == null)
			periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
		super.rebuildTable(altList, periodList);
		if (altList.size() == 0 || periodList.size() == 0)
		{
			_newSimAction.setEnabled(false);
			_newSimMenuItem.setEnabled(false);							
		}
		else
		{
			_newSimAction.setEnabled(true);
			_newSimMenuItem.setEnabled(true);							
		}			
	}

	/**
	 * Applies the same enabling rule as rebuildTable, but expects both lists to be non-null
	 * because it calls size() on them directly.
	 */
	@Override
	protected void buildTable(List altList, List periodList)
	{
		super.buildTable(altList, periodList);		
		if (altList.size() == 0 || periodList.size() == 0)
		{
			_newSimAction.setEnabled(false);
			_newSimMenuItem.setEnabled(false);							
		}
		else
		{
			_newSimAction.setEnabled(true);
			_newSimMenuItem.setEnabled(true);							
		}	
	}


}
