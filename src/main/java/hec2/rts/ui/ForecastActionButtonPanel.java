/*
 * Shows a titled row of buttons, each bound to a browser action, and lets the user choose which
 * actions appear and in what order. The choice is kept in the browser preferences node
 * "ForecastTabActions" as pairs of action name and position. At construction the saved names are
 * sorted by position and resolved to actions; if the node is missing or holds no keys, a fixed row
 * of five default buttons is built instead. A right-click on the panel offers a configure item
 * that opens a mover dialog with ten candidate actions and the currently shown ones. On confirm
 * the buttons are rebuilt and the new order is saved. Between saves, the panel's own buttons are
 * the only record of the selection.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.swing.ToolTipJPanel;

import hec.clientapp.gui.MoverDialog2;

import hec2.rts.client.RtsI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;

public class ForecastActionButtonPanel extends ToolTipJPanel implements Modifiable {

    /**
     * Only buildDefaultActions assigns these; buttons created by configurePanelButtons are added
     * to the panel but not stored here.
     */
    private JButton _newBtn, _openBtn, _renameBtn, _saveBtn, _saveAsBtn;
    private boolean _modified;

    public ForecastActionButtonPanel(ForecastTab forecastTab) {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }

    private void buildControls() {
        String title = RtsI18n.getI18n("ForecastTab.ForecastActions.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));

        // The preferences node maps each shown action's name to its position, as written by
        // saveState.
        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
        final Preferences node = prefs.getNode("ForecastTabActions");
        if(node == null) {
            buildDefaultActions();
            return;
        }
        try {
            String[] keys = node.keys();
            if(keys == null || keys.length == 0) {
                buildDefaultActions();
            } else {
                // Keys are sorted by their stored position. Preferences.getInt returns the default
                // when a value is absent or not an integer, so such a key sorts last via
                // Integer.MAX_VALUE. Example: {"openForecastAction"="1", "newForecastAction"="0"}
                // sorts to new, then open.
                Arrays.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Integer.compare(node.getInt(a, Integer.MAX_VALUE),
                                node.getInt(b, Integer.MAX_VALUE));
                    }
                });
                buildControls(keys);
            }
        } catch (BackingStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saved names that no longer resolve to an action are dropped, so a stale key removes its
     * button rather than failing. Keys arrive sorted by their saved position values, so the
     * buttons follow the saved order.
     */
    private void buildControls(String[] keys) {
        List<BrowserAction> actions = new ArrayList<>(keys.length);
        for(int i=0; i<keys.length; i++) {
            // The saved key is the action name written by saveState, so lookup uses it directly.
            BrowserAction action = BrowserAction.findAction("", keys[i]);
            if(action != null) {
                actions.add(action);
            }
        }
        // If no key resolves, the list is empty and the panel ends up with no buttons.
        configurePanelButtons(actions);
    }

    /**
     * Adds new, open, rename, save and save-as in that order on one row. Each uses RELATIVE
     * placement, so it lands right after the previous button. Only the last one takes REMAINDER
     * and the INSETS5505 insets.
     */
    protected void buildDefaultActions() {
        BrowserAction ba = BrowserAction.findAction("", "newForecastAction");
        _newBtn = new JButton(ba);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        add(_newBtn, gbc);

        ba = BrowserAction.findAction("", "openForecastAction");
        _openBtn = new JButton(ba);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        add(_openBtn, gbc);
        
        ba = BrowserAction.findAction("", "renameForecastAction");
        _renameBtn = new JButton(ba);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        add(_renameBtn, gbc);

        ba = BrowserAction.findAction("", "saveForecastAction");
        _saveBtn = new JButton(ba);

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        add(_saveBtn, gbc);

        ba = BrowserAction.findAction("", "saveForecastAsAction");
        _saveAsBtn = new JButton(ba);
        RtsI18n.getI18n("ForecastTab.Button.SaveAs").createJButton();

        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER makes save-as the last cell of its row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_saveAsBtn, gbc);
    }

    private void addListeners() {
        // The check runs on release and also tests the right button directly, because
        // isPopupTrigger is set on different mouse events on different platforms.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    rightClickAction(e.getPoint());
                }
            }
        });
    }

    /**
     * The point comes from a mouse event on this panel, so the popup is placed in the panel's own
     * coordinates at the click.
     */
    protected void rightClickAction(Point p) {
        JPopupMenu popup = new JPopupMenu();

        JMenuItem menuItem = RtsI18n.getI18n("ForecastTab.Action.Configure").createMenuItem();
        popup.add(menuItem);
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                configureAction();
            }
        });

        popup.show(this, p.x, p.y);
    }

    public void configureAction() {
        // Candidates are the fixed list of ten; the current selection is read from the buttons now
        // on the panel, in display order.
        List<BrowserAction> available = getAvailableActions();
        List<BrowserAction> selected = getSelectedActions();

        Window w = SwingUtilities.windowForComponent(this);
        String title = RtsI18n.getI18n("ForecastTab.SelectActions.Title").getText();
        // The panel's top-level window must be a JFrame or null. Any other window type makes this
        // cast throw ClassCastException.
        MoverDialog2<BrowserAction> mover = new MoverDialog2<>((JFrame) w, true, title);
        mover.setMoveUpDownVisible(true);

        mover.setData(available, selected);
        mover.setVisible(true);

        // A cancel leaves both the buttons and the saved preferences unchanged.
        if(mover.isCanceled()) {
            return;
        }
        // The list order is the one set in the dialog, since move up and down are enabled. The
        // buttons must be rebuilt before saveState, because saveState reads the new selection back
        // from the panel's components.
        selected = mover.getSelectedObjectsList();
        configurePanelButtons(selected);
        saveState();
    }

    /**
     * Removes every component and adds one new button per action on a single row, in list order.
     * An empty list leaves the panel empty.
     */
    private void configurePanelButtons(List<BrowserAction> selected) {
        removeAll();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        int size = selected.size();

        for(int i=0; i<size; i++) {
            // GridBagLayout keeps its own copy of the constraints passed to add, so changing the
            // shared gbc here only affects the last button. Example: with three actions, only i=2
            // gets REMAINDER.
            if(i == size-1) {
                gbc.gridwidth = GridBagConstraints.REMAINDER;
            }
            add(new JButton(selected.get(i)), gbc);
        }

        // The component set can change after the panel is shown, so layout and painting must be
        // refreshed.
        revalidate();
        repaint();
    }

    /**
     * Clears the node, then writes each shown action's name with its index as a string. For
     * example, buttons [open, new] become open="0", new="1", which buildControls later reads with
     * getInt. Flush pushes the entries to the backing store. If clear fails, old keys not
     * overwritten stay in the node.
     */
    protected void saveState() {
        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
        Preferences node = prefs.getNode("ForecastTabActions");
        try {
            node.clear();
        } catch (BackingStoreException ex) {
            ex.printStackTrace();
        }

        List<BrowserAction> actions = getSelectedActions();
        for(int i=0; i<actions.size(); i++) {
            BrowserAction action = actions.get(i);
            // The action's name must be a String; it becomes the key used for lookup on the next
            // start. Two buttons with the same name share one key, and the later index wins.
            node.put((String)action.getName(), String.valueOf(i));
        }
        try {
            node.flush();
        } catch (BackingStoreException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the actions of JButton children whose action is a BrowserAction, in component order,
     * which is also their display order.
     */
    private List<BrowserAction> getSelectedActions() {
        Component[] comps = getComponents();
        List<BrowserAction> actions = new ArrayList<>(comps.length);
        for(int i=0; i<comps.length; i++) {
            if(comps[i] instanceof JButton){
                JButton btn = (JButton) comps[i];
                Action action =btn.getAction();
                if(action instanceof BrowserAction) {
                    actions.add((BrowserAction) action);
                }
            }
        }
        return actions;
    }

    private List<BrowserAction> getAvailableActions() {
        List<BrowserAction> actions = new ArrayList<>();
        // The candidates come in a fixed order: new, open, import, save, rename, delete, freeze,
        // restore, edit-post and run-extract.
        actions.add(BrowserAction.findAction("", "newForecastAction"));
        actions.add(BrowserAction.findAction("", "openForecastAction"));
        actions.add(BrowserAction.findAction("", "importForecastAction"));
        actions.add(BrowserAction.findAction("", "saveForecastAction"));
        actions.add(BrowserAction.findAction("", "renameForecastAction"));
        actions.add(BrowserAction.findAction("", "deleteForecastAction"));
        actions.add(BrowserAction.findAction("", "freezeForecastAction"));
        actions.add(BrowserAction.findAction("", "restoreForecastAction"));
        actions.add(BrowserAction.findAction("", "editPostForecastAction"));
        actions.add(BrowserAction.findAction("", "runExtractForecastAction"));

        return actions;
    }

    @Override
    public void setModified(boolean modified) {
        _modified = modified;
    }

    @Override
    public boolean isModified() {
        return _modified;
    }
    
    public void setLocked(boolean locked) {
        boolean enabled = !locked;
    }
}
