/*
 * A Serializable element that carries only a map path string, given at construction and read back
 * through getMapPath.
 */
package hec2.map.graphicElements;

import hec2.map.GraphicElement;

import java.io.Serializable;

/**
 * Holds the map path for a MapGlyphElement
 *
 */
public class MapGlyphElementHolder extends GraphicElement implements Serializable{
	private static final long serialVersionUID = 230128921778093593L;
	private String _mapPath;
	
	public MapGlyphElementHolder(String mapPath)	{
		_mapPath = mapPath;
	}
	
	public String getMapPath(){
		return _mapPath;
	}

}
