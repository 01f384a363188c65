/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One entry of a set's statistics: a mapping's
 * exchange (MappedDataExchange) or an error met on the way (MappedDataError).
 */
package hec.dataexchange.services.io;

public interface MappedDataOperation {
}
