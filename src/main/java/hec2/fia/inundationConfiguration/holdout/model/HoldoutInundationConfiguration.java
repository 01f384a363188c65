/*
 * Manages a holdout inundation configuration stored as a ".holdoutIc" XML file. It holds a name, a
 * description, an E part, a linked watershed configuration and an ordered list of HoldoutEvent
 * entries. readData and saveData convert between this object and the private DataStore bean
 * through JAXB; paths are written relative to the file's folder and resolved against that folder
 * on read. saveEvent, deleteEvent and deleteEvents mark the configuration as modified and notify
 * listeners added through addChangeListener under the property name "EVENTS". The file must be set
 * before readData is called.
 */
package hec2.fia.inundationConfiguration.holdout.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationWithCrossSections;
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
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class HoldoutInundationConfiguration extends AbstractManager implements InundationConfiguration<HoldoutEvent>, InundationConfigurationWithCrossSections {

    /**
     * The loader factory returns this as its only supported extension.
     */
    public static final String EXTENSION = ".holdoutIc";
    String mWatershedConfigurationName;
    /**
     * Kept absolute in memory. saveData calls getAbsolutePath on it, so readData or
     * setWatershedConfiguration must set it before any save.
     */
    RmaFile mWatershedConfigurationPath;
    private String mEPart = "";

    /**
     * Reads whatever file getFile returns. On a JAXB failure it logs the error and returns false
     * with no fields changed. If the file has no events or no E part, these become an empty list
     * or "".
     */
    @Override
    public boolean readData() {
        RmaFile file = getFile();
        DataStore ds = null;
        try {
            JAXBContext context = JAXBContext.newInstance(DataStore.class);
            Unmarshaller marshaller = context.createUnmarshaller();
            // Giving the unmarshaller an adapter built from the file's folder makes relative paths
            // in the events and in the watershed path resolve against that folder, not the working
            // directory.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            ds = (DataStore) marshaller.unmarshal(file);
        }
        catch (JAXBException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }

        setName(ds.name);
        setDescription(ds.description);
        // Replaces the whole list, so events held before the read are dropped, and no EVENTS
        // change is fired.
        mEvents = ds.events != null ? ds.events : new ArrayList<HoldoutEvent>();
        mWatershedConfigurationName = ds.watershedConfigName;
        mEPart = ds.ePart != null ? ds.ePart : "";
        String path = file.getParentFile().getAbsolutePath();
        path = RMAIO.makeAbsolutePath(path, ds.watershecConfigPath);
        try {
            // Canonicalising removes "." and ".." segments and resolves symbolic links.
            path = new File(path).getCanonicalPath();
            mWatershedConfigurationPath = new RmaFile(path);
        }
        catch (IOException ioe) {
            // The error is only logged: the method still returns true, and
            // mWatershedConfigurationPath keeps its previous value.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ioe.getMessage(), ioe);
        }
        setModified(false);
        return true;
    }

    /**
     * Writes to the given file, which may differ from getFile. The watershed path is stored
     * relative to the target file's folder, and the adapter does the same for event paths. The
     * modified flag is cleared only when marshalling succeeds; on failure the method returns false
     * and the flag stays set.
     */
    @Override
    public boolean saveData(RmaFile file) {
        DataStore ds = new DataStore();
        ds.name = getName();
        ds.description = getDescription();
        ds.ePart = mEPart != null ? mEPart : "";
        ds.watershedConfigName = mWatershedConfigurationName;
        ds.watershecConfigPath = RMAIO.getRelativePath(
                file.getParentFile().getAbsolutePath(),
                mWatershedConfigurationPath.getAbsolutePath(),
                true,
                false);
        // The bean shares the live event list without copying it; marshalling only reads from it.
        ds.events = mEvents;

        try {
            JAXBContext context = JAXBContext.newInstance(ds.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(ds, file);
            setModified(false);
            return true;
        }
        catch (JAXBException jaxbe) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, jaxbe.getMessage(), jaxbe);
        }
        return false;
    }

    /**
     * events list
     */
    List<HoldoutEvent> mEvents = new ArrayList<HoldoutEvent>();

    /**
     * Save the event. This will internally decide whether it is a new event or
     * replacing an existing event depending on the uniqueness of the event.
     *
     * @param event the event to save
     */
    public void saveEvent(HoldoutEvent event) {
        if (mEvents == null) {
            mEvents = new ArrayList<HoldoutEvent>();
        }
        int idx = -1;
        // indexOf relies on equals, which HoldoutEvent does not override. Only the same instance
        // is replaced in place; a different object with the same name is appended as a new entry.
        if ((idx = mEvents.indexOf(event)) >= 0) {
            mEvents.set(idx, event);
        }
        else {
            mEvents.add(event);
        }
        // Looks the index up again so the notification carries the event's final position. For a
        // new event this is the last index, for example 3 in a list that had three entries.
        idx = mEvents.indexOf(event);
        setModified(true);
        // The old value is null for both a replace and an add, so listeners cannot tell the two
        // apart from the values alone.
        mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, null, event);
    }

    /**
     * Delete the event.
     *
     * @param event the event to delete
     */
    public void deleteEvent(HoldoutEvent event) {
        if (mEvents == null) {
            return;
        }
        // The index is taken before removal because afterwards indexOf would return -1. Removing
        // an event that is not in the list changes nothing and fires nothing.
        int idx = mEvents.indexOf(event);
        if (mEvents.remove(event)) {
            setModified(true);
            mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, event, null);
        }
    }

    /**
     * Get the event list
     *
     * @return the event list
     */
    public List<HoldoutEvent> getEvents() {
        // A read-only view of the live list: later edits show through it, but callers cannot
        // change it. A null list gives an empty view.
        return Collections.unmodifiableList(
                mEvents != null ? mEvents : new ArrayList<HoldoutEvent>());
    }

    public void deleteEvents() {
        List<HoldoutEvent> oldEvents = new ArrayList<HoldoutEvent>(mEvents);
        mEvents.clear();
        setModified(true);
        // The old value is a copy taken before clearing, so listeners see the events removed.
        mChangeSupport.firePropertyChange("EVENTS", oldEvents, mEvents);
    }

    @Override
    public Lookup getLookup() {
        // The lookup holds only this configuration.
        return Lookups.singleton(this);
    }

    @Override
    public HoldoutEvent getEvent(String eventName) {
        // A linear, case-insensitive search where the first match wins, so a later event whose
        // name differs only in case cannot be reached by name. Returns null if no name matches.
        for (HoldoutEvent gridEvent : mEvents) {
            if (gridEvent.getName().equalsIgnoreCase(eventName)) {
                return gridEvent;
            }
        }
        return null;
    }

    /**
     * Get the watershed configuration path
     *
     * @return the watershed configuration path
     */
    @Override
    public RmaFile getWatershedConfigurationPath() {
        return mWatershedConfigurationPath;
    }

    /**
     * Sets the watershed configuration name and path values
     *
     * @param wcname Watershed configuration name
     * @param wcfile Watershed configuration file path
     */
    public void setWatershedConfiguration(String wcname, RmaFile wcfile) {
        // Does not mark the configuration as modified and fires no change.
        mWatershedConfigurationName = wcname;
        mWatershedConfigurationPath = wcfile;
    }

    @Override
    public String getEPart() {
        return mEPart;
    }

    @Override
    public void setEPart(String epart) {
        // Not marked as modified. A null value set here is saved as "".
        mEPart = epart;
    }

    /**
     * Fixes the XML shape: propOrder sets the order of the elements, and each event is written as
     * its own "Events" element.
     */
    @XmlRootElement(name = "InundationConfiguration")
    @XmlType(propOrder = {"name", "description", "ePart", "watershedConfigName",
        "watershecConfigPath", "events"})
    @XmlAccessorType(XmlAccessType.NONE)
    private static class DataStore {

        @XmlElement(name = "Name")
        String name;
        @XmlElement(name = "Description")
        String description;
        @XmlElement(name = "EPart")
        String ePart;
        @XmlElement(name = "WatershedConfigurationName")
        String watershedConfigName;
        @XmlElement(name = "WatershedConfigurationPath")
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        String watershecConfigPath;
        @XmlElement(name = "Events")
        List<HoldoutEvent> events;
    }

    /**
     * Listeners receive this configuration as the event source. Only the event-list methods fire
     * changes through it.
     */
    PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

    /**
     * Adds a change listener to listen for modifications to the model
     *
     * @param listener PropertyChangeListener
     */
    public void addChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a change listener from the model
     *
     * @param listener PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mChangeSupport.removePropertyChangeListener(listener);
    }

}
