package hec2.wat.plugin.ras;

import hec2.model.DataLocation;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;

import java.nio.file.Path;

import org.jdom.Element;

/**
 * Class RasDataLocation is used to hold records on a specific data location
 * that RAS can read/write from/to, optionally with a breach location.
 */
public class RasDataLocation extends DataLocation
{
	private BreachLocation _breachLoc;
	
	public RasDataLocation()
	{
		super();
	}

	public RasDataLocation(ModelAlternative modelAlt, String name, String parameter)
	{
		super(modelAlt, name, parameter);
	}

	public void setBreachLocation(BreachLocation breachLoc)
	{
		_breachLoc = breachLoc;
	}

	public BreachLocation getBreachLocation()
	{
		return _breachLoc;
	}


	/**
	 * This overrides the base method in order to also add a 'BreachLocation' xml element
	 * if it exists.
	 * @param parent - the parent xml element to add a child too.
	 * @param rootPath - the path used to generate relative paths in the xml element.
	 * @return the xml element for this object.
	 */

	@Override
	public Element toXML(Element parent, Path rootPath) 
	{
		// The breach element is appended only when the base class produced an element and a breach
		// location is set.
		Element myElem = super.toXML(parent, rootPath);
		if (myElem != null && _breachLoc != null)
		{
			Element breachElem = _breachLoc.getXMLElement();
			if (breachElem != null)
			{
				myElem.addContent(breachElem);
			}
		}
		return myElem;
	}

	/**
	 * Reads the base data and, if present, the 'BreachLocation' child element.
	 */
	@Override
	public boolean fromXML(Element myElement, Path rootPath)
	{
		boolean rv = super.fromXML(myElement, rootPath);
		if (rv == true)
		{
			// The child name "BreachLocation" has to match the element name written by
			// BreachLocation.getXMLElement, or the breach location is not read back. It is read
			// only when the base data was read successfully.
			Element breachElem = myElement.getChild("BreachLocation");
			if (breachElem != null)
			{
				_breachLoc = new BreachLocation();
				_breachLoc.setXMLElement(breachElem);
			}
		}
		return rv;
	}

}
