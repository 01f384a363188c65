/*
 * Grid import for terrain: each import creates a TerrainModelManager with a terrain color contour
 * and an aspect angle of 315, stored as a ".tgrid" file under the project's "watershed/terrain
 * grids" folder.
 */
package hec2.fia.action;

import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.model.TerrainModelManager;
import hec2.fia.util.FiaI18n;

import rma.util.TerrainColorContour;

public class ImportTerrainDataAction extends ImportGridBrowserAction
{

    public ImportTerrainDataAction()
    {
        super("", null, null, "ImportTerrainData", new TerrainColorContour(), 315, TerrainModelManager.class, ".tgrid");

        // I18n label for the menu
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.Import.TerrainLayer.menu");
        putValue(NAME, i18n.getText());
        putValue(SMALL_ICON, i18n.getIcon());
    }

    @Override
    protected String createFilePath()
    {
        // Relative to the folder that holds the project file.
        return Project.getCurrentProject().getProjectFile().getParent() + "/watershed/terrain grids";
    }
}
