/*
 * Inundation configuration for holdout grids: a list of HoldoutGridsEvent plus the name and file
 * of the watershed configuration it builds on. It is persisted as XML through a private DataStore
 * holder. saveData and readData convert the watershed path, and every adapted file path, against
 * the folder of the configuration file. The event mutators mark the manager modified and notify
 * listeners under the property name "EVENTS"; a successful save or read clears the flag. The file
 * must be set before readData is called.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

public class HoldoutGridsInundationConfiguration extends AbstractManager implements InundationConfiguration<HoldoutGridsEvent> {

    /**
     * File extension the loader reports as supported for this configuration type.
     */
    public static final String EXTENSION = ".holdoutGridsIc";
    String mWatershedConfigurationName;
    RmaFile mWatershedConfigurationPath;
    /**
     * Starts empty; readData replaces it with the unmarshalled list, or with a new empty list when
     * the file has no events.
     */
    List<HoldoutGridsEvent> mEvents = new ArrayList<>();

    @Override
    public boolean saveData(RmaFile file) {
        DataStore ds = new DataStore();
        ds.name = this.getName();
        ds.description = this.getDescription();
        ds.watershedConfigName = mWatershedConfigurationName;
        // mWatershedConfigurationPath must already be set, by setWatershedConfiguration or
        // readData, before saving.
        ds.watershecConfigPath = RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), mWatershedConfigurationPath.getAbsolutePath(),
        true, false);
        // The live event list is marshalled directly, not a copy.
        ds.events = mEvents;
        // jaxb it up
        try {
            JAXBContext context = JAXBContext.newInstance(ds.getClass());
            Marshaller marshaller = context.createMarshaller();
            // The adapter carries the base folder, so every RelativeFilePathAdapter field, in this
            // holder and inside each event, is converted against that folder.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(ds, file);
            // Only a successful marshal clears the modified flag; on a JAXBException the flag
            // stays as it was and false is returned.
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    @Override
    public boolean readData() {
        RmaFile file = getFile();
        DataStore unmarshal = null;
        try {
            JAXBContext context = JAXBContext.newInstance(DataStore.class);
            Unmarshaller marshaller = context.createUnmarshaller();
            // This uses the same base folder as saveData, so paths written there resolve back
            // against this file's location.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            unmarshal = (DataStore) marshaller.unmarshal(file);
        } catch (JAXBException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            // On a parse failure the current name, events and watershed data are left unchanged.
            return false;
        }

        setName(unmarshal.name);
        setDescription(unmarshal.description);
        // A file without an Events element gives null from JAXB; substituting an empty list keeps
        // getEvents and the mutators working.
        mEvents = unmarshal.events != null ? unmarshal.events : new ArrayList<>();
        mWatershedConfigurationName = unmarshal.watershedConfigName;
        String basePath = file.getParentFile().getAbsolutePath();
        String path = RMAIO.makeAbsolutePath(basePath, unmarshal.watershecConfigPath);
        try {
            // Canonicalising collapses segments such as .. left by joining the relative path. If
            // it throws, the error is logged, mWatershedConfigurationPath keeps its previous
            // value, and readData still returns true.
            path = new File(path).getCanonicalPath();
            mWatershedConfigurationPath = new RmaFile(path);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        setModified(false);
        return true;
    }

    @Override
    public Lookup getLookup() {
        // The lookup exposes this configuration itself as its only content.
        return Lookups.singleton(this);
    }

    
    
    /* model methods */
    public void deleteEvent(HoldoutGridsEvent event) {
        if (mEvents == null) {
            return;
        }
        // The index is captured before removal so the notification reports where the event was.
        // HoldoutGridsEvent does not override equals, so matching is by identity.
        int idx = mEvents.indexOf(event);
        // Nothing is marked or fired when the event was not in the list.
        if (mEvents.remove(event)) {
            setModified(true);
            mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, event, null);
        }
    }

    public void deleteEvents() {
        // Passing the same list as both old and new values would make PropertyChangeSupport drop
        // the event, because equal non-null values suppress firing.
        List<HoldoutGridsEvent> oldEvents = new ArrayList<>(this.mEvents);
        this.mEvents.clear();
        setModified(true);
        // The old value is a copy taken before clearing, so listeners see the events removed.
        mChangeSupport.firePropertyChange("EVENTS", oldEvents, this.mEvents);
    }

    public List<HoldoutGridsEvent> getEvents() {
        return mEvents;
    }

    @Override
    public HoldoutGridsEvent getEvent(String eventName) {
        for (HoldoutGridsEvent gridEvent : mEvents) {
            // The match ignores case and returns the first hit; every event needs a non-null name
            // for this lookup.
            if (gridEvent.getName().equalsIgnoreCase(eventName)) {
                return gridEvent;
            }
        }
        // Returns null when no event has that name.
        return null;
    }

    @Override
    public RmaFile getWatershedConfigurationPath() {
        return mWatershedConfigurationPath;
    }

    /**
     * This does not mark the configuration modified or notify listeners.
     */
    public void setWatershedConfiguration(String wcname, RmaFile wcfile) {
        mWatershedConfigurationName = wcname;
        mWatershedConfigurationPath = wcfile;
    }

    public void saveEvent(HoldoutGridsEvent event) {
        if (mEvents == null) {
            mEvents = new ArrayList<>();
        }
        int idx = -1;
        // An identical event is replaced in place, otherwise the event is appended. For example,
        // re-saving the event at index 2 keeps it at 2, while a new event goes to the end.
        if ((idx = mEvents.indexOf(event)) >= 0) {
            mEvents.set(idx, event);
        } else {
            mEvents.add(event); // new event save it
        }
        // The index is looked up again so the notification carries the position after an append.
        idx = mEvents.indexOf(event);
        setModified(true);
        // The old value is passed as null even when an event was replaced.
        mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, null, event);
    }

    
    
    public HoldoutGridsInundationConfiguration() {
    }

    public HoldoutGridsInundationConfiguration(String name) {
        super(name);
    }

    public HoldoutGridsInundationConfiguration(String name, String description) {
        super(name, description);
    }

  

    /**
     * Private holder that defines the XML layout: root element InundationConfiguration, with
     * children in propOrder order.
     */
    @XmlRootElement(name = "InundationConfiguration")
    @XmlType(propOrder = {"name",
        "description",
        "watershedConfigName",
        "watershecConfigPath",
        "events"})
    @XmlAccessorType(XmlAccessType.NONE)
    private static class DataStore {

        @XmlElement(name = "Name")
        String name;
        @XmlElement(name = "Description")
        String description;
        @XmlElement(name = "WatershedConfigurationName")
        String watershedConfigName;
        // propOrder lists this field by its Java name, so a rename has to be made in both places.
        @XmlElement(name = "WatershedConfigurationPath")
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        String watershecConfigPath;
        @XmlElement(name = "Events")
        List<HoldoutGridsEvent> events;
    }

    /**
     * Change support with this configuration as the source; all events fired here use the property
     * name EVENTS.
     */
    PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

    public void addChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mChangeSupport.removePropertyChangeListener(listener);
    }

}
