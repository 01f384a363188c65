/*
 * Keeps, per plugin name, a list of ModelAlternativeKey entries that pair a model alternative name
 * with a key string, and saves the whole table as XML. loadDocument rebuilds the table from a
 * ForecastRunKeyMgr document, and saveData writes the same layout back with one child of Keys per
 * plugin, named after it. setKeyFor adds or updates entries, getKeyFor finds a key by alternative
 * name, and hasKey searches by key value instead.
 */
package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

public class ModelAltKeyMgr extends AbstractXMLManager
{
	/**
	 * The map key is the plugin name, which saveData also uses as an XML element name, and each
	 * list keeps insertion or file order.
	 */
	private Map<String, List<ModelAlternativeKey> >	_keyTable =
			new HashMap<String, List<ModelAlternativeKey> >(); // lists keyed by plugin type

	// ===== AbstractXMLManager

	protected boolean loadDocument( Document doc )
	{
		
		if( doc == null )
			return false;
		Element root = doc.getRootElement();
		if( !"ForecastRunKeyMgr".equals(root.getName()) )
		{
			System.out.println("loadDocument:not a ForecastRunKeyMgr file ");
			return false;
		}
		// The table is cleared only after the root name check passes, so a rejected document
		// leaves the old table in place.
		_keyTable.clear();
		XMLUtilities.loadNamedType(root, this);
		
		Element keys = root.getChild( "Keys" );
		if( keys == null )
			return true;
		
		List kids = keys.getChildren();
		for( int i=0; i<kids.size(); ++i )
		{
			Element kidElem = (Element)kids.get(i);
			// get the plugin type.
			String key = kidElem.getName();
			// now read the model alt keys.
			List keyKids = kidElem.getChildren();
			List<ModelAlternativeKey> maks = new ArrayList<ModelAlternativeKey> (keyKids.size() );
			for( int k=0; k<keyKids.size(); ++k )
			{
				Element makKid = (Element) keyKids.get(k);
				ModelAlternativeKey mak = new ModelAlternativeKey();
				if( mak.load( makKid ) )
					maks.add(mak);
			}
			// A repeated plugin element replaces the list that was built from an earlier element
			// of the same name.
			_keyTable.put(key, maks);
		}

		return true;
	}

	public boolean saveData(RmaFile file)
	{
		Element root = new Element("ForecastRunKeyMgr");
		Document doc = new Document( root );
		XMLUtilities.saveNamedType(root, this);

		Element keys = new Element("Keys");
		root.addContent(keys);
		Set<String> set = _keyTable.keySet();
		Iterator<String> iter = set.iterator();
		while( iter.hasNext() )
		{
			String key = iter.next();
			// The plugin name becomes an element name, so JDOM rejects plugin names that are not
			// valid XML names.
			Element keyElem = new Element( key);
			keys.addContent(keyElem);
			// now add the keys
			List<ModelAlternativeKey> list = _keyTable.get(key);
			for( int i=0; i<list.size(); ++i )
			{
				ModelAlternativeKey mak = list.get(i);
				// Entries with any null field are left out silently, because save returns false
				// for them.
				mak.save(keyElem);
			}
		}
		return writeXMLFile(doc,file);
	}

	public String getKeyFor( String pluginName, String modelAltName )
	{
		if( (pluginName == null) || (modelAltName == null) )
			return null;
		List<ModelAlternativeKey> keys =  _keyTable.get( pluginName );
		if( keys == null )
			return null;
		for( int i=0; i<keys.size(); ++i )
		{
			ModelAlternativeKey mak = keys.get(i);
			// The match is case-sensitive, and the first entry with this name wins.
			if( modelAltName.equals(mak.getModelAltName()))
				return mak.getKey();
		}
		return null;
	}

	public void setKeyFor( String pluginName, String modelAltName, String key )
	{
		if( (pluginName != null) && (modelAltName != null) && (key != null) )
		{
			List<ModelAlternativeKey> keys =  _keyTable.get( pluginName );
			if( keys == null )
			{
				keys = new ArrayList<ModelAlternativeKey>();
				_keyTable.put(pluginName, keys );
			}

			int size = keys.size();
			for( int i=0; i<size; ++i )
			{
				ModelAlternativeKey mak = keys.get(i);
				if( modelAltName.equals(mak.getModelAltName()))
				{
					// Example: setKeyFor("P", "Alt1", "K1") on an empty table creates list P with
					// one entry, and a later setKeyFor("P", "Alt1", "K2") only replaces K1 with
					// K2.
					mak.setKey(key);
					return;
				}
			}
			// if we get here then we have a new one.
			ModelAlternativeKey mak = new ModelAlternativeKey();
			mak.setModelAltName(modelAltName);
			mak.setModelAltProgram(pluginName);
			mak.setKey(key);
			keys.add(mak);
		}
	}

	// return the key Table.
	public Map<String, List<ModelAlternativeKey> > getKeyTable() {
		// Returns the live map, so changes made through it are what saveData writes.
		return _keyTable;
	}
	
	public boolean hasKey(String pluginName, String key) {
		if ( pluginName == null  || key == null) return false;
		
		List<ModelAlternativeKey> keys =  _keyTable.get(pluginName);
		if( keys == null )
			return false;
		for (int i = 0; i < keys.size(); ++i) {
			ModelAlternativeKey maltKey = keys.get(i);
			// Key values are compared ignoring case, so a stored "abc" matches "ABC", unlike the
			// exact name match in getKeyFor.
			if (maltKey != null && key.equalsIgnoreCase(maltKey.getKey()))	{
				return true;
			}
		}
		return false;
	}
}
