/*
 * Output element that opens a file, given by path at construction, in the browser frame when its
 * output is displayed for an RTS plugin.
 */
package hec2.rts.io;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.action.OutputElementImpl;

import java.awt.HeadlessException;
import java.util.List;

/**
 * Launches the Text Editor to display the log file.
 */
@SuppressWarnings("serial")
public class LogFileOutputElement extends OutputElementImpl
{
	private String _logFilePath;

	public LogFileOutputElement(String pluginName, String logFilePath)
	{
		// Passes the localized menu label, the plugin name and the action name "displayLogFile" to
		// the superclass.
		super(RtsI18n.getI18n("OutputElement.LogFile").getText(), pluginName, "displayLogFile");
		_logFilePath = logFilePath;
	}

	/**
	 * Display the output.
	 */
	@Override
	protected void displayOutput(DisplayablePlugin dplugin, OutputElementImpl copy,
		List<ModelAlternative> otherAlts) throws HeadlessException, OutputException
	{
		// For any plugin that is not an RtsPlugin nothing is opened and no exception is raised.
		if (dplugin instanceof RtsPlugin)
		{
			// The stored path is resolved through the shared file manager before it is handed to
			// the browser frame.
			RmaFile logFile = FileManagerImpl.getFileManager().getFile(_logFilePath);
			Browser.getBrowserFrame().openFile(logFile, false);
		}
	}
	
}
