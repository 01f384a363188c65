/*
 * Callback for selecting one map graphic element or clearing the selection.
 */
package hec2.plugin.event;

import hec2.map.GraphicElement;

public interface GraphicElementSelectionListener
{

    void selectElement(GraphicElement element);

    void clearSelection();
}
