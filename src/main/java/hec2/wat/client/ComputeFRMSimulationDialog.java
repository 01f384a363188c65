/*
 * Shows a modal two-step dialog that gathers compute options for a simulation and hands almost
 * every question to a ComputeFrmSimulationPanel. Callers fill it with fillForm, show it, check
 * isCanceled, and then read the getters or call saveForm. The Next button asks the panel to
 * advance. On success the button becomes Compute and Back is enabled; otherwise the dialog hides.
 * Cancel and the window close box both mark the dialog canceled and hide it. Window size and
 * position come from the browser preferences when the dialog is built and are saved back each time
 * it is hidden.
 */
package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserPreferences;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.ui.ComputeFrmSimulationPanel;
import hec2.wat.util.WatI18n;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ComputeFRMSimulationDialog extends RmaJDialog
{
    public static final int START_AT_ZERO =0;
    public static final int RUN_SPECIFIED_REALIZATION = 1;
    public static final int RESTART_AT_LAST_REALIZATION = 2;
    public static final int RUN_SPECIFIED_EVENTS = 3;

    /**
     * Starts true, so a dialog closed before any successful Next reports canceled; only nextAction
     * clears it.
     */
    private boolean _canceled = true;
	private ButtonCmdPanel _cmdPanel;
	private ComputeFrmSimulationPanel _computeOptsPanel;
    private FrmSimulation _frmSim;

	public ComputeFRMSimulationDialog(Frame parent)
	{
		super(parent);
		this.setModal(true);
		buildControls();
		addListeners();
		pack();
		// The size and centering here are defaults; setSizeAndLocation runs last so the
		// preferences it applies take precedence.
		setSize(700,600);
		setMinimumSize(new Dimension(700,600));
		setLocationRelativeTo(getParent());
		setSizeAndLocation();
	}

	public ComputeFRMSimulationDialog()
	{
		this(null);
	}

	protected void buildControls()
	{
		// Closing is routed to the window listener below, which sets _canceled before hiding.
		this.setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// A blank name stands in until fillForm reformats the title with the simulation name.
		String title = WatI18n.getI18n("ComputeFrmDialog.Title").format(" ");
		setTitle(title);
		getContentPane().setLayout( new GridBagLayout() );

		// Compute Options panel
		_computeOptsPanel = new ComputeFrmSimulationPanel(this);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_computeOptsPanel, gbc);

		// Compute cancel panel
		_cmdPanel = new ButtonCmdPanel(44);                                   // OK, Open and Cancel buttons
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.weightx = 1;
		gbc.weighty = 0.0001; // don't stretch below buttons
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc );

        JButton okButton = _cmdPanel.getButton( 8);                // Next
        okButton.setText("Next>");
		JButton openButton = _cmdPanel.getButton( 32);           // Back
        openButton.setText("<Back");
        // Back stays disabled on the first step and is enabled only after the panel accepts a
        // Next.
        openButton.setEnabled(false);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent ae)
			{
				// The event ID is the button ID, the same value passed to getButton, so 8, 4 and
				// 32 select Next, Cancel and Back.
				switch( ae.getID() )
				{
					case 8:                          // Next/Compute
						nextAction(ae.getModifiers());
						break;

					case 4:                      // Cancel
                        _canceled = true;
						setVisible(false);
						break;
					case 32:                        // Back
                        // Back returns the panel to its first step and restores the first-step
                        // button labels; _canceled is left as the previous Next set it.
                        _computeOptsPanel.backAction();
						JButton okButton = _cmdPanel.getButton( 8 );                  // OK
						okButton.setText("Next>");
						JButton openButton = _cmdPanel.getButton(32);           // Open
						openButton.setEnabled( false );
						break;
				}
			}
		});

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt) { _canceled = true; setVisible(false); }
		});
	}

	protected void nextAction(int modifiers)
	{
        // The panel decides whether it can move to a further step; when it reports true, this
        // step's Next becomes the Compute action.
        if(_computeOptsPanel.nextAction(modifiers)){
            _canceled = false;
            JButton okButton = _cmdPanel.getButton( 8);        // Compute
            okButton.setText("Compute");
            JButton openButton = _cmdPanel.getButton(32);    // Back
            openButton.setEnabled( true );
        }
        else {
            // Hiding here leaves _canceled untouched, so the result counts as not canceled only if
            // an earlier Next returned true.
            this.setVisible(false);
        }
	}

	protected boolean isValidForm()
	{
		return _computeOptsPanel.isValidPanel();
	}

	public int getStartType( )
	{
		return _computeOptsPanel.getStartType();
	}

	public boolean isCanceled( )
	{
		return _canceled;
	}

	public List<Integer> getSpecifiedRealizationsToCompute()
	{
		// The panel receives a null list and its result is returned unchanged.
		List<Integer> eventList = null;
		return _computeOptsPanel.getSpecifiedRealizationsToCompute(eventList);
	}

	public boolean shouldSaveResults()
	{
		return _computeOptsPanel.shouldSaveResults();
	}

	public boolean shouldSaveModelFolders()
	{
		return _computeOptsPanel.shouldSaveModelFolders();
	}

    public boolean shouldSaveLifecycleDssFiles() { return _computeOptsPanel.shouldSaveLifecycleDssFiles();}

	public boolean shouldStopOnError()
	{
		return _computeOptsPanel.shouldStopOnError();
	}

	public boolean shouldStopEventOnError()
	{
		return _computeOptsPanel.shouldStopEventOnError();
	}

	public boolean shouldOutputVariablesBeOptional()
	{
		return _computeOptsPanel.shouldOutputVariablesBeOptional();
	}

	public boolean shouldRestartOnError()
	{
		return _computeOptsPanel.shouldRestartOnError();
	}

	public int getNumErrorsToRestart()
	{
		return _computeOptsPanel.getNumErrorsToRestart();
	}

	public int getMaxNumTimesToRestart()
	{
		return _computeOptsPanel.getMaxNumTimesToRestart();
	}

	public void fillForm(FrmSimulation sim)
	{
		_computeOptsPanel.fillPanel(sim);
		boolean hasErrors = _computeOptsPanel.hasErrors();
		String title = WatI18n.getI18n("ComputeFrmDialog.Title").format(sim.getName());
		setTitle(title);
		// Next is enabled only while the panel reports no errors for the filled simulation;
		// checkForErrors repeats this test so callers can refresh the button after the panel
		// changes.
		_cmdPanel.setButtonEnable( 8, !hasErrors);
	}

	public void checkForErrors()
	{
		boolean hasErrors = _computeOptsPanel.hasErrors();
		_cmdPanel.setButtonEnable( 8, !hasErrors);
	}
	
	private void setSizeAndLocation()
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		// With no browser frame or no preferences, as when run from main, the default size and
		// centered position are kept.
		if( null != browserFrame )
		{
			BrowserPreferences preferences = browserFrame.getPreferences();
			if( null != preferences )
			{
				preferences.setWindowSizeLocation(this, "ComputeFRMSimulationDialog");
			}
		}
	}
	
	@Override
	public void setVisible(boolean bval)
	{
		super.setVisible(bval);
		// Geometry is saved on every hide, whether the path was Cancel, close, or Next; showing
		// the dialog saves nothing.
		if( !bval )
		{
			BrowserFrame browserFrame = Browser.getBrowserFrame();
			if( null != browserFrame )
			{
				BrowserPreferences preferences = browserFrame.getPreferences();
				if( null != preferences )
				{
					preferences.saveWindowSizeLocation(this, "ComputeFRMSimulationDialog");
				}
			}
		}
	}

	public static void main(String[] args)
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				ComputeFRMSimulationDialog dialog = new ComputeFRMSimulationDialog();
				dialog.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						// Exits the JVM when the dialog is closed standalone; the dialog's own
						// close listener also runs and marks it canceled.
						System.exit(0);
					}
				});
				dialog.setVisible(true);

			}
		});
	}

	public void saveForm( FrmSimulation frmsim )
	{
		// Writes the panel's current choices into the given simulation.
		_computeOptsPanel.savePanel( frmsim );
	}

	public void setSpecifiedLifeCyclesToCompute(List<Integer> lifeCyclesToRun) {
		_computeOptsPanel.setSpecifiedLifeCyclesToCompute(lifeCyclesToRun);
	}

	public void setSpecifiedEventsToCompute(RecomputeEventsSet eventSet) {
		_computeOptsPanel.setSpecifiedEventsToCompute(eventSet);
	}
}
