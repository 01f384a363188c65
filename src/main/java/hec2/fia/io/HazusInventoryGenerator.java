/*
 * Generates a flood-impact structure inventory from Hazus census-block tables and a census block
 * shapefile. The constructor registers a SQL count and average-value query, a damage category name
 * and a content-value ratio for each of 40 occupancy types. run() then makes sure the matching
 * occupancy types and damage categories exist, lays a shuffled grid of candidate locations inside
 * every census block that has buildings, runs each type's query once for all blocks, and creates
 * the resulting number of structures per block and type. A block's vehicles and population are
 * spread evenly over its building total. Structures go to an inner writer that drains a queue on
 * its own thread into the StructureProvider given to setStructureManager, and run() waits for that
 * writer before closing its database connections.
 */
package hec2.fia.io;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageFunction;
import hec2.fia.model.IDamageCategoryManager;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Relies on state shared with its parent generator: the Hazus database path, the census block
 * shapefile, the progress monitor, the error buffer and its format, connection creation and the
 * finished notification. The name-keyed maps below are filled by the constructor and by the create
 * methods that run() calls. run() clears only OCC_TYPE_TO_RESULT_SET, just before its query phase,
 * so the other maps carry over if run() is called again on the same instance.
 */
public class HazusInventoryGenerator extends HazusGenerator 
{
    /**
     * Checked at FINE before the per-block and per-grid diagnostics, which are printed to standard
     * output rather than written through this logger.
     */
    static final Logger LOGGER = Logger.getLogger(HazusInventoryGenerator.class.getName());
    
    /**
     * Damage category names. OCC_TYPE_TO_DAMAGE_CAT maps occupancy type names to these strings,
     * and DC_NAME_TO_DC maps the strings to the category objects.
     */
    private final static String COMMERCIAL_DC = "Commercial";
    private final static String PUBLIC_DC = "Public";
    private final static String INDUSTRIAL_DC = "Industrial";
    private final static String RESIDENTIAL_DC = "Residential";
        
    /**
     * Iterated by createDamageCategories, so every category named here is looked up or created
     * before any structure is generated.
     */
    private final static String[] DC_NAMES = {
        COMMERCIAL_DC,
        PUBLIC_DC,
        INDUSTRIAL_DC,
        RESIDENTIAL_DC
    };
    
    /**
     * Column aliases read from the result sets; each must equal the "as" name in the matching
     * query. The NumStructs and AverageValue names also key the per-block maps stored in
     * OCC_TYPE_TO_RESULT_SET.
     */
    private final static String NUM_STRUCTS_COLUMN = "NumStructs";
    private final static String AVERAGE_VALUE_COLUMN = "AverageValue";
    private final static String TOTAL_POPULATION_COLUMN = "TotalPopulation";
    private final static String NUM_CB_STRUCTS_COLUMN = "NumCbStructs";
    private final static String CAR_VALUE_COLUMN = "CarValue";
    private final static String NUM_CARS_COLUMN = "NumCars";
    
    /**
     * Foundation height given to newly created occupancy types, in unit system 1 units;
     * createOccupancyTypes converts it when the manager uses another system.
     */
    private final static int FOUNDATION_HEIGHT = 3;
    
    /**
     * Path of the second database, which holds the vehicle table. When it is null or the file is
     * absent, run() reports an error and creates nothing.
     */
    String mVehicleInventoryFile = null;
    TerrainModelMap mTerrainModel = null;  
    /**
     * Total building count of a census block: the sum of the same 33 count columns that the
     * occupancy type queries use. This total sets how many grid cells computeGridCells must find,
     * and it is the divisor for each structure's share of vehicles and population.
     */
    String SUM_CB_STRUCTS = "(hzBldgCountOccupB.RES1I + hzBldgCountOccupB.RES2I + hzBldgCountOccupB.RES3AI + hzBldgCountOccupB.RES3BI +  "
                        + "hzBldgCountOccupB.RES3CI + hzBldgCountOccupB.RES3DI + hzBldgCountOccupB.RES3EI + hzBldgCountOccupB.RES3FI + "
                        + "hzBldgCountOccupB.RES4I + hzBldgCountOccupB.RES5I + hzBldgCountOccupB.RES6I + hzBldgCountOccupB.COM1I + "
                        + "hzBldgCountOccupB.COM2I + hzBldgCountOccupB.COM3I + hzBldgCountOccupB.COM4I + hzBldgCountOccupB.COM5I +"
                        + " hzBldgCountOccupB.COM6I + hzBldgCountOccupB.COM7I + hzBldgCountOccupB.COM8I + hzBldgCountOccupB.COM9I + "
                        + "hzBldgCountOccupB.COM10I + hzBldgCountOccupB.IND1I + hzBldgCountOccupB.IND2I + hzBldgCountOccupB.IND3I + "
                        + "hzBldgCountOccupB.IND4I  + hzBldgCountOccupB.IND5I + hzBldgCountOccupB.IND6I + hzBldgCountOccupB.AGR1I + "
                        + "hzBldgCountOccupB.REL1I + hzBldgCountOccupB.GOV1I + hzBldgCountOccupB.GOV2I  + hzBldgCountOccupB.EDU1I + "
                        + "hzBldgCountOccupB.EDU2I)";
    /**
     * In MessageFormat a doubled single quote yields one literal quote, so ''{0}'' becomes the
     * census block id wrapped in SQL quotes, e.g. CensusBlock='123'. The caller escapes quotes
     * inside the id itself.
     */
    MessageFormat NUM_CB_STRUCTS_QUERY =
        new MessageFormat("select " + SUM_CB_STRUCTS + " as NumCbStructs from hzBldgCountOccupB where CensusBlock=''{0}''"); 

    /**
     * Run on the vehicle database connection. run() reads only the first row, and a block with no
     * row contributes zero cars and zero car value.
     */
    MessageFormat VEHICLE_QUERY = 
        new MessageFormat("select TotalExp as CarValue, TotalVehicle as NumCars from flNightVehicleInv where CensusBlock=''{0}''");

    /**
     * Both population queries alias their result as TotalPopulation, so TOTAL_POPULATION_COLUMN
     * reads either one.
     */
    MessageFormat TOTAL_POPULATION_QUERY = new MessageFormat(
            "select hzDemographicsB.Population as TotalPopulation " + 
            "FROM hzDemographicsB " + 
            "WHERE hzDemographicsB.CensusBlock=''{0}''");
    
    /**
     * Adds the male and female over-65 columns. generateStructures subtracts this from the total
     * to get the under-65 share.
     */
    MessageFormat POPULATION_OVER_65 = new MessageFormat(
            "select (hzDemographicsB.MaleOver65 + hzDemographicsB.FemaleOver65) as TotalPopulation " + 
            "FROM hzDemographicsB " + 
            "WHERE hzDemographicsB.CensusBlock=''{0}''");
    
    /**
     * Template with {0} for the count expression and {1} for the average-value expression. It has
     * no {2}, so the census block argument passed by the constructor is ignored. Each formatted
     * query therefore returns one row per census block present in all three joined tables, and
     * run() keeps only rows whose CBID appears in the shapefile.
     */
    MessageFormat RES_QUERY = new MessageFormat("select ({0}) as NumStructs, " +
                                                "  ({1}) as AverageValue," +
                                                "hzCensusBlock.CensusBlock as CBID " +
                                                "FROM  " +
                                                "hzBldgCountOccupB,hzCensusBlock,hzExposureOccupB " +
                                                "WHERE hzBldgCountOccupB.CensusBlock = hzCensusBlock.CensusBlock AND  " +
                                                " hzCensusBlock.CensusBlock = hzExposureOccupB.CensusBlock "); 

    /**
     * Selects the combined RES3A to RES3F count and exposure times 1000 for one census block.
     * Unlike RES_QUERY, it filters on the block id placeholder.
     */
    String RES3_QUERY = "select (hzBldgCountOccupB.RES3AI + hzBldgCountOccupB.RES3BI +  hzBldgCountOccupB.RES3CI + hzBldgCountOccupB.RES3DI + hzBldgCountOccupB.RES3EI + hzBldgCountOccupB.RES3FI) as Res3Structs," +
                               " ((Res3Structs * 1)) as NumStructs, " +
                                " (CDbl((hzExposureOccupB.RES3AI + hzExposureOccupB.RES3BI + hzExposureOccupB.RES3CI +  hzExposureOccupB.RES3DI + hzExposureOccupB.RES3EI + hzExposureOccupB.RES3FI)) * 1000.) as AverageValue " +
                                "FROM  " +
                                "hzBldgCountOccupB,hzCensusBlock,hzExposureOccupB " +
                                "WHERE hzBldgCountOccupB.CensusBlock = hzCensusBlock.CensusBlock AND  " +
                                " hzCensusBlock.CensusBlock = hzExposureOccupB.CensusBlock AND  " +
                                " hzCensusBlock.CensusBlock=''{0}''"; 
    /**
     * Maps each occupancy type name to its formatted SQL query. Filled by the constructor and read
     * once per type in run().
     */
    Map OCC_TYPE_TO_QUERY = new HashMap();
    /**
     * Maps each occupancy type name to a map from census block id to a map of NumStructs and
     * AverageValue strings. Rebuilt in each run() before any structures are created.
     */
    Map<String, Map> OCC_TYPE_TO_RESULT_SET = new HashMap<String, Map>();
    /**
     * Maps each occupancy type name to its damage category name. AGR and REL types go to
     * Commercial, GOV and EDU types to Public; the map is also returned by
     * getOccupancyTypeToDamageCatMap.
     */
    Map OCC_TYPE_TO_DAMAGE_CAT = new HashMap();
    /**
     * Maps each damage category name to its DamageCategory object, filled by
     * createDamageCategories. It stays empty when no damage category manager is set, and
     * structures then get a null category.
     */
    Map DC_NAME_TO_DC = new HashMap();
    
    /**
     * Entries are {name, description, name} in constructor order. run() walks this list in order
     * and NumToIndex stores a position in it, so the list must keep its order between the query
     * phase and structure creation.
     */
    List<String[]> OCCUPANCY_TYPE_LIST = new ArrayList<String[]>();
    /**
     * Maps each occupancy type name to the OccupancyType given to its structures.
     * createOccupancyTypes fills it with either the manager's existing object or a new one.
     */
    Map<String, OccupancyType> NAME_TO_OCCTYPE = new HashMap<String, OccupancyType>();
    /**
     * Fraction of the structure value used as content value, e.g. 0.5 for residential types.
     * createOccupancyTypes stores it as a percentage, and generateStructures falls back to this
     * fraction when the type's distribution has no valid value.
     */
    Map<String, Double> NAME_TO_CONTENT_RATIO = new HashMap<String, Double>();
    /**
     * Destination of the generated structures. Its existing count seeds STRUCTURE_COUNT, so new
     * structure names continue after those already stored.
     */
    private StructureProvider mStructureManager;
    private OccupancyTypeManager mOccupancyTypeManager;
    private IDamageCategoryManager mDamageCategoryManager;
    
    /** Creates a new instance of HazusInventoryGenerator */
    public HazusInventoryGenerator() 
    {
            // Builds the occupancy type registry. For each of 40 types it appends {name,
            // description, name} to OCCUPANCY_TYPE_LIST and records the type's SQL query, damage
            // category name and content-value ratio under the same name. Count expressions become
            // {0} of RES_QUERY and per-building value expressions become {1}.
            String[] name_desc = null;
            String TOTAL_STRUCTS;
            String AVG_VALUE;

            // Residential structures
            String CBLOCK_NAME = "''{0}''";
            // Six content ratios of 0.5. The RES1 story loop uses indices 0 to 2, and the RES4 to
            // RES6 loop uses indices 3 to 5.
            double[] contentValueRatio = {.5,.5,.5,.5,.5,.5}; 	 
            // Per-building value for every RES1 subtype: exposure times 1000 divided by the whole
            // RES1I count. All eight RES1 variants therefore share one average; with exposure 600
            // and 4 buildings it is 150000.
            String RESIDENTAL_STRUCTURE_VALUE =  "(  (CDbl(hzExposureOccupB.RES1I) * 1000.) / hzBldgCountOccupB.RES1I)";
            
            // Residential 1 story 1,2,3
            for(int i = 1; i <= 3; i++)
            {
                // Splits the RES1I count by story share and by basement share. With RES1I = 200,
                // Pct1StoryRes1 = 60 and PctWithBasemnt = 25, the no-basement type gets 200 * 0.6
                // * 0.75 = 90 buildings and the basement type below gets 200 * 0.25 * 0.6 = 30.
                // These counts are often fractional, and run() rounds the fractions.
                AVG_VALUE = RESIDENTAL_STRUCTURE_VALUE;
                
                // Residential_1_Story_NB
                TOTAL_STRUCTS = "(( hzBldgCountOccupB.RES1I * (hzCensusBlock.Pct" + i + 
                        "StoryRes1/100) *  (1 - (hzCensusBlock.PctWithBasemnt/100)) ))";
                name_desc = new String[]{"RES1-" + i + "SNB", 
                        "Res 1, " + i + " Story no Basement","RES1-" + i + "SNB"}; 
                OCCUPANCY_TYPE_LIST.add(name_desc);
                // The third argument, CBLOCK_NAME, has no matching placeholder in RES_QUERY and
                // does not appear in the formatted text.
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                                AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i-1]));

                // Residential_1_Story_WB
                name_desc = new String[]{"RES1-" + i + "SWB", 
                        "Res 1, " + i + " Story w/ Basement","RES1-" + i + "SWB"};
                // Story share times basement share. For a given story count i, the two variants
                // add up to RES1I * Pct{i}StoryRes1 / 100.
                TOTAL_STRUCTS = "(hzBldgCountOccupB.RES1I *  (hzCensusBlock.PctWithBasemnt/100) *  " + 
                        "(hzCensusBlock.Pct" + i + "StoryRes1/100))";
                AVG_VALUE = RESIDENTAL_STRUCTURE_VALUE;
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                                AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i-1]));
            }
            
            // Res 1 split level, no basement
            TOTAL_STRUCTS = "(hzBldgCountOccupB.RES1I * (hzCensusBlock.PctSplitLvlRes1/100) * (1 - (hzCensusBlock.PctWithBasemnt/100)))  ";
            // The split-level share uses PctSplitLvlRes1 in place of a story percentage and is
            // again divided into no-basement and basement parts.
            AVG_VALUE = RESIDENTAL_STRUCTURE_VALUE;
            name_desc = new String[]{"RES1-SLNB", "split level, no basement","RES1-SLNB"};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                AVG_VALUE, CBLOCK_NAME}));
            OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(.5)); 
            
             // Res 1 split level, with basement
                name_desc = new String[]{"RES1-SLWB", "split level, w/ basement","RES1-SLWB"};
                TOTAL_STRUCTS = "(hzBldgCountOccupB.RES1I *  (hzCensusBlock.PctWithBasemnt/100) *  " + 
                        "(hzCensusBlock.PctSplitLvlRes1/100))";
                AVG_VALUE = RESIDENTAL_STRUCTURE_VALUE;
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                                AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(.5)); 
                
            // Mobile home (RES2)
            TOTAL_STRUCTS = "(hzBldgCountOccupB.RES2I)";
            // The average divides by the RES2 count. When that count is 0, run() stores an
            // AverageValue of 0 instead of the division result.
            AVG_VALUE =  "(CDbl(hzExposureOccupB.RES2I) * 1000.)/hzBldgCountOccupB.RES2I";
            name_desc = new String[]{"RES2", "Mobile home","RES2"}; OCCUPANCY_TYPE_LIST.add(name_desc);
            OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS, AVG_VALUE,
                    CBLOCK_NAME}));
            OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(.5)); 

            // Condos (RES3A, RES3B,...)
            char[] CHAR_IDX = new char[]{'A','B','C','D','E','F'};
            for(int i = 0; i < CHAR_IDX.length; i++) {
                name_desc = new String[]{"RES3" + CHAR_IDX[i] + "I", 
                        "Condominium, living area on multiple floors", 
                        "RES3" + CHAR_IDX[i] + "I"}; OCCUPANCY_TYPE_LIST.add(name_desc);
                TOTAL_STRUCTS = "(hzBldgCountOccupB.RES3" + CHAR_IDX[i] + "I)";
                AVG_VALUE = "( CDbl(hzExposureOccupB.RES3" + CHAR_IDX[i] + "I) * 1000.) / " + TOTAL_STRUCTS;
                String query = RES_QUERY.format(new String[]{TOTAL_STRUCTS, AVG_VALUE, CBLOCK_NAME}); 
                OCC_TYPE_TO_QUERY.put(name_desc[0], query);
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(.5)); 
            }

            // RES4, RES5, RES6
            String[] descriptions = new String[]{"","","","","Average Hotel, & Motel", "Institutional Dormitory",
                "Nursing Home" };
            // descriptions is indexed by i itself, so its first four entries are blanks.
            // contentValueRatio[i - 1] picks indices 3 to 5, all 0.5.
            for(int i = 4; i < 7; i++) {
                TOTAL_STRUCTS = "(hzBldgCountOccupB.RES" + i + "I)";
                AVG_VALUE = "(CDbl(hzExposureOccupB.RES" + i + "I) * 1000.) / " + TOTAL_STRUCTS;
                name_desc = new String[]{"RES" + i, descriptions[i], "RES" + i}; 
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                        AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], RESIDENTIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1]));
            }
            
            // Commercial structures (COM1, COM2, COM3,...)
            descriptions = new String[]{"Average Retail","Average wholesale","Average Personal & Repair Services",
                    "Average Prof/Tech Services","Bank","Hospital","Average Medical Office","Average Entertainment/Recreation",
                    "Average Theatre","Garage"};
            // Content ratios per COM index, e.g. 1.5 for COM6 and COM7 and 0.5 for COM10; the loop
            // reads element i - 1.
            contentValueRatio = new double[]{1,1,1,1,1,1.5,1.5,1,1,.5};
            
            for(int i = 1; i <= 10; i++)
            {
                TOTAL_STRUCTS = "(hzBldgCountOccupB.COM" + i + "I)";
                AVG_VALUE = "(CDbl(hzExposureOccupB.COM" + i + "I) * 1000.)/" + TOTAL_STRUCTS;
                name_desc = new String[]{"COM" + i, 
                        descriptions[i-1],"COM" + i}; OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                       AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], COMMERCIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1]));
            }
            // Industrial structures (IND1, IND2,...)
            descriptions = new String[]{"Average heave industrial","Average light industrial",
                        "Average Food/Drug/Chem","Average Metals/Minerals processing",
                        "Average High Technology","Average Construction"}; 
            // Industrial content ratios: 1.5 for IND1 to IND5 and 1 for IND6.
            contentValueRatio = new double[]{1.5,1.5,1.5,1.5,1.5,1};
            for(int i = 1; i <= 6; i++) {
                TOTAL_STRUCTS = "(hzBldgCountOccupB.IND" + i + "I)";
                AVG_VALUE = "(CDbl(hzExposureOccupB.IND" + i + "I) * 1000.)/" + TOTAL_STRUCTS;
                name_desc = new String[]{"IND" + i, descriptions[i-1],"IND" + i}; 
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                        AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], INDUSTRIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1])); 
            }            

            // Agriculture types
            contentValueRatio = new double[]{1}; 
            // The agriculture type here and the religious type below are single-entry loops, and
            // both use the Commercial damage category.
            for(int i = 1; i <= 1; i++) 
            {
                TOTAL_STRUCTS = "(hzBldgCountOccupB.AGR" + i + "I)";
                AVG_VALUE = "(CDbl(hzExposureOccupB.AGR" + i + "I) * 1000.)/" + TOTAL_STRUCTS;
                name_desc = new String[]{"AGR" + i, "Average Agriculture","AGR" + i}; 
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                        AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], COMMERCIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1])); 
            } 

            // Religious types
             contentValueRatio = new double[]{1};
            for(int i = 1; i <= 1; i++) {
                TOTAL_STRUCTS = "(hzBldgCountOccupB.REL" + i + "I)";
                AVG_VALUE = "(CDbl(hzExposureOccupB.REL" + i + "I) * 1000.)/" + TOTAL_STRUCTS;
                name_desc = new String[]{"REL" + i, "Church","REL" + i}; OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                        AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], COMMERCIAL_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1])); 
            }

            // Government types
            descriptions = new String[]{"Average government services","Average emergency response"};
            contentValueRatio = new double[]{1, 1.5};
            // Government and education types use the Public damage category, with a content ratio
            // of 1.5 for the second type of each.
            for(int i = 1; i <= 2; i++) {
                TOTAL_STRUCTS = "(hzBldgCountOccupB.GOV" + i + "I)";
                AVG_VALUE = "(CDbl(hzExposureOccupB.GOV" + i + "I) * 1000.)/" + TOTAL_STRUCTS;
                name_desc = new String[]{"GOV" + i, descriptions[i-1],"GOV" + i}; 
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                        AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], PUBLIC_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1])); 
            }
            
            // Educational types
            descriptions = new String[]{"Average school","Average college/university"};
            contentValueRatio = new double[]{1, 1.5};
            for(int i = 1; i <= 2; i++)
            {
                // A single column needs no parentheses, so the average below still divides by the
                // EDU count alone.
                TOTAL_STRUCTS = "hzBldgCountOccupB.EDU" + i + "I";
                AVG_VALUE = "(CDbl(hzExposureOccupB.EDU" + i + "I) * 1000.)/" + TOTAL_STRUCTS;
                name_desc = new String[]{"EDU" + i, descriptions[i-1],"EDU" + i}; 
                OCCUPANCY_TYPE_LIST.add(name_desc);
                OCC_TYPE_TO_QUERY.put(name_desc[0], RES_QUERY.format(new String[]{TOTAL_STRUCTS,
                        AVG_VALUE, CBLOCK_NAME}));
                OCC_TYPE_TO_DAMAGE_CAT.put(name_desc[0], PUBLIC_DC);
                NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[ i - 1])); 
            }
    }

    /**
     * @param args the command line arguments
     */
   
    public static void main(String[] args)
    {
        try
        {
            // Sample wiring: points the generator at a Hazus database, a vehicle database and a
            // loaded census block shapefile, attaches a progress monitor, and starts run() on its
            // own thread, so main returns at once. No structure, occupancy type or damage category
            // manager is set here.
            HazusInventoryGenerator generator = new HazusInventoryGenerator();
            generator.setHazusDatabaseFile("G:/fema/IA1/bndrygbs.mdb");
            generator.setVehcileInventoryFile("G:/fema/IA1/flVeh.mdb");
            String path = "G:/fema/IA1/expensive.shp";
            MapIdentifier mapId = new MapIdentifier(path);
            
            RmaFile file = FileManagerImpl.getFileManager().getFile(path);
            mapId.setFile(file);
            AiShapeMap shapeMap = new AiShapeMap(mapId);
            shapeMap.load();
            generator.setCensusBlockShapeFile(shapeMap);
            
            // A ProgressMonitor with no parent window; run() resets its range to 0 to 100.
            ProgressMonitor pm = new ProgressMonitor((JFrame)null, "Import", "Import", 0, 100);
            generator.setProgressMonitor(pm);
            Thread t = new Thread(generator);
            t.start();
       } catch(IOException err)
        {
            Logger.getLogger(HazusInventoryGenerator.class.getName()).
                    log(Level.SEVERE,err.getMessage(), err);
        }
    }
       
    public MessageFormat getERROR_FORMAT()
    {
       return null;
    }
       
    int STRUCTURE_COUNT = 0;
    
    /**
     * After setup, works in three passes. It computes and shuffles grid locations for each census
     * block with buildings, runs every occupancy type query once over all blocks, then creates
     * structures per block and type. Cancelling the progress monitor stops these passes, but run()
     * still waits for queued structures to be written.
     */
    @Override
    public void run() 
    {
        // The writer thread is started before the input files are checked. The finally block sets
        // mQuitOnFinishLast, so early returns and failures end it too.
        STRUCTURE_COUNT = mStructureManager != null ? mStructureManager.getNumberStructures() :0;
        // Generator and writer share this object: generateStructures enqueues structures, and the
        // writer thread adds them to mStructureManager.
        StructureLoadManagerThread structureLoaderThread = new StructureLoadManagerThread();
        structureLoaderThread.setStructureManager(mStructureManager);

        Thread t = new Thread(structureLoaderThread);
        t.start();

        try
        {  
            // Cleared so that the finished event reports only this run's errors.
            mErrorBuffer.setLength(0);
            
            if(mHazusFile != null && new File(mHazusFile).exists()) 
            {
                if(mVehicleInventoryFile != null && new File(mVehicleInventoryFile).exists()) 
                {
                    Connection con = createConnection(mHazusFile);
                    Connection vehCon = createConnection(mVehicleInventoryFile);
                    
                    // Returning here still reaches the finally block, which stops the writer and
                    // fires the finished event with this message.
                    if(con == null)
                    {
                        mErrorBuffer.append(ERROR_FORMAT.format(new String[]{
                            "Unable to create connection to the specified Hazus database file ("
                            + mHazusFile + ").\n"} ));

                        return;
                    }
                    
                    if(vehCon == null)
                    {
                        mErrorBuffer.append(ERROR_FORMAT.format(
                            new String[]{"Unable to create connection to the specified Vechicle Inventory " 
                                    + "database file (" + mVehicleInventoryFile + ").\n"}));
                        return;
                    }
               
                    // Indexes on CensusBlock speed up the per-block queries below. IF NOT EXISTS
                    // makes a rerun a no-op, and any failure is logged at INFO and ignored because
                    // the queries also work without the index.
                    Statement s = con.createStatement();
                    try{        
                        s.execute("CREATE INDEX IF NOT EXISTS  HzBldgCntCbIDX ON hzBldgCountOccupB (CensusBlock)");
                    } catch(SQLException sqle)
                    {
                        Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.INFO,"Creating HzBldgCoungtOccupB Index",sqle);
                    }

                    try{        
                        s.execute("CREATE INDEX IF NOT EXISTS  HzCensusBlockCbIDX ON hzCensusBlock (CensusBlock)");
                    } catch(SQLException sqle)
                    {
                        Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.INFO,"Creating hzCensusBlock Index",sqle);
                    }
                    
                    try{        
                        s.execute("CREATE INDEX IF NOT EXISTS  HzExposureOccupCbIDX ON hzExposureOccupB (CensusBlock)");
                    } catch(SQLException sqle)
                    {
                        Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.INFO,"Creating hzExposureOccupB Index",sqle);
                    }
                    
                    Statement vehS = vehCon.createStatement();
                    try{        
                        vehS.execute("CREATE INDEX IF NOT EXISTS flNightVehicleInvCbIDX ON flNightVehicleInv (CensusBlock)");
                    } catch(SQLException sqle)
                    {
                        Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.INFO,"Creating flNightVehicleInv Index",sqle);
                    }

                    // Both shape passes walk this list by index, and each shape's attributes
                    // supply its census block id.
                    List shapes = mCensusBlockFile.getShapes();
                        
                    // Zero delays make the monitor pop up immediately. Progress runs from 10 to 55
                    // in the grid pass and from 55 to 100 in the structure pass.
                    if(this._progressMonitor != null)
                    {
                            this._progressMonitor.setMinimum(0);
                            this._progressMonitor.setMaximum(100);
                            this._progressMonitor.setMillisToDecideToPopup(0);
                            this._progressMonitor.setMillisToPopup(0);
                    }       
                        
                    //Create the defualt occupancy types.
                    if(this._progressMonitor != null) 
                    {
                        this._progressMonitor.setProgress(10);
                        this._progressMonitor.setNote("Creating Occupancy Types");
                    }
                    
                    // These must run before structure creation, because generateStructures reads
                    // the OccupancyType from NAME_TO_OCCTYPE and the DamageCategory from
                    // DC_NAME_TO_DC.
                    createOccupancyTypes();
                    createDamageCategories();
                        
                    List fieldDescriptors = mCensusBlockFile.getFieldDescriptors();
                    // The block id is held by the first attribute named CensusBloc, compared
                    // without case. Without it, no block can be matched to the database.
                    int censusBlockFieldIdx = -1;
                    for(int i = 0; i < fieldDescriptors.size(); i++) 
                    {
                        AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor)fieldDescriptors.get(i);
                        
                        if(fd.toString().equalsIgnoreCase("CensusBloc"))
                        {
                            censusBlockFieldIdx = i;
                            break;
                        }
                    }
                        
                    if(censusBlockFieldIdx == -1)
                    {
                        mErrorBuffer.append("Could not find column \"CensusBloc\" in Census Block shapefile.");
                        return;
                    }
                     // Formats a numeric id as whole digits with no grouping or exponent, e.g.
                     // 1.2E14 becomes 120000000000000, so it matches the text key used in the
                     // database.
                     DecimalFormat df = new DecimalFormat("#########################");
                    
                    // SHAPE_TO_NUM_STRUCT_MAP keeps each block's building total for the later
                    // pass. SHAPE_TO_GRID_CELLS_MAP keeps each block's shuffled, transformed
                    // locations, which generateStructures consumes.
                    Map<AiShapePolygon, List> SHAPE_TO_GRID_CELLS_MAP = new HashMap<AiShapePolygon, List>();
                    Map<AiShapePolygon, Double> SHAPE_TO_NUM_STRUCT_MAP = new HashMap<AiShapePolygon, Double>();
                    List<WorldPt> GRID_CELL_LOCATIONS = new ArrayList<WorldPt>();
                    
                    // Grid cells are computed in the shapefile's coordinates, where polygon area
                    // and containment are measured, and only then moved to the output system.
                    CoordinateReferenceSystem censusBlockCrs = mCensusBlockFile.getCoordinateReferenceSystem();
                    Transform transform = CRS.getDefault().findTransform(censusBlockCrs, mOutputCrs, true);
                    
                    // Used as a set of the shapefile's census block ids, to filter the all-block
                    // query results.
                    Map<String, String> CBIDMap = new HashMap<String, String>();
                    for(int i = 0; i < shapes.size() && (this._progressMonitor == null || !this._progressMonitor.isCanceled()); i++)
                    {
                        // Updated every 100 shapes; with 50 of 200 done, progress is 0.25 * 45 +
                        // 10 = 21.
                        if(this._progressMonitor != null &&  i % 100 == 0)
                        {
                            this._progressMonitor.setNote(i + " of " + shapes.size() + " shapes processed for structure locations");
                            double progress =  (double)i / (double)shapes.size();
                            this._progressMonitor.setProgress( (int)(progress * (double)45 + (double)10));
                        }
                     
                        AiShapePolygon shape = (AiShapePolygon)shapes.get(i);
                 
                        Field cbField = shape.getAttribute().getField(censusBlockFieldIdx);
                        Object value = cbField.getValue();
                        String CB_FIELD_NAME;
                        
                        // A numeric attribute is formatted as an integer string; any other
                        // attribute uses its text.
                        if(value instanceof Number)
                        {
                            CB_FIELD_NAME = df.format(cbField.getValue());
                        } else
                        {
                            CB_FIELD_NAME = cbField.toString();
                        }
                        CBIDMap.put(CB_FIELD_NAME, CB_FIELD_NAME);
                        // quotes in the census block id are doubled for the SQL literal
                        String query = NUM_CB_STRUCTS_QUERY.format(new String[]{CB_FIELD_NAME.replace("'", "''")});
                        // Only the first row is read, and a block with no row keeps a building
                        // total of 0.
                        s.execute(query);
                        ResultSet rs = s.getResultSet();
                        
                        double numCbStructs = 0;
                        
                        if(rs != null && rs.next()) 
                        {
                            numCbStructs = RMAIO.parseDouble(rs.getString(NUM_CB_STRUCTS_COLUMN));
                        }
                        
                        if(rs != null) rs.close();
                        // Recorded even when 0, so the structure pass can skip empty blocks
                        // without querying again.
                        SHAPE_TO_NUM_STRUCT_MAP.put(shape, numCbStructs);
                        
                        if(numCbStructs != 0)
                        {
                            // Returns at least numCbStructs points inside the polygon.
                            List<WorldPt> gridCellList = computeGridCells(shape, numCbStructs);
                            // The fixed seed gives the same shuffled order on every run, so output
                            // is repeatable. Consecutive structures of one type are still
                            // scattered over the block instead of filling grid rows in order.
                            Collections.shuffle(gridCellList, new Random(8682522807148012L));  
                            
                            // Coordinates are copied to parallel arrays because the transform
                            // works on arrays and writes its results back into the same arrays.
                            double[] xPts = new double[gridCellList.size()];
                            double[] yPts = new double[gridCellList.size()];
                            
                            int numPts = 0;
                            for(int j = 0; j < gridCellList.size(); j++)
                            {
                                WorldPt wp = gridCellList.get(j);
                                xPts[j] = wp.e;
                                yPts[j] = wp.n;
                                numPts ++;
                            }
                            transform.transform(xPts, yPts, 0, xPts, yPts, 0, numPts);
                            
                            // The same list object is refilled with output-system points before
                            // being stored, so the map holds transformed locations.
                            gridCellList.clear();
                            for(int j = 0; j < numPts; j++)
                            {
                                gridCellList.add(new WorldPt(xPts[j], yPts[j]));
                            }
                            
                            SHAPE_TO_GRID_CELLS_MAP.put(shape,gridCellList);

                            GRID_CELL_LOCATIONS.addAll(gridCellList);
                        }
                    } // next shape for grid cell placement
                    
                    if(this._progressMonitor != null)
                    {
                        _progressMonitor.setNote(shapes.size() + " of " + shapes.size() + " shapes processed for structure locations");
                        _progressMonitor.setProgress(55);
                    }
                    
                    // Cleared so that each run builds its result sets from scratch.
                    OCC_TYPE_TO_RESULT_SET.clear();
                    
                    for(int j = 0; j < OCCUPANCY_TYPE_LIST.size() && (this._progressMonitor == null || !this._progressMonitor.isCanceled()); j++)
                    {
                        String[] occTypeName = OCCUPANCY_TYPE_LIST.get(j);
                        if(this._progressMonitor != null)
                        {
                            _progressMonitor.setNote("Computing total number of structurs and average value for Occupancy Type: " + occTypeName[0]);
                        }
                        // The query's rows cover every census block in the joined tables, not only
                        // the blocks in this run's shapefile.
                        String query = (String)OCC_TYPE_TO_QUERY.get(occTypeName[0]);
                        try{
                        s.execute(query);
                        } catch(Exception e)
                        {
                            LOGGER.log(Level.SEVERE, e.getMessage() + query, e);
                        }
                        ResultSet rs = s.getResultSet();
                        Map<String, Map> shapeValues = new HashMap<String, Map>();
                        OCC_TYPE_TO_RESULT_SET.put(occTypeName[0],shapeValues);
                        while(rs.next())
                        {
                            Map<String, String> values = new HashMap<String, String>();
                            String CBID;
                            CBID = rs.getString("CBID");
                            
                            // Blocks not in the shapefile are dropped here, so later lookups by
                            // CB_FIELD_NAME find only shapefile blocks.
                            if(CBIDMap.get(CBID) == null)
                            {
                                continue;
                            }
                            
                            values.put(NUM_STRUCTS_COLUMN, rs.getString(NUM_STRUCTS_COLUMN));
                     
                            // The average-value expression divides by the count, so zero-count
                            // rows get an AverageValue of 0 rather than the division result.
                            if(RMAIO.parseDouble(values.get(NUM_STRUCTS_COLUMN), 0) == 0)
                            {
                                values.put(AVERAGE_VALUE_COLUMN, "0");
                            } else
                            {
                                values.put(AVERAGE_VALUE_COLUMN, rs.getString(AVERAGE_VALUE_COLUMN));
                            }

                            shapeValues.put(CBID,values);
                        }
                        rs.close();
                    }
                    
                    // Structure pass. Progress maps shape i into 55 to 100, e.g. 100 of 200 gives
                    // 77.
                    for(int i = 0; i < shapes.size() && (this._progressMonitor == null || !this._progressMonitor.isCanceled()); i++)
                    {
                        if(this._progressMonitor != null)
                        {
                            this._progressMonitor.setNote(i + " of " + shapes.size() + " shapes processed.");
                            double progress =  (double)i / (double)shapes.size();
                            this._progressMonitor.setProgress((int) (progress * (double)45 + (double)55));
                        }
                     
                        AiShapePolygon shape = (AiShapePolygon)shapes.get(i);
              
                        Field cbField = shape.getAttribute().getField(censusBlockFieldIdx);
                        Object value = cbField.getValue();
                        String CB_FIELD_NAME;
                        
                        // Formatted the same way as in the grid pass, so the id matches CBIDMap
                        // and the result-set keys.
                        if(value instanceof Number)
                        {
                            CB_FIELD_NAME = df.format(cbField.getValue());
                        } else
                        {
                            CB_FIELD_NAME = cbField.toString();
                        }
                        Double tempDouble = SHAPE_TO_NUM_STRUCT_MAP.get(shape);
                        
                        double numCbStructs = tempDouble != null ? tempDouble.doubleValue() : 0;

                        // Blocks with no buildings have no grid cells, so they are skipped before
                        // any query.
                        if(numCbStructs != 0)
                        {
                            // Vehicle, population and over-65 totals for the block; a missing row
                            // leaves its total at 0.
                            String vehQuery = VEHICLE_QUERY.format(new String[]{CB_FIELD_NAME.replace("'", "''")});
                            vehS.execute(vehQuery);
                            ResultSet vehRS = vehS.getResultSet();
                            double carValue = 0;
                            double numCars = 0;
                            
                            if(vehRS != null){
                                if(vehRS.next()) 
                                {
                                    carValue = RMAIO.parseDouble(vehRS.getString(CAR_VALUE_COLUMN));
                                    numCars = RMAIO.parseDouble(vehRS.getString(NUM_CARS_COLUMN));
                                } 
                                vehRS.close();
                            }

                            String populationQuery = TOTAL_POPULATION_QUERY.format(new String[]{CB_FIELD_NAME.replace("'", "''")});
                            s.execute(populationQuery);
                            ResultSet rs = s.getResultSet();
                            double population = 0;

                            if(rs != null){
                                if(rs.next()) 
                                {
                                    population = RMAIO.parseDouble(rs.getString(TOTAL_POPULATION_COLUMN));
                                }
                                rs.close();
                            }

                            double populationOver65 = 0;
                            String populationOver65Query = POPULATION_OVER_65.format(new String[]{CB_FIELD_NAME.replace("'", "''")});
                            s.execute(populationOver65Query);
                            rs = s.getResultSet();
                            
                            if(rs != null){
                                if(rs.next()) {
                                    populationOver65 = RMAIO.parseDouble(rs.getString(TOTAL_POPULATION_COLUMN));
                                }
                            rs.close();                 
                            }

                                // Holds one NumToIndex entry per occupancy type that has a row for
                                // this block. Each entry carries the whole count, the fraction,
                                // the average value and the list position.
                                List NUM_STRUCTS_TO_DC_TO_CREATE = new ArrayList();
                                double fractionalStructs = 0;
                                for(int j = 0; j < OCCUPANCY_TYPE_LIST.size() && (this._progressMonitor == null || !this._progressMonitor.isCanceled()); j++)
                                {
                                    String[] occTypeName = OCCUPANCY_TYPE_LIST.get(j);
                                    
                                    Map<String, Map> occTypeResults = OCC_TYPE_TO_RESULT_SET.get(occTypeName[0]);
                                    
                                    if(occTypeResults != null)
                                    {
                                        Map<String, String> resultsSet = occTypeResults.get(CB_FIELD_NAME);
                                        
                                        if(resultsSet != null){
                                            // The whole part is created directly, and the
                                            // fractions are pooled. A count of 2.7 gives 2 whole
                                            // structures and adds 0.7 to the pool.
                                            double numStructs = RMAIO.parseDouble(resultsSet.get(NUM_STRUCTS_COLUMN));
                                            double wholeStructs = (int)numStructs;
                                            fractionalStructs += numStructs - wholeStructs;
                                            
                                            double averageValue = 0;
                                            // Average value is read only for positive counts;
                                            // otherwise it stays 0.
                                            if(numStructs > 0) 
                                            {
                                                averageValue = RMAIO.parseDouble(resultsSet.get(AVERAGE_VALUE_COLUMN));
                                            }
                                            
                                            NUM_STRUCTS_TO_DC_TO_CREATE.add(new NumToIndex(numStructs,(int)wholeStructs, averageValue,(numStructs - wholeStructs),j));
                                        }
                                    }
                                }
                                
                                // Sorting and then reversing leaves the entries in descending
                                // order of fraction. Entries with equal fractions end up in
                                // reverse list order, because the sort is stable.
                                Collections.sort(NUM_STRUCTS_TO_DC_TO_CREATE);
                                Collections.reverse(NUM_STRUCTS_TO_DC_TO_CREATE);
                                
                                // The pooled fractions are rounded to whole structures. Fractions
                                // 0.7, 0.5 and 0.4 sum to 1.6, which rounds to 2, so the 0.7 and
                                // 0.5 types each get one extra structure.
                                fractionalStructs = Math.round(fractionalStructs);
                                
                                // hand out the rounded sum of the fractional parts, largest fractions first
                                while(fractionalStructs > 0)
                                {
                                    // Each pass adds one structure to each entry with a nonzero
                                    // fraction, largest first, until the pool is used up. A pool
                                    // larger than the number of such entries takes more than one
                                    // pass.
                                    for(int j = 0; j < NUM_STRUCTS_TO_DC_TO_CREATE.size() && fractionalStructs > 0; j++)
                                    {
                                        NumToIndex numToIndex = (NumToIndex)NUM_STRUCTS_TO_DC_TO_CREATE.get(j);
                                        if(numToIndex.getFractionalStructClipped() != 0)
                                        {
                                            numToIndex.setNumValuesToCreate(1 + numToIndex.getNumValuesToCreate());
                                            fractionalStructs--;
                                        }
                                    }
                                }
                                
                                // Creation loop. The cancel check runs per entry, so a cancel can
                                // stop partway through a block.
                                for(int j = 0; j < NUM_STRUCTS_TO_DC_TO_CREATE.size(); j++)
                                {
                                    NumToIndex numToIndex = (NumToIndex)NUM_STRUCTS_TO_DC_TO_CREATE.get(j);
                                    if(this._progressMonitor != null && this._progressMonitor.isCanceled()) break;

                                    String[] occTypeName = OCCUPANCY_TYPE_LIST.get(numToIndex.getIndex());
                                    // Goes from type name to damage category name to
                                    // DamageCategory; the result is null when no damage category
                                    // manager was set.
                                    Object dmgCatName = OCC_TYPE_TO_DAMAGE_CAT.get(occTypeName[0]);
                                    DamageCategory dmgCat = (DamageCategory)DC_NAME_TO_DC.get(dmgCatName);
                                    OccupancyType occType = NAME_TO_OCCTYPE.get(occTypeName[0]);

                                    // The count after the fraction hand-out, not the raw query
                                    // value printed below.
                                    double numStructs = numToIndex.getNumValuesToCreate();
                                    double totalValue = numToIndex.getAverageValue();
                                    
                                    // Block totals divided by the block's building total. A block
                                    // of 40 buildings with 120 people and 60 cars gives 3 people
                                    // and 1.5 cars per structure.
                                    double avgCarValue = numCbStructs != 0 ? carValue / numCbStructs : 0;
                                    double avgNumCars = numCbStructs != 0 ? numCars / numCbStructs : 0;
                                    double avgPopulation = numCbStructs != 0 ? population / numCbStructs : 0;
                                    double avgPopulationOver65 = numCbStructs != 0 ? populationOver65 / numCbStructs : 0;
                                     
                                    
                                    // The query already divides exposure by count, so this average
                                    // is the value of one structure.
                                    double avgStructValue = totalValue;
                                    
                                    if(LOGGER.isLoggable(Level.FINE))
                                    {
                                        System.out.println("CensusBlock=" + CB_FIELD_NAME + ", NumCBStructs = " + numCbStructs + ", Query Name = " + occTypeName[0] + ", Num Structs From Query = " + numToIndex.getOrigNumValuesToCreate() +
                                                ", Num Structs FIA Creates " + Math.round(numStructs) + ", Total Value=" + totalValue);
                                    }
                                    // All occupancy types of the block share the shape's grid
                                    // list, so each call takes the next unused locations.
                                    generateStructures(structureLoaderThread,
                                        occType, dmgCat, (int)Math.round(numStructs), (int)Math.round(numCbStructs), shape,
                                            avgStructValue, avgPopulation, avgPopulationOver65, avgCarValue, avgNumCars, SHAPE_TO_GRID_CELLS_MAP.get(shape));

                                } // next occupancy type        
                            }
                    } // next shape
                        
                    // Tells the writer to stop once its queue is empty. The loop below polls every
                    // 500 ms, even after a cancel, until everything has been written.
                    structureLoaderThread.setQuitOnFinishLast(true);
                    
                    while(!structureLoaderThread.isFinished())
                    {
                        if(this._progressMonitor != null && this._progressMonitor.isCanceled())
                        {
                            this._progressMonitor.setNote("Waiting for structure writer thread to finish writing structures.");
                        }
                        
                        try
                        {
                            Thread.sleep(500);
                        }catch(Exception e)
                        {
                            
                        }
                    }

                    // Closed only after the writer has finished.
                    vehS.close();
                    
                    if(vehCon != null) 
                    {
                        vehCon.close();
                    }
                        
                    s.close();
                        
                    if(con != null) 
                    {
                        con.close();
                    }               
                } else
                {
                    mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The specified Vehicle Inventory database file (" 
                            + mVehicleInventoryFile + ") does not exist.\n"}));
                }
            } else
            {
               mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The specified Hazus database file (" 
                        + mHazusFile + ") does not exist.\n"}));
            } 
        }catch(Exception e)
        {
            // Any exception, including a SQL error in a block query, ends the run, and its message
            // is added to the error buffer for the finished event.
            System.out.println(e);
            mErrorBuffer.append(e.getMessage());
            e.printStackTrace();
        } 
        finally
        {
            // Runs on every exit, including the early returns, so the writer thread always gets
            // its stop signal. The error list holds at most one string: the whole buffer.
            structureLoaderThread.setQuitOnFinishLast(true);
            if(this._progressMonitor != null) 
            {
                this._progressMonitor.setProgress(this._progressMonitor.getMaximum());
            }
            
            List errors = new ArrayList();
            
            if(mErrorBuffer.length() > 0)
            {
                errors.add(mErrorBuffer.toString());
            }
            
            fireGeneratorFinished(errors);
        }   
    }
        
    /**
     * Optional overrides for newly created occupancy types; only values that RMAConst.isValidValue
     * accepts are copied.
     */
    private OccupancyType DEFAULT_OCC_TYPE_VALUES = null;
    public void setDefaultOccupancyTypeValues(OccupancyType defaultOccupancyTypeValues)
    {
        DEFAULT_OCC_TYPE_VALUES = defaultOccupancyTypeValues;
    }
    
    /**
     * Without this manager, createDamageCategories does nothing and DC_NAME_TO_DC stays empty.
     */
    public void setDamageCategoryManager(IDamageCategoryManager dcm)
    {
        mDamageCategoryManager = dcm;
    }
    
    /**
     * Without this manager, createOccupancyTypes does nothing and NAME_TO_OCCTYPE stays empty.
     */
    public void setOccupancyTypeManager(OccupancyTypeManager ocm)
    {
        mOccupancyTypeManager = ocm;
    }
    
    public void setStructureManager(StructureProvider sgm)
    {
        mStructureManager = sgm;
    }
    
    /**
     * Path of the vehicle inventory database; run() checks that the file exists before using it.
     */
    public void setVehcileInventoryFile(String vehicleInventoryFile)
    {
        mVehicleInventoryFile = vehicleInventoryFile;
    }
            
    /**
     * Looks up each category by name and creates a missing one with a reconstruction period of 180
     * and a price factor of 1.0. Existing categories are reused unchanged, and both kinds are
     * recorded in DC_NAME_TO_DC.
     */
    private void createDamageCategories()
    {
        for(int i = 0; mDamageCategoryManager != null && i < DC_NAMES.length; i++)
        {
            DamageCategory dmgCat = (DamageCategory)mDamageCategoryManager.getObject(DC_NAMES[i]);
            if(dmgCat == null)
            {
                dmgCat = (DamageCategory)mDamageCategoryManager.newDataObject(DC_NAMES[i], "");
                dmgCat.setReconstructionPeriod(180);
                dmgCat.setPriceFactor(1.0);
                mDamageCategoryManager.addNewObject(dmgCat); 
            }   
            
            DC_NAME_TO_DC.put(DC_NAMES[i], dmgCat);
        }
    }
    
    /**
     * For each registered name, reuses the manager's occupancy type or builds a new one from the
     * EGM type of the same name. A new type gets foundation height, content ratio, damage
     * functions, collapse areas and zone heights in the manager's unit system, and is then saved.
     * Both paths record the result in NAME_TO_OCCTYPE.
     */
    private void createOccupancyTypes()
    {
        for(int i = 0; mOccupancyTypeManager != null && i < OCCUPANCY_TYPE_LIST.size(); i++)
        {
                String[] name_desc = OCCUPANCY_TYPE_LIST.get(i);
                OccupancyType occType = (OccupancyType)mOccupancyTypeManager.getObject(name_desc[0]);
                if(occType == null)
                {
                        // The EGM template supplies the damage functions and must exist for every
                        // registered name.
                        OccupancyType egmOccType = EGMOccupancyTypeFunctions.getOccupancyType(name_desc[0]);
                        Double contentValueRatio = NAME_TO_CONTENT_RATIO.get(name_desc[0]);
                        occType = (OccupancyType)mOccupancyTypeManager.newDataObject(name_desc[0], name_desc[1]);
                        
                        // Registered right after creation; its fields are set afterwards and
                        // persisted by save() at the end.
                        mOccupancyTypeManager.addNewObject2(occType);
                        // unit system 1 is English (ft), 2 is SI
                        int DATA_UNIT_SYSTEM = mOccupancyTypeManager.getUnitSystem();
                        
                        // Unit system 1 takes the foundation height as is; any other system
                        // converts it from system 1 to system 2.
                        if(DATA_UNIT_SYSTEM == 1)
                        {
                            occType.setFoundationHeight(FOUNDATION_HEIGHT);
                        }
                        else
                        {
                            double newFoundationHeight = 
                            convertElevationValues((double)FOUNDATION_HEIGHT, 1, 2);
                            occType.setFoundationHeight(newFoundationHeight);
                        }
                        
                        // The content ratio is stored as a percentage most-likely value, e.g. 0.5
                        // becomes 50; generateStructures divides it by 100 again.
                        ErrorDistribution contentErrorDistrib = occType.getContentValueDistribution();
                        contentErrorDistrib.setMostLikelyValue(contentValueRatio * 100.0);
                        occType.setErrorDistribution(2, contentErrorDistrib);
                        
                        // Defaults are applied after the built-in values, so a valid default wins.
                        if(DEFAULT_OCC_TYPE_VALUES != null)
                        {
                            double value = DEFAULT_OCC_TYPE_VALUES.getFoundationHeight();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setFoundationHeight(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getNumPeopleInStruct();
                            
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setNumPeopleInStruct(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getStructureValue();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setStructureValue(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getDepreciatedStructValue();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setDepreciatedStructValue(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getCarHeightDiff();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setCarHeightDiff(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getCarValue();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setCarValue(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getNumCars();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setNumCars(value);
                            }
                            
                            value = DEFAULT_OCC_TYPE_VALUES.getCarCarryCap();
                            if(RMAConst.isValidValue(value))
                            {
                                occType.setCarCarryCap(value);
                            }
                            
                            ErrorDistribution ed = DEFAULT_OCC_TYPE_VALUES.getContentValueDistribution();
                            
                            if(ed != null)
                            {
                                value = ed.getMostLikelyValue();                
                                if(RMAConst.isValidValue(value))
                                {
                                    occType.getContentValueDistribution().setMostLikelyValue(value);
                                }
                            }
                            
                            ed = DEFAULT_OCC_TYPE_VALUES.getOtherValueDistribution();
                            if(ed != null)
                            {
                                value = ed.getMostLikelyValue();
                                if(RMAConst.isValidValue(value))
                                {
                                    occType.getOtherValueDistribution().setMostLikelyValue(value);
                                }
                            }
                            
                            ed = DEFAULT_OCC_TYPE_VALUES.getCarValueDistribution();
                            if(ed != null)
                            {
                                value = ed.getMostLikelyValue();
                                if(RMAConst.isValidValue(value))
                                {
                                    occType.getCarValueDistribution().setMostLikelyValue(value);
                                }
                            }
                        }
                        
                        // Damage functions 4, 0 and 1 are copied from the EGM template as function
                        // type 0, keeping the template's error type.
                        DamageFunction df = new DamageFunction();
                        double[][] tempfunction;
                        String occTypeName = egmOccType.getName();
                        DamageFunction egmDamageFunction = egmOccType.getDamageFunction(4);
                        
                        //A fixed damage function needs to be converted to crrent unit system
                        tempfunction = egmDamageFunction.getFunction();
                        // Only the first column of each row, the depth, is converted from unit
                        // system 1; under unit system 1 the values are unchanged. A null table
                        // skips the loop.
                        for(int zz=0; tempfunction!=null && zz<tempfunction.length; ++zz)
                        {
                            tempfunction[zz][0] = convertElevationValues(tempfunction[zz][0], 1,DATA_UNIT_SYSTEM);
                        }
                        
                        df.setFunctionType(0);
                        df.setFunction(egmDamageFunction.getErrorType(), tempfunction); 
                        occType.setDamageFunction(4, df);
                        
                        df = new DamageFunction();
                        egmDamageFunction = egmOccType.getDamageFunction(0);
                        
                        //A fixed damage function needs to be converted to crrent unit system
                        tempfunction = egmDamageFunction.getFunction();
                        for(int zz=0; tempfunction!=null && zz<tempfunction.length; ++zz)
                        {
                            tempfunction[zz][0] = convertElevationValues(tempfunction[zz][0], 1,DATA_UNIT_SYSTEM);
                        }
                        
                        df.setFunctionType(0);
                        df.setFunction(egmDamageFunction.getErrorType(), tempfunction);
                        occType.setDamageFunction(0, df);
                        
                        df = new DamageFunction();
                        egmDamageFunction = egmOccType.getDamageFunction(1);
                        
                        //A fixed damage function needs to be converted to crrent unit system
                        tempfunction = egmDamageFunction.getFunction();
                        for(int zz=0; tempfunction!=null && zz<tempfunction.length; ++zz)
                        {
                            tempfunction[zz][0] = convertElevationValues(tempfunction[zz][0], 1,DATA_UNIT_SYSTEM);
                        }
                        
                        df.setFunctionType(0);
                        df.setFunction(egmDamageFunction.getErrorType(), tempfunction);
                        occType.setDamageFunction(1, df);
                        
                        // Collapse areas are given in unit system 1 (square feet) and converted,
                        // e.g. 32.3 ft2 becomes about 3.0 m2 in unit system 2.
                        occType.setPartialDamageWoodFA(convertAreaValues(32.3, 1, DATA_UNIT_SYSTEM));
                        occType.setPartialDamageWoodFU(convertAreaValues(21.5, 1, DATA_UNIT_SYSTEM));
                        occType.setTotalDamageWoodFA(convertAreaValues(75.3, 1, DATA_UNIT_SYSTEM));
                        occType.setTotalDamageWoodFU(convertAreaValues(32.3, 1, DATA_UNIT_SYSTEM));
                        occType.setTotalDamageMasonryCB(convertAreaValues(75.3, 1, DATA_UNIT_SYSTEM));
                        occType.setPartialDamageMasonryCB(convertAreaValues(32.3, 1, DATA_UNIT_SYSTEM));

                        // Zone heights are chosen from the template's name. EDU types use 22/24
                        // and 13/15. COM4 to COM7, COM10 and REL1 use 13/15 and 4/6, as does any
                        // name not matched by a test.
                        if(occTypeName.contains("EDU"))
                        {
                            occType.setCompromisedZoneHeightLessThan65(convertElevationValues(22, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightLessThan65(convertElevationValues(24, 1, DATA_UNIT_SYSTEM));
                            occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightGreaterThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                        } else if(occTypeName.contains("COM10") || occTypeName.contains("COM4") || occTypeName.contains("COM5") || occTypeName.contains("COM6")
                                     || occTypeName.contains("COM7"))
                        {
                            occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                            occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));

                        } else if(occTypeName.contains("REL1"))
                        {
                            occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                            occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
                        } else if(occTypeName.contains("RES"))
                        {
                            // Residential heights rise with stories: 1 or fewer stories use 13/15
                            // and 4/6, 2 stories use 22/24 and 13/15, and 3 or more use 31/33 and
                            // 22/24, all in unit system 1 before conversion.
                            if(occType.getNumberOfStories() <= 1)
                            {
                               occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                               occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                               occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                               occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
                            } else if(occType.getNumberOfStories() == 2)
                            {
                               occType.setCompromisedZoneHeightLessThan65(convertElevationValues(22, 1, DATA_UNIT_SYSTEM));
                               occType.setChanceZoneHeightLessThan65(convertElevationValues(24, 1, DATA_UNIT_SYSTEM));
                               occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                               occType.setChanceZoneHeightGreaterThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                            } else if(occType.getNumberOfStories() >= 3)
                            {
                               occType.setCompromisedZoneHeightLessThan65(convertElevationValues(31, 1, DATA_UNIT_SYSTEM));
                               occType.setChanceZoneHeightLessThan65(convertElevationValues(33, 1, DATA_UNIT_SYSTEM));
                               occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(22, 1, DATA_UNIT_SYSTEM));
                               occType.setChanceZoneHeightGreaterThan65(convertElevationValues(24, 1, DATA_UNIT_SYSTEM));
                            }
                        } else
                        {
                            occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                            occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                            occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
                        }
			
                        occType.save();
                }
                
                // Recorded for reused and new types alike.
                NAME_TO_OCCTYPE.put(name_desc[0], occType); 
        } 
    }


    /**
     * Converts an elevation value between unit systems; returns the value unchanged if the conversion fails.
     */
    private double convertElevationValues(double value, int fromUnitSystem, int toUnitSystem)
    {
        if(fromUnitSystem == toUnitSystem)
        {
            return value;
        }
        
        try
        {
            // Example: 3 in unit system 1 converted to system 2 gives 0.9144, feet to metres.
            return Units.convertUnits(value, Parameter.PARAMID_ELEV, fromUnitSystem, toUnitSystem);
        } catch (UnitsConversionException ex)
        {
            Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return value;
    }
    
    
    /**
     * Converts between square feet and square metres. Equal systems or a failed conversion return
     * the value unchanged.
     */
    private double convertAreaValues(double value, int fromUnitSystem, int toUnitSystem)
    {
        if(fromUnitSystem == toUnitSystem)
        {
            return value;
        }
        
        
        try
        {
            // Only fromUnitSystem picks the direction: 1 means ft2 to m2, and any other value
            // means m2 to ft2.
            String fromUnits = fromUnitSystem == 1 ? "ft2" : "m2";
            String toUnits = fromUnitSystem == 1 ? "m2" : "ft2";
            return Units.convertUnits(value, fromUnits, toUnits);
            
        } catch(UnitsConversionException ex)
        {
            Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return value;
    }

    
    /**
     * Returns the map itself, so a caller's changes affect the damage category lookups in later
     * runs.
     */
    public Map getOccupancyTypeToDamageCatMap()
    {
        return OCC_TYPE_TO_DAMAGE_CAT;
    }
    
    
    /**
     * Finds cell-center points inside the polygon on a square grid sized so the polygon holds at
     * least numCbStructs of them. The points are in the polygon's coordinates.
     */
    private List<WorldPt> computeGridCells(AiShapePolygon polygon, double numCbStructs)
    {
        List<WorldPt> gridCellList = new ArrayList<WorldPt>();     

        // The starting cell area is polygon area divided by building count. A polygon of area
        // 10000 with 4 buildings starts at 2500, a cell 50 wide; a 100-by-100 square then yields
        // exactly 4 centers and the loop ends.
        double density = numCbStructs / (double)polygon.getArea();
        double areaPerStructure = 1.0 / density;
        
        WorldRect boundingRect = polygon.getExtent();
        
        // Taking min and max makes the row loop work whatever the order of the extent's north and
        // south edges.
        double ystart = Math.min(boundingRect.n, boundingRect.s);
        double yend = Math.max(boundingRect.n, boundingRect.s);

   
        // One scratch point is reused for every test, and each point kept is copied into a new
        // WorldPt.
        WorldPt gridLoc = new WorldPt();
        // shrink the cell size until the polygon holds enough cell centers
        while(gridCellList.size() < numCbStructs)
        {  
            double gridCellWidth = Math.sqrt(areaPerStructure);
            double gridCellHeight = gridCellWidth;
            
            gridCellList.clear();
        
            // Columns start at the west edge and rows at the lower edge, and each tested point is
            // the center of its cell.
            for(double x = boundingRect.w; x < boundingRect.e; x += gridCellWidth)
            {
                for(double y = ystart; y < yend; y += gridCellHeight)
                {
                    gridLoc.e = x;
                    gridLoc.n = y;
                    gridLoc.e += gridCellWidth / 2;
                    gridLoc.n += gridCellHeight / 2;
                    
                    if(polygon.contains(0.0,gridLoc))
                    {
                        gridCellList.add(new WorldPt(gridLoc));
                    }
                }
            }
                    
            if(LOGGER.isLoggable(Level.FINE))
            {
                System.out.println("Computing Grid Cells Num Census Bloc Structs = " + numCbStructs + ", Num Grid Cells = " + gridCellList.size());
            }
            
            // Each retry shrinks the cell area by 3%: 2500 becomes 2425 and the cell width about
            // 49.24, until enough centers fall inside.
            areaPerStructure *= 0.97;           
        }
        
        return gridCellList;
    }
    
    /**
     * Creates numStructures structures of one occupancy type, each placed at the next grid
     * location and given the per-structure values, then queues them on the writer. Once the list
     * is down to one location, that location is no longer removed, so any further structures share
     * that point.
     */
    private void generateStructures(StructureLoadManagerThread strStorageThread,
            OccupancyType occType, DamageCategory dmgCat, int numStructures,  
            int numCbStructures, AiShapePolygon censusBlock, double avgValue, double avgPopulation, double avgPopulationOver65, double avgCarValue,
            double avgNumCars, List shapeGridCells)
    {
        // With no structures to create, no locations or no writer, nothing is created.
        if(numStructures == 0) return;
        
        if(shapeGridCells.isEmpty()) return;
        
        if(strStorageThread == null) return;
        
        WorldPt gridLoc = new WorldPt();
     
        String occTypeName = occType != null ? occType.getName() : "";
        
        //Struct value
        double REPLACEMENT_VAL = avgValue; 
        
        double CAR_VAL = avgCarValue;
        double NUM_CARS = avgNumCars;
        // Car carrying capacity defaults to 3 unless the occupancy type has a valid value.
        double CAR_CARRY_CAP = 3;
        // default the content ratio to the content ratio in the table
        double contentValueRatio = NAME_TO_CONTENT_RATIO.get(occType.getName()).doubleValue();
        
        // but override the content ratio if there is an ErrorDistribution
        ErrorDistribution ed = occType.getContentValueDistribution();
        
        if(ed != null)
        {
           double value = ed.getMostLikelyValue();
           if(RMAConst.isValidValue(value))
            {
                contentValueRatio = value / 100.0; // ed is in percent value from 0 - 100
            }  
        }
        
        // This will use the content ratio that comes from the occType rather than the static contentValueRatio
        double CONTENT_VAL = avgValue * contentValueRatio;
        
        // Other value stays at this sentinel unless the type's other-value distribution gives a
        // valid percentage. Value slot 2 is written only when OTHER_VAL passes the same validity
        // check.
        double OTHER_VAL = Double.NEGATIVE_INFINITY;
        
        ed = occType.getOtherValueDistribution();
        if(ed != null)
        {
            double value = ed.getMostLikelyValue();
            if(RMAConst.isValidValue(value))
            {
                OTHER_VAL = avgValue * (value / 100.0);
            }
        }
        
        // A valid car-value percentage replaces the block-derived car value with that share of the
        // structure value: 20 on 150000 gives 30000.
        ed = occType.getCarValueDistribution();
        if(ed != null)
        {
            double value = ed.getMostLikelyValue();
            if(RMAConst.isValidValue(value))
            {
                CAR_VAL = avgValue * (value / 100.0);
            }
        }
        
        // A valid car count on the occupancy type replaces the per-structure share taken from the
        // vehicle table.
        double value = occType.getNumCars();
        
        if(RMAConst.isValidValue(value))
        {
            NUM_CARS = value;
        }

        value = occType.getCarCarryCap();
        if(RMAConst.isValidValue(value))
        {
            CAR_CARRY_CAP = value;
        }
        
        for(int i = 0; i < numStructures; i++)
        {   
            // Takes the first remaining location; because of the shuffle in run(), that is a
            // random cell.
            gridLoc = (WorldPt)shapeGridCells.get(0);
            
            // Names are the type name plus a running number shared by all types, e.g. COM1 57,
            // continuing after the structures already stored.
            IStructure structure = strStorageThread.newDataObject(occTypeName + " " +  Integer.toString(STRUCTURE_COUNT++), "");
            structure.setNorthing(gridLoc.n);
            structure.setEasting(gridLoc.e);
            
            if(shapeGridCells.size() > 1) shapeGridCells.remove(0);
            
            // An invalid foundation height on the type becomes 0.
            double foundationHt = RMAConst.isValidValue(occType.getFoundationHeight()) ? occType.getFoundationHeight() : 0;
            structure.setFoundationHeight(foundationHt);
            structure.setOccupancyType(occType);
            structure.setDamageCategory(dmgCat);
            // Value slots: 0 structure, 1 content, 2 other, 3 car.
            structure.setValue(0, REPLACEMENT_VAL);
            structure.setValue(1, CONTENT_VAL);
            
            if( RMAConst.isValidValue(OTHER_VAL))
            {
                structure.setValue(2, OTHER_VAL);
            }
            
            structure.setValue(3, CAR_VAL);
            structure.setNumberCars(NUM_CARS);
            structure.setCarCarryCap(CAR_CARRY_CAP);
            
            // Day and night populations are the same. With 3 people per structure, 0.5 of them
            // over 65, each structure gets 2.5 under 65 and 0.5 over.
            structure.setPopulationUnder65Day(avgPopulation - avgPopulationOver65);
            structure.setPopulationUnder65Night(avgPopulation - avgPopulationOver65);
            structure.setPopulationOver65Day(avgPopulationOver65);
            structure.setPopulationOver65Night(avgPopulationOver65);       

            // Story counts come from the name: the 2S and 3S RES1 variants get 2 and 3, RES3 and
            // RES4 names get 2, and other types are left as created.
            if(occTypeName.contains("2SWB") || occTypeName.contains("2SNB"))
            {
                structure.setNumStories(2.0);
            } else if(occTypeName.contains("3SWB") || occTypeName.contains("3SNB"))
            {
                structure.setNumStories(3.0);
            } else if(occTypeName.contains("RES3") || occTypeName.contains("RES4"))
            {
                structure.setNumStories(2.0);
            }

            // Queued for the writer thread, which adds it to the structure manager.
            strStorageThread.storeObject((Structure)structure);
            
        } // next structure
    }

    /**
     * Target coordinate system for structure locations; grid points are transformed into it from
     * the shapefile's system.
     */
    CoordinateReferenceSystem mOutputCrs = null;
    public void setOuputCoordinateReferenceSystem(CoordinateReferenceSystem coordinateReferenceSystem)
    {
        mOutputCrs = coordinateReferenceSystem;
    }
                
  
    /**
     * Allocation record for one occupancy type in one block: the raw query count, the whole count
     * to create, the fractional remainder, the per-structure value and the position in
     * OCCUPANCY_TYPE_LIST.
     */
    private class NumToIndex implements Comparable<NumToIndex> 
    {
        private double origNumValuesToCreate = 0;
        private int numValuesToCreate = 0;
        private double fractionalStructClipped = 0;
        private double avaerageValue = 0;
        private int index = 0;
        
        public NumToIndex(double origValue, int numValues, double avgValue, double fractionalStruct, int idx)
        {
            origNumValuesToCreate = origValue;
            numValuesToCreate = numValues;
            avaerageValue = avgValue;
            fractionalStructClipped = fractionalStruct;
            index = idx;
        }

        /**
         * Orders by fractional remainder only. Equal fractions compare as 0, so run()'s stable
         * sort keeps their list order before reversing.
         */
        @Override
        public int compareTo(NumToIndex o)
        {
            if(fractionalStructClipped < o.fractionalStructClipped) return -1;
            if(fractionalStructClipped == o.fractionalStructClipped) return 0;
            return 1;
        }

        public double getFractionalStructClipped()
        {
            return fractionalStructClipped;
        }

        public int getIndex()
        {
            return index;
        }

        public int getNumValuesToCreate()
        {
            return numValuesToCreate;
        }
        
        /**
         * Raised by one for each extra structure handed out from the fraction pool.
         */
        public void setNumValuesToCreate(int numValuesToCreate)
        {
            this.numValuesToCreate = numValuesToCreate;
        }

        public double getAverageValue()
        {
            return avaerageValue;
        }
        
        /**
         * Sets the per-structure value field that getAverageValue reads.
         */
        public void setTotalValue(double totalValue)
        {
            this.avaerageValue = totalValue;
        }

        public double getOrigNumValuesToCreate()
        {
            return origNumValuesToCreate;
        }  
    }

    /**
     * Writer side of the generator/writer pair. Its run() polls the queue and adds each structure
     * to the manager until told to quit and the queue is empty. The generating thread calls
     * newDataObject and storeObject while this runs on another thread.
     */
    private class StructureLoadManagerThread implements Runnable
    {       
        /**
         * Holds structures that have been created but not yet added to the manager.
         */
        Queue<Structure> mQueue = new ConcurrentLinkedQueue<Structure>();
        
        private boolean mFinished = false;
        /**
         * Volatile so that the writer's loop sees the flag set by the generating thread.
         */
        private volatile boolean mQuitOnFinishLast = false;
        private StructureProvider mManager = null;
        
        Statement mStatement = null;
        String mFile = "";
        
        public StructureLoadManagerThread()
        {
            
        }
        
        /**
         * Structures already stored plus those still queued.
         */
        public int getObjectCount()
        {
            int queueSize = 0;
            if(mManager == null) return 0;
                
            synchronized(mQueueMutex)
            {
                queueSize = mQueue.size();
            }
            
            synchronized(mStoreRetreiveMutex)
            {
                return mManager.getNumberStructures() + queueSize;
            }
        }
            
        /**
         * Creation takes the same lock as storing, so the two threads do not use the manager at
         * the same time through this class.
         */
        public Structure newDataObject(String name, String desc)
        {
            synchronized(mStoreRetreiveMutex)
            {
                if(mManager == null) return null;
                return mManager.newStructure(name, desc);
            }
        }
        
        /**
         * Loops until told to quit; an empty poll sleeps 500 ms before trying again.
         */
        @Override
        public void run()
        {
            try
            {
            while(true)
            {
                Structure results = popObject();
                
                if(results == null)
                {
                    // Leaves the loop normally only when quit was requested and the queue is
                    // empty, so structures queued before setQuitOnFinishLast(true) are still
                    // written.
                    if(mQuitOnFinishLast && mQueue.isEmpty()) break;
                
                    try
                    {
                        Thread.currentThread().sleep(500);
                    }catch(Exception e)
                    {

                    }
                    continue;
                } 
                
                // A failure to add one structure is printed and that structure is skipped; the
                // loop then continues.
                synchronized(mStoreRetreiveMutex)
                {
                    try{
                    if(mManager != null)
                    {
                        mManager.addNewStructure(results);   
                    }
                    }catch(Exception e)
                    {
                        System.out.println( e.getMessage());
                        System.out.println("ID=" + results.getId() + ", Name=" + results.getName());
                        e.printStackTrace();
                    }
                }
            }
            
            }catch(Exception e)
            {
                System.out.println(e.getMessage());
            }
            System.out.println("*********************************************************************");
            System.out.println("Structure Writer Thread Finished");
            System.out.println("*********************************************************************");
            // Set after the loop ends; the generator's run() waits on this flag before closing its
            // connections.
            mFinished = true;
        }
         
        public void setQuitOnFinishLast(boolean b)
        {
            mQuitOnFinishLast = b;
        }
        
        public boolean isFinished()
            {
            return mFinished;
        }

        /**
         * Separate lock objects: one guards queue access and the other guards manager access.
         */
        private final Integer mQueueMutex = new Integer(0);
        private final Integer mStoreRetreiveMutex = new Integer(1);
        
        public void storeObject(Structure results)
        {
            synchronized(mQueueMutex)
            {
                mQueue.add(results);
            }
        }
        
        private Structure popObject()
        {
            synchronized(mQueueMutex)
            {
                return mQueue.poll();
            }
        }
        

        public void setStructureManager(StructureProvider structureDataStorage)
        {
            mManager = structureDataStorage;
        }
    }
    
    /**
     * Storage that the generator writes to: a count used for naming and progress, a factory for
     * new structures, and an add method called by the writer thread.
     */
    public static interface StructureProvider
    {
        public int getNumberStructures();
        
        public Structure newStructure(String name, String description);
        
        public void addNewStructure(Structure structure);
        
        public void close();
    }

}
