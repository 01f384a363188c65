/*
 * Marker interface for crop loss functions; it declares no methods.
 */
package hec2.fia.agriculture.agricultureapi.model;

public interface CropLossFunction
{
}
