/*
 * Holds whether a time window script is used and which file it is, saves and loads both as XML
 * child elements, and runs the script through a Jython interpreter. apply reads the file and binds
 * the alternative, the compute options set by setComputeOptions and the window. It then appends a
 * call to modifyTimeWindow and reads back the result. Every failure is logged and ends in null
 * rather than an exception.
 */
package hec2.wat.plugin.timewindowmod.modifier;

import hec.model.RunTimeWindow;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;
import org.python.core.Py;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import rma.util.RMAIO;

/**
 * Modifies a run time window with a user's Jython script. The script defines
 * modifyTimeWindow(currentAlternative, computeOptions, runTimeWindow) and returns the window to
 * use (None when it fails).
 */
public class JythonScriptModifier implements Cloneable
{
	private static final Logger LOGGER = Logger.getLogger(JythonScriptModifier.class.getName());
	private static final String USING_SCRIPT = "UsingScript";
	private static final String SCRIPT_FILE = "ScriptFile";
	/**
	 * This text runs after the script, so the script's definitions exist before the call; the
	 * leading newline keeps the call on its own line when the script does not end with one.
	 */
	private static final String ENTRY_CALL = "\nret = modifyTimeWindow(currentAlternative, computeOptions, runTimeWindow)\n";

	private TimeWindowModAlt _alt;
	private boolean _usingScript;
	private String _scriptFile;
	private ComputeOptions _computeOptions;

	public JythonScriptModifier(TimeWindowModAlt alt)
	{
		_alt = alt;
	}

	@Override
	public JythonScriptModifier clone()
	{
		try
		{
			// A field-by-field copy, so the clone refers to the same alternative and compute
			// options.
			return (JythonScriptModifier) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void setTimeWindowModAltA(TimeWindowModAlt alt)
	{
		_alt = alt;
	}

	public void setComputeOptions(ComputeOptions co)
	{
		_computeOptions = co;
	}

	/**
	 * Runs the script on a copy of the window; the window it returns, or null when the script
	 * cannot be read, fails or returns None.
	 */
	public RunTimeWindow apply(RunTimeWindow window)
	{
		String text;
		try
		{
			// Decodes with the platform default charset; a null script file path fails here and is
			// caught below.
			text = new String(Files.readAllBytes(Paths.get(_scriptFile)));
		}
		catch (IOException | RuntimeException e)
		{
			LOGGER.log(Level.WARNING, "cannot read time window script " + _scriptFile, e);
			return null;
		}
		// Try-with-resources closes the interpreter after every run.
		try (PythonInterpreter interp = new PythonInterpreter())
		{
			interp.set("currentAlternative", _alt);
			interp.set("computeOptions", _computeOptions);
			interp.set("runTimeWindow", window.clone());
			interp.exec(text + ENTRY_CALL);
			PyObject ret = interp.get("ret");
			if (ret == null || ret == Py.None)
			{
				return null;
			}
			// A returned object that is not a RunTimeWindow fails the cast and is caught below, as
			// is any Python error raised by exec.
			return (RunTimeWindow) ret.__tojava__(RunTimeWindow.class);
		}
		catch (RuntimeException e)
		{
			LOGGER.log(Level.WARNING, "time window script " + _scriptFile + " failed", e);
			return null;
		}
	}

	public void loadData(Element element)
	{
		// A missing UsingScript child reads as false, and a missing ScriptFile child reads as
		// null.
		_usingScript = Boolean.parseBoolean(element.getChildText(USING_SCRIPT));
		_scriptFile = element.getChildText(SCRIPT_FILE);
	}

	public void saveData(Element element)
	{
		// The old children are removed first so that repeated saves do not duplicate them; a null
		// script file writes no element, which loads back as null.
		element.removeChildren(USING_SCRIPT);
		element.removeChildren(SCRIPT_FILE);
		element.addContent(new Element(USING_SCRIPT).setText(String.valueOf(_usingScript)));
		if (_scriptFile != null)
		{
			element.addContent(new Element(SCRIPT_FILE).setText(_scriptFile));
		}
	}

	public boolean isUsingScript()
	{
		return _usingScript;
	}

	public void setUsingScript(boolean usingScript)
	{
		_usingScript = usingScript;
	}

	public String getScriptFile()
	{
		return _scriptFile;
	}

	public void setScriptFile(String scriptFile)
	{
		_scriptFile = scriptFile;
	}

	/**
	 * The script beside the alternative's file, named after it: "twm/Flood.twm" gives
	 * "twm/Flood.py".
	 */
	public String getDefaultScriptFile()
	{
		if (_alt == null || _alt.getFile() == null)
		{
			return null;
		}
		// The absolute path is used, so the default always names a full path.
		String path = _alt.getFile().getAbsolutePath();
		return RMAIO.concatPath(RMAIO.getDirectoryFromPath(path), RMAIO.getFileNameNoExtension(path) + ".py");
	}
}
