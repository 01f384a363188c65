package hec2.rts.ui;

import hec2.rts.model.DataTimeWindow;

/**
 * Components which have a data time window implement this
 * interface to indicate to outside objects (usually UI components)
 * that they expect the time window to change and/or that an event
 * calls for a time window change.
 */
public interface TimeWindowContainer {
    public void addTimeWindowContainerListener(TimeWindowContainerListener l);
    public void removeTimeWindowContainerListener(TimeWindowContainerListener l);
    /**
     * The window the listeners are told about when it changes.
     */
    public DataTimeWindow getDataTimeWindow();
    /**
     * Notifies registered listeners that the time window data changed.
     */
    public void fireTimeWindowDataChanged();
}
