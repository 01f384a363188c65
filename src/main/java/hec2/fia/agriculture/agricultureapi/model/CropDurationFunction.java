/*
 * Gives a crop's duration for a planting date and a parameter p, and an array of duration values.
 */
package hec2.fia.agriculture.agricultureapi.model;

import java.util.Calendar;

public  interface    CropDurationFunction {
    public double       getCropDuration(Calendar plantDate, double p);
    
    public double []     getCropDurationValues(int minPlantCount);
}
