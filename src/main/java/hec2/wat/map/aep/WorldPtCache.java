package hec2.wat.map.aep;

import hec.map.WorldPt;

import java.util.logging.Logger;

import rma.util.SoftHashMap;

/**
 * <p>
 *  A WorldPt cache.  Should be used to keep memory usage as low as possible.
 * <p>
 *
 */
public class WorldPtCache {

    private static final Logger logger = Logger.getLogger(WorldPtCache.class.getName());

    /**
     * Entries are soft, so the JVM may drop them under memory pressure; later calls then return a
     * new but equal instance.
     */
    private static final SoftHashMap<WorldPt, WorldPt> cache = new SoftHashMap<>();
    private static int queries = 0;
    private static int hits = 0;

    /**
     * Gets a WorldPt at the given coordinates from the cache.
     * If one does not exist, it is added and returned.
     * @param e
     * @param n
     * @return  the cached WorldPt.
     */
    public static WorldPt get(double e, double n) {
        WorldPt newPt = new WorldPt(e, n);
        return get(newPt);
    }

    /**
     * Gets an equal WorldPt from the cache.
     * If one does not exist, it is added and returned.
     * @param newPt
     * @return  the WorldPt, or null if newPt is null.
     */
    public static synchronized WorldPt get(WorldPt newPt) {
        WorldPt retval = null;
        queries++;

        if (null != newPt) {
            retval = cache.get(newPt);
            if (null == retval) {
                cache.put(newPt, newPt);
                retval = newPt;
            }else{
                hits++;
            }
        }
        return retval;
    }
}
