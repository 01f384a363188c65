/*
 * Swing table for editing a simulation container. Column 0 lists the container's program order
 * items, one row each, and every later column is one simulation whose cells hold that simulation's
 * model alternatives, chosen through per-row combo box editors. Edits go into a clone; saveTable
 * registers the clone and any unregistered simulations with the current project, then copies each
 * simulation onto the same-named simulation of the original container. Right-click menus come from
 * the project tree node for a simulation column when one exists, and otherwise from a local menu.
 * Each local menu action re-reads the popup point to find its column and simulation.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.ManagerPropertiesDialog;
import com.rma.factories.DeleteManagerFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.editors.AbstractTableEditor;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.SimulationInfoDialog;
import hec2.wat.editors.simulation.SimulationContainerEditor;
import hec2.wat.editors.simulation.SimulationEditor;
import hec2.wat.model.ModelAltInfo;
import hec2.wat.model.ModelAltInfoMgr;
import hec2.wat.model.WatContact;
import hec2.wat.model.WatContactManager;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaJObjectMenuItem;
import rma.swing.RmaSteppedComboBox;
import rma.swing.list.RmaListModel;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RowCellEditor;
import rma.util.RMAIO;

/**
* class that handles a simulations table and associated behavior
*/
public class SimulationContainerPanel extends AbstractSimulationContainerPanel 
	implements ISimulationContainerPanel
{
	/**
	 * Working clone that the table model reads and writes through getSimulationContainer; it stays
	 * null if cloning throws.
	 */
	private WatSimulationContainer _simContainer;
	/**
	 * Container passed in by the caller; only saveTable writes to it, copying simulation state and
	 * the modified flag.
	 */
	private WatSimulationContainer _origSimContainer;
	/**
	 * Parent editor that supplies the alternatives for each program and owns the dialogs opened
	 * from the menus.
	 */
	private AbstractTableEditor _altTableEditor;
	private JMenuItem _computeMenuItem;
	/**
	 * Model whose column 1 and later map to simulations through getSimulation(col).
	 */
	protected SimulationContainerComboTableModel _tableModel;
	/**
	 * The menu fields below are replaced each time buildPopupMenu builds the local menu, so
	 * mouseClicked must build before hiding items.
	 */
	private JMenu _editModelMenu;
	private JMenuItem _saveMenu;
	private JMenuItem _viewComputeLogMenu;
	private JMenuItem _openMenu;
	private JMenuItem _renameMenu;
	private JMenuItem _deleteMenuItem;
	/**
	 * Pattern comes from the i18n text and formats the imported date in cell tooltips.
	 */
	private SimpleDateFormat _dateFormatter;
	private JPopupMenu _popup;

	/**
	 * constructor; the panel works on a copy of the given container
	 */
	public SimulationContainerPanel(AbstractTableEditor parent, WatSimulationContainer container)
	{
		super(parent);
		_altTableEditor = parent;
		_simContainer = null;
		try
		{
			// Cloning first lets the user's edits stay off the caller's container until saveTable
			// copies them back.
			_simContainer = container.clone();
		}
		catch (CloneNotSupportedException e1)
		{
			System.out.println("SimulationContainerPanel:Caught CloneNotSupportedException.\n" + e1.getLocalizedMessage());
		}
		_origSimContainer = container;
		String dtFmtStr = WatI18n.getI18n("SimContainerPanel.DateFormat").getText();
		_dateFormatter = new SimpleDateFormat(dtFmtStr);
		// Runs after _simContainer is assigned, because the table model reads its rows from
		// getSimulationContainer.
		configureTable();
		fillPanel();
		
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A left click in the program column passes its row and the last column index to
				// updateSelection.
				int col = columnAtPoint(e.getPoint());
				switch(col)
				{
					case 0:
						int row = rowAtPoint(e.getPoint());
						// rowAtPoint gives -1 for a click below the last row, which is ignored.
						if(row < 0)
						{
							return;
						}
						updateSelection(row, getColumnCount()-1, false, true);
						break;
				}
			}
		});
	}
	
	/**
	 * default callback
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Items built by buildModelMenus carry their ModelAlternative and the "editModel" command.
		// Every other event goes to the superclass.
		Object src = e.getSource();
		if(src instanceof RmaJObjectMenuItem)
		{
			RmaJObjectMenuItem mi = (RmaJObjectMenuItem)src;
			if("editModel".equalsIgnoreCase(mi.getActionCommand()))
			{
				editModelAction((ModelAlternative)mi.getObject());
				return;
			}
		}
		super.actionPerformed(e);
	}
	
	/**
	 * method for clients to construct single child right-click menu
	 * @param col int identifying column
	 */
	protected JPopupMenu buildPopupMenu(int col)
	{
		// A column of -1 means the caller did not know the column, so it is taken from the stored
		// popup point when there is one.
		if(col == -1)
		{
			Point p = getPopupPoint();
			if(p != null)
			{
				col = columnAtPoint(p);
			}
		}
		
		// A simulation column that has a project tree node reuses that node's menu, so the choices
		// match the browser tree.
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			MutableTreeNode node = WAT.getBrowserFrame().getProjectTree().getNodeForManager(sim);
			if(node instanceof WatSimulationNode)
			{
				WatSimulationNode simNode = (WatSimulationNode)node;
				JPopupMenu popup = simNode.buildPopupMenu();
				setPopupMenu(popup);
				return popup;
			}
		}
		
		// Fallback local menu, used for the program column and for simulations without a tree
		// node.
		_popup = new JPopupMenu();
		_openMenu = WatI18n.getI18n("ManagerNode.Menu.DisplayInMap").createMenuItem();
		_popup.add(_openMenu);
		_editModelMenu = WatI18n.getI18n("Simulation.EditModelsMenu").createMenu();
		_popup.add(_editModelMenu);
		// The model submenu is filled each time it is selected, so its entries always follow the
		// column under the current popup point.
		_editModelMenu.addMenuListener(new MenuListener()
		{
			@Override
			public void menuCanceled(MenuEvent e) {}
			@Override
			public void menuDeselected(MenuEvent e) {}
			@Override
			public void menuSelected(MenuEvent e)
			{
				buildModelMenus();
			}
		});
		JMenuItem editSimMenu = WatI18n.getI18n("Simulation.EditMenu").createMenuItem();
		_popup.add(editSimMenu);
		
		JMenuItem simInfoMenu = WatI18n.getI18n("Simulation.InfoMenu").createMenuItem();
		// The look and feel's information icon is scaled to 18 by 18 pixels to suit a menu row.
		Object obj = UIManager.get("OptionPane.informationIcon");
		if(obj instanceof ImageIcon)
		{
			ImageIcon ii = (ImageIcon)obj;
			Image img = ii.getImage();
			if(img != null)
			{
				img = img.getScaledInstance(18, 18, Image.SCALE_SMOOTH);
				ii = new ImageIcon(img);
				simInfoMenu.setIcon(ii);
			}
		}
		
		_computeMenuItem = WatI18n.getI18n("Compute.SimulationAction").createMenuItem();
		_popup.add(_computeMenuItem);
		_viewComputeLogMenu = BrowserI18n.getI18n("ManagerNode.ViewComputeLogMenu").createMenuItem();
		_popup.add(_viewComputeLogMenu);
		_saveMenu = BrowserI18n.getI18n("BrowserFrame.SaveMenu").createMenuItem();
		_popup.add(_saveMenu);
		_renameMenu = BrowserI18n.getI18n("BrowserFrame.RenameMenu").createMenuItem();
		_popup.add(_renameMenu);
		_deleteMenuItem = WatI18n.getI18n("ManagerNode.Menu.DeleteFromStudy").createMenuItem();
		_popup.add(_deleteMenuItem);
		JMenuItem propertiesMenu = BrowserI18n.getI18n("Properties.MenuItem").createMenuItem();
		
		_openMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayInMapWindowAction();
			}
		});
		
		_viewComputeLogMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewComputeLogAction();
			}
		});
		
		editSimMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				editSimulationAction();
			}
		});
		
		_computeMenuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				computeSimulationAction();
			}
		});
		
		_saveMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveSimulationAction();
			}
		});
		
		_renameMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				renameSimulationAction();
			}
		});
		
		_deleteMenuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteSimulationAction();
			}
		});
		
		simInfoMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				simulationInfoAction();
			}
		});
		
		propertiesMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				simulationPropertiesAction();
			}
		});
		
		setPopupMenu(_popup);
		return _popup;
	}
	
	protected void simulationInfoAction()
	{
		Point p = getPopupPoint();
		// Column 0 (programs) and -1 (off the table) have no simulation, so they are ignored.
		int col = columnAtPoint(p);
		if(col < 1)
		{
			return;
		}
		WatSimulation sim = _tableModel.getSimulation(col);
		new SimulationInfoDialog(_altTableEditor, sim);
	}
	
	/**
	 * tells whether or not the popup menu should be displayed for a given point
	 * @param popupPoint Point object
	 * @return true if the popup menu should be displayed
	 */
	protected boolean shouldShowPopup(Point popupPoint)
	{
		// Simulation columns show a menu only when a simulation exists there, column 0 always
		// shows one, and -1 never does.
		int col = columnAtPoint(popupPoint);
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			return sim != null;
		}
		else if(col == 0)
		{
			return true;
		}
		return false;
	}
	
	protected void buildModelMenus()
	{
		// Clearing first keeps entries from piling up when the submenu is opened again.
		_editModelMenu.removeAll();
		Point p = getPopupPoint();
		int col = columnAtPoint(p);
		if(col < 1)
		{
			return;
		}
		
		WatSimulation sim = _tableModel.getSimulation(col);
		List models = sim.getModelAlternativeList();
		if(models.size() == 0)
		{
			return;
		}
		for(int i = 0; i < models.size(); i++)
		{
			ModelAlternative modelRef = (ModelAlternative)models.get(i);
			// The icon comes from the alternative's program order item; the item has no icon when
			// none matches the program.
			ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelRef.getProgram());
			RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem(modelRef.toString(), poi != null ? poi.getIcon() : null, modelRef);
			// This command routes the choice back through actionPerformed to editModelAction.
			menuItem.setActionCommand("editModel");
			menuItem.addActionListener(this);
			_editModelMenu.add(menuItem);
		}
	}
	
	protected void deleteSimulationAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			if(sim == null)
			{
				return;
			}
			// The working container drops the simulation only when the browser reports that it
			// deleted the manager.
			if(Browser.getBrowserFrame().deleteManager(sim, sim.getManagerType()))
			{
				_simContainer.deleteSimulation(sim);
			}
			// Checked even when the deletion was declined: a container left with no simulations is
			// itself deleted.
			if(_simContainer.getSimulationList().size() == 0)
			{
				DeleteManagerFactory.deleteManager(_simContainer);
			}
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent event)
	{
		if(event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
		{
			// columnAtPoint returns -1 outside the columns, and no menu is chosen then.
			int col = columnAtPoint(event.getPoint());
			if(col != -1)
			{
				WatSimulation sim = _tableModel.getSimulation(col);
				// For the program column the local menu is built and reduced to editing the
				// container and saving. Save is enabled only when the working container is
				// modified.
				if(sim == null && col == 0)
				{
					setPopupMenu(null);
					buildPopupMenu(col);
					_openMenu.setVisible(false);
					_editModelMenu.setVisible(false);
					_computeMenuItem.setVisible(false);
					_viewComputeLogMenu.setVisible(false);
					_saveMenu.setEnabled(_simContainer.isModified());
					_viewComputeLogMenu.setEnabled(false);
					_renameMenu.setVisible(false);
					_deleteMenuItem.setVisible(false);
				}
				else if(sim != null)
				{
					JPopupMenu popup = buildPopupMenu(col);
					setPopupMenu(popup);
				}
			}
		}
		// The superclass handles every click, after any popup menu has been chosen above.
		super.mouseClicked(event);
	}
	
	/**
	 * the table's tooltip text
	 * @param e MouseEvent
	 */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		Point p = e.getPoint();
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		
		if(col == 0)
		{
			// A program column tooltip appears only when the table has exactly one simulation
			// column, and it names that simulation.
			if(getColumnCount() == 2)
			{
				WatSimulation sim = _tableModel.getSimulation(1);
				if(sim != null)
				{
					return "<html><b>" + sim.getManagerType() + ": </b>" + sim.getName() + "</html>";
				}
			}
			return null;
		}
		
		if(col > 0 && row != -1)
		{
			Object obj = getValueAt(row, col);
			WatSimulation sim = _tableModel.getSimulation(col);
			String simText = "";
			if(sim != null)
			{
				simText = sim.getName();
			}
			
			ModelAltInfoMgr maim = null;
			Project proj = Browser.getBrowserFrame().getCurrentProject();
			// Only the first ModelAltInfoMgr and the first WatContactManager in the project are
			// consulted.
			List<ModelAltInfoMgr> maimList = proj.getManagerListForType(ModelAltInfoMgr.class);
			if(maimList.size() > 0)
			{
				maim = maimList.get(0);
			}
			
			WatContactManager contactMgr = null;
			List<WatContactManager> contactList = proj.getManagerListForType(WatContactManager.class);
			if(contactList.size() > 0)
			{
				contactMgr = contactList.get(0);
			}
			
			// Cells holding an alternative show its name, description, importer and import date,
			// then the simulation's type and name.
			if(obj instanceof ModelAlternative)
			{
				ModelAlternative ref = (ModelAlternative)obj;
				String path = ref.getFilename();
				String importedBy = "";
				String importedDate = "";
				ModelAltInfo info = null;
				if(maim != null)
				{
					info = maim.getModelAltInfo(ref.getName(), ref.getProgram());
				}
				String desc = ref.getDescription();
				
				if(path == null)
				{
					path = "";
				}
				if(info != null)
				{
					String idesc = info.getDescription();
					// A non-empty description stored in the info record replaces the alternative's
					// own description.
					if(idesc != null && idesc.length() > 0)
					{
						desc = idesc;
					}
					importedBy = info.getImportedBy();
					if(contactMgr != null)
					{
						// The stored user name is turned into a contact's display name when a
						// contact manager exists; a null result becomes empty text.
						importedBy = contactMgr.getNameForUserName(importedBy);
					}
					if(importedBy == null)
					{
						importedBy = "";
					}
					long dt = info.getImportedDate();
					// Long.MAX_VALUE stands for no recorded import date, which leaves the date
					// text empty.
					if(dt != Long.MAX_VALUE)
					{
						importedDate = _dateFormatter.format(new Date(dt));
					}
				}
				// The description is turned into HTML and its outer html tags are removed, so it
				// can sit inside the single html wrapper built below.
				desc = RMAIO.toHtmlString(desc);
				desc = RMAIO.replace(desc, "<html>", "");
				desc = RMAIO.replace(desc, "</html>", "");
				
				return "<html>" + 
					WatI18n.getI18n("SimContainerPanel.NameText").format(ref.getName()) + "<br>" +
					WatI18n.getI18n("SimContainerPanel.DescriptionText").format(desc) + "<br>" +
					WatI18n.getI18n("SimContainerPanel.Imported.By").format(importedBy) + "<br>" +
					WatI18n.getI18n("SimContainerPanel.Imported.Date").format(importedDate) + "<hr><b>" +
					sim.getManagerType() + ": </b>" + sim.getName() +
					"</html>";
			}
		
			// Cells without an alternative show the first person responsible for the row's
			// program, or an empty name.
			String name = "";
			if(contactMgr != null)
			{
				ProgramOrderItem poi = (ProgramOrderItem)getValueAt(row, 0);
				List<WatContact> prList = contactMgr.findPersonsResponsible(poi.getName());
				if(prList.size() > 0)
				{
					WatContact contact = prList.get(0);
					name = contact.getName();
				}
			}
			return WatI18n.getI18n("SimContainerPanel.PersonResponsible").format(name);
		}
		
		return super.getToolTipText(e);
	}

	/**
	* configure the table
	*/
	protected void configureTable()
	{
		_simContainer.getAnalysisPeriod();
		_tableModel = new SimulationContainerComboTableModel();
		setModel(_tableModel);
		
		int col, row;
		// Starts at column 1 because the program column is not editable. Each simulation cell gets
		// its own combo listing the alternatives for that row's program.
		for(col = 1; col < getColumnCount(); col++)
		{
			for(row = 0; row < getRowCount(); row++)
			{
				setComboBoxRowEditor(row, col, getAlternativeList((ProgramOrderItem)getValueAt(row, 0)));
			}
		}
		setAddRemoveEnabled(false);
		setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
	}

	protected List getAlternativeList(ProgramOrderItem poi)
	{
		List v = new ArrayList();
		
		// A null program gets a list with one empty entry, so its combo still has an item.
		if(poi == null)
		{
			v.add("");
			return v;
		}
		
		v = _altTableEditor.getModelAlternatives(poi);
		return v;
	}

	protected void editSimulationAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);

		// Outside the simulation columns the whole container is edited, and the parent then
		// resizes its columns, which the editor may have changed.
		if(col < 1)
		{
			new SimulationContainerEditor(_altTableEditor, _simContainer);
			_altTableEditor.setColumnSizes();
		}
		else
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			SimulationEditor editor = new SimulationEditor(_altTableEditor, true, sim);
			editor.setVisible(true);
		}
	}

	protected void displayInMapWindowAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			Browser.getBrowserFrame().displayManager(sim);
		}
	}
	
	protected void saveSimulationAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			if(sim != null)
			{
				// Saves the simulation held by the working container, not the one in the original
				// container.
				sim.saveData();
			}
		}
	}

	protected void editModelAction(ModelAlternative modelRef)
	{
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelRef.getProgram());
		// Displayable plugins are checked first, so they edit the chosen alternative. A plain
		// WatPlugin only opens its application, and any other plugin does nothing.
		if(plugin instanceof DisplayableWatPlugin)
		{
			DisplayableWatPlugin dwp = (DisplayableWatPlugin)plugin;
			dwp.editAlternative(modelRef);
		}
		else if(plugin instanceof WatPlugin)
		{
			((WatPlugin)plugin).displayApplication(null);
		}
	}
	
	/**
	 * rename the manager for the simulation column that was clicked
	 */
	protected void renameSimulationAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			if(sim != null)
			{
				// Renaming goes through the browser frame with the simulation's manager type.
				Browser.getBrowserFrame().renameManager(sim, sim.getManagerType());
			}
		}
	}
	
	/**
	 * display properties for the simulation that was clicked
	 */
	protected void simulationPropertiesAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);
		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			if(sim != null)
			{
				// The dialog is owned by the browser frame, not by this panel's window.
				new ManagerPropertiesDialog(Browser.getBrowserFrame(), sim);
			}
		}
	}
	
	/**
	 * compute the simulation that was clicked
	 */
	protected void computeSimulationAction()
	{
		Point p = getPopupPoint();
		if(p == null)
		{
			return;
		}
		
		int col = columnAtPoint(p);

		if(col < 1)
		{
			return;
		}
		
		WatSimulation sim = _tableModel.getSimulation(col);
		// Computing is passed to the enclosing window, and only an AlternativeTableEditor window
		// does it; in any other window nothing happens.
		Window w = SwingUtilities.windowForComponent(this);
		if(w instanceof AlternativeTableEditor)
		{
			AlternativeTableEditor ate = (AlternativeTableEditor)w;
			ate.computeSimulationAction(sim);
		}
	}

	/**
	 * view the compute log for the simulation that was clicked
	 */
	protected void viewComputeLogAction()
	{
		Point p = getPopupPoint();
		int col = columnAtPoint(p);

		if(col > 0)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			RmaFile f = FileManagerImpl.getFileManager().getFile(sim.getLogFile());
			// A missing log file is ignored without a message.
			if(!f.exists())
			{
				return;
			}
			Browser.getBrowserFrame().openFile(f, false);
		}
	}
	
	/**
	* fill the panel with widgets
	*/
	protected void fillPanel()
	{
	}

	/**
	* get the simulation container
	*/
	@Override
	public WatSimulationContainer getSimulationContainer()
	{
		return _simContainer;
	}

	/**
	* save the simulation table
	*/
	public boolean saveTable()
	{
		// Commits any open combo edit first, so its value reaches the model before saving.
		commitEdit(true);

		WatProject project = (WatProject)Browser.getBrowserFrame().getCurrentProject();
		// The container is added and saved only when the project has no container of that name.
		if(project.getManager(_simContainer.getName(), WatSimulationContainer.class) == null)
		{
			project.addManager(_simContainer);
			_simContainer.saveData();
		}
		
		// Each new simulation is registered by name in the same way.
		for(int col = 1; col < _tableModel.getColumnCount(); col++)
		{
			WatSimulation sim = _tableModel.getSimulation(col);
			if(sim != null)
			{
				if(project.getManager(sim.getName(), WatSimulation.class) == null)
				{
					project.addManager(sim);
					sim.saveData();
				}
				
				// Simulations are matched by name. One with no same-named simulation in the
				// original container is not copied back.
				WatSimulation origSim = _origSimContainer.getSimulation(sim.getName());
				if(origSim != null)
				{
					origSim.set(sim);
				}
			}
		}
		// Passes the modified flag to the original so the caller sees unsaved changes.
		if(_simContainer.isModified())
		{
			_origSimContainer.setModified(true);
		}
		
		return true;
	}

	public JComboBox setComboBoxRowEditor(int row, int col, List data) 
	{
		// Out-of-range rows or columns return null, and then no editor is installed.
		if (row < 0 || row >= getNumRows())
		{
			return null;
		}
		TableColumnModel tcm = getColumnModel();
		if (col >= tcm.getColumnCount() || col < 0)
		{
			return null;
		}
		TableColumn tc = getColumnModel().getColumn(col);
		if(tc == null)
		{
			return null;
		}
		RmaListModel model = new RmaListModel(true, data);
		RmaSteppedComboBox cb = new RmaSteppedComboBox(model);

	// set the renderer for it's popup list, so we can catch mouse-overs
		cb.setRenderer(new ToolTipListCellRenderer());
		
		cb.setBorder(null);
		// The panel listens to item changes and to mouse events on both the combo and its editor
		// component.
		cb.addItemListener(this);
		cb.addMouseListener(this);
		cb.getEditor().getEditorComponent().addMouseListener(this);

		TableCellEditor tce = tc.getCellEditor();
		RmaCellEditor dcf = new RmaCellEditor(cb);
		dcf.setClickCountToStart(1);

		// Each column keeps one RowCellEditor that holds an editor per row; the first call for a
		// column creates it.
		if (tce instanceof RowCellEditor) 
		{
			((RowCellEditor)tce).add(row, dcf);
		} 
		else 
		{
			RowCellEditor rce = new RowCellEditor();
			rce.add(row, dcf);
			rce.setClickCountToStart(1);
			tc.setCellEditor(rce);
		}
		dcf.setClickCountToStart(1);

		// The renderer draws every cell in the column as a combo box, including cells without an
		// editor.
		tc.setCellRenderer(new ComboBoxRenderer());
		return cb;
	}

	@Override
	protected SimulationContainerTableModel getTableModel()
	{
		return _tableModel;
	}

	protected class SimulationContainerComboTableModel extends SimulationContainerTableModel
	{
		SimulationContainerComboTableModel()
		{
			super();
		}
		
		@Override
		public int getRowCount()
		{
			// One row per program order item; a container with no program order shows an empty
			// table.
			if(getSimulationContainer().getProgramOrder() == null)
			{
				return 0;
			}
			return getSimulationContainer().getProgramOrder().getProgramOrderItemList().size();
		}
		
		@Override
		public void setValueAt(Object obj, int row, int col)
		{
			// Out-of-range cells, the program column, missing simulations and rows past the
			// simulation's alternatives are ignored.
			if(row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
			{
				return;
			}
			if(col == 0)
			{
				return;
			}
			
			WatSimulation sim = getSimulation(col);
			if(sim == null)
			{
				return;
			}
			List models = sim.getModelAlternativeList();
			if(row >= models.size())
			{
				return;
			}
			// The alternative is updated in place with set rather than replaced in the list. Any
			// value that is not an alternative, such as the empty entry, clears it.
			ModelAlternative mref = (ModelAlternative)models.get(row);
			sim.setModified(true);
			if(obj instanceof ModelAlternative)
			{
				ModelAlternative mRef = (ModelAlternative)obj;
				mref.set(mRef);
			}
			else
			{
				mref.clear();
			}
		}
		
		@Override
		public boolean isCellEditable(int row, int col)
		{
			// Program names are fixed. Simulation cells are editable only where a simulation
			// exists.
			if(col == 0)
			{
				return false;
			}
			WatSimulation sim = getSimulation(col);
			return sim != null;
		}
		
		@Override
		public Object getValueAt(int row, int col)
		{
			if(row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
			{
				// Blank cells return empty text instead of null, so renderers and tooltips always
				// receive a value.
				return "";
			}

			if(col == 0)
			{
				return getProgramOrderItem(row);
			}
			WatSimulation sim = getSimulation(col);
			if(sim == null)
			{
				return "";
			}
			List models = sim.getModelAlternativeList();
			if(row >= models.size())
			{
				return "";
			}
			ModelAlternative alt = (ModelAlternative)models.get(row);
			return alt;
		}
		
		public ProgramOrderItem getProgramOrderItem(int row)
		{
			ProgramOrder po = getSimulationContainer().getProgramOrder();
			List l = po.getProgramOrderItemList();
			// Rows past the program order list give null, which getAlternativeList turns into a
			// single empty entry.
			if(row >= l.size())
			{
				return null;
			}
			return (ProgramOrderItem)l.get(row);
		}
		
	}
	
	public class ToolTipListCellRenderer extends BasicComboBoxRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
		{
			// The list's tooltip follows the highlighted entry and shows its description and file
			// path. Other values clear the tooltip.
			if(isSelected)
			{
				if(value instanceof ModelAlternative)
				{
					ModelAlternative ref = (ModelAlternative)value;
					list.setToolTipText(RMAIO.toHtmlString(
							WatI18n.getI18n("SimContainerPanel.DescriptionText").getText() + ref.getDescription() + "\n" +
							WatI18n.getI18n("SimContainerPanel.PathText").getText() + ref.getFilename()));
				}
				else
				{
					list.setToolTipText(null);
				}
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
	
	@Override
	public void setColumnWidth(int colNum, int width)
	{
		if(colNum >= getColumnCount())
		{
			return;
		}
		TableColumn tc = getColumnModel().getColumn(colNum);
		if(tc == null)
		{
			System.out.println("setColumnWidth(): TableColumn at col " + colNum + " is null");
			return;
		}
		
		// A width of -1 sizes the column from its header text at 5 pixels per character, so a
		// 12-character header gives a preferred width of 60 and a minimum of 5. Headers that are
		// not Strings leave the column unchanged.
		if(width == -1)
		{
			Object obj = tc.getHeaderValue();
			if(obj instanceof String)
			{
				String st = (String)obj;
				int newWidth = st.length() * 5;
				tc.setPreferredWidth(newWidth);
				tc.setMinWidth(5);
			}
		}
		else
		{
			// An explicit width sets both the preferred and the minimum width, so the column
			// cannot be dragged narrower.
			tc.setPreferredWidth(width);
			tc.setMinWidth(width);
		}
	}

}
