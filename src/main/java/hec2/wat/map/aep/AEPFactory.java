/*
 * Hands out one shared AEPTable or LifecycleTable per file, keyed by canonical path in a
 * SoftHashMap per table type. Each getter canonicalizes the file, then looks up and, on a miss,
 * creates and caches the table. The lookup and creation happen while holding the lock on that
 * cache, so concurrent callers asking for the same path get the same object.
 */
package hec2.wat.map.aep;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.SoftHashMap;

/**
 *
 * Allows access to the correct AEPTable for each file
 */
public class AEPFactory {
    private static final SoftHashMap<String, AEPTable> tableCache = new SoftHashMap();

    static public AEPTable getAEPTable(File inputFile) {
        File queryFile = inputFile;
        try {
            // If canonicalization fails, the error is logged and the caller's file is used
            // unchanged.
            queryFile = inputFile.getCanonicalFile();
        }catch(IOException ex) {
            Logger.getLogger(AEPFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        AEPTable retval;
        synchronized(tableCache) {
            String canonicalPath;
            try{
                // When the canonical path cannot be read, the absolute path becomes the cache key
                // instead.
                canonicalPath = queryFile.getCanonicalPath();
            } catch(IOException ex) {
                Logger.getLogger(AEPFactory.class.getName()).log(Level.INFO, null, ex);
                canonicalPath = queryFile.getAbsolutePath();
            }
            retval = tableCache.get(canonicalPath);
            if(retval==null) {
                // openOrCreateFile reads the file only if it exists, so a missing file yields an
                // empty table, and that empty table is still cached.
                retval = new AEPTable(queryFile.getAbsolutePath());
                retval.openOrCreateFile();
                tableCache.put(canonicalPath,retval);
            }
        }
        return retval;
    }

    private static final SoftHashMap<String, LifecycleTable> lcCache = new SoftHashMap();
    static public LifecycleTable getLifecycleTable(File inputFile) {
        File queryFile = inputFile;
        try {
            queryFile = inputFile.getCanonicalFile();
        }catch(IOException ex) {
            Logger.getLogger(AEPFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        LifecycleTable retval;
        synchronized(lcCache) {
            String canonicalPath;
            try{
                canonicalPath = queryFile.getCanonicalPath();
            } catch(IOException ex) {
                Logger.getLogger(AEPFactory.class.getName()).log(Level.INFO, null, ex);
                canonicalPath = queryFile.getAbsolutePath();
            }
            retval = lcCache.get(canonicalPath);
            if(retval==null) {
                File file = new File(queryFile.getAbsolutePath());
                // The lifecycle number comes from the file itself and is needed before the table
                // is constructed.
                int lc = LifecycleTable.getLifecycleNumber(file);
                retval = new LifecycleTable(lc);
                try{
                    retval.load(file);
                    // A table is cached only after a successful load; on IOException it is
                    // returned uncached, so the next call tries the file again.
                    lcCache.put(canonicalPath, retval);
                }catch(IOException ex) {
                    Logger.getLogger(AEPFactory.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return retval;
    }
}
