/*
 * Shows the flood damage reduction summary tab. setOutputData loads a FloodDamageReductionReport
 * into the summary table model, rebuilds the HTML title from the report's boundary name and the
 * stored simulation, event and time-window names, and then applies the report's own cell renderers
 * column by column. The names should be set before setOutputData, because the title is rebuilt
 * only there.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.editors.reports.AbstractDamageReportPanel;
import hec2.fia.simulation.model.FloodDamageReductionReport;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.table.TableCellRenderer;

import rma.swing.table.DecimalCellRenderer;

public class FloodDamageProjectSummaryReportPanel extends AbstractDamageReportPanel
{

	private String mSimulationName = "";
	private String mEventName = "";
	private String mTWName = "";

	FloodDamageProjectSummaryReportTableModel _tableModel;
	
	public FloodDamageProjectSummaryReportPanel()
	{
		buildControls();
	}
	
	public void setSimulationName(String name)
	{
		mSimulationName = name;
	}

	public void setEventAndTWNames(String eventName, String twName)
	{
		mEventName = eventName;
		mTWName = twName;
	}
	
	private void buildControls()
	{
		_tableModel = new FloodDamageProjectSummaryReportTableModel();
		// setOutputData fills the placeholders in this order: the boundary line, the alternative
		// (simulation name), the event and the time window.
		_textFormat = new MessageFormat("<html><body><center><b>Flood Damage Reduction By Project</b><br>{0}<br>" +
				"for alternative <b>{1}</b><br>" +
				"for event <b>{2}</b><br>" +
				"for time window <b>{3}</b><br></center></body></html>");
		_jLabel1.setText(_textFormat.format(new String[]{ "", ""}));
		_reportTable.setModel(_tableModel);
	}
	
	public void setOutputData(FloodDamageReductionReport floodDamageReductionReport)
	{
		_tableModel.setData(floodDamageReductionReport);
		
		String boundaryName = floodDamageReductionReport.getBoundaryName();
		// A boundary named Project (in any case) or an empty one gets no boundary line; County
		// becomes "By County<br>". boundaryName must not be null, since isEmpty is called on it.
		String titleName = "Project".equalsIgnoreCase(boundaryName) || boundaryName.isEmpty() ? "" : "By " + boundaryName + "<br>";

		updateReportTitle( new String[]{ titleName, mSimulationName, mEventName, mTWName});
		
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
		renderer.setAllowDefaultFont(true);
		_reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1.0/1000.0);
		_reportTable.setUnitsHeaderRenderer();

		// Renderers are set after setData because its structure change lets a default JTable
		// rebuild its columns, which would discard renderers set earlier. The report must not
		// supply more renderers than there are columns.
		TableCellRenderer[] tableCellRenderers = floodDamageReductionReport.getTableCellRenderers();
		for (int i = 0 ; i < tableCellRenderers.length; i++)
		{
			_reportTable.getColumnModel().getColumn(i).setCellRenderer(tableCellRenderers[i]);	
		}
	}

	
	int NUM_DECIMAL = 2;
	@Override
	public boolean savePanel(NamedType dobj) 
	{
		return true;
	}


	@Override
	public void fillPanel(NamedType dobj) 
	{
	}


	@Override
	public String getTabname() 
	{
		
		return "Summary";
	}
	

	/**
	 * Opens the panel with no data in a 500 by 500 frame at screen position 500,500, for a quick
	 * visual check.
	 */
	public static void main(String[] args)
	{
		javax.swing.JFrame frame=new javax.swing.JFrame();
	    frame.setLayout(new BorderLayout());
	    frame.add(new FloodDamageProjectSummaryReportPanel() );
	    
	    frame.setLocation(500, 500);
	    frame.setSize(500, 500);
	   
	    frame.setVisible(true);
	}
}
