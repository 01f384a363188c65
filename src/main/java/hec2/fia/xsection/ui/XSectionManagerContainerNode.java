/*
 * Tree container node titled "Cross Sections" for XSectionManager objects. Its popup menu adds an
 * import-from-shapefile action after the inherited items.
 */
package hec2.fia.xsection.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.xsection.action.ImportXSectionManagerFromShapefile;
import hec2.fia.xsection.model.XSectionManager;

import javax.swing.JPopupMenu;

public class XSectionManagerContainerNode extends AbstractContainerNode {
    public XSectionManagerContainerNode() {
        super("Cross Sections");
    }

    protected void createMenus(JPopupMenu popup) {
        super.createMenus(popup);
        popup.add(new ImportXSectionManagerFromShapefile());
    }

    public String getManagerType() {
        return XSectionManager.class.getName();
    }
}
