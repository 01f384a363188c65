/*
 * Read-only base table model for the aggregated damage reports. It supplies sums that skip
 * undefined values and a name ordering used to sort report rows.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.lang.Const;

import java.util.Comparator;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class StructureDamageTableModel extends AbstractRmaTableModel {
	public boolean isCellEnabled(int row, int col) {
		return false;
	}

	/**
	 * Undefined operands are dropped, not added. For example, sumValues(undefined, 5) gives 5, and
	 * when both are undefined value1 comes back unchanged.
	 */
	protected double sumValues(double value1, double value2) {
		if (!RMAConst.isValidValue(value2)) {
			return value1;
		}
		if (!RMAConst.isValidValue(value1)) {
			return value2;
		}
		return value1 + value2;
	}

	/**
	 * Same rule as the double version, but tested with Const.isDefined.
	 */
	protected float sumValues(float value1, float value2) {
		if (!Const.isDefined(value2)) {
			return value1;
		}
		if (!Const.isDefined(value1)) {
			return value2;
		}
		return value1 + value2;
	}

	protected int sumValues(int value1, int value2) {
		if (!Const.isDefined(value2)) {
			return value1;
		}
		if (!Const.isDefined(value1)) {
			return value2;
		}
		return value1 + value2;
	}

	// Sorts names alphabetically with "Unassigned" last
	protected class UnassignedComparable implements Comparator<String> {
		/**
		 * For example, [b, Unassigned, a] sorts to a, b, Unassigned; other names use
		 * String.compareTo, which is case-sensitive.
		 */
		public int compare(String o1, String o2) {
			if (o1.equals("Unassigned"))
				return o2.equals("Unassigned") ? 0 : 1;
			if (o2.equals("Unassigned"))
				return -1;
			return o1.compareTo(o2);
		}
	}

}
