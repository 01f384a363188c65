/*
 * Drawing attribute set for arrival time grids, registered under NAME and linked back to its
 * ArrivalTimeGridGlyph through setGlyph.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

public class ArrivalTimeGridManagerAttributeSet extends ModelDrawingAttributeSet 
{
	/**
	 * This key must match the literal ArrivalTimeGridGlyph and its glyph selection use to find
	 * this attribute set.
	 */
	public static final String NAME = "ArrivalTimeManager";
	public static final String ARRIVALTIMEGRIDMODEL = FiaI18n.getI18n("ArrivalTimeManager.AttributeName").getText();
    
	private static RmaLayerIcon _icon;
	
	private ArrivalTimeGridGlyph _glyph;

	public ArrivalTimeGridManagerAttributeSet() {
		setName(NAME);
	}

	public String getDrawPropDialogClassname() {
		return null;
	}
	
	public Icon getIcon(String attrName)
	{
		// A non-empty attribute name yields no icon; only a null or empty name uses the inherited
		// icon.
		if(attrName != null && attrName.length() >=1)
		{
			return null;
		}
		else
		{
			return super.getIcon(attrName);
		}
	}	
	
	public void setGlyph(ArrivalTimeGridGlyph glyph)
	{
		_glyph = glyph;
	}

}
