/*
 * Lets the user pick a compute-testing XML configuration file and run a results comparison on it,
 * optionally computing first, with progress text shown in an expandable pane. The combo box list
 * is stored under the ComputeTesting/configfiles browser preferences node: loadTestFiles fills it
 * on construction and in fillForm, and saveTestFiles writes it back on run and on close. Running
 * passes the selected path to a ComputeResultsTask, which calls the plugin's computeTesting off
 * the event thread and reports through a fresh ComputeProgressListener. The task then posts the
 * error or results window and compareComplete back to the event queue. The run button stays
 * disabled until compareComplete, and system close until the task's done method.
 */
package hec2.wat.benchmarkComparison.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.ComputeProgressPanelParent;
import com.rma.ui.ComputeTextPane;
import com.rma.util.I18n;

import hec.hecmath.DataSetResults;
import hec.ui.ProgressListener;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.BenchmarkComparisonPlugin;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;
import hec2.wat.editors.ResultsWindow;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ComputeCompareResultsDlg extends RmaJDialog implements ComputeProgressPanelParent
{
	private final static Logger LOGGER = Logger.getLogger(ComputeCompareResultsDlg.class.getName());

	/*
	 * Controls
	 */
	private String _title;
	/**
	 * Holds absolute config file paths as strings; loadTestFiles replaces its whole model, and
	 * saveTestFiles stores the entries in list order.
	 */
	private RmaJComboBox<String> _configFileCombo;
	private JButton _selectFileBtn;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Directory the file chooser opens in; it is null until the first new file is added in this
	 * dialog instance and is not persisted.
	 */
	private String _startingPath;
	private JCheckBox _computeFirstCheck;
	private ComputeTextPane _progressFld;
	/**
	 * Each ComputeResultsTask constructor replaces this, so it refers to the listener of the most
	 * recent run.
	 */
	public  ComputeProgressListener _progressListener;
	private JButton _openEditorBtn;
	/**
	 * Wraps the progress pane and starts hidden; computeFirstCheckAction shows it only while the
	 * compute-first box is ticked.
	 */
	private JScrollPane _scrollPane;
	private JButton _okButton;


	/**
	 * Constructor
	 * @param frame
	 * @param modal
	 */
	public ComputeCompareResultsDlg(Frame frame, boolean modal)
	{
		super(frame, modal);
		buildControls();
		addListeners();
		fillForm();
		pack();
		// Applied after pack, so the first size is fixed at 600 by 170 while the progress pane is
		// hidden; pack runs again whenever that pane is toggled.
		setSize(600,170);
		setLocationRelativeTo();
	}

	protected void buildControls()
	{
		// Closing goes through the windowClosing listener instead, so the file list is saved
		// before the dialog hides.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		/*
		 * Dialog header
		 */
		_title = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Title").getText();
		setTitle(_title);

		/*
		 * Combo box for specifying file, plus a label
		 */
		JLabel label = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Label.ConfigFile").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		_configFileCombo = new RmaJComboBox<>();
		label.setLabelFor(_configFileCombo);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		// Only the combo box takes extra width in the first row, so widening the dialog widens the
		// path field.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_configFileCombo, gbc);

		/*
		 * Button for selecting an XML compute results configuration file
		 */
		_selectFileBtn = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Button.SelectFile").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_selectFileBtn, gbc);
		
		/*
		 * Open editor button
		 */
		_openEditorBtn = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Button.EditFile").createJButton();
		_openEditorBtn.setEnabled(false);
		_openEditorBtn.setMargin(new Insets(1,1,1,1));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the first row after this button, which puts the check box on its own row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5005;
		getContentPane().add(_openEditorBtn, gbc);

		/*
		 * Check box for compute before compare
		 */
		_computeFirstCheck = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Check.ComputeFirst").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_computeFirstCheck, gbc);
		
		/*
		 * Feedback window
		 */
		_progressFld = new ComputeTextPane()
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Fixes the preferred viewport height at 200 pixels but keeps the default width,
				// so pack gives the shown pane a usable height.
				d.height = 200;
				return d;
			}
		};
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// When shown, the scroll pane takes all the extra vertical space, because its weighty is
		// larger than that of any other row.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_scrollPane = new JScrollPane(_progressFld);
		_scrollPane.setVisible(false);
		getContentPane().add(_scrollPane, gbc);

		/*
		 * Buttons: run (8) and close (256)
		 */
		_cmdPanel = new ButtonCmdPanel(264);
		_okButton = _cmdPanel.getButton(8);
		I18n i18n = BenchmarkComparisonI18n.getI18n("ComputeCompareResultsDlg.Button.RunTest");
		_okButton.setText(i18n.getText());
		i18n.configureButton(_okButton);
		// Run starts disabled and is enabled only by configFileComboSelected once an item is
		// selected.
		_okButton.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}
		
	protected void addListeners()
	{
		_configFileCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; skipping the first updates the buttons once per change.
				if(ItemEvent.DESELECTED==e.getStateChange())
				{
					return;
				}
				configFileComboSelected();
			}
		});

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// The event id carries the button id, matching the 8 and 256 used when the panel
				// was built.
				switch(e.getID())
				{
					case 8:
					{
						runTestAction();
						break;
					}
					case 256:
					{
						closeWindowAction();
						break;
					}
				}
			}
		});

		_selectFileBtn.addActionListener(e -> selectConfigFileAction());
		_openEditorBtn.addActionListener(e -> editSelectedConfigFile());
		_computeFirstCheck.addActionListener(e -> computeFirstCheckAction());

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeWindowAction();
			}
		});
	}

	private void computeFirstCheckAction()
	{
		// Visibility follows the check box, and pack then resizes the dialog, adding or removing
		// the 200-pixel pane from the window height.
		_scrollPane.setVisible(_computeFirstCheck.isSelected());
		pack();
		revalidate();
	}

	private void editSelectedConfigFile()
	{
		String selectedFile = (String)_configFileCombo.getSelectedItem();
		// Null when the combo is empty or has no selection; the edit button is disabled in that
		// state.
		if(selectedFile != null)
		{
			ComputeConfigFileEditor editor = new ComputeConfigFileEditor();
			editor.loadFile(selectedFile);
			editor.setVisible(true);
		}
	}

	/**
	 * Adds a chosen XML file to the combo and selects it. Cancelling or a null file leaves
	 * everything unchanged, and a duplicate path only moves the selection.
	 */
	protected void selectConfigFileAction()
	{
		/*
		 * Get a file chooser
		 */
		JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(_startingPath);
		RMAFilenameFilter filter = new RMAFilenameFilter("xml","Compute Testing Config Files");
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);

		/*
		 * Ask for the file name
		 */
		int opt = chooser.showOpenDialog(this);
		if(opt != JFileChooser.APPROVE_OPTION)
		{
			return;
		}

		/*
		 * Was the file selected?
		 */
		File file = chooser.getSelectedFile();
		if(file == null)
		{
			return;
		}

		/*
		 * Check to see if the file is already in the list.
		 * If it is, it gets selected and we just return.
		 */
		String path = file.getAbsolutePath();
		// checkPath returns false after selecting the matching entry, so the starting path is
		// updated only for new files.
		if(!checkPath(path))
		{
			return;
		}

		/*
		 * Track the starting path
		 */
		_startingPath = file.getParent();

		((RmaListModel)_configFileCombo.getModel()).addElement(path);
		// Selecting the new path fires the item listener, which enables the run and edit buttons.
		_configFileCombo.setSelectedItem(path);
	}

	/**
	 * Compares every combo entry with RMAIO.pathsEqual; returns true only when nothing matches,
	 * otherwise selects the match and returns false.
	 */
	private boolean checkPath(String path)
	{
		int cnt = _configFileCombo.getItemCount();
		for(int i=0; i<cnt; i++)
		{
			String filename = _configFileCombo.getItemAt(i);
			if(filename != null && RMAIO.pathsEqual(filename, path))
			{
				_configFileCombo.setSelectedItem(filename);
				return false;
			}
		}
		return true;
	}

	/**
	 * Single enable rule for run and edit: a selected index of -1 means no selection and disables
	 * both, while any index of 0 or more enables both.
	 */
	protected void configFileComboSelected()
	{
		//get a reference to the run button in the cmd panel.
		JButton btn = _cmdPanel.getButton(8);
		//only enable the run button if there's a file in the dropdown to process
		int idx = _configFileCombo.getSelectedIndex();
		btn.setEnabled(idx > -1);
		_openEditorBtn.setEnabled(idx>-1);
	}

	/**
	 * The list is saved before anything else, so entries added in this session persist even if the
	 * run then fails.
	 */
	protected void runTestAction()
	{
		/*
		 * Save the entries in the combo box
		 */
		saveTestFiles();

		/*
		 * Get the selected configuration file
		 */
		String selectedConfigFile = (String)_configFileCombo.getSelectedItem();
		if(selectedConfigFile == null)
		{
			// With no selection, reapplying the button rule disables run, and no task is started.
			configFileComboSelected();
			return;
		}

		/*
		 * Disable the close button system menu option while processing
		 */
		setSystemClosable(false);

		/*
		 * Disable the run button while processing
		 */
		JButton btn = _cmdPanel.getButton(8);
		// Run stays off until compareComplete turns it back on from the event queue.
		btn.setEnabled(false);

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingWorker task = null;
		// The task constructor creates and starts a new progress listener, replacing
		// _progressListener before execute starts the background work.
		task = new ComputeResultsTask(selectedConfigFile);
		_progressFld.setVisible(true);
		task.execute();
	}

	protected void displayError(Throwable t)
	{
		if(t != null)
		{
			// The worker posts this call to the event queue, so this window is built on the event
			// dispatch thread.
			ResultsWindow resultsWindow = new ResultsWindow(getConfigFile(), t);
			resultsWindow.setSystemClosable(false);
			resultsWindow.setVisible(true);
		}
	}

	/**
	 * Does nothing for null, which is what the task passes after an exception. Otherwise it builds
	 * one results window for the whole map, logs each simulation's entry, then shows the window.
	 */
	protected void displayResults(Map<String, DataSetResults> results)
	{
		if(results != null)
		{
			Set<String> keys = results.keySet();
			Iterator<String> iter = keys.iterator();
			ResultsWindow resultsWindow = new ResultsWindow(getConfigFile(), results);
            resultsWindow.setSystemClosable(false);
			while(iter.hasNext())
			{
				String simName = iter.next();
				DataSetResults simResults = results.get(simName);
                LOGGER.info("displayResults: Results for "+simName+" is "+simResults);
			}
			resultsWindow.setVisible(true);
		}
	}
	
	/**
	 * Reads the combo selection at the time of the call, not the path held by the task.
	 */
	private String getConfigFile()
	{
		return (String)_configFileCombo.getSelectedItem();
	}

	/**
	 * Called on the worker thread from doInBackground's finally block, so all UI work is posted to
	 * the event queue: it shows the dialog again if it was hidden during the run, restores the
	 * cursor and reapplies the button rule.
	 */
	protected void compareComplete()
	{
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if(!isVisible())
				{
					setVisible(true);
				}
				/*
				 * Enable the run button
				 */
				JButton btn = _cmdPanel.getButton(8);
				btn.setEnabled(true);

				setCursor(Cursor.getDefaultCursor());
				configFileComboSelected();
			}
		});
	}

	/**
	 * Reloads the combo list from preferences and replaces the current model, so entries that were
	 * not saved are dropped.
	 */
	public void fillForm()
	{
		loadTestFiles();
	}

	/**
	 * Saving before hiding means the list is stored on every close, from the close button or from
	 * the window manager.
	 */
	protected void closeWindowAction()
	{
		saveTestFiles();
		setVisible(false);
	}

	/**
	 * Writes entries as keys 0 to n-1 plus a count. Null items are skipped and the counter keeps
	 * the keys contiguous, so three non-null items give keys 0, 1 and 2 with count 3.
	 */
	private void saveTestFiles()
	{
		BrowserPreferences prefs = WAT.getBrowserFrame().getPreferences();
		Preferences ctnode = prefs.getNode("ComputeTesting");
		Preferences cfnode = ctnode.node("configfiles");
		int cnt = _configFileCombo.getItemCount();
		int counter = 0;
		// Clearing first drops keys left from a longer earlier list. If clearing fails, writing
		// still goes on, and stale higher keys are ignored on load because loading reads only up
		// to count.
		removeExistingNodes(cfnode);
		for(int i=0; i<cnt; i++)
		{
			String filename = _configFileCombo.getItemAt(i);
			if(filename != null)
			{
				cfnode.put(String.valueOf(counter++), filename);
			}
		}
		cfnode.putInt("count", counter);
	}

	/**
	 * Preferences.clear removes the keys of this node but not its child nodes; a
	 * BackingStoreException is only printed.
	 */
	private static void removeExistingNodes(Preferences ctnode) {
		try	{
			ctnode.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse of saveTestFiles: reads count, which defaults to 0 when absent, then reads keys 0 to
	 * count-1 and skips missing or empty values.
	 */
	private void loadTestFiles()
	{
		RmaListModel newModel = new RmaListModel(false);

		BrowserPreferences prefs = WAT.getBrowserFrame().getPreferences();
		Preferences ctnode = prefs.getNode("ComputeTesting");
		Preferences cfnode = ctnode.node("configfiles");
		try
		{
			if(cfnode == null)
			{
				return;
			}
			int cnt = cfnode.getInt("count", 0);
			for(int i=0; i<cnt; i++)
			{
				String filename = cfnode.get(String.valueOf(i), null);
				if(filename != null && !filename.isEmpty())
				{
					newModel.addElement(filename);
				}
			}
		}
		finally
		{
			// Runs in finally, so the combo always gets the new model, which is empty if nothing
			// was stored or reading stopped early.
			_configFileCombo.setModel(newModel);
		}
	}

	/**
	 * Centres the dialog on the browser frame, then passes it to the browser preferences under
	 * ComputeCompareResultsWindow, the same key setVisible uses when hiding.
	 */
	private void setLocationRelativeTo()
	{
		setLocationRelativeTo(Browser.getBrowserFrame());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ComputeCompareResultsWindow");
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Hiding also passes the window to the preferences under that same key.
		if(!visible)
		{
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ComputeCompareResultsWindow");
		}
	}

	/**
	 * Runs one comparison off the event thread. It is built in runTestAction on the event thread,
	 * where its constructor starts the listener and shows the progress pane.
	 */
	public class ComputeResultsTask extends SwingWorker
	{
		private String _selectedConfigFile;

		ComputeResultsTask(String selectedConfigFile)
		{
			_selectedConfigFile = selectedConfigFile;
			_progressListener = new ComputeProgressListener();
			_progressListener.start();
		}

		@Override
		protected Object doInBackground() throws Exception
		{
			Map<String, DataSetResults> results = null;
			try
			{
				// The compute-first box is read here, on the worker thread, when the background
				// work begins; progress messages come back through the listener into the pane.
				results = BenchmarkComparisonPlugin.getInstance().computeTesting(_selectedConfigFile,false,
																				 _computeFirstCheck.isSelected(),
																				 _progressListener);
				LOGGER.info("runTestAction:"+results);
			}
			catch (Throwable t)
			{
				LOGGER.info("Exception caught while comparing output in ComputeCompareResultsDlg! Message: "+t.getMessage());
				// The lambda captures the throwable for display on the event queue; returning in
				// the catch still runs the finally block.
				EventQueue.invokeLater(() -> displayError(t));
				t.printStackTrace();
				return null;
			}
			finally
			{
				// The finally block runs after success and after failure. After an exception,
				// results is still null, so the queued displayResults shows nothing and only the
				// error window appears.
				compareComplete();
				// Copied to a final local because the lambda needs an effectively final variable,
				// and results is reassigned inside the try.
				final Map<String, DataSetResults> finalResults = results;
				EventQueue.invokeLater(() -> displayResults(finalResults));
			}

			return null;
		}

		/**
		 * SwingWorker calls done on the event thread after doInBackground returns; this restores
		 * the system close option that runTestAction turned off.
		 */
		@Override
		protected void done()
		{
			_progressListener.finish();
			setSystemClosable(true);
		}
	}


	/**
	 * Passes progress callbacks to the text pane: only message text is shown, and work-unit
	 * counts, mode switches and stay-on-top requests are ignored.
	 */
	public class ComputeProgressListener implements ProgressListener
	{
		@SuppressWarnings("EmptyMethod")
		public void setStayOnTop(boolean stayOnTop)
		{
		}

		public void start()
		{
			_progressFld.setVisible(true);
		}

		public void start(int totalWorkunits)
		{
			start();
		}

		@SuppressWarnings("EmptyMethod")
		public void finish()
		{
		}

		public void progress(int completedWorkunits)
		{

		}

		public void progress(String message)
		{
			_progressFld.addMessage(message);
		}

		@Override
		public void progress(String message, MessageType messageType)
		{
			// ERROR and WARNING get their own styles in the pane, while GENERAL and IMPORTANT are
			// both added as plain messages.
			switch(messageType)
			{
				case ERROR:
				{
					_progressFld.addErrorMessage(message);
					break;
				}
				case WARNING:
				{
					_progressFld.addWarningMessage(message);
					break;
				}
				case GENERAL:
				case IMPORTANT:
				{
					_progressFld.addMessage(message);
					break;
				}
			}
		}

		public void progress(String message, int completedWorkunits)
		{
			_progressFld.addMessage(message);
		}

		@Override
		public void progress(String message, MessageType messageType, int completedWorkunits)
		{
			// Drops the work-unit count and hands off to the typed two-argument variant.
			progress(message, messageType);
		}

		@SuppressWarnings("EmptyMethod")
		public void switchToIndeterminate()
		{

		}

		@SuppressWarnings("EmptyMethod")
		public void switchToDeterminate(int completedWorkunits)
		{

		}

		@SuppressWarnings("EmptyMethod")
		@Override
		public void incrementProgress(int increment) {
			
		}
	}
	
	/**
	 * Returns the panel's close button, id 256.
	 */
	public JButton getCloseCancelButton()
	{
		return _cmdPanel.getButton(256);
	}
	
	/**
	 * Hides the dialog whatever the success flag is and, unlike closeWindowAction, does not save
	 * the file list.
	 */
	public void closeDialog(boolean success)
	{
		setVisible(false);
	}

}
