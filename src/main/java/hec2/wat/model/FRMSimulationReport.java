/*
 * Builds an HTML page describing how an FRM simulation is set up and writes it to a file.
 * buildReport appends the sections in a fixed order into one shared StringBuilder: the time
 * window, the stop and save settings, the lifecycles to run, the model sequence, the convergence
 * variables when enabled, save flags, time window modifiers, output windows and keep filters. Each
 * add method writes into the builder passed to it. getReport returns whatever has been appended so
 * far, and writeReport builds the page first only when the builder is still empty. The builder is
 * never cleared, so a second buildReport call appends a second copy.
 */
package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputTracker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rma.util.RMAIO;

public class FRMSimulationReport
{
	
	/**
	 * Source of every value shown; buildReport returns false without appending anything when this
	 * is null.
	 */
	private FrmSimulation	_sim;
	
	private String 			_newline				= "\n";

	private String			_tableHeaderBg			= "#F0F0F0";		
	
	/**
	 * Accumulates the page across buildReport calls; getReport and writeReport read it as it
	 * stands.
	 */
	private StringBuilder 	_builder				= new StringBuilder( );


	
	public FRMSimulationReport( FrmSimulation sim )
	{
		_sim = sim;
	}
	
	public boolean buildReport( )
	{
		if ( _sim == null )
			return false;

		_builder.append("<html>"); _builder.append( _newline );
		_builder.append("<head><title>Compute Information</title> <h1>Compute Information for Simulation " + this._sim.getName( ) + "</h1><head>" );
		_builder.append("\n");
		
		_builder.append("<body><hr>"); _builder.append( _newline );
		
		_builder.append("<h2>Time Window Information</h2>"); 
		RunTimeWindow rtw = this._sim.getRunTimeWindow( );
		_builder.append("<b>Start Time: </b>"); _builder.append( rtw.getStartTimeString( ) ); _builder.append("<br>");
		_builder.append("<b>End Time: </b>"); _builder.append( rtw.getEndTimeString( ) ); _builder.append("<br>");
		_builder.append("<br>");
		
		if ( this._sim.shouldStopOnError( ) )
			_builder.append("<b>Simulation will stop on first error.</b>" );
		else
			_builder.append("<b>Simulation will not stop on errors.</b>" );
		_builder.append("<br>");
		_builder.append( _newline );
		
		if ( this._sim.shouldSaveRealizationResults( ) )
		{
			_builder.append("<b>Simulation will save all results." );
		}
		else
		{
			_builder.append("<b>Simulation will only save results specified by save flags." );
		}
		_builder.append("<br>");
		_builder.append( _newline );
		
		if ( this._sim.getComputeDownstreamAnyway( ) )
			_builder.append("<b>Simulation will recompute all models." );
		else
			_builder.append("<b>Simulation will skip computing upto date models." );
		_builder.append("<br>");
		_builder.append( _newline );
		
		_builder.append("<h2>Realization Information</h2>" );
		_builder.append( _newline );
		_builder.append("<b>Lifecycles to Run:</b>" );
		// The lifecycles are copied into a new list before being grouped, so the simulation's own
		// list is only read; getLifeCyclesToRun must not return null, because addAll needs a
		// collection.
		List<Integer> lifeCycles = new ArrayList<Integer>( );
		lifeCycles.addAll( this._sim.getLifeCyclesToRun( ) );
		List<String> lc= fixLifeCycles( lifeCycles );
		_builder.append( lc ); _builder.append( "<br>" );
		
		addModelAlternatives( _builder );
		
		// Boolean.getBoolean reads a JVM system property, so this section appears only when
		// FRA.UsesConvergence is "true" at the time the report is built, e.g. with
		// -DFRA.UsesConvergence=true.
		if ( Boolean.getBoolean( "FRA.UsesConvergence" ) )
		{
			_builder.append("<br>");
			_builder.append("<b>Start Checking Convergence at:</b> " );
			_builder.append( this._sim.getNumRealizationsBeforeConverging( ) );
			_builder.append("<br>");
			
			_builder.append("<br>");
			_builder.append("<br>");
			addConvergenceVariables( _builder );
		}
		
		_builder.append("<br>");
		addSaveFlagVariables( _builder );
		
		_builder.append("<br>");
		addTimeWindowMod( _builder );
		
		_builder.append("<br>");
		addOutputVaribles( _builder );
		
		_builder.append("<br>");
		addKeepFilters( _builder );
		
		return true;
	}
	
	/**
	 * collapses the zero based lifecycle numbers into one based "first-last" ranges
	 */
	private List<String> fixLifeCycles( List<Integer> lifeCycles )
	{
		// Runs merge only when the input is ascending. For example, [0,1,2,5,6] keeps start 0 and
		// reaches last 2; then 5 breaks the run and "1-3" is added, and the closing pair gives
		// "6-7". A single value 4 gives "5-5", an empty list gives an empty list, and a repeated
		// value starts a new range.
		List<String> lc = new ArrayList<String>( );
		if ( lifeCycles.isEmpty( ) )
			return lc;
		int start = lifeCycles.get( 0 );
		int last = start;
		
		int size = lifeCycles.size( );
		for ( int i = 1; i < size; i++ )
		{
			int l = lifeCycles.get( i );

			// Any gap, repeat or backward step closes the current range and starts a new one at l.
			if ( l != last + 1 )
			{
				String s = String.valueOf( start + 1 ) + "-" + String.valueOf( last + 1 );
				lc.add( s );
				start = l;
				last = start;
			}
			
			last = l;
		}
		// The loop emits a range only when it is broken, so the last open range is added here.
		String s = String.valueOf( start + 1 ) + "-" + String.valueOf( last + 1 );
		lc.add( s );
		
		return lc;
	}
	
	public String getReport(  )
	{
		return _builder.toString( );
	}
	
	/**
	 * Writes one row per model alternative and reads the program order list at the same index, so
	 * that list must be at least as long as the alternative list.
	 */
	protected void addTimeWindowMod( StringBuilder builder )
	{
		TimeWindowManager twMgr = this._sim.getTimeWindowManager( );
		List<hec2.plugin.model.ModelAlternative> alts = this._sim.getModelAlternativeList( );
		List<ProgramOrderItem> pois = this._sim.getProgramOrderItemList( );
		
		builder.append("<table border=1>"); 
		
		builder.append("<TR bgcolor=\"" + this._tableHeaderBg + "\"><TH colspan=4>Time Window Modifiers</TH></TR>");
		builder.append("<TR bgcolor=\"" + this._tableHeaderBg + "\"><TH>Model</TH><TH>Alternative</TH><TH>Time Window</TH><TH>Time Window Mod</TH></TR>");
		for ( int i = 0; i < alts.size( ); i++ )
		{
			hec2.plugin.model.ModelAlternative modelAlt = alts.get( i );
			ProgramOrderItem poi = pois.get( i );
			
			
			TimeWindowInfo tw = twMgr.getTimeWindowInfo( poi, modelAlt );
			builder.append("<TR>");
			
			builder.append("<TD>");
			builder.append( modelAlt.getProgram( ) );
			builder.append("</TD>");
			
			builder.append("<TD>");
			builder.append( modelAlt.getName( ) );
			builder.append("</TD>");
			
			builder.append("<TD>");
			
			// With no time window info the model is shown as running on the simulation window, and
			// the modifier cell is left empty.
			if ( tw == null )
			{
				builder.append("Simulation Window</TD><TD/></tr>");
			}
			else
			{
				// A null source alternative also falls back to the simulation window, and a null
				// modifier is shown as none.
				if ( tw.getSourceAlt( ) == null )
					builder.append("Simulation Window</TD><TD>");
				else
					builder.append( tw.getSourceAlt( ) + "</TD><TD>" );
				
				TimeWindowModifier twMod = tw.getModifier( );
				
				if ( twMod == null )
					builder.append("none</TD></tr>");
				else
					builder.append( twMod.toString( ) + "</TD></tr>" );
			}
			
		}
		
		
		builder.append("</table>"); 
		
	}
	
	
	/**
	 * Lists the output time window the tracker holds for each model alternative; the simulation
	 * must have an output tracker.
	 */
	protected void addOutputVaribles( StringBuilder builder )
	{
		OutputTracker ot = this._sim.getOutputTracker( );
		List<hec2.plugin.model.ModelAlternative> alts = this._sim.getModelAlternativeList( );
		
		builder.append("<table border=1>"); 
		
		builder.append("<TR bgcolor=\"" + this._tableHeaderBg + "\"><TH colspan=3>Output Variable Time Window</TH></TR>");
		builder.append("<TR bgcolor=\"" + this._tableHeaderBg + "\"><TH>Model</TH><TH>Alternative</TH><TH>Time Window</TH></TR>");
		for ( int i = 0; i < alts.size( ); i++ )
		{
			hec2.plugin.model.ModelAlternative modelAlt = alts.get( i );
			RunTimeWindow tw = ot.getTimeWindowFor( modelAlt );

			builder.append("<TR>");
			
			builder.append("<TD>");
			builder.append( modelAlt.getProgram( ) );
			builder.append("</TD>");
			
			builder.append("<TD>");
			builder.append( modelAlt.getName( ) );
			builder.append("</TD>");
			
			builder.append("<TD>");
			
			
			// A missing window is shown as Not Set; within a window, an undefined start or end
			// time is shown as the start or end of the forecast.
			if ( tw == null )
			{
				builder.append("Not Set</th></tr>");
			}
			else
			{
				HecTime time = tw.getStartTime( );
				
				if ( time.isDefined( ) )
					builder.append( time.dateAndTime( 104 ) );
				else
					builder.append( "Start of Forecast" );
				
				builder.append(" to ");
				
				time = tw.getEndTime( );
				
				if ( time.isDefined( ) )
					builder.append( time.dateAndTime( 104 ) );
				else
					builder.append( "End of Forecast" );
				
				builder.append("</TD></TR>");
			}
			
		}
		
		
		builder.append("</table>"); 
		
	}


	/**
	 * The filter table is written only when keep filters are in use; otherwise a single line says
	 * that none are defined.
	 */
	protected void addKeepFilters( StringBuilder builder )
	{
		if ( this._sim.useKeepOutputFilters( ) )
		{
			builder.append("<table border=1>");
			builder.append("<TR bgcolor=\""+this._tableHeaderBg+"\"><TH colspan=3>File Filters to keep</TH></TR>");
			
			builder.append("<TR bgcolor=\""+this._tableHeaderBg+"\"><TH>Filter</TH></TR>");
			
			List<String> filters = this._sim.getKeepOutputFilters( );
			for ( int i = 0; i < filters.size( ); i++ )
			{
				builder.append( "<TR><TD>" );
				builder.append( filters.get( i ) );
				builder.append( "</TD></TR>" );
			}
			
			builder.append("</table>");
		}
		else
		{
			builder.append("<b>No extra files-to-keep-filters defined.</b><br>");
		}
		
	}
	

	protected void addSaveFlagVariables( StringBuilder builder )
	{
		
		builder.append("<table>");
		System.out.println("addSaveFlagVariables TODO implement me");
		
		builder.append("</table>");
	}
	
	

	/**
	 * Writes one row per convergence variable and labels it with the alternative at the same
	 * index, so the alternative list must be at least as long as the tracker's list of lists.
	 */
	protected void addConvergenceVariables( StringBuilder builder )
	{
		
		builder.append("<table border=1>");
		builder.append( _newline );			
		
		builder.append("<TR BGCOLOR=\""+this._tableHeaderBg+"\"><TH colspan=4>Convergence Variables</th></tr>");
		
		builder.append( _newline );
		
		builder.append("<TR BGCOLOR=\""+this._tableHeaderBg+"\"><TH>Model</TH><TH>Alternative</TH><TH>Variable</TH><TH>Constraint</TH></TR>");
		builder.append( _newline );
		
		ConvergenceTracker tracker = this._sim.getConvergenceTracker( );
		List<List<ConvergenceVariable>> varList = tracker.getVarListList( );
		List<hec2.plugin.model.ModelAlternative> alts = this._sim.getModelAlternativeList( );
		hec2.plugin.model.ModelAlternative mAlt;
		
		
		// The first pass only decides whether any variable exists at all; a null or empty outer
		// list, or inner lists that are all null or empty, give a single No Convergence Variables
		// row.
		boolean noConvergence = true;
		if ( varList != null )
		{
			if ( varList.size( ) > 0 )
			{
				for ( int i = 0; i < varList.size( ); i++ )
				{
					List<ConvergenceVariable> cvars = varList.get( i );
					if ( cvars != null )
					{
						if ( cvars.size( ) > 0 )
							noConvergence = false;
					}
				}
			}
		}
		
		
		if ( noConvergence )
		{
			builder.append("<TR><TD colspan=4>No Convergence Variables</td></tr>");
		}
		else
		{
			for ( int i = 0; i < varList.size( ); i++ )
			{
				mAlt = alts.get( i );
				
				List<ConvergenceVariable> cvars = varList.get( i );
				
				if ( cvars != null )
				{
					
					for ( int c = 0; c < cvars.size( ); c++ )
					{
						ConvergenceVariable cvar = cvars.get( c );
						
						builder.append( "<TR><TD>" );
						// A null alternative at this index leaves the model and alternative cells
						// empty instead of failing.
						builder.append( mAlt != null ? mAlt.getProgram( ) : "" );
						builder.append( "</TD>;<TD>" );
						builder.append( mAlt != null ? mAlt.getName( ) : "" );
						builder.append( "</TD>;<TD>" );
						builder.append( cvar.getName( ) );
						builder.append( "</TD>;" );
								
						builder.append( "<TR>" );
					}
				}
			}
		}
		
		builder.append("</table>");
	}
	
	/**
	 * Lists the model alternatives in the simulation's order, one row each with program and name.
	 */
	protected void addModelAlternatives( StringBuilder builder )
	{
		List<hec2.plugin.model.ModelAlternative> alts = this._sim.getModelAlternativeList( );
		
		builder.append("<table border=1>"); 
		builder.append( _newline );
		
		builder.append("<TR BGCOLOR=\""+this._tableHeaderBg+"\"><TH colspan=2>Model Sequence</th></tr>");
		builder.append( _newline );
		builder.append("<TR BGCOLOR=\""+this._tableHeaderBg+"\"><TH>Model</TH><TH>Alternative</TH></TR>");
		builder.append( _newline );
		for ( int i = 0; i < alts.size( ); i++ )
		{
			hec2.plugin.model.ModelAlternative malt = alts.get( i );
			builder.append( "<TR><TD>" );
			builder.append( malt.getProgram( ) );
			builder.append( "</TD><TD>" );
			builder.append( malt.getName( ) );
			builder.append( "</TD></TR>" );
		}
		
		builder.append("</table>");
	}
	
	/**
	 * Writes to an HTML file in the run directory named from the current day, abbreviated month,
	 * year, hour and minute, so two reports written in the same minute go to the same path.
	 */
	public boolean writeReport(  )
	{
		String dir = this._sim.getRunDirectory( );
		Date dt = new Date( );
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyy-HHmm");
		String date = sdf.format( dt );
		String path = RMAIO.concatPath( dir, date + ".html" );
		
		RmaFile file = FileManagerImpl.getFileManager( ).getFile( path );
		
		return writeReport( file );
	}
	
	/**
	 * Returns true only when the page text was written; a failed build, a null writer or an
	 * IOException each return false.
	 */
	public boolean writeReport( RmaFile file )
	{
		BufferedWriter writer = file.getBufferedWriter( );
		
		// The page is built only if nothing has been appended yet, so a report built earlier is
		// written unchanged.
		if ( this._builder.length( ) == 0 && !buildReport( ) )
			return false;
		
		if ( writer == null )
		{
			System.out.println("outputReport: Failed to get writer for "+ file.getAbsolutePath( ) );
			return false;
		}
		
		
		
		try
		{
			writer.write( this._builder.toString( ) );
		}
		catch ( IOException ioe )
		{
			System.out.println("writeReport:error writing report to file " +  file.getAbsolutePath( ) + " Error:" + ioe );
			return false;
		}
		finally {
			// Once writing has been attempted, the writer is closed on every path, and a failure
			// to close is ignored so it cannot change the result.
			try
			{
				writer.close( );
			}
			catch ( IOException e )
			{
			}
		}
		
		return true;
	}

	
}
