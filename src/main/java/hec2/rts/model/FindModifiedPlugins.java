/*
 * Scans a directory for files changed after a given time and ticks the checkbox of each table row
 * whose plugin directory holds one of them. run lists the matching files once through
 * FileManagerImpl. For each row it then looks up the plugin named in the program column, resolves
 * the plugin's directory under the scanned directory and tests the listed paths against it. Boxes
 * are only ever set to checked, and only in editable cells.
 */
package hec2.rts.model;

import com.rma.io.FileManagerImpl;

import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Check the plugin directories to see if a file has been modified
 * in the plugin directory. If so, the run's checkbox in the table
 * is checked.
 */
public class FindModifiedPlugins {
	
	private String _dir;
	/**
	 * Compared with File.lastModified, so it is in milliseconds since the epoch.
	 */
	private long _afterTime;
	private RmaJTable _runTable;
	private int _programNameCol;
	private int _checkboxCol;
	public FindModifiedPlugins(String dir, long afterTime, RmaJTable runTable, int programNameCol, int checkBoxCol) {
		_dir = dir;
		_afterTime = afterTime;
		_runTable = runTable;
		_programNameCol = programNameCol;
		_checkboxCol = checkBoxCol;
	}

	/**
	 * Only files modified strictly after the time pass. Names are lowercased first, so ".LOG" and
	 * ".log" are both excluded.
	 */
	class ModifiedFileFilter implements FilenameFilter {
		private long _afterDate;
		
		public ModifiedFileFilter(long afterDate) {
			_afterDate = afterDate;
		}
		
		@Override
		public boolean accept(File dir, String name) {
			return accept(new File(dir, name));
		}
		
		private boolean accept(File file) {
			// only accept files that were modified after the given date
			if (file.lastModified() > _afterDate) {
				// but don't accept temporary, backup, log or output files
				String name = file.getName().toLowerCase();
				if (name.endsWith(".tmp") || name.endsWith(".bak") ||
						name.endsWith(".log") || name.endsWith(".out")) {
					return false;
				}
				return true;
			}
			return false;
		}
	}

	public void run() {
		ModifiedFileFilter filter = new ModifiedFileFilter(_afterTime);
		List<String> files = FileManagerImpl.getFileManager().list(_dir, filter, true);
		int rowCnt = _runTable.getRowCount();
		// With no modified files the table is left untouched.
		if (files == null || files.size() == 0) {
			return;
		}
		for (int i=0; i<rowCnt; ++i) {
			String program = (String) _runTable.getValueAt(i, _programNameCol);
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			if (plugin == null) {
				continue;
			}
			String pDir = null;
			// An exception from getDirectory is printed and that row is skipped.
			try {
				pDir = plugin.getDirectory();
			}
			catch (Exception e) {
				System.out.println("FindModifiedPlugins: exception " + e + " getting directory from " + plugin);
				continue;
			}
			// A full path is cut down by RMAIO.getFileFromPath and then joined under _dir, so the
			// match is always made inside the scanned directory.
			if (RMAIO.isFullPath(pDir)) {
				pDir = RMAIO.getFileFromPath(pDir);
			}
			String pluginDir = RMAIO.concatPath(_dir, pDir);
			if (hasModifiedFile(pluginDir, files)) {
				System.out.println("run:" + program + " plugin files modified " + i);
				if (_runTable.isCellEditable(i, _checkboxCol)) {
					_runTable.setValueAt(Boolean.TRUE, i, _checkboxCol);
				}
			}
		}
	}

	/**
	 * Returns true at the first listed file for which RMAIO.isRelativePathTo holds. A null or
	 * empty directory never matches.
	 */
	private boolean hasModifiedFile(String directory, List<String> files) {
		if (directory == null || directory.isEmpty()) {
			return false;
		}
		for (int i=0; i<files.size(); ++i) {
			if (RMAIO.isRelativePathTo(directory, files.get(i))) {
				System.out.println("hasModifiedFile:" + files.get(i));
				return true;
			}
		}
		return false;
	}
}
