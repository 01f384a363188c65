package hec2.fia.simulation.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * Objects implementing this interface can provide a Collection of TimeWindow elements
 */
public interface TimeWindowProvider {
    
    /**
     * Supplies the time windows offered for selection.
     */
    List<TimeWindow> getTimeWindows();
    
    /**
     * Named time window backed by a file.
     */
    public interface TimeWindow {
        String getName();
        RmaFile getFile();
    }
}
