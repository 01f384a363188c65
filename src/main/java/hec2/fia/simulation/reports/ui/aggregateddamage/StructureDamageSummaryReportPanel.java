/*
 * Panel for the "Summary" tab of the aggregated damage report, backed by the
 * StructureSummaryReportTableModel that createTableModel returns. The constructor installs an HTML
 * title template. setOutputData then loads one boundary's records into the model, fills the title
 * with boundary, alternative, event and time window, and assigns renderers that match what the
 * model returns for each column.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.text.MessageFormat;
import java.util.Map;

import javax.swing.SwingConstants;

import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaCellRenderer;

public class StructureDamageSummaryReportPanel extends StructureDamageReportPanel{

	public StructureDamageSummaryReportPanel() {
		buildControls();
	}

	private void buildControls() {
		_textFormat = new MessageFormat("<html><body><center><b>Summary Report</b><br>by {0}<br><br>for alternative <b>{1}</b><br>for event <b>{2}</b><br>for time window <b>{3}</b><br></center></body></html>");
		_jLabel1.setText(_textFormat.format(new String[] { "", "" }));		
	}

	public void setOutputData(String boundaryName, Map<String, OutputRecord> list) {
		_tableModel.setData(boundaryName, list);
		// update top display
		updateReportTitle(new String[] { boundaryName, getSimulationName(), getEventName(), getTWName() });
		// One two-decimal renderer is shared by columns 1 to 4, where the model returns currency
		// or acreage ParamDouble values, or an empty string when a value is not set.
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
		renderer.setAllowDefaultFont(true);
		_reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, .001);
		_reportTable.setUnitsHeaderRenderer();

		_reportTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);

		// Columns 5 to 9 hold the structure count and four population counts, which the model
		// returns as preformatted strings, so they only need right alignment.
		RmaCellRenderer defRenderer = new RmaCellRenderer();
		defRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		_reportTable.getColumnModel().getColumn(5).setCellRenderer(defRenderer);
		_reportTable.getColumnModel().getColumn(6).setCellRenderer(defRenderer);
		_reportTable.getColumnModel().getColumn(7).setCellRenderer(defRenderer);
		_reportTable.getColumnModel().getColumn(8).setCellRenderer(defRenderer);
		_reportTable.getColumnModel().getColumn(9).setCellRenderer(defRenderer);

	}

	/**
	 * Decimal places for the numeric columns 1 to 4.
	 */
	int NUM_DECIMAL = 2;

	@Override
	protected StructureDamageReportTableModel createTableModel() {
		return new StructureSummaryReportTableModel();
	}

	@Override
	public boolean savePanel(NamedType dobj) {
		return true;
	}

	@Override
	public void fillPanel(NamedType dobj) {

	}

	@Override
	public String getTabname() {
		return "Summary";
	}

}
