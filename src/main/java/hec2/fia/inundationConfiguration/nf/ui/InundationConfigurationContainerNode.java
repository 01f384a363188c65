/*
 * Provides a tree container node whose label comes from a resource bundle. It accepts managers of
 * exactly seven inundation configuration classes, matched by class name. Its popup menu offers
 * only the wizard-launching "New..." action, and import and the base class's own new-object path
 * are both turned off.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;

import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

public class InundationConfigurationContainerNode extends AbstractContainerNode {

    public InundationConfigurationContainerNode() {
        super("");
        // The label is read from the package Bundle and set as the user object, replacing the
        // empty string given to super; a missing key throws MissingResourceException.
        String label = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("InundationData.ContainerNode.label");
        setUserObject(label);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return null;
    }

    @Override
    public boolean canHoldManager(ManagerProxy pm) {
        String cn = pm.getClassName();
        // Matching compares the proxy's fully qualified class name for exact equality, so a
        // subclass of a listed type is refused. For example, a proxy naming
        // GridsInundationConfiguration returns true, while any other class name falls through
        // every test and returns false.
        return CCPInundationConfiguration.class.getName().equals(cn)
                || CrossSectionsInundationConfiguration.class.getName().equals(cn)
                || GridsInundationConfiguration.class.getName().equals(cn)
                || GridsCrossSectionsInundationConfiguration.class.getName().equals(cn)
                || HoldoutInundationConfiguration.class.getName().equals(cn)
                || HoldoutGridsInundationConfiguration.class.getName().equals(cn)
                || FullHydraulicsInundationConfiguration.class.getName().equals(cn);
    }

    protected void createMenus(JPopupMenu menu) {
        // A new action instance is added each time the menu is built, and that action is the
        // node's only way to create a configuration.
        menu.add(new NewInundationConfigurationAction());
    }

    @Override
    protected boolean canImportObject() {
        return false;
    }

    @Override
    public String getManagerType() {
        return null;
    }

    @Override
    protected boolean canCreateNewObject() {
        // Together with canImportObject, this leaves the wizard action from createMenus as the
        // only creation route the node exposes.
        return false;
    }
}
