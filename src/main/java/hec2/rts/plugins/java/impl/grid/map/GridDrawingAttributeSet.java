package hec2.rts.plugins.java.impl.grid.map;

import hec.map.ModelDrawingAttributeSet;

/**
 * Grid drawing properties.
 *
 */
public class GridDrawingAttributeSet extends ModelDrawingAttributeSet
{
	/**
	 * Shared key: GridGlyphSelection looks up this attribute set by this name, so renaming it
	 * breaks that lookup.
	 */
	public static final String NAME = "Gridded Data";

	public GridDrawingAttributeSet()
	{
		super();
		setName(NAME);
	}

	/**
	 * Returns the name of the class which handles showing the draw dialog
	 */
	public String getDrawPropDialogClassname()
	{
		// The options dialog is named by class so it can be created reflectively; it needs the
		// (Frame, boolean) constructor.
		return GridGlyphOptionJDlg.class.getName();
	}
}
