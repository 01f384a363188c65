/*
 * Computes a structure's unusable hours by reading its reconstruction record through a
 * ReconstructionReader and adding the "Duration" and "TReqRecons" values. sumValues leaves invalid
 * values out of the sum. A null name or a failed read gives zero.
 */
package hec2.fia.simulation.model;

import hec2.fia.simulation.computation.ReconstructionReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * An implementation of {@link ReconstructionInformationProvider} that uses
 * reconstruction information at a computation time.
 */
public class ComputedReconstructionInformationProvider implements ReconstructionInformationProvider{
    ReconstructionReader mReader = null;

    /**
     * Constructor
     *
     * @param reader
     */
    public ComputedReconstructionInformationProvider(ReconstructionReader reader) {
        mReader = reader;
    }


    @Override
    public double getUnuseableHours(String structureName) {
        if (structureName == null) {
            return 0.0d;
        }
        // The reader fills this map with the named structure's fields, and the two values are
        // parsed from Object with RMAIO.parseDouble.
        Map<String, Object> hashMap = new HashMap<>();
        try {
            mReader.read(structureName, hashMap);
            Object duration = hashMap.get("Duration");
            Object reconstruction = hashMap.get("TReqRecons");
            return sumValues(RMAIO.parseDouble(duration), RMAIO.parseDouble(reconstruction));
        } catch (IOException ex) {
            Logger.getLogger(ComputedReconstructionInformationProvider.class.getName()).log(Level.WARNING, "Error reading reconstruction information for " + structureName, ex);
        }
        return 0.0;
    }

    /**
     * Adds two values and skips any that RMAConst.isValidValue rejects. 4 and 6 give 10, an
     * invalid value and 6 give 6, and 4 and an invalid value give 4. When both are invalid, the
     * second invalid value is returned unchanged.
     */
    private double sumValues(double value1, double value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 + value2;
        }

        if (!RMAConst.isValidValue(value1)) {
            return value2;
        }

        if (!RMAConst.isValidValue(value2)) {
            return value1;
        }

        return Float.NEGATIVE_INFINITY;
    }

}
