/*
 * Map object wrapper holding a BoundaryManager, created by BoundaryManagerMapObjectLookup; its
 * load and unload do nothing.
 */
package hec2.boundaries.map;

import hec.map.MapObject;

import hec2.boundaries.model.BoundaryManager;

import java.io.IOException;

public class BoundaryMapObject extends MapObject {

    BoundaryManager mBoundaryManager;

    public BoundaryMapObject(BoundaryManager boundaryManager) {
        mBoundaryManager = boundaryManager;
    }

    @Override
    public void load() throws IOException {
    }

    @Override
    public void unload() {
    }
    
}
