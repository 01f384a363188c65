package hec2.fia.ui;

import com.rma.util.I18n;

import hec2.fia.model.DurationManager;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.util.FiaI18n;

/**
 * Group node whose new layers are duration grids.
 */
public class DurationGroupManagerNode extends GridGroupManagerNode
{

    public DurationGroupManagerNode()
    {
        super("");
    }

    /**
     * Factory used by the base group node when a layer is added.
     */
    protected ElevationMapManager createMapManager(){
        return new DurationManager();
    }

    /**
     * Return the I18n entry to use when the user creates a map layer
     */
    public I18n getAddLayerI18n() {
        return FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDurationGrid");
    }



}
