package hec2.wat.services.timing;

import hec2.wat.model.NoOpTimingCollector;
import hec2.wat.model.TimingCollectorService;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Class to find and instantiate the implementation 
 * of the TimingCollectorService.  
 * 
 * If no implementing class is found then this class instantiates the 
 * default NoOpTimingCollector implementation.  Subsequent calls to 
 * this lookup class will only return the same instance. This class
 * will not find another implementation once one is found in the same
 * JVM.
 *
 */
public class TimingCollectorServiceLookup {
	
	private static Object _timingLock = new Object();
	
	/** 
	 * should only be one instance of this class 
	 */
	private static TimingCollectorService _timingService;
	
	
    private TimingCollectorServiceLookup() {
    	
    }
    
    
    /**
     * Find and if necessary instantiate the TimingCollectorService
     * @return the only instance of this service 
     */
    public static TimingCollectorService getTimingCollectorService() {
    	// One lock guards both the lookup and the read, so concurrent first callers never load two
    	// different providers.
    	synchronized(_timingLock) {
	    	if(_timingService == null) {
		        ServiceLoader<TimingCollectorService> sl =
		        		ServiceLoader.load(TimingCollectorService.class);
		    	Iterator<TimingCollectorService> iter = sl.iterator();
		    	while (iter.hasNext()) {
		    		// The first non-null provider wins; any later entries on the class path are
		    		// never instantiated.
		    		_timingService = iter.next();
		    		
		    		if(_timingService != null) {
		    			break;
		    		}
		    	}
		    	
		    	// if none has been found and set above, then we need to 
		    	// instantiate the default so we don't keep searching each 
		    	// time this call is made.
		    	if(_timingService == null) {
		    		// Caching the no-op default stops every later call from scanning the service
		    		// path again.
		    		_timingService = new NoOpTimingCollector();
		    	}
	    	}
	    	return _timingService;
    	}
    }
}
