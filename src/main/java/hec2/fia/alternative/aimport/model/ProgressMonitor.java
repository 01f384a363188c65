/*
 * Receives progress numbers and status text from copy handlers during an import.
 */
package hec2.fia.alternative.aimport.model;

public interface ProgressMonitor {

    void setProgress(int progress);

    void setMessage(String message);

    void setMaxProgress(int maxProgress);

    void setMinProgress(int minProgress);
}
