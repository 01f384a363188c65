/*
 * Builds a window that reports compute timing for one simulation by searching its run directory
 * tree for copies of the simulation's log file, parsing each with a LogTimingReader, and showing
 * one table per lifecycle inside a tab per realization. The search runs on a SwingWorker started
 * when the window first opens: each parsed log becomes a PanelItem, published to the event thread,
 * where process turns it into a table panel. When the worker finishes, done adds a Totals tab
 * listing the last cell of every lifecycle table. Window size and location go through the browser
 * preferences under one shared key.
 */
package hec2.wat.client;

import com.rma.client.Browser;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.LogTimingReader;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.swing.table.RmaTableModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.RMASort;

public class FrmComputeReport extends RmaJFrame
{
	private FrmSimulation _frmSim;
	/**
	 * Outer tabs, placed on the left, one per realization title; each tab's component must be a
	 * JTabbedPane of lifecycle panels because getRealizationTab and done cast it without checking.
	 */
	private JTabbedPane _realizationTabbedPane;
	private ButtonCmdPanel _cmdPanel;
	
	/**
	 * Parameter Constructor
	 * @param frmSim <b>FrmSimulation</b>
	 */
	public FrmComputeReport(FrmSimulation frmSim)
    {
		_frmSim = frmSim;
		buildControls();
		addListeners();
		pack();
		// The fixed size replaces the packed size; setSizeAndLocation runs after the centering so
		// whatever the preferences apply is not overwritten by these defaults.
		setSize(650,450);
		setLocationRelativeTo(null);
        setSizeAndLocation();
    }
	/**
	 * Create and lay out the controls
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		
		String title = WatI18n.getI18n("Frm.ComputeReport.Title").format(_frmSim.getName());
		setTitle(title);
		
		_realizationTabbedPane = new JTabbedPane();
		_realizationTabbedPane.setTabPlacement(JTabbedPane.LEFT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 1.0;
		gbc.weighty		= 1.0;
		gbc.anchor		= GridBagConstraints.NORTHWEST;
		gbc.fill		= GridBagConstraints.BOTH;
		gbc.insets		= RmaInsets.INSETS5505;
		getContentPane().add(_realizationTabbedPane,gbc);
		
		// 256 is the close button
    	_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx		= GridBagConstraints.RELATIVE;
		gbc.gridy		= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx		= 1.0;
		gbc.weighty		= 0.0;
		gbc.anchor		= GridBagConstraints.SOUTHWEST;
		gbc.fill		= GridBagConstraints.HORIZONTAL;
		gbc.insets		= RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel,gbc);
	}
	/**
	 * Add the button and window listeners
	 */
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					// ID 256 is the close button created in buildControls; the frame is only
					// hidden, which goes through the setVisible override that saves its size and
					// location.
					case 256:
						setVisible(false);
						break;
				}

			}
		});
		
		this.addWindowListener(new WindowAdapter(){
			// windowOpened fires only the first time the window is shown, so the log search runs
			// once per frame; hiding and reshowing it does not search again.
			public void windowOpened(WindowEvent e)
			{
				fillForm();
			}
		});
	}
	/**
	 * fill the form with data
	 */
	protected void fillForm()
	{
		// The wait cursor is reset in the worker's done method, inside a finally block, once the
		// search and the totals table are finished.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		SwingWorker worker = new SwingWorker<Void,PanelItem>()
		{
			@Override
			public Void doInBackground()
			{
				String dir = _frmSim.getRunDirectory();
				RMAIO.getFileFromPath(dir);
				//get the directory if the parent is an event dir
				File dirF = new File(dir);
				// When the run directory's own name starts with the localized event text, three
				// getDirectoryFromPath calls climb three levels, so the search covers the whole
				// tree above the event directory rather than that one directory.
				if (dirF.getName().startsWith(WatI18n.getI18n("FRM.EventTxt").getText()))
				{
					//back up three directory levels
					dir = RMAIO.getDirectoryFromPath(dir);
					dir = RMAIO.getDirectoryFromPath(dir);
					dir = RMAIO.getDirectoryFromPath(dir);
				}
				String logFile = _frmSim.getLogFile();
				String ext = RMAIO.getFileExtension(logFile);
				String logFileName = RMAIO.getFileFromPath(logFile);
				ext = RMAIO.removeChar(ext,'.');
					
				File f = new File(dir);
				// The filter takes the log extension without its dot; directories are accepted as
				// well so that findLogFiles receives them from listFiles and can recurse into
				// them.
				RMAFilenameFilter filter = new RMAFilenameFilter(ext,"");
				filter.setAcceptDirectories(true);
				List<File> logFiles = new ArrayList<File>();
				findLogFiles(f,filter,logFiles);
				for (int i = 0; i < logFiles.size(); i++)
				{
					File lFile = logFiles.get(i);
					// Only files whose name matches the simulation's log file name exactly are
					// read; other files with the same extension are skipped.
					if (lFile.getName().equals(logFileName))
					{
						String fileName = lFile.getAbsolutePath();
						LogTimingReader reader = new LogTimingReader(fileName,false);
						// The lifecycle is the name of the log's parent directory and the
						// realization is the name of the directory above it, so ".../Real 2/LC
						// 7/x.log" gives lifecycle "LC 07" and realization "Real 2".
						fileName = RMAIO.getDirectoryFromPath(fileName);
						String lifeCycle = RMAIO.getFileFromPath(fileName);
						lifeCycle = fixLifeCycle(lifeCycle);
						fileName = RMAIO.getDirectoryFromPath(fileName);
						String realization = RMAIO.getFileFromPath(fileName);

						String data = reader.processFile();
						// A null result from processFile produces no tab for that log.
						if (data != null)
						{
							PanelItem item = new PanelItem(data,lifeCycle,realization);
							// publish hands the item to process on the event thread, so all Swing
							// components are built there and never on the worker thread.
							publish(item);
						}
					}
				}
				return null;
			}

			@Override
			public void process(List<PanelItem> chunks)
			{
				for (int i =0; i < chunks.size(); i++)
				{
					PanelItem pi = chunks.get(i);
					System.out.println("process:processing " + pi);
					LogFileTimingTablePanel panel = new LogFileTimingTablePanel(pi._data,pi._lifeCycle);
					// Realization tabs are created on first use and matched case-insensitively, so
					// directories that differ only in case share one tab.
					JTabbedPane tabbedPane = getRealizationTab(pi._realization);
					tabbedPane.addTab(pi._lifeCycle,panel);
				}
			}
			
			@Override
			public void done()
			{
				try
				{
					// Built after every realization tab exists; because it goes through
					// getRealizationTab, a realization directory named "totals" in any case would
					// share this tab.
					JTabbedPane totalsTabbedPane = getRealizationTab("Totals");
					RmaJTable totalsTable = new RmaJTable(FrmComputeReport.this,new String[] {"LifeCycle","Total"});
					totalsTable.setEditable(false);
					totalsTable.deleteCells();
					totalsTable.setDoubleCellEditor(1);
			        TableRowSorter sorter = new TableRowSorter(totalsTable.getModel());
			        // Column 1 holds Double values, so the sorter compares them numerically
			        // instead of as text.
			        sorter.setComparator(1, new RMASort.DoubleCompare());
			        totalsTable.setRowSorter(sorter);
					totalsTabbedPane.addTab("LifeCycle Totals", totalsTable.getScrollPane());
					
					// This loop also visits the Totals tab, whose only child is a scroll pane; the
					// instanceof test below skips it.
					for (int i = 0; i < _realizationTabbedPane.getTabCount(); i++)
					{
						JTabbedPane realizationTab = (JTabbedPane)_realizationTabbedPane.getComponentAt(i);
						for (int r = 0; r < realizationTab.getTabCount(); r++)
						{
							Component c = realizationTab.getComponentAt(r);
							if (c instanceof LogFileTimingTablePanel)
							{
								LogFileTimingTablePanel panel = (LogFileTimingTablePanel)c;
								Vector row = panel.getLifecycleTotal();
								// Each row is the lifecycle name followed by that lifecycle's
								// total as a Double.
								totalsTable.appendRow(row);
							}
						}
						
					}
				}
				finally
				{
					// Runs even if building the totals throws, so the wait cursor is never left
					// on.
					setCursor(Cursor.getDefaultCursor());
				}
			}

		};
		
		// execute runs doInBackground on a worker thread and returns at once, so fillForm does not
		// block the window from opening.
		worker.execute();
 	}
	/**
	 * Fix the lifecycle name if it has a single digit number
	 * @param lifeCycle <b>String</b>
	 * @return String
	 */
	private String fixLifeCycle(String lifeCycle)
	{
		//lifecycle is a name (it may hold spaces, as "Life Cycle") followed by a space and a number
		int idx = lifeCycle.lastIndexOf(' ');
		// A name with no space is returned unchanged.
		if (idx == -1) return lifeCycle;
		
		// substring(idx) keeps the leading space and trim removes it. "Life Cycle 3" becomes
		// "Life Cycle 03", so single-digit lifecycles sort in line with two-digit ones.
		String num = lifeCycle.substring(idx).trim();
		// Only the length is checked, not whether the character is a digit; "LC 10" stays as it
		// is, while any one-character suffix gets a leading zero.
		if (num.length() == 1)
		{
			lifeCycle = lifeCycle.substring(0,idx).concat(" 0").concat(num);
		}
		return lifeCycle;
	}
	/**
	 * Find or create a realization tab
	 * @param realization
	 * @return JTabbedPane
	 */
	private JTabbedPane getRealizationTab(String realization)
	{
		// Linear scan over the realization titles; on a miss a new inner pane with bottom tabs is
		// added at the end and returned.
		int cnt = _realizationTabbedPane.getTabCount();
		for (int i = 0; i < cnt; i++)
		{
			String title = _realizationTabbedPane.getTitleAt(i);
			if (realization.equalsIgnoreCase(title))
			{
				return (JTabbedPane)_realizationTabbedPane.getComponentAt(i);
			}
		}
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
		_realizationTabbedPane.addTab(realization, tabbedPane);
		return tabbedPane;
	}

	/**
	 * Recursively find all the log files
	 * @param f <b>File</b>
	 * @param filter <b>FilenameFilter</b>
	 * @param logfiles <b>List<File></b>
	 */
	private void findLogFiles(File f, FilenameFilter filter, List<File> logfiles)
	{
		// listFiles returns null when f is not a readable directory, and then nothing is added;
		// files are collected depth first in whatever order listFiles gives.
		File[] files = f.listFiles(filter);
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					findLogFiles(files[i],filter,logfiles);
				}
				else
					logfiles.add(files[i]);
			}
		}
	}

	/**
	 * Restore the saved window size and location
	 */
	protected void setSizeAndLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,"ComputeTimingReport");
	}
	/**
	 * Save the window size and location when the window is hidden
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// Saving happens only on hide and uses the same key that setSizeAndLocation reads.
		if (!visible)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,"ComputeTimingReport");
		}
		super.setVisible(visible);
	}
	
	public class LogFileTimingTablePanel extends JPanel
	{
		private String _data;
		private RmaJTextField _fileTimeLabel;
		private RmaJTextField _fileNameLabel;
		private RmaJTable _table;
		private String _name;
		
		/**
		 * Parameter Constructor
		 * @param data
		 * @param name
		 */
		public LogFileTimingTablePanel(String data, String name)
		{
			super(new GridBagLayout());
			_name = name;
			_data = data;
			buildControls();
			fillPanel();
		}
		/**
		 * Create and configure the controls
		 */
		protected void buildControls()
		{
			_fileNameLabel = new RmaJTextField();
			_fileNameLabel.setEditable(false);
			_fileNameLabel.setBorder(null);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx		= GridBagConstraints.RELATIVE;
			gbc.gridy		= GridBagConstraints.RELATIVE;
			gbc.gridwidth	= GridBagConstraints.REMAINDER;
			gbc.weightx		= 1.0;
			gbc.weighty		= 0.0;
			gbc.anchor		= GridBagConstraints.NORTHWEST;
			gbc.fill		= GridBagConstraints.HORIZONTAL;
			gbc.insets		= RmaInsets.INSETS5505;
			add(_fileNameLabel,gbc);
		
			_fileTimeLabel = new RmaJTextField();
			_fileTimeLabel.setEditable(false);
			_fileTimeLabel.setBorder(null);
			gbc.gridx		= GridBagConstraints.RELATIVE;
			gbc.gridy		= GridBagConstraints.RELATIVE;
			gbc.gridwidth	= GridBagConstraints.REMAINDER;
			gbc.weightx		= 1.0;
			gbc.weighty		= 0.0;
			gbc.anchor		= GridBagConstraints.NORTHWEST;
			gbc.fill		= GridBagConstraints.HORIZONTAL;
			gbc.insets		= RmaInsets.INSETS5505;
			add(_fileTimeLabel,gbc);
			
			_table = new RmaJTable(this);
			gbc.gridx		= GridBagConstraints.RELATIVE;
			gbc.gridy		= GridBagConstraints.RELATIVE;
			gbc.gridwidth	= GridBagConstraints.REMAINDER;
			gbc.weightx		= 1.0;
			gbc.weighty		= 1.0;
			gbc.anchor		= GridBagConstraints.NORTHWEST;
			gbc.fill		= GridBagConstraints.BOTH;
			gbc.insets		= RmaInsets.INSETS5505;
			add(_table.getScrollPane(),gbc);

		}
		/**
		 * Fill the panel with data
		 */
		protected void fillPanel()
		{
			String[] lines = _data.split("\n");
			// The data must hold at least three lines; fewer throws ArrayIndexOutOfBoundsException
			// here or at the header line.
			_fileTimeLabel.setText(lines[1]);
			_fileNameLabel.setText(lines[0]);
			StringTokenizer tokenizer = new StringTokenizer(lines[2]);
			String[] headers = new String[tokenizer.countTokens()];
			int idx = 0;
			while (tokenizer.hasMoreTokens())
			{
				headers[idx++] = tokenizer.nextToken();
			}
			// The column count comes from the number of header tokens; every column after the
			// first gets a double cell editor.
			RmaTableModel model = new RmaTableModel(headers);
			_table.setModel(model);
			_table.setEditable(false);
			_table.setAddRemoveEnabled(false);
			_table.setColumnWidth(0, 240);
			int colCount = model.getColumnCount();
			for (int i = 1; i < colCount; i++)
			{
				_table.setDoubleCellEditor(i);
			}
			
			_table.setPrintTitle(new PageText(lines[0],2));
			// Each row is parsed from the right: up to five trailing space-separated fields are
			// split off and each is inserted at the front, and whatever remains becomes the first
			// cell, so the first column may contain spaces. "Run model A 1 2 3 4 5" gives "Run
			// model A", " 1", " 2", " 3", " 4", " 5", each number cell keeping its leading space.
			// A line with fewer spaces yields a shorter row.
			for (int i = 3; i < lines.length; i++)
			{
				Vector<Object> row = new Vector<Object>(colCount);
				String line = lines[i];
				idx = line.lastIndexOf(' ');
				if (idx > -1)
				{
					row.add(line.substring(idx));
					line = line.substring(0, idx).trim();
				}
				idx = line.lastIndexOf(' ');
				if (idx > -1)
				{
					row.add(0,line.substring(idx));
					line = line.substring(0,idx).trim();
				}
				idx = line.lastIndexOf(' ');
				if (idx > -1)
				{
					row.add(0,line.substring(idx));
					line = line.substring(0,idx).trim();
				}
				idx = line.lastIndexOf(' ');
				if (idx > -1)
				{
					row.add(0,line.substring(idx));
					line = line.substring(0,idx).trim();
				}
				idx = line.lastIndexOf(' ');
				if (idx > -1)
				{
					row.add(0,line.substring(idx));
					line = line.substring(0,idx).trim();
				}
				row.add(0, line);
				_table.appendRow(row);
			}
		}
		/**
		 * Returns the lifecycle name paired with the value in the last row and last column; Double
		 * parsing ignores the leading space kept by fillPanel, and a null or empty cell counts as
		 * 0.
		 */
		public Vector<Object> getLifecycleTotal()
		{
			int cnt = _table.getRowCount();
			Vector<Object> row = new Vector<Object>(2);
			row.add(_name);
			
			String amount = (String)_table.getValueAt(cnt-1, _table.getColumnCount()-1);
			if (amount != null && !amount.isEmpty())
				row.add(new Double(amount));
			else
				row.add(new Double(0));
			return row;
		}
		
	}

	/**
	 * Shows the same data layout as plain text, with the header line in bold and underlined.
	 */
	public class LogFileTimingTextPanel extends JPanel
	{
		private JEditorPane _textArea;
		private String _data;
		
		/**
		 * Parameter Constructor
		 * @param data
		 */
		public LogFileTimingTextPanel(String data)
		{
			super(new GridBagLayout());
			_data = data;
			buildControls();
			fillPanel();
		}
		/**
		 * Create and configure the controls
		 */
		protected void buildControls()
		{
			_textArea = new JEditorPane();
			_textArea.setEditable(false);
			// A monospaced font keeps the space-aligned columns of the log lines in line.
			_textArea.setFont(new Font(Font.MONOSPACED,Font.PLAIN,12));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx		= GridBagConstraints.RELATIVE;
			gbc.gridy		= GridBagConstraints.RELATIVE;
			gbc.gridwidth	= GridBagConstraints.REMAINDER;
			gbc.weightx		= 1.0;
			gbc.weighty		= 1.0;
			gbc.anchor		= GridBagConstraints.NORTHWEST;
			gbc.fill		= GridBagConstraints.BOTH;
			gbc.insets		= RmaInsets.INSETS0000;
			add(new JScrollPane(_textArea),gbc);
		}
		/**
		 * Fill the panel with data
		 */
		protected void fillPanel()
		{
			String[] lines = _data.split("\n");
			Document doc = _textArea.getDocument();
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			SimpleAttributeSet headerAttrs = new SimpleAttributeSet();
			StyleConstants.setBold(headerAttrs, true);
			StyleConstants.setUnderline(headerAttrs, true);
			
			try
			{
				// Inserting at the current document length appends, so the lines keep their order.
				int len = doc.getLength();
				doc.insertString(len, lines[0], attrs);
				len = doc.getLength();
				doc.insertString(len, "\n", attrs);
				len = doc.getLength();
				doc.insertString(len, lines[1], attrs);
				len = doc.getLength();
				doc.insertString(len, "\n", attrs);
				len = doc.getLength();
				doc.insertString(len, lines[2], headerAttrs);
				len = doc.getLength();
				doc.insertString(len, "\n", attrs);
			}
			catch (BadLocationException ex)
			{
				System.out.println(ex);
			}
			// Data rows are appended one at a time; a failed insert is printed and the loop goes
			// on with the next line.
			for (int i = 3; i < lines.length; i++)
			{
				int len = doc.getLength();
				try
				{
					doc.insertString(len, lines[i], attrs);
					len = doc.getLength();
					doc.insertString(len, "\n", attrs);
				} catch (BadLocationException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Carries one parsed log, with its lifecycle and realization names, from doInBackground to
	 * process; the outer class reads its private fields directly.
	 */
	public class PanelItem
	{
		private String _data;
		private String _lifeCycle;
		private String _realization;
		
		public PanelItem(String data, String lifeCycle, String realization)
		{
			_data = data;
			_lifeCycle = lifeCycle;
			_realization = realization;
		}
		
		public String toString()
		{
			return "Realization:" + _realization + " Lifecycle:" + _lifeCycle + " data" + _data;
		}
	}
}
