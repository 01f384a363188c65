/*
 * Imports an impact area set into the current project. On activation it creates an impact area
 * folder beside the project file and hands the work to the iaimport ImportImpactAreaAction, giving
 * it the project's maps and coordinate reference system. When that import finishes, the listener
 * registers an ImpactAreaSetManager for the output file and creates a LifeSim model whose warning
 * and mobilization functions start at their defaults for every impact area. Project open and close
 * events switch the action on and off.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.MapObject;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.commands.CreateNewLifeSimModel;
import hec2.fia.model.ImpactAreaFolderFactory;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.model.lifesim.WarningSystemFunction;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import rma.util.RMAIO;

public class ImportImpactAreaAction extends BrowserAction implements ProjectListener {

      /**
       * Label, mnemonic and icon all come from the same I18n key.
       */
      public ImportImpactAreaAction() {
            super(FiaI18n.getI18n("Fia.Import.ImpactAreas").getText(), null);
            I18n i18n = FiaI18n.getI18n("Fia.Import.ImpactAreas");
            String name = i18n.getText();
            putValue(NAME, name);
            int mnemonic = i18n.getMnemonic();
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
            putValue(SMALL_ICON, i18n.getIcon());
            setNeedsProject(true);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
            Project p = Project.getCurrentProject();
            File f = ImpactAreaFolderFactory.createImpactAreaFolder(p.getProjectFile().getParentFile(), "");
            String outputPath = f.getAbsolutePath();
            CoordinateReferenceSystem coordinateReferenceSystem = Project.getCurrentProject().getCoordinateReferenceSystem();
            // The delegate writes into the new folder and reads maps through the container at the
            // time it needs them.
            hec2.fia.impactarea.iaimport.action.ImportImpactAreaAction importAction = new hec2.fia.impactarea.iaimport.action.ImportImpactAreaAction(new RmaFile(outputPath), new CurrentProjectMapsContainer(), coordinateReferenceSystem);

            // The listener is attached before the import runs, so the finish callback is in place
            // when it fires.
            importAction.addFinishedListener(new hec2.fia.impactarea.iaimport.action.ImportImpactAreaAction.ActionFinishedListener() {
                  /**
                   * This method is called after the import action performed on the action.
                   */
                  @Override
                  public void finished() {
                        RmaFile outputFile = importAction.getOutputFile();
                        // A null output file means nothing was produced, so neither a manager nor
                        // a model is created.
                        if (outputFile == null) {
                              // Canceled?
                              return;
                        }

                        String name = importAction.getImpactAreaName();
                        ImpactAreaSetManager mgr = new ImpactAreaSetManager();
                        mgr.setName(name);
                        mgr.setFile(outputFile);
                        // The written file is read into the manager before it joins the project.
                        mgr.readData();
                        Project.getCurrentProject().addManager(mgr);

                        // Impact Area import was successful so create a LifeSim Model Also
                        // create and modify a lifesim model to go along with this new
                        // impact area set
                        RmaFile f = new RmaFile(outputFile.getParentFile() + File.separator + RMAIO.userNameToFileName(name) + ".lifesim");
                        CreateNewLifeSimModel command = new CreateNewLifeSimModel(Project.getCurrentProject(), name, "", f, false);
                        LifeSimModel model = command.getLifeSimModel();
                        String[] iaNames = mgr.getImpactAreaNames();
                        // Each impact area gets separate day and night warning entries plus one
                        // mobilization entry under its plain name; three impact areas give six
                        // warning entries and three mobilization entries.
                        for (String iaName : iaNames) {
                              String lsDayName = LifeSimModel.impactAreaNameToDayKey(iaName);
                              String lsNightName = LifeSimModel.impactAreaNameToNightKey(iaName);
                              model.setWarningSystemFunction(lsDayName, WarningSystemFunction.DEFAULT);
                              model.setWarningSystemFunction(lsNightName, WarningSystemFunction.DEFAULT);
                              model.setMobilizationFunction(iaName, MobilizationFunction.DEFAULT);
                        }

                        // The model is saved before the manager is displayed.
                        model.saveData();
                        DisplayObjectFactory.getDefault().displayObject(mgr);
                  }
            });

            importAction.actionPerformed(e);
      }

      /**
       * Returns the current project's map list at each call, so maps added after construction are
       * included.
       */
      private class CurrentProjectMapsContainer implements hec2.fia.impactarea.iaimport.action.ImportImpactAreaAction.MapsContainer {

            @Override
            public List<MapObject> getMaps() {
                  return Project.getCurrentProject().getMaps();
            }
      }

      /**
       * Opening a project enables the action and closing one disables it; the other events change
       * nothing.
       */
      @Override
      public void projectOpened(ProjectEvent evt)
      {
            this.setEnabled(true);
      }

      /**
       * Occurs when a project has been closed.
       */
      @Override
      public void projectClosed(ProjectEvent evt)
      {
            this.setEnabled(false);
      }

      /**
       * Occurs when a child project has been opened.
       */
      @Override
      public void childProjectOpened(ProjectEvent evt)
      {
      }

      /**
       * Occurs when a child project has been closed.
       */
      @Override
      public void childProjectClosed(ProjectEvent evt)
      {
      }

      /**
       * Occurs when a project has been loaded.
       */
      @Override
      public void projectLoaded(ProjectEvent evt)
      {
      }

      /**
       * Occurs when a project has been saved.
       */
      @Override
      public void projectSaved(ProjectEvent evt)
      {
      }
}
