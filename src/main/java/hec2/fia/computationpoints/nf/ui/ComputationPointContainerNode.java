package hec2.fia.computationpoints.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.computationpoints.model.ComputationPointManager;

import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Container node for computation points.
 */
public class ComputationPointContainerNode extends AbstractContainerNode
{

    /**
     * C'tor for ComputationPoint container node.
     */
    public ComputationPointContainerNode() {
        // The label is not known until the bundle is read, so an empty user object is passed and
        // replaced just below.
        super("");
        // A missing bundle or key throws MissingResourceException, so the node cannot be built
        // without the label.
        String label = ResourceBundle.getBundle("hec2/fia/computationpoints/nf/ui/Bundle")
                .getString("ComputationPointContainerNode.label");
        setUserObject(label);
    }

    /**
     * Get the manager type of this node
     */
    public String getManagerType() {
        // The class name ties this container to computation point managers.
        return ComputationPointManager.class.getName();
    }

    /**
     * Create the menu for this node in the tree
     */
    protected void createMenus(JPopupMenu popup) {
        // Both import actions sit under one Import submenu.
        JMenu menu = new JMenu("Import");
        menu.add(new ImportComputationPointAction());
        menu.add(new ImportHoldoutComputationPointAction());
        popup.add(menu);
    }
}
