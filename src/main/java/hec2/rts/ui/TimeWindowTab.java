/*
 * Hosts one TimeWindowPanel in a GridBag layout and refills it each time a project is loaded. The
 * constructor builds the panel before registering listeners, so the panel exists before any load
 * callback can reach it. On a load, the update is moved onto the Swing event thread, a subclass
 * supplies the time window through getTimeWindowFromWatershed, and the panel shows it in that
 * project's time zone. The tab can also find the per-user "DataTimeWindow" preference node stored
 * under the project's browser preferences.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.ConfigurationManager;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.model.DataTimeWindow;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import rma.swing.RmaInsets;

public abstract class TimeWindowTab extends AbstractRtsTab {
    protected TimeWindowPanel _timeWindowPanel;

    /**
     * Passes a null frame; the default buildControls(JFrame) ignores the frame anyway.
     */
    public TimeWindowTab() {
        this(null);
    }

    public TimeWindowTab(JFrame frame) {
        super(new GridBagLayout());
        buildControls(frame);
        addListeners();
    }

    protected void buildControls(JFrame frame) {
        buildControls();
    }

    protected void buildControls() {
        // The configuration flag is read once per tab, when it is built, and is passed to the
        // panel constructor as its edit setting.
        boolean allowDirectEdit = ConfigurationManager.getBoolean("TimeWindowTabs.AllowEditTimeWindow");
        _timeWindowPanel = new TimeWindowPanel(allowDirectEdit);

        // Add this to the top of this JPanel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER gives the panel a whole row; weightx 1 with fill BOTH stretches it across, and
        // weighty 0 keeps it from taking extra height.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_timeWindowPanel, gbc);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // The listener is registered statically on Project rather than on one project, so it hears
        // every later project load, and each tab instance adds its own.
        Project.addStaticProjectListener(new ProjectAdapter() {

            @Override
            public void projectLoaded(final ProjectEvent e) {
                // The load event is not assumed to arrive on the Swing thread, so the panel update
                // is queued there with invokeLater.
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        fillTimeWindowPanel(e.getProject());
                    }

                });
            }

        });
    }

    protected void fillTimeWindowPanel(Project prj) {
        final DataTimeWindow timeWindow = getTimeWindowFromWatershed(prj);
        fillTimeWindow(timeWindow, prj.getTimeZone());
    }

    protected abstract DataTimeWindow getTimeWindowFromWatershed(Project prj);

    public TimeWindowPanel getTimeWindowPanel() {
        return _timeWindowPanel;
    }

    public void fillTimeWindow(DataTimeWindow timeWindow, TimeZone projectTimeZone) {

        getTimeWindowPanel().fillPanel(timeWindow, projectTimeZone, true);
    }

    @Override
    public void clearTab() {
        _timeWindowPanel.clearPanel();
    }

    public abstract boolean getTimeWindow(HecTime startTime, HecTime endTime);

    public DataTimeWindow getTimeWindow() {
        return _timeWindowPanel.getDataTimeWindow();
    }

    //returns null if Browser Preferences does not already exist or the preferences inside of the project
    //preferences do not exist.
    //This method will NOT create the preferences tree with a call to 
    //Preferences.node(); unless the param createIfNotExists is true
    protected Preferences getDataTimeWindowPrefs(boolean createIfNotExists, Project proj) {
        // With no browser preferences the method returns null before any project node is touched.
        BrowserPreferences preferences = Browser.getBrowserFrame().getPreferences();
        if (preferences == null) {
            return null;
        }
        Preferences projectsNode = preferences.getProjectPreferenceNode(proj);

        Preferences dtwNode = null;
        // Preferences.node creates any missing node, so this branch always returns a
        // DataTimeWindow/<user> node.
        if (createIfNotExists) {
            dtwNode = projectsNode.node("DataTimeWindow");
            Preferences userNode = dtwNode.node(Browser.getBrowser().getUser());
            return userNode;
        }

        try {
            // The nodeExists check keeps a plain lookup from creating the node; dtwNode is still
            // null here, so a missing node and a BackingStoreException both give null.
            if (!projectsNode.nodeExists("DataTimeWindow")) {
                return dtwNode;
            }
            dtwNode = projectsNode.node("DataTimeWindow");
            Preferences userNode = dtwNode.node(Browser.getBrowser().getUser());
            return userNode;
        } catch (BackingStoreException e) {
            return dtwNode;
        }
    }
}
