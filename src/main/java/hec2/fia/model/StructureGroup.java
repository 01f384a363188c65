/*
 * Describes a structure group as a dBase record: createMappingInfo binds the id, name and
 * description fields to their columns and index tags, and copyInto copies shared base data only
 * when the target is also a StructureGroup.
 */
package hec2.fia.model;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

/**
 * Basic info about a StructureGroup object.
 * 
 */
public class StructureGroup extends AbstractDBFObject {
	
	/**
	 * @see hec.model.AbstractDBFObject#createMappingInfo()
	 */
	@Override
	protected void createMappingInfo() {

		// Create The Database info.
		FD_ID 		= "ID_SGRP";
		FD_NAME 	= "NM_SGRP";
		
		NAME_SIZE = 64;
		
		// Builds the mapping only when none exists yet, so an existing map is added to rather than
		// replaced.
		if (_dbfMap == null) {
			_dbfMap = new DBFMappingClass();
		}
		
		_dbfMap.addDbfMap("_id", 	   FD_ID, 'N', 8, 0, false,
							ID_TAG, FD_ID, ".NOT. DELETED()",
							(byte) 20, false);
		// The name tag indexes the upper-cased name column.
		_dbfMap.addDbfMap("_name",       FD_NAME, 'C', NAME_SIZE, 0, true,
							NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()",
							(byte) 20, false);
		_dbfMap.addDbfMap("_description", "DE_SGRP", 'C', 64, 0, true);
	}
	
	/**
	 * @see hec.model.DataStruct#copyInto(hec.model.DataStruct)
	 */
	@Override
	public void copyInto(DataStruct ds) {
		// A target of any other type is left untouched.
		if (ds instanceof StructureGroup) {
			super.copyInto((StructureGroup) ds);
		}
	}

	/**
	 * Copy the object.
	 * 
	 * @param sg Object to copy.
	 */
	public void copyInto(StructureGroup sg) {
		if (sg == null) {
			return;
		}
		
		super.copyInto(sg);
	}
	
}
