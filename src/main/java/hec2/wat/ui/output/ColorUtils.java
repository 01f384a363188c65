package hec2.wat.ui.output;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Thins a palette of the colors too close to a given one, so curves drawn in the palette's colors
 * cannot be taken for a curve drawn in that color.
 */
public class ColorUtils
{
	private ColorUtils()
	{
	}

	/**
	 * The colors whose RGB distance from color (the channels scaled to 0..1, the distance
	 * divided by that of black to white) is at least tolerance.
	 */
	public static List<Color> excludeByColor(List<Color> colors, Color color, float tolerance)
	{
		List<Color> retval = new ArrayList<>();
		for (Color c : colors)
		{
			double dr = (c.getRed() - color.getRed()) / 255.0;
			double dg = (c.getGreen() - color.getGreen()) / 255.0;
			double db = (c.getBlue() - color.getBlue()) / 255.0;
			// Each channel differs by at most 1, so the root of the mean square stays in 0..1:
			// black to white is 1, pure red to black sqrt(1/3) ≈ 0.577. Tolerance 0 keeps every
			// color.
			if (Math.sqrt((dr * dr + dg * dg + db * db) / 3.0) >= tolerance)
			{
				retval.add(c);
			}
		}
		return retval;
	}

	/**
	 * The colors whose distance from color in the HSV cone (hue as an angle, saturation times
	 * value as the radius, value as the height; scaled so the cone's widest span is 1) is at
	 * least tolerance.
	 */
	public static List<Color> excludeByHsvDist(List<Color> colors, Color color, float tolerance)
	{
		double[] p = hsvPoint(color);
		List<Color> retval = new ArrayList<>();
		for (Color c : colors)
		{
			double[] q = hsvPoint(c);
			double dx = p[0] - q[0];
			double dy = p[1] - q[1];
			double dz = p[2] - q[2];
			// The widest span is two opposite rim colors, e.g. red (1,0,1) and cyan (-1,0,1), 2
			// apart, so dividing by 2 gives 1; black to white is 0.5.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) / 2.0 >= tolerance)
			{
				retval.add(c);
			}
		}
		return retval;
	}

	private static double[] hsvPoint(Color c)
	{
		float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		double angle = hsv[0] * 2 * Math.PI;
		// Radius s·v draws dark colors toward the apex, so very dark colors of any hue count as
		// close.
		double radius = hsv[1] * hsv[2];
		return new double[] {radius * Math.cos(angle), radius * Math.sin(angle), hsv[2]};
	}
}
