/*
 * A placeholder skip editor panel that displays nothing. Filling and the model alternative and
 * forecast run setters ignore their input, and saving always reports success. Its tooltip gives
 * the class name only while Alt, Ctrl and Shift are all held.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class BlankSkipPanel extends JPanel implements SkipEditorPanel {
	/**
	 * Creates a new blank skip panel
	 */
	public BlankSkipPanel() {
		// A non-null tooltip registers the panel with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) gets consulted.
		setToolTipText("");
	}

	@Override
	public boolean savePanel() {
		return true;
	}
	
	@Override
	public void setModelAlternative(ModelAlternative currentModelAlt, int posInList) {
	}
	
	@Override
	public void setForecastRun(ForecastRun run) {
	}
	
	@Override
	public String getToolTipText(MouseEvent e) {
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
			return this.getClass().getName();
		}
		else {
			return null;
		}
	}

	@Override
	public void fillPanel(SkipRuleTable rules, SkipRuleTableEntry rule) {
	}
}
