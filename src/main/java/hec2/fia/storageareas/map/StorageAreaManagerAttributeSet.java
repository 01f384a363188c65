/*
 * Drawing attribute set for the storage-area map layer, registered under the name
 * StorageAreaManager so each map panel's mode attribute set can hand the glyph its own instance.
 */
package hec2.fia.storageareas.map;

import com.rma.map.RmaLayerIcon;

import hec.map.MapObjectInterface;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.storageareas.model.StorageAreaManager;

import javax.swing.Icon;

import rma.util.lookup.Lookup;

public class StorageAreaManagerAttributeSet extends ModelDrawingAttributeSet{

	public static final String NAME = "StorageAreaManager";
	private StorageAreaManagerGlyph _glyph;
	private static RmaLayerIcon _icon = null;

	public StorageAreaManagerAttributeSet()
	{
		super();
		setName(NAME);
	}

	@Override
	public String getDrawPropDialogClassname()
	{
		return(null);
	}


	@Override
	public Icon getIcon(String attributeSetName)
	{
		// Only a null or empty set name falls back to the parent's icon; any other name gets no
		// icon.
		if(attributeSetName==null || attributeSetName.length()<1)
			return(super.getIcon(attributeSetName));
		return(null);
	}


	public void setGlyph(StorageAreaManagerGlyph glyph)
	{
		_glyph = glyph;
		// Reads the glyph's map straight away, so the glyph must already hold its map when it
		// calls this.
		MapObjectInterface map = _glyph.getMap();
		if(map instanceof Lookup.Provider)
		{
			Lookup look = ((Lookup.Provider)map).getLookup();
			StorageAreaManager ff = look.lookup(StorageAreaManager.class);
		}
	}
	
}
