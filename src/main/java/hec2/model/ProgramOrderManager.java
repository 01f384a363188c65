/*
 * Keeps the named program orders, loads and saves them as one XML file, and tells listeners when
 * orders are created or deleted. readData opens the manager's file, parses it with external
 * entities turned off, and passes the document to loadDocument. loadDocument appends each
 * ProgramOrderN child that reads successfully, then makes sure a default order exists. saveData
 * writes the same layout. createDefaultProgramOrder fills a new default order from the registered
 * standard-model program items and numbers their input positions in registry order. Deletion first
 * asks every listener for approval, then notifies them.
 */
package hec2.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec2.util.Hec2I18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ProgramOrderManager extends AbstractManager
{
	private List<ProgramOrder> _programOrders;
	/**
	 * Every fire loop walks this list from the end, so the most recently added listener is called
	 * first.
	 */
	private List<ProgramOrderListener> _listeners = new ArrayList<ProgramOrderListener>();
	
	public ProgramOrderManager()
	{
		_programOrders = new ArrayList<ProgramOrder>();
	}
	
	/**
	 * Returns false when there is no file, the file does not exist, no reader is available, or
	 * parsing fails; the reader is closed in the finally block on every path.
	 */
	public boolean readData()
	{
		RmaFile file = getFile();
		if(file == null)
		{
			System.out.println("readData: no File for ProgramOrderManager");
			return false;
		}
		if(!file.exists())
		{
			System.out.println("readData:Layout File " + file.getPath() + " doesn't exist");
			return false;
		}
		
		BufferedReader reader = file.getBufferedReader();
		if(reader == null)
		{
			System.out.println("readData:failed to get reader for " + file.getPath());
			return false;
		}
		
		Document doc;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(reader);
		}
		catch(JDOMException e)
		{
			System.out.println("readData:JDOMException occurred reading " + file.getPath() + "Error:" + e);
			e.printStackTrace();
			return false;
		}
		catch(NullPointerException e)
		{
			System.out.println("readData:NullPointerException occurred reading " + file.getPath() + "Error:" + e);
			e.printStackTrace();
			return false;
		}
		catch(IOException e)
		{
			System.out.println("loadLayout:IOException occurred reading " + file.getPath() + "Error:" + e);
			e.printStackTrace(System.out);
			return false;
		}
		finally
		{
			if(reader != null)
				try{reader.close();}
			catch(IOException e) {}
		}
		
		return loadDocument(doc);
	}
	
	protected boolean loadDocument(Document doc)
	{
		if(doc == null) return false;
		Element root = doc.getRootElement();
		// The root element must be named ProgramOrderManager, otherwise nothing is loaded.
		if(!root.getName().equals("ProgramOrderManager"))
		{
			System.out.println("loadDocument:invalid XML document recieved");
			return false;
		}
		// Modified events are suppressed while fields are filled in, and the finally block
		// restores them on every exit, early returns included.
		setIgnoreModifiedEvents(true);
		try
		{
			setName(root.getAttributeValue("ProgramOrderManagerName"));
			String desc = root.getAttributeValue("Description");
			if(desc != null) setDescription(desc);
			
			Attribute attr = root.getAttribute("ProgramOrderCount");
			// With no ProgramOrderCount the method returns true here, skipping both
			// setModified(false) and the creation of the default order.
			if(attr == null) return true;
			int cnt = 0;
			
			try
			{
				cnt = attr.getIntValue();
			}
			catch(DataConversionException e)
			{
				System.out.println("loadDocument:DataConversionException on getting ProgramOrder count " + e);
				return false;
			}
			
			// Children are looked up by the name "ProgramOrder" + i, and missing ones are skipped;
			// a count of 3 with only ProgramOrder0 and ProgramOrder2 present loads two orders,
			// appended to any orders already held.
			for(int i=0; i<cnt; i++)
			{
				Element elem = root.getChild("ProgramOrder" + i);
				if(elem == null) continue;
				ProgramOrder po = new ProgramOrder();
				if(po.readData(elem))
					_programOrders.add(po);
			}
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
		// Marks the freshly loaded state unmodified; createDefaultProgramOrder may set the flag
		// again if no orders were loaded.
		setModified(false);
		
		createDefaultProgramOrder();
		
		return true;
	}
	
	public boolean saveData(RmaFile file)
	{
		if(file == null)
		{
			System.out.println("ProgramOrderManager.saveData: No file!");
			return false;
			
		}
		Element elem = new Element("ProgramOrderManager");
		Document doc = new Document(elem);
		elem.setAttribute("ProgramOrderManagerName",getName());
		String desc = getDescription();
		if(desc != null)
			elem.setAttribute("Description",desc);
		
		// The count is the full list size, even if some order's saveData fails and its child is
		// left out; loadDocument tolerates such gaps.
		elem.setAttribute("ProgramOrderCount",String.valueOf(_programOrders.size()));
		for(int i=0; i<_programOrders.size(); i++)
		{
			ProgramOrder order = _programOrders.get(i);
			Element child = new Element("ProgramOrder" + i);
			if(order.saveData(child))
				elem.addContent(child);
		}
		
		BufferedWriter writer = file.getBufferedWriter();
		if(writer == null)
		{
			System.out.println("saveData:failed to get writer for " + file.getPath());
			return false;
		}
		
		System.out.println("saveData:writing " + file.getPath());
		
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());
		
		try
		{
			outputter.output(doc,writer);
			// The modified flag is cleared only after the output succeeds.
			setModified(false);
		}
		catch(IOException e)
		{
			System.out.println("saveData:IOException occurred writing to " + file.getPath() + " Error:" + e);
			e.printStackTrace(System.out);
			return false;
		}
		finally
		{
			try{writer.close();}
			catch(IOException e){}
		}
		return true;
	}
	
	public ProgramOrder getProgramOrder(String name)
	{
		if(name == null) return null;
		int size = _programOrders.size();
		for(int i=0; i<size; i++)
		{
			ProgramOrder po = _programOrders.get(i);
			// Names are compared ignoring case, and the first match wins.
			if(name.equalsIgnoreCase(po.getName()))
				return po;
		}
		return null;
	}
	
	public void createDefaultProgramOrder()
	{
		// Does nothing once any order exists; createProgramOrder returns null if the localized
		// default name is already taken.
		if(_programOrders.size() > 0) return;
		ProgramOrder po = createProgramOrder(Hec2I18n.getI18n("ProgramOrder.DefaultName").getText(),
			Hec2I18n.getI18n("ProgramOrder.DefaultDescription").getText());
		if(po == null) return;
		
		// These are clones, so the flag and input-position changes below do not alter the
		// registry.
		List<ProgramOrderItem> programOrderItems = ProgramOrderItem.getProgramOrderItems();
		List<ProgramOrderItem> l = new ArrayList<ProgramOrderItem>(4);
		int index = 0;
		for(int i=0; i<programOrderItems.size(); i++)
		{
			ProgramOrderItem poi = programOrderItems.get(i);
			// An item named "Supplemental" is forced to non-standard and so is never put in the
			// default order.
			if(poi.getName().equals("Supplemental"))
				poi.setStandardModel(false);
			if(poi != null && poi.isStandardModel())
			{
				// Standard items are numbered consecutively from 0 in registry order: HMS
				// (standard), Supplemental and RAS (standard) give HMS 0 and RAS 1.
				poi.setInputModelNumber(index++);
				l.add(poi);
			}
		}
		po.setPrograms(l);
		setModified(true);
	}
	
	public ProgramOrder createProgramOrder(String name, String description)
	{
		// A duplicate name (compared ignoring case) returns null with no event; otherwise the
		// order is appended, listeners are told, and the manager is marked modified.
		if(getProgramOrder(name) != null) return null;
		ProgramOrder po = new ProgramOrder(name,description);
		_programOrders.add(po);
		fireProgramOrderCreated(po);
		setModified(true);
		return po;
	}
	
	public List<ProgramOrderItem> getProgramOrderItemList()
	{
		return ProgramOrderItem.getProgramOrderItems();
	}
	
	public List<ProgramOrder> getProgramOrderList()
	{
		// Returns a new list, so adding to or removing from it does not affect the manager, though
		// the orders themselves are shared.
		List<ProgramOrder> l = new ArrayList<ProgramOrder>();
		l.addAll(_programOrders);
		return l;
	}
	
	public boolean deleteProgramOrder(ProgramOrder po)
	{
		// Returns false for null, for a veto, or when the order is not held; events fire only when
		// the order is actually removed.
		if(po == null) return false;
		
		if(!canDeleteProgramOrder(po)) return false;
		if(_programOrders.remove(po))
		{
			setModified(true);
			fireProgramOrderDeleted(po);
			return true;
		}
		return false;
	}
	
	public boolean canDeleteProgramOrder(ProgramOrder po)
	{
		// Listeners are asked newest first, and the first one to return false stops the loop and
		// vetoes the deletion.
		for(int i=_listeners.size()-1; i>=0; i--)
		{
			if(!_listeners.get(i).programOrderDeleting(po))
				return false;
		}
		return true;
	}
	
	private void fireProgramOrderDeleted(ProgramOrder po)
	{
		for(int i=_listeners.size()-1; i>=0; i--)
			_listeners.get(i).programOrderDeleted(po);
	}
	
	private void fireProgramOrderCreated(ProgramOrder po)
	{
		for(int i=_listeners.size()-1; i>=0; i--)
			_listeners.get(i).programOrderCreated(po);
	}
	
	public void addProgramOrderListener(ProgramOrderListener listener)
	{
		// Duplicates are not checked, so a listener added twice receives each event twice.
		if(listener == null) return;
		_listeners.add(listener);
	}
	
	public void removeProgramOrderListener(ProgramOrderListener listener)
	{
		_listeners.remove(listener);
	}
}
