/*
 * Declares an empty public class with no fields or methods.
 */
package hec2.fia.inundationConfiguration.nf.ui;

public class HoldoutGridContainerNode {
}
