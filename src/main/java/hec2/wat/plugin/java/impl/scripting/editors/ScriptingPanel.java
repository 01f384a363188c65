/*
 * Swing editor panel for a scripting alternative: the user picks a Python script, opens it for
 * editing, chooses a time step, and edits input and output data locations and output variables.
 * fillPanel copies an alternative into the widgets and, when the alternative has no script yet,
 * creates one from a bundled template. savePanel writes the widgets back and saves. The edit
 * button sanitizes the typed name, creates the file if needed, and opens it in the built-in script
 * editor when it lies under the project's scripts directory, or in an external editor otherwise.
 * In the built-in editor, a daemon thread keeps reselecting the script until the editor reports it
 * selected.
 */
package hec2.wat.plugin.java.impl.scripting.editors;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.script.ScriptEditor;
import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.HecTimeSeries;
import hec.lang.NamedType;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingOutputVariable;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.python.jline.internal.InputStreamReader;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Panel with widgets that allow users to specify data locations, program
 * location and output variables.
 *
 */
public class ScriptingPanel extends AbstractEditorPanel {

    private static final Logger LOGGER = Logger.getLogger(ScriptingPanel.class.getName());

    /**
     * System property naming an external editor program.
     */
    private static final String SYS_EDITOR = "WAT.Scripting.System.Editor";

    /**
     * System property for the number of attempts to select a script in the
     * editor.
     */
    private static final String MAX_SELECT_ATTEMPTS
            = "WAT.Scripting.MaxSelectAttempts";

    /**
     * Used when the attempts property is absent or unparsable. With the 200 ms sleep per attempt,
     * 10 attempts retry the selection for roughly two seconds.
     */
    private static final int DEFAULT_MAX_SELECT_ATTEMPTS = 10;

    /**
     * Template file to use in creating new scripts.
     */
    private static final String TEMPLATE_FILE
            = "hec2/wat/plugin/java/impl/scripting/editors/script.template";

    /**
     * Where we can find the Scripting API definition.
     */
    private static final String SCRIPTING_API_XML
            = "hec2/wat/plugin/java/impl/scripting/editors/scriptingApi.xml";

    private RmaFileChooserField _programSpecFld;
    private JButton _editScriptButton;
    private String _tabName;
    private JPanel _dataLocPanel;
    private OutputVariablesPanel _ovPanel;
    /**
     * Last alternative given to fillPanel. savePanel falls back to it when handed an object of
     * another type.
     */
    private ScriptingPluginAlt _alt;
    private DataLocationPanel _inputPanel;
    private DataLocationPanel _outputPanel;
    /**
     * Set through setModelAlternative. fillPanel reads its name to build the default script file
     * name, so it must be set before that step.
     */
    private ModelAlternative _modelAlt;
    private RmaJComboBox<String> _timeStepCombo;
    /**
     * Time step names from HecTimeSeries.getListOfEParts, which are the items of the time step
     * combo.
     */
    private Vector<String> _timeSteps;

    /**
     * Script editor dialog. Created on first use, so may be null.
     */
    private ScriptEditor _editor;

    /**
     * buildControls must run before addListeners, because the listener is attached to the edit
     * button that buildControls creates.
     */
    public ScriptingPanel() {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }

    /**
     * Row 0 holds the script label, the file field, which takes all extra width (weightx 1), and
     * the edit button. The tabbed area goes below it in row 1.
     */
    private void buildControls() {
        _tabName = ScriptingPluginI18n.getI18n("Plugin.Scripting.Tab.Name").getText();

        // program file field
        JLabel label = ScriptingPluginI18n.getI18n(
                "Plugin.Scripting.Panel.Py.Label").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _programSpecFld = new RmaFileChooserField();
        // Add a filter to the program file chooser
        List<FilenameFilter> filters = new ArrayList<>();
        String strFilter = ScriptingPluginI18n.getI18n(
                "Plugin.Scripting.Panel.Py.Filter").getText();
        // The chooser offers only files with the py extension, under a localized description.
        filters.add(new RMAFilenameFilter("py", strFilter));
        _programSpecFld.setFilters(filters);
        label.setLabelFor(_programSpecFld);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = .001;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_programSpecFld, gbc);

        // open script button
        _editScriptButton = ScriptingPluginI18n.getI18n(
                "Plugin.Scripting.Panel.EditScript").createJButton();
        // Fresh constraints are used so the earlier weights do not carry over. RELATIVE places the
        // button after the field, and REMAINDER ends the row.
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_editScriptButton, gbc);

        buildBottomTabs();
    }

    /**
     * A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the tab holder spans the whole of
     * row 1. Its weights of 1 give it all the spare height.
     */
    private void buildBottomTabs() {
        JTabbedPane tabHolder = new JTabbedPane();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(tabHolder, gbc);

        // data locations tab
        _dataLocPanel = buildDataPanel();
        String dataTitle = ScriptingPluginI18n.getI18n(
                "Plugin.Scripting.Panel.Title.DataLocations").getText();
        tabHolder.addTab(dataTitle, _dataLocPanel);

        // output variables tab
        _ovPanel = new OutputVariablesPanel(this);
        tabHolder.addTab("Output Variables", _ovPanel);
        // Every selection change of the outer tabs is passed on to the output variables panel.
        tabHolder.addChangeListener((ChangeEvent e) -> {
            _ovPanel.tabChanged(e);
        });
    }

    /**
     * Build the data location panel.
     */
    private JPanel buildDataPanel() {
        JPanel dataLocPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        // Both data location panels receive this panel as their owner. setModelAlternative later
        // hands each of them the same model alternative.
        _inputPanel = new DataLocationPanel(this);
        _outputPanel = new DataLocationPanel(this);

        JLabel label = ScriptingPluginI18n.
                getI18n("Plugin.Scripting.Panel.Label.TimeStep").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        dataLocPanel.add(label, gbc);

        // The combo is filled from the E-part list, and its initial selection is a localized
        // default value. fillPanel replaces that selection later.
        _timeSteps = HecTimeSeries.getListOfEParts();
        _timeStepCombo = new RmaJComboBox(_timeSteps);
        _timeStepCombo.setSelectedItem(ScriptingPluginI18n.
                getI18n("Plugin.Scripting.Panel.TimeStep.Default").getText());
        _timeStepCombo.setModifiable(true);
        label.setLabelFor(_timeStepCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        dataLocPanel.add(_timeStepCombo, gbc);

        // The input and output location panels share a nested tab pane below the time step row,
        // and it takes the remaining height.
        JTabbedPane tabbedPane = new JTabbedPane();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        dataLocPanel.add(tabbedPane, gbc);
        String title = ScriptingPluginI18n.getI18n(
                "Plugin.Scripting.Panel.Title.Input").getText();
        tabbedPane.addTab(title, _inputPanel);
        title = ScriptingPluginI18n.getI18n(
                "Plugin.Scripting.Panel.Title.Output").getText();
        tabbedPane.addTab(title, _outputPanel);

        return dataLocPanel;
    }

    private void addListeners() {
        _editScriptButton.addActionListener(e -> editScriptAction());
    }

    /**
     * Rejects a file whose whole name is .py in any letter case, that is, an extension with no
     * base name. For example, typing .py resolves to scripts/.py and is refused here.
     */
    private boolean isValidFileName(File fileName) {
        return !fileName.getName().equalsIgnoreCase(".PY");
    }

    private void editScriptAction() {
        // For example, with project directory /w, typing flow is sanitized to /w/scripts/flow.py.
        // That path lies in the scripts directory, so it opens in the built-in editor.
        String fileName = sanitizeFileName(_programSpecFld.getText());
        LOGGER.log(Level.FINE, "Sanitized File Name: {0}", fileName);
        File file = new File(fileName);
        if (!isValidFileName(file)) {
            LOGGER.log(Level.FINE, "File name is not valid.");
            String title = ScriptingPluginI18n.getI18n(
                    "Plugin.Scripting.Panel.EditorError.Title").getText();
            String message = ScriptingPluginI18n.getI18n(
                    "Plugin.Scripting.Panel.InvalidFile.Title")
                    .format(file.getName());
            JOptionPane.showMessageDialog(this, message, title,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        String upperFileName = file.getName().toUpperCase();
        LOGGER.log(Level.FINE, "Uppercased file name: {0}", upperFileName);
        // The method continues only for names that do not end with a separator and that end with
        // .py in any case. Otherwise it returns without a message.
        if (!fileName.endsWith(File.separator) && upperFileName
                .endsWith(".PY")) {
            LOGGER.log(Level.FINE, "Filename passed checks, attempting "
                    + "to start editor");
            // A missing script is created empty so that either editor has a file to open. A false
            // return from createNewFile is only logged.
            if (!file.exists()) {
                LOGGER.log(Level.FINE, "File does not exist. "
                        + "Attempting to create file.");
                try {
                    boolean createNewFile = file.createNewFile();
                    LOGGER.log(Level.FINE, "Create new file returned {0}",
                            createNewFile);
                } catch (IOException e) {
                    String message = ScriptingPluginI18n.
                            getI18n("Plugin.Scripting.Panel.CannotCreateFile").
                            format(e.getMessage());
                    String title = ScriptingPluginI18n.getI18n(
                            "Plugin.Scripting.Panel.CannotCreateTitle")
                            .getText();
                    JOptionPane.showMessageDialog(this, message, title,
                            JOptionPane.ERROR_MESSAGE);
                    LOGGER.log(Level.FINE, "Error creating file", e);
                    return;
                }
            }
            // The field is rewritten with the sanitized absolute name, so it shows the file
            // actually being edited.
            _programSpecFld.setText(fileName);
            if (isWithinParent(getScriptsDirectory(), file.toPath())) {
                LOGGER.log(Level.FINE, "In scripts directory, using Script "
                        + "Editor.");
                // The editor is created once and then reused. It is owned by the root of this
                // panel, which must be a JDialog for the cast to succeed, and it is given the path
                // of the scripting API resource.
                if (_editor == null) {
                    _editor = new ScriptEditor(
                            (JDialog) SwingUtilities.getRoot(this),
                            SCRIPTING_API_XML);
                }
                // The script is selected before the editor is shown. The background retries
                // continue after it becomes visible.
                setSelectedScriptInEditor(fileName);
                _editor.setVisible(true);
            } else {
                LOGGER.log(Level.FINE, "Using system editor.");
                editInSystemEditor(file);
            }
        }
    }

    /**
     * Sets the file name selected in the editor.
     */
    private void setSelectedScriptInEditor(String fileName) {
        // No editor has been created yet, so there is nothing to select.
        if (_editor == null) {
            return;
        }
        Path originalFileName = Paths.get(fileName);
        // Editor calls are made on the event dispatch thread. Any other thread reposts the same
        // call through invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            _editor.setSelectedScript(fileName);
            // Start a worker thread that repeats this call in the background
            // until the editor reports the script as selected.
            Thread waiter
                    = new Thread(new SelectScriptFileRunnable(originalFileName));
            // Daemon, so a pending retry loop never keeps the JVM alive.
            waiter.setDaemon(true);
            waiter.start();
        } else {
            SwingUtilities.invokeLater(() -> setSelectedScriptInEditor(fileName));
        }
    }

    /**
     * Edit the file in the system default editor.
     *
     * @param file The file to be edited.
     */
    private void editInSystemEditor(File file) {
        // The system property takes precedence. Its whole value is passed as a single program
        // argument to ProcessBuilder with the file's absolute path, so the value cannot carry
        // extra arguments.
        String sysEditor = System.getProperty(SYS_EDITOR);
        if (sysEditor != null) {
            LOGGER.log(Level.FINE, "Using custom system editor.");
            List<String> command = new ArrayList<>();
            command.add(sysEditor);
            command.add(file.getAbsolutePath());
            LOGGER.log(Level.FINE, "System editor command: {0}", command);
            ProcessBuilder pb = new ProcessBuilder(command);
            try {
                pb.start();
            } catch (IOException ex) {
                String title = ScriptingPluginI18n.getI18n(
                        "Plugin.Scripting.Panel.EditorError.Title").getText();
                String message = ScriptingPluginI18n.getI18n(
                        "Plugin.Scripting.Panel.EditorError").
                        format(new Object[]{sysEditor, ex.getMessage()});
                JOptionPane.showMessageDialog(this, message, title,
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (Desktop.isDesktopSupported()) {
            LOGGER.log(Level.FINE, "Using Desktop::edit");
            try {
                Desktop.getDesktop().edit(file);
            } catch (IllegalArgumentException | IOException ex) {
                LOGGER.log(Level.FINE,
                        "Desktop::edit failed, trying Desktop::open", ex);
                try {
                    Desktop.getDesktop().open(file);
                } catch (IllegalArgumentException | IOException ex1) {
                    LOGGER.log(Level.FINE, "Desktop::open failed", ex1);
                    String title = ScriptingPluginI18n.getI18n(
                            "Plugin.Scripting.Panel.EditorError.Title")
                            .getText();
                    String message = ScriptingPluginI18n.
                            getI18n("Plugin.Scripting.Panel.EditorError").
                            format(ex1.getMessage());
                    JOptionPane.showMessageDialog(this, message, title,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            // No property is set and the platform has no Desktop support, so no editor can be
            // started.
            String title = ScriptingPluginI18n.getI18n(
                    "Plugin.Scripting.Panel.EditorError.Title").getText();
            String message = ScriptingPluginI18n.getI18n(
                    "Plugin.Scripting.Panel.NoEditorError").getText();
            JOptionPane.showMessageDialog(this, message, title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Gets the full path to the scripts directory for the current watershed.
     *
     * @return The scripts directory.
     */
    private Path getScriptsDirectory() {
        // Needs a current project. The path is its project directory with scripts appended, for
        // example /w/scripts.
        Path watershedPath = Paths.get(Project.getCurrentProject()
                .getProjectDirectory());
        return watershedPath.resolve("scripts/");
    }

    /**
     * Resolves relative names against the ${watershed}/scripts directory and
     * assumes files in that directory are Python files, adding the .py
     * extension when it is missing.
     *
     * @param originalName The file name from the UI.
     * @return The sanitized file name.
     */
    private String sanitizeFileName(String originalName) {
        // A relative name is resolved under the scripts directory. For example, flow becomes
        // /w/scripts/flow and then /w/scripts/flow.py. An absolute name outside the scripts
        // directory, such as /other/flow, is returned unchanged.
        File file = new File(originalName);
        Path filePath = file.toPath();
        Path scriptsPath = getScriptsDirectory();
        if (!filePath.isAbsolute()) {
            // Relative, so prepend the scripts directory.
            filePath = scriptsPath.resolve(filePath);
            originalName = filePath.toAbsolutePath().toString();
        }
        // Add the .py extension
        if (!file.isDirectory()) {
            // The test checks only the trailing letters PY without a dot, so a name such as happy
            // keeps no extension. editScriptAction then ignores it.
            if (!originalName.toUpperCase().endsWith("PY")) {
                if (isWithinParent(scriptsPath, filePath)) {
                    // If in the scripts directory and not a .py file,
                    // add the .py.
                    originalName += ".py";
                }
            }
        }
        return originalName;
    }

    /**
     * Indicates whether the child is within the parent directory and not some
     * other directory.
     *
     * @param parent The parent directory.
     * @param possiblyChild The path to check.
     * @return True if the child is inside the parent directory.
     */
    private boolean isWithinParent(Path parent, Path possiblyChild) {
        // For example, with parent /w/scripts, the child /w/scripts/a/b.py relativizes to a/b.py,
        // which is inside. The child /w/other.py relativizes to ../other.py, whose .. marks it as
        // outside.
        try {
            Path possiblyRelative = parent.relativize(possiblyChild);
            return !possiblyRelative.isAbsolute()
                    && !possiblyRelative.toString().contains("..");
        } catch (IllegalArgumentException e) {
            // Thrown when the paths can't be relativized against each other,
            // e.g. differing Windows volumes.
            return false;
        }
    }

    /**
     * Returns the name of this tab.
     *
     * @return The tab name.
     */
    @Override
    public String getTabname() {
        return _tabName;
    }

    /**
     * Fill the editor panel with information from the data object.
     *
     * @param dobj Data object to get information from to populate the panel.
     */
    @Override
    public void fillPanel(NamedType dobj) {
        // Objects of any other type are ignored, and the panel keeps its previous contents.
        if (!(dobj instanceof ScriptingPluginAlt)) {
            return;
        }
        _alt = (ScriptingPluginAlt) dobj;
        // Runs first because the default script name below reads _modelAlt.
        setModelAlternative(_alt.getModelAlt());
        String strProgram = _alt.getScriptFilename();
        // The alternative has no script. A name is derived from the model alternative's name plus
        // .py in the scripts directory, and that file is created from the template if absent. The
        // alternative itself only receives this name when savePanel runs.
        if (strProgram == null) {
            String validAltFileName = RMAIO.userNameToFileName(_modelAlt.getName())
                    + ".py";
            strProgram = getScriptsDirectory()
                    .resolve(validAltFileName)
                    .toString();
            createScriptFile(strProgram);
        }
        _programSpecFld.setText(strProgram);
        String timeStep = _alt.getTimeStep();
        if (timeStep != null) {
            _timeStepCombo.setSelectedItem(timeStep);
        } else {
            // An index of -1 clears the selection, so getTimeStep then returns null.
            _timeStepCombo.setSelectedIndex(-1);
        }
        List<DataLocation> inputDls = _alt.getInputDataLocations();
        _inputPanel.setDataLocations(inputDls);
        List<DataLocation> outputDls = _alt.getOutputDataLocations();
        _outputPanel.setDataLocations(outputDls);

        _ovPanel.setOutputVariables(_alt.getAvailOutputVariables());

    }

    /**
     * The file is obtained through the file manager and created only when it does not exist. The
     * template is written only when createNewFile reports that it made the file. Failures are
     * printed to standard output and not shown to the user.
     */
    private void createScriptFile(String scriptFile) {
        RmaFile f = FileManagerImpl.getFileManager().getFile(scriptFile);
        if (!f.exists()) {
            try {
                boolean success = f.createNewFile();
                if (success) {
                    addContentsToFile(f);
                }

            } catch (IOException e) {
                System.out.println("createScriptFile:failed to create file "
                        + f.getAbsolutePath() + "Error:" + e);
            }
        }

    }

    /**
     * The template is read from the class path and copied line by line. Each line is ended by
     * BufferedWriter.newLine, so the copy uses the platform line separator. If the writer is null,
     * the new file stays empty.
     */
    private void addContentsToFile(RmaFile f) {
        InputStream is = this.getClass().getClassLoader()
                .getResourceAsStream(TEMPLATE_FILE);
        if (is == null) {
            System.out.println("addContentsToFile:failed to find template file "
                    + TEMPLATE_FILE);
            return;
        }
        String line;
        // The try-with-resources closes both reader and writer, which flushes the copied lines to
        // the file.
        try (
                BufferedReader reader
                = new BufferedReader(new InputStreamReader(is));
                BufferedWriter writer = f.getBufferedWriter()) {

            if (writer != null) {
                while ((line = reader.readLine()) != null) {
                    writer.write(line);
                    writer.newLine();
                }
            }
        } catch (IOException ioe) {
            System.out.println("addContentsToFile:exception adding "
                    + "script template to file "
                    + f.getAbsolutePath() + " Error:" + ioe);
        }
    }

    /**
     * Save properties from editor panel to underlying data object.
     *
     * @param dobj Data object to be updated from settings in editor.
     * @return true to indicate it was saved
     */
    @Override
    public boolean savePanel(NamedType dobj) {
        // Fall back to the last filled alternative, which may be null.
        ScriptingPluginAlt alt;
        if (dobj instanceof ScriptingPluginAlt) {
            alt = (ScriptingPluginAlt) dobj;
        } else {
            alt = _alt;
        }
        // No alternative has ever been filled, so nothing is saved. true is still returned.
        if (alt == null) {
            return true;
        }

        // The path comes from the field, which may differ from the typed text after
        // editScriptAction rewrote it.
        alt.setScriptFilename(_programSpecFld.getPath());

        List<DataLocation> locs = _inputPanel.getDataLocations();
        alt.setInputDataLocations(locs);
        locs = _outputPanel.getDataLocations();
        alt.setOutputDataLocations(locs);

        List<ScriptingOutputVariable> vars = _ovPanel.getOutputVariables();
        alt.setOutputVariables(vars);
        alt.setTimeStep((String) _timeStepCombo.getSelectedItem());

        // The alternative is marked modified before saveData writes it.
        alt.setModified(true);
        alt.saveData();
        return true;
    }

    /**
     * Set the model alternative component that we are communicating with and
     * pass it on to the data location panels.
     *
     * @param modelAlt The model alternative.
     */
    public void setModelAlternative(ModelAlternative modelAlt) {
        // Both location panels receive the alternative before it is stored here for fillPanel's
        // default naming.
        _inputPanel.setModelAlternative(modelAlt);
        _outputPanel.setModelAlternative(modelAlt);
        _modelAlt = modelAlt;
    }

    /**
     * Convenience method for getting the time step selected in the combo.
     */
    public String getTimeStep() {
        // Returns null when the selection was cleared by fillPanel for an alternative without a
        // time step.
        return (String) _timeStepCombo.getSelectedItem();
    }

    /**
     * Convenience class for refreshing the selected script in the editor.
     */
    private class SelectScriptFileRunnable implements Runnable {

        private final Path _originalFileName;
        /**
         * Cleared on the event dispatch thread once the editor shows the wanted script. This stops
         * the worker loop at its next check.
         */
        private boolean _run = true;

        /**
         * Creates the runnable.
         *
         * @param originalFileName The initial file to set into the editor.
         */
        public SelectScriptFileRunnable(Path originalFileName) {
            this._originalFileName = originalFileName;
        }

        @Override
        public void run() {
            // Integer.getInteger reads the named system property and returns the default of 10
            // when it is missing or not an integer.
            int maxAttempts = Integer.getInteger(
                    MAX_SELECT_ATTEMPTS, DEFAULT_MAX_SELECT_ATTEMPTS);
            // Each pass sets the selection from this worker thread, sleeps 200 ms, then posts a
            // check to the event dispatch thread. Because the check runs later, one more pass can
            // happen after a match.
            for (int i = 0; i < maxAttempts && _run; i++) {
                // Continuously try to set the selected script.
                _editor.setSelectedScript(_originalFileName.toString());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, but the loop still continues until attempts
                    // run out or _run is cleared.
                    Thread.currentThread().interrupt();
                }
                SwingUtilities.invokeLater(() -> {
                    String selectedScriptFile
                    = _editor.getSelectedScriptFile();
                    Path scriptFilePath = null;
                    if (selectedScriptFile != null) {
                        scriptFilePath = Paths.get(_editor
                                .getSelectedScriptFile());
                    }
                    // A null selection leaves scriptFilePath null, which never equals the wanted
                    // path, so retrying continues.
                    if (_originalFileName.equals(scriptFilePath)) {
                        _run = false;
                    }
                });
            }
        }
    }

    /**
     * Returns an immutable empty list when the output panel has no locations or returns null.
     * Otherwise it returns an unmodifiable view of the panel's list.
     */
    public List<DataLocation> getOutputDataLocations() {
        List<DataLocation> retval = Collections.emptyList();
        List<DataLocation> panelLocs = _outputPanel.getDataLocations();
        if (panelLocs != null && !panelLocs.isEmpty()) {
            retval = Collections.unmodifiableList(panelLocs);
        }
        return retval;

    }
}
