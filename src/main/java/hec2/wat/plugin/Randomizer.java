package hec2.wat.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import rma.stats.model.SeriallyCorrelatedRandom;

/**
 * This class is a repository for SeriallyCorrelatedRandom objects. Used
 * by WAT to manage the state of SeriallyCorrelatedRandom objects between event sets
 * in a simulation run. Users can put/get objects to/from the repository using an object
 * name as a unique key. It is intended that each monte carlo object belonging to WAT
 * or a WAT plugin is keyed by its unique name (e.g. storms1 year frequency). Then,
 * repeatable random sequences can be generated within a particular event set and
 * reused between event sets for consistent model comparisons.
 */
public class Randomizer {

    // collection of random number generators in use by WAT and WAT plugins
    private Map<String,Random> _randomMap = new HashMap<String,Random>();
    /**
     * When false, put stores nothing and get hands out a fresh unseeded Random on every call.
     */
    private boolean _rememberKeys = false;

    /**
     * Class constructor. Indicate whether user wants to keep SeriallyCorrelatedRandom
     * objects in the repository between event sets for resetting the random seed.
     * @param rememberKeys whether the random number generators defined by keys are remembered
     * between event sets (i.e., reseeded to their original configurations).
     */
    public Randomizer(boolean rememberKeys) {
        _rememberKeys = rememberKeys;
    }

    /**
     * Put the SeriallyCorrelatedRandom object in the repository with the indicated key.
     * If the user has the intent to reuse the SeriallyCorrelatedRandom object between event
     * sets, they should use a key that uniquely identifies the SeriallyCorrelatedRandom object
     * to WAT or a WAT plugin.
     * @param key the unique identifier that will later be used to retrieve a SeriallyCorrelatedRandom
     * object.
     * @param seed random seed to set with 0.0 serial correlation.
     */
    public void put(String key, double seed) {
        put(key, seed, 0.0);
    }
    
    /**
     * Combines the key's hash and the fractional seed so equal seeds under different keys give
     * different streams. Example: hash 3, seed 0.5 gives 3 * 2147483647 + 1073741823. The hash
     * product is done in long arithmetic and cannot overflow an int.
     */
    private long getSeed(String key, double seed) {
    	return key.hashCode() * (long) Integer.MAX_VALUE + (int)(seed * Integer.MAX_VALUE);
    }
    
    /**
     * Put the SeriallyCorrelatedRandom object in the repository with the indicated key.
     * If the user has the intent to reuse the SeriallyCorrelatedRandom object between event
     * sets, they should use a key that uniquely identifies the SeriallyCorrelatedRandom object
     * to WAT or a WAT plugin.
     * @param key the unique identifier that will later be used to retrieve a SeriallyCorrelatedRandom
     * object.
     * @param seed random seed to set.
     * @param serialCorrelation serial correlation to set
     */
    public void put(String key, double seed, double serialCorrelation) {
        // With keys not remembered nothing is stored, so the seed and correlation given here are
        // dropped.
        if (_rememberKeys) {
            Random random = _randomMap.get(key);
            if (random == null) {
                // The correlation is fixed only when a key is first seen. Later puts for the same
                // key reseed but keep the original correlation.
                SeriallyCorrelatedRandom correlatedRandom = new SeriallyCorrelatedRandom(getSeed(key,seed), serialCorrelation);
                // stored through a raw view of the map
                ((Map) _randomMap).put(key, correlatedRandom);
            } else {
                // Reseeding the existing object restarts the same sequence for the next event set.
                random.setSeed(getSeed(key,seed));
            }
        }
    }

    /**
     * Get the SeriallyCorrelatedRandom object associated with the specified key in the map if the user has
     * set the intent to use repeatable random numbers between event sets, otherwise a new Random
     * object is returned.
     * @param key the identifier for the SeriallyCorrelatedRandom object in the map. The key is typically
     * the plugin parameter name.
     * @return the random number generator for the specified key
     */
    public Random get(String key) {
        if (_rememberKeys) {
            // Returns null for a key never put.
            return _randomMap.get(key);
        } else {
            return new Random();
        }
    }
}
