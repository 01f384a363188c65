/*
 * Grid import action for arrival-time grids, set up with an RGB colour contour, the number 160,
 * the ArrivalTimeManager class and the .atgrid extension; its file path is the inundation data
 * folder beside the project file.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.model.ArrivalTimeManager;

import javax.swing.Icon;

import rma.util.RGBColorContour;

public class ImportArrivalTimeGridAction extends ImportGridBrowserAction
{
    public ImportArrivalTimeGridAction()
    {
        this("", null, null, "ImportArrivalTimeGrid");
    }
    
    public ImportArrivalTimeGridAction(String name, Icon icon, Object methodContainer, String methodName)
    {
        //FiA Specific Information
        super(name, icon, methodContainer, methodName, new RGBColorContour(), 160, ArrivalTimeManager.class, ".atgrid");
    }

    @Override
    protected String createFilePath()
    {
        return Project.getCurrentProject().getProjectFile().getParent() + "/inundation data";
    }
     
}
