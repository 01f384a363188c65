/*
 * Lists repeat intervals, from minutely through monthly plus an indefinite option. Each holds a
 * localized label that is looked up once when the enum loads and is returned by toString for
 * display.
 */
package hec2.rts.model;

public enum RecurranceType {
	Minutely(ModelI18n.getI18n("RepeatPanel.Interval.Minutely").getText()), 
	Hourly(ModelI18n.getI18n("RepeatPanel.Interval.Hourly").getText()), 
	Daily(ModelI18n.getI18n("RepeatPanel.Interval.Daily").getText()), 
	Weekly(ModelI18n.getI18n("RepeatPanel.Interval.Weekly").getText()), 
	Monthly(ModelI18n.getI18n("RepeatPanel.Interval.Monthly").getText()),
	Indefinitely(ModelI18n.getI18n("RepeatPanel.Interval.Indefinitely").getText());
	
	private String _name;
	
	RecurranceType(String s) {
		_name = s;
	}
	
	public String toString() {
		return _name;
	}
}
