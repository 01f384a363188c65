/*
 * Shows a live status dialog for an ensemble forecast run compute, with one bordered panel per
 * ensemble compute stacked above a button panel. Each EnsembleWatchPanel registers itself as a
 * watcher on its compute as soon as it is built, and then receives callbacks. setComputingState
 * colours the stage labels, setComputingModelName colours the model-alternative labels, and
 * addMessage appends timestamped lines to a read-only text area. Labels start red; the current
 * stage or model turns green and the others turn the light blue held in _blue. Pressing the button
 * with id 256 unregisters every panel from its compute and then hides the dialog.
 */
package hec2.rts.client;

import com.rma.client.Browser;

import hec.io.HecOutputStream;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.compute.EnsembleCompute;
import hec2.rts.compute.EnsembleForecastRunCompute;
import hec2.rts.model.EnsembleComputeState;
import hec2.rts.model.EnsembleComputeWatcher;
import hec2.rts.model.EnsembleForecastRun;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;

public class EnsembleComputeWatcherDlg extends RmaJDialog
{
	/**
	 * The run compute whose forecast run supplies the dialog title and whose ensemble computes
	 * each get one panel.
	 */
	private EnsembleForecastRunCompute _compute;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Panels kept in the order of getEnsembleComputes, so that clearWatchers can walk this list
	 * and unregister each one.
	 */
	private List<EnsembleWatchPanel> _panels = new ArrayList<EnsembleWatchPanel>(10);

	/**
	 * The EnsembleComputeWatcherDlg is a display that shows the state of all
	 * the computes under an EnsembleForecastRunComputes.  This is a rather intricate 
	 * little display that is turned on using the -DEnsemble.WatchCompute=true JVM flag.
	 * 
	 * It shows a list of panels, one for each ensemble compute, that tells what step
	 * in the ensemble forecast we have reached.
	 * 
	 * @param compute
	 */
	public EnsembleComputeWatcherDlg(EnsembleForecastRunCompute compute)
	{
		// The dialog is owned by the browser frame, and that same frame's screen is used below to
		// place the dialog.
		super(Browser.getBrowserFrame());
		_compute = compute;
		buildControls();
		addListeners();
		pack();
		Dimension size = getSize();
		GraphicsConfiguration gc = Browser.getBrowserFrame().getGraphicsConfiguration();
		// After pack the height is enlarged by 10 percent and truncated to int; for example, a
		// packed height of 415 gives 456.5, which is cast down to 456.
		size.height = (int)(size.height * 1.1);
		setSize(size);
		
		// These bounds are those of the screen the browser frame is on, so the dialog sits 10
		// pixels right of and below that screen's top-left corner, not the frame's corner.
		Rectangle bounds = gc.getBounds();
		setLocation(bounds.x + 10, bounds.y + 10);

	}
	/**
	 * Constructs and initializes the controls to show the forecast.
	 */
	private void buildControls()
	{
        getContentPane().setLayout(new GridBagLayout());

        EnsembleForecastRun eRun = _compute.getForecastRun();
        setTitle("Ensemble Compute " + eRun.getName());

		// Each ensemble compute gets one full-width row. Weighty 1.0 gives every panel an equal
		// share of extra height on resize, while the button panel below uses weighty 0 and keeps
		// its size. An empty list leaves only the button panel.
		List<EnsembleCompute> computes = _compute.getEnsembleComputes();
		for(int i = 0; i < computes.size(); i++)
		{
			EnsembleWatchPanel panel = new EnsembleWatchPanel(computes.get(i));
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = GridBagConstraints.REMAINDER;
			gbc.weightx     = 1.0;
			gbc.weighty     = 1.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.BOTH;
			gbc.insets      = RmaInsets.INSETS5505;
			getContentPane().add(panel, gbc);
			_panels.add(panel);
		}

		_cmdPanel = new ButtonCmdPanel(256);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx       = GridBagConstraints.RELATIVE;
		gbc.gridy       = GridBagConstraints.RELATIVE;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.weightx     = 1.0;
		gbc.weighty     = 0.0;
		gbc.anchor      = GridBagConstraints.SOUTHWEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}
	/**
	 * Adds listeners to the dialog.
	 */
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch(e.getID())
					{

						// Unregistering comes before hiding so that no panel is still fed states
						// or messages by its compute after the dialog is gone. The dialog is only
						// hidden, not disposed.
						case 256:
							clearWatchers();
							setVisible(false);
							break;
					}
				}
			});
	}
	/**
	 * Calls removeWatcher on every panel. The panels stay in the list and on screen, but their
	 * computes no longer hold them as watchers.
	 */
	protected void clearWatchers()
	{
		for(int i = 0; i < _panels.size(); i++)
		{
			_panels.get(i).removeWatcher();
		}
	}
	/**
	 * Status panel for one ensemble compute, which it both reads (ensemble id, model alternatives,
	 * success flag) and listens to as that compute's EnsembleComputeWatcher.
	 */
	class EnsembleWatchPanel extends JPanel implements EnsembleComputeWatcher
	{
		private EnsembleCompute _compute;
		private JLabel _copyingDssLabel;
		private JLabel _copyingFilesLabel;
		private JLabel _copyingResultsLabel;
		private JLabel _computingLabel;
		private RmaJTextArea _msgFld;
		private JLabel _computeCompleteLabel;
		private JPanel _modelAltPanel;
		private JLabel _initializingLabel;
		/**
		 * Light blue, RGB 81/171/255, used for stages and models that are not the current one.
		 */
		private Color _blue;
		
		@SuppressWarnings("deprecation")
		public EnsembleWatchPanel(EnsembleCompute compute)
		{
			super(new GridBagLayout());
			_compute = compute;
			buildControls();
			// Registration happens in the constructor, so building a panel is enough for it to
			// receive callbacks until removeWatcher is called.
			addToCompute();
			_blue = new Color(81, 171, 255);
		}
		
		
		public void buildControls()
		{

			Border border = BorderFactory.createTitledBorder("Ensemble " + _compute.getEmsembleId());
			this.setBorder(border);

			_modelAltPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = GridBagConstraints.REMAINDER;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = RmaInsets.INSETS0000;
			add(_modelAltPanel, gbc);

			// Each model alternative gets one label, all on a single row of the inner panel; the
			// label at the last index uses REMAINDER to end the row. Null entries get no label, so
			// the inner panel can hold fewer labels than the list has entries.
			List<ModelAlternative> modelAlts = _compute.getModelAlternatives();
			int size = modelAlts.size();

			for(int i = 0; i < size; i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);
				if(modelAlt != null)
				{
					JLabel modelAltLabel = new JLabel(modelAlt.getName());
					modelAltLabel.setOpaque(true);
					modelAltLabel.setBackground(Color.RED);
					gbc.gridx       = GridBagConstraints.RELATIVE;
					gbc.gridy       = GridBagConstraints.RELATIVE;
					gbc.gridwidth   = i == size-1 ? GridBagConstraints.REMAINDER : 1;
					gbc.weightx     = 1.0;
					gbc.weighty     = 0.0;
					gbc.anchor      = GridBagConstraints.NORTHWEST;
					gbc.fill        = GridBagConstraints.HORIZONTAL;
					gbc.insets      = RmaInsets.INSETS5505;
					_modelAltPanel.add(modelAltLabel, gbc);
				}

			}

			// The five stage labels share one row. The first four take one cell each, and Copying
			// Results uses REMAINDER to close the row, so a new stage added after it would have to
			// take over REMAINDER.
			_initializingLabel = new JLabel("Initializing");
			_initializingLabel.setOpaque(true);
			_initializingLabel.setBackground(Color.RED);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = 1;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = RmaInsets.INSETS5505;
			add(_initializingLabel, gbc);


			_copyingDssLabel = new JLabel("Copying DSS");
			_copyingDssLabel.setOpaque(true);
			_copyingDssLabel.setBackground(Color.RED);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = 1;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = RmaInsets.INSETS5505;
			add(_copyingDssLabel, gbc);


			_copyingFilesLabel = new JLabel("Copying Files");
			_copyingFilesLabel.setOpaque(true);
			_copyingFilesLabel.setBackground(Color.RED);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = 1;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = RmaInsets.INSETS5505;
			add(_copyingFilesLabel, gbc);


			_computingLabel = new JLabel("Computing");
			_computingLabel.setOpaque(true);
			_computingLabel.setBackground(Color.RED);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = 1;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = RmaInsets.INSETS5505;
			add(_computingLabel, gbc);


			_copyingResultsLabel = new JLabel("Copying Results");
			_copyingResultsLabel.setOpaque(true);
			_copyingResultsLabel.setBackground(Color.RED);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = GridBagConstraints.REMAINDER;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = RmaInsets.INSETS5505;
			add(_copyingResultsLabel, gbc);


			// Complete gets its own full-width row. Its text is replaced by the success or failure
			// text when the Complete state is handled.
			_computeCompleteLabel = new JLabel("Complete");
			_computeCompleteLabel.setOpaque(true);
			_computeCompleteLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			_computeCompleteLabel.setBackground(Color.RED);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = GridBagConstraints.REMAINDER;
			gbc.weightx     = 1.0;
			gbc.weighty     = 0.0;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.BOTH;
			gbc.insets      = RmaInsets.INSETS5505;
			add(_computeCompleteLabel, gbc);

			_msgFld = new RmaJTextArea();
			_msgFld.setEditable(false);
			gbc.gridx       = GridBagConstraints.RELATIVE;
			gbc.gridy       = GridBagConstraints.RELATIVE;
			gbc.gridwidth   = GridBagConstraints.REMAINDER;
			gbc.weightx     = 1.0;
			// Weighty 0.5 makes the message area the only row of this panel that grows vertically,
			// since every other row uses 0.
			gbc.weighty     = 0.5;
			gbc.anchor      = GridBagConstraints.NORTHWEST;
			gbc.fill        = GridBagConstraints.BOTH;
			gbc.insets      = RmaInsets.INSETS5505;
			add(new JScrollPane(_msgFld), gbc);
		}
		private void addToCompute()
		{
			_compute.addEnsembleComputeWatcher(this);
		}
		

		/**
		 * Counterpart of addToCompute; the dialog's clearWatchers calls it for every panel.
		 */
		public void removeWatcher()
		{
			_compute.removeEnsembleComputeWatcher(this);
		}
		/* (non-Javadoc)
		 * @see hec2.rts.model.EnsembleComputeWatcher#setComputingModelName(java.lang.String)
		 */
		@Override
		public void setComputingModelName(String name)
		{
			// Every component of the inner panel is a JLabel added in buildControls, so the cast
			// holds. The name is compared with each label's text ignoring case. A null name throws
			// NullPointerException as soon as at least one label exists.
			for(int i = 0; i < _modelAltPanel.getComponentCount(); i++)
			{
				JLabel label = (JLabel)(_modelAltPanel.getComponent(i));
				if(name.equalsIgnoreCase(label.getText()))
				{
					label.setBackground(Color.GREEN);
				}
				else
				{
					label.setBackground(_blue);
				}
			}
			_modelAltPanel.repaint();
		}

		public void addMessage(final String msg)
		{
			// The timestamp is taken on the calling thread when the message arrives, while the
			// append is queued on the event dispatch thread, so each line carries its arrival time
			// even if the queue runs later.
			final String nMsg = HecOutputStream.makeTimestamp() + msg;
			EventQueue.invokeLater( () -> _msgFld.append(nMsg + "\n") );
		}
		
		@Override
		public void setComputingState(final EnsembleComputeState state)
		{
			// All label updates are queued on the event dispatch thread, so the caller's thread
			// never touches the Swing components directly.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					switch(state)
					{
					// Only Initializing and Complete change the Complete label. The intermediate
					// stages leave its colour and text alone, so a new run turns it blue again but
					// keeps the previous result text until Complete arrives.
					case Initializing:
						_initializingLabel.setBackground(Color.GREEN);
						_copyingDssLabel.setBackground(_blue);
						_copyingFilesLabel.setBackground(_blue);
						_copyingResultsLabel.setBackground(_blue);
						_computingLabel.setBackground(_blue);
						_computeCompleteLabel.setBackground(_blue);
						break;
						
					case CopyingDss:
						_initializingLabel.setBackground(_blue);
						_copyingDssLabel.setBackground(Color.GREEN);
						_copyingFilesLabel.setBackground(_blue);
						_computingLabel.setBackground(_blue);
						_copyingResultsLabel.setBackground(_blue);
						break;
						
					case CopyingFiles:
						_initializingLabel.setBackground(_blue);
						_copyingDssLabel.setBackground(_blue);
						_copyingFilesLabel.setBackground(Color.GREEN);
						_computingLabel.setBackground(_blue);
						_copyingResultsLabel.setBackground(_blue);
						break;
						
					case Computing:
						_initializingLabel.setBackground(_blue);
						_copyingDssLabel.setBackground(_blue);
						_copyingFilesLabel.setBackground(_blue);
						_computingLabel.setBackground(Color.GREEN);
						_copyingResultsLabel.setBackground(_blue);
						break;
						
					case CopyingResults:
						_initializingLabel.setBackground(_blue);
						_copyingDssLabel.setBackground(_blue);
						_copyingFilesLabel.setBackground(_blue);
						_computingLabel.setBackground(_blue);
						_copyingResultsLabel.setBackground(Color.GREEN);
						break;
					case Complete:
						_initializingLabel.setBackground(_blue);
						_copyingDssLabel.setBackground(_blue);
						_copyingFilesLabel.setBackground(_blue);
						_copyingResultsLabel.setBackground(_blue);
						_computingLabel.setBackground(_blue);
						// The success flag is read from the compute when this runnable executes on
						// the event thread, not when the Complete state was sent.
						boolean success = _compute.watComputeSuccessful();
						if(success)
						{
							_computeCompleteLabel.setText("Compute Successful");
							_computeCompleteLabel.setBackground(Color.GREEN);
						}
						else
						{
							_computeCompleteLabel.setText("Compute Failed");
							_computeCompleteLabel.setBackground(Color.RED);
						}
						// An empty name matches only labels with empty text, so every named model
						// label turns blue and no model stays highlighted.
						setComputingModelName("");
						break;
				}
					
			}
			});
		}		
	}
}
