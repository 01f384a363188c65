/*
 * Lets the user pick one shapefile through a file chooser, asking again until the file opens as a
 * GeoTools data store whose first feature type has polygon geometry (plain, M or Z). getShapeFiles
 * wraps the dialog and turns a cancel or an I/O error into an empty list. The chooser starts in
 * the directory stored in user preferences under node "ShapefileChooserField", key "LastDir", and
 * the parent folder of the accepted file is written back there. Each data store opened for
 * checking is disposed before the method returns, so callers get only a path.
 */
package hec2.fia.impactarea.iaimport.ui;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;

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

public class FileChooserShapefilePathProvider implements ImportImpactAreaPanel.ShapefilePathProvider {

  @Override
  public List<RmaFile> getShapeFiles() {

    try {
      RmaFile file = displayFileChooserDialog();
      // A cancelled dialog gives null, which becomes an empty list, so callers never receive null.
      List<RmaFile> results = file != null ? Collections.singletonList(file) : Collections.EMPTY_LIST;
      return results;
    } catch (IOException ex) {
      // Reached when reading the schema fails during the dialog loop; the whole pick is abandoned
      // rather than re-prompted.
      JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!",
              JOptionPane.ERROR_MESSAGE);
      return Collections.EMPTY_LIST;
    }
  }

    private String getDefaultPath() {
        java.util.prefs.Preferences p = java.util.prefs.Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        // Falls back to the working directory when no directory has been stored yet.
        return p.get("LastDir", System.getProperty("user.dir"));
    }

  private RmaFile displayFileChooserDialog() throws IOException {

    String lastDirectory = getDefaultPath();
    JFileChooser chooser = new JFileChooser(lastDirectory);
    chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
    chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));

    boolean isValidMap = false;
    File f;
    DataStore dataStore = null;
    try {
      // Each pass shows the dialog once; every continue jumps to the loop test while isValidMap is
      // still false, so the user is asked again.
      do {
        int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (results != JFileChooser.APPROVE_OPTION) {
          return null;
        }

        f = chooser.getSelectedFile();
        if (f == null) {
          return null;
        }

        Map params = new HashMap();
        try {
          params.put("url", f.toURI().toURL());
        } catch (Exception e) {
          JOptionPane.showMessageDialog(null, e.getMessage(), "Error!",
                  JOptionPane.ERROR_MESSAGE);
          continue;
        }

        try {
          dataStore = DataStoreFinder.getDataStore(params);
        } catch (IOException ex) {
          JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!",
                  JOptionPane.ERROR_MESSAGE);
          continue;
        }
        // The finder returns null when no data store factory accepts the URL, for example a file
        // that is not a shapefile.
        if (dataStore == null) {
          String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
          String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
          JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
          continue;
        }

        // Only the first type name is checked; an IOException here leaves the method entirely
        // through the finally block.
        GeometryDescriptor geometryDescriptor = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor();
        ShapeType shapeType = JTSUtilities.getShapeType(geometryDescriptor);
        // Set before the geometry test so the loop ends unless that test resets it.
        isValidMap = true;

        if (!(shapeType.equals(ShapeType.POLYGON) || shapeType.equals(ShapeType.POLYGONM) || shapeType.equals(ShapeType.POLYGONZ))) {
          String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();

          String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
          JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
          isValidMap = false;
          // Disposed and nulled at once so the next pass starts without an open store and the
          // finally block does not dispose it twice.
          dataStore.dispose();
          dataStore = null;
        }
      } while (isValidMap == false);

    } finally {
      if (dataStore != null) {
        // Also disposes the accepted store; only its path is returned.
        dataStore.dispose();
      }
    }

        Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        // f is always assigned here, because the loop only exits normally after a file was chosen
        // and validated.
        p.put("LastDir", f.getParent());

        return new RmaFile(f.getAbsolutePath());
  }
}
