/*
 * Read-only base model for the damage-reduced tables. sumValues adds two numbers of the same type
 * but skips an operand that is undefined or invalid, and UnassignedComparable orders names with
 * Unassigned last.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec.lang.Const;

import java.util.Comparator;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class FloodDamageReducedTableModel extends AbstractRmaTableModel
{

	public boolean isCellEnabled(int row, int col)
	{
		return false;
	}
	
	/**
	 * value2 is checked first: (7, invalid) gives 7 and (invalid, 4) gives 4. When both are
	 * invalid, the invalid value1 is returned.
	 */
	protected double sumValues(double value1, double value2)
	{
		if (!RMAConst.isValidValue(value2)) 
		{
			return value1;
		}
		
		if (!RMAConst.isValidValue(value1))
		{
			return value2;
		}
		
		return value1 + value2;
	}

	protected float sumValues(float value1, float value2)
	{
		if (!Const.isDefined(value2)) 
		{
			return value1;
		}
		
		if (!Const.isDefined(value1))
		{
			return value2;
		}
		
		return value1 + value2;
	}

	protected int sumValues(int value1, int value2)
	{
		if (!Const.isDefined(value2)) 
		{
			return value1;
		}
		
		if (!Const.isDefined(value1))
		{
			return value2;
		}
		
		return value1 + value2;
	}
	

	// Sorts names alphabetically, keeping "Unassigned" last
	protected class UnassignedComparable implements Comparator<String> 
	{

		/**
		 * Uses case-sensitive compareTo, so "Zeta" comes before "alpha". Null arguments are not
		 * allowed.
		 */
		@Override
		public int compare(String o1, String o2) 
		{
			boolean unassigned1 = o1.equals("Unassigned");
			boolean unassigned2 = o2.equals("Unassigned");
			if (unassigned1 != unassigned2)
			{
				return unassigned1 ? 1 : -1;
			}

			return o1.compareTo(o2);
		}
	}
}
