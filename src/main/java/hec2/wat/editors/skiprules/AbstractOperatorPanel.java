/*
 * Base operator-editor panel on a GridBagLayout: a host supplies the simulation, model alternative
 * and lookup-table map for subclasses to read, then calls fillPanel to show an operator and
 * savePanel to write edits back.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.rts.skiprules.model.TableLookupTable;

import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.Map;

import rma.swing.RmaJPanel;

public abstract class AbstractOperatorPanel extends RmaJPanel
{
	protected FrmSimulation _sim;
	protected ModelAlternative _modelAlt;
	protected Map<String,TableLookupTable> _lookupTableMap;

	public AbstractOperatorPanel()
	{
		super(new GridBagLayout());
		setToolTipText("");
	}

	/**
	 * The tooltip is the class name only while Alt, Control and Shift are all held; otherwise null
	 * hides it.
	 */
	public String getToolTipText(MouseEvent e)
	{
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
			return getClass().getName();
		else
			return null;
	}

	public void setSimulation(FrmSimulation sim)
	{
		_sim = sim;
	}

	public void setModelAlternative(ModelAlternative modelAlt, int posInList)
	{	
		_modelAlt = modelAlt;
	}

	public void setLookupTableMap(Map<String, TableLookupTable> lookupTableMap) 
	{
		_lookupTableMap = lookupTableMap;
	}
	
	public abstract void fillPanel(AbstractExpressionOperator oper);
	public abstract void savePanel();
}
