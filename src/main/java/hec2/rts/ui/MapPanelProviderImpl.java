/*
 * Gathers map panels into a new list on each call: first those of the browser frame's map
 * schematics, then those of map windows open in their own frames. A single shared instance is
 * created lazily on the first getInstance call.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;

import hec.iconlocationset.cookies.MapPanelProvider;
import hec.map.MapPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.RmaJFrame;

public class MapPanelProviderImpl implements MapPanelProvider
{
    static MapPanelProvider _instance = null;
    
    public static MapPanelProvider getInstance()
    {
        if(_instance == null)
        {
            _instance = new MapPanelProviderImpl();
        }

        return _instance;
    }

    public List<MapPanel> getMapPanels()
    {
        List<MapPanel> mapPanels = new ArrayList<MapPanel>();

        List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
        for(MapSchematic map : maps)
        {
            mapPanels.add(map.getMapPanel());
        }

        // add any map windows open in their own frames
        Vector<RmaJFrame> frames = RmaJFrame.getOpenWindows();
        for(RmaJFrame frame : frames)
        {
            // Only MapWindow frames contribute a panel; other open frames are skipped.
            if( frame instanceof MapWindow)
            {
                mapPanels.add(((MapWindow) frame).getMapPanel());
            }
        }

        return mapPanels;
    }
}
