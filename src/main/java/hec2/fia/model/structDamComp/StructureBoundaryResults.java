/*
 * Adds a boundary group name and a boundary name to the structure damage result record, both
 * stored as 50-character text columns. Three indexes let records be found by group, by name, or by
 * group and name together, and each index works on uppercased text, so lookups ignore case. The
 * column map is built once and cached statically, and later instances reuse it.
 */
package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.io.dbf.annotations.Index;
import hec.io.dbf.annotations.Indexes;

public class StructureBoundaryResults extends StructureDamageResults
{
	public final static String FILE_NAME = "StructureDamageBoundaryResults.dbf";
	public final static String FILE_NAME_MDX = "StructureDamageBoundaryResults.mdx";

    /**
     * Index on group followed by name, used to find one boundary inside one group.
     */
    public static final String BOUNDARY_IDX = "BNDRY_IDX";
    public static final String BOUNDARY_GRP_IDX = "BNDRYGPIDX";
	@Column( name = "BNDRY_GRP", fieldType = 'C', fieldSize = 50, allowNull = false)
    @Indexes(indexes = {
        @Index(name = BOUNDARY_GRP_IDX, expression = "UPPER(BNDRY_GRP)", filter = ".NOT. DELETED()", 
            unique = 20, descending = false),
        @Index(name = BOUNDARY_IDX, expression = "UPPER(BNDRY_GRP)+UPPER(NM_BNDRY)", filter = ".NOT. DELETED()", 
            unique = 20, descending = false)
    })
	String mBoundaryGroupName = "";
    public static final String BOUNDARY_NAME_IDX = "BNDRYNMIDX";
    @Index(name=BOUNDARY_NAME_IDX, expression = "UPPER(NM_BNDRY)", filter = ".NOT. DELETED()", 
           unique = 20, descending = false)
    @Column( name = "NM_BNDRY", fieldType = 'C', fieldSize = 50, allowNull = false)
    String mBoundaryName = "";

	public void setBoundaryGroupName( String bgName)
	{
		mBoundaryGroupName = bgName;
	}

	public void setBoundaryName( String bName)
	{
		mBoundaryName = bName;
	}


	/**
	 * Shared by all instances. It is filled by the first createMappingInfo call and returned to
	 * every later call.
	 */
	private static DBFMappingClass DBF_MAP = null;

	@Override
	protected void createMappingInfo()
	{
		// Set before the cache check, so every call assigns it, including calls that reuse the
		// cached map.
		NAME_SIZE = 25;

        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }

		// Built from scratch only when neither the cache nor this instance already holds a map.
		if (_dbfMap == null) _dbfMap = new DBFMappingClass();

		// boundary columns and indexes come from the field annotations
		super.createMappingInfo();

		// Later instances get this same map object instead of building their own.
		DBF_MAP = _dbfMap;
	}

}
