package hec2.fia.io.hazus;

/**
 * Hazus Damage Function - Only attaches description, occupancy type and source to a damage function
 */
public class HazusDamageFunction {

    /**
     * Fields start as empty strings, never null, until a setter is given null.
     */
    private String mOccupancyType = "";

    public String getMDescription() {
        return mDescription;
    }

    /**
     * Sets the damage function description
     * @param mDescription
     */
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Get the occupancy type
     * @return Occupancy Type
     */
    public String getOccupancyType() {
        return mOccupancyType;
    }

    /**
     * Sets the occupancy type
     * @param mOccupancyType
     */
    public void setOccupancyType(String mOccupancyType) {
        this.mOccupancyType = mOccupancyType;
    }

    /**
     * Gets the Damage Function Source
     * @return
     */
    public String getSource() {
        return mSource;
    }

    /**
     * Sets the Damage Function Source
     * @param mSource
     */
    public void setSource(String mSource) {
        this.mSource = mSource;
    }
    private String mSource = "";
    private String mDescription = "";
    
    // Two dimensional function array containing x and y values
    private double[][] mFunction = new double[2][0]; 

    
    public HazusDamageFunction()
    {
        
    }
    
    public HazusDamageFunction(double[][] function)
    {
        setFunction(function);
    }
    
    public void setFunction(double[][] function)
    {
        if(function == null)
        {
            throw new IllegalArgumentException("Invalid function arugment - Function array is null");
        }
        
        // Only two rows are required (x and y); their lengths are not checked against each other,
        // and the array is kept as given, not copied.
        if(function.length != 2)
        {
            throw new IllegalArgumentException("Invalid function arugment - Function does not have the correct number of columns.");
        }
        
        mFunction = function;
    }
    
    public double[][] getFunction()
    {
        return mFunction;
    }
}
