/*
 * Holds one report entry built by DisplayWarningIssuanceReport: the data file, a region and
 * time-of-day label, and the life loss and warning issuance record paths, all fixed at
 * construction.
 */
package hec2.fia.simulation.reports.ui.uncertainty.warningIssuance;

import com.rma.io.RmaFile;

public class DataProviderImpl implements DataProvider {

    RmaFile mDssFile;
    String mWarningRegionName;
    String mTod;

    private final String mLifeLossDssPath;
    private final String mWarningDssPath;
    
    public DataProviderImpl(RmaFile dssFile, String warningRegionName, String tod, String lifeLossDssPath, String warningDssPath) {
        mDssFile = dssFile;
        mWarningRegionName = warningRegionName;
        mTod = tod;
        mLifeLossDssPath = lifeLossDssPath;
        mWarningDssPath = warningDssPath;
    }

    @Override
    public RmaFile getDataFile() {
        return mDssFile;
    }

    @Override
    public String toString() {
        // Region and time of day joined by a space; for example, region "Warning Region A" with
        // tod "2PM" gives "Warning Region A 2PM".
        return mWarningRegionName + " " + mTod;
    }

    @Override
    public String getLifeLossDssPath() {
        return mLifeLossDssPath;
    }

    @Override
    public String getWarningDssPath() {
        return mWarningDssPath;
    }
    
}
