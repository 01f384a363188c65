/*
 * Describes one nonstructural measure tied to a structure by its ID: an elevation raise or set, a
 * ring levee height, a content reduction, a flood-proofing height, removal from the inventory, and
 * the structure's coordinates and ground elevation. createMappingInfo ties each field to a dBASE
 * column, and getFieldObject and setFieldObject give reflective access to those fields. Unset
 * numeric values are held as -Float.MAX_VALUE, and the setters store negative infinity as that
 * same value. copyInto and equals support duplicating measures and comparing them by ID and name.
 */
package hec2.fia.model;

import hec.io.DBFMappingClass;
import hec.io.DBFSerializable;
import hec.model.AbstractDBFObject;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

public class NonStructuralMeasure extends AbstractDBFObject implements DBFSerializable
{
    /**
     * Decimal places for the northing and easting columns, each 25 characters wide.
     */
    public final static int EAST_PRECISION = 2;
    public final static int NORTH_PRECISION = 2;
    public final static String STRUCT_ID_TAG = "SID_TAG";

    /**
     * Codes stored in the one-digit ELEV_TYPE column; new measures start with
     * RAISE_STRUCTURE_ELEVATION.
     */
    public final static int RAISE_STRUCTURE_ELEVATION = 0;
    public final static int SET_STRUCTURE_ELEVATION = 1;

    long _structureId;
    int _elevationType;
    double _elevation;
    double _ringLeveeHeight;
    double _contentReductionValue;
    double _floodProofHeight;
    boolean _removeFromInventory;
    double _northing;
    double _easting;
    double _groundElevation;

    public NonStructuralMeasure()
    {
	super();

	_structureId = -1;
	_elevationType = RAISE_STRUCTURE_ELEVATION;
	// -Float.MAX_VALUE, about -3.4e38, is the shared not-set value for every double field, and the
	// setters substitute it for negative infinity.
	_elevation = -Float.MAX_VALUE;
	_ringLeveeHeight = -Float.MAX_VALUE;
	_contentReductionValue = -Float.MAX_VALUE;
	_floodProofHeight = -Float.MAX_VALUE;
	_removeFromInventory = false;
	_northing = -Float.MAX_VALUE;
	_easting  = -Float.MAX_VALUE;
	_groundElevation = -Float.MAX_VALUE;
    }

    @Override
    protected void createMappingInfo()
    {
	FD_ID   = "ID_NSTRUCT";
	FD_NAME = "NM_NSTRUCT";

	NAME_SIZE = 64;

	// The map is created only when absent, so these entries are added to any map the object
	// already holds.
	if (_dbfMap == null)
	    _dbfMap = new DBFMappingClass();

	// Column types follow dBASE codes: N numeric with width and decimals, C character, M memo and
	// L logical. The ID, name and structure ID entries also define index tags filtered by .NOT.
	// DELETED(), and the name tag keys on UPPER of the name so its ordering ignores case.
	_dbfMap.addDbfMap("_id",   FD_ID, 'N', 8, 0, false,
		ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
	_dbfMap.addDbfMap("_name", FD_NAME, 'C', NAME_SIZE, 0, true,
		NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()",
		(byte) 0, false);
	_dbfMap.addDbfMap("_description", "DE_NSTRUCT", 'M', 10, 0, true);
	_dbfMap.addDbfMap("_structureId", "ID_STRUCT", 'N', 8, 0, false,
		STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 20, false);
	_dbfMap.addDbfMap("_elevationType", "ELEV_TYPE", 'N', 1, 0, true);
	_dbfMap.addDbfMap("_elevation", "ELEVATION", 'N', 8, 3, true);
	_dbfMap.addDbfMap("_ringLeveeHeight", "RNGLVEHT", 'N', 8, 3, true);
	_dbfMap.addDbfMap("_contentReductionValue", "CNTRDCTION",
		'N', 8, 3, true);
	_dbfMap.addDbfMap("_floodProofHeight", "FLOODPRFHT", 'N', 8, 3, true);
	_dbfMap.addDbfMap("_removeFromInventory", "INVREMOVE", 'L', false);
	_dbfMap.addDbfMap("_northing", "ST_NORTH", 'N',
		25, NORTH_PRECISION, true);
	_dbfMap.addDbfMap("_easting", "ST_EAST", 'N',
		25, EAST_PRECISION, true);
	_dbfMap.addDbfMap("_groundElevation", "ST_GRNDSTG", 'N', 10, 2, true);
    }

    /** Copy members of this class into another NonStructuralMeasure
     * 
     * @param dobj: NonStructuralMeasure*/
    @Override
    public void copyInto(DataObject dobj)
    {
        // Other types are ignored without error, so copying into a non-measure leaves the target
        // unchanged.
        if (dobj instanceof NonStructuralMeasure)
            copyInto((NonStructuralMeasure)dobj);
    }

    /** Copy members of this class into another NonStructuralMeasure
     *
     * @param dobj: NonStructuralMeasure*/
    @Override
    public void copyInto(DataStruct dobj)
    {
        if (dobj instanceof NonStructuralMeasure)
            copyInto((NonStructuralMeasure)dobj);
    }

    /** Copy this NonStructuralMeasure's values into another NonStructuralMeasure
     *
     * @param nsm */
    public void copyInto(NonStructuralMeasure nsm)
    {
        // The measure fields, the removal flag, the coordinates and the ground elevation are
        // copied into nsm.
        super.copyInto(nsm);
        nsm._structureId = _structureId;
        nsm._elevationType = _elevationType;
        nsm._elevation = _elevation;
        nsm._ringLeveeHeight = _ringLeveeHeight;
        nsm._contentReductionValue = _contentReductionValue;
        nsm._floodProofHeight = _floodProofHeight;
        nsm._removeFromInventory = _removeFromInventory;
        nsm._northing = _northing;
        nsm._easting = _easting;
        nsm._groundElevation = _groundElevation;
    }

    public double getNorthing()
    {
	return _northing;
    }

    public void setNorthing(double northing)
    {
	_northing = northing;
    }

    public double getEasting()
    {
	return _easting;
    }

    public void setEasting(double easting)
    {
	_easting = easting;
    }

    public double getGroundElevation()
    {
	return _groundElevation;
    }

    public void setGroundElevation(double elevation)
    {
	_groundElevation = elevation;
    }

    public boolean isRemovedFromInventory()
    {
	return _removeFromInventory;
    }

    public void setIsRemovedFromInventory(boolean b)
    {
	_removeFromInventory = b;
    }

    public double getFloodProofHeight()
    {
	return _floodProofHeight;
    }

    public void setFloodProofHeight(double height)
    {
	// Negative infinity is stored as the -Float.MAX_VALUE sentinel, so both forms of not set read
	// back alike.
	if (height == Double.NEGATIVE_INFINITY)
	    height = -Float.MAX_VALUE;

	_floodProofHeight = height;
    }

    public double getContentReductionValue()
    {
	return _contentReductionValue;
    }

    public void setContentReductionValue(double reduction)
    {
	if (reduction == Double.NEGATIVE_INFINITY)
	    reduction = -Float.MAX_VALUE;

	_contentReductionValue = reduction;
    }

    public void setRingLeveeHeight(double height)
    {
	if (height == Double.NEGATIVE_INFINITY)
	    height = -Float.MAX_VALUE;
	_ringLeveeHeight = height;
    }

    public double getRingLeveeHeight()
    {
	return _ringLeveeHeight;
    }

    public void setStructureId(long id)
    {
	_structureId = id;
    }

    public long getStructureId()
    {
	return _structureId;
    }

    public void setElevationType(int elevationType)
    {
	_elevationType = elevationType;
    }

    public int getElevationType()
    {
	return _elevationType;
    }

    public void setElevation(double elevation)
    {
	if (elevation == Double.NEGATIVE_INFINITY)
	    elevation = -Float.MAX_VALUE;
	_elevation = elevation;
    }

    public double getElevation()
    {
	return _elevation;
    }

    @Override
    public Object getFieldObject(Field fld)
    {
	try
	{
	    // Reads the field reflectively from this object; only an access failure falls back to the
	    // base class.
	    return fld.get(this);
	}
	catch (IllegalAccessException e)
	{
	    return super.getFieldObject(fld);
	}
    }

    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
	try
	{
	    // A direct set returns true. A value of the wrong type throws IllegalArgumentException,
	    // which is passed to the base class just like an access failure.
	    fld.set(this, fobj);
	    return true;
	}
	catch (IllegalAccessException e)
	{
	    return super.setFieldObject(fld, fobj);
	}
	catch (IllegalArgumentException e)
	{
	    return super.setFieldObject(fld, fobj);
	}
    }

    /**
     * Two NonStructuralMeasures are equal if they have the same name
     * and Id
     * 
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj)
    {
	// Also false for null. The description and measure values play no part, so two measures with
	// equal ID and name but different heights compare equal.
	if (!(obj instanceof NonStructuralMeasure))
	{
	    return false;
	}

	NonStructuralMeasure nsm = (NonStructuralMeasure) obj;
	return (nsm.getId() == getId() && nsm.getName().equals(getName()));
    }
}
