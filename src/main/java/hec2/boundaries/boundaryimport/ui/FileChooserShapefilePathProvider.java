/*
 * Chooses the shapefile to import with a file dialog that opens in the last directory saved in
 * user preferences. The dialog keeps reappearing until the user cancels or picks a file that
 * GeoTools opens as a POLYGON, POLYGONM or POLYGONZ shapefile. A failed or wrong choice shows a
 * message or simply asks again. When a file is accepted, its folder is saved as the new starting
 * directory, and the file is returned as a one-element list.
 */
package hec2.boundaries.boundaryimport.ui;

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

public class FileChooserShapefilePathProvider implements BoundaryImportPanel.ShapefilePathProvider
{

    
    @Override
    public List<RmaFile> getShapeFiles() 
    {
        try
        {
            RmaFile file = displayFileChooserDialog();

            // Cancelling gives an empty list, and so does an IOException, after its message is
            // shown.
            List<RmaFile> results = file != null ? Collections.singletonList(file) : Collections.EMPTY_LIST;

            return results;
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);

            return Collections.EMPTY_LIST;
        }


    }
        private String getDefaultPath()
    {
        // Reads key "LastDir" from node "ShapefileChooserField", falling back to the working
        // directory if it was never saved.
        Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        return p.get("LastDir", System.getProperty("user.dir"));
    }
    private RmaFile displayFileChooserDialog() throws IOException
    {

        String lastDirectory = getDefaultPath();

        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));

        // A false value makes the loop show the dialog again.
        boolean isValidMap = true;
        File f;
        DataStore dataStore = null;
        try
        {
            // ask again until a polygon shapefile is chosen or the dialog is cancelled
            do
            {

                int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());

                // Cancelling or closing the dialog returns null without saving a directory.
                if (results != JFileChooser.APPROVE_OPTION)
                {
                    return null;
                }

                f = chooser.getSelectedFile();
                if (f == null)
                {
                    return null;
                }

                Map params = new HashMap();
                try
                {
                    params.put("url", f.toURI().toURL());
                } catch (Exception e)
                {
                    // A file whose path cannot become a URL shows an error, and the dialog is
                    // shown again.
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                    isValidMap = false;
                    continue;
                }

                try
                {
                    dataStore = DataStoreFinder.getDataStore(params);
                } catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                    isValidMap = false;
                    continue;
                }


                // If no GeoTools store recognises the file, the dialog reopens without a message.
                if (dataStore == null)
                {
                    isValidMap = false;
                    continue;
                }

                // The geometry of the store's first type decides the shape type.
                GeometryDescriptor geometryDescriptor = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor();
                ShapeType shapeType = JTSUtilities.getShapeType(geometryDescriptor);

                isValidMap = true;
                if (!(shapeType.equals(ShapeType.POLYGON) || shapeType.equals(ShapeType.POLYGONM) || shapeType.equals(ShapeType.POLYGONZ)))
                {
                    String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
                    String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
                    JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
                    // Nulling the store after disposing it keeps the finally block from disposing
                    // it a second time.
                    isValidMap = false;
                    dataStore.dispose();
                    dataStore = null;
                }
            } while (!isValidMap);
        } finally
        {
            // The store for the accepted file is disposed as well, and only its path is returned.
            if (dataStore != null)
            {
                dataStore.dispose();
            }
        }


        Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
        // Saves the chosen folder so the next dialog opens there.
        p.put("LastDir", f.getParent());

        return new RmaFile(f.getAbsolutePath());

    }
}
