/*
 * Shows a frequency viewer of a simulation's output variables, titled with the simulation's name
 * and bounded by its run time window, after first checking that the simulation's DSS file exists.
 */
package hec2.wat.action;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.ui.output.FrequencyOutputVariableViewer;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.List;

public class FrequencyOutputViewerAction extends AbstractOutputViewerAction
{
	private FrmSimulation _sim;
		
	public FrequencyOutputViewerAction( FrmSimulation sim )
	{
		super( WatI18n.getI18n( "FreqOutputViewerAction" ), null, "frequencyOutputViewerAction" );
		_sim = sim;
		setNeedsProject(true);
	}
	
	
	public void actionPerformed( ActionEvent e )
	{
		// When the DSS file check fails, the action returns before any variables are gathered.
		if ( !dssFileExists( _sim ) )	return;
		
		WatFrame frame = WAT.getBrowserFrame();
		// Output variables are gathered for this simulation, which also supplies the time window
		// and title.
		List<OutputVariable> ovList = frame.getOutputVariables( _sim, true );
		// An empty variable list shows the parent's no-variables message instead of an empty
		// viewer.
		if ( ovList.size() > 0 )
		{
			RunTimeWindow rtw = _sim.getRunTimeWindow();
			FrequencyOutputVariableViewer dlg =new FrequencyOutputVariableViewer( ovList, rtw, _sim.getName() );
			dlg.setVisible( true );
		}
		else
		{
			displayNoVariablesMsg( );
		}
	}
	
}
