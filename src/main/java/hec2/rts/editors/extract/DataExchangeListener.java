/*
 * Receives notifications when a data value keyed by a uuid changes or is removed, when values
 * change together, and exposes its component.
 */
package hec2.rts.editors.extract;

import java.awt.Component;

public interface DataExchangeListener
{
    public void dataValueChanged(String uuid, String data);
    public void dataValuesChanged();
    public void dataValueRemoved(String uuid);
    public Component getComponent();
}
