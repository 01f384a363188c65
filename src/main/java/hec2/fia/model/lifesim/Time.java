package hec2.fia.model.lifesim;

import com.rma.model.Project;

import hec.io.AsciiSerializable;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Attribute;

import hec2.fia.model.IStructure;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import rma.util.RMAIO;

/**
 * Time is a collection of the various time data fields used in the Life Safety Model.
 * The class uses the UncertainTime interface. 
 */
@XmlRootElement(name = "Time")
@XmlAccessorType(XmlAccessType.NONE)
public class Time implements AsciiSerializable
{
    /**
     * Sentinel for "no time available"; it equals Integer.MIN_VALUE, so a computed double compares
     * equal to it by exact ==.
     */
    public static final int UNDEF_TIME = Integer.MIN_VALUE;
    
    /** RelativeTimeType allows time to be relative or absolute **/
    @XmlEnum(String.class)
    public enum RELATIVE_TIME_TYPE { 
        @XmlEnumValue("RelativeToStart") RELATIVE_TO_START("RelativeToStart"), 
        @XmlEnumValue("Absolute") ABSOLUTE("Absolute");
        String name;
        RELATIVE_TIME_TYPE( String strValue ) {
            name = strValue;
        }
    }
    
    /*
     * TimeType differentiates the different types of Time-related data.
     */
    @XmlEnum(String.class)
    public enum COMPUTE_TIME_TYPE { 
        @XmlEnumValue("All Structures")         ALL_STRUCURES("All Structures"), 
        @XmlEnumValue("Individual Structure")   INDIVIDUAL_STRUCUTRE("Individual Structure"), 
        @XmlEnumValue("Impact Area")            IMPACT_AREA("Impact Area"),
        @XmlEnumValue("Let HEC-FIA Compute")    COMPUTE("Let HEC-FIA Compute"),
        @XmlEnumValue("Warning Region")         WARNING_REGION("Warning Region");
        /**
         * These maps are per constant, so each holds only its own constant's entry; toString looks
         * up this constant's own map and returns the display name given in the constructor.
         */
        Map<COMPUTE_TIME_TYPE, String> nameLookup = new HashMap<COMPUTE_TIME_TYPE, String>();
        Map<String, COMPUTE_TIME_TYPE> reverseNameLookup = new HashMap<String, COMPUTE_TIME_TYPE>();
        
        COMPUTE_TIME_TYPE(String strValue ) {
            nameLookup.put(this, strValue);
            reverseNameLookup.put(strValue, this);
        } 
        /**
         * A constant built through this constructor would have empty lookup maps, and its toString
         * would return null.
         */
        COMPUTE_TIME_TYPE() {}
        @Override
        public String toString() {
            return nameLookup.get(this);
        }
    }

    @XmlElement(name = "UseUncertainty")
    boolean _useUncertainty = false;

    @XmlElement(name = "RelativeTimeType")
    RELATIVE_TIME_TYPE mRelativeTimeType = RELATIVE_TIME_TYPE.ABSOLUTE;
    @XmlElement(name = "TimeType")
    COMPUTE_TIME_TYPE mType = COMPUTE_TIME_TYPE.ALL_STRUCURES;
    @XmlElement(name = "TimeMap")
    @XmlJavaTypeAdapter(TimeMapAdapter.class)
    HashMap<String, TimeInterface> mTimeMap = new HashMap<String, TimeInterface>();
    
    /**
     * Not serialized, so after a load it stays null until getShapeFileMap or a warning region
     * lookup loads it again from mShapFileMapName.
     */
    transient  AiShapeMap mShapeMap = null;  // used to compute warning region time.
    @XmlElement(name = "ShapefileFieldDescriptor")
    AiShapeFieldDescriptor mShapeFileFieldDescriptor = null;
    @XmlElement(name = "ShapefileName")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class) 
    String mShapFileMapName = "";
    @XmlElement(name = "EvacuationVelocity")
    double mEvacuationVelocity = 0;
    
    /**
     * Cache of the position of mShapeFileFieldDescriptor in the shapefile's descriptor list; -1
     * means it has not been searched yet. It is not serialized, so every loaded instance searches
     * again on first use.
     */
    @XmlTransient
    int mShapeFileFieldDescriptorIdx = -1;
    
    // required empty constructor
    public Time()
    {
        System.out.println("");
    }
   
    public void setShapeFileFieldDescriptor(AiShapeFieldDescriptor fieldDescriptor)
    {
        this.mShapeFileFieldDescriptor = fieldDescriptor;
        // Clears the cached index so the next warning region lookup searches for the new
        // descriptor instead of reading a stale column.
        mShapeFileFieldDescriptorIdx = -1;
    }
    
    public AiShapeFieldDescriptor getShapeFileFieldDescriptor()
    {
        return mShapeFileFieldDescriptor;
    }
   
    public void setShapeFileMap(AiShapeMap map)
    { 
        mShapeMap = map;
        // Keeps the stored name consistent with the map; a null map stores an empty name rather
        // than null.
        mShapFileMapName = mShapeMap != null ? mShapeMap.getName() : "";
    }
    
    /**
     * Replaces mShapeMap before load runs. If load fails, the caller gets null, but the field
     * still holds the unloaded map object.
     */
    private AiShapeMap loadShapeMap()
    {
        mShapeMap = new AiShapeMap(new MapIdentifier(mShapFileMapName));
        try {
            mShapeMap.load();
        }catch (IOException ex) {
                java.util.logging.Logger.getLogger(Time.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
            return null;
        }
        return mShapeMap;
    }
    
    public AiShapeMap getShapeFileMap()
    {
        // Loads at most once; set a new name through setShapeFileMapName to force a reload.
        if(mShapeMap == null){
           mShapeMap = loadShapeMap();
        }
        
        return mShapeMap;
    }
    
    public String getShapeFileMapName()
    {
        return mShapFileMapName;
    }
    
    public void setShapeFileMapName(String safeZoneMapName)
    {
        // Drops the loaded map so the next lookup loads from the new name.
        this.mShapeMap = null;
        this.mShapFileMapName = safeZoneMapName;
    }
    
    public void setEvacuationVelocity(double velocity)
    {
        mEvacuationVelocity = velocity;
    }
    
    public double getEvacuationVelocity()
    {
        return mEvacuationVelocity;
    }
    public static void main(String[] args)
    {
        for(COMPUTE_TIME_TYPE type : COMPUTE_TIME_TYPE.values())
        {
            System.out.println(type + " " + (type.compareTo(COMPUTE_TIME_TYPE.INDIVIDUAL_STRUCUTRE)== 0));
        }
    }
    /**
     * Fixed when the instance is built, from the default mType, before any setter or
     * deserialization runs, so it always holds 0 and does not follow later type changes.
     */
    int typeOrder = mType.compareTo(COMPUTE_TIME_TYPE.ALL_STRUCURES);

    /**
     * Always reports true; the _useUncertainty field is never read here.
     */
    public boolean getUseUncertainty() 
    {
        return true;
    }
     transient Project mProject = null;

    public void setProject(Project p) {
        this.mProject = p;
    }

    /*
     * Returns a reference to the Time map.
     * Time::getTime(IStructure) is probably what is wanted.
     */
    public Map<String, TimeInterface>  getTimeMap()
    {
        // Values loaded from older data can be raw Integer counts despite the declared type; they
        // are replaced in place with DateTime. Only existing keys are overwritten, so iterating
        // the key set while calling put does not change the map's structure.
        if(!mTimeMap.isEmpty()) {
            Set<String> keySet = mTimeMap.keySet();
            for(Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
                String key = iterator.next();
                Object value = mTimeMap.get(key);
                if(value instanceof Integer) { //update old count-based value time
                    mTimeMap.put(key, new DateTime( (Integer)(value) ));
                }
            }
        }
        
        return mTimeMap;
    }
    
    /**
     * mTimeMap starts non-null and setTimeMap always assigns a new map, so the null branch only
     * applies if the field is cleared by reflection.
     */
    public Object[] getTimeElements()
    {
        if(mTimeMap == null)
        {
            return null;
        }
        return mTimeMap.keySet().toArray();
    }
    
    public void setTimeMap( Map<String, TimeInterface> map )
    {
        // Copies the entries, so later changes to the caller's map do not reach this object.
        // Passing null throws.
        mTimeMap = new HashMap<String, TimeInterface>(map);
    }


    /*
     * setType sets the computational method for the Time object.
     */
    public void setType(COMPUTE_TIME_TYPE type)
    {
        mType = type;
    }

    /*
     * getType gets the computational Type of the Time object.
     */
    public COMPUTE_TIME_TYPE getType() 
    { 
         return mType;
    }
    
    public RELATIVE_TIME_TYPE getRelativeTimeType()
    {
        return mRelativeTimeType;
    }
    
    public void setRelativeTimeType(RELATIVE_TIME_TYPE relativeTimeType)
    {
        this.mRelativeTimeType = relativeTimeType;
    }

    /*
     * getTime returns the time value for the structure.
     * IStructure might be null.
     */
    public double getTime(IStructure structure)
    {
        return computeTime(structure);
    }
    
    /*
     * computeTime returns the time value for the structure, or UNDEF_TIME if there is none.
     */
    private double computeTime(IStructure structure)
    {
        // A missing key, a null structure, or an IMPACT_AREA or COMPUTE type all end up here as
        // UNDEF_TIME.
        TimeInterface timeInt = getTimeInterface(structure);
        if(timeInt == null)
        {
            return UNDEF_TIME;
        }
        return timeInt.getValue();
    }

    public double getSampleTime(IStructure structure, double unifSample)
    {
         return computeSampleTime(structure, unifSample);
    }
    
    private double computeSampleTime(IStructure structure, double unifSample)
    {
        double sampleTime = UNDEF_TIME;
        TimeInterface timeInterface = getTimeInterface(structure);
        // Only uncertain time values can be sampled; any other value, or no value, yields
        // UNDEF_TIME rather than the plain value.
        if(timeInterface instanceof UncertainTime) {
            UncertainTime uncertainTime = (UncertainTime)timeInterface;
            sampleTime = uncertainTime.getSampleValue(unifSample);
        }
        return  sampleTime;
    }
    
    public TimeInterface getTimeInterface(IStructure structure)
    {
        String key = getKey(structure);
        return getTimeInterface(key);
    }
    
    public TimeInterface getTimeInterface(String key)
    {
        TimeInterface value=null;
        if( key != null){
            Object obj = mTimeMap.get(key);
            // Converts a legacy Integer entry on each read without storing the result, so the map
            // keeps the Integer until getTimeMap is called.
            if(obj instanceof Integer){ //convert old count-based time to DateTime 
                value = new TimeDistr( new DateTime( (Integer) (obj) ), 0, 0.0);
            } else if (obj instanceof TimeInterface ){
               value = (TimeInterface)obj;
            }
        }
        return value;
    }

    /*
     * getKey gets the key for the structure.
     * IStructure might be null.
     */
    public String getKey( IStructure structure)
    {
        // With assertions off, a null structure falls through to the check below and gives a null
        // key.
        assert structure != null;
        if ( structure == null )
            return null;
        switch(mType)
        {
            case ALL_STRUCURES :
                return getAllStructureKey();
            case INDIVIDUAL_STRUCUTRE: 
                return getIndividualStructureKey(structure);
            case IMPACT_AREA: 
                // IMPACT_AREA and COMPUTE have no key here, so no time can be found for them
                // through getKey.
                return null;
            case WARNING_REGION : 
                return getWarningRegionKey(structure);
            default :
                return null;
        }
    }

    private String getAllStructureKey()
    {
        // The key is the display name, "All Structures", so map entries for this mode must be
        // stored under that string.
        return COMPUTE_TIME_TYPE.ALL_STRUCURES.toString();
    }

    private String getIndividualStructureKey(IStructure structure)
    {
        if( structure == null )
            return null;
        return structure.getName();
    }
    
    private WorldPt point = null;
    
    private String getWarningRegionKey(IStructure structure)
    {
        // load the shape file map if needed
        if( mShapeMap == null )
        {
            // Turns a relative stored name into an absolute path using the project. This
            // overwrites the stored name, so later serialization or getShapeFileMapName returns
            // the absolute form.
            if ( mProject != null && mShapFileMapName != null && !mShapFileMapName.isEmpty() ){
                mShapFileMapName = mProject.getAbsolutePath(mShapFileMapName);
            }
            
            mShapeMap = new AiShapeMap(new MapIdentifier(mShapFileMapName));
            try {
                mShapeMap.load();
            } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(Time.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
                return null;
            }
        }
        List shapes = mShapeMap.getShapes();
        if ( shapes == null || shapes.isEmpty() )
        {
            Logger.getLogger(Time.class.getName()).log(Level.INFO, "No Shapes in shapefile: {0}", mShapeMap);
            return null; // the map has no shapes -- cannot find any time.
        }
        
        // The point object is reused across calls to avoid an allocation for each structure, so
        // this method must not run on one instance from several threads.
        if (point == null)
            point = new WorldPt();
        
        point.e = structure.getEasting();
        point.n = structure.getNorthing();
        boolean foundShape = false;
        AiShapeObject theCorrectShape = null;
        List descriptors = mShapeMap.getFieldDescriptors();
        // Runs only while the index is still -1, so if no descriptor matched, the search is
        // repeated on every call.
        if( mShapeFileFieldDescriptorIdx == -1 ) // we have not tried to compute the index of the matching field descriptor -- so compute it.
        {
            for(int i = 0; i < descriptors.size(); ++i)
            {
                AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor)descriptors.get(i);
                if( fd.equals(mShapeFileFieldDescriptor ))
                {
                    // this field descriptor matches the users choice.
                    // save it off.
                    mShapeFileFieldDescriptorIdx = i;
                    break;
                }
            }
        }
        String lookupValue = "";
        // The first shape that contains the point wins; later shapes are not examined once
        // foundShape is set.
        for(int shapeIdx = 0; !foundShape && shapeIdx < shapes.size(); ++shapeIdx)
        {
            AiShapeObject shape = (AiShapeObject)shapes.get(shapeIdx);
            if( shape instanceof AiShapePolygon )
            {
                WorldRect boundingRect = shape.getExtent();
                // A cheap bounding box test is done before the exact containment test on each
                // region.
                if( boundingRect.contains(point)) // check to see if the structure is in the bounding box for the shape (necessary but not sufficient)
                {
                    List regions = ((AiShapePolygon)shape).getRegions();
                    for(int regionIdx = 0; regionIdx < regions.size(); ++regionIdx)
                    {
                        WorldRegion wr = (WorldRegion)regions.get(regionIdx);
                        if( wr.getWorldRectBounds().contains(point)  &&  wr.contains(point))
                        {
                            // a point inside a counter-clockwise region is not in the shape
                            if( ! wr.isClockwise() ){
                               foundShape = false;
                               theCorrectShape = null;
                               break;
                            } 
                        
                            // must have found a matching region.
                            foundShape = true;
                            theCorrectShape = shape;
                            List attributes = mShapeMap.getAttributes();
                            // Attributes are read by shape position, so this relies on the
                            // attribute list being parallel to the shape list. If no descriptor
                            // matched, the index is still -1 when passed to getField.
                            Object value = ((Attribute)attributes.get(shapeIdx)).getField(mShapeFileFieldDescriptorIdx).getValue();
                            // pull the value of the selected field
                            if(value != null)
                            {
                                // A null field value leaves the key as an empty string, and that
                                // empty string is still returned as a match.
                                lookupValue = value.toString();
                            }
                        }
                    }
                }
            }
        }
        // A null result means the structure is outside every polygon, not an empty key.
        if (!foundShape) return null;
        return lookupValue; // the key for the point.
    }
  private transient File mRelativePathBase;
    /**
     * sets a file path that will be used to compute relative paths.  By default, no relative 
     * paths will be computed -- that is, the field value objects will just be whatever is retrieved 
     * from the reflection interface.  Once the relative path base is set, computed fields will find
     * the representative files and compute the path relative to the relative path base as it exists 
     * at this time.
     * @param f The directory file to consider as a relative path base.
     */
    public void setRelativePathBase(File f)
    {
        this.mRelativePathBase = f;
    }

    /**
     * Retrieves a non-primitive object matching a specified field.
     * @param fld The Field object representing a non-primitive reflected field.
     * @return The non-primitive reflected field.
     */
    public Object getFieldObject(Field fld)
    {
        try
        {
            // check to see the field is the Computation Method field.
            if( fld.getType() == COMPUTE_TIME_TYPE.class )
            {
                // The computation method is written out as its display name, for example "Warning
                // Region", which setFieldObject parses back.
                return mType.toString();
            }

            // check to see the field is the shape file map name field.
            if( fld.getName().equals("mShapFileMapName") && mRelativePathBase != null )
            {
                // Written relative to the base directory so that saved files can be moved;
                // setFieldObject makes it absolute again.
                return RMAIO.getRelativePath(mRelativePathBase.getAbsolutePath(), mShapFileMapName, true, true);
            }

            return fld.get(this);
        }
        catch(IllegalAccessException e)
        {
            return null;
        }
    }

    /**
     * Sets a non-primitive value for a Field.
     * @param fld The field to set.
     * @param fobj The value to which the field will be set.
     * @return True if the field was successfully set, False otherwise.
     */
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
              // check to see the field is the Computation Method field.
            if( fld.getType() == COMPUTE_TIME_TYPE.class )
            {
                //The field is the Computation Method field.

                // check for ALL_STRUCTURES
                if( COMPUTE_TIME_TYPE.ALL_STRUCURES.toString().equalsIgnoreCase( fobj.toString() ) )
                {
                    // set the field
                    fld.set(this, COMPUTE_TIME_TYPE.ALL_STRUCURES);
                    // return success
                    return true;
                }
                if( COMPUTE_TIME_TYPE.COMPUTE.toString().equalsIgnoreCase( fobj.toString() ) )
                {
                    // set the field
                    fld.set(this, COMPUTE_TIME_TYPE.COMPUTE);
                    //return success.
                    return true;
                }
                if( COMPUTE_TIME_TYPE.IMPACT_AREA.toString().equalsIgnoreCase( fobj.toString() ) )
                {
                    // set the field
                    fld.set(this, COMPUTE_TIME_TYPE.IMPACT_AREA);
                    // return success
                    return true;
                }
                if( COMPUTE_TIME_TYPE.INDIVIDUAL_STRUCUTRE.toString().equalsIgnoreCase( fobj.toString() ) )
                {
                    // the computation type is individual structure
                    fld.set(this, COMPUTE_TIME_TYPE.INDIVIDUAL_STRUCUTRE);
                    return true;
                }
                if( COMPUTE_TIME_TYPE.WARNING_REGION.toString().equalsIgnoreCase( fobj.toString() ) )
                {
                    // the computation type is warning region
                    fld.set(this, COMPUTE_TIME_TYPE.WARNING_REGION);
                }

                return true;
            }
            // check to see the field is the time map field.
            if( fld.getName().equals("mTimeMap") )
            {
                // the new time map
                Map<String, TimeInterface> timeMap2 = new HashMap<String, TimeInterface>();
                // cast the to be set object as a Map
                Map timeMap = (Map)fobj;
                // get a reference to all of the Key set objects
                Set keySet = timeMap.keySet();
                // get a reference to the key set iterator.
                Iterator keySetIter = keySet.iterator();

                // run through all of the keys
                while( keySetIter.hasNext() )
                {
                    // get the key
                    Object key = keySetIter.next();
                    // get the value associated with the key
                    Object value = timeMap.get(key);
                    // convert an old count-based value to a DateTime; times saved as they are kept
                    timeMap2.put(key.toString(), value instanceof Integer ? new DateTime((Integer)value) : (TimeInterface)value);
                }
                setTimeMap(timeMap2);

                return true;
            }
            // check to see the field is the shape file map name field.
            if( fld.getName().equals("mSafeZoneMapName") || fld.getName().equals("mShapFileMapName") )
            {
                // if we have a relative path base, compute the absolute path
                if( mRelativePathBase != null  &&  fobj != null  &&  fobj.toString().length() != 0 )
                {
                    mShapFileMapName = RMAIO.makeAbsolutePath( mRelativePathBase.getAbsolutePath(), fobj.toString() );
                }
                else if( fobj != null )
                {
                    mShapFileMapName = fobj.toString();
                }
                return true;
            }
            // the field is not one of the special fields.  Just set it with the passed in object.
            fld.set(this, fobj);
            // return success
            return true;
        }
        catch(IllegalAccessException e)
        {
            return false;
        }
        catch( IllegalArgumentException e )
        {
            return false;
        }
    }
}
