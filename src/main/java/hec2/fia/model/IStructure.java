/*
 * Contract for one structure: its id, name and description, location as northing and easting,
 * values keyed by an integer type id, and links to an occupancy type, damage category and
 * structure group, each settable by id or by object. It also carries population counts split into
 * over and under 65 and into day, night and evening, car count and carrying capacity, and building
 * attributes such as year in service, stories, construction, foundation and elevation types.
 * Several setters return a boolean rather than void, and save persists the structure.
 */
package hec2.fia.model;

import hec.data.ParamDouble;
import hec.model.DataObject;

public interface IStructure {

    public void setModified(boolean b);

    public boolean setId(long id);

    public long getId();

    public String getName();

    public void copyInto(DataObject dataObject);

    public String getDescription();

    public void setName(String name);

    public void setDescription(String desc);

    public boolean save();

    public double getNorthing();

    public double getEasting();

    public void setNorthing(double n);

    public void setEasting(double e);

    public double getValue(int typeId);

    public void setValue(int typeId, double val);

    public boolean setOccupancyTypeID(long id);

    public long getOccupancyTypeID();

    public double[][] getStructurePopulationTimes();

    public void setNumberCars(double numberCars);

    public double getNumberCars();

    public void setCarCarryCap(double carCarryCap);

    public double getCarCarryCap();

    public void setPopulationOver65Day(double popOver65);

    public double getPopulationOver65Day();

    public void setPopulationOver65Night(double popOver65);

    public double getPopulationOver65Night();

    public double getPopulationUnder65Day();

    public void setPopulationUnder65Day(double popUnder65d);

    public double getPopulationUnder65Night();

    public void setPopulationUnder65Night(double popUnder65n);

    public OccupancyType getOccupancyType();

    public boolean setOccupancyType(OccupancyType occType);

    public long getDamageCategoryID();

    public DamageCategory getDamageCategory();

    public boolean setDamageCategoryID(long id);

    public boolean setDamageCategory(DamageCategory dc);

    public boolean setStructureGroupID(long id);

    public long getStructureGroupID();

    public StructureGroup getStructureGroup();

    public boolean setStructureGroup(StructureGroup sg);

    public String getImageFileName();

    public void setImageFileName(String s);

    public int getYearInService();

    public void setYearInService(int year);

    public int getElevationType();

    public void setElevationType(int flag);

    public double getFirstFloorElevation();

    /**
     * Overload that takes a ParamDouble argument instead of returning a plain double.
     */
    public void getFirstFloorElevation(ParamDouble pElevation);

    /**
     * Setter pair: one form takes a ParamDouble, the other a plain double.
     */
    public void setFirstFloorElevation(ParamDouble ffe);

    public void setFirstFloorElevation(double ffe);

    public double getFoundationHeight();

    /**
     * Same ParamDouble overload pattern as the first floor elevation getter.
     */
    public void getFoundationHeight(ParamDouble pHeight);

    public void setFoundationHeight(ParamDouble foundType);

    public void setFoundationHeight(double foundType);

    public int getUnitSystem();

    public double getNumStories();

    public void setNumStories(double n);

    public int getConstructionType();

    public void setConstructionType(int flag);

    public int getFoundationType();

    public void setFoundationType(int flag);

    public double getPopulationOver65Evening();

    public double getPopulationUnder65Evening();

    public void setPopulationOver65Evening(double popOver65);

    public void setPopulationUnder65Evening(double popUnder65e);
}
