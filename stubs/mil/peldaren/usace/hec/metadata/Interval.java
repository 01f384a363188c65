/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A time-series interval: its name (a DSS E part)
 * and minutes; regular when it has minutes (an irregular "IR-..." one has none).
 */
package mil.peldaren.usace.hec.metadata;

public class Interval {
    private java.lang.String name;
    private int minutes;
    public Interval() {}
    Interval(java.lang.String name, int minutes) { this.name = name; this.minutes = minutes; }
    public java.lang.String getName() { return name; }
    public int getMinutes() { return minutes; }
    public boolean isRegular() { return minutes > 0; }
}
