/*
 * Builds the Summary report rows: one per impact area of a boundary, then a closing Total row.
 * Each row holds urban, crop and total damage, flooded acreage, structures flooded, and population
 * impacted at 2pm and 2am split at age 65. setData sorts the area names and turns each
 * OutputRecord into an ImpactAreaDamage while adding it into the Total row. getValueAt hands each
 * cell to that row's ReportTemplate.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.Const;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.util.RMAIO;

public class StructureSummaryReportTableModel extends StructureDamageTableModel implements StructureDamageReportTableModel {
	/**
	 * Header texts for columns 0 to 9, with a line break between header lines. setData replaces
	 * entry 0 with the boundary name; each instance owns its array, so that only affects this
	 * model.
	 */
	String[] VIEW_BY_IMPACT_AREA = { " \n \nEmergency Planning\nZone", "Total\nUrban\nDamages\n(%S)", "Total\nCrop\nDamages\n(%S)", " \nTotal\nDamages\n(%S)",
			"Total Agriculture\nAcreage\nFlooded\n(%S)", "Total\nNumber of\nStructures\nFlooded", " \nTotal\nPopulation Impacted\n2pm Under 65", " \nTotal\nPopulation Impacted\n2pm Over 65",
			" \nTotal\nPopulation Impacted\n2am Under 65", " \nTotal\nPopulation Impacted\n2am Over 65" };

	/**
	 * Base row type; every column reads as null unless a subclass overrides getValueAt.
	 */
	public class ReportTemplate {

		public Object getValueAt(int col) {
			return null;
		}
	}

	/**
	 * Puts the boundary in column 0 and shifts the wrapped template one column right; with no
	 * template every other column is blank.
	 */
	public class BoundaryImpactAreaDamage extends ReportTemplate {
		String boundary;
		ReportTemplate template = null;

		@Override
		public Object getValueAt(int col) {
			if (col == 0)
				return boundary;
			if (template == null)
				return "";

			return template.getValueAt(col - 1);
		}
	}

	public class ImpactAreaDamage extends ReportTemplate {
		String impactArea;
		String description;
		String stream;

		/**
		 * -Float.MAX_VALUE marks a value as not set; getValueAt shows such damage and acreage
		 * cells as blank.
		 */
		float urbanDamage = -Float.MAX_VALUE;
		float cropDamage = -Float.MAX_VALUE;
		float totalDamage = -Float.MAX_VALUE;
		float acreageFlooded = -Float.MAX_VALUE;
		int numStructuresFlooded = Integer.MIN_VALUE;
		float popDayOver65 = -Float.MAX_VALUE;
		float popDayUnder65 = -Float.MAX_VALUE;
		float popNightOver65 = -Float.MAX_VALUE;
		float popNightUnder65 = -Float.MAX_VALUE;

		private ParamDouble createParamDouble() {
			ParamDouble currencyPd = new ParamDouble();
			currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
			currencyPd.setPrecision(2);
			currencyPd.setUnitSystem(getUnitSystem());
			return currencyPd;
		}

		/**
		 * Acreage cells use unit system 1 whatever the project setting, while currency cells above
		 * follow the project.
		 */
		private ParamDouble createAgParamDouble() {
			ParamDouble currencyPd = new ParamDouble();
			currencyPd.setParameterId(Parameter.PARAMID_AREAIMPACTED);
			currencyPd.setPrecision(2);
			currencyPd.setUnitSystem(1);
			return currencyPd;
		}

		@Override
		public Object getValueAt(int col) {
			ParamDouble currencyPd = null;
			float undef = -Float.MAX_VALUE;
			// Columns 1 to 4 return ParamDouble values passed through RMAIO.setPrecision2 with 2
			// places. Columns 5 to 9 return strings, with populations rounded by Math.round, so
			// 12.5 becomes "13". A column past 9 gives null.
			switch (col) {
			case 0:
				return impactArea;
			case 1:
				if (urbanDamage == undef) {
					return "";
				}
				currencyPd = createParamDouble();
				currencyPd.setValue(RMAIO.setPrecision2(urbanDamage, 2));
				return currencyPd;

			case 2:
				if (cropDamage == undef) {
					return "";
				}
				currencyPd = createParamDouble();
				currencyPd.setValue(RMAIO.setPrecision2(cropDamage, 2));
				return currencyPd;
			case 3:
				if (totalDamage == undef) {
					return "";
				}
				currencyPd = createParamDouble();
				currencyPd.setValue(RMAIO.setPrecision2(totalDamage, 2));
				return currencyPd;
			case 4: {
				if (acreageFlooded == undef) {
					return "";
				}
				ParamDouble agPd = createAgParamDouble();
				agPd.setValue(RMAIO.setPrecision2(acreageFlooded, 2));
				return agPd;
			}
			case 5:
				return Const.isValid(numStructuresFlooded) ? Integer.toString(numStructuresFlooded) : "";
			case 6:
				return Const.isValid(popDayUnder65) ? Integer.toString(Math.round(popDayUnder65)) : "";
			case 7:
				return Const.isValid(popDayOver65) ? Integer.toString(Math.round(popDayOver65)) : "";
			case 8:
				return Const.isValid(popNightUnder65) ? Integer.toString(Math.round(popNightUnder65)) : "";
			case 9:
				return Const.isValid(popNightOver65) ? Integer.toString(Math.round(popNightOver65)) : "";
			}

			return null;

		}

		@Override
		public String toString() {
			return impactArea;
		}

	}

	public StructureSummaryReportTableModel() {
		super();
		m_columnNames = VIEW_BY_IMPACT_AREA;

	}

	/**
	 * Rows in display order: the sorted impact areas followed by the Total row.
	 */
	List _reportData = new ArrayList();

	@Override
	public Object getValueAt(int row, int col) {

		ReportTemplate template = (ReportTemplate) _reportData.get(row);
		return template.getValueAt(col);
	}

	@Override
	public int getRowCount() {
		return _reportData.size();
	}

	@Override
	public int getUnitSystem() {
		return Project.getCurrentProject().getUnitSystem();
	}

	/**
	 * Parameter id for each numeric column, matching the ParamDouble types ImpactAreaDamage
	 * returns; -1 for the other columns.
	 */
	public int getColumnParameter(int col) {
		switch (col) {
		case 1:
		case 2:
		case 3:
			return Parameter.PARAMID_CURENCY;
		case 4:
			return Parameter.PARAMID_AREAIMPACTED;
		}

		return -1;
	}

	@Override
	public void setData(String boundaryName, Map<String, OutputRecord> list) {

		// Relabels column 0 with the boundary name; fireTableStructureChanged at the end lets the
		// header show it.
		m_columnNames[0] = boundaryName;
		Set<String> keySet = list.keySet();
		String[] toArray = keySet.toArray(new String[0]);
		// Sorting the keys fixes the row order; for example, {b, Unassigned, a} gives rows a, b,
		// Unassigned, then Total.
		Arrays.sort(toArray, new StructureDamageTableModel.UnassignedComparable());
		_reportData.clear();
		// The Total row starts with the not-set sentinels; with an empty map nothing is summed
		// into it, so its damage and acreage cells show blank.
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total";
		for (String area : toArray) {

			OutputRecord outputRecord = list.get(area);
			SimulationOutputRecord sor = outputRecord.getSimulationOutputRecord();
			ImpactAreaDamage iad = new ImpactAreaDamage();
			// Urban damage is car, content, other and structure damage summed, with undefined
			// parts skipped.
			iad.urbanDamage = (float) sumValues(sor.getCarDamage(), sumValues(sor.getContentDamage(), sumValues(sor.getOtherDamage(), sor.getStructureDamage())));
			iad.cropDamage = 0;
			iad.acreageFlooded = 0;
			iad.numStructuresFlooded = sor.getStructureCount();
			iad.popDayOver65 = (float) sor.getPopulationOver65(TimeOfDay.TWO_PM);
			iad.popDayUnder65 = (float) sor.getPopulationUnder65(TimeOfDay.TWO_PM);
			iad.popNightOver65 = (float) sor.getPopulationOver65(TimeOfDay.TWO_AM);
			iad.popNightUnder65 = (float) sor.getPopulationUnder65(TimeOfDay.TWO_AM);
			AgricultureComputeOutputRecord agricultureOutputRecord = outputRecord.getAgricultureOutputRecord();
			iad.cropDamage = (float) agricultureOutputRecord.getDamage();
			iad.acreageFlooded = (float) agricultureOutputRecord.getAcreage();
			// Total damage per area is urban plus crop, so 100 and 20 give 120.
			iad.totalDamage = sumValues(iad.urbanDamage, iad.cropDamage);
			// Each area's values are added into the matching Total field using the same sums that
			// skip undefined values.
			totalDamage.urbanDamage = sumValues(totalDamage.urbanDamage, iad.urbanDamage);
			totalDamage.totalDamage = sumValues(totalDamage.totalDamage, iad.totalDamage);
			totalDamage.numStructuresFlooded = sumValues(totalDamage.numStructuresFlooded, iad.numStructuresFlooded);
			totalDamage.popDayOver65 = sumValues(totalDamage.popDayOver65, iad.popDayOver65);
			totalDamage.popDayUnder65 = sumValues(totalDamage.popDayUnder65, iad.popDayUnder65);
			totalDamage.popNightOver65 = sumValues(totalDamage.popNightOver65, iad.popNightOver65);
			totalDamage.popNightUnder65 = sumValues(totalDamage.popNightUnder65, iad.popNightUnder65);
			totalDamage.cropDamage = sumValues(totalDamage.cropDamage, iad.cropDamage);
			totalDamage.acreageFlooded = sumValues(totalDamage.acreageFlooded, iad.acreageFlooded);
			iad.impactArea = area;
			_reportData.add(iad);

		}

		_reportData.add(totalDamage);

		fireTableStructureChanged();
	}

}
