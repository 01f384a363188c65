package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.ModelAltRef;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.model.ScalarVariableRef;
import hec2.rts.ui.ModelAltListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

/**
 * Edits which model alternative a ScalarOperator refers to; only alternatives earlier in the run
 * can be picked.
 */
public class ScalarModelPanel extends AbstractOperatorPanel {
	// model alternative to be changed
	private RmaJComboBox _modelCombo;

	// a list of variable names in the selected model
	private RmaJList _variableList;
	
	// the scalar operator to be edited
	private ScalarOperator _operator;
	
	/**
	 * Creates an instance of the panel for viewing and editing
	 * scalar variable references.
	 */
	public ScalarModelPanel() {
		// create the controls for this panel
		buildControls();
		
		// add listeners to the controls
		addListeners();
	}

	/**
	 * Build the controls that are a part of this panel.
	 */
	protected void buildControls() {
		// label for the model alternative combo box
		JLabel label = SkipRulesI18n.getI18n( 
			"SelectVariablePanel.Label.Model" ).createJLabel();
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
		
		// add a list of model alternatives
		_modelCombo = new RmaJComboBox();
		_modelCombo.setModifiable( true );
		label.setLabelFor( _modelCombo );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER; 
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add( _modelCombo, gbc );
		
		// label for the model variable list
		label = SkipRulesI18n.getI18n( 
		"SelectVariablePanel.Label.Variable" ).createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1; 
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add( label, gbc );
		
		// add a list of model variables
		_variableList = new RmaJList();
		label.setLabelFor( _variableList );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER; 
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( new JScrollPane( _variableList ), gbc );
	}

	/**
	 * Add listeners to the controls that are a part of this panel.
	 */
	protected void addListeners() {
		_modelCombo.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				// A selection change fires both a deselect and a select event; ignoring the
				// deselect keeps the list from being rebuilt twice.
				if ( ItemEvent.DESELECTED == e.getStateChange() ) {
					return;
				}
				modelChangedAction();
			}
		} );
	}
	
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
		return "";
	}
	
	protected void modelChangedAction() {
		// clear the variable list
		_variableList.clearPerformed();
		// A new empty list model replaces the old one, so the variables of the previous model
		// never remain.
		RmaListModel listModel = new RmaListModel( false );
		_variableList.setModel( listModel );
		
		// get the selected model and plugin
		ModelAlternative malt = (ModelAlternative) _modelCombo.getSelectedItem();
		if ( malt == null ) {
			return;
		}
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( malt.getProgram() );
		// Non-RtsPlugin programs leave the variable list empty.
		if ( !( plugin instanceof RtsPlugin ) ) {
			return;
		}
		
		_variableList.setSelectedIndex( -1 );
	}

	public void setModelAlternative( ModelAlternative modelAlt, int posInList ) {
		super.setModelAlternative( modelAlt, posInList );
		
		/*
		 * Fill the model combo with all the model alternatives that preceded
		 * the one passed into this method.
		 */
		RmaListModel newModel = new RmaListModel( false );
		if ( _run != null ) {
			List<ModelAlternative> modelAlts = _run.getModelAlternatives();
			// A position at or past the list size leaves the combo empty. For 5 alternatives and
			// position 2, only items 0 and 1 are added.
			if ( modelAlts != null && posInList < modelAlts.size() ) {
				// add the preceding models to the list
				for ( int i = 0; i<posInList; i++ ) {
					newModel.addElement( modelAlts.get( i ) );
				}
			}
		}
		_modelCombo.setModel( newModel );
		_modelCombo.setRenderer( new ModelAltListCellRenderer() );
	}
	
	// implement the AbstractOperatorPanel
	public void fillPanel( AbstractExpressionOperator operator ) {
		// if the operator is not the correct type then do not fill
		// any fields in this panel
		if ( !( operator instanceof ScalarOperator ) ) {
			_operator = null;
			return;
		}
		_operator = (ScalarOperator)operator;
		
		// find and select the model that contains the model variable
		ModelAltRef altRef = _operator.getModelAltRef();
		int modelIdx = -1; // no model found
		if ( altRef != null ) {
			// find the name of the current model
			int size = _modelCombo.getItemCount();
			for ( int r=0; r<size; r++ ) {
				ModelAlternative modelAlt = (ModelAlternative) _modelCombo.getItemAt( r );
				// A match needs both the name and the program to be equal; the first match found
				// wins.
				if ( modelAlt.getName().equals( altRef.getModelAltName() ) &&
					 modelAlt.getProgram().equals( altRef.getModelAltProgram() ) ) {
					modelIdx = r;
					break;
				}
			}
		}
		// make sure to refresh the variables when the selected model does not change
		if ( modelIdx != -1 && modelIdx != _modelCombo.getSelectedIndex() ) {
			_modelCombo.setSelectedIndex( modelIdx );
		} else {
			// An index of -1 clears the selection, and the variables are rebuilt for the empty
			// choice.
			_modelCombo.setSelectedIndex( modelIdx );
			modelChangedAction();
		}
		
		// no variable is selected in the variable list
		ScalarVariableRef varRef = _operator.getModelAltVar();
		// varIdx is never changed, so the variable list is always left with no selection.
		int varIdx = -1;
		if ( varRef != null ) {
			int size = _variableList.getItemCount();
			for ( int r=0; r<size; r++ ) {
			}
		}
		_variableList.setSelectedIndex( varIdx );
	}
	
	// implement the AbstractOperatorPanel
	public void savePanel() {
		// if the current operator has not been initialized then do nothing
		if ( _operator == null ) {
			return;
		}
		
		// add an alternative model reference
		ModelAltRef altRef = new ModelAltRef();
		ModelAlternative malt = (ModelAlternative) _modelCombo.getSelectedItem();
		if ( malt != null ) {
			altRef.setModelAltName( malt.getName() );
			altRef.setModelAltProgram( malt.getProgram() );
		}
		_operator.setModelAltRef( altRef );
		
		// keep the stored model variable reference, or store an empty one
		ScalarVariableRef varRef = _operator.getModelAltVar();
		_operator.setModelAltVar( varRef != null ? varRef : new ScalarVariableRef() );
	}
}
