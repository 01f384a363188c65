/*
 * Holds a project's ordered list of boundary layers and exposes itself to the map as a
 * MapObjectInterface. readData and saveData wrap the list in a WritingContainer root element. Both
 * install a RelativeFilePathAdapter based on the parent of the manager's file, so boundary file
 * paths are stored relative to it. Adding or removing a boundary marks the manager modified, and a
 * successful read or save clears the flag. The map extent is built from every boundary file's
 * bounds on first request and then cached.
 */
package hec2.boundaries.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.boundaries.jaxb.RelativeFilePathAdapter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.geometry.jts.ReferencedEnvelope;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class BoundaryManager extends AbstractManager implements Lookup.Provider, MapObjectInterface {

    public static final String EXTENSION = ".bndry";
    public static final String NAME = "BoundaryManager";
    
    List<Boundary> mList = new ArrayList<Boundary>();
    
    public BoundaryManager() {
        setName(NAME);
    }
    public boolean readData() {
    try {
        JAXBContext jc = JAXBContext.newInstance(WritingContainer.class);
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        // The adapter instance must be set before unmarshalling so relative paths resolve against
        // the directory holding this manager's file.
        unmarshaller.setAdapter(RelativeFilePathAdapter.class,new RelativeFilePathAdapter(getFile().getParent()));
        WritingContainer test = (WritingContainer) unmarshaller.unmarshal(getFile().getBufferedReader());
        if(test != null) {
            // A file with no Boundary elements leaves the container's list null, so an empty list
            // is substituted.
            mList = test.mList != null ? test.mList:new ArrayList<Boundary>();
            setName(test.name);
            setDescription(test.description);           
        }
    }
    catch(JAXBException ex) {
        Logger.getLogger(BoundaryManager.class.getName()).log(Level.SEVERE, null, ex);
        return false;
    }
    catch(Exception ex) {
        Logger.getLogger(BoundaryManager.class.getName()).log(Level.SEVERE, null, ex);
        return false;        
    }
    setModified(false);
    return true;
    }

    public boolean saveData(RmaFile file) {
        try {
            JAXBContext jc = JAXBContext.newInstance(WritingContainer.class);
            //fill out data in your container class
            WritingContainer container = new WritingContainer();
            container.name = getName();
            container.description = getDescription();
            container.mList = mList;
            Marshaller marshaller = jc.createMarshaller();
            // Paths are made relative to getFile()'s parent, not to the target file passed in, so
            // saving elsewhere still writes paths relative to the manager's own file.
            marshaller.setAdapter(RelativeFilePathAdapter.class, new RelativeFilePathAdapter(getFile().getParent()));
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            Writer writer = file.getBufferedWriter();
            marshaller.marshal(container, writer);

            writer.flush();
            writer.close();
        } catch (JAXBException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        setModified(false);
        return true;
    }
    
    /**
     * Null is ignored and does not mark the manager modified; the same boundary can be added
     * twice.
     */
    public void addBoundary(Boundary boundary) {
        if(boundary != null) {
            mList.add(boundary);
            setModified(true);
       }
    }
    public List<Boundary> getBoundaries() {
        // Callers get a read-only view that still reflects later adds and removes.
        return Collections.unmodifiableList(mList);
    }
    public void removeBoundary(Boundary boundary) {
        if(boundary != null) {
            mList.remove(boundary);
            setModified(true);
        }
    }
    Lookup mLookup = null;
    @Override
    public Lookup getLookup() {
        // Built lazily and holding only this manager; BoundaryMapAttributeSet finds the manager
        // through it.
        if(mLookup == null)
            mLookup = Lookups.fixed(this);
        return mLookup;
    }
    
    @Override
    public void setMapIdentifier(MapIdentifier id) {
        //cannot change for now
    }
    @Override
    public MapIdentifier getMapIdentifier() {
        RmaFile file = getFile();
        return new MapIdentifier(file != null?file.getAbsolutePath():"");
    }
    @Override
    public void setExtent(WorldRect extent) {
        
    }
    /**
     * Cached union of all boundary extents; once set it is returned as-is.
     */
    WorldRect wr = null;
    @Override
    public WorldRect getExtent() {
        if(getFile() == null) {
            return null;
        }
        if(wr != null)
            return wr;
        try {
            WorldRect tempwr = null;
            for (Boundary b : mList) {
                RmaFile boundaryFile = b.getFile();
                Map<String,String> map = new HashMap<String,String>();
                // Each boundary file is opened through a separate DataStore keyed by its URL and
                // disposed after its bounds are read, apart from the repository stores Boundary
                // uses.
                map.put("url",boundaryFile.toURI().toURL().toString());
                DataStore dataStore = DataStoreFinder.getDataStore(map);
                ReferencedEnvelope bounds = dataStore.getFeatureSource(dataStore.getTypeNames()[0]).getBounds();
                // Bounds with x from 0 to 10 and y from 5 to 8 become new WorldRect(0, 8, 10, 5).
                // The first rectangle seeds wr and later ones grow it.
                tempwr = new WorldRect(bounds.getMinX(),bounds.getMaxY(),bounds.getMaxX(),bounds.getMinY());
                if(wr == null)
                    wr = tempwr;
                else
                    wr.grow(tempwr);
                dataStore.dispose();
            }
            return wr;
        } catch (IOException ex) {
            Logger.getLogger(BoundaryManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        
    }

    @Override
    public void load() throws IOException {
    }

    @Override
    public void unload() {
    }
    
    @XmlRootElement(name="Boundaries")
    private static class WritingContainer {

        @XmlElement(name="Name")
        public String name;
        @XmlElement(name="Description")
        public String description;
        @XmlElement(name="Boundary")
        public List<Boundary> mList;
        
        public WritingContainer(){
 
        }
    }
    
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // Returns null when the manager has no project.
        Project p = super.getProject();
        return p != null?p.getCoordinateReferenceSystem():null;
    }
}
