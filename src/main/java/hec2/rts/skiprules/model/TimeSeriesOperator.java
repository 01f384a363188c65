/*
 * Holds one time-series operand of a skip-rule expression and reads its data during a forecast
 * run. The operand has one of two forms: a DSS file plus pathname, or a model alternative
 * reference plus variable reference. parse tries the file form first and falls back to the
 * bracketed model form, and toString writes the active fields back out. evaluate dispatches on the
 * type to build a DSSIdentifier. A relative filename is resolved against the workspace, and the
 * record is read through the shared DSS file manager; each failure adds an error message to the
 * SkipRulesContainer and yields null.
 */
package hec2.rts.skiprules.model;

import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class TimeSeriesOperator extends AbstractExpressionOperator {
   public static final Logger logger = Logger.getLogger(TimeSeriesOperator.class.getName());
   /**
    * Chooses which field group is meaningful: filename and pathname for the file form, or the two
    * references for the model form.
    */
   private TimeSeriesType _type;
   private String _filename;
   private String _pathname;
   private ModelAltRef _modelAltRef;
   private TSVariableRef _modelAltVar;

   /**
    * Starts in the file form with an empty filename and a pathname made only of the seven
    * separators.
    */
   public TimeSeriesOperator(){
      clear();
   }

   public TimeSeriesOperator(String data){
      this();
      parse(data);
   }

   /**
    * Resets every field; parse calls this first, so unparseable text leaves the file-form defaults
    * in place.
    */
   public void clear(){
      setTimeSeriesType(TimeSeriesType.FILE_TIME_SERIES);
      setFilename("");
      setPathname("///////");
      setModelAltRef(null);
      setModelAltVar(null);
   }

   public void setTimeSeriesType(TimeSeriesType type){
      _type = type;
   }

   public TimeSeriesType getTimeSeriesType(){
      return _type;
   }

   public void setFilename(String filename){
      _filename = filename;
   }

   public String getFilename(){
      return _filename;
   }

   public void setPathname(String pathname){
      _pathname = pathname;
   }

   public String getPathname(){
      return _pathname;
   }

   public void setModelAltRef(ModelAltRef modelAltRef){
      _modelAltRef = modelAltRef;
   }

   public ModelAltRef getModelAltRef(){
      return _modelAltRef;
   }

   public void setModelAltVar(TSVariableRef modelAltVar){
      _modelAltVar = modelAltVar;
   }

   public TSVariableRef getModelAltVar(){
      return _modelAltVar;
   }

   /**
    * File form gives "filename|pathname" and model form concatenates the two references, with null
    * parts written as empty text.
    */
   public String toString(){
      String s="";
      switch( getTimeSeriesType() ){
         case FILE_TIME_SERIES:
            String filename = getFilename();
            s += filename==null ? "" : filename;
            s += "|";
            String pathname = getPathname();
            s += pathname==null ? "" : pathname;
            break;
         case MODEL_TIME_SERIES:
            ModelAltRef modelAltRef = getModelAltRef();
            s += modelAltRef==null ? "" : modelAltRef.toString();
            TSVariableRef modelAltVar = getModelAltVar();
            s += modelAltVar==null ? "" : modelAltVar.toString();
            break;
         default:
            s="|";
            break;
      }

      return s;
   }

   public boolean hasClosingParen() {
      return false;
   }

   public boolean hasOpeningParen() {
      return false;
   }

   /**
    * Null, empty or unmatched text leaves the cleared defaults; any text after the matched prefix
    * is ignored here.
    */
   public void parse(String dataToParse){
      clear();
      if( dataToParse==null || dataToParse.isEmpty() )
         return;

      // The file form is checked first, so text that satisfies both patterns is stored as a file
      // series.
      String s = parseTimeSeriesConstant(dataToParse);
			if( !s.isEmpty() ){
         setTimeSeriesType(TimeSeriesType.FILE_TIME_SERIES);
         // s always contains "|" here, because parseTimeSeriesConstant only returns non-empty text
         // after finding one; e.g. "x.dss|/A/B/C/D/E/F/" splits into filename "x.dss" and pathname
         // "/A/B/C/D/E/F/".
         int idx = s.indexOf("|");
         setFilename(s.substring(0, idx));
         setPathname(s.substring(idx+"|".length()));
      } else {
         s = parseTimeSeriesVariable(dataToParse);
         if( !s.isEmpty() ){
            setTimeSeriesType(TimeSeriesType.MODEL_TIME_SERIES);
            ModelAltRef altRef = new ModelAltRef();
            TSVariableRef varRef = new TSVariableRef();
            // parseTimeSeriesVariable only returns text containing "[", so the alternative gets
            // the text before it and the variable gets the rest, bracket included.
            int idx=s.indexOf("[");
            if( idx>=0 ) {
	            altRef.parse(s.substring(0, idx ));
	            varRef.parse( s.substring(idx) );
            }
            setModelAltRef(altRef);
            setModelAltVar(varRef);
         }
      }
   }

   /**
    * True when either form matches a prefix of the text; trailing text does not prevent a match.
    */
   public static boolean isTimeSeriesValue(String dataToParse){
      return isTimeSeriesConstant(dataToParse) || isTimeSeriesVariable(dataToParse);
   }

   public static boolean isTimeSeriesConstant(String dataToParse){
      return !parseTimeSeriesConstant(dataToParse).isEmpty();
   }

   public static boolean isTimeSeriesVariable(String dataToParse){
      return !parseTimeSeriesVariable(dataToParse).isEmpty();
   }

   /**
    * Returns the matched prefix of whichever form applies, preferring the file form, or empty text
    * when neither matches.
    */
   public static String parseTimeSeriesValue(String dataToParse){
      if( dataToParse!=null && !dataToParse.isEmpty() ){
         String s = parseTimeSeriesConstant(dataToParse);
         if( s.isEmpty() )
            s = parseTimeSeriesVariable(dataToParse);
         return s;
      } else {
         return "";
      }
   }

   /**
    * Returns the prefix of the input up to and including the seventh slash after the first "|", or
    * empty text on any failed check. Example: "x.dss|/A/B/C/D/E/F/ > 3" yields
    * "x.dss|/A/B/C/D/E/F/", leaving the remainder to the caller.
    */
   public static String parseTimeSeriesConstant(String dataToParse){
      if( dataToParse == null )
         return "";

      // validate filename
      int idxSep = dataToParse.indexOf("|");
      if( idxSep < 0 )
         return "";
      String fileName = dataToParse.substring(0, idxSep);
      if( !isValidFilename(fileName) )
         return "";

      int idxDssStart = idxSep+"|".length();

      // validate dss path (7 forward slashes)
      int idxDssEnd = idxDssStart;
      // Each pass moves just past the next slash, so after seven passes idxDssEnd sits one
      // character beyond the seventh slash; characters before the first slash stay in the path
      // handed to DSSPathname.
      for(int i=0; i<7; ++i){
         idxDssEnd = dataToParse.indexOf('/', idxDssEnd );
         if( idxDssEnd < 0 )
            return "";
         ++idxDssEnd;
      }
      if( !DSSPathname.isValidPathname( dataToParse.substring(idxDssStart, idxDssEnd) ) )
         return "";

      return dataToParse.substring(0, idxDssEnd );
   }

   /**
    * A name is accepted whenever the platform can compute a canonical path for it; any exception
    * rejects it.
    */
   private static boolean isValidFilename(String filename){
      File f = new File(filename);
      try{
         f.getCanonicalPath();
         return true;
      } catch (Exception e){
         return false;
      } 
   }

   /**
    * Returns text through the first "]" when a "[" exists and that "]" is not before it; e.g.
    * "Alt[Flow]+1" gives "Alt[Flow]", and a missing "]" (index -1) gives empty text.
    */
   public static String parseTimeSeriesVariable(String dataToParse){
      if( dataToParse==null )
         return "";
      int idxO = dataToParse.indexOf("[");
      if( idxO < 0 )
         return "";
      int idxC = dataToParse.indexOf("]");
      if( idxC < idxO )
         return "";
      return dataToParse.substring(0, idxC+1);
   }

   /**
    * Returns null whenever reading fails, so callers must check the result and read the reasons
    * from src.
    */
   public TimeSeriesContainer evaluate(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt){
      TimeSeriesContainer tsc = null;
      switch( getTimeSeriesType() ){
         case FILE_TIME_SERIES:
            tsc = evaluateFileTimeSeries(run, src, srt);
            break;
         case MODEL_TIME_SERIES:
            tsc = evaluateModelTimeSeries(run, src, srt);
            break;
         default:
            src.addComputeErrorMessage("Undefined timeseries expression type for " + toString());
            break;
      }

      return tsc;
   }

   /**
    * The filename comes from the run's forecast DSS file and the pathname from the model
    * variable's data location; either one missing stops the read.
    */
   private TimeSeriesContainer evaluateModelTimeSeries(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt){
      String filename = evaluateModelFilename(run);
      if( filename==null || filename.isEmpty() ) {
          src.addComputeErrorMessage("Unable to find filename for timeseries " + toString());
          return null;
      }

      String pathname = evaluateModelPathname(run, src);

      if( pathname==null || pathname.isEmpty() ) {
          src.addComputeErrorMessage("Unable to find pathname for timeseries " + toString());
          return null;
      }

      DSSIdentifier dssId = new DSSIdentifier( filename, pathname );

      // Only reached with a non-empty filename and pathname.
      TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);

      if (tsc == null) {
          src.addComputeErrorMessage("Invalid dss record " + toString());
          return null;
      }
		// Records with null or empty values are rejected, so a returned container always has at
		// least one value.
		if( tsc.values == null ){
			src.addComputeErrorMessage("Invalid dss record " + toString() + ". values[] was null.");
			return null;
		}
        if( tsc.values.length == 0 ) {
            src.addComputeErrorMessage("Invalid dss record " + toString() + ". values.length was 0.");
            return null;
        }
		return tsc;
    }

    /**
     * Each failed lookup adds its own message and returns null; a missing alternative reference
     * adds a message and falls through to return null.
     */
    private String evaluateModelPathname(ForecastRun run, SkipRulesContainer src) {
        String pathname= null;
        ModelAltRef altRef = getModelAltRef();
        if( altRef==null ) {
           src.addComputeErrorMessage("Unable to find model reference for timeseries " + toString());
        } else {
           ModelAlternative modelAlt = findModelAlt(run, altRef);
           if( modelAlt==null ) {
              src.addComputeErrorMessage("Unable to find model alternative " + altRef.toString());
              return null;
           }

           TSVariableRef varRef = getModelAltVar();
           if( varRef==null ) {
              src.addComputeErrorMessage("Unable to find variable reference for timeseries " + toString());
              return null;
           }

           DataLocation dataLoc = getDataLocation(src, modelAlt, varRef);
           if( dataLoc==null ) {
              src.addComputeErrorMessage("Unable to find model variable for " + toString());
              return null;
           }

           pathname= dataLoc.getDssPath();

           // The data location's DSS path is passed through fixupPathname, which returns it as
           // rebuilt by DSSPathname.
           pathname = fixupPathname( pathname, run, modelAlt );
        }
        return pathname;
    }

    /**
     * Finds the data location of the model alternative that matches the variable name and parameter.
     */
    protected DataLocation getDataLocation(SkipRulesContainer src, ModelAlternative modelAlt, TSVariableRef varRef) {
        DataLocation dataLoc = null;
        String varName = varRef.getVariableName();
        String param = varRef.getParameter();
        // A null name or parameter is reported here; no matching location returns null without a
        // message, leaving the report to evaluateModelPathname.
        if (varName != null && param != null) {
            // The plugin is looked up by the alternative's program name and must be an RtsPlugin.
            RtsPlugin wplugin = getRtsPlugin(modelAlt.getProgram());
            if (wplugin != null) {
                List<DataLocation> dataLocs = wplugin.getDataLocations(modelAlt, 1);
                for (DataLocation dLoc : dataLocs) {
                    // Name and parameter must both equal the location's values exactly; the first
                    // match wins and null entries are skipped.
                    if (dLoc != null && varName.equals(dLoc.getName()) && param.equals(dLoc.getParameter())) {
                        dataLoc = dLoc;
                        break;
                    }
                }
            } else {
                src.addComputeErrorMessage("Invalid model plugin for model alternative " + modelAlt);
            }
        } else {
           src.addComputeErrorMessage("Unable to find variable reference for timeseries " + toString());
        }
        return dataLoc;
    }

    /**
     * Gives null when the manager returns no plugin or one that is not an RtsPlugin, since
     * instanceof is false for null.
     */
    private RtsPlugin getRtsPlugin(String program) {
        RtsPlugin wplugin = null;
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
        if (plugin instanceof RtsPlugin) {
            wplugin = (RtsPlugin)plugin;
        }
        return wplugin;
    }

    /**
     * Linear search over the run's alternatives for one whose program and name both match; null
     * when the reference, either field or a match is missing.
     */
    protected static ModelAlternative findModelAlt(ForecastRun run, ModelAltRef altRef) {
        ModelAlternative modelAlt = null;
        if( altRef!=null ){
           String altProg = altRef.getModelAltProgram();
           String altName = altRef.getModelAltName();
           if( altProg!=null && altName!=null ){
              for( ModelAlternative mAlt : run.getModelAlternatives() ){
                 if( mAlt!=null && altProg.equals( mAlt.getProgram() ) && altName.equals( mAlt.getName() ) ){
                    modelAlt = mAlt;
                    break;
                 }
              }
		   }
		}
		return modelAlt;
    }

    /**
     * A relative filename is joined to the workspace path with "/"; absolute names, null or empty
     * names, and the no-workspace case return unchanged.
     */
    private String evaluateModelFilename(ForecastRun run){
        String filename = run.getForecastDssFilename();
        if( filename!=null && !filename.isEmpty() ){
			Workspace  workspace = AppDaddy.getWorkspace();
			if ( ! RMAIO.isFullPath( filename ) && workspace != null ) {
           filename = workspace.getWorkspacePath()+"/"+filename;
			}
        }

        return filename;
    }

    /**
     * Returns the time range of the record, or a wide default range if the record is not a time series.
     */
    protected HecTime[] getTimeWindow(DSSIdentifier dssId){
        HecTime[] times = null;
        if( dssId!=null  ){
            HecDataManager dataManager = new HecDataManager(dssId.getFileName());
            String dssPath = dssId.getDSSPath();
            // The record type decides whether the retry loop below runs.
            int dataType = dataManager.recordType(dssPath);

            if(!isTimeSeriesObject(dataType))
            {
                logger.info("DSS recordType was not REGULAR_TIME_SERIES as expected. It was:"+dataType);
                // retry the record type lookup a few times
                int tryCount = 0;
                // tryCount is checked before each retry, allowing at most four more lookups (five
                // in all); the loop ends early once a time-series code appears.
                while(!isTimeSeriesObject(dataType))
                {
                    if (tryCount++ >= 4)
                        break;
                    dataType = dataManager.recordType(dssPath);
                    if(isTimeSeriesObject(dataType))
                        logger.info("Determined that "+dssPath+" was a timeseries after "+tryCount+" tries.");
                }
            }
            // The range is chosen by the type of object created for the path, not by the retry
            // outcome; anything that is not a HecTimeSeries gets the fixed wide range below.
            HecDataManager dssDataSet = dataManager.createObject(dssPath);
            if( dssDataSet instanceof HecTimeSeries ){
               times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
            } else {
               times = new HecTime[2];
               times[0] = new HecTime("01Jan1900 0000");
               times[1] = new HecTime("01Jan2100 0000");
            }
        }
        return times;
    }
    /**
     * Codes from 100 through 199 inclusive count as time series.
     */
    private boolean isTimeSeriesObject(int dataType)
    {
        return dataType >= 100 && dataType < 200;
    }
    
    /**
     * Writes the start and end times into the given identifier in place; if no range is available
     * it adds a log message, not an error, and leaves the identifier unchanged.
     */
    protected void setTimeWindow(DSSIdentifier dssId, SkipRulesContainer src){
        if( dssId!=null  ){
            HecTime[] times = getTimeWindow(dssId);
            if( times!=null && times.length>=2){
               dssId.setStartTime( times[0] );
               dssId.setEndTime( times[1] );
            } else {
               src.addComputeLogMessage( "TimeSeriesOperator could not retrieve time window for:" + dssId);
            }
        }
    }


   /**
    * Reads the time series from the configured dss file and pathname.
    */
   private TimeSeriesContainer evaluateFileTimeSeries(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt){
      // Same checks and read as the model form, but the filename and pathname come straight from
      // this operand's fields.
      String filename =evaluateFileFilename();
      // if filename is not found, something is wrong.
      if( filename==null || filename.isEmpty() ){
         src.addComputeErrorMessage("Unable to find filename for timeseries " + toString());
         return null;
      }

      String pathname = getPathname();
      // if pathname is not found, something is wrong.
      if( pathname==null || pathname.isEmpty() ){
         src.addComputeErrorMessage("Unable to find pathname for timeseries " + toString());
         return null;
      }

      DSSIdentifier dssId =  new DSSIdentifier(filename, pathname);
      TimeSeriesContainer tsc = null;
      tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);

      // One combined check reports a missing container, null values or zero values with the same
      // message.
      if( tsc==null || tsc.values==null || tsc.values.length==0 ){
         src.addComputeErrorMessage("Timeseries expression error: Invalid dss record " + toString());
         return null;
      }

      return tsc;
   }

    /**
     * Resolves the stored filename against the workspace path the same way evaluateModelFilename
     * does.
     */
    private String evaluateFileFilename(){
        String filename = getFilename();
        if( filename!=null && !filename.isEmpty() ){
			Workspace  workspace = AppDaddy.getWorkspace();
			if ( ! RMAIO.isFullPath( filename ) && workspace != null ) {
           filename = workspace.getWorkspacePath()+"/"+filename;
			}
        }

        return filename;
    }
  /**
   * Returns the dss path as parsed by DSSPathname; the F part is not changed yet.
   * 
   * @param pathname - full dss path
   * @param run - the forecast run
   * @param modelAlt - model alternative 
   * @return - dss path
   */
   
  public static String fixupPathname(String pathname, ForecastRun run,
                                     ModelAlternative modelAlt) {
     DSSPathname dp = new DSSPathname(pathname);
     dp.getFPart();
		System.out.println("TimeSeriesOperator.fixupPathname:need to fix the F Part...");

      
     return dp.getPathname();

  }

}
