/*
 * Shows one radio button per TimeWindowInputType in a single row and reports the chosen type as a
 * Parameter. A ButtonGroup keeps one button selected at a time. Selecting a button triggers the
 * private _itemListener, which re-fires an ItemEvent to listeners registered on the panel itself.
 * Those events and getSelectedObjects both carry the Parameter of the currently selected type.
 * fillPanel and getSelectedType translate between enum values and buttons through _buttonMap,
 * which initComponents fills in enum order.
 */
package hec2.wat.plugin.timewindowmod.ui;

import hec.data.Parameter;

import hec2.wat.plugin.timewindowmod.model.TimeWindowInputType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

/**
 * This panel will present the possible options for the type of data used
 * to calculate the relative time window.
 *
 */
public class InputTypePanel extends RmaJPanel implements ItemSelectable{

    private static final long serialVersionUID = 5623776665070821314L;
    private final ButtonGroup _buttonGroup = new ButtonGroup();
    /**
     * Maps each input type to its button. getSelectedType walks it in enum order, and fillPanel
     * looks buttons up in it.
     */
    EnumMap<TimeWindowInputType, RmaJRadioButton> _buttonMap = new EnumMap<>(TimeWindowInputType.class);

     public InputTypePanel() {
        initComponents();
    }

     private void initComponents()
     {
         setLayout(new GridBagLayout());
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.weightx = 1.0;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridy = 0;
         // Each type gets the next column in row 0, all with weightx 1.0, so the buttons share the
         // width evenly.
         int i = 0;
         for(TimeWindowInputType type : TimeWindowInputType.values()) {
             RmaJRadioButton button = new RmaJRadioButton(type.getName());
             _buttonGroup.add(button);
             _buttonMap.put(type, button);
             // _itemListener is already set here because field initializers run before the
             // constructor body calls initComponents.
             button.addItemListener(_itemListener);
             gbc.gridx = i++;
             add(button, gbc);
         }

         // select the first button
         final Enumeration<AbstractButton> elements = _buttonGroup.getElements();
         // The group returns buttons in the order they were added, so this is the button for the
         // first enum constant. Selecting it fires _itemListener, but no panel listeners exist
         // yet.
         AbstractButton first = elements.nextElement();
         first.setSelected(true);

     }

     private ItemListener _itemListener = new ItemListener() {

         @Override
         public void itemStateChanged(ItemEvent e) {
             RmaJRadioButton button = (RmaJRadioButton)e.getItem();
             // The enum is recovered from the button label, so each type's getName() upper-cased
             // must equal its constant name, or valueOf throws IllegalArgumentException.
             TimeWindowInputType typeInQuestion = TimeWindowInputType.valueOf(button.getText().toUpperCase());
             int stateChange = e.getStateChange();
             // Deselection events from the previously chosen button are ignored, so one click
             // produces a single panel event.
             if (ItemEvent.SELECTED == stateChange){
                 // fire an ItemStateChanged event with the Parameter as the item
                 fireItemStateChanged(new ItemEvent(InputTypePanel.this,
                         ItemEvent.ITEM_STATE_CHANGED, typeInQuestion.getParameter(), ItemEvent.SELECTED));
             }
         }
     };

     /**
      * Return the selected RelativeTimeWindowInput type
      * @return the selected type
      */
     public TimeWindowInputType getSelectedType()
     {
         final ButtonModel selection = _buttonGroup.getSelection();
         final Object[] selectedObjects = selection.getSelectedObjects();
         Set<Map.Entry<TimeWindowInputType, RmaJRadioButton>> entrySet = _buttonMap.entrySet();
         // Returns the type of the first selected button found; the group allows at most one. FLOW
         // is returned only when no button is selected.
         for(Map.Entry<TimeWindowInputType, RmaJRadioButton> entry : entrySet) {
             RmaJRadioButton button = entry.getValue();
             if (button.isSelected()) {
                 return entry.getKey();
             }
         }
         // this should *never* happen since it is a ButtonGroup
         return TimeWindowInputType.FLOW;
     }

     public Parameter getSelectedParameter() {
         TimeWindowInputType selectedType = getSelectedType();
         return selectedType.getParameter();
     }


     /**
      * Fill the panel with the given TimeWindowInputType
      * @param inputType the type to select
      */
     public void fillPanel(TimeWindowInputType inputType)
     {
         // A null or unmapped type leaves the selection unchanged. Selecting a different button
         // sends a panel event through _itemListener.
         RmaJRadioButton button = _buttonMap.get(inputType);
         if (button != null){
             button.setSelected(true);
         }
     }

     @Override
     public void addItemListener(ItemListener l)
     {
         listenerList.add(ItemListener.class, l);
     }

    @Override
    public void removeItemListener(ItemListener l)
    {
        listenerList.remove(ItemListener.class, l);
    }

    public ItemListener[] getItemListeners()
    {
        return listenerList.getListeners(ItemListener.class);
    }

    protected void fireItemStateChanged(ItemEvent event)
    {
        // The event built below carries the currently selected Parameter rather than the incoming
        // event's item, and keeps only its state change.
        Parameter selectedParamete = this.getSelectedParameter();
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ItemEvent e = null;
        // The listener list stores class and listener in adjacent pairs, so stepping back by two
        // visits each listener, newest first. One event is created lazily and shared by all of
        // them.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ItemListener.class) {
                if (e == null) {
                    e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedParamete, event.getStateChange());
                }
                ((ItemListener)listeners[i + 1]).itemStateChanged(e);
            }
        }
    }

    @Override
    public Parameter[] getSelectedObjects() {
        // Returns a one-element array holding the selected type's Parameter, matching the item
        // carried by fired events.
        Parameter[] retval = new Parameter[1];
        retval[0] = this.getSelectedParameter();
        return retval;
    }




}
