package hec2.rts.skiprules.editors;

import com.rma.client.BrowserI18n;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.TableLookupTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;

/**
 * The dialog used to edit numerical expressions.
 */
public class NumericalExpressionEditor extends RmaJDialog {

	// a panel that has controls for editing an expression
	private NumericalExpressionPanel _numericalExpressionPanel;
	
	// the buttons panel and the buttons on that panel
	private JPanel _buttonPanel;
	// the button to check the expression for validity
	private JButton _checkBtn;
	// the button to print the expression
	private JButton _printBtn;
	// a panel for showing the command buttons
	private ButtonCmdPanel _cmdPanel;

	/**
	 * Creates a new instance of the expression editor dialog box.
	 * @param parent a reference to the parent of this dialog.
	 */
	public NumericalExpressionEditor( JDialog parent ) {
		super( parent, true );
		
		buildControls();
		addListeners();
		
		pack();
		// The explicit size overrides whatever pack computed, so the dialog always opens at this
		// fixed size.
		setSize( 655, 750 );
		setLocationRelativeTo( getParent() );
	}

	/**
	 * Builds the controls in the user interface.
	 */
	private void buildControls() {
		// use a border layout
		setLayout( new BorderLayout() );
		
		// set the title of the window
		String title = SkipRulesI18n.getI18n( "LogicalExpressionEditor.Title" ).getText();
		setTitle( title );
		
		/*
		 * The editor panel.
		 */
		_numericalExpressionPanel = new NumericalExpressionPanel( this );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER; 
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		// The constraints built above are never passed here; BorderLayout places the panel by the
		// CENTER key alone.
		getContentPane().add( _numericalExpressionPanel, BorderLayout.CENTER );
		
		/*
		 * The button panel at the bottom of the dialog.
		 */
		_buttonPanel = new JPanel( new GridBagLayout() );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1; 
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		// As with the editor panel, only the SOUTH key positions this panel; the constraints apply
		// to the buttons added to it below.
		getContentPane().add( _buttonPanel, BorderLayout.SOUTH );
		
		/*
		 * The buttons on the button panel.
		 */
		_checkBtn = SkipRulesI18n.getI18n( "LogicialExpressionEditor.Button.Check" ).createJButton();
		// Starts disabled; nothing shown here enables it, so it stays disabled unless other code
		// does.
		_checkBtn.setEnabled( false );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1; 
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add( _checkBtn, gbc );
		
		_printBtn = BrowserI18n.getI18n( "BrowserFrame.PrintMenu" ).createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1; 
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add( _printBtn, gbc );
		
		// The value 14 is passed unchanged to ButtonCmdPanel; the listener below handles the event
		// ids 4, 8 and 2.
		_cmdPanel = new ButtonCmdPanel( 14 );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER; 
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add( _cmdPanel, gbc );
		
		// Runs last because the tool bar comes from the editor panel, which must already exist.
		buildToolBar();
	}

	/*
	 * Adds the tool bar of the expression panel to the top of the dialog.
	 */
	protected void buildToolBar() {
		// the parent menu and tool bar
		JToolBar tbar = _numericalExpressionPanel.getParentToolBar();
		// A panel without a tool bar leaves the NORTH region empty.
		if ( tbar != null ) {
			getContentPane().add( tbar, BorderLayout.NORTH );
		}
	}
	
	/**
	 * Adds listeners to the dialog components.
	 */
	private void addListeners() {
		_checkBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				checkData();
			}
		} );
		
		_printBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				printForm();
			}
		} );
		
		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed( ActionEvent e ) {
				// Event ids not matched below are ignored.
				switch( e.getID() ) {
				case 4:
					// The dialog hides only when checkSaveForm allows it, so choosing Cancel in
					// the prompt keeps the dialog open.
					if ( checkSaveForm() ) {
						setVisible( false );
					}
					break;
					
				case 8: 
					// Saves without asking and then hides, whether or not anything changed.
					saveForm();
					setVisible( false );
					break;
					
				case 2:
					// Saves but leaves the dialog open.
					saveForm();
					break;
				}
			}
		} );
	}
	
	/**
	 * If the expression has changed then this method asks the user
	 * whether the changes should be saved before the window is closed.
	 * 
	 * @return <code>true</code> if it is OK to close the window.
	 */
	protected boolean checkSaveForm() {
		// if the expression was not modified then it is OK to close
		if ( !isModified() ) {
			return true;
		}
		
		// show a message asking the user whether to save the changes
		String title = BrowserI18n.getI18n( "Browser.SaveChangesMessage" ).getText();
		String msg = BrowserI18n.getI18n( "Browser.SaveChangesMessage2" ).getText();
		int opt = JOptionPane.showConfirmDialog( this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION );
		// OK_OPTION and YES_OPTION share the same value, so this branch handles the Yes answer.
		if ( opt == JOptionPane.OK_OPTION ) {
			saveForm();
			return true;
		} else if ( opt == JOptionPane.CANCEL_OPTION ) {
			return false;
		}
		
		// close the window if the user clicks No option
		return true;
	}

	protected void checkData() {
		_numericalExpressionPanel.checkData();
	}

	protected void printForm() {
		_numericalExpressionPanel.printAction();
	}

	protected void saveForm() {
		_numericalExpressionPanel.saveForm();
		// Cleared only after the panel has saved, so later close checks do not prompt again.
		setModified( false );
	}
	
	/**
	 * Fills the form with the controls showing the
	 * Numerical expression passed into this method.
	 * 
	 * @param expressionText the text of the Numerical expression.
	 */
	public void fillForm( String expressionText ) {
		_numericalExpressionPanel.fillPanel( expressionText );
		// Filling is not an edit, so the modified flag is reset to keep a freshly loaded
		// expression from prompting on close.
		setModified( false );
	}

	public void setForecastRun( ForecastRun run ) {
		_numericalExpressionPanel.setForecastRun( run );
	}

	public void setModelAlternative( ModelAlternative modelAlt, int posInList ) {
		_numericalExpressionPanel.setModelAlternative( modelAlt, posInList );
	}
	
	public void setLookupTableMap( Map<String,TableLookupTable> lookupTableMap ) {
		_numericalExpressionPanel.setLookupTableMap( lookupTableMap );
	}

	public void setTextComponent( RmaJTextArea textComponent ) {
		_numericalExpressionPanel.setTextComponent( textComponent );
	}
}
