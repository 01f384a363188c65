/*
 * Error distribution choices for a fragility curve. Each constant carries a localized label,
 * looked up once when the enum loads, and toString returns that label so lists and combos show it.
 */
package hec2.wat.plugin.fc;

public enum FragilityCurveErrorDistributionTypes {

	NO_UNCERTAINTY(FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ErrorDistributionType.NoUncertainty").getText()), 
	NORMAL(FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ErrorDistributionType.Normal").getText()),
	UNIFORM(FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ErrorDistributionType.Uniform").getText()), 
	TRIANGULAR(FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ErrorDistributionType.Triangular").getText());

	private String _name;

	private FragilityCurveErrorDistributionTypes(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}

}
