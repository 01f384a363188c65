/*
 * Wraps java.util.Random to give uniform doubles, which can be passed through a stratification bin
 * container for one key location tag.
 */
package hec2.wat.plugin.stratification;

import java.util.Random;

import rma.stats.sampling.StratificationBinContainer;

public class HydrologicEventGeneratorRandom implements WatRandomNumberGenerator {
	
	private Random _random;
	private StratificationBinContainer _stratifier=null;
	private boolean _isApplyStratification;
	private String _keyLocationTag;
	
	public HydrologicEventGeneratorRandom( long seed, boolean isApplyStratification,
			String keyLocationTag,
			StratificationBinContainer stratifier) {
		_random = new Random(seed);
		_isApplyStratification = isApplyStratification;
		_keyLocationTag = keyLocationTag;
		_stratifier=stratifier;
	}
	
	public HydrologicEventGeneratorRandom() {
		_random = new Random();
	}


	@Override
	public double nextDouble(String keyLocationTag, int eventNumber) {
		double retval = _random.nextDouble();
		// Stratifies only when a container was given, stratification is on and the caller's tag
		// equals the stored tag; the no-argument constructor leaves these unset, so its draws are
		// never stratified.
		if(_stratifier!=null && _keyLocationTag != null && _isApplyStratification && _keyLocationTag.equals(keyLocationTag)) {
			retval = _stratifier.stratify(eventNumber, retval);
		}
		return retval;
	}

	
	public double getEventWeight(int eventNumber){
		return _stratifier.getBinWeight(eventNumber);
	}
}
