package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.AbstractMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * A historic water year that can be contained and sorted
 * together with synthetic water years.
 * 
 */
public class HistoricParseableWaterYear implements ParseableWaterYear {

    private AbstractMap.SimpleEntry<Integer, Double> _wyValue;

    /**
     * Constructor
     *
     * @param year the water year reference and the entry key
     * @param magnitude the value of the water year (the entry value)
     */
    public HistoricParseableWaterYear(Integer year, Double magnitude) {
        _wyValue = new AbstractMap.SimpleEntry<Integer, Double>(year, magnitude);
    }

    /**
     * Purpose: Check if the water year is a historic water year
     * 
     * @return Boolean, is the object a historic water year type?
    */
    @Override
    public boolean isHistoric() {
        return true;
    }

    /**
     * Purpose: Check if the water year is a synthetic water year
     * 
     * @return Boolean, is the object a synthetic water year type?
    */
    @Override
    public boolean isSynthetic() {
        return false;
    }

    /**
     * Purpose: Get the type of the Water Year, either Historic or Synthetic
     * 
     * @return String, the type of water year
    */
    @Override
    public String getType() {
        return "Historic";
    }

    /**
     * Purpose: Get the text to be written to screen or file
     * 
     * @return String, the print output version of the object
    */
    @Override
    public String toString() {
        // Only the year is printed, so write() saves the year but not the magnitude.
        return getHistoricValue().getKey().toString();
    }

    /**
     * Purpose: Get the value of the historic water year
     * 
     * @return SimpleEntry, the water year and its magnitude
    */
    @Override
    public AbstractMap.SimpleEntry<Integer, Double> getHistoricValue() {
        return _wyValue;
    }

    /**
     * Purpose: Get the value of the synthetic water year
     * 
     * @return HsHydroHstSynthYrData, returns null as this is not a synthetic water year
    */
    @Override
    public HsHydroHstSynthYrData getSyntheticValue() {
        return null;
    }

    /**
     * Purpose: Get the magnitude of the water year
     * 
     * @param ds start date 
     * @param de end date
     * @return double, the water year magnitude for the given time frame
    */
    @Override
    public Double getWaterYearMagnitude(String ds, String de) {
        // The date range is ignored; a historic year has one fixed magnitude.
        return _wyValue.getValue();
    }

    /**
     * Purpose: Get the sort order
     * 
     * @param anotherParsWY the water year to compare with 
     * @return int, returns the sort order of the 2 elements
    */
    @Override
    public int compareTo(ParseableWaterYear anotherParsWY) {
        if (anotherParsWY.isHistoric()) {
            // Negated comparison sorts historic years by descending magnitude, largest first.
            Double magnitude = getHistoricValue().getValue();
            Double anotherMagnitude = anotherParsWY.getHistoricValue().getValue();
            return -(magnitude.compareTo(anotherMagnitude));
        } else if (anotherParsWY.isSynthetic()) {
                // Historic years always sort ahead of synthetic ones; any other kind compares as
                // equal.
                return -1;
        }
        return 0;
    }

    /**
     * Purpose: Writes the object as a parseable string
     *
     * @param bw the buffered writer
     */
    public void write(BufferedWriter bw) {
        RMAIO.fout(bw, "Begin");
        RMAIO.fout(bw, "  Type:" + getType());
        RMAIO.fout(bw, "  Value:" + this.toString());
        RMAIO.fout(bw, "End");
    }

    /**
     * Purpose: Reads the object from a parseable string
     *
     * @param br the buffered reader
     */
    public void read(BufferedReader br) {
        try {
            String line = br.readLine();
            String type;
            String param;
            while (line != null) {
                if (line.length() == 0) { // This line is empty, go to next line
                    line = br.readLine();
                    continue;
                }
                type = RMAIO.getType(line, ":");
                param = RMAIO.getParam(line, ":");
                // Stops at the first End line; lines before it other than Value are skipped.
                if (type.equals("End")) {
                    return;
                }
                if (type.equals("Value")) {
                    // Only the year is restored; the magnitude becomes NaN, so comparisons after a
                    // read order by NaN rather than by the saved value. A non-numeric value throws
                    // and is logged below, leaving the previous entry in place.
                    _wyValue = new AbstractMap.SimpleEntry<Integer, Double>(new Integer(param), Double.NaN);
                }
                line = br.readLine();
            }
        } catch (Exception ex) {
            Logger.getLogger(SyntheticParseableWaterYear.class.getName()).log(Level.SEVERE, "Failed to read ParseableString Data.", ex);
        }
    }
}
