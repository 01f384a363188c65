/*
 * Holds the reservoir drawing settings in one shared instance: triangle fill and outline colors,
 * storage-reach fill and outline colors, dam color, name and polygon flags, minimum dam width,
 * reach width and name font. During class initialization, the constructor calls load(), which
 * reads each value from _props with a default; save() writes them all back and flushes. load() and
 * setDefaults() share the same defaults: cyan fills, blue outlines, a light gray dam, both flags
 * true, widths 10 and 8, and SansSerif plain 10.
 */
package hec2.watershed.client;

import hec.client.ResDrawPropData;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class StudyReservoirDPData extends StudyDPData implements Serializable,ResDrawPropData {

	// Property names
	private static final String FILL_COLOR_STR ="StudyReservoirDPData.TriangleFillColor";
	private static final String OUTLINE_COLOR_STR ="StudyReservoirDPData.TriangleOutlineColor";
	private static final String REACH_FILL_COLOR_STR ="StudyReservoirDPData.StorageReachFillColor";
	private static final String REACH_OUTLINE_COLOR_STR ="StudyReservoirDPData.StorageReachOutlineColor";
	private static final String DAM_COLOR_STR ="StudyReservoirDPData.DamColor";
	private static final String DRAW_NAME_STR ="StudyReservoirDPData.DrawName";
	private static final String DRAW_POLYGON_STR ="StudyReservoirDPData.DrawPolygon";
	private static final String MIN_DRAW_WIDTH_STR ="StudyReservoirDPData.MinimumDamWidth";
	private static final String REACH_WIDTH_STR ="StudyReservoirDPData.ReachWidth";
	private static final String NAME_FONT_STR ="StudyReservoirDPData.Name_Font";
	
	public Color triangleFillColor;
	public Color triangleOutlineColor;
	public Color reachFillColor;
	public Color reachOutlineColor;
	public Color damColor;
	public boolean drawName;
	public boolean drawRPolygon;
	public int minDamWidth;
	public int reachWidth;
	public Font nameFont;


	/**
	 * Created during class initialization, so load() has already run by the time getData() returns
	 * it.
	 */
	static StudyReservoirDPData _reservoirData = new StudyReservoirDPData();
	
	private static boolean _loaded = false ;

	protected StudyReservoirDPData()
	{
		super();
		load();
	}

	protected void load()
	{		
		// Without _props, load() returns before filling anything, leaving colors and font null,
		// flags false and widths 0.
		if (_props == null)
			return;

		// Colors are kept as packed ARGB ints. Color.cyan.getRGB() is 0xFF00FFFF, and new
		// Color(int) rebuilds red 0, green 255, blue 255 from the low 24 bits as an opaque color.
		int i = _props.getInt( FILL_COLOR_STR, Color.cyan.getRGB());
		triangleFillColor = new Color(i);

		i = _props.getInt(OUTLINE_COLOR_STR, Color.blue.getRGB());
		triangleOutlineColor = new Color(i);

		i = _props.getInt(REACH_FILL_COLOR_STR, Color.cyan.getRGB());
		reachFillColor = new Color(i);

		i = _props.getInt(REACH_OUTLINE_COLOR_STR, Color.blue.getRGB());
		reachOutlineColor = new Color(i);

		i = _props.getInt(DAM_COLOR_STR, Color.lightGray.getRGB());
		damColor = new Color(i);

		drawName = _props.getBoolean(DRAW_NAME_STR, true);
		drawRPolygon = _props.getBoolean( DRAW_POLYGON_STR, true);
		minDamWidth = _props.getInt( MIN_DRAW_WIDTH_STR, 10);
		reachWidth = _props.getInt( REACH_WIDTH_STR, 8);

		// The default uses the same name-style-size form that save() writes, so a saved font is
		// read back through Font.decode.
		String s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		nameFont = Font.decode(s);	
		if (nameFont == null)
			nameFont = new Font("SansSerif",Font.PLAIN, 10);
		
		
		// Registers this object for preference change events the first time load() runs.
		addPreferenceChangeListenerOnce();
	}

	public static StudyReservoirDPData getData()
	{
		return _reservoirData;
	}

	/**
	 * Resets fields in memory only; the store keeps its old values until save() is called.
	 */
	public void setDefaults()
	{
		 triangleFillColor= Color.cyan;
		triangleOutlineColor= Color.blue ;
		reachFillColor = Color.cyan;
		reachOutlineColor= Color.blue;
		damColor= Color.lightGray;
		drawName= true;
		drawRPolygon= true;
	 minDamWidth= 10;
		reachWidth= 8;
		nameFont= new Font("SansSerif",Font.PLAIN, 10);
	}
	
	public void save()
	{
		if (_props == null)
			return;
		// Each color and nameFont must be non-null here, since getRGB and getName are called on
		// them.
		_props.setInt(FILL_COLOR_STR, triangleFillColor.getRGB());
		_props.setInt(OUTLINE_COLOR_STR, triangleOutlineColor.getRGB());
		_props.setInt(REACH_FILL_COLOR_STR, reachFillColor.getRGB());
		_props.setInt(REACH_OUTLINE_COLOR_STR, reachOutlineColor.getRGB());
		_props.setInt(DAM_COLOR_STR, damColor.getRGB());

		_props.setBoolean(DRAW_NAME_STR, drawName);
		_props.setBoolean(DRAW_POLYGON_STR, drawRPolygon);
		_props.setInt(MIN_DRAW_WIDTH_STR, minDamWidth);
		_props.setInt(REACH_WIDTH_STR, reachWidth);
		_props.setProp(NAME_FONT_STR, nameFont.getName() + "-" + getFontStyleString(nameFont) +"-" + nameFont.getSize());
		_props.saveProperties() ;
	}

	public Color getReachOutlineColor() {
		return reachOutlineColor;
	}

	/**
	 * Returns the int field widened to double; the setter still takes an int. getReachWidth does
	 * the same.
	 */
	public double getMinDamWidth() {
		return minDamWidth;
	}

	public Color getDamColor() {
		return damColor;
	}

	public Font getNameFont() {
		return nameFont;
	}

	public Color getTriangleFillColor() {
		return triangleFillColor;
	}

	public Color getTriangleOutlineColor() {
		return triangleOutlineColor;
	}

	public double getReachWidth() {
		return reachWidth;
	}

	public Color getReachFillColor() {
		return reachFillColor;
	}

	public boolean isDrawName() {
		return drawName;
	}

	public boolean isDrawRPolygon() {
		return drawRPolygon;
	}

	public void setTriangleFillColor(Color selectedColor) {
		triangleFillColor = selectedColor;
	}

	public void setReachOutlineColor(Color selectedColor) {
		reachOutlineColor = selectedColor;
	}

	public void setReachFillColor(Color selectedColor) {
		reachFillColor = selectedColor;
	}

	public void setDamColor(Color selectedColor) {
		damColor = selectedColor;
	}

	public void setDrawName(boolean drawName) {
		this.drawName = drawName;
	}

	public void setDrawRPolygon(boolean drawPolygon) {
		drawRPolygon = drawPolygon;
	}

	public void setMinDamWidth(int width) {
		minDamWidth = width;
	}

	public void setReachWidth(int width) {
		reachWidth = width;
	}

	public void setNameFont(Font font) {
		nameFont = font;
	}

	public void setTriangleOutlineColor(Color selectedColor) {
		triangleOutlineColor = selectedColor;
	}

	/**
	 * Matches the StudyReservoirDPData prefix on every key constant above.
	 */
	protected String getPrefPrefix(){
		return "StudyReservoirDPData";
	}
}
