/*
 * Container node in the project tree that groups managers of the full-hydraulics inundation
 * configuration type.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;

public class FullHydraulicsContainerNode extends AbstractContainerNode {
    public String getManagerType() {
        return FullHydraulicsInundationConfiguration.class.getName();
    }
}
