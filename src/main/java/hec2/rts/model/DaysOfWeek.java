/*
 * Names the seven days of the week, each with a localized label from ModelI18n; toString returns
 * that label instead of the constant name.
 */
package hec2.rts.model;

public enum DaysOfWeek { 
	/**
	 * Each label is looked up once, when the enum class is initialized.
	 */
	Sunday(ModelI18n.getI18n("RepeatPanel.Check.Sunday").getText()),
	Monday(ModelI18n.getI18n("RepeatPanel.Check.Monday").getText()),
	Tuesday(ModelI18n.getI18n("RepeatPanel.Check.Tuesday").getText()),
	WednesDay(ModelI18n.getI18n("RepeatPanel.Check.Wednesday").getText()),
	Thursday(ModelI18n.getI18n("RepeatPanel.Check.Thursday").getText()),
	Friday(ModelI18n.getI18n("RepeatPanel.Check.Friday").getText()),
	Saturday(ModelI18n.getI18n("RepeatPanel.Check.Saturday").getText());

	private String _name;
	DaysOfWeek(String name) {
		_name = name;
	}
	@Override
	public String toString() {
		return _name;
	}
};
