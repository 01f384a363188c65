/*
 * Runs indirect economic impact requests for a set of counties. setFIARunInfo builds one
 * ComputeECAM request per county, runECAM fetches the current ECAM server address and sends every
 * county's request to it, and WriteEcamDetailedResultsForFIARunToDbf writes each county's decoded
 * results under an ecam subdirectory. These steps share ecamlist, so setFIARunInfo must run first.
 * runECAM must finish before results are written or reported, because the result maps are filled
 * only by a decoded server response. writeMe summarizes the runs as text.
 */
package hec2.ecam;

import com.rma.io.RmaFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ComputeIndirectImpacts {

    // default ECAM server address; replaced by the address fetched in runECAM()
    String[] serverAddys = {"http://www.ecam-server.example/cgi-bin/fia.pl"};

    public static final String JOY = "Joy!";
    String simID = "";
    String altID = "";

    /**
     * Holds one entry per county accepted by setFIARunInfo. Entries are only ever added, so
     * calling setFIARunInfo again appends to the counties already here.
     */
    ArrayList<ComputeECAM> ecamlist = new ArrayList<ComputeECAM>(); //arrayList of ECAM runs 
    /**
     * Stays null until WriteEcamDetailedResultsForFIARunToDbf creates the ecam subdirectory.
     */
    File mEcamOutputDirectory = null;

    /**
     * Initializes variables associated with the current simulation, alternative
     * summary, fips code, capital factor, and labor factor
     *
     *@param sim (String) - simulation name
     *@param alt (String) - alternative name
     *@param fips5list (String[]) - list of county FIPS codes
     *@param capitalFactorList (Double[]) - % reduction in capital corresponding to each county
     *@param laborFactorList (Double[]) - % reduction in labor corresponding to each county
     */
    public void setFIARunInfo(String sim, String alt, String[] fips5list, Double[] capitalFactorList, Double[] laborFactorList) {
        if(sim == null){
            throw new IllegalArgumentException("Invalid Simulation Name. Simulation name cannot be NULL");
        }if(alt == null){
            throw new IllegalArgumentException("Invalid Alternative Name. Alternative name cannot be NULL");
        }
        // Spaces become underscores, e.g. "Base Plan" becomes "Base_Plan", before the names go
        // into each county's request.
        simID = sim.replace(" ", "_");
        altID = alt.replace(" ", "_");
        if(fips5list != null && fips5list.length != 0){
            for (int i = 0; i < fips5list.length; i++) {
                String fips = fips5list[i];
                
                // An exception for one county, such as a code shorter than five characters, a
                // failure in the state/county lookup, or a factor list that is shorter or holds
                // null at this index, is printed and drops only that county; the other counties
                // still get runs.
                try {
                    String[] stateCounty = StateCountyFromFIPS5.getStateCountyArrayFromFIPS5(fips);
                    ComputeECAM runECAM = new ComputeECAM(simID, altID, fips, stateCounty[0], stateCounty[1], capitalFactorList[i], laborFactorList[i]);
                    ecamlist.add(runECAM);
                } catch (Exception e) {
                    System.out.println("\nCaught Exception: " + e.getMessage());
                }
            }
        } else {
            new ArrayList<String>();
        }
    }

    public void addCounty(String fips5) {
    }

    //-------------------------------------------------------
    // method to connect to the web and fetch the ECAM server URL for getting ECAM results
    //------------------------------------------------------- 
    private String downloadUrlBase() throws IOException {
        // The body returned from this fixed address is used verbatim as the ECAM endpoint, so any
        // trailing whitespace in it becomes part of each request URL.
        String redirectUrlStr = "http://www.hec-software.example/fwlink/?linkid=2&type=string";
        return downloadUrlBase(redirectUrlStr);
    }

    //-------------------------------------------------------
    // method to connect to the web and fetch the ECAM server URL for getting ECAM results,
    // following redirects
    //------------------------------------------------------- 
    private String downloadUrlBase(String redirectUrlStr) throws IOException {
        URL redirectUrl = new URL(redirectUrlStr);

        HttpURLConnection conn
                = (HttpURLConnection) redirectUrl.openConnection();

        boolean redirect = false;

// normally, 3xx is redirect
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER) {
                redirect = true;
            }
        }

        if (redirect) {

// get redirect url from "location" header field
            System.out.println("Response Code ... " + status);
            String newUrl = conn.getHeaderField("Location");

            conn.disconnect();
            System.out.println("Redirect to URL : " + newUrl);

            return (downloadUrlBase(newUrl));
        } else {
            InputStream inputStream = conn.getInputStream();
            Reader reader = new InputStreamReader(inputStream);

            StringBuilder sb = new StringBuilder();
            // Reads in 250-char chunks until read returns -1. Appending only bytesRead chars keeps
            // a short final chunk from adding stale buffer contents.
            char buffer[] = new char[250];
            int bytesRead = 0;

            // put the content received into the string 
            while ((bytesRead = reader.read(buffer)) >= 0) {
                sb.append(buffer, 0, bytesRead);
            }
            reader.close();
            conn.disconnect();
            return sb.toString();
        }
    }

    public String runECAM(ProgressPublisher publisher) throws IOException, EcamException {
        StringBuilder errorBuilder = new StringBuilder();
        
        // The server address is fetched again on every call. If that lookup fails, the IOException
        // propagates before any county request is sent.
        serverAddys[0] = downloadUrlBase();
        for (ComputeECAM ecamrun : ecamlist) { 
        // An EcamException from one county is collected so the remaining counties still run. An
        // IOException from any county ends the loop and propagates at once.
        try{
           ecamrun.getECAMResponse(publisher, serverAddys[0]);  
        }catch (EcamException ex){
            errorBuilder.append(ex.getMessage());
        }
        }
        
        // All collected messages are thrown together only after every county has been tried; an
        // empty string means every county decoded successfully.
        if(errorBuilder.length() > 0){
            throw new EcamException(errorBuilder.toString()); 
        }
        return "";
    }
    
    public File getEcamOutputDirectory() {
        return mEcamOutputDirectory;
    }

    public void  WriteEcamDetailedResultsForFIARunToDbf(String OutputDirParent) 
            throws IOException {
        try
        {
            File runsDirFile = new File(OutputDirParent);
            // Only the parent must already exist. The ecam child is created and then re-checked
            // with isDirectory, because mkdirs also returns false when the directory is already
            // there.
            if (!runsDirFile.isDirectory()) {
                System.out.println(String.format(" Unable to find parent runs directory: %s ", OutputDirParent));
                throw new IOException(String.format(
                        "Bailing on writing ECAM results to DBF because create runs directory does not exist: %s", OutputDirParent));
            }
        System.out.println(" found parent runs directory ");
        mEcamOutputDirectory = new File(OutputDirParent + RmaFile.separator + "ecam");
        mEcamOutputDirectory.mkdirs();
        if (!mEcamOutputDirectory.isDirectory()) {
            throw new IOException(String.format(" Unable to create ECAM results directory: %s", mEcamOutputDirectory));
        }
        System.out.println(" ecam results direcotry is there: "+mEcamOutputDirectory);
        }catch(IOException  ex){
            throw new IOException(ex);
        }

        // write out several files!!
        for (ComputeECAM ecamrun : ecamlist) {
            // Every county writes into the same ecam directory, with file names prefixed by its
            // two-digit state and three-digit county FIPS, so counties get separate files.
            ecamrun.writeDetailedResultsForCountyToDbf(mEcamOutputDirectory); 
        }

    }

    public String writeMe(int detaillevel) {
         Boolean ecamdetails = false;
        // Level 3 adds per-sector lines to each county block, levels above 1 add the per-county
        // blocks, and level 1 or lower gives only the header line.
        if (detaillevel==3){
            ecamdetails = true;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("\nComputeFIA object with simID ==\"%s\" and altID == \"%s\" covers %d counties\n",
                simID, altID, ecamlist.size()));

        if(detaillevel > 1 && ecamlist != null) {
            for (ComputeECAM ecamrun : ecamlist) {
                sb.append(ecamrun.writeMe(ecamdetails));
                // A non-zero exit code includes the initial -999, which remains when decoding
                // stopped before the exit code was read or no request was made. In that case the
                // stored raw response, possibly empty, is appended.
                if(ecamrun.exitCodeGAMS != 0){
                   sb.append("\n" + ecamrun.serverResponse);
                }
            }
        }

        return sb.toString();
    }

    public static void main(String[] args) throws IOException, EcamException, Exception {
        ComputeIndirectImpacts fiaRun = new ComputeIndirectImpacts();
        // Sample run for one county. The null publisher makes progress messages print to standard
        // output.
        String[] fipslist = {"06071"};
        Double[] capfacts = {.993811};
        Double[] labfacts = {.998798};
        fiaRun.setFIARunInfo("Indirect_Economics",
                "Case-Indirect_Economics", fipslist,
                capfacts, labfacts);

        try{
            fiaRun.runECAM(null);
        }catch(EcamException ex){
            System.out.println(ex.getMessage());
        }
        System.out.println(fiaRun.writeMe(2));
        System.out.println("\nbye now");

    }
}
