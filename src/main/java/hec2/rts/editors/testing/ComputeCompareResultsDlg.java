package hec2.rts.editors.testing;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.ComputeProgressPanelParent;
import com.rma.model.Computable;
import com.rma.ui.ComputeProgressPanel;
import com.rma.util.I18n;

import hec.hecmath.DataSetResults;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ResultsWindow;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Dialog for selecting a compute testing config file, optionally
 * computing first, and running the comparison test.
 *
 */
public class ComputeCompareResultsDlg extends RmaJFrame
	implements ComputeProgressPanelParent
{
	/** the dialog title */
	private String						_title;
	/**
	 * Holds the full paths of the config files; the items are saved to preferences on close and
	 * reloaded from them by fillForm.
	 */
	private RmaJComboBox 				_configFileCombo;
	private JButton 					_selectFileBtn;
	private ButtonCmdPanel 				_cmdPanel;
	/** the previous path accessed by the user */
	private String						_startingPath;
	/** check box for indicating if a compute should be done first */
	private JCheckBox 					_computeFirstCheck;
	/** the panel that the compute progress panel is displayed on */
	private JPanel						_progressPanel;
	/** the compute progress panel */
	private ComputeProgressPanel 		_computePanel;

	/**
	 * Constructor.
	 * 
	 * @param frame the parent window (not used)
	 * @param modal not used
	 */
	public ComputeCompareResultsDlg(Frame frame, boolean modal)
	{
		// Controls must exist before listeners are attached and before fillForm replaces the combo
		// model, since loadTestFiles swaps the model on the already built combo.
		buildControls();
		addListeners();
		fillForm();
		pack();
		// The fixed size set after pack is then overridden by any size and location stored in
		// preferences under the same window key.
		setSize(500, 150);
		setLocationRelativeTo();
	}
	
	/**
	 * create the dialog user interface controls.
	 */
	protected void buildControls()
	{
		// Closing goes through closeWindowAction via the window listener, so the file list is
		// saved and the window only hidden, never disposed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		_title =  RtsI18n.getI18n("ComputeCompareResultsDlg.Title").getText();
		setTitle(_title);
		
		JLabel lab = (JLabel)RtsI18n.getI18n("ComputeCompareResultsDlg.Label.ConfigFile").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(lab, gbc);
		_configFileCombo = new RmaJComboBox();
		lab.setLabelFor(_configFileCombo);
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_configFileCombo, gbc);
		_selectFileBtn = RtsI18n.getI18n("ComputeCompareResultsDlg.Button.SelectFile").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_selectFileBtn, gbc);
		
		_computeFirstCheck = RtsI18n.getI18n("ComputeCompareResultsDlg.Check.ComputeFirst").createJCheckBox();
		// Defaults to computing before comparing; the checkbox state is read on the worker thread
		// when the test runs.
		_computeFirstCheck.setSelected(true);
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0; gbc.weighty = .01;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_computeFirstCheck, gbc);
		
		// OK (8) and close (256) buttons
		_cmdPanel = new ButtonCmdPanel(264);
		// change the OK button to RUN TEST button
		JButton btn = _cmdPanel.getButton(8);
		I18n i18n = RtsI18n.getI18n("ComputeCompareResultsDlg.Button.RunTest");
		btn.setText(i18n.getText());
		i18n.configureButton(btn);
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		
		_progressPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_progressPanel, gbc);
		// Stays hidden until the first test run adds the compute progress panel to it.
		_progressPanel.setVisible(false); // displayed when run test button is pressed
	}
	
	/**
	 * add component listeners.
	 */
	protected void addListeners()
	{
		this._configFileCombo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Only selection events update the run test button; a deselect is always
					// followed by a select when the choice changes.
					if(ItemEvent.DESELECTED == e.getStateChange()) return;
					configFileComboSelected();
				}
			});
		this._cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
			{
				@Override
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch(e.getID())
					{
					// The event id carries the button code, matching the codes summed into the
					// panel mask (8 + 256 = 264).
					case 256: // close button
						closeWindowAction();
						break;
					case 8: // run test (OK) button
						runTestAction();
						break;
					default:
					}
				}
			});
		this._selectFileBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					selectConfigFileAction();
				}
			});
		this.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					closeWindowAction();
				}
			});
	}
	
	/**
	 * user has requested to select a config file.
	 */
	protected void selectConfigFileAction()
	{
		JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(_startingPath);
		RMAFilenameFilter filter = new RMAFilenameFilter("xml", "Compute Testing Config Files");
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		int opt = chooser.showOpenDialog(this);
		if(opt != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		if(file == null) return;
		String path = file.getAbsolutePath();
		// An already listed path is not added twice; checkPath selects the existing entry instead.
		if(!checkPath(path)) return;
		// Remembered so the next file chooser opens in the folder of the last chosen file.
		_startingPath = file.getParent();
		((RmaListModel)this._configFileCombo.getModel()).addElement(path);
		this._configFileCombo.setSelectedItem(path);
	}
	
	/**
	 * returns true if the filename is new to the combobox
	 * @param path the filename (full file path) to check
	 * @return true if filename is new and should be added to the list of files, false if the file is already in the file list
	 */
	private boolean checkPath(String path)
	{
		// Paths are compared with RMAIO.pathsEqual rather than equals, so two spellings of one
		// file count as a duplicate.
		int cnt = this._configFileCombo.getItemCount();
		for(int i=0; i<cnt; ++i)
		{
			String filename = (String)_configFileCombo.getItemAt(i);
			if(null !=filename && RMAIO.pathsEqual(filename, path))
			{
				_configFileCombo.setSelectedItem(filename);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * when the config file combo item is selected, enable the 
	 * run test button
	 */
	protected void configFileComboSelected()
	{
		JButton btn = _cmdPanel.getButton(8);
		int idx = _configFileCombo.getSelectedIndex();
		// The run test button is enabled only while some item is selected; an empty combo leaves
		// it disabled.
		btn.setEnabled(idx > -1);
	}
	
	/**
	 * user has pressed the "run test" button
	 */
	protected void runTestAction()
	{
		// Read on the event thread before the worker starts, so the worker uses the file chosen
		// when the button was pressed.
		final String selectedConfigFile = (String)_configFileCombo.getSelectedItem();
		if(selectedConfigFile == null)
		{
			// this shouldn't happen, but just in case it is....
			configFileComboSelected();
			return;
		}
		
		// disable button and set cursor to hour glass
		final JButton btn = _cmdPanel.getButton(8);
		btn.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// spawn off thread to perform actual compare process, which will inform
		// this window when its complete 
		Thread t = new Thread("Compute Results Thread")
		{
			public void run()
			{
				Map<String, DataSetResults> results = null;
				try
				{
					// The progress panel is created once on the first run and reused afterwards;
					// it is added from this worker thread, not the event thread.
					if(_computePanel == null)
					{
						_computePanel = new ComputeProgressPanel(ComputeCompareResultsDlg.this, (Computable)null);
						setProgressPanel(_computePanel, true);
					}
					// The second argument is passed as false and the compute-first flag comes from
					// the checkbox; results may be null when nothing is returned.
					results = ((RTS)(Object)RTS.getBrowser()).computeTesting(selectedConfigFile, false, _computeFirstCheck.isSelected(), _computePanel);
					System.out.println("runTestAction:" + results);
				}
				finally
				{
					// Runs even if the compute throws, so the button and cursor are always
					// restored; displayResults then only logs when results is null.
					compareComplete();
					final Map<String, DataSetResults> finalResults = results;
					EventQueue.invokeLater(() -> displayResults(finalResults));
				}
			}
		};
		// Lowered below normal priority (5) so the compute competes less with the user interface.
		t.setPriority(3);
		t.start();
	}
	
	/**
	 * add and/or remove the progress panel.
	 * 
	 * @param contentPane the actual panel to display
	 * @param add true if the panel should be added to the _progressPanel, false to remove it
	 */
	protected void setProgressPanel(Container contentPane, boolean add)
	{
		if(add)
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1; gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS0000;
			_progressPanel.add(contentPane, gbc);
			_progressPanel.setVisible(true);
			// Packing again resizes the window to fit the panel that was shown or hidden.
			pack();
			revalidate();
		}
		else
		{
			_progressPanel.remove(contentPane);
			_progressPanel.setVisible(false);
			pack();
			revalidate();
		}
	}
	
	/**
	 * display the results for each simulation.
	 * 
	 * @param results the results to display, keyed by simulation name
	 */
	protected void displayResults(Map<String, DataSetResults> results)
	{
		if(results == null)
		{
			System.out.println("displayResults:no results to display");
			return;
		}
		Set<String> keys = results.keySet();
		Iterator<String> iter = keys.iterator();
		while(iter.hasNext())
		{
			String simName = iter.next();
			DataSetResults simResults = results.get(simName);
			// create a window to display results for each simulation
			ResultsWindow resultsWindow = new ResultsWindow(this.getConfigFile(), Collections.singletonMap(simName, simResults));
			System.out.println("displayResults: Results for " + simName + " is " + simResults);
			resultsWindow.setVisible(true);
		}
	}
	
	/**
	 * returns the config file (full file path) used for creating this view of results.
	 * 
	 * @return the selected config file
	 */
	private String getConfigFile()
	{
		return (String)_configFileCombo.getSelectedItem();
	}
	
	/**
	 * called when the compare processing is complete, whether
	 * or not it succeeded.
	 */
	protected void compareComplete()
	{
		EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					// Brings the window back if it was closed while the test was running.
					if(!isVisible()) setVisible(true);

					JButton btn = _cmdPanel.getButton(8);
					btn.setEnabled(true);
					setCursor(Cursor.getDefaultCursor());
					// Recomputes the button state after it was forced on above, so it stays
					// disabled if nothing is selected.
					configFileComboSelected(); // this will enable/disable the run test button as necessary
				}
			});
	}
	
	/**
	 * fill the dialog with data. Called from the constructor.
	 */
	public void fillForm()
	{
		loadTestFiles();
	}
	
	/**
	 * when the window is asked to be closed.
	 */
	protected void closeWindowAction()
	{
		saveTestFiles();
		this.setVisible(false);
	}
	
	/**
	 * save the test files to the user preferences, for reaccess
	 * in the future.
	 */
	private void saveTestFiles()
	{
		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		Preferences ctnode = prefs.getNode("ComputeTesting");
		Preferences cfnode = ctnode.node("configfiles");
		int cnt = this._configFileCombo.getItemCount();
		int counter = 0;
		// All old keys are cleared first so that entries beyond the new count do not remain; a
		// failure to clear is only printed and saving continues.
		removeExistingNodes(cfnode);
		for(int i=0; i<cnt; ++i)
		{
			String filename = (String)_configFileCombo.getItemAt(i);
			if(null !=filename)
			{
				// Keys are 0..count-1 with no gaps, because null items are skipped without using
				// up a number; for three items the keys are "0", "1", "2" and count is 3.
				cfnode.put(String.valueOf(counter++), filename);
			}
		}
		cfnode.putInt("count", counter);
	}
	
	/**
	 * remove all keys from the given node.
	 * 
	 * @param ctnode the node where the keys are added/accessed from
	 */
	private void removeExistingNodes(Preferences ctnode)
	{
		try
		{
			ctnode.clear();
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * load the combo box with previously saved test config files.
	 */
	private void loadTestFiles()
	{
		// The new model is installed in the finally block, so the combo always gets one, empty
		// when no files are stored.
		RmaListModel newModel = new RmaListModel(false);

		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		Preferences ctnode = prefs.getNode("ComputeTesting");
		Preferences cfnode = ctnode.node("configfiles");
		try
		{
			if(cfnode == null) return;
			int cnt = cfnode.getInt("count", 0);
			for(int i=0; i<cnt; ++i)
			{
				// Missing or empty entries are skipped, so a bad entry does not stop loading of
				// the rest.
				String filename = cfnode.get(String.valueOf(i), null);
				if(null !=filename && !filename.isEmpty())
				{
					newModel.addElement(filename);
				}
			}
		}
		finally
		{
			_configFileCombo.setModel(newModel);
		}
	}

	/**
	 * sets the location of the window relative to the main window.
	 * load the window size and location from the preferences.
	 */
	private void setLocationRelativeTo()
	{
		setLocationRelativeTo(Browser.getBrowserFrame());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ComputeCompareResultsWindow");
	}

	/**
	 * sets visibility, and if setting to false (closing the window)
	 * applies the window size/location preferences.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(!visible)
		{
			// Called on every hide, so the current size and location is passed under the same key
			// used at construction.
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ComputeCompareResultsWindow");
		}
	}

	public JButton getCloseCancelButton()
	{
		return _cmdPanel.getButton(256);
	}
	
	/**
	 * The success flag is ignored; closing always saves the file list and hides the window.
	 */
	public void closeDialog(boolean success)
	{
		closeWindowAction();
	}
}
