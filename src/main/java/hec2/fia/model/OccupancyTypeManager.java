/*
 * Manages occupancy type objects. When a new one is created under a nonzero unit system, it fills
 * in default damage areas and zone heights converted from feet into that system, and its other
 * overrides only delegate to the base manager.
 */
package hec2.fia.model;

import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OccupancyTypeManager extends FiaManager
{
    public final static String NAME = "OccupancyTypeManager";

    public OccupancyTypeManager()
    {
        super();
    }

    public OccupancyTypeManager(String name)
    {
        super(name);
    }

    @Override
    public String getObjectClass()
    {
        return OccupancyType.class.getName();
    }

    @Override
    public DataObject newDataObject(String name, String description)
    {
        OccupancyType ot = (OccupancyType) super.newDataObject(name, description);
        // Unit system 0 leaves the base defaults untouched and 1 keeps the feet values as they
        // are. Any other nonzero value converts to metric, so 32.3 ft2 becomes about 3.0 m2 and
        // 13.0 ft about 3.96 m.
        int unitSystem = getUnitSystem();
        if (unitSystem != 0)
        {
            try
            {
                String areaUnits = 1 == unitSystem ? "ft2" : "m2";
                String elevUnits = 1 == unitSystem ? "ft" : "m";

                ot.setPartialDamageWoodFA(Units.convertUnits(32.3, "ft2", areaUnits));
                ot.setPartialDamageWoodFU(Units.convertUnits(21.5, "ft2", areaUnits));
                ot.setTotalDamageWoodFA(Units.convertUnits(75.3, "ft2", areaUnits));
                ot.setTotalDamageWoodFU(Units.convertUnits(32.3, "ft2", areaUnits));

                ot.setTotalDamageMasonryCB(Units.convertUnits(75.3, "ft2", areaUnits));
                ot.setPartialDamageMasonryCB(Units.convertUnits(32.3, "ft2", areaUnits));

                ot.setCompromisedZoneHeightLessThan65(Units.convertUnits(13.0, "ft", elevUnits));
                ot.setChanceZoneHeightLessThan65(Units.convertUnits(15.0, "ft", elevUnits));

                ot.setCompromisedZoneHeightGreaterThan65(Units.convertUnits(13.0, "ft", elevUnits));
                ot.setChanceZoneHeightGreaterThan65(Units.convertUnits(15.0, "ft", elevUnits));
            }
            catch (UnitsConversionException ex)
            {
                // A failed conversion is logged and the object is still returned, keeping any
                // values set before the failure.
                Logger.getLogger(OccupancyTypeManager.class.getName()).log(Level.SEVERE, "Error converting depth velocity values.", ex);
            }
        }
        return ot;
    }

    @Override
    public boolean readData()
    {
        return super.readData();
    }

    @Override
    public DataObject getObject(long objId)
    {
        return super.getObject(objId);
    }

    @Override
    public DataObject getObject(String objName)
    {
        return super.getObject(objName);
    }

    @Override
    public DataStruct[] getObjectArray()
    {
        return super.getObjectArray();
    }

    @Override
    public DataObject[] getObjects()
    {
        return super.getObjects();
    }
}
