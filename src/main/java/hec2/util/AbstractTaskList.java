/*
 * Lists running processes whose names begin with a known prefix in a Swing table, and kills the
 * checked ones with taskkill. Construction decides once, by running powershell.exe, how the table
 * is filled. With PowerShell it comes from a WMI query giving name, pid and executable path;
 * otherwise it comes from tasklist's fixed-width output, with name and pid only. That choice fixes
 * the column count for the frame's life. fillForm clears and refills the table on start, on
 * Refresh and after each kill pass, omitting this JVM's own pid in both modes.
 */
package hec2.util;

import hec.util.NumericComparator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Kill running processes. The GUI has a table with executable commands and
 * process ids listed. All processes that match known process names are
 * listed. Listed processes are checked and can be unchecked to prevent
 * killing the process.
 * <p>
 * There are two different methods to get process info. If PowerShell is
 * found, it is used to get the process info, including the command line.
 * <p>
 * Otherwise "tasklist" is used. If this is the case the command line for the
 * process is not available.
 */
abstract public class AbstractTaskList extends RmaJFrame {

	/**
	 * Property labels as they appear left of the colon in the format-list output; they are
	 * compared ignoring case.
	 */
	private static final String NAME_TAG = "Name";
	private static final String PROCESSID_TAG = "ProcessId";
	private static final String EXECUTABLE_PATH_TAG = "ExecutablePath";

	private RmaJTable _procTable;
	private JButton _killButton;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Field initializers run before the constructor body, so this probe has finished by the time
	 * buildControls reads the flag.
	 */
	private boolean _usePowerShell = hasPowerShell();
	private JButton _refreshButton;
	/**
	 * Lowercase prefixes tested with startsWith, so "java" also covers "javaw.exe"; the PowerShell
	 * path lowercases names before the test.
	 */
	private static final Set<String> PROCESS_NAMES = Collections
			.unmodifiableSet(new HashSet<String>() {
				{
					add("java");
					add("ras");
					add("metvue");
				}
			});

	public AbstractTaskList(String title) {
		// Building must come before listeners and the first fill, because both use the table and
		// buttons that buildControls creates.
		buildControls(_usePowerShell, title);
		addListeners();
		fillForm();
		pack();
		// Only the four-column layout gets a fixed size, to give the 400-pixel Command column
		// room; the tasklist layout keeps its packed size.
		if (_usePowerShell) {
			setSize(750, 500);
		}
		setLocationRelativeTo(null);
	}

	private void buildControls(boolean usePowerShell, String title) {
		Image image = RmaImage.loadURLImage(this, getFrameIcon());
		if (image != null) {
			setIconImage(image);
		}
		setTitle(title);
		getContentPane().setLayout(new GridBagLayout());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		String[] headers;
		if (usePowerShell) {
			headers = new String[] { "Kill", "Process", "PID", "Command" };
		} else {
			headers = new String[] { "Kill", "Process", "PID" };
		}
		_procTable = new RmaJTable(this, headers);
		// Only column 0, the check box, stays editable; the name, pid and command cells are
		// display only.
		_procTable.setCheckBoxCellEditor(0);
		_procTable.setColumnEnabled(false, 1);
		_procTable.setColumnEnabled(false, 2);
		if (usePowerShell) {
			_procTable.setColumnEnabled(false, 3);
		}
		_procTable.setDoubleCellEditor(2);
		// A numeric comparator on the PID column makes 100 sort after 20, where text ordering
		// would put it before.
		TableRowSorter sorter = new TableRowSorter(_procTable.getModel());
		sorter.setComparator(2, new NumericComparator());
		if (usePowerShell) {
			_procTable.setColumnWidths(new int[] { 93, 100, 90, 400 });
		}
		_procTable.setRowSorter(sorter);
		_procTable.setRowHeight(_procTable.getRowHeight() + 5);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The table takes all spare width and height; the rows below get vertical weight 0, so
		// resizing only grows the table.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_procTable.getScrollPane(), gbc);
		_killButton = new JButton("Kill Processes");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_killButton, gbc);
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(bottomPanel, gbc);
		_refreshButton = new JButton("Refresh");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_refreshButton, gbc);
		// exit button panel
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		bottomPanel.add(_cmdPanel, gbc);
	}

	abstract protected String getFrameIcon();

	private void addListeners() {
		_killButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killProcessesAction();
			}
		});
		_refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fillForm();
			}
		});
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				// Ids other than the one given to the ButtonCmdPanel constructor are ignored.
				switch (e.getID()) {
				// exit button
				case 256:
					setVisible(false);
					System.exit(0);
					break;
				}
			}
		});
	}

	protected void killProcessesAction() {
		// The indices come from the same table that getValueAt reads, so each pid read here
		// belongs to a checked row.
		List<Integer> rows = getCheckedRows();
		// Nothing is killed and no refresh happens when no box is checked.
		if (rows != null && rows.size() != 0) {
			for (int r = 0; r < rows.size(); r++) {
				Integer pid = (Integer) _procTable.getValueAt(rows.get(r), 2);
				// Non-positive pids are skipped; after all kills the table is refilled once, so
				// ended processes drop out.
				if (pid > 0) {
					killProcess(pid);
				}
			}
			fillForm();
		}
	}

	protected void fillForm() {
		if (_usePowerShell) {
			fillFormPowerShell();
		} else {
			fillFormTaskList();
		}
	}

	private void killProcess(Integer pid) {
		List<String> cmdList = new ArrayList<String>();
		// /F forces termination and /T also ends child processes started by the target.
		cmdList.add("taskkill.exe");
		cmdList.add("/F");
		cmdList.add("/T");
		cmdList.add("/PID");
		cmdList.add(pid.toString());
		System.out.println("killProcess:launching " + cmdList);
		ProcessBuilder pb = new ProcessBuilder(cmdList);
		Process proc = null;
		try {
			proc = pb.start();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Output is echoed, and waitFor blocks until taskkill exits, so kills run one after
		// another before the refill; an interrupted wait is ignored.
		InputStream is = proc.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				System.out.println("killProcess:" + line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				/* Intentionally Empty */}
		}
	}

	/**
	 * A row counts as checked when its column-0 value parses as true; null cells and unparseable
	 * text count as unchecked. This covers both the Boolean and the "true" String that the two
	 * fill paths store.
	 */
	private List<Integer> getCheckedRows() {
		int rowCnt = _procTable.getRowCount();
		List<Integer> checkedRows = new ArrayList<Integer>();
		for (int r = 0; r < rowCnt; r++) {
			Object obj = _procTable.getValueAt(r, 0);
			if (obj != null) {
				if (RMAIO.parseBoolean(obj.toString(), false)) {
					checkedRows.add(Integer.valueOf(r));
				}
			}
		}
		return checkedRows;
	}

	/**
	 * Public and overridable, so subclasses may return another prefix set; a null result makes
	 * every process unmatched.
	 */
	public Set<String> getCheckedProcessNames() {
		return PROCESS_NAMES;
	}
	
	private void fillFormPowerShell() {
		// The runtime name is split at '@' and the first part is parsed as this JVM's pid, so the
		// tool never lists itself.
		String myname = ManagementFactory.getRuntimeMXBean().getName();
		System.out.println("fillForm:myname:" + myname);
		String mypidStr = myname.split("@")[0];
		int mypid = RMAIO.parseInt(mypidStr);
		// Old rows are cleared first, so a failed launch leaves an empty table.
		_procTable.deleteCells();
		// cmd.exe runs PowerShell with the WMI process query piped through select-Object and
		// format-list, giving one "Label : value" line per property.
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("cmd.exe");
		cmdList.add("/c");
		cmdList.add("powershell.exe");
		cmdList.add("\"");
		cmdList.add("Get-WmiObject");
		cmdList.add("win32_process");
		cmdList.add("|");
		cmdList.add("select-Object");
		cmdList.add("Name,");
		cmdList.add("ProcessId,");
		cmdList.add("ExecutablePath");
		cmdList.add("|");
		cmdList.add("format-list");
		cmdList.add("\"");
		System.out.println("fillForm:launching " + cmdList);
		ProcessBuilder pb = new ProcessBuilder(cmdList);
		Process proc = null;
		try {
			proc = pb.start();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			// Closing stdin gives powershell.exe end of input instead of an open pipe to wait on.
			proc.getOutputStream().close();
		} catch (IOException e) {
			/* Intentionally Empty */}
		InputStream is = proc.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// Rows are assembled across lines: a Name line starts one, ProcessId adds the pid, and
		// ExecutablePath adds the command and appends the row. This relies on the three labels
		// arriving in that order for each process.
		Vector<Object> row = null;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines shorter than 16 characters, such as blank separators, are skipped, as are
				// lines without a colon.
				if (line != null && line.length() >= 16) {
					int idx = line.indexOf(":");
					if (idx < 0) {
						continue;
					}
					String info = line.substring(0, idx).trim();
					if (NAME_TAG.equalsIgnoreCase(info)) {
						String name = line.substring(idx + 1).trim();
						String lcName = name.toLowerCase();
						// Example: "Name : Java.exe" lowercases to "java.exe", which starts with
						// "java", so row becomes [true, "Java.exe"]; a non-matching name creates
						// no row.
						if (isCheckedProcess(lcName)) {
							row = new Vector<Object>(4);
							row.add(true);
							row.add(name);
						}
					} else if (PROCESSID_TAG.equalsIgnoreCase(info)) {
						String pidStr = line.substring(idx + 1).trim();
						int pid = RMAIO.parseInt(pidStr, -1);
						// An unparseable pid or this JVM's own pid discards the pending row, so
						// the following path line appends nothing.
						if (pid == -1 || pid == mypid) {
							row = null;
						} else {
							if (row != null) {
								// Example: "ProcessId : 4321" adds 4321, giving [true, "Java.exe",
								// 4321].
								row.add(pid);
							}
						}
					} else if (EXECUTABLE_PATH_TAG.equalsIgnoreCase(info)) {
						String cmd = line.substring(idx + 1).trim();
						// A row is appended only if it survived to this line, then reset so the
						// next Name line starts fresh; the path becomes the fourth cell.
						if (row != null) {
							row.add(cmd);
							_procTable.appendRow(row);
							row = null;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				/* Intentionally Empty */}
		}
	}

	/**
	 * Check whether "name" starts with any member of "getCheckedProcessNames".
	 * 
	 * @param name The process name to be compared.
	 * 
	 * @return true The process name was found, false the process did not match
	 *         anything in the checked list.
	 */
	private boolean isCheckedProcess(String name) {
		// Matching is a case-sensitive prefix test; the tasklist path passes the untrimmed
		// 26-character field, which startsWith still matches.
		Set<String> procNames = getCheckedProcessNames();
		if (procNames == null) {
			return false;
		} else if (name == null) {
			return false;
		} 
		for (String proc : procNames) {
			if (name.startsWith(proc)) {
				return true;
			}
		}
		return false;
	}

	private void fillFormTaskList() {
		String myname = ManagementFactory.getRuntimeMXBean().getName();
		System.out.println("fillForm:myname:" + myname);
		String mypidStr = myname.split("@")[0];
		int mypid = RMAIO.parseInt(mypidStr);
		// Old rows are cleared before launching, as in the PowerShell path.
		_procTable.deleteCells();
		List<String> cmdList = new ArrayList<String>();
		// /NH drops the header line and "/FO table" selects the fixed-width layout parsed below.
		cmdList.add("tasklist.exe");
		cmdList.add("/NH");
		cmdList.add("/FO");
		cmdList.add("table");
		System.out.println("fillForm:launching " + cmdList);
		ProcessBuilder pb = new ProcessBuilder(cmdList);
		Process proc = null;
		try {
			proc = pb.start();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		InputStream is = proc.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line != null && line.length() >= 40) {
					// Fixed column offsets of the "/FO table" layout: characters 0-25 hold the
					// image name and 26-34 the pid. A line shorter than 40 characters is treated
					// as a non-data line.
					String cmd = line.substring(0, 26);
					// Example: a line beginning "java.exe" padded to 26 characters matches the
					// "java" prefix, and characters 26-34 then hold its pid.
					if (isCheckedProcess(cmd)) {
						String pidStr = line.substring(26, 35);
						Vector row = new Vector(3);
						row.add("true");
						row.add(cmd.trim());
						
						int pid = RMAIO.parseInt(pidStr, -1);
						// A row is appended only with a parseable pid other than this JVM's,
						// giving the three cells Kill, Process and PID.
						if (pid != -1 && pid != mypid) {
							row.add(pid);
							_procTable.appendRow(row);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				/* Intentionally Empty */}
		}
	}

	/**
	 * Asks cmd.exe to run "powershell.exe -?" and returns true only when that exits with 0.
	 */
	private boolean hasPowerShell() {
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("cmd.exe");
		cmdList.add("/c");
		cmdList.add("powershell.exe -?");
		ProcessBuilder pb = new ProcessBuilder(cmdList);
		Process proc = null;
		try {
			proc = pb.start();
		} catch (IOException e) {
			// A failed launch of cmd.exe selects the tasklist layout.
			return false;
		}
		InputStream is = proc.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		Vector row = null;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// output is only drained, the exit code decides
			}
		} catch (Exception e) {
			/* Intentionally Empty */
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					/* Intentionally Empty */}
			}
		}
		// rv stays -1 if waitFor is interrupted, which counts as no PowerShell.
		int rv = -1;
		try {
			rv = proc.waitFor();
		} catch (InterruptedException e) {
			/* Intentionally Empty */}
		return rv == 0;
	}
}
