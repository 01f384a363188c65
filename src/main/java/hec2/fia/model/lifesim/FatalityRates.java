/*
 * Supplies three fatality-rate functions, one each for the chance, compromised and safe zones.
 * getInstance returns one shared object: the one Lookup finds on the first call, or else a
 * built-in implementation. The built-in implementation reads its functions from CSV resources on
 * the classpath when that class is initialized. Each function is an AbstractFunction, so callers
 * get linearly interpolated values that are clamped to the ends of the loaded table.
 */
package hec2.fia.model.lifesim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.lookup.Lookup;

/**
 * Singleton class which manages Fatality rate functions for each evacuation zone.
 * 
 */
public abstract class FatalityRates {

    /**
     * Once this is set, later calls return it without consulting Lookup again.
     */
    private static FatalityRates FR;

    /**
     * Because the constructor is private, only classes nested in this type can extend it.
     */
    private FatalityRates() {
    }

    public static FatalityRates getInstance() {
        if (FR == null) {
            FR = Lookup.getDefault().lookup(FatalityRates.class);
            if (FR == null) {
                FR = new FatalityRatesImpl();
            }
        }
        return FR;
    }

    public abstract Function getChanceZoneFunction();

    public abstract Function getCompromisedZoneFunction();

    public abstract Function getSafeZoneFunction();

    private static class FatalityRatesImpl extends FatalityRates {

        /**
         * These are static, so they are shared by every instance of the built-in implementation,
         * and the setters below change what every caller of getInstance sees.
         */
        static Function mSafeZoneFunction = new FatalityRateFunction("hec2/fia/model/lifesim/SafeZoneFunction.csv");

        static Function mCompromisedZoneFunction = new FatalityRateFunction("hec2/fia/model/lifesim/CompromisedZoneFunction.csv");

        static Function mChanceZoneFunction = new FatalityRateFunction("hec2/fia/model/lifesim/ChanceZoneFunction.csv");

        public FatalityRatesImpl() {
            super();
        }

        @Override
        public Function getChanceZoneFunction() {
            return mChanceZoneFunction;
        }

        public void setChanceZoneFunction(Function function) {
            mChanceZoneFunction = function;
        }

        @Override
        public Function getCompromisedZoneFunction() {
            return mCompromisedZoneFunction;
        }

        public void setCompromisedZoneFunction(Function function) {
            mCompromisedZoneFunction = function;
        }

        @Override
        public Function getSafeZoneFunction() {
            return mSafeZoneFunction;
        }

        public void setSafeZoneFunction(Function function) {
            mSafeZoneFunction = function;
        }
    }

    private static class FatalityRateFunction extends AbstractFunction {

        public FatalityRateFunction(String resource) {
            try {
                mFunction = loadFunction(resource);
            } catch (IOException ex) {
                Logger.getLogger(FatalityRates.class.getName()).
                        log(Level.SEVERE, null, ex);
            }
        }

        public double[][] loadFunction(String resource) throws IOException {
            // The class loader resolves the resource name from the root of the classpath.
            InputStream resourceAsStream = getClass().getClassLoader().
                    getResourceAsStream(resource);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    resourceAsStream));

            // header line: the second space-separated token is the row count
            String line = reader.readLine();
            // The header is split on single spaces and parts[1] must parse as an int; for example,
            // a header whose second token is 3 yields a 2x3 table.
            String[] parts = line.split(" ");

            int numRows = Integer.parseInt(parts[1]);
            double[][] function = new double[2][numRows];

            for (int i = 0; i < numRows; i++) {
                line = reader.readLine();
                // Each data line is split on commas and only its first two fields are read. The x
                // values must ascend, because getValue looks them up with Arrays.binarySearch.
                parts = line.split(",");
                function[0][i] = Double.valueOf(parts[0]);
                function[1][i] = Double.valueOf(parts[1]);
            }

            // Row 0 holds the x values and row 1 the y values, the same layout that setFunction
            // expects.
            return function;
        }
    }
}
