/*
 * Holds descriptive metadata for one model alternative, identified by name and program, and stores
 * it as attributes of a ModelAltInfo XML element. loadData and saveData mirror each other: each
 * attribute is read or written only when present, and Long.MAX_VALUE marks an unset date, so unset
 * dates are neither written on save nor overwritten on load. Both methods leave the object marked
 * unmodified. Equality uses only name and program, with the program compared ignoring case.
 */
package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import org.jdom.Element;

public class ModelAltInfo extends NamedType
{
	private ModelAltInfoMgr _parent;
	/**
	 * Long.MAX_VALUE means no modification date has been set; the import date follows the same
	 * convention.
	 */
	private long _lastModifiedDate = Long.MAX_VALUE;
	private String _modifiedBy;
	private long _importedDate = Long.MAX_VALUE;
	private String _importedBy;
	private String _personResponsible;
	private String _program;
	
	public ModelAltInfo(ModelAltInfoMgr modelAltInfoMgr)
	{
		super();
		_parent = modelAltInfoMgr;
	}
	
	/**
	 * Modified events are suppressed while the setters run so that loading does not mark the
	 * object changed, and the flag is then cleared explicitly. Missing attributes and dates keep
	 * their current values. Always returns true.
	 */
	public boolean loadData(Element child)
	{
		setIgnoreModifiedEvents(true);
		String n = child.getAttributeValue("name");
		if( n != null ) setName( n );
		XMLUtilities.setDescription(child,this);
		String program = child.getAttributeValue("program");
		if( program != null ) setProgram( program);
		String pr = child.getAttributeValue("personResponsible");
		if( pr != null ) setPersonResponsible(pr);
		String importedBy = child.getAttributeValue("importedBy");
		if( importedBy != null ) setImportedBy( importedBy );
		_importedDate = XMLUtilities.getAttributeValueAsLong(child, "dateImported", _importedDate);
		String modBy = child.getAttributeValue("modifiedBy");
		if( modBy != null ) setModifiedBy(modBy);
		_lastModifiedDate = XMLUtilities.getAttributeValueAsLong(child, "modifiedDate", _lastModifiedDate);
		setIgnoreModifiedEvents(false);
		setModified(false);
		return true;
	}
	
	/**
	 * Appends a new ModelAltInfo child to root on every call, so saving twice into the same root
	 * yields two children.
	 */
	public void saveData( Element root )
	{
		Element child = new Element("ModelAltInfo");
		String name = getName();
		if( name != null ) child.setAttribute("name", name);
		XMLUtilities.saveDescription(child, this);
		String program = getProgram();
		if( program != null ) child.setAttribute("program", program);
		String pr = getPersonResponsible();
		if( pr != null )child.setAttribute("personResponsible", pr);
		String importedBy = getImportedBy();
		if( importedBy != null ) child.setAttribute("importedBy", importedBy);
		long dateImported = getImportedDate();
		if( dateImported != Long.MAX_VALUE ) child.setAttribute("dateImported", String.valueOf( dateImported) );
		String modifiedBy = getModifiedBy();
		if( modifiedBy != null ) child.setAttribute("modifiedBy",  modifiedBy);
		long modDate = getLastModifiedDate();
		if( modDate != Long.MAX_VALUE ) child.setAttribute("modifiedDate", String.valueOf( modDate ));
		root.addContent( child );
		setModified(false);
	}
	
	public void setLastModifiedDate(long date)
	{
		_lastModifiedDate = date;
	}
	
	public long getLastModifiedDate()
	{
		return _lastModifiedDate;
	}
	
	public void setModifiedBy(String modifiedBy)
	{
		_modifiedBy = modifiedBy;
	}
	
	public String getModifiedBy()
	{
		return _modifiedBy;
	}
	/**
	 * @return Returns the dateImported.
	 */
	public long getImportedDate()
	{
		return _importedDate;
	}

	/**
	 * @param date The dateImported to set.
	 */
	public void setImportedDate(long date)
	{
		this._importedDate = date;
	}

	/**
	 * @return Returns the importedBy.
	 */
	public String getImportedBy()
	{
		return _importedBy;
	}

	/**
	 * @param importedBy The importedBy to set.
	 */
	public void setImportedBy(String importedBy)
	{
		this._importedBy = importedBy;
	}

	/**
	 * @return Returns the personResponsible.
	 */
	public String getPersonResponsible()
	{
		return _personResponsible;
	}

	/**
	 * @param pr The personResponsible to set.
	 */
	public void setPersonResponsible(String pr)
	{
		this._personResponsible = pr;
	}
	public String getProgram()
	{
		return _program;
	}

	public void setProgram(String program)
	{
		this._program = program;
	}

	/**
	 * Delegates to the typed overload so both forms follow the same rule.
	 */
	public boolean equals(Object obj)
	{
		if( obj instanceof ModelAltInfo )
		{
			return equals( (ModelAltInfo)obj );
		}
		return false;
	}
	
	/**
	 * Two infos are equal when both names are non-null and identical and both programs are
	 * non-null and match ignoring case; an info with a null name or program equals only itself.
	 */
	public boolean equals(ModelAltInfo that)
	{
		if( that == null) return false;
		if( that == this ) return true;
		String thatProg = that.getProgram();
		String prog = getProgram();
		String thatName = that.getName();
		String name = getName();
		if( (name != null && name.equals(thatName))
				&& (prog != null && prog.equalsIgnoreCase(thatProg)) ) return true;
		return false;
	}
	
	/**
	 * Combines program and name with a colon; a null field contributes the text "null".
	 */
	public int hashCode()
	{
		return (getProgram() +":"+getName()).hashCode();
	}
}
