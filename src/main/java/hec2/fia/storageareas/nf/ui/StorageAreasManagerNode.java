/*
 * Project tree node for a single storage area manager. Loading the class registers the delete,
 * rename and save-as commands for storage area managers, and the nested provider maps the manager
 * class to this node class. Editing goes through EditAction rather than a data editor, and the
 * node has no child nodes.
 */
package hec2.fia.storageareas.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.ProjectNodeFactory;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.storageareas.commands.DeleteStorageAreaManagerCmd;
import hec2.fia.storageareas.commands.RenameStorageAreaManagerCmd;
import hec2.fia.storageareas.commands.SaveAsStorageAreaManagerCmd;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.storageareas.ui.action.EditAction;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class StorageAreasManagerNode extends ManagerNode {
    static {
        DeleteManagerFactory.addMapping(StorageAreaManager.class, DeleteStorageAreaManagerCmd.class.getName());
        RenameManagerFactory.addMapping(StorageAreaManager.class, RenameStorageAreaManagerCmd.class.getName());
        SaveManagerAsFactory.addMapping(StorageAreaManager.class, SaveAsStorageAreaManagerCmd.class.getName());
    }

    public StorageAreasManagerNode() {
        super("");
    }

    /**
     * Pairs the manager class with this node class so the project node factory can pick this node
     * for a storage area manager.
     */
    public static class StorageAreaManagerNodeFactorProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {
        public Class getObjectClass() {
            return StorageAreaManager.class;
        }

        public Class getProjectNodeClass() {
            return StorageAreasManagerNode.class;
        }
    }

    public DataEditor getEditor() {
        return null;
    }

    public boolean isMapDisplayable() {
        return true;
    }

    public boolean hasEditor() {
        return true;
    }

    public void editManager() 
    {
        // getManager must return a StorageAreaManager or the cast fails; EditAction's
        // actionPerformed never reads its event, so null is passed.
        EditAction action = new EditAction((StorageAreaManager) getManager());
        action.actionPerformed(null);
    }

    public List getContentNodes() {
        return Collections.EMPTY_LIST;
    }

    public Icon getIcon() {
        return null;
    }
}
