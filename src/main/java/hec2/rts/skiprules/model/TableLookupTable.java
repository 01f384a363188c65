package hec2.rts.skiprules.model;

import com.rma.util.XMLUtilities;

import hec2.rts.skiprules.editors.LookupType;

import org.jdom.Element;

/**
 * A table is either read from DSS or entered by the user, as set by its lookup type; only the
 * fields for that type are saved.
 */
public class TableLookupTable implements Cloneable
{
	private String _name;
	private LookupType _lookupType;
	// for dss lookup tables
	private String _dssFilename;
	private String _dssPathname;
	// for user entered lookup tables
	private double[] _xValues;
	private double[] _yValues;
	
	public TableLookupTable()
	{
		clear();
	}
	
	public void clear()
	{
		setName("");
		setLookupType(LookupType.USER_ENTERED);
		setDssFilename("");
		// Default pathname is an empty DSS pathname with all parts blank.
		setDssPathname("///////");
		setXValues(new double[0]);
		setYValues(new double[0]);
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public void setLookupType(LookupType type)
	{
		_lookupType = type;
	}

	public LookupType getLookupType()
	{
		return _lookupType;
	}

	public void setDssFilename(String dssFilename)
	{
		_dssFilename = dssFilename;
	}

	public String getDssFilename()
	{
		return _dssFilename;
	}

	public void setDssPathname(String dssPathname)
	{
		_dssPathname = dssPathname;
	}

	public String getDssPathname()
	{
		return _dssPathname;
	}

	public void setXValues(double[] xValues)
	{
		_xValues = xValues;
	}

	public double[] getXValues()
	{
		return _xValues;
	}

	public void setYValues(double[] yValues)
	{
		_yValues = yValues;
	}

	public double[] getYValues()
	{
		return _yValues;
	}
	
	public TableLookupTable clone()
	{
		TableLookupTable table = null;
		try
		{
			// The shallow copy already holds the name and strings; the arrays are cloned below so
			// edits to the clone's values do not affect this table.
			table = (TableLookupTable) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return table;
		}
		table.setLookupType(getLookupType());
		table.setDssFilename(getDssFilename());
		table.setDssPathname(getDssPathname());
		// Throws if either value array has been set to null.
		table.setXValues(getXValues().clone());
		table.setYValues(getYValues().clone());
		return table;
	}
	
	public boolean saveData(Element tableElem)
	{
		// set attributes, naturally
		tableElem.setAttribute("Name", getName());
		tableElem.setAttribute("Type", getLookupType().toString());
		// save out x/y data if available
		switch(getLookupType())
		{
		case FROM_DSS:
			tableElem.setAttribute("DssFilename", getDssFilename());
			tableElem.setAttribute("DssPathname", getDssPathname());
			break;
		case USER_ENTERED:
			// create elements for data
			Element xElem = new Element("XValues");
			Element yElem = new Element("YValues");
			XMLUtilities.createArrayElements(xElem, getXValues());
			XMLUtilities.createArrayElements(yElem, getYValues());
			// add elements to main element
			tableElem.addContent(xElem);
			tableElem.addContent(yElem);
			break;
		}
		// done
		return true;
	}

	public boolean loadData(Element tableElem)
	{
		// Reset first so fields not used by the loaded type keep their defaults rather than
		// earlier values.
		clear();
		setName(tableElem.getAttributeValue("Name"));
		setLookupType(LookupType.parseString(tableElem.getAttributeValue("Type")));
		switch (getLookupType())
		{
		case FROM_DSS:
			setDssFilename(tableElem.getAttributeValue("DssFilename"));
			setDssPathname(tableElem.getAttributeValue("DssPathname"));
			break;
		case USER_ENTERED:
			Element xElem = tableElem.getChild("XValues");
			Element yElem = tableElem.getChild("YValues");
			// Only the x and y arrays are restored here; equal lengths are checked later when the
			// table is evaluated.
			setXValues(XMLUtilities.getDoubleArrayElements(xElem));
			setYValues(XMLUtilities.getDoubleArrayElements(yElem));
			break;
		}
		return true;
	}
}
