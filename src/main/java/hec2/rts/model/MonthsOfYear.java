/*
 * Twelve months in calendar order, each holding display text fetched from ModelI18n with its
 * ModelMessages key; toString returns that stored text.
 */
package hec2.rts.model;

/**
 * Contains potential months of the year
 */

public enum MonthsOfYear {
	/**
	 * Each argument is evaluated once, when the enum class initializes, so every later toString
	 * returns that same string.
	 */
	January(ModelI18n.getI18n(ModelMessages.MONTHS_JANUARY).getText()),
	February(ModelI18n.getI18n(ModelMessages.MONTHS_FEBRUARY).getText()),
	March(ModelI18n.getI18n(ModelMessages.MONTHS_MARCH).getText()),
	April(ModelI18n.getI18n(ModelMessages.MONTHS_APRIL).getText()),
	May(ModelI18n.getI18n(ModelMessages.MONTHS_MAY).getText()),
	June(ModelI18n.getI18n(ModelMessages.MONTHS_JUNE).getText()),
	July(ModelI18n.getI18n(ModelMessages.MONTHS_JULY).getText()),
	August(ModelI18n.getI18n(ModelMessages.MONTHS_AUGUST).getText()),
	September(ModelI18n.getI18n(ModelMessages.MONTHS_SEPTEMBER).getText()),
	October(ModelI18n.getI18n(ModelMessages.MONTHS_OCTOBER).getText()),
	November(ModelI18n.getI18n(ModelMessages.MONTHS_NOVEMBER).getText()),
	December(ModelI18n.getI18n(ModelMessages.MONTHS_DECEMBER).getText());
	
	private String _name;
	
	private MonthsOfYear(String name) {
		_name = name;
	}
	
	public String toString() {
		return _name;
	}
}
