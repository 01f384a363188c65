/*
 * Declares no fields or methods; only Java's implicit default constructor exists.
 */
package hec2.fia.computationpoints.cpimport.ui;

public class ReservoirStationingProvider {
}
