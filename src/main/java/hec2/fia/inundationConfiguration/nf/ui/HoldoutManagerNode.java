/*
 * Shows a holdout inundation configuration as a project tree node with one child per holdout
 * event. setManagerProxy loads the configuration if it is not yet loaded, adds a child for each
 * event and registers a listener. On an "EVENTS" property change, that listener rebuilds the
 * children on the Swing event dispatch thread. The node's popup adds an add-event action, each
 * event child's popup offers edit and delete, and NodeProvider maps the configuration class to
 * this node class for the project node factory.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.ui.AddHoldoutEventAction;
import hec2.fia.inundationConfiguration.holdout.ui.DeleteHoldoutEventAction;
import hec2.fia.inundationConfiguration.holdout.ui.EditHoldoutEventAction;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class HoldoutManagerNode extends ManagerNode {

    /**
     * Passes an empty string to the ManagerNode constructor; the children are added once
     * setManagerProxy runs.
     */
    public HoldoutManagerNode() {
        super("");
    }

    public HoldoutManagerNode(Object obj) {
        super(obj);
    }

    @Override
    public DataEditor getEditor() {
        // Editors not used.
        return null;
    }

    /**
     * Returns the immutable empty list; event nodes live as plain tree children instead.
     */
    @Override
    public List getContentNodes() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    protected JPopupMenu buildPopupMenu() {
        // A separator and the add-event action are appended after the base menu entries.
        JPopupMenu menu = super.buildPopupMenu();
        HoldoutInundationConfiguration hm = (HoldoutInundationConfiguration) getManager();
        if (hm == null) {
            hm = (HoldoutInundationConfiguration) getManager();
        }
        menu.addSeparator();
        menu.add(new AddHoldoutEventAction(hm));
        return menu;
    }

    /**
     * Adds a child node for each event of the configuration and rebuilds them
     * whenever the events change.
     *
     * @param obj the manager proxy
     */
    @Override
    public void setManagerProxy(ManagerProxy obj) {
        // The proxy is stored in the base class first; the later rebuild fetches the configuration
        // through getManager.
        super.setManagerProxy(obj);
        HoldoutInundationConfiguration hm = (HoldoutInundationConfiguration) obj.getManager();
        // Loads the manager if the proxy has not done so; if it is still null afterwards,
        // getEvents throws a NullPointerException.
        if (hm == null) {
            obj.loadManager();
            hm = (HoldoutInundationConfiguration) obj.getManager();
        }
        List<HoldoutEvent> events = hm.getEvents();
        for (HoldoutEvent gridEvent : events) {
            add(new HoldoutEventNode(hm, gridEvent));
        }
        // The listener swaps the full child list on each matching change instead of tracking
        // single additions or removals.
        hm.addChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Changes under other property names leave the children untouched.
                if (!evt.getPropertyName().equals("EVENTS")) {
                    return;
                }
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means an event deleted from the configuration also loses
                        // its node.
                        HoldoutManagerNode.this.removeAllChildren();
                        HoldoutInundationConfiguration hm = (HoldoutInundationConfiguration) HoldoutManagerNode.this.getManager();
                        List<HoldoutEvent> events = hm.getEvents();
                        for (HoldoutEvent holdoutEvent : events) {
                            HoldoutManagerNode.this.add(new HoldoutEventNode(hm, holdoutEvent));
                        }
                    }
                };
                // Already on the event thread it runs now; otherwise invokeLater queues it, so the
                // children change only on that thread.
                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            }
        });
    }

    /**
     * Child node carrying one holdout event as its user object, plus the configuration its edit
     * and delete actions need.
     */
    private static class HoldoutEventNode extends DefaultMutableTreeNode implements PopupMenuTreeNode {

        private final HoldoutEvent mEvent;
        private final HoldoutInundationConfiguration mConfig;

        public HoldoutEventNode(HoldoutInundationConfiguration config, HoldoutEvent ge) {
            super(ge);
            mConfig = config;
            mEvent = ge;
        }

        @Override
        public void displayPopupMenu(JTree tree, MouseEvent e) {
            // A new menu is made for each request and shown at the click position within the tree.
            JPopupMenu popup = new JPopupMenu();
            popup.add(new EditHoldoutEventAction(mConfig, mEvent));
            popup.add(new DeleteHoldoutEventAction(mConfig, mEvent));
            popup.show(tree, e.getX(), e.getY());
        }

    }
    
    /**
     * Maps the holdout inundation configuration to this node class.
     */
    public static class NodeProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {

        @Override
        public Class getObjectClass() {
            return hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration.class;
        }

        @Override
        public Class getProjectNodeClass() {
            return hec2.fia.inundationConfiguration.nf.ui.HoldoutManagerNode.class;
        }
    }
}
