/*
 * Carries the settings and position of one model compute: the plugin base options plus a
 * simulation time window, a list of event windows, realization, lifecycle and event counters, the
 * random value drawn for each, the model's position in the run order and several flags. Nearly
 * every member is a plain getter and setter, so the caller that drives the compute loop owns these
 * values and must set them before any code reads them. clone copies the time windows and the event
 * list, so a copy can be changed for one model without touching the source. toString prints the
 * FRM counters only when the FRM flag is set. updateDirectories rewrites the DSS file path and the
 * run directory from the current realization and event numbers.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;

import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.wat.util.WatI18n;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class ComputeOptions extends hec2.plugin.model.ComputeOptions implements Serializable, Cloneable
{
	private static final long		serialVersionUID	= 4444638387678555694L;

	/**
	 * Outer window of the whole simulation; it may be null, and both clone and toString allow for
	 * that.
	 */
	private RunTimeWindow			_simulationTimeWindow;

	/**
	 * Time windows of the individual events; setEventList may replace this with null, which
	 * getNumberEvents reports as zero and cloneEventList returns as null.
	 */
	private List<RunTimeWindow>		_eventList					= new ArrayList<RunTimeWindow>( );

	private boolean					_isFrmCompute;

	private int						_numberLifecycles;

	/**
	 * The realization, event and lifecycle counters and both model positions start at -1 until a
	 * setter assigns them, so -1 is what toString and updateDirectories see before the first
	 * assignment.
	 */
	private int						_currentRealization			= -1;

	private int						_initialLifecycle;

	private int						_eventNum					= -1;
	private int						_eventNumInLifecycle		= -1;

	private int						_yearsInLifeCycle;

	private double					_realizationRandom;

	private double					_lifeCycleRandom;

	/**
	 * Lifecycle numbers chosen for this run; the setter stores the caller's list itself, and clone
	 * leaves both objects holding the same list because only super.clone handles this field.
	 */
	private List<Integer>			_specifiedLifeCyclesToRunList	= new ArrayList<Integer>( );


	private boolean					_newLifecycle;

	private double 					_eventRandom;

	private int 					_lifeCycleNum					= -1;
	
	private int						_modelPosition					= -1;
	private int						_programModelPostion			= -1;
	
	private boolean 				_firstTimeComputing;
	
	private boolean 				_isUseStratitifedSampling		= false;

	@Scriptable
	public RunTimeWindow getSimulationTimeWindow( )
	{
		return _simulationTimeWindow;
	}


	public void setSimulationTimeWindow( RunTimeWindow simulationTimeWindow )
	{
		_simulationTimeWindow = simulationTimeWindow;
	}

	public void setIsUseStratifiedSampling(boolean isUseStratitifedSampling)
	{
		_isUseStratitifedSampling = isUseStratitifedSampling;
	}
	
	public boolean isUseStratifiedSampling()
	{
		return _isUseStratitifedSampling;
	}
	
	
	public void setIsFrmCompute( boolean isFrmCompute )
	{
		_isFrmCompute = isFrmCompute;
	}

	@Scriptable
	public boolean isFrmCompute( )
	{
		return _isFrmCompute;
	}

	public void setNumberLifecycles( int numberLifecycles )
	{
		_numberLifecycles = numberLifecycles;
	}

	@Scriptable
	public int getNumberLifecycles( )
	{
		return _numberLifecycles;
	}


	public void setCurrentRealizationNumber( int currentRealization )
	{
		_currentRealization = currentRealization;
	}

	@Scriptable
	public int getCurrentRealizationNumber( )
	{
		return _currentRealization;
	}

	/**
	 * creates a deep copy of this compute options object
	 */
	@Override
	public ComputeOptions clone( )
	{
		// super.clone gives a field-by-field copy, so each reference field below that must not be
		// shared is replaced afterwards.
		ComputeOptions that = ( ComputeOptions ) super.clone( );
		// The base run time window is rebuilt through the RunTimeWindow copy constructor, so
		// changing the clone's window leaves this one alone.
		that.setRunTimeWindow( new RunTimeWindow( this.getRunTimeWindow( ) ) );

		// Reset first so that a null source window gives a null copy rather than the shared
		// reference.
		that._simulationTimeWindow = null;
		if ( null != this._simulationTimeWindow )
		{
			that._simulationTimeWindow = this._simulationTimeWindow.clone( );
		}

		that._eventList = this.cloneEventList( );


		return that;
	}


	/**
	 * Returns a new list with a clone of each event window in the same order, or null when the
	 * event list is null; every element must be non-null because each one is cloned.
	 */
	public List<RunTimeWindow> cloneEventList( )
	{
		List<RunTimeWindow> cloneList = null;

		if ( this._eventList != null )
		{
			// copy all events in list
			cloneList = new ArrayList<RunTimeWindow>( this._eventList.size( ) );

			for ( RunTimeWindow runTimeWindow : this._eventList )
			{
				cloneList.add( runTimeWindow.clone( ) );
			}
		}

		return cloneList;
	}

	public void setInitialLifecycleNumber( int initialRealization )
	{
		_initialLifecycle = initialRealization;
	}

	@Scriptable
	public int getInitialLifecycleNumber( )
	{
		return _initialLifecycle;
	}


	/**
	 * Returns the live list, not a copy, so changes the caller makes show up here and in
	 * getNumberEvents.
	 */
	@Scriptable
	public List<RunTimeWindow> getEventList( )
	{
		return _eventList;
	}

	public int getNumberEvents( )
	{
		if ( _eventList != null )
		{
			return _eventList.size( );
		}

		return 0;
	}


	public void setEventList( List<RunTimeWindow> eventList )
	{
		_eventList = eventList;
	}


	public void setCurrentLifecycleNumber( int lifecycleNum )
	{
		_lifeCycleNum = lifecycleNum;
	}

	@Scriptable
	public int getCurrentLifecycleNumber( )
	{
		return _lifeCycleNum;
	}


	@Scriptable
	public int getCurrentEventNumber( )
	{
		return _eventNum;
	}


	public void setCurrentEventNumber( int event )
	{
		_eventNum = event;
	}


	@Scriptable
	public List<Integer> getSpecifiedLifeCyclesToRunList( )
	{
		return _specifiedLifeCyclesToRunList;
	}


	public void setSpecifiedLifeCyclesToRunList( List<Integer> specifiedLifeCyclesToRunList )
	{
		_specifiedLifeCyclesToRunList = specifiedLifeCyclesToRunList;
	}


	/**
	 * returns a string representation of these compute options.
	 */
	@Override
	public String toString( )
	{
		// The base class text comes first, and these lines are appended after whatever the parent
		// prints.
		String superToString = super.toString( );		
		
		StringBuilder builder = new StringBuilder( );
		builder.append( superToString );
		
		builder.append("OverAll Model Position:");
		builder.append( this._modelPosition );
		builder.append("\n");

		builder.append("Program Specific Model Position:");
		builder.append( this._programModelPostion );
		builder.append("\n");
		
		builder.append( " IsFrm:" );
		builder.append( this._isFrmCompute );
		builder.append("\n");
		// Realization, lifecycle, event, random-value and window details are printed only for an
		// FRM compute; otherwise only the two model positions and the flag follow the base text.
		if ( this._isFrmCompute )
		{
			builder.append( "  Current Realization:" );
			builder.append( this._currentRealization );
			builder.append("\n");
			
			builder.append( "  Current LifeCycle:" );
			builder.append( this._lifeCycleNum );
			builder.append("\n");
			
			builder.append( "  Event Number:" );
			builder.append( this._eventNum );
			builder.append("\n");
			
			builder.append( "  Realization Event Number:" );
			builder.append( this._eventNumInLifecycle );
			builder.append("\n");
			
			builder.append( "  Initial Realization:" );
			builder.append( this._initialLifecycle );
			builder.append("\n");
			
			builder.append( "  Number Lifecycles:" );
			builder.append( this._numberLifecycles );
			builder.append("\n");
			
			// The window and the event count are left out when null rather than printed as null.
			if ( this._simulationTimeWindow != null )
			{
				builder.append( "  Simulation Time Window:" );
				builder.append( this._simulationTimeWindow.toString( ) );
				builder.append("\n");
			}
			
			if ( this._eventList != null )
			{
				builder.append( "  Number of Events in Lifecycle:" );
				builder.append( this._eventList.size( ) );
				builder.append("\n");
			}
			
			builder.append( "  Number of Years in Lifecycle:" );
			builder.append( this._yearsInLifeCycle );
			builder.append("\n");
			
			builder.append( "  Realization Random:" );
			builder.append( this._realizationRandom );
			builder.append("\n");
			
			builder.append( "  Lifecycle Random:" );
			builder.append( this._lifeCycleRandom );
			builder.append("\n");
			
			builder.append( "  Event Random:" );
			builder.append( this._eventRandom );
			builder.append("\n");
			
			builder.append( "Is New Realization:" );
			builder.append( this._newLifecycle);
			builder.append("\n");
			
			builder.append( "First Compute for Model:" );
			builder.append( this._firstTimeComputing );
			builder.append("\n");
		}
		

		return builder.toString( );
	}


	public void setYearsInLifeCycle( int yearsInLifeCycle )
	{
		_yearsInLifeCycle = yearsInLifeCycle;
	}

	@Scriptable
	public int getYearsInLifeCycle( )
	{
		return _yearsInLifeCycle;
	}


	public void setRealizationRandom( double random )
	{
		_realizationRandom = random;
	}

	@Scriptable
	public double getRealizationRandom( )
	{
		return _realizationRandom;
	}


	public void setLifeCycleRandom( double random )
	{
		_lifeCycleRandom = random;
	}

	@Scriptable
	public double getLifeCycleRandom( )
	{
		return _lifeCycleRandom;
	}


	public void setEventRandom( double random )
	{
		_eventRandom = random;
	}

	@Scriptable
	public double getEventRandom( )
	{
		return _eventRandom;
	}


	public void setIsNewLifecycle( boolean newLifecycle )
	{
		_newLifecycle = newLifecycle;
	}

	@Scriptable
	public boolean isNewLifecycle( )
	{
		return _newLifecycle;
	}

	public void setEventNumberInLifecycle( int eventNum )
	{
		_eventNumInLifecycle = eventNum;
	}

	@Scriptable
	public int getEventNumberInLifecycle( )
	{
		return _eventNumInLifecycle;
	}

	/**
	 * Rebuilds the DSS file path and the run directory so that each realization and event gets its
	 * own folder; the realization and event numbers must be set first, otherwise the folder names
	 * end in -1.
	 */
	public void updateDirectories( )
	{
		// DSS Filename 
		String dssPath = this.getDssFilename( );
		// The file name is set aside here and re-appended after the new lifecycle folder.
		String dssFile = RMAIO.getFileFromPath( dssPath );
		
		// The parent directory is taken twice, removing two levels of the DSS path before the
		// lifecycle folder is added.
		dssPath = RMAIO.getDirectoryFromPath( dssPath );
		dssPath = RMAIO.getDirectoryFromPath( dssPath );
		
		
		// The localized lifecycle label gets a separating space only if it lacks one, and then the
		// current realization number, not the lifecycle number field; with a label L and
		// realization 3 the folder is named "L 3". This text is reused below for the run
		// directory, so this block must run first.
		String lifecycleTxt = WatI18n.getI18n( "FRM.LifeCycleTxt" ).getText( );
		if ( !lifecycleTxt.endsWith( " " ) )
			lifecycleTxt = lifecycleTxt.concat( " " );
		lifecycleTxt = lifecycleTxt.concat( String.valueOf( this._currentRealization ) );
		dssPath = RMAIO.concatPath( dssPath, lifecycleTxt );
		dssPath = RMAIO.concatPath( dssPath, dssFile );
		// Forward slashes used while joining the path are turned into the platform separator
		// before it is stored.
		this.setDssFilename( dssPath.replace( '/', RmaFile.separatorChar ));
		
		// RunDirectory
		String runDir = this.getRunDirectory( );
		//remove last /
		runDir = runDir.substring( 0, runDir.length( ) - 1 );
		// The run directory must be non-empty, because the substring above drops its last
		// character; the name of the final folder is kept as the model folder.
		String modelFolder = RMAIO.getFileFromPath( runDir );
		
		// Three levels are removed here, one more than for the DSS path, before the lifecycle and
		// event folders are placed between the base and the model folder.
		runDir = RMAIO.getDirectoryFromPath( runDir );
		runDir = RMAIO.getDirectoryFromPath( runDir );
		runDir = RMAIO.getDirectoryFromPath( runDir );
		
		
		// Built like the lifecycle label but with the current event number, which gives one folder
		// per event under the lifecycle folder.
		String eventTxt = WatI18n.getI18n( "FRM.EventTxt" ).getText( );
		if ( !eventTxt.endsWith( " " ) )
			eventTxt = eventTxt.concat( " " );		
		eventTxt = eventTxt.concat( String.valueOf( this._eventNum ) ); 
		
		runDir = RMAIO.concatPath( runDir, lifecycleTxt );
		runDir = RMAIO.concatPath( runDir, eventTxt );
		runDir = RMAIO.concatPath( runDir, modelFolder );
		// The trailing separator removed at the start is put back, so the stored run directory
		// keeps the same form.
		runDir = runDir.concat( "/" );
		this.setRunDirectory( runDir.replace( '/', RmaFile.separatorChar ) );
		
	}

	
	public void setModelPosition( int modelPosition )
	{
		_modelPosition = modelPosition;
	}
	
	public int getModelPosition( )
	{
		return _modelPosition;
	}
	
	public void setProgramModelPosition( int programModelPosition )
	{
		_programModelPostion = programModelPosition;
	}
	
	
	public int getProgramModelPosition( )
	{
		return _programModelPostion;
	}
	


	public void setModelFirstTime( boolean firstTime )
	{
		_firstTimeComputing = firstTime;
	}

	public boolean isModelFirstTime( )
	{
		return _firstTimeComputing;
	}
	
}
