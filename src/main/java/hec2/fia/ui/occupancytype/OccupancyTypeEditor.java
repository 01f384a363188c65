/*
 * Base Swing dialog for creating, copying, renaming and deleting occupancy types held in the
 * current project's OccupancyTypeManager. Subclasses supply the view: they report the selection
 * and show added, changed or removed objects. Each constructor looks up the manager from the
 * current project. setVisible subscribes the editor to the manager only while it is shown. Changes
 * made through the menus update the manager and then call the abstract hooks directly, and manager
 * events arrive through dataListChanged. buildMenus ties most menu items to handler methods by
 * name string, so renaming any of those public methods silently detaches its menu item.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.gui.NameDialog;
import hec.gui.RenameDlg;
import hec.gui.SelectorPanel;
import hec.gui.SelectorPanelEditor;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.reports.ReportsAction;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.swing.FindDialog;
import rma.swing.FindListener;
import rma.swing.event.ReflectListener;
import rma.util.RMAIO;

/**
 * Implements DataListListener so the manager can notify it of list changes, and FindListener so it
 * can serve as the listener of its own Find dialog.
 */
public abstract class OccupancyTypeEditor extends SelectorPanelEditor
	implements DataListListener, ActionListener, ItemListener, FindListener
{
	/**
	 * Set by every constructor from Project.getCurrentProject(), so a project must be current
	 * before an editor is built; newOccupancyType and setVisible tolerate it being null.
	 */
	OccupancyTypeManager _occupancyTypeList = null;
	protected boolean DEBUG = false;
	/**
	 * Owner window kept so the individual-structure report dialog can be built as a child of the
	 * same Dialog or Frame.
	 */
	Window _parent;
	/**
	 * Created only when this editor is an OccupancyTypeFormEditor; setDepthDamageMenuVisible
	 * compares against it to decide whether the fourth menu is the depth damage menu.
	 */
	JMenu depthDamageMenu;
	JMenu editMenu;
	JMenu _gotoMenu;

/**
 * All four constructors differ only in owner type and optional SelectorPanel; each records the
 * owner and fetches the manager under its simple class name.
 */
public OccupancyTypeEditor(Dialog parent, boolean modal)
{
	super(parent, modal);
	_parent = parent;
	_occupancyTypeList = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(),
			OccupancyTypeManager.class);
}

public OccupancyTypeEditor(Frame parent, boolean modal)
{
	super(parent, modal);
	_parent = parent;
	_occupancyTypeList = (OccupancyTypeManager) Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(),
			OccupancyTypeManager.class);
}

public OccupancyTypeEditor(Dialog parent, boolean modal, SelectorPanel panel)
{
	super(parent, modal,panel);
	_parent = parent;
	_occupancyTypeList = (OccupancyTypeManager)  Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(),
			OccupancyTypeManager.class);
}

public OccupancyTypeEditor(Frame parent, boolean modal, SelectorPanel panel)
{
	super(parent, modal,panel);
	_parent = parent;
	_occupancyTypeList = (OccupancyTypeManager)  Project.getCurrentProject().getManager(OccupancyTypeManager.class.getSimpleName(),
			OccupancyTypeManager.class);
}


/**
 * Posts a fixed warning with this dialog as the parent.
 */
public void menuNotImplementedWarning()
{
	RMAIO.postWarning(this,"This Menu is not Implemented Yet!");
}

/**
 * Reopens the name dialog until the name is unique. Cancel or a blank name (after trimming) ends
 * without creating anything, and a name already in the manager shows an error and loops back.
 */
public void newOccupancyType()
{
	if(_occupancyTypeList == null)
		return;
	NameDialog namedlg = new NameDialog(this, true);
	String workspaceName = "";
  // Prefixes the title with the workspace title and a dash when a workspace is open, otherwise
  // leaves it bare.
  workspaceName = AppDaddy.getWorkspace() != null ? AppDaddy.getWorkspace().getTitleName() + " - " : "";
	namedlg.setTitle(workspaceName + "Create a New Occupancy Type");
	namedlg.setNameLabel("Name:");
	namedlg.setLocation();
	String name = "";
	String descr = "";
	boolean done = false;
	while(!done)
	{
		namedlg.setVisible(true);
		if(namedlg.isCanceled())
		{
			return;
		}
		else
		{
			name = namedlg.getName().trim();
			descr = namedlg.getDescription().trim();
		}
		if(name.length() == 0)
			return;

		done = true;
		// done is reset to false so the continue re-shows the same dialog instead of leaving the
		// loop.
		if(_occupancyTypeList.doesExist(name))
		{
			JOptionPane.showMessageDialog(this,name + " is used by another Occupancy Type, "+
				"enter a unique name.","Name Conflict",
				JOptionPane.ERROR_MESSAGE);
			done = false;
			continue;
		}

		// A null result from the manager ends the command quietly.
		OccupancyType ot = (OccupancyType)_occupancyTypeList.newDataObject(name,descr);
		if(ot == null)
			return;
		// The view is updated and the new type selected only when the manager accepts the add.
		if(_occupancyTypeList.addNewObject(ot))
		{
			objectAdded(ot);
			setSelectedOccupancyType(ot);
		}
		return;
	}
}

/**
 * Events are dropped while hidden, and events from any list other than this editor's manager are
 * ignored.
 */
public void dataListChanged(DataListEvent e)
{
	if(!isVisible())
		return;
	if( e.getDataList() == _occupancyTypeList)
	{
		occupancyTypeDataListUpdated(e);
	}
}

/**
 * Event type codes are handled as 1 add, 2 delete, 3 change; type 4 and any other code do nothing.
 * For adds and changes the object is looked up by id and skipped if the manager no longer has it.
 * Deletes pass only the id because the object is gone.
 */
protected void occupancyTypeDataListUpdated(DataListEvent e)
{
	if(e.getType() == 1)
	{
		long id = e.getObjectId();
		OccupancyType occType = (OccupancyType)_occupancyTypeList.getObject(id);
		if(occType != null)
			objectAdded(occType);
	}
	else if(e.getType() == 2)
	{
		long id = e.getObjectId();
		objectDeleted(id);
	}
	else if(e.getType() == 3)
	{
		long id = e.getObjectId();
		OccupancyType occType = (OccupancyType) _occupancyTypeList.getObject(id);
		if(occType != null)
			objectChanged(occType);
	}
	else if(e.getType() == 4)
	{
	}
}

protected abstract void objectAdded(OccupancyType ot);

/**
 * Asks once for the whole selection, naming the type when only one is selected. Each type is then
 * removed separately, and a failed removal shows a message but does not stop the rest.
 */
public void deleteOccupancyType()
{
	OccupancyType[] ots = getSelectedOccupancyTypes();
	if(ots == null || ots.length < 1)
		return;
	int opt=JOptionPane.YES_OPTION;
	if(ots.length > 1)
	{
		opt = JOptionPane.showConfirmDialog(this, "Okay to delete multiple Occupancy Types",
			"Confirm Delete",JOptionPane.YES_NO_OPTION);
	}
	else
	{
		opt = JOptionPane.showConfirmDialog(this, "Okay to delete Occupancy Type "+ots[0].getName(),
			"Confirm Delete",JOptionPane.YES_NO_OPTION);
	}
	if(opt != JOptionPane.YES_OPTION)
		return;

	// The view is told of a deletion only when the manager reports success for that id.
	for(int ii = 0; ii < ots.length; ++ii)
	{
		if(_occupancyTypeList.removeObject((ots[ii].getId())))
		{
			objectDeleted(ots[ii].getId());
		}
		else
		{
			JOptionPane.showMessageDialog(this,"Failed to remove Occupancy Type "+ots[ii].getName());
		}
	}
}

protected abstract void objectDeleted(long id);

/**
 * saveForm runs first so pending form edits are stored before the selection is read. Only the
 * first selected type is used as the source.
 */
public void saveOccupancyTypeAs()
{
	saveForm();
	OccupancyType[] ots = getSelectedOccupancyTypes();
	if(ots == null || ots.length < 1)
		return;
	OccupancyType ot = ots[0];
	if(ot == null)
		return;
	RenameDlg dlg = new RenameDlg(this,"Save As..",true);
	dlg.setFileNameVisible(false);
	dlg.setShowConfirmMsg(false);
	dlg.setName(ot.getName());
	dlg.setDescription(ot.getDescription());
	dlg.setVisible(true);
	if(dlg.getCanceled())
		return;
	String newName = dlg.getName();
	String newDesc = dlg.getDescription();
	// Looking up by the new name chooses the path: no match creates a new object, and a match asks
	// before overwriting it.
	OccupancyType newOt = (OccupancyType)_occupancyTypeList.getObject(newName);
	if(newOt == null)
	{
		newOt = (OccupancyType)_occupancyTypeList.newDataObject(newName, newDesc);
		// The new object's id is captured before copyInto and restored after it, and the name and
		// description are reapplied. The saved copy therefore keeps its own id, name and
		// description whatever copyInto changed.
		long id = newOt.getId();
		_occupancyTypeList.addNewObject(newOt);
		newOt.copyInto(ot);
		newOt.setId(id);
		newOt.setName(newName);
		newOt.setDescription(newDesc);
		_occupancyTypeList.saveObject(newOt);
		objectAdded(newOt);
		setSelectedOccupancyType(newOt);
	}
	else
	{
		int result = RMAIO.postYesNoCancelWarning(this,"Occupancy Type "+newName +
					" exists.  Overwrite?");
		// No restarts save-as so another name can be chosen. Cancel, or any answer other than Yes,
		// ends without writing.
		if(result != JOptionPane.YES_OPTION)
		{
			if(result == JOptionPane.NO_OPTION)
				saveOccupancyTypeAs();
			return;
		}

		// Same copy-then-restore order as the create path, applied to the existing object being
		// overwritten.
		long id = newOt.getId();
		newOt.copyInto(ot);
		newOt.setId(id);
		newOt.setName(newName);
		newOt.setDescription(newDesc);
		_occupancyTypeList.saveObject(newOt);
		objectChanged(ot);
		return;
	}
}

protected abstract void objectChanged(OccupancyType ot);

/**
 * Only the first selected type is renamed. Types marked unique, and one named Direct in any letter
 * case, are refused before the dialog opens.
 */
public void renameOccupancyType()
{
	OccupancyType[] ots = getSelectedOccupancyTypes();
	if(ots == null || ots.length < 1)
		return;
	OccupancyType ot = ots[0];
	if(ot == null)
		return;
	if(ot.isUnique())
	{
		RMAIO.postWarning(this,
			"Unique Occupancy Types cannot be renamed.");
		return;
	}
	if(ot.getName().equalsIgnoreCase("Direct"))
	{
		RMAIO.postWarning(this,
			"Direct Occupancy Type cannot be renamed.");
		return;
	}
	RenameDlg dlg = new RenameDlg(this,"Rename",true);
	dlg.setShowConfirmMsg(false);
	dlg.setName(ot.getName());
	dlg.setDescription(ot.getDescription());
	dlg.setVisible(true);
	if(dlg.getCanceled())
		return;
	String newName = dlg.getName();
	String newDesc = dlg.getDescription();
	newName = newName.trim();
	// A name already in use warns and restarts the whole command recursively, reopening the
	// dialog. An empty name is checked after this and simply returns.
	if(_occupancyTypeList.doesExist(newName))
	{
		RMAIO.postWarning(this,
			"Occupancy Type "+newName+" already exists. Please choose a new"
			+ " name.");
		renameOccupancyType();
		return;
	}
	if(newName.equals(""))
		return;
	// The name and description change in place on the same object, so its id stays the same;
	// saveObject then stores it and objectChanged refreshes the view.
	ot.setName(newName);
	ot.setDescription(newDesc);
	_occupancyTypeList.saveObject(ot);
	objectChanged(ot);
}

public void closeOccupancyTypeEditor()
{
	super.closeDialog();
}

public void actionPerformed(ActionEvent event)
{
}

/**
 * Any item being deselected is treated as a request to close the window; selection events are
 * ignored.
 */
public void itemStateChanged(ItemEvent e)
{
  if (e.getStateChange() == ItemEvent.DESELECTED)
  {
		windowClosing();
		return;
  }
}

public abstract void undoEdits();

/**
 * Called from SymWindow when the closing window is an editor; it disposes this dialog.
 */
void OccupancyTypeEditor_WindowClosing(WindowEvent event)
{
	dispose();
}

/**
 * The listener is added before super.setVisible(true) because a modal dialog blocks inside that
 * call until hidden. It is removed on hide so a hidden editor gets no list events.
 */
public void setVisible(boolean b)
{
	if(b)
	{
		if(_occupancyTypeList!=null)
			_occupancyTypeList.addDataListListener(this);
	}
	else
	{
		if(_occupancyTypeList!=null)
			_occupancyTypeList.removeDataListListener(this);
	}
	super.setVisible(b);
}

protected abstract OccupancyType[] getSelectedOccupancyTypes();

protected abstract void setSelectedOccupancyType(OccupancyType ot);



/**
 * Rebuilds the menu bar, keeping the first three menus and then
 * inserting or dropping the depth damage menu before the rest.
 */
protected void setDepthDamageMenuVisible(boolean tf)
{
	// Assumes the order buildMenus creates (OccType, Edit, Records, optional Depth Damage,
	// Reports, Tools) and at least four menus. Example: with six menus and tf false, index 3 is
	// the depth damage menu, so it is skipped and five remain. With five menus and tf true, index
	// 3 is Reports, so the depth damage menu is inserted before it.
	JMenuBar menuBar = getRootPane().getJMenuBar();
	Component[] menus = menuBar.getComponents();
	menuBar.removeAll();
	int ii = 0;
	menuBar.add(menus[ii++]);
	menuBar.add(menus[ii++]);
	menuBar.add(menus[ii++]);
	if(tf)
	{
		if(menus[ii].equals(depthDamageMenu))
			menuBar.add(menus[ii++]);
		else
			menuBar.add(depthDamageMenu);
		while(ii < menus.length)
			menuBar.add(menus[ii++]);
	}
	else
	{
		if(menus[ii].equals(depthDamageMenu))ii++;
		while(ii < menus.length)
			menuBar.add(menus[ii++]);
	}
}

/**
 * Builds the menu bar and installs it on the root pane. Accelerators: Ctrl+N new, Ctrl+A save as,
 * Ctrl+D delete, Ctrl+W close, Ctrl+Z undo, Ctrl+F find.
 */
protected void buildMenus()
{
	JMenuBar menuBar = new JMenuBar();
	JMenu menu = new JMenu("OccType");
	menu.setMnemonic('O');
	menuBar.add(menu);

	JMenuItem menuItem = new JMenuItem("New...", 'N');
	menuItem.addActionListener(new ReflectListener(this,
		"newOccupancyType"));
	menuItem.setAccelerator(KeyStroke.getKeyStroke('N',
		java.awt.event.InputEvent.CTRL_MASK, false));
	menu.add(menuItem);

	menuItem = new JMenuItem("Save As...",'A');
	menuItem.addActionListener(new ReflectListener(this,
		"saveOccupancyTypeAs"));
	menuItem.setAccelerator(KeyStroke.getKeyStroke('A',
		java.awt.event.InputEvent.CTRL_MASK, false));
	menu.add(menuItem);

	menuItem = new JMenuItem("Rename...");
	menuItem.addActionListener(new ReflectListener(this,
		"renameOccupancyType"));
	menuItem.setMnemonic('R');
	menu.add(menuItem);

	menuItem = new JMenuItem("Delete",'D');
	menuItem.addActionListener(new ReflectListener(this,
		"deleteOccupancyType"));
	menuItem.setAccelerator(KeyStroke.getKeyStroke('D',
		java.awt.event.InputEvent.CTRL_MASK, false));
	menu.add(menuItem);

	menu.addSeparator();
	menuItem = new JMenuItem("Close",'C');
	menuItem.addActionListener(new ReflectListener(
		this,"closeOccupancyTypeEditor"));
	menuItem.setAccelerator(KeyStroke.getKeyStroke('W',
		java.awt.event.InputEvent.CTRL_MASK, false));
	menu.add(menuItem);

	editMenu = new JMenu("Edit");
	editMenu.setMnemonic('E');
	menuBar.add(editMenu);

	menuItem = new JMenuItem("Undo Changes");
	menuItem.setMnemonic('U');
	menuItem.addActionListener(new ReflectListener(this, "undoEdits"));
	menuItem.setAccelerator(KeyStroke.getKeyStroke('Z',
		java.awt.event.InputEvent.CTRL_MASK, false));
	editMenu.add(menuItem);

	menu = new JMenu("Records");
	menu.setMnemonic('R');
	menuBar.add(menu);

	menuItem = new JMenuItem("Find");
	menuItem.setMnemonic('F');
	menuItem.addActionListener(new ReflectListener(this, "findRecord"));
	menuItem.setAccelerator(KeyStroke.getKeyStroke('F',
		java.awt.event.InputEvent.CTRL_MASK, false));
	menu.add(menuItem);

	JMenu sortMenu = new JMenu("Sort");
	sortMenu.setMnemonic('S');
	menu.add(sortMenu);

	// The button group keeps Ascending and Descending mutually exclusive; Ascending starts
	// selected.
	ButtonGroup group = new ButtonGroup();
	menuItem = new JCheckBoxMenuItem("Ascending");
	group.add(menuItem);
	menuItem.setMnemonic('A');
	menuItem.setSelected(true);
	menuItem.addActionListener(new ReflectListener(this, "sortAscending"));
	sortMenu.add(menuItem);

	menuItem = new JCheckBoxMenuItem("Descending");
	group.add(menuItem);
	menuItem.setMnemonic('D');
	menuItem.addActionListener(new ReflectListener(this, "sortDescending"));
	sortMenu.add(menuItem);

	menuItem = new JMenuItem("Filter");
	menuItem.setMnemonic('I');
	menuItem.addActionListener(new ReflectListener(this, "filterRecords"));
	menu.add(menuItem);

	menuItem = new JMenuItem("Remove Filter");
	menuItem.setMnemonic('R');
	menuItem.addActionListener(new ReflectListener(this, "removeFilter"));
	menu.add(menuItem);

	_gotoMenu = new JMenu("Go To");
	_gotoMenu.setMnemonic('G');
	menu.add(_gotoMenu);

	menuItem = new JMenuItem("First");
	menuItem.setMnemonic('F');
	menuItem.addActionListener(new ReflectListener(this, "firstRecord"));
	_gotoMenu.add(menuItem);

	menuItem = new JMenuItem("Last");
	menuItem.setMnemonic('L');
	menuItem.addActionListener(new ReflectListener(this, "lastRecord"));
	_gotoMenu.add(menuItem);

	menuItem = new JMenuItem("Next");
	menuItem.setMnemonic('N');
	menuItem.addActionListener(new ReflectListener(this, "nextRecord"));
	_gotoMenu.add(menuItem);

	menuItem = new JMenuItem("Previous");
	menuItem.setMnemonic('P');
	menuItem.addActionListener(new ReflectListener(this, "previousRecord"));
	_gotoMenu.add(menuItem);

	// Only the form editor gets the depth damage menu. It is added right after Records, which puts
	// it at index 3 as setDepthDamageMenuVisible expects.
	if (this instanceof OccupancyTypeFormEditor)
	{
		depthDamageMenu = new JMenu("Depth Damage");
		depthDamageMenu.setMnemonic('D');
		menuBar.add(depthDamageMenu);

		menuItem = new JMenuItem("Insert Row");
		menuItem.setMnemonic('I');
		menuItem.addActionListener(new ReflectListener(this,
			"insertDepthDamageRow"));
		depthDamageMenu.add(menuItem);

		menuItem = new JMenuItem("Delete Row");
		menuItem.setMnemonic('D');
		menuItem.addActionListener(new ReflectListener(this,
			"deleteDepthDamageRow"));
		depthDamageMenu.add(menuItem);

		menuItem = new JMenuItem("Clear Row");
		menuItem.setMnemonic('R');
		menuItem.addActionListener(new ReflectListener(this,
			"clearDepthDamageRow"));
		depthDamageMenu.add(menuItem);

		menuItem = new JMenuItem("Clear Table");
		menuItem.setMnemonic('T');
		menuItem.addActionListener(new ReflectListener(this,
			"clearDepthDamageTable"));
		depthDamageMenu.add(menuItem);

		menuItem = new JMenuItem("Clear All Tables");
		menuItem.setMnemonic('A');
		menuItem.addActionListener(new ReflectListener(this,
			"clearAllDepthDamageTables"));
		depthDamageMenu.add(menuItem);
	 	
		menuItem = new JMenuItem("Load Damage Function");
		menuItem.setMnemonic('A');
		menuItem.addActionListener(new ReflectListener(this,
			"loadHazusDamageFunction"));
		depthDamageMenu.add(menuItem);
	}

	menu = new JMenu("Reports");
	menu.setMnemonic('P');
	menuBar.add(menu);

	// The report panel is named by its fully qualified class name string, so moving or renaming
	// that class breaks this entry.
	ReportsAction action = new ReportsAction(this,"Depth-Damage Functions",
			"hec2.fia.ui.occupancytype.OccupancyTypeDamageFunctionReportPanel");
	action.setReportTitle("Depth-Damage Functions Report");
	menu.add(action);

	// The five value reports share one action class; the integer passed with each label tells them
	// apart.
	action = new OccupancyTypeValuesReportAction(this,"First Floor Elevations",
			 0);
	action.setReportTitle("First Floor Elevations Report");
	menu.add(action);

	action = new OccupancyTypeValuesReportAction(this, "Structure Values",
			 1);
	action.setReportTitle("Structure Values Report");
	menu.add(action);

	action = new OccupancyTypeValuesReportAction(this,
			 "Content-to-Structure Value Ratios",
			 2);
	action.setReportTitle("Content-to-Structure Value Ratios Report");
	menu.add(action);

	action = new OccupancyTypeValuesReportAction(this,
			 "Other-to-Structure Value Ratios",
			 3);
	action.setReportTitle("Other-to-Structure Value Ratios Report");
	menu.add(action);

	action = new OccupancyTypeValuesReportAction(this,
			 "Car-to-Structure Value Ratios",
			 4);
	action.setReportTitle("Car-to-Structure Value Ratios Report");
	menu.add(action);

	action = new ReportsAction(this,"General Information",
			"hec2.fia.ui.occupancytype.OccupancyTypeGeneralInfoReportPanel");
	action.setReportTitle("General Information");
	menu.add(action);

	menuItem = new JMenuItem("Individual Structure Occupancy Type Report");
	// Reports on the first selected type only. The dialog is built to match the owner's type, and
	// an owner that is neither Dialog nor Frame ends without showing anything.
	menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				SingleOccupancyTypeReportPanel panel =
					new SingleOccupancyTypeReportPanel();
				OccupancyType[] occTypes = getSelectedOccupancyTypes();
				if(occTypes == null || occTypes.length < 1)
					return;
				OccupancyType occType = occTypes[0];
				if(occType == null) return;
				panel.fillPanel(occType);
				ReportsDialog rd;
				String title = occType.getName();
				title = "Structure Occupancy Type Report - "+title;
				if(_parent instanceof Dialog)
					rd = new ReportsDialog((Dialog)_parent, title);
				else if(_parent instanceof Frame)
					rd = new ReportsDialog((Frame)_parent, isModal(), title);
				else
					return;
				rd.addReportPanel(panel);
				rd.pack();
				rd.setLocationRelativeTo(_parent);
				rd.setVisible(true);
			}
		});
	final JMenuItem indivMenuItem = menuItem;
	// Enablement is recomputed each time the Reports menu opens, so the individual report is
	// offered only when exactly one type is selected.
	menu.addMenuListener(new MenuListener()
	{
		public void menuSelected(MenuEvent e)
		{
			OccupancyType[] ots = getSelectedOccupancyTypes();
			indivMenuItem.setEnabled(ots != null && ots.length == 1);
		}
		public void menuDeselected(MenuEvent e) {}
		public void menuCanceled(MenuEvent e) {}
	});
	menu.add(menuItem);

	menu = new JMenu("Tools");
	menu.setMnemonic('T');
	menuBar.add(menu);

	menuItem = new JMenuItem("Damage Function Comparison");
	menuItem.setMnemonic('D');
	menuItem.addActionListener(new ReflectListener(this, "showFunctionComparison"));
	menu.add(menuItem);

	menuItem = new JMenuItem("Damage Function Comparison");

	getRootPane().setJMenuBar(menuBar);
}

/**
 * The editor is passed as both owner and find listener, so search callbacks come back to this
 * object.
 */
public void findRecord()
{
	FindDialog dialog = new FindDialog(this, this);
	dialog.pack();
	dialog.setLocationRelativeTo(this);
	dialog.setVisible(true);
}

public abstract void firstRecord();

public abstract void lastRecord();

public abstract void nextRecord();

public abstract void previousRecord();

public abstract void sortAscending();

public abstract void sortDescending();

/**
 * Does nothing here; the Filter menu item calls it by name, so a subclass may override it to act.
 */
public void filterRecords()
{
}

/**
 * Does nothing here; reached by name from the Remove Filter menu item.
 */
public void removeFilter()
{
}

/**
 * The depth damage handlers here all do nothing. The form editor's menu items call them by name,
 * so overriding them in that subclass is what makes the items work.
 */
public void insertDepthDamageRow()
{
}

public void deleteDepthDamageRow()
{
}

public void clearDepthDamageRow()
{
}

public void clearDepthDamageTable()
{
}

public void clearAllDepthDamageTables()
{
}

public void loadHazusDamageFunction()
{
}


/**
 * Forwards window closing to OccupancyTypeEditor_WindowClosing only when the source is an editor,
 * so other windows sharing this adapter are unaffected.
 */
class SymWindow extends WindowAdapter
{
	public void windowClosing(WindowEvent event)
	{
		Object object = event.getSource();
		if (object instanceof OccupancyTypeEditor)
			OccupancyTypeEditor_WindowClosing(event);
	}
}
}
