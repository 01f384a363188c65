/*
 * Grid group manager for terrain models. Its static block registers TerrainModelGroupGlyph with
 * the shared group glyph selection and this class with the group attribute set. The file extension
 * comes from localized text.
 */
package hec2.fia.model;

import hec.map.LayerSelectionFactory;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.fia.map.GridGroupManagerAttributeSet;
import hec2.fia.map.GridGroupManagerGlyphSelection;
import hec2.fia.map.TerrainModelGroupGlyph;
import hec2.fia.util.FiaI18n;

public class TerrainModelGroupManager extends GridGroupManager implements TerrainModelMap
{
	public final static String EXTENSION = FiaI18n.getI18n("Fia.TerrainModelGroup.FileExt").getText();

	static
	{
		LayerSelectionFactory.addMapping( TerrainModelGroupGlyph.class.getName(), GridGroupManagerGlyphSelection.class.getName() );
		ModelDrawingAttributeSetFactory.addMapping( TerrainModelGroupManager.class.getName(), GridGroupManagerAttributeSet.class.getName() );
	}

	public TerrainModelGroupManager()
	{
		super();
	}
	public TerrainModelGroupManager( final String name, final String description)
	{
		super( name, description );
	}
	
	/**
	 * Because this stays null, getMapTools returns null and the layer offers no map tools.
	 */
	private static final MapToolSet MAP_TOOLS = null;
	public MapToolSet getMapTools()
	{
		return MAP_TOOLS;
	}
}
