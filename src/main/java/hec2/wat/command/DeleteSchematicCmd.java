/*
 * Allows a schematic to be deleted only after its condition is removed from the project's first
 * ConditionManager.
 */
package hec2.wat.command;

import com.rma.commands.DeleteManagerCmd;
import com.rma.model.Manager;

import hec.watershed.model.Condition;

import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.watershed.model.ConditionManager;

import java.util.List;

/**
 * Deletes a schematic and removes its condition from the ConditionManager.
 */
public class DeleteSchematicCmd extends DeleteManagerCmd
{
	
	public DeleteSchematicCmd(Manager mgr)
	{
		super(mgr);
	}

	protected boolean okToDeleteManager()
	{
		List conditionMgrs = ((WatProject)_mgr.getProject()).getManagerListForType(ConditionManager.class);
		
		// Something is wrong...
		if (conditionMgrs.size() == 0)
			return false;
		
		ConditionManager cmgr = (ConditionManager)conditionMgrs.get(0);
		SchematicManager smgr = (SchematicManager) _mgr;
		Condition cond = smgr.getCondition();
		// A schematic with no condition is not deleted here.
		if (cond == null)
			return false;
		// The delete goes ahead only when the condition, looked up by its id, is actually removed.
		return cmgr.removeObject(cond.getId());
	}
	
	

}
