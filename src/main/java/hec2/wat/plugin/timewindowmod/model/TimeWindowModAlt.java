/*
 * Holds the settings of one time window modifier alternative and, during compute, reshapes the run
 * time window carried by its ComputeOptions. compute reads the series at the linked data location
 * and lets the threshold modifier find a window around the peak. It then widens that window to
 * cover the minimum window, crops it to the maximum window, optionally passes it through a Jython
 * script, and writes the result back into the ComputeOptions. setComputeOptions must be called
 * before compute. Settings persist as an XML document rooted at TimeWindowMod, with children for
 * the input type, each modifier, the script and the data location.
 */
package hec2.wat.plugin.timewindowmod.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.plugin.timewindow.calc.DataLocationCalculation;
import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.modifier.CroppingTimeWindowModifier;
import hec2.plugin.timewindow.modifier.ExpandToIncludeModifier;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.timewindowmod.modifier.JythonScriptModifier;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * The TimeWindowModAlt class stores and performs the modifications on the window.
 */
@SuppressWarnings("serial")
public class TimeWindowModAlt extends SelfContainedPluginAlt
{
    private static final Logger logger = Logger.getLogger(TimeWindowModAlt.class.getName());

    /**
     * The minimum window is stored under the tag "RelativeWindowModifier". Changing any of these
     * tag strings stops files that are already written from loading those values.
     */
    private static final String MINIMUM_WINDOW_MODIFIER = "RelativeWindowModifier";
    private static final String MAXIMUM_WINDOW_MODIFIER = "MaximumWindowModifier";
    private static final String THRESHOLD_MODIFIER = "ThresholdModifier";
    private static final String INPUT_TYPE = "InputType";
    private static final String SCRIPTING = "Scripting";

    private static final long serialVersionUID = -4264427672988847899L;
    private static final String ELEMENT_NAME = "TimeWindowMod";
    /**
     * Defaults held until loadDocument or the setters replace them.
     */
    private TimeWindowInputType _inputType = TimeWindowInputType.FLOW;
    private ThresholdModifier _threshMod = new ThresholdModifier();
    private RelativeWindowModifier _minMod = new RelativeWindowModifier();
    private RelativeWindowModifier _maxMod = new RelativeWindowModifier();
    /**
     * The single input location whose linked series drives the threshold and peak calculations.
     * Null means the alternative is unlinked, and compute then leaves the window unchanged.
     */
    private DataLocation _location = null;
    /**
     * Set through setComputeOptions. compute reads it at once without a null check.
     */
    private ComputeOptions _computeOptions;
    private DSSIdentifier _dssId;
    /**
     * Null unless a Scripting element was loaded or setScriptModifier was called. compute runs it
     * only while isUsingScript is true.
     */
    private JythonScriptModifier _scriptModifier;
    /**
     * Recreated on each linked compute, and getPeakTime reads from the latest one.
     */
    private PeakFinder _peakCalc;

    /**
     * TimeWindowModAlt constructor
     */
    public TimeWindowModAlt()
    {
        super();
    }

    /**
     * The named constructor for the TimeWindowModAlt class.
     *
     * @param name  the name of the TimeWindowModAlt to construct.
     */
    public TimeWindowModAlt(String name)
    {
        super(name);
    }

    @Override
    public boolean isComputable()
    {
        return false;
    }
    @Scriptable
    public TimeSeriesContainer getTimeSeries()
    {
        return DataLocationCalculation.getTimeSeriesContainer(_location);
    }

    @Override
    public boolean compute()
    {
        // The linkages and the trimmed F part are what fixDssPath needs to rebuild the input path
        // for this run.
        List<DynamicLinkage> linkages = _computeOptions.getDynamicLinkages();
        String newFpart = _computeOptions.getFpart();
        // The run's F part is cut before its last colon, so "A:B:C" becomes "A:B". fixDssPath
        // later appends the series' own suffix to it.
        int index = newFpart.lastIndexOf(':');
        if (index > -1)
        {
            newFpart = newFpart.substring(0,index);
        }
        RunTimeWindow runTimeWindow = _computeOptions.getRunTimeWindow();
        //
        // open the time series defined as the input to this alternative, fiddle with fpart...
        //
        // if no timeseries - record warning and just pass through
        //
        if ( _location == null )
        {
            String msg = "The Time Window Modifier Alternative is not currently linked to another model and cannot be run. Input time window will be used as output time window.";
            addComputeWarningMessage(msg);
        } else
        { // the alternative has been linked ....
            // The upstream alternative gets the same compute options before its location's path is
            // read.
            ModelAlternative locMAlt = _location.getModelAlternative();
            locMAlt.setComputeOptions(_computeOptions);
            DataLocation dndl = _location.getDownStreamLocation();
            // Without a downstream location there is no DSS path to read, so only a warning is
            // added and the input window passes through.
            if(dndl == null)
            {
                addComputeWarningMessage("The input location for TimeWindowModAlt "+getName()+" was set but the location did not have an downstream location. "+
                    " Link the location for this alternative in the model linking editor. Until the location is linked, this TimeWindowModAlt cannot calculate how to modify the time window. Input time window will be used as output.");
            }
            else
            {
                logger.log(Level.FINE,"location:"+_location+" dndl:"+dndl);
                String dssPath = dndl.getDssPath();
                // if linked to a previous model, fix up fpart...
                // otherwise, just use the path as is
                _dssId = new DSSIdentifier();
                // For a location linked to a previous model, the path's F part is rebuilt for this
                // run and the run's DSS file is used. Otherwise the path is kept, and for a DSS
                // location its file is resolved against the project directory.
                if (_location.isLinkedToPreviousModel())
                {
                    dssPath = fixDssPath(linkages, newFpart, dssPath);
                    _dssId.setFileName(_computeOptions.getDssFilename());
                }
                else
                {
                    if (dndl instanceof DssDataLocation)
                    {
                        String dssFile = ((DssDataLocation)dndl).get_dssFile();
                        dssFile = Project.getCurrentProject().getAbsolutePath(dssFile);
                        _dssId.setFileName(dssFile);
                    }
                }
                _dssId.setDSSPath(dssPath);
                // The identifier spans the incoming run window.
                _dssId.setStartTime(_computeOptions.getRunTimeWindow().getStartTime());
                _dssId.setEndTime(_computeOptions.getRunTimeWindow().getEndTime());
                addComputeLogMessage("DSS Path is:"+dssPath);
                // The location is given the final path, so the PeakFinder and threshold modifier
                // built from it read this run's series.
                _location.setDssPath(dssPath);
                _threshMod.setLocation(_location);

                // load the time series and inject into this alternative
                _peakCalc = new PeakFinder(_location);
                TimeSeriesContainer tsc = _peakCalc.getTimeSeriesContainer();
                // A series that fails to load ends the compute with false, leaving the run window
                // in the options as it was.
                if (tsc == null)
                {
                    addComputeErrorMessage("Failed to load Time Series " + _dssId);
                    return false;
                }
                // These messages state whether each threshold is a percent of the maximum or an
                // absolute value.
                addComputeMessage(
                        "Start time is using " + _threshMod.getPrePeakThreshold() + (_threshMod.getPreThresholdIsPercent() ? " Percent of Max" : " Pre Peak Value"));
                addComputeMessage(
                        "End time is using " + _threshMod.getPostPeakThreshold() + (_threshMod.getPostThresholdIsPercent() ? " Percent of Max" : " Post Peak Value"));
                _threshMod.setTimeSeries(tsc);
                _minMod.setCalc(_peakCalc);
                _maxMod.setCalc(_peakCalc);
                RunTimeWindow threshWindow = _threshMod.apply(runTimeWindow);
                // The threshold counts as crossed only when it produced a window that differs from
                // the input. A null or identical window falls back to the input window.
                boolean thresholdCrossed = (threshWindow != null && !runTimeWindow.equals(threshWindow));
                boolean hasMaxMod = ! _maxMod.isEmpty();
                boolean hasScript = (_scriptModifier != null && _scriptModifier.isUsingScript());

                // the result must always include at least the minimum window, even if the threshold is not exceeded:
                RunTimeWindow expanded;
                // The minimum window is derived from the original input window, not the threshold
                // window, and the expander widens whatever window it gets until it covers that
                // minimum.
                RunTimeWindow mustInclude = _minMod.apply(runTimeWindow);
                ExpandToIncludeModifier expander = new ExpandToIncludeModifier(mustInclude);

                if (!thresholdCrossed)
                {
                    // report and fall back to the original window
                    StringBuilder message = new StringBuilder();
                    message.append("Threshold for time window modification was not exceeded. ");
                    message.append("Original window will be used to evaluate remaining minimum window");
                    // The message suffix lists which of the remaining modifiers will still be
                    // applied.
                    if (hasMaxMod && hasScript)
                    {
                        message.append(", maximum window and script modifiers.");
                    } else if (hasMaxMod)
                    {
                        message.append(" and maximum window modifiers.");
                    } else if (hasScript)
                    {
                        message.append(" and script modifiers.");
                    } else
                        message.append(" modifier.");
                    addComputeMessage(message.toString());
                    expanded = expander.apply(runTimeWindow);
                } else
                {
                    addComputeLogMessage("Calculated threshold window of " + threshWindow);
                    // apply the minimum mod ....
                    expanded = expander.apply(threshWindow);
                }
                addComputeLogMessage("Calculated minimum window of " + expanded);

                // apply the maximum modifier:
                RunTimeWindow cropped;
                // With no maximum modifier the expanded window is cloned, so later steps never
                // share the object held in expanded.
                if (_maxMod.isEmpty())  // fill in with what we got
                {
                    cropped = expanded.clone();
                } else
                {
                    // The cap is also derived from the original input window, and the cropper
                    // trims the expanded window to fit inside it.
                    RunTimeWindow cannotExceed = _maxMod.apply(runTimeWindow);
                    CroppingTimeWindowModifier cropper = new CroppingTimeWindowModifier(cannotExceed);
                    cropped = cropper.apply(expanded);
                }
                // add a compute message ....
                String msg = "Time Window Mod Alt:" + getName() + ": Original window: " + runTimeWindow + ", New window: " + cropped;
                logger.log(Level.FINE, msg);
                addComputeMessage(msg);

                RunTimeWindow scriptWindow;
                // The script receives the compute options first and may move the window again. A
                // null result counts as a script failure and ends the compute with false.
                if (_scriptModifier != null && _scriptModifier.isUsingScript())
                {
                    _scriptModifier.setComputeOptions(_computeOptions);
                    scriptWindow = _scriptModifier.apply(cropped);  // may change run window....
                    if (scriptWindow == null)
                    { // the script failed
                        addComputeErrorMessage("Script for TimeWindowMod Alternative " + getName() + " failed");
                        return false;
                    }
                    // add a compute message ....
                    msg = "Time Window Mod Alt:" + getName() + ": New window:" + runTimeWindow + ", Script window:" + scriptWindow;
                    logger.log(Level.FINE, msg);
                    addComputeMessage(msg);
                } else
                {
                    scriptWindow = cropped.clone();
                }

                // A clone of the last window is stored in the compute options; this is how the
                // reshaped window becomes the run window for the models computed afterwards.
                RunTimeWindow finalWindow = scriptWindow.clone();
                logger.log(Level.FINER,"RunTimeWindow:{0}, Threshold:{1}, Post-Min:{2}, Post-Max:{3}, Script:{4}, Final:{5}",new Object[]{runTimeWindow,threshWindow,expanded,cropped,scriptWindow,finalWindow});
                _computeOptions.setRunTimeWindow(finalWindow);
            }
        }
        // Also reached when no location is linked, so that case is a warning and not a failure.
        return true;
    }


    /**
     * Returns null until a linked compute has created the peak finder.
     */
    public HecTime getPeakTime()
    {
        if (_peakCalc != null)
        {
            return _peakCalc.getPeakTime();
        }
        return null;    
    }


    /**
     * Rebuilds the F part of dssPath as newFpart plus the suffix from the last colon of the path's
     * own F part, so newFpart "X:Y" with F part "P:Q" gives "X:Y:Q". When fixupFpart reports a
     * changed F part, a log message is added and that value's suffix is used instead. A null or
     * empty path, or an F part without a colon, is returned unchanged.
     */
    protected String fixDssPath(List<DynamicLinkage> linkages, String newFpart, String dssPath)
    {
        if (dssPath != null && dssPath.length() > 0)
        {
            DSSPathname pathname = new DSSPathname();
            pathname.setCollectionSequence(null);
            pathname.setPathname(dssPath);
            pathname.setCollectionSequence(null);
            String fpart = pathname.fPart();
            String completeFPart = fpart;
            int idx = fpart.lastIndexOf(':');
            if (idx > -1)
            {
                // substring keeps the colon itself, so "P:Q" yields ":Q", which can be appended
                // directly to newFpart.
                fpart = fpart.substring(idx);
                // test for a change in fpart and log compute message if one is found.
                String tmpFPart = fixupFpart(completeFPart, linkages);
                if (tmpFPart != null)
                {
                String msg = TimeWindowModI18n.getI18n("ComputeMsgs.ChangedFPart").format(new Object[]{pathname.getPathname(),tmpFPart});
                addComputeLogMessage(msg);
                    // keep only the part from the last ':' on
                    idx = tmpFPart.lastIndexOf(':');
                    if (idx > -1)
                    {
                        tmpFPart = tmpFPart.substring(idx);
                    }
                fpart = tmpFPart;
                }
                fpart = newFpart.concat(fpart);
                pathname.setFPart(fpart);
                dssPath = pathname.getPathname();
            }
        }
        return dssPath;
    }


    @Override
    public int getModelCount()
    {
        return 0; // this class is not intended to have any computables,it merely feeds data for the next one ....
    }

    @Override
    public boolean cancelCompute()
    {
        return false;
    }

    @Override
    public String getLogFile()
    {
        return null;
    }

    @Override
    protected boolean loadDocument(Document doc)
    {
        // A null document, a missing root or a root not named TimeWindowMod makes the load return
        // false before any field is changed.
        if (doc == null) return false;
        Element root = doc.getRootElement();
        if (root == null)
        {
            System.out.println("loadDocument:no root element");
            return false;
        }
        if (!ELEMENT_NAME.equals(root.getName()))
        {
            System.out.println("loadDocument:not a TimeWindowMod Document.");
            return false;
        }

        // load the name, description...
        XMLUtilities.loadNamedType(root, this);
        
        // get the input type...
        _inputType = TimeWindowInputType.loadData(root.getChild(INPUT_TYPE));
        // thresholdMod
        _threshMod = new ThresholdModifier(); // restore to defaults before we start loading
        _threshMod.loadData(root.getChild(THRESHOLD_MODIFIER));
        // minMod
        _minMod = new RelativeWindowModifier(); // restore to defaults before we start loading
        _minMod.loadData(root.getChild(MINIMUM_WINDOW_MODIFIER));
        // maxMod
        _maxMod = new RelativeWindowModifier(); // restore to defaults before we start loading
        _maxMod.loadData(root.getChild(MAXIMUM_WINDOW_MODIFIER));

        // get the script element:
        Element scriptElement = root.getChild(SCRIPTING);
        // When there is no Scripting element, _scriptModifier keeps whatever it already held. A
        // new modifier is created with this alternative as its owner.
        if (scriptElement != null)
        {
            _scriptModifier = new JythonScriptModifier(this);
            _scriptModifier.loadData(scriptElement);
        }

        // then the data locations for the model alternative...
        _location = null;
        // loadDataLocations fills this list. Only its first entry becomes _location, and an empty
        // list leaves the alternative unlinked.
        List<DataLocation> inputLocations = new ArrayList<DataLocation>();
        loadDataLocations(root, inputLocations); // inputLocations populated by method
        // technically never more than one ...
        if (inputLocations != null && !inputLocations.isEmpty())
        {
            _location = inputLocations.get(0);
        }

        return true;
    }

    /**
     * Treats a null element, or one with neither child elements nor attributes, as empty.
     */
    private boolean isEmpty(Element perChild)
    {
        boolean retval = true;
        if (perChild != null)
        {
            List children = perChild.getChildren();
            if (children == null || children.isEmpty())
            {
                List attributes = perChild.getAttributes();
                if (attributes != null && !attributes.isEmpty())
                {
                    retval = false;
                }
            } else
            {
                retval = false;
            }
        }
        return retval;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        if (file == null) return false;
        Element root = new Element(ELEMENT_NAME);
        Document doc = new Document(root);

        // save the name, description ans other parameters of the model alternative ...
        XMLUtilities.saveNamedType(root, this);

        // On a fresh root each getOrCreateChild call creates the child. Children are written as
        // input type, threshold, minimum, maximum, script, then locations.
        Element inputElement = XMLUtilities.getOrCreateChild(root, INPUT_TYPE);
        _inputType.saveData(inputElement);

        // threshold modifier
        Element threshElement = XMLUtilities.getOrCreateChild(root, THRESHOLD_MODIFIER);
        _threshMod.saveData(threshElement);

        // min mod
        Element minElement = XMLUtilities.getOrCreateChild(root, MINIMUM_WINDOW_MODIFIER);
        _minMod.saveData(minElement);

        // max mod
        Element maxElement = XMLUtilities.getOrCreateChild(root, MAXIMUM_WINDOW_MODIFIER);
        _maxMod.saveData(maxElement);

        // script
        if (_scriptModifier != null)
        {
            // Written only when a script modifier exists; loadDocument likewise creates one only
            // when this element is present.
            Element scriptElement = XMLUtilities.getOrCreateChild(root, SCRIPTING);
            _scriptModifier.saveData(scriptElement);
        }

        // then the data locations for the model alternative...
        if(_location != null)
        {
            // The single location is saved as a one-entry list, the form that loadDocument reads
            // back.
            List<DataLocation> inputLocations = new ArrayList<DataLocation>();
            inputLocations.add(_location);
            saveDataLocations(root, inputLocations);
        }
        return writeXMLFile(doc, file);
    }




    @Scriptable
    public ThresholdModifier getThresholdMod()
    {
        return _threshMod;
    }

    public void setThresholdMod(ThresholdModifier threshMod)
    {
        this._threshMod = threshMod;
    }
    @Scriptable
    public RelativeWindowModifier getMinMod()
    {
        return _minMod;
    }
    @Scriptable
    public RelativeWindowModifier getMaxMod()
    {
        return _maxMod;
    }
    public void setMinMod(RelativeWindowModifier minMod)
    {
        this._minMod = minMod;
    }

    public void setMaxMod(RelativeWindowModifier maxMod)
    {
        this._maxMod = maxMod;
    }

    @Scriptable
    public TimeWindowInputType getInputType()
    {
        return _inputType;
    }

    public void setInputType(TimeWindowInputType inputType)
    {
        boolean mod = false;

        // if the location alternative is linked, the parameters must match ...
        if (_location != null)
        {
            Parameter inputTypeParam = inputType.getParameter();
            // A linked location whose parameter differs from the new type's parameter (compared
            // case-insensitively), or a type with no parameter, causes the location to be
            // unlinked.
            if (inputTypeParam == null || !inputTypeParam.getParameter().equalsIgnoreCase(_location.getParameter()))
            {
                _location = null;
                mod = true;
            }
        }
        if (_inputType != inputType)
        {
            mod = true;
        }
        _inputType = inputType;
        // The alternative is flagged modified only when the type or the link actually changed.
        if (mod)
            setModified(mod);
    }
    public boolean setDataLocation(DataLocation dataLocation)
    {
        boolean retval = false;
        // does the linked DataLocation have a dssPath?
        DataLocation dndl = dataLocation.getLinkedToLocation();
        if (dndl == null)
        {
            return true;
        }
        String dssPath = dndl.getDssPath();
        // The location is linked only when the location it points to has a non-empty DSS path. It
        // is then stored, marked modified, and true is returned. A location without a path is
        // logged and ignored, and false is returned.
        if (dssPath != null && !dssPath.isEmpty())
        {
            setModified(true);
            _location = dataLocation;
            retval = true;
        }
        else
        {
            logger.log(Level.INFO,"" +
                "Data location:{0} did not have a dssPath and " +
                "won't function with the Threshold Crossing or Minimum Window " +
                "modification methods. Ignoring attempt to link this location", dataLocation);
        }
        return retval;
    }

    public void setComputeOptions(ComputeOptions co)
    {
        _computeOptions = co;
    }

    public DataLocation getDataLocation()
    {
        return _location;
    }

    public void setScriptModifier(JythonScriptModifier scriptModifier)
    {
        this._scriptModifier = scriptModifier;
    }

    @Scriptable
    public JythonScriptModifier getScriptModifier()
    {
        return _scriptModifier;
    }

    /**
     * Copies the alternative and gives the copy its own script modifier that points back to the
     * copy. The script file is duplicated too, and the copy's modifier is switched to the new file
     * only if copyFile reports success.
     */
    @Override
    public TimeWindowModAlt clone() throws CloneNotSupportedException
    {
        TimeWindowModAlt copy = (TimeWindowModAlt) super.clone();
        if (_scriptModifier != null)
        {
            copy._scriptModifier = _scriptModifier.clone();
            copy._scriptModifier.setTimeWindowModAltA(copy);
            String file = _scriptModifier.getScriptFile();
            if (file != null && !file.isEmpty())
            {
                int cnt = 2;
                String dir = RMAIO.getDirectoryFromPath(file);
                String fName = RMAIO.getFileFromPath(file);
                // The copy is named by prefixing "CopyOf". While that name exists, a counter
                // starting at 2 is added to the base name, so "s.py" becomes "CopyOfs.py", then
                // "CopyOfs2" plus the extension, then "CopyOfs3", and so on.
                fName = "CopyOf" +  fName;
                file = RMAIO.concatPath(dir, fName);
                while (FileManagerImpl.getFileManager().fileExists(file))
                {
                    String fnamePart = RMAIO.getFileNameNoExtension(fName);
                    String ext = RMAIO.getFileExtension(fName);
                    fnamePart = fnamePart + cnt++;
                    file = RMAIO.concatPath(dir,fnamePart);
                    file = file.concat(ext);
                }
                RmaFile src = FileManagerImpl.getFileManager().getFile(_scriptModifier.getScriptFile());
                RmaFile dest = FileManagerImpl.getFileManager().getFile(file);
                if (FileManagerImpl.getFileManager().copyFile(src, dest))
                {
                    copy._scriptModifier.setScriptFile(file);
                }

            }
        }
        return copy;
    }

}
