/*
 * Contract for panels that edit one side of a condition: fill from a value, save a value,
 * validate, and exchange property change events with a sibling panel.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.model.ConditionalValue;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public interface ConditionalValuePanel extends PropertyChangeListener {

    void fillPanel(ConditionalValue cv);

    ConditionalValue savePanel();

    boolean isValidValue();

    PropertyChangeSupport getPropertyChangeSupport();
}
