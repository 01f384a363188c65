package hec2.ecam;

import hec2.fia.model.TimeOfDay;

/**
 * Generic interface to return data per geometry. 
 *
 */
public interface EcamRecordData {

    /**
     * Name of geometry.
     */
    String getName();

    /**
     * Location of the geometry, as a northing and easting pair.
     */
    double getNorthing();
    double getEasting();

    /**
     * Population values depend on the time of day; capital loss and unusable hours do not.
     */
    double getPopulationOver65(TimeOfDay time);
    double getPopulationUnder65(TimeOfDay time);
    double getLostCapital();
    double getTotalLossOfLife(TimeOfDay time);

    double getTotalHoursUnusable();

}
