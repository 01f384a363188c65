/*
 * Tree container node for watershed configurations, labelled from the package's Bundle resource;
 * it reports the WatershedConfiguration class name as its manager type.
 */
package hec2.fia.watershedconfiguration.ui;

import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.util.ResourceBundle;

public class WatershedConfigurationContainerNode extends AbstractSortableContainerNode {

    public WatershedConfigurationContainerNode() {
        super(ResourceBundle.getBundle("hec2/fia/watershedconfiguration/ui/Bundle").getString("WatershedConfiguration.Node.label"));     // NOI18N
    }

    @Override
    public String getManagerType() {
        return WatershedConfiguration.class.getName();
    }

}
