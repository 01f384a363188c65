/*
 * Listener registered on a TimeWindowContainer, receiving that container as the argument of
 * timeWindowChanged.
 */
package hec2.rts.ui;

import java.util.EventListener;

public interface TimeWindowContainerListener extends EventListener {
    public void timeWindowChanged(TimeWindowContainer t);
}
