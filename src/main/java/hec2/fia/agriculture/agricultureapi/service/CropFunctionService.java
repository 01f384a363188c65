/*
 * Declares the crop calculations and resolves one shared implementation through the lookup,
 * caching it in a static field for later calls.
 */
package hec2.fia.agriculture.agricultureapi.service;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;
import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;

import java.util.Date;

import rma.util.lookup.Lookup;

public abstract class CropFunctionService {

    private static CropFunctionService SERVICE;

    public static CropFunctionService getDefault() {
        if (SERVICE != null) {
            return SERVICE;
        }
        // When the lookup returns null nothing is cached, so the next call looks it up again.
        SERVICE = Lookup.getDefault().lookup(
                CropFunctionService.class);
        return SERVICE;
    }

    public abstract ProductionFunction calculateProductionFunction(Date startDate, Date endDate, Crop crop);
    public abstract CropDurationFunction calculateDuration(Crop crop);
}
