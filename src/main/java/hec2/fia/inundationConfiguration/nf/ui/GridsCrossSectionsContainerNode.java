/*
 * Container node for grids-cross-sections configuration managers, whose label comes from the
 * package resource bundle rather than the constructor argument.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;

import java.util.ResourceBundle;

public class GridsCrossSectionsContainerNode extends AbstractContainerNode {

    public GridsCrossSectionsContainerNode() {
        super("");
        // The bundle is looked up on every construction; a missing bundle or key throws
        // MissingResourceException.
        final ResourceBundle BUNDLE = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle");
        String label = BUNDLE.getString("GridsCrossSectionsConfiguration.ContainerNode.label");
        setUserObject(label);
    }
    
    @Override
    public String getManagerType() {
        return GridsCrossSectionsInundationConfiguration.class.getName();
    }
}
