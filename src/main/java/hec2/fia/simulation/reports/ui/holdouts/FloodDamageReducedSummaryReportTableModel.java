/*
 * Builds the flood damage reduction summary rows. setData sorts the given records by name with
 * Unassigned last, keeps them, and appends a Total row that sums each damage and benefit field.
 * Cell values, headers and tool tips all come from a precedence delegate, which is reservoir by
 * default or levee after setPrescedence. getValueAt hands each row's record to that shared
 * delegate and then reads the column from it, so the delegate holds only the record of the last
 * cell read.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloodDamageReducedSummaryReportTableModel extends FloodDamageReducedTableModel implements FloodDamageReducedReportTableModel
{
	/**
	 * setPrescedence replaces this delegate. The delegate's COLUMN_NAMES array becomes
	 * m_columnNames itself, not a copy, so header edits write into the delegate's array.
	 */
	PrecedenceDelegate delegate = new ReservoirPrescedenceDelegate();
	List<FloodDamageReducedOutputRecord> _reportData = new ArrayList<FloodDamageReducedOutputRecord>();

	public FloodDamageReducedSummaryReportTableModel()
	{
		super();
		m_columnNames = delegate.getColumnNames();
	}
	
	@Override
	public Object getValueAt(int row, int col) 
	{
		FloodDamageReducedOutputRecord rec = _reportData.get(row);
		delegate.setFloodDamageReducedOutputRecord(rec);
		return delegate.getValueAt(col);
	}


	@Override
	public int getRowCount() 
	{
		return _reportData.size();
	}



	
	public void setPrescedence(String prescedence)
	{
		// Matching is exact and case-sensitive. Only "Reservoirs" selects the reservoir delegate,
		// while "reservoirs", any other text or null selects the levee one.
		if ("Reservoirs".equals(prescedence))
		{
			delegate = new ReservoirPrescedenceDelegate();
		}
		else
		{
			delegate = new LeveePrescedenceDelegate();
		}
		
		// keep the current boundary column header when switching delegates
		String viewColumn = m_columnNames[0];
		// Each new delegate has a fresh array, so putting the saved header back into slot 0
		// changes only that delegate's names. The structure change then redraws the headers and
		// columns.
		m_columnNames = delegate.getColumnNames();
		m_columnNames[0] = viewColumn;
		this.fireTableStructureChanged();
	}



	@Override
	public void setData(String boundaryName, List<FloodDamageReducedOutputRecord> list)
	{
		// The two leading line breaks put the boundary name on the third header line, matching the
		// three-line headers of the other columns. This assignment writes into the current
		// delegate's COLUMN_NAMES array.
		m_columnNames[0] = " \n \n" + boundaryName;
		// The caller's list is sorted in place, and every record must have a non-null name.
		Collections.sort(list, new NameComparator());
		
		_reportData.clear();
		
		// The Total record is built fresh on each call and added after the loop, so it is always
		// the last row and is never sorted. With an empty list, it is the only row.
		FloodDamageReducedOutputRecord totalDamage = new FloodDamageReducedOutputRecord();
		totalDamage.setName("Total");
		
		for (FloodDamageReducedOutputRecord sor : list)
		{
			// Each field is folded in with sumValues, so an undefined value is skipped rather than
			// added. For example, records holding 100, undefined and 50 add 150 to the Total.
			totalDamage.setRegulatedDamage(sumValues(totalDamage.getRegulatedDamage(), sor.getRegulatedDamage()));
			totalDamage.setRegulatedWithoutLeveeDamage(sumValues(totalDamage.getRegulatedWithoutLeveeDamage(), sor.getRegulatedWithoutLeveeDamage()));
			totalDamage.setUnregulatedDamage(sumValues(totalDamage.getUnregulatedDamage(), sor.getUnregulatedDamage()));
			totalDamage.setUnregulatedWithoutLeveeDamage(sumValues(totalDamage.getUnregulatedWithoutLeveeDamage(), sor.getUnregulatedWithoutLeveeDamage()));
			totalDamage.setTotalRegulatedDamage(sumValues(totalDamage.getTotalRegulatedDamage(), sor.getTotalRegulatedDamage()));
			totalDamage.setLeveeGivenReservoirDamage(sumValues(totalDamage.getLeveeGivenReservoirDamage(), sor.getLeveeGivenReservoirDamage()));
			totalDamage.setReservoirGivenLevee(sumValues(totalDamage.getReservoirGivenLevee(), sor.getReservoirGivenLevee()));
			totalDamage.setLeveeBenefits(sumValues(totalDamage.getLeveeBenefits(), sor.getLeveeBenefits()));
			totalDamage.setReserovirBenefits(sumValues(totalDamage.getReserovirBenefits(), sor.getReserovirBenefits()));
			totalDamage.setTotalDamageReduced(sumValues(totalDamage.getTotalDamageReduced(), sor.getTotalDamageReduced()));
			
			_reportData.add(sor);
		}
		
		_reportData.add(totalDamage);
		
		this.fireTableStructureChanged();
	}
	
	public class ReportTemplate
	{
		public Object getValueAt(int col)
		{
			return null;
		}
	}

	@Override
	public int getUnitSystem()
	{
		return Project.getCurrentProject().getUnitSystem();
	}


	/**
	 * Columns 1 to 7 hold currency values. Column 0 (the name) and any other index give -1.
	 */
	public int getColumnParameter(int col) 
	{
		switch(col)
		{
		case 1:
			return Parameter.PARAMID_CURENCY;
		case 2:
			return Parameter.PARAMID_CURENCY;
		case 3:
			return Parameter.PARAMID_CURENCY;
		case 4:
			return Parameter.PARAMID_CURENCY;
		case 5:
			return Parameter.PARAMID_CURENCY;
		case 6:
			return Parameter.PARAMID_CURENCY;
		case 7:
			return Parameter.PARAMID_CURENCY;

		default:
			return -1;
		}
	}

	/**
	 * Returns one tip per column, but only columns 5 to 7 carry text.
	 */
	public String[] getToolTips()
	{
		return delegate != null ? delegate.getToolTips() : new String[0];
	}
	
	/**
	 * setFloodDamageReducedOutputRecord must be called before getValueAt, which returns null until
	 * a record is set. The column names and the tips both have eight entries, indexed like the
	 * table columns.
	 */
	private interface PrecedenceDelegate
	{
		public void setFloodDamageReducedOutputRecord(FloodDamageReducedOutputRecord record);
		public Object getValueAt(int col);
		public String[] getColumnNames();
		public String[] getToolTips();
	}

	/**
	 * Levee precedence: column 5 reads getLeveeBenefits and column 6 reads getReservoirGivenLevee.
	 * The other columns read the same fields as in the reservoir delegate.
	 */
	private class LeveePrescedenceDelegate implements PrecedenceDelegate
	{
		FloodDamageReducedOutputRecord mRecord = null;
		
		/**
		 * Each delegate instance gets its own array, and the table model may overwrite index 0 of
		 * it.
		 */
		String[] COLUMN_NAMES = {" \n \nView by Selection",
				" \nRegulated\n(%S)",
				"Regulated\nWithout Levee\n(%S)",
				" \nUnregulated\n(%S)",
				"Unregulated\nWithout Levee\n(%S)",
				"Levee Benefit\nGiven No Reservoirs\n(%S)",
				"Reservoir Benefit\nGiven Levees Exist\n(%S)",
				"Total Damage\nReduced\n(%S)"};

		@Override
		public void setFloodDamageReducedOutputRecord(FloodDamageReducedOutputRecord record)
		{
			mRecord = record;
		}

		@Override
		public Object getValueAt(int col)
		{
			if (mRecord == null)
			{
				return null;
			}

			switch (col)
			{
			case 0:
				return mRecord.getName();
			case 1:
				// Numeric fields are wrapped as ParamDouble values tagged with the currency
				// parameter, matching getColumnParameter for columns 1 to 7.
				return new ParamDouble(mRecord.getRegulatedDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 2:
				return new ParamDouble(mRecord.getRegulatedWithoutLeveeDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 3:
				return new ParamDouble(mRecord.getUnregulatedDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 4:
				return new ParamDouble(mRecord.getUnregulatedWithoutLeveeDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 5:
				return new ParamDouble(mRecord.getLeveeBenefits(), Parameter.PARAMID_CURENCY, 1, -1);
			case 6:
				return new ParamDouble(mRecord.getReservoirGivenLevee(), Parameter.PARAMID_CURENCY, 1, -1);
			case 7:
				return new ParamDouble(mRecord.getTotalDamageReduced(), Parameter.PARAMID_CURENCY, 1, -1);
			default:
			return null;
			}
		}

		@Override
		public String[] getColumnNames()
		{
			return COLUMN_NAMES;
		}

		@Override
		public String[] getToolTips()
		{
			// The tip texts describe each benefit or total column as a difference of two damage
			// columns. They are labels only and compute nothing here.
			String[] tips = new String[] {"", "" ,"" ,"" ,"" ,"" ,"" ,"" };

			tips[5] = "<html><b>Unregulated Without Levee - Unregulated</b></html>";
			tips[6] = "<html><b>Unregulated - Regulated</b></html>";
			tips[7] = "<html><b>Unregulated Without Levee - Regulated</b></html>";
			return tips;
		}
		
	}
	
	/**
	 * Reservoir precedence, which is the default: column 5 reads getLeveeGivenReservoirDamage and
	 * column 6 reads getReserovirBenefits, with headers and tips to match.
	 */
	private class ReservoirPrescedenceDelegate implements PrecedenceDelegate
	{
		FloodDamageReducedOutputRecord mRecord = null;
		
		/**
		 * Here the first header has one padding line instead of two. setData replaces that entry
		 * with its own three-line form.
		 */
		String[] COLUMN_NAMES = {" \nView by Selection",
				" \nRegulated\n(%S)",
				"Regulated\nWithout Levee\n(%S)",
				" \nUnregulated\n(%S)",
				"Unregulated\nWithout Levee\n(%S)",
				"Levee Benefit\nGiven Reservoirs Exist\n(%S)",
				"Reservoir Benefit\nGiven No Levees\n(%S)",
				"Total Damage\nReduced\n(%S)"};

		@Override
		public void setFloodDamageReducedOutputRecord(FloodDamageReducedOutputRecord record)
		{
			mRecord = record;
		}

		@Override
		public Object getValueAt(int col)
		{
			if (mRecord == null)
			{
				return null;
			}
			
			switch (col)
			{
			case 0:
				return mRecord.getName();
			case 1:
				return new ParamDouble(mRecord.getRegulatedDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 2:
				return new ParamDouble(mRecord.getRegulatedWithoutLeveeDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 3:
				return new ParamDouble(mRecord.getUnregulatedDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 4:
				return new ParamDouble(mRecord.getUnregulatedWithoutLeveeDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 5:
				return new ParamDouble(mRecord.getLeveeGivenReservoirDamage(), Parameter.PARAMID_CURENCY, 1, -1);
			case 6:
				return new ParamDouble(mRecord.getReserovirBenefits(), Parameter.PARAMID_CURENCY, 1, -1);
			case 7:
				return new ParamDouble(mRecord.getTotalDamageReduced(), Parameter.PARAMID_CURENCY, 1, -1);
			default:
				return null;
			}
		}

		@Override
		public String[] getToolTips()
		{
			String[] tips = new String[] {"", "" ,"" ,"" ,"" ,"" ,"" ,"" };

			tips[5] = "<html><b>Regulated Without Levee - Regulated</b></html>";
			tips[6] = "<html><b>Unregulated Without Levee - Regulated Without Levee</b></html>";
			tips[7] = "<html><b>Unregulated Without Levee - Regulated</b></html>";
			return tips;
		}

		@Override
		public String[] getColumnNames()
		{
			return COLUMN_NAMES;
		}
		
	}
	
	// Sorts records by name, keeping "Unassigned" last
	protected class NameComparator implements Comparator<FloodDamageReducedOutputRecord>
	{

		/**
		 * The comparison is case-sensitive on names, so capitals sort first: Unassigned, b, A
		 * becomes A, b, Unassigned. Names must not be null.
		 */
		@Override
		public int compare(FloodDamageReducedOutputRecord o1, FloodDamageReducedOutputRecord o2) 
		{
			boolean unassigned1 = o1.getName().equals("Unassigned");
			boolean unassigned2 = o2.getName().equals("Unassigned");
			if (unassigned1 != unassigned2)
			{
				return unassigned1 ? 1 : -1;
			}

			return o1.getName().compareTo(o2.getName());
		}
	}
}
