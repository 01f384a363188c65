/*
 * Lets the user pick one point shapefile for the import panel and returns it as a list of zero or
 * one files. getShapeFiles calls displayFileChooserDialog, which loops: it opens the chooser in
 * the last directory saved in user preferences, opens a GeoTools DataStore on the selection, and
 * accepts the file only if its geometry is a point type. A rejected file shows a message and
 * prompts again. Cancelling ends the loop with null. getDefaultPath reads, and the accept step
 * writes, the same preference node and key.
 */
package hec2.fia.criticalinfrastructure.ciimport.ui;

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

/**
 * Displays a file chooser and lets the user select a shape file.
 */
public class FileChooserShapefilePathProvider implements CriticalInfrastructureImportPanel.ShapefilePathProvider
{

	@Override
	public List<RmaFile> getShapeFiles()
	{
		try {
			RmaFile file = displayFileChooserDialog();
			// A cancelled dialog gives null, which becomes an empty list rather than null.
			List<RmaFile> results = file != null ? Collections.singletonList(file) : Collections.EMPTY_LIST;
			return results;
		}
		catch(IOException ex) {
			// Catches IOException thrown out of the dialog, such as from reading the schema; the
			// user sees the message and gets an empty list.
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
			return Collections.EMPTY_LIST;
		}
	}
	
	private String getDefaultPath() {
		Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
		// Falls back to the working directory until a point shapefile has been accepted once.
		return p.get("LastDir", System.getProperty("user.dir"));
	}
	

	
    /**
     * Displays a JFileChooser for the user to select a point shapefile to be used to load points.
     *  
     * Returns null if none selected.
     */
    private RmaFile displayFileChooserDialog() throws IOException
    {
        String lastDirectory = getDefaultPath();
        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));

        boolean isValidMap = true;
    	DataStore dataStore = null;
    	File f;

        try {
	        do {
	        	// The same chooser is shown on each pass, so after a rejected file the user picks
	        	// again; anything but approve returns null without saving a directory.
	        	int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
	            if (results != JFileChooser.APPROVE_OPTION)
	            	return null;
	
	            f = chooser.getSelectedFile();
	            // Cleared so that each continue below, which jumps to the loop test, prompts
	            // again.
	            isValidMap = false;
	            if (f == null)
	                return null;
	         
	            Map params = new HashMap();
	            try {
	                params.put("url", f.toURI().toURL());
	            }
	            catch (Exception e) 
	            {
	    			JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
	            	continue;
	            }
	
	            try {
	                dataStore = DataStoreFinder.getDataStore(params);
	            }
	            catch (IOException ex) 
	            {
	    			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
	            	continue;
	            }
	            // A null result means no factory accepted the parameters; it is handled like a
	            // wrong shape type.
	            if (dataStore == null)
	            {
	            	String msg = (BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg")).getText();
	            	String title = (BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title")).getText();
	            	JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
	            	continue;
	            }
	            // Only the geometry of the first type name is checked.
	            GeometryDescriptor geometryDescriptor = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor();
	            ShapeType shapeType = JTSUtilities.getShapeType(geometryDescriptor);
	            
	            isValidMap = true;
	            // Example: for a polyline shapefile this test fails, so its store is disposed and
	            // set to null, which keeps the finally block from disposing it a second time. The
	            // loop then prompts again.
	            if (!(shapeType.equals(ShapeType.POINT) ||
	                  shapeType.equals(ShapeType.POINTM) ||
	                  shapeType.equals(ShapeType.POINTZ))) {
	                
	            	String msg = (BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg")).getText();
	            	String title = (BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title")).getText();
	            	JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
	            	isValidMap = false;
	            	
	            	dataStore.dispose();
	            	dataStore = null;
	            } 
	            
	        } while( !isValidMap);
        }
        finally {
        	// Releases the store of the accepted file, or a store left open when getSchema throws
        	// out of the loop.
        	if ( dataStore != null )
        		dataStore.dispose();
        }

		Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
		// This is reached only after a point shapefile is accepted, so f is set, and its parent
		// directory becomes the next starting directory.
		p.put("LastDir", f.getParent());

        return new RmaFile(f.getAbsolutePath());
    }

}
