/*
 * Turns right-clicks on watershed map objects into popup menus and carries out the chosen menu
 * action. objectPopupMenu dispatches on the object's runtime type to a per-type overload. Each
 * overload builds the shared menu through getPopupMenu, adds any type-specific items and shows the
 * menu at the click point on the map viewport. Each menu item carries its target object and a
 * component name, and actionPerformed reads that name back to choose between edit, rename, delete,
 * remove, notes and disconnect actions. Editors for impact areas, computation points and each
 * project type sit in static fields and are reused by all handlers. Subclasses supply the
 * displayed condition, the map glyph class name and the stream alignment.
 */
package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapSchematic;
import com.rma.editors.RenameDlg;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.StreamElement;
import hec.model.StreamNode;
import hec.watershed.client.ComputationPointPanel;
import hec.watershed.client.ConditionNotesEditor;
import hec.watershed.client.ImpactAreaEditor;
import hec.watershed.client.ProjectEditor;
import hec.watershed.client.ProjectEditorPanelFactory;
import hec.watershed.client.ProjectNotesJDialog;
import hec.watershed.client.StudyMapSelectionEditor;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import hec2.watershed.command.DeleteDataObjectCmd;
import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.util.WatershedI18n;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaJMenuLabel;
import rma.swing.RmaJObjectMenuItem;
import rma.swing.RmaJPopupMenu;

public abstract class AbstractWatershedProjectsMouseHandler implements MapMouseHandler, ActionListener {
	protected MapPanel _mapPanel;
	/**
	 * Created on first use by editConditionNotes and reused by later calls on the same handler.
	 */
	protected ConditionNotesEditor _cne;
	/**
	 * Shared by every instance and created lazily by the static editImpactArea, so all handlers
	 * reuse one impact area editor.
	 */
	protected static ImpactAreaEditor _iae;
	protected static StudyMapSelectionEditor _compPtEditor;
	/**
	 * Keyed by Project.getType(); editProject builds one ProjectEditor per project type on first
	 * use and reuses it afterwards.
	 */
	protected static Map _projectEditors = new HashMap();
	protected ProjectNotesJDialog _notesDialog;

	public AbstractWatershedProjectsMouseHandler(MapPanel mapPanel) {
		_mapPanel = mapPanel;
	}

	/**
	 * Casts to the first matching type so the matching overload below is chosen at compile time;
	 * the result is whatever that overload returns, and any other object gets no menu and false.
	 */
	public boolean objectPopupMenu(NamedType obj, LocalPt pt) {
		if (obj instanceof ImpactArea) {
			return objectPopupMenu((ImpactArea) obj, pt);
		}
		if (obj instanceof ChannelMod) {
			return objectPopupMenu((ChannelMod) obj, pt);
		}
		if (obj instanceof StoragePool) {
			return objectPopupMenu((StoragePool) obj, pt);
		}
		if (obj instanceof ComputationPoint) {
			return objectPopupMenu((ComputationPoint) obj, pt);
		}
		if (obj instanceof OtherProject) {
			return objectPopupMenu((OtherProject) obj, pt);
		}
		if (obj instanceof Reservoir) {
			return objectPopupMenu((Reservoir) obj, pt);
		}
		if (obj instanceof Diversion) {
			return objectPopupMenu((Diversion) obj, pt);
		}
		if (obj instanceof Levee) {
			return objectPopupMenu((Levee) obj, pt);
		}
		// StreamElement and StreamNode objects that match no earlier branch get no menu.
		if (obj instanceof StreamElement) {
			return false;
		}
		if (obj instanceof StreamNode) {
			return false;
		}
		return false;
	}

	/**
	 * Returns false for every object, null or not.
	 */
	public boolean objectDoubleClick(NamedType obj, LocalPt pt) {
		if (obj == null) {
			return false;
		}
		return false;
	}

	/**
	 * Only the first of several selected objects gets a menu; an empty array yields false.
	 */
	public boolean objectPopupMenu(NamedType[] objs, LocalPt pt) {
		if (objs.length > 0)
			return objectPopupMenu(objs[0], pt);
		return false;
	}

	/**
	 * Levee, reservoir, other project, channel modification and storage area menus return false
	 * after showing, while the computation point and diversion menus return true.
	 */
	public boolean objectPopupMenu(Levee levee, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Levee", levee);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(Reservoir op, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Reservoir", op);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(OtherProject op, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Other Project", op);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return false;
	}

	/**
	 * Adds a Configuration Notes item after the shared items; actionPerformed matches that name
	 * together with the ImpactArea type and opens the condition notes editor.
	 */
	public boolean objectPopupMenu(ImpactArea ia, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Impact Area", ia);
		RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem(WatershedI18n.getI18n("Configuration.Notes").getText(), ia);
		menuItem.setName("Configuration Notes");
		menuItem.addActionListener(this);
		popup.add(menuItem);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(ChannelMod cm, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Channel Modification", cm);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(StoragePool sp, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Off Channel Storage Area", sp);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(ComputationPoint cp, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Computation Point", cp);
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return true;
	}

	public boolean objectPopupMenu(Diversion div, LocalPt pt) {
		JPopupMenu popup = getPopupMenu("Diversion", div);
		// Disconnect Outflow is offered only while the diversion has a downstream node;
		// actionPerformed matches this exact name and calls disconnectOutFlow.
		if (div.getDownstreamNode() != null) {
			popup.addSeparator();
			RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem(WatershedI18n.getI18n("Diversion.DisconnectOutflow").getText(), div);
			menuItem.setName("Disconnect Outflow");
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}
		popup.show(_mapPanel.viewport(), pt.x, pt.y);
		return true;
	}

  /**
   * Builds the items every object menu shares: a label with the object's name, a bold Edit item
   * and Rename. Delete follows unless the object is a protected computation point, and projects
   * can also get Remove and Configuration Notes. Each item holds obj and a component name that
   * actionPerformed tests with startsWith, so renaming an item here changes which action runs. The
   * action command is always the object's runtime class name.
   */
  protected JPopupMenu getPopupMenu(String type, NamedType obj) {
    String cls = obj.getClass().getName();
    JPopupMenu popup = new RmaJPopupMenu(type);
      RmaJMenuLabel label = new RmaJMenuLabel(obj.getName());
    popup.add(label);
    popup.addSeparator();
    RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem(
        WatershedI18n.getI18n("DataObject.Edit").format(type), obj);
    Font f = menuItem.getFont();
    // Rebuilds the font in bold with the same face and size.
    menuItem.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
    menuItem.setActionCommand(cls);
    // The name embeds the type label, for example "Edit Impact Area". actionPerformed searches the
    // name for that label to pick the impact area or computation point editor over the project
    // editor.
    menuItem.setName("Edit " + type);
    menuItem.addActionListener(this);
    popup.add(menuItem);
    menuItem = new RmaJObjectMenuItem(WatershedI18n.getI18n("DataObject.Rename").format(type), obj);
    menuItem.setActionCommand(cls);
    menuItem.setName("Rename");
    menuItem.addActionListener(this);
    popup.add(menuItem);

    // Read before the menu is filled but used only for the notes item at the end.
    Condition c = getDisplayedCondition();
    // auto-generated computation points that belong to projects can't be deleted
    boolean addDeleteMenu = true;
    if (obj instanceof ComputationPoint) {
      ComputationPoint cp = (ComputationPoint) obj;
      if (cp.isAutoGenerated() && cp.getProjects().size() > 0) {
        addDeleteMenu = false;
      }
    }
    if (addDeleteMenu) {
      AbstractStudyIfcManager mgr = getStudyManager();
      // Remove is offered only for projects, only when a study manager is found and only when its
      // condition is not the study condition; the message is formatted with the object and the
      // manager's name.
      if (mgr != null && obj instanceof Project
          && !mgr.getCondition().isStudyCondition()) {
        Object[] args = new Object[] { obj, mgr.getName() };
        menuItem = new RmaJObjectMenuItem(WatershedI18n.getI18n("DataObject.Remove").format(args), obj);
        menuItem.setActionCommand(cls);
        menuItem.setName("Remove");
        menuItem.addActionListener(this);
        popup.add(menuItem);
        popup.addSeparator();
      }

      // Delete is formatted with the object and the browser's project label, and its name "Delete"
      // routes actionPerformed to deleteObject.
      Object[] args = new Object[] { obj,
          Browser.getBrowser().getProjectLabel() };
      menuItem = new RmaJObjectMenuItem(WatershedI18n.getI18n("DataObject.Delete").format(args), obj);
      menuItem.setActionCommand(cls);
      menuItem.setName("Delete");
      menuItem.addActionListener(this);
      popup.add(menuItem);
    }

    if (obj instanceof Project) {
      // Notes appear when no condition is displayed or when the displayed one is not the study
      // condition.
      if (c == null || !c.isStudyCondition()) {
        popup.addSeparator();
        menuItem = new RmaJObjectMenuItem(WatershedI18n.getI18n("Configuration.Notes").getText(), obj);
        menuItem.setActionCommand(cls);
        menuItem.setName("Configuration Notes");
        menuItem.addActionListener(this);
        popup.add(menuItem);
      }
    }
    return popup;
  }

	/**
	 * Looks up the glyph of the subclass's class name on this panel and returns its map only if
	 * that map is an AbstractStudyIfcManager; otherwise, or when no glyph is found, returns null.
	 */
	public AbstractStudyIfcManager getStudyManager() {
		MapGlyph glyph = _mapPanel.findGlyphOfClass(getMapGlyphClass());
		if (glyph == null) {
			return null;
		}
		MapObjectInterface moi = glyph.getMap();
		if (moi instanceof AbstractStudyIfcManager) {
			return (AbstractStudyIfcManager) moi;
		}
		return null;
	}

	/**
	 * Dispatches on the menu item's component name, not its visible text. Only RmaJObjectMenuItem
	 * sources holding a DataObject are handled, and the first matching branch wins.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj instanceof RmaJObjectMenuItem) {
			RmaJObjectMenuItem item = (RmaJObjectMenuItem) obj;
			Object mObj = item.getObject();
			String menuName = item.getName();
			if (mObj instanceof DataObject) {
				DataObject dobj = (DataObject) mObj;
				// Tested before the other branches and limited to ImpactArea, so a project's
				// Configuration Notes item falls through to the later Project branch.
				if (menuName.startsWith("Configuration Notes") && mObj instanceof ImpactArea) {
					editConditionNotes(dobj);
				} else if (menuName.startsWith("Rename")) {
					// The item's visible text becomes the dialog title after renameObject trims
					// it.
					renameObject(item.getText(), dobj);
				} else if (menuName.startsWith("Delete")) {
					deleteObject(dobj, menuName);
				} else if (menuName.startsWith("Edit") || menuName.startsWith("View")) {
					if (menuName.indexOf("Impact Area") > -1) {
						editImpactArea(dobj, false);
					} else if (menuName.indexOf("Computation Point") > -1) {
						editComputationPoint(dobj);
					} else {
						editProject(dobj);
					}
				} else if (menuName.startsWith("Remove") && dobj instanceof Project) {
					removeProject((Project) dobj);
				} else if (menuName.startsWith("Configuration Notes") && mObj instanceof Project) {
					editProjectNotes(dobj);
				} else if (menuName.equals("Disconnect Outflow")) {
					disconnectOutFlow((Diversion) dobj);
				} else if (menuName.equals("Remove from Configuration")) {
					removeProjectFromCondition((NamedType) dobj);
				}
			}
		}
	}

	/**
	 * Removes the project from the study manager's condition. It then clears that project's
	 * selection by name in the matching glyph of every open map schematic and repaints each of
	 * those maps. Without a manager it does nothing.
	 */
	protected void removeProject(Project project) {
		AbstractStudyIfcManager mgr = getStudyManager();
		if (mgr == null)
			return;
		mgr.getCondition().removeProject(project);

		List maps = Browser.getBrowserFrame().getMapSchematicList();
		for (int i = 0; i < maps.size(); i++) {
			MapSchematic map = (MapSchematic) maps.get(i);
			MapGlyph glyph = map.getMapPanel().findGlyphOfClass(getMapGlyphClass());
			if (glyph != null) {
				glyph.clearSelection(project.getName());
				map.paintMap();
			}
		}
	}

	/**
	 * Only impact areas open the editor. The shared editor is reloaded with the object's data list
	 * and the displayed condition before the area is selected, and the cursor is reset in finally
	 * even if a step throws.
	 */
	public void editConditionNotes(DataObject dobj) {
		BrowserFrame frame = Browser.getBrowserFrame();
		System.out.println("editConditionNotes:" + dobj);
		if (dobj instanceof ImpactArea) {
			frame.setWaitCursor();
			try {
				if (_cne == null) {
					_cne = new ConditionNotesEditor(frame, true);
				}
				_cne.setImactAreaDataList(dobj.getDataList());
				_cne.setCurrentCondition(getDisplayedCondition());
				_cne.fillForm();
				_cne.setEditable(true);
				_cne.setSelectedImpactArea((ImpactArea) dobj);
				_cne.setVisible(true);
				frame.repaint();
			} finally {
				frame.setDefaultCursor();
			}
		}
	}

	public void renameObject(String title, DataObject dobj) {
		renameObject(title, dobj, _mapPanel);
	}

	public static void renameObject(String title, DataObject dobj, MapPanel mapPanel) {
		renameObject(title, dobj, mapPanel, true);
	}

	/**
	 * Trims the title before the dialog opens. Text from "..." onward is cut, then, when
	 * removeFirstWord is set, everything up to and including the first space. For example, "Rename
	 * Reservoir..." becomes "Rename Reservoir" and then "Reservoir". A null dobj returns at once.
	 */
	public static void renameObject(String title, DataObject dobj, MapPanel mapPanel, boolean removeFirstWord) {
		if (dobj == null) {
			return;
		}
		int index = -1;
		if (title != null) {
			if ((index = title.indexOf("...")) >= 0) {
				title = title.substring(0, index).trim();
			}
			if (removeFirstWord && (index = title.indexOf(" ")) >= 0) {
				title = title.substring(index + 1);
			}
		}
		BrowserFrame frame = Browser.getBrowserFrame();
		// The names of every object in the object's data list, its own included, are handed to
		// RenameDlg.
		DataStruct[] allObjs = dobj.getDataList().getObjectArray();
		List names = new ArrayList(allObjs.length);
		for (int i = 0; i < allObjs.length; i++) {
			names.add(((DataObject) allObjs[i]).getName());
		}

		RenameDlg dlg = new RenameDlg(frame, (NamedType) dobj, title, names);
		dlg.setVisible(true);

		// With no panel given, every open map schematic is repainted instead.
		if (mapPanel != null) {
			mapPanel.paintMap();
		} else {
			List l = Browser.getBrowserFrame().getMapSchematicList();
			for (int i = 0; i < l.size(); i++) {
				MapSchematic schematic = (MapSchematic) l.get(i);
				schematic.getMapPanel().paintMap();
			}
		}
	}

	/**
	 * Constructing the command is the only step; no reference to it is kept.
	 */
	protected static void runDeleteDataObjectCmd(DataObject dobj, String glyphClass) {
		new DeleteDataObjectCmd(dobj, glyphClass);
	}

	/**
	 * Delegates to the static version with this handler's panel as the dialog parent and its glyph
	 * class.
	 */
	public void deleteObject(DataObject dobj, String menuName) {
		deleteObject(dobj, _mapPanel, getMapGlyphClass());
	}

	/**
	 * Returns false without asking when the object has no data list. Returns false and repaints
	 * parent when the answer is not Yes. Only a Yes runs DeleteDataObjectCmd and returns true.
	 * Objects that are not projects get an empty type in the message.
	 */
	public static boolean deleteObject(DataObject dobj, Component parent, String glyphClass) {
		CommonDataList dl = dobj.getDataList();
		if (dl == null) {
			return false;
		}
		String type = "";
		if (dobj instanceof Project) {
			type = ((Project) dobj).getLabelName();
		}
		Object[] args = new Object[] { type, dobj.getName(),
				Browser.getBrowser().getProjectLabel() };
		int opt = JOptionPane.showConfirmDialog(parent, WatershedI18n.getI18n("DeleteObjectMsg").format(args),
				WatershedI18n.getI18n("DeleteObjectMsg.Title").getText(),
				JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) {
			parent.repaint();
			return false;
		}
		runDeleteDataObjectCmd(dobj, glyphClass);

		return true;
	}

	public void editImpactArea(DataObject obj, boolean showAllTabs) {
		if (obj instanceof ImpactArea) {
			editImpactArea((ImpactArea) obj, showAllTabs);
		}
	}

	/**
	 * Reuses the static editor and reloads its data list, form and selection on each call; the
	 * wait cursor set inside try is reset in finally.
	 */
	public static void editImpactArea(ImpactArea ia, boolean showAllTabs) {
		BrowserFrame frame = Browser.getBrowserFrame();
		try {
			frame.setWaitCursor();
			if (_iae == null) {
				_iae = new ImpactAreaEditor(frame, false);
			}

			_iae.setImpactAreaDataList(ia.getDataList());
			_iae.fillForm();
			_iae.setEditable(true);
			_iae.setSelectedImpactArea(ia);
			_iae.setVisible(true);
			frame.repaint();
		} finally {
			frame.setDefaultCursor();
		}
	}

	public void editComputationPoint(DataObject obj) {
		if (obj instanceof ComputationPoint) {
			// The glyph found for getMapGlyphClass must be a StudySystemMapGlyph or null, or the
			// cast throws.
			StudySystemMapGlyph glyph = (StudySystemMapGlyph) _mapPanel
					.findGlyphOfClass(getMapGlyphClass());
			editComputationPoint((ComputationPoint) obj, getAlignment(), glyph);
		}
	}

	public static void editComputationPoint(ComputationPoint cp,
			StreamAlignmentIfc alignment, StudySystemMapGlyph glyph) {
		BrowserFrame frame = Browser.getBrowserFrame();
		try {
			frame.setWaitCursor();

			// Built once with a single ComputationPointPanel; later calls only refresh its
			// container, glyph, title and alignment.
			if (_compPtEditor == null) {
				_compPtEditor = new StudyMapSelectionEditor(frame, false);
				_compPtEditor.addPanel(new ComputationPointPanel(_compPtEditor));
			}
			_compPtEditor.setCommonDataListContainer(cp.getDataList()
					.getCommonDataListContainer());
			_compPtEditor.setStudyGlyph(glyph);
			_compPtEditor.setTitle("Computation Point Properties Editor");
			_compPtEditor.setStreamAlignment(alignment);

			CommonDataList cdl = cp.getDataList()
					.getCommonDataListContainer()
					.getCommonDataList(
							"hec.watershed.model.ComputationPoint");
			// When the container has no computation point list, the method returns before showing
			// anything, and finally still resets the cursor.
			if (cdl == null) {
				return;
			}
			Object[] cpList = cdl.getObjectArray();
			_compPtEditor.setSelectionList(cpList);

			_compPtEditor.fillForm(cp);
			_compPtEditor.setEditable(true);
			_compPtEditor.pack();
			_compPtEditor.setVisible(true);
			frame.repaint();
		} finally {
			frame.setDefaultCursor();
		}
	}

	public void editProject(DataObject dobj) {
		if (dobj instanceof Project) {
			Project proj = (Project) dobj;
			StudySystemMapGlyph glyph = (StudySystemMapGlyph) _mapPanel.findGlyphOfClass(getMapGlyphClass());
			Condition c = getDisplayedCondition();
			// The selector gets the displayed condition's projects of the same type as proj; a
			// null displayed condition would throw here.
			List projectsList = c.getProjects(proj.getType());
			editProject(proj, getAlignment(), glyph, projectsList);
		}
	}

	public static void editProject(Project proj, StreamAlignmentIfc alignment, StudySystemMapGlyph glyph, List projectsList) {
		BrowserFrame frame = Browser.getBrowserFrame();
		try {
			frame.setWaitCursor();
			// The first project of a type builds that type's editor, its panel from
			// ProjectEditorPanelFactory and labels from the project's label name, then caches it.
			// The panel may be null, in which case no border is set.
			ProjectEditor pe = (ProjectEditor) _projectEditors.get(proj.getType());
			if (pe == null) {
				pe = new ProjectEditor(frame, false);
				AbstractEditorPanel panel = ProjectEditorPanelFactory.getPanelForObject(proj, pe);
				pe.addPanel(panel);
				if (panel != null)
					panel.setBorder(BorderFactory.createTitledBorder(proj.getLabelName() + " Information:"));
				pe.getSelectorPanel().setNameLabel(proj.getLabelName() + " Name:");
				_projectEditors.put(proj.getType(), pe);
			}
			pe.setCommonDataListContainer(proj.getDataList().getCommonDataListContainer());
			pe.setStudyGlyph(glyph);
			String title = proj.getLabelName() + " Properties Editor";
			pe.setTitle(title);
			pe.setStreamAlignment(alignment);
			pe.setSelectionList(projectsList);
			pe.fillForm(proj);
			pe.setEditable(true);
			pe.pack();
			pe.setVisible(true);
			frame.repaint();
		} finally {
			frame.setDefaultCursor();
		}
	}

	/**
	 * Non-projects are ignored; a null displayed condition is passed through.
	 */
	public void editProjectNotes(DataObject dobj) {
		if (! (dobj instanceof Project)) {
			return;
		}

		Condition c = getDisplayedCondition();

		editProjectNodes((Project) dobj, c);
	}
	/**
	 * Builds a new dialog on each call, unlike the cached editors above. Notes are hidden for the
	 * study condition and shown otherwise, including when c is null.
	 */
	public static void editProjectNodes(Project proj, Condition c) {
		BrowserFrame frame = Browser.getBrowserFrame();
		try {
			frame.setWaitCursor();
			ProjectNotesJDialog notesDialog = new ProjectNotesJDialog(frame, true);
			notesDialog.setEditable(true);
			notesDialog.fillForm(c);
			if (c != null && c.isStudyCondition()) {
				notesDialog.setNotesVisible(false);
			} else {
				notesDialog.setNotesVisible(true);
			}
			notesDialog.setSelectedProject(proj);
			notesDialog.setVisible(true);
			frame.repaint();
		} finally {
			frame.setDefaultCursor();
		}
	}
	
	public void disconnectOutFlow(Diversion div) {
		if (div == null) {
			return;
		}
		// Repaints only this panel after the downstream link is disconnected.
		div.disconnectDownstream(10.0, 10.0);
		_mapPanel.paintMap();
	}

	/**
	 * Acts only on projects under a non-study displayed condition, and only after a Yes. It then
	 * clears the whole glyph selection, not just this project's name as removeProject does, and
	 * repaints only this panel.
	 */
	public void removeProjectFromCondition(NamedType nt) {
		Condition c = getDisplayedCondition();
		if (c == null) {
			return;
		}
		BrowserFrame frame = Browser.getBrowserFrame();
		if (nt instanceof Project && !c.isStudyCondition()) {
			int opt = JOptionPane
					.showConfirmDialog(
							frame,
							"Are you sure you want to remove " + ((Project) nt).getUserDisplayedType() + " " + nt.getName() +
								" from Configuration " + c.getName() + "?",
							"Confirm Removal", JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION) {
				frame.repaint();
				return;
			}
			c.removeProject((Project) nt);
			MapGlyph glyph = _mapPanel.findGlyphOfClass(getMapGlyphClass());
			if (glyph != null) {
				glyph.clearSelection();
			}
			_mapPanel.paintMap();
		}
	}

	/**
	 * Condition read by the menus and editors; getPopupMenu and removeProjectFromCondition both
	 * allow it to be null.
	 */
	protected abstract Condition getDisplayedCondition();

	/**
	 * Class name used to find the map glyph on a panel for the study manager, the editors and
	 * deletion.
	 */
	protected abstract String getMapGlyphClass();

	/**
	 * Stream alignment handed to the computation point and project editors.
	 */
	protected abstract StreamAlignmentIfc getAlignment();

}
