package hec2.fia.inundationConfiguration.gridsCrossSections.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Manager;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationWithCrossSections;
import hec2.fia.inundationConfiguration.model.InundationConfigurationWithGrids;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Inundation configuration that reads flood results from grids and cross sections, stored as XML
 * through the private DataStore class. Setters mark the configuration modified, and event and DSS
 * changes are also sent to registered property listeners.
 */
public class GridsCrossSectionsInundationConfiguration extends AbstractManager
        implements InundationConfiguration<GridsCrossSectionsEvent>, DssInundationConfiguration,
        MapObjectInterface2, InundationConfigurationWithCrossSections, InundationConfigurationWithGrids{
    
    /**
     * The loader matches files on this extension, so renaming it stops existing files from
     * loading.
     */
    public static final String EXTENSION = ".gridsCsIc";

    
    String mWatershedConfigurationName;
    RmaFile mWatershedConfigurationPath;
    RmaFile mDssFilePath;
    boolean mUseInundationGrid;
    boolean mUseDepthVelocityGrid;
    boolean mUseLifeLossArrival;
    boolean mUseLifeLossDuration;
    boolean mUseAgricultureArrival;
    boolean mUseAgricultureDuration;
    List<GridsCrossSectionsEvent> mEvents = new ArrayList<GridsCrossSectionsEvent>();
    PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Left null by the constructor and by files without an EPart element. Only setEPart turns null
	 * into an empty string.
	 */
	private String mEpart;

    public GridsCrossSectionsInundationConfiguration() {
        mWatershedConfigurationName = "";
        mWatershedConfigurationPath = null;
        mUseInundationGrid = false;
        mUseDepthVelocityGrid = false;
        mUseLifeLossArrival = false;
        mUseLifeLossDuration = false;
        mUseAgricultureArrival = false;
        mUseAgricultureDuration = false;
}

    /**
     * Determines whether or not to include the inundation grid when running the analysis
     * @return 
     */
    @Override
    public boolean useInundationGrid() {
        return mUseInundationGrid;
    }
    
    /**
     * Sets whether or not to include the inundation grid when running the analysis
     * @param useInundationGrid 
     */
    public void setUseInundationGrid(boolean useInundationGrid) {
        mUseInundationGrid = useInundationGrid;
        setModified(true);
    }

    /**
     * Determines whether or not use the water surface elevation and velocity grids when running the analysis
     * @return 
     */
    @Override
    public boolean useDepthVelocityGrid() {
        return mUseDepthVelocityGrid;
    }
    
    /**
     * Sets whether or not to use the water surface elevation and velocity grids when running the analysis
     * @param useDepthVelocityGrid 
     */
    public void setUseDepthVelocityGrid(boolean useDepthVelocityGrid) {
        mUseDepthVelocityGrid = useDepthVelocityGrid;
        setModified(true);
    }

    /**
     * Determines whether or not to use the life loss - arrival model when running the analysis
     * @return 
     */
    @Override
    public boolean useLifeLossArrival() {
        return mUseLifeLossArrival;
    }

    /**
     * Sets whether or not to use the life loss - arrival model when running the analysis
     * @param useLifeLossArrival 
     */
    public void setUseLifeLossArrival(boolean useLifeLossArrival) {
        mUseLifeLossArrival = useLifeLossArrival;
        setModified(true);
    }

    /**
     * Determines whether or not to use the life loss - duration model when running the analysis
     * @return 
     */
    @Override
    public boolean useLifeLossDuration() {
        return mUseLifeLossDuration;
    }
    
    /**
     * Sets whether or not to use the life loss - duration model when running the analysis
     * @param useLifeLossDuration 
     */
    public void setUseLifeLossDuration(boolean useLifeLossDuration) {
        mUseLifeLossDuration = useLifeLossDuration;
        setModified(true);
    }

    /**
     * Determines whether or not to use the agriculture - arrival model when running the analysis
     * @return 
     */
    @Override
    public boolean useAgricultureArrival() {
        return mUseAgricultureArrival;
    }
    
    /**
     * Sets whether or not to use the agriculture - arrival model when running the analysis
     * @param useAgricultureArrival 
     */
    public void setUseAgricultureArrival(boolean useAgricultureArrival) {
        mUseAgricultureArrival = useAgricultureArrival;
        setModified(true);
    }

    /**
     * Determines whether or not to use the agriculture - duration model when running the analysis
     * @return 
     */
    @Override
    public boolean useAgricultureDuration() {
        return mUseAgricultureDuration;
    }
    
    /**
     * Sets whether or not to use the agriculture - duration model when running the analysis
     * @param useAgricultureDuration 
     */
    public void setUseAgricultureDuration(boolean useAgricultureDuration) {
        mUseAgricultureDuration = useAgricultureDuration;
        setModified(true);
    }
    
    /**
     * Gets the name of the watershed configuration that this grids cross sections inundation
     * configuration belongs to.
     * @return 
     */
    public String getWatershedConfigurationName() {
        return mWatershedConfigurationName;
    }
    
    /**
     * Gets the path where the watershed configuration file is located for this
     * grids cross sections inundation configuration.
     * @return 
     */
    @Override
    public RmaFile getWatershedConfigurationPath() {
        return mWatershedConfigurationPath;
    }
    
    /**
     * Gets the path where the dss file is located.
     * @return 
     */
    @Override
    public RmaFile getDssFilePath() {
        return mDssFilePath;
    }
    
    /**
     * Sets the location of the dss file
     * @param dssFile 
     */
    @Override
    public void setDssFilePath(RmaFile dssFile) {
    	// The old value is captured first so listeners receive both values. PropertyChangeSupport
    	// sends no event when old and new are equal and non-null.
    	RmaFile oldDssFilePath = this.mDssFilePath;
        this.mDssFilePath = dssFile;
        setModified(true);
        setModified(true);
        mChangeSupport.firePropertyChange("DssFilePath", oldDssFilePath, mDssFilePath);
    }

    /**
     * Sets the watershed configuration of the inundation configuration.
     * @param name
     * @param path
     */
    public void setWatershedConfiguration(String name, RmaFile path) {
        mWatershedConfigurationName = name;
        mWatershedConfigurationPath = path;
        setModified(true);
    }
    
    /**
     * Deletes all of the events, that store the grid locations, from the configuration.
     */
    public void deleteEvents(){
        List<GridsCrossSectionsEvent> oldEvents = new ArrayList<GridsCrossSectionsEvent>(mEvents);
        mEvents.clear();
        setModified(true);
        // Old value is a copy taken before clearing, so listeners are notified whenever events
        // were removed.
        mChangeSupport.firePropertyChange("EVENTS", oldEvents, mEvents);
    }
    
    /**
     * Deletes an <code>GridsCrossSectionsEvent</code>.  This will not
     * delete the associated grids.
     * @param event
     */
    public void deleteEvent(GridsCrossSectionsEvent event) {
        if (mEvents == null) return;
        // The index is taken before removal so the indexed event reports the position the event
        // held.
        int idx = mEvents.indexOf(event);
        if (mEvents.remove(event)) {
            setModified(true);
            mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, event, null);
        }
    }
    
    public List<GridsCrossSectionsEvent> getEvents() {
        // Callers get a read-only view that still follows later changes to mEvents, not a
        // snapshot.
        return mEvents != null ? Collections.unmodifiableList(mEvents) : Collections.emptyList();
    }
    
    /**
     * Adds a <code>GridsCrossSectionsEvent</code>, or replaces the equal one already stored.
     * @param event 
     */
    public void saveEvent(GridsCrossSectionsEvent event) {
        if (mEvents == null) {
            mEvents = new ArrayList<GridsCrossSectionsEvent>();
        }
        int idx=-1;
        // Matching uses GridsCrossSectionsEvent.equals, so an equal event replaces the stored one
        // in place and keeps its position.
        if ((idx = mEvents.indexOf(event)) >= 0) {
            mEvents.set(idx, event);
        } else {
            mEvents.add(event);
        }
        // Looked up again because an appended event's index is only known after the add.
        idx = mEvents.indexOf(event);
        setModified(true);
        mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, null, event);
    }
    
    @Override
    public Lookup getLookup() {
        return Lookups.singleton(this);
    }
    
    /**
     * Reads in the data from the inundation configuration file.
     */
    public boolean readData() {
        RmaFile file = getFile();
        DataStore ds;
        try {
            JAXBContext ctx = JAXBContext.newInstance(DataStore.class);
            Unmarshaller umarshaller = ctx.createUnmarshaller();
            // The adapter converts stored relative paths using the configuration file's folder, so
            // a file moved together with its data still resolves. A file with no parent folder
            // fails here with a NullPointerException.
            umarshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            // Only JAXBException is caught, so other runtime failures reach the caller instead of
            // returning false.
            ds = (DataStore)umarshaller.unmarshal(file);
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        
        //copy fields from datastore to this
        this.setName(ds.name);
        this.setDescription(ds.description);
        this.mWatershedConfigurationName = ds.watershedConfigName;
        
        //Copy over the new Flags
        mUseDepthVelocityGrid = ds.mUseDepthVelocityGrid;
        mUseInundationGrid = ds.mUseInundationGrid;
        mUseLifeLossArrival = ds.mUseLifeLossArrival;
        mUseLifeLossDuration = ds.mUseLifeLossDuration;
        mUseAgricultureArrival = ds.mUseAgricultureArrival;
        mUseAgricultureDuration = ds.mUseAgricultureDuration;
		//Read in the E Part of the DSS Path.
		mEpart = ds.ePart;
        
        // A file with no Events element gives an empty list, never null.
        this.mEvents = (ds.mEvents != null ? ds.mEvents : new ArrayList<GridsCrossSectionsEvent>());
        
        String basePath = file.getParentFile().getAbsolutePath();
        String path = RMAIO.makeAbsolutePath(basePath, ds.watershecConfigPath);
        try{
            // If canonicalising fails, the absolute path is kept and only an error is logged, so
            // loading goes on.
            path = new File(path).getCanonicalPath();
        }catch(IOException ex){
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        this.mWatershedConfigurationPath = FileManagerImpl.getFileManager().getFile(path);
        
        // When saveData had no DSS file it wrote an empty string. That resolves here to the base
        // folder, not to null.
        path = RMAIO.makeAbsolutePath(basePath, ds.dssFilePath);
        try{
            path = new File(path).getCanonicalPath();
        }catch(IOException ex){
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        this.mDssFilePath = FileManagerImpl.getFileManager().getFile(path);
        
        // Cleared last, because the setters above mark the configuration modified.
        setModified(false);
        return true;
     }
    
    /**
     * Saves the data to the file.
     * @param file 
     */
    public boolean saveData(RmaFile file) {
        // Field values are copied into a separate DataStore so the XML layout stays apart from
        // this class.
        DataStore ds = new DataStore();
        
        //copy fields from this to datastore
        ds.name = this.getName();
        ds.description = this.getDescription();
        ds.watershedConfigName = this.mWatershedConfigurationName;
        ds.mUseDepthVelocityGrid = mUseDepthVelocityGrid;
        ds.mUseInundationGrid = mUseInundationGrid;
        ds.mUseLifeLossArrival = mUseLifeLossArrival;
        ds.mUseLifeLossDuration = mUseLifeLossDuration;
        ds.mUseAgricultureArrival = mUseAgricultureArrival;
        ds.mUseAgricultureDuration = mUseAgricultureDuration;
        
        //Write out the DSS Part
        ds.ePart = this.mEpart;
        
        // mWatershedConfigurationPath must be set before saving, or this throws
        // NullPointerException. The DSS path below is allowed to be null.
        ds.watershecConfigPath = RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), mWatershedConfigurationPath.getAbsolutePath(), true, false);
        ds.dssFilePath = mDssFilePath != null ? RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), mDssFilePath.getAbsolutePath(), true, false) : "";
       
        // The live event list is shared, not copied, and it is only read during marshalling.
        ds.mEvents = this.mEvents;
        
        try {
            JAXBContext ctx = JAXBContext.newInstance(ds.getClass());
            Marshaller m = ctx.createMarshaller();
            m.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            m.marshal(ds, file);
            // Modified is cleared only when marshalling succeeds. On failure the configuration
            // stays modified and false is returned.
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Gets an inundation event given the name.
     * @param eventName
     * @return <code>GridsCrossSectionsEvent</code> or <code>null</code>
     */
    @Override
    public GridsCrossSectionsEvent getEvent(String eventName) {
        for (GridsCrossSectionsEvent gridEvent : mEvents) {
            // Names match without regard to case, and the first match in list order wins. An event
            // with a null name throws NullPointerException.
            if (gridEvent.getName().equalsIgnoreCase(eventName)) {
                return gridEvent;
            }
        }
        return null;
    }
    


	@Override
	public String getEPart() {
		return mEpart;
	}
	
	@Override
	public void setEPart(String timeStep){
		// Null is stored as an empty string, so a value written here always appears in the saved
		// file.
		mEpart = (timeStep != null) ? timeStep : "";
		setModified(true);
	}

    /**
     * propOrder fixes the element order in the XML. Every name listed must exist as a field here,
     * or JAXB fails to create the context.
     */
    @XmlRootElement(name="InundationConfiguration")
    @XmlType(propOrder={
        "name",
        "description",
        "watershedConfigName",
        "watershecConfigPath",
        "dssFilePath",
        "ePart",
        "mUseInundationGrid",
        "mUseDepthVelocityGrid",
        "mUseLifeLossArrival",
        "mUseLifeLossDuration",
        "mUseAgricultureArrival",
        "mUseAgricultureDuration",
        "mEvents"
    })
    @XmlAccessorType(XmlAccessType.NONE)
    private static class DataStore{
        @XmlElement(name="Name")
        String name;
        @XmlElement(name="Description")
        String description;
        @XmlElement(name="WatershedConfigurationName")
        String watershedConfigName;
        @XmlElement(name="WatershedConfigurationPath")
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        String watershecConfigPath;
        @XmlElement(name="DSSFile")
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        String dssFilePath;
        @XmlElement(name="EPart")
		String ePart;
        @XmlElement(name="UseInundationGrid")
        boolean mUseInundationGrid;
        @XmlElement(name="UseDepthVelocityGrid")
        boolean mUseDepthVelocityGrid;
        @XmlElement(name="UseLifeLossArrival")
        boolean mUseLifeLossArrival;
        @XmlElement(name="UseLifeLossDuration")
        boolean mUseLifeLossDuration;
        @XmlElement(name="UseAgricultureArrival")
        boolean mUseAgricultureArrival;
        @XmlElement(name="UseAgricultureDuration")
        boolean mUseAgricultureDuration;
        @XmlElement(name="Events")
        List<GridsCrossSectionsEvent> mEvents;
    }
    
    public void addChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }
    
   public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        mChangeSupport.removePropertyChangeListener(listener);
    }

    public MapToolSet getMapTools() {
        return null;
    }

    public void setMapIdentifier(MapIdentifier id) {

    }

    public MapIdentifier getMapIdentifier() {
        // A configuration with no file still gets an identifier, built from an empty path.
        return new MapIdentifier(getFile() != null ? getFile().getAbsolutePath() : "");
    }

    public void setExtent(WorldRect rc) {

    }

    public WorldRect getExtent() {
        return null;
    }

    public void load() throws IOException {
        
    }

    public void unload() {
        
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }

    public List getDependentManagers() {
         RmaFile watershedConfigurationPath = getWatershedConfigurationPath();
        if (watershedConfigurationPath == null) {
            return Collections.emptyList();
        }
        // A watershed configuration that is not registered with the project gives an empty list.
        WatershedConfiguration managerByPath = (WatershedConfiguration) getProject().getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
        if (managerByPath == null) {
            return Collections.emptyList();
        }
        RmaFile computationPointsFile = managerByPath.getCrossSectionsFile();
        if (computationPointsFile == null) {
            return Collections.emptyList();
        }
        List<Manager> mgrList = new ArrayList<Manager>();
        // The manager is added even if the lookup returns null, so callers can get a list holding
        // null.
        Manager xSectionManager = getProject().getManagerByPath(computationPointsFile.getAbsolutePath(), XSectionManager.class);
        mgrList.add(xSectionManager);
        return mgrList;
    }

}
