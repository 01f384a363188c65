package hec2.ecam;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ComputeECAM {

    public static final String JOY = "Joy!";

    String simID = "";  // default: sim name
    String altID = "";  // default: alt name
    String stateFIPS = "";
    String countyFIPS = "";
    String stateAbbrev = "";
    String gdxfilename = "";
    double laborReductionPercent = Double.NaN;
    double capitalReductionPercent = Double.NaN;
    String timeOfECAMrequest = "";  //screwy format 20080710:1549:29 , e.g.
    String timeOfECAMcompute;
    int exitCodeGAMS = -999; // value returned by server
    String serverResponse = "";

    // ECAM results keyed by sector name; each value holds three numbers, the benchmark first
    HashMap<String, double[]> outputHM;
    HashMap<String, double[]> employmentHM;
    public static final int MAXSECTORS = 40;
    public static final int MINSECTORS = 17;

    // basic ECAM input class which will handle a single run/invocation of ECAM
    //-----------------------------------------------------
    // constructor for ECAM class
    //-----------------------------------------------------
    ComputeECAM(String sim, String alt, String fips5, String stateAbbrev, String gdxFileName, double laborReduction, double capitalReduction) {
        simID = sim;
        altID = alt;

        // fips5 must be at least 5 characters, else substring throws; the first two are the state
        // code and the next three the county code.
        stateFIPS = fips5.substring(0, 2);
        countyFIPS = fips5.substring(2, 5);

        this.stateAbbrev = stateAbbrev;
        gdxfilename = gdxFileName;
        // Stored as decimal fractions; getParameterString sends 1 minus each value, e.g. 0.03 goes
        // out as 0.97.
        laborReductionPercent = laborReduction;
        capitalReductionPercent = capitalReduction;
    }

    //---------------------------------------------------
    // sets the inputs for a single ECAM run
    // input:
    //   sim, alt are normal strings
    //   fips5 is the 5 digit state + county FIPS code
    //   laborReduction and capitalReduction are decimal pct changes, e.g. 0.03 means 3% reduction;
    //          they are sent to the server as the multiplicative factor 1 - value, e.g. 0.97.
    //---------------------------------------------------
    public void setECAMInputs(String sim, String alt, String fips5, String stateAbbrev, String gdxFileName, double laborReduction, double capitalReduction) {
        simID = sim;
        altID = alt;

        stateFIPS = fips5.substring(0, 2);
        countyFIPS = fips5.substring(2, 5);

        this.stateAbbrev = stateAbbrev;
        gdxfilename = gdxFileName;
        laborReductionPercent = laborReduction;
        capitalReductionPercent = capitalReduction;
        System.out.printf("\n\nsim/alt/fips2/fips3/gdxname/laborred/capitalred=%s/%s/%s/%s/%s/%s/%f/%f\n",
                simID, altID, stateFIPS, countyFIPS,
                this.stateAbbrev, gdxfilename, laborReductionPercent, capitalReductionPercent);
    }

    public HashMap<String, double[]> getEmploymentHM() {
        return employmentHM;
    }

    public HashMap<String, double[]> getOutputHM() {
        return outputHM;
    }

    public void writeDetailedResultsForCountyToDbf(File destDir) throws IOException {
        // File prefix is state plus county code, e.g. "06071_".
        String sectorResultsRoot = String.format("%2s%3s_", stateFIPS, countyFIPS);
        EcamDetailedResultsDbfWriter myEcamDbfWriter = new EcamDetailedResultsDbfWriter(destDir, sectorResultsRoot);
        myEcamDbfWriter.writeResultsToDBF(getEmploymentHM(), getOutputHM());
    }

    //---------------------------------------------------
    // method to dump internal attributes to a string
    //---------------------------------------------------
    public String writeMe(boolean detailed) {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format(
                "\nsimID=%s;altID=%s;stateFIPS=%s;countyFIPS=%s;stateAbbrev=%s;gdxfilename=%s;capitalReductionPercent=%7.4f;laborReductionPercent=%7.4f;timeOfECAMrequest=%s;exitCodeGAMS=%s\n",
                simID, altID, stateFIPS, countyFIPS, stateAbbrev, gdxfilename, capitalReductionPercent, laborReductionPercent, timeOfECAMrequest, exitCodeGAMS));

        // blast the contents of the different HashMaps
        HashMap hmlist[] = {getOutputHM(), getEmploymentHM()};
        String titlelist[] = {"Output", "Employment"};
        String col2Hdrs[] = {"PCT_Change", "SCEN"};
        String col3Hdrs[] = {"USD_Change", "Change"};
        String formatLine = "     Category=%10s,  Sector=%6s,    Bench= %13.4f,   %10s= %10.3f,  %10s= %13.4f\n";
        for (int j = 0; j < 2; j++) {
            if (detailed) {
                sb.append("\n");
            }
            HashMap hm = hmlist[j];

            if (hm == null) {
                sb.append(String.format(" *no %s data*\n",
                        titlelist[j]));
            } else {
                // get totals, null if there are none
                double[] tmpf = getCategoryTotals(hm);

                if (tmpf == null) {
                    sb.append(String.format(" *no Total %s data*\n",
                            titlelist[j]));
                } else {
                    // hm.size() - 1 excludes the TOTAL row from the sector count.
                    sb.append(String.format("   %10s Total Impacts across %4d sectors, Bench= %13.4f,   %10s= %10.3f,  %10s= %13.4f\n",
                            titlelist[j], hm.size() - 1, tmpf[0], col2Hdrs[j], tmpf[1], col3Hdrs[j], tmpf[2]));
                }
                if (detailed) {
                    // go through the hashmap looking at the values
                    sb.append(String.format("\n     Detailed %s Impacts:\n", titlelist[j]));
                    Set set = hm.entrySet();
                    // Get an iterator  
                    Iterator iterator = set.iterator();
                    // Display elements  
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        double[] vals = (double[]) entry.getValue();
                        sb.append(String.format(formatLine,
                                titlelist[j], entry.getKey(), vals[0], col2Hdrs[j], vals[1], col3Hdrs[j], vals[2]));

                    }
                }
            }
        }
        return sb.toString();
    }

    //---------------------------------------------------------------
    // return the TOTAL entry of a results HashMap, or null if there is none
    //---------------------------------------------------------------
    public double[] getCategoryTotals(HashMap<String, double[]> hm) {

        if (hm == null) {
            System.out.printf("     Error: getCategoryTotals() was given a null HashMap for detailed results.\n");
            return null;
        }
        String TotalKey = "TOTAL";
        if (!hm.containsKey(TotalKey)) {
            System.out.printf("     Error: getCategoryTotals() was given a bogus HashMap with no Totals.\n");
            return null;
        }
        try {
            // The values have already been stored as double[], so this cast only fails if the map
            // was filled with other types.
            double[] totalvals = hm.get(TotalKey);
            return totalvals;
        } catch (Exception e) {
            System.out.printf(String.format("Exception in getCategoryTotals():\n%s\n", e.toString()));
            return null;
        }

    }

    //---------------------------------------------------------------
    // builds the query string for the ECAM server request and stamps timeOfECAMrequest
    //---------------------------------------------------------------
    public String getParameterString() throws Exception {
        // The request time is recorded on every call, so each retry restamps timeOfECAMrequest.
        timeOfECAMrequest = new SimpleDateFormat("yyyyMMdd:HHmm:ss").format(new Date());
        // Sim, alt and gdx name are URL-encoded; the FIPS codes and state abbreviation are
        // inserted as they are. The format strings give LLR six decimals and CLR eight.
        return (String.format("SIM=%s&ALT=%s&State=%s&CountyFIPS=%s&LLR=%6f&CLR=%8f&State_Name=%s&County_Name=%s&Time=%s",
                URLEncoder.encode(simID, "UTF-8"), 
                URLEncoder.encode(altID, "UTF-8"),
                stateFIPS,
                countyFIPS, 1.0 - laborReductionPercent,//multiplicative LLR 		
                1.0 - capitalReductionPercent,		//multiplicative CLR 
                stateAbbrev,
                URLEncoder.encode(gdxfilename, "UTF-8"),		
                timeOfECAMrequest));
    }
    
    //---------------------------------------------------------------
    // contacts the ECAM server and populates the internal HashMaps with the ECAM results;
    // throws EcamException if the server response can't be decoded
    //---------------------------------------------------------------
    public String getECAMResponse(ProgressPublisher publisher, String endpoint) throws EcamException, IOException {

        String errormess = null;

        String result = null;

        // Stored so addProgressMessage sends later messages to this publisher, or to stdout when
        // it is null.
        this.publisher = publisher;
        int socketTimeOutSeconds = 30;

        try {
            String urlStr = endpoint;
            String requestParameters = getParameterString();
            
            if (requestParameters != null && requestParameters.length() > 0) {
                    //URL and parameters for a "get" request would be joined with a ? character
                urlStr += "?" + requestParameters;
            }
            
            URL url = new URL(urlStr);

            HttpURLConnection conn
                    = (HttpURLConnection) url.openConnection();

            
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

// open the new connectiion again
                conn.disconnect();
                conn = (HttpURLConnection) new URL(newUrl).openConnection();
                System.out.println("Redirect to URL : " + newUrl);

            }

            this.addProgressMessage(String.format("\nAttempting Connection: %s\n", requestParameters));

            // The 30 s read timeout is set after the first request, so it applies to the redirect
            // target or the body read, not to the first status call.
            conn.setReadTimeout(socketTimeOutSeconds * 1000);
            int contentLen = conn.getContentLength();

            InputStreamReader insr = new InputStreamReader(conn.getInputStream());
            BufferedReader rd = new BufferedReader(insr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                // Lines are joined with '&' so line breaks in the body act as item separators for
                // the decoder.
                sb.append('&');
            }
            rd.close();
            result = sb.toString();

            this.addProgressMessage(String.format("\nHeader content length=%d chars; actually retrieved %d chars.\n",
                    contentLen,
                    result.length()));
        } catch (MalformedURLException malformedUrlEx) {
            errormess = String.format("\nCame up with invalid URL: %s\n", malformedUrlEx.toString());
            this.addProgressMessage(errormess);
            throw new IOException(errormess);

        } catch (UnknownHostException unknownHostEx) {
            errormess = String.format("\nCheck network connectivity - could not reach ECAM server: %s\n",
                    unknownHostEx.toString());
            System.out.printf(errormess);
            throw new IOException(errormess);
        } catch (SocketTimeoutException ste) {
            throw new IOException(ste.getMessage() + " : " + socketTimeOutSeconds + " seconds wait time exceeded.");
        } catch (IOException ioEx) {
            String tmpmess = String.format("\nProblem reading server response: %s\n", ioEx.toString());
            this.addProgressMessage(tmpmess);

            // pick the HTTP status code out of the exception message, e.g. "... HTTP response code: 500 for URL: ..."
            String emess = ioEx.getMessage();
            int httperrnum = 0; // default
            // Example: "Server returned HTTP response code: 500 for URL: ..." yields 500; if no
            // code is found httperrnum stays 0.
            int start = emess.indexOf("HTTP response code:");
            if (start != -1) {
                start += "HTTP response code:".length();
                int end = emess.indexOf(" for ", start);
                String errnumstr;
                if (end == -1) {
                    errnumstr = emess.substring(start);
                } else {
                    errnumstr = emess.substring(start, end);
                }
                System.out.printf("\n\nerrnumstr==>%s<==\n", errnumstr);
                // A non-numeric code here throws NumberFormatException out of this catch block.
                httperrnum = Integer.parseInt(errnumstr.trim());
            }

            switch (httperrnum) {
                case 0:
                    errormess = " No HTTP error code found."
                            + ioEx.toString()
                            + "\n" + (result != null ? result : "");

                    break;
                case 500:
                    errormess = " HTTP code 500: Internal error at server end - ask Dana or HEC for help."
                            + ioEx.toString()
                            + "\n" + (result != null ? result : "");
                    break;

                default:
                    errormess = String.format("  HTTP code %d - No additional information available: %s", httperrnum,
                        ioEx.toString()
                        + "\n" + (result != null ? result : ""));
            }
            System.out.println(errormess);
            throw new IOException(errormess);
        } catch (Exception e) {
            errormess = " Exception contacting ECAM server: " + e.toString() + "\n" + (result != null ? result : "");
            System.out.print(errormess);
            throw new IOException(errormess);
        }

        // got a response from the server - now decode it    
        if (errormess == null) {
            
            serverResponse = result;
            
            String response = decodeECAMServerResponse(result);
            if (!JOY.equals(response)) {
                throw new EcamException(response);
            }
        }
        // Returns null on success; failures come back as exceptions.
        return errormess;
    }

    //----------------------------------------------------
    // take ECAM server response and parse it into the HashMaps.
    //
    // Server response will look like:
    //  server response at 7:39 AM 03102015 &Exit_Code| 0&BEGIN_OUTPUT
    //    -lines for ECAMnumbers delimited by & and numbers delimited with |, 
    //    e.g. BAN|0|0|0, &HIOL|223.091|0.04179|9.322564&, ...last line w/TOTAL|...
    // &END_OUTPUT&ERR_MSG| &WARN_MSG| &Return_code| 0&BEGIN_WARNINGS&END_WARNINGS&BEGIN_ERRORS&END_ERRORS&
    //  GDX_FILE| /<dir>/.../ECAMdata.gdx& BEGIN_OUTPUT_LF|
    //   BAN|0|0|0
    //  &HIOL|223.091|0.04179|9.322564&
    //  TOTAL|619.622|0.05436|18.004955,&END_OUTPUT_LF|
    // BEGIN_EMPLOYMENT_LF|
    //   BAN|0.000|0.000|0.000
    //  &HIOL|16.52|0.11875|12.53&&
    //
    // END_EMPLOYMENT_LF| BEGIN_EMPLOYMENT&
    //  BAN|0|0|0
    //  &HIOL|16.52|0.11875|12.530&
    //  TOTAL|61.480|0.09349|23.92226,&END_EMPLOYMENT
    // Returns "Joy!" on success, otherwise an error message.
    public String decodeECAMServerResponse(String response) {

        String returnMess = "Unknown error decoding ECAM server response";
        this.addProgressMessage("\n . . . processing server response\n");

        // Markers are located case-insensitively in the lower-cased copy, while values are cut
        // from the original, which has the same indices.
        String responseLowerCase = response.toLowerCase();
        int startec = responseLowerCase.indexOf("exit_code|");
        if (startec == -1) {
            return "Error decoding ECAM results - no Exit_code| delimiter found in ECAM server response";
        }
        // find the start of the delimiter
        int startbegin = responseLowerCase.indexOf("&begin_output_lf");
        // there must be a beginning delimiter
        if (startbegin == -1) {
            return "Error decoding ECAM results - no BEGIN_OUTPUT delimiter found in ECAM server response";
        }

        // The begin marker must come after the exit code and leave room past "exit_code|" for a
        // value, else the substring below would be empty or reversed.
        if (startbegin < startec || startbegin - startec < 11) {
            return "Error decoding ECAM results - unrecognized formatting between Exit_Code| and BEGIN_OUTPUT_LF delimiters in ECAM server response";
        }

        int exitcode;
        // The exit code sits between "exit_code|" (10 chars) and "&begin_output_lf"; the check
        // above requires at least one character between them.
        String exitcodestr = response.substring(startec + 10, startbegin);
        try {
            exitcode = Integer.parseInt(exitcodestr.trim());
        } catch (NumberFormatException nfe) {
            return String.format("Error decoding ECAM results - could not parse numeric error code from ==>%s<==",
                    exitcodestr);
        }
        this.addProgressMessage(String.format("\n\nECAM server returned Exit Code %d\n",
                exitcode));
        exitCodeGAMS = exitcode;

        // anonymize the response msg before returning it
        String anonymizedResponse = response.replace("webmaster (<a href=\"mailto:webmaster@ecam-server.example\">webmaster@ecam-server.example</a>)","HEC-FIA team");
    
        // A non-zero exit code stops before any map is filled, so both maps keep their earlier
        // contents.
        if (exitcode != 0) {
            return String.format("Error executing ECAM -  ECAM server returned non-zero exit code %d.  The complete response was:\n%s\n",
                    exitcode, anonymizedResponse.replace('&', '\n'));
        }

        // was there a normal end to the processing?
        int startend = responseLowerCase.indexOf("&end_output_lf");
        if (startend == -1) {
            return "Error decoding ECAM results -  no END_OUTPUT delimiter found in ECAM server response";
        }

        // exit code is good - try to parse data into HashMaps
        //           BEGIN_OUTPUT_LF|
        //   BAN|0|0|0
        //  &HIOL|223.091|0.04179|9.322564&
        //  TOTAL|619.622|0.05436|18.004955,&END_OUTPUT_LF|
        String outputstr = response.substring(startbegin + 17, startend - 1);

        String detailFail = "\nError decoding ECAM results - can not decode ECAM %s detailed results:\n%s\nECAM server response:\n%s";
        // try to parse data into Hashmaps
        {
            // A fresh map each decode, so sectors from an earlier run do not carry over.
            outputHM = new HashMap<String, double[]>();
            returnMess = populateHashMapOfECAMResults(outputstr, outputHM);
            if (!returnMess.equals(JOY)) {
                return String.format(detailFail, "output", returnMess, anonymizedResponse);
            }
        }

        // ... now get the employment data into an employment HashMap
        startbegin = responseLowerCase.indexOf("begin_employment_lf");
        startend = responseLowerCase.indexOf("&end_employment_lf");
        if (startbegin == -1 || startend == -1) {
            return "Error decoding ECAM results - could not identify start and end of EMPLOYMENT detailed output";
        } else {
            // Skips "begin_employment_lf" and the separator after it (20 chars) and drops the character before
            // "&end_employment_lf".
            String employstr = response.substring(startbegin + 20, startend - 1);
            employmentHM = new HashMap<String, double[]>();
            returnMess = populateHashMapOfECAMResults(employstr, employmentHM);
            if (!returnMess.equals(JOY)) {
                return String.format(detailFail, "employment", returnMess, anonymizedResponse);
            }
        }
        
        return returnMess;
    }

    // returns a returnMessage, either "Joy!" or an error.  It will populate the passed in HashMap.
    public String populateHashMapOfECAMResults(String results, HashMap<String, double[]> hm) {
        String returnMess = "Unknown error decoding ECAM sector results";

        // walk through the string items
        // HIOL|223.091|0.04179|9.322564&
        // TOTAL|619.622|0.05436|18.004955,&END_OUTPUT_LF|
        try {
            // Each &-separated item must be "NAME|a|b|c"; an item with fewer than three numbers
            // throws and fails the whole block. Duplicate names overwrite earlier rows, so they
            // count once toward the sector range.
            String values[] = results.split("&");
            for (String outputElement : values) {
                if (outputElement.trim().isEmpty()) {
                    continue;
                }
                String strvals[] = outputElement.split("\\|");
                double dvals[] = new double[3];
                for (int j = 0; j < 3; j++) {
                    dvals[j] = Double.parseDouble(strvals[j + 1]);
                }
                // add to the hashtable
                hm.put(strvals[0].trim().toUpperCase(), dvals);
            }
        } catch (Exception e) {
            return String.format("Error decoding ECAM results - could not parse values from detailed sector results:\n%s\n%s\n",
                    e.toString(), results);
        }

        // The count includes the TOTAL row, so 17 to 40 entries means 16 to 39 sectors plus the
        // total.
        if (hm.size() < MINSECTORS || hm.size() > MAXSECTORS) {
            return String.format("\nError decoding ECAM results - was expecting detailed results for between %d-%d sectors, but "
                    + "actually stored data for %d sectors.\n", MINSECTORS, MAXSECTORS, hm.size());
        }
        String TotalKey = "TOTAL";
        if (!hm.containsKey(TotalKey)) {
            return String.format("\nError decoding ECAM results - did not read and store Total data from: %s\n",
                    results);
        }
        try {
            // check that you can actually retrieve totals
            double[] totalvals = hm.get(TotalKey);
        } catch (Exception e) {
            return String.format("Error decoding ECAM results - exception getting %s results from HashMap:\n%s\n%s\n",
                    TotalKey, e.toString(), results);
        }
        // success!
        return JOY;

    }

    //------------------------------------------------------------
    // INSTANCE VARIABLES
    //------------------------------------------------------------
    ProgressPublisher publisher = null;

    private void addProgressMessage(String message) {
        if (publisher == null) {
            System.out.println(message);
        } else {
            publisher.addProgressMessage(message);
        }
    }

}
