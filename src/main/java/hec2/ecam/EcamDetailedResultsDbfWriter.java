/*
 * Writes two dBase tables, one of employment results and one of output results, each with one row
 * per sector in a fixed sector list. The constructor fixes both file paths and builds both column
 * headers. writeResultsToDBF then writes the output file first and the employment file second,
 * each through WriteSectorsToDBF. That method pairs each sector label with three numbers looked up
 * by sector code in a caller's map, writes zeros for sectors absent from the map, and prints any
 * write failure rather than throwing it.
 */
package hec2.ecam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.geotools.data.shapefile.dbf.DbaseFileException;
import org.geotools.data.shapefile.dbf.DbaseFileHeader;
import org.geotools.data.shapefile.dbf.DbaseFileWriter;

/***
 * Writes results of EcamDetailedResultsDb to .dbf file.
 */
public class EcamDetailedResultsDbfWriter {
	
	File mEcamEmploymentSectorsFile = null;
	File mEcamOutputSectorsFile = null;
	DbaseFileHeader mDbfEmpHdr;
	DbaseFileHeader mDbfOutHdr;
	
	private static final String SECTOR_LBL = "SECTOR";
	private static final String TOT_EMPBNC = "TOT_EMPBNC";
	private static final String TOT_EMPSCN = "TOT_EMPSCN";
	private static final String TOT_EMPCNG = "TOT_EMPCNG";
	
	private static final String TOT_OUTBNC = "TOT_OUTBNC";
	private static final String TOT_OUTPCH = "TOT_OUTPCH";
	private static final String TOT_OUTDCH = "TOT_OUTDCH";
	
	/**
	 * Insertion order of this map fixes the row order of every table written. Keys are the codes
	 * looked up in the caller's maps, and values are the labels written to the SECTOR column. Its
	 * 34 entries, TOTAL included, also set the record count in each header.
	 */
	public static final LinkedHashMap sectors = new LinkedHashMap();
	static {
		sectors.put("AGR","Agriculture");
		sectors.put("LVS","Livestock and ranching");
		sectors.put("FRS","Forestry");
		sectors.put("FSH","Fishing");
		sectors.put("CRU","Oil, gas and coal Extraction");
		sectors.put("MIN","Minerals mining");
		sectors.put("PWR","Electric power generation and supply");
		sectors.put("GAS","Natural gas distribution");
		sectors.put("WTR","Water sewage and other systems");
		sectors.put("CON","Construction");
		sectors.put("FOD","Food processing");
		sectors.put("BEV","Beverages");
		sectors.put("TBC","Tobacco");
		sectors.put("TEX","Textiles and wearing apparel");
		sectors.put("WOD","Wood manufacturing");
		sectors.put("PPP","Paper printing and publishing");
		sectors.put("CHM","Chemical processing and refining");
		sectors.put("MAN","General manufacturing");
		sectors.put("ELE","Electronic instruments");
		sectors.put("CAR","Transportation equipment manufacturing");
		sectors.put("FRN","Furniture manufacturing");
		sectors.put("COM","Post and communications");
		sectors.put("TRN","Transportation services");
		sectors.put("TRD","Wholesale and retail distribution");
		sectors.put("INF","Information processing and publication");
		sectors.put("FIN","Financial services and insurance");
		sectors.put("REC","Recreation activities");
		sectors.put("SER","All other services");
		sectors.put("ORG","Non-government associations");
		sectors.put("GOV","State and federal government");
		sectors.put("RWJ","Rest of world adjustment");
		sectors.put("IVJ","Inventory valuation adjustment");
		sectors.put("DWE","Owner occupied dwellings");
		sectors.put("TOTAL","Total");
	}

	/***
	 * Creates a EcamDetailedResultsDbfWriter to write Ecam Detailed Results database
	 * to DBF file.
	 * 
	 * @param destinationDir Location to place the ECAM Detailed Results DBF File.
	 * @param sectorResultsRoot Prefix for Employment and Output files.
	 */
	public EcamDetailedResultsDbfWriter(File destinationDir, String sectorResultsRoot) throws IOException  {
		// Files land as destinationDir/<root>employ.dbf and destinationDir/<root>output.dbf, so a
		// root of run1_ gives run1_employ.dbf and run1_output.dbf.
		mEcamEmploymentSectorsFile = (new File(destinationDir, sectorResultsRoot + "employ.dbf"));
		mEcamOutputSectorsFile = (new File(destinationDir, sectorResultsRoot + "output.dbf"));
		buildDbfHeaders();
	}
	
	/**
	 * Creates dbf headers for sector files
	 */
	public final void buildDbfHeaders() {
		//build employment and output headres
		mDbfEmpHdr = new DbaseFileHeader();
		mDbfOutHdr = new DbaseFileHeader();
		// Each header is a 40-character label column followed by three numeric columns of width 16
		// with 3 decimals. A failed addColumn is only printed, and the header keeps just the
		// columns added before the failure.
		try { 
			mDbfEmpHdr.addColumn(SECTOR_LBL,'C',40,0);  
			mDbfEmpHdr.addColumn(TOT_EMPBNC,'F',16,3);
			mDbfEmpHdr.addColumn(TOT_EMPSCN,'F',16,3);
			mDbfEmpHdr.addColumn(TOT_EMPCNG,'F',16,3);
			mDbfOutHdr.addColumn(SECTOR_LBL,'C',40,0); 
			mDbfOutHdr.addColumn(TOT_OUTBNC,'F',16,3);
			mDbfOutHdr.addColumn(TOT_OUTPCH,'F',16,3);
			mDbfOutHdr.addColumn(TOT_OUTDCH,'F',16,3);
		} catch (DbaseFileException dbfex) {
			System.out.println(String.format(" Unable to build dbf header for ECAM detailed sector results."));
		}
	}
	
	/**
	 * 
	 * @param empHM Before, Scenario and Change in Employment Sector Values
	 * @param outHM Before, Scenario and Change in Output Sector Values
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void writeResultsToDBF(HashMap<String, double[]> empHM, HashMap<String, double[]> outHM) throws FileNotFoundException, IOException {
		// Output is written before employment, and a failure in the first does not stop the second
		// because WriteSectorsToDBF catches its own exceptions.
		WriteSectorsToDBF(mEcamOutputSectorsFile, mDbfOutHdr, outHM);
		WriteSectorsToDBF(mEcamEmploymentSectorsFile, mDbfEmpHdr, empHM);
	}
	
	/**
	 * Creates an ECAM Employment or Output DBF file
	 *
	 */
	public void WriteSectorsToDBF(File theFile, DbaseFileHeader theDBFH, HashMap<String, double[]> theHM) {
		double	zero = 0.0;
		try {
			FileOutputStream f 	= new FileOutputStream(theFile);
			WritableByteChannel theWBC = f.getChannel();
			
			// The record count is set before the writer is constructed from this header, so it
			// becomes part of the header that writer uses.
			theDBFH.setNumRecords(sectors.size());
			DbaseFileWriter theDBFW = new DbaseFileWriter(theDBFH, theWBC);
			
			if (theHM != null) {
				// One array is reused for every row; all four slots are overwritten on each pass,
				// so no values carry over from one sector to the next.
				Object myRecord[] = new Object[4];
				Set set = sectors.entrySet();
				
				Iterator i = set.iterator();
				while(i.hasNext()){
				    Map.Entry me = (Map.Entry)i.next();
				    String.format("%-6s",me.getKey());
				    myRecord[0] = (me.getValue());
				    
				    // Maps hold {before, scenario, change} at indexes 0 to 2, matching the three
				    // numeric columns. For example, AGR -> {100, 90, -10} writes the row
				    // Agriculture, 100, 90, -10. An array shorter than three throws, the exception
				    // is caught below, and no further rows are written.
				    if (theHM.containsKey((String) me.getKey())) {
				    	double vals[] = theHM.get(((String) me.getKey()));
				    	myRecord[1] =  vals[0];
				    	myRecord[2] =  vals[1];
				    	myRecord[3] =  vals[2];
				    } else {
				    	myRecord[1] =  zero;
				    	myRecord[2] =  zero;
				    	myRecord[3] =  zero;
				    }
				    theDBFW.write(myRecord);			      
				}
			}
			
			theDBFW.close();
			System.out.println(String.format("Finished writing ECAM output sector results to %s\n", theFile));
		} catch (Exception ex) {
			System.out.println(" . . . caught Exception writing ECAM sector results to " + theFile);
			System.out.println(ex.getMessage());
		}
	}

}
