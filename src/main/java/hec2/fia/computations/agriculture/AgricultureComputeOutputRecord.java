/*
 * Holds one agriculture damage result for a single crop location and maps it to DBF columns
 * through field annotations, using a mapping built once for the class from those annotations.
 * Callers fill a record through the setters and read it back through the getters. The DBF layer
 * reads and writes the annotated fields reflectively through getFieldObject and setFieldObject,
 * and finds rows through the ID index and the upper-cased crop-name index.
 */
package hec2.fia.computations.agriculture;

import hec.model.DataStruct;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;

public class AgricultureComputeOutputRecord extends hec.model.AbstractDBFObject 
{
    public static final String ID_TAG = "ID_IDX";
    public static final String NAME_TAG = "NAME_IDX";

    /**
     * Both indexes leave out rows flagged as deleted, so lookups by ID or by name only see live
     * rows.
     */
    @hec.io.dbf.annotations.Column(name = "ID", fieldType = 'N')
    @hec.io.dbf.annotations.Index(name = ID_TAG, expression = "ID", filter = ".NOT. DELETED()")
    private long mId;               

    /**
     * Name lookups go through UPPER(CROP_NAME), so they match whatever the case of the stored
     * name.
     */
    @hec.io.dbf.annotations.Column(name = "CROP_NAME", fieldSize = 64)
    @hec.io.dbf.annotations.Index(name = NAME_TAG, expression = "UPPER(CROP_NAME)", filter = ".NOT. DELETED()")
    private String mCropName;

    @hec.io.dbf.annotations.Column(name = "CROP_DMG", fieldSize = 32, numDecimal = 4, fieldType = 'N')
    private double mCropDamage;

    @hec.io.dbf.annotations.Column(name = "CROP_DUR", fieldSize = 32, numDecimal = 4, fieldType = 'N')
    private double mCropDuration;
    
    @hec.io.dbf.annotations.Column(name = "CROP_ARRVL", fieldSize = 32, numDecimal = 0, fieldType = 'C')
    private String mCropArrival;

    @hec.io.dbf.annotations.Column(name = "CROP_AREA", fieldSize = 32, numDecimal = 10, fieldType = 'N')
    private double mCropArea;

    @hec.io.dbf.annotations.Column(name = "X_LOC", fieldSize = 25, numDecimal = 10, fieldType = 'N')
    private double mXLocation;

    @hec.io.dbf.annotations.Column(name = "Y_LOC", fieldSize = 25, numDecimal = 10, fieldType = 'N')
    private double mYLocation;


    @Override
    public boolean setId(long id) {
        mId = id;
        return true;
    }

    public String getCropName() {
        return mCropName;
    }

    public void setCropName(String name) {
        // A null name is stored as an empty string, so getCropName and the name index never see
        // null once this setter has been used.
        mCropName = (name != null) ? name : "";
    }


    public void setDamage(double damage) {
        mCropDamage = damage;
    }

    public double getDamage() {
        return mCropDamage;
    }
    
    /**
     * Only x and y are kept, as two separate columns; a null point throws a NullPointerException.
     */
    public void setLocation(Point2D pt) {
        mXLocation = pt.getX();
        mYLocation = pt.getY();
    }
    
    /**
     * Fills the given point in place and returns it, so callers can reuse one instance; with null,
     * a new Point2D.Double is made.
     */
    public Point2D getLocation(Point2D pt) {
        Point2D tempPt = pt;
        if (tempPt == null) {
            tempPt = new Point2D.Double();
        }
        tempPt.setLocation(mXLocation, mYLocation);
        return tempPt;
    }    

    public double getAcreage() {
        return mCropArea;
    }
    
    public void setAcreage(double acres) {
        mCropArea = acres;
    }
    
    public void setDuration(double cropDuration) {
        mCropDuration = cropDuration;
    }
    
    public double getDuration() {
        return mCropDuration;
    }
    
    public String getCropArrival() {
        return mCropArrival;
    }
    
    public void setCropArrival(String cropArrival) {
        mCropArrival = cropArrival;
    }
    
    
    /**
     * Built once when the class loads, from the Column and Index annotations above, and shared by
     * every instance.
     */
    private static final hec.io.DBFMappingClass DBF_MAP = hec.io.DBFMappingClass.createMappingClass(AgricultureComputeOutputRecord.class);
    
    public AgricultureComputeOutputRecord() {
        
    }
    
    @Override
    public hec.io.DBFMappingClass getMappingInformation() {
        return DBF_MAP;
    }

    @Override
    public String getNameTag() {
        return NAME_TAG;
    }

    @Override
    public String getName() {
        return mCropName;
    }

    @Override
    public String getIDTag() {
        return ID_TAG;
    }

    @Override
    public long getId() {
        return mId;
    }
    
    @Override
    public void copyInto(DataStruct dsObj) {
        
    }

    /**
     * Reads the annotated field reflectively; an access failure yields null rather than an
     * exception.
     */
    @Override
    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException ex) {
            return null;
        }
    }

    /**
     * Returns false instead of throwing when the field is inaccessible or the value's type does
     * not fit, e.g. a String passed for a double column.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException ex) {
            return false;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    
    }
}
