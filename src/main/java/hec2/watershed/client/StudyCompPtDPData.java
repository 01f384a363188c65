package hec2.watershed.client;

import hec.watershed.client.CompPtDrawPropData;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
   Define the computation point draw properties for display

    */
public class StudyCompPtDPData extends StudyDPData implements Serializable, CompPtDrawPropData
{                                          
    private static final String FILL_COLOR_STR = "StudyCompPtDPData.fillColor";
    private static final String OUTLINE_COLOR_STR = "StudyCompPtDPData.outlineColor";
    private static final String DRAW_NAME_STR = "StudyCompPtDPData.drawName";
    private static final String NAME_FONT_STR = "StudyCompPtDPData.nameFont";
    private static final String COMP_PT_WIDTH_STR = "StudyCompPtDPData.compPtWidth";

    public Color   fillColor;
    public Color   outlineColor;
    public boolean drawName;
    public Font    nameFont;
    public int     compPtWidth;

    /**
     * The shared instance is created when the class loads; all callers of getData share and change
     * this one object.
     */
    static StudyCompPtDPData _compPtData = new StudyCompPtDPData();    

    /**
       default constructor (use singleton)
     */
    protected StudyCompPtDPData()
    {
        load();
    }
    
    protected void load()
    {
        // When _props is null, the base init has already applied setDefaults, so the fields keep
        // those values.
        if (_props == null)
        {
            return;
        }

        int i = _props.getInt(FILL_COLOR_STR, Color.black.getRGB());
        fillColor = new Color(i);

        i = _props.getInt(OUTLINE_COLOR_STR, Color.black.getRGB());
        // The outline color has its own key and is stored as a packed RGB int, like the fill
        // color.
        outlineColor = new Color(i);
        
        drawName = _props.getBoolean(DRAW_NAME_STR, true);

        // The stored font is "name-style-size", for example "SansSerif-plain-10", written by save
        // and read back by Font.decode.
        String s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
        nameFont = Font.decode(s);

        if (nameFont == null)
        {
            nameFont = new Font("SansSerif",Font.PLAIN,10);
        }

        compPtWidth = _props.getInt(COMP_PT_WIDTH_STR, 8);
        addPreferenceChangeListenerOnce();
    }

    /**
       save prefrences
     */
    public void save()
    {
        _props.setInt(FILL_COLOR_STR, fillColor.getRGB());
        _props.setInt(OUTLINE_COLOR_STR, outlineColor.getRGB());
        _props.setBoolean(DRAW_NAME_STR, drawName);
        // The font is written in the form Font.decode reads, so a saved value loads back to the
        // same name, style and size.
        _props.setProp(NAME_FONT_STR, nameFont.getName() + '-' +
                            getFontStyleString(nameFont) + '-' +
                            nameFont.getSize());
        _props.setInt(COMP_PT_WIDTH_STR, compPtWidth);
        _props.saveProperties();
    }

    /**
       set the default modifications
     */
    public void setDefaults()
    {
        compPtWidth   = 8;
        fillColor   = Color.black;
        outlineColor   = Color.black;
        drawName    = true;
        nameFont    = new Font("SansSerif",Font.PLAIN,10);
    }

    /**
       return the singleton for multiple instantiations
    */
    public static StudyCompPtDPData getData()
    {
        return _compPtData;
    }

    /**
       Get the Computational Point Width, default 8
    */
    public int getCompPtWidth()
    {
        return compPtWidth;
    }

    /**
       Get the fill color
    */
    public Color getFillColor()
    {
        return fillColor;
    }
    
    /**
     * Get the outline color
     */
    public Color getOutlineColor() {
        return outlineColor;
    }

    /**
       Get the boolean value indicating if the name should be drawn
    */
    public boolean isDrawName()
    {
        return drawName;
    }

    /**
       Get the name font
    */
    public Font getNameFont()
    {
        return nameFont;
    }

    /**
       Set the fill color

       @param selectedColor
    */
    public void setFillColor(Color selectedColor)
    {
        fillColor = selectedColor;
    }

    /**
     * set the outline color
     * 
     * @param selectedColor
     */
    public void setOutlineColor(Color selectedColor) {
        outlineColor = selectedColor;
    }
    
    /**
       Set the boolean value indicating if the name should be drawn

       @param draw
    */
    public void setDrawName(boolean draw)
    {
        drawName = draw;
    }

    /**
       Set the Computational Point Width, default 8

       @param width
    */
    public void setCompPtWidth(int width)
    {
        compPtWidth = width;
    }

    /**
       Set the name font

       @param font - font of the name
    */
    public void setNameFont(Font font)
    {
        nameFont = font;
    }

    protected String getPrefPrefix()
    {
        // Must be the leading part of every key constant, or preference changes to these keys will
        // not reload this object.
        return "StudyCompPtDPData";
    }
}
