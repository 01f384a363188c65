/*
 * Manages the map layout of a schematic tied to one watershed Condition, taking its name and
 * description from that condition. It stores its name, description, stream alignment name, prefix
 * and map list in an XML file. It serves the map list and view state by handing each call to a
 * MapList. Adding, removing or replacing maps sends MapContainerEvents to registered listeners,
 * marks the manager modified and calls saveData() at once. A successful save also saves the
 * condition and the condition manager.
 */
package hec2.wat.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;
import com.rma.map.MapContainer;
import com.rma.map.MapList;
import com.rma.map.event.MapContainerEvent;
import com.rma.map.event.MapContainerListener;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.XMLUtilities;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface2;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.model.ConditionManager;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.jdom.Document;
import org.jdom.Element;

public class SchematicManager extends AbstractStudyIfcManager implements MapObjectInterface2, ModifiableListener, MapContainer
{
    static
    {
        // Runs once when the class loads, mapping this class name to the WatAlternativeGlyph class
        // name in MapGlyphFactory.
        MapGlyphFactory.addMapping(SchematicManager.class.getName(), WatAlternativeGlyph.class.getName());
    }

    private MapIdentifier _mapId;
    /**
     * Prepended to the toString result and saved as the "Prefix" attribute; null means no prefix.
     */
    private String _prefix;
    /**
     * Holds the maps together with origin, zoom, window size, location and view rectangle, all
     * read from and written to this manager's root element.
     */
    private MapList _mapsList = new MapList();	
    private transient EventListenerList _listenerList = new EventListenerList(); 
    /**
     * Saved after each successful saveData; stays null with the no-argument constructor, and then
     * that step is skipped.
     */
    private ConditionManager _conditionManager;

    public SchematicManager()
    {
    }

    /**
     * The condition must be non-null, since this registers itself as a modifiable listener on it
     * straight away.
     */
    public SchematicManager(ConditionManager cm, Condition condition)
    {
        super();
        _condition = condition;
        _condition.addModifiableListener(this);
        // The name and description are copied inside the same
        // setIgnoreModifiedEvents(true)/(false) bracket that readData puts around loading.
        setIgnoreModifiedEvents(true);
        setName(_condition.getName());
        setDescription(_condition.getDescription());
        setIgnoreModifiedEvents(false);
        _conditionManager = cm;
    }

    public boolean readData()
    {
        return readData(getFile());
    }

    public boolean readData(RmaFile file)
    {
        // A null file counts as success because there is nothing to read; a document that cannot
        // be loaded returns false.
        if (file == null)
            return true;

        Document doc = XMLUtilities.loadDocument(file);
        if (doc != null)
        {
            setIgnoreModifiedEvents(true);
            boolean loaded;
            try
            {
                loaded = loadDocument(doc);
            }
            finally
            {
                setIgnoreModifiedEvents(false);	
            }
            // Values set during loading should not leave the manager looking edited, so the flag
            // is cleared after a successful load.
            if (loaded && isModified())
                setModified(false);
            return loaded;			
        }
        return false;
    }

    /**
     * Attributes that are missing leave the current values in place.
     */
    private boolean loadDocument(Document doc)
    {
        Element root = doc.getRootElement();
        if (root == null)
            return false;
        String name = root.getAttributeValue("Name");
        if (name != null)
            setName(name);
        XMLUtilities.setDescription(root, this);

        String streamAlignname = root.getAttributeValue("StreamAlignment");
        if (streamAlignname != null)
        {
            // The alignment is looked up by name among the project's managers. If no match is
            // found, the current alignment is kept. A project must be set whenever the attribute
            // is present.
            StreamAlignmentContainer align = (StreamAlignmentContainer)getProject().getManager(streamAlignname, StreamAlignmentContainer.class);
            if (align != null)
                setAlignment(align);
        }

        _mapsList.readData(root);
        String prefix = root.getAttributeValue("Prefix");
        if (prefix != null)
            setPrefix(prefix);
        return true;
    }

    /**
     * The order is: write the XML, then on success save the condition and condition manager,
     * report success and clear the modified flag. A failed write reports false and leaves the
     * manager modified.
     */
    public boolean saveData(RmaFile file)
    {
        if (file == null)
            return false;

        Element root = new Element("SchematicManager");
        Document doc = new Document(root);
        root.setAttribute("Name", getName());
        XMLUtilities.saveDescription(root, this);

        StreamAlignmentIfc align = getAlignment();
        if (align != null)
            root.setAttribute("StreamAlignment", align.getName());	
        if (_prefix != null)
            root.setAttribute("Prefix", _prefix);
        _mapsList.saveData(root);

        boolean saved = false;
        if (doc != null && file != null)
        {
            saved = XMLUtilities.saveDocument(doc, file);
            if (saved)
            {
                if (_condition != null)
                    _condition.save();
                if (_conditionManager != null)
                {
                    _conditionManager.saveData();
                }
                managerSavedMessage(true);
                setModified(false);
                return true;
            }
            managerSavedMessage(false);
            return false;
        }
        return false;
    }

    public void setPrefix(String prefix)
    {
        _prefix = prefix;
    }

    public void setMapIdentifier( MapIdentifier id )
    {
        System.out.println("SchematicManager.setMapIdentifier TODO implement me");
    }

    /**
     * Set the stream alignment and remember its name.
     */
    public void setAlignment(StreamAlignmentIfc alignment)
    {
        _alignment = alignment;
        // A null alignment clears the stored name as well, so the two never disagree.
        if (_alignment != null)
            _streamAlignmentName = _alignment.getName();
        else
            _streamAlignmentName = null;
    }

    public MapIdentifier getMapIdentifier()
    {
        // Created on first use from the current name; a later setName does not rename an
        // identifier that already exists.
        if (_mapId == null)
        {
            _mapId = new MapIdentifier();
            _mapId.setName(getName());
            _mapId.setIsManager(true);
            _mapId.setMapShown(true);
        }
        return _mapId;
    }

	public void setExtent( WorldRect rc )
	{
		System.out.println("SchematicManager.setExtent TODO implement me");
	}

	public WorldRect getExtent()
	{
		return null;
	}
	public void load() throws IOException
	{
	}

	public void unload()
	{
		System.out.println("SchematicManager.unload TODO implement me");
	}

    public String toString()
    {
        // For example, prefix "A-" and condition "Base" give "A-Base"; with no condition the text
        // is "A-unknown".
        if (_condition != null)
            return (_prefix != null?_prefix:"") + _condition.getName();
        return (_prefix != null?_prefix:"") + "unknown";		
    }

    /**
     * Returns a one-element list holding the current alignment.
     */
    public List getDependentManagers()
    {
        List l = new ArrayList(1);
        l.add(getAlignment());
        return l;
    }

    /** 
     * Get the string in a native language that will be shown as user label
     * for this manager.
     */
    public String getManagerType()
    {
        return WatI18n.getI18n("ManagerType.Schematic").getText();
    }

    public void setProject(Project proj)
    {
        super.setProject(proj);
        // The map list gets the same project so both work against it.
        _mapsList.setProject(proj);
    }

    public void setMapsList(List maps)
    {
        // fire map list changed for removal
        List oldMaps = _mapsList.getMapsList();
        for (int i=0; i<oldMaps.size(); i++)
        {
            MapObject mo = (MapObject)oldMaps.get(i);
            fireMapRemoved(mo.getMapIdentifier());
        }
        _mapsList.setMapsList(maps);
        // fire map list changed for addition
        for (int i=0; i<maps.size(); i++)
        {
            MapObject mo = (MapObject)maps.get(i);
            fireMapAdded(mo);
        }
        setModified(true);
        saveData();		
    }

    public List getMapsList()
    {
        return _mapsList.getMapsList();
    }

    public boolean isMapsListModified()
    {
        return _mapsList.isModified();
    }

    public WorldPt getOrigin()
    {
        return _mapsList.getOrigin();
    }

    public void setOrigin(WorldPt pt)
    {
        // Unlike setZoom, setViewRect and the window setters, changing the origin marks the
        // manager modified and saves straight away.
        _mapsList.setOrigin(pt);
        setModified(true);
        saveData();		
    }

    public void setZoom(double d)
    {
        _mapsList.setZoom(d);	
    }

    public double getZoom()
    {
        return _mapsList.getZoom();	
    }

    public void addMap(MapObject map)
    {
        if (map == null)
            return;
        // A map that is already present (by equals) is ignored, so listeners never get a second
        // add event for it.
        if (getMapsList().contains(map))
            return;
        _mapsList.addMap(map);
        fireMapAdded(map);
        setModified(true);
        saveData();				
    }

    public void removeMap(MapIdentifier mapId)
    {
        if (mapId == null)
            return;	
        // Events and the save happen only when the map list reports that it removed something.
        if (_mapsList.removeMap(mapId))
        {
            fireMapRemoved(mapId);
            setModified(true);
            saveData();				
        }
    }

    public void setMapWindowSize(Dimension size)
    {
        _mapsList.setMapWindowSize(size);		
    }

    public void setMapWindowLocation(Point location)
    {
        _mapsList.setMapWindowLocation(location);
    }

    public Dimension getMapWindowSize()
    {
        return _mapsList.getMapWindowSize();
    }

    public Point getMapWindowLocation()
    {
        return _mapsList.getMapWindowLocation();
    }

    public WorldRect getViewRect()
    {
        return _mapsList.getViewRect();
    }

    public void setViewRect(WorldRect view)
    {
        _mapsList.setViewRect(view);		
    }

    public boolean hasMapsSet()
    {
        return _mapsList.hasMapsSet();
    }

    private void fireMapAdded(MapObject map)
    {
        // Listeners are called one by one in the order the array holds them, each with the same
        // event object.
        MapContainerListener[] listeners = _listenerList.getListeners(MapContainerListener.class);
        // event type 0: map added
        MapContainerEvent event = new MapContainerEvent(this, map.getMapIdentifier(), 0);

        for (int i=0; i<listeners.length; i++)
            listeners[i].mapListChanged(event);		
    }

    private void fireMapRemoved(MapIdentifier mapId)
    {
        MapContainerListener[] listeners = _listenerList.getListeners(MapContainerListener.class);
        // event type 1: map removed
        MapContainerEvent event = new MapContainerEvent(this, mapId, 1);

        for (int i=0; i<listeners.length; i++)
            listeners[i].mapListChanged(event);		
    }

    public void addMapContainerListener(MapContainerListener listener)
    {
        _listenerList.add(MapContainerListener.class, listener);
    }

    public void removeMapContainerListener(MapContainerListener listener)
    {
        _listenerList.remove(MapContainerListener.class, listener);
    } 

    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        Project p = getProject();
        // With no project set there is no coordinate system, and null is returned.
        return (p!=null?p.getCoordinateReferenceSystem():null);
    }
}
