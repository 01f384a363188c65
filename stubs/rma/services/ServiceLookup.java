/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.services;

public class ServiceLookup {
    public ServiceLookup() {}
    public static rma.services.units.UnitsDisplayService getUnitsDisplayService() { return null; }
    public static rma.services.tz.TimeZoneDisplayService getTimeZoneDisplayService() { return null; }
}
