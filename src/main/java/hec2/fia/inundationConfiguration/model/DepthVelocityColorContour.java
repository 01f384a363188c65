/*
 * Color contour that maps each value to one of four fixed RGB colors by threshold, ignoring min
 * and max, with reflective field accessors that return null or false on failure.
 */
package hec2.fia.inundationConfiguration.model;

import java.lang.reflect.Field;

import rma.util.ColorContour;

public class DepthVelocityColorContour extends ColorContour {

    protected double[] getRGB0(double val, double min, double max) {
        double[] rgb = new double[3];
        getRGB0(rgb, val, min, max);
        return rgb;
    }

    protected void getRGB0(double[] rgb, double val, double min, double max) {
        // Bands are half-open and tested from the top: 32.3 gives (255,153,0), 21.4 falls to the
        // blue fallback, and NaN does too since every comparison with it is false.
        if (val >= 75.3) {
            rgb[0] = 255;
            rgb[1] = 0;
            rgb[2] = 0;

        } else if (val < 75.3 && val >= 32.3) {
            rgb[0] = 255;
            rgb[1] = 153;
            rgb[2] = 0;

        } else if (val < 32.3 && val >= 21.5) {
            rgb[0] = 255;
            rgb[1] = 255;
            rgb[2] = 0;
        } else {
            rgb[0] = 65;
            rgb[1] = 105;
            rgb[2] = 225;
        }
    }

    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }

}
