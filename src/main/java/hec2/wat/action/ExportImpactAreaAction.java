/*
 * Export impact areas action that gives its superclass an empty name and names the impact area
 * type by a fully qualified class name string.
 */
package hec2.wat.action;

import com.rma.event.ProjectListener;

import hec2.watershed.action.AbstractExportImpactAreaAction;

/**
 * Export impact areas.
 * 
 */
public class ExportImpactAreaAction extends AbstractExportImpactAreaAction implements ProjectListener
{	
	public ExportImpactAreaAction()
	{
		super("");
	}
	
	public String getImpactAreaClassName() 
	{
		return "hec.watershed.model.ImpactArea";
	}
}
