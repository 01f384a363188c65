/*
 * Reads the result shapefiles in one simulation output directory and merges them, row by row, into
 * SimulationOutputRecord objects. getIterator first checks that the economic results file exists,
 * then builds an inner iterator that opens GeoTools data stores for the economic results, each
 * per-time-of-day life loss file found, the life loss results and the hydraulic input. Each call
 * to next advances every open feature iterator once, so rows are paired only by their position in
 * each file. hasNext closes the iterators and disposes of the stores when the economic results run
 * out.
 */
package hec2.fia.simulation.computation.output;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Point;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.DepthType;
import hec2.fia.model.lifesim.ZoneType;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.util.RMAIO;

/**
 * Reads output from a simulation.
 *
 */
public class SimulationOutputReader {

    /**
     * Directory that holds the result files; every file name below is appended to its absolute
     * path with a "/" separator.
     */
    private final RmaFile mOutputDirectory;

    /**
     * Constructs an object with the specified directory file.
     * @param outputDirectory
     */
    public SimulationOutputReader(RmaFile outputDirectory) {
        this.mOutputDirectory = outputDirectory;
    }
    /**
     * Returns the output directory path relative to the directory three levels above it.
     */
    public String getAltEventTW(){
         // Goes three levels up: for a directory /p/alt/ev/tw this gives /p, and the substring
         // below skips "/p" plus its separator to return "alt/ev/tw". The directory needs at least
         // three ancestors, since getParentFile returns null at the top.
         String runsdirname = mOutputDirectory.getParentFile().getParentFile().getParent();
         String altdirname = mOutputDirectory.getPath().substring(runsdirname.length()+1);
        System.out.println("mOutputDirectory: " + mOutputDirectory);
         System.out.println("altdirname: " + altdirname);

         return altdirname;
    }
    /**
     * Returns an iterator over the results.
     *
     * @return
     * @throws IOException
     */
    public Iterator<SimulationOutputRecord> getIterator() throws IOException {
        // The economic results drive iteration, so when that file is missing an empty iterator is
        // returned and no data store is opened.
        File f = new File(
                this.mOutputDirectory.getAbsolutePath() + "/" + SimulationOutputFiles.ECON_RESULTS.getFileName());
        if (!f.exists()) {
            return Collections.emptyIterator();
        }
        return new IteratorImpl();
    }

    /**
     * Inner class so it can read the enclosing reader's output directory; its state lives from
     * construction until hasNext first returns false.
     */
    private class IteratorImpl implements Iterator<SimulationOutputRecord> {

        DataStore mDataStore = null;
        SimpleFeatureIterator mFeaturesIter = null;
        DataStore mLifeLossDataStore = null;
        SimpleFeatureIterator mLifeLossIter = null;
        /**
         * Both maps hold entries only for times of day whose life loss file exists; next looks up
         * every time of day and skips those with no entry.
         */
        Map<TimeOfDay, DataStore> lolDs = new HashMap<TimeOfDay, DataStore>();
        Map<TimeOfDay, SimpleFeatureIterator> lolFeatureIter = new HashMap<TimeOfDay, SimpleFeatureIterator>();
        private SimpleFeatureIterator mHydrolicDataStoreIter = null;
        private DataStore mHydrolicDataStore = null;

        /**
         * Opens every store up front; if an IOException occurs, the stores opened so far are
         * released and the exception is rethrown.
         */
        public IteratorImpl() throws IOException {
            try {
                Map params = new HashMap();
                params.put("url", new File(SimulationOutputReader.this.mOutputDirectory.getAbsolutePath() + "/"
                        + SimulationOutputFiles.ECON_RESULTS.getFileName()).toURI().toURL());
                mDataStore = DataStoreFinder.getDataStore(params);

                // A shapefile store exposes one feature type, so the first type name is the file's
                // only layer.
                SimpleFeatureSource featureSource = mDataStore.getFeatureSource(mDataStore.getTypeNames()[0]);
                mFeaturesIter = featureSource.getFeatures().features();

                // find all life loss
                TimeOfDay[] tods = TimeOfDay.values();
                for (TimeOfDay timeOfDay : tods) {
                    // The file name joins the time of day's name with its spaces removed, so a
                    // name "A B" looks for LifeLossResultsAB.shp.
                    File f = new File(SimulationOutputReader.this.mOutputDirectory.getAbsolutePath()
                            + "/LifeLossResults"
                            + timeOfDay.getName().replace(" ", "") + ".shp");
                    if (f.exists()) {
                        params = new HashMap();
                        params.put("url", f.toURI().toURL());
                        DataStore ds = DataStoreFinder.getDataStore(params);
                        lolDs.put(timeOfDay, ds);
                        lolFeatureIter.put(timeOfDay, ds.getFeatureSource(ds.getTypeNames()[0]).getFeatures().features());
                    }
                }
                // find the life loss.
                File f = new File(
                        SimulationOutputReader.this.mOutputDirectory.getAbsolutePath() + "/"
                        + SimulationOutputFiles.LIFE_SIM_RESULTS.getFileName());
                if (f.exists()) {
                    // The params map may be the one last built in the loop above; putting "url"
                    // replaces whatever location it held before.
                    params.put("url", f.toURI().toURL());
                    mLifeLossDataStore = DataStoreFinder.getDataStore(params);
                    featureSource = mLifeLossDataStore.getFeatureSource(mLifeLossDataStore.getTypeNames()[0]);
                    mLifeLossIter = featureSource.getFeatures().features();
                }
                f = new File(
                        SimulationOutputReader.this.mOutputDirectory.getAbsolutePath() + "/"
                        + SimulationOutputFiles.HYDRAULIC_INPUT.getFileName());
                if (f.exists()) {
                    params.put("url", f.toURI().toURL());
                    mHydrolicDataStore = DataStoreFinder.getDataStore(params);
                    featureSource = mHydrolicDataStore.getFeatureSource(mHydrolicDataStore.getTypeNames()[0]);
                    mHydrolicDataStoreIter = featureSource.getFeatures().features();
                }
            } catch (IOException e) {
                // Each resource is released and set to null so that later cleanup in hasNext sees
                // nothing left open.
                if (mFeaturesIter != null) {
                    mFeaturesIter.close();
                    mFeaturesIter = null;
                }
                if (mDataStore != null) {
                    mDataStore.dispose();
                    mDataStore = null;
                }
                //TODO: do we need to clean up lol stores as well?
                if (mLifeLossIter != null) {
                    mLifeLossIter.close();
                    mLifeLossIter = null;
                }
                if (mLifeLossDataStore != null) {
                    mLifeLossDataStore.dispose();
                    mLifeLossDataStore = null;
                }
                if (mHydrolicDataStoreIter != null) {
                    mHydrolicDataStoreIter.close();
                    mHydrolicDataStoreIter = null;
                }
                if (mHydrolicDataStore != null) {
                    mHydrolicDataStore.dispose();
                    mHydrolicDataStore = null;
                }
                // Only the message is carried over; the original exception is not attached as the
                // cause.
                throw new IOException(e.getMessage());
            }
        }

        @Override
        public boolean hasNext() {
            // Guards the case where the economic iterator was never opened.
            if (mFeaturesIter == null) {
                return false;
            }
            boolean hasNext = mFeaturesIter.hasNext();
            // Cleanup runs on the first call that finds no more economic features, so callers must
            // keep calling hasNext until it returns false for the files to be released.
            if (!hasNext) {
                mFeaturesIter.close();
                mDataStore.dispose();
                if (mLifeLossDataStore != null) {
                    mLifeLossIter.close();
                    mLifeLossDataStore.dispose();
                }

                if (mHydrolicDataStoreIter != null) {
                    mHydrolicDataStoreIter.close();
                    mHydrolicDataStoreIter = null;
                }
                if (mHydrolicDataStore != null) {
                    mHydrolicDataStore.dispose();
                    mHydrolicDataStore = null;
                }
                Collection<SimpleFeatureIterator> values = lolFeatureIter.values();
                for (SimpleFeatureIterator simpleFeatureIterator : values) {
                    simpleFeatureIterator.close();
                }
                Collection<DataStore> dsValues = lolDs.values();
                for (DataStore ds : dsValues){
                    ds.dispose();
                }
            }
            return hasNext;
        }

        @Override
        public SimulationOutputRecord next() {
            // The economic and life loss iterators are advanced together, so the nth life loss row
            // belongs to the nth economic row.
            SimpleFeature next = mFeaturesIter.next();
            SimpleFeature lolNext = (mLifeLossIter == null) ? null : (SimpleFeature) mLifeLossIter.next();

            Point defaultGeometry = (Point) next.getDefaultGeometry();
            // Missing or unparsable damage values default to 0.0 instead of failing the record.
            double STRUCTDMG = RMAIO.parseDouble(next.getAttribute("STRUCTDMG"), 0.0);
            double CONTENTDMG = RMAIO.parseDouble(next.getAttribute("CONTENTDMG"), 0.0);
            double OTHERDMG = RMAIO.parseDouble(next.getAttribute("OTHERDMG"), 0.0);
            double CARDMG = RMAIO.parseDouble(next.getAttribute("CARDMG"), 0.0);
            double totalDamage = STRUCTDMG + CONTENTDMG + OTHERDMG + CARDMG;
            double northing = defaultGeometry.getCoordinate().y;
            double easting = defaultGeometry.getCoordinate().x;
            double PARDU65 = RMAIO.parseDouble(next.getAttribute("PARDU65"), 0.0);
            double PARNU65 = RMAIO.parseDouble(next.getAttribute("PARNU65"), 0.0);
            double PARDO65 = RMAIO.parseDouble(next.getAttribute("PARDO65"), 0.0);
            double PARNO65 = RMAIO.parseDouble(next.getAttribute("PARNO65"), 0.0);
            Object sname = next.getAttribute("STRUCTNAME");
            String structureName = sname != null ? sname.toString() : "";
            double depth = RMAIO.parseDouble(next.getAttribute("DEPTH"), 0.0);
            // This parse has no default; a stored value of -922.0 is turned into negative infinity
            // before it reaches the record.
            double arrivalTimeAtNonEvacHeight = RMAIO.parseDouble(next.getAttribute("ARVLEVACHT"));
            if(arrivalTimeAtNonEvacHeight == -922.0){
                arrivalTimeAtNonEvacHeight = Double.NEGATIVE_INFINITY;
            }
            double arrivalTimeAtGrndElevation = RMAIO.parseDouble(next.getAttribute("ARVLGNDELV"));
            if(arrivalTimeAtGrndElevation == -922.0){
                arrivalTimeAtGrndElevation = Double.NEGATIVE_INFINITY;
            }

            Object occTypeName = next.getAttribute("OCCTYPNAME");
            Object impactAreaName = next.getAttribute("IAREANAME");
            Object dmgCatName = next.getAttribute("DMGCATNAME");
            SimulationOutputRecord record = new SimulationOutputRecord();
            record.setOccupancyTypeName((occTypeName != null) ? occTypeName.toString() : "");
            record.setImpactAreaName((impactAreaName != null) ? impactAreaName.toString() : "");
            record.setDamageCategoryName((dmgCatName != null) ? dmgCatName.toString() : "");
            record.setCarDamage(CARDMG);
            record.setContentDamage(CONTENTDMG);
            record.setOtherDamage(OTHERDMG);
            record.setStructureDamage(STRUCTDMG);
            record.setNorthing(northing);
            record.setEasting(easting);
            record.setStructureName(structureName);
            record.setDepth(depth);
            // The day and night population attributes fill the TWO_PM and TWO_AM slots first; the
            // loop below overwrites them whenever a life loss file exists for that time.
            record.setPopulationOver65(TimeOfDay.TWO_PM, PARDO65);
            record.setPopulationOver65(TimeOfDay.TWO_AM, PARNO65);
            record.setPopulationUnder65(TimeOfDay.TWO_PM, PARDU65);
            record.setPopulationUnder65(TimeOfDay.TWO_AM, PARNU65);

            TimeOfDay[] tods = TimeOfDay.values();

            // Each per-time-of-day iterator found in the constructor is advanced exactly once per
            // record, keeping those files in step with the economic results.
            for (TimeOfDay timeOfDay : tods) {
                SimpleFeatureIterator iter = lolFeatureIter.get(timeOfDay);
                if (iter != null) {
                    SimpleFeature next1 = iter.next();
                    record.setPopulationOver65(timeOfDay, RMAIO.parseDouble(next1.getAttribute("POPO65"), 0.0));
                    record.setPopulationUnder65(timeOfDay, RMAIO.parseDouble(next1.getAttribute("POPU65"), 0.0));
                    record.setLifeLossEvacuatingOver65(timeOfDay,
                            RMAIO.parseDouble(next1.getAttribute("LOLEVACO65"), 0.0));
                    record.setLifeLossEvacuatingUnder65(timeOfDay,
                            RMAIO.parseDouble(next1.getAttribute("LOLEVACU65"), 0.0));
                    record.setLifeLossNotMobilizedOver65(timeOfDay,
                            RMAIO.parseDouble(next1.getAttribute("LOLNMOBO65"), 0.0));
                    record.setLifeLossNotMobilizedUnder65(timeOfDay,
                            RMAIO.parseDouble(next1.getAttribute("LOLNMOBU65"), 0.0));

                    // set the percents.
                    record.setPercentCaught(timeOfDay, RMAIO.parseDouble(next1.getAttribute("CAUGHT"), 0.0));
                    record.setPercentClear(timeOfDay, RMAIO.parseDouble(next1.getAttribute("CLEAR"), 0.0));
                    record.setPercentNotMobilized(timeOfDay, RMAIO.parseDouble(next1.getAttribute("NOT_MOB"), 0.0));
                    record.setPercentWarned(timeOfDay, RMAIO.parseDouble(next1.getAttribute("WARNED"), 0.0));
                }
            }

            // With no life loss results the empty string is parsed; the same null check gates both
            // category lookups below, which then do nothing.
            record.setWarningOpportunityTime(RMAIO.parseInt(lolNext != null ? lolNext.getAttribute("WOT") : ""));
            Object category = lolNext != null ? lolNext.getAttribute("CAT_O65") : null;
            parseCategory(category, record, "O65");
            category = lolNext != null ? lolNext.getAttribute("CAT_U65") : null;
            parseCategory(category, record, "U65");
            // These arrival times from the economic file stand only when there is no hydraulic
            // input file; otherwise the values read below replace them, without the -922.0
            // mapping.
            record.setArrivalTimeAtGroundElevation(arrivalTimeAtGrndElevation);
            record.setArrivalTimeNonEvacuationHeight(arrivalTimeAtNonEvacHeight);
            // The hydraulic iterator is also advanced in step, so its rows must follow the
            // economic file's order.
            if (mHydrolicDataStoreIter != null) {
                SimpleFeature next1 = mHydrolicDataStoreIter.next();
                Object value = next1.getAttribute("WSE");
                record.setWatersurfaceElevation(RMAIO.parseDouble(value));

                value = next1.getAttribute("GRNDELE");
                record.setGroundElevation(RMAIO.parseDouble(value));

                value = next1.getAttribute("ARVLEVACHT");
                record.setArrivalTimeNonEvacuationHeight(RMAIO.parseDouble(value));

                value = next1.getAttribute("ARVLGRDELE");
                record.setArrivalTimeAtGroundElevation(RMAIO.parseDouble(value));

                value = next1.getAttribute("DURATION");
                record.setDuration(RMAIO.parseDouble(value));

            }

            return record;
        }

        /**
         * Removal is not supported; calls are silently ignored.
         */
        @Override
        public void remove() {
        }
    }

    /**
     * Decodes a category code by position: the last character is the floor count, the two before
     * it are the zone, and the leading one or two characters (two only when the code has five) are
     * the depth type. For "DVCH2" this gives 2 floors, zone CHANCE and DEPTH_VELOCITY; for "DSF1"
     * it gives 1 floor, zone SAFE and DEPTH.
     */
    void parseCategory(Object category, SimulationOutputRecord record, String overUnder) {

        if (category != null) {
            String c1 = category.toString();
            // Integer.valueOf below throws NumberFormatException if this last character is not a
            // digit.
            String numFloors = c1.substring(c1.length() - 1, c1.length());
            String zone = c1.substring(c1.length() - 3, c1.length() - 1);
            String depthType = c1.substring(0, c1.length() == 5 ? 2 : 1);
            // The floor count and depth type are shared by both age groups, so the later U65 call
            // overwrites what the O65 call set.
            record.setNumberOfFloors(Integer.valueOf(numFloors));
            record.setDepthType(depthType.equalsIgnoreCase("DV") ? DepthType.DEPTH_VELOCITY : DepthType.DEPTH);
            // Any zone text other than CH or SF, ignoring case, counts as COMPROMISED.
            ZoneType zt = zone.equalsIgnoreCase("CH") ? ZoneType.CHANCE
                    : zone.equalsIgnoreCase("SF") ? ZoneType.SAFE : ZoneType.COMPROMISED;
            // Only the zone type is stored per age group, selected by the overUnder text.
            if (overUnder.equalsIgnoreCase("O65")) {
                record.setZoneTypeO65(zt);
            } else {
                record.setZoneTypeU65(zt);
            }
        }
    }
}
