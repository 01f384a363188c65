package hec2.fia.computationpoints.cpimport.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * Implementers can get a list of reservoir names and files
 */
public interface ReservoirNamesProvider {

    /**
     * Names and files are returned as separate lists.
     */
    public List<String> getReservoirNames();
    List<RmaFile> getReservoirFiles();

}
