package hec2.wat.ui;

import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Modal dialog that edits a RecomputeEventsSet through a LifecycleEventPanel. Callers check
 * isCanceled after it closes.
 */
public class RecomputeEventsDialog extends RmaJDialog
{
	private LifecycleEventPanel _panel;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Only the command panel listener sets this. It starts false, so closing the dialog any other
	 * way leaves it false.
	 */
	private boolean _canceled;

	
	/**
	 * Constructor.
	 * @param w the owner window
	 */
	public RecomputeEventsDialog(Window w,RecomputeEventsSet recomputeEventsSet)
	{
		// Call base class.
		super(w,true);

		//Build controls.
		buildControls();

		// Add listeners.
		addListeners();

		//Fill form.
		fillForm(recomputeEventsSet);

		// Set the dialogs size.
		pack();
		
		// Center the dialog on its parent.
		setLocationRelativeTo(getParent());
	}


	/**
	 * Build controls.
	 */
	private void buildControls()
	{
		// Set layout.
		getContentPane().setLayout(new GridBagLayout());
		
		// Set the title.
		String title = WatI18n.getI18n("RecomputeFrmEventsDialog.Title").getText();
		setTitle(title);
		
		// Create lifecycle event panel.
		_panel = new LifecycleEventPanel(true);
		
		//Add the main form panel.
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The panel is wrapped in a scroll pane and takes all extra space. The command row below
        // has weighty 0, so it keeps its height.
        getContentPane().add(new JScrollPane(_panel),gbc);

		//Create command panel and add it to the dialog.
        _cmdPanel = new ButtonCmdPanel(12);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel,gbc);
	}


	/**
	 * Add listeners.
	 */
	private void addListeners()
	{
		// Add command panel listener; both commands close the dialog.
	    _cmdPanel.addCmdPanelListener
	        ( new ButtonCmdPanelListener()
	          {
	              public void buttonCmdActionPerformed(ActionEvent e)
	              {
	                  // ID 4 marks the dialog canceled and ID 8 clears that flag. Both hide the
	                  // dialog, and any other ID is ignored.
	                  switch(e.getID())
	                  {
	                      case 4:
	                          _canceled = true;
	                          setVisible(false);
	                          break;
	                      case 8:
	                          _canceled = false;
	                          setVisible(false);
	                          break;
	                  }
	              }
	        });
	}


	/**
	 * Fill in the form elements.
	 * @param eventSet the recompute events set
	 */
	private void fillForm(RecomputeEventsSet eventSet)
	{
		_panel.fillForm(eventSet);
	}
	

	/**
	 * Return if the dialog was canceled or not.
	 * @return true if canceled
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}


	/**
	 * Return the RecomputeEventsSet.
	 * @return the recompute events set from the panel
	 */
	public RecomputeEventsSet getRecomputeEventSet()
	{
		// This returns the panel's current state whether or not the dialog was canceled, so
		// callers check isCanceled first.
		return _panel.getRecomputeEventsSet();
	}


}
