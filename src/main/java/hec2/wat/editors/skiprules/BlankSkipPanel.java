/*
 * Placeholder skip-editor panel with no controls: every setter and fillPanel ignore their input,
 * and savePanel always reports success.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class BlankSkipPanel extends JPanel implements SkipEditorPanel
{
	public BlankSkipPanel()
	{
		super();
		setToolTipText("");
	}

	public boolean savePanel()
	{
		return true;
	}

	@Override
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList)
	{}

	@Override
	public void setSimulation(FrmSimulation currentSim)
	{}
	
	/**
	 * Shows the class name as the tooltip only while Alt, Control and Shift are all held; the
	 * empty tooltip set in the constructor registers the panel so this lookup runs.
	 */
	public String getToolTipText(MouseEvent e)
	{
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
			return getClass().getName();
		else
			return null;
	}

	@Override
	public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry ruleEntry)
	{}

}
