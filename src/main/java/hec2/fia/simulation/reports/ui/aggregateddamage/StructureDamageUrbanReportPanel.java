/*
 * Panel for the "Economic" tab of the aggregated damage report, backed by the
 * StructureUrbanReportTableModel that createTableModel returns. The constructor installs an HTML
 * title template. setOutputData loads one boundary's records into the model, fills the title with
 * boundary, alternative, event and time window, and formats the numeric columns.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.text.MessageFormat;
import java.util.Map;

import rma.swing.table.DecimalCellRenderer;

public class StructureDamageUrbanReportPanel extends StructureDamageReportPanel {

	public StructureDamageUrbanReportPanel() {
		buildControls();
	}

	private void buildControls() {
		// Placeholders 0 to 3 are filled by setOutputData, in that order.
		_textFormat = new MessageFormat("<html><body><center><b>Urban Damage Summary</b><br>by {0}<br><br>for alternative <b>{1}</b><br>for event <b>{2}</b><br>for time window <b>{3}</b><br></center></body></html>");
		_jLabel1.setText(_textFormat.format(new String[] { "", "" }));
	}

	@Override
	protected StructureDamageReportTableModel createTableModel() {
		return new StructureUrbanReportTableModel();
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
		return "Economic";
	}

	/**
	 * Decimal places for columns 1 to 5.
	 */
	int NUM_DECIMAL = 2;

	public void setOutputData(String boundaryName, Map<String, OutputRecord> list) {

		_tableModel.setData(boundaryName, list);
		// update top display
		updateReportTitle(new String[] { boundaryName, getSimulationName(), getEventName(), getTWName() });
		// One renderer with NUM_DECIMAL places serves columns 1 to 5. The 0.001 currency scale is
		// registered before the units header renderer is installed, and the header is repainted
		// last.
		DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
		renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
		renderer.setAllowDefaultFont(true);
		_reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, .001);
		_reportTable.setUnitsHeaderRenderer();

		_reportTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
		_reportTable.getColumnModel().getColumn(5).setCellRenderer(renderer);
		_reportTable.getTableHeader().repaint();

	}
}
