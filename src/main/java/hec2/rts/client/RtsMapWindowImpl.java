package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.MapWindowImpl;

import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJObjectCheckBoxMenuItem;

/**
 * A detachable map window for one RTS map type that builds its own menu bar. The bar holds a
 * Window menu with Redock and Close, followed by copies of the browser's project menus registered
 * under this map type's title. The copy walks the menus recursively. Items with an Action are
 * rebuilt from that Action; others are cloned from their text, selection, listeners and radio
 * groups. A set shared across the walk keeps any original component from being copied twice.
 * Closing the frame, or choosing Close, closes the schematic.
 */
public class RtsMapWindowImpl extends MapWindowImpl implements RtsMapWindow {
    //====================================================================================================== RtsMapWindowImpl
    private         JMenuItem _redockMenu;
    /**
     * Close runs the inherited window-closing action and then closes the schematic.
     */
    private         JMenuItem _closeMenu;
    /**
     * Assigned after buildMenus in the constructor, which is why buildMenus asks the schematic for
     * the type directly.
     */
    private         RtsTabType _type;
    private         RtsMapSchematic _mapSchema;
    
    //------------------------------------------------------------------------------------------------ RtsMapWindowImpl
    public RtsMapWindowImpl( RtsMapSchematic mapSchematic )
    {
        super( mapSchematic );
        // Stored before buildMenus, which installs the listeners that close this schematic.
        _mapSchema = mapSchematic;
        buildMenus();
        _type = mapSchematic.getMapType();
    }
    
    /** Puts the run on the map this window shows. */
    public void addManagerMap( hec2.rts.model.ForecastRun run )
    {
        // Delegates to the schematic; the window holds no map content of its own.
        _mapSchema.addManagerMap( run );
    }

    //---------------------------------------------------------------------------------------------------- buildMenus
    private void buildMenus() {
        // Project menus are looked up by tab title, so the key must match the title computed
        // below.
        Map<String, List<JMenuItem>> menusMap = Browser.getBrowserFrame().getProjectTabMenus();
        Browser.getBrowserFrame().getTabbedPane().getSelectedIndex();
        
        RtsMapSchematic rtsMap = (RtsMapSchematic)getMapSchematic();
        RtsTabType type = rtsMap.getMapType();
        
        // A trailing asterisk is dropped after trimming so the title matches the menu key; for
        // example, "Map*" becomes "Map".
        String title = RtsMapSchematic.getTitleForType(type);
        title = title.trim();
        if (title.endsWith("*"))
            title = title.substring(0, title.length() - 1);
        // Null when no menus are registered for this title; the bar then holds only the Window
        // menu.
        List<JMenuItem> menus = menusMap.get(title);
        
        JMenuBar mbar = new JMenuBar();
        // Despite the variable name, this menu carries the window items Redock and Close.
        JMenu fileMenu =  RtsI18n.getI18n("MapWindow.Menu.Window").createMenu();
        mbar.add(fileMenu);
        
        //  Redock Menu Item
        //  ----------------
        _redockMenu = RtsI18n.getI18n("MapWindow.Menu.Redock").createMenuItem();
        fileMenu.add(_redockMenu);
        fileMenu.addSeparator();
        
        _closeMenu = RtsI18n.getI18n("MapWindow.Menu.Close").createMenuItem();
        fileMenu.add(_closeMenu);
        
        // Holds the original components already copied and is passed down into addMenu, so a
        // component reachable twice is copied once.
        Set menusAdded = new HashSet();
        if (menus != null) {
            for (int i = 0; i < menus.size(); i++) {
                JMenuItem menuItem = menus.get(i);
                // Only JMenu entries in the list become top-level menus; plain items at this level
                // are ignored.
                if (menuItem instanceof JMenu && ! menusAdded.contains(menuItem)) {
                    // Only the text is copied to the new top-level menu; mnemonics are copied only
                    // for submenus.
                    JMenu newMenu = new JMenu(menuItem.getText());
                    mbar.add(newMenu);
                    menusAdded.add(menuItem);
                    JMenu menu2 = (JMenu)menuItem;
                    Component[] comps = menu2.getMenuComponents();
                    for (int c = 0; c < comps.length; c++) {
                        // Hidden children are skipped at this level. addMenu does not check
                        // visibility.
                        if (comps[c].isVisible() && !menusAdded.contains(comps[c])) {
                            if (comps[c] instanceof JMenu) {
                                JMenu childMenu = (JMenu)comps[c];
                                JMenu newChildMenu = new JMenu(childMenu.getText());
                                newChildMenu.setMnemonic(childMenu.getMnemonic());
                                // addMenu attaches the new submenu to newMenu and fills it
                                // recursively.
                                addMenu(childMenu, newMenu, newChildMenu, menusAdded);
                                menusAdded.add(childMenu);
                            }
                            else if (comps[c] instanceof JMenuItem) {
                                JMenuItem childMenuItem = (JMenuItem)comps[c];
                                // Top-level items are rebuilt from their Action; an item with no
                                // Action is copied with its text, selection and shared listeners.
                                Action a = childMenuItem.getAction();
                                JMenuItem newMenuItem;
                                if (a != null) {
                                    // Building from the shared Action keeps text, enabled state
                                    // and behavior tied to the original item.
                                    newMenuItem = new JMenuItem(a);
                                }
                                else {
                                    if (childMenuItem instanceof RmaJObjectCheckBoxMenuItem) {
                                        // The copy keeps the original's object and selection, but
                                        // no button group at this level.
                                        newMenuItem = new RmaJObjectCheckBoxMenuItem(((RmaJObjectCheckBoxMenuItem)childMenuItem).getObject(), childMenuItem.isSelected());
                                    }
                                    else if (childMenuItem instanceof JCheckBoxMenuItem) {
                                        newMenuItem = new JCheckBoxMenuItem(childMenuItem.getText(), childMenuItem.isSelected());
                                    }
                                    else {
                                        newMenuItem = new JMenuItem(childMenuItem.getText());
                                    }
                                    // The original's listeners are shared, so choosing the copy
                                    // runs the same handlers as the original.
                                    for (ActionListener actionListener : childMenuItem.getActionListeners()) {
                                        newMenuItem.addActionListener(actionListener);
                                    }
                                }
                                newMenu.add(newMenuItem);
                                menusAdded.add(childMenuItem);
                            }
                        }
                    }
                }
            }
        }
        setJMenuBar(mbar);
        // Listeners are attached only after buildMenus has created the Redock and Close items.
        addMyListeners();
        
    }
    
    //------------------------------------------------------------------------------------------------ addMyListeners
    protected void addMyListeners() {
        // Of the window events, only closing acts.
        addWindowListener(new WindowListener(){

            public void windowActivated(WindowEvent arg0) {
            }

            public void windowClosed(WindowEvent arg0) {
            }

            public void windowClosing(WindowEvent arg0) {
                // Closing the frame also closes the schematic behind it.
                _mapSchema.close();
            }

            public void windowDeactivated(WindowEvent arg0) {
            }

            public void windowDeiconified(WindowEvent arg0) {
            }

            public void windowIconified(WindowEvent arg0) {
            }

            public void windowOpened(WindowEvent arg0) {
            }
        });
        
        _redockMenu.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Redock uses the inherited reattach behavior.
                reattachAction();
            }});
        _closeMenu.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent arg0) {
                // Choosing a menu item fires no window event, so the closing action runs
                // explicitly before the schematic is closed.
                RtsMapWindowImpl.this.windowClosingAction();
                _mapSchema.close();
            }});

    }

    //--------------------------------------------------------------------------------------------------------- addMenu
    private void addMenu(JMenu origMenu, JMenu parent, JMenu newMenu, Set menusAdded) {
        // The new menu is attached to its parent before it is filled.
        parent.add(newMenu);
        Component[] comps = origMenu.getMenuComponents();
        // Maps each original ButtonGroup to one copy, so radio items that share a group in this
        // menu share one in the copy. The map is local to this call, so groups are not matched
        // across submenus.
        Map<ButtonGroup, ButtonGroup> btnGrpMap = new HashMap<ButtonGroup, ButtonGroup>();
        
        for (int c = 0; c < comps.length; c++) {
            if (!menusAdded.contains(comps[c])) {
                if (comps[c] instanceof JMenu) {
                    JMenu childMenu = (JMenu)comps[c];
                    // Marked before recursing, so this submenu is not copied again later in the
                    // walk.
                    menusAdded.add(childMenu);
                    JMenu newChildMenu = new JMenu(childMenu.getText());

                    newChildMenu.setMnemonic(childMenu.getMnemonic());
                    addMenu(childMenu, newMenu, newChildMenu, menusAdded);
                    
                }
                else if (comps[c] instanceof JMenuItem) {
                    JMenuItem childMenuItem = (JMenuItem)comps[c];
                    menusAdded.add(childMenuItem);

                    Action a = childMenuItem.getAction();
                    if (a == null) {
                        //RmaJObjectCheckBoxMenuItem
                        if (childMenuItem instanceof RmaJObjectCheckBoxMenuItem) {
                            RmaJObjectCheckBoxMenuItem childcbMi = (RmaJObjectCheckBoxMenuItem)childMenuItem;
                            // Reading the group requires the item's model to be a
                            // DefaultButtonModel.
                            ButtonGroup grp = ((DefaultButtonModel)childcbMi.getModel()).getGroup();
                            ButtonGroup newButtonGroup = null;
                            if (grp != null) {
                                newButtonGroup = btnGrpMap.get(grp);
                                if (newButtonGroup == null) {
                                    newButtonGroup = new ButtonGroup();
                                    btnGrpMap.put(grp, newButtonGroup);
                                }
                            }
                            // Only checkbox items of this class are copied with both their
                            // listeners and their group.
                            RmaJObjectCheckBoxMenuItem cbmi = new RmaJObjectCheckBoxMenuItem(childcbMi.getObject(), childcbMi.isSelected());
                            for (ActionListener actionListener : childMenuItem.getActionListeners()) {
                                cbmi.addActionListener(actionListener);
                            }
                            if (newButtonGroup != null) {
                                newButtonGroup.add(cbmi);
                            }
                            
                            JMenuItem newMenuItem = cbmi;
                            newMenu.add(newMenuItem);
                        } else {
                            // copy original
                            Class<? extends JMenuItem> cls = childMenuItem.getClass();
                            try {
                                // Reflection needs a public no-argument constructor; if creation
                                // fails, the trace is printed and the item is left out. Only text
                                // and selection are copied here, not listeners.
                                JMenuItem newMenuItem = cls.newInstance();
                                newMenuItem.setText(childMenuItem.getText());
                                newMenuItem.setSelected(childMenuItem.isSelected());
                                newMenu.add(newMenuItem);
                            } catch (InstantiationException e) {
                                e.printStackTrace();

                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {
                        JMenuItem newMenuItem;
                        if (childMenuItem instanceof JCheckBoxMenuItem) {
                            // A checkbox built from an Action gets the original's selection copied
                            // separately.
                            newMenuItem = new JCheckBoxMenuItem(a);
                            newMenuItem.setSelected(childMenuItem.isSelected());
                        }
                        else {
                            newMenuItem = new JMenuItem(a);
                        }
                        newMenu.add(newMenuItem);
                    }
                   
                }
                else if (comps[c] instanceof JPopupMenu.Separator) {
                    // Separators are copied here, inside submenus, but not at the first level in
                    // buildMenus.
                    newMenu.addSeparator();
                }
            }
            
            
        }
    }


    //--------------------------------------------------------------------------------------- windowClosingAction
    @Override
    public void windowClosingAction()
    {
        super.windowClosingAction();
    }
    //----------------------------------------------------------------------------------------------- setTitle
    public void setTitle(String title) 
    {
        super.setTitle(title);
    }
    
    //----------------------------------------------------------------------------------------------- getBaseTitle
    public String getBaseTitle() 
    {
        // Returns the frame title as it was last set; updateTitle does nothing, so nothing
        // rewrites it.
        return super.getTitle();
    }
    
    //---------------------------------------------------------------------------------------- updateTitle
    protected void updateTitle() 
    {
        // intentionally does nothing
    }
    //------------------------------------------------------------------------------------------ getMapType
    public RtsTabType getMapType()
    {
	// The value taken from the schematic at construction time.
	return _type;
    }
}
//=================================================================================================
