/*
 * Browser tree action for importing a stream alignment. The constructor sets an
 * ImportStreamAlignmentAction and its "runStreamAlignmentImport" method as the method container,
 * and that importer reads the current project's maps through the inner container. Opening a
 * project enables the action and closing one disables it.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.MapObject;

import hec2.fia.streamalignment.saimport.action.ImportStreamAlignmentAction;
import hec2.fia.util.FiaI18n;

import java.util.List;

public class ImportStreamAlignmentTreeAction extends BrowserAction implements ProjectListener
{

      public ImportStreamAlignmentTreeAction()
      {
            super(FiaI18n.getI18n("Fia.Import.StreamAlignment.TreeNode").getText(), null);

            // The importer is created once here and reused for every activation.
            setMethodContainer(new ImportStreamAlignmentAction(new CurrentProjectMapsContainer()), "runStreamAlignmentImport");
            I18n i18n = FiaI18n.getI18n("Fia.Import.StreamAlignment.TreeNode");
            putValue(SMALL_ICON, i18n.getIcon());
            setNeedsProject(true);
      }

      /**
       * Reads the map list at each call, so it follows whichever project is current at that
       * moment.
       */
      private class CurrentProjectMapsContainer implements ImportStreamAlignmentAction.MapsContainer
      {

            @Override
            public List<MapObject> getMaps()
            {
                  return Project.getCurrentProject().getMaps();
            }
      }
      
      @Override
      public void projectOpened(ProjectEvent evt) {
            this.setEnabled(true);
      }

      /**
       * Occurs when a project has been closed.
       */
      @Override
      public void projectClosed(ProjectEvent evt) {
            this.setEnabled(false);
      }

      /**
       * Occurs when a child project has been opened.
       */
      @Override
      public void childProjectOpened(ProjectEvent evt) {
      }

      /**
       * Occurs when a child project has been closed.
       */
      @Override
      public void childProjectClosed(ProjectEvent evt) {
      }

      /**
       * Occurs when a project has been loaded.
       */
      @Override
      public void projectLoaded(ProjectEvent evt) {
      }

      /**
       * Occurs when a project has been saved.
       */
      @Override
      public void projectSaved(ProjectEvent evt) {
      }
}
