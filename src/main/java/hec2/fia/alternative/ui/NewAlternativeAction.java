/*
 * Opens a non-modal dialog for creating an alternative and, on OK, validates it, saves it under
 * the project's alternatives directory and adds it to the current project. actionPerformed builds
 * an empty Alternative and wires the editor panel with a data model and two cascaded filters keyed
 * on the "ICC" box, then shows the dialog; DescriptorListener handles every button press.
 * AEPDataModel wraps each project manager in DataObjectImpl and each qualifying shape map in
 * MapObjectImpl, so the panel sees a single DataObject type. The filters narrow impact-response
 * choices by inundation configuration name and warning-issuance choices by trigger type, each list
 * starting with a blank entry.
 */
package hec2.fia.alternative.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;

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
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class NewAlternativeAction extends AbstractAction {

    public NewAlternativeAction() {
        this.putValue(Action.NAME, "New");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Alternative alternative = new Alternative();
        // The name starts empty, so the OK handler rejects the alternative until the user types a
        // name.
        alternative.setName("");

        AlternativeEditorPanel ep = new AlternativeEditorPanel();
        // Registers filters that compute the "IRC" and "WIS" option lists from the item chosen
        // under "ICC".
        ep.addCascadedComboBoxFilter("ICC", "IRC", new ImpactResponseCascadingFilter());
        ep.addCascadedComboBoxFilter("ICC", "WIS", new WarningIssuanceFilter());

        // The alternative and data model are set before fillForm so the form is filled from them.
        ep.setAlternative(alternative);

        AEPDataModel dataModel = new AEPDataModel();
        ep.setDataModel(dataModel);
        ep.fillForm();

        String title = "New Alternative";
        // The false argument makes the dialog non-modal; DescriptorListener receives each button
        // press.
        DialogDescriptor descriptor = new DialogDescriptor(ep, title, false, new DescriptorListener(ep));
        // With no closing options, no button closes the dialog by itself; the listener hides the
        // window only after a successful save, so a validation error keeps the dialog and the
        // user's input on screen.
        descriptor.setClosingOptions(new Object[0]);
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(descriptor);

        WindowManager wm = WindowManager.getDefault();
        createDialog.setLocationRelativeTo(wm.getMainWindow());
        createDialog.setVisible(true);
    }

    /**
     * Handles the dialog buttons: OK runs save, name, uniqueness and data checks in order and
     * stops at the first failure with the dialog still open; any other button just hides the
     * dialog.
     */
    private static class DescriptorListener implements ActionListener {

        private final AlternativeEditorPanel mPanel;

        public DescriptorListener(AlternativeEditorPanel panel) {
            mPanel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // The panel's enclosing window is both the parent for error messages and the window
            // hidden on success or cancel.
            Window windowForComponent = SwingUtilities.windowForComponent(mPanel);

            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                // saves alternative parameters to alternative in AlternativeEditorPanel
                try {
                    mPanel.saveForm();
                } catch (IOException ex) {
                    // A failed save is shown to the user and logged, and the return leaves the
                    // dialog open for correction.
                    RMAIO.postError(windowForComponent, ex.getMessage());
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    return;
                }

                Alternative alternatve = mPanel.getAlternative();
                // Only an exactly empty name is rejected here; a name of spaces passes this check.
                if ("".equals(alternatve.getName())) {
                    String msg = "Alternative name cannot be empty.";
                    RMAIO.postError(windowForComponent, msg);
                    return;
                }

                Project currentProject = Project.getCurrentProject();
                // A non-null manager means an alternative with this name is already registered in
                // the project.
                Manager manager = currentProject.getManager(alternatve.getName(), Alternative.class);
                if (manager != null) {
                    String msg = "An Alternative already exists with that name.";
                    RMAIO.postError(windowForComponent,msg);
                    return;
                }

                // When checkData reports a problem the handler returns without saving or hiding
                // the dialog.
                if (!alternatve.checkData()){
                    return;
                }
                
                //now set up file path in the project's alternatives directory
                String projectDir = currentProject.getProjectFile().getParentFile().getAbsolutePath();
                // For a project file at /proj/p.prj this gives /proj/alternatives/ followed by the
                // converted name and ".alternative"; the name is passed through userNameToFileName
                // first.
                String altFile = projectDir + "/" + "alternatives" + "/"
                        + RMAIO.userNameToFileName(alternatve.getName()) + "." + "alternative";
                alternatve.setFile(FileManagerImpl.getFileManager().getFile(altFile));
                
                //now save it
                alternatve.saveData();
                
                //now add it to project
                currentProject.addManager(alternatve);
                // Hidden only after the file is written and the alternative is added to the
                // project.
                windowForComponent.setVisible(false);

            } else {
                windowForComponent.setVisible(false);
            }
        }
    }

    /**
     * Data model backed by the managers of the current project.
     */
    private static class AEPDataModel implements DataModel {

        public AEPDataModel() {
        }

        /**
         * Reads the current project's managers of the given type at call time and wraps each in a
         * DataObjectImpl, keeping the project's order; no managers gives an empty list.
         */
        private List<DataObject> generateList(Class clazz) {
            Project p = Project.getCurrentProject();
            List<Manager> managerListForType = p.getManagerListForType(clazz);

            List<DataObject> doList = new ArrayList<>();
            for (Manager manager : managerListForType) {
                doList.add(new DataObjectImpl(manager));
            }
            return doList;
        }

        @Override
        public List<DataObject> getCriticalInfrastructure() {
            return generateList(CriticalInfrastructureManager.class);
        }

        @Override
        public List<DataModel.DataObject> getImpactAreaSets() {
            return generateList(ImpactAreaSetManager.class);
        }

        @Override
        public List<DataModel.DataObject> getBoundarySets() {
            return generateList(BoundaryManager.class);
        }

        @Override
        public List<DataModel.DataObject> getInundationConfigurations() {
            return generateList(InundationConfiguration.class);
        }

        @Override
        public List<DataModel.DataObject> getAgricultureInventories() {
            return generateList(AgricultureManager.class);
        }

        @Override
        public List<DataModel.DataObject> getStructureInventories() {
            return generateList(StructureManager.class);
        }

        @Override
        public List<DataModel.DataObject> getImpactResponse() {
            return generateList(ImpactResponseManager.class);
        }

        @Override
        public List<DataModel.DataObject> getWarningIssuanceScenarios() {
            return generateList(WarningIssuanceManager.class);
        }

        @Override
        public List<DataModel.DataObject> getNoReconstructionAreas() {
            // Offers shape maps from the current project as candidate areas; maps of other kinds
            // are ignored.
            Project currentProject = Project.getCurrentProject();
            List<MapObject> maps = currentProject.getMaps();
            List<DataObject> selectedMaps = new ArrayList<>();
            for (MapObject mapObject : maps) {
                if (mapObject instanceof AiShapeMap) {

                    AiShapeMap aiShapeMap = (AiShapeMap) mapObject;
                    try {
                        // Each shape map is loaded so its type can be read; a map that fails to
                        // load is logged and left out rather than ending the search.
                        aiShapeMap.load();
                    } catch (IOException ex) {
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                        continue;
                    }
                    // only a few shape types are offered as areas
                    int mapType = aiShapeMap.getType();
                    // Any type other than these three values is skipped.
                    if (mapType != 5 && mapType != 25 && mapType != 15) {
                        continue;
                    }
                    selectedMaps.add(new MapObjectImpl(aiShapeMap));
                }
            }
            return selectedMaps;
        }
    }

    /**
     * Presents a map as a DataObject; the name is taken once, at construction, from the file name
     * of the map's identifier.
     */
    private static class MapObjectImpl implements DataModel.DataObject {

        private final MapObject map;
        private final String name;

        public MapObjectImpl(MapObject m) {
            map = m;
            name = new RmaFile(map.getMapIdentifier().getFile().getPath()).getName();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public RmaFile getFile() {
            // A new RmaFile is built from the identifier's path on each call.
            return new RmaFile(map.getMapIdentifier().getFile().getPath());
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Presents a project manager as a DataObject by forwarding name and file to the manager, so a
     * renamed manager shows its new name.
     */
    private static class DataObjectImpl implements DataModel.DataObject {

        private final Manager mManager;

        public DataObjectImpl(Manager m) {
            mManager = m;
        }

        @Override
        public String getName() {
            return mManager.getName();
        }

        @Override
        public RmaFile getFile() {
            return mManager.getFile();
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Builds the impact-response choices for the selected inundation configuration: the blank
     * entry plus every impact-response manager whose configuration name equals the selected item's
     * name.
     */
    private class ImpactResponseCascadingFilter implements AlternativeEditorPanel.CascadedDataObjectFilter {

        public ImpactResponseCascadingFilter() {
        }

        @Override
        public List<DataModel.DataObject> filterDataObjects(DataModel.DataObject dObj) {
            // The blank entry comes first so the list always offers an empty choice, and it is the
            // whole list when nothing is selected.
            AlternativeEditorPanel.EmptyDataObject blankline = new AlternativeEditorPanel.EmptyDataObject();
            List<DataModel.DataObject> doList = new ArrayList<>();
            doList.add(blankline);

            if (dObj == null) {
                return doList;
            }

            Project p = Project.getCurrentProject();
            List<ImpactResponseManager> managerListForType = p.getManagerListForType(ImpactResponseManager.class);
            for (ImpactResponseManager manager : managerListForType) {
                // Managers with no configuration name are never matched.
                if (manager.getInundationConfigurationName() != null) {
                    if (dObj.getName().equals(manager.getInundationConfigurationName())) {
                        doList.add(new DataObjectImpl(manager));
                    }
                }
            }
            return doList;
        }
    }

    /**
     * Builds warning-issuance choices from all warning-issuance managers in the current project,
     * with the blank entry first; a null selection yields only the blank entry.
     */
    private class WarningIssuanceFilter implements AlternativeEditorPanel.CascadedDataObjectFilter {

        public WarningIssuanceFilter() {
        }

        @Override
        public List<DataModel.DataObject> filterDataObjects(DataModel.DataObject dObj) {
            AlternativeEditorPanel.EmptyDataObject blankline = new AlternativeEditorPanel.EmptyDataObject();
            List<DataModel.DataObject> doList = new ArrayList<>();
            doList.add(blankline);

            if (dObj == null) {
                return doList;
            }

            Project p = Project.getCurrentProject();
            List<WarningIssuanceManager> managerListForType = p.getManagerListForType(WarningIssuanceManager.class);
            for (WarningIssuanceManager manager : managerListForType) {
                /*
                 * Add if Warning Time is not absolute
                 */
                Time time = manager.getWarningIssuanceTime();
                // A manager whose issuance time has no rule-based trigger, including a null time,
                // is added here.
                if (!hasRules(time)) {
                    doList.add(new DataObjectImpl(manager));
                }
                /*
                 * Add if it has any warning rules
                 */
                WarningRuleRepository repo = manager.getWarningRuleRepository();
                Collection<WarningRule> warningRules = repo.getWarningRules();
                for (WarningRule warningRule : warningRules) {
                    if (dObj.getName().equals(dObj.getName())) {
                        doList.add(new DataObjectImpl(manager));
                        break;
                    }
                }
            }
            return doList;
        }

        /**
         * Returns true as soon as any entry in the time's map has a rule-based trigger; a null
         * time, null map or empty map gives false. For example, a map holding one DateTime trigger
         * and one WarningRule trigger returns true at the WarningRule entry.
         */
        private boolean hasRules(Time warningIssuanceTime) {
            boolean retval = false;
            if (warningIssuanceTime != null) {
                Map<String, TimeInterface> timeMap = warningIssuanceTime.getTimeMap();
                if (timeMap != null && !timeMap.isEmpty()) {
                    Set<Map.Entry<String, TimeInterface>> entrySet = timeMap.entrySet();
                    for (Map.Entry<String, TimeInterface> entry : entrySet) {
                        String string = entry.getKey();
                        TimeInterface timeInterface = entry.getValue();
                        boolean hasRules = hasRules(timeInterface);
                        if (hasRules) {
                            retval = true;
                            break;
                        }
                    }
                }
            }
            return retval;
        }

        /**
         * A TimeDistr is judged by its trigger and a TriggerTime by itself; any other kind is
         * printed to standard output and counts as having no rules.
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
                System.out.println("Wasn't one of the expected types:" + timeInterface + " was:" + timeInterface.getClass().getCanonicalName());
            }
            return retval;
        }

        /**
         * A DateTime trigger has no rules, while a WarningRule or WarningRuleRef does; any other
         * trigger type is printed to standard output and treated as having none.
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
                System.out.println("Wasn't one of the expected types:" + trigger + " was:" + trigger.getClass().getCanonicalName());
            }
            return retval;
        }
    }
}
