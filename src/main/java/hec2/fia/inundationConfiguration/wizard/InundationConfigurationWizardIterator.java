/*
 * Drives a wizard in two stages: a shared name panel first, then the panel list for the
 * configuration type chosen on it. Panel lists come from each WizardPanelFactory in the default
 * Lookup, keyed by the type string the factory reports, and those strings also fill the name
 * panel's type choices. The wizard must call initialize before instantiate. instantiate reads an
 * "InundationConfigurationClass" property from the descriptor and passes the descriptor to the
 * first WizardInstantiateFactory that accepts that class. A main method runs the wizard on its own
 * against one hard-coded watershed configuration.
 */
package hec2.fia.inundationConfiguration.wizard;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;

import java.awt.Component;
import java.awt.Dialog;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;

public class InundationConfigurationWizardIterator implements WizardDescriptor.Iterator, WizardDescriptor.InstantiatingIterator {

    private final static Logger LOGGER = Logger.getLogger(InundationConfigurationWizardIterator.class.getName());
    /**
     * Starts at 2 only until the first step is left; nextPanel then sets it to the chosen path's
     * size, which is the highest value CURRENT_STEP can reach.
     */
    int MAX_STEPS = 2;
    /**
     * Step 0 is the name panel; step n above 0 is CURRENT_PATH.get(n - 1).
     */
    int CURRENT_STEP = 0;
    int PANEL_INDEX = 0;
    NameWizardPanelController mNameWizardPanel = null;
    /**
     * Keys are the factory type strings. If two factories report the same type, the later list
     * replaces the earlier one, while the string is added to the type list twice.
     */
    Map<String, List<WizardDescriptor.Panel>> mPanels = new HashMap<String, List<WizardDescriptor.Panel>>();
    /**
     * Stays null until nextPanel is called from step 0.
     */
    List<WizardDescriptor.Panel> CURRENT_PATH;
    /**
     * Set by initialize and cleared by uninitialize; instantiate depends on it.
     */
    WizardDescriptor properties;

    public InundationConfigurationWizardIterator(WatershedConfigurationProvider provider) {
        mNameWizardPanel = new NameWizardPanelController();
        // These client properties make the wizard show a numbered step list. The name panel's list
        // holds only its own name, because the path is not known until a type is chosen.
        Component c = mNameWizardPanel.getComponent();
        ((JComponent) c).putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
        ((JComponent) c).putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
        ((JComponent) c).putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
        ((JComponent) c).putClientProperty("WizardPanel_contentData", new String[]
                {
                    c.getName()
                });
        ((JComponent) c).putClientProperty("WizardPanel_contentSelectedIndex", new Integer(1));

        // The order in which the Lookup returns factories sets the order of types offered on the
        // name panel.
        Collection<? extends WizardPanelFactory> lookupAll = Lookup.getDefault().lookupAll(WizardPanelFactory.class);
        List<String> types = new ArrayList<String>();
        for (WizardPanelFactory wizardPanelFactory : lookupAll) {
            String ict = wizardPanelFactory.getInundationConfigurationType();
            // Each factory receives the provider so that its panels can read the available
            // watershed configurations.
            List<WizardDescriptor.Panel> panels = wizardPanelFactory.createPanels(provider);
            mPanels.put(ict, panels);
            types.add(ict);
            // Indices start at 2 and rise per panel, and all panels of one path share one c_data
            // array. For example, a factory with three panels gets content data [name, p1, p2, p3]
            // and selected indices 2, 3 and 4.
            int i = 2;
            String c_data[] = new String[1 + panels.size()];
            int cc_data = 0;
            c_data[cc_data++] = mNameWizardPanel.getComponent().getName();
            for (WizardDescriptor.Panel panel : panels) {
                c = panel.getComponent();
                c_data[cc_data++] = c.getName();
                ((JComponent) c).putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                ((JComponent) c).putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
                ((JComponent) c).putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                ((JComponent) c).putClientProperty("WizardPanel_contentData", c_data);
                ((JComponent) c).putClientProperty("WizardPanel_contentSelectedIndex", new Integer(i++));
            }
        }
        // The types are handed over only after every factory has been read, giving one entry per
        // factory in lookup order.
        mNameWizardPanel.setConfigurationTypes(types);


    }

    @Override
    public WizardDescriptor.Panel<Map> current() {
        // For example, step 1 returns the first panel of the chosen path.
        if (CURRENT_STEP == 0) {
            return mNameWizardPanel;
        } else {
            return CURRENT_PATH.get(CURRENT_STEP - 1);
        }
    }

    @Override
    public String name() {
        if (CURRENT_STEP == 0) {
            // The component name doubles as the step title, using the same step-to-panel mapping
            // as current().
            return mNameWizardPanel.getComponent().getName();
        } else {
            WizardDescriptor.Panel p = CURRENT_PATH.get(CURRENT_STEP - 1);
            return p.getComponent().getName();
        }

    }

    @Override
    public boolean hasNext() {
        // Once a path is chosen, steps run from 0 to its size, so Next is off on the path's last
        // panel. For example, a three-panel path has steps 0 to 3, and hasNext is false at step 3.
        return CURRENT_STEP < MAX_STEPS;
    }

    @Override
    public boolean hasPrevious() {
        return CURRENT_STEP > 0;
    }

    @Override
    public void nextPanel() {
        // The path is chosen only when leaving step 0, so going back and picking another type
        // replaces both the path and MAX_STEPS on the next Next. A type with no entry in mPanels
        // makes CURRENT_PATH null, and size() then throws NullPointerException.
        if (CURRENT_STEP == 0) {
            String type = mNameWizardPanel.getConfigurationType();
            CURRENT_PATH = mPanels.get(type);
            MAX_STEPS = CURRENT_PATH.size();
        }
        CURRENT_STEP++;
    }

    @Override
    public void previousPanel() {
        // Going back keeps CURRENT_PATH; it is only replaced when the user leaves step 0 again.
        CURRENT_STEP--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException | ClassNotFoundException ex) {
            Logger.getLogger(InundationConfigurationWizardIterator.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        // The stub provider returns one configuration that reports every data kind as present, so
        // each factory's panels have something to show.
        WizardDescriptor wd = new WizardDescriptor(new InundationConfigurationWizardIterator(new WatershedConfigurationProvider() {
            @Override
            public List<WatershedConfiguration> getWatershedConfigurationList() {


                WatershedConfiguration wc = new WatershedConfiguration() {

                    @Override
                    public String toString() {
                        return getName();
                    }

                    @Override
                    public String getName() {
                        return "WC";
                    }

                    @Override
                    public RmaFile getFile() {
                        return FileManagerImpl.getFileManager().getFile("C:/temp/watershedconfig.wconfig");
                    }

                    @Override
                    public boolean hasStreamAlignent() {
                        return true;
                    }

                    @Override
                    public boolean hasComputationPoints() {
                        return true;
                    }

                    @Override
                    public boolean hasCrossSections() {
                        return true;
                    }

                    @Override
                    public boolean hasTerrain() {
                        return true;
                    }

                    @Override
                    public boolean hasStorageAreas() {
                        return true;
                    }

                    @Override
                    public boolean hasReservoirs() {
                        return true;
                    }

                    @Override
                    public boolean hasHoldoutDistributionAreas() {
                        return true;
                    }
                };
                return Collections.singletonList(wc);
            }
        }));
        wd.setTitleFormat(new MessageFormat("{0}"));
        wd.setTitle("New Inundation Configuration");

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(wd);
        createDialog.setVisible(true);
        createDialog.toFront();
        boolean finished = wd.getValue() == WizardDescriptor.FINISH_OPTION;

        if (finished) {
            System.out.println("FINSHED");
            Set set = wd.getInstantiatedObjects();
            for (Object object : set) {
                System.out.println(object.toString());
            }
        } else {
            System.out.println("CANCELED");
        }
        // Exiting explicitly ends the process, which the open AWT event thread would otherwise
        // keep alive.
        System.exit(0);

    }

    @Override
    public Set instantiate() throws IOException {
        // Factories are looked up fresh on every call.
        Collection<? extends WizardInstantiateFactory> lookupAll = Lookup.getDefault().lookupAll(WizardInstantiateFactory.class);

        // The class must already be stored on the descriptor under this key; without it nothing is
        // created and an empty set is returned.
        Class inundationConfigClass = (Class) properties.getProperty("InundationConfigurationClass");

        if (inundationConfigClass == null) {
            LOGGER.log(Level.SEVERE, "Wizard Descriptor Needs to container a class defintion for proeprty \"InundationConfigurationClass\"");
            return Collections.EMPTY_SET;
        }

        // Only the first factory in lookup order that accepts the class is used, so the result
        // holds at most one configuration.
        for (WizardInstantiateFactory factory : lookupAll) {
            if (factory.canCreate(inundationConfigClass)) {
                InundationConfiguration ic = factory.instantiate(properties);
                return Collections.singleton(ic);
            }
        }

        // With no matching factory the set is empty, so the caller adds nothing to the project.
        LOGGER.log(Level.WARNING, "No Wizard Factory found for configuration of type: {0}", inundationConfigClass.getName());

        return Collections.EMPTY_SET;
    }

    @Override
    public void initialize(WizardDescriptor wizard) {
        // This must run before instantiate, because properties is null until then and getProperty
        // would throw NullPointerException.
        this.properties = wizard;
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
        this.properties = null;
    }
}
