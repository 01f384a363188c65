/*
 * Supplies map tile sources, starting with the OpenStreetMap Mapnik source as the only entry and
 * default. It then reads up to two XML property files and builds a tile source by reflection from
 * each enabled class name. A file that yields at least one source replaces the list and default
 * outright, so when both files exist and both yield sources, the config file wins. Parsing goes
 * through a StAX reader with DTD and external entity support turned off before JAXB binds the
 * result.
 */
package hec2.fia.map.osm;

import hec.map.osm.TileSourceProviderSerivce;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

public  class OsmMapTileSourceProvider extends TileSourceProviderSerivce
{
    /**
     * Read in list order: the relative name resolves against the working directory, then
     * user.dir/config, and a later file overrides an earlier one.
     */
    List<File> mTileSourcePropertiesList = new ArrayList<File>();
    /**
     * Swapped for a new list per file rather than merged with it.
     */
    List<TileSource> mTileSourceList = new ArrayList<TileSource>();
    TileSource mDefaultTileSource = null;

    public OsmMapTileSourceProvider()
    {
        super();
        // Mapnik stays the default when no file exists or no file yields a usable source.
        mDefaultTileSource = new OsmTileSource.Mapnik();
        mTileSourceList.add(mDefaultTileSource);
        mTileSourcePropertiesList.add(new File("TileSourceProperties.xml"));
        mTileSourcePropertiesList.add(new File(System.getProperty("user.dir") + "/config/TileSourceProperties.xml"));
        loadPropertyData();
    }
    
    /**
     * Final because the constructor calls it, so a subclass cannot replace it mid-construction.
     */
    final void loadPropertyData()
    {
        for(File mTileSourceProperties : mTileSourcePropertiesList)
        {
            if(!mTileSourceProperties.exists())
            {
                continue;
            }
            // Read or parse failures come back as an unchecked DataBindingException that is not
            // caught here, so a malformed file makes the constructor throw.
            TileSourceProperties tsp = unmarshalProperties(mTileSourceProperties);

            // Results are gathered per file so that a file with no usable entries leaves the
            // earlier list and default untouched.
            List<TileSource> tempTileSourceList = new ArrayList<TileSource>();
            TileSource tempDefaultTileSource = null;
            for(TileSourceProperty tileSourceProperty : tsp.mTileSources)
            {
                if(!tileSourceProperty.enabled)
                    continue;
                Class c = null;
                try
                {
                    c = Class.forName(tileSourceProperty.className);
                }catch(ClassNotFoundException ex)
                {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                if(c == null)
                    continue;
                Object tsObj = null;
                try
                {
                    // Needs an accessible no-argument constructor; otherwise the exception is
                    // logged and the entry skipped.
                    tsObj = c.newInstance();
                }
                catch (InstantiationException ex)
                {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                catch (IllegalAccessException ex)
                {
                    Logger.getLogger(OsmMapTileSourceProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                // Classes that load but are not TileSource implementations are dropped without
                // logging.
                if(!(tsObj instanceof TileSource))
                {
                    continue;
                }
                TileSource ts = (TileSource)tsObj;
                tempTileSourceList.add(ts);
                // When several enabled entries are marked default, the last one wins.
                if(tileSourceProperty.defaultTileSource)
                    tempDefaultTileSource = ts;
            }
            if(!tempTileSourceList.isEmpty())
            {
                mTileSourceList = tempTileSourceList;
                if(tempDefaultTileSource == null)
                {
                    // With no entry marked default, the first loaded source in file order becomes
                    // default, e.g. entries A (disabled), B, C give list [B, C] and default B.
                    mDefaultTileSource = tempTileSourceList.get(0);
                }
                else
                    mDefaultTileSource = tempDefaultTileSource;
            }
        }
    }

    /**
     * Reads the properties file with DTDs and external entities disabled.
     */
    private static TileSourceProperties unmarshalProperties(File file)
    {
        try (InputStream in = new FileInputStream(file))
        {
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = xif.createXMLStreamReader(in);
            try
            {
                // Unmarshalling against a declared type returns a JAXBElement whose value is
                // taken, whatever the root element is called.
                return JAXBContext.newInstance(TileSourceProperties.class).createUnmarshaller()
                        .unmarshal(reader, TileSourceProperties.class).getValue();
            }
            finally
            {
                // XMLStreamReader is not AutoCloseable, so it is closed here while
                // try-with-resources closes the file stream.
                reader.close();
            }
        }
        catch (IOException | JAXBException | XMLStreamException ex)
        {
            throw new DataBindingException(ex);
        }
    }

    public TileSource getDefaultTileSource()
    {
        return mDefaultTileSource;
    }

    public Collection<TileSource> getTilesSources()
    {
        // Returns the internal list itself, not a copy.
        return mTileSourceList;
    }

    @XmlRootElement(name = "TileSourcesProperties")
    protected static class TileSourceProperties
    {
        public TileSourceProperties()
        {
            super();
        }

        /**
         * Each repeated TileSources element becomes one entry.
         */
        @XmlElement(name = "TileSources")
        List<TileSourceProperty> mTileSources = new ArrayList<TileSourceProperty>();
    }

    @XmlRootElement(name = "TileSource")
    public static class TileSourceProperty
    {
        /**
         * An entry without a class name keeps the empty string, which fails Class.forName and is
         * logged and skipped; a missing enabled element counts as enabled.
         */
        @XmlElement(name = "TileSourceClassName")
        String className = "";
        @XmlElement(name = "TileSourceEnabled")
        boolean enabled = true;
        @XmlElement(name = "DefaultTileSource")
        boolean defaultTileSource = false;
    }
}
