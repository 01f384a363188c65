/*
 * Keeps the list of ModelAltInfo records and reads or writes them as a ModelAltInfoMgr XML
 * document, with one child element per record. Loading replaces the whole list, saving writes
 * every record in list order, and lookups match the name exactly and the program ignoring case.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ModelAltInfoMgr extends AbstractXMLManager
{
	private List<ModelAltInfo> _modelAltInfos = new ArrayList<ModelAltInfo>();
	
	/**
	 * The list is cleared first, so a null document leaves it empty and still succeeds, and a
	 * wrong root element returns false with the list already emptied. Child tag names are matched
	 * ignoring case, and other children are skipped.
	 */
	protected boolean loadDocument(Document doc) 
	{
		_modelAltInfos.clear();
		if( doc == null ) return true;
		Element root = doc.getRootElement();
		if( !"ModelAltInfoMgr".equalsIgnoreCase(root.getName())) 
		{
			addMessage("ModelAltInfoMgr asked to read wrong file");
			return false;
		}
		List children = root.getChildren();
		int size = children.size();
		for(int i=0; i<size; i++)
		{
			Element child = (Element)children.get(i);
			if( "ModelAltInfo".equalsIgnoreCase( child.getName() ) )
			{
				ModelAltInfo info = new ModelAltInfo(this);
				if( info.loadData( child ) )
				{
					_modelAltInfos.add(info);
				}
			}
		}
		return true;
	}

	public boolean saveData( RmaFile file )
	{
		Document doc = new Document();
		Element root = new Element("ModelAltInfoMgr");
		doc.setRootElement(root );
		int size = _modelAltInfos.size();
		for(int i=0; i<size; i++)
		{
			ModelAltInfo info = _modelAltInfos.get(i);
			info.saveData(root);
		}
		return writeXMLFile(doc, file);
	}
	
	/**
	 * Returns a new list, so callers can reorder or change it without touching the manager's own
	 * list.
	 */
	public List<ModelAltInfo> getModelAltInfos()
	{
		List<ModelAltInfo> l = new ArrayList<ModelAltInfo>();
		l.addAll( _modelAltInfos );
		return l;
	}
	
	/**
	 * Marks the manager modified even when the new list is null, which only empties it.
	 */
	public void setModelAltInfos(List<ModelAltInfo> modelInfos)
	{
		_modelAltInfos.clear();
		setModified(true);
		if( modelInfos == null ) return;
		_modelAltInfos.addAll( modelInfos);
	}
	
	/**
	 * Returns the first matching record, or null when either argument is null or nothing matches.
	 */
	public ModelAltInfo getModelAltInfo(String name, String program)
	{
		if( name == null || program == null) return null;
		int size = _modelAltInfos.size();
		for(int i=0; i<size; i++)
		{
			ModelAltInfo info = _modelAltInfos.get(i);
			if( name.equals( info.getName() ) && program.equalsIgnoreCase( info.getProgram() ) )
			{
				return info;
			}
		}
		return null;
	}
}
