package hec2.wat.map.osm;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.commands.AddMapCommand;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.MapObject;
import hec.map.osm.OsmMapData;
import hec.map.osm.OsmMapDataWriter;
import hec.map.osm.OsmMapObject;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

import rma.util.RMAIO;

/**
 * An action that creates an OpenStreetMap data file (osm file)
 * and if successful adds a new OsmMapObject to the current view and sets it to the 
 * tile source that is defined by the sub-implementation. 
 * 
 */
public class AddOsmMapAction extends BrowserAction {
    
    private final TileSource mTileSource;
    
    
    /**
     * The menu text comes from i18n and methodName names the action; the same tile source object
     * is handed to every map this action touches.
     */
    public AddOsmMapAction(I18n i18n, String methodName, TileSource ts) {
        super(i18n, null, methodName);
        mTileSource = ts;
        setNeedsProject(true);
    }
    
    /**
     * Creates an OpenStreetMap data file (osm file)
     * and if successful adds a new OsmMapObject to the current view.
     * If the project already has an OSM map, its tile source is set instead.
     * 
     * @param e An object capturing information about this event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        if (!p.isNoProject()) {
            List<MapObject> maps = p.getMaps();
            // The loop works on a copy, so the project map list can change while the OSM map is
            // being updated without breaking the iteration.
            maps = new ArrayList<MapObject>(maps); // to prevent concurrent mods
            for (MapObject mapObject : maps) {
                if (mapObject instanceof OsmMapObject) {
                    OsmMapObject osmMapObject = (OsmMapObject)mapObject;
                    osmMapObject.setTileSource(mTileSource);
                    // Only the first OSM map found is changed, and no file is written when an OSM
                    // map already exists.
                    return;
                }                
            }
            
            // There was no OSM map so we need to make one.
            File parentFile = p.getProjectFile().getParentFile();
            // Always the same file under the project's maps folder, so any earlier streetmaps.osm
            // is overwritten.
            String path = parentFile.getAbsolutePath() + "/maps/streetmaps.osm";
            File f = new File(path);
            try {
                
                // create directory if it doesn't already exist
                File pf = f.getParentFile();
                // If mkdirs fails, its result is ignored, and the FileOutputStream below throws an
                // IOException, which the catch reports.
                if(!pf.exists())
                    pf.mkdirs();
                
                // write out a "blank" OSM map
                FileOutputStream fos = new FileOutputStream(f);
                OsmMapDataWriter writer = new OsmMapDataWriter(fos);
                OsmMapData omd = new OsmMapData();
                // The new file records only the tile source name, and that name is how the map
                // gets this background.
                omd.setDataSourceName(mTileSource.getName());
                writer.write(omd);
                // If the write throws, close is skipped and the stream stays open until it is
                // collected.
                fos.close();
                
                // add the map to this project and make it visible
                new AddMapCommand(p, f, false, true); 
                
            } catch (IOException ex) {
                // The error is shown to the user and also logged; the project is left without a
                // new map.
                RMAIO.postError(Browser.getBrowserFrame(), ex.getMessage());
                Logger.getLogger(AddOsmMapAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }
}
