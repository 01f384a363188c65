/*
 * Supplies one report entry: a data file and two record paths within it.
 */
package hec2.fia.simulation.reports.ui.uncertainty.warningIssuance;

import com.rma.io.RmaFile;

public interface DataProvider {

    public RmaFile getDataFile();
    public String getLifeLossDssPath();
    public String getWarningDssPath();
    
}
