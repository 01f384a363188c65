/*
 * Describes one program entry that can be placed in a program order, and keeps a static,
 * process-wide registry of such entries. addProgramOrderItem registers an entry, skipping nulls
 * and any entry whose name is already present; the lookup methods return clones, so callers can
 * change their copies without touching the registry. Each entry carries a standard-model flag, an
 * input position, a short name, a script and an icon name. saveData writes these as XML element
 * attributes and readData reads them back. The icon is built lazily from the icon name and cached
 * until the name changes.
 */
package hec2.model;

import com.rma.util.XMLUtilities;

import hec.io.AsciiSerializable;
import hec.lang.NamedType;
import hec.lang.WorkspaceNameFactory;
import hec.model.ModelConstants;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

import rma.swing.RmaImage;

public class ProgramOrderItem extends NamedType implements Serializable, AsciiSerializable, ModelConstants, Cloneable
{
	private static final long serialVersionUID = -2836883467981409246L;
    private static final String EMPTY_ICON_NAME = "Images/empty18.gif";
	/**
	 * Registry shared across the process; readers get copies through getProgramOrderItems and
	 * getProgramOrderItem.
	 */
	static List<ProgramOrderItem> _programOrderItems = new ArrayList<ProgramOrderItem>();
	
	public static final String PROGRAM_ORDER_ITEM_BEGIN = "ProgramOrderItemBegin";
	public static final String PROGRAM_ORDER_ITEM_END = "ProgramOrderItemEnd";
	/**
	 * Input position meaning no input model has been chosen; it is the starting value of
	 * _inputModelNum.
	 */
	public static final int NO_INPUT_SELECTED = -1;
	private boolean _standardModel;
	private String _script;
	
	public static void addProgramOrderItem(ProgramOrderItem poi)
	{
		if(poi == null) return;
		// contains relies on equals, which compares names only, so a later item with the same name
		// is ignored even if its other fields differ.
		if(_programOrderItems.contains(poi)) return;
		_programOrderItems.add(poi);
	}
	
	public static void removeProgramOrderItem(ProgramOrderItem orderItem)
	{
		if(orderItem == null) return;
		// Removal also matches by name through equals.
		_programOrderItems.remove(orderItem);
	}
	
	/**
	 * Builds a new list of clones in registry order; null entries stay null so list indices match
	 * registry indices.
	 */
	public static List<ProgramOrderItem> getProgramOrderItems()
	{
		List<ProgramOrderItem> l = new ArrayList<ProgramOrderItem>();
		for(int i=0; i<_programOrderItems.size(); i++)
		{
			ProgramOrderItem poi = _programOrderItems.get(i);
			if(poi == null)
			{
				Logger.getLogger(ProgramOrderItem.class.getName()).log(Level.FINE, "null poi at index " + i);

				l.add(null);
			}
			else l.add((ProgramOrderItem)poi.clone());
		}
		return l;
	}
	
	/**
	 * Case-sensitive name match; the first registered match is cloned and returned, or null when
	 * nothing matches.
	 */
	public static ProgramOrderItem getProgramOrderItem(String program)
	{
		if(program == null) return null;
		for(int i=0; i<_programOrderItems.size(); i++)
		{
			ProgramOrderItem poi = _programOrderItems.get(i);
			if(program.equals(poi.getName()))
				return (ProgramOrderItem)poi.clone();
		}
		return null;
	}
	
	public static boolean isStandardModel(String name)
	{
		// The normalized name is compared, ignoring case, against seven fixed names; a normalized
		// "hms" matches "HMS" and returns true.
		name = WorkspaceNameFactory.getWorkspaceName(name);
		return name.equalsIgnoreCase("MFP")	||
		   name.equalsIgnoreCase("HMS")	||
		   name.equalsIgnoreCase("ResSim") ||
		   name.equalsIgnoreCase("RAS")	||
		   name.equalsIgnoreCase("FIA") 	||
		   name.equalsIgnoreCase("ResPRM") ||
		   name.equalsIgnoreCase("rma");
	}
	
	/**
	 * Position of this program's input model; NO_INPUT_SELECTED (-1) until set.
	 */
	private int _inputModelNum = NO_INPUT_SELECTED;
	private String _shortName;
	/**
	 * Transient, so it is not serialized; getIcon rebuilds it on demand.
	 */
	private transient Icon _icon;
	/**
	 * One empty icon shared by every item, loaded once by getEmptyIcon.
	 */
	private static transient Icon _emptyIcon;
	private String _iconName;
	/**
	 * Neither saveData nor readData writes or reads this field.
	 */
	private String _dirName;
	
	public ProgramOrderItem() {}
	
	public ProgramOrderItem(String name, boolean standardModel)
	{
		super(name);
		_standardModel = standardModel;
	}
	
	public ProgramOrderItem(String name, String description, boolean standardModel, int input, String shortName)
	{
		super(name, description);
		_standardModel = standardModel;
		_inputModelNum = input;
		_shortName = shortName;
	}
	
	public ProgramOrderItem(String name, String description, boolean standardModel, int input, String shortName, String iconName)
	{
		this(name, description, standardModel, input, shortName);
		_iconName = iconName;
	}
	
	/** copy constructor */
	public ProgramOrderItem(ProgramOrderItem poi)
	{
		super(poi);
		// When poi is null the remaining fields keep their defaults, so the input position stays
		// -1; the cached icon is never copied, so the copy loads its own.
		if(poi == null) return;
		_standardModel = poi._standardModel;
		_script = poi._script;
		_inputModelNum = poi._inputModelNum;
		_shortName = poi._shortName;
		_iconName = poi._iconName;
		_dirName = poi._dirName;
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Debug text combining name, description, standard flag, the index kept by NamedType and the
	 * input position.
	 */
	public String paramString()
	{
		String s = "Name="+ getName()
			+ " description=" + getDescription()
			+ " standardModel=" + _standardModel
			+ " ModelPosition=" + getIndex()
			+ " inputPosition=" + _inputModelNum
			;
		return s;
	}
	
	public void setStandardModel(boolean b)
	{
		_standardModel = b;
	}
	
	public boolean isStandardModel()
	{
		return _standardModel;
	}
	
	public void setScript(String script)
	{
		_script = script;
	}
	
	public String getScript()
	{
		return _script;
	}
	
	public String getShortName()
	{
		return _shortName;
	}
	@Override
	public boolean equals(Object obj) 
	{
		if(obj instanceof ProgramOrderItem)
		{
			return equals((ProgramOrderItem)obj);
		}
		return false;
	}
	
	/**
	 * Items are equal when their names are equal; hashCode also uses only the name, so equal items
	 * hash alike for hash-based collections.
	 */
	public boolean equals(ProgramOrderItem that)
	{
		if(that == this) return true;
		if(that._name.equals(_name)) return true;
		return false;
	}
	
	public int getInputModelNumber()
	{
		return _inputModelNum;
	}
	
	public void setInputModelNumber(int num)
	{
		_inputModelNum = num;
	}
	
	@Override
	public Object clone()
	{
		try
		{
			ProgramOrderItem poi = (ProgramOrderItem)super.clone();
			return poi;
		}
		catch(CloneNotSupportedException e)
		{
			return null;
		}
	}
	
	/**
	 * Optional attributes (Description, IconName, ShortName, Script) are written only when
	 * non-null, so readData keeps its existing values for them; the method always returns true.
	 */
	public boolean saveData(Element elem)
	{
		elem.setAttribute("ProgramOrderName", getName());
		String desc = getDescription();
		if(desc != null)
			elem.setAttribute("Description",getDescription());
		
		elem.setAttribute("Index",String.valueOf(getIndex()));
		elem.setAttribute("StandardModel",String.valueOf(isStandardModel()));
		elem.setAttribute("InputPosition",String.valueOf(getInputModelNumber()));
		if(_iconName != null) elem.setAttribute("IconName",_iconName);
		
		String sname = getShortName();
		if(sname != null)
			elem.setAttribute("ShortName",sname);
		
		String script = getScript();
		if(script != null) elem.setAttribute("Script",script);
		
		int input = getInputModelNumber();
		elem.setAttribute("InputPosition",String.valueOf(input));
		return true;
	}
	
	public boolean readData(Element elem)
	{
		// Returns false only for a null element; a malformed Index, StandardModel or InputPosition
		// is logged and leaves the previous value in place, and the method still returns true.
		if(elem == null) return false;
		setName(elem.getAttributeValue("ProgramOrderName"));
		String desc = elem.getAttributeValue("Description");
		if(desc != null)
			setDescription(desc);
		
		Attribute attr = elem.getAttribute("Index");
		if(attr != null)
		{
			try{ setIndex(attr.getIntValue());}
			catch(DataConversionException e)
			{
				System.out.println("DataConversionException on setIndex() " + e);
			}
		}
		
		attr = elem.getAttribute("StandardModel");
		if(attr != null)
		{
			try
			{
				setStandardModel(attr.getBooleanValue());
			}
			catch(DataConversionException e)
			{
				System.out.println("DataConversionException on setStandardModel() " + e);
			}
		}
		
		attr = elem.getAttribute("InputPosition");
		if(attr != null)
		{
			try
			{
				setInputModelNumber(attr.getIntValue());
			}
			catch(DataConversionException e)
			{
				System.out.println("DataConversionException on setInputModelNumber() " + e);
			}
		}
		
		String shortName = elem.getAttributeValue("ShortName");
		if (shortName != null)
		{
			_shortName = shortName;
		}
		
		String iconName = elem.getAttributeValue("IconName");
		if(iconName != null) _iconName = iconName;
		
		String script = elem.getAttributeValue("Script");
		if(script != null) {
			setScript(script);
		}
		
		// InputPosition is read again through XMLUtilities, with the current value passed as the
		// default.
		_inputModelNum = XMLUtilities.getAttributeValueAsInt(elem, "InputPosition", _inputModelNum);
		
		return true;
	}
	
	/** returns the icon for this program; the empty icon when no icon name is set.*/
	public Icon getIcon()
	{
		// The icon is resolved only once; setIconName clears the cache so the next call reloads
		// it.
		if(_icon == null)
		{
			String iconName = _iconName;
			if(iconName == null)
			{
				// A missing name is replaced permanently by the empty icon path, so getIconName
				// and saveData report that path from then on.
				_iconName = EMPTY_ICON_NAME;
				iconName = EMPTY_ICON_NAME;
			}
			
			// The empty icon path reuses the shared static icon instead of loading a new image for
			// each item.
			if(EMPTY_ICON_NAME.equals(iconName))
				_icon = getEmptyIcon();
			else
			{
				_icon = RmaImage.getImageIcon(iconName);
			}
		}
		return _icon;
	}
	
	public static Icon getEmptyIcon()
	{
		if(_emptyIcon == null)
			_emptyIcon = RmaImage.getImageIcon(EMPTY_ICON_NAME);
		return _emptyIcon;
	}
	
	public String getIconName()
	{
		return _iconName;
	}
	
	public void setIconName(String iconName)
	{
		_iconName = iconName;
		// Clearing the cache makes getIcon load the icon for the new name on its next call.
		_icon = null;
	}
	
	public String getDirectoryName()
	{
		return _dirName;
	}

	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			// Reads the field reflectively; if access is refused, NamedType's version is used
			// instead.
			return fld.get(this);
		}
		catch(IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}
	
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			// Both an access failure and a value of the wrong type fall back to NamedType's
			// setter, whose result is returned.
			fld.set(this, fobj);
			return true;
		}
		catch(IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		catch(IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the name contributes, matching equals; a null name gives 31*1 + 0 = 31.
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		return result;
	}
}
