package hec2.fia.io.hazus;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class extracts crop loss functions to our
 * damage function data model from the HAZUS flDmRsFn.mdb database file
 */
public class HazusCropLossFunctionReader 
{
    // temp ag DB file in the systems tmp directory -- system dependent
    static String HAZUS_AG_FILE;

    MessageFormat ERROR_FORMAT = new MessageFormat("*** ERROR *** {0}");
    StringBuffer mErrorBuffer = new StringBuffer();    
            
    // Query string used to retrieve the list of crop names in the flAgDmgFn DB table
    private static final String UNIQUE_CROP_NAME_QUERY = "select DISTINCT(Crop) as CropName from flAgDmgFn";
    
    // Parameterized query used to retrieve Agricultural Damage Curves
    private static final String CROP_FUNCTION_QUERY = "select * from flAgDmgFn where Crop=? Order By SortOrder";
    
    // Query to get the size of a particular function
    private static final String CROP_FUNCTION_SIZE_QUERY = "select COUNT(Crop) as size from flAgDmgFn where Crop=?";
    
    // Database connection required by the functions in this class
    Connection CONNECTION = null;

    Logger LOGGER = Logger.getLogger(HazusCropLossFunctionReader.class.getName());
        
    /**
     * Copies the database to the temp directory, then connects to it. On failure CONNECTION stays
     * null and each query method logs the error and returns an empty or zero result.
     */
    public HazusCropLossFunctionReader()
    {
        createHazusAgFile();
        try 
        {            
            CONNECTION = AccessDBConnectionFactory.createConnection(HAZUS_AG_FILE);             
        } 
        // Handle All Exceptions the same
        catch (Exception e) 
        {                        
            CONNECTION = null;
            LOGGER.severe(ERROR_FORMAT.format(new String[]{e.getMessage()}));
        } 
    }

    /**
     * Closes the connection to flDmRsFn.mdb Access DB file. Should generally be called after any CropLossFunctionReader usage.
     */
    public void closeResources()
    {   
        // Close errors are ignored so cleanup can always be called, even if the constructor
        // failed.
        try{ if(CONNECTION != null){CONNECTION.close();} } catch (Exception e){}        
    }
    
    /**
     * Retrieves a list of crop names (Strings) from the Hazus flDmRsFn.mdb flAgDmgFn table
     * @return A list of crop name strings. The list is sorted alphabetically.
     */
    public List<String> getCropNames()
    {
        if(CONNECTION == null)
        {
            LOGGER.severe(ERROR_FORMAT.format(new String[]{"Undefined DB Connection - getCropNames()"}));
            return new ArrayList<String>();
        }
        
        List<String> CROP_NAMES = new ArrayList<String>();
        
        try 
        {            
            // Set up the basic connection crap            
            Statement s = CONNECTION.createStatement();
            // Do the Query
            if(!s.execute(UNIQUE_CROP_NAME_QUERY))
            {
                // Here null is returned, while a missing connection gives an empty list, so
                // callers must handle both.
                return null;
            }
            // Extract results to a list
            ResultSet rs = s.getResultSet();
            while( rs != null && rs.next())
            {
                CROP_NAMES.add(rs.getString("CropName"));
            }
            // List is not sorted from the query, so do that.
            Collections.sort(CROP_NAMES);
            // Close the connections
            rs.close();
            s.close();
        } 
        // Handle All Exceptions the same
        catch (Exception e) 
        {            
            // Errors stop the reading but still return the names gathered so far, perhaps none.
            System.out.println(e);
        } 
        // Return the list of crop name strings
        return CROP_NAMES;
    }
    
    /**
     * Fetches the total size of the function. Note: This is the same as the number of rows for this agricultural crop. Number of columns in
     * the function table is *always the same* from the DB so this method just checks rows.
     * @param cropName Crop type
     * @return The functions size (total number of daily values in the function
     */
    public int getFunctionSize(String cropName)
    {
        if(CONNECTION == null)
        {
            LOGGER.severe(ERROR_FORMAT.format(new String[]{"Undefined DB Connection - getFunctionSize(String)"}));
            return 0;
        }
        // initialize size to 0
        int size = 0;
        // Set up some SQL Statement crap
        String functionSizeQuery = CROP_FUNCTION_SIZE_QUERY;
        // Estblish ResultSet and DB Connections
        try 
        {            
            PreparedStatement s = CONNECTION.prepareStatement(functionSizeQuery);
            s.setString(1, cropName);
            if(!s.execute())
            { 
                LOGGER.severe("Crop Function Size Query Failed " + functionSizeQuery);
                return size; 
            }            
            ResultSet rs = s.getResultSet(); 
            while( rs != null && rs.next()) 
            { // get some useful information from this query
                // COUNT returns a single row, so the loop keeps that one value; any failure leaves
                // the size at 0.
                size = rs.getInt("size"); 
            }
            rs.close();
            s.close();
        } // Catch but do not report any exceptions 
        catch (Exception e) {}
        LOGGER.fine("CropName=" + cropName +",  Function Size=" + size);
        return size;
    }
    
    /**
     * Extracts the crop loss function for the specified crop-type.
     * @param cropName A value returned by the {@link #getCropNames} method
     * @return A 7 row array (Julian day, crop loss, crop loss, and losses for 0, 3, 7 and 14 day
     * durations) extracted directly from the HAZUS DB for the specified crop-type, or null on error.
     */
    public double[][] getFunction(String cropName) 
    {
        if(CONNECTION == null)
        {
            LOGGER.log(Level.SEVERE, ERROR_FORMAT.format(new String[]{"Undefined DB Connection - getFunction(String)"}));
            return new double[0][0];
        }
        LOGGER.fine("FlAg.getFunction called with " + cropName);
        // Crop function query
        String functionQuery = CROP_FUNCTION_QUERY;
        // Start database connections
        try 
        {             
            // Set up the DB query
            PreparedStatement s = CONNECTION.prepareStatement(functionQuery);
            s.setString(1, cropName);
            // The array width comes from a separate COUNT query; if the table held more rows than
            // counted, the index would run past the end and the method would return null.
            int size = getFunctionSize(cropName);
            double[][] function = new double[7][size];
            if(!s.execute()) 
            { 
                LOGGER.severe("Crop Function Query Failed " + functionQuery); 
                return null; 
            }
            ResultSet rs = s.getResultSet(); 
            int idx = 0;
            // Parse the table data to the function arrays
            while(rs != null && rs.next()) 
            { // Julian day, crop loss, and losses by flood duration
                function[0][idx] = (double)rs.getInt("JulianDay");                 
                function[1][idx] = rs.getDouble("PctCropLoss");
                // Row 2 is a copy of row 1, giving the 7 rows documented above.
                function[2][idx] = function[1][idx];
                function[3][idx] = rs.getDouble("PctLossDuration0_days"); 
                function[4][idx] = rs.getDouble("PctLossDuration3_days"); 
                function[5][idx] = rs.getDouble("PctLossDuration7_days"); 
                function[6][idx] = rs.getDouble("PctLossDuration14_days");
                idx++;
            }
            // Close the connections
            rs.close();
            s.close();

            return function;
        } 
        // Any errors return null and print error message;
        catch (Exception e) 
        { 
            LOGGER.log(Level.SEVERE, "Exception occurred", e);
            return null; 
        } 
    }

    /**
     * Copies the crop loss function DB resource to a local file in the system temp directory
     * and stores that file's path in HAZUS_AG_FILE.
     */
    private void createHazusAgFile()
    {
        //gets system temp dir dependent on operating system
        String tempDirectory = System.getProperty("java.io.tmpdir");
        // A fixed name in the shared temp directory, so every reader overwrites the same file.
        HAZUS_AG_FILE = new File(tempDirectory, "flDmRsFn.mdb").getPath();
        LOGGER.log(Level.FINE, "Copying Hazus Crop Loss Function to " + HAZUS_AG_FILE);
        String resourcePath = "hec2/fia/io/hazus/flDmRsFn.mdb";
        
        try {
            CopySystemResourceToFile.copyResource(resourcePath, new File(HAZUS_AG_FILE));
         } 
        catch (IOException e) 
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
         }
    }
}
