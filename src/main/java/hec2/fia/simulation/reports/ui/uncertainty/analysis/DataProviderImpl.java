/*
 * Reads a single DSS paired-data record, named by a fixed file and pathname, for display under a
 * given name and axis label. toString returns the name, so lists of providers show it.
 */
package hec2.fia.simulation.reports.ui.uncertainty.analysis;

import com.rma.io.RmaFile;

import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.io.IOException;
import java.text.MessageFormat;

public class DataProviderImpl implements DataProvider {

    private RmaFile mFile;
    private String mDssPath;
    private final String mName;
    private final String mLabel;

    /**
     * axisLabel is what getLabel returns; name is used only by toString.
     */
    public DataProviderImpl(String name, RmaFile dssFile, String dssPath, String axisLabel) {
        mName = name;
        mFile = dssFile;
        mDssPath = dssPath;
        mLabel = axisLabel;
    }

    public RmaFile getDataFile() {
        return mFile;
    }

    public String getDssPath() {
        return mDssPath;
    }

    public String getLabel() {
        return mLabel;
    }
    
    
    
    @Override
    public String toString() {
        return mName;
    }
    
    @Override
    public PairedDataContainer getPairedData() throws IOException {
        HecPairedData pairedData = new HecPairedData();
        pairedData.setDSSFileName(mFile.getAbsolutePath());
        pairedData.setPathname(mDssPath);
        PairedDataContainer pairedDataContainer = new PairedDataContainer();
        // The record is read and the file closed before the status is checked, so a negative
        // status becomes an IOException naming the file, the path and the DSS error code.
        int read = pairedData.read(pairedDataContainer);
        pairedData.close();
        if(read<0){
            String message = MessageFormat.format("Error reading data from DSS.\nDSS File: {0}\nDSS Path:{1}\nDSS Error Code: {2}", mFile.getAbsolutePath(), mDssPath,Integer.toString(read));
            throw new IOException(message);
        }
        return pairedDataContainer;
    }
}
