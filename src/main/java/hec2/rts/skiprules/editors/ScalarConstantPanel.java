package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.ScalarOperator;

import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

/**
 * Edits the constant value of a ScalarOperator through a decimal field.
 */
public class ScalarConstantPanel extends AbstractOperatorPanel {
	// the constant value in the constant operator
	private RmaJDecimalField _constantFld;
	
	// the scalar operator to be edited
	private ScalarOperator _operator;
	
	/**
	 * Creates an instance of the panel for viewing and editing
	 * scalar constants.
	 */
	public ScalarConstantPanel() {
		// create the controls for this panel
		buildControls();
		
		// add listeners to the controls
		addListeners();
	}

	/**
	 * Build the controls that are a part of this panel.
	 */
	protected void buildControls() {
		// label for constant
		JLabel label = SkipRulesI18n.getI18n( 
			"ConstantPanel.Label.Constant" ).createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1; 
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add( label, gbc );
		
		// text field for constant
		_constantFld = new RmaJDecimalField();
		label.setLabelFor( _constantFld );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER; 
		gbc.weightx = 1.0;
		// The tiny vertical weight sends spare height below the field, keeping the controls at the
		// top of the panel.
		gbc.weighty = 0.0001; // needed to keep controls at the top
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add( _constantFld, gbc );
	}

	/**
	 * Add listeners to the controls that are a part of this panel.
	 */
	protected void addListeners() {}
	
	/**
	 * Returns the fully qualified name of the class. 
	 * This tool tip is for developers to see the class hierarchy for 
	 * a particular control in the interface. Implement this 
	 * method in any class that is derived from this panel and return 
	 * the name of this class in Java fully qualified format, i.e.
	 * <pre>
	 * 	return this.getClass().getName();
	 * </pre>
	 * These tool tips are only shown when the user presses the 
	 * <b>shift+alt+ctrl</b> keys at the same time when the cursor is 
	 * over the control.
	 * 
	 * @return Returns the fully qualified name of the class.
	 */
	public String getToolTipText( MouseEvent e ) {
		if ( e.isAltDown() && e.isControlDown() && e.isShiftDown() ) {
			return this.getClass().getName();
		}
		// Returns null outside the key combination, so no tool tip is shown.
		return null;
	}
	
	// implement the AbstractOperatorPanel
	public void fillPanel( AbstractExpressionOperator operator ) {
		// if the operator is not the correct type then do not fill
		// any fields in this panel
		if ( !( operator instanceof ScalarOperator ) ) {
			// A wrong-type operator is cleared, so savePanel does nothing until a ScalarOperator
			// is filled in.
			_operator = null;
			return;
		}
		_operator = (ScalarOperator)operator;
		
		// display the default constant
		double constant = _operator.getConstantValue();
		// The field is set from the operator's stored constant, replacing any earlier value.
		_constantFld.setValue( constant );
	}
	
	// implement the AbstractOperatorPanel
	public void savePanel() {
		// if the current operator has not been initialized then do nothing
		if ( _operator == null ) {
			return;
		}
		
		// get the value of the constant
		_operator.setConstantValue( getConstant() );
	}

	/**
	 * Answers the value of the constant in the edit field.
	 * 
	 * @return the value of the constant in the edit field.
	 */
	public double getConstant() {
		return _constantFld.getValue();
	}

	/**
	 * Changes the value of the constant in the edit field.
	 * 
	 * @param constant the new value of the constant.
	 */
	public void setConstant( double constant ) {
		_constantFld.setValue( constant );
	}
}
