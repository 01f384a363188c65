/*
 * Keeps the impact-area name visibility and name font in one shared instance. The constructor
 * loads them from _props, and save() writes them back and flushes. The font is written as a
 * name-style-size string, which load() later passes to Font.decode.
 */
package hec2.watershed.client;

import hec.watershed.client.ImpactAreaDrawPropData;

import java.awt.Font;

public class StudyImpactAreaDPData extends StudyDPData implements ImpactAreaDrawPropData
{
	private static final String NAME_FONT_STR = "StudyImpactAreaDPData.nameFont";
	private static final String DRAW_NAME_STR = "StudyImpactAreaDPData.drawName";
	
	public StudyImpactAreaDPData()
	{
		super();
		load();
	}

	/**
	 * Built during class initialization; getData() returns this instance, so every caller shares
	 * its fields.
	 */
	static StudyImpactAreaDPData _impactAreaData = new StudyImpactAreaDPData();	
	public Font nameFont ;
	public boolean drawName ;


	/**
	 * Unlike save(), this method reads _props without a null check, so _props must already be set
	 * when the constructor calls load().
	 */
	protected void load()
	{
		drawName = _props.getBoolean(DRAW_NAME_STR, true);

		String s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
		nameFont = Font.decode(s);	
		if (nameFont == null)
			nameFont = new Font("SansSerif",Font.PLAIN, 10);

		addPreferenceChangeListenerOnce();
	}

	public void save()
	{
		if (_props == null)
			return;

		_props.setBoolean(DRAW_NAME_STR, drawName);

		_props.setProp(NAME_FONT_STR, nameFont.getName() + "-" + getFontStyleString(nameFont) +"-" + nameFont.getSize());
		
		_props.saveProperties();
	}

	/**
	 * Changes fields only; the store is untouched until save() runs.
	 */
	public  void setDefaults()
	{
		drawName = true;
		nameFont = new Font("SansSerif",Font.PLAIN, 10);
	}
	
	public static StudyImpactAreaDPData getData()
	{
		return _impactAreaData;
	}

	public boolean isDrawName() {
		return drawName;
	}

	public Font getNameFont() {
		return nameFont;
	}

	protected String getPrefPrefix(){
		return "StudyImpactAreaDPData";
	}

	public void setDrawName(boolean draw) {
		drawName = draw;
	}
	public void setNameFont(Font font) {
		nameFont = font;
	}
}
