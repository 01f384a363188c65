package hec2.fia.computationpoints.cpimport.ui;

/**
 * Ask for stationing for a given easting,northing
 */
public interface StreamStationingProvider {

    /**
     * writeDataHoldout passes source coordinates before reprojection.
     */
    public double getStreamStationing(double easting, double northing);

    /**
     * The result may be null; the writer then stores an empty string.
     */
    public String getStreamName(double easting, double northing);
    
}
