/*
 * Holds one contact person's display name, user name, responsibility text, phone, office and team.
 * saveData appends a "Contact" element to the given root, with one attribute per non-null field.
 * loadData reads the same attribute names back and sets only those present, so a missing attribute
 * leaves the current value unchanged. The owning manager is not written by saveData; it comes from
 * the constructor or setContactManager.
 */
package hec2.wat.model;

import hec.lang.NamedType;

import org.jdom.Element;

/**
 * A WatContact represents a person in a watershed who 
 * can answer questions or help otherwise with a project.
 */
public class WatContact extends NamedType 
{
	/**
	 * Transient, so Java serialization skips the owning manager; saveData does not write it
	 * either.
	 */
	private transient WatContactManager _parent;
	private String _userName;
	private String _responsibility;
	private String _phone;
	private String _officeAssignment;
	private String _teamAssignment;
	
	
	/**
	 * Leaves every field null, the manager included, until setters or loadData fill them in.
	 */
	public WatContact()
	{
		
	}
	
	public WatContact(WatContactManager manager)
	{
		this();
		setContactManager( manager );
	}
	
	/**
	 * Sets the contact manager for this contact
	 * @param parent
	 */
	public void setContactManager( WatContactManager parent )
	{
		_parent = parent;
	}
	
	/**
	 * @return the contact manager for this contact
	 */
	public WatContactManager getContactManager()
	{
		return _parent;
	}
	
	/**
	 * Any text describing the person's responsibilities 
	 * @return
	 */
	public String getResponsibility()
	{
		return _responsibility;
	}
	
	/**
	 * Any text describing the person's responsibilities 
	 * @param respons
	 */
	public void setResponsibility( String respons )
	{
		_responsibility = respons;
	}
	
	/**
	 * The phone number for this person
	 * @return
	 */
	public String getPhone()
	{
		return _phone;
	}
	
	public void setPhone( String phone )
	{
		_phone = phone;
	}
	
	public String getOfficeAssignment()
	{
		return _officeAssignment;
	}
	
	public String getTeamAssignment()
	{
		return _teamAssignment;
	}
	
	public void setOfficeAssignment( String officeAssignment )
	{
		_officeAssignment = officeAssignment;
	}
	
	public void setTeamAssignment( String teamAssignment )
	{
		_teamAssignment = teamAssignment;
	}
	
	
	public String getUserName()
	{
		return _userName;
	}
	
	public void setUserName( String userName )
	{
		_userName = userName;
	}
	
	/**
	 * Fields that are null get no attribute, and the new element goes last among root's children.
	 */
	public void saveData( Element root )
	{
		Element child = new Element( "Contact" );
		String name = getName();
		if( name != null )
			child.setAttribute( "name", name );
		String responsibility = getResponsibility();
		if( responsibility != null )
			child.setAttribute( "responsibility", responsibility );
		String phone = getPhone();
		if( phone != null )
			child.setAttribute( "phone", phone );
		String team = getTeamAssignment();
		if( team != null )
			child.setAttribute( "team", team );
		String office = getOfficeAssignment();
		if( office != null )
			child.setAttribute( "office", office );
		String userName = getUserName();
		if( userName != null )
			child.setAttribute( "userName", userName );
		root.addContent( child );
	}
	
	/**
	 * Always returns true. It reads the same attribute names that saveData writes: "team" for the
	 * team assignment and "office" for the office assignment.
	 */
	public boolean loadData( Element child)
	{
		String n = child.getAttributeValue( "name" );
		if( n != null )
			setName( n );
		String r = child.getAttributeValue( "responsibility" );
		if( r != null )
			setResponsibility( r );
		String p = child.getAttributeValue( "phone" );
		if( p != null )
			setPhone( p );
		String o = child.getAttributeValue( "office" );
		if( o != null )
			setOfficeAssignment( o );
		String t = child.getAttributeValue( "team" );
		if( t != null )
			setTeamAssignment( t );
		String u = child.getAttributeValue( "userName" );
		if( u != null )
			setUserName( u );
		return true;
	}
	
	/**
	 * Prefers the name, then the user name, then an empty string, so the result is never null.
	 */
	@Override
	public String toString()
	{
		String name = getName();
		if( name != null )
			return name;
		if( _userName != null )
			return _userName;
		return "";
	}
}
