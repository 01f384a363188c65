/*
 * Names ComputationPointManager as the map object class for the map object factory, with no file
 * extension attached.
 */
package hec2.fia.computationpoints.ui.map;

import hec.map.MapObjectFactory;

import hec2.fia.computationpoints.model.ComputationPointManager;

public class ComputationPointMapObjectProvider implements MapObjectFactory.MapObjectMappingProvider {

    @Override
    public String getMapObjectClass() {
        return ComputationPointManager.class.getName();
    }

    @Override
    public String getMapExtension() {
        return ""; // zero length
    }
}
