/*
 * Panel that edits a constant numeric condition value in a decimal field beside a units label.
 * fillPanel loads a ParamDouble or a plain Double into the field. savePanel writes the field back
 * as a plain Double in a new type 0 value. A PARAMETER property change tags the current number
 * with the new parameter and the display unit system. isValidValue rejects the negative-infinity
 * marker read from the field.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.ConditionalValue;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

import rma.services.ServiceLookup;
import rma.services.units.UnitsDisplayService;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class ConstantConditionalValuePanel extends RmaJPanel implements ConditionalValuePanel {

    /**
     * Property name that propertyChange reacts to; events with any other name are ignored.
     */
    public static final String PARAMETER = "PARAMETER";
    /**
     * Exposed through getPropertyChangeSupport; ConditionalItemPanel registers the sibling value
     * panel on it.
     */
    PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

    /**
     * Creates new form ConstantConditionalValuePanel
     */
    public ConstantConditionalValuePanel() {
        initComponents();
    }

    /**
     * Package-private constructor that ConditionalItemPanel.buildPanel uses for type 0 values.
     */
    ConstantConditionalValuePanel(ConditionalValue firstValue) {
        initComponents();
        fillPanel(firstValue);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        _valueLabel = new RmaJLabel();
        _valueField = new RmaJDecimalField();

        setLayout(new java.awt.GridBagLayout());

        _valueLabel.setLabelFor(_valueField);
        _valueLabel.setText("Value (%S):");
        _valueLabel.setName("_valueLabel"); // NOI18N
        _valueLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(_valueLabel, gridBagConstraints);

        _valueField.setText("rmaJDecimalField1");
        _valueField.setName("_valueField"); // NOI18N
        _valueField.setPreferredSize(new java.awt.Dimension(50, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(_valueField, gridBagConstraints);
    }

    private RmaJDecimalField _valueField;
    private RmaJLabel _valueLabel;
    private ConditionalValue _cv;

    @Override
    public void fillPanel(ConditionalValue cv) {
        // Kept only as a reference; savePanel builds a fresh value instead of updating this one.
        _cv = cv;
        // Clearing first means a null value, or one that is neither ParamDouble nor Double, leaves
        // the field empty rather than showing the previous number.
        _valueField.clearPerformed();

        if (cv != null) {
            Object value = cv.getValue();

            if (value instanceof ParamDouble) {
                ParamDouble pd = (ParamDouble) value;
                _valueField.setValue(pd);
            } else if (value instanceof Double) {
                Double n = (Double) value;
                _valueField.setValue(n.doubleValue());
            }
        }

        // The content was just loaded, so the panel starts out unmodified.
        setModified(false);
    }

    @Override
    public ConditionalValue savePanel() {
        ConditionalValue value = new ConditionalValue(0);
        // This starting value is overwritten in both branches below.
        Double dVal = Double.NEGATIVE_INFINITY;

        ParamDouble paramValue = _valueField.getParamValue();

        // The ParamDouble's number is used when the field holds one, otherwise getValue is used.
        // Either way only a plain Double is stored, so the parameter tag is not kept in the saved
        // value.
        if (paramValue != null) {
            dVal = paramValue.getValue();
        } else {
            dVal = _valueField.getValue();
        }

        value.setValue(dVal);
        return value;
    }

    @Override
    public boolean isValidValue() {
        // Input counts as valid unless getValueUndefined returns negative infinity.
        return Double.NEGATIVE_INFINITY != _valueField.getValueUndefined();
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return mChangeSupport;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (PARAMETER.equals(evt.getPropertyName())) {
            Object newValue = evt.getNewValue();

            if (newValue instanceof Parameter) {
                Parameter parameter = (Parameter) newValue;
                setParameter(parameter);
            }
        }
    }

    public void setParameter(Parameter parameter) {
        // The current number is kept and only retagged with the new parameter id and unit system;
        // this code does no arithmetic conversion of it.
        double value = _valueField.getValue();
        int parameterId = parameter.getParameterId();

        UnitsDisplayService unitsDisplayService = ServiceLookup.getUnitsDisplayService();
        int displayUnitSystem = unitsDisplayService.getDisplayUnitsSystem();

        _valueField.setValue(new ParamDouble(value, parameterId, displayUnitSystem));
        // The label is set to the same unit system as the field, so the two stay in agreement.
        _valueLabel.setDisplayUnitsSystem(displayUnitSystem);
    }
}
