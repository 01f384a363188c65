package hec2.watershed.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyRegion;

import hec2.watershed.util.WatershedI18n;

public class StoragePoolManager extends StudyManager implements StudyRegionManager {

    private static final String STORAGE_POOL_CLASS =
        "hec.watershed.model.StoragePool";

    public StoragePoolManager() {
        super(WatershedI18n.getI18n("Watershed.StoragePoolManager.Name").getText());
    }

    public String getObjectClass() {
        return STORAGE_POOL_CLASS;
    }
	public StoragePool addStoragePool(WorldRegion reg, StreamAlignmentIfc alignment, String name, String desc) {
		StoragePool sp;
		// With no name, a default name is used and made unique below.
		if (name != null)
			sp = (StoragePool)newDataObject(name, desc);
		else
			sp = (StoragePool)newDataObject("OffChannel Storage", "");

		if (sp == null)
			return sp;

		sp.setRegion(reg);

		addNewObject(sp);
		
		// The id is appended only after addNewObject, so this step must stay after the add.
		if (name == null)  // auto-generate the name for the StoragePool.
			sp.setName(sp.getName() + sp.getId());
		
		//set the stream id from the reach nearest the region's first point
		if (alignment != null) {
			// The stream id comes from the reach nearest the region's first point, so the region
			// needs at least one point.
			StreamElement elem = alignment.findNearestReach((WorldPt)reg.pts.elementAt(0), new WorldPt());
			if (elem != null)
				sp.setStreamId(elem.getIndex());
		}

		sp.setModified(true);
		return sp;
	}

    /**
     * Finds a StoragePool containing the given point.
     * @param wpt The point to check
     * @param tol The tolerance (not used)
     * @return The first storage pool containing that point, or null if no
     * such storage pool.
     */
    public StoragePool findStoragePool(WorldPt wpt, double tol) {
        Object[] list = getObjects();
        StoragePool m;
        WorldRegion region;
        for (int i = 0; i < list.length; i++) {
            // Every managed object is cast to StoragePool. The first pool in list order whose
            // region contains the point wins.
            m = (StoragePool) list[i];
            region = m.getRegion();
            if (region != null && region.contains(wpt)) {
                return (StoragePool) list[i];
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see hec2.watershed.model.StudyRegionManager#findRegion(hec.map.WorldPt, double)
     */
    public StudyRegion findRegion(WorldPt wpt, double tol) {
        return findStoragePool(wpt, tol);
    }

}
