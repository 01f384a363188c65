/*
 * Drawing attribute set for the agriculture grid layer, registered under the key NAME and tied to
 * one AgricultureGridGlyph through setGlyph.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

public class AgricultureGridDrawingAttributeSet extends ModelDrawingAttributeSet
{
	/**
	 * This literal is the lookup key: AgricultureGridGlyph, AgricultureManagerGlyphSelection and
	 * AgricultureNassGlyph's factory mapping all use the same string.
	 */
	public static final String NAME = "AgriltureGridManager";
	public static final String AGRICULTUREGRID = FiaI18n.getI18n("TerrainModelManager.AttributeName").getText();

	private static RmaLayerIcon _icon;

	private AgricultureGridGlyph _glyph;

	public AgricultureGridDrawingAttributeSet() {
		setName(NAME);
	}

	public String getDrawPropDialogClassname() {
		return null;
	}

	public Icon getIcon(String attrName)
	{
		// Any non-empty attribute name yields no icon; only a null or empty name falls back to the
		// inherited icon.
		if(attrName != null && attrName.length() >=1)
		{
			return null;
		}
		else
		{
			return super.getIcon(attrName);
		}
	}

	public void setGlyph(AgricultureGridGlyph glyph)
	{
		_glyph = glyph;
	}
}
