/*
 * Export action for impact areas that takes its label and icon from a localized resource, needs an
 * open project, and reports hec.watershed.model.ImpactArea as its impact area class name; project
 * save events are ignored.
 */
package hec2.fia.action;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.util.I18n;

import hec2.fia.util.FiaI18n;
import hec2.watershed.action.AbstractExportImpactAreaAction;

import javax.swing.Action;

public class ExportImpactAreaAction extends AbstractExportImpactAreaAction implements ProjectListener
{
    public ExportImpactAreaAction()
    {
        super("ExportImpactAreaAction");
        I18n i18n = FiaI18n.getI18n("Fia.Export.ImpactAreas");
        String name = i18n.getText();
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, i18n.getIcon());
        setNeedsProject(true);
    }

    public String getImpactAreaClassName()
    {
        return "hec.watershed.model.ImpactArea";
    }

    @Override
    public void projectSaved(ProjectEvent evt) 
    {
        
    }
    
}
