/*
 * Holds a grids-only inundation configuration: the watershed configuration it refers to, six flags
 * choosing which kinds of grid its events supply, and the list of grid events. It reads and writes
 * all of this as XML through JAXB. readData and saveData copy between the live fields and the
 * private DataStore bean. On save the watershed path is made relative to the configuration file's
 * directory, and on load it is turned back into an absolute file. Setters and event edits mark the
 * manager modified, a successful read or save clears that flag, and event changes also reach
 * property listeners under the name EVENTS.
 */
package hec2.fia.inundationConfiguration.grids.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationWithGrids;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;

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

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Object that represents a Grids Only inundation Configuration
 *
 */
public class GridsInundationConfiguration extends AbstractManager implements InundationConfiguration<GridEvent>, InundationConfigurationWithGrids {
	
	/**
	 * Extension the loader factory returns as the only one it supports, so files ending in it are
	 * read through this class.
	 */
	public final static String EXTENSION=".gridsIc";
	
    /**
     * Name of the referenced watershed configuration, written to and read from the file as plain
     * text.
     */
    String mWatershedConfigurationName;
    /**
     * Stays null until setWatershedConfiguration or a successful readData supplies it; saveData
     * dereferences it, so it must be set before saving.
     */
    RmaFile mWatershedConfigurationPath;
    
    /**
     * Choose whether events carry inundation and depth-velocity grids; the add-event action copies
     * them into the panel to decide which grid paths are editable.
     */
    boolean mUseInundationGrid;
    boolean mUseDepthVelocityGrid;
    
    /**
     * Same role for the life-loss and agriculture arrival and duration grids.
     */
    boolean mUseLifeLossArrival;
    boolean mUseLifeLossDuration;
    boolean mUseAgricultureArrival;
    boolean mUseAgricultureDuration;
    
    /**
     * readData replaces this list with the unmarshalled one and saveData hands this same list to
     * JAXB, so its order is the order written to the file.
     */
    List<GridEvent> mEvents = new ArrayList<GridEvent>();
    
    /**
     * Fires only EVENTS changes; the flag and watershed setters notify no listeners.
     */
    PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);
    

    /**
     * Starts with every flag off, an empty watershed name and no watershed path.
     */
    public GridsInundationConfiguration() {
        super();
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
     * Sets the watershed configuration associated with this inundation configuration
     * @param name
     * @param path 
     */
    public void setWatershedConfiguration(String name, RmaFile path){
        this.mWatershedConfigurationName = name;
        this.mWatershedConfigurationPath = path;
        setModified(true);
    }
    
    /**
     * returns the filepath for the watershed configuration assoicated with this inundation configuration
     * @return 
     */
    @Override
	public RmaFile getWatershedConfigurationPath() {
        return mWatershedConfigurationPath;
    }

    /**
     * returns the name of the watershed configuration
     * @return 
     */
    public String getWatershedConfigurationName() {
        return mWatershedConfigurationName;
    }
    
    /**
     * returns true if the inundation grid should be used in 
     * geoprocessing and map generation for this inundation configuration 
     * @return 
     */
    @Override
	public boolean useInundationGrid() {
        return mUseInundationGrid;
    }

    public void setUseInundationGrid(boolean useInundationGrid) {
        this.mUseInundationGrid = useInundationGrid;
        setModified(true);
    }

    /**
     * returns true if the depth velocity grid should be used
     * to map depth and velocity
     * @return 
     */
    @Override
	public boolean useDepthVelocityGrid() {
        return mUseDepthVelocityGrid;
    }

    public void setUseDepthVelocityGrid(boolean useDepthVelocityGrid) {
        this.mUseDepthVelocityGrid = useDepthVelocityGrid;
        setModified(true);
    }
    
    @Override
    public boolean useLifeLossArrival() {
        return mUseLifeLossArrival;
    }

    public void setUseLifeLossArrival(boolean useLifeLossArrival) {
        this.mUseLifeLossArrival = useLifeLossArrival;
        setModified(true);
    }

    @Override
    public boolean useLifeLossDuration() {
        return mUseLifeLossDuration;
    }

    public void setUseLifeLossDuration(boolean useLifeLossDuration) {
        this.mUseLifeLossDuration = useLifeLossDuration;
        setModified(true);
    }

    @Override
    public boolean useAgricultureArrival() {
        return mUseAgricultureArrival;
    }

    public void setUseAgricultureArrival(boolean useAgricultureArrival) {
        this.mUseAgricultureArrival = useAgricultureArrival;
        setModified(true);
    }

    @Override
    public boolean useAgricultureDuration() {
        return mUseAgricultureDuration;
    }

    public void setUseAgricultureDuration(boolean useAgricultureDuration) {
        this.mUseAgricultureDuration = useAgricultureDuration;
        setModified(true);
    }

    /**
     * Saves an event to the list of events, replacing an equal event if one exists
     * @param event 
     */
    public void saveEvent(GridEvent event){
        // Guards against a null list so the first save creates it.
        if (mEvents == null) {
            mEvents = new ArrayList<GridEvent>();
        }
        
        int idx = -1;
        // indexOf relies on GridEvent's equals, so an event equal to one already stored replaces
        // it in place and any other is appended. Example: with [A, B], saving B2 equal to B sets
        // index 1, while a new C is appended at index 2.
        if ((idx=mEvents.indexOf(event))>=0) {
            mEvents.set(idx, event);
        } else {
            mEvents.add(event);
        }
        
        // Looked up again so the appended case also yields the event's position for the
        // notification.
        idx = mEvents.indexOf(event);
        setModified(true);
        // The old value is always null, even when an existing event was replaced.
        mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, null, event);
    }
    
    public void deleteEvent(GridEvent event) {
        if (mEvents == null) {
            return;
        }
        
        // Taken before removal, since afterwards the event can no longer be found; remove drops
        // only the first equal element.
        int idx = mEvents.indexOf(event);
        // Nothing is marked or fired when no equal event was present.
        if (mEvents.remove(event)) {
            setModified(true);
            mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, event, null);
        }
        
    }
    
    /**
     * returns unmodifiable list of events
     * @return 
     */
	public List<GridEvent> getEvents() {
        // The view reflects later changes to the list, callers cannot modify it, and a null list
        // reads as empty.
        return Collections.unmodifiableList(mEvents!=null? mEvents:new ArrayList<GridEvent>());
    }
    
    
    public void deleteEvents() {
        List<GridEvent> oldEvents = new ArrayList<GridEvent>(mEvents);
        mEvents.clear();
        setModified(true);
        // Old value is a copy taken before clearing, so listeners are notified whenever events
        // were removed.
        mChangeSupport.firePropertyChange("EVENTS", oldEvents, mEvents);
    }
    
    @Override
    public Lookup getLookup() {
        // The lookup holds this configuration as its single item.
        return Lookups.singleton(this);
        
    }

    public boolean readData() {
        // The file must already be set, as the loader does before calling this.
        RmaFile file = getFile();
        DataStore unmarshal = null;
        try {
            JAXBContext context = JAXBContext.newInstance(DataStore.class);
            Unmarshaller marshaller = context.createUnmarshaller();
            // The adapter resolves relative file paths in the XML against the directory that holds
            // the configuration file.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            unmarshal = (DataStore)marshaller.unmarshal(file);
            
        } catch (JAXBException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            // On a parse failure no field is touched and the caller gets false.
            return false;
        }
        
        setName(unmarshal.name);
        setDescription(unmarshal.description);
        mWatershedConfigurationName = unmarshal.watershedConfigName;
        
        mUseDepthVelocityGrid = unmarshal.mUseDepthVelocityGrid;
        mUseInundationGrid = unmarshal.mUseInundationGrid;
        
        mUseLifeLossArrival = unmarshal.mUseLifeLossArrival;
        mUseLifeLossDuration = unmarshal.mUseLifeLossDuration;
        mUseAgricultureArrival = unmarshal.mUseAgricultureArrival;
        mUseAgricultureDuration =  unmarshal.mUseAgricultureDuration;
        
        // A file with no Events elements yields an empty list rather than null.
        mEvents = unmarshal.mEvents!=null?unmarshal.mEvents:new ArrayList<GridEvent>();
        
        String basePath = file.getParentFile().getAbsolutePath();
        // The stored path is relative to the configuration file's directory. It is joined to that
        // directory and then canonicalised, which removes '.' and '..' segments: for example,
        // /p/ic/../ws/x becomes /p/ws/x.
        String path = RMAIO.makeAbsolutePath(basePath, unmarshal.watershecConfigPath);
        File f = new File(path);
        try {
            // If canonicalisation fails the error is only logged, the path keeps its earlier
            // value, and the read still reports success.
            this.mWatershedConfigurationPath = FileManagerImpl.getFileManager().getFile(f.getCanonicalPath());
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        
        // After loading, the object matches the file, so it is marked unmodified.
        setModified(false);
        
        return true;
    }

    public boolean saveData(RmaFile file) {
        
        DataStore ds = new DataStore();
        ds.name = getName();
        ds.description = getDescription();
        ds.watershedConfigName = mWatershedConfigurationName;
        
        ds.mUseDepthVelocityGrid = mUseDepthVelocityGrid;
        ds.mUseInundationGrid = mUseInundationGrid;
        
        ds.mUseLifeLossArrival = mUseLifeLossArrival;
        ds.mUseLifeLossDuration = mUseLifeLossDuration;
        ds.mUseAgricultureArrival = mUseAgricultureArrival;
        ds.mUseAgricultureDuration =  mUseAgricultureDuration;
        
        // The live list is marshalled directly, with no copy.
        ds.mEvents = mEvents;
        
        // Written relative to the target file's directory; readData resolves it against the same
        // directory.
        ds.watershecConfigPath = RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), 
                                mWatershedConfigurationPath.getAbsolutePath(), true, false);
        
        try {
            JAXBContext context = JAXBContext.newInstance(ds.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(ds, file);
            // Only a successful marshal clears the modified flag; on failure the flag stays set
            // and false is returned.
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * XML shape of the file. With NONE access only the annotated fields are bound, and propOrder
     * must list their Java field names exactly, so renaming a field means updating that list too.
     * Each event is written as its own Events element, with no wrapper element.
     */
    @XmlRootElement(name="InundationConfiguration")
    @XmlType(propOrder={"name", "description", "watershedConfigName", "watershecConfigPath", "mUseInundationGrid", 
                            "mUseDepthVelocityGrid", "mUseLifeLossArrival", "mUseLifeLossDuration",
                                "mUseAgricultureArrival", "mUseAgricultureDuration", "mEvents"})
    @XmlAccessorType(XmlAccessType.NONE)
    private static class DataStore{
        
        @XmlElement(name="Name")
        String name;
        
        @XmlElement(name="Description")
        String description;
        
        @XmlElement(name="WatershedConfigurationName")
        String watershedConfigName;
        
        @XmlElement(name="WatershedConfigurationPath")
        String watershecConfigPath;
        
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
        List<GridEvent> mEvents;
    }

    /**
     * Listeners hear only the EVENTS property fired by the event methods.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public GridEvent getEvent(String eventName) {
        for (GridEvent gridEvent : mEvents) {
            // Returns the first event whose name matches ignoring case, or null when none does;
            // for example, "flood100" finds an event named "FLOOD100".
            if (gridEvent.getName().equalsIgnoreCase(eventName)) {
                return gridEvent;
            }
        }
        return null;
    }

}
