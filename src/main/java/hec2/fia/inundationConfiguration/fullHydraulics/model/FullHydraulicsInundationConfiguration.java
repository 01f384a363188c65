/*
 * Full-hydraulics inundation configuration: a named manager holding a list of events and a link to
 * its watershed configuration, persisted as formatted XML through the private DataStore class.
 * readData needs setFile first and rebuilds the fields from that file, while saveData writes to
 * whatever file it is given. saveEvent, deleteEvent and deleteEvents mark the configuration
 * modified and fire an EVENTS property change.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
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

public class FullHydraulicsInundationConfiguration extends AbstractManager implements InundationConfiguration<FullHydraulicsEvent> {

    public static final String EXTENSION = ".holdoutRASIc";
    String mWatershedConfigurationName;
    RmaFile mWatershedConfigurationPath;
    List<FullHydraulicsEvent> mEvents = new ArrayList<>();

    public FullHydraulicsInundationConfiguration() {
        super();
    }

    public FullHydraulicsInundationConfiguration(String name) {
        super(name);
    }

    public FullHydraulicsInundationConfiguration(String name, String description) {
        super(name, description);
    }

    public boolean readData() {
        RmaFile file = getFile();
        DataStore unmarshal = null;
        try {
            JAXBContext context = JAXBContext.newInstance(DataStore.class);
            Unmarshaller marshaller = context.createUnmarshaller();
            // The adapter is given the config file's folder as base for the stored relative paths;
            // getFile() must be non-null and have a parent folder.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            unmarshal = (DataStore) marshaller.unmarshal(file);
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            // On a parse failure the current fields are left as they were.
            return false;
        }
        setName(unmarshal.name);
        setDescription(unmarshal.description);
        // A file with no events element yields an empty list rather than null.
        mEvents = unmarshal.events != null ? unmarshal.events : new ArrayList<>();
        mWatershedConfigurationName = unmarshal.watershedConfigName;

        String basePath = file.getParentFile().getAbsolutePath();
        String path = RMAIO.makeAbsolutePath(basePath,
                unmarshal.watershecConfigPath);
        try {
            // getCanonicalPath removes . and .. segments, so /p/ic/../wc/a.wc becomes /p/wc/a.wc;
            // on failure the error is logged, the previous path is kept and loading still reports
            // success.
            path = new File(path).getCanonicalPath();
            mWatershedConfigurationPath = new RmaFile(path);
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        // Cleared last so a freshly loaded configuration does not look edited.
        setModified(false);
        return true;
    }

    public boolean saveData(RmaFile file) {
        DataStore ds = new DataStore();
        ds.name = getName();
        ds.description = getDescription();
        ds.watershedConfigName = mWatershedConfigurationName;
        // The watershed path is stored relative to the target file's folder, so
        // mWatershedConfigurationPath must be set before saving.
        ds.watershecConfigPath = RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(),
                mWatershedConfigurationPath.getAbsolutePath(), true, false);
        ds.events = mEvents;

        try {
            JAXBContext context = JAXBContext.newInstance(ds.getClass());

            Marshaller marshaller = context.createMarshaller();

            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(ds, file);
            // The modified flag is cleared only after a successful write; on failure it is left as
            // it was and false is returned.
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    @Override
    public Lookup getLookup() {
        // Each call wraps this configuration in a new lookup holding just this one object.
        return Lookups.singleton(this);
    }

    public void deleteEvent(HoldoutGridsEvent event) {
        if (mEvents == null) {
            return;
        }
        // The index is taken before removal so listeners learn where the event was; nothing fires
        // if the event is not in the list.
        int idx = mEvents.indexOf(event);
        if (mEvents.remove(event)) {
            setModified(true);
            mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, event, null);
        }
    }

    public void deleteEvents() {
        mEvents.clear();
        setModified(true);
        // The old value is null, so PropertyChangeSupport fires even though the list object is the
        // same.
        mChangeSupport.firePropertyChange("EVENTS", null, mEvents);
    }

    public List<FullHydraulicsEvent> getEvents() {
        // The live list is returned, so changes made through it skip the modified flag and the
        // EVENTS notification.
        return mEvents;
    }

    @Override
    public FullHydraulicsEvent getEvent(String eventName) {
        // Names match ignoring case and the first match wins; null when none matches.
        for (FullHydraulicsEvent fHydEvent : mEvents) {
            if (fHydEvent.getName().equalsIgnoreCase(eventName)) {
                return fHydEvent;
            }
        }
        return null;
    }

    public void saveEvent(FullHydraulicsEvent event) {
        if (mEvents == null) {
            mEvents = new ArrayList<>();
        }

        int idx = -1;
        // indexOf uses equals, which FullHydraulicsEvent does not override, so only the very same
        // instance is replaced in place; a copy made with the copy constructor is appended as a
        // new entry.
        if ((idx = mEvents.indexOf(event)) >= 0) {
            mEvents.set(idx, event);
        } else {
            mEvents.add(event);
        }
        // Re-read so an appended event reports its new last position.
        idx = mEvents.indexOf(event);
        setModified(true);
        mChangeSupport.fireIndexedPropertyChange("EVENTS", idx, null, event);
    }

    @Override
    public RmaFile getWatershedConfigurationPath() {
        return mWatershedConfigurationPath;
    }

    public void setWatershedConfiguration(String wcname, RmaFile wcfile) {
        mWatershedConfigurationName = wcname;
        mWatershedConfigurationPath = wcfile;
    }

    /**
     * propOrder lists the field names, spelling included, so renaming a field without updating it
     * makes JAXB context creation fail.
     */
    @XmlRootElement(name = "InundationConfiguration")
    @XmlType(propOrder = {"name", "description", "watershedConfigName", "watershecConfigPath", "events"})
    @XmlAccessorType(XmlAccessType.NONE)
    private static class DataStore {

        @XmlElement(name = "Name")
        String name;
        @XmlElement(name = "Description")
        String description;
        @XmlElement(name = "WatershedConfigurationName")
        String watershedConfigName;
        @XmlElement(name = "WatershedConfigurationPath")
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        String watershecConfigPath;
        @XmlElement(name = "Events")
        List<FullHydraulicsEvent> events;

    }
    PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

    public void addChangeListener(PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mChangeSupport.removePropertyChangeListener(listener);
    }
}
