/*
 * Lets one edit apply to a whole selection of structures. A copy of the first structure found in
 * the data list becomes a base that the field getters read and the setters write. buildList fills
 * two 84-slot flag arrays indexed by field slot: one records whether a field had the same value
 * across every selected structure, the other whether it was edited since the last build or commit.
 * Setters update the base and flag the field's slot. save, through commitModifiedValues, copies
 * only the flagged fields from the base into each structure, saves each one through the data list
 * and clears the edit flags.
 */
package hec2.fia.model;

import hec.data.ParamDouble;
import hec.lang.NamedType;
import hec.model.DataObject;

import java.util.Arrays;

/**
 *
 * Structure Container for editing attributes of multiple structures on
 * the inventory.
 *
 */
public class GlobalStructureContainer extends NamedType implements IStructure, IGlobalStructureContainer {
    /**
     * Working copy, with ID 0, of the first structure buildList finds. It holds the values shown
     * and edited, and it is the source of every field that commitModifiedValues writes. It is null
     * on a new container until a build finds a structure.
     */
    Structure m_baseStructure = null;
    /**
     * Source of the structures. buildList and commitModifiedValues look them up here by ID, and
     * commitModifiedValues saves each one back through it.
     */
    IStructureDataList m_structureDataList = null;;
    /**
     * IDs of the selected structures. An ID whose lookup returns null is skipped wherever the IDs
     * are walked.
     */
    long[] m_structureIds = null;
	/**
	 * Per slot, true while every selected structure had the same value for that field, or once the
	 * field has been edited. Slots that buildList never compares stay true.
	 */
	boolean[] m_allStructures = null;
	/**
	 * Per slot, true once the field has been edited on the base. commitModifiedValues writes only
	 * the flagged fields and then clears them all.
	 */
	boolean[] m_modified = null;
    static GlobalStructureContainer m_structureContainer = null;
    /**
     * Length of both flag arrays; the highest slot used in this class is 83.
     */
    private final static int NUM_VALUES = 84;

    /**
     *
     * constructor
     * @param dataList structure data
     * @param ids structure IDs
     */
    public GlobalStructureContainer(IStructureDataList dataList, long[] ids)
    {
        // Both arguments are checked before any field is assigned, so a rejected call leaves the
        // container untouched.
        if(dataList == null || ids == null)
            throw new NullPointerException("Null Pointer in GlobalStructureContainer.init()");

        // toString returns this name, so the selection shows under it rather than under any one
        // structure's name.
        setName("Multiple Structures");
        setDescription("");
        this.m_structureDataList = dataList;
        this.m_structureIds = ids;
        buildList();
    }

    /**
     * No-op
     */
    public GlobalStructureContainer()
    {}

    /**
     * The ID is not stored; getId returns -1 whatever is passed here.
     */
    @Override
    public boolean setId(long id)   {        return true;    }

    /**
     * Builds the base structure from the first available structure and
     * flags which fields match across all selected structures.
     */
    @Override
    final public void buildList()
    {
        // With no IDs, the base and flag arrays are left as they were: null on a new container, or
        // the previous build's after setData.
        if(m_structureIds.length < 1)
            return;
        Structure firstStructure = null;
        // Takes the first ID whose lookup returns a structure and moves past IDs that return null.
        for(int j=0; j<m_structureIds.length; j++)
        {
            firstStructure = (Structure)m_structureDataList.getObject(m_structureIds[j]);
            if(firstStructure != null)
                break;;
        }
        // If no ID resolves, the earlier state is kept in the same way as for an empty ID array.
        if(firstStructure == null)
            return;

        // A separate Structure with ID 0 is filled from the first one, so edits touch only this
        // copy until commit.
        m_baseStructure = new Structure(0, firstStructure.getDataList());
        m_baseStructure.copyInto(firstStructure);
		// Every slot starts as matching, and each comparison below can only clear it. With a
		// single structure, or for a slot that is never compared, the flag stays true.
		m_allStructures = new boolean[NUM_VALUES];
		java.util.Arrays.fill(m_allStructures, true);
		// A rebuild allocates fresh edit flags, so any edits not yet committed are dropped.
		m_modified = new boolean[NUM_VALUES];
		java.util.Arrays.fill(m_modified, false);

        // The first structure is compared with itself as well, which leaves its flags unchanged.
        // For example, first-floor elevations of 10.0, 10.0 and 12.5 clear slot 6, while equal
        // damage category IDs keep slot 0 true.
        for(int i=0; i<m_structureIds.length; i++)
        {
            Structure structure = (Structure)m_structureDataList.getObject(m_structureIds[i]);
            if(structure == null)
                continue;

			m_allStructures[0] &= firstStructure.getDamageCategoryID() == structure.getDamageCategoryID();
			m_allStructures[4] &= firstStructure.getStructureGroupID() == structure.getStructureGroupID();
			m_allStructures[5] &= firstStructure.getElevationType() == structure.getElevationType();
			m_allStructures[6] &= firstStructure.getFirstFloorElevation() == structure.getFirstFloorElevation();
			m_allStructures[8] &= firstStructure.getFoundationHeight() == structure.getFoundationHeight();
			m_allStructures[11] &= firstStructure.getOccupancyTypeID() == structure.getOccupancyTypeID();
			m_allStructures[12] &= firstStructure.getValue(0) == structure.getValue(0);
			m_allStructures[13] &= firstStructure.getValue(1) == structure.getValue(1);
			m_allStructures[14] &= firstStructure.getValue(2) == structure.getValue(2);
			m_allStructures[19] &= firstStructure.getNorthing() == structure.getNorthing();
			m_allStructures[20] &= firstStructure.getEasting() == structure.getEasting();
			// The image file names and descriptions are compared ignoring case, so "House" and
			// "house" count as matching.
			m_allStructures[23] &= firstStructure.getImageFileName().equalsIgnoreCase(structure.getImageFileName());
			m_allStructures[27] &= firstStructure.getYearInService() == structure.getYearInService();
			// Slot 31 has no real comparison and is kept true.
			m_allStructures[31] &= true;
			m_allStructures[34] &= firstStructure.getDescription().equalsIgnoreCase(structure.getDescription());
			m_allStructures[43] &= firstStructure.getCarValue() == structure.getCarValue();
			m_allStructures[45] &= firstStructure.getNumStories() == structure.getNumStories();
			m_allStructures[53] &= firstStructure.getConstructionType() == structure.getConstructionType();
			m_allStructures[56] &= firstStructure.getFoundationType() == structure.getFoundationType();
			m_allStructures[65] &= firstStructure.getPopulationOver65Day() == structure.getPopulationOver65Day();
			m_allStructures[66] &= firstStructure.getPopulationUnder65Day() == structure.getPopulationUnder65Day();
			m_allStructures[67] &= firstStructure.getPopulationOver65Night() == structure.getPopulationOver65Night();
			m_allStructures[68] &= firstStructure.getPopulationUnder65Night() == structure.getPopulationUnder65Night();
			m_allStructures[70] &= firstStructure.getNumberCars() == structure.getNumberCars();
			m_allStructures[71] &= firstStructure.getCarCarryCap() == structure.getCarCarryCap();
			m_allStructures[72] &= firstStructure.getStructurePopulationTimes() == structure.getStructurePopulationTimes();
        }

    } //buildList

    /**
     * Case-insensitive comparison that treats two nulls as equal and a null against a non-null as
     * different. The same reference returns true at once.
     */
    private boolean strCompare(String str1, String str2) {
    	if (str1 == str2) {
    		return true;
    	}
    	if (str1 == null && str2 != null) {
    		return false;
    	}
    	if (str1 != null && str2 == null) {
    		return false;
    	}
    	return str1.equalsIgnoreCase(str2);
    }
    /**
     * Should not be called for global editor
     * @param dobj function parameter is ignored
     */
    @Override
    public void copyInto(DataObject dobj)
    {}

    /**
     * returns -1
     * @return unique ID represents a collection of structure IDs
     */
    @Override
    public long getId()
    {
        // The single value -1 stands for the whole selection, since the selection is not one
        // stored structure.
        return -1;
    }

    /**
     * checks if the ID container contains the ID
     * @param id The Id being checked.
     * @return  does Id exist in this container?
     */
    @Override
    public boolean containsId(long id)
    {
        // Linear scan over the selected IDs; the first equal entry ends it.
        for(int ii = 0; ii < m_structureIds.length; ++ii)
        {
            if(id == m_structureIds[ii])
                return true;
        }
        return false;
    }

    /**
     * Removes the ID from the container
     * @param id ID to be removed.
     * @return  success of operation.
     */
    @Override
    public boolean removeId(long id)
    {
        // An absent ID changes nothing and returns false, so the shorter array is never built for
        // it.
        if(!containsId(id))
            return false;
        // For example, removing 7 from IDs {5, 7, 9} gives the two-slot array {5, 9}.
        long[] newIds = new long[m_structureIds.length - 1];
        int jj = 0;
        for(int ii = 0; ii < m_structureIds.length; ++ii)
        {
            if(m_structureIds[ii] != id)
            {
                newIds[jj] = m_structureIds[ii];
                ++jj;
                if(jj >= m_structureIds.length)
                    break;
            }
        }
        // The base and flags are not rebuilt, so the match flags still reflect the removed
        // structure until buildList runs again.
        m_structureIds = newIds;
        return true;
    }

	@Override
	public boolean save() {
		// Always reports success; a lookup that returns null is skipped rather than treated as a
		// failure.
		commitModifiedValues();
		return true;
	}

    /**
     * Saves the modified values into the underlying structures in
     * the database.
     */
    public void commitModifiedValues()
    {
        // Every selected structure receives the same base values for the flagged slots only, so
        // unedited fields keep each structure's own value.
        for(int i=0; i<m_structureIds.length; i++)
        {

            Structure structure = (Structure)m_structureDataList.getObject(m_structureIds[i]);
            if(structure == null)
                continue;
			if (m_modified[0])
				structure.setDamageCategoryID(m_baseStructure.getDamageCategoryID());
			if (m_modified[4])
				structure.setStructureGroupID(m_baseStructure.getStructureGroupID());
			if (m_modified[5])
				structure.setElevationType(m_baseStructure.getElevationType());
			if (m_modified[6])
				structure.setFirstFloorElevation(m_baseStructure.getFirstFloorElevation());
			if (m_modified[8])
				structure.setFoundationHeight(m_baseStructure.getFoundationHeight());
			if (m_modified[11])
				structure.setOccupancyTypeID(m_baseStructure.getOccupancyTypeID());
			// Slots 12, 13 and 14 are value types 0, 1 and 2 as flagged by setValue; they are
			// written from the base's structure, content and other values.
			if (m_modified[12])
				structure.setValue(0, m_baseStructure.getStructureValue());
			if (m_modified[13])
				structure.setValue(1, m_baseStructure.getContentValue());
			if (m_modified[14])
				structure.setValue(2, m_baseStructure.getOtherValue());
			if (m_modified[19])
				structure.setNorthing(m_baseStructure.getNorthing());
			if (m_modified[20])
				structure.setEasting(m_baseStructure.getEasting());
			if (m_modified[23])
				structure.setImageFileName(m_baseStructure.getImageFileName());
			if (m_modified[27])
				structure.setYearInService(m_baseStructure.getYearInService());
			if (m_modified[34])
				structure.setDescription(m_baseStructure.getDescription());
			// Slot 43 is value type 3, written from the base's car value.
			if (m_modified[43])
				structure.setValue(3, m_baseStructure.getCarValue());
			if (m_modified[45])
				structure.setNumStories(m_baseStructure.getNumStories());
			if (m_modified[53])
				structure.setConstructionType(m_baseStructure.getConstructionType());
			if (m_modified[56])
				structure.setFoundationType(m_baseStructure.getFoundationType());

			// The population fields are written like the others, only when flagged as modified.
			if (m_modified[65])
				structure.setPopulationOver65Day(m_baseStructure.getPopulationOver65Day());
			if (m_modified[66])
				structure.setPopulationUnder65Day(m_baseStructure.getPopulationUnder65Day());
			if (m_modified[67])
				structure.setPopulationOver65Night(m_baseStructure.getPopulationOver65Night());
			if (m_modified[68])
				structure.setPopulationUnder65Night(m_baseStructure.getPopulationUnder65Night());
			if (m_modified[82])
				structure.setPopulationOver65Evening(m_baseStructure.getPopulationOver65Evening());
			if (m_modified[83])
				structure.setPopulationUnder65Evening(m_baseStructure.getPopulationUnder65Evening());
			if (m_modified[70])
				structure.setNumberCars(m_baseStructure.getNumberCars());
			if (m_modified[71])
				structure.setCarCarryCap(m_baseStructure.getCarCarryCap());

            // Each structure is saved as soon as it is updated, before the next ID is looked up.
            m_structureDataList.saveObject(structure);
        }
		// Because the flags are cleared only after the loop, every structure gets the same set of
		// fields. A second save with no new edits writes no fields, but it still saves each
		// structure.
		java.util.Arrays.fill(m_modified, false);
    }

    /**
     *
     * @param dataList data object
     * @param ids available IDs in the global container.
     */
    public void setData(IStructureDataList dataList, long[] ids)
    {
        // Replaces the list and IDs and rebuilds. This recomputes the match flags and drops any
        // uncommitted edits.
        if(dataList == null || ids == null)
            throw new NullPointerException("Null Pointer in GlobalStructureContainer.init()");

        m_structureDataList = dataList;
        m_structureIds = ids;
        buildList();
    }
    /**
     * Returns the display name of this container.
     * @return The display name.
     */
    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public String getDescription()
    {
        // Reads the base directly, so it needs a build that found a structure.
        return m_baseStructure.getDescription();
    }

    @Override
    public void setDescription(String description)
    {
        // Without a base the call does nothing and no flag is set.
        if(m_baseStructure == null)
            return;
        m_baseStructure.setDescription(description);
		// An edited field counts as matching, because commit gives every structure the same value.
		// The other setters follow the same rule.
		m_allStructures[34] = true;
		m_modified[34] = true;
    }

    @Override
    public int getYearInService()
    {
        return m_baseStructure.getYearInService();
    }

    @Override
    public void setYearInService(int value)
    {
        m_baseStructure.setYearInService(value);
        m_allStructures[27] = true;
        m_modified[27] = true; 
    }

    @Override
    public boolean getYearInServiceMatch()
    {
        return m_allStructures[27];
    }

    @Override
    public double getValue(int structureType)
    {
        return m_baseStructure.getValue(structureType);
    }

    @Override
    public void setValue(int structureType, double value)
    {
        // The base is updated for any type, but only types 0 to 3 set a flag, so a change to any
        // other type is never committed.
        m_baseStructure.setValue(structureType, value);
        // 0 = structure, 1 = content, 2 = other, 3 = vehicle
        switch(structureType)
        {
        case 0:
            m_allStructures[12] = true;
            m_modified[12] = true;
            break;
        case 1:
            m_allStructures[13] = true;
            m_modified[13] = true;
            break;
        case 2:
            m_allStructures[14] = true;
            m_modified[14] = true;
            break;
        case 3:
            m_allStructures[43] = true;
            m_modified[43] = true;
			break;
        }
    }

    @Override
    public boolean getValueMatch(int structureType)
    {
        // Types outside 0 to 3 report no match.
        switch(structureType)
        {
        case 0:
            return m_allStructures[12];
        case 1:
            return m_allStructures[13];
        case 2:
            return m_allStructures[14];
        case 3:
            return m_allStructures[43];
        }
        return false;
    }

    @Override
    public int getElevationType()
    {
        return m_baseStructure.getElevationType();
    }

    @Override
    public void setElevationType(int type)
    {
        m_baseStructure.setElevationType(type);
        m_modified[5] = true;
        m_allStructures[5] = true;
    }

    @Override
    public boolean getElevationTypeMatch()
    {
        return m_allStructures[5];
    }

    @Override
    public boolean getGroundElevationMatch()
    {
        // Slot 7 is never compared or set in this class, so after buildList it reads true.
        return m_allStructures[7];
    }

    @Override
    public double getFirstFloorElevation()
    {
        return m_baseStructure.getFirstFloorElevation();
    }
    @Override
    public void getFirstFloorElevation(ParamDouble value)
    {
        m_baseStructure.getFirstFloorElevation(value);
    }

    @Override
    public boolean getFirstFloorElevationMatch()
    {
        return m_allStructures[6];
    }

    @Override
    public void setFirstFloorElevation(ParamDouble value)
    {
        m_baseStructure.setFirstFloorElevation(value);
        m_modified[6] = true;
        m_allStructures[6] = true;
    }

    @Override
    public void setFirstFloorElevation(double value)
    {
        m_baseStructure.setFirstFloorElevation(value);
        m_modified[6] = true;
        m_allStructures[6] = true;
    }

    @Override
    public double getFoundationHeight()
    {
        return m_baseStructure.getFoundationHeight();
    }

    @Override
    public void getFoundationHeight(ParamDouble value)
    {
        m_baseStructure.getFoundationHeight(value);
    }

    @Override
    public boolean getFoundationHeightMatch()
    {
        return m_allStructures[8];
    }

    @Override
    public void setFoundationHeight(double value)
    {
        m_baseStructure.setFoundationHeight(value);
        m_modified[8] = true;
        m_allStructures[8] = true;
    }

    @Override
    public void setFoundationHeight(ParamDouble value)
    {
        m_baseStructure.setFoundationHeight(value);
        m_modified[8] = true;
        m_allStructures[8] = true;
    }

    @Override
    public double getNorthing()
    {
        return m_baseStructure.getNorthing();
    }

    @Override
    public void setNorthing(double value)
    {
        m_baseStructure.setNorthing(value);
        m_modified[19] = true;
        m_allStructures[19] = true; 
    }

    @Override
    public boolean getNorthingMatch()
    {
        return m_allStructures[19];
    }

    @Override
    public double getEasting()
    {
        return m_baseStructure.getEasting();
    }
    @Override
    public void setEasting(double value)
    {
        m_baseStructure.setEasting(value);
        m_modified[20] = true;
        m_allStructures[20] = true; 
    }

    @Override
    public boolean getEastingMatch()
    {
        return m_allStructures[20];
    }
	/**
	 * Slot 26, like slot 7, is never compared or set here and stays true after a build.
	 */
	public boolean getImpactAreaMatch() {
        return m_allStructures[26];
	}



	@Override
	public boolean setOccupancyTypeID(long id) {
		// Flags are set only if the base accepts the ID, so a rejected ID leaves the field
		// unmarked and out of the next commit.
		boolean accepted = m_baseStructure.setOccupancyTypeID(id);
		if (accepted) {
			m_modified[11] = true;
			m_allStructures[11] = true;
		}
		return accepted;
	}

	@Override
	public boolean setOccupancyType(OccupancyType oType) {
		// Here the flags are set before the call and stay set whether or not the base accepts the
		// type.
		m_modified[11] = true;
        m_allStructures[11] = true;
        return m_baseStructure.setOccupancyType(oType);
	}

	@Override
	public boolean getOccupancyTypeIDMatch() {
		return m_allStructures[11];
	}

	@Override
	public long getOccupancyTypeID() { return m_baseStructure.getOccupancyTypeID(); }
	
	@Override
	public OccupancyType getOccupancyType() { return m_baseStructure.getOccupancyType();}

	@Override
	public long getDamageCategoryID() {	return m_baseStructure.getDamageCategoryID(); }

	@Override
	public DamageCategory getDamageCategory() { return m_baseStructure.getDamageCategory(); }

	@Override
	public boolean setDamageCategoryID(long id) {
		// As with the occupancy type ID, the flags follow the base's acceptance; a rejected ID
		// returns false and marks nothing.
		if (m_baseStructure.setDamageCategoryID(id)) {
			m_modified[0] = true;
			m_allStructures[0] = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean getDamageCategoryMatch() {
		return m_allStructures[0];
	}

	@Override
	public boolean setDamageCategory(DamageCategory dc) {
		if (m_baseStructure.setDamageCategory(dc)) {
			m_modified[0] = true;
			m_allStructures[0] = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean setStructureGroupID(long id) {
		// The flags are set only when the base accepts the group ID.
		if (m_baseStructure.setStructureGroupID(id)) {
			m_modified[4] = true;
			m_allStructures[4] = true;
			return true;
		}
		return false;
	}

	@Override
	public long getStructureGroupID() {	return m_baseStructure.getStructureGroupID(); }

	@Override
	public StructureGroup getStructureGroup() { return m_baseStructure.getStructureGroup(); }

	@Override
	public boolean setStructureGroup(StructureGroup sg) {
		if (m_baseStructure.setStructureGroup(sg)) {
			m_modified[4] = true;
			m_allStructures[4] = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean getStructureGroupMatch() {
		return m_allStructures[4];
	}
	public boolean getHouseNumMatch() {
        // Slot 36 is never compared or set here, so it reads true after any build.
        return m_allStructures[36];
	}

	@Override
	public double getNumStories() {
		return m_baseStructure.getNumStories();
	}

	@Override
	public void setNumStories(double numStories) {
		// Flagged without a comparison, so writing the same number of stories again still marks
		// the field for commit.
		m_baseStructure.setNumStories(numStories);
        m_allStructures[45] = true;
        m_modified[45] = true; 
	}

	@Override
	public int getConstructionType() {
		return m_baseStructure.getConstructionType();
	}

	@Override
	public void setConstructionType(int constructionType) {
		m_baseStructure.setConstructionType(constructionType);
        m_allStructures[53] = true;
        m_modified[53] = true; 
	}

	@Override
	public int getFoundationType() {
		return m_baseStructure.getFoundationType();
	}

	@Override
	public void setFoundationType(int foundationType) {
		m_baseStructure.setFoundationType(foundationType);
        m_allStructures[56] = true;
        m_modified[56] = true; 
	}

	@Override
	public int getUnitSystem() {
		return m_baseStructure.getUnitSystem();
	}
	
	/**
	 * @return the populationOver65Day
	 */
	@Override
	public double getPopulationOver65Day() {
		return m_baseStructure.getPopulationOver65Day();
	}
	/**
	 * @param populationOver65Day the populationOver65Day to set
	 */
	@Override
	public void setPopulationOver65Day(double populationOver65Day) {
		// The values panel sets all four populations on every save, so only a value that differs
		// from the one the form shows (its population times) counts as an edit.
		if (populationOver65Day != getStructurePopulationTimes()[0][TimeOfDay.TWO_PM.getArrayIndex()]) {
			// For example, if the base's population times show 3.0 in row 0 at TWO_PM, passing 3.0
			// leaves slot 65 unflagged and passing 4.0 flags it.
			m_allStructures[65] = true;
			m_modified[65] = true;
		}
		// The base is written after the comparison, whatever its result.
		m_baseStructure.setPopulationOver65Day(populationOver65Day);
	}
	/**
	 * @return the populationUnder65Day
	 */
	@Override
	public double getPopulationUnder65Day() {
		return m_baseStructure.getPopulationUnder65Day();
	}
	/**
	 * @param populationUnder65Day the populationUnder65Day to set
	 */
	@Override
	public void setPopulationUnder65Day(double populationUnder65Day) {
		// Row 1 holds the under-65 values, compared at TWO_PM as for the over-65 day value.
		if (populationUnder65Day != getStructurePopulationTimes()[1][TimeOfDay.TWO_PM.getArrayIndex()]) {
			m_allStructures[66] = true;
			m_modified[66] = true;
		}
		m_baseStructure.setPopulationUnder65Day(populationUnder65Day);
	}
	/**
	 * @return the populationOver65Night
	 */
	@Override
	public double getPopulationOver65Night() {
		return m_baseStructure.getPopulationOver65Night();
	}
	/**
	 * @param populationOver65Night the populationOver65Night to set
	 */
	@Override
	public void setPopulationOver65Night(double populationOver65Night) {
		// Night values are compared at TWO_AM, with row 0 for the over-65 count.
		if (populationOver65Night != getStructurePopulationTimes()[0][TimeOfDay.TWO_AM.getArrayIndex()]) {
			m_allStructures[67] = true;
			m_modified[67] = true;
		}
		m_baseStructure.setPopulationOver65Night(populationOver65Night);
	}
	/**
	 * @return the populationUnder65Night
	 */
	@Override
	public double getPopulationUnder65Night() {
		return m_baseStructure.getPopulationUnder65Night();
	}
	/**
	 * @param populationUnder65Night the populationUnder65Night to set
	 */
	@Override
	public void setPopulationUnder65Night(double populationUnder65Night) {
		// The under-65 night value is compared against row 1 at TWO_AM.
		if (populationUnder65Night != getStructurePopulationTimes()[1][TimeOfDay.TWO_AM.getArrayIndex()]) {
			m_allStructures[68] = true;
			m_modified[68] = true;
		}
		m_baseStructure.setPopulationUnder65Night(populationUnder65Night);
	}
	
	/**
	 * @param numCars the numCars to set
	 */
	@Override
	public void setNumberCars(double numCars) {
		// Unlike the day and night population setters, this one flags the field on every call.
		m_baseStructure.setNumberCars(numCars);
		m_allStructures[70] = true;
		m_modified[70] = true;
	}

	/**
	 * @return the numCars
	 */
	@Override
	public double getNumberCars() {
		return m_baseStructure.getNumberCars();
	}

	/**
	 * @param carryCap the carryCap to set
	 */
	@Override
	public void setCarCarryCap(double carryCap) {
		// Flagged on every call, so the same capacity is still written to every structure on
		// commit.
		m_baseStructure.setCarCarryCap(carryCap);
		m_allStructures[71] = true;
		m_modified[71] = true;
	}
	
	/**
	 * @return the carryCap
	 */
	@Override
	public double getCarCarryCap() {
		return m_baseStructure.getCarCarryCap();
	}

	@Override
	public double[][] getStructurePopulationTimes() {
		// The array comes straight from the base, and the day and night population setters compare
		// against it to decide whether a value is an edit.
		return m_baseStructure.getStructurePopulationTimes();
	}

	@Override
	public String getImageFileName() {
		return m_baseStructure.getImageFileName();
	}

	@Override
	public void setImageFileName(String image) {
        m_baseStructure.setImageFileName(image);
        m_allStructures[23] = true;
        m_modified[23] = true; 
	}
	@Override
	public double getPopulationOver65Evening() {
		return m_baseStructure.getPopulationOver65Evening();
	}
	@Override
	public void setPopulationOver65Evening(double pop) {
		// The evening setters flag on every call, with no comparison against the population times.
		m_baseStructure.setPopulationOver65Evening(pop);
		// Slots 82 and 83 hold the evening population flags. buildList never compares them.
		m_allStructures[82] = true;
		m_modified[82] = true;
	}
	@Override
	public double getPopulationUnder65Evening() {
		return m_baseStructure.getPopulationUnder65Evening();
	}
	@Override
	public void setPopulationUnder65Evening(double pop) {
		m_baseStructure.setPopulationUnder65Evening(pop);
		// Slot 83 is written to every structure by commitModifiedValues once this flag is set.
		m_allStructures[83] = true;
		m_modified[83] = true;
	}

}
