/*
 * Summary tab for flood damage reduction. The parent constructor installs the summary table model,
 * and this class then sets the HTML title format. setOutputData loads the records, rebuilds the
 * title and reapplies the two-decimal renderers. setPrescedence switches the column meanings and
 * header tool tips between reservoir and levee precedence, and it also reapplies the renderers.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.table.JTableHeader;

import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.ToolTipHeader;

public class FloodDamageReducedSummaryReportPanel extends FloodDamageReducedReportPanel
{

	public FloodDamageReducedSummaryReportPanel()
	{
		super();
		// The parent's private buildControls has already run inside super(), so the table model
		// exists before this title format is set.
		buildControls();
	}

	private void buildControls()
	{
		_textFormat = new MessageFormat("<html><body><center><b>Flood Damage Reduction</b><br>By {0}<br><br>" +
				"for alternative <b>{1}</b><br>" +
				"for event <b>{2}</b><br>" +
				"for time window <b>{3}</b><br></center></body></html>");
		_jLabel1.setText(_textFormat.format(new String[]{ "", ""}));
	}
	
	
	public void setOutputData(String boundaryName, List<FloodDamageReducedOutputRecord> data)
	{
		_tableModel.setData(boundaryName, data);
		updateReportTitle( new String[]{ boundaryName, getSimulationName(), getEventName(), getTWName()});
		// Renderers are reapplied last because setData fires a structure change that rebuilds the
		// table's columns and drops renderers set before it.
		udpateTableRenderers();
	}

	int NUM_DECIMAL = 2;
	@Override
	protected FloodDamageReducedReportTableModel createTableModel()
	{
		return new FloodDamageReducedSummaryReportTableModel();
	}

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
	

	public void setPrescedence(String prescedence)
	{
		((FloodDamageReducedSummaryReportTableModel)_tableModel).setPrescedence(prescedence);
		// The cast holds because createTableModel here always returns the summary model. Tips are
		// read after the switch so that they match the new delegate.
		String[] tips = ((FloodDamageReducedSummaryReportTableModel)_tableModel).getToolTips();

		JTableHeader th = _reportTable.getTableHeader();

		if (th instanceof ToolTipHeader)
		{
			((ToolTipHeader)th).setToolTipStrings(tips);
		}

		udpateTableRenderers();
	}

	private void udpateTableRenderers()
	{
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
		renderer.setAllowDefaultFont(true);
		
		_reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1.0/1000.0);
		_reportTable.setUnitsHeaderRenderer();

		// Columns 1 to 7 are the numeric damage and benefit columns. Both delegates define eight
		// columns, so indexes up to 7 exist.
		_reportTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(6).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(7).setCellRenderer(renderer);
	}
}
