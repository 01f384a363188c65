/*
 * Declares a TimeInterface subtype that adds no methods of its own.
 */
package hec2.fia.model.lifesim;

public interface TriggerTime extends TimeInterface {
    
}
