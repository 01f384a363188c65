/*
 * Drawing attribute set registered under NAME, the key the reservoir glyph selection passes to its
 * superclass; it offers no properties dialog.
 */
package hec2.fia.reservoirs.map;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class ReservoirManagerAttributeSet extends ModelDrawingAttributeSet
{
	public static final String NAME = "ReservoirManager";
	private ReservoirManagerGlyph _glyph;

	public ReservoirManagerAttributeSet()
	{
		super();
		setName(NAME);
	}

	@Override
	public String getDrawPropDialogClassname()
	{
		return null;
	}

	@Override
	public Icon getIcon(String attributeSetName)
	{
		// Only a null or empty set name gets the superclass icon; any other name gets no icon.
		if (attributeSetName == null || attributeSetName.length() < 1)
		{
			return super.getIcon(attributeSetName);
		}
		return null;
	}

	public void setGlyph(ReservoirManagerGlyph glyph)
	{
		_glyph = glyph;
	}
}
