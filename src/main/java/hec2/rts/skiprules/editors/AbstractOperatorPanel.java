package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.TableLookupTable;

import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.Map;

import rma.swing.RmaJPanel;

/**
 * Abstract base class for all Expression panels.
 * Used to handle tooltips
 */
public abstract class AbstractOperatorPanel extends RmaJPanel {

	protected ForecastRun _run;

	protected ModelAlternative _modelAlt;

	protected Map<String, TableLookupTable> _lookupTableMap;

	/**
	 * Creates a new operator panel
	 */
	public AbstractOperatorPanel() {
		super(new GridBagLayout());
		// An empty tooltip text registers the panel with the Swing tooltip manager, so
		// getToolTipText(MouseEvent) below gets called at all.
		setToolTipText("");
	}
	
	@Override
	public String getToolTipText(MouseEvent e) {
		// The class name shows only while Alt, Ctrl and Shift are all held; a null return shows no
		// tooltip otherwise.
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
			return this.getClass().getName();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Set the current forecast run in case the operator panel needs it
	 * for some reason   
	 * @param run
	 */
	public void setForecastRun(ForecastRun run) {
		_run = run;
	}
	
	/**
	 * Set the current ModelAlternative in case the operator panel needs it
	 * for some reason
	 * @param modelAlt
	 * @param posInList If ensemble forecast, this is the position of the model alt
	 * in the ensemble; otherwise this is ignored and not relevant
	 */
	public void setModelAlternative(ModelAlternative modelAlt, int posInList) {
		_modelAlt = modelAlt;
	}
	
	public void setLookupTableMap(Map<String, TableLookupTable> lookupTableMap) {
		_lookupTableMap = lookupTableMap;
	}
	
	/**
	 * Loads the given operator into the controls; savePanel writes the edits back to it.
	 */
	public abstract void fillPanel(AbstractExpressionOperator operator);
	public abstract void savePanel();
}
