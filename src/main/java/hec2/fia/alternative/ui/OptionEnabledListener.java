/*
 * Receives an OptionEnabledEvent each time an option-enabled event is delivered.
 */
package hec2.fia.alternative.ui;

public interface OptionEnabledListener {
    public void optionEnabledEvent(OptionEnabledEvent event);
}
