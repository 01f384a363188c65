/*
 * Output element for one output variable of a simulation on a graphic element, named after the
 * variable and its program. Running it opens the browser frame's histogram viewer.
 */
package hec2.wat.action;

import hec2.map.GraphicElement;
import hec2.plugin.action.AbstractOutputElement;
import hec2.wat.WAT;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.tracking.OutputVariableImpl;

import java.awt.event.ActionEvent;

public class OutputVariablePlotImpl extends AbstractOutputElement implements OutputVariablePlot
{
	private OutputVariableImpl _outputVar;
	private GraphicElement _graphicElement;
	private FrmSimulation _simulation;
	
	public OutputVariablePlotImpl( OutputVariableImpl ovi, GraphicElement ge, FrmSimulation simulation  )
	{
		super( ovi.getName(), ge.getProgramName(), "Plot OutputVariable" );
		_outputVar = ovi;
		_graphicElement = ge;
		_simulation = simulation;
	}

	/***
	 * actionPerformed
	 * Opens the histogram viewer
	 ***/
	public void actionPerformed(ActionEvent e) {
		WAT.getBrowserFrame().histogramViewerAction();	
	}
	
	/**
	 * Lists and menus show the variable's name through this.
	 */
	public String toString() {
		return _outputVar.getName();
	}
}
