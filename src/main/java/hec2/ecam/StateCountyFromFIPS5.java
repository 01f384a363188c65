package hec2.ecam;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Lookup table from five-digit FIPS codes to state and county parts, loaded once from the
 * classpath when the class initializes.
 */
public final class StateCountyFromFIPS5 {

    /**
     * The key is the five digit FIPS code. The value holds the state part in
     * its first two characters and the county part in the rest.
     */
    public static final Properties fips5prop = new Properties();
    private static final String fips5CountiesResource = "hec2/ecam/fips5counties.properties";

    static {
        try {
            Thread.currentThread().getContextClassLoader();
            // The resource is read through the system class loader. If it is absent, the stream is
            // null and load throws before the class finishes initializing.
            InputStream stream = ClassLoader.getSystemResourceAsStream(fips5CountiesResource);
            try {
                fips5prop.load(stream);
            } finally {
                stream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Returned as String[2] where 
    //  [0] is the first two characters of the stored value 
    //  [1] is the remainder 
    public static String[] getStateCountyArrayFromFIPS5(String fips5) throws Exception {
        // The check runs in this order: length first, then numeric, then range, then table
        // membership. Each failure throws with its own message.
        if (fips5.length() != 5) {
            throw new Exception(String.format("FIPS key not 5 digits: %s", fips5));
        }
        int fipsNumber;
        try {
            fipsNumber = Integer.parseInt(fips5);
        } catch (Exception e) {
            throw new Exception(String.format("FIPS key not 5 digits!: %s", fips5), e);
        }
        // The first two digits are the state part, so codes from 01000 through 79000 pass. For
        // example, "06037" parses to 6037 and is accepted.
        if (fipsNumber < 1000 || fipsNumber > 79000) {
            throw new Exception(String.format("Invalid FIPS code:%s", fips5));
        }
        String stateCounty = fips5prop.getProperty(fips5);
        if (stateCounty == null) {
            throw new Exception(String.format("Unrecognized FIPS code:%s", fips5));
        }
        String[] answer = new String[]{"", ""};
        // This assumes every stored value has at least two characters.
        answer[0] = stateCounty.substring(0, 2);
        answer[1] = stateCounty.substring(2);
        return answer;
    }
}
