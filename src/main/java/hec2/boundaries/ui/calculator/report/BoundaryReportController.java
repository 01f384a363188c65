/*
 * Provides a report tab for the field calculator: it hands out a single BoundaryReportPanel as its
 * component, and whenever a boundary is set it looks up the data store for that boundary's file
 * and passes it to the panel. It reports no property changes and offers an empty lookup.
 */
package hec2.boundaries.ui.calculator.report;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;
import hec.io.HecFile;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.ui.calculator.FieldCalculatorController;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.geotools.data.DataStore;

import rma.util.lookup.Lookup;

public class BoundaryReportController implements FieldCalculatorController
{
    /**
     * One panel per controller; setBoundary only swaps the data store it reads from.
     */
    BoundaryReportPanel panel = new BoundaryReportPanel();
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        //no-op
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        //no-op
    }

    @Override
    public JComponent getComponent()
    {
        return panel;
    }

    @Override
    public Lookup getLookup()
    {
        return Lookup.EMPTY;
    }

    @Override
    public String getName()
    {
        return "Report";
    }

    @Override
    public void setBoundary(Boundary boundary)
    {
        HecFile file = boundary.getFile();
        try
        {
            // The file path is turned into a URL for the shared repository; a path that cannot
            // form a URL throws MalformedURLException, which is an IOException and so is logged
            // below too.
            DataStore ds = DataStoreRepository.getDefault().getDataStore(new File(file.getPath()).toURI().toURL());
            panel.setDataStore(ds);
        }
        catch (IOException ex)
        {
            Logger.getLogger(BoundaryReportController.class.getName())
                    .log(Level.SEVERE, null, ex);
        }
    }    
}
