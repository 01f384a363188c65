/*
 * Provides the project-tree container node for critical infrastructure: it shows a label read from
 * the package resource bundle, offers an import action in its popup menu, and reports the manager
 * type it groups.
 */
package hec2.fia.criticalinfrastructure.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

public class CriticalInfrastructureContainerNode extends AbstractContainerNode{

    public CriticalInfrastructureContainerNode(){
        super("");
        ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/nf/ui/Bundle");
        String label = bundle.getString("CriticalInfrastructure.ContainerNode.label");
        setUserObject(label);
    }

    protected void createMenus(JPopupMenu popup){
        popup.add(new ImportCriticalInfrastructureAction());
    }

    public String getManagerType(){
        // The fully qualified class name of CriticalInfrastructureManager is what identifies the
        // manager type.
        return CriticalInfrastructureManager.class.getName();
    }
}
