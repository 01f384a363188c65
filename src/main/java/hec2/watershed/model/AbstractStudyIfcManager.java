/*
 * Implements a study-level manager that passes map edits (reservoirs, levees, diversions, channel
 * modifications, impact areas, storage pools, other projects, computation points) to the matching
 * per-type data list in the owning project. Each list is found by its model class name through
 * getCommonDataListContainer. Reservoirs, diversions, levees, storage pools, other projects and
 * channel modifications that are created are then attached to the manager's condition through
 * addProjectToCondition. The condition and stream alignment are kept in transient fields and
 * resolved lazily from a stored id and name. The condition is also watched, so its modifications
 * mark this manager modified.
 */
package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.StreamAlignmentContainer;

import hec.event.ModifiableListener;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.Node;
import hec.model.StreamSegmentIdentifier;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyIfc;
import hec.watershed.model.StudyRegion;

import hec2.watershed.client.ChannelModMapTool;
import hec2.watershed.client.CompPtMapTool;
import hec2.watershed.client.DiversionMapTool;
import hec2.watershed.client.ImpactAreaMapTool;
import hec2.watershed.client.LeveeMapTool;
import hec2.watershed.client.OffChannelMapTool;
import hec2.watershed.client.OtherProjectMapTool;
import hec2.watershed.client.ReservoirMapTool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mil.peldaren.usace.hec.rmi.io.dbf.AsciiDBFDataStorage;

import rma.lang.Modifiable;

/**
 * Abstract base class for managers dealing with a StudyIfc
 */
public abstract class AbstractStudyIfcManager extends AbstractManager
							implements StudyIfc, 
									   ModifiableListener, MapObjectInterface2
{
	/**
	 * Shared by every manager instance, so the tool set and its order are built once in the static
	 * block below.
	 */
	private static MapToolSet _mapTools = new MapToolSet();

	/**
	 * Holds each node made by newNode; nodes are only appended to it here.
	 */
	private List _nodeList = new ArrayList();

	protected String _conditionName;
	/**
	 * A value of -1 means no condition. setCondition keeps this in step with _condition, and
	 * getCondition uses it as the first lookup key.
	 */
	protected long _conditionId = -1;
	/**
	 * Because the field is transient, it is null after deserialization, and getCondition rebuilds
	 * it from _conditionId or the manager name.
	 */
	protected transient Condition _condition;
	
	/**
	 * Next index handed out by nextNodeIndex; it is never decreased here, so indexes are not
	 * handed out twice.
	 */
	protected int _nextNodeIndex;
	/**
	 * Transient like _condition; getAlignment restores it by matching _streamAlignmentName against
	 * the project's alignment containers.
	 */
	protected transient StreamAlignmentIfc _alignment;
	protected String _streamAlignmentName;
	protected transient MapIdentifier _mapId = new MapIdentifier();

	static {
		// these need to get added in order of their hierarchical position
		// as drawn in the map.
		_mapTools.addMapTool(new ReservoirMapTool());
		_mapTools.addMapTool(new LeveeMapTool());
		_mapTools.addMapTool(new DiversionMapTool());
		_mapTools.addMapTool(new ChannelModMapTool());
		_mapTools.addMapTool(new OffChannelMapTool());
		_mapTools.addMapTool(new OtherProjectMapTool());
		_mapTools.addMapTool(new ImpactAreaMapTool());
		_mapTools.addMapTool(new CompPtMapTool());
	}

	/**
	 * Creates a new manager whose map identifier is marked as a shown manager
	 */
	protected AbstractStudyIfcManager() {
		// Flags the map identifier so the map treats this object as a manager and shows it.
		_mapId.setIsManager(true);
		_mapId.setMapShown(true);
	}

	/**
	 * @param condition The condition used by this manager
	 */
	public void setCondition(Condition condition) {
		_condition = condition;
		if (_condition != null) {
			// The id is stored alongside the object so the condition can be looked up again once
			// the transient field is lost.
			_conditionId = _condition.getId();
		} else {
			_conditionId = -1;
		}
	}


	/**
	 * sets the StreamAlignment used by this project
	 * @param alignment The StreamAlignment used by this project
	 */
	public void setAlignment(StreamAlignmentIfc alignment) {
		boolean useAllStreams = true;
		
		if (alignment != getAlignment()) {
			useAllStreams = false;
		}

		// The name is kept in step with the object. A null alignment clears the name, so a later
		// getAlignment falls back to the project's first alignment container.
		_alignment = alignment;
		if (_alignment != null) {
			_streamAlignmentName = _alignment.getName();
		} else {
			_streamAlignmentName = null;
		}
		
		
		// Passes the new alignment on to the condition, resolving the condition lazily first if
		// needed.
		Condition condition = getCondition();
		if (condition != null) {
			condition.setStreamAlignment(alignment);
		}
	}


	public ComputationPoint addCompPt(WorldPt wpt, boolean flag, String name, String description) {
		// Each lookup finds the per-type list by model class name and casts it; a missing list
		// yields null. Computation points created here are not attached to the condition.
		ComputationPointManager wccm = (ComputationPointManager)getCommonDataListContainer().
												getCommonDataList(ComputationPoint.class.getName());
		if (wccm != null) {
			return wccm.addCompPt(wpt, flag, name, description);
		}
		return null;
	}
		
	/**
	 * Returns null when no reservoir list exists, whereas getImpactAreaList returns an empty array
	 * in that case.
	 */
	public Object[] getReservoirList() {
		ReservoirManager wrm = (ReservoirManager)getCommonDataListContainer().
												getCommonDataList(Reservoir.class.getName());
		if (wrm != null) {
			return wrm.getObjectArray();
		}
		return null;
	}
	

	public Reservoir findReservoir(int index, double coord) {
		ReservoirManager wrm = (ReservoirManager)getCommonDataListContainer().
												getCommonDataList(Reservoir.class.getName());
			if (wrm != null) {
				return wrm.findReservoir(index, coord);
			}
			return null;
	}

	public Diversion createDiversion(Node startNode, Node endNode, List<WorldPt> ptVec, double flow, int which, String name, String description)
	{
		
		DiversionManager wdm = (DiversionManager)getCommonDataListContainer().
				getCommonDataList(Diversion.class.getName());
		if (wdm != null) {
			// Only a non-null diversion is attached to the condition; the result is returned
			// either way.
			Diversion div = wdm.createDiversion(startNode, endNode, ptVec, flow, which, name, description);
			if (div != null) {
				addProjectToCondition(div);
			}
			return div;
		}
		return null;

	}

	public OtherProject findOtherProject(WorldPt wpt, double tol, boolean flag) {
		OtherProjectManager wopm = (OtherProjectManager)getCommonDataListContainer().
				getCommonDataList(OtherProject.class.getName());
		if (wopm != null) {
			return wopm.findOtherProject(wpt, tol, flag);
		}
		return null;
	}

	public ImpactArea findImpactArea(WorldPt wpt, double tol) {
		ImpactAreaManager wiam = (ImpactAreaManager)getCommonDataListContainer().
				getCommonDataList(ImpactArea.class.getName());
		if (wiam != null) {
			return wiam.findImpactArea(wpt, tol);
		}
		return null;
	}

	public Reservoir findReservoir(WorldPt wpt) {
		ReservoirManager wrm = (ReservoirManager)getCommonDataListContainer().
												getCommonDataList(Reservoir.class.getName());
		if (wrm != null) {
			return wrm.findReservoir(wpt);
		}
		return null;
	}

	/**
	 * @param objClass
	 * @return the objects of the given class, or an empty list if there is no such list
	 */
	public List getObjectNamesList(String objClass)
	{
		// Despite the method name, the list holds the data objects themselves. Arrays.asList gives
		// a fixed-size view over the array, so callers cannot add to or remove from it, while the
		// fallback is a modifiable empty ArrayList.
		CommonDataList cdl = getCommonDataListContainer().getCommonDataList(objClass) ;
		if (cdl != null) {
			Object[] objs = cdl.getObjectArray();
			return Arrays.asList(objs);
		}
		return new ArrayList(0);
	}

	public Reservoir createReservoir(WorldRegion reg, List<Node> nodeVec, double tol, String rname, String rdescrip)
	{
		ReservoirManager wrm = (ReservoirManager)getCommonDataListContainer().
				getCommonDataList(Reservoir.class.getName());
		if (wrm != null) {
			// This overload passes the current alignment (resolved lazily), while the overload
			// with direction vectors passes none.
			Reservoir res = wrm.createReservoir(reg, nodeVec, tol, rname, rdescrip, getAlignment());
			if (res != null) {
				addProjectToCondition(res);
			}
			return res;
		}
		return null;
	}

	public Reservoir createReservoir(WorldRegion reg, List nodeVec, List ndirVec, double tol, String rname, String rdescrip) {
		ReservoirManager wrm = (ReservoirManager)getCommonDataListContainer().
				getCommonDataList(Reservoir.class.getName());
		if (wrm != null) {
			Reservoir res = wrm.createReservoir(reg, nodeVec, ndirVec, tol, rname, rdescrip);
			if (res != null) {
				addProjectToCondition(res);
			}
			return res;
		}
		return null;
		
	}
	
	/**
	 * @param proj
	 */
	public void addProjectToCondition(Project proj) {
		// Does nothing when the project or the resolved condition is null.
		if (proj == null)
			return;
		Condition condition = getCondition();
		if (condition == null) {
			return;
		}
		
		// In the study condition the project is flagged as existing and the manager is not marked
		// modified. In any other condition the manager is marked modified after the add.
		if (condition.isStudyCondition()) {
			proj.setIsExisting(true);
			condition.addProject(proj, "");

		} else {
			condition.addProject(proj, "");
			setModified(true);
		}
		
	}
	
	public StoragePool addStoragePool(WorldRegion reg, String name, String desc) {
		StoragePoolManager wspm = (StoragePoolManager)getCommonDataListContainer().
				getCommonDataList(StoragePool.class.getName());
		if (wspm != null) {
			// The pool is created against the current alignment and attached to the condition only
			// if creation succeeded.
			StoragePool pool =  wspm.addStoragePool(reg, getAlignment(), name, desc);
			if (pool != null) {
				addProjectToCondition(pool);
			}
			return pool;
		}
		return null;
	}

	public StudyRegion findRegion(WorldPt wpt, double tol, String objClass)
	{
		CommonDataList cdl = getCommonDataListContainer().getCommonDataList(objClass) ;
		// The instanceof test makes a missing list, or a list of any other type, return null
		// instead of throwing.
		if (cdl instanceof StudyRegionManager) {
			return ((StudyRegionManager)cdl).findRegion(wpt, tol);
		}
		return null;
	}

	public Object[] getImpactAreaList() {
		ImpactAreaManager wiam = (ImpactAreaManager)getCommonDataListContainer().
				getCommonDataList(ImpactArea.class.getName());
		if (wiam != null) {
			return wiam.getObjectArray();
		}
		// An empty array rather than null when there is no impact-area list.
		return new Object[0];
	}

	public Diversion findDiversion(WorldPt wpt, double tol)  {
		DiversionManager wdm = (DiversionManager)getCommonDataListContainer().
				getCommonDataList(Diversion.class.getName());
		if (wdm != null) {
			return wdm.findDiversion(wpt, tol);
		}
		return null;
	}

	


	/**
	 * Adds a new Node instance to this Watershed
	 * @param wpt The world point associated with the new Node
	 * @return The newly created Node instance
	 */
	public Node createNode(WorldPt wpt) {
		// The location is applied after newNode, so the node is already in _nodeList and the
		// manager already marked modified.
		Node node = newNode();
		node.setLocation(wpt);
		return node;
	}

	/**
	 * initializes a new node
	 * @return The newly created Node instance
	 */
	public Node newNode(){
		// For example, with _nextNodeIndex at 3 the node gets index 3 and the name "Node 3", and
		// the counter moves to 4.
		Node node = new Node(null, nextNodeIndex());
		_nodeList.add(node);
		node.setName("Node " + Integer.toString(node.getIndex()));
		node.setDescription("");
		setModified(true);
		return node;
	}

	private int nextNodeIndex() {
		int index = _nextNodeIndex;
		_nextNodeIndex++;
		return index;
		}

	public CommonDataListContainer getCommonDataListContainer()
	{
		// The owning project is cast to StudyProject, so every per-type lookup in this class
		// relies on the project being one.
		return (StudyProject)getProject();
	}

	
	
	
	/**
	 * @return The condition used by this manager
	 */
	public Condition getCondition() {
		// The lookup runs only while no condition is cached; once found, the result is kept in the
		// transient field.
		if (_condition == null) {
			com.rma.model.Project project = getProject();
			List conditionMgrs = project.getManagerListForType(ConditionManager.class);

			// Only the first condition manager in the project is consulted.
			if (conditionMgrs.size() > 0) {	
				ConditionManager wcm = (ConditionManager) conditionMgrs.get(0);
				_condition = (Condition)wcm.getObject(_conditionId);
				if (_condition == null) {
					// fall back to looking the condition up by this manager's name
					_condition = (Condition)wcm.getObject(getName());
	                
				}
			}
			// listen for condition changes so this manager is marked modified too
			if (_condition != null) {
				_condition.addModifiableListener(this);
			}
		}
		return _condition;
	}

    public ImpactArea addImpactArea(WorldRegion reg) {
        ImpactAreaManager wiam = (ImpactAreaManager)getCommonDataListContainer().
        getCommonDataList(ImpactArea.class.getName());
        if (wiam != null) {
            // Impact areas are not attached to the condition, unlike reservoirs, levees and other
            // projects.
            return wiam.addImpactArea(reg, getAlignment());
        }
        return null;
    }

    public ImpactArea addImpactArea(WorldRegion reg, int idx) {
        ImpactAreaManager wiam = (ImpactAreaManager)getCommonDataListContainer().getCommonDataList(ImpactArea.class.getName());
        if (wiam != null) {
            ((AsciiDBFDataStorage)wiam.getDataStorage()).getnextId();
            return wiam.addImpactArea(reg, getAlignment());
        }
        return null;
    }

    public Levee addLevee(List<StreamSegmentIdentifier> ssiList, int bank, int index, String name, String desc) {

        LeveeManager wlm = (LeveeManager)getCommonDataListContainer().
                        getCommonDataList(Levee.class.getName());
        if (wlm != null) {
            // A created levee is attached to the condition before it is returned.
            Levee levee = wlm.addLevee(ssiList, bank, index, name, desc);
            if (levee != null) {
                addProjectToCondition(levee);
            }
            return levee;
        }
        return null;
    }

    @Override
    public ImpactArea addImpactArea(WorldRegion region, String name, String description) {
        ImpactAreaManager wiam = (ImpactAreaManager)getCommonDataListContainer().getCommonDataList(ImpactArea.class.getName());
        if (wiam != null) {
            return wiam.addImpactArea(region, getAlignment(), name, description);
        }
        return null;
    }

    @Override
    public OtherProject addOtherProject(WorldPt wpt, String name, String description) {
        OtherProjectManager wopm = (OtherProjectManager)getCommonDataListContainer().getCommonDataList(OtherProject.class.getName());
        if (wopm != null) {
            OtherProject op = wopm.addOtherProject(wpt, getAlignment(), name, description);
            if (op != null) {
                addProjectToCondition(op);
            }
            return op;
        }
        return null;
    }

    @Override
    public ChannelMod addChannelMod(String streamName, int streamStartIndex, int streamEndIndex, double start, double end,
            String name, String desc) {
		ChannelModManager wcmm = (ChannelModManager)getCommonDataListContainer().
				getCommonDataList(ChannelMod.class.getName());

		if (wcmm != null) {
			ChannelMod cm = wcmm.addChannelMod(streamName, streamStartIndex, streamEndIndex, start, end, name, desc);
			
			if (cm != null) {
				// The alignment is set by this manager after creation, before the modification is
				// attached to the condition.
				cm.setStreamAlignment(getAlignment());
				addProjectToCondition(cm);
			}
			return cm;
		}

		return null;
    }

    @Override
    public ComputationPoint findCompPt(WorldPt wpt, double tol) {
		ComputationPointManager wcpm = (ComputationPointManager)getCommonDataListContainer().
				getCommonDataList(ComputationPoint.class.getName());
		if (wcpm != null) {
			return wcpm.findCompPt(wpt, tol);
		}
		return null;
    }

	public ComputationPoint findCompPt(int streamIndex, double upstreamCoord, double downstreamCoord) {
		ComputationPointManager wcpm = (ComputationPointManager)getCommonDataListContainer().
				getCommonDataList(ComputationPoint.class.getName());
		if (wcpm != null) {
			return wcpm.findCompPt(streamIndex, upstreamCoord, downstreamCoord);
		}
		return null;
	}

	/**
	 * gets the stream alignment for this project
	 * @return The stream alignment for this project
	 */
	public StreamAlignmentIfc getAlignment() {
		// With a stored name, a match is cached and returned. If nothing matches, null is returned
		// and the search runs again on the next call. Only when no name is stored is the first
		// container adopted and its name recorded.
		if (_alignment == null) {
			com.rma.model.Project project = getProject();
			List alignments = project.getManagerListForType(StreamAlignmentContainer.class);
			if (_streamAlignmentName != null) {
				for (int i=0; i<alignments.size(); i++) {
					StreamAlignmentContainer alignment
						= (StreamAlignmentContainer) alignments.get(i);
					if (alignment.getName().equals(_streamAlignmentName)) {
						System.out.println("getAlignment:found alignment for " + 
								_streamAlignmentName);
						_alignment = alignment;
						return _alignment;
					}
				}
				return _alignment;
			} else if (alignments.size() > 0){
				_alignment
						=  (StreamAlignmentIfc)alignments.get(0);
				_streamAlignmentName = _alignment.getName();
			}
		}
		return _alignment;
	}


	public MapToolSet getMapTools() {
		return _mapTools;
	}

	// This will get fired when the condition gets modified so
	// we know to mark this appropriately as well.
	public void modifiedStateChanged(Modifiable obj, boolean modified) {
		// Comparing with getCondition may trigger the lazy lookup. Only a change to modified
		// propagates; a change back to unmodified is ignored.
		if (obj == getCondition() && modified) {
			setModified(true);
		}
	}

	public void setMapIdentifier(MapIdentifier id) {
		// The given identifier is applied to the existing _mapId object rather than replacing the
		// field.
		_mapId.setIdentifier(id);
	}

	public void setFile(RmaFile file) {
		super.setFile(file);
		if (file != null) {
			// The map path follows the file's absolute path; a null file leaves the previous path
			// unchanged.
			_mapId.setPath(file.getAbsolutePath());
		}
		setIdentifier(null);
	}

	public MapIdentifier getMapIdentifier() {
		// The name is refreshed on every call so the identifier reflects any rename.
		_mapId.setName(getName());
		return _mapId;
	}

	/**
	 * The extent is not stored; getExtent returns a new default WorldRect each time.
	 */
	public void setExtent(WorldRect rect) {}

	public WorldRect getExtent() {
		return new WorldRect();
	}

	/**
	 * Loading and unloading do nothing at this level.
	 */
	public void load() throws IOException {}

	public void unload() {}

	/**
	 * Get an object associated with the given field.
	 * 
	 * You only need to override this method when overriding
	 * #setFieldObject to preserve support for some old field data.
	 * Otherwise, just set a different object for the field.
	 */
	public Object getFieldObject(Field field) {
		try {
			// Reads the field reflectively from this object; if access is denied, the superclass
			// supplies the value.
			return field.get(this);
		} catch (IllegalAccessException e) {}

		return super.getFieldObject(field);
	}

	/**
	 * Sets an object associated with the given field.
	 */
	public boolean setFieldObject(Field field, Object fieldObject) {
		try {
			// Returns true after a successful reflective write. On an access error or a value of
			// the wrong type, the superclass decides the result.
			field.set(this, fieldObject);
			return true;
		} catch (IllegalAccessException e) {

		} catch (IllegalArgumentException e) {
			
		}
		return super.setFieldObject(field, fieldObject);
	}

}
