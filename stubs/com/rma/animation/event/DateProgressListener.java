/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. What an animation's date slider moves: it
 * gives its first and last dates and is told the date (and step) chosen and when the slider's
 * window closes.
 */
package com.rma.animation.event;

public interface DateProgressListener {
    public default hec.heclib.util.HecTime getStartDate() { return null; }
    public default hec.heclib.util.HecTime getEndDate() { return null; }
    public default void dateChanged(hec.heclib.util.HecTime a0, int a1) {}
    public default void selectorWindowClosed() {}
}
