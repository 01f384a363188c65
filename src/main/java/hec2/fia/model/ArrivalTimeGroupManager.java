package hec2.fia.model;

import hec.map.LayerSelectionFactory;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.fia.map.ArrivalTimeGroupManagerGlyph;
import hec2.fia.map.GridGroupManagerAttributeSet;
import hec2.fia.map.GridGroupManagerGlyphSelection;

/**
 * This Class is meant to be used as an arrival time grid container.
 */
public class ArrivalTimeGroupManager extends GridGroupManager implements ArrivalTimeMap {

	/**
	 * Never assigned, so getMapTools always returns null.
	 */
	private static MapToolSet MAP_TOOLS = null;

	static {
		// Registers the glyph selection and drawing attributes when the class loads, before any
		// manager is drawn.
		LayerSelectionFactory.addMapping(ArrivalTimeGroupManagerGlyph.class.getName(),
			GridGroupManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(ArrivalTimeGroupManager.class.getName(),
			GridGroupManagerAttributeSet.class.getName());
	}

	/**
	 * This will just call super()
	 */
	public ArrivalTimeGroupManager() {
		super();
	}

	@Override
	public MapToolSet getMapTools() {
		return ArrivalTimeGroupManager.MAP_TOOLS;
	}

	/**
	 * This will just call super(name, description).
	 * @param name
	 * @param description 
	 */
	public ArrivalTimeGroupManager(String name, String description) {
		super(name, description);
	}
}
