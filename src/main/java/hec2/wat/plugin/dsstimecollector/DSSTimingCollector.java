/*
 * Records how long parts of a simulation take and writes the times to a DSS file. Enabling depends
 * on a .computeTimings file in the project directory. setSimulation must run first: it recreates
 * the DSS file and builds three stores: per-event lifecycle curves, per-lifecycle compute curves,
 * and one-value total-time containers. setLifecycle must follow before lifecycle or compute timers
 * are accepted. Each start stores the negative current time and each stop adds the current time,
 * leaving elapsed milliseconds. The class also adds an options page and a Tools menu action that
 * shows the timings plot.
 */
package hec2.wat.plugin.dsstimecollector;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.Heclib;
import hec.io.ArrayContainer;
import hec.io.PairedDataContainer;

import hec2.wat.model.TimingCollectorComputeType;
import hec2.wat.model.TimingCollectorLifecycleType;
import hec2.wat.model.TimingCollectorService;
import hec2.wat.model.TimingCollectorTotalType;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.dsstimecollector.factory.DSSTimingCollectorPageFactory;
import hec2.wat.plugin.dsstimecollector.results.TimingResultsPlotDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JMenu;

import org.apache.commons.lang.StringUtils;

import rma.services.annotations.ServiceProvider;
import rma.util.RMAIO;

/** Writes computational timing information to a DSS file
 */ 
@ServiceProvider(service = TimingCollectorService.class)
public class DSSTimingCollector implements TimingCollectorService {

	/**
	 * Kept so that setEnabled can rebuild the containers for the same simulation; both stay null
	 * until setSimulation runs.
	 */
	private String _simulationName=null, _dssFileName=null;
	/**
	 * -1 for _lifecycleNumberOfCurves means no simulation has been set up, and -1 for _lifecycle
	 * means no lifecycle is set, so timers refuse to record; _maxEvents is the current length of
	 * the lifecycle x ordinates.
	 */
	private int _lifecycleNumberOfCurves=-1, _lifecycle=-1, _maxEvents, _computeNumberOfCurves;
	/**
	 * _lifecyclePdc holds one lifecycle's per-event times and is rebuilt by setLifecycle;
	 * _computePdc holds per-lifecycle times for the whole simulation.
	 */
	private PairedDataContainer _lifecyclePdc, _computePdc;
	/**
	 * Keyed by the DSS pathname from getPathForComputeType; each container holds a single value.
	 */
	private Map<String,ArrayContainer>  _computeValues;
	/**
	 * Maps a curve label to its row in yOrdinates; model names are added lazily when first timed.
	 */
	private Map<String,Integer> _lifecycleLabelToColumn, _computeLabelToColumn;
	/**
	 * Checked first by every timer method; setSimulation overwrites it from the project's setting
	 * file.
	 */
	private boolean _enabled;
	private int _numberLifecycles, _numberModels;
	private final static String PREFERENCE_NAME = "DSSTimingLog";
	private final static  String SETTING_FILE = ".computeTimings";
	
	/**
	 * Registers the UI pieces as soon as the service is constructed.
	 */
	public DSSTimingCollector() {
		_simulationName=null;
		_lifecycle=-1;
		_lifecycleNumberOfCurves=-1;
		addUiComponents(); 		
	}
	
	/**
	 * Adds an options page bound to this instance and a Tools menu action; the action is created
	 * disabled and flagged as needing a project.
	 */
	private void addUiComponents()
	{
		OptionsPageFactory.addPropertyPageFactory(new DSSTimingCollectorPageFactory(this));
		BrowserAction ba = new BrowserAction("Compute Timings ...",null,"computeTimingsAction")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayTimingsOutput();
			}
		};
		ba.setNeedsProject(true);
		ba.setEnabled(false);
		JMenu toolsMenu = Browser.getBrowserFrame().getToolsMenu();
		if(toolsMenu != null)
			toolsMenu.add(ba);
	}
	/**
	 * The form is filled before the dialog is shown.
	 */
	protected void displayTimingsOutput()
	{
		TimingResultsPlotDialog dlg = new TimingResultsPlotDialog();
		dlg.fillForm();
		dlg.setVisible(true);
	
	}
	/**
	 * Persists the flag under the preference node when a browser frame exists. Enabling reruns
	 * setSimulation with the remembered values only if a simulation was set up before. Disabling
	 * drops the lifecycle container, its label map and the total-time containers.
	 */
	public void setEnabled(boolean enabled)
	{
		_enabled=enabled;
		if ( Browser.getBrowserFrame() != null )	 
		{
			BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode(PREFERENCE_NAME);
			node.putBoolean("enabled", _enabled);
		}
		if(_enabled)
		{
			// _lifecycleNumberOfCurves is still -1 until setSimulation has completed once.
			if(_lifecycleNumberOfCurves <=1 || _dssFileName == null || _simulationName == null)
			{
				//do nothing
			}
			else
				setSimulation(_simulationName, _dssFileName, _numberModels,_numberLifecycles);
				
		}
		else
		{
			_lifecyclePdc=null;
			_lifecycleLabelToColumn=null;
			_computeValues=null;
		}
	}

	public boolean isEnabled()
	{
		return _enabled;
	}
	/**
	 * Rebuilding deletes the DSS file, so a repeat call for the same simulation name, model count
	 * and lifecycle count with a lifecycle container already present keeps the existing state and
	 * file.
	 */
	@Override
	public void setSimulation(String simulationName,String dssFileName,int numberModels,int numberLifecycles) {
		if(!enabledForProject())
		{
			return;
		}
		if(simulationName.equals(_simulationName) && _numberModels==numberModels && _numberLifecycles==numberLifecycles && _lifecyclePdc != null)
			return;
		_numberModels=numberModels;
		_lifecyclePdc = new PairedDataContainer();
		_lifecyclePdc.xunits="Event";
		_lifecyclePdc.xtype="LIN";
		_lifecycleLabelToColumn = new HashMap<String,Integer>();
		
		_computePdc = new PairedDataContainer();
		_computePdc.xunits="Lifecycle";
		_computePdc.xtype="LIN";
		_computeLabelToColumn=new HashMap<String,Integer>();
		// Forces a fresh setLifecycle before any lifecycle or compute timer is accepted.
		_lifecycle=-1;
		
		_numberLifecycles=numberLifecycles;
		_simulationName=simulationName;
		_dssFileName=dssFileName;
		// Each setup starts from an empty DSS file.
		if ( FileManagerImpl.getFileManager().fileExists(dssFileName) )
		{
			RmaFile file = FileManagerImpl.getFileManager().getFile(dssFileName);
			file.delete();
		}
		// Selects DSS version 7 for the file created below; the global setting goes back to 6
		// afterwards unless WatSimulation.shouldDSSFilesBe7() holds.
		Heclib.zset("DSSV","",7);

		// Opening and closing creates the empty file.
		HecDataManager mgr = new HecDataManager();
		HecDataManager.setProgramName("WAT");
		mgr.setDSSFileName(dssFileName, false, 7);
		mgr.open();
		mgr.close();
		if (!WatSimulation.shouldDSSFilesBe7())
			Heclib.zset("DSSV","",6);
		
		// Needs _simulationName and _dssFileName, which are assigned above, because the paths and
		// file names are built from them.
		_computeValues = new HashMap<String,ArrayContainer>();
		fillComputeArrayMap();
		
		// One curve per lifecycle type less one, plus one per model; with 4 types and 3 models
		// this gives 6.
		_lifecycleNumberOfCurves = TimingCollectorLifecycleType.values().length-1+numberModels;
		_computeNumberOfCurves = TimingCollectorComputeType.values().length;

		// The label-to-column maps must exist before the label arrays are built from them, and the
		// labels before numberCurves is read.
		fillLifecycleLabelColMap();
		fillComputeLabelColMap();
		fillLifecycleLabelsFromMap();
		fillComputeLabelsFromMap();

		_lifecyclePdc.fileName=_dssFileName;
		_lifecyclePdc.numberCurves=_lifecyclePdc.labels.length;
		
		_computePdc.fileName=_dssFileName;
		_computePdc.numberCurves=_computePdc.labels.length;
		// Pathname parts: empty A, simulation name as B, Lifecycle-Time as C, Compute as D, empty
		// E, Timings as F.
		_computePdc.fullName="//"+_simulationName+"/Lifecycle-Time/Compute//Timings/";
		// X ordinates run 1..numberLifecycles, so a zero-based lifecycle number n lands at x =
		// n+1.
		_computePdc.xOrdinates=new double[numberLifecycles];
		for(int i=0;i<_computePdc.xOrdinates.length;i++)
			_computePdc.xOrdinates[i]=i+1;
		_computePdc.numberOrdinates=_numberLifecycles;
		// Every slot starts as -Float.MAX_VALUE, which sanitizeTimes keeps as the missing value.
		double newYOrds[][]= new double[_computePdc.labels.length][_computePdc.xOrdinates.length];
	    for(int i=0;i<newYOrds.length;i++)
			Arrays.fill(newYOrds[i],-Float.MAX_VALUE);
		_computePdc.yOrdinates=newYOrds;
	}

	/**
	 * Refreshes _enabled from the setting file on each call, replacing any value given to
	 * setEnabled.
	 */
	private boolean enabledForProject()
	{
		_enabled=isTurnedOnFor(Project.getCurrentProject());
		return _enabled;
	}
	/**
	 * Creates one single-value container per total type, stored under its pathname; the value
	 * starts at 0.
	 */
	private void fillComputeArrayMap()
	{
		TimingCollectorTotalType _allComputeTypes[]=TimingCollectorTotalType.values();
		for(TimingCollectorTotalType computeType:_allComputeTypes){
			ArrayContainer container = new ArrayContainer();
			container.doubleArray= new double[1];
			container.fullName=getPathForComputeType(computeType);
			container.fileName=_dssFileName;
			_computeValues.put(container.fullName, container);
		}
	}
	/**
	 * Pathname parts: simulation name as B, Total as C, Simulation as D, the type's label as F.
	 */
	private String getPathForComputeType(TimingCollectorTotalType type)
	{
		return "//"+_simulationName+"/Total/Simulation//"+type.getLabel()+"/";
	}
	/**
	 * Fill in Label Col Map Based on What is Required for Timer
	 */
	private void fillLifecycleLabelColMap()
	{
		int index,labelIndex;
		TimingCollectorLifecycleType _allTimingTypes[]=TimingCollectorLifecycleType.values();
		for(labelIndex=0,index=0;index<_allTimingTypes.length;index++)
		{
			TimingCollectorLifecycleType type = _allTimingTypes[index];
			String label=type.getLabel();
			if(!"".equals(label))
				_lifecycleLabelToColumn.put(label, labelIndex++);
		}
	}
	/**
	 * Fill in Label Col Map Based on What is Required for Timer
	 */
	private void fillComputeLabelColMap()
	{
		int index,labelIndex;
		TimingCollectorComputeType _allTimingTypes[]=TimingCollectorComputeType.values();
		for(labelIndex=0,index=0;index<_allTimingTypes.length;index++)
		{
			TimingCollectorComputeType type = _allTimingTypes[index];
			String label=type.getLabel();
			if(!"".equals(label))
				_computeLabelToColumn.put(label, labelIndex++);
		}
	}
	/**
	 * Places each label at its column in an array sized to _computeNumberOfCurves; columns with no
	 * label stay null.
	 */
	private void fillComputeLabelsFromMap()
	{
		String labels[]= new String[_computeLabelToColumn.keySet().size()];
		String sortedLabels[]= new String[_computeNumberOfCurves];
		labels= _computeLabelToColumn.keySet().toArray(labels);
		String units[] =new String[_computeNumberOfCurves];
		String types[] = new String[_computeNumberOfCurves];
		for(int index=0;index<labels.length;index++)
		{
			int labelIndex=_computeLabelToColumn.get(labels[index]);
			if(labelIndex<=sortedLabels.length)
			{
				sortedLabels[labelIndex]=labels[index];
				units[labelIndex]="MS";
				types[labelIndex]="LIN";
			}
		}

		_computePdc.labels=sortedLabels;
		_computePdc.labelsUsed=true;
		_computePdc.ytype="Time";
		_computePdc.yunits="ms";

	}
	/**
	 * Fill In Labels based on Timers Being Used and Models Being Run
	 */
	private void fillLifecycleLabelsFromMap()
	{
		int labelIndex;
		String units[] =new String[_lifecycleNumberOfCurves];
		String types[] = new String[_lifecycleNumberOfCurves];
		String labels[]= new String[_lifecycleLabelToColumn.keySet().size()];
		String sortedLabels[]= new String[_lifecycleNumberOfCurves];
		labels= _lifecycleLabelToColumn.keySet().toArray(labels);
		for(int index=0;index<labels.length;index++)
		{
			labelIndex=_lifecycleLabelToColumn.get(labels[index]);
			if(labelIndex<=sortedLabels.length)
			{
				sortedLabels[labelIndex]=labels[index];
				units[labelIndex]="MS";
				types[labelIndex]="LIN";
			}
		}
		_lifecyclePdc.labels=sortedLabels;
		_lifecyclePdc.labelsUsed=true;
		_lifecyclePdc.ytype="Time";
		_lifecyclePdc.yunits="ms";
	}
	/**
	 * Fill in X Ordinates Based on Max Events Wanted
	 */
	private void createXOrdinates()
	{
		double xOrdinates[]=new double[_maxEvents];
		for(int index=0;index<_maxEvents;index++)
			xOrdinates[index]=index+1;
		_lifecyclePdc.xOrdinates=xOrdinates;
	}
	/**
	 * Switching to a different lifecycle first writes the previous one's times, because its y
	 * values are discarded next. Calling again with the same number clears its times without
	 * writing. Zeroing _maxEvents makes increaseMaxEvents build fresh arrays of the requested
	 * size.
	 */
	public void setLifecycle(int lifecycle, int maxNumberEvents) {
		if(!_enabled)
			return;
		if(_lifecyclePdc==null){
			System.out.println("Cannot set lifecycle, must first set simulation!");
			return;
		}
		if(_lifecycle!=lifecycle && _lifecycle!=-1)
			writeLifecycleTimes();

		_lifecycle=lifecycle;
		_lifecyclePdc.yOrdinates=null;
		_maxEvents=0;
		increaseMaxEvents(maxNumberEvents);
		// Lifecycle 42 gives the F part C:000042|Timings.
		String lifeCyclePadded = StringUtils.leftPad(Integer.toString(_lifecycle),6,"0");
		_lifecyclePdc.fullName="//"+_simulationName+"/Event-Time/Lifecycle//C:"+lifeCyclePadded+"|Timings/";
	}
	/**
	 * Will Keep Max Number of Events to The Highest Number Submitted
	 * @param newMax
	 */
	public void increaseMaxEvents(int newMax){
		if(!_enabled)
			return;
		if(_maxEvents>newMax)
			return;
		_maxEvents=newMax;
		createXOrdinates();
		// Keep Current Ordinates if Available
	    double newYOrds[][]= new double[_lifecyclePdc.labels.length][_lifecyclePdc.xOrdinates.length];
	    for(int index=0;index<newYOrds.length;index++)
	    {
	    	double atIndex[]=newYOrds[index];
	    	Arrays.fill(atIndex,-Float.MAX_VALUE);
	    }

	    if(_lifecyclePdc.yOrdinates!=null)
		    for(int i=0;i<_lifecyclePdc.yOrdinates.length;i++)
		    	System.arraycopy(_lifecyclePdc.yOrdinates[i], 0, newYOrds[i], 0, _lifecyclePdc.yOrdinates[i].length);
	    _lifecyclePdc.yOrdinates=newYOrds;
	    _lifecyclePdc.numberOrdinates=_lifecyclePdc.yOrdinates[0].length;
	}
	
	/**
	 * Rejects the call without a simulation, without a lifecycle, or with an event number beyond
	 * _maxEvents. MODEL needs a model name to find or allocate its column. The start is stored as
	 * a negative time: starting at 1,000,000 ms stores -1,000,000.
	 */
	@Override
	public void startLifecycleTimer(int eventNumber, TimingCollectorLifecycleType type,String modelName) {
		if(!_enabled)
			return;
		if(_lifecyclePdc==null){
			System.out.println("Error: Must Set Simulation to Log Time! Event is "+eventNumber+" type is "+type);
			return;
		}
		if(_lifecycle==-1){
			System.out.println("Error: Must Set Lifecycle to Log Time! Event is "+eventNumber+" type is "+type);
			return;
		}
		if(eventNumber>=_maxEvents){
			System.out.println("Error: Event Number "+eventNumber+" is higher than max events set: "+ _maxEvents+"! Event is "+eventNumber+" type is "+type);
			return;
		}		
		if(type==TimingCollectorLifecycleType.MODEL && (modelName==null || modelName.isEmpty())){
			System.out.println("modelName not set for type MODEL! Event is "+eventNumber);
			return;
		}

		int index=getLabelIndexForTypeOrModel(type, modelName);
		if(index==-1)
			return;
		_lifecyclePdc.yOrdinates[index][eventNumber]=-System.currentTimeMillis();

		
	}
	/**
	 * The end time is taken before the checks, so their cost is not counted. Adding it to the
	 * stored start gives elapsed time: -1,000,000 + 1,000,250 = 250 ms. A slot that was never
	 * started still holds about -3.4e38, stays negative and becomes missing when written.
	 */
	@Override
	public void stopLifecycleTimer(int eventNumber, TimingCollectorLifecycleType type,String modelName) {

		double endTime = System.currentTimeMillis();
		if(!_enabled)
			return;
		if(_lifecyclePdc==null){
			System.out.println("Error: Must Set Simulation to Log Time! Event is "+eventNumber+" type is "+type);
			return;
		}
		if(_lifecycle==-1){
			System.out.println("Error: Must Set Lifecycle to Log Time! Event is "+eventNumber+" type is "+type);
			return;
		}
		if(eventNumber>=_maxEvents){
			System.out.println("Error: Event Number "+eventNumber+" is higher than max events set: "+ _maxEvents+"! Event is "+eventNumber+" type is "+type);
			return;
		}		
		if(type==TimingCollectorLifecycleType.MODEL && (modelName==null || modelName.isEmpty())){
			System.out.println("modelName not set for type MODEL! Event is "+eventNumber);
			return;
		}

		int index=getLabelIndexForTypeOrModel(type, modelName);
		if(index==-1)
			return;
		double startTime=_lifecyclePdc.yOrdinates[index][eventNumber];
		_lifecyclePdc.yOrdinates[index][eventNumber]=endTime+startTime;
		
	}
	/**
	 * Looks up the type's label first, then the model name. A new model gets the column after the
	 * highest in use, provided that column is below _lifecycleNumberOfCurves. With 6 curves, a
	 * highest column of 4 gives 5, and a highest of 5 returns -1.
	 */
	private int getLabelIndexForTypeOrModel(TimingCollectorLifecycleType type,String modelName)
	{
		Integer index;
		index=_lifecycleLabelToColumn.get(type.getLabel());
		if(index==null){
			index=_lifecycleLabelToColumn.get(modelName);
			if(index==null){
				index=0;
				for(int findHighest:_lifecycleLabelToColumn.values())
				{
					if(findHighest>index)
						index=findHighest;
				}
				if(index+1>=_lifecycleNumberOfCurves){
					System.out.println("Error: More Curves Desired than Possible!");
					return -1;
				}
				_lifecycleLabelToColumn.put(modelName, ++index);
				fillLifecycleLabelsFromMap();
			}
		}
		return index;
	}
	/**
	 * Called on a lifecycle switch and publicly; unfinished timers are turned into missing values
	 * in place before the write.
	 */
	@Override
	public void writeLifecycleTimes()
	{
		if(!_enabled)
			return;
		if(_lifecyclePdc==null || _lifecyclePdc.yOrdinates==null)
			return;
		sanitizeTimes(_lifecyclePdc);
		DssFileManagerImpl.getDssFileManager().write(_lifecyclePdc);
	}
	private void writeComputeTimes()
	{
		if(!_enabled)
			return;
		if(_computePdc==null || _computePdc.yOrdinates==null)
			return;
		sanitizeTimes(_computePdc);
		DssFileManagerImpl.getDssFileManager().write(_computePdc);
	}
	/**
	 * Replaces Negative (Unfinished) Times with the Missing Value
	 */
	private void sanitizeTimes(PairedDataContainer pdc)
	{
		if(pdc==null || pdc.yOrdinates==null)
			return;
		for(int curveIndex=0;curveIndex< pdc.yOrdinates.length;curveIndex++)
			for(int ordinateIndex=0;ordinateIndex<pdc.yOrdinates[curveIndex].length;ordinateIndex++)
				if(pdc.yOrdinates[curveIndex][ordinateIndex]<0)
					pdc.yOrdinates[curveIndex][ordinateIndex]=-Float.MAX_VALUE;
	}
	/**
	 * Every total type has a container from fillComputeArrayMap, so the lookup by path finds it
	 * while the simulation name is unchanged.
	 */
	@Override
	public void startTotalTimer(TimingCollectorTotalType type)
	{
		if(!_enabled)
			return;
		if(_computeValues==null){
			System.out.println("Error: Must Set Simulation to log compute type "+ type+" !");
			return;
		}
		String path= getPathForComputeType(type);
		_computeValues.get(path).doubleArray[0]=-System.currentTimeMillis();
	}
	/**
	 * Writes only when the stored value is a running start time. The initial 0 and an already
	 * stopped positive value are skipped, as is the missing value. A non-zero return from the
	 * write is logged.
	 */
	@Override
	public void stopTotalTimer(TimingCollectorTotalType type) {
		double endTime = System.currentTimeMillis();
		if(!_enabled)
			return;
		System.out.println("stopTotalTimer:stopping timer for "+type);

		if(_computeValues==null){
			System.out.println("Error: Must Set Simulation to log compute type "+ type+" !");
			return;
		}
		String path= getPathForComputeType(type);
		System.out.println("stopTotalTimer:path for "+type+" is "+path);
		ArrayContainer typeTime=_computeValues.get(path);
		System.out.println("stopTotalTimer:container for "+type+" is "+typeTime);
		if(typeTime!=null){
			double startTime=typeTime.doubleArray[0];
			if(startTime<0){
				if(startTime==-Float.MAX_VALUE)
					return;
				typeTime.doubleArray[0]=endTime+startTime;
				int rv =DssFileManagerImpl.getDssFileManager().write(typeTime);
				if (rv != 0)
				{
					System.out.println("stopTotalTimer:failed to write total time "+type+" path="+typeTime.fullName+" rv="+rv);
				}
			}
		}
	
	}
	/**
	 * Writes the compute curves, then stops and writes every total timer still running, and closes
	 * the DSS file last so all writes come first. Lifecycle times are not written here.
	 */
	@Override
	public void writeTotalTimes()
	{
		if(!_enabled)
			return;
		writeComputeTimes();
		for(TimingCollectorTotalType type:TimingCollectorTotalType.values())
			stopTotalTimer(type);
		DssFileManagerImpl.getDssFileManager().close(_dssFileName);
	}

	/**
	 * Requires a lifecycle to be set, even though times are stored by the zero-based lifecycle
	 * number, which must be below _numberLifecycles.
	 */
	@Override
	public void startComputeTimer(int lifecycleNumber, TimingCollectorComputeType type,String modelName) {
		if(!_enabled)
			return;
		if(_computePdc==null){
			System.out.println("Error: Must Set Simulation to Log Time! Event is "+lifecycleNumber+" type is "+type);
			return;
		}
		if(_lifecycle==-1){
			System.out.println("Error: Must Set Lifecycle to Log Time! Event is "+lifecycleNumber+" type is "+type);
			return;
		}
		if(lifecycleNumber>=_numberLifecycles){
			System.out.println("Error: Lifecycle Number "+lifecycleNumber+" is higher than max lifecycles set: "+ _numberLifecycles+"! Event is "+lifecycleNumber+" type is "+type);
			return;
		}		
		int index=getLabelIndexForType(type, modelName);
		if(index==-1)
			return;
		_computePdc.yOrdinates[index][lifecycleNumber]=-System.currentTimeMillis();

		
	}
	/**
	 * Like stopLifecycleTimer, the end time is taken first and added to the negative start stored
	 * for this lifecycle.
	 */
	@Override
	public void stopComputeTimer(int lifecycleNumber,
			TimingCollectorComputeType type,String modelName) {
		double endTime = System.currentTimeMillis();
		if(!_enabled)
			return;
		if(_computePdc==null){
			System.out.println("Error: Must Set Simulation to Log Time! Lifecycle is "+lifecycleNumber+" type is "+type);
			return;
		}
		if(_lifecycle==-1){
			System.out.println("Error: Must Set Lifecycle to Log Time! Lifecycle is "+lifecycleNumber+" type is "+type);
			return;
		}
		if(lifecycleNumber>=_numberLifecycles){
			System.out.println("Error: Lifecycle Number "+lifecycleNumber+" is higher than max lifecycle set: "+ _numberLifecycles+"! Lifecycle is "+lifecycleNumber+" type is "+type);
			return;
		}		

 		int index=getLabelIndexForType(type, modelName);
		if(index==-1)
			return;
		double startTime=_computePdc.yOrdinates[index][lifecycleNumber];
		_computePdc.yOrdinates[index][lifecycleNumber]=endTime+startTime;
		
	}
	/**
	 * Resolves the row from the type's label, then the model name; otherwise the model gets the
	 * column after the highest in use, and the compute labels are rebuilt.
	 */
	private int getLabelIndexForType(TimingCollectorComputeType type,String modelName)
	{
		Integer index;
		index=_computeLabelToColumn.get(type.getLabel());
		if(index==null){
			index=_computeLabelToColumn.get(modelName);
			if(index==null){
				index=0;
				for(int findHighest:_computeLabelToColumn.values())
				{
					if(findHighest>index)
						index=findHighest;
				}
				//TODO: Fill in Real Check
				if(index>_lifecycleNumberOfCurves){
					System.out.println("Error: More Curves Desired than Possible!");
					return -1;
				}
				_computeLabelToColumn.put(modelName, ++index);
				fillComputeLabelsFromMap();
			}
		}
		return index;
	}
	/**
	 * Returns True if .computeTimings File Exists in Project Directory
	 * @param project
	 * @return true if timings are turned on for the project
	 */
	public boolean isTurnedOnFor(Project project) 
	{
		if ( project == null || project.isNoProject() )
			return false;
		
		String settingFile = RMAIO.concatPath(project.getProjectDirectory(), SETTING_FILE);
		return FileManagerImpl.getFileManager().fileExists(settingFile);
	}

	/**
	 * Creates/Deletes .computeTimings File in Project Directory
	 * @param project
	 * @param turnedOn
	 */
	public boolean setTurnedOnFor(Project project, boolean turnedOn) 
	{
		if ( project == null || project.isNoProject() )
			return false;
		
		String settingFile = RMAIO.concatPath(project.getProjectDirectory(), SETTING_FILE);
		File f = new File(settingFile);
		if ( turnedOn )
			try {
				return f.createNewFile();
			} catch (IOException e) {
				System.out.println("setTurnedOnFor:failed to create file "+settingFile+"Error:"+e);
				return false;
			}
		else
			return f.delete();
	}

}
