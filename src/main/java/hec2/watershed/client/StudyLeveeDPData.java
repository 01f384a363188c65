/*
 * Holds the levee drawing settings in one shared instance: fill and outline colors, name
 * visibility, name font and width. load() fills them from _props when the class initializes, and
 * save() writes them back and flushes. Colors travel as packed RGB ints and the font as a
 * name-style-size string. load() and setDefaults() share the same defaults: black colors, a
 * visible name, SansSerif plain 10 and width 8.
 */
package hec2.watershed.client;

import hec.watershed.client.LeveeDrawPropData;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class StudyLeveeDPData extends StudyDPData implements Serializable,LeveeDrawPropData {
	
	private static final String FILL_COLOR_STR = "StudyLeveeDPData.fillColor";
	private static final String OUTLINE_COLOR_STR = "StudyLeveeDPData.outlineColor";
	private static final String DRAW_NAME_STR = "StudyLeveeDPData.drawName";
	private static final String NAME_FONT_STR = "StudyLeveeDPData.nameFont";
	/**
	 * The stored key text is StudyLeveeDPData.diversionWidth, and load() and save() both use it.
	 * Changing the text would orphan widths already saved under it.
	 */
	private static final String LEVEE_WIDTH_STR = "StudyLeveeDPData.diversionWidth";

	public Color fillColor ;
	public Color outlineColor ;
	
	
	public boolean drawName ;
	public Font nameFont ;
	public int leveeWidth ;

	static StudyLeveeDPData _leveeData = new StudyLeveeDPData();
	
	protected StudyLeveeDPData()
	{
		super();
		load();
	}

	protected void load()
	{
		// With no _props, load() returns early and the fields stay null, false or 0, which the
		// getters then return.
		if (_props == null)
			return;

		int i = _props.getInt(FILL_COLOR_STR, Color.black.getRGB());
		// new Color(int) keeps only the low 24 bits of the stored value, so a restored color is
		// always opaque.
		fillColor = new Color(i);

		i = _props.getInt(OUTLINE_COLOR_STR, Color.black.getRGB());
		outlineColor = new Color(i);
		
		drawName = _props.getBoolean(DRAW_NAME_STR, true);
		
		String s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		nameFont = Font.decode(s);	
		if (nameFont == null)
			nameFont = new Font("SansSerif",Font.PLAIN, 10);
		

		leveeWidth = _props.getInt( LEVEE_WIDTH_STR, 8);

		addPreferenceChangeListenerOnce();
	}

	public void save()
	{
		if (_props == null)
			return;

		_props.setInt(FILL_COLOR_STR, fillColor.getRGB());
		_props.setInt(OUTLINE_COLOR_STR, outlineColor.getRGB());

		_props.setBoolean(DRAW_NAME_STR, drawName);

		// Each color and nameFont must be non-null here, since getRGB and getName are called on
		// them.
		_props.setProp(NAME_FONT_STR, nameFont.getName() + "-" + getFontStyleString(nameFont) +"-" + nameFont.getSize());
		_props.setInt( LEVEE_WIDTH_STR, leveeWidth);
		_props.saveProperties() ;
	}

	public  void setDefaults()
	{
		leveeWidth = 8;
		fillColor = Color.black;
		outlineColor = Color.black;
		drawName = true;
	    nameFont = new Font("SansSerif",Font.PLAIN, 10);
	}
	
	public static StudyLeveeDPData getData()
	{
		return _leveeData;
	}

	public int getLeveeWidth() {
		return leveeWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public boolean isDrawName() {
		return drawName;
	}

	public Font getNameFont() {
		return nameFont;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	protected String getPrefPrefix(){
		return "StudyLeveeDPData";
	}

	public void setFillColor(Color selectedColor) {
		fillColor = selectedColor;
	}
	public void setOutlineColor(Color selectedColor) {
		outlineColor = selectedColor;
	}
	public void setDrawName(boolean drawName) {
		this.drawName = drawName;
	}
	public void setLeveeWidth(int width) {
		leveeWidth = width;
	}
	public void setNameFont(Font font) {
		nameFont = font;
	}
}
