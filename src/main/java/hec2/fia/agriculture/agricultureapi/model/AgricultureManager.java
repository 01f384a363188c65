/*
 * Manages a crop-grid layer. The layer is a raster coverage read through GeoTools from the
 * manager's file, plus a list of crops stored as one XML .crop file per crop in a folder beside
 * that file. getCoverage, getExtent and getCoordinateReferenceSystem load the coverage when it is
 * first needed, and load and unload dispose of any earlier coverage. The crop list is handled
 * separately: readData fills it from the folder and saveData rewrites the folder from it. Map code
 * uses the extent, identifier and coordinate system through MapObjectInterface.
 */
package hec2.fia.agriculture.agricultureapi.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.PlanarImage;
import javax.xml.bind.JAXB;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.resources.image.ImageUtilities;
import org.opengis.geometry.Envelope;

import rma.util.RMAIO;

public class AgricultureManager extends AbstractManager implements MapObjectInterface {

    AbstractGridCoverage2DReader mGridCoverageReader;
    GridCoverage2D mGridCoverage;
    /**
     * getCrops hands out a read-only view, but setCrops replaces the list object itself, so later
     * adds and clears act on the caller's list.
     */
    List<Crop> mCrops = new ArrayList();
    
    
    public GridCoverage2D getCoverage() {
        // Returns null when loading fails, because the error is only logged.
        if (mGridCoverage == null) {
            try {
                load();
            } catch (IOException ex) {
                Logger.getLogger(AgricultureManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return mGridCoverage;
    }
    
    public List<Crop> getCrops() {
        return Collections.unmodifiableList(mCrops);
    }
    
    public void addCrops(List<Crop> crops) {
        mCrops.addAll(crops);
    }
    
    public void setCrops(List<Crop> list) {
        mCrops = list;
    }
    
    @Override
    public boolean readData() {
        // Cleared first so a reload never keeps crops from an earlier read, even when no folder
        // exists.
        mCrops.clear();
        
        RmaFile file = getFile();
        if (file == null) return true;
        
        String name = file.getName();
        int idx;
        // The crop folder name is the file name up to its first dot, so a file myCrops.crp maps to
        // a folder myCrops beside it.
        if ((idx = name.indexOf(".")) >= 0) {
            name = name.substring(0,idx);
        }
        
        String directory = file.getParent();
        directory = directory + File.separator + name;
        File fdirectory = new File(directory);
        if (!fdirectory.exists()) return true;
        
        File[] list = fdirectory.listFiles();
        
        for (int i = 0; list != null && i < list.length; i++) {
            File cropFile = list[i];
            if (cropFile.getName().endsWith(".crop"))  {
                // Each .crop file is read as a CropImpl; other files in the folder are ignored.
                Crop c = JAXB.unmarshal(cropFile, CropImpl.class);
                mCrops.add(c);
            }
        }
        return true;
    }
    
    /**
     * Writes crops only; crop files already in the directory are removed first, so only the
     * current crops are stored.
     */
    @Override
    public boolean saveData(RmaFile file) {
        
        String name = file.getName();
        int idx;
        if ((idx = name.indexOf(".")) >= 0) {
            name = name.substring(0,idx);
        }
        
        String directory = file.getParent();  //file is like myCrops.crp
        directory = directory + File.separator + name;  //directory is like myCrops
        File fdirectory = new File(directory);
        // Creates the folder if it is absent; an existing folder is reused.
        fdirectory.mkdir();
        File[] old = fdirectory.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            if (old[i].getName().endsWith(".crop")) old[i].delete();
        }
        
        //one .crop file per crop inside that directory
        for (int i = 0; i < mCrops.size(); i++) {
            Crop c = mCrops.get(i);
            // Each crop's file name comes from its name in file-name form, so two crops whose
            // names map to the same form write to the same file.
            String cname = RMAIO.userNameToFileName(c.getName());
            File output = new File(directory + File.separator + cname + ".crop");
            JAXB.marshal(c, output);
        }
        
        setModified(false);
        return true;
    }
    
    public void setMapIdentifier(MapIdentifier id) {
    }

    MapIdentifier mapId = null;
    @Override
    public MapIdentifier getMapIdentifier() {
        // Built once, on the first call, from the file path, or as a plain identifier if no file
        // is set; later file changes do not alter it.
        if (mapId == null) {
            mapId = getFile() != null ? new MapIdentifier(getFile().getAbsolutePath()) : new MapIdentifier();
        }
        return mapId;
    }

    @Override
    public void setExtent(WorldRect rc) {
        
    }

    @Override
    public WorldRect getExtent() {
        if (mGridCoverage == null) {
            try {
                load();
            } catch (IOException ex) {
                Logger.getLogger(AgricultureManager.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        
        // Axis 0 of the envelope is taken as x and axis 1 as y, and WorldRect receives min x, max
        // y, max x, min y in that order.
        Envelope envelope = mGridCoverage.getEnvelope();
        WorldRect wr = new WorldRect(envelope.getMinimum(0), 
                                    envelope.getMaximum(1), 
                                    envelope.getMaximum(0), 
                                    envelope.getMinimum(1));
        return wr;
    }
    
    public void load() throws IOException {
        // Reloading releases the previous coverage and reader before replacing them.
        if (mGridCoverage != null) {
            mGridCoverage.dispose(true);  
            mGridCoverageReader.dispose();
        }
        
        AbstractGridFormat findFormat = null;

        // GeoTools picks the raster format from the file's contents; a null result means no
        // installed format can read it.
        findFormat = GridFormatFinder.findFormat(getFile());

        if (findFormat == null) {
            throw new IOException("Unable to find GeoTools Grid Format for file: " + getFile());
        }
        mGridCoverageReader = findFormat.getReader(getFile());
        // Reads the whole coverage with default read parameters.
        mGridCoverage = mGridCoverageReader.read(null);      
    }
    
    public void unload() {
        if (mGridCoverage != null) {
            // When the coverage is backed by a PlanarImage, its JAI image chain is disposed before
            // the coverage itself.
            RenderedImage renderedImage = mGridCoverage.getRenderedImage();
            if (renderedImage instanceof PlanarImage) {
                ImageUtilities.disposePlanarImageChain((PlanarImage)renderedImage);
            }

            mGridCoverage.dispose(true);
            mGridCoverage = null;
        }
        
        if (mGridCoverageReader != null) {
            mGridCoverageReader.dispose();
        }
    }
    
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        if (mGridCoverage == null) {
            try {
                load();
            } catch (IOException ex) {
                Logger.getLogger(AgricultureManager.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        // Converts the GeoTools coordinate system to the map library's type by round-tripping it
        // through WKT text; a parse failure gives null.
        org.opengis.referencing.crs.CoordinateReferenceSystem gtcrs = mGridCoverage.getCoordinateReferenceSystem();

        try {
            return CRS.getDefault().parseWkt(gtcrs.toWKT());
        } catch (CRSException ex) {
            Logger.getLogger(AgricultureManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
