/*
 * Contract for modifiers that derive a new run time window, save and load their settings as XML,
 * and clone themselves.
 */
package hec2.plugin.timewindow.modifier;

import hec.model.RunTimeWindow;

import org.jdom.Element;

public interface TimeWindowModifier extends Cloneable
{
	/**
	 * May return null, as ThresholdModifier does when no window is found; UseLongerModifier skips
	 * null results.
	 */
	public RunTimeWindow apply(RunTimeWindow rtw);

	public void saveData(Element modifierElem);
	public void loadData(Element modifierElem);
	public Object clone();
}
