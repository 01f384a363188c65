/*
 * Container node titled from the FIA resource text, grouping managers of the GlobalData type by
 * its fully qualified class name.
 */
package hec2.fia.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.model.GlobalData;
import hec2.fia.util.FiaI18n;

public class GlobalContainerNode extends AbstractContainerNode 
{
		
	/** Creates a new instance of GlobalContainerNode */
	public GlobalContainerNode() 
	{
		super(FiaI18n.getI18n("Fia.GlobalDataContainerNode").getText());
	}

	public String getManagerType()
	{
		return GlobalData.class.getName();
	}

}
