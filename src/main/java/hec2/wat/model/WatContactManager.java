package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Manages a collection of WatContact objects that are saved to disk 
 * and can be retrieved during the session.
 */
public class WatContactManager extends AbstractXMLManager
{
	private List<WatContact> _contacts = new ArrayList<WatContact>();
	
	
	public WatContactManager() 
	{
	}
	
	/**
	 * Clears the current contacts before validating, so a wrong root element leaves the manager
	 * empty and returns false. A null document counts as success with no contacts.
	 */
	protected boolean loadDocument( Document doc )
	{
		_contacts.clear();
		if( doc == null )
			return true;
		
		Element root = doc.getRootElement();
		
		String rootName = root.getName();
		if( ! "ContactManager".equalsIgnoreCase( rootName ) )
		{
			addMessage( "ContactManager asked to read wrong file" );
			return false;
		}
		
		List children = root.getChildren();
		Element child;
		String name;
		int size = children.size();
		WatContact contact;
		for( int i=0; i<size; ++i )
		{
			child = (Element)children.get( i );
			name = child.getName();
			// Elements other than Contact are ignored; the tag match ignores case.
			if( "Contact".equalsIgnoreCase( name ) )
			{
				contact = new WatContact( this );
				if( contact.loadData( child ) )
					_contacts.add( contact );
			}
		}
		return true;
	}
	
	/**
	 * Saves the data managed by this manager to the given file.
	 * @param file The file to store data into.
	 * @return true if saved ok
	 */
	public boolean saveData( RmaFile file )
	{
		Document doc = new Document();
		Element root = new Element( "ContactManager" );
		doc.setRootElement( root );
		int size = _contacts.size();
		WatContact contact;
		for( int i=0; i<size; ++i )
		{
			contact = _contacts.get( i );
			contact.saveData( root );
		}
		return writeXMLFile( doc, file );
	}
	
	/**
	 * Returns a copy of the list containing the WatContact objects 
	 * managed by this object.
	 * @return
	 */
	public List<WatContact> getContacts()
	{
		// The copy is shallow: list changes do not affect the manager, but edits to a returned
		// contact do.
		List<WatContact> l = new ArrayList<WatContact>();
		l.addAll( _contacts );
		return l;
	}
	
	/**
	 * Sets the WatContact objects to be managed by this object. 
	 * @param contacts
	 */
	public void setContacts( List<WatContact> contacts )
	{
		// The list passed in is copied, and null just empties the manager. Either way it is marked
		// modified.
		_contacts.clear();
		if( contacts == null )
		{
			setModified( true );
			return;
		}
		_contacts.addAll( contacts );
		setModified( true );
	}
	
	/**
	 * Finds the name of the user in the list of contacts.
	 * Returns the user name itself if no contact matches.
	 * @param userName
	 * @return
	 */
	public String getNameForUserName( String userName )
	{
		// Matching ignores case; the first matching contact wins.
		if( userName == null )
			return null;
		WatContact contact;
		int size = _contacts.size();
		for( int i=0; i<size; ++i )
		{
			contact = _contacts.get( i );
			if( userName.equalsIgnoreCase( contact.getUserName() ) )
				return contact.getName();
		}
		return userName;
	}
	
	/**
	 * Case-insensitive substring match of the program name against each contact's responsibility
	 * text. Contacts without one are skipped. A null name returns an empty list.
	 */
	public List<WatContact> findPersonsResponsible( String programName )
	{
		List<WatContact> contacts = new ArrayList<WatContact>();
		if( programName == null )
			return contacts;
		
		String pNameLower = programName.toLowerCase();
		int size = _contacts.size();
		WatContact contact;
		String respFor;
		for( int i=0; i<size; ++i )
		{
			contact = _contacts.get( i );
			respFor = contact.getResponsibility();
			if( respFor == null || respFor.length() == 0 )
				continue;
			respFor = respFor.toLowerCase();
			if( respFor.indexOf( pNameLower ) > -1 )
				contacts.add( contact );
		}
		
		return contacts;
	}
}
