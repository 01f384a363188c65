/*
 * Contract for a report tab: its tab label plus print and export actions.
 */
package hec2.fia.ui.reports;

public interface ReportsPanel
{
    String getTabname();    
    void printPanel();
    void exportPanel();
}
