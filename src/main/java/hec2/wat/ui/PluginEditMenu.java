package hec2.wat.ui;

import com.rma.client.BrowserI18n;

import hec2.model.EditListener;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.map.GraphicElementMouseHandler;
import hec2.wat.model.LaunchProgramAction;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import rma.swing.RmaImage;

/**
 * Displays a plugin as a menu.
 *
 * The entire menu contains a set of actions that are organized in groups.
 * Group 1 (always) - The program name (action to launch this program)
 * Group 2 (sometimes) - Creatable menu (i.e "New.."). This item is created by plugins derived
 *     from the CreatableWatPlugin subclass. When selected, the plugin creates a new
 *     model alternative.
 * Group 3 (sometimes) - Global actions (not specific to any model alt)
 * Group 4 - Alternative specific actions.  These are added by the call to updateAlternativeActions
 *
 */

public class PluginEditMenu extends JMenu
{
    /**
     * Menu layout by index: launch item, optional "New" item, separator, global actions followed
     * by separators, then per-alternative actions. removeAlternativeActions relies on this order.
     */
    private DisplayableWatPlugin _plugin;
    private int _globalActionsCnt = 0;
    private JMenuItem _launchProgramMenu;
    private LaunchProgramAction _launchProgramAction;
    private ActionListener _actionListener;
    private JMenuItem _newMenu;
    
    /**
     * Constructs the menu based on the plugin definition.
     * @param plugin the plugin
     */
    public PluginEditMenu(DisplayableWatPlugin plugin)
    {
        // Assumes plugin is not null. Without a program order item, a blank icon keeps the menu
        // text aligned with the other plugin menus.
        super(plugin.getName());

        ProgramOrderItem poi = plugin.getProgramOrderItem();
        if(poi != null) {
            setIcon(poi.getIcon());
        }
        else {
            setIcon(RmaImage.getImageIcon("Images/empty18.gif"));
        }

        _actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doActionPerformed(e);
            }
        };

        _plugin = plugin;
        
        // ---- First group - launch this program
        _launchProgramAction = LaunchProgramAction.getLaunchProgramAction(poi);
        // The overridden add already attaches _actionListener, so this second call registers it
        // twice and each click notifies the edit listeners twice.
        _launchProgramMenu = add(_launchProgramAction);
        _launchProgramMenu.addActionListener(_actionListener);

        // --- Second group - create new model alt for this plugin
        if(plugin instanceof CreatableWatPlugin)
        {
        	_newMenu = BrowserI18n.getI18n("NewObject.Menu").createMenuItem();
        	_newMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((CreatableWatPlugin)_plugin).createModelAlt();
				}});
            add(_newMenu);        	
        }

        addSeparator();

        // ---- Third group - Global Actions - Not associated with a particular model alternative
        addGlobalEditMenuItems();
    }

    protected void doActionPerformed(ActionEvent e)
    {
        Action action = null;

        // Only items bound to an EditAction or a LaunchProgramAction notify the edit listeners;
        // plain items such as "New" produce no program name.
        Object src = e.getSource();

        if( src instanceof JMenuItem )
        {
            JMenuItem menuitem = (JMenuItem)src;
            action = menuitem.getAction();
        }

        String programName = null;

        if( action instanceof EditAction )
        {
            EditAction eAction = (EditAction)action;
            programName = eAction.getPluginName();
        }
        else if( action instanceof LaunchProgramAction )
        {
            LaunchProgramAction lpa = (LaunchProgramAction)action;
            ProgramOrderItem poi = lpa.getProgramOrderItem();
            programName = poi.getName();
        }


        if( programName != null )
        {
            List<EditListener> listeners = GraphicElementMouseHandler.getEditListeners();

            for( int i = 0; i < listeners.size(); i++ )
            {
                EditListener el = listeners.get(i);
                el.editingPlugin(programName);
            }
        }


    }

    /**
     * Creates the actions that appear without regard to any model alternative
     */
    protected void addGlobalEditMenuItems()
    {
        List<EditAction> actions = _plugin.getGlobalEditActions();

        if(actions == null)
            return;

        // The count includes entries that are not EditActions even though those are skipped, and
        // removeAlternativeActions uses this count as its stop index.
        _globalActionsCnt = actions.size();
        for(int i=0; i<_globalActionsCnt; ++i)
        {
            Object obj = actions.get(i);
            if(obj instanceof EditAction)
                add((EditAction)obj);
        }

        // Two separators follow a non-empty global group; removeAlternativeActions counts both
        // through its "+2".
        if( _globalActionsCnt > 0 )
            addSeparator();
        if(_globalActionsCnt > 0) {
            addSeparator();
        }
    }
    
    /**
     * Adds the action and posts its selection to the edit listeners.
     * @param a the action to add
     * @return the created menu item
     */
    @Override
    public JMenuItem add(Action a) {
        JMenuItem menuItem = super.add(a);
        menuItem.addActionListener(_actionListener);
        return menuItem;
    }
    
    /**
     * Adds the menu item and posts its selection to the edit listeners.
     * @param menuItem the menu item to add
     * @return the added menu item
     */
    @Override
    public JMenuItem add(JMenuItem menuItem) {
        menuItem = super.add(menuItem);
        menuItem.addActionListener(_actionListener);
        return menuItem;
    }    
    
    /**
     * Updates the model alternative actions.
     *
     * We add all the actions for the specified set of model alternatives.
     * When there is more than one alternative, actions with the same name
     * are grouped into a submenu.
     * @param simulation - the simulation whose name is given to the actions
     * @param alts List of Watershed Model Alternatives (any type)
     */
    public void updateAlternativeActions(WatSimulation simulation, List<ModelAlternative> alts)
    {
        // Alternative actions are rebuilt from scratch on every update, so earlier items never
        // pile up.
        removeAlternativeActions(); // Removes the alternative actions (those after global)

        Map<String, JMenu> menuMap = new HashMap<String, JMenu>();

        int numAlts = alts.size();

        for(int i=0; i<numAlts; ++i)
        {
            ModelAlternative alt = alts.get(i);
            List actions = _plugin.getEditActions(alt);

            if(actions == null)
                continue;

            if(actions.size() == 0)
                continue;

            for(int a=0; a< actions.size(); ++a)
            {
                Object obj = actions.get(a);
                if(obj instanceof EditAction)
                {
                    EditAction action = (EditAction)obj;
                    action.setModelAlternative(alt);
                    // Assumes simulation is not null. The action object from the plugin is changed
                    // in place to point at this alternative.
                    action.setSimulationName(simulation.getName());

                    if(numAlts == 1)
                    {
                        add(action);
                    }
                    else
                    {
                        // Has a sub menu already been created for this action?
                        String name = (String) action.getValue(Action.NAME);

                        JMenu menu = menuMap.get(name);

                        // The first alternative's action is added flat. When a second action has
                        // the same name, findAction takes the flat one out and both move into a
                        // submenu, each showing its alternative's name.
                        if(menu == null)
                        {
                            // Now, is this the second alternative?  If so we need
                            // to move the first action to a new menu
                            EditAction foundAction = findAction(action);
                            if(foundAction == null)
                                add(action);
                            else
                            {
                                menu = new JMenu((String) action.getValue(Action.NAME));
                                add(menu);
                                menuMap.put(name, menu);

                                foundAction.setShowAltName(true);
                                menu.add(foundAction);

                                action.setShowAltName(true);
                                menu.add(action);
                            }
                        }
                        else
                        {
                            action.setShowAltName(true);
                            menu.add(action);
                        }
                    }
                }
                else if(obj instanceof String)
                {
                    // A String entry in the action list marks a separator; its text is ignored.
                    addSeparator();
                }
            }

        }

        // The menu is hidden only when it has no items at all, which cannot happen while the
        // launch item is present.
        setVisible(getMenuComponentCount() > 0);
    }

    /**
     * Removes and returns the first flat item whose EditAction has the same name. This scan also
     * covers the global actions, so a global action with a matching name would be moved as well.
     */
    private EditAction findAction(EditAction action)
    {
        int count = getMenuComponentCount();

        for(int i=0; i<count; ++i)
        {
            Component comp = getMenuComponent(i);
            if(comp instanceof JMenuItem)
            {
                JMenuItem menu = (JMenuItem)comp;
                Action existingAction = menu.getAction();
                if(existingAction instanceof EditAction)
                {
                    if(action.getValue(Action.NAME).equals(existingAction.getValue(Action.NAME)))
                    {
                        remove(menu);
                        return (EditAction)existingAction;
                    }
                }
            }
        }

        return null;
    }

    public void removeAlternativeActions()
    {
        // Remove alternative actions from the end
        // by skipping over the global actions
        int cnt = getMenuComponentCount();
        // Stop index is the number of leading items (launch item, optional "New" item, separator)
        // plus the global actions and their two trailing separators; for example, 3 global actions
        // without a "New" item give stop 7. The identity checks end the loop early when the
        // fixed leading items are reached.
        int stop = ((_newMenu != null) ? 3 : 2) + _globalActionsCnt + ((_globalActionsCnt>0) ? 2 : 0);

        for(int i=cnt-1; i>=stop; --i)
        {
            Component c = getMenuComponent(i);
            if( c == _launchProgramMenu
                || c == _newMenu
               || c instanceof JSeparator && i == 1 ) // 1 is separator after the launch item
            {
                break;
            }
            else{
                remove(i);
            }
        }
    }

    public DisplayableWatPlugin getPlugin()
    {
        return _plugin;
    }
}
