/*
 * Reads an XML resource listing extra applications and turns each usable App entry into an
 * AppAction added, in document order, to a menu. The constructor runs loading, then menu building.
 * A missing resource, a null document or a wrong root element is printed and yields an empty list,
 * so the menu gets no items.
 */
package hec2.util;

import com.rma.util.XMLUtilities;

import hec2.actions.AppAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaImage;

public class AppLauncher {

	/**
	 * Element names expected in the resource: an AppLauncher root holding App elements, each with
	 * Name, Program, Icon, NeedsProject and NeedsMap children.
	 */
	private static final String APP_LAUNCHER = "AppLauncher";
	private static final String APP = "App";
	private static final String APP_NAME = "Name";
	private static final String APP_PROGRAM = "Program";
	private static final String APP_ICON = "Icon";
	private static final String NEEDS_PROJECT = "NeedsProject";
	private static final String NEEDS_MAP = "NeedsMap";
	private JMenu _parentMenu;

	/**
	 * Load XML for special apps and add menu items to the parent drop down.
	 * 
	 * @param parent The parent drop down menu. If null, no menu items are
	 * 	added.
	 * 
	 * @param xmlFile The XML resource containing additional applications.
	 * 	This may not be null.
	 */
	public AppLauncher(JMenu parent, String xmlFile) {
		_parentMenu = parent;
		List<Action> actions = loadConfigFile(xmlFile);
		buildMenus(actions);
	}

	private List<Action> loadConfigFile(String xmlFile) {
		// The lookup goes through the class loader, so xmlFile names a classpath resource, not a
		// file system path.
		InputStream is = getClass().getClassLoader().getResourceAsStream(
				xmlFile);
		List<Action> actions = new ArrayList<Action>();
		if (is == null) {
			System.out.println("loadConfigFile:failed to get resource file "
					+ xmlFile);
			return actions;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		Document doc = null;
		try {
			// The finally block closes the reader even if loading throws.
			doc = XMLUtilities.loadDocument(reader);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// do nothing
			}
		}
		if (doc == null) {
			System.out.println("loadConfigFile:failed to load "
					+ "XML document from " + xmlFile);
			return actions;
		}
		Element root = doc.getRootElement();
		if (!APP_LAUNCHER.equals(root.getName())) {
			System.out.println("loadConfigFile:invalid XML document found "
					+ "in " + xmlFile + " expected" + " " + APP_LAUNCHER
					+ " got " + root.getName());
			return actions;
		}
		// Only direct App children of the root are read; other elements are ignored.
		List appKids = root.getChildren(APP);
		for (int i = 0; i < appKids.size(); i++) {
			Element child = (Element) appKids.get(i);
			String name = XMLUtilities.getChildElementAsString(child, APP_NAME,
					true, null);
			String program = XMLUtilities.getChildElementAsString(child,
					APP_PROGRAM, true, null);
			String iconName = XMLUtilities.getChildElementAsString(child,
					APP_ICON, true, null);
			boolean needsProject = XMLUtilities.getChildElementAsBoolean(child,
					NEEDS_PROJECT, false);
			boolean needsMap = XMLUtilities.getChildElementAsBoolean(child,
					NEEDS_MAP, false);
			ImageIcon icon;
			// Without an Icon name the action gets a null icon.
			if (iconName != null) {
				icon = RmaImage.getImageIcon(iconName);
			} else {
				icon = null;
			}
			// Entries lacking Name or Program are skipped silently; the others keep their document
			// order.
			if (name != null && program != null) {
				AppAction action = new AppAction(name, icon, program);
				action.setNeedsProject(needsProject);
				action.setNeedsMapWindow(needsMap);
				actions.add(action);
			}
		}
		return actions;
	}

	private void buildMenus(List<Action> actions) {
		// With a null parent the file is still loaded, but nothing is added.
		if (_parentMenu == null) {
			return;
		}
		for (int i = 0; i < actions.size(); i++) {
			_parentMenu.add(actions.get(i));
		}
	}
}
