package hec2.wat.ui.output;

import java.awt.Color;

/**
 * Color palettes for drawing distinguishable curves
 */
public class ColorPalettes 
{
	/**
	 * The palettes are public mutable arrays, so an element written by any caller is seen by every
	 * user.
	 */
	public static final Color[] KELLY_COLORS = new Color[]
	{
		web(0xFFB300),    // Vivid Yellow
		web(0x803E75),    // Strong Purple
		web(0xFF6800),    // Vivid Orange
		web(0xA6BDD7),    // Very Light Blue
		web(0xC10020),    // Vivid Red
		web(0xCEA262),    // Grayish Yellow
		web(0x817066),    // Medium Gray

		web(0x007D34),    // Vivid Green
		web(0xF6768E),    // Strong Purplish Pink
		web(0x00538A),    // Strong Blue
		web(0xFF7A5C),    // Strong Yellowish Pink
		web(0x53377A),    // Strong Violet
		web(0xFF8E00),    // Vivid Orange Yellow
		web(0xB32851),    // Strong Purplish Red
		web(0xF4C800),    // Vivid Greenish Yellow
		web(0x7F180D),    // Strong Reddish Brown
		web(0x93AA00),    // Vivid Yellowish Green
		web(0x593315),    // Deep Yellowish Brown
		web(0xF13A13),    // Vivid Reddish Orange
		web(0x232C16),    // Dark Olive Green
	};

	public static final Color[] BOYNTON_COLORS = new Color[]
	{
		web(0x0000FF),
		web(0xFF0000),
		web(0x00FF00),
		web(0xFFFF00),
		web(0xFF00FF),
		web(0xFF8080),
		web(0x808080),
		web(0x800000),
		web(0xFF8000),
	};

	public static final Color[] WAD_COLORS = new Color[]
	{
		web(0x2A4BD7),
		web(0x1D6914),
		web(0x814A19),
		web(0x8126C0),
		web(0x9DAFFF),
		web(0x81C57A),
		web(0xE9DEBB),
		web(0xAD2323),
		web(0x29D0D0),
		web(0xFFEE33),
		web(0xFF9233),
		web(0xFFCDF3),
		web(0x575757),
		web(0xA0A0A0)
	};

	/**
	 * Each component is passed straight to java.awt.Color, which rejects values outside 0 to 255.
	 */
	public static final Color[] I_WANT_HUE = new Color[]
	{
		rgb(0x41, 0x26, 0x73),
		rgb(0x99, 0x26, 0x42),
		rgb(0x57, 0xC2, 0x6A),
		rgb(0x43, 0xC8, 0xAC),
		rgb(0xD6, 0x93, 0x5A),
		rgb(0x76, 0xB8, 0x70),
		rgb(0x75, 0x91, 0x27),
		rgb(0xCA, 0xA3, 0x31),
		rgb(0xA1, 0x32, 0x8B),
		rgb(0x85, 0x2D, 0x1F),
		rgb(0xBA, 0x4F, 0x2D),
		rgb(0xDB, 0x70, 0xCD),
		rgb(0x84, 0x68, 0x22),
		rgb(0x46, 0xB5, 0x7C),
		rgb(0xAC, 0xB9, 0x67),
		rgb(0x7D, 0x40, 0xA1),
		rgb(0x42, 0x75, 0x27),
		rgb(0xD6, 0x4C, 0x54),
		rgb(0xCC, 0x8B, 0xD3),
		rgb(0xD7, 0x75, 0x64),
		rgb(0xA3, 0xC3, 0x49),
		rgb(0x91, 0x2C, 0x5D),
		rgb(0x4D, 0x7D, 0xEA),
		rgb(0x58, 0x88, 0xE0),
		rgb(0xDD, 0x69, 0x98),
		rgb(0xD9, 0x5D, 0xA8),
		rgb(0x79, 0x7F, 0xCB),
		rgb(0x45, 0x4D, 0xA4),
		rgb(0xCB, 0x73, 0x2A),
		rgb(0x88, 0x71, 0xDD),
		rgb(0xCA, 0xA8, 0x4E),
		rgb(0xD7, 0x63, 0x79),
		rgb(0xBE, 0x80, 0xE1),
		rgb(0x24, 0x99, 0xD7),
		rgb(0x7D, 0x38, 0x7C)
	};

	/**
	 * Takes a 0xRRGGBB value and ignores any higher bits, e.g. 0xFF6800 gives r=255, g=104, b=0.
	 */
	public static Color web(int hexColor)
	{
		int r = (hexColor & 0xff0000)>>16;
		int g = (hexColor &   0xff00)>>8;
		int b =  hexColor &     0xff;
		return rgb(r, g, b);		
	}

	public static Color rgb(int r, int g, int b)
	{
		return new Color(r, g, b);
	}

	public static Color web(String hexStr)
	{
		// Integer.decode accepts "0x", "#" and decimal forms, and it throws NumberFormatException
		// for anything else.
		return web(Integer.decode(hexStr));
	}
}
