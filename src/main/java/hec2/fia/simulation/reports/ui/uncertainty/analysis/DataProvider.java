/*
 * Supplies one paired-data series from a DSS file, along with that file and an axis label.
 */
package hec2.fia.simulation.reports.ui.uncertainty.analysis;

import com.rma.io.RmaFile;

import hec.io.PairedDataContainer;

import java.io.IOException;

public interface DataProvider {
    
    PairedDataContainer getPairedData() throws IOException;
    
    RmaFile getDataFile();
    
    String getLabel();
}
