/*
 * Shows a frame of results, one tab per entry of a map keyed by simulation name, each tab holding
 * a read-only text report built from a DataSetResults. The constructor builds the layout, wires
 * the close button, fills the config-file field and the tabs, then packs and restores a saved size
 * and location. Hiding the window saves that geometry under the same preference key. Each inner
 * ResultsPanel reads the outer window's config-file field while building its report, so that field
 * must be filled before panels are created, as fillForm does; each tab can print or copy its
 * report.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec.hecmath.DataSetResults;

import hec2.rts.client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;

@SuppressWarnings("serial")
public class ResultsWindow extends RmaJFrame {
	
	/**
	 * Simulation name to its results; fillForm makes one tab per key, only once, during
	 * construction.
	 */
	private Map<String, DataSetResults> _results;
	private String _configFile;
	private String _title;
	
	private RmaJTextField _configFileFld;
	private JTabbedPane _tabbedPane;
	private ButtonCmdPanel _cmdPanel;
	
	
	
	/**
	 * Creates a new results window for the specified configuration file.
	 */
	public ResultsWindow(String configFile, Map<String, DataSetResults> results)
	{
		_configFile = configFile;
		_results = results;
		
		// Order matters: buildControls creates the field, tabbed pane and command panel that
		// addListeners and fillForm use, and setSizeAndLocation runs after pack so the restore
		// step starts from the packed size.
		buildControls();
		addListeners();
		
		fillForm();
		pack();
		setSizeAndLocation();
	}
	
	/**
	 * Builds the controls.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		
		// Title
		_title = RtsI18n.getI18n("ResultsWindow.Title").getText();
		setTitle(_title);
		
		// Config file
		JLabel label = RtsI18n.getI18n("ResultsWindow.Label.ConfigFile").createJLabel();
		// Every component uses RELATIVE placement, and a gridwidth of REMAINDER ends a row, so the
		// label and field share the first row while the tabbed pane and command panel each take a
		// row below. Only the tabbed pane has weighty 1, so it alone takes extra height when the
		// window grows.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_configFileFld = new RmaJTextField();
		_configFileFld.setEditable(false);
		label.setLabelFor(_configFileFld);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_configFileFld, gbc);
		
		_tabbedPane = new JTabbedPane();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_tabbedPane, gbc);
		
		// The 256 passed here is the same ID that the listener in addListeners switches on.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
	}

	
	/**
	 * Adds the listeners to the components.
	 */
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
				// Only this ID hides the window, and hiding goes through the overridden
				// setVisible, so the geometry is saved; any other ID does nothing.
				case 256:
					setVisible(false);
					break;
				}
			}
		});
	}

	
	/**
	 * Fill the controls with the results.
	 */
	protected void fillForm()
	{
		// script file
		_configFileFld.setText(_configFile);
		
		// results panels
		Set<String> keys = _results.keySet();
		// Tabs appear in the map's key iteration order, which depends on the Map implementation
		// passed in; an empty map leaves the tabbed pane with no tabs.
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext())
		{
			String simName = iter.next();
			DataSetResults simResults = _results.get(simName);
			ResultsPanel resultsPanel = new ResultsPanel(simName, simResults);
			_tabbedPane.addTab(simName, resultsPanel);
		}
	}
	
	
	/**
	 * Sets the window location and size to the last one saved for this window type.
	 */
	private void setSizeAndLocation()
	{
		// restore the results window location/size using a special key
		setLocationRelativeTo(Browser.getBrowserFrame());
		// Centres on the browser frame first, then applies any geometry saved under this key; the
		// key must match the one in setVisible for saved values to round-trip.
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "TestingResultsWindow");
	}
	
	
	/**
	 * Saves the window location/size when it is hidden.
	 * @param visible true to be visible, false to be invisible.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// Geometry is written only on hide and after the superclass call, so closing through the
		// command button stores the current size and location.
		super.setVisible(visible);
		
		// if no longer visible then save the results window location/size using a special key
		if (!visible)
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "TestingResultsWindow");
	}
	
	/**
	 * Panel for a single simulation results
	 */
	@SuppressWarnings("serial")
	public class ResultsPanel extends JPanel
	{
		private DataSetResults _simResults;
		private RmaJTextArea _resultsText;
		private JButton _printButton;
		private JButton _copyToClipboardButton;
		
		private String _simName;

		/**
		 * Controls are built before filling because fillPanel writes into _resultsText; as an
		 * inner class the panel also needs the enclosing window to have set its config-file field
		 * already.
		 */
		public ResultsPanel(String simName, DataSetResults simResults)
		{
			super(new GridBagLayout());
			_simResults = simResults;
			_simName = simName;
			buildControls();
			addListeners();
			fillPanel();
		}

		protected void buildControls()
		{
			// results text
			_resultsText = new RmaJTextArea();
			_resultsText.setEditable(false);
			
			// The scrolled text area takes all spare space; the button row below has weighty 0 and
			// keeps its preferred height.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			add(new JScrollPane(_resultsText), gbc);
			
			// buttons
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(buttonPanel, gbc);
			
			_printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			// Both buttons use gridwidth 1 and no weight inside the inner GridBagLayout, so they
			// sit side by side, centred in the row.
			buttonPanel.add(_printButton, gbc);
			
			_copyToClipboardButton = RtsI18n.getI18n("ResultsWindow.Button.CopyToClipboard").createJButton();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			buttonPanel.add(_copyToClipboardButton, gbc);
		}

		protected void addListeners()
		{
			// print
			_printButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					printResultsAction();
				}
			});
			
			// copy to clipboard
			_copyToClipboardButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					copyResultsToClipboardAction();
				}
			});
		}
		
		/**
		 * Fill the panel from the results
		 */
		public void fillPanel()
		{
			// The report is built once, when the panel is constructed; the date is the
			// construction time in Date.toString() form and is not refreshed later.
			StringBuilder builder = new StringBuilder();
			
			// date
			String text = RtsI18n.getI18n("ResultsWindow.Text.Date").format(new Date().toString());
			builder.append(text);
			builder.append("\n\n");
			
			// results for
			text = RtsI18n.getI18n("ResultsWindow.Text.ResultsFor").format(_simName);
			builder.append(text);
			builder.append("\n");
			
			// script file
			text = RtsI18n.getI18n("ResultsWindow.Text.ScriptFile").format(_configFileFld.getText());
			builder.append(text);
			builder.append("\n\n");
				
			// general results
			DataSetResults.ResultsType type = _simResults.getResultSType();
			text = RtsI18n.getI18n("ResultsWindow.Text.ResultsType").format(type.toString());
			builder.append(text);
			builder.append(type.toString());
			builder.append("\n");
			
			
			// missing
			List<String> missing = _simResults.getMissingDatasetPathsLIST();
			// Each of the three path sections appears only when its list is non-empty: a blank
			// line, a heading line, then one tab-indented line per path. Example: two missing
			// paths a and b give a blank line, the heading, then a line with a tab and a, and a
			// line with a tab and b.
			if (missing.size() > 0)
			{
				builder.append("\n");
				
				text = RtsI18n.getI18n("ResultsWindow.Text.Missing").getText();
				builder.append(text);
				builder.append("\n");
				for (int i = 0; i < missing.size(); i++)
				{
					builder.append("\t");
					builder.append(missing.get(i));
					builder.append("\n");
				}
			}
			
			// invalid
			List<String> invalid = _simResults.getDifferentLengthPathsLIST();
			if (invalid.size() > 0)
			{
				builder.append("\n");
				
				text = RtsI18n.getI18n("ResultsWindow.Text.Invalid").getText();
				builder.append(text);
				builder.append("\n");
				for (int i = 0; i < invalid.size(); i++)
				{
					builder.append("\t");
					builder.append(invalid.get(i));
					builder.append("\n");
				}
			}
			
			// out of tol
			List<String> outOfTol = _simResults.getOutOfTolPathsLIST();
			if (outOfTol.size() > 0)
			{
				builder.append("\n");
				
				text = RtsI18n.getI18n("ResultsWindow.Text.OutOfTol").getText();
				builder.append(text);
				builder.append("\n");
				for (int i = 0; i < outOfTol.size(); i++)
				{
					builder.append("\t");
					builder.append(outOfTol.get(i));
					builder.append("\n");
				}
			}
			
			// Setting the text once at the end replaces whatever the area held, so calling
			// fillPanel again rebuilds the report rather than appending to it.
			_resultsText.setText(builder.toString());
		}
		
		
		/**
		 * Copies the results to the clipboard
		 */
		protected void copyResultsToClipboardAction()
		{
			// Copy acts on the current selection, so everything is selected first; the selection
			// remains afterwards.
			_resultsText.selectAll();
			_resultsText.copy();
		}
		
		
		/**
		 * Prints the results.
		 */
		protected void printResultsAction()
		{
			try
			{
				// A PrinterException is written to standard error and the panel stays as it was.
				_resultsText.print();
			}
			catch (PrinterException e)
			{
				e.printStackTrace();
			}
		}
	}
}
