/*
 * Shows a histogram viewer of a simulation's output variables, or a No Output message when there
 * are none. Variables are gathered through the browser frame with a false flag, where the
 * frequency viewer passes true. The DSS file is checked only once variables exist. Under
 * stratified sampling, the simulation's output tracker is given to the viewer as its weight
 * provider.
 */
package hec2.wat.action;

import hec.chart.HistogramWeightProvider;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.output.HistogramOutputVariableViewer;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class HistogramOutputViewerAction extends AbstractOutputViewerAction
{
	private FrmSimulation _sim;
		
	public HistogramOutputViewerAction( FrmSimulation sim )
	{
		super( WatI18n.getI18n( "HistogramViewerAction" ), null, "histogramViewerAction" );
		_sim = sim;
		setNeedsProject(true);
	}
	
	
	public void actionPerformed( ActionEvent e )
	{
		WatFrame frame = WAT.getBrowserFrame();
		List<OutputVariable> ovList = frame.getOutputVariables( _sim, false );
		
		if ( ovList.size() > 0 )
		{
			WatSimulation sim = _sim;
			RunTimeWindow rtw = sim.getRunTimeWindow();
			// A failed DSS file check ends the action here, after the variables were already
			// gathered.
			if ( !dssFileExists( sim ) )	return;
			
			// Stays null unless the simulation uses stratified sampling.
			HistogramWeightProvider weightProvider = null;
			if (sim instanceof FrmSimulation) {
				if ( ((FrmSimulation)sim).useStratifiedSampling() ) {
					weightProvider = ((FrmSimulation)sim).getOutputTracker();
				}
			}
				
			HistogramOutputVariableViewer dlg =new HistogramOutputVariableViewer( ovList, rtw, weightProvider, sim.getName() );
			dlg.setVisible( true );
		}
		else
		{
		    JOptionPane.showMessageDialog(frame,"There is no output to display", "No Output", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
}
