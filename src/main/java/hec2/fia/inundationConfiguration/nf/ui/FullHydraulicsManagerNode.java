/*
 * Project tree node for a full-hydraulics inundation configuration. Once it receives its manager
 * proxy, it loads the manager if needed, adds one child node per event and listens for "EVENTS"
 * changes so it can rebuild those children on the Swing event thread. Its popup menu gains an
 * add-event action, and each event child offers an edit action of its own. NodeProvider links the
 * configuration class to this node class for the project node factory.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.fullHydraulics.ui.AddFullHydraulicsEventAction;
import hec2.fia.inundationConfiguration.fullHydraulics.ui.EditFullHydraulicsEventAction;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class FullHydraulicsManagerNode extends ManagerNode {

    public FullHydraulicsManagerNode() {
        // The label starts empty.
        super("");
    }

    /**
     * This node has no editor.
     *
     * @return null
     */
    @Override
    public DataEditor getEditor() {
        return null;
    }

    /**
     * This node provides no content nodes.
     *
     * @return null
     */
    @Override
    public List getContentNodes() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    protected JPopupMenu buildPopupMenu() {
        JPopupMenu menu = super.buildPopupMenu();
        FullHydraulicsInundationConfiguration gm = (FullHydraulicsInundationConfiguration) getManager();
        if (gm == null) {
            gm = (FullHydraulicsInundationConfiguration) getManager();
        }

        // The separator sets the add-event action apart from the menu items inherited from
        // ManagerNode.
        menu.addSeparator();
        menu.add(new AddFullHydraulicsEventAction(gm));

        return menu;
    }

    @Override
    public void setManagerProxy(ManagerProxy managerProxy) {
        super.setManagerProxy(managerProxy);

        // The proxy may not have loaded its manager yet; loading it here makes the events
        // available for building the children.
        FullHydraulicsInundationConfiguration hm = (FullHydraulicsInundationConfiguration) managerProxy.getManager();
        if (hm == null) {
            managerProxy.loadManager();
            hm = (FullHydraulicsInundationConfiguration) managerProxy.getManager();
        }

        List<FullHydraulicsEvent> events = hm.getEvents();
        // One child per event, in the order the manager lists them.
        for (FullHydraulicsEvent gridEvent : events) {
            add(new FullHydraulicsEventNode(hm, gridEvent));
        }

        hm.addChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Any other property change leaves the children unchanged.
                if (!evt.getPropertyName().equals("EVENTS")) {
                    return;
                }

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The children are rebuilt from scratch from the manager's current event
                        // list rather than patched, so they always mirror that list.
                        removeAllChildren();

                        FullHydraulicsInundationConfiguration hm = (FullHydraulicsInundationConfiguration) getManager();

                        List<FullHydraulicsEvent> events = hm.getEvents();
                        events.forEach(fHEvent -> add(new FullHydraulicsEventNode(hm, fHEvent)));
                    }
                };

                // Tree nodes must be changed on the event dispatch thread, so the rebuild runs at
                // once when already on it and is queued otherwise.
                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                }
                else {
                    SwingUtilities.invokeLater(r);
                }
            }
        });
    }

    /**
     * Tree node for a FullHydraulicsEvent, offering an edit action in its popup menu.
     */
    private static class FullHydraulicsEventNode extends DefaultMutableTreeNode implements PopupMenuTreeNode {

        private final FullHydraulicsEvent mEvent;
        private final FullHydraulicsInundationConfiguration mConfig;

        public FullHydraulicsEventNode(FullHydraulicsInundationConfiguration config, FullHydraulicsEvent event) {
            // The event itself is the user object, so the tree shows the event's string form.
            super(event);
            mConfig = config;
            mEvent = event;
        }

        @Override
        public void displayPopupMenu(JTree jTree, MouseEvent mouseEvent) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new EditFullHydraulicsEventAction(mConfig, mEvent));

            // The popup opens at the click position, given in the tree's coordinates.
            popup.show(jTree, mouseEvent.getX(), mouseEvent.getY());
        }
    }

    /**
     * Maps the full-hydraulics configuration class to FullHydraulicsManagerNode so the project
     * node factory creates this node for those managers.
     */
    public static class NodeProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {

        public Class getObjectClass() {
            return FullHydraulicsInundationConfiguration.class;
        }

        public Class getProjectNodeClass() {
            return FullHydraulicsManagerNode.class;
        }
    }
}
