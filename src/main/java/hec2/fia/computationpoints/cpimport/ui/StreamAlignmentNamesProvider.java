package hec2.fia.computationpoints.cpimport.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * Implementers can get a list of Stream names and files
 */
public interface StreamAlignmentNamesProvider {

    /**
     * Each name can be passed to getStreamStationingProvider.
     */
    public List<String> getStreamAlignmentNames();
    List<RmaFile> getStreamAlignmentFiles();
    public StreamStationingProvider getStreamStationingProvider(String name);

}
