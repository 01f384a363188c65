/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The application's display services: one shared time zone display
 * service (RTS sets the display time zone at start and from its View menu) and one shared units
 * display service.
 */
package rma.services;

public class ServiceLookup {
    private static final rma.services.units.UnitsDisplayService UNITS = new rma.services.units.UnitsDisplayService();
    private static final rma.services.tz.TimeZoneDisplayService TIME_ZONE = new rma.services.tz.TimeZoneDisplayService();
    public ServiceLookup() {}
    public static rma.services.units.UnitsDisplayService getUnitsDisplayService() { return UNITS; }
    public static rma.services.tz.TimeZoneDisplayService getTimeZoneDisplayService() { return TIME_ZONE; }
}
