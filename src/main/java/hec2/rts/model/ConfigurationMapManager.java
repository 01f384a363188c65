/*
 * Stores a configuration map as a named project manager that can be drawn on the map and saved as
 * XML under a SchematicManager root. It can be tied to a Condition, whose name and description it
 * copies, and to a condition manager; a successful save also saves both when they are present.
 * readData and saveData form a pair: the stream alignment is written by name as an attribute and
 * resolved back through the project on load. The map-facing methods mostly return fixed values,
 * while the map identifier is built lazily from the manager's name.
 */
package hec2.rts.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.XMLUtilities;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.rts.map.ConfigurationMapGlyph;
import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.model.ConditionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ConfigurationMapManager extends AbstractStudyIfcManager implements MapObjectInterface2, ModifiableListener
{	
	/**
	 * Runs once at class load and makes ConfigurationMapGlyph the glyph drawn for this manager.
	 */
	static
	{
		MapGlyphFactory.addMapping(ConfigurationMapManager.class.getName(), ConfigurationMapGlyph.class.getName());
	}

	public static final String FILE_EXT = "cmm";
    private ConditionManager _conditionManager;
	private MapIdentifier _mapId;

	public ConfigurationMapManager()
	{
		super();
	}

	/**
	 * Copies the condition's name and description with modified events ignored, and registers this
	 * manager as the condition's listener. cond must be non-null because it is dereferenced at
	 * once.
	 */
	public ConfigurationMapManager(ConditionManager wcm,Condition cond)
	{
		super();
		_condition = cond;
		_condition.addModifiableListener(this);
		setIgnoreModifiedEvents(true);
		setName(_condition.getName());
		setDescription(_condition.getDescription());
		setIgnoreModifiedEvents(false);
		_conditionManager = wcm;
	}

    /**
     * Load the data.
     */
    public boolean readData()
    {
		return readData(getFile());
    }

    /**
     * Load the data from the specified file.
	 * @param file the file to read data.
     */
    public boolean readData(RmaFile file)
    {
    	// A missing file counts as success with nothing loaded, while a file that fails to parse
    	// returns false.
    	if (file == null)
    		return true;
    	Document doc = XMLUtilities.loadDocument(file);
		if (doc != null)
		{
			setIgnoreModifiedEvents(true);
			boolean rv;
			try
			{
				// The finally block restores event handling even if loading throws, so the manager
				// is not left ignoring modifications.
				rv = loadDocument(doc);
			}
			finally
			{
				setIgnoreModifiedEvents(false);
			}
			// A successful load clears the modified flag so freshly read data is not treated as
			// unsaved.
			if(rv && isModified())
			{
				setModified(false);
			}
			return rv;
		}
		return false;
    }
    
	private boolean loadDocument(Document doc)
	{
		Element root = doc.getRootElement();
		if (root == null)
			return false;

		XMLUtilities.loadNamedType(root, this);
		String streamAlignname = root.getAttributeValue("StreamAlignment");
		if (streamAlignname != null)
		{
			// If no project manager matches the alignment name, it is ignored and the load still
			// succeeds, leaving any earlier alignment in place.
			StreamAlignmentContainer align =
                    (StreamAlignmentContainer) getProject().getManager(streamAlignname, StreamAlignmentContainer.class);
			if (align != null)
			{
				setAlignment(align);
			}
		}
		return true;
	}


    /**
     * Save file to disk.
     */
    public boolean saveData(RmaFile file)
    {
		if (file == null)
		{
			return false;
		}
		Element root = new Element("SchematicManager");
		Document doc = new Document(root);
		XMLUtilities.saveNamedType(root, this);
		StreamAlignmentIfc align = this.getAlignment();
		if (align != null)
		{
			// Written only when an alignment is set; this is the attribute loadDocument looks for.
			root.setAttribute("StreamAlignment", align.getName());
		}

		boolean rv = XMLUtilities.saveDocument(doc, file);
		if (rv)
		{
			// The condition and condition manager are saved only after this file is written; on
			// failure neither is saved and the modified flag is left as it was.
			if(_condition != null)
			{
				_condition.save();
			}
			if(_conditionManager != null)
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

	/* [non-Javadoc]
	 * @see hec.map.MapObjectInterface#setMapIdentifier(hec.map.MapIdentifier)
	 */
	public void setMapIdentifier(MapIdentifier id)
	{
		// the map id is always the name of the manager
	}
	
	public void setAlignment(StreamAlignmentIfc alignment)
	{
		_alignment = alignment;
		// Keeps the stored alignment name in step with the object, clearing it when the alignment
		// is null.
		if(_alignment != null)
		{
			_streamAlignmentName = _alignment.getName();
		}
		else
		{
			_streamAlignmentName = null;
		}
	}
	
	/* [non-Javadoc]
	 * @see hec.map.MapObjectInterface#getMapIdentifier()
	 */
	public MapIdentifier getMapIdentifier() 
	{
		// The identifier takes the manager name at its first call; later name changes are not
		// copied into it.
		if(_mapId == null)
		{
			_mapId = new MapIdentifier();
			_mapId.setName(getName());
			_mapId.setIsManager(true);
			_mapId.setMapShown(true);
		}
		return _mapId;
	}
	
	/* [non-Javadoc]
	 * @see hec.map.MapObjectInterface#setExtent(hec.map.WorldRect)
	 */
	public void setExtent(WorldRect rc) {}

	/* [non-Javadoc]
	 * @see hec.map.MapObjectInterface#getExtent()
	 */
	@Override
	public WorldRect getExtent() {return null;}
	
	public void load() throws IOException {}
	
	@Override
	public void unload() {}
	
	/* [non-Javadoc]
	 * @see com.rma.model.ManagerIfc#getDependentManagers()
	 */
	@Override
	public List getDependentManagers() 
	{
		// Always returns one entry, which is null when no alignment has been set.
		List l = new ArrayList(1);
		l.add(getAlignment());
		return l;
	}
	
	/* [non-Javadoc]
	 * @see hec.map.MapObjectInterface#getCoordinateReferenceSystem()
	 */
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		Project p = getProject();
		// Returns null when the manager is not attached to a project.
		return p != null ? p.getCoordinateReferenceSystem(): null;
	}

	
}
