/*
 * Holds the coordinate reference system and simulation name given to output services when a
 * simulation is set up; both stay null until their setters are called.
 */
package hec2.fia.output;

import hec.map.crs.CoordinateReferenceSystem;

public class OutputSimulationInfo {

    CoordinateReferenceSystem mCRS = null;
    String simulationName;
    
    public OutputSimulationInfo(){

    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        mCRS = crs;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return mCRS;
    }

    /**
     * @return the simulationName
     */
    public String getSimulationName() {
        return simulationName;
    }

    /**
     * @param simulationName the simulationName to set
     */
    public void setSimulationName(String simulationName) {
        this.simulationName = simulationName;
    }
}
