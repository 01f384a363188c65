/*
 * Creates and keeps one random number generator per key, so each key location draws its own
 * reproducible sequence. put builds a seeded generator, either a possibly stratified one or a
 * serially correlated one, and get returns it later. Both depend on rememberKeys; without it, get
 * returns a new unseeded generator on each call.
 */
package hec2.wat.plugin.stratification;

import java.util.HashMap;
import java.util.Map;

import rma.stats.sampling.StratificationBinContainer;

public class HydrologicEventGeneratorRandomizer {
	// Threading: Not intended for use across multiple threads.
	private Map<String, WatRandomNumberGenerator> _randomMap = new HashMap<String, WatRandomNumberGenerator>();
	private boolean _rememberKeys = false;
	private StratificationBinContainer _stratifier=null;
	private boolean _applyStratification = false;
	private String _stratificationLocationTag; 

	public HydrologicEventGeneratorRandomizer(boolean rememberKeys, StratificationBinContainer stratifier, boolean applyStratification, String stratificationLocationTag ) {
		_rememberKeys = rememberKeys;
		_stratifier = stratifier;
		_applyStratification=applyStratification;
		_stratificationLocationTag = stratificationLocationTag;
	}
	
	public void put(String key, double seed ) {
		// the generator seed combines the key's hash code with the given seed
		if (_rememberKeys) {
			// The seed is the key's hash code times Integer.MAX_VALUE plus the scaled seed, in
			// long arithmetic; for example, hash 1 and seed 0.5 give 2147483647 + 1073741823 =
			// 3221225470. A repeated key replaces the earlier generator.
			WatRandomNumberGenerator hedRandom = new HydrologicEventGeneratorRandom( ((long)key.hashCode()) * Integer.MAX_VALUE + (  (int)( seed* Integer.MAX_VALUE)), _applyStratification, _stratificationLocationTag, _stratifier);
			_randomMap.put(key, hedRandom);
		}
	}

	public void put(String key, double seed, double serialCorrelation) {
		// A positive serial correlation together with stratification is rejected before anything
		// is stored.
		if (_applyStratification && serialCorrelation>0) {
			throw new IllegalArgumentException("Attempting to apply serial correlation and stratified sampling. These options are incompatible.");
		}
		
		if (_rememberKeys) {
			WatRandomNumberGenerator rnd;
			if (serialCorrelation>0) {
				rnd = new WatSeriallyCorrelatedRandom( ((long)key.hashCode()) * Integer.MAX_VALUE + (  (int)( seed* Integer.MAX_VALUE)), serialCorrelation);
			} else {
				rnd = new HydrologicEventGeneratorRandom( ((long)key.hashCode()) * Integer.MAX_VALUE + (  (int)( seed* Integer.MAX_VALUE)), _applyStratification, _stratificationLocationTag, _stratifier);
			}
			_randomMap.put(key, rnd);
		} else {
			put(key, seed);
		}
	}

	
	public WatRandomNumberGenerator get(String key) {
		if (_rememberKeys) {
			// Returns null for a key that was never put.
			return _randomMap.get(key);
		} else {
			return new HydrologicEventGeneratorRandom();
		}
	}

	
	public boolean applyStratification(String tag) {
		return(_stratificationLocationTag != null && _applyStratification && _stratificationLocationTag.equals(tag));
	}
}
