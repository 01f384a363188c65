package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.model.AnalysisItem;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

/**
 * This class is an item that will be added to an analysis group
 * @see AnalysisGroup
 */

public class WatAnalysisItem extends AnalysisItem implements AsciiSerializable
{


	/**
	 * the simulation to be run
	 */
	private transient WatSimulation _simulation;

	public WatAnalysisItem() { }

	/**
	 * @param sim simulation 
	 */
	public WatAnalysisItem(WatSimulation sim)
	{
		super(sim.getName());
		_simulation =  sim;
	}

	/**
	 * get simulation from project
	 * @return simulation 
	 */
	public WatSimulation getSimulation()
	{
		// Resolved lazily from the browser's current project using the saved analysis object name,
		// so a browser frame with an open project must exist.
		if(_simulation == null)
		{
			_simulation = (WatSimulation)
				Browser.getBrowserFrame().getCurrentProject().getManager(getAnalysisObjectName(), WatSimulation.class);
		}
		return _simulation;
	}

	/**
	 * get the the field object
	 * @param fld field 
	 * @return field 
	 */
	public Object getFieldObject(Field fld)
	{
		// Reads fields through this class first, falling back to the superclass when access is
		// denied.
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
		}
		return super.getFieldObject(fld);
	}

	/**
	 * set the field object
	 * @param fld field object 
	 * @return true/false 
	 */
	public boolean setFieldObject(Field fld, Object fobj)
	{
		// Falls back to the superclass when the field cannot be set here or the value has the
		// wrong type.
		try
		{
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
		}
		catch (IllegalArgumentException e)
		{
		}
		return super.setFieldObject(fld, fobj);
	}
}
