/*
 * Supplies the list of map tile sources and the default one, starting with the library's Mapnik
 * source alone. The constructor lists two candidate XML files, TileSourceProperties.xml relative
 * to the working directory and config/TileSourceProperties.xml under user.dir, and reads them in
 * that order through JAXB. Each enabled entry names a TileSource class that is loaded by
 * reflection and created with its no-argument constructor. A file that yields at least one source
 * replaces both the list and the default, so the last such file wins.
 */
package hec2.rts.map.osm;

import hec.map.osm.TileSourceProviderSerivce;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

/**
 * Gathers the tile sources from properties files.
 *
 *
 */
public class OsmMapTileSourceProvider extends TileSourceProviderSerivce {

    /**
     * Candidate properties files in read order; missing ones are skipped.
     */
    List<File> mTileSourcePropertiesList = new ArrayList<File>();
    List<TileSource> mTileSourceList = new ArrayList<TileSource>();
    /**
     * Stays the Mapnik source unless some file yields at least one usable entry.
     */
    TileSource mDefaultTileSource = null;

    public OsmMapTileSourceProvider() {
        mDefaultTileSource = new OsmTileSource.Mapnik();
        mTileSourceList.add(mDefaultTileSource);
        mTileSourcePropertiesList.add(new File("TileSourceProperties.xml")); //NOI18N
        mTileSourcePropertiesList.add(new File(System.getProperty("user.dir") + "/config/TileSourceProperties.xml")); //NOI18N
        loadPropertyData();
    }

    final void loadPropertyData() {
        for (File mTileSourceProperties : mTileSourcePropertiesList) {
            if (!mTileSourceProperties.exists()) {
                continue;
            }

            // The root element's repeated TileSources elements become tsp.mTileSources.
            TileSourceProperties tsp
                    = JAXB.unmarshal(mTileSourceProperties, TileSourceProperties.class);

            // Results are gathered apart, so a file with no usable entries leaves the earlier list
            // and default untouched.
            List<TileSource> tempTileSourceList = new ArrayList<TileSource>();
            TileSource tempDefaultTileSource = null;
            for (TileSourceProperty tileSourceProperty : tsp.mTileSources) {
                // Entries with TileSourceEnabled false are dropped before any class loading.
                if (!tileSourceProperty.enabled) {
                    continue;
                }
                String className = tileSourceProperty.className;
                Class c;
                try {
                    // An unknown class name is logged and skipped; the remaining entries still
                    // load.
                    c = Class.forName(className);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                Object tsObj;
                if (c == null) {
                    continue;
                }
                try {
                    // Needs an accessible no-argument constructor; classes that cannot be
                    // instantiated this way are logged and skipped.
                    tsObj = c.newInstance();
                } catch (InstantiationException ex) {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                // Objects whose class does not implement TileSource are skipped without logging.
                if (!(tsObj instanceof TileSource)) {
                    continue;
                }
                TileSource ts = (TileSource) tsObj;
                tempTileSourceList.add(ts);
                // If several entries are flagged default, the last flagged one wins.
                if (tileSourceProperty.defaultTileSource) {
                    tempDefaultTileSource = ts;
                }
            }
            if (!tempTileSourceList.isEmpty()) {
                //only override if tile source list is not empty. (defensive)
                mTileSourceList = tempTileSourceList;
                // With no flagged entry the first loaded source becomes default; entries A
                // disabled, B and C, none flagged, give list [B, C] and default B.
                if (tempDefaultTileSource == null) {
                    mDefaultTileSource = tempTileSourceList.get(0);
                } else {
                    mDefaultTileSource = tempDefaultTileSource;
                }
            }
        }
    }

    @Override
    public TileSource getDefaultTileSource() {
        return mDefaultTileSource;
    }

    @Override
    public Collection<TileSource> getTilesSources() {
        // Returns the field itself, so callers see the list chosen by the last successful file.
        return mTileSourceList;
    }

    /*-------------------
     * Classes that are used in the process
     *  of reading from properties file.
     * ------------------*/
    @XmlRootElement(name = "TileSourcesProperties")
    protected static class TileSourceProperties {

        /**
         * Each repeated TileSources element becomes one entry, kept in document order.
         */
        @XmlElement(name = "TileSources")
        List<TileSourceProperty> mTileSources = new ArrayList<TileSourceProperty>();

        /**
         * JAXB creates the root object through this no-argument constructor while unmarshalling.
         */
        public TileSourceProperties() {
        }
    }

    @XmlRootElement(name = "TileSource")
    public static class TileSourceProperty {

        /**
         * Fully qualified name handed to Class.forName.
         */
        @XmlElement(name = "TileSourceClassName")
        String className = ""; //NOI18N
        /**
         * Defaults to true, so an entry without this element is loaded.
         */
        @XmlElement(name = "TileSourceEnabled")
        boolean enabled = true;
        /**
         * Defaults to false when the element is absent.
         */
        @XmlElement(name = "DefaultTileSource")
        boolean defaultTileSource = false;

        /**
         * JAXB creates each entry through this no-argument constructor.
         */
        public TileSourceProperty() {
        }
        
    }
}
