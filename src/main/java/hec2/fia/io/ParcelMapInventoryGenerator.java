/*
 * Declares a parcel-map generator inheriting all behaviour from PointPolygonInventoryGenerator.
 */
package hec2.fia.io;

public class ParcelMapInventoryGenerator extends PointPolygonInventoryGenerator {
   
}
