/*
 * Shows one checkbox that mirrors and sets whether the timing collector is turned on for a
 * project. The constructor builds the checkbox before adding its listener, because the listener is
 * attached to that field and would fail on a null checkbox. fillPanel copies the collector's
 * per-project setting into the checkbox, and savePanel writes the checkbox state back to the
 * collector. When there is no real project, the checkbox is cleared and disabled, and saving
 * leaves the collector untouched.
 */
package hec2.wat.plugin.dsstimecollector.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.wat.plugin.dsstimecollector.DSSTimingCollector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

public class DSSTimingCollectorPropertyPage  extends PropertiesPage {

    private static final long serialVersionUID = -1221141955889868083L;
    private RmaJCheckBox _loggingEnabledCheckbox;
    
    private DSSTimingCollector _timingCollector;
    
    public DSSTimingCollectorPropertyPage
            (DSSTimingCollector timingCollector, CommandManager cmdManager) 
    {
        super(new GridBagLayout());
        
        _timingCollector = timingCollector;
        setCommandManager(cmdManager);
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        _loggingEnabledCheckbox = new RmaJCheckBox("Enable Compute Timings to DSS File");

        // With no fill and a north-west anchor, the checkbox keeps its preferred size and stays in
        // the top-left corner however the page is resized.
        GridBagConstraints gbc = new GridBagConstraints();        
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.001d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        add(_loggingEnabledCheckbox, gbc);
    }

    protected void addListeners()
    {
        _loggingEnabledCheckbox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                debugFlagCheckAction();
            }
        });
    }
    
    protected void debugFlagCheckAction()
    {
    }

    public void fillPanel(Project project) 
    {
        // Fill this panel with current project settings.
        if (project != null && !project.isNoProject())
        {
            // Re-enabling the checkbox undoes the disabled state left by an earlier call that had
            // no project.
            _loggingEnabledCheckbox.setEnabled(true);
            boolean isSelected = _timingCollector.isTurnedOnFor(project);
            _loggingEnabledCheckbox.setSelected(isSelected);
        }
        else
        {
            // The checkbox is cleared before it is disabled, so a tick left from a previous
            // project does not show greyed out.
            _loggingEnabledCheckbox.setSelected(false);
            _loggingEnabledCheckbox.setEnabled(false);
        }
    }

    public boolean savePanel(Project project) 
    {
        // Scrape the project's relevent info from this panel and attach it to the project.
        if (project != null && !project.isNoProject())
        {
            boolean isSelected = _loggingEnabledCheckbox.isSelected();

            _timingCollector.setTurnedOnFor(project,isSelected);
            return true;
        }
        // True is also returned here, so a missing or placeholder project never makes the save
        // fail.
        return true;
    }

    public String getTabName() 
    {
        return "DSS Timing Log";
    }
}
