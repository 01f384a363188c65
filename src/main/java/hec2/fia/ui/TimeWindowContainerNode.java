/*
 * Shows a project-tree container for time windows, labelled from an i18n key, and creates new
 * time-window managers through a non-modal dialog built from the given factory. When the dialog
 * reports it has finished without being cancelled, the new manager's tree node is looked up and
 * selected.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactory;
import com.rma.model.Manager;
import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.MutableTreeNode;

/**
 * A time window container node.
 */
public class TimeWindowContainerNode extends AbstractSortableContainerNode
{
    /**
     * Constructor.
     */
    public TimeWindowContainerNode()
    {
        super(FiaI18n.getI18n("Fia.TimeWindowContainerNode").getLabel());
    }

    /**
     * Returns the name of the manager type this node contains
     * @return the name of the manager type this node contains
     */
    public String getManagerType()
    {
        return TimeWindow.class.getName();
    }

    /**
     * A null factory only prints a message, and no dialog is opened.
     */
    protected void createNewObject(String title, NewObjectFactory factory) {
        if(factory != null) {
            createNewManager(factory);
        } else {
            System.out.println("createNewObject:failed to find factory for " + toString());
        }
    }

    /**
     * Kept as a field because the listener below reads it when the event arrives, not when the
     * listener is created.
     */
    NewObjectDialog dialog = null;
    public void createNewManager(NewObjectFactory factory) {
        dialog = new NewObjectDialog(Browser.getBrowserFrame(), factory);
        // Non-modal, so setVisible returns at once and the result is handled in the listener.
        dialog.setModal(false);
        dialog.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the Finished property ends the flow; the dialog's other property changes
                // are ignored.
                if (!"Finished".equalsIgnoreCase(evt.getPropertyName())) {
                    return;
                }
                if (dialog.isCanceled()) {
                    return;
                }
                Manager mgr = (Manager)dialog.getNewObject();
                if(mgr != null) {
                    // A null manager or a null node leaves the current selection unchanged.
                    MutableTreeNode node = getProjectTree().getNodeForManager(mgr);
                    if (node != null) {
                        getProjectTree().setSelectedNode(node);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

}
