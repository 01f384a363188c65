/*
 * Adapts the impact areas held by an ImpactAreaSetManager to LifeSim's impact-area interface. Each
 * call to getImpactAreas builds a new list that wraps every ImpactArea2 in an adapter forwarding
 * its geometry, name and population adjustment. The coordinate reference system is taken from the
 * same manager. A null manager yields an empty list and a null system.
 */
package hec2.fia.simulation.computation;

import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LifeSimImpactAreaProviderImpl implements LifeSimComputation.ImpactAreaProvider {

    private final ImpactAreaSetManager mImpactAreaSetManager;

    public LifeSimImpactAreaProviderImpl(ImpactAreaSetManager iam) {
        mImpactAreaSetManager = iam;
}

    @Override
    public List<LifeSimComputation.LifeSimImpactArea> getImpactAreas() {
        if (mImpactAreaSetManager == null) {
            // Collections.EMPTY_LIST is immutable, so callers must not add to the result in this
            // case.
            return Collections.EMPTY_LIST;
}
        List<LifeSimComputation.LifeSimImpactArea> list = new ArrayList<>();

        List<ImpactArea2> impactRegionVector = mImpactAreaSetManager.getImpactAreas();
        for (ImpactArea2 o : impactRegionVector) {
            list.add(new ImpactAreaImpl(o));
}

        return list;
}

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return mImpactAreaSetManager != null ? mImpactAreaSetManager.getCoordinateReferenceSystem() : null;
}

    /**
     * Holds no copy of the data; each getter reads the wrapped area when it is called.
     */
    private class ImpactAreaImpl implements LifeSimComputation.LifeSimImpactArea {

        private final ImpactArea2 mImpactArea;

        public ImpactAreaImpl(ImpactArea2 impactArea) {
            mImpactArea = impactArea;
}

        @Override
        public Geometry getGeometry() {
            return mImpactArea.getGeometry();
}

        @Override
        public String getName() {
            return mImpactArea.getName();
}

        @Override
        public double getPopulationAdjustment() {
            return mImpactArea.getPopulationAdjustment();
}

}

}
