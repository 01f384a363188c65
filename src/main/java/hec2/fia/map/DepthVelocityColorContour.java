/*
 * Color contour with fixed value bands in place of a min-to-max ramp, plus reflective getters and
 * setters for its fields.
 */
package hec2.fia.map;

import java.lang.reflect.Field;

import rma.util.ColorContour;

public class DepthVelocityColorContour extends ColorContour
{

    protected double[] getRGB0(double val, double min, double max)
    {
        double[] rgb = new double[3];
	
	getRGB0(rgb, val, min, max);
	return rgb;
    }
    
    // Fixed color bands by value; min and max are not used.
    protected void getRGB0(double[] rgb, double val, double min, double max)
    {

	if(val >= 75.3)
	{
	    rgb[0] = 255;
	    rgb[1] =   0;
	    rgb[2] =   0;
 	}
	else if(val < 75.3 && val >= 32.3)
	{
            rgb[0] = 255;
            rgb[1] = 153;
            rgb[2] =   0;
	}
	else if(val < 32.3 && val >= 21.5)
	{
            rgb[0] = 255;
            rgb[1] = 255;
            rgb[2] =   0;
 	}
	else
	{
            rgb[0] =  65;
            rgb[1] = 105;
            rgb[2] = 225;
	}
    }


    /**
     * Returns null when the field cannot be accessed.
     */
    public Object getFieldObject(Field fld)
    {
	try
	{
	    Object obj = fld.get(this);
	    return obj;
	}catch(IllegalAccessException e) {return null;}
    }

    /**
     * Reports false instead of throwing when the field is inaccessible or the value's type does
     * not fit.
     */
    public boolean setFieldObject(Field fld, Object fobj)
    {
	try
	{
	    
	    fld.set(this, fobj);
	}catch(IllegalAccessException e) {return false;}
	
	catch(IllegalArgumentException e) {return false;}
	
	
	return true;
    }
    
}
