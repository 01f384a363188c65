/*
 * A number spinner model that can carry into a second spinner model. Stepping past its maximum or
 * below its minimum moves the linked model one step and wraps this model to the opposite bound.
 */
package hec2.plugin.timewindow.ui;

import javax.swing.SpinnerModel;

import rma.swing.RmaSpinnerNumberModel;

class LinkedSpinnerModel extends RmaSpinnerNumberModel {
    
    /**
     * Optional; while it is null the model behaves as a plain bounded number model.
     */
    SpinnerModel linkedModel = null;

    public LinkedSpinnerModel(Number value, Comparable minimum, Comparable maximum,
            Number stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    public SpinnerModel getLinkedModel() {
        return linkedModel;
    }

    public void setLinkedModel(SpinnerModel linkedModel) {
        this.linkedModel = linkedModel;
    }
    
    @Override
    public Object getNextValue() {
        Object value = super.getNextValue();
        // A null from the superclass means there is no next value within the bounds. Example: with
        // a range of 0 to 59 at 59, the linked model moves one step forward and this returns 0. If
        // the linked model also has no next value, null is returned and nothing wraps.
        if(value  == null && linkedModel != null) {
            //Probably we are at the end of the list (beyond the maximum)
            Object nextValue = linkedModel.getNextValue();
            
            if(nextValue != null) {
                value = getMinimum();
                linkedModel.setValue(nextValue);
            }
        }
        return value;
    }
    
    @Override
    public Object getPreviousValue() {
        Object value = super.getPreviousValue();
        if(value  == null && linkedModel != null) {
            //Probably we are at the start of the list (below the minimum)
            Object previousValue = linkedModel.getPreviousValue();
            
            if(previousValue != null) {
                value = getMaximum();
                linkedModel.setValue(previousValue);
            }
        }
        return value;
    }
    
    @Override
    public void setValue(Object value) {
        if(value == null) {
            Object old = getValue();
            Comparable newVal = getMinimum();
            super.setValue(newVal);
            // A null value resets to the minimum. When the value was already the minimum, an event
            // is fired explicitly so listeners still hear of the reset.
            if(old != null && old.equals(newVal)) {
                fireStateChanged();
            }
        } else {
            super.setValue(value);
        }
    }
}
