package hec2.watershed.client;

import hec.watershed.client.ChannelModDrawPropData;

import java.awt.Color;
import java.awt.Font;

/**
   Define the channel modification draw properties for display

    */
public class StudyChannelModDPData extends StudyDPData implements ChannelModDrawPropData
{
    private static final String FILL_COLOR_STR = "StudyChannelModDPData.fillColor";
    private static final String DRAW_NAME_STR = "StudyChannelModDPData.drawName";
    private static final String NAME_FONT_STR = "StudyChannelModDPData.nameFont";
    private static final String CHANNEL_MOD_WIDTH_STR = "StudyChannelModDPData.channelModWidth";

    public Color   fillColor;
    public boolean drawName;
    public Font    nameFont;
    public int     channelModWidth;

    /**
     * The single shared instance is created when the class loads; its constructor runs the
     * base-class init first, so _props is already set up before load is called.
     */
    static StudyChannelModDPData _channelModData = new StudyChannelModDPData();

    /**
       default constructor (use singleton)
     */
    protected StudyChannelModDPData()
    {
        load();
    }
    
    protected void load()
    {
        // When the property file could not be loaded, the base init has already applied
        // setDefaults, so the fields keep those values.
        if (_props == null)
        {
            return;
        }

        int i = _props.getInt(FILL_COLOR_STR, Color.black.getRGB());
        fillColor = new Color(i);

        drawName = _props.getBoolean(DRAW_NAME_STR, true);

        // Fonts are stored as name-style-size, for example "SansSerif-plain-10", the form
        // Font.decode reads and save writes.
        String s = _props.getProp(NAME_FONT_STR, "SansSerif-plain-10");
        nameFont = Font.decode(s);

        if (nameFont == null)
        {
            nameFont = new Font("SansSerif",Font.PLAIN,10);
        }

        channelModWidth = _props.getInt(CHANNEL_MOD_WIDTH_STR, 8);
        // The listener is added on the first load only, not on reloads from preferenceChange.
        addPreferenceChangeListenerOnce();
    }

    /**
       save prefrences
     */
    public void save()
    {
        // With no property store, _props is null and this save cannot write.
        _props.setInt(FILL_COLOR_STR, fillColor.getRGB());
        _props.setBoolean(DRAW_NAME_STR, drawName);
        _props.setProp(NAME_FONT_STR, nameFont.getName() + '-' +
                            getFontStyleString(nameFont) + '-' +
                            nameFont.getSize());
        _props.setInt(CHANNEL_MOD_WIDTH_STR, channelModWidth);
        _props.saveProperties();
    }

    /**
       set the default modifications
     */
    public void setDefaults()
    {
        channelModWidth   = 8;
        fillColor   = Color.black;
        drawName    = true;
        nameFont    = new Font("SansSerif",Font.PLAIN,10);
    }

    /**
       return the singleton for multiple instantiations
    */
    public static StudyChannelModDPData getData()
    {
        return _channelModData;
    }

    /**
       Get the channel mod width, default 8
    */
    public double getChannelModWidth()
    {
        // The width is stored as an int but reported as a double for the draw interface.
        return (double)channelModWidth;
    }

    /**
       Get the fill color
    */
    public Color getFillColor()
    {
        return fillColor;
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
       Set the channel mod width, default 8

       @param width
    */
    public void setChannelModWidth(int width)
    {
        channelModWidth = width;
    }

    /**
       Set the name font

       @param font - font of the name
    */
    public void setNameFont(Font font)
    {
        nameFont = font;
    }

    /**
       Set the boolean value indicating if the name should be drawn

       @param draw
    */
    public void setDrawName(boolean draw)
    {
        drawName = draw;
    }

    protected String getPrefPrefix()
    {
        // Must match the leading part of the key constants, so preferenceChange reloads only on
        // this class's own keys.
        return "StudyChannelModDPData";
    }
}
