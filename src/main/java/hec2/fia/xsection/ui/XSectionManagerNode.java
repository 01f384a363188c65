/*
 * Project tree node for an XSectionManager that can be shown on the map, with no editor, no child
 * nodes and no icon. Loading the class registers the delete command for XSectionManager.
 * MappingProvider lets ProjectNodeFactory pair the manager class with this node class, and the
 * context menu offers one edit action bound to the node's manager.
 */
package hec2.fia.xsection.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.ProjectNodeFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.xsection.commands.DeleteCrossSectionManagerCommand;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.action.EditXSectionAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class XSectionManagerNode extends ManagerNode {

    static {
        DeleteManagerFactory.addMapping(XSectionManager.class, DeleteCrossSectionManagerCommand.class.getName());
    }
    
    public boolean isMapDisplayable() {
        return true;
    }

    public XSectionManagerNode() {
        super("Cross Sections");
    }

    @Override
    public DataEditor getEditor() {
        return null;
    }

    @Override
    public List getContentNodes() {
        return new ArrayList();
    }

    public Icon getIcon() {
        return null;
    }

      /**
       * Casts the node's manager to XSectionManager, so a manager of any other type throws
       * ClassCastException here.
       */
      protected void buildEditMenus(JPopupMenu popup) {
        XSectionManager mgr = (XSectionManager) getManager();
        JMenuItem menuItem;
        menuItem = new JMenuItem(new EditXSectionAction(mgr));
        popup.add(menuItem);
    }


    public static class MappingProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {
        public Class getObjectClass() {
            return XSectionManager.class;
        }

        public Class getProjectNodeClass() {
            return XSectionManagerNode.class;
        }
    }
}
