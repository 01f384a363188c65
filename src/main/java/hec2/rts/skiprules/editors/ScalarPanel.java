/*
 * Edits a ScalarOperator's scalar type through a combo box that flips a card panel to the matching
 * sub-editor, and passes the operator, forecast run and model alternative down to the sub-editors.
 * fillPanel must come before savePanel, because it stores the operator that savePanel writes the
 * selected type into before each sub-panel saves its own fields. An operator that is not scalar
 * clears that reference, so a later savePanel does nothing.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.OperatorScalarType;
import hec2.rts.skiprules.model.ScalarOperator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class ScalarPanel extends AbstractOperatorPanel
{
    /**
     * Offers only CONSTANT, and the selected item's string form names the card shown in the lower
     * panel.
     */
    private RmaJComboBox _typeCombo;
    private JPanel _lowerPanel;
    
    private ScalarModelPanel _modelVarPanel;
    private ScalarConstantPanel _constantPanel;
    private ScalarOperator _operator;
    
    public ScalarPanel()
    {
        super();
        buildControls();
        addListeners();
    }
    
    private void buildControls()
    {
        JLabel label;
        GridBagConstraints gbc;
        
        label = SkipRulesI18n.getI18n("ScalarExpressionPanel.Label.Expression").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        OperatorScalarType[] items = { OperatorScalarType.CONSTANT };
        _typeCombo = new RmaJComboBox(items);
        _typeCombo.setModifiable(true);
        label.setLabelFor(_typeCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_typeCombo, gbc);
        
        // Card names must equal the toString of the combo items, since typeComboAction looks cards
        // up by that string.
        _lowerPanel = new RmaJPanel(new CardLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_lowerPanel, gbc);
        
        _constantPanel = new ScalarConstantPanel();
        _modelVarPanel = new ScalarModelPanel();
        // The constant panel is the only card added, registered under the CONSTANT name; the
        // model-variable panel is reached through fillPanel and savePanel, not through the loops
        // over this card panel's children.
        _lowerPanel.add(_constantPanel, items[0].toString());
        
        // Shows the card for the initially selected item so the lower panel matches the combo
        // before the listener is attached.
        typeComboAction();
    }
    
    private void addListeners()
    {
        _typeCombo.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // 2 is ItemEvent.DESELECTED; a change of selection fires a deselect and then a
                    // select, so ignoring the deselect runs typeComboAction once per change.
                    if(2 == e.getStateChange())
                    {
                        return;
                    }
                    typeComboAction();
                }
            });
    }
    
    @Override
    public String getToolTipText(MouseEvent e)
    {
        // Gives the class name as a tooltip only while Alt, Ctrl and Shift are all held; returning
        // null otherwise shows no tooltip.
        if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
        {
            return getClass().getName();
        }
        return null;
    }
    
    @Override
    public void setForecastRun(ForecastRun run)
    {
        super.setForecastRun(run);
        // After this panel takes the run, it is forwarded to each child of the card panel that is
        // an AbstractOperatorPanel, so the sub-editors see the same run.
        Component[] comps = _lowerPanel.getComponents();
        for(int i=0; i<comps.length; ++i)
        {
            if(comps[i] instanceof AbstractOperatorPanel)
            {
                AbstractOperatorPanel panel = (AbstractOperatorPanel)comps[i];
                panel.setForecastRun(run);
            }
        }
    }
    
    @Override
    public void setModelAlternative(ModelAlternative modelAlt, int posInList)
    {
        super.setModelAlternative(modelAlt, posInList);
        // Forwarded the same way as the forecast run, with the same position in the run's list.
        Component[] comps = _lowerPanel.getComponents();
        for(int i=0; i<comps.length; ++i)
        {
            if(comps[i] instanceof AbstractOperatorPanel)
            {
                AbstractOperatorPanel panel = (AbstractOperatorPanel)comps[i];
                panel.setModelAlternative(modelAlt, posInList);
            }
        }
    }
    
    protected void typeComboAction()
    {
        // For CONSTANT this is the name used when the constant panel was added as a card.
        OperatorScalarType type = (OperatorScalarType)_typeCombo.getSelectedItem();
        ((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, type.toString());
    }
    
    @Override
    public void fillPanel(AbstractExpressionOperator operator)
    {
        // instanceof is false for null too, so null and any non-scalar operator both clear the
        // stored operator.
        if(false == (operator instanceof ScalarOperator))
        {
            _operator = null;
            return;
        }
        _operator = (ScalarOperator)operator;
        OperatorScalarType type = _operator.getScalarType();
        // Selecting the type fires the item listener, which switches the visible card.
        _typeCombo.setSelectedItem(type);
        
        // Both sub-panels receive the same operator whichever card is showing.
        _constantPanel.fillPanel(_operator);
        _modelVarPanel.fillPanel(_operator);
    }
    
    @Override
    public void savePanel()
    {
        if(_operator==null)
        {
            return;
        }
        
        // The type is written first, then each sub-panel writes its own fields into the same
        // operator.
        OperatorScalarType type = (OperatorScalarType)_typeCombo.getSelectedItem();
        _operator.setScalarType(type);
        
        _constantPanel.savePanel();
        _modelVarPanel.savePanel();
    }
}
