/*
 * Copies occupancy types from a legacy dBase-style table, read through Data4jni, into a
 * DBFDataStorage store, building one OccupancyType per source row. importLegacyStructureDatabase
 * opens both files, then runLegacyImport binds the column readers, walks the rows and stores each
 * filled object. assignMappingObjectValues fills each object through fillErrorDistribution and
 * fillDamageFunction. The Field4 members are shared state: they are bound once and then read
 * whatever record the cursor is on, so binding must come before any row is read. Each legacy FD_ID
 * is mapped to the id the store assigns, and getOccupancyTypeIdMapping exposes that mapping.
 */
package hec2.fia.io;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4usage;
import codebase.Field4double;
import codebase.Field4stringBuffer;

import hec.io.DBFDataStorage;
import hec.io.DBFFileNameFactory;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Call setStructureClassName, if at all, before importing: the class name keys both the file-name
 * factory and the new storage.
 */
public class OccupancyTypeImporter {

    //Member Variables

	DBFDataStorage m_currentStructureStorage;
	/**
	 * The object for the current row. assignMappingObjectValues reads its distributions and damage
	 * functions from this field rather than from its parameter, so callers must pass this same
	 * object, as runLegacyImport does.
	 */
	OccupancyType m_occupancyType;
    Data4jni m_oldStructureFile;
    Code4jni m_codebase;
    String m_occupancyTypeClassName = OccupancyType.class.getName();

    //Maps the old row ids to the ids of the newly stored objects
    Map m_occTypeIdMapping = new HashMap();
    Map m_damageCategoryIdMapping = null;

    public void setStructureClassName(String className)
    {
    	m_occupancyTypeClassName = className;
    }

    /**
     * Returns the live map, not a copy. Keys are Long legacy FD_ID values and values are Long
     * store ids. A later row with a repeated FD_ID overwrites the earlier entry.
     */
    public Map getOccupancyTypeIdMapping()
    {
        return m_occTypeIdMapping;
    }

    public void setDamageCategoryIdMapping(Map idMapping)
    {
    	m_damageCategoryIdMapping = idMapping;
    }

    /**
     * Column readers bound by mapCoordinateFields; each get() returns the value in the record the
     * cursor currently points at.
     */
    private Field4double f4_id;
    private Field4stringBuffer f4_name;
    private Field4stringBuffer f4_desc;
    private Field4double f4_dmgCatId;
    private Field4double f4_ratioCont;
    private Field4double f4_ratioOthr;

    /**
     * One value, truncated to int, used as the function type of all three damage functions.
     */
    private Field4double f4_dfDirect;

    /**
     * The S, C and O groups each describe one damage function as packed strings of 8-byte doubles,
     * with a row count and an error type that sets how many columns are read.
     */
    private Field4double f4_sErrType;
    private Field4double f4_dfSRowCnt;
    private Field4stringBuffer f4_dfSDmg;
    private Field4stringBuffer f4_dfSDepth;
    private Field4stringBuffer f4_dfSErrlo;
    private Field4stringBuffer f4_dfsErrhi;

    private Field4double f4_cErrType;
    private Field4double f4_dfCRowCnt;
    private Field4stringBuffer f4_dfCDmg;
    private Field4stringBuffer f4_dfCDepth;
    private Field4stringBuffer f4_dfCErrlo;
    private Field4stringBuffer f4_dfCErrhi;

    private Field4double f4_oErrType;
    private Field4double f4_dfORowCnt;
    private Field4stringBuffer f4_dfODmg;
    private Field4stringBuffer f4_dfODepth;
    private Field4stringBuffer f4_dfOErrlo;
    private Field4stringBuffer f4_dfOErrhi;

    /**
     * Four-column groups that feed the first-floor, content, other and structure error
     * distributions.
     */
    private Field4double f4_firstFloorErrorType;
    private Field4double f4_firstFloorStdDev;
    private Field4double f4_firstFloorMinErr;
    private Field4double f4_firstFloorMaxErr;

    private Field4double f4_contentValueErrorType;
    private Field4double f4_contentValueStdDev;
    private Field4double f4_contentValueMinErr;
    private Field4double f4_contentValueMaxErr;

    private Field4double f4_otherErrorType;
    private Field4double f4_otherStdDev;
    private Field4double f4_otherMinErr;
    private Field4double f4_otherMaxErr;

    private Field4double f4_structErrorType;
    private Field4double f4_structStdDev;
    private Field4double f4_structMinErr;
    private Field4double f4_structMaxErr;


    /**
     * Expects exactly two arguments, source then target path. IGNORE_WORKSPACE is set before the
     * importer is built; any other argument count only prints usage.
     */
    public static void main( String[] args )
    {
    	if( args.length == 2 )
    	{
            System.setProperty("IGNORE_WORKSPACE", "true");
            OccupancyTypeImporter importer = new OccupancyTypeImporter();
            importer.importLegacyStructureDatabase(args[0], args[1]);
    	}
    	else
    	{
    		System.out.println("USAGE : OccupancyTypeImporter <source file> <target file>");
    	}
    }


    /**
     * The factory's file name for the class is pointed at newPath only while the storage is
     * created and initialised. The finally block restores it on every path, including the early
     * returns. Any opening failure returns without importing.
     */
    public void importLegacyStructureDatabase(String oldPath, String newPath)
    {
        // Saved so the finally block can restore it.
        String tempPath = DBFFileNameFactory.getFileNameforClass(m_occupancyTypeClassName);
        DBFFileNameFactory.setFileNameForClass(m_occupancyTypeClassName, newPath);
         try {
            m_codebase = new Code4jni();

            m_oldStructureFile = new Data4jni(m_codebase, oldPath);
            m_currentStructureStorage = new DBFDataStorage(newPath, m_occupancyTypeClassName, "");

            //Initialize the new structure database
            boolean initializedOK = m_currentStructureStorage.init();

            // A failed init returns quietly, with nothing imported.
            if( initializedOK == false )
            {
            	return;
            }

         } catch (Error4unexpected e4unex) {
             System.err.println("Unexcpected Error encountered when closing the database");
             return;
         } catch (Error4usage e4usage) {
            System.err.println("Usage error occurred when closing the database file");
            return;
         } catch (Exception e) {
             System.err.println( "ERROR ERROR ERROR" );
			 System.err.println( e.getMessage() );
			 System.err.println("ERROR ERROR ERROR");
			 return;
         } finally {
        	//Regardless, we must do this
        	DBFFileNameFactory.setFileNameForClass(m_occupancyTypeClassName, tempPath);
         }

         // Runs after the factory name is restored; the storage is already bound to newPath.
         runLegacyImport();

         // Called even when runLegacyImport stopped partway, so rows stored so far are kept.
         m_currentStructureStorage.workspaceClosing();

         try {
            // Close failures are printed and not rethrown.
            m_oldStructureFile.close();
         } catch (Error4unexpected e4unex) {
             System.err.println("Unexcpected Error encountered when closing the database");
         } catch (Error4usage e4usage) {
            System.err.println("Usage error occurred when closing the database file");
         } catch (Exception e) {
             System.err.println( "ERROR ERROR ERROR" );
			 System.err.println( e.getMessage() );
			 System.err.println("ERROR ERROR ERROR");
         }
    }

    /**
     * Walks the legacy file in ID_TAG order, building and storing one OccupancyType per row and
     * recording the legacy FD_ID against the id given on storing. Any exception ends the walk
     * and is reported, keeping the rows already stored.
     */
    protected void runLegacyImport()
    {
    	//Setup counters
        int STRUCT_COUNT = 0;

        try {

            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();

            //Now map the coordinate file
            mapCoordinateFields(m_oldStructureFile);

            // ID_TAG sets the walk order. top() and skip() return 0 while positioned on a record,
            // which keeps the loop going.
            m_oldStructureFile.select("ID_TAG");
            int rc = m_oldStructureFile.top();
            while( rc == 0 )
			{
                // A fresh object each row, because the previous one now belongs to the store.
                m_occupancyType = new OccupancyType();
            	assignMappingObjectValues(m_occupancyType);

            	//Save off the old id's
            	Long oldId = new Long( f4_id.get().longValue() );

            	//Give the object an id by storing it, then store the new id to map the old to the new
            	m_currentStructureStorage.addNewObject(m_occupancyType);
            	// The id exists only after addNewObject, so it must be read afterwards.
            	Long newId = new Long( m_occupancyType.getId() );

                m_occTypeIdMapping.put(oldId, newId);

				//Show some progress on the command line
                System.out.println(STRUCT_COUNT + " structures processed.");
				rc = m_oldStructureFile.skip(1);
				// The counter rises after the message, so the first row prints "0 structures
				// processed".
				STRUCT_COUNT++;
			}

             System.out.println(STRUCT_COUNT + " total structures processed in retrieve");
		}
		catch (Exception e)
		{
			System.err.println("Import stopped after " + STRUCT_COUNT + " structures");
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

        }

    /**
     * Binds each legacy column by name. A missing column stops binding at that point and throws,
     * ending the import.
     */
    private void mapCoordinateFields(Data4jni data)
    {
    	try {
            f4_id = new Field4double(data, "FD_ID");
            f4_name = new Field4stringBuffer(data, "FD_NAME");
            f4_desc = new Field4stringBuffer(data, "FD_DESC");
            f4_dmgCatId = new Field4double(data, "DF_CAT");

            f4_ratioCont = new Field4double(data, "DF_SVCVRAT");
            f4_ratioOthr = new Field4double(data, "DF_SVOVRAT");

            f4_dfDirect = new Field4double(data, "DF_DIRECT");

            // The _S_, _C_ and _O_ columns feed the structure, content and other damage functions,
            // as assignMappingObjectValues pairs them.
            f4_sErrType = new Field4double(data, "DF_S_ERRTP");
            f4_dfSDmg= new Field4stringBuffer(data, "DF_S_DMG");
            f4_dfSDepth= new Field4stringBuffer(data, "DF_S_DEPTH");
            f4_dfSErrlo= new Field4stringBuffer(data, "DF_S_ERRLO");
            f4_dfsErrhi= new Field4stringBuffer(data, "DF_S_ERRHI");
            f4_dfSRowCnt = new Field4double(data, "DF_S_ROWCT");

            f4_cErrType = new Field4double(data, "DF_C_ERRTP");
            f4_dfCDmg= new Field4stringBuffer(data, "DF_C_DMG");
            f4_dfCDepth= new Field4stringBuffer(data, "DF_C_DEPTH");
            f4_dfCErrlo= new Field4stringBuffer(data, "DF_C_ERRLO");
            f4_dfCErrhi= new Field4stringBuffer(data, "DF_C_ERRHI");
            f4_dfCRowCnt = new Field4double(data, "DF_C_ROWCT");

            f4_oErrType = new Field4double(data, "DF_O_ERRTP");
            f4_dfODmg= new Field4stringBuffer(data, "DF_O_DMG");
            f4_dfODepth= new Field4stringBuffer(data, "DF_O_DEPTH");
            f4_dfOErrlo= new Field4stringBuffer(data, "DF_O_ERRLO");
            f4_dfOErrhi= new Field4stringBuffer(data, "DF_O_ERRHI");
            f4_dfORowCnt = new Field4double(data, "DF_O_ROWCT");

            //ERROR DISTRIBUTIONS ---------------------------------//
            f4_firstFloorErrorType = new Field4double(data, "DF_FFERRTP");
            f4_firstFloorStdDev = new Field4double(data, "DF_FFSTDEV");
            f4_firstFloorMinErr = new Field4double(data, "DF_FFLO");
            f4_firstFloorMaxErr = new Field4double(data, "DF_FFUP");

            f4_contentValueErrorType = new Field4double(data, "DF_CVERRTP");
            f4_contentValueStdDev = new Field4double(data, "DF_CVSTDEV");
            f4_contentValueMinErr = new Field4double(data, "DF_CVLO");
            f4_contentValueMaxErr = new Field4double(data, "DF_CVUP");

            f4_otherErrorType = new Field4double(data, "DF_OVERRTP");
            f4_otherStdDev = new Field4double(data, "DF_OVSTDEV");
            f4_otherMinErr = new Field4double(data, "DF_OVLO");
            f4_otherMaxErr = new Field4double(data, "DF_OVUP");

            f4_structErrorType = new Field4double(data, "DF_SVERRTP");
            f4_structStdDev = new Field4double(data, "DF_SVSTDEV");
            f4_structMinErr = new Field4double(data, "DF_SVLO");
            f4_structMaxErr = new Field4double(data, "DF_SVUP");

        } catch(Exception e) {
        	System.out.println("An Exception occurred when mapping the Legacy Structure Database File");
        	System.out.println(e.getMessage());
            // The rethrow reaches runLegacyImport's catch, which ends the walk before any row is
            // read.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the trimmed name and description, the four distributions, then the three damage
     * functions. Only content and other take a most-likely value, from the ratio columns; first
     * floor and structure pass null and keep their existing value. The modified flag is cleared
     * after every setter has run.
     */
    private void assignMappingObjectValues(OccupancyType dbfObj)
    {
        try {
            dbfObj.setName(f4_name.get().toString().trim());
            dbfObj.setDescription(f4_desc.get().toString().trim());

            ErrorDistribution ed = m_occupancyType.getFirstFloorStageDistirbution();
            fillErrorDistribution(ed, null, f4_firstFloorErrorType, f4_firstFloorStdDev, f4_firstFloorMinErr, f4_firstFloorMaxErr);
            ed = m_occupancyType.getContentValueDistribution();
            fillErrorDistribution(ed, f4_ratioCont, f4_contentValueErrorType, f4_contentValueStdDev, f4_contentValueMinErr, f4_contentValueMaxErr);
            ed = m_occupancyType.getOtherValueDistribution();
            fillErrorDistribution(ed, f4_ratioOthr, f4_otherErrorType, f4_otherStdDev, f4_otherMinErr, f4_otherMaxErr);
            ed = m_occupancyType.getStructureValueDistribution();
            fillErrorDistribution(ed, null, f4_structErrorType, f4_structStdDev, f4_structMinErr, f4_structMaxErr);

            // intValue truncates, so 1.9 becomes 1.
            int dfDirect = f4_dfDirect.get().intValue();

            DamageFunction df = m_occupancyType.getStructureDamageFunction();
            df.setFunctionType(dfDirect);
            fillDamageFunction(df, f4_sErrType, f4_dfSRowCnt, f4_dfSDmg, f4_dfSDepth, f4_dfSErrlo, f4_dfsErrhi);
            df = m_occupancyType.getContentDamageFunction();
            df.setFunctionType(dfDirect);
            fillDamageFunction(df, f4_cErrType, f4_dfCRowCnt, f4_dfCDmg, f4_dfCDepth, f4_dfCErrlo, f4_dfCErrhi);
            df = m_occupancyType.getOtherDamageFunction();
            df.setFunctionType(dfDirect);
            fillDamageFunction(df, f4_oErrType, f4_dfORowCnt, f4_dfODmg, f4_dfODepth, f4_dfOErrlo, f4_dfOErrhi);

            dbfObj.setModified(false);
        } catch(Exception e)
        {
            System.out.println("Exception!");
            System.out.println(e.getMessage());
            e.printStackTrace();
            // Rethrown so the row loop stops at this record.
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes one damage function into a rowCnt by numColumns table. Column 0 is depth and column
     * 1 damage; column 2 holds ERRLO for error types 1 and 2; types 1 and 2 ignore ERRHI, and type
     * 3 adds ERRHI as column 3. For example, type 3 with 5 rows gives a 5x4 table. A row count of
     * 0 gives an empty table and no reads.
     */
    private void fillDamageFunction(DamageFunction df,
                                    Field4double f4_errType,
                                    Field4double f4_rowCnt,
                                    Field4stringBuffer f4_dmg,
                                    Field4stringBuffer f4_depth,
                                    Field4stringBuffer f4_errlo,
                                    Field4stringBuffer f4_errhi) throws IOException, Error4message, Error4unexpected {

        int errorType = f4_errType.get().intValue();
        int rowCnt = f4_rowCnt.get().intValue();

        StringBuffer dmg = f4_dmg.get();
        StringBuffer depth = f4_depth.get();

        // Any error type other than 0 to 3 leaves -1, and the allocation below then throws
        // NegativeArraySizeException, which stops the import.
        int numColumns = -1;
        switch(errorType)
        {
            case 0:
                numColumns = 2;
                break;
            case 1:
                numColumns = 3;
                break;
            case 2:
                numColumns = 3;
                break;
            case 3:
                numColumns = 4;
                break;
        }

        double[][] doubleValues = new double[rowCnt][numColumns];
        // Each row takes the next 8 bytes of the string. The values buffer is reused for every
        // read and decoded right away.
        ByteArrayInputStream bis = new ByteArrayInputStream(depth.toString().getBytes());
        byte[] values = new byte[8];
        for(int i=0; i<rowCnt; i++)
        {
            bis.read(values);
            doubleValues[i][0] = toDouble(values);
        }

        bis = new ByteArrayInputStream(dmg.toString().getBytes());
        for(int i=0; i<rowCnt; i++)
        {
            bis.read(values);
            doubleValues[i][1] = toDouble(values);
        }

        // Types 1 and 2 share one extra column, read from ERRLO.
        if((errorType==1) || (errorType==2))
        {
            dmg = f4_errlo.get();
            bis = new ByteArrayInputStream(dmg.toString().getBytes());
            for(int i=0; i<rowCnt; i++)
            {
                bis.read(values);
                doubleValues[i][2] = toDouble(values);
            }
        }

        if(errorType==3)
        {
            StringBuffer errLo = f4_errlo.get();
            StringBuffer errHi = f4_errhi.get();

            ByteArrayInputStream eloBis = new ByteArrayInputStream(errLo.toString().getBytes());
            ByteArrayInputStream ehiBis = new ByteArrayInputStream(errHi.toString().getBytes());

            for(int i=0; i<rowCnt; i++)
            {
                eloBis.read(values);
                doubleValues[i][2] = toDouble(values);

                ehiBis.read(values);
                doubleValues[i][3] = toDouble(values);
            }
        }

        df.setFunction(errorType, doubleValues);
    }

    /**
     * Builds the 64 bits little-endian: array[i] lands at bits 8*i, so array[0] is least
     * significant. For example, bytes 00 00 00 00 00 00 F0 3F give 0x3FF0000000000000, which is
     * 1.0.
     */
    public double toDouble(byte[] array)
    {
        long bits = 0;
        for (int i = 7; i>=0; i--)
        {
            long b = array[i];
            // The mask stops sign extension; without it the byte 0xF0, read as -16, would set
            // every higher bit.
            b &= 0xFF;
            bits |= b<<(i*8);
        }
        return Double.longBitsToDouble(bits);
    }

    /**
     * The error type is always set. The most-likely value, standard deviation, minimum and maximum
     * are set only when not -901.0, otherwise the distribution keeps its current value. Read
     * failures are swallowed, leaving the distribution partly filled while the import goes on.
     */
    private void fillErrorDistribution(ErrorDistribution ed, Field4double mostLikely,
                                       Field4double errorType, Field4double stdDev,
                                       Field4double minErr, Field4double maxErr)
    {
        try{
            // -901.0 marks a missing value in the legacy file
            if(mostLikely != null)
            {
                double value = mostLikely.get();
                if(value != -901.0)
                    ed.setMostLikelyValue(value);
            }

            ed.setErrorType(errorType.get().intValue());

            double value = stdDev.get();
            if(value != -901.0)
                ed.setStandardDev(value);

            value = minErr.get();
            if(value != -901.0)
                ed.setMinError(value);

            value = maxErr.get();
            if(value != -901.0)
                ed.setMaxError(value);

        } catch (IOException e) {
        } catch (Error4message error4message) {
        } catch (Error4unexpected error4unexpected) {
        }
    }

}
