/*
 * Panel for the structures-flooded tab of the aggregated damage report, titled "Structure". Its
 * constructor installs an HTML title template, and createTableModel supplies a
 * NumberStructureDamagetTableModel. setOutputData pushes one boundary's records into that model,
 * fills the title and formats the table columns.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.text.MessageFormat;
import java.util.Map;

import rma.swing.table.DecimalCellRenderer;

public class StructureDamageStructureReportPanel extends StructureDamageReportPanel {

	public StructureDamageStructureReportPanel() {
		buildControls();
	}

	private void buildControls() {
		// Placeholders 0 to 3 take the boundary name, alternative, event and time window, in the
		// order setOutputData passes them.
		_textFormat = new MessageFormat("<html><body><center><b>Structures Flooded Summary</b><br>by {0}<br><br>for alternative <b>{1}</b><br>for event <b>{2}</b><br>for time window <b>{3}</b><br></center></body></html>");
		_jLabel1.setText(_textFormat.format(new String[] { "", "" }));
	}

	@Override
	protected StructureDamageReportTableModel createTableModel() {
		return new NumberStructureDamagetTableModel();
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
		return "Structure";
	}

	public void setOutputData(String boundaryName, Map<String, OutputRecord> list) {
		_tableModel.setData(boundaryName, list);
		// update top display
		updateReportTitle(new String[] { boundaryName, getSimulationName(), getEventName(), getTWName() });
		// Zero decimal places, so column 1 shows whole numbers.
		DecimalCellRenderer renderer = new DecimalCellRenderer(0);
		renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
		renderer.setAllowDefaultFont(true);
		_reportTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		// Registers a 0.001 display scale for currency-parameter columns before the units header
		// renderer is set and the header repainted.
		_reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, .001);
		_reportTable.setUnitsHeaderRenderer();
		_reportTable.getTableHeader().repaint();

	}
}
