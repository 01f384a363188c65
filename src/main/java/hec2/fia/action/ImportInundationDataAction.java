/*
 * Grid import for inundation depth grids: each import creates an InnundationManager with a water
 * depth contour and an aspect angle of 160, stored as a ".depthgrid" file in the project's
 * "inundation data" folder.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.model.InnundationManager;

import javax.swing.Icon;

import rma.util.WaterDepthColorContour;

public class ImportInundationDataAction extends ImportGridBrowserAction {

      public ImportInundationDataAction() {
            this("", null, null, "ImportInundationData");

            putValue(NAME, "Import Inundation Data");
            // Replaces the contour template with another WaterDepthColorContour; the manager class
            // set by the delegated constructor is set again.
            setColorContour(new WaterDepthColorContour());
            setManagerClass(InnundationManager.class);
      }

      public ImportInundationDataAction(String name, Icon icon, Object methodContainer, String methodName) {
            super(name, icon, methodContainer, methodName, new WaterDepthColorContour(), 160, InnundationManager.class, ".depthgrid");
      }

      @Override
      protected String createFilePath() {
            // Manager files go into a folder beside the project file.
            return Project.getCurrentProject().getProjectFile().getParent() + "/inundation data";
      }
}
