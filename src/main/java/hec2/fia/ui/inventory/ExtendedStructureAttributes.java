/*
 * Declares an empty public class with no fields or methods.
 */
package hec2.fia.ui.inventory;

public class ExtendedStructureAttributes
{
}
