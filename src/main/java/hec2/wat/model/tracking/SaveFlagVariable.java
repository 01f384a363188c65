/*
 * Holds a save-flag setting: a statistic name, a comparison operator and a reference number, plus
 * the boolean flag they produce. computeFlag passes the current value to BooleanFlagComputer, so a
 * value must be set first, because getValue() is unboxed and a null value throws. saveData and
 * loadData add the four settings as attributes on the element the superclass writes or reads.
 * equals and hashCode cover the same four fields on top of the superclass.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import hec.model.ScalarOutputVariable;

import java.util.Collection;

import org.jdom.Element;

/**
 * SaveFlagVariable is the class that contains information about a variable that
 * will be used to determine whether the output file for a model run should be
 * saved or deleted.
 */
public class SaveFlagVariable extends PairedDataVariable implements ScalarOutputVariable {
	private static final long serialVersionUID = 1226612609846728859L;
	private static final String TYPE = "Save Flag";
	private boolean _flag;
	private double _reference;
	private String _comparison = "==";
	private String _statistic = "None";

	@Override
	public SaveFlagVariable clone() {
		SaveFlagVariable clonedVar = (SaveFlagVariable) super.clone();
		return clonedVar;
	}

	public boolean getFlag() {
		return _flag;
	}

	public void setFlag(boolean flag) {
		_flag = flag;
	}
	
	/**
	 * Sets the flag based on the value, reference, and comparison values.
	 */
	public void computeFlag() {
		setFlag(BooleanFlagComputer.computeFlag(getStatistic(), getValue().doubleValue(), getComparison(), getReference()));
	}

	@Override
	public boolean saveData(Element cvElem) {
		boolean retval = super.saveData(cvElem);
		cvElem.setAttribute("Statistic", getStatistic());
		cvElem.setAttribute("Comparison", getComparison());
		cvElem.setAttribute("Reference", String.valueOf(getReference()));
		cvElem.setAttribute("Flag", String.valueOf(getFlag()));
		return retval;
	}

	public double getReference() {
		return _reference;
	}


	public String getComparison() {
		return _comparison;
	}

	public String getStatistic() {
		return _statistic;
	}
	
	@Override
	public boolean loadData(Element cvElem) {
		boolean retval = super.loadData(cvElem);
		// JDOM returns null for a missing attribute, so an absent Statistic or Comparison replaces
		// the field defaults with null.
		setStatistic(cvElem.getAttributeValue("Statistic"));
		setComparison(cvElem.getAttributeValue("Comparison"));
		// 1.0 and false are passed as the defaults for Reference and Flag.
		setReference(XMLUtilities.getAttributeValueAsDouble(cvElem, "Reference", 1.0));
		setFlag(XMLUtilities.getAttributeValueAsBoolean(cvElem, "Flag", false));
		return retval;
	}

	public void setReference(double ref) {
		_reference = ref;
	}

	public void setComparison(String comp) {
		_comparison = comp;
	}

	public void setStatistic(String stat) {
		_statistic = stat;
	}
	
	public Collection<? extends String> getAllStatistics() {
		return BooleanFlagComputer.getAllStatistics();
	}

	public Collection<? extends String> getAllComparisons() {
		return BooleanFlagComputer.getAllComparisons();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((_comparison == null) ? 0 : _comparison.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (_flag ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(_reference);
		// Folds the 64 bits of the reference into an int, as Double.hashCode does.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((_statistic == null) ? 0 : _statistic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires an exact class match, so a subclass instance is never equal to this one, even
		// when every field is the same.
		if (getClass() != obj.getClass())
			return false;
		SaveFlagVariable other = (SaveFlagVariable) obj;
		if (_comparison == null) {
			if (other._comparison != null)
				return false;
		} else if (!_comparison.equals(other._comparison))
			return false;
		if (_flag != other._flag)
			return false;
		// Comparing bits makes NaN equal to NaN and keeps 0.0 apart from -0.0, which matches
		// hashCode.
		if (Double.doubleToLongBits(_reference) != Double
				.doubleToLongBits(other._reference))
			return false;
		if (_statistic == null) {
			if (other._statistic != null)
				return false;
		} else if (!_statistic.equals(other._statistic))
			return false;
		return true;
	}

	@Override
	public String getType() {
		return "Save Flag";
	}
}
