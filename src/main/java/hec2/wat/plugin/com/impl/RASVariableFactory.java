/*
 * Builds and evaluates the output, convergence and save-flag variables a HEC-RAS model alternative
 * exposes, all through static methods that share the plugin held in _plugin, so setRasPlugin must
 * run before any method that reads it. Output variables come from the plugin's output data
 * locations, keeping stage and flow records, plus one variable per breach parsed from XML that the
 * running RAS controller returns. Convergence and save-flag variables are made per reach element
 * in three passes over a reused DSS pathname. computeOutputVariables first refreshes breach paths
 * by querying RAS again and matching by name, then reads each time series from the alternative's
 * DSS file within its run time window and stores either the series maximum or a 1/0 breach flag.
 */
package hec2.wat.plugin.com.impl;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.util.XMLUtilities;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.PdDssConvergenceVariable;
import hec2.wat.model.tracking.PdDssSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.RasWatPlugin;
import hec2.wat.ui.output.OutputPDCUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A factory to load, create or compute variables.
 */
public class RASVariableFactory {

    private static final Logger LOGGER = Logger.getLogger(RASVariableFactory.class.getName());
    private static final int WAS_BREACHED = 1;
    private static final int WAS_NOT_BREACHED = 0;
    /**
     * Shared plugin set by setRasPlugin; until it is set, any method that asks it for graphic
     * elements, data locations or its name throws a NullPointerException.
     */
    private static RasWatPlugin _plugin;

    /**
     * Holds only static methods, so no instances are made.
     */
    private RASVariableFactory() {
    }

    /**
     * Makes three variables per ReachElement: elevation with E part MAX-STAGE, flow with
     * MAX-STAGE, and flow with MAX FLOW; a null element list from the plugin gives an empty list.
     */
    public static List<ConvergenceVariable> getConvergenceVariables(ModelAlternative mAlt) {
        List<ConvergenceVariable> cVars = new ArrayList<ConvergenceVariable>();
        List<GraphicElement> graphicElements = _plugin.getGraphicElements(mAlt);
        if (graphicElements == null) {
            return cVars;
        }
        DSSPathname pathname = new DSSPathname();

        // getType turns LOCATION-ELEV into ELEV, so a reach named R1 gets the name "R1ELEV
        // MAX-STAGE", with no space between reach name and type.
        pathname.setCPart("LOCATION-ELEV");
        pathname.setEPart("MAX-STAGE");
        pathname.setFPart("*");
        int paramid = Parameter.PARAMID_ELEV;
        // Units follow the current project's unit system, so the same parameter can yield
        // different unit strings between projects.
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        String units = Parameter.getUnitsStringForSystem(paramid, unitSys);
        buildConvergenceVariables(cVars, pathname, graphicElements, paramid, units);

        // The same pathname object is reused: only the C part changes here, while the E part
        // MAX-STAGE and the F part "*" carry over from the first pass.
        pathname.setCPart("LOCATION-FLOW");
        paramid = Parameter.PARAMID_FLOW;
        units = Parameter.getUnitsStringForSystem(paramid, unitSys);
        buildConvergenceVariables(cVars, pathname, graphicElements, paramid, units);

        // Third pass keeps C part LOCATION-FLOW and switches only the E part, giving names such as
        // "R1FLOW MAX FLOW".
        pathname.setEPart("MAX FLOW");
        buildConvergenceVariables(cVars, pathname, graphicElements, paramid, units);

        return cVars;
    }

    /**
     * Appends one PdDssConvergenceVariable per ReachElement and skips every other element type; it
     * rewrites the caller's pathname A part, which is left holding the last reach's description.
     */
    private static void buildConvergenceVariables(List<ConvergenceVariable> cVars, DSSPathname pathname,
            List<GraphicElement> graphicElements, int paramid, String units) {
        String type = getType(pathname.getCPart());

        for (int i = 0; i < graphicElements.size(); i++) {
            GraphicElement element = graphicElements.get(i);
            if (element instanceof ReachElement) {
                ReachElement reach = (ReachElement) element;
                PdDssConvergenceVariable dssCVar = new PdDssConvergenceVariable();

                dssCVar.setName(reach.getName() + type + " " + pathname.getEPart());
                dssCVar.setYCurveNumber(0);
                dssCVar.setParamId(paramid);
                dssCVar.setUnits(units);
                dssCVar.setPlugin(_plugin.getName());
                // The A part must be set before getPathname so that each variable's DSS path
                // carries its own reach description.
                pathname.setAPart(reach.getDescription());
                dssCVar.setDssPath(pathname.getPathname());
                cVars.add(dssCVar);
            }
        }

    }

    /**
     * Returns the text after the first hyphen, or the whole string when there is none:
     * "LOCATION-ELEV" gives "ELEV", "FLOW" gives "FLOW", "A-B-C" gives "B-C".
     */
    protected static String getType(String cPart) {
        String type;
        int idx = cPart.indexOf("-");
        if (idx > -1) {
            type = cPart.substring(idx + 1);
        } else {
            type = cPart;
        }
        return type;
    }

    protected static String getType(DSSPathname pathname) {
        return getType(pathname.getCPart());
    }

    /**
     * For each location, parses its DSS path, blanks the D and F parts and keeps only stage or
     * flow records; a path whose A part is RIVER, B part 1000 and C part STAGE yields the name
     * "RIVER RS 1000-STAGE". Breach variables are appended afterwards.
     */
    private static void buildOutputVariables(List<OutputVariable> oVars, DSSPathname pathname, List<DataLocation> outputLocations, int unitSys, String pluginName) {
        int paramId = -1;
        for (int i = 0; i < outputLocations.size(); i++) {
            DataLocation dl = outputLocations.get(i);
            if (dl instanceof DataLocation) {
                OutputVariableImpl dssOVar = new OutputVariableImpl();
                // setPathname replaces every part, so blanking D and F leaves a description free
                // of date block and alternative; computeOutputVariables later puts the
                // alternative's F part back.
                pathname.setPathname(dl.getDssPath());
                pathname.setDPart("");
                pathname.setFPart("");
                String type=getType(pathname);
                dssOVar.setName(pathname.getAPart() +" RS " + pathname.getBPart() +"-"+type);
                dssOVar.setDescription(pathname.getPathname());

                // The check ignores case, and a C part without a hyphen is compared whole, so both
                // "Stage" and "LOCATION-STAGE" pass.
                if ("stage".equalsIgnoreCase(type)) {
                    paramId=Parameter.PARAMID_STAGE;
                } else if ("flow".equalsIgnoreCase(type)) {
                    paramId=Parameter.PARAMID_FLOW;
                } else {
                    // Any other type is dropped even though its name and description were already
                    // set on the discarded object.
                    continue;
                }
                
                String units = Parameter.getUnitsStringForSystem(paramId, unitSys);
                dssOVar.setParamId(paramId);
                dssOVar.setUnits(units);
                dssOVar.setPlugin(pluginName);

                
                oVars.add(dssOVar);              
            }
        }
        // add in breaches
        addBreaches(unitSys, oVars, pluginName);
    }

    /**
     * Older per-reach builder whose description is the reach description rather than a DSS path;
     * it sets the pathname A part only after adding each variable, so the caller's pathname ends
     * with the last reach's description.
     */
    @Deprecated
    private static void buildOutputVariables(List<OutputVariable> oVars, DSSPathname pathname, List<GraphicElement> graphicElements, int paramid, String units, String pluginName) {
        String type = getType(pathname);

        for (int i = 0; i < graphicElements.size(); i++) {
            GraphicElement element = graphicElements.get(i);
            if (element instanceof ReachElement) {
                ReachElement reach = (ReachElement) element;
                OutputVariableImpl dssOVar = new OutputVariableImpl();

                dssOVar.setName(reach.getName() + " " + type + " " + pathname.getEPart());
                dssOVar.setDescription(reach.getDescription());
                dssOVar.setParamId(paramid);
                dssOVar.setUnits(units);
                dssOVar.setPlugin(_plugin.getName());

                pathname.setAPart(reach.getDescription());
                oVars.add(dssOVar);
            }
        }

    }

    public static boolean computeConvergenceVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt) {
        System.out.println("computeConvergenceVariables TODO implement me");
        return false;
    }

    /**
     * Loads each DSSSaveFlagVariable from the alternative and skips other types; returns true
     * whenever mAlt is non-null, whatever the loads do, and false without loading anything when it
     * is null.
     */
    public static boolean computeSaveFlagVariables(List<SaveFlagVariable> sVars, ModelAlternative mAlt) {
        boolean retval = false;
        if (mAlt != null) {
            for (int i = 0; i < sVars.size(); i++) {
                SaveFlagVariable sv = sVars.get(i);
                if (sv instanceof DSSSaveFlagVariable) {
                    DSSSaveFlagVariable svi = (DSSSaveFlagVariable) sv;
                    svi.load(mAlt);
                }
            }
            retval = true;
        }
        return retval;
    }

    /**
     * Uses the same three passes and naming as getConvergenceVariables, yielding
     * PdDssSaveFlagVariable objects; a null element list gives an empty list.
     */
    public static List<SaveFlagVariable> getSaveFlagVariables(ModelAlternative mAlt) {
        List<SaveFlagVariable> sfVars = new ArrayList<SaveFlagVariable>();
        List<GraphicElement> graphicElements = _plugin.getGraphicElements(mAlt);
        if (graphicElements != null) {
            DSSPathname pathname = new DSSPathname();

            pathname.setCPart("LOCATION-ELEV");
            pathname.setEPart("MAX-STAGE");
            pathname.setFPart("*");
            int paramid = Parameter.PARAMID_ELEV;
            int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
            String units = Parameter.getUnitsStringForSystem(paramid, unitSys);
            buildSaveFlagVariables(sfVars, pathname, graphicElements, paramid, units);

            pathname.setCPart("LOCATION-FLOW");
            paramid = Parameter.PARAMID_FLOW;
            units = Parameter.getUnitsStringForSystem(paramid, unitSys);
            buildSaveFlagVariables(sfVars, pathname, graphicElements, paramid, units);

            pathname.setEPart("MAX FLOW");
            buildSaveFlagVariables(sfVars, pathname, graphicElements, paramid, units);
        }
        return sfVars;
    }

    /**
     * Same per-reach naming and path scheme as buildConvergenceVariables, including rewriting the
     * caller's pathname A part on each reach.
     */
    private static void buildSaveFlagVariables(List<SaveFlagVariable> sfVars, DSSPathname pathname, List<GraphicElement> graphicElements, int paramid, String units) {
        String type = getType(pathname);

        for (int i = 0; i < graphicElements.size(); i++) {
            GraphicElement element = graphicElements.get(i);
            if (element instanceof ReachElement) {
                ReachElement reach = (ReachElement) element;
                PdDssSaveFlagVariable dssSFVar = new PdDssSaveFlagVariable();

                dssSFVar.setName(reach.getName() + type + " " + pathname.getEPart());
                dssSFVar.setYCurveNumber(0);
                dssSFVar.setParamId(paramid);
                dssSFVar.setUnits(units);
                dssSFVar.setPlugin(_plugin.getName());
                pathname.setAPart(reach.getDescription());
                dssSFVar.setDssPath(pathname.getPathname());
                sfVars.add(dssSFVar);

            }
        }

    }

    /**
     * Sets the RAS Plugin.
     */
    public static void setRasPlugin(RasWatPlugin rasPlugin) {
        // Must run before any method that reads _plugin.
        _plugin = rasPlugin;
    }

    /**
     * Reads the unit system from the current project and the output locations from the plugin,
     * then delegates to the overload below.
     */
    public static List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        List<DataLocation> outputLocs = _plugin.getDataLocations(mAlt, DataLocation.OUTPUT_LOCATIONS);
        return getAvailOutputVariables(mAlt, unitSys, outputLocs, _plugin.getName());
    }

    /**
     * Takes unit system, locations and plugin name as arguments, so it does not read _plugin
     * itself; a null location list returns an empty list and, in that case, no breach variables
     * are added either.
     */
    public static List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt, int unitSys, List<DataLocation> outputLocs, String pluginName) {

        List<OutputVariable> dssOuts = new ArrayList<OutputVariable>();
        List<OutputVariable> oVars = new ArrayList<OutputVariable>();
        System.out.println("getAvailOutputVariables:have " + (outputLocs != null ? outputLocs.size() : 0) + " output locations for " + mAlt);
        if (outputLocs == null) {
            return oVars;
        }
        DSSPathname pathname = new DSSPathname();

        buildOutputVariables(oVars, pathname, outputLocs, unitSys, pluginName);
        System.out.println("getAvailOutputVariables:found " + oVars.size() + " output variables for " + mAlt);
        return oVars;

    }

    /**
     * Asks the plugin server's RAS controller for the current plan's breach XML; with no
     * controller nothing is added, and a failed COM call is logged as severe and adds nothing.
     */
    private static void addBreaches(int unitSys, List<OutputVariable> outputVars, String pluginName) {
        
        
        HECRASController ras =  RasPluginServerImpl.getInstance().getRas();
        try {
            if (ras != null) {

                String breachesXML = ras.plan_BreachesGetXML();

                buildBreachesOutputVariables(breachesXML, unitSys, outputVars, pluginName);

            }
        } catch (ComJniException ex) {
            LOGGER.log(Level.SEVERE, "Error loading breaches XML from plan_BreachesGetXML() call", ex);
        }
        
    }

    /**
     * Each child of the XML root becomes one variable. A parse failure happens before the loop, so
     * it is logged and adds none, while a breach whose type is neither stage nor flow is still
     * added with paramId -1.
     */
    private static void buildBreachesOutputVariables(String breachesXML, int unitSys, List<OutputVariable> outputVars, String pluginName) {
        try {
            Document doc = loadXMLFromString(breachesXML);
            Element root = doc.getRootElement();
            // The children are copied into a typed list before iterating, so the loop does not
            // walk the document's own live child list.
            List<Element> children = new ArrayList<Element>(castCollection(Element.class, root.getChildren()));
            for (Element child : children) {
                OutputVariableImpl outputVar = new OutputVariableImpl();
                String riverName = XMLUtilities.getChildElementAsString(child, "River", "");
                String reachName = XMLUtilities.getChildElementAsString(child, "Reach", "");
                String rs = XMLUtilities.getChildElementAsString(child, "RS", "");
                // Default name upper-cases river, reach and station, e.g. River "White", Reach
                // "Upper", RS "1200" gives "WHITE UPPER RS 1200";
                // updateBreachOutputVariablePathnames matches on this name.
                String name = (riverName + " " + reachName + " RS " + rs).toUpperCase();
                // A DisplayName child, when present, replaces the built name.
                name = XMLUtilities.getChildElementAsString(child, "DisplayName", name);
                outputVar.setName(name);
                int paramId=-1;

                String dssPathname = XMLUtilities.getChildElementAsString(child, "DSSPathname", "");
                DSSPathname pathname = new DSSPathname(dssPathname);
                String type=getType(pathname.cPart());
                outputVar.setDescription(pathname.getPathname());

                if ("stage".equalsIgnoreCase(type)) {
                    paramId=Parameter.PARAMID_STAGE;
                } else if ("flow".equalsIgnoreCase(type)) {
                    paramId=Parameter.PARAMID_FLOW;
                } 
                String units = Parameter.getUnitsStringForSystem(paramId, unitSys);
                outputVar.setParamId(paramId);
                // The description ends as the raw DSSPathname text, which computeOutputVariables
                // later parses back into a pathname to read the record.
                outputVar.setDescription(dssPathname);
                outputVar.setUnits(units);                     
                outputVar.setPlugin(pluginName);

                outputVars.add(outputVar);
            }

        } catch (JDOMException | IOException ex) {
            LOGGER.log(Level.SEVERE, "Error loading breaches XML from XML String", ex);
        }
    }

    private static Document loadXMLFromString(String xml) throws JDOMException, IOException {
        SAXBuilder sb = new SAXBuilder();
        // do not resolve external entities or DTDs
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Malformed XML throws JDOMException to the caller, where buildBreachesOutputVariables
        // logs it.
        Document doc = sb.build(new StringReader(xml));
        return doc;
    }

    /**
     * Copies into a new list sized to the input, casting each element with Class.cast; an element
     * of another type throws ClassCastException, and null elements pass through.
     */
    private static <T> Collection<T> castCollection(Class<? extends T> clazz, Collection<?> collection) {
        Collection<T> retval = new ArrayList<T>(collection.size());

        for (Object o : collection) {
            retval.add(clazz.cast(o));
        }
        return retval;
    }

    /**
     * Refreshes breach paths first, then for each OutputVariableImpl reads its series; breach
     * variables get 1.0 or 0.0, the rest get the series maximum. A failed read or failed maximum
     * leaves the old value and only prints a message, and the method returns true in every case.
     */
    public static boolean computeOutputVariables(List<OutputVariable> oVars, ModelAlternative mAlt, int unitSys) {
        DSSPathname pathname = new DSSPathname();

        updateBreachOutputVariablePathnames(oVars, mAlt, unitSys);

        for (int i = 0; i < oVars.size(); i++) {
            OutputVariable oVar = oVars.get(i);
            if (oVar instanceof OutputVariableImpl) {
                OutputVariableImpl dssOVar = (OutputVariableImpl) oVar;
                // The description holds a DSS path with F part blank from the builders, so the
                // alternative's F part is filled in to address this alternative's records.
                pathname.setPathname(dssOVar.getDescription());
                pathname.setFPart(mAlt.getFpart());

                if (OutputPDCUtil.isBreachLocation(dssOVar)) {
                    
                    TimeSeriesContainer tsc = readTimeSeriesContainer(mAlt, pathname);
                    System.out.println("computeOutputVariables:read breach time series "+tsc+" numValues="+(tsc != null?tsc.numberValues:-1));

                    // Any stored value counts as breached; a read that returns null or an empty
                    // series gives 0.0.
                    boolean wasBreached = (tsc != null && tsc.getNumberValues() > 0) ? true : false;

                    double val = wasBreached ? 1.0 : 0.0;
                    System.out.println("computeOutputVariables:OV breached value ="+val);
                    dssOVar.setValue(val);
                }else{
                    TimeSeriesContainer tsc = readTimeSeriesContainer(mAlt, pathname);
                    // A missing or empty series is skipped, since the maximum is only taken when
                    // at least one value exists.
                    if(tsc !=null && tsc.numberValues !=0)
                    {
                        try{
                            double max = TimeSeriesFunctions.max(tsc);

                            dssOVar.setValue(max);
                        }catch(ComputationException e){
                            System.out.println("computeOutputVariables:error computing max on " + pathname.getPathname() + " from " + mAlt.getDssFilename() + " errror:" + e);
                        }
                    }else{
                        System.out.println("computeOutputVariables:failed to read OutputVariable " + pathname.getPathname() + " from " + mAlt.getDssFilename());
                    }
                }



            }
        }
        return true;
    }

    /**
     * Re-queries RAS for the current plan's breaches into a temporary list; each breach-location
     * variable whose name matches one of them takes that entry's DSS path as its description, so
     * computeOutputVariables reads the path the current plan reports.
     */
    private static void updateBreachOutputVariablePathnames(List<OutputVariable> oVars, ModelAlternative mAlt, int unitSys) {
        DSSPathname pathname = new DSSPathname();

        List<OutputVariable> outputVarsFromRas = new ArrayList<OutputVariable>();
        String pluginName = RasPluginServerImpl.getInstance().getName();
        
        addBreaches(unitSys, outputVarsFromRas, pluginName);
        
        // No controller, a failed call or a plan without breaches all leave the list empty, and
        // then no variable is changed.
        if (outputVarsFromRas==null || outputVarsFromRas.isEmpty()){
            System.out.println("updateBreachOutputVariablePathnames:got no OutputVariables back from RAS");
            return;
        }
         System.out.println("updateBreachOutputVariablePathnames:got OutputVariables back from RAS "+outputVarsFromRas);
         
        for (int i = 0; i < oVars.size(); i++) {
            OutputVariable oVar = oVars.get(i);
            if (oVar instanceof OutputVariableImpl) {
                OutputVariableImpl dssOVar = (OutputVariableImpl) oVar;
                
                if (OutputPDCUtil.isBreachLocation(dssOVar)) {
                    
                    OutputVariable ovarFromRas = findBreachFor(outputVarsFromRas, dssOVar);
                    
                    if (ovarFromRas != null){
                        String dssPath = ovarFromRas.getDescription();
                        System.out.println("updateBreachOutputVariablePathnames:found RAS OutputVariable for "+dssOVar +" DSSPath="+ovarFromRas.getDescription());
                        
                        // Paths that differ only in letter case are left as they are.
                        if (! dssPath.equalsIgnoreCase(dssOVar.getDescription())){
                            System.out.println("updateBreachOutputVariablePathnames: updated OutputVariable "+dssOVar+" DSS path to "+dssPath );
                            dssOVar.setDescription(dssPath);
                        }
                    }
                    
                    
                     
                }
            }
        }
    }    
    
    /**
     * Linear search returning the first entry whose name equals the variable's name exactly, case
     * included, or null when none matches.
     */
    private static OutputVariable findBreachFor(List<OutputVariable> outputVarsFromRas, OutputVariableImpl dssOVar) {

        for (int i=0;i<outputVarsFromRas.size();i++){
            OutputVariable ovarFromRas = outputVarsFromRas.get(i);
            
            if (ovarFromRas.getName().equals(dssOVar.getName())){
                return ovarFromRas;
            }
            
        }
        return null;
    }

    /**
     * Builds the identifier from the path, the alternative's DSS file and its run time window
     * start and end, so only values inside that window are read; any exception is printed and null
     * returned.
     */
    private static TimeSeriesContainer readTimeSeriesContainer(ModelAlternative mAlt, DSSPathname pathname) {
        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setDSSPath(pathname.getPathname());
        dssId.setFileName(mAlt.getDssFilename());
        RunTimeWindow rtw = mAlt.getComputeOptions().getRunTimeWindow();
        dssId.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());

        TimeSeriesContainer tsc = null;
        try {
            tsc = dssFileManager.readTS(dssId, true);
        } catch (Exception e) {
            System.out.println("readTimeSeriesContainer:exception reading " + dssId + " Exception:" + e);
        }
        return tsc;
    }

    /**
     * Reads a paired-data record; an IllegalArgumentException is logged as a warning under the
     * DssOutputVariableImpl logger and yields null, while other exceptions reach the caller.
     */
    private static PairedDataContainer readPairedData(String dssFilename, String pathname) {
        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setDSSPath(pathname);
        dssId.setFileName(dssFilename);
        boolean removeMissing = true;
        PairedDataContainer pdc = null;
        try {
            pdc = dssFileManager.readPairedDataContainer(dssId);
        } catch (IllegalArgumentException e) {
            Logger.getLogger(DssOutputVariableImpl.class.getName()).log(Level.WARNING, "OutputVariable " + pathname + " could not retrieve the PairedDataContainer for " + dssId.toString(), e);
        }
        return pdc;
    }

    /**
     * Returns the DSS file manager's record type for the given path in the given file.
     */
    private static int getRecordType(String dssFilename, String pathname) {
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setDSSPath(pathname);
        dssId.setFileName(dssFilename);
        return DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
    }

    /**
     * Returns one DSS path per ReachElement, each with its reach description as A part; the list
     * is presized to the element count, and the caller's pathname is left with the last reach's A
     * part.
     */
    private static List<String> buildDSSPathNames(List<? extends OutputVariable> cVars, DSSPathname pathname, List<GraphicElement> graphicElements, int paramid, String units) {
        List<String> dssPaths = new ArrayList<String>(graphicElements.size());
        String type = getType(pathname);



        for (int i = 0; i < graphicElements.size(); i++) {
            GraphicElement element = graphicElements.get(i);
            if (element instanceof ReachElement) {
                ReachElement reach = (ReachElement) element;
                String name = reach.getName() + type + " " + pathname.getEPart();
                pathname.setAPart(reach.getDescription());
                dssPaths.add(pathname.getPathname());
            }
        }
        return dssPaths;
    }
}
