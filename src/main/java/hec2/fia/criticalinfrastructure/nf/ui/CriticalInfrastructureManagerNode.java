/*
 * Represents one critical infrastructure manager in the project tree: it has no child nodes, shows
 * a fixed icon, and edits its manager by running the edit action, which opens a modal dialog. A
 * nested mapping provider pairs the manager class with this node class for the project node
 * factory.
 */
package hec2.fia.criticalinfrastructure.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;

public class CriticalInfrastructureManagerNode extends ManagerNode{

    public CriticalInfrastructureManagerNode(){
        super("");
    }

    public boolean hasEditor(){
        return true;
    }

    public void editManager()
    {
        //  edit the manager in a dialog
        EditCriticalInfrastructureManager eci = new EditCriticalInfrastructureManager(
                (CriticalInfrastructureManager)getManager());
        // The edit action never reads its event argument, so null is passed to open the dialog
        // directly.
        eci.actionPerformed(null);
    }

    public DataEditor getEditor()
    {
        return null;
    }

    public List getContentNodes(){
        return Collections.EMPTY_LIST;
    }
/**
 * Loaded once per node at construction and returned unchanged by getIcon.
 */
Icon icon = RmaImage.getImageIcon( "hec2/fia/criticalinfrastructure/ui/map/attention3D-16x17.png");
    public Icon getIcon() {
        return icon;
    }
    
    protected void buildEditMenus(JPopupMenu popup){
        super.buildEditMenus(popup);
    }

        public static class CriticalInfrastructureManagerNodeMappingProvider implements ProjectNodeFactory.ProjectNodeMappingProvider{
            public Class getObjectClass() {
                return CriticalInfrastructureManager.class;
            }

            public Class getProjectNodeClass() {
                return CriticalInfrastructureManagerNode.class;
            }
        }


}
