/*
 * Two-valued marker for whether a file is Local or Remote.
 */
package hec2.rts.plugins.java.impl.grid.model;

public enum FileLocation {
	Local, Remote
}
