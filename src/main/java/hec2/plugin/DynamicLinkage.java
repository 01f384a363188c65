package hec2.plugin;

import com.rma.util.XMLUtilities;

import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;

import java.io.Serializable;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * The class keeps track of what a model would link to if it's model name
 * were to change.  The existing model information is saved and new model 
 * information specified
 * 
 * For example for a watershed ap1 a model showing the following dss file:
 * tw1:ap1:ResSim-alt1
 * existing model = "ResSim"
 * existing alt	= "alt1"
 * If the new model = "ResSimNew", new alt = "altNew"
 * the fpart "tw1:ap1:ResSim-alt1" is changed to "tw1:ap1:ResSimNew-altNew".
 *
 */

public class DynamicLinkage implements Serializable, Cloneable
{
	
	private String _existingModelName;
	private String _existingAltName;
	private String _newModelName;
	private String _newAltName;

	/**
	 * @param model the existing model name to set
	 * @param alt the existing alternative name to set
	 */
	public void setExistingModel(String model, String alt)
	{
		_existingModelName = model;
		_existingAltName = alt;
	}


	/**
	 * @param mPoi the new model to set, or null to clear it
	 */
	public void setNewModel(MatchedProgramOrderItem mPoi)
	{
		if(mPoi != null)
		{
			// The program name is shortened to at most 10 characters, the same form used in
			// fpaths. For example, "Watershed Model" becomes "WaterModel".
			_newModelName = PathnameUtilities
					.getWatShortProgramName(mPoi.poi.getName());
			_newAltName = mPoi.mAlt.getName();
		}
		else
		{
			_newModelName = null;
			_newAltName = null;
		}
	}


	/**
	 * Saves the DynamicLinkage info on the parent element
	 * @param parent The XML element that the dynamic linkage
	 * should be saved on. It will be of type 'DynamicLinkage'
	 */
	public void saveData(Element parent)
	{
		// A null parent writes nothing.
		if (parent == null) return;
		
		/*
		 * <DynamicLinkage>
		 * 	<ExistingModel>Watershed Model</ExistingModel>
		 * 	<ExistingAlt>base</ExistingAlt>
		 *  <NewModel>ResSim Model</NewModel>
		 *  <NewAlt>alt</NewAlt>
		 * </DynamicLinkage>
		 */
		
		Element myElem = new Element("DynamicLinkage");
		parent.addContent(myElem);
		
		Element existingModelElem = new Element("ExistingModel");
		existingModelElem.setText(_existingModelName);
		myElem.addContent(existingModelElem);

		Element existingAltElem = new Element("ExistingAlt");
		existingAltElem.setText(_existingAltName);
		myElem.addContent(existingAltElem);

		Element newModelElem = new Element("NewModel");
		newModelElem.setText(_newModelName);
		myElem.addContent(newModelElem);

		Element newAltElem = new Element("NewAlt");
		newAltElem.setText(_newAltName);
		myElem.addContent(newAltElem);
	}

	/**
	 * @param elem 
	 * @return true if successfully loaded
	 */
	public boolean loadData(Element elem)
	{
		if (elem == null) return false;

		// If the name does not match suspect we are looking at the parent
		if (!"DynamicLinkage".equalsIgnoreCase(elem.getName())) 
		{
			elem = elem.getChild("DynamicLinkage");
		}
		if (elem == null) return false;
		
		// A child element that is missing leaves the current value unchanged.
		_existingModelName = XMLUtilities.getChildElementAsString(elem, "ExistingModel", 
			_existingModelName);
		_existingAltName = XMLUtilities.getChildElementAsString(elem, "ExistingAlt", 
			_existingAltName);
		_newModelName = XMLUtilities.getChildElementAsString(elem, "NewModel", 
			_newModelName);
		_newAltName = XMLUtilities.getChildElementAsString(elem, "NewAlt", 
			_newAltName);


		return true;
	}
	
	
	/**
	 * @return the existingModelName
	 */
	public String getExistingModelName()
	{
		return _existingModelName;
	}
	
	/**
	 * @return the alternative name or null if none exists
	 */
	public String getExistingAltName()
	{
		return _existingAltName;
	}

	public String getExistingString() {
		// For example, ResSim and alt1 give "ResSim-alt1".
		return _existingModelName + "-" + _existingAltName;
	}

	/**
	 * @return the updated model name
	 */
	public String getNewModelName()
	{
		return _newModelName;
	}

	/**
	 * Returns new alternative name or null if none exists.
	 * @return
	 */
	public String getNewAltName()
	{
		return _newAltName;
	}
	
	public String toString()
	{
		return _existingModelName + ":" + _existingAltName + "=>" 
			+_newModelName + ":" + _newAltName;
	}

	/**
	 * Replaces the existing model part of the path part with the new one.
	 * @param fpart The fpart
	 * @return Returns the updated path part.  If nothing to update
	 * returns null.
	 */
	public String fixPathPart(String fpart)
	{
		if (fpart == null) return null;
		// The fpart needs at least two ':' characters. For example, "ResSim-alt2" returns null.
		if(RMAIO.countCharacters(fpart, ':') < 2) return null;
		
		// Matching ignores case, so an existing alt of "Alt1" matches "ResSim-alt1".
		String fpartupper = fpart.toUpperCase();
		// check for the existing model alternative portion  of the file name
		// needs to be separated by : to make sure it is the last.
		String modelPart = ":" + getExistingString().toUpperCase();
		// The leading ':' and the end check anchor the match to the final segment. Everything from
		// that colon onward is replaced. For example, "sim1:ap1:ResSim-alt1" with new ResSim/base
		// becomes "sim1:ap1:ResSim-base".
		int idx = fpartupper.lastIndexOf( modelPart );
		if(idx > -1 && idx + modelPart.length() == fpartupper.length())
		{
			fpart = fpart.substring(0,idx);
			String newPart = getNewFPart(_newModelName, _newAltName);
			fpart =  fpart.concat(":").concat(newPart);
			return fpart;
		}
		return null;
	}
	
	private String getNewFPart(String newModelName, String newAltName)
	{
		// The new part is truncated by the same rules as other fparts: program at most 10
		// characters, alternative at most 22.
		return PathnameUtilities.getWatFPartModelPart(newModelName, newAltName);
	}

	public DynamicLinkage clone()
	{
		DynamicLinkage dl;
		try
		{
			// This is a shallow copy, which is sufficient because every field is an immutable
			// String.
			dl = (DynamicLinkage)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			dl = new DynamicLinkage();
			dl._existingAltName = _existingAltName;
			dl._existingModelName = _existingModelName;
			dl._newAltName = _newAltName;
			dl._newModelName = _newModelName;
		}
		return dl;
	}

	/**
	 * These calls print fixPathPart results for matching, non-matching and prefixed fparts, and
	 * for one with too few colons.
	 */
	public static void main(String[] args)
	{
		DynamicLinkage dl = new DynamicLinkage();
		dl.setExistingModel("ResSim", "Alt1");
		dl._newModelName = "ResSim";
		dl._newAltName = "base";
		String fpart = "sim1:ap1:ResSim-alt1";
		String newFpart = dl.fixPathPart(fpart);
		
		System.out.println("main:fpart was ->" + fpart + "<- now ->" + newFpart+"<-");

		fpart = "c:000001|sim1:ap1:ResSim-alt1";
		newFpart = dl.fixPathPart(fpart);
		
		System.out.println("main:fpart was ->" + fpart + "<- now ->" + newFpart+"<-");

		fpart = "sim1:ap1:ResSim-alt2";
		newFpart = dl.fixPathPart(fpart);
		
		System.out.println("main:fpart was ->" + fpart + "<- now ->" + newFpart+"<-");
		
		fpart = "ResSim-alt2";
		newFpart = dl.fixPathPart(fpart);
		System.out.println("main:fpart was ->" + fpart + "<- now ->" + newFpart+"<-");
			
		fpart = "c:000001|sim1:ap1:ResSim-alt2";
		newFpart = dl.fixPathPart(fpart);
		System.out.println("main:fpart was ->" + fpart + "<- now ->" + newFpart+"<-");
	}
}
