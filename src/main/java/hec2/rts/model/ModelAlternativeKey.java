/*
 * Holds one model alternative's name, program and key string, and writes or reads them as a
 * ModelAltKey element with Name, Key and Program children; ModelAltKeyMgr keeps these in
 * per-program lists.
 */
package hec2.rts.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

public class ModelAlternativeKey implements Cloneable
{
	private String _key;
	private String _modelAltName;
	private String _modelAltProgram;
	// ===== ModelAltKey

	public void setKey( String key )	{ _key = key; }
	public String getKey()	{ return _key; }
	
	public void setModelAltName( String modelAltName ) 	{ _modelAltName = modelAltName; }
	public String getModelAltName() 	{ return _modelAltName; }

	public void setModelAltProgram( String modelAltProgram ) 	{ _modelAltProgram = modelAltProgram; }
	public String getModelAltProgram() 	{ return _modelAltProgram; }
	
	// ===== XMLPersistence
	
	public boolean save( Element parent )
	{
		// This check runs before anything is added, so an incomplete key leaves the parent
		// untouched and returns false.
		if( _key == null || _modelAltName == null || _modelAltProgram == null )
			return false;
		Element myElem = new Element("ModelAltKey");
		parent.addContent(myElem);
		
		Element nameElem = new Element( "Name" );
		myElem.addContent(nameElem);
		nameElem.setText( _modelAltName );

		Element keyElem = new Element( "Key" );
		myElem.addContent(keyElem);
		keyElem.setText( _key );
		
		Element pluginElem = new Element( "Program" );
		myElem.addContent(pluginElem);
		pluginElem.setText( _modelAltProgram );
		
		return true;
	}

	public boolean load( Element myElem )
	{
		// Returns false only for a null element, so ModelAltKeyMgr keeps every child element it
		// reads.
		if( myElem == null)
			return false;

		_modelAltName	= XMLUtilities.getChildElementAsString( myElem, "Name", _modelAltName );
		_key = XMLUtilities.getChildElementAsString( myElem, "Key", _key );
		_modelAltProgram	= XMLUtilities.getChildElementAsString( myElem, "Program", _modelAltProgram);

		return true;
	}

	// ======= Object
	
	@Override
	public ModelAlternativeKey clone()
	{
		try
		{
			// This is a shallow copy: the three String fields are shared, which is harmless
			// because Strings are immutable, and since the class is Cloneable the null branch is
			// not reached.
			ModelAlternativeKey key = (ModelAlternativeKey)super.clone();
			return key;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

}
