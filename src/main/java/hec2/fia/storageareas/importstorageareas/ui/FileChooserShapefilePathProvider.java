/*
 * Lets the user pick one polygon shapefile through a Swing file chooser and hands it back as a
 * list to the import panel. The chooser opens in the directory remembered in user preferences, or
 * in the current project's directory the first time. It keeps reopening until the chosen file
 * opens as a data store whose geometry is a polygon type, or until the user cancels. On success
 * the file's directory is saved back under the same preference key.
 */
package hec2.fia.storageareas.importstorageareas.ui;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.shapefile.shp.JTSUtilities;
import org.geotools.data.shapefile.shp.ShapeType;
import org.opengis.feature.type.GeometryDescriptor;

import rma.util.RMAFilenameFilter;

public class FileChooserShapefilePathProvider implements StorageAreaImportPanel.ShapefilePathProvider {

    @SuppressWarnings("unchecked")
    @Override
    public List<RmaFile> getShapeFiles() {
        try {
            List<RmaFile> results;
            RmaFile file = displayFileChooserDialog();
            results = file != null ? Collections.singletonList(file) : Collections.EMPTY_LIST;
            return results;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
            return Collections.EMPTY_LIST;
        }
    }
    
    /**
     * Reads LastDir from the ShapefileChooserField preference node, the same node
     * displayFileChooserDialog writes after a successful pick.
     */
    private String getDefaultPath() {
        String path;

        Preferences p = Preferences.userNodeForPackage( getClass() ).node( "ShapefileChooserField" );
        path = p.get( "LastDir", Project.getCurrentProject().getProjectDirectory() );

        return path;
    }

    /**
     * Returns null when the dialog is cancelled or no file is selected; otherwise returns the
     * accepted file as an RmaFile with an absolute path.
     */
    private RmaFile displayFileChooserDialog() throws IOException {
        RmaFile            rmaFile           = null;
        File f;
        String             lastDirectory;
        int                results           = -1;
        
        boolean            isValidMap        = true;
        DataStore dataStore = null;
        lastDirectory = getDefaultPath();

        JFileChooser chooser = new JFileChooser( lastDirectory );

        RMAFilenameFilter rmaFilenameFilter;
        
        rmaFilenameFilter = new RMAFilenameFilter( "shp", "Shapefile (*.shp)" );
        chooser.addChoosableFileFilter( rmaFilenameFilter );
        chooser.setFileFilter( rmaFilenameFilter );

        try {
            // keep asking until a polygon shapefile is chosen or the dialog is cancelled
            do {

                results = chooser.showOpenDialog( WindowManager.getDefault().getMainWindow() );

                if (results != JFileChooser.APPROVE_OPTION) {
                    return null;
                }
               
                f = chooser.getSelectedFile();
               
                if(f==null) {
                    return null;
                }
                isValidMap = false;
                Map<String, Serializable> params = new HashMap<String,Serializable>();
                try {
                    params.put("url", f.toURI().toURL());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                    // continue jumps to the while check. isValidMap was cleared above, so the
                    // dialog opens again.
                    continue;
                }
                
                try {
                    dataStore = DataStoreFinder.getDataStore( params );
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                // A null store means no data store factory accepted the file, which is reported
                // with the invalid-shape message.
                if (dataStore == null) {
                    JOptionPane.showMessageDialog(null, BrowserI18n.getI18n( "InvalidShapeTypeSelected.Msg" ).getText(), BrowserI18n.getI18n( "InvalidShapeTypeSelected.Msg.Title" ).getText(), JOptionPane.INFORMATION_MESSAGE);
                    continue;
                }
                GeometryDescriptor geometryDescriptor = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor();
                ShapeType shapeType = JTSUtilities.getShapeType(geometryDescriptor);
                
                isValidMap = true;
                
                // Polygon shapefiles with M or Z values are accepted too. Any other shape type is
                // rejected, and its store is disposed and cleared so the finally block does not
                // dispose it again.
                if(!shapeType.equals(ShapeType.POLYGON) && !shapeType.equals(ShapeType.POLYGONM) && !shapeType.equals(ShapeType.POLYGONZ)) {
                    String msg = BrowserI18n.getI18n( "InvalidShapeTypeSelected.Msg" ).getText();
                    String title = BrowserI18n.getI18n( "InvalidShapeTypeSelected.Msg.Title" ).getText();
                    JOptionPane.showMessageDialog(
                        null, 
                        msg,
                        title, 
                        JOptionPane.INFORMATION_MESSAGE);
                    isValidMap = false;
                    dataStore.dispose();
                    dataStore = null;
                }
               
            } while( !isValidMap );
        } finally {
            // Disposes the store opened for the accepted file, which was needed only to read its
            // geometry type, and also any store left open if an exception escapes the loop.
            if ( dataStore != null) {
                dataStore.dispose();
            }
        }

        // Only reached after a valid pick, so a cancelled dialog leaves the remembered directory
        // unchanged.
        Preferences p = Preferences.userNodeForPackage( getClass() ).node( "ShapefileChooserField" );
        p.put( "LastDir", f.getParent() );

        rmaFile = new RmaFile(f.getAbsolutePath ());
        
        return rmaFile;
    }
}
