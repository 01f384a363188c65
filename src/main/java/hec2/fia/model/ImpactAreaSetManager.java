/*
 * Keeps a set of impact areas stored in one shapefile: an in-memory list of ImpactArea2 objects, a
 * JTS STR-tree over their envelopes, and the file's bounds as the map extent. readData clears and
 * reloads the list, the spatial index and the extent from the file. addImpactAreas appends new
 * features and rebuilds the index. saveData writes the list's attributes back to features matched
 * by stored feature id, then removes the features listed as deleted. Lookups by name scan the
 * list, and lookups by point query the index and then test containment; the feature ids that
 * saving relies on are set only by readData and addImpactAreas. The class also serves as a map
 * layer and forwards messages to the browser's message view and to any compute progress listeners.
 */
package hec2.fia.model;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.io.Identifier;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.client.FiaSystemGlyph;
import hec2.fia.client.ImpactAreaTool;
import hec2.fia.map.ImpactAreaSetGlyphSelection;
import hec2.fia.reservoirs.model.ReservoirManager;
import hec2.fia.util.FiaI18n;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class ImpactAreaSetManager extends AbstractManager
    implements MapObjectInterface2
{

    public static final String DELETE_IMPACT_AREA = "DELETE_IMPACT_AREA";
    public static final String ADD_IMPACT_AREA    = "ADD_IMPACT_AREA";
    public static final String RENAME_IMPACT_AREA = "RENAME_IMPACT_AREA";

    /**
     * Built from the localized extension text with a leading dot prepended.
     */
    public static final String EXTENSION = "." + FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getText();

    /**
     * Shared by every instance; the static block lower in the class adds the impact area tool, and
     * that runs after this field is initialized because static initializers run in textual order.
     */
    public static final MapToolSet MAP_TOOLS = new MapToolSet();

    private static final Logger LOGGER = Logger.getLogger(ImpactAreaSetManager.class.getName());
    /**
     * Starts at Long.MAX_VALUE and changes only when setModified(true) is called, so it keeps that
     * value until the first modification.
     */
    long m_lastModifiedTime = Long.MAX_VALUE;


    /**
     * Holds the areas loaded by readData or appended by addImpactAreas, in file order; saveData
     * pairs this list, by position, with the features its writer returns.
     */
    List<ImpactArea2> mImpactAreas        = new ArrayList<ImpactArea2>();
    /**
     * Areas whose features saveData removes from the shapefile; it is emptied by readData and
     * after a successful removal pass in saveData.
     */
    List<ImpactArea2> mDeletedImpactAreas = new ArrayList<ImpactArea2>();
;

    private String m_nonStructuralMeasurePath = "";
    private String m_agricultureGridDataName = "";
    private String m_agricultureGridDataPath = "";
    private boolean _useStructureInventory = false;

    /**
     * Not serialized; may be null, in which case the message methods send only to the browser's
     * message view.
     */
    private transient List m_computeProgressListeners = null;
    private boolean IGNORE_NAME_CHANGES = false;

    public ImpactAreaSetManager()
    {
        super();
    }

    /**
     * Renames the manager.
     * @param name The new name.
     */
    @Override
    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Set the listeners of compute process
     *
     * @param computeProgressListeners
     */
    public void setComputeProgressListeners(List computeProgressListeners)
    {
        // The given list itself is kept, so later changes to it by the caller are seen by the
        // message methods.
        m_computeProgressListeners = computeProgressListeners;
    }

    public void update(Observable o, Object obj)
    {
    }

    /**
     * Marks the set as modified; deleting the Impact Areas is not implemented.
     */
    public void deleteImpactAreas()
    {
        setModified(true);
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.deleteImpactAreas() - not implemented");
    }    

    /**
     * Marks the set as modified; deleting the ImpactArea is not implemented.
     *
     * @param impactAreaName The name of the ImpactArea to delete
     */
    public void deleteImpactArea(String impactAreaName)
    {
        if(impactAreaName == null)
            return;
        setModified(true);
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.deleteImpactArea() - not implemented");
    }
    
    /**
     * Constructor
     *
     * @param name Name of the ImpactAreaSetManager
     * @param descr Description of the ImpactAreaSetManager
     */
    public ImpactAreaSetManager(String name, String descr)
    {
        super(name, descr);
    }

    /**
     * Gets a set of tools that are available for this manager.
     *
     * @return The tools
     */
    public MapToolSet getMapTools()
    {
        return MAP_TOOLS;
    }

    /**
     * Gets a value indicating if the structure inventory should be used. TRUE
     * indicates that the structure inventory should be used instead of the
     * clustered results.
     *
     * @return True if the structure inventory should be used.
     */
    public boolean useStructureInventory()
    {
        return _useStructureInventory;
    }

    /**
     * Sets the value indicating if the structure inventory should be used.
     *
     * @param useInventory TRUE indicates that the structure inventory should be
     * used instead of the clustered results.
     */
    public void setUseStructureInventory(boolean useInventory)
    {
        _useStructureInventory = useInventory;
        setModified(true);
    }

    /**
     * Returns the path for the agriculture grid crop type grid data.
     *
     * @return The path.
     */
    @Deprecated
    public String getAgricultureGridCropPath()
    {
        return m_agricultureGridDataPath;
    }

    /**
     * Sets the path for the agriculture grid crop type grid data.
     *
     * @param gridCropPath The path.
     */
    @Deprecated
    public void setAgricultureGridCropPath(String gridCropPath)
    {
        m_agricultureGridDataPath = gridCropPath;
        // The name is cleared along with the path change, so the stored pair no longer names the
        // earlier grid.
        m_agricultureGridDataName = "";
    }

    /**
     * Sets the agriculture grid whose file path and name are used for the
     * agriculture grid crop data. Any other object clears both.
     *
     * @param grid The agriculture grid manager.
     */
    @Deprecated
    public void setAgricultureGridCrop(Object grid)
    {
        // Both branches read the file path and name from the given manager; a null or any other
        // type falls through to the last branch, which clears both fields.
        if (grid instanceof IAgricultureGridManager)
        {
            m_agricultureGridDataPath = ((IAgricultureGridManager) grid).getFile().getAbsolutePath();
            m_agricultureGridDataName = ((IAgricultureGridManager) grid).getName();
        }
        else if (grid instanceof AgricultureManager)
        {
            m_agricultureGridDataPath = ((AgricultureManager) grid).getFile().getAbsolutePath();
            m_agricultureGridDataName = ((AgricultureManager) grid).getName();

        }
        else
        {
            m_agricultureGridDataPath = "";
            m_agricultureGridDataName = "";
        }
    }

    /**
     * Gets the Agriculture Grid Manager to use for Agriculture Grid. Remove
     * this and getAgricultureGridCropPath method when old grids are converted or
     * depreciated.
     *
     * @param clazz
     * @return The Agriculture Grid Manager that is currently selected. Temporarily.
     */
    @Deprecated
    public <T> T getAgricultureGridManager(Class<T> clazz)
    {
        // Looks up by the stored name first; the cast is unchecked, so a wrong class parameter
        // surfaces only where the result is used.
        T manager = (T)getProject().getManager(m_agricultureGridDataName, clazz);
        if(manager == null)
        {
            // Falls back to a lookup by file path when the name lookup finds nothing.
            manager = (T)getProject().getManagerByPath(m_agricultureGridDataPath, clazz);
            // Caches the found manager's string form as the name, so the next call can succeed on
            // the name lookup.
            if(manager != null)
                m_agricultureGridDataName = manager.toString();
        }
        return manager;
    }

    /**
     * Gets the dependent managers
     *
     * @return A list of dependent managers (an empty list, in this class)
     */
    public List getDependentManagers()
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * Stays null until readData has read the shapefile's bounds; getExtent returns this value as
     * is.
     */
    WorldRect mExtents = null;
    /**
     * Replaced with a new tree rather than added to, because a JTS STRtree refuses inserts once it
     * has been built by a query.
     */
    STRtree mShapeIndex = new STRtree();
    /**
     * Reads the file and setup the member variables.
     *
     * @return True if the data was read.
     */
    @Override
    public boolean readData()
    {
        // Without a file there is nothing to read, so the lists and index keep their previous
        // contents.
        if(getFile() == null)
            return false;
        if (!getFile().exists())
        {
            try
            {
                // When the file is missing, getCoordinateReferenceSystem returns the project's
                // system, so the new file is created with that system.
                ImpactAreaSetUtil.createDataFile(getFile(), getCoordinateReferenceSystem());
            }
            catch (IOException ex)
            {
                Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "Error creating Impact Area Shapefile", ex);
            }
        }
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        try
        {
            params.put("url", getFile().toURI().toURL());
        }
        catch(MalformedURLException ex)
        {
            Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "Error create Impact Area Shapefile URL: " + getFile().getAbsolutePath(), ex);
            return false;
        }
        DataStore dataStore     = null;
        SimpleFeatureIterator features = null;

        // Both lists and the index are emptied before the store is opened, so a read that fails
        // after this point leaves the set empty.
        mImpactAreas.clear();
        mDeletedImpactAreas.clear();
        mShapeIndex = new STRtree();
        try
        {
            dataStore = DataStoreFinder.getDataStore(params);
            // A null store is logged and gives false, and the lists stay empty.
            if(dataStore == null)
            {
                Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "Unable to read the following Impact Area shapefile: " + getFile().getAbsolutePath());
                return false;
            }
            // A shapefile store holds a single feature type, so the first type name is the one
            // holding the areas.
            SimpleFeatureSource  featureSource    = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            ReferencedEnvelope bounds = featureSource.getBounds();

            // The extent is rebuilt from the file's bounds on each read, corners given as min x,
            // max y, max x, min y.
            mExtents = new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());

            SimpleFeatureCollection featureCollection = featureSource.getFeatures();

            features = featureCollection.features();
            while(features.hasNext())
            {
                SimpleFeature  feature     = features.next();
                // The spatial index and the list are filled from the same features, so
                // findImpactRegion(WorldPt, double) finds the areas loaded here. addImpactAreas
                // rebuilds this index to include the areas it appends.
                ImpactArea2 ia = new ImpactArea2(this, (Geometry)feature.getDefaultGeometry());
                mShapeIndex.insert(ia.getGeometry().getEnvelopeInternal(), ia);
                // The feature id is what saveData later uses to find this area's feature again, so
                // it must be set for each loaded area.
                ia.setFeatureId(feature.getID());

                Object attribute  = feature.getAttribute(ImpactAreaColumns.NAME.getName());
                // A missing name is stored as an empty string, which keeps
                // findImpactRegion(String) from calling equals on a null name.
                ia.setName(attribute != null ? attribute.toString() : "");

                attribute  = feature.getAttribute(ImpactAreaColumns.DESCRIPTION.getName());
                ia.setDescription(attribute != null ? attribute.toString() : "");

                attribute  = feature.getAttribute(ImpactAreaColumns.AG_YEAR.getName());
                if(attribute != null)
                {
                    // The year column can come back as a decimal, as in "1998.0". It is parsed as
                    // a double and truncated so the stored date is "1998". A blank or non-numeric
                    // value is logged and the date is left unset.
                    try
                    {
                        Double d = Double.valueOf(attribute.toString());
                        ia.setAgDate(Integer.toString(d.intValue()));
                    }
                    catch(NumberFormatException ex)
                    {
                        LOGGER.log(Level.WARNING, "Invalid agriculture year: " + attribute, ex);
                    }
                }

                attribute  = feature.getAttribute(ImpactAreaColumns.URBAN_YEAR.getName());
                if(attribute != null)
                {
                    try
                    {
                        // Same handling as the agriculture year; the value is truncated, not
                        // rounded, so "2005.7" is stored as "2005".
                        Double d = Double.valueOf(attribute.toString());
                        ia.setUrbanDate(Integer.toString(d.intValue()));
                    }
                    catch(NumberFormatException ex)
                    {
                        LOGGER.log(Level.WARNING, "Invalid urban year: " + attribute, ex);
                    }
                }

                attribute = feature.getAttribute(ImpactAreaColumns.AG_PRICE_INDEX.getName());
                // RMAIO.parseDouble converts the raw attribute value to a double for the checks
                // that follow.
                double  value = RMAIO.parseDouble(attribute);
                // A stored -922.0 is loaded as negative infinity; any other value is kept as
                // parsed.
                ia.setAgPriceIndex(value != -922.0 ? value : Double.NEGATIVE_INFINITY);

                attribute = feature.getAttribute(ImpactAreaColumns.URBAN_PRICE_INDEX.getName());
                value = RMAIO.parseDouble(attribute);
                ia.setUrbanPriceIndex(value != -922.0 ? value : Double.NEGATIVE_INFINITY);

                attribute = feature.getAttribute(ImpactAreaColumns.POPULATION_ADJUSTMENT.getName());
                value = RMAIO.parseDouble(attribute);
                ia.setPopulationAdjustment(value != -922.0 ? value : Double.NEGATIVE_INFINITY);

                // An area is added to the list only after all its attributes are set, so a partly
                // read feature never appears in the list.
                mImpactAreas.add(ia);
            }
        }
        catch(IOException ex)
        {
            Logger.getLogger(((Object)this).getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        finally
        {
            // Runs on success and on failure; the iterator is closed before the store is disposed.
            if(features != null)
                features.close();                
            if(dataStore != null)
                dataStore.dispose();
        }
        // Only a full read reaches this point; an IOException while reading returns false above.
        setModified(false);
        return true;
    }
    
    public void addImpactAreas(List<ImpactArea2> impactAreas) throws IOException
    {
        // With no file set this step is skipped; creating the file first gives the append writer
        // an existing shapefile to open.
        if (getFile() != null && !getFile().exists())
        {
            ImpactAreaSetUtil.createDataFile(getFile(), getCoordinateReferenceSystem());
        }
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        DataStore dataStore = null;
        try{
            params.put("url", getFile().toURI().toURL());
        }
        catch(MalformedURLException ex)
        {
            Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "Error create Impact Area Shapefile URL: " + getFile().getAbsolutePath(), ex);
            return;
        }
        try{
            dataStore = DataStoreFinder.getDataStore(params);
            // With auto-commit each written feature is committed as it is written, so if an
            // IOException stops the loop, the areas already written stay in the file and in the
            // list.
            FeatureWriter<SimpleFeatureType,SimpleFeature> featureWriterAppend = dataStore.getFeatureWriterAppend(dataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);
            
            // Each area's attributes are copied with the same rules saveData uses, so an appended
            // feature and a saved one have the same columns.
            for(ImpactArea2 ia: impactAreas)
            {
                SimpleFeature next = featureWriterAppend.next();
                next.setDefaultGeometry(ia.getGeometry());
                next.setAttribute(ImpactAreaColumns.NAME.getName(), ia.getName());
                next.setAttribute(ImpactAreaColumns.DESCRIPTION.getName(), ia.getDescription());
                
                double value = RMAConst.isValidValue(ia.getAgPriceIndex()) ? ia.getAgPriceIndex() : -922.0;
                next.setAttribute(ImpactAreaColumns.AG_PRICE_INDEX.getName(), value);
                next.setAttribute(ImpactAreaColumns.AG_YEAR.getName(), ia.getAgDate());

                value = RMAConst.isValidValue(ia.getPopulationAdjustment()) ? ia.getPopulationAdjustment(): -922.0;
                next.setAttribute(ImpactAreaColumns.POPULATION_ADJUSTMENT.getName(),value);
                                    
                value = RMAConst.isValidValue(ia.getUrbanPriceIndex()) ? ia.getUrbanPriceIndex() : -922.0;
                next.setAttribute(ImpactAreaColumns.URBAN_PRICE_INDEX.getName(), value);
                next.setAttribute(ImpactAreaColumns.URBAN_YEAR.getName(), ia.getUrbanDate());
                featureWriterAppend.write();
                // The area joins the list only after its feature is written.
                mImpactAreas.add(ia);
                // The new feature's identifier is stored so a later saveData can match this area
                // to its feature.
                ia.setFeatureId(next.getIdentifier().toString());
            }
            featureWriterAppend.close();
            // A fresh tree over the whole list replaces the old one, because a built STRtree can't
            // take more inserts; a failure before this point leaves the previous index in place.
            STRtree index = new STRtree();
            for(ImpactArea2 area: mImpactAreas)
            {
                index.insert(area.getGeometry().getEnvelopeInternal(), area);
            }
            // Swapping in the finished tree keeps queries on the old index until the new one is
            // complete.
            mShapeIndex = index;
            
        }
        finally{
            if(dataStore != null)
            {
                dataStore.dispose();
            }
        }
    }

    /**
     * Saves the data objects to disk to the default file.
     *
     * @return False if the data could not be saved.
     */
    @Override
    public boolean saveData()
    {
        return saveData(getFile());
    }

    /**
     * Saves the data objects to disk.
     *
     * @param file The file.
     * @return True if the data was able to be saved.
     */
    @Override
    public boolean saveData(RmaFile file)
    {
        try
        {
            // A null file gives false without touching the set or its modified flag.
            if (file == null)
            {
                return false;
            }
            if (!file.exists())
            {
                // The file argument is created if missing, and it is the file that is opened.
                ImpactAreaSetUtil.createDataFile(file, getCoordinateReferenceSystem());
            }
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            try
            {
                params.put("url", file.toURI().toURL());
            }
            catch (MalformedURLException ex)
            {
                Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "Error create Impact Area Shapefile URL: " + getFile().getAbsolutePath(), ex);
                return false;
            }
            DataStore dataStore = null;
            FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter;
            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
            // Collects the feature ids of the current areas; with an empty list the filter names
            // no ids.
            List<FeatureId> modifiedFeatures = new ArrayList<FeatureId>();
            try
            {
                dataStore = DataStoreFinder.getDataStore(params);

                // Each area's id was set by readData or addImpactAreas.
                for (ImpactArea2 ia : mImpactAreas)
                {
                    modifiedFeatures.add(ff.featureId(ia.getFeatureId()));
                }
                // Opens a writer that visits only the features whose ids are in the filter.
                featureWriter = dataStore.getFeatureWriter(dataStore.getTypeNames()[0],
                                                           ff.id(modifiedFeatures.toArray(new FeatureId[0])),
                                                           Transaction.AUTO_COMMIT);
                // The nth feature returned is paired with the nth area in the list, so the
                // writer's order must match the list's order; more matched features than areas
                // would run past the end of the list.
                int counter = 0;
                SimpleFeatureType schema = dataStore.getSchema(dataStore.getTypeNames()[0]);
                Name geometryName = schema.getGeometryDescriptor().getName();
                while (featureWriter.hasNext())
                {
                    SimpleFeature feature = featureWriter.next();
                    // For example, with areas A and B and both ids found, the first feature gets
                    // A's values and the second gets B's.
                    ImpactArea2 ia = mImpactAreas.get(counter++);
                    feature.setAttribute(geometryName, ia.getGeometry());
                    feature.setAttribute(ImpactAreaColumns.NAME.getName(), ia.getName());
                    feature.setAttribute(ImpactAreaColumns.DESCRIPTION.getName(), ia.getDescription());
                    // A value that fails RMAConst.isValidValue is written as -922.0, the value
                    // readData turns into negative infinity on the next load.
                    double value = RMAConst.isValidValue(ia.getAgPriceIndex()) ? ia.getAgPriceIndex() : -922.0;
                    feature.setAttribute(ImpactAreaColumns.AG_PRICE_INDEX.getName(), value);
                    feature.setAttribute(ImpactAreaColumns.AG_YEAR.getName(), ia.getAgDate());
                    
                    value = RMAConst.isValidValue(ia.getPopulationAdjustment()) ? ia.getPopulationAdjustment() : -922.0;
                    feature.setAttribute(ImpactAreaColumns.POPULATION_ADJUSTMENT.getName(), value);
                    
                    value = RMAConst.isValidValue(ia.getUrbanPriceIndex()) ? ia.getUrbanPriceIndex() : -922.0;
                    feature.setAttribute(ImpactAreaColumns.URBAN_PRICE_INDEX.getName(), value);
                    feature.setAttribute(ImpactAreaColumns.URBAN_YEAR.getName(), ia.getUrbanDate());
                    featureWriter.write();
                }
                // The update writer is closed before the removal writer is opened on the same
                // store.
                featureWriter.close();
                modifiedFeatures.clear();

                // Reuses the cleared id list to build a second filter, this time from the deleted
                // areas.
                for (ImpactArea2 ia : mDeletedImpactAreas)
                {
                    modifiedFeatures.add(ff.featureId(ia.getFeatureId()));
                }
                // Each feature this writer returns has an id listed in mDeletedImpactAreas.
                featureWriter = dataStore.getFeatureWriter(dataStore.getTypeNames()[0],
                                                           ff.id(modifiedFeatures.toArray(new FeatureId[0])),
                                                           Transaction.AUTO_COMMIT);
                // Removes every matched feature; with no deleted areas the filter names no ids and
                // no feature is removed.
                while (featureWriter.hasNext())
                {
                    featureWriter.remove();
                    featureWriter.write();
                }
                featureWriter.close();
                // Emptied only after the removal pass finished, so a failed save keeps the list
                // for the next attempt.
                mDeletedImpactAreas.clear();
            }
            catch (IOException ex)
            {
                Logger.getLogger(((Object) this).getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // A write failure returns false without clearing the modified flag.
                return false;
            }
            finally
            {
                if (dataStore != null)
                {
                    dataStore.dispose();
                }
            }
            // This point is reached only when the writes succeeded, so the set is marked saved
            // and true is returned.
            setModified(false);
            return true;
        }
        catch (IOException ex)
        {
            // Reached when creating the missing file throws an IOException.
            LOGGER.log(Level.SEVERE, "Error Saving Imapact Area Data: " + getName(), ex);
            return false;
        }
    }
 
    public void setMapIdentifier(MapIdentifier mapIdentifier)
    {
    }
    
    static
    {
        // Registers, at class load, the glyph class the map uses for this manager and the
        // selection class for that glyph.
        MapGlyphFactory.addMapping(ImpactAreaSetManager.class.getName(), FiaSystemGlyph.class.getName());
        LayerSelectionFactory.addMapping(FiaSystemGlyph.class.getName(), ImpactAreaSetGlyphSelection.class.getName());
        // MAP_TOOLS is already initialized here, since its declaration comes before this block.
        MAP_TOOLS.addMapTool(new ImpactAreaTool());
    }

    
    MapIdentifier mapId = null;
    /**
     * @return the mapId
     */
    @Override
    public MapIdentifier getMapIdentifier()
    {
        // Created on first call and then reused, so it keeps the name the manager had at that
        // first call.
        if(mapId == null)
        {
            mapId = new MapIdentifier(getName());
            mapId.setIsManager(true);
            mapId.setMapShown(true);
        }
        return mapId;        
    }

    public void setExtent(WorldRect worldRect)
    {
    }

    @Override
    public WorldRect getExtent()
    {
        return mExtents;
    }
    
    @Override
    public String toString()
    {
        return getName();
    }

    public void load() throws IOException
    {
    }

    public void unload()
    {
    }    
    @Override
    public void setModified(boolean b)
    {
        super.setModified(b);
        // Only setting the flag stamps the time; clearing it after a save or read keeps the last
        // stamp.
        if (b)
        {
            m_lastModifiedTime = System.currentTimeMillis();
        }
    }

    public long getLastModifiedTime()
    {
       return m_lastModifiedTime;
    }
    public int getUnitSystem()
    {
       int unitSystem = Project.getCurrentProject().getUnitSystem();
       // fall back to unit system 1 when the project has none set
       if(unitSystem == 0)
          unitSystem = 1;
       return unitSystem;
    }

    public Identifier getIdentifier()
    {
       return new hec.io.Identifier(getFile().getPath());
    }
    public String[] getImpactAreaNames()
    {
        // The array follows list order and has one entry per area, so duplicate names appear more
        // than once.
        String[] names = new String[mImpactAreas.size()];
        int cntr = 0;
        for(ImpactArea2 ia: mImpactAreas)
        {
            names[cntr++] = ia.getName();
        }
        return names;
    }
    public ImpactArea2 findImpactRegion(String name)
    {
        for(ImpactArea2 ia: mImpactAreas)
        {
            // Returns the first area with that name; a null name matches no area whose name is
            // set.
            if(ia.getName().equals(name))
                    return ia;
        }
        return null;
    }
    public ImpactArea2 findImpactRegion(WorldPt wpt, double tol)
    {
        // The point's east value becomes x and its north value becomes y, the same order the index
        // envelopes use.
        Coordinate coord = new Coordinate(wpt.e, wpt.n);
        // The index query only narrows the search to areas whose envelope covers the point; the
        // contains test below decides.
        List query = mShapeIndex.query(new Envelope(coord));
        GeometryFactory gf = new GeometryFactory();
        Point createPoint = gf.createPoint(coord);
        for(Object o: query)
        {
            ImpactArea2 ia2 = (ImpactArea2)o;
            Geometry g = ia2.getGeometry();
            // The first area in query order whose geometry contains the point wins, so with
            // overlapping areas the result depends on that order; a point on a boundary is not
            // contained.
            if(g != null &&  g.contains(createPoint))
                return ia2;
        }
        // Null when no area contains the point, including when the index is empty.
        return null;
    }

    @Deprecated
    public Vector sortByBoundary(String boundaryType, String[] sortedRegions)
    {
        return new Vector();
    }

    public DssFileManager getDSSFileManager()
    {
        return DssFileManagerImpl.getDssFileManager();
    }

    public void printLogMessage(String message)
    {
        Browser.getBrowserFrame().getMessagesView().addMessage(message);
        // The null check is repeated on each pass, so a null listener list ends the loop at once.
        for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            // Entries that are not ComputeProgressListener objects are skipped without error.
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener)obj).addLogMessage(message);
            }
        }
    }

    /**
     * Sends the message to the listeners and to the message log
     *
     * @param message The message to send
     */
    public void printStatus(String message)
    {
        //sends to log panel
        printMessage(message);
        // Listeners receive addMessage here, while printLogMessage sends addLogMessage instead.
        for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener)obj).addMessage(message);
            }
        }
    }
    public void setProgress(int i){}
    /**
     * Sends the message to the listeners and to the message log
     *
     * @param message The message to send
     */
    public void printMessage(String message)
    {
        Browser.getBrowserFrame().getMessagesView().addMessage(message);
        for (int i = 0; m_computeProgressListeners != null && i < m_computeProgressListeners.size(); i++)
        {
            Object obj = m_computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
            {
                ((ComputeProgressListener)obj).addMessage(message);
            }
        }
    }

    /**
     * Sorting the impact regions is not implemented.
     *
     * @return An empty array.
     */
    public String[] getSortedImpactRegionList()
    {
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.getSortedImpactRegionList() - Not Implemented" );
        return new String[0];
    }


    @Override
    public void addObserver(Observer observer)
    {
        super.addObserver(observer);
    }

    @Override
    public void deleteObserver(Observer observer)
    {
        super.deleteObserver(observer);
    }

    /**
     * @return the mImpactAreas
     */
    public List<ImpactArea2> getImpactAreas()
    {
        // A read-only view of the live list, so it reflects later reads and appends but can't be
        // changed by callers.
        return Collections.unmodifiableList(mImpactAreas);
    }

    /**
     * Adding an impact area from a world region is not implemented.
     *
     * @param worldRegion The world region to add.
     * @return Always null.
     */
    public ImpactArea2 addImpactArea(WorldRegion worldRegion)
    {
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.addImpactArea(WorldRegion) - Not implemented" );
        return null;
    }

    /**
     * Adding an impact area to the Impact Region set is not implemented.
     *
     * @param impactArea The impact area to add
     */
    public void addImpactArea(ImpactArea2 impactArea)
    {
        if(impactArea == null)
            return;
        Logger.getLogger(ImpactAreaSetManager.class.getName()).log(Level.SEVERE, "ImpactAreaSetManager.addImpactArea() - Not implemented" );

    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        try
        {
            RmaFile file = getFile();
            // A missing or unset file falls back to the project's system, which lets readData and
            // addImpactAreas create a new file with a system before any file exists.
            if (file == null || !file.exists())
            {
                return Project.getCurrentProject().getCoordinateReferenceSystem();
            }
            // Opens the store on the manager's own file, not on any file passed to saveData.
            ShapefileDataStore dataStore = new ShapefileDataStore(getFile().toURI().toURL());

            FeatureReader<SimpleFeatureType, SimpleFeature> featureReader = dataStore.getFeatureReader();
            org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem = featureReader.getFeatureType().getCoordinateReferenceSystem();
            CoordinateReferenceSystem mapCrs = null;
            // A shapefile with no coordinate system gives null.
            if (coordinateReferenceSystem != null)
            {
                try
                {
                    // Converts the GeoTools system to the map's own type by writing it as WKT and
                    // parsing that text; a parse failure is logged and null is returned.
                    mapCrs = CRS.getDefault().parseWkt(coordinateReferenceSystem.toWKT());
                }
                catch (CRSException ex)
                {
                    Logger.getLogger(ReservoirManager.class.getName()).log(Level.WARNING, "Exception occurred when parsing the following CRS: " + coordinateReferenceSystem.toWKT(), ex);
                }
            }
            featureReader.close();
            dataStore.dispose();
            // The reader is closed and the store disposed before returning.
            return mapCrs;
        }
        catch (IOException ex)
        {
            Logger.getLogger(ReservoirManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after an IOException, which is logged.
        return null;
    }
}
