package hec2.wat.map.osm;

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

import rma.services.annotations.ServiceProvider;

/**
 * Found through the service annotation, so the platform creates this class and there is no
 * explicit caller.
 */
@ServiceProvider(service = TileSourceProviderSerivce.class)
public class OsmMapTileSourceProvider extends TileSourceProviderSerivce {
    
    /* 
     Constant to define the location of the tile source property file
     This file can be in the current working directory or in a config/
     folder off the folder from which java was called.
     If both files exist, the file relative to the called directory is used
    */
    private final static String TILE_SOURCE_PROPERTY_FILE_PATH = 
            "TileSourceProperties.xml"; 
    private final static String TILE_SOURCE_PROPERTY_FILE_RELATIVE_PATH = 
            "/config/" + TILE_SOURCE_PROPERTY_FILE_PATH; 
    
    // List of possible File objects for the property file, 
    // files later in the list override the ones before them
    List<File> mTileSourcePropertiesList = new ArrayList<>();
    
    // List of Tile Sources found by parsing the File defined by the above
    // file path/relative path, or by the default use of OpenStreetMaps
    List<TileSource> mTileSourceList = new ArrayList<>();
    
    TileSource mDefaultTileSource = null;
    
    /**
     * Always starts with Mapnik as the only source and the default, and property files can replace
     * both.
     */
    public OsmMapTileSourceProvider() {
        
        mDefaultTileSource = new OsmTileSource.Mapnik();
        mTileSourceList.add(mDefaultTileSource);
        
        // Add the files to the list from which we will attempt to get
        // a list of tile sources
        mTileSourcePropertiesList.add(new File(TILE_SOURCE_PROPERTY_FILE_PATH));
        // The second candidate is read last, so when both files exist it wins over the first.
        mTileSourcePropertiesList.add(new File(
                System.getProperty("user.dir") + TILE_SOURCE_PROPERTY_FILE_RELATIVE_PATH));
        
        loadPropertyData();
    }
    
    final void loadPropertyData() {
        
        // A later file replaces the whole list and default; the sources are not merged.
        for (File mTileSourceProperties : mTileSourcePropertiesList) {
            if (!mTileSourceProperties.exists()) {
                continue;
            }            

            // An unreadable or invalid file makes JAXB throw an unchecked exception, which escapes
            // this constructor.
            TileSourceProperties tsp = JAXB.unmarshal(mTileSourceProperties, TileSourceProperties.class);

            List<TileSource> tempTileSourceList = new ArrayList<>();
            TileSource tempDefaultTileSource = null;

            for (TileSourceProperty tileSourceProperty : tsp.mTileSources) {
                if (!tileSourceProperty.enabled) {
                    continue;
                }

                Class c;
                try {
                    // A class that is not found is logged and skipped; the other entries still
                    // load.
                    c = Class.forName(tileSourceProperty.className);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }

                if (c == null) {
                    continue;
                }

                Object tsObj;
                try {
                    // The tile source class needs a public no-argument constructor.
                    tsObj = c.newInstance();
                } catch (InstantiationException ex) {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }

                // Classes that are not TileSource implementations are dropped without any log
                // message.
                if (!(tsObj instanceof TileSource)) {
                    continue;
                }

                TileSource ts = (TileSource) tsObj;
                tempTileSourceList.add(ts);

                if (tileSourceProperty.defaultTileSource) {
                    // If several entries are marked default, the last one wins.
                    tempDefaultTileSource = ts;
                }
            }

            // A file with no usable sources leaves the earlier list and default as they were.
            if (!tempTileSourceList.isEmpty()) {
                mTileSourceList = tempTileSourceList;
                if (tempDefaultTileSource == null) {
                    // With no entry marked default, the first usable source in the file is the
                    // default.
                    mDefaultTileSource = tempTileSourceList.get(0);
                } else {
                    mDefaultTileSource = tempDefaultTileSource;
                }
            }
        }
    }

    public TileSource getDefaultTileSource() {
        return mDefaultTileSource;
    }

    public Collection<TileSource> getTilesSources() {
        // Returns the live list, not a copy.
        return mTileSourceList;
    }

    /**
     * Maps the XML root TileSourcesProperties to its repeated TileSources entries.
     */
    @XmlRootElement(name="TileSourcesProperties")
    static protected class TileSourceProperties {        
        @XmlElement(name="TileSources")
        List<TileSourceProperty> mTileSources = new ArrayList<>();
    }
    
    @XmlRootElement(name="TileSource")
    static public class TileSourceProperty {        
        /**
         * A fully qualified class name, loaded by reflection.
         */
        @XmlElement(name="TileSourceClassName")
        String className = "";
        
        /**
         * Entries are enabled unless the file sets this to false.
         */
        @XmlElement(name="TileSourceEnabled")
        boolean enabled = true;

        @XmlElement(name="DefaultTileSource")
        boolean defaultTileSource = false;        
    }
}
