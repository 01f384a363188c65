/*
 * Single-method interface for anything that accepts a value of type T.
 */
package hec2.plugin.timewindow;

public interface GenericSetable <T> {
	
	void set(T val);
	
}
