/*
 * Declares an empty class with no fields or methods of its own.
 */
package hec2.fia.map;

public class InventoryDrawingAttributeSet
{
}
