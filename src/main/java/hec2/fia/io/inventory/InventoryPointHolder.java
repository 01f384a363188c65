/*
 * Exposes a structure inventory as a point source for a shapefile writer. Each point is a
 * structure's easting and northing. Its attribute columns come from the export field ids set
 * through setExportFieldIdx. Those ids are mapped to DBF column definitions: getFieldDescriptors
 * turns them into shapefile column descriptors, and getFields reads one structure by index and
 * returns its values for those columns in the same order. getFields opens a structure reader on
 * the inventory's file the first time it runs and keeps it open, so close must be called once
 * writing ends. setStructureInventory must be called before any point or field is asked for.
 */
package hec2.fia.io.inventory;

import hec.io.DBFDataStorage;
import hec.io.DBFMapObject;
import hec.io.DBFMappingClass;
import hec.io.dbf.DBFFieldDescriptor;
import hec.map.WorldPointHolder;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureFieldNames;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.ConstructionType;
import hec2.fia.model.structure.FastStructureReader;
import hec2.fia.model.structure.FoundationType;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class InventoryPointHolder implements WorldPointHolder
{
	/**
	 * Source of the point count, structure ids, coordinates and the backing file.
	 */
	StructureManager mStructureManager = null;
	/**
	 * Created lazily by getFields and released by close.
	 */
	FastStructureReader mReader = null;
	
	public InventoryPointHolder()
	{
		super();
	}
	public void close()
	{
		// Nulling the reader after closing lets a later getFields call open a fresh one.
		if( mReader != null )
		{
			mReader.close();
			mReader = null;
		}
	}
	//------------------------------------------------
	public void setStructureInventory( StructureManager stManager )
	{
		mStructureManager = stManager;
	}
	/**
	 * @see hec.map.WorldPointHolder#getPointCount()
	 */
	public int getPointCount()
	{
		// The point count equals the number of structures in the manager.
		return mStructureManager.getListSize();
	}

	/**
	 * @see hec.map.WorldPointHolder#getPointAt(int)
	 */
	public WorldPt getPointAt( int index )
	{
		// The index is turned into a structure id first, because coordinates are looked up by id.
		long id = mStructureManager.getStructIdAt( index );
		return new WorldPt( mStructureManager.getEasting( id ), mStructureManager.getNorthing( id ) );
	}

	/**
	 * Builds one DBF column per selected id, in the order the ids appear. For example, ids {0, 3}
	 * give NAME as a 64-character text column and VAL_STRUC as a 15-wide number with 2 decimals.
	 * Ids with no case here, such as 9, add no column.
	 */
	private DBFMappingClass getFieldDescriptorMapping( int[]  selectedFields)
	{
		DBFMappingClass cooridinateMapping = new DBFMappingClass();
		// The first argument of each addDbfMap call names a Structure field, which getFields
		// resolves by reflection.
		for( int fieldId : selectedFields )
		{
			switch( fieldId )
			{
				case InventoryShapeExportConstants.STRUCTURE_NAME:
					// Some calls pass a separate label before the type code and some do not; the
					// column name, type, width and decimals follow in the same order either way.
					cooridinateMapping.addDbfMap( "_name","NAME", 'C', 64, 0, true);
					break;
				
				case InventoryShapeExportConstants.DAMAGE_CATEGORY:
					cooridinateMapping.addDbfMap("_damageCategoryID","ST_DAMCAT",'C',64,0,false);
					break;
					
				case InventoryShapeExportConstants.OCCUPANCY_TYPE:
					cooridinateMapping.addDbfMap("_occupancyTypeID","ST_DMGFUN",'C',64,0,false);
					break;

				case InventoryShapeExportConstants.REPLACEMENT_VALUE:
					cooridinateMapping.addDbfMap("_structureValue","VAL_STRUC",'N',15,2,false);
					break;
					
				case InventoryShapeExportConstants.CONTENT_VALUE:
					cooridinateMapping.addDbfMap("_contentValue","ST_CONVAL","Content Value",'N',15,2,false);
					break;

				case InventoryShapeExportConstants.FOUNDATION_HT:
					cooridinateMapping.addDbfMap("_foundationHt",StructureFieldNames.FOUNDATION_HEIGHT.getName(),"Foundation Height",'N',10,2,false);
					break;

				case InventoryShapeExportConstants.FIRST_FLOOR_ELEVATION:
					cooridinateMapping.addDbfMap("_firstFlElev","ST_1F_STG","First Floor Elev",'N',10,2,false);
					break;
					
				case InventoryShapeExportConstants.OTHER_VALUE:
					cooridinateMapping.addDbfMap("_otherValue","ST_OTHVAL","Other Value",'N',15,2,false);
					break;
					
				case InventoryShapeExportConstants.CAR_VALUE:
					cooridinateMapping.addDbfMap("_carValue","VAL_CAR","Car Value",'N',12,2,false);
					break;

					
				case InventoryShapeExportConstants.POPULATION_DAY_UNDER_65:
					cooridinateMapping.addDbfMap("_populationUnder65Day","POP_U65DAY","Population Value Under 65 Day",'N',12,2,false);
					break;
					
				case InventoryShapeExportConstants.POPULATION_NIGHT_UNDER_65:
					cooridinateMapping.addDbfMap("_populationUnder65Night","POP_U65NGT",'N',12,2,false);
					break;

				case InventoryShapeExportConstants.POPULATION_DAY_OVER_65:
					cooridinateMapping.addDbfMap("_populationOver65Day","POP_O65DAY","Population Value Over 65 Day",'N',12,2,false);
					break;
				
				case InventoryShapeExportConstants.POPULATION_NIGHT_OVER_65:
					cooridinateMapping.addDbfMap("_populationOver65Night","POP_O65NGT","Population Value Over 65 Night",'N',12,2,false);
					break;
					
				case InventoryShapeExportConstants.NUM_STORIES:
					cooridinateMapping.addDbfMap("_numStories","NUM_STORY","Number of Stories",'N',2,0,false);
					break;
					
				case InventoryShapeExportConstants.STREAM_STATION:
					cooridinateMapping.addDbfMap("_streamStation","ST_STATN","Stream Station",'N',10,3,false);
					break;
					
				case InventoryShapeExportConstants.STREAM_NAME:
					cooridinateMapping.addDbfMap("_streamID","ST_STRM",'N',4,0,false);
					break;
					
				case InventoryShapeExportConstants.FOUNDATION_TYPE:
					cooridinateMapping.addDbfMap("_foundationType","ID_FOUNDTY",'C',20,0,false);
					break;
					
				case InventoryShapeExportConstants.CONSTRUCTION_TYPE:
					cooridinateMapping.addDbfMap("_constructionType","ID_CONSTRU",'C',20,0,false);
					break;
					
				case InventoryShapeExportConstants.DESCRIPTION:
					cooridinateMapping.addDbfMap("_description","FD_DESC","Description",'C',64,0,true);
					break;
				
				case InventoryShapeExportConstants.NUM_CARS:
					cooridinateMapping.addDbfMap("_numCars","NUM_CARS","Number of Cars",'N',10,2,false);
					break;
				
				case InventoryShapeExportConstants.CAR_CAPACITY:
					cooridinateMapping.addDbfMap("_carCarryCap","CARRY_CAP","Car Carry Capacity",'N',10,2,false);
					break;
			}
		}
		return cooridinateMapping;		
	}

	//---------------------------------------------------------------
	public List<AiShapeFieldDescriptor> getFieldDescriptors()
	{
		List<AiShapeFieldDescriptor> list = new ArrayList<AiShapeFieldDescriptor>();
		// The mapping is rebuilt from the same selected ids as getFields uses, so descriptor order
		// matches field order.
		DBFFieldDescriptor[] dbfDescriptorList = getFieldDescriptorMapping(mSelectedExportFieldIds).getFieldDescriptorList();
		for( int i = 0; dbfDescriptorList != null && i < dbfDescriptorList.length; i++ )
		{
			// Only name, type, size and decimal count are copied into the shapefile descriptor.
			AiShapeFieldDescriptor fd = new AiShapeFieldDescriptor(dbfDescriptorList[i].fieldName, dbfDescriptorList[i].fieldType, dbfDescriptorList[i].fieldSize, dbfDescriptorList[i].numDecimal );
			list.add( fd );
		}
		return list;
	}
	/**
	 * Reused holder for the structure being read; reassigned on every getFields call.
	 */
	private Structure CONTAINER = new Structure();
	/**
	 * Returns the values of structure index for the selected columns, reading it through the
	 * structure reader.
	 */
	public List<Field> getFields( int index )
	{
		List<Field> fieldList = new ArrayList<Field>();
		
		// The mapping is cached until setExportFieldIdx resets it, so it is not rebuilt for every
		// point.
		if( mapClass == null )
		{
			mapClass = getFieldDescriptorMapping(mSelectedExportFieldIds);
		}
		if( mReader == null )
		{
			mReader = new FastStructureReader( mStructureManager.getFile() );
		}
		CONTAINER = mReader.getDataAt( index );
		// The structure is given the manager so lookups such as its damage category and occupancy
		// type can be made.
		CONTAINER.setDataList( mStructureManager );
		for( int i = 0; mapClass != null && i < mapClass.numObjects(); i++ )
		{
			DBFMapObject mapObject = mapClass.getMapObject( i );
			// A mapping whose Java field name cannot be found is skipped, so that structure then
			// yields fewer values than there are descriptors.
			java.lang.reflect.Field jField = DBFMapObject.getJField(Structure.class, mapObject.jFieldName);
			if( jField != null )
			{
				Object obj = CONTAINER.getFieldObject( jField );
				
				char fieldType = mapObject.cbFieldDescriptor.getFieldType();
				
				// coded fields are exported as their display names
				if( "_constructionType".equals( mapObject.jFieldName ) )
				{
					// Construction and foundation types are stored as indexes into their constant
					// lists. An index in range is swapped for the constant's name. For example, 2
					// becomes the third constant's name. An out-of-range value is written
					// unchanged.
					int idx = RMAIO.parseInt( obj );
					if( idx >= 0 && idx < ConstructionType.getConstants().length )
					{
						obj = ConstructionType.getConstants()[idx].getName();
					}
				}
				else if( "_foundationType".equals( mapObject.jFieldName ) )
				{
					int idx = RMAIO.parseInt( obj );
					if( idx >= 0 && idx < FoundationType.getConstants().length )
					{
						obj = FoundationType.getConstants()[idx].getName();
					}
				}
				else if( "_damageCategoryID".equals( mapObject.jFieldName ) )
				{
					// Damage category and occupancy type are written by name, or as an empty
					// string when the structure has none.
					DamageCategory dc = CONTAINER.getDamageCategory();
					obj = dc != null ? dc.getName() : "";
				}
				else if( "_occupancyTypeID".equals( mapObject.jFieldName ) )
				{
					OccupancyType ot = CONTAINER.getOccupancyType();
					obj = ot != null ? ot.getName() : "";
				}
				else if( fieldType == 'N' )
				{
					// The checks above come first, so numeric conversion only applies to columns
					// that are not coded or named.
					double dbl = RMAIO.parseDouble( obj );
					if( !RMAConst.isValidValue( dbl ) )
					{
						// Invalid numbers are written as the DBF undefined double so the column
						// keeps a numeric placeholder.
						obj = new Double( DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue() );
					}
				}
				Field f = new Field( obj );
				f.setType( fieldType );
				fieldList.add( f );
			}
		}
		return fieldList;
	}
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		// Gives null before an inventory has been set.
		return mStructureManager != null ? mStructureManager.getCoordinateReferenceSystem() : null;
	}
	/**
	 * Starts empty, so no columns are exported until ids are set.
	 */
	int[] mSelectedExportFieldIds = new int[0];
	DBFMappingClass mapClass;
	void setExportFieldIdx( int[] selectedFieldIds )
	{
		// A null array is stored as an empty one, so later loops need no null check.
		mSelectedExportFieldIds = selectedFieldIds != null ? selectedFieldIds : new int[0];
		// Clearing the cached mapping makes the next getFields call rebuild it from the new ids.
		mapClass = null;
	}
}
