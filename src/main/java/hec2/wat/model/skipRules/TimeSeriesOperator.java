/*
 * Holds one time-series operand of a skip-rule expression and turns it into a TimeSeriesContainer.
 * The operand is either a DSS file plus pathname or a model alternative plus output variable.
 * parse tries the constant form "filename|/a/b/c/d/e/f/" first, falls back to the bracketed
 * variable form, and toString writes the fields back out. evaluate dispatches on the stored type.
 * The file branch resolves a relative filename against the workspace. The model branch finds the
 * alternative, looks up its plugin output location and rewrites the F part and collection sequence
 * for the current event before reading. Failures add a message to the SkipRulesContainer and yield
 * null.
 */
package hec2.wat.model.skipRules;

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
import hec2.plugin.PathnameUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class TimeSeriesOperator extends AbstractExpressionOperator
{
    public static final Logger logger = Logger.getLogger( TimeSeriesOperator.class.getName());

    /**
     * Selects which field group below is meaningful: filename and pathname for the file form, the
     * two references for the model form.
     */
    private TimeSeriesType _type;
    /**
     * May be relative; it is joined to the workspace path only at evaluation time.
     */
    private String _filename;
    private String _pathname;
    /**
     * After parse of a model string, both references are non-null even if their own parse found
     * nothing.
     */
    private ModelAltRef _modelAltRef;
    private TSVariableRef _modelAltVar;

    public TimeSeriesOperator()
    {
        super();

        // Gives a new operator the file type, an empty filename and an empty pathname before
        // anything else runs.
        clear();
    }
    
    public TimeSeriesOperator( final String data )
    {
        this();
        
        parse( data );
    }
    
    public void clear()
    {
        setTimeSeriesType( TimeSeriesType.FILE_TIME_SERIES );
        setFilename( "" );
        // Seven slashes make a pathname with six empty parts, the same slash count
        // parseTimeSeriesConstant requires.
        setPathname( "///////" );
        setModelAltRef( null );
        setModelAltVar( null );
    }
    
    public void setTimeSeriesType( TimeSeriesType type )
    {
        _type = type;
    }
    
    public TimeSeriesType getTimeSeriesType()
    {
        return _type;
    }
    
    public void setFilename( String filename )
    {
        _filename = filename;
    }
    
    public String getFilename()
    {
        return _filename;
    }
    
    public void setPathname( String pathname )
    {
        _pathname = pathname;
    }
    
    public String getPathname()
    {
        return _pathname;
    }
    
    public void setModelAltRef( ModelAltRef modelAltRef )
    {
        _modelAltRef = modelAltRef;
    }
    
    public ModelAltRef getModelAltRef()
    {
        return _modelAltRef;
    }
    
    public void setModelAltVar( TSVariableRef modelAltVar )
    {
        _modelAltVar = modelAltVar;
    }
    
    public TSVariableRef getModelAltVar()
    {
        return _modelAltVar;
    }
    
    @Override
    public String toString()
    {
        String s = "";
        
        // The file form prints as "filename|pathname", which the constant rule reads back. The
        // model form joins the two reference strings with no separator. parse splits that at the
        // first "[", so the round trip holds only if the alternative text has no "[" and the
        // variable text begins with one.
        switch ( getTimeSeriesType() )
        {
        case FILE_TIME_SERIES:
            String filename = getFilename();
            s += (filename == null ? "" : filename);
            s += "|";

            String pathname = getPathname();
            s += (pathname == null ? "" : pathname);
            break;

        case MODEL_TIME_SERIES:
            ModelAltRef modelAltRef = getModelAltRef();
            s += (modelAltRef == null ? "" : modelAltRef.toString());

            TSVariableRef modelAltVar = getModelAltVar();
            s += (modelAltVar == null ? "" : modelAltVar.toString());
            break;

        default:
            // Prints as the file form with both fields empty.
            s = "|";
            break;
        }
        
        return( s );
    }

    /**
     * A time-series operand is a leaf of the expression and carries no parentheses of its own.
     */
    @Override
    public boolean hasClosingParen()
    {
        return false;
    }

    @Override
    public boolean hasOpeningParen()
    {
        return false;
    }

    @Override
    public void parse( final String dataToParse )
    {
        // Resetting first means a string matching neither form leaves the defaults from clear.
        clear();

        if (( dataToParse == null ) || ( dataToParse.isEmpty() ))
        {
            return;
        }

        // The constant form is tried first, so a string matching both forms is read as a file
        // series.
        String s = parseTimeSeriesConstant( dataToParse );
        
        if ( !s.isEmpty() )
        {
            setTimeSeriesType( TimeSeriesType.FILE_TIME_SERIES );
            // idx is never negative here, because any non-empty constant result contains "|". Text
            // after the seventh slash was already dropped. For example,
            // "C:/run/a.dss|/A/B/FLOW/D/E/F/ > 5" gives filename "C:/run/a.dss" and pathname
            // "/A/B/FLOW/D/E/F/", provided the library accepts that pathname.
            int idx = s.indexOf( "|" );
            setFilename( s.substring( 0, idx ));
            setPathname( s.substring( idx + "|".length() ));
        }
        else
        {
            s = parseTimeSeriesVariable( dataToParse );
            
            if ( !s.isEmpty() )
            {
                setTimeSeriesType( TimeSeriesType.MODEL_TIME_SERIES );

                ModelAltRef altRef = new ModelAltRef();
                TSVariableRef varRef = new TSVariableRef();
                
                // The variable result always contains "[". The alternative text is everything
                // before the first "[", and the variable text is the rest, brackets included.
                int idx = s.indexOf( "[" );
                
                if ( idx >= 0 )
                {
                    altRef.parse( s.substring( 0, idx ));
                    varRef.parse( s.substring( idx ));
                }
                
                setModelAltRef( altRef );
                setModelAltVar( varRef );
            }
        }
    }

    /**
     * These static helpers let callers classify a token without building an operator.
     */
    public static boolean isTimeSeriesValue( final String dataToParse )
    {
        return( isTimeSeriesConstant( dataToParse ) || isTimeSeriesVariable( dataToParse ));
    }
    
    public static boolean isTimeSeriesConstant( final String dataToParse )
    {
        return (!parseTimeSeriesConstant( dataToParse ).isEmpty());
    }

    public static boolean isTimeSeriesVariable( final String dataToParse )
    {
        return (!parseTimeSeriesVariable( dataToParse ).isEmpty());
    }
    
    /**
     * Returns the matched prefix of the input, or "" when neither form matches.
     */
    public static String parseTimeSeriesValue( final String dataToParse )
    {
        if (( dataToParse == null ) || dataToParse.isEmpty() )
        {
            return "";
        }

        String s = parseTimeSeriesConstant( dataToParse );
        
        if ( s.isEmpty() )
        {
            s = parseTimeSeriesVariable( dataToParse );
        }

        return s;
    }

    /**
     * Returns the input up to and including the seventh '/' after the first '|'. It returns "" if
     * the filename cannot be canonicalized, if fewer than seven slashes follow, or if DSSPathname
     * rejects the slice. Trailing text is left for the caller.
     */
    public static String parseTimeSeriesConstant( final String dataToParse )
    {
        // format is filename|/p/p/p/p/c/p/

        if ( dataToParse == null )
        {
            return "";
        }

        // find the dss file name
        int idxSep = dataToParse.indexOf( "|" );
        
        if ( idxSep < 0 )
        {
            return "";
        }
        
        // Everything before the first '|' is the filename, so a filename that contains '|' cannot
        // be written in this form.
        String fileName = dataToParse.substring( 0, idxSep );
        
        if ( !isValidFilename( fileName ))
        {
            return "";
        }

        // find the dss path name
        
        int idxDssStart = idxSep + "|".length();
        // Worked example "f.dss|/A/B/C/D/E/F/x": idxDssStart is 6, and the slashes sit at 6, 8,
        // 10, 12, 14, 16 and 18. After the seventh hit idxDssEnd is 19, so the slice is
        // "/A/B/C/D/E/F/". Text before the first slash would stay in the slice and is left to the
        // validator.
        int idxDssEnd = idxDssStart;
        
        for ( int i = 0; i < 7; i++ )
        {
            idxDssEnd = dataToParse.indexOf( '/', idxDssEnd );
            
            if ( idxDssEnd < 0 )
            {
                return "";
            }
            
            // Stepping past each found slash keeps the next search from finding the same one
            // again.
            idxDssEnd++;  // need to include final '/'
        }

        if ( !DSSPathname.isValidPathname( dataToParse.substring( idxDssStart, idxDssEnd )))
        {
            return "";
        }
        
        return dataToParse.substring( 0, idxDssEnd );
    }
    
    /**
     * A name counts as valid when java.io.File can produce a canonical path for it; existence is
     * not checked, and any exception means invalid.
     */
    private static boolean isValidFilename( final String filename )
    {
        File f = new File( filename );
        
        try
        {
            f.getCanonicalPath();
        }
        catch ( Exception e )
        {
            return false;
        }
        
        return true;
    }

    /**
     * Returns the input up to and including the first ']', but only when a '[' appears before it.
     * "abc[xyz] > 3" gives "abc[xyz]". A missing ']' makes idxC -1, which is less than idxO, so
     * the result is "".
     */
    public static String parseTimeSeriesVariable( final String dataToParse )
    {
        if ( dataToParse == null )
        {
            return "";
        }
        
        int idxO = dataToParse.indexOf( "[" );
        
        if ( idxO < 0 )
        {
            return "";
        }
        
        int idxC = dataToParse.indexOf( "]" );
        
        if ( idxC < idxO )
        {
            return "";
        }
        
        return ( dataToParse.substring( 0, idxC + 1 ));
    }

    /**
     * Returns null after adding an error message whenever the series cannot be produced, so
     * callers must check for null.
     */
    public TimeSeriesContainer evaluate( final FrmSimulation sim, final SkipRulesContainer src, final SkipRuleTable srt )
    {
        TimeSeriesContainer tsc = null;
        
        switch ( getTimeSeriesType() )
        {
        case FILE_TIME_SERIES:
            tsc = evaluateFileTimeSeries( sim, src, srt );
            break;

        case MODEL_TIME_SERIES:
            tsc = evaluateModelTimeSeries( sim, src, srt );
            break;
            
        default:
            src.addComputeErrorMessage( "Undefined timeseries expression type for " + toString() );
        }
        
        return tsc;
    }

    private TimeSeriesContainer evaluateModelTimeSeries( final FrmSimulation sim, final SkipRulesContainer src, final SkipRuleTable srt )
    {
        // A model series is read from the simulation's current life-cycle DSS file, not from the
        // stored filename.
        String filename = evaluateModelFilename( sim );
        
        if (( filename == null ) || filename.isEmpty() )
        {
            src.addComputeErrorMessage( "Unable to find filename for timeseries " + toString() );
            return null;
        }
         
        String pathname = evaluateModelPathname( sim, src );
        
        if (( pathname == null ) || pathname.isEmpty() )
        {
            src.addComputeErrorMessage( "Unable to find pathname for timeseries " + toString() );
            return null;
        }

        // This second rewrite runs after the fixupPathname done inside evaluateModelPathname. It
        // only changes F parts with exactly two ':' characters.
        pathname = fixPathname( sim, pathname );
        
        DSSIdentifier dssId = new DSSIdentifier( filename, pathname );
        
        TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS( dssId, true );
        
        if ( tsc == null )
        {
            src.addComputeErrorMessage( "Invalid dss record " + toString() );
            return null;
        }
        
        // A record that reads back with no values or an empty array is treated as missing, and
        // each case gets its own message.
        if ( tsc.values == null )
        {
            src.addComputeErrorMessage( "Invalid dss record " + toString() + ". values[] was null." );
            return null;
        }

        if ( tsc.values.length == 0 )
        {
            src.addComputeErrorMessage( "Invalid dss record " + toString() + ". values.length was 0." );
            return null;
        }

        return tsc;
    }
    
    /**
     * When the F part has exactly two ':' characters, this keeps the text from the last ':' onward
     * and puts the simulation's F part in front of it. For example, "X:Y:Z" with simulation F part
     * "S" becomes "S:Z". It then sets the collection sequence to the current event. Other colon
     * counts return the pathname as the library re-forms it.
     */
    private String fixPathname( FrmSimulation sim, String pathname )
    {
        DSSPathname dssPath = new DSSPathname();
        dssPath.setPathname( pathname );
        String fpart = dssPath.getFPart();
        int cnt = RMAIO.countCharacters( fpart, ':' );
        if ( cnt == 2 )
        {
            String collectionPart = null;
            ComputeOptions options = sim.getComputeOptions();
            int eventNum = options.getCurrentEventNumber();
            int idx = fpart.lastIndexOf( ':' );
            String lastPart = fpart.substring( idx );
            String newFpart = sim.getFPart() + lastPart;
            dssPath.setFPart( newFpart );
            // A negative event number leaves the collection sequence as it was.
            if ( eventNum > -1 )
            {
                dssPath.setCollectionSequence( eventNum );
            }
        }
        return dssPath.getPathname();
    }
    
    /**
     * Resolves the alternative by program and name, then finds the plugin output location matching
     * the variable, then takes its DSS path through fixupPathname. When getDataLocation has
     * already reported a problem, a second message is added here.
     */
    private String evaluateModelPathname( final FrmSimulation sim, final SkipRulesContainer src )
    {
        String pathname = null;
        
        ModelAltRef altRef = getModelAltRef();

        if ( altRef == null )
        {
            src.addComputeErrorMessage( "Unable to find model reference for timeseries " + toString() );
        }
        else 
        {
            ModelAlternative modelAlt = findModelAlt( sim, altRef );
            if (modelAlt == null )
            {
                src.addComputeErrorMessage( "Unable to find model alternative " + altRef.toString() );
                return null;
            }

            TSVariableRef varRef = getModelAltVar();
            
            if ( varRef == null )
            {
                src.addComputeErrorMessage( "Unable to find variable reference for timeseries " + toString() );
                return null;
            }
            else
            {
                DataLocation dataLoc = getDataLocation(src, modelAlt, varRef);
                if ( dataLoc != null )
                {
                    pathname = dataLoc.getDssPath();
                    pathname = fixupPathname( pathname, sim, modelAlt );
                }
                else
                {
                    src.addComputeErrorMessage( "Unable to find model variable for " + toString() );
                    return null;
                }
            }
        }
        
        return pathname;
    }

    /**
     * Picks the first output location whose name and parameter both equal the reference's,
     * compared case-sensitively. It returns null when nothing matches. A message is added only
     * when the plugin or the reference fields are missing.
     */
    protected DataLocation getDataLocation( SkipRulesContainer src, ModelAlternative modelAlt, TSVariableRef varRef ) 
    {
        DataLocation dataLoc = null;
        String varName = varRef.getVariableName();
        String param = varRef.getParameter();
        if ( varName != null && param != null )
        {
            WatPlugin wplugin = getWatPlugin( modelAlt.getProgram() );
            if ( wplugin != null )
            {
                List<DataLocation> dataLocs = wplugin.getDataLocations( modelAlt, DataLocation.OUTPUT_LOCATIONS );
                for ( DataLocation dLoc : dataLocs )
                {
                    if ( dLoc != null && varName.equals( dLoc.getName() ) && param.equals( dLoc.getParameter() ) )
                    {
                        dataLoc = dLoc;
                        break;
                    }
                }
            }
            else
            {
                src.addComputeErrorMessage( "Invalid model plugin for model alternative " + modelAlt );
            }
        }
        else
        {
            src.addComputeErrorMessage( "Unable to find variable reference for timeseries " + toString() );
        }
        
        return dataLoc;
    }

    /**
     * Returns null when no plugin is registered for the program or when the registered one is not
     * a WatPlugin.
     */
    private WatPlugin getWatPlugin( String program )
    {
        WatPlugin wplugin = null;
        SimpleWatPlugin plugin = WatPluginManager.getPlugin( program );
        if ( plugin instanceof WatPlugin ) wplugin = (WatPlugin)plugin;
        return wplugin;
    }
    
    /**
     * Returns the first alternative in the simulation's full list whose program and name equal the
     * reference's exactly. It returns null if the reference, either of its fields, or every
     * candidate fails to match.
     */
    protected static ModelAlternative findModelAlt( final FrmSimulation sim, final ModelAltRef altRef )
    {
        ModelAlternative modelAlt = null;
        
        if ( altRef != null )
        {
            String altProg = altRef.getModelAltProgram();
            String altName = altRef.getModelAltName();
            
            if (( altProg != null ) && ( altName != null ))
            {
                List<ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
                
                for ( ModelAlternative mAlt : modelAlts )
                {
                    if (( mAlt != null ) && altProg.equals( mAlt.getProgram() ) && altName.equals( mAlt.getName() ))
                    {
                        modelAlt = mAlt;
                        break;
                    }
                }
            }
        }
        
        return modelAlt;
    }
    
    /**
     * A relative name is joined to the workspace path with "/". A full path, or a missing
     * workspace, leaves the name unchanged, and null or empty passes through for the caller to
     * report.
     */
    private String evaluateModelFilename( final FrmSimulation sim )
    {
        String filename = sim.getCurrentLifeCycleDssFilename();
        
        if (( filename != null ) && !filename.isEmpty() )
        {
            Workspace workspace = AppDaddy.getWorkspace();

            if (( !RMAIO.isFullPath( filename )) && ( workspace != null ))
            {
                filename = workspace.getWorkspacePath() + "/" + filename;
            }
        }
        
        return filename;
    }
    
    /**
     * For a time-series record, this asks the file manager for the record's time range. Any other
     * record gets a fixed, very wide window. A null identifier gives null.
     */
    protected HecTime[] getTimeWindow( final DSSIdentifier dssId )
    {
        HecTime[] times = null;

        if ( dssId != null )
        {
            // determine whether it is a time series dss record
            HecDataManager dataManager = new HecDataManager( dssId.getFileName() );
            
            String dssPath = dssId.getDSSPath();
            int dataType = dataManager.recordType( dssPath );

            if( !isTimeSeriesObject( dataType ) )
            {
                logger.info( "DSS recordType was not REGULAR_TIME_SERIES as expected. It was:" +
                        dataType );
                // The record type is queried up to four more times while it is outside the
                // time-series range. The outcome is only logged, because the branch below decides
                // by the object createObject returns.
                for ( int i = 0; i < 4 && !isTimeSeriesObject( dataType ); i++ )
                {
                    dataType = dataManager.recordType( dssPath );
                    if( isTimeSeriesObject( dataType ) )
                    {
                        logger.info( "Determined that " + dssPath
                                + " was a timeseries after " + (  i + 1 ) + " tries." );
                    }
                }
            }

            HecDataManager dssDataSet = dataManager.createObject( dssPath );
            if ( dssDataSet instanceof HecTimeSeries )
            {
                times = DssFileManagerImpl.getDssFileManager().getTSTimeRange( dssId, 0 );
            }
            else
            {
                times = new HecTime[2];
                times[0] = new HecTime( "01Jan1900 0000" );
                times[1] = new HecTime( "01Jan2100 0000" );
            }
        }

        return times;
    }

    /**
     * Record type codes from 100 up to but not including 200 are counted as time series.
     */
    private boolean isTimeSeriesObject( final int dataType )
    {
        return (( dataType >= 100 ) && ( dataType < 200 ));
    }

    /**
     * Copies the window into dssId. A missing or short window only adds a log message, not an
     * error, and dssId keeps its previous times.
     */
    protected void setTimeWindow( final DSSIdentifier dssId, final SkipRulesContainer src )
    {
        if ( dssId != null )
        {
            HecTime[] times = getTimeWindow( dssId );

            if ( times != null && times.length >= 2 )
            {
                dssId.setStartTime( times[0] );
                dssId.setEndTime( times[1] );
            }
            else
            {
                src.addComputeLogMessage( "TimeSeriesOperator could not retrieve time window for:" + dssId );
            }
        }
    }
    
    /**
     * The stored filename and pathname are used as written. No F-part or event rewriting is done
     * for file series.
     */
    private TimeSeriesContainer evaluateFileTimeSeries( final FrmSimulation sim, final SkipRulesContainer src, final SkipRuleTable srt )
    {
        String filename = evaluateFileFilename();
        
        if (( filename == null ) || filename.isEmpty() )
        {
            src.addComputeErrorMessage( "Unable to find filename for timeseries " + toString() );
            return null;
        }
         
        String pathname = getPathname();
        
        if (( pathname == null ) || pathname.isEmpty() )
        {
            src.addComputeErrorMessage( "Unable to find pathname for timeseries " + toString() );
            return null;
        }

        DSSIdentifier dssId = new DSSIdentifier( filename, pathname );
        
        TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS( dssId, true );
        
        // A null container, null values and empty values share one error message here.
        if (( tsc == null ) || ( tsc.values == null ) || ( tsc.values.length == 0 ))
        {
            src.addComputeErrorMessage( "Timeseries expression error: Invalid dss record " + toString() );
            return null;
        }
        
        return tsc;
    }

    private String evaluateFileFilename()
    {
        String filename = getFilename();
        
        if (( filename != null ) && !filename.isEmpty() )
        {
            Workspace workspace = AppDaddy.getWorkspace();

            if (( !RMAIO.isFullPath( filename )) && ( workspace != null ))
            {
                filename = workspace.getWorkspacePath() + "/" + filename;
            }
        }
        
        return filename;
    }

    /**
     * Changes the pathname only when its F part contains "SIM:PER". The whole F part is replaced
     * with the alternative's compute-options F part, or with the simulation's F part for that
     * alternative when it has no options. The full program name is then swapped for the short one,
     * and any collection sequence is set to the simulation's current event.
     */
    public static String fixupPathname( String pathname, FrmSimulation sim,
                                        ModelAlternative modelAlt )
    {
        DSSPathname dp = new DSSPathname( pathname );
        String fPart = dp.getFPart();
        if ( fPart != null && fPart.contains( "SIM:PER" ) )
        {
            int simEventNumber = sim.getComputeOptions().getCurrentEventNumber();
            hec2.plugin.model.ComputeOptions computeOptions = modelAlt.getComputeOptions();
  
            String newFPart;
            if ( computeOptions != null )
            {
               newFPart = computeOptions.getFpart();
            }
            else
            {
                newFPart = sim.getFPart( modelAlt );
            }
            
            // use the short program name in the fpart
            String modelProgram = modelAlt.getProgram();
            String shortProgram = PathnameUtilities.getWatShortProgramName( modelProgram );
            // Every occurrence of the full program name in the new F part is replaced; nothing
            // changes when the two names are equal.
            if ( !modelProgram.equals(  shortProgram ) )
            {
                if (  newFPart.contains( modelProgram ) )
                {
                    newFPart = newFPart.replace( modelProgram,  shortProgram );
                }
            }
            
            dp.setFPart( newFPart );

            String collectionSequence = dp.getCollectionSequence();
            if ( collectionSequence != null )
            {
                // A collection sequence that is not a number makes Integer.parseInt throw
                // NumberFormatException, which is not caught here.
                int modelEvent = Integer.parseInt( collectionSequence );
                if ( simEventNumber != modelEvent )
                {
                    dp.setCollectionSequence( simEventNumber );
                }
            }
        }
        return dp.getPathname();

    }
}
