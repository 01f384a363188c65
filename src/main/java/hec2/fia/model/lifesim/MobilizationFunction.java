/*
 * Holds a named mobilization curve in mFunction and samples it for a uniform draw in [0,1]. Row 0
 * holds the x values and row 1 the central value at each point. Rows 2 to 5 hold spread
 * parameters, and which of them are read depends on the error distribution type. getSampleValue
 * brackets an x by binary search on row 0 and interpolates between per-point samples from
 * getSampleCoordinateValue. getSampleCoordinateValue builds the distribution for one point.
 * runValidators checks only the rows the current type reads.
 */
package hec2.fia.model.lifesim;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.ui.validator.CellValidationError;
import hec2.fia.ui.validator.Validator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.lang.RmaMath;
import rma.stats.ContDist;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * Stores a mobilization function
 *
 */
public class MobilizationFunction extends AbstractFunction
{
    private String mName = "";

    public MobilizationFunction()
    {
    }

    public MobilizationFunction(String name)
    {
	setName(name);
    }

    public MobilizationFunction(String name, double[][] function, String errorDistributionType)
    {
	this(name);
	setFunction(function);
	mErrorDistributionType = errorDistributionType;
    }
    /**
     * Defaults to "None". The three-argument constructor assigns it directly, so only
     * setErrorDistributionType checks the value.
     */
    String mErrorDistributionType="None";

    public String getErrorDistributionType()
    {
	return mErrorDistributionType;
    }

    public void setErrorDistributionType(String type)
    {
	// A type not accepted by ErrorDistributionType.validate throws with an empty message and
	// leaves the current type unchanged.
	if(!ErrorDistributionType.validate(type))
	    throw new RuntimeException("");
	mErrorDistributionType = type;
    }
    /**
     * The presets have only rows 0 and 1, which is all that type "None" reads; for example,
     * DEFAULT at x = 15 gives 50.
     */
    public static final MobilizationFunction DEFAULT = new MobilizationFunction("Default",
	    new double[][]
    {
	{
	    0, 15, 60, 120, 240
	},
	{
	    0, 50, 75, 85, 98
	}
    }, "None");

    public static final MobilizationFunction BELOW_AVERAGE = new MobilizationFunction("Below Average",
	    new double[][]
    {
	{
	    0, 15, 60, 120, 240
	},
	{
	    0, 50, 75, 85, 93
	}
    }, "None");

    public static final MobilizationFunction ABOVE_AVERAGE = new MobilizationFunction("Above Average",
	    new double[][]
    {
	{
	    0, 15, 60, 120, 150
	},
	{
	    0, 50, 75, 95, 100
	}
    }, "None");

    @Override
    public MobilizationFunction clone()
    {
	try
	{
	    MobilizationFunction f = (MobilizationFunction) super.clone();
	    return f;
	}
	catch (CloneNotSupportedException e)
	{
	    // A CloneNotSupportedException from the superclass turns into a null result rather than an
	    // exception.
	    return (null);
	}
    }

    public final void setName(String name)
    {
	mName = name;
    }

    public String getName()
    {
	return (mName);
    }

    @Override
    public String toString()
    {
	return getName();
    }

    public boolean equals(Object obj)
    {
	if(obj == null)
	    return(false);
	if(getClass() != obj.getClass())
	    return(false);
	final MobilizationFunction other =
		(MobilizationFunction) obj;
	// Names are compared null-safely first, then AbstractFunction's equality must also hold.
	if((this.mName == null) ? (other.mName != null) : !this.mName.
		equals(other.mName))
	    return(false);
	if(!super.equals(obj))
	    return(false);
	return(true);
    }

    @Override
    public int hashCode()
    {
	int hash = 5;
	// With a null name this is 67 * 5 + 0 + super.hashCode() = 335 + super.hashCode().
	hash = 67 * hash + (this.mName != null ? this.mName.hashCode() : 0)
		+ super.hashCode();
	return(hash);
    }

    @Override
    public Object getFieldObject(Field fld)
    {
	try
	{
	    Object obj = fld.get(this);
	    return(obj);
	}
	catch (IllegalAccessException e)
	{
	    return(null);
	}
    }

    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
	try
	{
	    fld.set(this, fobj);
	    return(true);
	}
	catch(IllegalAccessException e)
	{
	    return(false);
	}
	catch(IllegalArgumentException e)
	{
	    return(false);
	}
    }

    public double[][] getSampleFunction(double unifSample)
    {
	if(mFunction == null)
	    return((double[][])null);
	// Each point is sampled with the same draw, so the returned curve is a single realization, not
	// independent samples per point.
	double rc[][] = new double[2][mFunction[0].length];
	for(int i = 0; i < mFunction[0].length; ++i)
	{
	    rc[0][i] = mFunction[0][i];
	    rc[1][i] = getSampleCoordinateValue(i, unifSample);
	}
	return(rc);
    }

    public double getSampleValue(double fParam, double unifSample)
    {
	// Arrays.binarySearch assumes row 0 is sorted ascending; an exact match samples that point
	// directly.
	int idx = Arrays.binarySearch(mFunction[0], fParam);
	if(idx >= 0)
	{
	    return(getSampleCoordinateValue(idx, unifSample));
	}
	else
	{
	    // A miss returns -(insertion point) - 1. For DEFAULT at x = 30 the search returns -3, so
	    // i1 = 2 and i0 = 1. Interpolating between (15, 50) and (60, 75) gives 50 + 25 * 15/45 ≈
	    // 58.33.
	    int i1 = (-1 * idx) - 1;
	    int i0 = i1 - 1;
	    // Past the last x the value is held at the last point.
	    if(i1 == mFunction[0].length)
	    {
		return(getSampleCoordinateValue(mFunction[1].length - 1,
			unifSample));
	    }
	    // Before the first x the value is held at the first point.
	    if(i1 == 0)
	    {
		return(getSampleCoordinateValue(0, unifSample));
	    }
	    double val = RmaMath.
		    linearInterpolate(mFunction[0][i0],
		    getSampleCoordinateValue(i0, unifSample),
		    mFunction[0][i1],
		    getSampleCoordinateValue(i1, unifSample),
		    fParam);
	    return(val);
	}
    }

    public double getSampleCoordinateValue(int index, double unifSample)
    {
	// An out-of-range index gives 0 rather than an exception.
	if(index < 0 || index >= mFunction[0].length)
	    return (0);
	if("None".equals(mErrorDistributionType))
	    return (mFunction[1][index]);
	if("Normal".equals(mErrorDistributionType))
	{
	    // Normal uses row 1 as the mean and row 2 as the standard deviation, and maps the draw
	    // through the inverse CDF.
	    ContDist distr = new NormalDist(mFunction[1][index],
		    mFunction[2][index]);
	    return (distr.invCDF(unifSample));
	}
	if("Log Normal".equals(mErrorDistributionType))
	{
	    // Log Normal passes the natural log of row 1 together with row 3.
	    ContDist distr = new LogNormalDist(Math.log(mFunction[1][index]),
		    mFunction[3][index]);
	    return (distr.invCDF(unifSample));
	}
	// Triangular reads rows 4, 1 and 5 in that order; Uniform reads rows 4 and 5.
	if("Triangular".equals(mErrorDistributionType))
	{
	    // TODO verify that Triang dist parms are in the correct column order
	    ContDist distr = new TriangDist(mFunction[4][index],
		    mFunction[1][index], mFunction[5][index]);
	    return (distr.invCDF(unifSample));
	}
	if("Uniform".equals(mErrorDistributionType))
	{
	    ContDist distr = new UnifDist(mFunction[4][index], mFunction[5][index]);
	    return (distr.invCDF(unifSample));
	}
	// Any type not matched above samples as 0.
	return (0);
    }


    /**
     * Iterates through provided list of Validators and calls their
     * validateValue method on the columns of mFunction used by the
     * error distribution type
     *
     * @return a List of error messages generated from running
     * validateValue
     */
    public List<String> runValidators(List<Validator> validators)
    {
	List<String> errorMessages = new ArrayList<String>();
	// An unmatched type leaves this empty, which yields the "Undefined Function" message.
	int[] columns = {};
	if ("None".equals(mErrorDistributionType))
	{
	    columns = new int[]
	    {
		0, 1
	    };
	}
	else if ("Normal".equals(mErrorDistributionType))
	{
	    columns = new int[]
	    {
		0, 1, 2
	    };
	}
	else if ("Log Normal".equals(mErrorDistributionType))
	{
	    columns = new int[]
	    {
		0, 1, 3
	    };
	}
	else if ("Triangular".equals(mErrorDistributionType))
	{
	    // TODO verify that Triang dist parms are in the correct column order
	    columns = new int[]
	    {
		0, 1, 4, 5
	    };
	}
	else if ("Uniform".equals(mErrorDistributionType))
	{
	    columns = new int[]
	    {
		4, 5
	    };
	}
	int numColumns = columns.length;
	// The number of entries comes from row 0; a null mFunction gives 0 and so the same error.
	int numRows = mFunction != null && numColumns > 0 ? mFunction[0].length : 0;

	if (numColumns == 0 || numRows == 0)
	{
	    errorMessages.add("Undefined Function for : " + this.getName());
	    return (errorMessages);
	}
	for (Validator validator : validators)
	{
	    for (int column = 0; column < numColumns; column++)
	    {
		for (int row = 0; row < numRows; row++)
		{
		    try
		    {
			// Each validator gets the whole array plus the row chosen from columns and the entry
			// index.
			validator.validateValue(mFunction, columns[column], row);
		    }
		    catch (CellValidationError ex)
		    {
			errorMessages.add("Validation error for function " + this.getName() + " : " + ex.getMessage());
			// The first failure ends all checks, so the list holds at most one validation message.
			return (errorMessages);
		    }
		}
	    }
	}
	return (errorMessages);
    }
}
