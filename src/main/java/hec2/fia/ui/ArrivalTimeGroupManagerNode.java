package hec2.fia.ui;

import com.rma.util.I18n;

import hec2.fia.model.ArrivalTimeManager;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.util.FiaI18n;

/**
 * Group node whose new layers are arrival time grids.
 */
public class ArrivalTimeGroupManagerNode extends GridGroupManagerNode
{

    public ArrivalTimeGroupManagerNode()
    {
        // Built with an empty name.
        super("");
    }

    /**
     * Factory used by the base group node when a layer is added.
     */
    protected ElevationMapManager createMapManager(){
        // A new arrival time grid manager for every layer added.
        return new ArrivalTimeManager();
    }

    /**
     * Return the I18n entry to use when the user creates a map layer
     */
    public I18n getAddLayerI18n() {
        // Text key looked up in FiaI18n.
        return FiaI18n.getI18n("Fia.InundationDataContainerNode.AddArrivalTimeGrid");
    }



}
