/*
 * Tree container node for storage areas: its label comes from a resource bundle, its context menu
 * offers an import action, and it ties itself to storage area managers by the manager class name.
 * New objects cannot be created here, so the factory it hands out only returns empty panels and
 * reports itself unavailable.
 */
package hec2.fia.storageareas.nf.ui;

import com.rma.factories.NewObjectFactory;
import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.storageareas.importstorageareas.action.ImportStorageAreasAction;
import hec2.fia.storageareas.model.StorageAreaManager;

import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class StorageAreasContainerNode extends AbstractSortableContainerNode {
    public StorageAreasContainerNode() {
        super(ResourceBundle.getBundle("hec2/fia/storageareas/nf/ui/Bundle").getString("StorageArea.ContainerNode.label"));
    }

    protected void createMenus(JPopupMenu pum) {
        // The import item is added before the inherited items, so it appears at the top of the
        // menu.
        pum.add(new JMenuItem(new ImportStorageAreasAction()));
        super.createMenus(pum);
    }

    public String getManagerType() {
        return StorageAreaManager.class.getName();
    }

    protected boolean canCreateNewObject() {
        return false;
    }

    /**
     * Each call builds a new factory; createObject returns a bare Object, and openObject and
     * validPanel do nothing.
     */
    public NewObjectFactory getFactory() {
        return new NewObjectFactory() {
            public JComponent createNewObjectPanel() {
                return new JPanel();
            }

            public JComponent createOpenObjectPanel() {
                return new JPanel();
            }

            public Object createObject(JComponent objectPanel) {
                    Object obj = new Object();
                return obj;
            }

            public void openObject(JComponent objectPanel) {
            }

            public boolean isAvailable() {
                return false;
            }

            public void validPanel(JComponent objectPanel) throws IllegalStateException {
            }

            public boolean isProjectFactory() {
                return false;
            }

        };

    }
}
