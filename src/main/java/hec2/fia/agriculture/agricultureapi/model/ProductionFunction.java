/*
 * Gives first-plant, last-plant and fixed-cost values either for one calendar date or as whole
 * arrays, plus start and end dates.
 */
package hec2.fia.agriculture.agricultureapi.model;

import java.util.Calendar;
import java.util.Date;

public interface ProductionFunction
{

    Date getStartDate();

    Date getEndDate();

    double getFirstPlantValue(Calendar date);

    double getLastPlantValue(Calendar date);

    double getFixedCostValue(Calendar date);

    double[] getFirstPlantValues();

    double[] getLastPlantValues();
    
    double[] getFixedCosts();
}
