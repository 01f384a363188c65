/*
 * Builds one paired-data series by summing the records at several DSS pathnames in the same file,
 * giving a group total. The first path's record is read as the base, and the first y curve of each
 * later record is added to it value by value. The result keeps the first record's x values and
 * other fields, with its pathname's E part renamed Total.
 */
package hec2.fia.simulation.reports.ui.uncertainty.analysis;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.io.IOException;
import java.text.MessageFormat;

public class SummingDssDataProvider implements DataProvider{
    
    private final String[] mDssPaths;
    private final RmaFile mFile;
    private final String mName;
    private final String mLabel;

    
    

    SummingDssDataProvider(String name, String label, RmaFile dssFile, String ...dssPaths) {
        mFile = dssFile;
        mDssPaths = dssPaths;
        mName = name;
        mLabel = label;
    }
    
    

    @Override
    public String toString() {
        return mName;
    }

    
    @Override
    public RmaFile getDataFile() {
        return mFile;
    }
    
    public String getLabel(){
        return mLabel;
    }

    @Override
    public PairedDataContainer getPairedData() throws IOException {
        // A null or empty path list fails here, before the file is opened.
        if(mDssPaths==null || mDssPaths.length==0) throw new IOException("There are no valid DSS paths to plot.");
        PairedDataContainer pdc = new PairedDataContainer();
        HecPairedData pairedData = new HecPairedData();
        pairedData.setDSSFileName(mFile.getAbsolutePath());
        pairedData.setPathname(mDssPaths[0]);
        try {
            
            int read = pairedData.read(pdc);
            if (read < 0) {
                String message = MessageFormat.format("Error reading data from DSS.\nDSS File: {0}\nDSS Path:{1}\nDSS Error Code: {2}", mFile.getAbsolutePath(), mDssPaths[0], Integer.toString(read));
                throw new IOException(message);
            }
            
            for (int i = 1; i < mDssPaths.length; i++) {
                PairedDataContainer pdc1 = new PairedDataContainer();
                pairedData.setDSSFileName(mFile.getAbsolutePath());
                pairedData.setPathname(mDssPaths[i]);
                read = pairedData.read(pdc1);
                if (read < 0) {
                    String message = MessageFormat.format("Error reading data from DSS.\nDSS File: {0}\nDSS Path:{1}\nDSS Error Code: {2}", mFile.getAbsolutePath(), mDssPaths[i], Integer.toString(read));
                    throw new IOException(message);
                }
                // Sums only curve 0 over the first record's length, e.g. y values [1, 2, 3] plus
                // [4, 5, 6] give [5, 7, 9]; each later record must hold at least that many values.
                for (int z = 0; z < pdc.yOrdinates[0].length; z++) {
                    pdc.yOrdinates[0][z] += pdc1.yOrdinates[0][z];
                }
            }
            DSSPathname path = new DSSPathname(pdc.fullName);
            // Replaces the E part so the pathname reads as a total; e.g. an E part of X becomes
            // Total.
            path.setEPart("Total");
            pdc.fullName = path.toString();
        } finally {
            // The reader is closed whether the sums succeed or an IOException is thrown.
            pairedData.close();
        }
        return pdc;
    }
    
}
