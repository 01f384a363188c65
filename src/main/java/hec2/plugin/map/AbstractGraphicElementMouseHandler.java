/*
 * Builds and shows right-click popup menus for elements drawn on a map. Each public
 * objectPopupMenu entry point creates a fresh JPopupMenu in _popupMenu, sends each element by its
 * runtime type to an overload that adds one JMenu of edit, input and output actions, then lifts
 * the items of a lone submenu to the top level and shows the popup at the click point. The
 * overloads read _popupMenu, so they rely on an entry point having created it first. Subclasses
 * decide how event outputs are enabled and how output actions are configured, and may override
 * icons, extra output actions and save-flag actions. Edit and input menu items report back to
 * actionPerformed, which tells the class-wide EditListener list which element is being edited.
 */
package hec2.plugin.map;

import com.rma.client.MapMouseHandler;
import com.rma.model.Manager;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.DivertedOutletElement;
import hec2.map.graphicElements.GEI18n;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.EditListener;
import hec2.plugin.action.AbstractGraphicElementEditAction;
import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroup;
import hec2.plugin.action.WrapperAction;
import hec2.plugin.model.ModelAlternative;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;

public abstract class AbstractGraphicElementMouseHandler
				implements MapMouseHandler, ActionListener, Serializable {

	/**
	 * Static, so every handler instance shares one listener list and a listener registered once
	 * hears edits from every map.
	 */
	private static List<EditListener> _listeners = new ArrayList<EditListener>();

	/**
	 * Transient fields are not serialized, so after deserialization they are null until set again.
	 */
	protected transient MapPanel _mapPanel;
	private transient GraphicElement _element;
	private transient JPopupMenu _popupMenu;

	/**
	 * Default icon for menu entries, loaded from the image resource in the constructor and
	 * returned by getIcon unless a subclass overrides it.
	 */
	protected Icon _emptyIcon;

	/**
	 * Per Manager, a map of model alternatives to flags; protected for subclasses, and this class
	 * only empties it at the start of each multi-element popup.
	 */
	protected Map<Manager, Map<ModelAlternative, Boolean>> _simIsModelComputed =
					new HashMap<Manager, Map<ModelAlternative, Boolean>>();

	public AbstractGraphicElementMouseHandler(MapPanel mapPanel) {
		_mapPanel = mapPanel;

		_emptyIcon = RmaImage.getImageIcon("Images/empty18.gif");
	}

	/**
	 * Builds the popup for one element; _popupMenu is replaced on every call, so any popup from an
	 * earlier call is no longer referenced here.
	 */
	public boolean objectPopupMenu(NamedType nt, LocalPt pt) {
		boolean noProblem = false;
		_popupMenu = new JPopupMenu();

		if (nt instanceof ReservoirElement) {
			noProblem = objectPopupMenu((ReservoirElement) nt, pt);
		} else if (nt instanceof ReachElement) {
			noProblem = objectPopupMenu((ReachElement) nt, pt);
		} else if (nt instanceof JunctionElement) {
			noProblem = objectPopupMenu((JunctionElement) nt, pt);
		} else if (nt instanceof DivertedOutletElement) {
			noProblem = objectPopupMenu((DivertedOutletElement) nt, pt);
		} else if (nt instanceof DiversionElement) {
			noProblem = objectPopupMenu((DiversionElement) nt, pt);
		} else if (nt instanceof ImpactAreaElement) {
			noProblem = objectPopupMenu((ImpactAreaElement) nt, pt);
		} else if (nt instanceof XSectionElement) {
			noProblem = objectPopupMenu((XSectionElement) nt, pt);
		} else if (nt instanceof IconElement) {
			noProblem = objectPopupMenu((IconElement) nt, pt);
		} else {
			noProblem = objectPopupMenu((GraphicElement) nt, pt);
		}

		// If the popup holds only one submenu, move its items up to the top level
		if (_popupMenu.getComponentCount() == 1) {
			// The overloads here add only JMenus at the top level, so the cast holds; e.g. a
			// reservoir gives one "Reservoir" menu, and its Edit and Output items then appear
			// directly in the popup.
			JMenu menu = (JMenu) _popupMenu.getComponent(0);
			_popupMenu.remove(menu);
			
			int cnt = menu.getMenuComponentCount();
			for (int i=0; i < cnt; i++) {
				// adding moves the item out of the menu, so the next one is always at index 0
				_popupMenu.add( menu.getMenuComponent(0));
			}
			
		}
		
		
		// Every overload in this class returns true, so the popup is shown unless a subclass
		// overload reports a problem.
		if (noProblem) {
			_popupMenu.show(_mapPanel.viewport(), pt.x, pt.y);
		}

		// _element only points at an element while its menu is being built.
		_element = null;

		return noProblem;
	}

	/**
	 * Multi-element version for a click that hits several elements; null or empty input returns
	 * false with nothing built. noProblem ends up holding the result for the last element handled.
	 */
	public boolean objectPopupMenu(NamedType[] data, LocalPt pt) {
		if (data == null || data.length < 1) return false;

		// Emptied here so each multi-element popup starts with no entries in this map.
		_simIsModelComputed.clear();

		boolean noProblem = false;
		_popupMenu = new JPopupMenu();

		// Timings for building, flattening and showing the popup, printed to the console at the
		// end.
		long t1, t2, t3, t4;
		t1 = System.currentTimeMillis();

		NamedType nt;
		for (int i = 0; i < data.length; i++) {
			nt = data[i];

			if (nt instanceof ReservoirElement) {
				noProblem = objectPopupMenu((ReservoirElement) nt, pt);
			} else if (nt instanceof ReachElement) {
				noProblem = objectPopupMenu((ReachElement) nt, pt);
			} else if (nt instanceof JunctionElement) {
				noProblem = objectPopupMenu((JunctionElement) nt, pt);
			} else if (nt instanceof DiversionElement) {
				noProblem = objectPopupMenu((DiversionElement) nt, pt);
			} else if (nt instanceof ImpactAreaElement) {
				noProblem = objectPopupMenu((ImpactAreaElement) nt, pt);
			} else if (nt instanceof XSectionElement) {
				noProblem = objectPopupMenu((XSectionElement) nt, pt);
			} else if (nt instanceof IconElement) {
				noProblem = objectPopupMenu((IconElement) nt, pt);
			} else {
				noProblem = objectPopupMenu((GraphicElement) nt, pt);
			}
		}

		t2 = System.currentTimeMillis();

		// If the popup holds only one submenu, move its items up to the top level
		if (_popupMenu.getComponentCount() == 1) {

			JMenu menu = (JMenu) _popupMenu.getComponent(0);
			_popupMenu.remove(menu);

			int cnt = menu.getMenuComponentCount();
			// The items are copied into a list first because adding an item to the popup removes
			// it from the submenu, which would shift the indices being read.
			List<Component> l = new ArrayList<Component>(cnt);
			for (int i=0; i < cnt; i++) {
				l.add( menu.getMenuComponent(i));
			}

			int size = l.size();
			
			for (int i=0; i<size; i++) {
				final Object obj = l.get(i);
				_popupMenu.add((JMenuItem) obj);
			}
		}
		t3 = System.currentTimeMillis();

		if (noProblem) {
			_popupMenu.show(_mapPanel.viewport(), pt.x, pt.y);
		}

		t4 = System.currentTimeMillis();

		// The three durations are printed on every call.
		System.out.println("objectPopupMenu:building popup took " + (t2-t1));
		System.out.println("objectPopupMenu:fixing popup took " + (t3-t2));
		System.out.println("objectPopupMenu:showing popup took " + (t4-t3));

		_element = null;

		return noProblem;
	}

	/**
	 * Fallback for element types with no dedicated overload, and the only overload that also adds
	 * input actions. The menu is titled with the element type and added only if something was put
	 * in it.
	 */
	public boolean objectPopupMenu(GraphicElement ge, LocalPt pt) {
		_element = ge;
		JPopupMenu popup = _popupMenu;

		JMenu menu = new JMenu(ge.getElementType());
		menu.setToolTipText(ge.getName());

		addEditActionsToMenu(menu, ge);
		addInputActionsToMenu(menu, ge, pt);
		addOutputActionsToMenu(menu, ge);

		if (menu.getMenuComponentCount() > 0) {
			popup.add(menu);
		}

		return true;
	}

	/**
	 * Unlike the generic overload, this one adds the menu before filling it, so the menu appears
	 * even when no actions are found.
	 */
	protected boolean objectPopupMenu(IconElement ie, LocalPt pt) {
		_element = ie;

		JPopupMenu popup = _popupMenu;

		JMenu menu = new JMenu(ie.getType());
		menu.setToolTipText(ie.getName());
		popup.add(menu);

		addEditActionsToMenu(menu, ie);
        addOutputActionsToMenu(menu, ie);

		return true;
	}

	/**
	 * The menu title comes from a localized resource key; the element's name is only shown as the
	 * tooltip.
	 */
	protected boolean objectPopupMenu(ReservoirElement res, LocalPt pt) {
		_element = res;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.Reservoir").createMenu();
		menu.setToolTipText(res.getName());
		popup.add(menu);

		addEditActionsToMenu(menu, res);
		addOutputActionsToMenu(menu, res);
		return true;
	}

	/**
	 * The reach menu is added only when edit or output actions were put in it, so a reach with no
	 * actions adds nothing to the popup.
	 */
	protected boolean objectPopupMenu(ReachElement reach, LocalPt pt) {

		_element = reach;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.Reach").createMenu();
		menu.setToolTipText(reach.getName());
		addEditActionsToMenu(menu, reach);
		addOutputActionsToMenu(menu, reach);

		if (menu.getMenuComponentCount() > 0) {
			popup.add(menu);
		}
		return true;
	}

	protected boolean objectPopupMenu(DiversionElement div, LocalPt pt) {
		_element = div;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.Diversion").createMenu();
		menu.setToolTipText(div.getName());
		popup.add(menu);
		addEditActionsToMenu(menu, div);
		addOutputActionsToMenu(menu, div);
		return true;
	}

	protected boolean objectPopupMenu(DivertedOutletElement div, LocalPt pt) {
		_element = div;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.DivertedOutlet").createMenu();
		menu.setToolTipText(div.getName());
		popup.add(menu);
		addEditActionsToMenu(menu, div);
		addOutputActionsToMenu(menu, div);
		return true;
	}

	protected boolean objectPopupMenu(JunctionElement junc, LocalPt pt) {
		_element = junc;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.Junction").createMenu();
		menu.setToolTipText(junc.getName());
		popup.add(menu);
		addEditActionsToMenu(menu, junc);
		addOutputActionsToMenu(menu, junc);
		return true;
	}

	protected boolean objectPopupMenu(ImpactAreaElement iae, LocalPt pt) {
		_element = iae;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.ImpactArea").createMenu();
		menu.setToolTipText(iae.getName());
		popup.add(menu);
		addEditActionsToMenu(menu, iae);

		addOutputActionsToMenu(menu, iae);
		return true;
	}

	protected boolean objectPopupMenu(XSectionElement xsec, LocalPt pt) {
		_element = xsec;
		JPopupMenu popup = _popupMenu;

		JMenu menu = GEI18n.getI18n("GeMouseHandler.CrossSection").createMenu();
		menu.setToolTipText(xsec.getName());
		popup.add(menu);
		addEditActionsToMenu(menu, xsec);
		addOutputActionsToMenu(menu, xsec);
		return true;
	}

	/**
	 * The active elements are the element itself, unless its program name is "dummy" in any case,
	 * plus each secondary element whose isFound is true. With several active elements each gets
	 * its own Input submenu under an Edit menu; with exactly one, its Input menu goes straight
	 * into the given menu.
	 */
	protected void addInputActionsToMenu(JMenu popup, GraphicElement element, LocalPt pt) {
		if (popup == null || element == null) return;

		List<GraphicElement> activeElementList = new ArrayList<GraphicElement>();
		if (!element.getProgramName().equalsIgnoreCase("dummy")) {
			activeElementList.add(element);
		}

		String actionType = GEI18n.getI18n("GeMouseHandler.Edit").getText();
		String actionTypeId = "GeMouseHandler.Edit";

		List secondaryElementsList = element.getSecondaryElementList();
		if (secondaryElementsList != null && secondaryElementsList.size() > 0) {
			for (int i = 0; i < secondaryElementsList.size(); i++) {
				GraphicElement secondaryElement = (GraphicElement)secondaryElementsList.get(i);
				if (secondaryElement.isFound()) {
					activeElementList.add(secondaryElement);
				}
			}
		}


		// //
		// Add menu items for active Input actions
		// //
		if (activeElementList.size() < 1) return;

		if (activeElementList.size() > 1) {
			JMenu submenu = null;
			// Looks among the menu's components for a JMenu whose text equals the localized Edit
			// label, and makes a new Edit menu only when none matches.
			for (Component c : popup.getComponents()) {
				if (c instanceof JMenu) {
					if (((JMenu) c).getText().equals(GEI18n.getI18n(actionTypeId).getText())) {
						submenu = (JMenu) c;
					}
				}
			}
			if (submenu == null) {
				submenu = GEI18n.getI18n(actionTypeId).createMenu();
			}
			for (int i = 0; i < activeElementList.size(); i++) {
				GraphicElement secondaryElement = activeElementList.get(i);
				List<GraphicElementAction> geActions = secondaryElement.getInputActions();

				if ((geActions != null) && !geActions.isEmpty()) {
					JMenu inputMenu = GEI18n.getI18n("GeMouseHandler.Input").createMenu();
					submenu.add(inputMenu);

					for (GraphicElementAction geAction : geActions) {
						JMenuItem menuItem = inputMenu.add(new WrapperAction(geAction));
						ModelAlternative modelAlt = secondaryElement.getModelAlternative();
						if (modelAlt != null) {
							// Labels name both the model alternative and the element; e.g. action
							// "Flow", alternative "Base", element "R1" gives "Flow (Base-R1)".
							menuItem.setText(geAction.getValue(Action.NAME) + " (" + modelAlt.getName() + "-" + secondaryElement.getName() + ")");
							menuItem.setToolTipText(modelAlt.getName() + "-" + secondaryElement.getName());
						} else {
							menuItem.setToolTipText(secondaryElement.getName());
						}
						// This handler listens to each item so actionPerformed can notify the edit
						// listeners.
						menuItem.addActionListener(this);
					}
				}

				// //
				// Add a menuItem for a Save flag, if appropriate
				// //
				if (secondaryElement.hasSaveFlag()) {
					// buildEditSaveFlagAction returns null in this class, so a save-flag entry
					// appears only when a subclass supplies one.
					GraphicElementAction editSaveFlagAction = buildEditSaveFlagAction(secondaryElement);
					if (editSaveFlagAction != null) {
						submenu.add(editSaveFlagAction);
					}
				}
			}
			popup.add(submenu);
		} else if (activeElementList.size() > 0) {
			// The single active element may be a found secondary element when the clicked element
			// is a "dummy", so its actions and name are used, not the clicked one's.
			element = activeElementList.get(0);
			List<GraphicElementAction> geActions = element.getInputActions();

			if ((geActions != null) && !geActions.isEmpty()) {
				JMenu inputMenu = GEI18n.getI18n("GeMouseHandler.Input").createMenu();
				popup.add(inputMenu);

				for (GraphicElementAction gea : geActions) {
					JMenuItem menuItem = inputMenu.add(new WrapperAction(gea));
					menuItem.setToolTipText(element.getName());
					menuItem.addActionListener(this);
					menuItem.setIcon((Icon)gea.getValue(Action.SMALL_ICON));
				}
				// The Input menu takes its icon from the active element's program name through
				// getIcon.
				Icon icon = getIcon(element.getProgramName());
				inputMenu.setIcon(icon);
			}
			if (element.hasSaveFlag()) {
				GraphicElementAction editSaveFlagAction = buildEditSaveFlagAction(element);
				if (editSaveFlagAction != null) {
					popup.add(editSaveFlagAction);
				}
			}
		}
	}

	/**
	 * Gathers active elements the same way as addInputActionsToMenu. Several active elements give
	 * an Edit submenu with one item per element; a single one gives one item, labelled with the
	 * localized Edit text, directly in the menu.
	 */
	protected void addEditActionsToMenu(JMenu popup, GraphicElement element) {
		if (popup == null || element == null) return;

		List<GraphicElement> activeElementList = new ArrayList<GraphicElement>();
		if (!element.getProgramName().equalsIgnoreCase("dummy")) {
			activeElementList.add(element);
		}

		String actionType = GEI18n.getI18n("GeMouseHandler.Edit").getText();
		String actionTypeId = "GeMouseHandler.Edit";

		List secondaryElementsList = element.getSecondaryElementList();
		if (secondaryElementsList != null && secondaryElementsList.size() > 0) {
			for (int i = 0; i < secondaryElementsList.size(); i++) {
				GraphicElement secondaryElement = (GraphicElement)secondaryElementsList.get(i);
				if (secondaryElement.isFound()) {
					activeElementList.add(secondaryElement);
				}
			}
		}


		// //
		// Add menu items for active Edit actions
		// //
		if (activeElementList.size() < 1) return;

		if (activeElementList.size() > 1) {
			JMenu submenu = GEI18n.getI18n(actionTypeId).createMenu();
			submenu.setIcon(_emptyIcon);

			for (int i = 0; i < activeElementList.size(); i++) {
				GraphicElement secondaryElement = activeElementList.get(i);
				// //
				// Configure and add the menu items
				// //
				GraphicElementAction geAction = secondaryElement.getEditAction();
				if (geAction != null) {
					// putValue changes the name on the action object that getEditAction returns,
					// so the program name stays set on it after the menu is closed.
					geAction.putValue(Action.NAME, secondaryElement.getProgramName());
					JMenuItem menuItem = submenu.add(new WrapperAction(geAction));
					ModelAlternative modelAlt = secondaryElement.getModelAlternative();
					if (modelAlt != null) {
						// The item text set here replaces the program name taken from the action
						// when a model alternative exists, e.g. "Base-R1".
						menuItem.setText(modelAlt.getName() + "-" + secondaryElement.getName());
						menuItem.setToolTipText(modelAlt.getName() + "-" + secondaryElement.getName());
					} else {
						menuItem.setToolTipText(secondaryElement.getName());
					}
					Icon icon = getIcon(geAction.getProgramName());
					menuItem.setIcon(icon);
					menuItem.addActionListener(this);
				}

				// //
				// Add a menuItem for a Save flag, if appropriate
				// //
				if (secondaryElement.hasSaveFlag()) {
					GraphicElementAction editSaveFlagAction = buildEditSaveFlagAction(secondaryElement);
					if (editSaveFlagAction != null) {
						submenu.add(editSaveFlagAction);
					}
				}
			}
			popup.add(submenu);
		} else if (activeElementList.size() > 0) {
			element = activeElementList.get(0);
			GraphicElementAction geAction = element.getEditAction();
			if (geAction != null) {
				// In the single-element case the action's name is overwritten with the localized
				// Edit label instead of the program name.
				geAction.putValue(Action.NAME, actionType);
				JMenuItem menuItem = popup.add(new WrapperAction(geAction));
				menuItem.setToolTipText(element.getName());
				menuItem.addActionListener(this);
                String pluginName = geAction.getProgramName();
                // A "dummy" plugin has no icon of its own, so the icon is taken from the edit
                // action of the first secondary element, when that element has one.
                if( "dummy".equalsIgnoreCase(pluginName) ) {
                    List l = element.getSecondaryElementList();
                    if ( l.size() > 0 ) {
                        GraphicElement elem = (GraphicElement)l.get(0);
                        GraphicElementAction ea = elem.getEditAction();
                        if (ea != null) {
                        	pluginName = ea.getProgramName();
                        }
                    }
                }
                
                Icon icon = getIcon(pluginName);
				menuItem.setIcon(icon);
			}
			if (element.hasSaveFlag()) {
				GraphicElementAction editSaveFlagAction = buildEditSaveFlagAction(element);
				if (editSaveFlagAction != null) {
					popup.add(editSaveFlagAction);
				}
			}
		}
	}

	/**
	 * Returns the empty icon for every plugin name; subclasses override this to give
	 * plugin-specific icons.
	 */
	protected Icon getIcon(String pluginName) {
		return _emptyIcon;
	}

	/**
	 * Collects output actions from all active elements (the element unless "dummy", plus each
	 * found secondary), groups them by command, and adds one submenu per command shared by several
	 * actions or a direct entry when the command has only one.
	 */
	protected void addOutputActionsToMenu(JMenu menu, GraphicElement element) {
		if (menu == null || element == null) return;
		// Subclasses can suppress the whole output section by returning false.
		if (!shouldAddOutputActions()) return;

		ArrayList activeElementList = new ArrayList();
		if (!element.getProgramName().equalsIgnoreCase("dummy")) {
			activeElementList.add(element);
		}

		String actionType = GEI18n.getI18n("GeMouseHandler.Edit").getText();
		String actionTypeId = "GeMouseHandler.Edit";

		List secondaryElementsList = element.getSecondaryElementList();
		if (secondaryElementsList != null && secondaryElementsList.size() > 0) {
			for (int i = 0; i < secondaryElementsList.size(); i++) {
				final GraphicElement secondaryElement = (GraphicElement)secondaryElementsList.get(i);
				if (secondaryElement.isFound()) {
					activeElementList.add(secondaryElement);
				}
			}
		}

		// //
		// Add menu items for active Output actions
		// //
		if (activeElementList.size() < 1) return;

		// group the output actions by command, keeping their order
		Map<String, List<OutputElement>> commandsMap = new LinkedHashMap<String, List<OutputElement>>();
		
		for (int i = 0; i < activeElementList.size(); i++) {
			GraphicElement ge = (GraphicElement) activeElementList.get(i);

			List<OutputElement> geOutputActions = ge.getOutputActions();
			
			// Extra actions from the subclass are appended after the element's own; null from
			// either source just adds nothing.
			List<OutputElement> additionalActions = getAdditionalActions(ge);
			List<OutputElement> outputActions = new ArrayList<OutputElement>();
			if (geOutputActions != null) {
				outputActions.addAll(geOutputActions);
			}
			if (additionalActions != null) {
				outputActions.addAll(additionalActions);	
			}			
			
			for (int k = 0; k < outputActions.size(); k++) {
				OutputElement outputAction = outputActions.get(k);
				// Each action is configured before grouping, so configureOutputAction can still
				// affect the command it is grouped under.
				configureOutputAction(outputAction);

				List<OutputElement> list;
				if (commandsMap.get(outputAction.getCommand()) == null) {
					list = new ArrayList<OutputElement>();
					commandsMap.put(outputAction.getCommand(), list);
				}
				else {
					list = commandsMap.get(outputAction.getCommand());				
				}
				list.add(outputAction);

			}
			
		}

		Object[] commandList = commandsMap.keySet().toArray();
		for (int i=0; i<commandList.length; i++) {
			
			final String commandName = (String) commandList[i];
			List list = (List) commandsMap.get(commandName);
			
			// Several actions share this command, e.g. the same output across two model
			// alternatives; they go into one submenu titled from the first action, cut at the
			// first " - ", so "Flow - Base" becomes "Flow".
			if (list.size() > 1) {
				// if more than one 'similar' command on a given MapElement, create a submenu for command
				OutputElement action = (OutputElement) list.get(0);
				String subMenuName = getSubmenuName(action);
				final int idx = subMenuName.indexOf(" - ");
				if (idx > -1) {
					subMenuName = subMenuName.substring(0, idx);
				}
				
				final JMenu submenu = new JMenu(subMenuName);
				submenu.setIcon(_emptyIcon);

				for (int k = 0; k < list.size(); k++) {
					action = (OutputElement) list.get(k);
					final String name;
					if (action.getModelAlternative() != null) {
						name = action.getModelAlternative().getName();
					} else {
						name = null;
					}

					// In this branch each item's tooltip is the model alternative name, or none,
					// which is how the items of a shared command are told apart.
					final JMenuItem menuItem = submenu.add(new WrapperAction(action));
					menuItem.setToolTipText(name);

					// Items that are not event outputs keep the enabled state of their wrapped
					// action.
					if (action.isEventOutput()) {
						// the enabled state of an 'event' output is decided by isActionEnabled
						menuItem.setEnabled(isActionEnabled(action));
					}
					menuItem.setIcon(getIcon(action.getPluginName()));
				}
				menu.add(submenu);
			}
			else {
				// single command, can add directly to current menu - no submenu
				OutputElement action = (OutputElement) list.get(0);
		
				// A group is opened into a submenu only when it is the only action for its
				// command; its members are added one level down and are not themselves opened
				// further.
				if (action instanceof OutputElementGroup) {
					// next level of submenus
					final JMenu subMenu = new JMenu(action.getLabel());
					subMenu.setIcon(getIcon(action.getPluginName()));
					menu.add(subMenu);
					final List<OutputElement> subActions = ((OutputElementGroup) action).getOutputElements();
					for (int s=0; s<subActions.size(); s++) {
						addActionToMenu(subMenu, subActions.get(s));
					}									
				}
				else {
					addActionToMenu(menu, action);
				}


			}

			
			
			
		}

	}


	/**
	 * Adds one output item whose tooltip is the action's model alternative name, or no tooltip
	 * when it has none. Event outputs are enabled or disabled by isActionEnabled, and the icon
	 * comes from the action's plugin name.
	 */
	private void addActionToMenu(JMenu menu, OutputElement action) {
		JMenuItem menuItem = null;
		menuItem = new JMenuItem(new WrapperAction(action));
		menu.add(menuItem);
		
		String name = null;
		
		if (action.getModelAlternative() != null) {
			name = action.getModelAlternative().getName();
		} else {
			name = null;
		}
		
		menuItem.setToolTipText(name);
		if (action.isEventOutput()) {
			// the enabled state of an 'event' output is decided by isActionEnabled
			menuItem.setEnabled(isActionEnabled(action));
		}
		menuItem.setIcon(getIcon(action.getPluginName()));		
	}
	
	
	/**
	 * @param action
	 * @return for the given output action, returns the label to use for the submenu
	 */
	protected String getSubmenuName(OutputElement action) {
		// Defaults to the action's toString; addOutputActionsToMenu then cuts the result at the
		// first " - ".
		return action.toString();
	}

	/**
	 * Returns a list (possibly null) of additional OutputElement commands to be added to a MapElement's output menu
	 * @param ge the GraphicElement for which the menu is being constructed
	 * @return list of OutputElement commands to become part of the MapElements menu.  
	 */
	protected List<OutputElement> getAdditionalActions(GraphicElement ge) {
		// Null here means no extra actions; addOutputActionsToMenu skips a null list.
		return null;
	}

	/**
	 * @return whether or not output actions are added to the menu
	 */
	protected boolean shouldAddOutputActions() {
		// Output actions are shown by default.
		return true;
	}

	/**
	 * Determines the enabled state of an 'event' output action.
	 *   
	 * @param action
	 * @return whether or not action is enabled
	 */
	protected abstract boolean isActionEnabled(OutputElement action);

	/**
	 * Set additional properties on the output action.
	 * @param outputAction
	 */
	protected abstract void configureOutputAction(OutputElement outputAction);

	private Action buildEditConvergenceFlagAction(ImpactAreaElement iae) {
		return null;
	}

	/**
	 * Callers skip a null result, so no save-flag items appear unless a subclass overrides this.
	 */
	protected GraphicElementAction buildEditSaveFlagAction(GraphicElement ge) {
		return null;
	}

	public boolean objectDoubleClick(NamedType data, LocalPt pt) {
		System.out.println("GraphicElementMouseHandler.objectDoubleClick TODO implement me");
		return false;
	}

	/**
	 * Only items whose own Action is an AbstractGraphicElementEditAction lead to notification; any
	 * other source just prints the action to the console.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		final Object src = e.getSource();
		
		if ( src instanceof JMenuItem ) {
			
			final JMenuItem mi = (JMenuItem) src;
			
			final Action action = mi.getAction();
			System.out.println("actionPerformed:" + action);
			
			if (action instanceof AbstractGraphicElementEditAction) {
				AbstractGraphicElementEditAction geAction = (AbstractGraphicElementEditAction) action;
				// Listeners are told in the order they were registered, on the thread that fired
				// the menu event.
				for (int i = 0; i < _listeners.size(); ++i) {
					_listeners.get(i).editingElement(geAction.getGraphicElement());
				}
			}
		}
	}

	/**
	 * Null is ignored, but duplicates are not, so a listener added twice is notified twice per
	 * edit.
	 */
	public static void addEditListener(EditListener listener) {
		if (listener == null) return;
		_listeners.add(listener);
	}

	/**
	 * List.remove takes out only the first matching entry, so a listener added twice needs two
	 * removals.
	 */
	public static void removeEditListener(EditListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Returns the live static list itself, so changes made by the caller change who is notified.
	 */
	public static List<EditListener> getEditListeners() {
		return _listeners;
	}
}
