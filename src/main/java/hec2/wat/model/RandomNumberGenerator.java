package hec2.wat.model;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.PairedDataContainer;
import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rma.util.RMAConst;

/**
 * management of all random numbers used for SSI and FRM Simulation computations
 * Handles the pre-seeding of the randoms numbers at the event time,
 * All random numbers generated are in the range of 0-1
 **/
public class RandomNumberGenerator {

    /**
     * Default base seeds differ (1, 2, 3) so the three streams of one alternative do not start
     * from the same seed.
     */
    private long _realizationSeed=1;
    private long _lifeCycleSeed=2;
    private long _eventSeed=3;

    private Map<String, Random> _lifeCycleRandomNumbers;
    private PairedDataContainer _lifeCyclePairedData;
    private Map<String, Random> _realizationRandomNumbers;
    private PairedDataContainer _realizationPairedData;

    private HashMap<String, Random> _eventRandomNumbers;
    private PairedDataContainer _eventPairedData;

    private String _watershedName;
    private List<ModelAlternative> _modelAlts;
    private Map<ModelAlternative, Long> _userSeeds;

    public RandomNumberGenerator(String watershedName) {
        _watershedName = watershedName;
    }

    /***
     * Base seed added to each model alternative's seed for the realization randoms.
     * @param realizationSeed
     */
    public void setRealizationSeed(long realizationSeed) {
        this._realizationSeed=realizationSeed;
    }

    /***
     * Base seed added to each model alternative's seed for the lifecycle randoms.
     * @param lifeCycleSeed
     */
    public void setLifeCycleSeed(long lifeCycleSeed) {
        this._lifeCycleSeed=lifeCycleSeed;
    }

    /**
     * Base seed added to each model alternative's seed for the event randoms.
     * @param eventSeed
     */
    public void setEventSeed(long eventSeed) {
        this._eventSeed=eventSeed;
    }

    /**
     * Fills one column of realization randoms and one of lifecycle randoms for each alternative
     * and writes both tables to DSS; later lookups read these stored values rather than drawing
     * new ones.
     */
    public void initCompute(List<ModelAlternative> modelAlts, int numberRealizations, int numberLifeCycles, String dssFile, String apart,
        String fpart) {


        // Must come before the keys are built, since the program counter in each key depends on
        // this list.
        setModelAlternatives(modelAlts);

        _lifeCycleRandomNumbers = new HashMap();
        _realizationRandomNumbers = new HashMap();

        _lifeCyclePairedData = new PairedDataContainer();
        _realizationPairedData = new PairedDataContainer();

        int size=modelAlts.size();
        DSSPathname pathname = new DSSPathname();
        pathname.setFPart(fpart);
        pathname.setCPart("lifecycle-random");
        pathname.setAPart(apart);
        pathname.setBPart("ALL Models");
        pathname.setEPart("Random Seeds");

        // Rows are alternatives and columns are lifecycle numbers; the x ordinates are simply
        // 0..n-1.
        _lifeCyclePairedData.yOrdinates=new double[size][numberLifeCycles];
        _lifeCyclePairedData.xOrdinates=new double[numberLifeCycles];
        _lifeCyclePairedData.numberCurves=size;
        _lifeCyclePairedData.fileName=dssFile;
        _lifeCyclePairedData.fullName=pathname.getPathname();
        _lifeCyclePairedData.labels= new String[size];
        _lifeCyclePairedData.labelsUsed=true;
        _lifeCyclePairedData.numberOrdinates=numberLifeCycles;

        pathname.setCPart("Realization-Random");


        _realizationPairedData.yOrdinates=new double[size][numberRealizations];
        _realizationPairedData.xOrdinates=new double[numberRealizations];
        _realizationPairedData.numberCurves=size;
        _realizationPairedData.fileName=dssFile;
        _realizationPairedData.fullName=pathname.getPathname();
        _realizationPairedData.labels= new String[size];
        _realizationPairedData.labelsUsed=true;
        _realizationPairedData.numberOrdinates=numberRealizations;

        // construct a Random number generator for each modelalternative
        //this will be used to fill out matrix of Random Numbers used for compute
        for(int i=0; i<size; i++) {
            ModelAlternative modelAlt=modelAlts.get(i);
            Random lcRandom=getLifecycleRandom(modelAlt);

            String key=getKey(modelAlt);
            _lifeCycleRandomNumbers.put(key, lcRandom);

            Random realRandom=getRealizationRandom(modelAlt);
            _realizationRandomNumbers.put(key, realRandom);

            _lifeCyclePairedData.labels[i]=key;
            _realizationPairedData.labels[i]=key;

        }


        // initialize the random numbers that will be written to the dss file
        for(int i=0; i<_realizationPairedData.yOrdinates[0].length; i++) {
            _realizationPairedData.xOrdinates[i] = i;

            for(int m=0; m<size; m++) {
                String key = _realizationPairedData.labels[m];
                Random realRandom = _realizationRandomNumbers.get(key);

                _realizationPairedData.yOrdinates[m][i] = realRandom.nextDouble();
            }
        }

        // initialize the life cycle random numbers the will be dss stored for later retrieval
        for(int i=0; i<_lifeCyclePairedData.yOrdinates[0].length; i++ ) {
            _lifeCyclePairedData.xOrdinates[i]=i;

            for(int m=0; m<size; m++) {
                String key=_lifeCyclePairedData.labels[m];
                Random lcRandom=_lifeCycleRandomNumbers.get(key);
                _lifeCyclePairedData.yOrdinates[m][i]=lcRandom.nextDouble();

            }
        }
        writePairedData();
    }

    public Random getRealizationRandom(ModelAlternative modelAlt) {
        String key=getKey(modelAlt);
        // Long.MIN_VALUE serves as the "no user seed" marker that isValidValue rejects below.
        long realSeed = Long.MIN_VALUE;
        if(_userSeeds!=null){
            Long longObj = _userSeeds.get(modelAlt);
            if(longObj != null) realSeed = longObj;
        }
        if(!RMAConst.isValidValue(realSeed)){
            realSeed = key.hashCode();
            // Math.abs(Integer.MIN_VALUE) stays negative, so that single hash is replaced with 1.
            if(realSeed!=Integer.MIN_VALUE) realSeed = Math.abs(realSeed);
            else realSeed=1;
        }
        Random realRandom=new Random((_realizationSeed + realSeed));
        // One value is drawn and discarded before the generator is returned, so the table starts
        // at the second value of the sequence.
        realRandom.nextDouble();
        return  realRandom;
    }

    public Random getLifecycleRandom(ModelAlternative modelAlt) {

        String key=getKey(modelAlt);
        long ctorSeed = Long.MIN_VALUE;
        if(_userSeeds!=null){
            Long longObj = _userSeeds.get(modelAlt);
            if(longObj != null) ctorSeed = longObj;
        }
        if(!RMAConst.isValidValue(ctorSeed)){
            ctorSeed = key.hashCode();
            if(ctorSeed!=Integer.MIN_VALUE) ctorSeed = Math.abs(ctorSeed);
            else ctorSeed=1;
        }
        Random lcRandom=new Random(_lifeCycleSeed + ctorSeed);

        lcRandom.nextDouble();
        return  lcRandom;
    }

    /**adds the name of the watershed, as well as the plugin name
     *  and a program counter to the key so that
     * for each model alternative unique across watershed models
     * @param modelAlt
     * @return String
     */
    public String getKey(ModelAlternative modelAlt) {
        // Example: watershed "Upper", program "ras", second RAS alternative in the list gives
        // "Upperras1".
        String key= (_watershedName != null ? _watershedName : "").concat(modelAlt.getProgram()).concat(getProgramCounter(modelAlt));
        return key;
    }

    /**
     * key needs to be unique for every model alter of a particular type
     * @param modelAlt
     * @return String program counter
     */
    private String getProgramCounter(ModelAlternative modelAlt) {
        // Counts how many alternatives of the same program come before this one in the list; an
        // alternative not in the list gets the total count.
        String programName=modelAlt.getProgram();
        int cnt=0;
        if(_modelAlts!=null) {

            for (int i=0; i<_modelAlts.size(); i++) {
                ModelAlternative malt=_modelAlts.get(i);
                if(programName.equals(malt.getProgram())) {
                    // Compared by identity, so an equal but distinct instance is not matched.
                    if(malt==modelAlt){
                        break;
                    }
                    cnt++;
                }
            }
        }
        return String.valueOf(cnt);
    }

    public double nextRealizationRandom(int realization, ModelAlternative modelAlt) {

        return nextRandom(_realizationRandomNumbers, realization, modelAlt, _realizationPairedData);
    }

    public double nextLifeCycleRandom(int lifecycle, ModelAlternative modelAlt) {

        return nextRandom(_lifeCycleRandomNumbers, lifecycle, modelAlt, _lifeCyclePairedData);
    }

    /**
     * Returns the stored value for the given column; an unknown key yields 0.0, and a column
     * outside the table throws.
     */
    public double nextRandom(Map<String, Random> randomNumbers, int realization, ModelAlternative modelAlt, PairedDataContainer pdc) {

        double retval=0.0;
        String key=getKey(modelAlt);

        int curveIdx=findPdcIndex(key, pdc);

        if(curveIdx > -1){
            retval=pdc.yOrdinates[curveIdx][realization];
        }

        return retval;
    }

    /**
     * event pre - seeding works differently.
     * The event seeds depend on the lifecycle number, so each lifecycle
     * gets its own repeatable sequence.
     * 0.0-1.0 is the range
     */

    public void createEventRandomNumbers(List<ModelAlternative> modelAlts, int lifecycle, int eventCount, String apart,
        String fpart, String dssFile) {
        int size=modelAlts.size();
        _eventRandomNumbers= new HashMap<String, Random>();
        _eventPairedData=new PairedDataContainer();

        DSSPathname pathname = new DSSPathname();
        // The lifecycle is zero-padded to six digits in the f-part, so lifecycle 12 gives
        // "C:000012|" followed by fpart.
        String lifeCycleStr=String.format("%06d",lifecycle);
        pathname.setFPart("C:".concat(lifeCycleStr).concat("|").concat(fpart));
        pathname.setCPart("lifecycle event-random");
        pathname.setAPart(apart);

        pathname.setBPart("All Models");
        pathname.setEPart("Random Seeds");

        // Only the event table is written here; it is replaced on each call, so it holds a single
        // lifecycle at a time.
        _eventPairedData.yOrdinates=new double[size][eventCount];
        _eventPairedData.xOrdinates=new double[eventCount];
        _eventPairedData.numberCurves=size;
        _eventPairedData.fileName=dssFile;
        _eventPairedData.fullName= pathname.getPathname();
        _eventPairedData.labels=new String[size];
        _eventPairedData.labelsUsed=true;
        _eventPairedData.numberOrdinates=eventCount;


        for(int i=0; i<size; i++) {

            ModelAlternative malt=modelAlts.get(i);
            Random eventRandom=getEventRandom(malt, lifecycle);

            String key=getKey(malt);// all events of this lifecycle get pre-seeded  with this pattern.
            _eventRandomNumbers.put(key, eventRandom);
            _eventPairedData.labels[i]=key;
        }

        for(int i=0; i<_eventPairedData.yOrdinates[0].length; i++) {
            _eventPairedData.xOrdinates[i]=i;

            for(int m=0; m<size; m++) {
                String key=_eventPairedData.labels[m];
                Random eventRandom=_eventRandomNumbers.get(key);
                _eventPairedData.yOrdinates[m][i]=eventRandom.nextDouble();
            }
        }

        DssFileManagerImpl.getDssFileManager().write(_eventPairedData);
    }

    public Random getEventRandom(ModelAlternative malt, int lifecycle) {

        Random eventRandom=null;

        long eventSeed=Long.MIN_VALUE;
         if(_userSeeds!=null){
            Long seedObj = _userSeeds.get(malt);
            if(seedObj!=null){
                // A user seed is offset by the event base seed here; unlike the other streams, the
                // key hash is not made positive.
                eventSeed = _eventSeed + seedObj;
            }
        }
        if(!RMAConst.isValidValue(eventSeed)){
            String key = getKey(malt);
            eventSeed = _eventSeed + key.hashCode();
        }
        // The lifecycle is scaled by Integer.MAX_VALUE as a long so each lifecycle gets its own
        // seed without int overflow; lifecycle 2 adds 4294967294.
        eventRandom=new Random((lifecycle * (long) Integer.MAX_VALUE) + eventSeed);
        eventRandom.nextDouble();

        return eventRandom;
    }

    public double nextEventRandom(int eventNum, ModelAlternative mAlt) {

        // Negative infinity marks a missing alternative or key, which sets it apart from a real
        // value in 0 to 1.
        double retval=Double.NEGATIVE_INFINITY;

        if(mAlt != null) {
            String key=getKey(mAlt);
            int curveIdx=findPdcIndex(key, _eventPairedData);
            if(curveIdx >= 0) {
                retval=_eventPairedData.yOrdinates[curveIdx][eventNum];
            }
        }
// else leave value as negative infinity
        return retval;
    }

    /**
     *
     * @param key String, key to the model alterative type, added by context
     * @param pdc, the paired data container to search
     * @return index of the key in the container's labels, or -1
     */
    private int findPdcIndex(String key, PairedDataContainer pdc) {

        if(pdc==null) return -1;
        int retval=-1;

        // Labels are expected to be filled in; the first matching label wins.
        for(int i=0; i<pdc.labels.length; i++) {
            if(key.equals(pdc.labels[i])) {
                retval=i;
                break;
            }
        }
        return retval;
    }

    public boolean  writePairedData() {

        DssFileManagerImpl.getDssFileManager().write(_realizationPairedData);
        DssFileManagerImpl.getDssFileManager().write(_lifeCyclePairedData);
        return true;
    }


    public void setModelAlternatives(List<ModelAlternative> allModelAlternativeList) {
        this._modelAlts=allModelAlternativeList;
    }


    public void setUserSeeds(Map<ModelAlternative, Long> userSeeds) {
        _userSeeds = userSeeds;
    }


}
