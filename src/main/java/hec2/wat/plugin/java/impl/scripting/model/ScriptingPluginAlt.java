/*
 * Runs a user-supplied Jython script as the compute of a scripting alternative and exposes helper
 * methods that the script calls back to read and write DSS time series. A compute needs
 * setComputeOptions first. compute() then rewrites the output locations' DSS F parts, loads the
 * script, and appends a call to computeAlternative. It compiles the text with a lazily built
 * interpreter that is reused on later calls, executes it and reads the result from the local
 * "ret". Output variables are split: some are computed by the script's computeOutputVariable
 * function, and the rest have a statistic applied to their output location's time series. saveData
 * and readData persist the settings as XML under a "ScriptingAlt" root.
 */
package hec2.wat.plugin.java.impl.scripting.model;

import com.google.common.flogger.FluentLogger;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.ApplicationProperties;
import hec.lang.annotation.Scriptable;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.tracking.TrackableVariable;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.jdom.Document;
import org.jdom.Element;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyStringMap;
import org.python.util.PythonInterpreter;

import rma.util.RMAIO;

/**
 * _co, _interp and _computeText hold per-compute state shared by compute, the output-variable
 * methods and the script callbacks, so calls must happen on one alternative in order: set options,
 * then compute.
 */
public class ScriptingPluginAlt extends SelfContainedPluginAlt {
    private static final FluentLogger logger = FluentLogger.forEnclosingClass();

	private static final String INIT_PY_FILENAME = "__init__.py";
	/**
	 * Matched as a substring of the exception text in runPyCode, to add a hint that the entry
	 * function is missing.
	 */
	private static final CharSequence MISSING_FUNCTION_TEXT = "NameError: name 'computeAlternative' is not defined";
	/**
	 * Only shown to the user in the missing-function hint; it is never executed.
	 */
	private static final String ENTRY_FUNCTION = "def " + "computeAlternative(currentAlternative, computeOptions):";
	/**
	 * Shown in the error message when the script defines no computeOutputVariable function.
	 */
	public static final String OV_FUNCTION = "def " + "computeOutputVariable(currentAlternative, currentVariable):";
	public static final String OUTPUT_VARIABLES = "OutputVariables";
	public static final String OV_FUNCTION_NAME = "computeOutputVariable";
	public static final String PYTHON_PATH = "python.path";
	public static final String CURRENT_ALTERNATIVE = "currentAlternative";
	public static final String COMPUTE_OPTIONS = "computeOptions";
	public static final String CURRENT_VARIABLE = "currentVariable";
	/**
	 * Evaluates to "computeOutputVariable(currentAlternative, currentVariable)"; the argument
	 * names must match the locals bound in computeOutputVariable before exec.
	 */
	public static final String COMPUTE_OV_CALL = OV_FUNCTION_NAME + '(' + CURRENT_ALTERNATIVE + ", "+CURRENT_VARIABLE+')';

	// The actual script file name
	private String _scriptFile;

	// Make this available for the duration of a computation.
	private transient ComputeOptions _co;

	private transient ScriptingPlugin _plugin;

	// The actual text of the script, that's in the file
	private transient String _computeText;

	// The python interpreter used to compute this alternative
	private transient PythonInterpreter _interp = null;

	// Set if plugin is in debug mode
	private boolean _debug;

	/**
	 * Output location names are the keys that output variables use through findDataLocation.
	 */
	private List<DataLocation> _inputDataLocs = new ArrayList<>();
	private List<DataLocation> _outputDataLocs = new ArrayList<>();

	/**
	 * The expected time step for this alternative.
	 */
	private String _timeStep;

	private List<ScriptingOutputVariable> _outputVariables = new ArrayList<>();

	public ScriptingPluginAlt() {
		// nothing to do
	}

	public ScriptingPluginAlt( String fileNameNoExtension ) {
		super(fileNameNoExtension);
	}

	/**
	 * super.clone() copies the list references, so each list is replaced with per-element copies;
	 * otherwise the clone and the original would edit the same lists.
	 */
	@Override
	public ScriptingPluginAlt clone() throws CloneNotSupportedException {
		ScriptingPluginAlt retval = (ScriptingPluginAlt) super.clone();
		retval._outputVariables = cloneVariableList(this._outputVariables);
		retval._inputDataLocs = cloneDataLocationList(this._inputDataLocs);
		retval._outputDataLocs = cloneDataLocationList(this._outputDataLocs);
		return retval;
	}

	/**
	 * A null list yields an empty list, and each element is copied with DataLocation.clone.
	 */
	private static List<DataLocation> cloneDataLocationList(List<DataLocation> dataLocs) {
		List<DataLocation> retval = new ArrayList<>();
		if (dataLocs != null) {
			for (DataLocation object : dataLocs) {
				retval.add((DataLocation) object.clone());
			}
		}
		return retval;
	}

	/**
	 * A null list yields null rather than an empty list; each element is duplicated through
	 * TrackableVariable.copy.
	 */
	private static <V extends TrackableVariable> List<V> cloneVariableList(List<V> flagList) {
		List<V> retval = null;
		if (flagList != null) {
			retval = new ArrayList<>(flagList.size());
			for (V object : flagList) {
				retval.add((V) object.copy());
			}
		}
		return retval;
	}

	/**
	 * True if this alternative can be used for compute.
	 */
	public boolean isComputable() {
		// A null or empty script name makes the alternative not computable.
		return _scriptFile != null && !_scriptFile.isEmpty();
	}

	/**
	 * Returns false with no message when compute options were not set. Otherwise it checks the
	 * script, compiles it in init and runs it; any failure along the way adds a compute error
	 * message.
	 */
	public boolean compute() {
		if (_co == null) {
			return false;
		}
		// start by making sure that the script file isn't null
		if (!isComputable()) {
			addComputeErrorMessage("No Script File defined.");
			return false;
		}
		PyCode code = init();
		if (code == null) {
			return false;
		}
		else {
			return runPyCode(code);
		}
	}

	/**
	 * Returns null, after error messages are added, when the script can't be read, is empty or
	 * fails to compile. compute treats null as failure.
	 */
	protected PyCode init() {
		PyCode retval = null;
		// before creating the interpreter lets update the output datalocation
		// with the current fpart
		updateOutputDataLocationsDssPaths();

		// next we should load the main script
		_computeText = loadScript();
		// next compile the script
		if (_computeText != null && _computeText.length() > 0) {
			// now compile it
			try {
				// getInterpreter builds the interpreter only on first use, so compile errors here
				// may come after an expensive first build.
				retval = getInterpreter().compile(_computeText);
			}
			catch (Exception e) {
				String msg = ScriptingPluginI18n.getI18n("Compute.Msg.CompileFailed").format(getName());
				logger.atWarning().withCause(e).log("Python Compilation Error of scripting alt:" + getName() +
					" failed.");
				addComputeErrorMessage(msg);
				addComputeErrorMessage(e.toString());
			}
		}
		return retval;
	}

	/**
	 * Rewrites each output location's stored DSS path in place. Later lookups and
	 * createOutputTimeSeries therefore see the current compute's F part.
	 */
	private void updateOutputDataLocationsDssPaths() {
		if (_outputDataLocs != null && !_outputDataLocs.isEmpty()) {
			for (int o = 0; o < _outputDataLocs.size(); o++) {
				DataLocation dl = _outputDataLocs.get(o);
				DSSPathname pathname = getDssPathname(dl);
				dl.setDssPath(pathname.getPathname());
			}
		}
	}

		/**
		 * Without compute options the path is returned unchanged. The cast assumes the options are
		 * the WAT ComputeOptions subtype; any other type throws ClassCastException.
		 */
		private DSSPathname getDssPathname(DataLocation dl) {
			DSSPathname pathname = new DSSPathname(dl.getDssPath());
			if (_co == null) {
				return pathname;
			}

			// if it's not a FRM compute we clear the collection sequence
			if (! ((hec2.wat.model.ComputeOptions) _co).isFrmCompute()) {
				pathname.setCollectionSequence(null);
			}
			// we always set the F part to whatever it is in the compute options
			pathname.setFPart(_co.getFpart());
			return pathname;
		}

	/**
	 * The appended line makes one exec both define computeAlternative and store its result in the
	 * local "ret", which runPyCode then reads. A read failure returns null, which makes init
	 * return null.
	 */
	private String loadScript() {
		String scriptFile = getScriptFilename();
		logger.atFiner().log("Loading Script:" + scriptFile);
		try {
			StringBuilder builder = readScriptFile(scriptFile);
			builder.append("ret=computeAlternative(currentAlternative, computeOptions)\n");
			return builder.toString();
		}
		catch (IOException e) {
			String msg = ScriptingPluginI18n.getI18n("Compute.Msg.ReadScriptFailed")
					.format(new Object [] {scriptFile, e});
			logger.atWarning().withCause(e).log(msg);
			addComputeErrorMessage(msg);
			return null;
		}
	}

		/**
		 * Every line, including the last, is ended with "\n" whatever the file used. Text appended
		 * afterwards, such as the computeAlternative call, therefore always starts on its own
		 * line.
		 */
		public StringBuilder readScriptFile(String scriptFile) throws IOException {
			StringBuilder builder = new StringBuilder();
			RmaFile file = FileManagerImpl.getFileManager().getFile(scriptFile);
			try (BufferedReader reader = file.getBufferedReader()) {
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
					builder.append("\n");
				}
			}
			return builder;
		}

	/**
	 * Binds currentAlternative and computeOptions as fresh locals, executes the compiled text, and
	 * converts "ret" to a Boolean. A Boolean result is returned as the compute result. Any other
	 * value counts as success with a "no return value" message. Exceptions give false and log the
	 * full script text.
	 */
	protected boolean runPyCode(PyCode code) {
		String msg = ScriptingPluginI18n.getI18n("Compute.Msg.RunningScript").getText();
		addComputeMessage(msg);

		long t1 = System.currentTimeMillis();

		// build a set of local variables
		PyStringMap locals = new PyStringMap();
		// These names must match the arguments in the call line appended by loadScript.
		locals.__setitem__(CURRENT_ALTERNATIVE, Py.java2py(this));
		locals.__setitem__(COMPUTE_OPTIONS, Py.java2py(_co));

		PythonInterpreter interp = getInterpreter();
		if (interp == null) {
			msg = ScriptingPluginI18n.getI18n("Compute.Msg.InterpCreateFailed").getText();
			addComputeErrorMessage(msg);
			return false;
		}
		// The interpreter is shared across runs, so the locals are replaced on each run and
		// earlier runs' locals do not leak in.
		interp.setLocals(locals);
		try {
			if (_debug) {
				addComputeMessage("runPyCode(" + this.getName() + ")");
			}

			// run the entry function
			interp.exec(code);

			// we should be able to get the value of the call from the interpreter
			PyObject outlocals = interp.getLocals();
			// "ret" is the variable assigned by the line that loadScript appended.
			PyObject pyobj = ((PyStringMap) outlocals).__getitem__(new PyString("ret"));

			Object obj = Py.tojava(pyobj, Boolean.class.getName());
			if (obj instanceof Boolean) {
				if (_debug) {
					addComputeMessage("runPyCode(" + this.getName() + ") returning " + obj);
				}
				Boolean b = (Boolean) obj;
				if (b) {
					msg = ScriptingPluginI18n.getI18n("Compute.Msg.ComputeSuccessful").getText();
				}
				else {
					msg = ScriptingPluginI18n.getI18n("Compute.Msg.ComputeFailed").format(getScriptFilename());
				}
				addComputeMessage(msg);
				return b;
			}
			// not explicitly saying OKAY or not OKAY but assuming OKAY
			msg = ScriptingPluginI18n.getI18n("Compute.Msg.NoReturnValue").getText();
			addComputeMessage(msg);
			return true;

		}
		catch (Exception e) {
			logger.atWarning().withCause(e).log("runPyCode:Error running script.");
			logger.atFiner().log("runPyCode:script is:" + _computeText);
			msg = ScriptingPluginI18n.getI18n("Compute.Msg.ScriptError").format(new Object[]{getName(), e});
			addComputeErrorMessage(msg);
			msg = e.toString();
			// A NameError for computeAlternative means the script never defined the entry
			// function, so the expected signature is added to the messages.
			if (msg.contains(MISSING_FUNCTION_TEXT)) {
				String eMsg = ScriptingPluginI18n.getI18n("Compute.Msg.MissingFunction").format(ENTRY_FUNCTION);
				addComputeErrorMessage(eMsg);
			}
			addComputeErrorMessage(msg);

			addComputeLogMessage("-------------------------------");
			addComputeLogMessage(_computeText);
			addComputeLogMessage("-------------------------------");

			// clear out the compute text so we recompile it
			_computeText = null;

			return false;
		}
		finally {
			if (_debug) {
				addComputeLogMessage("runPyCode " + this.getName() +
					" took:" + (System.currentTimeMillis() - t1) + " ms.");
			}
		}
	}

	/**
	 * Created on first use and cached in _interp, so the path setup and interpreter start cost are
	 * paid once per alternative.
	 */
	private PythonInterpreter getInterpreter() {
		if (_interp == null) {
			long t1 = System.currentTimeMillis();
			_interp = buildInterpreter();
			if (_debug) {
				String msg = "getInterpreter: creating interpreter took " +
					(System.currentTimeMillis() - t1) + " ms";
				addComputeLogMessage(msg);
			}
		}
		return _interp;
	}

		/**
		 * Sets the python.path system property from the application home only when it is absent.
		 * It then appends the project "scripts" folder, for example
		 * "/app/scripts:/app/jar/jythonlib.jar/lib" plus ":" plus "/proj/scripts". It initializes
		 * Jython with that path, makes sure the folder has an __init__.py, and adds the folder to
		 * sys.path if it is not already there.
		 */
		public PythonInterpreter buildInterpreter() {
			String pythonPath = System.getProperty(PYTHON_PATH);
			if (pythonPath == null) {
				pythonPath = buildPythonPath(getAppHome());
				System.setProperty(PYTHON_PATH, pythonPath);
			}

			Properties props = new Properties();

			// next we need to add the path to the study scripts folder
			if(!pythonPath.endsWith(File.pathSeparator)) {
				pythonPath = pythonPath + File.pathSeparator;
			}
			String studyDir = Project.getCurrentProject().getProjectDirectory();
			String scriptsDir = RMAIO.concatPath(studyDir, "scripts");
			pythonPath = pythonPath.concat(scriptsDir);
			props.setProperty(PYTHON_PATH, pythonPath);
			logger.atInfo().log("buildInterpreter: "+PYTHON_PATH+"=" + pythonPath);
			PythonInterpreter.initialize(System.getProperties(), props, new String[]{""});
			checkForInitFile(scriptsDir);

			PythonInterpreter interp = new PythonInterpreter();
			PyString scriptsPath = new PyString(scriptsDir);
			// Checks first so that repeated builds don't add duplicate sys.path entries.
			if (!interp.getSystemState().path.__contains__(scriptsPath)) {
				interp.getSystemState().path.append(scriptsPath);
			}
			return interp;
		}

			/**
			 * Creates an empty __init__.py only when the folder exists and the file doesn't.
			 * Failures are printed to standard output and never thrown, so interpreter creation
			 * goes on.
			 */
			private static void checkForInitFile(String dir) {
				if (dir == null || dir.isEmpty()) {
					return;
				}
				String initPath = RMAIO.concatPath(dir, INIT_PY_FILENAME);
				File initFile = new File(initPath);
				if (!initFile.exists()) {
					File parentFile = initFile.getParentFile();
					if (parentFile.exists() && parentFile.isDirectory()) {
						try {
							if (!initFile.createNewFile()) {
								System.out.println("checkForInitFile:failed to create file " + initFile.getAbsolutePath());
							}
						}
						catch (IOException e) {
							System.out.println("checkForInitFile:exception creating " + initFile.getAbsolutePath() +
								" Exception:"+e);
						}
					}
				}
			}

			/**
			 * Uses the first class path entry containing "jythonlib.jar". For example, appHome
			 * "/opt/app" with "/opt/app/jar/jythonlib.jar" on the class path gives
			 * "/opt/app/scripts:/opt/app/jar/jythonlib.jar/lib" on Unix. Without such an entry,
			 * appHome/jar/jythonlib.jar/lib is used.
			 */
			private static String buildPythonPath(String appHome) {
				String pythonPath = appHome;
				// first check the classpath for the jythonlib.jar file
				String classpath = System.getProperty("java.class.path");
				StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
				String token = null;
				boolean found = false;
				while (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();
					if (token.contains("jythonlib.jar")) {
						found = true;
						logger.atFine().log("found jythonlib.jar in classpath"+token);
						break;
					}
				}
				if (found) {// token should be the absolute path to the jythonlib.jar file
					// The "/lib" suffix names the library folder inside the jar as a path entry.
					token = token + "/lib";
				}
				else {
					token = appHome + File.separator + "jar" + File.separator +
						"jythonlib.jar/lib";
				}

				if (!pythonPath.endsWith(File.separator)) {
					pythonPath = pythonPath + File.separator;
				}
				pythonPath = pythonPath + "scripts" + File.pathSeparator + token;
				return pythonPath;
			}

			/**
			 * A null home becomes "." and is made absolute. A trailing separator plus "." is cut,
			 * so "/work/." becomes "/work". Any exception leaves the last value.
			 */
			private static String getAppHome() {
				String appHome = ApplicationProperties.getAppHome();
				if (appHome == null) {
					appHome = ".";
				}
				try {
					appHome = new File(appHome).getAbsolutePath();
					if (appHome.endsWith(File.separator + ".")) {
						appHome = appHome.substring(0, appHome.length() - 2);
					}
				}
				catch (Exception ignored) {}
				return appHome;
			}

	public int getModelCount() {
		// not applicable to a self contained plugin
		return 1;
	}

	public boolean cancelCompute() {
		// not implemented
		return false;
	}

	public String getLogFile() {
		// not applicable
		return null;
	}

	protected boolean loadDocument(Document doc) {
		return false;
	}

	public void setComputeOptions(ComputeOptions co) {
		_co = co;
	}

	public void setPlugin(ScriptingPlugin scriptingPlugin) {
		_plugin = scriptingPlugin;
	}

	/**
	 * _scriptFile is resolved against the current project on each call.
	 */
	public String getScriptFilename() {
		return Project.getCurrentProject().getAbsolutePath(_scriptFile);
	}

	public void setScriptFilename(String scriptfile) {
		// The name is stored relative to the current project.
		_scriptFile = Project.getCurrentProject().getRelativePath(scriptfile);
	}

	/**
	 * Writes a "ScriptingAlt" root. Script file, time step, locations and output variables are
	 * written only when set or non-empty, which readData accepts as absent. The modified flag is
	 * cleared only when the document is saved.
	 */
	public boolean saveData(RmaFile file) {
		Element root = new Element("ScriptingAlt");
		Document doc = new Document(root);
		XMLUtilities.saveNamedType(root, this);

		// is there a script file or not
		if (_scriptFile != null) {
			Element fileElem = new Element("ScriptFile");
			// _scriptFile may hold an absolute path after readData, so it is made relative again
			// before saving.
			fileElem.setText(getProject().getRelativePath(_scriptFile));
			root.addContent(fileElem);
		}

		if (_timeStep != null) {
			XMLUtilities.saveChildElement(root, "TimeStep", _timeStep);
		}
		if (!_inputDataLocs.isEmpty()) {
			saveDataLocations(root, _inputDataLocs);
		}
		if (!_outputDataLocs.isEmpty()) {
			saveOutputDataLocations(root, _outputDataLocs);
		}
		if (!_outputVariables.isEmpty()) {
			saveOutputVariables(root, _outputVariables);
		}
		boolean b = XMLUtilities.saveDocument(doc, file);
		if (b) {
			setModified(false);
		}
		return b;
	}

		/**
		 * Each variable is written under its own element name into one "OutputVariables" wrapper.
		 */
		private static void saveOutputVariables(Element root,
		List<ScriptingOutputVariable> outputVariables) {
			Element dlElem = new Element(OUTPUT_VARIABLES);
			root.addContent(dlElem);
			if (outputVariables != null) {
				for (ScriptingOutputVariable ov : outputVariables) {
					Element ovarElem = new Element(ov.getElementName());
					ov.saveData(ovarElem);
					dlElem.addContent(ovarElem);
				}
			}
		}

	/**
	 * Returns false for no file, an unreadable document or a root other than "ScriptingAlt"; a
	 * wrong root also adds a red message. A missing TimeStep defaults to "1HOUR". Each list is
	 * cleared before loading, so reading replaces rather than appends.
	 */
	public boolean readData() {
		RmaFile file = getFile();
		if (file == null) {
			logger.atInfo().log("readData: no File for "+this.getClass().getName());
			return false;
		}
		Document doc = XMLUtilities.loadDocument(file);
		if (doc == null) {
			return false;
		}

		Element root = doc.getRootElement();
		if (!"ScriptingAlt".equals(root.getName())) {
			Message msg = new Message("File " + file.getAbsolutePath() + " isn't a Scripting Alternative file",
				Color.RED);
			addMessage(msg);
			return false;
		}
		XMLUtilities.loadNamedType(root, this);
		String scriptFile = XMLUtilities.getChildElementAsString(root, "ScriptFile", true, null);
		if (scriptFile != null) {
			// After loading, the script path is held as an absolute path.
			_scriptFile = getProject().getAbsolutePath(scriptFile);
		}
		_timeStep = XMLUtilities.getChildElementAsString(root, "TimeStep", "1HOUR");
		_inputDataLocs.clear();
		loadDataLocations(root, _inputDataLocs);
		// this must be loaded before OVs can be loaded
		_outputDataLocs.clear();
		loadOutputDataLocations(root, _outputDataLocs);
		_outputVariables.clear();
		loadOutputVariables(root, _outputVariables);

		setModified(false);
		return true;
	}

	@SuppressWarnings("SimplifyStreamApiCallChains")
	private void loadOutputVariables(Element root, List<ScriptingOutputVariable> outputVariables) {
		Element ovsElem = root.getChild(OUTPUT_VARIABLES);
		if (ovsElem != null) {
			// Collectors.toMap throws NullPointerException on a null name; when two output
			// locations share a name the first one is kept. The map itself isn't used afterwards.
			Map<String, DataLocation> byName = _outputDataLocs.stream()
				.filter(Objects::nonNull)
				.collect(Collectors.toMap(DataLocation::getName, l -> l, (a, b) -> a));
			List<Object> kids = ovsElem.getChildren();
			for (Object kidOb : kids) {
				if (kidOb instanceof Element) {
					Element child = (Element) kidOb;
					if (Objects.equals(child.getName(), "OutputVariable")) {
						ScriptingOutputVariableImpl var = new ScriptingOutputVariableImpl();
						var.loadData(child);
						outputVariables.add(var);
					}
				}
			}
		}
	}

	/**
	 * Returns a copy of the list of output data locations for this alternative
	 */
	@Scriptable
	public List<DataLocation> getOutputDataLocations() {
		// The list is copied, so callers can't change its membership, but the DataLocation objects
		// are shared.
		return new ArrayList<>(_outputDataLocs);
	}

	/**
	 * Returns a copy of the list of input data locations for this alternative
	 */
	@Scriptable
	public List<DataLocation> getInputDataLocations() {
		return new ArrayList<>(_inputDataLocs);
	}

	/**
	 * Returns the input data location with the supplied names or null
	 */
	@Scriptable
	public DataLocation getInputDataLocation(String name, String parameter) {
		return getDataLocation(name, parameter, getInputDataLocations());
	}

	/**
	 * Returns the output data location with the supplied names or null
	 */
	@Scriptable
	public DataLocation getOutputDataLocation(String name, String parameter) {
		return getDataLocation(name, parameter, getOutputDataLocations());
	}

	/**
	 * Both arguments must be non-blank, or null is returned. Null entries are skipped, and name
	 * and parameter are compared without case, with the first match returned. For example,
	 * "gage1"/"flow" matches a location named "GAGE1" with parameter "FLOW".
	 */
	private DataLocation getDataLocation(String name, String parameter, List<DataLocation> dataLocations) {
		if (name != null && !name.trim().isEmpty() && parameter != null && !parameter.trim().isEmpty()) {
			for (int i = 0; i < dataLocations.size(); i++) {
				DataLocation dl = dataLocations.get(i);
				if (dl != null && name.equalsIgnoreCase(dl.getName()) &&
					parameter.equalsIgnoreCase(dl.getParameter())) {
					return dl;
				}
			}
			logger.atFine().log("getDataLocations: failed to find DataLocation for: " +
				"name=%s parameter=%s", name, parameter);
		}
		return null;
	}

	/**
	 * Replaces the contents rather than the list object; a null argument throws from addAll.
	 */
	public void setInputDataLocations(List<DataLocation> locs) {
		_inputDataLocs.clear();
		_inputDataLocs.addAll(locs);
	}

	public void setOutputDataLocations(List<DataLocation> locs) {
		_outputDataLocs.clear();
		_outputDataLocs.addAll(locs);
	}

	/**
	 * Returns the TimeSeriesContainer for the named & parameter DataLocation for a compute
	 * @param dlName  The name of the data location
	 * @param param The parameter of the data location (i.e. FLOW, STAGE etc)
	 * @return returns the TimeSeriesContainer for the corresponding data location
	 */
	@Scriptable
	public TimeSeriesContainer getTimeSeriesForInputDataLocation(String dlName, String param) {
		// Returns null before a compute has set options. Matching ignores case, as in
		// getDataLocation, but blank names aren't rejected first.
		if (dlName == null || param == null || _co == null) {
			return null;
		}
		int dlSize = _inputDataLocs.size();
		for (int i = 0; i < dlSize; i++) {
			DataLocation dl = _inputDataLocs.get(i);
			if (dl != null && dlName.equalsIgnoreCase(dl.getName()) &&
				param.equalsIgnoreCase(dl.getParameter())) {
				return loadTimeSeries(dl);
			}
		}
		return null;
	}

	/**
	 * Creates a TimeSeriesContainer for the named & parameter output DataLocation for a compute
	 * @param dlName  The name of the data location
	 * @param param The parameter of the data location (i.e. FLOW, STAGE etc)
	 * @return returns the TimeSeriesContainer for the corresponding data location, or null
	 */
	@Scriptable
	public TimeSeriesContainer createTimeSeriesForOutputDataLocation(String dlName, String param) {
		// Same matching as getTimeSeriesForInputDataLocation, on the output locations.
		if (dlName == null || param == null || _co == null) {
			return null;
		}
		int dlSize = _outputDataLocs.size();
		for (int i = 0; i < dlSize; i++) {
			DataLocation dl = _outputDataLocs.get(i);
			if (dl != null && dlName.equalsIgnoreCase(dl.getName()) &&
				param.equalsIgnoreCase(dl.getParameter())) {
				return createOutputTimeSeries(dl);
			}
		}
		return null;
	}

	/**
	 * Creates a TimeSeries based on the specified output DataLocation and compute options
	 * @param dl the output data location
	 * @return a regular interval TimeSeries for the run time window, or null for irregular time steps
	 */
	@Scriptable
	public TimeSeriesContainer createOutputTimeSeries(DataLocation dl) {
		// The path gets the compute F part, and its E part sets the interval over the run time
		// window. Container fields come from the path parts A, B, C and F, with units from the
		// parameter. Null is returned without options, for an irregular interval, or when
		// generation fails.
		if (_co == null) {
			return null;
		}
		DSSPathname pathname = getDssPathname(dl);
		String timeStep = pathname.getEPart();
		// Any E part starting with "IR" in any case is treated as irregular.
		if (timeStep.toUpperCase().startsWith("IR")) {
			// TODO deal with Irregular Time Series.
			return null;
		}
		RunTimeWindow rtw = _co.getRunTimeWindow();
		try {
			TimeSeriesMath tsMath = (TimeSeriesMath) TimeSeriesMath.generateRegularIntervalTimeSeries(
				rtw.getStartTimeString(),
				rtw.getEndTimeString(),
				timeStep,
				Double.NEGATIVE_INFINITY);
			TimeSeriesContainer tsc = tsMath.getContainer();
			tsc.fullName = pathname.getPathname();
			tsc.fileName = _co.getDssFilename();
			tsc.watershed = pathname.getAPart();
			tsc.location = pathname.getBPart();
			tsc.parameter = pathname.getCPart();
			setDefaultUnits(tsc);
			tsc.version = pathname.getFPart();
			return tsc;
		}
		catch (HecMathException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills units only when a parameter is known and units are empty, using the project's unit
	 * system.
	 */
	private void setDefaultUnits(TimeSeriesContainer tsc) {
		if (tsc != null && tsc.parameter != null && !tsc.parameter.isEmpty()) {
			if (tsc.units == null || tsc.units.isEmpty()) {
				tsc.units = Parameter.getUnitsStringForSystem(tsc.parameter,
					Project.getCurrentProject().getUnitSystem());
			}
		}
	}

	/**
	 * Returns the F part used to originally input data
	 */
	@Scriptable
	public String getInputFPart() {
		// Keeps the compute F part up to and including its last ':' and appends the model part for
		// this plugin and alternative. A compute F part without ':' gives null.
		if (_co == null) {
			return null;
		}
		String computeFPart = _co.getFpart();
		int idx = computeFPart.lastIndexOf(':');
		if (idx > -1) {
			// get the first part
			String firstPart = computeFPart.substring(0, idx + 1);
			// get the model part
			String lastPart = PathnameUtilities.getWatFPartModelPart(ScriptingPlugin.getInstance().getName(),
				this.getName());

			String newFPart = firstPart.concat(lastPart);
			return newFPart;
		}
		return null;
	}

	@Scriptable
	public boolean writeTimeSeries(TimeSeriesContainer tsc) {
		if (tsc == null || _co == null) {
			return false;
		}
		tsc.fileName = _co.getDssFilename();
		DSSPathname pathname = new DSSPathname(tsc.fullName);
		String fPart = _co.getFpart();
		pathname.setFPart(fPart);
		tsc.fullName = pathname.getPathname();
		tsc.version = fPart;
		int rv = DssFileManagerImpl.getDssFileManager().write(tsc);
		if (rv != 0) {
			logger.atWarning().log("write:failed to write TimeSeries " + tsc + " return=" + rv);
		}
		return rv == 0;
	}

	@Scriptable
	public TimeSeriesContainer loadTimeSeries(DataLocation dl) {
		if (_co == null) {
			return null;
		}
		String dssFile = _co.getDssFilename();
		DataLocation linkedTo = dl.getLinkedToLocation();
		String dssPath = dl.getDssPath();
		if (linkedTo instanceof DssDataLocation) {
			dssFile = ((DssDataLocation) linkedTo).get_dssFile();
		}
		if (linkedTo != null) {
			dssPath = linkedTo.getDssPath();
		}
		// next is to update the FPart for this path
		String computeFPart = _co.getFpart();
		int idx = computeFPart.lastIndexOf(':');
		if (idx > -1) {
			String firstPart = computeFPart.substring(0, idx);
			DSSPathname pathname = new DSSPathname(dssPath);
			String linkedToFpart = pathname.getFPart();
			int idx2 = linkedToFpart.lastIndexOf(':');
			// If the source F part has no ':', the whole source F part follows a ':'.
			String lastPart = idx2 > -1 ? linkedToFpart.substring(idx2) : ":" + linkedToFpart;

			String fpart = firstPart.concat(lastPart);
			pathname.setFPart(fpart);
			dssPath = pathname.getPathname();
		}
		DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
		TimeSeriesContainer tsc =
			DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
		return tsc;
	}

	/**
	 * The expected time step for this alternative
	 */
	@Scriptable
	public String getTimeStep() {
		return _timeStep;
	}

	public void setTimeStep(String timeStep) {
		_timeStep = timeStep;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<? extends ScriptingOutputVariable> getAvailOutputVariables() {
		List<ScriptingOutputVariable> retval = null;
		if (_outputVariables != null) {
			retval = _outputVariables;
		}
		return retval;
	}

	/**
	 * Variables needing the script are collected in a LinkedHashSet, which keeps the input order
	 * and drops duplicates, minus the statistic variables. The scripted set is computed first,
	 * then each statistic is applied.
	 */
	public boolean computeOutputVariables(List<OutputVariable> cVars, String dssFilename) {
		// this compute is different than the base plugin because we allow your scripting compute to do the
		// compute, or we give you stats that will be applied by watershed
		boolean retval = true;
		if (cVars != null && !cVars.isEmpty()) {
			// pre-filter the cVars vars.
			List<OutputVariable> applyStatVars = cVars.stream()
				.filter(v -> !needToCallScript(v))
				.collect(Collectors.toList());
			LinkedHashSet<OutputVariable> callScriptVars = new LinkedHashSet<>(cVars);
			callScriptVars.removeAll(applyStatVars);

			// lets compute the callScript vars first because then we will write them to DSS
			// then can apply the stat to any datalocations
			retval = computeScriptedVariables(callScriptVars);
			// now lets apply stats
			if (!applyStatVars.isEmpty()) {
				for (OutputVariable ov : applyStatVars) {
					// applyStat is called before && so that every statistic is applied even after
					// an earlier failure; with the operands swapped, the first false would skip
					// the rest.
					retval = applyStat(ov, dssFilename) && retval; // NOTE order is important here
				}
			}
		}
		return retval;
	}

		/**
		 * Executes the raw script without the appended computeAlternative call, so functions are
		 * defined but the main compute doesn't run again. Each variable is then passed to
		 * computeOutputVariable. A missing function fails the whole set with one message, and a
		 * read failure returns false.
		 */
		private boolean computeScriptedVariables(Collection<OutputVariable> callScriptVars) {
			boolean retval = true;
			if (callScriptVars != null && !callScriptVars.isEmpty()) {
				try {
					PythonInterpreter interp = getInterpreter();

					StringBuilder sb = readScriptFile(getScriptFilename());
					String scriptText = sb.toString();
					PyCode compile = interp.compile(scriptText);
					interp.exec(compile);

					if (hasCallable(interp, OV_FUNCTION_NAME)) {
						PyObject pyAlt = Py.java2py(this);
						for (OutputVariable ov : callScriptVars) {
							boolean worked = false;
							try {
								worked = computeOutputVariable(interp, ov, pyAlt);
							} catch (PyException pye) {
								// normalize fills in the Python exception's details before
								// logging.
								pye.normalize();
								logger.atWarning().withCause(pye).log("Failed to compute scripted output variable.");
								retval = false;
							}
							if (!worked) {
								addComputeErrorMessage("Failed to compute scripted output variable:" + ov);
							}
							retval = worked && retval;
						}
					} else {
						String msg = ScriptingPluginI18n.getI18n("Compute.Msg.ComputeOVMissing")
							.format(new Object[] { callScriptVars, this, ScriptingPluginAlt.OV_FUNCTION });
						addComputeErrorMessage(msg);
						retval = false;
					}
				} catch (IOException e) {
					retval = false;
					String msg = "Error trying to compute Output Variables";
					logger.atWarning().withCause(e).log(msg);
					addComputeErrorMessage(msg);
				}
			}
			return retval;
		}

	/**
	 * Returns true if the specified interpreter has the callable defined.
	 * @param interp The interpreter to use
	 * @param functionName the name of the function to check for
	 * @return true if the python interpreter locals/globals/vars have the function defined
	 */
	public static boolean hasCallable(PythonInterpreter interp, String functionName) {
		boolean retval = false;
		if (interp != null && functionName != null && !functionName.isEmpty()) {
			String pattern = "hasFunction = (''{0}'' in locals() or ''{0}'' in globals() or ''{0}'' in vars()) and callable({0})";
			String script = MessageFormat.format(pattern, functionName);
			try {
				interp.exec(script);
				PyObject locals = interp.getLocals();
				PyObject pyRetval = locals.__getitem__(new PyString("hasFunction"));
				retval = pyRetval.__nonzero__();
			} catch (Exception e) {
				logger.atWarning().withCause(e).log("Error trying to determine if function:%s is defined.",
					functionName);
			}
		}
		return retval;
	}

	/**
	 * Binds the alternative and the variable into the interpreter's locals, runs the call and
	 * returns the Python truth value of "ret". Any exception is logged, added as an error message,
	 * and gives false.
	 */
	private boolean computeOutputVariable(PythonInterpreter interp, OutputVariable ov, PyObject pyAlt) {
		boolean retval = false;
		if (interp != null) {
			PyObject locals = interp.getLocals();
			locals.__setitem__(CURRENT_ALTERNATIVE, pyAlt);
			locals.__setitem__(CURRENT_VARIABLE, Py.java2py(ov));
			try {
				interp.exec("ret = " + ScriptingPluginAlt.COMPUTE_OV_CALL + "\n");
				PyObject pyRetval = locals.__getitem__(new PyString("ret"));
				retval = pyRetval.__nonzero__();
			} catch (Exception e) {
				String format = "Error running script for alt:%s variable:%s";
				logger.atWarning().withCause(e).log(format, this, ov);
				addComputeErrorMessage(String.format(format, this, ov));
			}
		}
		return retval;
	}

	/**
	 * Returns false with no message for a non-scripting variable or a null statistic. The location
	 * is never null here, because needToCallScript sends variables without one to the script. If
	 * the linked read gives nothing, the series is read from dssFilename with the compute F part.
	 * The value is converted to the variable's units only when conversion is possible; otherwise
	 * it is stored unconverted.
	 */
	private boolean applyStat(OutputVariable ov, String dssFilename) {
		// loads datalocation into TimeSeries (either local DSS or linked external DSS)
		// evaluates the stat
		// convert to output variables units
		boolean retval = false;
		if (ov instanceof ScriptingOutputVariable) {
			ScriptingOutputVariable sov = (ScriptingOutputVariable) ov;
			Statistic stat = sov.getStatistic();
			if (stat != null) {
				// first open the output DataLocation
				DataLocation dl = getDataLocation(sov);
				TimeSeriesContainer tsc = loadTimeSeries(dl);
				if (tsc == null) {
					DSSPathname pathname = new DSSPathname(dl.getDssPath());
					pathname.setFPart(_co.getFpart());
					DssFileManager dfm = DssFileManagerImpl.getDssFileManager();
					DSSIdentifier dssId = new DSSIdentifier(dssFilename, pathname.getPathname());
					tsc = dfm.readTS(dssId, false);
				}
				// An empty series only adds a warning and leaves the variable unset.
				if (tsc != null && tsc.values != null && tsc.values.length > 0) {
					// next convert to OV units;
					Double val = stat.apply(tsc);
					String ovUnits = ov.getUnits();
					try {
						if (ovUnits != null && Units.canConvertBetweenUnits(tsc.units, ovUnits)) {
							val = Units.convertUnits(val, tsc.units, ovUnits);
						}
						sov.setValue(val);
						retval = true;
					} catch (UnitsConversionException e) {
						logger.atWarning().withCause(e).log("Unable to convert from unit %s to unit %s for %s",
							tsc.units, ovUnits, sov.toString());
					}
				} else {
					logger.atWarning().log("Failed to read TimeSeries. Unable to apply stat %s to DataLocation %s",
						stat, dl);
					String msg = ScriptingPluginI18n.getI18n("Compute.Msg.FailedToComputeOV").format(ov);
					addComputeWarningMessage(msg);
				}
			}
		}
		return retval;
	}

	/**
	 * A scripting variable goes to the script when it has no matching output location or its
	 * statistic is OTHER. Other variable types return false and so are routed to applyStat.
	 */
	private boolean needToCallScript(OutputVariable ov) {
		boolean retval = false;
		if (ov instanceof ScriptingOutputVariable) {
			ScriptingOutputVariable sov = (ScriptingOutputVariable) ov;
			Statistic stat = sov.getStatistic();
			DataLocation dl = getDataLocation(sov);
			retval = dl == null || stat == Statistic.OTHER;
		}
		return retval;
	}

	private DataLocation getDataLocation(ScriptingOutputVariable sov) {
		DataLocation retval = null;
		if (sov != null) {
			retval = findDataLocation(sov.getDataLocationName());
		}
		return retval;
	}

	/**
	 * Matches names exactly, with case, unlike the case-free matching in getDataLocation; the
	 * first match wins.
	 */
	private DataLocation findDataLocation(String dlName) {
		DataLocation retval = null;
		if (dlName != null) {
			retval = _outputDataLocs.stream()
				.filter(Objects::nonNull)
				.filter(v -> Objects.equals(v.getName(), dlName))
				.findFirst()
				.orElse(null);
		}
		return retval;
	}

	@Override
	public boolean hasOutputVariables() {
		boolean retval = false;
		List<? extends OutputVariable> availOutputVariables = getAvailOutputVariables();
		if (availOutputVariables != null && !availOutputVariables.isEmpty()) {
			retval = true;
		}
		return retval;
	}

	/**
	 * Replaces the contents; a null argument throws from addAll.
	 */
	public void setOutputVariables(List<? extends ScriptingOutputVariable> newVars) {
		_outputVariables.clear();
		_outputVariables.addAll(newVars);
	}

	@SuppressWarnings("WhileLoopReplaceableByForEach")
	public static String getNextName(Collection<? extends ScriptingOutputVariable> ovs) {
		int num = ovs.size();
		if (num == 0) {
			num++;
		}
		String name = ScriptingPluginI18n.getI18n("OutputVariablesPanel.DefaultName").format(num);
		boolean notUnique;
		do {
			notUnique = false;
			Iterator<? extends ScriptingOutputVariable> i = ovs.iterator();
			while (i.hasNext()) {
				ScriptingOutputVariable ov = i.next();
				if (name.equals(ov.getName())) {
					num++;
					name = ScriptingPluginI18n.getI18n("OutputVariablesPanel.DefaultName").format(num);
					notUnique = true;
					break;
				}
			}
		}
		while (notUnique);
		return name;
	}
}
