/*
 * Declares the package-private setters that CriticalInfrastructureOutputReader calls to fill one
 * record per shapefile feature. They take a name, six double values from the GND_ELEV, WSE, DEPTH,
 * ARRIVAL, DV and DURATION attributes, and a point location. Being package-private, they are
 * reachable only from code in this package.
 */
package hec2.fia.simulation.computation.output;

public class CriticalInfrastructureOutputRecord {

    void setName(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setGroundElevation(double aDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setWatersurfaceElevation(double aDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setDepth(double aDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setArrival(double aDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setDepthVelocity(double aDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setDuration(double aDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    void setLocation(java.awt.geom.Point2D.Double doubleDouble) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
