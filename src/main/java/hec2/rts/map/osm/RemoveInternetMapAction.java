/*
 * Menu action that asks the browser frame to remove each OsmMapObject among the current project's
 * maps, one removeMaps call per map identifier, leaving other map types in place.
 */
package hec2.rts.map.osm;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.osm.OsmMapObject;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Removes the map from the current project.
 *
 */
public class RemoveInternetMapAction extends BrowserAction {

    public RemoveInternetMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.RemoveInternetMap"), null, "removeInternetMap");
        this.setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        List<MapObject> maps = p.getMaps();

        // Indexes into the project's own list and reads its size again on each pass.
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i) instanceof OsmMapObject) {
                Browser.getBrowserFrame().removeMaps(new MapIdentifier[] {maps.get(i).getMapIdentifier()}, Project.getCurrentProject());
            }
        }
    }
}
