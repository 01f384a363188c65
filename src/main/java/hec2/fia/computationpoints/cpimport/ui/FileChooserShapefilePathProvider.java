/*
 * Lets the user pick one polygon shapefile in a Swing open dialog and returns it as a one-element
 * list, or an empty list when nothing usable is chosen. getShapeFiles calls
 * displayFileChooserDialog. That method starts in the directory stored under the "LastDir"
 * preference key, or the current project directory if none is stored. It reopens the dialog until
 * the chosen file opens as a GeoTools data store whose first type has polygon geometry. On success
 * it writes the file's parent directory back to the same preference node.
 */
package hec2.fia.computationpoints.cpimport.ui;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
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

public class FileChooserShapefilePathProvider implements HoldoutComputationPointImportPanel.ShapefilePathProvider {

    @Override
    public List<RmaFile> getShapeFiles() {
        try {
            RmaFile f = displayFileChooserDialog();
            // A null from the dialog means the user cancelled or picked nothing, so the caller
            // gets an empty list instead of null.
            return f != null ? Collections.singletonList(f) : Collections.EMPTY_LIST;
        } catch (IOException ex) {
            // I/O failures are shown to the user here and turned into an empty list, so callers of
            // getShapeFiles never see the exception.
            JOptionPane.showMessageDialog(null, ex.getMessage(),
                    "Error!", JOptionPane.ERROR_MESSAGE);
            return Collections.EMPTY_LIST;
        }
    }

    private String getDefaultPath() {
        // This node and key must match the ones written after a successful pick, or the remembered
        // directory is lost.
        Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
        // The project directory is used only until a directory has been stored once.
        return p.get("LastDir", Project.getCurrentProject().getProjectDirectory());
    }

    private RmaFile displayFileChooserDialog() throws IOException {
        String lastDirectory = getDefaultPath();
        final JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        // Setting the same filter as the active one makes the dialog open showing only .shp files.
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        // Cleared at the start of each pass and set again only when the picked file passes the
        // checks below.
        boolean isValidMap = true;
        File f;
        DataStore dataStore = null;
        try {
            // keep asking until a polygon shapefile is chosen or the dialog is cancelled
            do {
                // Cancel or closing the dialog ends the whole method with null; there is no
                // further prompting.
                int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
                if (results != JFileChooser.APPROVE_OPTION) {
                    return null;
                }
                f = chooser.getSelectedFile();
                if (f == null) {
                    return null;
                }
                isValidMap = false;
                Map params = new HashMap();
                try {
                    params.put("url", f.toURI().toURL());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                            "Error!", JOptionPane.ERROR_MESSAGE);
                    // A continue inside a do-while jumps to the loop condition; isValidMap is
                    // still false here, so the dialog opens again.
                    continue;
                }
                try {
                    dataStore = DataStoreFinder.getDataStore(params);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(null, ex.getMessage(),
                            "Error!", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                // DataStoreFinder gives null when no factory accepts the URL, and this case reuses
                // the invalid-shape-type message.
                if (dataStore == null) {
                    JOptionPane.showMessageDialog(null, BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText(),
                            BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText(), JOptionPane.INFORMATION_MESSAGE);
                    continue;
                }
                // Only the first type name is checked; its geometry descriptor decides the shape
                // type.
                GeometryDescriptor geometryDescriptor = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor();
                ShapeType shapeType = JTSUtilities.getShapeType(geometryDescriptor);
                isValidMap = true;
                // POLYGON, POLYGONM and POLYGONZ are accepted; a point or line shapefile is
                // refused and the dialog reopens.
                if (!shapeType.equals(ShapeType.POLYGON) && !shapeType.equals(ShapeType.POLYGONM) && !shapeType.equals(ShapeType.POLYGONZ)) {
                    String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
                    String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
                    JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
                    isValidMap = false;
                    // The store is disposed and nulled so the next pass starts without an open
                    // store and the finally block does not dispose it a second time.
                    dataStore.dispose();
                    dataStore = null;
                }
            } while (!isValidMap);

        } finally {
            // On the accepted path the store was opened only for the type check, so it is released
            // before the file is returned; this also runs on the early null returns.
            if (dataStore != null) {
                dataStore.dispose();
            }
        }

        Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
        // The chosen file's folder becomes the start directory for the next dialog.
        p.put("LastDir", f.getParent());
        return new RmaFile(f.getAbsolutePath());
    }

}
