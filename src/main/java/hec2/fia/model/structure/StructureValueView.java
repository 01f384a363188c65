/*
 * Holds part of a structure's DBF record: its id, occupancy type id and value-related columns, for
 * reading and writing through the structure storage. createMappingInfo binds each field to a DBF
 * column. The overridden getFieldObject and setFieldObject reach those fields by reflection. Every
 * field starts at an undefined marker, Long.MIN_VALUE for ids and -Float.MAX_VALUE for the rest.
 */
package hec2.fia.model.structure;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import hec2.fia.model.StructureFieldNames;

import java.lang.reflect.Field;

public class StructureValueView
        extends AbstractDBFObject
{
   long mStructureId = Long.MIN_VALUE;
   long mOccupancyTypeId = Long.MIN_VALUE;
   protected double mFoundationHeight = -Float.MAX_VALUE; //undefined
   protected double mStructureValue = -Float.MAX_VALUE; //undefined
   protected double mContentValue = -Float.MAX_VALUE; //undefined
   protected double mOtherValue = -Float.MAX_VALUE; //undefined
   protected double mCarValue = -Float.MAX_VALUE; //undefined
   protected double mNumCars = -Float.MAX_VALUE; //undefined
   protected double mCarCapacity = -Float.MAX_VALUE; //undefined
   protected double mConstructionType = -Float.MAX_VALUE; //undefined
   @Override
   /**
    * Copies the ids and the car, other and content values from another view.
    */
   public void copyInto(DataStruct dsObj)
   {
      // Any other DataStruct is ignored. Structure value, foundation height, car counts, capacity,
      // construction type and stories are not copied.
      if (!(dsObj instanceof StructureValueView))
         return;

      this.mStructureId = ((StructureValueView) dsObj).mStructureId;
      this.mOccupancyTypeId = ((StructureValueView) dsObj).mOccupancyTypeId;
      this.mCarValue = ((StructureValueView) dsObj).mCarValue;
      this.mOtherValue = ((StructureValueView) dsObj).mOtherValue;
      this.mContentValue = ((StructureValueView) dsObj).mContentValue;
   }

   /**
    * Shared by all instances once the first createMappingInfo call has built it.
    */
   private static DBFMappingClass DBF_MAP = null;

   @Override
   protected void createMappingInfo()
   {
      // Once cached, each later instance reuses the same mapping object instead of registering the
      // columns again.
      if (DBF_MAP != null)
      {
         _dbfMap = DBF_MAP;
         return;
      }

      if (_dbfMap == null)
         _dbfMap = new DBFMappingClass();

      _dbfMap.addDbfMap("mStructureId", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
      _dbfMap.addDbfMap("mOccupancyTypeId", "ST_DMGFUN", "OccupancyType", 'N', 6, 0, false);
      _dbfMap.addDbfMap("mStructureValue", "ST_STRVAL", "Structure Value", 'N', 10, 2, false);
      _dbfMap.addDbfMap("mContentValue", "ST_CONVAL", "Content Value", 'N', 10, 2, false);
      _dbfMap.addDbfMap("mOtherValue", "ST_OTHVAL", "Other Value", 'N', 10, 2, false);
      _dbfMap.addDbfMap("mCarValue", "VAL_CAR", "Car Value", 'N', 12, 2, false);
      _dbfMap.addDbfMap("mFoundationHeight", StructureFieldNames.FOUNDATION_HEIGHT.getName(), "Foundation Height", 'F', 10, 2, false);
      _dbfMap.addDbfMap("mNumCars", "NUM_CARS", "Number of Cars", 'N', 10, 2, false);
      _dbfMap.addDbfMap("mCarCapacity", "CARRY_CAP", 'N', 10, 2, false);
      // mConstructionType is a double bound to a two-wide column with no decimals, and
      // getConstructiontType casts it to int.
      _dbfMap.addDbfMap("mConstructionType", "ID_CONSTRU", "Construction Description", 'N', 2, 0, false);
      _dbfMap.addDbfMap("mNumStories", StructureFieldNames.NUMBER_OF_STORIES.getName(), "Number of Stories", 'N', 2, 0, false);
      DBF_MAP = _dbfMap;
   }

   public void setCarCarryCapacity(double capacity)
   {
      mCarCapacity = capacity;
   }

   public void setNumberCars(double numCars)
   {
      this.mNumCars = numCars;
   }

   public double getFouncationHeight()
   {
      return mFoundationHeight;
   }

   public void setFoundationHeight(double height)
   {
      mFoundationHeight = height;
   }

   public long getOccupancyTypeId()
   {
      return mOccupancyTypeId;
   }

   public double getCarValue()
   {
      return mCarValue;
   }

   public void setCarValue(double carValue)
   {
      mCarValue = carValue;
   }

   public double getContentValue()
   {
      return mContentValue;
   }

   public void setContentValue(double contentValue)
   {
      this.mContentValue = contentValue;
   }

   public double getOtherValue()
   {
      return mOtherValue;
   }

   public void setOtherValue(double otherValue)
   {
      mOtherValue = otherValue;
   }

   public void setStructureValue(double structureValue)
   {
      mStructureValue = structureValue;
   }

   public double getStructureValue()
   {
      return mStructureValue;
   }

   @Override
   public long getId()
   {
      return mStructureId;
   }

   public void setNumStories(double numStories)
   {
      this.mNumStories = numStories;
   }
   /**
    * Declared after the methods, but still initialized with the other fields when an instance is
    * created.
    */
   protected double mNumStories = -Float.MAX_VALUE; //undefined

   @Override
   public Object getFieldObject(Field fld)
   {
      Object obj;
      try
      {
         // Reads the field directly by reflection, and only an IllegalAccessException falls back
         // to the superclass lookup.
         obj = fld.get(this);
      }
      catch (IllegalAccessException e)
      {
         obj = super.getFieldObject(fld);
      }
      return obj;
   }

   @Override
   public boolean setFieldObject(Field fld, Object fobj)
   {
      boolean result;
      try
      {
         // Writes the field by reflection. A value the field's type cannot take, such as a Double
         // for the long mStructureId, raises IllegalArgumentException and goes to the superclass
         // like an access failure.
         fld.set(this, fobj);
         result = true;
      }
      catch (IllegalAccessException e)
      {
         result = super.setFieldObject(fld, fobj);
      }
      catch (IllegalArgumentException e)
      {
         result = super.setFieldObject(fld, fobj);
      }
      return result;
   }

   /**
    * The cast truncates toward zero, and the undefined -Float.MAX_VALUE becomes Integer.MIN_VALUE.
    */
   public int getConstructiontType()
   {
      return (int) mConstructionType;
   }
}
