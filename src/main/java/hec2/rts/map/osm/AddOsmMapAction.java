/*
 * Menu action that points the current project at an internet tile source. If the project already
 * holds an OsmMapObject, the first one found has its tile source swapped and nothing else happens.
 * Otherwise a minimal OSM map file naming the tile source is written under the project's maps
 * folder, and an AddMapCommand is built for it. Write failures are reported and logged. Subclasses
 * only choose the label, the action name and the tile source.
 */
package hec2.rts.map.osm;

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
 * Action to add OSM based maps.
 *
 */
public class AddOsmMapAction extends BrowserAction {

    /**
     * One instance per action, handed to an existing map or named in the new file on every click.
     */
    private final TileSource mTileSource;

    public AddOsmMapAction(I18n i18n, String methodName, TileSource ts) {
        super(i18n, null, methodName);
        mTileSource = ts;
        this.setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        // Does nothing when no real project is open.
        if (!p.isNoProject()) {
            //check if an OSM map already exists.
            List<MapObject> maps = p.getMaps();
            // Loops over a copy rather than the project's own list; only the first OsmMapObject is
            // retargeted, and the method returns before any file is touched.
            maps = new ArrayList<>(maps);
            for (MapObject mapObject : maps) {
                if (mapObject instanceof OsmMapObject) {
                    //internet maps exists. use that map and change mapsource.
                    ((OsmMapObject) mapObject).setTileSource(mTileSource);
                    return;
                }
            }

            File parentFile = p.getProjectFile().getParentFile();
            // The file sits at maps/streetmaps.osm beside the project file, so a project file in
            // /work/proj gives /work/proj/maps/streetmaps.osm.
            String path = parentFile.getAbsolutePath() + "/maps/streetmaps.osm"; //NOI18N
            File f = new File(path);
            try {
                File pf = f.getParentFile();
                if (!pf.exists()) {
                    pf.mkdirs();
                }
                // FileOutputStream truncates an existing streetmaps.osm, so a previous file there
                // is replaced.
                FileOutputStream fos = new FileOutputStream(f);
                OsmMapDataWriter writer = new OsmMapDataWriter(fos);
                OsmMapData omd = new OsmMapData();
                // Only the data source name is set, so the file records the tile source by its
                // getName value.
                omd.setDataSourceName(mTileSource.getName());
                writer.write(omd);
                fos.close();
                AddMapCommand amc = new AddMapCommand(p, f, false, true);
            } catch (IOException ex) {
                // Reports the message against the browser frame and also logs it with the stack
                // trace at SEVERE.
                RMAIO.postError(Browser.getBrowserFrame(), ex.getMessage());
                Logger.getLogger(AddOsmMapAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }
}
