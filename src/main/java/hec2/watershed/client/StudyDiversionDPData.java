/*
 * Holds the diversion drawing settings in one shared instance: fill, outline, connected and
 * disconnected colors, name visibility, name font and width. load() reads them from the inherited
 * _props store when the class initializes, and save() writes them back under the same keys and
 * flushes. Colors are stored as packed RGB ints, the font as a name-style-size string and the
 * width as a plain int. Setters only change fields, so edits persist only once save() runs.
 */
package hec2.watershed.client;

import hec.watershed.client.DiversionDrawPropData;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class StudyDiversionDPData extends StudyDPData implements Serializable,DiversionDrawPropData {
	
	private static final String FILL_COLOR_STR = "StudyDiversionDPData.fillColor";
	private static final String OUTLINE_COLOR_STR = "StudyDiversionDPData.outlineColor";
	private static final String CONNECTED_COLOR_STR = "StudyDiversionDPData.conColor";
	private static final String DISCONNECTED_COLOR_STR = "StudyDiversionDPData.disConColor";
	private static final String DRAW_NAME_STR = "StudyDiversionDPData.drawName";
	private static final String NAME_FONT_STR = "StudyDiversionDPData.nameFont";
	private static final String DIVERSION_WIDTH_STR = "StudyDiversionDPData.diversionWidth";

	public Color fillColor ;
	public Color outlineColor ;
	public Color conColor;
	public Color disConColor;
	
	
	public boolean drawName ;
	public Font nameFont ;
	public int diversionWidth ;

	/**
	 * Built during class initialization, so the constructor, and with it load(), has already run
	 * by the time getData() returns this instance.
	 */
	static StudyDiversionDPData _diversionData = new StudyDiversionDPData();
	
	protected StudyDiversionDPData()
	{
		super();
		// load() runs after super(), so it sees _props as the base constructor left it. When
		// _props is null, load() returns early and every field keeps its Java default (null, false
		// or 0), which is what the getters then return.
		load();
	}

	protected void load()
	{
		if (_props == null)
			return;

		// getRGB packs alpha and RGB into one int; for example, Color.black gives 0xFF000000. new
		// Color(int) uses only the low 24 bits, so a stored color comes back opaque.
		int i = _props.getInt(FILL_COLOR_STR, Color.black.getRGB());
		fillColor = new Color(i);

		i = _props.getInt(OUTLINE_COLOR_STR, Color.black.getRGB());
		outlineColor = new Color(i);
		
		i = _props.getInt(CONNECTED_COLOR_STR, Color.blue.getRGB());
		conColor = new Color(i);

		i = _props.getInt(DISCONNECTED_COLOR_STR, Color.black.getRGB());
		disConColor = new Color(i);

		drawName = _props.getBoolean(DRAW_NAME_STR, true);
		
		String s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		nameFont = Font.decode(s);	
		if (nameFont == null)
			nameFont = new Font("SansSerif",Font.PLAIN, 10);
		

		diversionWidth = _props.getInt( DIVERSION_WIDTH_STR, 6);

		// The first call to load() registers this object as a listener on the preferences node.
		addPreferenceChangeListenerOnce();
	}

	public void save()
	{
		if (_props == null)
			return;

		_props.setInt(FILL_COLOR_STR, fillColor.getRGB());
		_props.setInt(OUTLINE_COLOR_STR, outlineColor.getRGB());
		_props.setInt(CONNECTED_COLOR_STR, conColor.getRGB());
		_props.setInt(DISCONNECTED_COLOR_STR, disConColor.getRGB());

		_props.setBoolean(DRAW_NAME_STR, drawName);

		// Written in the name-style-size form that load() hands to Font.decode. Each color and
		// nameFont must be non-null here, or getRGB or getName throws.
		_props.setProp(NAME_FONT_STR, nameFont.getName() + "-" + getFontStyleString(nameFont) +"-" + nameFont.getSize());
		_props.setInt( DIVERSION_WIDTH_STR, diversionWidth);
		_props.saveProperties() ;
	}

	/**
	 * Resets fields in memory only; the store keeps its old values until save() is called.
	 */
	public  void setDefaults()
	{
		diversionWidth = 6;
		fillColor = Color.black;
		outlineColor = Color.black;
		conColor = Color.blue;
		disConColor = Color.black;
		drawName = true;
	    nameFont = new Font("SansSerif",Font.PLAIN, 10);
	}
	
	public static StudyDiversionDPData getData()
	{
		return _diversionData;
	}

	public int getDiversionWidth() {
		return diversionWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public Font getNameFont() {
		return nameFont;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public boolean isDrawName() {
		return drawName;
	}

	public Color getConColor() {
		return conColor;
	}

	public Color getDisConColor() {
		return disConColor;
	}

	/**
	 * Matches the StudyDiversionDPData prefix on every key constant above.
	 */
	protected String getPrefPrefix(){
		return "StudyDiversionDPData";
	}

	public void setFillColor(Color selectedColor) {
		fillColor = selectedColor;
	}
	public void setOutlineColor(Color selectedColor) {
		outlineColor = selectedColor;
	}
	public void setConColor(Color selectedColor) {
		conColor = selectedColor;
	}
	public void setDisConColor(Color selectedColor) {
		disConColor = selectedColor;
	}
	public void setDrawName(boolean draw) {
		drawName = draw;
	}
	public void setDiversionWidth(int width) {
		diversionWidth = width;
	}
	public void setNameFont(Font font) {
		nameFont = font;
	}
}
