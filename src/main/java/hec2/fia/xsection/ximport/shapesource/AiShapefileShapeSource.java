/*
 * Wraps one shapefile on disk as a ShapeSource. The constructor derives the source name from the
 * file part of the path, builds an AiShapeMap for the path, and installs a file opener that
 * forwards to the application's FileManager. It then loads the map at once. Field descriptors,
 * shapes and coordinate reference system are read from that loaded map. If loading fails, the
 * error is logged and the object is still constructed.
 */
package hec2.fia.xsection.ximport.shapesource;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.importer.ShapeSource;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class AiShapefileShapeSource implements ShapeSource {

    /**
     * Holds only the file part of the path, such as "rivers.shp" from ".../data/rivers.shp". It is
     * returned by both getName and toString.
     */
    String name;
    AiShapeMap map;

    public AiShapefileShapeSource(RmaFile file) {
        this(file.getAbsolutePath());
    }

    public AiShapefileShapeSource(String file) {
        this.name = RMAIO.getFileFromPath(file);
        MapIdentifier mapId = new MapIdentifier(file, new HecFileImpl(new FilePath(file)));
        map = new AiShapeMap(mapId);
        // The opener is installed before load() runs, so it is already in place while the map
        // loads.
        map.setFileOpener(new SimpleFileOpener());
        try {
            map.load();
        } catch (IOException ex) {
            // No message is logged, only the exception, and the constructor then returns normally
            // with the map in whatever state load left it.
            Logger.getLogger(AiShapefileShapeSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public List getFieldDescriptors() {
        return map.getFieldDescriptors();
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return name;
    }

    public List getShapes() {
        return map.getShapes();
    }

    /**
     * Has an empty body, so calls here change nothing.
     */
    public void highlightRecords(List shapes, int centerPointGraphic) {
    }

    public void clearHighlights() {
    }

    /**
     * FileOpener that delegates to the application's FileManager.
     */
    public class SimpleFileOpener implements FileOpener {

        /**
         * Taken from FileManagerImpl when the opener is created. Every method forwards to it.
         */
        FileManager fm = null;

        public SimpleFileOpener() {
            fm = FileManagerImpl.getFileManager();
        }

        @Override
        public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
            return fm.openFile(fileToOpenId, useCache);
        }

        @Override
        public Identifier createFile(Identifier fileToCreateId) {
            return fm.createFile(fileToCreateId);
        }

        @Override
        public boolean lockFile(Identifier id, FileLock flock) {
            return fm.lockFile(id, flock);
        }

        @Override
        public boolean unlockFile(Identifier id, FileLock flock) {
            return fm.unlockFile(id, flock);
        }

        @Override
        public List getFileList(String path, String filter) {
            return fm.getFileList(path, filter);
        }

        @Override
        public List getDriveList() {
            return fm.getDriveList();
        }
    }

    /**
     *
     * @return the coordinate reference system of the map or null if not known
     */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // The null guard yields null when no map is set. Otherwise the map's own answer is
        // returned, and that may also be null.
        return (map != null) ? map.getCoordinateReferenceSystem() : null;
    }
}
