/*
 * Lets the user pick a shapefile through a Swing file chooser and returns it as a loaded shape
 * map. A constructor-supplied list of shape type codes restricts which files are accepted. The
 * chooser reopens until a file of an accepted type is picked, or returns null if the user cancels.
 * The folder of an accepted file is stored in user preferences and used as the chooser's starting
 * folder next time.
 */
package hec2.fia.xsection.ximport.shapeselector;

import com.rma.client.BrowserI18n;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.ShapeSource;

import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;

public class FileChooserShapeSelector implements ShapeFileSelector{
    /**
     * A null array accepts every type. Otherwise a map's type code must equal one of the entries.
     */
    private final int[] _allowableShapeTypes; //if null all shape types allowed
    
    public FileChooserShapeSelector(int... allowableShapeTypes){
        _allowableShapeTypes = allowableShapeTypes;
    }

    @Override
    public ShapeSource selectShapeSource() {
        return displayFileChooserDialog();
    }
    private String getDefaultPath(){
        Preferences p = java.util.prefs.Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        // Falls back to the process working directory when no folder has been stored yet. The same
        // preference node and key are written in displayFileChooserDialog.
        return p.get("LastDir",System.getProperty("user.dir"));
    }
    private ShapeSource displayFileChooserDialog() {
        String lastDirectory = getDefaultPath();
        JFileChooser _chooser = new JFileChooser(lastDirectory);
        _chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        
        File f;
        boolean isValidMap;
        AiShapeMap shapeMap = null;
        // Each pass builds and loads a fresh map for the chosen file. A map whose type is rejected
        // is dropped and the chooser is shown again.
        do{
            int results = _chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
            // Any result other than approve, such as cancel or closing the dialog, ends the
            // selection with null and saves no folder.
            if (results != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            f = _chooser.getSelectedFile();
            if (f == null) {
                return null;
            }
            // The absolute path serves both as the identifier's name and as the backing file path.
            MapIdentifier mapId = new MapIdentifier(f.getAbsolutePath(), new HecFileImpl(new FilePath(f.getAbsolutePath())));
            isValidMap = true;
            shapeMap = new AiShapeMap(mapId);
            try {
                shapeMap.load();
            } catch (IOException e) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "selectShapeSource:error loading shape map " + f.getAbsolutePath(),e);
            }
            if(!isValidShapeType(shapeMap.getType())){
                String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
                String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
                isValidMap = false;
            }
        }while(!isValidMap);
        
        // Reached only after an accepted file, so f is non-null here and its parent folder becomes
        // the next default.
        Preferences p = java.util.prefs.Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        p.put("LastDir", f.getParent());
        return shapeMap;
    }
    private boolean isValidShapeType(int type){
        if(_allowableShapeTypes == null){
            return true; //all shape types allowed       
        }
        // Linear scan that returns on the first equal code, so duplicate entries do no harm.
        for (int i = 0; i < _allowableShapeTypes.length; i++) {
            if(type == _allowableShapeTypes[i]){
                return true; //found a valid shapetype match
            }
        }
        return false;
    }
    /**
     * FileOpener that delegates to the application's FileManager.
     */
    public class SimpleFileOpener implements FileOpener{
        /**
         * Set once in the constructor from the application-wide FileManagerImpl. Each FileOpener
         * method forwards its arguments to it unchanged and returns its result.
         */
        FileManager fm = null;
        public SimpleFileOpener(){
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

}
