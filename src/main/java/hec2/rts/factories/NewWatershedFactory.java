/*
 * Creates, opens and saves-as watershed projects. createNewObjectPanel builds a fresh
 * NewWatershedPanel and keeps it in _newpanel, prefilled from the existing project, the start
 * directory and any source watershed given to setOptionsFromWatershed. validatePanel needs a time
 * zone and a confirmation through the modal ConfirmWatershedDlg. For a same-name save-as of a team
 * watershed, it also asks whether to keep teaming info. createProject builds the RtsWatershed and,
 * when _newpanel is set, applies the panel's location, time zone, maps and server info, then
 * either imports or shows next steps. _isSaveAs and _wkspFrom are reset after createProject and by
 * cancelNewObject.
 */
package hec2.rts.factories;

import com.rma.client.Browser;
import com.rma.client.NewBrowserProjectFactory;
import com.rma.commands.CreateStreamAlignment;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.ui.NewProjectPanel;
import com.rma.ui.ProjectTab;

import hec.iconlocationset.model.IconLocationSet;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.rts.action.NextStepsAction;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsWatershed;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.importer.Cwms2xImporter;
import hec2.rts.ui.NewWatershedPanel;
import hec2.rts.util.sync.SyncUtils;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class NewWatershedFactory extends NewBrowserProjectFactory {
    private NewWatershedPanel _newpanel;
    /**
     * Created for each openProject call and started at most once, by the projectOpened listener;
     * the event thread nulls it after the cursor is restored.
     */
    private Thread _cursorThread;
    /**
     * Listener from the most recent openProject call; the cursor thread removes it once it has
     * run.
     */
    private ProjectAdapter _projectAdapter;
    private Watershed _wkspFrom; // create new watershed based on this watershed.
    /**
     * True by default; when false, nextStepsAction does nothing and the importer receives false.
     */
    private boolean _showNextSteps = true;
    /**
     * Set only by setOptionsFromWatershed with a non-null watershed; validatePanel and the import
     * step read it before createProject's finally block clears it.
     */
    protected boolean _isSaveAs;
    /**
     * Reset to true on every confirmed validation and set false only when the user answers Yes;
     * the value is passed to the importer.
     */
    private boolean _shouldClearTeamingInfo = true;

    /**
     * Each call replaces _newpanel, which createProject later reads. The source-watershed options
     * are applied last, after the existing project's values and the start directory.
     */
    public JComponent createNewObjectPanel() {
        _newpanel = new NewWatershedPanel();
        if (_existingProject != null) {
            _newpanel.setSelectedName(_existingProject.getName());
            _newpanel.setSelectedDescription(_existingProject.getDescription());
            _newpanel.setSelectedWatershedLocation(
                    RTS.getBrowserFrame().getWatershedLocation());
        }

        if (_startDir != null) {
            _newpanel.setDirectory(_startDir);
        }
        if (_wkspFrom != null) {
            _newpanel.setOptionsFromWatershed(_wkspFrom);
        }

        return _newpanel;
    }

    /**
     * The purpose of this method is to confirm that the user really wants
     * to create a watershed with the selected options.  This method also
     * asks the user if they want to keep any teaming information linked to the
     * new watershed or not.
     *
     * @param panel - user interface panel.
     */
    @Override
    protected void validatePanel(NewProjectPanel panel) {
        // Panels of any other type skip every check, including the superclass validation.
        if(panel instanceof NewWatershedPanel){

            NewWatershedPanel watershedPanel = (NewWatershedPanel)panel;

            TimeZone tz = watershedPanel.getTimeZone();
            // A missing time zone throws before the dialog is shown, so creation stops without
            // asking for confirmation.
            if(tz==null){
                String type = Browser.getBrowser().getProjectLabel();
                throw new IllegalStateException(RtsI18n.getI18n("NewWatershed.Msg.NoTimezone").format(type));
            }


            boolean importing = ((NewWatershedPanel)panel).importingFromWatershed();
            ConfirmWatershedDlg dlg = new ConfirmWatershedDlg((NewWatershedPanel) panel,importing);
            dlg.setModal(true);
            dlg.setLocationRelativeTo(panel);
            // Because the dialog is modal, this call blocks until the OK or cancel handler hides
            // it.
            dlg.setVisible(true);
            boolean confirmed = dlg.isConfirmed();
            if (! confirmed) {
                // Throwing with no message cancels creation; the superclass validation runs only
                // after the user confirms.
                throw new IllegalStateException(); //just want it to be cancelled
            }
            else {
                super.validatePanel(panel);

                // now ask if they want to retain the info from Teaming in the new watershed
                _shouldClearTeamingInfo = true;
                Project prj = Project.getCurrentProject();
                // Asked only on a save-as that keeps the current project's name for a team
                // watershed. For example, saving "Ohio" as "Ohio" asks the question, while saving
                // it as "Ohio2" leaves the flag true without asking.
                if (_isSaveAs && prj.getName().equals(panel.getSelectedName()) && SyncUtils.isTeamWatershed()) {
                    String msg = RtsI18n.getI18n("NewWatershed.Msg.SaveTeamingInfo").getText();
                    String title = RtsI18n.getI18n("NewWatershed.Msg.SaveTeamingInfo.Title").getText();
                    int opt = JOptionPane.showConfirmDialog(panel, msg, title,JOptionPane.YES_NO_OPTION);
                    if(JOptionPane.YES_OPTION==opt){
                        _shouldClearTeamingInfo = false;
                    }
                }
            }
        }
    }

    /**
     * Throws with a message naming the browser's project label when the panel has no coordinate
     * reference system; returns quietly otherwise.
     */
    public void validateCrs(NewProjectPanel panel) {
        CoordinateReferenceSystem crs = panel.getCoordinateReferenceSystem();
        if(crs==null){
            String type = Browser.getBrowser().getProjectLabel();
            throw new IllegalStateException(ProjectI18n.getI18n("NewProject.NoCrsSelected").format(type));
        }
    }

    @Override
    public void openProject(RmaFile f) {
        //add cursor thread to give user visual feedback that we are going to do something
        Browser.getBrowserFrame().setWaitCursor();
        // Waits two seconds after the project opens, unregisters the listener, and then restores
        // the default cursor on the event thread.
        _cursorThread = new Thread("Project Wait Cursor") {
            public void run() {
                try {
                    Thread.sleep(2000);
                }
                catch (InterruptedException ignored) {
                }
                // Removing the listener keeps a later project open from calling start on this
                // thread again; calling start a second time on the same Thread throws
                // IllegalThreadStateException.
                Project.removeStaticProjectListener(_projectAdapter);

                EventQueue.invokeLater(new Runnable() {
                    public void run(){
                        Browser.getBrowserFrame().setDefaultCursor();
                        _cursorThread = null;
                    }
                });
            }


        };

        _projectAdapter = new ProjectAdapter() {
            public void projectOpened(ProjectEvent e) {
                // Opens of the "no project" placeholder are ignored, so the wait cursor stays
                // until a real project opens.
                if(!e.getProject().isNoProject()){
                    _cursorThread.start();
                }
            }
        };
        // The listener is registered before super.openProject so that it sees the projectOpened
        // event that call may raise.
        Project.addStaticProjectListener(_projectAdapter);

        // With _newpanel null, createProject only matches the watershed location and skips all
        // panel-driven setup.
        _newpanel = null;

        super.openProject(f);
    }

    @Override
    protected Object createNewProject(NewProjectPanel panel){
        // The panel's values are saved before the superclass creates the project from it.
        if (panel instanceof NewWatershedPanel) {
            ((NewWatershedPanel) panel).savePanel();
        }
        return super.createNewProject(panel);
    }

    @Override
    public Watershed createProject(String name, String description, RmaFile file) {
        Watershed p;
        try{
            if (_newpanel != null) {
                _newpanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }


            // Checked before RtsWatershed is built, so default managers are created only for a
            // file that does not exist yet; existing watersheds keep their own managers.
            boolean createDefaultManagers = false;
            if (!file.exists()) {
                createDefaultManagers = true;
            }

            p = new RtsWatershed(file);

            if (name != null) {
                p.setName(name);
            }
            if (description != null) {
                p.setDescription(description);
            }

            String dir = p.getProjectDirectory();
            if (createDefaultManagers) {
                // The default stream alignment goes directly under the project directory, for
                // example dir/stream.align, and is saved right away.
                String path = dir + "/stream.align";
                RmaFile alignFile = FileManagerImpl.getFileManager().getFile(path);

                CreateStreamAlignment cmd = new CreateStreamAlignment(p,
                        RtsI18n.getI18n("StreamAlignment.DefaultName").getText(), "", alignFile, alignFile.exists(), false);

                cmd.getAlignment().saveData();

                p.createStudyManagers();

            // create default time series icon location set

            RmaFile rfile = FileManagerImpl.getFileManager().getFile(dir + "/shared/" +
                    "TimeSeries.icons");

                // The time series icon set lives at dir/shared/TimeSeries.icons. It is written
                // only when that file is absent, so an existing file is not overwritten, but it is
                // added as a manager in both cases.
                IconLocationSet tsIconLocationSet = new IconLocationSet();
                tsIconLocationSet.setName("Time Series Icons");

                tsIconLocationSet.setFile(rfile);
                if (!rfile.exists()) {
                    tsIconLocationSet.saveData();
                }
                p.addManager(tsIconLocationSet);

            }

            // The tab switch is queued on the event thread and runs after createProject returns.
            final ProjectTab tab = RTS.getBrowserFrame().getWatershedTab();
            if (tab != null) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(tab);
                    }
                });
            }

            // This is the open-existing path, where the only work is selecting the project
            // location that contains this watershed.
            if (_newpanel == null) {
                List<ProjectLocation> locs = ProjectLocations.getProjectLocations(true);
                // For a file at base/Ohio/file, getParentFile gives base/Ohio and getParent then
                // gives base, the folder compared against each location's directory.
                String watershedFolder = file.getParentFile().getParent();  // up two levels

                for (int i=0, isize=locs.size(); i<isize; i++) {
                    ProjectLocation pl = locs.get(i);
                    // The first matching location is selected; if none matches, the browser's
                    // location is left unchanged and the project is still returned.
                    if (RMAIO.pathsEqual(watershedFolder, pl.getProjectDirectory())) {
                        RTS.getBrowserFrame().setWatershedLocation(pl);
                        return p;
                    }
                }
                return p;
            }
            // This is the panel-driven path: location, time zone, maps and server info are
            // applied, and then the code either imports or shows next steps.
            ProjectLocation pl = _newpanel.getSelectedWatershedLocation();

            RTS.getBrowserFrame().setWatershedLocation(pl);

            // save time zone information
            TimeZone tz = _newpanel.getTimeZone();
            p.setTimeZone(tz);
            // copy maps into watershed
            final SelectedMapsList sml = _newpanel.getSelectedMapsList();
            // put off map creation until after frame is drawn
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Browser.getBrowserFrame().addMaps(sml);
                    if (sml != null) {
                        sml.clear();
                    }
                }
            });


           _newpanel.getServerInfoPanel().savePanel(p);

            if (_newpanel.importingFromWatershed()) {
                // Copied into a local because the finally block resets _isSaveAs before the
                // listener's code runs.
                final boolean isSaveAs =_isSaveAs;
                ProjectAdapter listener = new ProjectAdapter() {
                    // The listener removes itself on the first projectOpened event, so the import
                    // runs once, on the event thread, and then drops the panel reference.
                    public void projectOpened(ProjectEvent evt) {
                        Project.getCurrentProject();
                        Project.removeStaticProjectListener(this);

                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                Cwms2xImporter importer = new Cwms2xImporter(_newpanel.getImportingFromWatershedPath());
                                importer.importAction(_showNextSteps,isSaveAs, _shouldClearTeamingInfo);
                                _newpanel = null;
                            }
                        });
                    }
                };
                Project.addStaticProjectListener(listener);
            } else {
                // Without an import, next steps are shown here; with an import, _showNextSteps is
                // handed to the importer instead.
                nextStepsAction();
            }
        }
        finally {
            // Runs whether creation succeeds or throws: cursors are restored and save-as state is
            // cleared so the next creation starts as a plain new watershed.
            if (_newpanel != null) {
                _newpanel.setCursor(Cursor.getDefaultCursor());
            }
            RTS.getBrowserFrame().setCursor(Cursor.getDefaultCursor());
            // reset defaults
            _isSaveAs = false;
            _wkspFrom = null;
        }
        return p;
    }

    /**
     * Fires NextStepsAction with a null event, and only when _showNextSteps is true.
     */
    protected void nextStepsAction() {
        if (_showNextSteps) {
            new NextStepsAction().actionPerformed(null);
        }
    }


    /**
     * Clears the save-as state when the user cancels, so a later new-watershed request does not
     * reuse the source watershed.
     */
    public void cancelNewObject() {
        _isSaveAs = false;
        _wkspFrom = null;
    }

    /**
     * ConfirmWatershedDlg
     *
     * This dialog is shown before the user creates a new watershed.  It enumerates
     * the options and then confirms them with a question...you sure you want
     * to do this?
     *
     */
    class ConfirmWatershedDlg extends RmaJDialog{

        private String _name;
        private String _description;
        private String _wLocation;
        private String _uSystem;
        private String _coordSystem;
        private String _importingFromLocation;
        private String _tz;
        private ButtonCmdPanel _okCancel;
        /**
         * Stays false unless the OK button is pressed, so closing the dialog any other way counts
         * as cancel.
         */
        boolean _confirmed=false;
        private String _server;

        private static final int ENGLISH_UNIT_SYSTEM=1;
        private static final int SI_UNIT_SYSTEM=2;

        /**
         * init must run before buildControls, because the labels are built from the fields it
         * fills; pack then sizes the dialog to those labels.
         */
        private ConfirmWatershedDlg(NewWatershedPanel panel, boolean importing){
            super(SwingUtilities.windowForComponent(panel));
            init(panel);
            buildControls(importing);
            pack();
        }

        private void buildControls(boolean importing){
            setTitle(RtsI18n.getI18n("NewWatershedConfirmation.Title.WatershedSummary").getText());
            getContentPane().setLayout(new GridBagLayout());

            // only show import from location if user actually performed import
            String importingFieldLabel = importing ? RtsI18n.getI18n("NewWatershedConfirmation.Label.ImportingFrom").getText() : "";
            // When not importing, both the field label and its value are empty strings, so the two
            // label columns keep the same number of lines.
            String importingFrom = importing ? "<p>" + _importingFromLocation + "</p>" : "";

            JLabel title = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.WatershedSummary").getText());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;

            getContentPane().add(title, gbc);



            // Field names go in one label and the values in a second label placed beside it. The
            // import label sits between Fields1 and Fields2, matching the position of
            // importingFrom between the coordinate system and time zone in the values label.
            JLabel fields =
             new JLabel(
                     RtsI18n.getI18n("NewWatershedConfirmation.Label.Fields1").getText()+ importingFieldLabel +
                     RtsI18n.getI18n("NewWatershedConfirmation.Label.Fields2").getText());
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(5,10,5,5);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx=0;
            gbc.gridy=1;
            gbc.gridwidth=1;
            gbc.weightx = 0;
            gbc.weighty = 0;

            getContentPane().add(fields, gbc);

            JLabel values = new JLabel("<html><p>"+_name+"</p>"+
                                       "<p>"+_description+"</p>"+
                                       "<p>"+_wLocation+"</p>"+
                                       "<p>"+_uSystem+"</p>"+
                                       "<p>"+_coordSystem+"</p>"+
                                       importingFrom+
                                       "<p>"+_tz+"</p>"+
                                       "<p>"+_server+"</p></html>");
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            getContentPane().add(values, gbc);

            JLabel note = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.Note").getText());
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 10, 5, 5);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(note, gbc);

            _okCancel = new ButtonCmdPanel(12);
            gbc.insets = new Insets(4, 2, 2, 4);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5555;
            getContentPane().add(_okCancel, gbc);

            // Listeners are attached only after _okCancel exists, which is why this comes last.
            buildListeners();

        }

        private void buildListeners(){
            _okCancel.addCmdPanelListener(new ButtonCmdPanelListener(){
                public void buttonCmdActionPerformed(ActionEvent event){
                    // Any button ID other than the OK one is treated as cancel; hiding the dialog
                    // releases the modal setVisible call in validatePanel.
                    int id = event.getID();
                    // only the OK button confirms
                    if(id==8){
                        _confirmed=true;
                    } else {
                        _confirmed=false;
                    }
                    setVisible(false);
                }
            });
        }

        public boolean isConfirmed(){
            return _confirmed;
        }

        /**
         * Copies the panel's values into display strings. A null time zone or coordinate system
         * becomes an empty string, and the other values are used as returned.
         */
        public void init(NewWatershedPanel panel){
            _name = panel.getSelectedName();
            _description = panel.getSelectedDescription();
            _wLocation = panel.getSelectedPath();
            // Only the value 1 shows the English label; any other value shows SI.
            _uSystem = panel.getSelectedUnitSystem()==ENGLISH_UNIT_SYSTEM ?
                    RtsI18n.getI18n("NewWatershedConfirmation.Units.English").getText() : RtsI18n.getI18n("NewWatershedConfirmation.Units.SI").getText();
            _importingFromLocation = panel.getImportingFromWatershedPath();
            _server = panel.getServerInfoPanel().getSelectedServerName();
            if (panel.getTimeZone() != null) {
                _tz = panel.getTimeZone().getDisplayName();
            }
            else {
                _tz = "";
            }
            if(panel.getCoordinateReferenceSystem()!=null){
                _coordSystem = panel.getCoordinateReferenceSystem().getName();
            } else{
                _coordSystem = "";
            }
        }

    }

    /**
     * setOptionsFromWatershed
     *
     * If you pass this method a watershed, the resulting options in the NewProjectPage
     * will be initialized based on the passed in watershed
     *
     * The incoming watershed can be null
     * If null, will just create new project with default settings. this is only
     * applicable if you are doing a "save as"
     *
     * @param wksp the watershed to copy options from, or null
     */
    public void setOptionsFromWatershed(Watershed wksp){
        // Passing null clears both the source watershed and the save-as flag, so the panel starts
        // with default options.
        if(wksp==null){
            _wkspFrom = null;
            _isSaveAs = false;
            return;
        }
        _wkspFrom = wksp;
        _isSaveAs = true;
    }

    /**
     * setShowNextSteps
     *
     * Passing in false will keep the next steps page from displaying when the watershed
     * has finished with creation.
     *
     * Default is true
     *
     * @param showNextSteps whether to show the next steps page
     */
    public void setShowNextSteps(boolean showNextSteps){
        // Read by nextStepsAction and passed to the importer when the watershed is created.
        _showNextSteps = showNextSteps;
    }
}
