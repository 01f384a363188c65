/*
 * A project-tree study container whose label comes from the RTS text resources. It accepts every
 * manager its base container accepts, plus computation-point and impact-area managers.
 */
package hec2.rts.ui;

import com.rma.model.ManagerContainer;
import com.rma.model.ManagerProxy;

import hec2.rts.client.RtsI18n;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.ui.StudyManagerContainer;

public class RtsStudyManagerContainer extends StudyManagerContainer  implements ManagerContainer
{
	public RtsStudyManagerContainer()
	{
		super(RtsI18n.getI18n("ProjectTree.StudyManagerContainerNode").getText());
	}

    @Override
    public boolean canHoldManager(ManagerProxy proxy)
    {
    	if (super.canHoldManager(proxy))
    	{
    		return true;
    	}
    	
        // Matched by exact fully qualified class name, so subclasses of the two managers are not
        // accepted by this check.
        String className=proxy.getClassName();
        return className.equals(ComputationPointManager.class.getName())
         || className.equals(ImpactAreaManager.class.getName());
    }
}
