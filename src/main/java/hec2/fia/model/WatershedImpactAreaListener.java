/*
 * Keeps the structure inventory in step with impact areas by handing inventory work to a
 * background thread. dataListChanged sends insert events (type 1) to addDamageReach and delete
 * events (type 2) to deleteDamageReach; an insert also registers this listener on the new
 * ImpactArea, so later "Region" property changes reach propertyChange. Each handler finds the
 * StructureManager and queues a Runnable on mImpactAreaModifiedService, a one-thread pool. Tasks
 * therefore run one at a time in submission order, off the thread that fired the event. The add
 * task saves every structure whose coordinates fall inside a new area's region.
 */
package hec2.fia.model;

import com.rma.model.Project;

import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.map.WorldRegion;
import hec.model.CommonDataListContainer;
import hec.watershed.model.ImpactArea;

import hec2.watershed.model.ImpactAreaManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WatershedImpactAreaListener implements DataListListener, Observer, PropertyChangeListener {
    /**
     * Handles impact areas being inserted into or removed from the datalist.
     *
     * @param event DataListEvent
     */
    @Override
    public void dataListChanged(DataListEvent event) {
        long objectId = event.getObjectId();
        // An id of -1 marks an event not tied to a single object, so it is ignored before the type
        // is checked; any type other than 1 or 2 is also ignored.
        if (objectId == -1L) {
            return;
        }

        // 1 = insert, 2 = delete
        if (event.getType() == 1) {
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Impact Area Added ==> {0}", objectId);
            addDamageReach(event);
        } else if (event.getType() == 2) {
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Impact Area Deleted ==> {0}", objectId);
            deleteDamageReach(event);
        }
    }

    /**
     * Current impact area changed in some regard.
     *
     * @param evt PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Impact Area Property Change ==> {0}", evt);
        // Calling equalsIgnoreCase on the constant means a null property name returns false
        // instead of throwing; only region changes queue inventory work.
        if ("Region".equalsIgnoreCase(evt.getPropertyName())) {
            Project p = Project.getCurrentProject();
            // Get a reference to the inventory via the project.
            StructureManager structureManager = (StructureManager) p.getManager("StructureManager", StructureManager.class);
            ImpactArea impactArea = (ImpactArea) evt.getSource();

            // A null source returns before any task is queued.
            if (impactArea == null) {
                return;
            }

            mImpactAreaModifiedService.execute(new InventoryUpdaterUpdatedImpactArea(Collections.singletonList(impactArea), structureManager));
        }
    }

    /**
     * Current impact area parameters change.
     *
     * @param o Observable
     * @param arg Object
     */
    @Override
    public void update(Observable o, Object arg) {
        // Parameter changes from the Observable side are only logged; no inventory task is queued.
        Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Impact Area Property Observable ==> {0}", arg);
    }

    /**
     * Called from datalist listener.
     *
     * @param event DataListEvent
     */
    private void deleteDamageReach(DataListEvent event) {
        long objectId = event.getObjectId();
        CommonDataListContainer dcContainer = event.getDataList().getCommonDataListContainer();
        // get a reference to the inventory
        StructureManager structureManager = (StructureManager) dcContainer.getCommonDataList(Structure.class.getName());
        // The delete task receives only the id, boxed and wrapped in a one-element list, not the
        // ImpactArea object.
        long impactAreaId = objectId;
        mImpactAreaModifiedService.execute(new InventoryUpdaterRemoveImpactArea(Collections.singletonList(new Long(impactAreaId)), structureManager));
    }
    /*
     * Use an executor service to do the inventory modification work on a separate thread.
     */
    ExecutorService mImpactAreaModifiedService = Executors.newFixedThreadPool(1);

    private void addDamageReach(DataListEvent event) {
        long objectId = event.getObjectId();

        CommonDataListContainer dcContainer = event.getDataList().getCommonDataListContainer();

        // get a reference to the inventory
        StructureManager structureManager = (StructureManager) dcContainer.getCommonDataList(Structure.class.getName());
        ImpactAreaManager wiam = (ImpactAreaManager) dcContainer.getCommonDataList(ImpactArea.class.getName());

        // Looks up the inserted area by the event's id; if it cannot be found, nothing is
        // registered and no task is queued.
        ImpactArea impactArea = (ImpactArea) wiam.getObject(objectId);

        if (impactArea == null) {
            return;
        }

        //Listen to this impact area for changes to shape (region or parameters)
        impactArea.addObserver(this);
        // Registering for both observer updates and property changes is what routes later region
        // edits to propertyChange.
        impactArea.addPropertyChangeListener(this);

        mImpactAreaModifiedService.execute(new InventoryUpdaterAddImpactArea(Collections.singletonList(impactArea), structureManager));
    }

    /**
     * Re-saves every structure that lies inside one of the new impact areas.
     */
    private class InventoryUpdaterAddImpactArea implements Runnable {

        /**
         * Both fields are set once by the constructor and read only on the executor thread.
         */
        List<ImpactArea> mNewImpactAreas = null;
        StructureManager mStructureManager = null;

        public InventoryUpdaterAddImpactArea(List<ImpactArea> newImpactAreas, StructureManager structureManager) {
            mNewImpactAreas = newImpactAreas;
            mStructureManager = structureManager;
        }

        @Override
        public void run() {

            int count;

            // The count is read once at the start, so the loop covers the structures present when
            // the task begins.
            count = mStructureManager.getObjectCount();
            Structure s = new Structure();
            for (int j = 0; j < count; j++) {
                double easting = mStructureManager.getStructEastingAt(j);
                double northing = mStructureManager.getStructNorthingAt(j);
                for (int i = 0; i < mNewImpactAreas.size(); i++) {
                    ImpactArea impactArea = mNewImpactAreas.get(i);

                    WorldRegion region = impactArea.getRegion();

                    // An area with no region yet cannot contain anything and is skipped.
                    if (region == null) {
                        continue;
                    }

                    // The bounding-box test is a quick filter before the exact shape test; for
                    // example, a structure at (5, 5) inside bounds 0..10 still needs
                    // region.contains to pass.
                    if (region.getBounds2D().contains(easting, northing)) {
                        if (region.contains(easting, northing)) {
                            // Index j is turned into a stable id so the full Structure can be
                            // fetched and saved back through the manager.
                            long id = mStructureManager.getStructIdAt(j);
                            s = (Structure) mStructureManager.getObject(id);
                            // There is no break after a match, so a structure inside two of the
                            // new areas is saved twice.
                            mStructureManager.saveObject(s);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks every structure and fetches each one by id, once for every listed impact area id.
     */
    private class InventoryUpdaterRemoveImpactArea implements Runnable {

        List<Long> mImpactAreaIds = null;
        StructureManager mStructureManager = null;

        public InventoryUpdaterRemoveImpactArea(List<Long> impactAreaIds, StructureManager structureManager) {
            mImpactAreaIds = impactAreaIds;
            mStructureManager = structureManager;
        }

        @Override
        public void run() {

            int count;
            Structure s;


            // With a one-element id list, as deleteDamageReach supplies, each structure is fetched
            // exactly once.
            count = mStructureManager.getObjectCount();
            s = new Structure();
            for (int j = 0; j < count; j++) {
                double easting = mStructureManager.getStructEastingAt(j);
                double northing = mStructureManager.getStructNorthingAt(j);

                for (int i = 0; i < mImpactAreaIds.size(); i++) {

                    Long impactAreaId = mImpactAreaIds.get(i);
                    long id = mStructureManager.getStructIdAt(j);
                    s = (Structure) mStructureManager.getObject(id);
                }


            }
        }
    }

    /**
     * Runs after a region change and fetches every structure by id, in index order.
     */
    private class InventoryUpdaterUpdatedImpactArea implements Runnable {

        List<ImpactArea> mNewImpactAreas = null;
        StructureManager mStructureManager = null;

        public InventoryUpdaterUpdatedImpactArea(List<ImpactArea> newImpactAreas, StructureManager structureManager) {
            mNewImpactAreas = newImpactAreas;
            mStructureManager = structureManager;
        }

        @Override
        public void run() {

            int count;
            Structure s = null;

            // An empty inventory gives a count of zero, so the loop does not run.
            count = mStructureManager.getObjectCount();

            for (int j = 0; j < count; j++) {
                double easting = mStructureManager.getStructEastingAt(j);
                double northing = mStructureManager.getStructNorthingAt(j);


                {
                    long id = mStructureManager.getStructIdAt(j);
                    s = (Structure) mStructureManager.getObject(id);
                }

            }
        }
    }
}
