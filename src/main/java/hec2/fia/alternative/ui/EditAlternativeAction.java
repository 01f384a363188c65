/*
 * Opens a non-modal editor dialog for an Alternative and feeds it lists drawn from the current
 * project. actionPerformed builds an AlternativeEditorPanel and gives it the alternative, an
 * AEPDataModel and two cascading filters, then shows it in a dialog. DescriptorListener handles
 * the dialog buttons and saves only when the panel saves without error and the alternative passes
 * checkData. AEPDataModel lists polygon maps and managers of several types, each wrapped so it
 * displays by name, and the filters narrow impact-response and warning-issuance managers to those
 * tied by name to a chosen inundation configuration.
 */
package hec2.fia.alternative.ui;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.boundaries.model.BoundaryManager;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;
import hec2.fia.warningissuance.model.WarningIssuanceManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

public class EditAlternativeAction extends AbstractAction {

   /**
    * Alternative the next dialog will edit; setAlternative can swap it so one action instance
    * serves whichever alternative is current.
    */
   Alternative mAlternative;

   public EditAlternativeAction(Alternative alternative) {
      super();
      putValue("Name", "Edit");
      mAlternative = alternative;
   }

   public void setAlternative(Alternative alternative) {
      mAlternative = alternative;
   }
   /**
    * Last dialog this action opened, kept so that a repeated Edit replaces it instead of stacking
    * a second editor.
    */
   Dialog createDialog = null;

   /**
    * Builds a fresh panel and dialog on every invocation, so the form always reflects the
    * alternative's state at the time of the click.
    */
   public void actionPerformed(ActionEvent e) {
      final AlternativeEditorPanel ep = new AlternativeEditorPanel();
      // Registers the filters under the key pairs as they stand; each filter maps a data object to
      // the list of entries it allows.
      ep.addCascadedComboBoxFilter("ICC", "IRC", new ImpactResponseCascadingFilter());
      ep.addCascadedComboBoxFilter("ICC", "WIS", new WarningIssuanceFilter());
      // Name fields are disabled because this dialog edits an existing alternative rather than
      // creating one.
      ep.setNameComponentsEnabled(false);
      ep.setAlternative(mAlternative);
      ep.setDataModel(new AEPDataModel());
      // Called only after both the alternative and the data model are set on the panel.
      ep.fillForm();
      String title = "Edit Alternative";
      DialogDescriptor descriptor = new DialogDescriptor(
              ep, title, false, new DescriptorListener(ep));
      // With no closing options, no button closes the dialog on its own; DescriptorListener
      // decides when to hide it.
      descriptor.setClosingOptions(new Object[]{});
      // A still-visible earlier dialog is hidden and disposed first, so at most one editor from
      // this action is on screen.
      if (createDialog != null && createDialog.isVisible()) {
         createDialog.setVisible(false);
         createDialog.dispose();
      }
      createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
      WindowManager wm = WindowManager.getDefault();
      createDialog.setLocationRelativeTo(wm.getMainWindow());
      createDialog.setVisible(true);
      WindowUtilities.toFront(createDialog);
   }

   /**
    * Handles every dialog button; OK saves and may leave the dialog open, any other button just
    * hides it.
    */
   private static class DescriptorListener implements ActionListener {

      private final AlternativeEditorPanel mPanel;

      public DescriptorListener(AlternativeEditorPanel panel) {
         mPanel = panel;
      }

      public void actionPerformed(ActionEvent e) {
         // Resolved per event because the panel only has a window once the dialog exists; used
         // both as error parent and as the window to hide.
         Window windowForComponent = SwingUtilities.windowForComponent(mPanel);
         if (e.getSource() == DialogDescriptor.OK_OPTION) {

            try {
               // An IOException from the form posts its message and returns, leaving the dialog
               // open so the user can correct the input.
               mPanel.saveForm();
            } catch (IOException ex) {
               RMAIO.postError(windowForComponent, ex.getMessage());
               return;
            }
            Alternative alternative = mPanel.getAlternative();
            // Data is written only when checkData passes; on false the dialog stays visible and
            // nothing is saved.
            if (alternative.checkData()) {
               alternative.saveData();
               windowForComponent.setVisible(false);
            } else {
               System.out.println("Checkdata false");
            }
         } else {
            windowForComponent.setVisible(false);
         }

      }
   }

   /**
    * Supplies the panel's selectable lists, all read fresh from the current project on each call.
    */
   private static class AEPDataModel implements DataModel {

      public AEPDataModel() {
      }

      //------------------- MAP DATA -------------------

      public List<DataObject> getNoReconstructionAreas() {
         // Keeps only maps with polygon geometry; maps that fail to load are logged and skipped,
         // and other map classes are ignored.
         Project currentProject = Project.getCurrentProject();
         List<MapObject> maps = currentProject.getMaps();
         List<DataObject> selectedMaps = new ArrayList<DataObject>();


         for (MapObject mapObject : maps) {
            if (mapObject instanceof AiShapeMap) {
               AiShapeMap aiShapeMap = (AiShapeMap) mapObject;

               try {
                  aiShapeMap.load();
               } catch (IOException ex) {
                  Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                  continue;
               }

               // polygon shape types only
               int mapType = aiShapeMap.getType();
               if (mapType == 5
                       || mapType == 25
                       || mapType == 15) {
                  selectedMaps.add(new MapObjectImpl(aiShapeMap));
               }
            } else if (mapObject instanceof GtFeatureMapObject) {
               GtFeatureMapObject featureObject = (GtFeatureMapObject) mapObject;
               try {
                  featureObject.load();
                  // Reads the geometry binding of the first feature type; Polygonal covers both
                  // single and multi polygon geometries.
                  SimpleFeatureType schema = featureObject.getSchema(featureObject.getTypeNames()[0]);
                  Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                  if (Polygonal.class.isAssignableFrom(binding)) {
                     selectedMaps.add(new MapObjectImpl(mapObject));
                  }
               } catch (IOException ex) {
                  Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
               }
            }
         }
         return selectedMaps;
      }

      /**
       * Wraps each manager of the given class in a DataObjectImpl, keeping the project's order; an
       * empty project list gives an empty result.
       */
      private List<DataObject> generateList(Class clazz) {
         Project p = Project.getCurrentProject();
         List<Manager> managerListForType = p.getManagerListForType(clazz);
         List<DataObject> doList = new ArrayList<DataObject>();
         for (Manager manager : managerListForType) {
            doList.add(new DataObjectImpl(manager));
         }
         return doList;
      }

      public List<DataObject> getCriticalInfrastructure() {
         return generateList(CriticalInfrastructureManager.class);
      }

      public List<DataObject> getImpactAreaSets() {
         return generateList(ImpactAreaSetManager.class);
      }

      public List<DataObject> getBoundarySets() {
         return generateList(BoundaryManager.class);
      }

      public List<DataObject> getInundationConfigurations() {
         return generateList(InundationConfiguration.class);
      }

      public List<DataObject> getAgricultureInventories() {
         return generateList(AgricultureManager.class);
      }

      public List<DataObject> getStructureInventories() {
         return generateList(StructureManager.class);
      }

      public List<DataObject> getImpactResponse() {
         return generateList(ImpactResponseManager.class);
      }

      public List<DataModel.DataObject> getWarningIssuanceScenarios() {
         return generateList(WarningIssuanceManager.class);
      }
   }

   /**
    * Display entry for a map; the name is the file name of the map's path, worked out once in the
    * constructor.
    */
   private static class MapObjectImpl implements DataModel.DataObject {

      private final MapObject map;
      private final String name;

      public MapObjectImpl(MapObject m) {
         map = m;
         name = new RmaFile(map.getMapIdentifier().getFile().getPath()).getName();
      }

      public String getName() {
         return name;
      }

      public RmaFile getFile() {
         // Builds a new RmaFile from the map's current path on each call.
         return new RmaFile(map.getMapIdentifier().getFile().getPath());
      }

      @Override
      public String toString() {
         return getName();
      }
   }

   /**
    * Display entry for a manager; name and file are read from the manager on each call.
    */
   private static class DataObjectImpl implements DataModel.DataObject {

      private final Manager mManager;

      public DataObjectImpl(Manager m) {
         mManager = m;
      }

      public String getName() {
         return mManager.getName();
      }

      public RmaFile getFile() {
         return mManager.getFile();
      }

      @Override
      public String toString() {
         return getName();
      }
   }

   /**
    * Lists impact-response managers whose inundation configuration name equals the selected
    * object's name.
    */
   private class ImpactResponseCascadingFilter implements AlternativeEditorPanel.CascadedDataObjectFilter {

      public ImpactResponseCascadingFilter() {
      }

      public List<DataModel.DataObject> filterDataObjects(DataModel.DataObject dObj) {
         // The blank entry is always first, so the dependent list can be left unselected; with no
         // selection (null) it is the only entry.
         final AlternativeEditorPanel.EmptyDataObject blankline = new AlternativeEditorPanel.EmptyDataObject();

         final List<DataModel.DataObject> doList = new ArrayList<DataModel.DataObject>();
         doList.add(blankline);

         if (dObj == null) {
            return doList;
         }

         Project p = Project.getCurrentProject();
         List<ImpactResponseManager> managerListForType =
                 p.getManagerListForType(ImpactResponseManager.class);
         for (ImpactResponseManager manager : managerListForType) {
            // Managers with no configuration name never match.
            if (manager.getInundationConfigurationName() != null
                    && dObj.getName().equals(manager.getInundationConfigurationName())) {
               doList.add(new DataObjectImpl(manager));
            }
         }

         return doList;
      }
   }

   /**
    * Lists warning-issuance managers that either have no rule-based issuance times or hold a
    * warning rule for the selected inundation configuration.
    */
   private class WarningIssuanceFilter implements AlternativeEditorPanel.CascadedDataObjectFilter {

      public WarningIssuanceFilter() {
      }

      @Override
      public List<DataModel.DataObject> filterDataObjects(DataModel.DataObject dObj) {
         final AlternativeEditorPanel.EmptyDataObject blankline = new AlternativeEditorPanel.EmptyDataObject();
         final List<DataModel.DataObject> doList = new ArrayList<DataModel.DataObject>();
         doList.add(blankline);

         if (dObj == null) {
            return doList;
         }

         Project p = Project.getCurrentProject();
         List<WarningIssuanceManager> managerListForType =
                 p.getManagerListForType(WarningIssuanceManager.class);
         // Example: with configuration "A" selected, a manager whose times are all DateTime
         // triggers is offered, and one with rules for "A" and "B" is offered once because of the
         // break.
         for (WarningIssuanceManager manager : managerListForType) {
            // Managers whose issuance time has no warning rules are always offered
            Time time = manager.getWarningIssuanceTime();
            if (!hasRules(time)) {
               doList.add(new DataObjectImpl(manager));
            }
            WarningRuleRepository repo = manager.getWarningRuleRepository();
            Collection<WarningRule> warningRules = repo.getWarningRules();
            for (WarningRule warningRule : warningRules) {
               if (dObj.getName().equals(warningRule.getInundationConfigurationName())) {
                  // it's possible that we have a manager that has warning rules that relate to multiple
                  // inundation configurations. Add a data object the first time we run into a matching
                  // configuration name.
                  doList.add(new DataObjectImpl(manager));
                  break;
               }
            }
         }
         return doList;
      }

      /**
       * Null time, a null or empty time map, or entries all without rule triggers give false; the
       * scan stops at the first entry that has one.
       */
      private boolean hasRules(Time warningIssuanceTime) {
         boolean retval = false;

         if (warningIssuanceTime != null) {
            Map<String, TimeInterface> timeMap = warningIssuanceTime.getTimeMap();
            if (timeMap != null && !timeMap.isEmpty()) {
               for (Map.Entry<String, TimeInterface> entry : timeMap.entrySet()) {
                  String string = entry.getKey();
                  TimeInterface timeInterface = entry.getValue();
                  if (hasRules(timeInterface)) {
                     retval = true;
                     break;
                  }
               }
            }
         }
         return retval;
      }

      /**
       * A TimeDistr is judged by its trigger; any other type is reported on the console and counts
       * as having no rules.
       */
      private boolean hasRules(TimeInterface timeInterface) {
         boolean retval = false;

         if (timeInterface instanceof TimeDistr) {
            TimeDistr timeDistr = (TimeDistr) timeInterface;
            TriggerTime trigger = timeDistr.getTrigger();
            retval = hasRules(trigger);
         } else if (timeInterface instanceof TriggerTime) {
            TriggerTime trigger = (TriggerTime) timeInterface;
            retval = hasRules(trigger);
         } else {
            System.out.println("Wasn't one of the expected types:" + timeInterface
                    + " was:" + timeInterface.getClass().getCanonicalName());
         }
         return retval;
      }

      /**
       * DateTime triggers count as fixed times; WarningRule and WarningRuleRef count as rules, and
       * unknown trigger types print a message and give false.
       */
      private boolean hasRules(TriggerTime trigger) {
         boolean retval = false;
         if (trigger instanceof DateTime) {
            retval = false;
         } else if (trigger instanceof WarningRule) {
            retval = true;
         } else if (trigger instanceof WarningRuleRef) {
            retval = true;
         } else {
            System.out.println("Wasn't one of the expected types:" + trigger
                    + " was:" + trigger.getClass().getCanonicalName());
         }
         return retval;
      }
   }
}
