/*
 * Represents a study alternative bound to a condition. It persists its name, description,
 * alignment name, condition id and next node index as key=value lines, and readData parses the
 * same keys back. Map container calls are forwarded to the schematic manager whose name matches
 * the condition's name; that manager is looked up lazily and cached. When no such manager exists,
 * each forwarding method falls back to a fixed default. The alignment comes preferably from that
 * schematic manager, otherwise from the superclass.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.map.MapContainer;
import com.rma.map.event.MapContainerListener;
import com.rma.model.Project;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.Condition;

import hec2.model.StreamElementReference;
import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.model.ImpactAreaManager;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class WatAlternative extends AbstractStudyIfcManager
										implements MapObjectInterface2, MapContainer
{
	public static final String FILE_EXT = ".walt";
	/**
	 * Filled by setStreamList and addStream. getStreamList hands out a copy, so callers cannot
	 * alter this list through it.
	 */
	private List _streamsList = new ArrayList();		//list of StreamElementReference
	/**
	 * Cached by getSchematicManager; transient, so it is not serialized with the object and is
	 * looked up again when needed.
	 */
	private transient SchematicManager _schematic;

	static
	{
		// Runs once when the class is loaded, registering by class name which glyph class draws an
		// alternative on the map.
		MapGlyphFactory.addMapping(WatAlternative.class.getName(), WatAlternativeGlyph.class.getName());
	}

	public void setCondition(Condition condition)
	{
		// Keeps _conditionId in step with the object, using -1 for no condition; the id is what
		// saveData writes out.
		_condition = condition;
		if(_condition != null)
		{
			_conditionId = _condition.getId();
		}
		else
		{
			_conditionId = -1;
		}
	}

	public void setProject(Project proj)
	{
		// Only delegates to the superclass.
		super.setProject(proj);
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}

		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}

		System.out.println("saveData:writing " + file.getPath());

		try
		{
			// The header line carries no '=' and is not matched by any key in readData.
			writer.write("WatAlternative");
			writer.newLine();

			//name
			writer.write("Name=" + getName());
			writer.newLine();

			//description
			String desc = getDescription();
			if (desc != null)
			{
				// A multi-line description becomes one Description= line per line; for example
				// "a\nb" is written as two lines and rejoined with "\n" by readData. Empty lines
				// are dropped by the tokenizer.
				StringTokenizer token = new StringTokenizer(desc, "\n");
				while (token.hasMoreTokens())
				{
					writer.write("Description=" + token.nextToken());
					writer.newLine();
				}
			}

			//alignment name
			StreamAlignmentIfc alignment = getAlignment();
			if (alignment != null)
			{
				writer.write("AlignmentName=" + alignment.getName());
				writer.newLine();
			}

			//write out the condition id we are associated with
			writer.write("ConditionId=" + _conditionId);
			writer.newLine();

			//write out the next node index
			writer.write("NextNodeIndex=" + _nextNodeIndex);
			writer.newLine();

			// Reached only when every write succeeded; the manager is then marked unmodified and
			// the writer is closed in finally.
			managerSavedMessage(true, file.getPath());
			setModified(false);
			return true;
			}
		catch (Exception ioe)
		{
			System.out.println("saveData:Exception writing " + file.getPath() + " Exception:" + ioe);
			managerSavedMessage(false, file.getPath());
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException ioe)
			{
			}
		}
		return false;
	}

	public boolean readData()
	{
		RmaFile file = getFile();
		if (file == null)
		{
			return false;
		}

		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
		{
			return false;
		}

		String line;
		try
		{
			// Switched on for the load and switched back off in finally, so it is restored even
			// after an exception.
			setIgnoreModifiedEvents(true);
			while ((line = reader.readLine()) != null)
			{
				String type = RMAIO.getType(line, "=");
				String param = RMAIO.getParam(line, "=");

				if ("Name".equalsIgnoreCase(type))
				{
					setName(param);
				}
				else if ("Description".equalsIgnoreCase(type))
				{
					//append the description
					String desc = getDescription();
					if (desc == null || desc.length() == 0)
					{
						setDescription(param);
					}
					else
					{
						desc += "\n" + param;
						setDescription(desc);
					}
				}
				else if ("AlignmentName".equalsIgnoreCase(type))
				{
					_streamAlignmentName = param;
				}
				else if ("ConditionId".equalsIgnoreCase(type))
				{
					// RMAIO.parseInt is passed -1 as its default, the same value setCondition uses
					// for no condition.
					_conditionId = RMAIO.parseInt(param, -1);
				}
				else if ("NextNodeIndex".equalsIgnoreCase(type))
				{
					_nextNodeIndex = RMAIO.parseInt(param, 0);
				}
			}

			// Cleared last, so setName and setDescription during the load do not leave the
			// alternative marked modified.
			setModified(false);
			return true;
		}
		catch (Exception ioe)
		{
			System.out.println("readData:Exception reading " + getFile().getPath() + " Exception:" + ioe);
			ioe.printStackTrace();
		}
		finally
		{
			setIgnoreModifiedEvents(false);

			try
			{
				reader.close();
			}
			catch (IOException ioe)
			{
			}
		}
		return false;
	}

	public List getDependentManagers()
	{
		// Holds at most one alignment. The list is empty when there is no condition or no
		// schematic manager named after it.
		List l = new ArrayList(1);
		Condition c = getCondition();
		if(c != null)
		{
			String name = c.getName();
			SchematicManager smgr = (SchematicManager)getProject().getManager(name, SchematicManager.class);
			if(smgr != null)
			{
				StreamAlignmentIfc alignment = smgr.getAlignment();
				if(alignment != null)
				{
					l.add(alignment);
				}
				else
				{
					// The alternative's own alignment is used only when the schematic manager
					// exists but has no alignment.
					alignment = getAlignment();
					if(alignment != null)
					{
						l.add(alignment);
					}
				}
			}
		}
		return l;
	}

	public WatProject getWatProject()
	{
		// The cast throws ClassCastException if the project is not a WatProject.
		return (WatProject)getProject();
	}

	/**
	 * gets the ia manager for this project, the first one in the project's list
	 */
	public ImpactAreaManager getImpactAreaManager()
	{
		//get impact area manager
		List l = getProject().getManagerListForType(ImpactAreaManager.class);
		if(l.size() > 0)
		{
			return (ImpactAreaManager)l.get(0);
		}
		return null;
	}

//START STREAM LIST INTERFACE
	public List getStreamList()
	{
		// A new list each call; the StreamElementReference entries themselves are shared.
		List l = new ArrayList(_streamsList.size());
		l.addAll(_streamsList);
		return l;
	}

	public void setStreamList(List streamList)
	{
		_streamsList.clear();
		System.out.println("setStreamList:size=" + streamList.size());
		StreamElement element = null;
		// Entries that are not StreamElement are skipped, and each kept element is wrapped in a
		// StreamElementReference.
		for(int i = 0; i < streamList.size(); i++)
		{
			Object obj = streamList.get(i);
			if(obj instanceof StreamElement)
			{
				element = (StreamElement)obj;
				_streamsList.add(new StreamElementReference(element));
			}
		}

		//force the ws to save
		setModified(true);
	}

	public void addStream(StreamElement element)
	{
		// Null elements are ignored. Unlike setStreamList, this does not mark the alternative
		// modified.
		if(element == null) return;
		_streamsList.add(new StreamElementReference(element));
	}

//END STREAM LIST INTERFACE

//START MAPCONTAINER SH INTERFACE

	public void setMapsList(List maps)
	{
		// Every map container method below forwards to the schematic manager and does nothing, or
		// returns a default, when there is none.
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.setMapsList(maps);
	}

	public List getMapsList()
	{
		SchematicManager smgr = getSchematicManager();
		// A fresh empty list when there is no schematic manager, so callers can iterate without a
		// null check.
		if(smgr == null) return new ArrayList();
		return smgr.getMapsList();
	}

	public boolean isMapsListModified()
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return false;
		return smgr.isMapsListModified();
	}

	public WorldPt getOrigin()
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return null;
		return smgr.getOrigin();
	}

	public void setOrigin(WorldPt pt)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.setOrigin(pt);
	}

	public void setZoom(double d)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.setZoom(d);
	}

	public double getZoom()
	{
		SchematicManager smgr = getSchematicManager();
		// A neutral zoom factor of 1.0 when no schematic manager is available.
		if(smgr == null) return 1.0;
		return smgr.getZoom();
	}

	public void addMap(MapObject map)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.addMap(map);
	}

	public void removeMap(MapIdentifier mapId)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.removeMap(mapId);
	}

	  /**
	   * set the map window pixel size
	   * @param size map window pixel size
	   */
	public void setMapWindowSize(Dimension size)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.setMapWindowSize(size);
	}

	public void setMapWindowLocation(Point location)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.setMapWindowLocation(location);
	}

	public Dimension getMapWindowSize()
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return null;
		return smgr.getMapWindowSize();
	}

	public Point getMapWindowLocation()
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return null;
		return smgr.getMapWindowLocation();
	}

	public WorldRect getViewRect()
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return null;
		return smgr.getViewRect();
	}

	public void setViewRect(WorldRect view)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.setViewRect(view);
	}

	public boolean hasMapsSet()
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return false;
		return smgr.hasMapsSet();
	}

	public MapToolSet getMapTools()
	{
		// Always null: this container supplies no map tools of its own.
		return null;
	}

	public String getManagerType()
	{
		// Looked up through the localized text resources under the key ManagerType.Alternative.
		return WatI18n.getI18n("ManagerType.Alternative").getText();
	}

//END MAPCONTAINER SH INTERFACE



	public void addMapContainerListener(MapContainerListener listener)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.addMapContainerListener(listener);
	}

	public void removeMapContainerListener(MapContainerListener listener)
	{
		SchematicManager smgr = getSchematicManager();
		if(smgr == null) return;
		smgr.removeMapContainerListener(listener);
	}

	public SchematicManager getSchematicManager()
	{
		// Looked up only while nothing is cached; a null lookup result is retried on the next
		// call.
		if(_schematic == null)
		{
			Condition c = getCondition();
			if(c != null)
			{
				String name = c.getName();
				// The schematic manager is found by the condition's name, not by its id.
				_schematic = (SchematicManager)getProject().getManager(name, SchematicManager.class);
				return _schematic;
			}
		}
		return _schematic;
	}

	/**
	 * When the schematic manager gives an alignment it is cached and returned; otherwise the
	 * superclass's is used, which returns the cached one once there is one.
	 */
	public StreamAlignmentIfc getAlignment()
	{
		if(_alignment == null)
		{
			SchematicManager sm = getSchematicManager();
			if(sm != null && sm.getAlignment() != null)
			{
				_alignment = sm.getAlignment();
				return _alignment;
			}
		}
		_alignment = super.getAlignment();
		return _alignment;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		Project p = getProject();
		// Null when the alternative has no project.
		return p != null ? p.getCoordinateReferenceSystem() : null;
	}
}
