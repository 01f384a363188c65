package hec2.wat.plugin.fc;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Contains data that describes a single levee (alternative). This is primarily a container for
 * FragilityCurveFailureMode objects.
 */
public class FragilityCurveLevee implements Cloneable
{
	/**
	 * The name of the levee
	 */
	private String _leveeName;
	
	/**
	 * The list of failure modes in this levee
	 */
	private List<FragilityCurveFailureMode> _failLocs = new ArrayList<FragilityCurveFailureMode>();

	/**
	 * Constructor
	 * 
	 */
	public FragilityCurveLevee()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param leveeName
	 */
	public FragilityCurveLevee(String leveeName)
	{
		super();
		_leveeName = leveeName;
	}

	/**
	 * @return the leveeName
	 */
	public String getLeveeName()
	{
		return _leveeName;
	}

	/**
	 * @param leveeName the leveeName to set
	 */
	public void setLeveeName(String leveeName)
	{
		this._leveeName = leveeName;
	}

	/**
	 * @return the failLocs
	 */
	public List<FragilityCurveFailureMode> getFailLocs()
	{
		return _failLocs;
	}

	/**
	 * @param failLocs the failLocs to set
	 */
	public void setFailLocs(List<FragilityCurveFailureMode> failLocs)
	{
		// The list is stored as given, not copied, and may be null; addFailLoc rebuilds a null
		// list, but clone and saveData call size() on it and would throw.
		this._failLocs = failLocs;
	}

	/**
	 * Adds a FragilityCurveFailureMode to the FragilityCurveFailureMode list
	 * 
	 * @param loc
	 */
	public void addFailLoc(FragilityCurveFailureMode loc)
	{
		if(_failLocs == null)
			_failLocs = new ArrayList<FragilityCurveFailureMode>();
		// Each mode is pointed back at this levee before it is added, so a mode moved from another
		// levee ends up owned by the one it was last added to.
		loc.setLeveeParent(this);
		_failLocs.add(loc);
	}
	
	/**
	 * Creates a copy of this
	 * 
	 */
	@Override
	public FragilityCurveLevee clone()
	{
		try
		{
			// shallow copy
			FragilityCurveLevee clonedFcLevee = (FragilityCurveLevee) super.clone();
			// The shallow copy from super.clone() still shares the source list, so it is replaced
			// before any modes are added to the copy.
			int size = _failLocs.size();
			// now copy values that should not be shared
			clonedFcLevee._failLocs = new ArrayList<FragilityCurveFailureMode>(size);
			for(int i = 0; i < size; ++i)
			{
				// Null entries are dropped, so the copy can be shorter than the source.
				if(_failLocs.get(i) != null)
				{
					FragilityCurveFailureMode loc = _failLocs.get(i).clone();
					// Going through addFailLoc gives each cloned mode this copy as its parent
					// rather than the original levee.
					clonedFcLevee.addFailLoc(loc);
				}
			}
			// now return it
			return clonedFcLevee;
		}
		catch (CloneNotSupportedException cne)
		{
			// this should never happen so just print it out
			System.out.println("clone: exception "+cne);
			// Callers get null here instead of an exception.
			return null;
		}
	}
	
	/**
	 * Saves the single levee data to thisLevee
	 * 
	 * @param thisLevee
	 * @return true if data was saved successfully
	 */
	public boolean saveData(Element thisLevee)
	{
		// check params
		if(thisLevee == null)
			return false;
		
		// make sure levee name is valid
		if(_leveeName == null)
			return false;
		
		thisLevee.setAttribute("Name", _leveeName);
		
		// add in the failure locations
		Element fLocListElem = new Element("FailureLocations");
		int size = _failLocs.size();
		for(int i = 0; i < size; ++i)
		{
			// A null entry in the list throws here, since saveData is called on it.
			FragilityCurveFailureMode fLoc = _failLocs.get(i);
			// set up failure location
			Element child = new Element("FailureLocation");
			// save the data
			if(fLoc.saveData(child))
				fLocListElem.addContent(child);
		}
		
		// The wrapper element is attached whenever the list is non-empty, even when no mode saved,
		// so an empty FailureLocations element can be written while the method returns false.
		if(size > 0)
			thisLevee.addContent(fLocListElem);
		
		// Success means at least one mode saved; a levee with no modes reports false even though
		// its name was written.
		if(fLocListElem.getChildren().size() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Loads the single levee data from thisLevee
	 * 
	 * @param thisLevee
	 * @return true if data was loaded successfully
	 */
	public boolean loadData(Element thisLevee)
	{
		// check params
		if(thisLevee == null)
			return false;
		
		// make sure levee name is valid
		String name = thisLevee.getAttributeValue("Name");
		// Returning here leaves this levee unchanged, because setLeveeName and the clearing of the
		// list have not run yet.
		if(name == null)
			return false;
		
		// set data, starting from an empty list
		setLeveeName(name);
		_failLocs.clear();
		
		// load in the failure locations
		Element fLocListElem = thisLevee.getChild("FailureLocations");
		if(fLocListElem != null)
		{
			List<Element> fLocChildren = fLocListElem.getChildren();
			for(int i = 0; i < fLocChildren.size(); ++i)
			{
				// get data
				Element child = fLocChildren.get(i);
				// Modes whose own loadData fails are skipped, so a load with no usable children
				// still returns true with an empty list.
				FragilityCurveFailureMode fLoc = new FragilityCurveFailureMode(this);
				// set data
				if(fLoc.loadData(child))
					addFailLoc(fLoc);
			}
		}
		
		return true;
	}
	
	@Override
	public String toString()
	{
		return _leveeName;
	}
}
