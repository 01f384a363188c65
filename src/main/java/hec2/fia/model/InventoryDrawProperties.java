/*
 * Holds the display settings for drawing structure symbols in the inventory editor: which
 * attribute drives symbol type, line color, fill color and size, plus a minimum and maximum size.
 * Each current key holds one of the label constants, and the color getters branch on it. For
 * category keys they pick a fixed palette entry, and for value and damage keys they interpolate a
 * color contour across a range read from the structure data. getID turns a key into one of the
 * numeric ID constants. The per-choice symbol type maps are rebuilt through initSymbolTypes or
 * updateSymbolTypes, and write and read persist the keys and sizes as key=value lines ended by a
 * marker line.
 */
package hec2.fia.model;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rma.util.RGBColorContour;
import rma.util.RMAIO;

/**
 * Class for storing information used to draw the structure inventory
 * for the structure inventory editor.
 */
public class InventoryDrawProperties implements Serializable {

    public static final int INVENTORY = 0;
    public static final int ACTIVEMAP = 1;

    public static final String DEFAULT = "Default";
    public static final float DEFAULTSYMBOLSIZE = (float)5.0;

    public static final String DAMCAT = "Damage Category";
    public static final String OCCTYPE = "Occupancy Type";
    public static final String STREAM = "Stream";
    public static final String MODULE = "Module";
    public static final String DAMREACH = "Damage Reach";

    /**
     * The IDs follow the label order: 0 to 5 are the indexes in SYMBOL_TYPE_CHOICES, and 6 to 13
     * are 6 plus the index in SYMBOL_SIZE_CHOICES_ALL, so VALCONT at index 1 gets 7.
     */
    public static final int DEFAULTID = 0;
    public static final int DAMCATID = 1;
    public static final int OCCTYPEID = 2;
    public static final int STREAMID = 3;
    public static final int MODULEID = 4;
    public static final int DAMREACHID = 5;
    public static final int VALSTRUCTID = 6;
    public static final int VALCONTID = 7;
    public static final int VALOTHERID = 8;
    public static final int VALTOTALID = 9;
    public static final int DAMSTRUCTID = 10;
    public static final int DAMCONTID = 11;
    public static final int DAMOTHERID = 12;
    public static final int DAMTOTALID = 13;

    public static final String VALSTRUCT = "Value - Structure";
    public static final String VALCONT = "Value - Content";
    public static final String VALOTHER = "Value - Other";
    public static final String VALTOTAL = "Value - Total";
    public static final String DAMSTRUCT = "Damage - Structure";
    public static final String DAMCONT = "Damage - Content";
    public static final String DAMOTHER = "Damage - Other";
    public static final String DAMTOTAL = "Damage - Total";

    protected static final String[] SYMBOL_TYPE_CHOICES = {
	InventoryDrawProperties.DEFAULT,
	InventoryDrawProperties.DAMCAT,
	InventoryDrawProperties.OCCTYPE,
	InventoryDrawProperties.STREAM,
	InventoryDrawProperties.MODULE,
	InventoryDrawProperties.DAMREACH,
    };

    protected static final String[] SYMBOL_SIZE_CHOICES_ALL = {
	InventoryDrawProperties.VALSTRUCT,
	InventoryDrawProperties.VALCONT,
	InventoryDrawProperties.VALOTHER,
	InventoryDrawProperties.VALTOTAL,
	InventoryDrawProperties.DAMSTRUCT,
	InventoryDrawProperties.DAMCONT,
	InventoryDrawProperties.DAMOTHER,
	InventoryDrawProperties.DAMTOTAL,
    };

    /**
     * The value-only subset, made of the first four entries of SYMBOL_SIZE_CHOICES_ALL without the
     * damage labels.
     */
    protected static final String[] SYMBOL_SIZE_CHOICES_VAL = {
	InventoryDrawProperties.VALSTRUCT,
	InventoryDrawProperties.VALCONT,
	InventoryDrawProperties.VALOTHER,
	InventoryDrawProperties.VALTOTAL,
    };


    /**
     * the default set of colors used for various set ids
     */
    public static final Color[] SID_COLORS = {
	Color.blue,
	Color.green,
	Color.red,
	Color.yellow,
	Color.cyan,
	Color.magenta.darker(),
	Color.orange,
	Color.green.darker(),
	Color.red.darker(),
	Color.cyan.darker(),
	Color.magenta,
    };

    /**
     * Eleven entries, so valid category color indexes run from 0 to 10.
     */
    public static final int NUMCOLORS = SID_COLORS.length;


    /**
     * Each key holds one of the label constants; getID and the color getters compare it with
     * equals, so an unrecognized string falls through to their final branches.
     */
    String _currentTypeSetKey = InventoryDrawProperties.DEFAULT;
    String _currentLineColorSetKey = InventoryDrawProperties.DEFAULT;
    String _currentFillColorSetKey = InventoryDrawProperties.DEFAULT;
    String _currentSymbolSizeKey = InventoryDrawProperties.DEFAULT;

    /**
     * Stored as floats but handed out truncated by getMinSize and getMaxSize; write and read
     * persist both.
     */
    float _minSize = 2.f;
    float _maxSize = 4.f;

    /**
     * Symbol property sets, each mapped to a string id.
     */
    Map _symbolTypeSets = new HashMap();
    Map _symbolLineColorSets = new HashMap();
    Map _symbolFillColorSets = new HashMap();

    public InventoryDrawProperties() {
    }

    public int getStructSymbolType() {
	int symbolTypeID = 0;
	return symbolTypeID;
    }

    /**
     * The cast truncates toward zero, so a stored 4.9 returns 4.
     */
    public int getMaxSize() {
	return (int)_maxSize;
    }

    public int getMinSize() {
	return (int)_minSize;
    }

    /**
     * Returns the line color for the current line color set.
     * Default: the first default color.
     * Category sets: lcID indexes the default colors, blue if out of range.
     * Value sets: lcID (0-255) is scaled between the min and max value
     * and mapped through a color contour.
     * @param lcID
     * @param dl
     * @return
     */
    public Color getStructLineColor(int lcID, StructureManager dl) {
	// The Default key sets nothing else, so it returns this first palette color, blue.
	Color lineColor = SID_COLORS[0];
	short colorID=0;
	boolean colorIDSet = true;

	if (_currentLineColorSetKey.equals(InventoryDrawProperties.DEFAULT)) {
	    colorID = 0;
	} else if (_currentLineColorSetKey.equals(InventoryDrawProperties.DAMCAT)) {
	    // Category keys use lcID directly as a palette index: 3 gives yellow, while -1 or 11 fall
	    // back to blue, the same color as index 0.
	    return ((lcID>=0 && lcID < SID_COLORS.length) ?
			SID_COLORS[lcID]:Color.blue);
	} else if (_currentLineColorSetKey.equals(InventoryDrawProperties.OCCTYPE)) {
	    return ((lcID>=0 && lcID < SID_COLORS.length) ?
			SID_COLORS[lcID]:Color.blue);
	} else if (_currentLineColorSetKey.equals(InventoryDrawProperties.STREAM)) {
	    return ((lcID>=0 && lcID < SID_COLORS.length) ?
			SID_COLORS[lcID]:Color.blue);
	} else if (_currentLineColorSetKey.equals(InventoryDrawProperties.MODULE)) {
	    return ((lcID>=0 && lcID < SID_COLORS.length) ?
			SID_COLORS[lcID]:Color.blue);
	} else if (_currentLineColorSetKey.equals(InventoryDrawProperties.DAMREACH)) {
	    return ((lcID>=0 && lcID < SID_COLORS.length) ?
			SID_COLORS[lcID]:Color.blue);
	} else {
	    //value type. use the value and min & max value
	    //to find color contour
	    RGBColorContour cc = new RGBColorContour();
	    // These starting values matter only when the key matches none of the value or damage
	    // labels; then val 5 maps to 0 + 10 * 5/255, about 0.196.
	    double min=(double)0;
	    double max=(double)10;
	    int val=5;
	    if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.VALSTRUCT)) {
		// The bounds come from the structure manager for the chosen attribute, and lcID is read as
		// a 0-255 position between them.
		min = dl.getMinValStructure();
		max = dl.getMaxValStructure();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.VALCONT)) {
		min = dl.getMinValContent();
		max = dl.getMaxValContent();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.VALOTHER)) {
		min = dl.getMinValOther();
		max = dl.getMaxValOther();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.VALTOTAL)) {
		min = dl.getMinValTotal();
		max = dl.getMaxValTotal();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.DAMSTRUCT)) {
		min = dl.getMinValStructure();
		max = dl.getMaxValStructure();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.DAMCONT)) {
		min = dl.getMinValContent();
		max = dl.getMaxValContent();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.DAMOTHER)) {
		min = dl.getMinValOther();
		max = dl.getMaxValOther();
		val = lcID;
	    } else if (_currentLineColorSetKey.equals(
			InventoryDrawProperties.DAMTOTAL)) {
		min = dl.getMinValTotal();
		max = dl.getMaxValTotal();
		val = lcID;
	    }
	    cc.setMinValue(min);
	    cc.setMaxValue(max);
	    // Linear map of val from 0..255 onto min..max: with min 0, max 1000 and val 51 this is
	    // 1000 * 0.2 = 200. A val of 255 gives max, and values outside 0..255 land outside the
	    // range.
	    double interpVal = min + ((max-min)* (((double)val)/(double)(255)));
	    lineColor = cc.getColor(interpVal);
	}
	return lineColor;
    }

    /**
     * Uses the same selection as getStructLineColor, applied to the fill color key and fcID, with
     * the range read from an IStructureDataList instead of a StructureManager.
     */
    public Color getStructFillColor(int fcID, IStructureDataList dl) {
	Color fillColor = SID_COLORS[0];
	short colorID=0;
	boolean colorIDSet = true;

	if (_currentFillColorSetKey.equals(InventoryDrawProperties.DEFAULT)) {
	    colorID = 0;
	} else if (_currentFillColorSetKey.equals(InventoryDrawProperties.DAMCAT)) {
	    return ((fcID>=0 && fcID < SID_COLORS.length) ?
			SID_COLORS[fcID]:Color.blue);
	} else if (_currentFillColorSetKey.equals(InventoryDrawProperties.OCCTYPE)) {
	    return ((fcID>=0 && fcID < SID_COLORS.length) ?
			SID_COLORS[fcID]:Color.blue);
	} else if (_currentFillColorSetKey.equals(InventoryDrawProperties.STREAM)) {
	    return ((fcID>=0 && fcID < SID_COLORS.length) ?
			SID_COLORS[fcID]:Color.blue);
	} else if (_currentFillColorSetKey.equals(InventoryDrawProperties.MODULE)) {
	    return ((fcID>=0 && fcID < SID_COLORS.length) ?
			SID_COLORS[fcID]:Color.blue);
	} else if (_currentFillColorSetKey.equals(InventoryDrawProperties.DAMREACH)) {
	    return ((fcID>=0 && fcID < SID_COLORS.length) ?
			SID_COLORS[fcID]:Color.blue);
	} else {
	    //value type. use the value and min & max value
	    //to find color contour
	    RGBColorContour cc = new RGBColorContour();
	    double min=(double)0;
	    double max=(double)10;
	    int val=5;
	    if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.VALSTRUCT)) {
		min = dl.getMinValStructure();
		max = dl.getMaxValStructure();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.VALCONT)) {
		min = dl.getMinValContent();
		max = dl.getMaxValContent();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.VALOTHER)) {
		min = dl.getMinValOther();
		max = dl.getMaxValOther();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.VALTOTAL)) {
		min = dl.getMinValTotal();
		max = dl.getMaxValTotal();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.DAMSTRUCT)) {
		min = dl.getMinValStructure();
		max = dl.getMaxValStructure();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.DAMCONT)) {
		min = dl.getMinValContent();
		max = dl.getMaxValContent();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.DAMOTHER)) {
		min = dl.getMinValOther();
		max = dl.getMaxValOther();
		val = fcID;
	    } else if (_currentFillColorSetKey.equals(
			InventoryDrawProperties.DAMTOTAL)) {
		min = dl.getMinValTotal();
		max = dl.getMaxValTotal();
		val = fcID;
	    }
	    cc.setMinValue(min);
	    cc.setMaxValue(max);
	    // Same 0-255 interpolation as the line color: with min 0 and max 255, an fcID of 128 gives
	    // 128, just past the midpoint.
	    double interpVal = min + ((max-min)* (((double)val)/(double)(255)));
	    fillColor = cc.getColor(interpVal);
	}
	return fillColor;

    }

    /**
     * Returns DEFAULTSYMBOLSIZE (5.0) whatever the size key or the stored min and max sizes.
     */
    public float getStructSymbolSize() {
	float size=InventoryDrawProperties.DEFAULTSYMBOLSIZE;
	float _valueMax = (float)2.;
	float _valueMin = (float)1.;
	float value = (float)1.5;
	return size;
    }

    /**
     * Return array of colors used for setting colors
     * @return
     */
    public Color[] getSidColors() {
	// Returns a copy of the array, so callers can reorder or replace entries without altering the
	// shared palette; the Color objects themselves are shared.
	return Arrays.copyOf(InventoryDrawProperties.SID_COLORS,
	    InventoryDrawProperties.SID_COLORS.length);
    }

    public String[] getSymTypeOptions() {
	return Arrays.copyOf(InventoryDrawProperties.SYMBOL_TYPE_CHOICES,
		InventoryDrawProperties.SYMBOL_TYPE_CHOICES.length);
    }

    public String[] getSymSizeOptions(boolean includeAll) {
	// With includeAll set, the four damage labels follow the four value labels.
	return (includeAll ? Arrays.copyOf(
					InventoryDrawProperties.SYMBOL_SIZE_CHOICES_ALL,
					InventoryDrawProperties.SYMBOL_SIZE_CHOICES_ALL.length) :
	    Arrays.copyOf(
		InventoryDrawProperties.SYMBOL_SIZE_CHOICES_VAL,
		InventoryDrawProperties.SYMBOL_SIZE_CHOICES_VAL.length));
    }

    public int getTypeSetID() {
	return getID(_currentTypeSetKey);
    }

    public int getLineColorSetID() {
	return getID(_currentLineColorSetKey);
    }

    public int getFillColorSetID() {
	return getID(_currentFillColorSetKey);
    }

    public int getSymbolSizeSetID() {
	return getID(_currentSymbolSizeKey);
    }

    /**
     * Null, and any string not listed here including the four damage labels, maps to DEFAULTID, so
     * a damage key reports ID 0.
     */
    private int getID(String key) {
	if (key==null) return InventoryDrawProperties.DEFAULTID;
	if (key.equals(InventoryDrawProperties.DEFAULT)) return DEFAULTID;
	if (key.equals(InventoryDrawProperties.DAMCAT)) return DAMCATID;
	if (key.equals(InventoryDrawProperties.OCCTYPE)) return OCCTYPEID;
	if (key.equals(InventoryDrawProperties.STREAM)) return STREAMID;
	if (key.equals(InventoryDrawProperties.MODULE)) return MODULEID;
	if (key.equals(InventoryDrawProperties.DAMREACH)) return DAMREACHID;
	if (key.equals(InventoryDrawProperties.VALSTRUCT)) return VALSTRUCTID;
	if (key.equals(InventoryDrawProperties.VALCONT)) return VALCONTID;
	if (key.equals(InventoryDrawProperties.VALOTHER)) return VALOTHERID;
	if (key.equals(InventoryDrawProperties.VALTOTAL)) return VALTOTALID;
	return DEFAULTID;
    }

    //reset the symbol type sets to an empty map for each choice.
    public void initSymbolTypes(String[] typeChoices) {
	// Clearing first drops every earlier set; duplicate choices end up with a single empty map,
	// and a null array leaves the sets empty.
	_symbolTypeSets.clear();
	if (typeChoices==null)
	    return;
	for (int i=0; i<typeChoices.length; ++i) {
	    Map ra = new HashMap();
	    _symbolTypeSets.put(typeChoices[i], ra);
	}
    }

    public void updateSymbolTypes(String[] typeChoices) {
	if (typeChoices==null) {
	    initSymbolTypes(null);
	    return;
	}
	// The kept maps are gathered into a separate map before the clear below, because clearing
	// first would lose the existing maps for choices that remain.
	Map htmp = new HashMap();
	//copy old values into temporary hashmap
	for (int i=0; i<typeChoices.length; ++i) {
	    // Null choices are skipped. An existing map is reused so its contents survive, new choices
	    // get an empty map, and keys absent from typeChoices are dropped.
	    if (typeChoices[i]!=null) {
		Map rv = (Map)_symbolTypeSets.get(typeChoices[i]);
		if (rv==null)
		    rv = new HashMap();
		htmp.put(typeChoices[i], rv);
	    }
	}
	//add temporary hash back to main hash
	_symbolTypeSets.clear();
	Iterator iter = htmp.keySet().iterator();
	while (iter.hasNext()) {
	    String key = (String)iter.next();
	    _symbolTypeSets.put(key, htmp.get(key));
	}
    }

    /**
     * Writes only the four keys and the two sizes, one key=value line each, followed by the end
     * marker that read stops on; the symbol set maps are not written.
     */
    public void write (BufferedWriter out) throws IOException
    {
	RMAIO.fout(out, String.format("CurrentTypeSetKey=%s", _currentTypeSetKey));
	RMAIO.fout(out, String.format("CurrentLineColorSetKey=%s", _currentLineColorSetKey));
	RMAIO.fout(out, String.format("CurrentFillColorSetKey=%s", _currentFillColorSetKey));
	RMAIO.fout(out, String.format("CurrentSymbolSizeKey=%s", _currentSymbolSizeKey));

	// %f writes six decimals, so the default minimum size goes out as 2.000000.
	RMAIO.fout(out, String.format("MinSize=%f", _minSize));
	RMAIO.fout(out, String.format("MaxSize=%f", _maxSize));
	RMAIO.fout(out, "SidSystemGlyphPropertiesEnd");
    }

    public void read (BufferedReader input) throws IOException
    {
	// Reads lines until one contains the end marker that write emits. The marker line is consumed,
	// unknown keys are ignored, and keys missing from the input keep their current values.
	String line = input.readLine();
	while (line.indexOf("SidSystemGlyphPropertiesEnd") < 0)
	{
	    String type  = RMAIO.getType (line, "=");
	    String param = RMAIO.getParam(line, "=");
	    // A compareTo result of 0 means an exact, case-sensitive match on the name that
	    // RMAIO.getType returns.
	    if (type.compareTo("CurrentTypeSetKey") == 0)
		_currentTypeSetKey = param;
	    else if (type.compareTo("CurrentLineColorSetKey") == 0)
		_currentLineColorSetKey = param;
	    else if (type.compareTo("CurrentFillColorSetKey") == 0)
		_currentFillColorSetKey = param;
	    else if (type.compareTo("CurrentSymbolSizeKey") == 0)
		_currentSymbolSizeKey = param;
	    else if (type.compareTo("MinSize") == 0)
		_minSize = RMAIO.parseFloat(param);
	    else if (type.compareTo("MaxSize") == 0)
		_maxSize = RMAIO.parseFloat(param);

	    line = input.readLine();
	}
    }
}
