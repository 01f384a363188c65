/*
 * Contract for panels that display a TimeDistr and write edits back.
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.lifesim.TimeDistr;

public interface TimeDistrEditor
{
	public void setTimeDistr(TimeDistr td);

	public void saveTimeDistr();

	public void fillPanel(Object warningRuleName);
}
