/*
 * Menu action, usable only with an open project, that walks the current project's map list by
 * index and asks the browser frame to remove each OsmMapObject it finds.
 */
package hec2.wat.map.osm;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.osm.OsmMapObject;

import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * This Action is meant to remove the OsmMapObject from the current MapViewer. 
 * 
 * 
 */
public class RemoveInternetMapAction extends BrowserAction{

    public RemoveInternetMapAction() {
        super(WatI18n.getI18n("MapLayers.Menu.RemoveInternetMap"), null, "removeInternetMap");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each match is removed by passing its map identifier, wrapped in a one-element array, to
        // removeMaps together with the current project.
        List<MapObject> maps = Project.getCurrentProject().getMaps();
        for(int i = 0; i < maps.size(); i++) {
            if(maps.get(i) instanceof OsmMapObject) {
                Browser.getBrowserFrame().removeMaps(new MapIdentifier[]{maps.get(i).getMapIdentifier()}, Project.getCurrentProject());
            }
        }  
    }
    
}
