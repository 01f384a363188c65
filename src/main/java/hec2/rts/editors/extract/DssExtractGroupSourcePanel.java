/*
 * Provides a Swing panel for choosing a DSS file as an extract source and converting that choice
 * to and from data store objects. Its file field stores paths relative to the project directory,
 * or in a "$" home-variable form, and expands them again when read; every edit fires an "updated"
 * property change. createDataStore checks for a .dss extension, remembers the file's directory as
 * the starting folder for later choosers, and builds a dssfile store or a grid store depending on
 * the extract type and file name. The chooser dialog carries shortcut buttons that jump to the
 * workspace and application home folders. Instances come only from the nested builder.
 */
package hec2.rts.editors.extract;

import com.google.common.flogger.FluentLogger;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.appInterface.AppDaddy;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.ExtractGroupType;
import hec.dataexchange.ui.ExtractGroupSourcePanel;
import hec.lang.ApplicationProperties;

import hec2.rts.client.RTS;
import hec2.rts.io.RemoteFileParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

import org.apache.commons.io.FilenameUtils;

import rma.swing.FlatPanelButton;
import rma.swing.RmaImage;
import rma.swing.RmaJLabel;
import rma.swing.text.PathnameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

final class DssExtractGroupSourcePanel extends ExtractGroupSourcePanel implements ExtractGroupSourceFilePanel {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Static, so it is shared by every panel: createDataStore writes it after a valid file is
     * chosen, and each new chooser field reads it as its starting folder.
     */
    private static String lastUsedFilePath;

    private final ActionListener _shortcutActionListener;
    private final RmaFileChooserField _dssFileChooseField;

    /**
     * The listener must exist before the chooser field is built, because the field's constructor
     * creates the shortcut buttons and attaches this listener to them. initComponents comes last
     * because it adds the field to the panel.
     */
    private DssExtractGroupSourcePanel() {
        super();
        _shortcutActionListener = new ShortcutActionListener();
        _dssFileChooseField = new MyRmaFileChooserField();
        initComponents();
    }

    @Override
    public void fillPanel(final DataStore dataStore) {
        // A grid store is shown as its URL joined to its description, adding "/" only when the URL
        // lacks one; for example "C:/grids" and "PRECIP.basin.grid.dss" give
        // "C:/grids/PRECIP.basin.grid.dss".
        if (dataStore instanceof DataStoreFile) {
            _dssFileChooseField.setText(((DataStoreFile) dataStore).getDssFilePath());
        } else if (dataStore instanceof DataStoreGridFiles) {
            String name = dataStore.getUrl();
            if (!name.endsWith("/")) {
                name += "/";
            }
            name += dataStore.getDescription();
            _dssFileChooseField.setText(name);
        }
    }

    @Override
    public void updateDataStore(final DataStore dataStore) {
        // A grid store is updated only when the file name, without its extension, splits on dots
        // into exactly three parts. For example, "PRECIP.basin.grid.dss" sets the parameter to
        // "PRECIP". Any other name leaves the grid store unchanged.
        if (dataStore instanceof DataStoreFile) {
            ((DataStoreFile) dataStore).setDssFilePath(_dssFileChooseField.getPath());
        } else if (dataStore instanceof DataStoreGridFiles) {
            String path = _dssFileChooseField.getPath();
            String strNameNoExt = RMAIO.getFileNameNoExtension(path);
            String[] nameParts = strNameNoExt.split("\\.");
            if (nameParts.length == 3) {
                String strParam = nameParts[0];
                DataStoreGridFiles gridStore = (DataStoreGridFiles) dataStore;
                gridStore.setParameter(strParam);
                gridStore.setDescription(RMAIO.getFileFromPath(path));
                gridStore.setDirectory(RMAIO.getDirectoryFromPath(path));
            }
        }
    }

    @Override
    public String getSourceName(final boolean parsed) {
        // Paths still starting with "$" are returned in that form, or resolved by RemoteFileParser
        // when parsed is true; all other paths are returned relative to the project directory.
        String strPath = _dssFileChooseField.getPath();
        if (strPath.startsWith("$")) {
            if (parsed) {
                strPath = RemoteFileParser.parsePathName(strPath);
            }
            return strPath;
        } else {
            // make it a relative path from project
            return RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strPath);
        }
    }

    @Override
    public DataStore createDataStore(final DataExchangeConfiguration configuration,
            final ExtractGroupType extractGroupType)
            throws DataExchangeXmlException {
        // Every store built here gets the same id, "DSS".
        String dataStoreId = "DSS";
        String path = _dssFileChooseField.getPath();

        // Validation happens before lastUsedFilePath is touched, so a rejected name leaves the
        // remembered folder as it was.
        if (path == null || path.isEmpty()) {
            throw new DataExchangeXmlException("File not selected");
        } else if (!"dss".equalsIgnoreCase(FilenameUtils.getExtension(path))) {
            throw new DataExchangeXmlException("Invalid file name: " + path);
        }
        lastUsedFilePath = RMAIO.getDirectoryFromPath(path);

        final DataStore result;
        // Time series always get a dssfile store. Gridded data gets a grid store only for
        // three-part names such as "PRECIP.basin.grid.dss" and otherwise falls back to a dssfile
        // store. Any other type throws, after the folder has already been remembered.
        if (extractGroupType == ExtractGroupType.TIMESERIES) {
            DataStoredssfile theDssStore
                    = (DataStoredssfile) configuration.newDataStore("dssfile", dataStoreId);
            theDssStore.setDssFilePath(path);
            result = theDssStore;
        } else if (extractGroupType == ExtractGroupType.GRIDDED_DATA) {
            String nameNoExt = RMAIO.getFileNameNoExtension(path);
            String[] nameParts = nameNoExt.split("\\.");
            if (nameParts.length == 3) {
                String strParam = nameParts[0];

                DataStoreGridFiles theGridStore
                        = (DataStoreGridFiles) configuration.newDataStore("dss-local-grids", dataStoreId);
                theGridStore.setParameter(strParam);
                theGridStore.setDescription(RMAIO.getFileFromPath(path));
                theGridStore.setDirectory(RMAIO.getDirectoryFromPath(path));
                result = theGridStore;
            } else {
                DataStoredssfile theDssStore
                        = (DataStoredssfile) configuration.newDataStore("dssfile", dataStoreId);
                theDssStore.setDssFilePath(path);
                result = theDssStore;
            }
        } else {
            throw new DataExchangeXmlException("Unsupported extract type: " + extractGroupType);
        }
        return result;
    }

    /**
     * Puts the label on the west and the file field in the centre; addSubstituteFileButton later
     * fills the east slot.
     */
    public void initComponents() {
        setLayout(new BorderLayout(5, 5));
        add(new RmaJLabel("File: "), BorderLayout.WEST);
        add(_dssFileChooseField, BorderLayout.CENTER);
    }

    private JPanel createShortCutPanel() {
        // Create shortcut buttons
        Insets zeroInsets = new Insets(0, 0, 0, 0);
        // Six rows in one column, so the shortcut buttons stack vertically inside the chooser's
        // accessory area.
        JPanel shortCutPanel = new JPanel(new GridLayout(6, 1));
        shortCutPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        shortCutPanel.setBackground(java.awt.Color.gray);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 1.0;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = zeroInsets;
        fillShortCutPanel(shortCutPanel);
        return shortCutPanel;
    }

    /**
     * create buttons on panel to shortcut to default folders in watershed
     * @param panel the panel to contain the buttons
     */
    private void fillShortCutPanel(final JPanel panel) {
        // appHome starts out null, so the Watershed button is added whenever a workspace exists;
        // the home button then uses the application's home property.
        if (AppDaddy.getApp() != null) {
            String appHome = null;
            if (appHome == null && AppDaddy.getWorkspace() != null) {
                addShortcutButton(panel, "Watershed",
                        AppDaddy.getWorkspace().getWorkspacePath(),
                        "Images/desktop.gif");
            }
            if (appHome == null) {
                appHome = AppDaddy.getApp().getApplicationProperty(ApplicationProperties.getAppHomeVariable());
            }
            // A home of "." is replaced with the JVM working directory when the app is not
            // networked, so the button points to an absolute folder.
            if (".".equals(appHome) && !AppDaddy.getApp().isNetworked()) {
                appHome = System.getProperty("user.dir");
            }
            addShortcutButton(panel, ApplicationProperties.getAppHomeVariable(),
                    appHome, "Images/documents.gif");
        }
    }

    /**
     * Create a button on panel to shortcut to a default folder in watershed
     * @param shortCutPanel the panel to contain the buttons
     * @param buttonText the text to appear on the button
     * @param location the full path of the location to shortcut to
     * @param iconName the resource name of the icon to show (can be null for default)
     */
    private void addShortcutButton(final JPanel shortCutPanel, final String buttonText,
            final String location, final String iconName) {
        // A missing location or an icon that fails to load means no button is added; only a
        // warning is logged.
        if (location == null) {
            LOGGER.atWarning().log("addShortcutButton: no location specified for " + buttonText);
            return;
        }
        final String icoName = (iconName == null ? "Images/directory.gif" : iconName);
        final Icon icon = RmaImage.getImageIcon(icoName);
        if (icon == null) {
            LOGGER.atWarning().log("addShortcutButton: failed to load icon " + icoName);
            return;
        }
        final FlatPanelButton button = new FlatPanelButton(buttonText, icon);

        // The button name carries the target folder; ShortcutActionListener reads it back to move
        // the chooser.
        button.setName(location);
        button.addActionListener(_shortcutActionListener);
        button.setBackground(java.awt.Color.gray);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setMargin(new Insets(0, 5, 0, 5));
        button.setToolTipText(location);
        shortCutPanel.add(button);
    }

    @Override
    public void addSubstituteFileButton() {
        final JButton substituteButton = new JButton("Insert Filename Subs...");
        add(substituteButton, BorderLayout.EAST);
        // The new text is read as soon as setVisible returns. A null result leaves the field
        // unchanged.
        substituteButton.addActionListener((actionEvent) -> {
            final SubstituteDlg subsDlg = new SubstituteDlg(this, _dssFileChooseField.getText());
            subsDlg.setVisible(true);
            final String newText = subsDlg.getNewText();
            if (newText != null) {
                _dssFileChooseField.setText(newText);
            }
        });
    }

    private class MyRmaFileChooserField extends RmaFileChooserField {
        private MyRmaFileChooserField() {
            final RMAFilenameFilter filter = new RMAFilenameFilter("dss", "DSS Files");
            final List filters = new ArrayList(1);
            filters.add(filter);
            setFilters(filters);
            setFileChooserAccessory(createShortCutPanel());
            String configurationFilePath;
            // The chooser starts in the last directory used by createDataStore, or in the
            // project's "shared" folder if none has been used yet.
            if (lastUsedFilePath == null) {
                configurationFilePath = Paths.get(Project.getCurrentProject()
                        .getProjectDirectory())
                        .resolve("shared")
                        .toString();
            } else {
                configurationFilePath = lastUsedFilePath;
            }
            setDefaultPath(configurationFilePath);
            setSelectedFilter(filter);
            Document doc = getDocument();
            // '$' is allowed in the typed path so that home-variable paths can be entered by hand.
            if (doc instanceof PathnameDocument) {
                PathnameDocument pathNameDoc = (PathnameDocument) doc;
                pathNameDoc.addAllowableChar('$', -1);
            }
            // All three kinds of edit fire the same "updated" event. Passing null for both values
            // still delivers it, because Swing suppresses a property change only when the old and
            // new values are non-null and equal.
            doc.addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(final DocumentEvent e) {
                    DssExtractGroupSourcePanel.this.firePropertyChange("updated", null, null);
                }

                @Override
                public void removeUpdate(final DocumentEvent e) {
                    DssExtractGroupSourcePanel.this.firePropertyChange("updated", null, null);
                }

                @Override
                public void changedUpdate(final DocumentEvent e) {
                    DssExtractGroupSourcePanel.this.firePropertyChange("updated", null, null);
                }
            });
        }

        @Override
        public String getPath() {
            // Starts from the expanded text from getText and passes it through
            // RMAIO.parsePathName.
            String path = getText();
            path = RMAIO.parsePathName(path);
            return path;
        }

        @Override
        public String getText() {
            // A relative path without "$" is resolved against the project directory; for example,
            // "shared/a.dss" becomes "<project>/shared/a.dss". A "$" path has its backslashes
            // turned into forward slashes and its separators trimmed.
            String strPath = super.getText();
            if (!RMAIO.isFullPath(strPath)) {
                if (!strPath.startsWith("$")) {
                    strPath = Paths.get(Project.getCurrentProject().getProjectDirectory())
                            .resolve(strPath)
                            .toString();
                } else {
                    strPath = strPath.replace("\\", "/");
                    StringBuffer bufferPath = new StringBuffer(strPath);
                    RMAIO.trimSeparators(bufferPath);
                    strPath = bufferPath.toString();
                }
            }
            return strPath;
        }

        // Rewrites a path under the CWMS home as one starting with the app home variable
        private String getCWMSRelativePath(final String path) {
            // When RMAIO.getRelativePath changes the path, the path is taken to lie under the CWMS
            // home. It is then prefixed with "$", the home variable and "/"; for example, a
            // relative form "data/a.dss" becomes "$" + variable + "/data/a.dss". An unchanged path
            // is returned as is.
            String cwmsHome = RTS.getCwmsHome();
            String newPath = RMAIO.getRelativePath(cwmsHome, path);
            if (!newPath.equals(path)) {
                String cwmsVar = ApplicationProperties.getAppHomeVariable();
                newPath = "$" + cwmsVar + "/" + newPath;
            }
            return newPath;
        }

        @Override
        public void setText(final String text) {
            // The stored text is first made relative to the project and then to the CWMS home;
            // getText resolves the project-relative form back to a full path.
            String relPath
                    = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), text, true, false);
            relPath = getCWMSRelativePath(relPath);
            super.setText(relPath);
        }

        @Override
        public boolean displayFileChooserDialog() {
            //  set default type to selected type
            if (super.getFilters() != null && !super.getFilters().isEmpty()
                    && super.getFilters().get(0) instanceof FileFilter) {
                super.setSelectedFilter((FileFilter) super.getFilters().get(0));
            }
            super.displayFileChooserDialog();
            return true;
        }
    }

    private static class ShortcutActionListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Shortcut buttons sit in the chooser's accessory, so the listener walks up the
            // parents to the enclosing JFileChooser and points it at the folder stored in the
            // button name. Nothing happens if no chooser ancestor is found.
            Object src = e.getSource();
            if (src instanceof JButton) {
                JButton btn = (JButton) src;
                if (btn.getName() != null) {
                    Container parent = btn.getParent();
                    while (parent != null && !(parent instanceof JFileChooser)) {
                        parent = parent.getParent();
                    }
                    if (parent != null) {
                        String directory = btn.getName();
                        File direc = new File(directory);
                        JFileChooser fileChooser = (JFileChooser) parent;
                        fileChooser.setCurrentDirectory(direc);
                    }
                }
            }
        }
    }

    /**
     * The only way to create the panel, because its constructor is private.
     */
    public static final class DssExtractGroupSourcePanelBuilder
            implements ExtractGroupSourcePanel.ExtractGroupSourcePanelBuilder {
        @Override
        public ExtractGroupSourcePanel build() {
            return new DssExtractGroupSourcePanel();
        }
    }

}
