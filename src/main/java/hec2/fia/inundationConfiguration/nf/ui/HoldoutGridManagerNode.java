/*
 * Shows a holdout grids inundation configuration as a project tree node with one child per holdout
 * grids event. setManagerProxy loads the configuration if needed, adds the first set of children
 * and registers a listener. When the configuration reports an "EVENTS" property change, the
 * listener rebuilds the children on the Swing event thread. The node's popup adds an action that
 * creates events, and each child's popup offers edit and delete for its own event. NodeProvider
 * lets the project node factory map the configuration class to this node.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdoutGrids.ui.AddHoldoutGridsEventAction;
import hec2.fia.inundationConfiguration.holdoutGrids.ui.DeleteHoldoutGridsEventAction;
import hec2.fia.inundationConfiguration.holdoutGrids.ui.EditHoldoutGridsEventAction;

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

public class HoldoutGridManagerNode extends ManagerNode {

    /**
     * Passes an empty string to the ManagerNode constructor; the children appear only after
     * setManagerProxy.
     */
    public HoldoutGridManagerNode() {
        super("");
    }

    public HoldoutGridManagerNode(Object obj) {
        super(obj);
    }

    @Override
    public DataEditor getEditor() {
        // Editors not used.
        return null;
    }

    /**
     * Returns the immutable empty list; event nodes are held as ordinary tree children instead.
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
        // The base entries are kept, and a separator plus the add-event action are appended after
        // them.
        JPopupMenu menu = super.buildPopupMenu();
        HoldoutGridsInundationConfiguration hm = (HoldoutGridsInundationConfiguration) getManager();
        if (hm == null) {
            hm = (HoldoutGridsInundationConfiguration) getManager();
        }
        menu.addSeparator();
        menu.add(new AddHoldoutGridsEventAction(hm));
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
        // Sets the base proxy first; the rebuild later reads the configuration again through
        // getManager.
        super.setManagerProxy(obj);
        HoldoutGridsInundationConfiguration hm = (HoldoutGridsInundationConfiguration) obj.getManager();
        // Loads the manager on demand; if it is still null after loading, getEvents throws a
        // NullPointerException.
        if (hm == null) {
            obj.loadManager();
            hm = (HoldoutGridsInundationConfiguration) obj.getManager();
        }
        List<HoldoutGridsEvent> events = hm.getEvents();
        for (HoldoutGridsEvent gridEvent : events) {
            add(new HoldoutGridsEventNode(hm, gridEvent));
        }
        // Each matching change replaces every child, so the nodes always mirror the list from
        // getEvents, order included.
        hm.addChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Property changes under any other name are ignored.
                if (!evt.getPropertyName().equals("EVENTS")) {
                    return;
                }
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Old nodes are removed before the new ones are added, which keeps deleted
                        // events from leaving stale nodes.
                        HoldoutGridManagerNode.this.removeAllChildren();
                        HoldoutGridsInundationConfiguration hm = (HoldoutGridsInundationConfiguration) HoldoutGridManagerNode.this.getManager();
                        List<HoldoutGridsEvent> events = hm.getEvents();
                        for (HoldoutGridsEvent holdoutEvent : events) {
                            HoldoutGridManagerNode.this.add(new HoldoutGridsEventNode(hm, holdoutEvent));
                        }
                    }
                };
                // Runs directly on the event dispatch thread, otherwise queues with invokeLater,
                // so tree nodes are changed only on that thread.
                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            }
        });
    }

    /**
     * Child node holding one holdout grids event as its user object, together with the
     * configuration its actions need.
     */
    private static class HoldoutGridsEventNode extends DefaultMutableTreeNode implements PopupMenuTreeNode {

        private final HoldoutGridsEvent mEvent;
        private final HoldoutGridsInundationConfiguration mConfig;

        public HoldoutGridsEventNode(HoldoutGridsInundationConfiguration config, HoldoutGridsEvent ge) {
            super(ge);
            mConfig = config;
            mEvent = ge;
        }

        @Override
        public void displayPopupMenu(JTree tree, MouseEvent e) {
            // The menu is rebuilt on every request and opens at the mouse position within the
            // tree.
            JPopupMenu popup = new JPopupMenu();
            popup.add(new EditHoldoutGridsEventAction(mConfig, mEvent));
            popup.add(new DeleteHoldoutGridsEventAction(mConfig, mEvent));
            popup.show(tree, e.getX(), e.getY());
        }

    }
    
    /**
     * Maps the holdout grids inundation configuration to this node class.
     */
    public static class NodeProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {

        @Override
        public Class getObjectClass() {
            return hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration.class;
        }

        @Override
        public Class getProjectNodeClass() {
            return hec2.fia.inundationConfiguration.nf.ui.HoldoutGridManagerNode.class;
        }
    }
}
