/*
 * Gives MapObjectFactory a map-object class name and a map extension, each as a fixed constant.
 */
package hec2.fia.agriculture.agricultureapi.ui.map;

import hec.map.MapObjectFactory;

public class AgricultureMapObjectMapingProvider implements MapObjectFactory.MapObjectMappingProvider {

    public String getMapObjectClass() {
        return "";
    }

    public String getMapExtension() {
        return "";
    }
}
