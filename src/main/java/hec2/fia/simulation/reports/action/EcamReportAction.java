/*
 * Builds the ECAM results action from the ecamResults.txt summary in an output directory. The
 * action is disabled when that file is missing. Otherwise, each line starting with "Results for
 * county:" is split into county name, fips, labor loss ratio and capital loss ratio. Each line
 * becomes a provider that points at that county's output and employment dbf files under the ecam
 * subfolder. The providers are collected into a list that is handed to the parent after reading.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.RmaFile;

import hec2.ecam.ui.DbfFileNameProvider;
import hec2.ecam.ui.DisplayResultsAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EcamReportAction extends DisplayResultsAction
{

        /**
         * Supplies one county's values and dbf paths to the parent. Both paths are built from the
         * output directory and the fips code.
         */
        private class CountyNameFileProvider implements DbfFileNameProvider
        {
                String mCountyName = "";
                String mFipsCode = "";
                String mBaseDirectory = "";
                String mAltrantiveName;
        	String mEventName = "";
        	String mTwName = "";
                
                private final String mLLR;
                private final String mCLR;

                public String getTwName()
                {
                    return mTwName;
                }
                
                public String getEventName()
                {
                    return mEventName;
                }

                public CountyNameFileProvider(String baseDirectory,String countyName, String fips, String alternativeName, String llr, String clr)
                {
                        mCountyName = countyName;
                        mFipsCode = fips;
                        mBaseDirectory = baseDirectory;
                        mAltrantiveName = alternativeName;
                        mLLR = llr;
                        mCLR = clr;
                    
	        	// Here the last path segment is read before the second-to-last one. With a
	        	// one-segment path, mTwName is set and mEventName stays empty when the second
	        	// subpath throws.
	        	try {
	        		Path outPath = new File(mBaseDirectory).toPath();
	        		int nameCount = outPath.getNameCount();
	        		mTwName = outPath.subpath(nameCount - 1, nameCount).toString();
	        		mEventName = outPath.subpath(nameCount - 2, nameCount - 1).toString();
			} catch (Exception e) {}
            }

                @Override
                public RmaFile getOutputFile()
                {
                    // For base directory D and fips 010 this gives D/ecam/010_output.dbf.
                    return new RmaFile(mBaseDirectory + "/ecam/" + mFipsCode+ "_output.dbf");
                }

                @Override
                public RmaFile getEmploymentFile()
                {
                    return new RmaFile(mBaseDirectory + "/ecam/" + mFipsCode+ "_employ.dbf");
                }


                @Override
                public String toString()
                {
                    return mCountyName;
                }

                @Override
                public String getCountyName()
                {
                    return mCountyName;
                }

                @Override
                public String getFips()
                {
                    return mFipsCode;
                }

                @Override
                public String getAlternativeName() {
                    return mAltrantiveName;
                }

                @Override
                public String getLaborLossRatio()
                {
                    return mLLR;
                }

                @Override
                public String getCapitalLossRatio()
                {
                    return mCLR;
                }
        }

	public EcamReportAction(String alternativeName, RmaFile outputDirectory)
	{
		// The parent starts with an empty list. The real providers are supplied later by
		// setFileNameProviders once the text file has been read.
		super(new ArrayList<DbfFileNameProvider>());
                
                /*
                baseDirectory
                /ecam
                  /010_output.dbf
                */

                //### - Results for county:  fips: ###  llr: <LaborLossRatio>  clr:  <CapitalLossRatio>  .
                
                String outputFile = outputDirectory.getAbsolutePath() + "/ecamResults.txt";
                if(!new File(outputFile).exists())
                {
                    setEnabled(false);
                }
                else
                {
                            String startingKey = "Results for county:";
                            List<DbfFileNameProvider> providers = new ArrayList<DbfFileNameProvider>();
                                         
                            try (BufferedReader br = new BufferedReader(new FileReader(outputFile)))
                            {
                            String line;
                            while ((line = br.readLine()) != null) 
                            {
                               // Lines without the prefix are skipped, so a file with no matching
                               // lines yields an empty provider list.
                               if(line.startsWith(startingKey))
                               {
                                    String dataLine = line.substring(startingKey.length());

                                    // Markers are searched in the text after the prefix. For
                                    // "Results for county: Adams fips: 001 llr: 0.5 clr: 0.25"
                                    // this gives Adams, 001, 0.5 and 0.25. If a marker is absent,
                                    // indexOf returns -1, substring throws
                                    // StringIndexOutOfBoundsException, and that is not caught
                                    // here.
                                    int fipsIdx = dataLine.indexOf("fips:");
                                    int llrIdx = dataLine.indexOf("llr:");
                                    int clrIdx = dataLine.indexOf("clr:");

                                    String countyName = dataLine.substring(0, fipsIdx).trim();
                                    String fips = dataLine.substring(fipsIdx+"fips:".length(), llrIdx).trim();
                                    String llr = dataLine.substring(llrIdx + "llr:".length(), clrIdx).trim();
                                    String clr = dataLine.substring(clrIdx + "clr:".length()).trim();

                                    // Ratios are parsed as float and re-printed with six decimals,
                                    // so 0.5 becomes 0.500000. String.format uses the default
                                    // locale, which decides the decimal separator. A non-numeric
                                    // ratio throws NumberFormatException.
                                    providers.add(new CountyNameFileProvider(outputDirectory.getAbsolutePath(), countyName, fips, alternativeName, String.format("%.6f", Float.parseFloat(llr)), String.format("%.6f", Float.parseFloat(clr))));
                               }
                            }
                            }
                            catch (IOException ex)
                            {
                                // A read failure is only logged, so construction continues.
                                Logger.getLogger(getClass().getName()).log(Level.SEVERE,ex.getMessage(),ex);                            
                            }
                            // Runs after an IOException too, handing over whatever providers were
                            // parsed before the failure.
                            setFileNameProviders(providers);
                }
	}
        
        /**
         * Builds the action for a fixed run directory and triggers it with a null event.
         */
        public static void main(String[] asrgs)
        {
            new EcamReportAction("BLAH", new RmaFile("C:\\Users\\jdoe\\Desktop\\Workshop4\\Workshop4\\runs\\ALT_Grids\\SunnyDayNOH_G\\Warn 30 min after breach")).actionPerformed(null);
        }
}
