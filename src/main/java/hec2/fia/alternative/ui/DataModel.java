package hec2.fia.alternative.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * 
 * Data model giving access to the data objects
 * that can be selected for an alternative.
 */
public interface DataModel {

    /**
     * Return a List of Impact Area Set information.
     * @return List of DataObject for the impact area sets.
     */
    List<DataObject> getImpactAreaSets();

    /**
     * Return a List of Boundary Set information.  
     * @return List of DataObject for the boundary sets.
     */
    public List<DataObject> getBoundarySets();

    /**
     * Return a List of Inundation Configurations.
     * @return List of DataObject for the inundation configurations.
     */
    List<DataObject> getInundationConfigurations();

    /**
     * Return a List of Agriculture Inventories.
     * @return List of DataObject for the agriculture inventories.
     */
    List<DataObject> getAgricultureInventories();

    /**
     * Return a List of Structure Inventories.
     * @return List of DataObject for the structure inventories.
     */
    List<DataObject> getStructureInventories();

    /**
     * Return a List of Impact Response information.
     * @return List of DataObject for the impact responses.
     */
    List<DataObject> getImpactResponse();
    
    /**
     * Return a List of Critical Infrastructure information.
     * @return List of DataObject for the critical infrastructure.
     */
    List<DataObject> getCriticalInfrastructure();
    
    /**
     * Return a List of Warning Issuance Scenarios.
     * @return List of DataObject for the warning issuance scenarios.
     */
    List<DataObject> getWarningIssuanceScenarios();

    /**
     * Return a List of 'No Reconstruction' information.
     * @return List of DataObject for the 'No Reconstruction' areas.
     */
    List<DataObject> getNoReconstructionAreas();
    
    /**
     * Abstraction of an RmaFile and its name for a given object.
     */
    public interface DataObject {
        /**
         * Used as the display text in lists.
         */
        public String getName();
        /**
         * May be null; fillPanel skips entries without a file when matching paths.
         */
        public RmaFile getFile();
    }
}
