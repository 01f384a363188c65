/*
 * Implements ShapeFileSelector by showing a file chooser in a loop until the user picks a
 * shapefile with an allowed shape type or cancels. A rejected type shows a message and reopens the
 * chooser. The last directory used is remembered in user preferences under the node
 * "ShapefileChooserField" and key "LastDir". Each selected map is loaded through SimpleFileOpener,
 * which passes every call to the shared file manager.
 */
package hec2.fia.impactarea.iaimport.ui;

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

/**
 * Display a file chooser dialog to select the shapefile to open.
 */
public class FileChooserShapeSelector implements ShapeFileSelector{
    /**
     * A null array accepts every shape type, while calling with no arguments gives an empty array
     * that rejects every type.
     */
    private final int[] _allowableShapeTypes;
    public FileChooserShapeSelector(int... allowableShapeTypes){
        _allowableShapeTypes=allowableShapeTypes;
    }
        
    public ShapeSource selectShapeSource() {
        return displayFileChooserDialog();
    }
    
     /**
     * Gets the last file chooser directory path from preferences.
     * If the path can't be found, then the user's current working directory is returned.
     *
     * @return last file chooser directory path
     */
    private String getDefaultPath() {
        Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        return p.get("LastDir", System.getProperty("user.dir"));
    }
      
    /**
     * Displays a JFileChooser dialog with default shapefile path set.  Shapefiles to open 
     * must be of one of the allowable shape types.
     *
     * @return ShapeSource
     */
    private ShapeSource displayFileChooserDialog() {
        String lastDirectory = getDefaultPath();
        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        AiShapeMap shapeMap=null;
        File f;
        boolean isValidMap;
        // Repeats until a pick passes the type check; canceling or getting no selected file
        // returns null at once.
        do {
            int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (results != JFileChooser.APPROVE_OPTION) {
                return null;    //user canceled
            }
            f = chooser.getSelectedFile();
            if(f==null){
                return null;
            }
            MapIdentifier mapId = new MapIdentifier(f.getAbsolutePath(), new HecFileImpl(new FilePath (f.getAbsolutePath()) ));
            isValidMap=true;
            shapeMap=new AiShapeMap(mapId);
            shapeMap.setFileOpener(new SimpleFileOpener());
            // A load failure is only logged, and the map still goes through the type check below.
            try{
                shapeMap.load();
            }catch(IOException e){
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "selectShapeSource:error loading shape map "+ f.getAbsolutePath(), e);
            }
            if(!isValidShapeType(shapeMap.getType())){
                String msg=BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
                String title=BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
                JOptionPane.showMessageDialog(null,msg,title,JOptionPane.INFORMATION_MESSAGE);
                isValidMap=false;
            }
        } while (!isValidMap);
        // Saved only after a valid pick, so canceling keeps the old directory. For example,
        // choosing /data/ia/areas.shp stores /data/ia.
        Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        p.put("LastDir", f.getParent());
        return shapeMap;
    }

    /**
     * For example, with allowed types {5, 15}, type 15 returns true and type 3 returns false.
     */
    private boolean isValidShapeType(int type){
        if(_allowableShapeTypes==null){
            return true;
        }
        for(int i=0;i<_allowableShapeTypes.length;i++){
            if(type==_allowableShapeTypes[i]){
                return true;
            }
        }
        return false;
    }
    /**
     * Forwards each call unchanged to the file manager obtained when the opener is created.
     */
    public class SimpleFileOpener implements FileOpener {
        FileManager fm=null;
        public SimpleFileOpener(){
            fm=FileManagerImpl.getFileManager();
        }
        public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
            return fm.openFile(fileToOpenId, useCache);
        }

        public Identifier createFile(Identifier fileToCreateId) {
            return fm.createFile(fileToCreateId);        
        }
        public boolean lockFile(Identifier id, FileLock flock) {
            return fm.lockFile(id, flock);        
        }
        public boolean unlockFile(Identifier id, FileLock flock) {
            return fm.unlockFile(id, flock);       
        }
        public List getFileList(String path, String filter) {
            return fm.getFileList(path, filter);      
        }
        public List getDriveList() {
            return fm.getDriveList();
        }
    }    
}
