/*
 * A named boundary layer backed by a feature file. It is serialized by JAXB, with the file path
 * passed through RelativeFilePathAdapter. getBoundaries calls init, which opens the file's
 * DataStore from the shared DataStoreRepository, and then returns a fresh iterator. That iterator
 * turns each feature into a BoundaryFeature carrying its name attribute and default geometry.
 * Changing the file or the attribute name, or the repository closing that store, clears
 * mInitialized, so the next read opens the store again.
 */
package hec2.boundaries.model;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;

import hec2.boundaries.jaxb.RelativeFilePathAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.geotools.data.DataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

@XmlRootElement(name="Boundary")
@XmlAccessorType(XmlAccessType.FIELD)
public class Boundary implements Serializable {
    @XmlElement(name="BoundaryName")
    String mName;

    @XmlElement(name="AttributeName")
    String mNameAttribute;

    /**
     * BoundaryManager installs a configured instance of this adapter class through setAdapter
     * before reading or writing.
     */
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    @XmlElement(name="BoundaryDataSource")
    RmaFile mFile;
    

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public RmaFile getFile() {
        return mFile;
    }

    public void setFile(RmaFile file) {
        mFile = file;
    // Clearing mInitialized makes the next getBoundaries call open the store for the new file.
    mBoundaryList.clear();            
    mInitialized = false;
    }

    public void setAttributeName(String name) {
        mNameAttribute = name;
        mBoundaryList.clear();
        mInitialized = false;
    }
    public String getAttributeName() {
        return mNameAttribute;
    }
    private boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public String toString() {
        return getName();
    }
    
    /**
     * Transient fields are left out of the XML and rebuilt at runtime.
     */
    @XmlTransient
    boolean mInitialized = false;
    
    @XmlTransient
    DataStore dataStore = null;
    

    @XmlTransient
    List<BoundaryFeature> mBoundaryList = new ArrayList<BoundaryFeature>();

    /**
     * On IOException init logs the error and leaves mInitialized false, so dataStore keeps its
     * earlier value and the next call tries again. On success it also registers the listener with
     * the repository.
     */
    private void init() {
        if(isInitialized())
            return;
        
        try {
                dataStore = DataStoreRepository.getDefault().getDataStore(mFile.toURI().toURL());
                DataStoreRepository.getDefault().addDataStoreRepositoryListener(listener);
        } catch (IOException ex) {
            Logger.getLogger(Boundary.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        mInitialized = true;
    }
    
    public Iterator<BoundaryFeature> getBoundaries() {
        init();
        // A new iterator is built on each call, so every caller walks the features from the start.
        return new BoundaryFeatureIterator(dataStore,mNameAttribute);
    }

       private class BoundaryFeatureIterator implements Iterator<BoundaryFeature> {
    
        SimpleFeatureIterator featuresIter;

        String nameAttribute;
        
        public BoundaryFeatureIterator(DataStore ds,String nameAttribute) {
            
        try {
            this.nameAttribute = nameAttribute;
            if(ds == null) {
                // the data store could not be opened, so there are no features
                featuresIter = null;
                return;
            }
            // Only the store's first feature type is read.
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            SimpleFeatureCollection features = featureSource.getFeatures();

            featuresIter = features.features();
        } catch (IOException ios) {
            Logger.getLogger(Boundary.class.getName()).log(Level.WARNING, null, ios);
            featuresIter = null;
        }
        }
        
        @Override
        public boolean hasNext() {
            if(featuresIter == null)
                return false;
            boolean hasNext = featuresIter.hasNext();
            // The underlying iterator is closed as soon as it reports no more features.
            if(hasNext == false) {
                featuresIter.close();
            }
            return hasNext;
        }

        @Override
        public BoundaryFeature next() {
            if(hasNext() == false)
                return null;
            SimpleFeature next = featuresIter.next();
            // A missing name attribute becomes an empty name. The geometry may be null, and
            // BoundaryMapGlyph skips such features.
            Object attribute = next.getAttribute(nameAttribute);
            Geometry defaultGeometry = (Geometry) next.getDefaultGeometry();
            return new BoundaryFeature(attribute != null?attribute.toString():"",defaultGeometry);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot return Features from the source."); 
        }
    }
       

    private class DataStoreListenerImpl implements DataStoreRepository.DataStoreRepositoryListener {

        public DataStoreListenerImpl() {

        }

        @Override
        public void dataStoreClosed(DataStore ds) {
            if(ds.equals(dataStore)) {
                mInitialized = false;
                dataStore = null;
            }
        }
    }

    @XmlTransient
    DataStoreListenerImpl listener = new DataStoreListenerImpl();
}
