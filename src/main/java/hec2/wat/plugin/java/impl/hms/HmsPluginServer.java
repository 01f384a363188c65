/*
 * Runs HEC-HMS behind a remote plugin server by loading the class hms.WatPlugin by name, creating
 * one instance of it, and forwarding each plugin request to a method of that instance through
 * reflection. Both constructors load and create the instance first, so every later call can assume
 * _cls and _hmsWatPlugin are set. All HMS calls go through invokeMethod, which holds this object's
 * lock so that only one call runs at a time. The one exception is cancelCompute, which uses the
 * lock-free path so it can reach HMS while a compute still holds the lock. createProject and
 * openProject record the project folder that getDirectory later returns.
 */
package hec2.wat.plugin.java.impl.hms;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.PluginException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.java.AbstractJavaPluginServer;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import rma.util.RMAIO;

/**
 * The HmsPluginServer drives HMS by calling the methods of the
 * hms.WatPlugin class through reflection.
 *
 * @see hec2.wat.model.ModelAlternative
 *
 */
@Deprecated
public class HmsPluginServer extends AbstractJavaPluginServer {

    /**
     * Set by createProject or openProject to the given directory with a "\hms" subfolder appended;
     * null until one of them has been called.
     */
    private String _projectDirectory;
    /**
     * The single hms.WatPlugin instance that receives every reflective call.
     */
    private Object _hmsWatPlugin;
    /**
     * The loaded hms.WatPlugin class, used to look up each method by name and parameter types.
     */
    private Class _cls;

    /**
     * The port and the program name "HMS" go to the base server before HMS is started. The boolean
     * that startHmsServer returns is ignored, because any failure there exits the JVM.
     */
    public HmsPluginServer(int port) throws RemoteException {
        super(port, "HMS");
        startHmsServer();
    }

    /**
     * Same as the int constructor, for callers that pass the port as an Integer.
     */
    public HmsPluginServer(Integer port) throws RemoteException {
        super(port, "HMS");
        startHmsServer();
    }

    /**
     * Synchronized on the same monitor as invokeMethod, so no HMS call can run while the instance
     * is being built.
     */
    private synchronized boolean startHmsServer() {
        try {
            // Any failure here ends the whole JVM through System.exit, with a separate status code
            // per cause: 1 if the class is missing, 2 for another load error, 3 if creating the
            // instance fails, 4 on illegal access. The classpath and working directory are printed
            // to help find why the class did not load. The return statements after each exit are
            // never reached.
            _cls = Class.forName("hms.WatPlugin");
        } catch (ClassNotFoundException e) {
            System.out.println("startHmsServer:ClassNotFoundException " + e);
            System.out.println("startHmsServer:classpath=" + System.getProperty("java.class.path"));
            System.out.println("startHmsServer:working dir=" + System.getProperty("user.dir"));
            e.printStackTrace();
            System.exit(1);
            return false;
        } catch (Exception e) {
            System.out.println("startHmsServer:Exception " + e);
            System.out.println("startHmsServer:classpath=" + System.getProperty("java.class.path"));
            System.out.println("startHmsServer:working dir=" + System.getProperty("user.dir"));
            e.printStackTrace();
            System.exit(2);
            return false;
        }
        try {
            // Creates the instance with the class's no-argument constructor.
            _hmsWatPlugin = _cls.newInstance();
        } catch (InstantiationException e) {
            // For InstantiationException the cause is printed rather than the exception itself.
            System.out.println("startHmsServer:InstantiationException " + e.getCause());
            e.getCause().printStackTrace();
            System.exit(3);
            return false;
        } catch (IllegalAccessException e) {
            System.out.println("startHmsServer:IllegalAccessException " + e);
            e.printStackTrace();
            System.exit(4);
            return false;
        }
        return (_hmsWatPlugin != null);
    }

    /**
     * Close the current HMS project.
     */
    @Override
    public void closeProject() {
        Object o = null;
        try {
            // A failure is only printed. Callers get no sign that the close failed.
            o = invokeMethod("closeProject", null, null);
        } catch (InvocationTargetException e) {
            System.out.println("closeProject:Exception " + e.getTargetException());
        }
    }

    /**
     * Cancel the program computation.
     *
     * @return true or false
     *
     */
    @Override
    public boolean cancelCompute() {
        // Uses the unlocked path. compute holds the monitor for the whole of computeRun, so a
        // locked call here would wait until the compute it is meant to stop had finished.
        Boolean b = null;
        try {
            b = (Boolean) invokeMethodUnlocked("cancelCompute", null, null);
        } catch (InvocationTargetException e) {
            System.out.println("cancelCompute:Exception " + e.getTargetException());
            return false;
        }
        return b.booleanValue();
    }

    /**
     * Compute the specified model alternative.
     *
     * @param modelAlt the ModelAlternative to be computed.
     * @param computeListener for reporting progress of the computation.
     * @return true if successful, false otherwise.
     */
    @Override
    public boolean compute(ModelAlternative modelAlt, ComputeProgressListener computeListener) {
        // The reflective lookup needs exact parameter types. The HMS method declares the concrete
        // hec2.wat.model.ModelAlternative, so the plugin-level alternative is first moved into one
        // through set.
        Class[] argsCls = {hec2.wat.model.ModelAlternative.class, ComputeProgressListener.class};
        hec2.wat.model.ModelAlternative malt = new hec2.wat.model.ModelAlternative();
        malt.set(modelAlt);
        Object[] args = {malt, computeListener};
        Boolean b;
        // The message goes to the listener before the call, so progress output names the run even
        // if HMS then fails.
        computeListener.addMessage("Computing HMS run " + modelAlt.getName());
        try {
            b = (Boolean) invokeMethod("computeRun", argsCls, args);
        } catch (InvocationTargetException e) {
            // When the helper fails while invoking, it throws with a null target. In that case the
            // message is the helper's own text, for example "failed to call computeRun", not the
            // HMS error.
            computeListener.addErrorMessage(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            return false;
        } catch (Exception e) {
            computeListener.addErrorMessage(e.getMessage());
            return false;
        }
        return b.booleanValue();
    }

    @Override
    public boolean createProject(String name, String projectDirectory, int units, int gmtOffset) {
        // Units are boxed to Integer to match the declared parameter type. gmtOffset is not passed
        // to HMS.
        Class[] argsCls = {String.class, String.class, Integer.class};
        // The HMS project lives in an "hms" subfolder of the given directory, joined with a
        // backslash. For example, "C:\proj" becomes "C:\proj\hms".
        _projectDirectory = projectDirectory + "\\hms";
        Object[] args = {name, _projectDirectory, new Integer(units)};
        Boolean b;
        try {
            b = (Boolean) invokeMethod("createProject", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("createProject: Exception " + e.getTargetException());
            return false;
        }
        return b.booleanValue();
    }

    /**
     * Display the HMS GUI to allow the user to edit parts of the HMS project.
     *
     * @param modelAlt The name of the model alternative we are viewing /edit
     */
    @Override
    public boolean displayApplication(ModelAlternative modelAlt) {
        Class[] argsCls = {hec2.wat.model.ModelAlternative.class};
        hec2.wat.model.ModelAlternative malt = null;
        // A null alternative is passed on to launchInterface as null rather than rejected.
        if (modelAlt != null) {
            malt = new hec2.wat.model.ModelAlternative();
            malt.set(modelAlt);
        }
        Object[] args = {malt};
        Boolean b;
        try {
            b = (Boolean) invokeMethod("launchInterface", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("displayApplication: Exception " + e.getTargetException());
            return false;
        }
        return b.booleanValue();
    }

    /**
     * Open an editor for the specified element.
     *
     * @param element the element to be edited.
     */
    @Override
    public boolean displayEditor(GraphicElement element) {
        Boolean b;
        try {
            // The Point argument is always passed as null.
            Class[] argsCls = {String.class, String.class, Point.class};
            String alternativeName = element.getModelAlternative().getName();
            String elementName = element.getName();
            Object[] args = {alternativeName, elementName, null};
            b = (Boolean) invokeMethod("openEditor", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("displayEditor: Exception " + e.getTargetException());
            return false;
        }
        return b.booleanValue();
    }

    /**
     * Display the specified output element, for its own model alternative
     * and, when given, for the other model alternatives as well.
     *
     * @param element the OutputElement to be displayed.
     * @param otherAlts further ModelAlternatives whose output is to be
     * displayed, or null.
     */
    @Override
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
        // Starts as FALSE, so a command that matches no branch returns false without calling HMS.
        Boolean b=Boolean.FALSE;

        try {
            //check if we have multiple alternatives.
            if ((otherAlts == null) || (otherAlts.size() < 1)) {
                // there is only one alternative
                String command = element.getCommand();
                // Each command string picks one HMS method: "graph" opens openGraph,
                // "time_series_table" opens openTimeSeries, "summary_table" opens openSummary and
                // "global_summary" opens openGlobalSummary. The global summary needs only the
                // alternative's name, not an element.
                if (command.compareTo("graph") == 0) {
                    Class[] argsCls = {String.class, String.class, Point.class};
                    String alternativeName = element.getModelAlternative().getName();
                    String elementName = element.getGraphicElement().getName();
                    Object[] args = {alternativeName, elementName, null};
                    b = (Boolean) invokeMethod("openGraph", argsCls, args);
                } else if (command.compareTo("time_series_table") == 0) {
                    Class[] argsCls = {String.class, String.class, Point.class};
                    String alternativeName = element.getModelAlternative().getName();
                    String elementName = element.getGraphicElement().getName();
                    Object[] args = {alternativeName, elementName, null};
                    b = (Boolean) invokeMethod("openTimeSeries", argsCls, args);
                } else if (command.compareTo("summary_table") == 0) {
                    Class[] argsCls = {String.class, String.class, Point.class};
                    String alternativeName = element.getModelAlternative().getName();
                    String elementName = element.getGraphicElement().getName();
                    Object[] args = {alternativeName, elementName, null};
                    b = (Boolean) invokeMethod("openSummary", argsCls, args);
                } else if (command.compareTo("global_summary") == 0) {
                    Class[] argsCls = {String.class, Point.class};
                    String alternativeName = element.getModelAlternative().getName();
                    Object[] args = {alternativeName, null};
                    b = (Boolean) invokeMethod("openGlobalSummary", argsCls, args);
                }
            } else {
                //Multiple alternatives.
                String command = element.getCommand();

                // For graphs, the element's own alternative comes first in the name list, then
                // otherAlts in order. For example, element alternative A with otherAlts [B, C]
                // sends ["A", "B", "C"] to multiGraph in a single call.
                if (command.compareTo("graph") == 0) {
                    Class[] argsCls = {String.class, List.class, Point.class};
                    String elementName = element.getGraphicElement().getName();
                    List<String> alternatives = new ArrayList<String>();
                    alternatives.add(element.getModelAlternative().getName());
                    for (Iterator<ModelAlternative> iter = otherAlts.iterator(); iter.hasNext();) {
                        ModelAlternative otherAlt = iter.next();
                        alternatives.add(otherAlt.getName());
                    }
                    Object[] args = {elementName, alternatives, null};
                    b = (Boolean) invokeMethod("multiGraph", argsCls, args);
                } else if (command.compareTo("time_series_table") == 0) {
                    Class[] argsCls = {String.class, List.class, Point.class};
                    String elementName = element.getGraphicElement().getName();
                    List<String> alternatives = new ArrayList<String>();
                    alternatives.add(element.getModelAlternative().getName());
                    for (Iterator<ModelAlternative> iter = otherAlts.iterator(); iter.hasNext();) {
                        ModelAlternative otherAlt = iter.next();
                        alternatives.add(otherAlt.getName());
                    }
                    Object[] args = {elementName, alternatives, null};
                    b = (Boolean) invokeMethod("multiTimeSeriesTable", argsCls, args);
                } else if (command.compareTo("summary_table") == 0) {
                    Class[] argsCls = {String.class, String.class, Point.class};
                    String alternativeName = element.getModelAlternative().getName();
                    String elementName = element.getGraphicElement().getName();
                    Object[] args = {alternativeName, elementName, null};
                    b = (Boolean) invokeMethod("openSummary", argsCls, args);
                    for (Iterator<ModelAlternative> iter = otherAlts.iterator(); iter.hasNext();) {
                        ModelAlternative alternative = iter.next();
                        alternativeName = alternative.getName();
                        elementName = element.getGraphicElement().getName();
                        args = new Object[]{alternativeName, elementName, null};
                        b = (Boolean) invokeMethod("openSummary", argsCls, args);
                    }
                } else if (command.compareTo("global_summary") == 0) {
                    Class[] argsCls = {String.class, Point.class};
                    String alternativeName = element.getModelAlternative().getName();
                    Object[] args = {alternativeName, null};
                    b = (Boolean) invokeMethod("openGlobalSummary", argsCls, args);
                    for (Iterator<ModelAlternative> iter = otherAlts.iterator(); iter.hasNext();) {
                        ModelAlternative alternative = iter.next();
                        alternativeName = alternative.getName();
                        args = new Object[]{alternativeName, null};
                        b = (Boolean) invokeMethod("openGlobalSummary", argsCls, args);
                    }
                }
            }
        } catch (InvocationTargetException e) {
            // Any failed call stops the remaining per-alternative calls and makes the method
            // return false.
            System.out.println("displayOutput: Exception " + e.getTargetException());
            return false;
        }
        return b.booleanValue();
    }

    /**
     * Open the HMS editor named by the action for the given model alternative.
     *
     * @param action one of "EditBasin", "EditMet" or "EditRun"
     * @param modelAlt the ModelAlternative to be edited.
     */
    @Override
    public void editAction(String action, ModelAlternative modelAlt) {
        // The action strings match the third argument given to each EditActionImpl in
        // getEditActions. An unknown action does nothing. The three branches differ only in which
        // HMS editor method they call.
        if (action.compareTo("EditBasin") == 0) {
            Class[] argsCls = {hec2.wat.model.ModelAlternative.class};
            hec2.wat.model.ModelAlternative malt = new hec2.wat.model.ModelAlternative();
            malt.set(modelAlt);
            Object[] args = {malt};
            try {
                invokeMethod("openBasinModelEditor", argsCls, args);
            } catch (InvocationTargetException e) {
                System.out.println("editAction: Exception " + e.getTargetException());
                return;
            }
        } else if (action.compareTo("EditMet") == 0) {
            Class[] argsCls = {hec2.wat.model.ModelAlternative.class};
            hec2.wat.model.ModelAlternative malt = new hec2.wat.model.ModelAlternative();
            malt.set(modelAlt);
            Object[] args = {malt};
            try {
                invokeMethod("openMetModelEditor", argsCls, args);
            } catch (InvocationTargetException e) {
                System.out.println("editAction: Exception " + e.getTargetException());
                return;
            }
        } else if (action.compareTo("EditRun") == 0) {
            Class[] argsCls = {hec2.wat.model.ModelAlternative.class};
            hec2.wat.model.ModelAlternative malt = new hec2.wat.model.ModelAlternative();
            malt.set(modelAlt);
            Object[] args = {malt};
            try {
                invokeMethod("openSimRunEditor", argsCls, args);
            } catch (InvocationTargetException e) {
                System.out.println("editAction: Exception " + e.getTargetException());
                return;
            }
        }
    }

    /**
     * Open an editor for the specified ModelAlternative.
     *
     * @param modelAlt the ModelAlternative to be edited.
     */
    @Override
    public void editAlternative(ModelAlternative modelAlt) {
        // Editing an alternative opens the simulation run editor.
        editAction("EditRun", modelAlt);
    }

    /**
     * Get the list of edit actions for the specified ModelAlternative.
     *
     * @param modelAlt the ModelAlternative to be edited.
     * @return a List of EditActions
     */
    @Override
    public List<EditAction> getEditActions(ModelAlternative modelAlt) {
        // Returns three actions in a fixed order, whatever modelAlt is. Each action is labelled
        // with the localized HMS plugin name.
        List<EditAction> actions = new ArrayList<EditAction>(3);
        EditActionImpl action;
        String plugin = WatI18n.getI18n("Plugin.HMS").getText();
        action = new EditActionImpl("Basin Model", plugin, "EditBasin");
        actions.add(action);
        action = new EditActionImpl("Meteorologic Model", plugin, "EditMet");
        actions.add(action);
        action = new EditActionImpl("Simulation Run", plugin, "EditRun");
        actions.add(action);
        return actions;
    }

    /**
     * Get the list of global edit actions.
     *
     * @return a List of EditActions
     */
    @Override
    public List<EditAction> getGlobalEditActions() {
        // HMS offers no global edit actions, so this returns a new empty list.
        List<EditAction> actions = new ArrayList<EditAction>(0);
        return actions;
    }

    /**
     * Get a List of the computation GraphicElements for the specified Model
     * Alternative. The elements are stored in the order they are returned from
     * the plugin.
     *
     * @param modelAlt the ModelAlternative for which to retrieve elements.
     * @return a List of GraphicElement objects.
     *
     * @see hec2.map.GraphicElement
     */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        Class[] argsCls = {String.class};
        Object[] args = {modelAlt.getName()};
        try {
            // Unchecked cast: the list is returned exactly as HMS built it, keeping its order. If
            // the call fails, a new empty list is returned instead.
            List<GraphicElement> elements = (List<GraphicElement>) invokeMethod("getElementList", argsCls, args);
            return elements;
        } catch (InvocationTargetException e) {
            System.out.println("getGraphicElements:Exception " + e.getTargetException());
            return new ArrayList<GraphicElement>(0);
        }
    }

    /**
     * Get the list of ModelAlternatives for this plugin, one for each HMS
     * run.
     *
     * @return a List of ModelAlternatives.
     * @see hec2.plugin.model.ModelAlternative
     *
     */

    @Override
    public List<ModelAlternative> getModelAlternatives(String conditionName) {
        ModelAlternative modelAlt;
        Hashtable runTable;
        List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>();

        try {
            // HMS returns a Hashtable that maps run names to their descriptions. If the call
            // fails, the list returned is empty.
            runTable = (Hashtable) invokeMethod("getRunTable", null, null);
        } catch (InvocationTargetException e) {
            return modelAltList;
        }

        if (runTable.size() > 0) {
            // The alternatives follow the Hashtable's key order, which is not sorted. Each run
            // becomes one ModelAlternative with program "HMS".
            Enumeration en = runTable.keys();
            while (en.hasMoreElements()) {
                String runName = (String) en.nextElement();
                String description = (String) runTable.get(runName);

                modelAlt = new ModelAlternative();
                modelAlt.setName(runName);
                modelAlt.setDescription(description);
                modelAlt.setProgram("HMS");
                modelAltList.add(modelAlt);
            }
        }
        return modelAltList;
    }

    /**
     * Get a List of the OutputElements for the specified ModelAlternative.
     *
     * @param modelAlt the ModelAlternative for which to retrieve elements.
     * @return a List of OutputElement objects.
     * @see hec2.plugin.action.OutputElement
     */
    @Override
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
        List<OutputElement> reports = new ArrayList<OutputElement>();
        // Always one report, whatever the alternative. Its command "global_summary" is the one
        // displayOutput sends to openGlobalSummary.
        reports.add(new OutputElementImpl("Global Summary Table", "HMS", "global_summary"));
        return reports;
    }

    @Override
    public String getProjectName() {
        try {
            // On failure this returns an empty string, not null.
            return (String) invokeMethod("getCurrentProjectName", null, null);
        } catch (InvocationTargetException e) {
            System.out.println("getProjectName:Exception " + e.getTargetException());
            return "";
        }
    }

    @Override
    public boolean openProject(String name, String projectDirectory) throws PluginException {
        // Uses the same "\hms" subfolder as createProject, so getDirectory reports the same path
        // either way.
        _projectDirectory = projectDirectory + "\\hms";
        // getExistingProject searches for "*.hms". Element 0 of the result is used as the
        // directory and element 1 as the file name. HMS is given the name without its extension,
        // so "Basin.hms" is passed as "Basin".
        String[] wkspInfo = getExistingProject(name, _projectDirectory, "*.hms");
        String prjname = RMAIO.getFileNameNoExtension(wkspInfo[1]);
        System.out.println("openProject:opening " + prjname + " in directory " + wkspInfo[0]);
        Class[] argsCls = {String.class, String.class};
        Object[] args = {prjname, wkspInfo[0]};
        Boolean b;
        try {
            b = (Boolean) invokeMethod("openProject", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("openProject:Exception " + e.getTargetException());
            return false;
        }
        return b.booleanValue();
    }

    @Override
    public boolean saveProject() {
        Integer i = null;
        try {
            // saveAll reports status as an Integer, where 0 means success. Any other value is
            // printed and makes this method return false.
            i = (Integer) invokeMethod("saveAll", null, null);
        } catch (InvocationTargetException e) {
            System.out.println("saveProject:Exception " + e.getTargetException());
            return false;
        }
        if (i != 0) {
            System.out.println("saveProject:saveAll() returned error. rv=" + i);
        }
        return (i == 0);
    }

    /**
     * Determine if we need to recompute a model alternative.
     *
     * @param modelAlt the ModelAlternative in question.
     * @param lastComputeTime the time of the last compute.
     * @return true if we need to compute, false if it's up to date.
     */
    @Override
    public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) {
        // The alternative is moved into the concrete hec2.wat.model.ModelAlternative type so that
        // it matches the HMS method's declared parameters.
        Class[] argsCls = {hec2.wat.model.ModelAlternative.class, HecTime.class};
        hec2.wat.model.ModelAlternative malt = new hec2.wat.model.ModelAlternative();
        malt.set(modelAlt);
        Object[] args = {malt, lastComputeTime};
        Boolean b;
        try {
            b = (Boolean) invokeMethod("needToCompute", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("needToCompute:Exception " + e.getTargetException());
            // If the check fails, this returns true, so a stale alternative is recomputed rather
            // than skipped.
            return true;
        }
        return b.booleanValue();
    }

    /**
     * Set the specified DataLocations for the specified model alternative.
     * Not supported; always returns false.
     */
    @Override
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) {
        // The null checks only change what is printed. The result is false in every case.
        if (modelAlt == null) {
            System.out.println("setDataLocation:no ModelAlternative specified");
            return false;
        }
        if (locations == null) {
            System.out.println("setDataLocation:no locations specified");
            return false;
        }
        return false;
    }

    /**
     * Get the data locations for the specified ModelAlternative and direction.
     */
    @Override
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
        // The empty list is also the result when modelAlt is null or the HMS call fails.
        List<DataLocation> list = new ArrayList<DataLocation>();
        if (modelAlt == null) {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return list;
        }
        Class[] argsCls = {hec2.wat.model.ModelAlternative.class, Integer.class};
        hec2.wat.model.ModelAlternative malt = new hec2.wat.model.ModelAlternative();
        malt.set(modelAlt);
        // direction is boxed to Integer because the lookup matches the declared type exactly.
        Object[] args = {malt, new Integer(direction)};
        try {
            list = (List<DataLocation>) invokeMethod("getDataLocations", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("getDataLocations: Exception " + e.getTargetException());
        }
        return list;
    }

    /**
     * Get the version (as a string) of the program represented by the plugin.
     */
    @Override
    public String getVersion() {
        String version = "";
        try {
            version = (String) invokeMethod("getVersion", null, null);
        } catch (InvocationTargetException e) {
            // On failure this returns the localized "unknown version" text instead of an empty
            // string.
            version = WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
            System.out.println("getVersion: Exception " + e.getTargetException());
        }
        return version;
    }

    @Override
    public void addMap(String mapPath) {
        Class[] argsCls = {String.class};
        Object[] args = {mapPath};
        try {
            // Failures when adding or removing a map are printed and otherwise ignored.
            invokeMethod("addMap", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("addMap: Exception " + e.getTargetException());
        }
    }

    @Override
    public void removeMap(String mapPath) {
        Class[] argsCls = {String.class};
        Object[] args = {mapPath};
        try {
            invokeMethod("removeMap", argsCls, args);
        } catch (InvocationTargetException e) {
            System.out.println("removeMap: Exception " + e.getTargetException());
        }
    }

    @Override
    public void importData() {
        // Does nothing except print a message.
        System.out.println("importData:not implemented yet");
    }

    // Calls the named method of the HMS plugin object reflectively.
    private synchronized Object invokeMethod(String methodName, Class[] argsCls, Object[] args) throws InvocationTargetException {
        // Synchronizing here makes every HMS call except cancelCompute wait for any call already
        // running.
        return invokeMethodUnlocked(methodName, argsCls, args);
    }

    // Calls the named method without taking the lock, so a cancel can reach HMS while a compute runs.
    private Object invokeMethodUnlocked(String methodName, Class[] argsCls, Object[] args) throws InvocationTargetException {
        Method m = null;
        try {
            // getDeclaredMethod finds only methods declared in hms.WatPlugin itself, not inherited
            // ones, and it needs exact parameter types. A null argsCls matches a method with no
            // parameters.
            m = _cls.getDeclaredMethod(methodName, argsCls);
        } catch (SecurityException e) {
            System.out.println("invokeMethod(" + methodName + ") SecurityException " + e);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            System.out.println("invokeMethod(" + methodName + ") NoSuchMethodException " + e);
            e.printStackTrace();
            // Lists every declared method so that a mismatched name or signature can be seen in
            // the log.
            Method[] methods = _cls.getDeclaredMethods();
            System.out.println("invokeMethod:available methods are:");
            for (int i = 0; i < methods.length; ++i) {
                System.out.println("\t:" + methods[i]);
            }
        }
        if (m == null) {
            // A method that cannot be found is reported as an InvocationTargetException wrapping a
            // NullPointerException, so callers need to handle only one checked exception type.
            throw new InvocationTargetException(new NullPointerException("Can't find method " + methodName), "failed to find " + methodName);
        }
        try {
            // A null args array is accepted for methods with no parameters.
            return m.invoke(_hmsWatPlugin, args);
        } catch (IllegalArgumentException e) {
            System.out.println("invokeMethod(" + methodName + "):IllegalArgumentException " + e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.out.println("invokeMethod(" + methodName + "):IllegalAccessException " + e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // For exceptions thrown inside HMS, only the cause is printed, together with its stack
            // trace.
            System.out.println("invokeMethod(" + methodName + "):InvocationTargetException " + e.getCause());
            e.getCause().printStackTrace();
        } catch (Exception e) {
            System.out.println("invokeMethod(" + methodName + "):Exception " + e);
            e.printStackTrace();
        }
        // Every invocation failure ends here with a null target. The real cause is only in the
        // log, so callers that print getTargetException print null.
        throw new InvocationTargetException(null, "failed to call " + methodName);
    }

    @Override
    public String getDirectory() throws java.rmi.RemoteException {
        // Null if neither createProject nor openProject has run yet.
        return _projectDirectory;
    }

    /**
     * Starts the plugin server.
     *
     */
    public static void main(String[] args) {
        // The port comes from getRmiPort, given the command-line arguments and 1902. init receives
        // this class's fully qualified name.
        init(getRmiPort( args, 1902 ),
                "hec2.wat.plugin.java.impl.hms.HmsPluginServer");
    }

}
