/*
 * Copies a time-series icon file from a source watershed to a destination and rewrites old tab
 * names on the way. It then copies the TimeSeriesLayers.config file from the source file's folder
 * to the destination file's folder and refreshes the open project's icon displays.
 * importTimeSeries runs these steps in order, and none of the later steps runs when the source
 * cannot be opened. Errors while reading or writing the icon file are raised as ImportException.
 */
package hec2.rts.plugins.importer;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.iconlocationset.model.IconLocationSet;
import hec.lang.ImportException;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.RtsProjectTab;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rma.util.RMAIO;

public class TimeSeriesImporter {

    private RmaFile _srcFile;
    private RmaFile _destFile;

    public TimeSeriesImporter(RmaFile srcFile, RmaFile destFile) {
        _srcFile = srcFile;
        _destFile = destFile;
    }

    /**
     * Returns false only when the source icon file cannot be opened; read and write errors throw
     * instead.
     */
    public boolean importTimeSeries() throws ImportException {
        if (importTsIconFile()) {
            importTsLayersFile();
            updateTSManager();

            return true;
        }
        return false;
    }

    private void updateTSManager() {
        // Refreshes only through the first IconLocationSet proxy; when none is registered, no
        // manager or tab is reloaded.
        List<ManagerProxy> iconProxyList = Project.getCurrentProject().getManagerProxyListForType(IconLocationSet.class.getName());
        if ((iconProxyList != null) && (iconProxyList.size() != 0)) {
            IconLocationSet mgr = (IconLocationSet) iconProxyList.get(0).getManager();
            if (mgr != null) {
                // Rereads the manager's data now that the files have been replaced.
                mgr.readData();
            }

            DataVisTab dvtab = RTS.getBrowserFrame().getDataVisTab();
            DataAcqTab datab = RTS.getBrowserFrame().getDataAcqTab();

            dvtab.getIconComboPanel().load();
            datab.getIconComboPanel().load();
            RTS.getBrowserFrame().getForecastTab().getIconComboPanel().load();
            // The time window refresh is queued on the event dispatch thread, so it runs after the
            // combo panel reloads above.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    datab.timeWindowChanged(datab.getTimeWindowPanel());
                }
            });
        }
    }

    private boolean importTsIconFile() throws ImportException {
        // Null means the source could not be opened, which the caller reports as false rather than
        // as an error.
        BufferedReader reader = _srcFile.getBufferedReader();
        if (reader == null) {
            return false;
        }
        String line = null;
        // All lines are buffered before the destination is opened, so a read failure leaves the
        // destination untouched.
        List<String> lines = new ArrayList<String>();
        RtsFrame frame = RTS.getBrowserFrame();
        try {
            while ((line = reader.readLine()) != null) {
                // Each matching line is treated as linetype=mode,type; only the mode part is
                // remapped, and a mode that matches none of the four old names passes through
                // unchanged.
                if (line.startsWith("Node DataModule")) {
                    String linetype = RMAIO.getType(line, "=");
                    String param = RMAIO.getParam(line, "=");

                    String mode = RMAIO.getType(param, ",");
                    String type = RMAIO.getParam(param, ",");
                    // map the old tab names to the current tab titles
                    if ("Data Acquisition".equals(mode)) {
                        mode = frame.getDataAcqTab().getTabTitle();
                    } else if ("Data Visualization".equals(mode)) {
                        mode = frame.getDataVisTab().getTabTitle();
                    } else if ("Model Interface".equals(mode)) {
                        mode = frame.getForecastTab().getTabTitle();
                    } else if ("Watershed Setup".equals(mode)) {
                        mode = ((RtsProjectTab) frame.getWatershedTab()).getTabTitle();
                    }
                    // For example, Node DataModule=Data Visualization,X is rebuilt with the
                    // visualization tab's current title in place of Data Visualization, and X is
                    // kept.
                    line = linetype.concat("=").concat(mode).concat(",").concat(type);
                }
                lines.add(line);
            }
        } catch (IOException ioe) {
            String msg = "error reading " + _srcFile.getAbsolutePath() + " Error:" + ioe;
            System.out.println("importTimeSeries: " + msg);
            throw new ImportException(msg);
        } finally {
            // A failure to close is ignored, and the lines already read are still written.
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        BufferedWriter writer = _destFile.getBufferedWriter();
        if (writer == null) {
            throw new ImportException("Failed to open TimeSeries icon file for writing " + _destFile.getAbsolutePath());
        }
        try {
            for (int i = 0; i < lines.size(); i++) {
                writer.write(lines.get(i));
                writer.newLine();
            }

        } catch (IOException ioe) {
            String msg = "Error writing to TimeSeries File " + _destFile.getAbsolutePath() + " Error:" + ioe;
            System.out.println("importTimeSeries:" + msg);
            throw new ImportException(msg);
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    private boolean importTsLayersFile() throws ImportException {
        Hashtable symbols = new Hashtable();
        //the TimeSeriesLayers.config file associated with the Icon File in the source Watershed
        String srcPath = _srcFile.getParent();
        // Both paths use the icon files' parent folders, so the layer file is copied between the
        // same two watershed folders under a fixed name.
        srcPath = RMAIO.concatPath(srcPath, "TimeSeriesLayers.config");
        RmaFile srcfile = (RmaFile) FileManagerImpl.getFileManager().getFile(srcPath);
        //get the name of the corresponding destination file.
        String destPath = _destFile.getParent();
        destPath = RMAIO.concatPath(destPath, "TimeSeriesLayers.config");
        RmaFile destfile = (RmaFile) FileManagerImpl.getFileManager().getFile(destPath);
        return FileManagerImpl.getFileManager().copyFile(srcfile, destfile);

    }
}
