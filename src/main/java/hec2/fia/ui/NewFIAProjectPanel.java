/*
 * Builds the panel for creating a new project: a name and description, a project folder made from
 * a base folder plus the name, a unit system choice and a coordinate reference system.
 * createControls adds the extra rows and picks the starting folder. setDirectory turns any base
 * folder into the project path shown in the file field and saves that base folder in the
 * "NewProject" preferences node, which getStartDirectory reads back on a later run. The chosen
 * coordinate system is kept in _coordSys and shown in a read-only text field; the edit dialog
 * updates both through setCoordinateReferenceSystem.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.io.RmaFile;
import com.rma.ui.GenericNewObjectPanel;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;
import hec.map.crs.ui.DialogListener;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class NewFIAProjectPanel extends GenericNewObjectPanel {

    /**
     * When false, createControls leaves the units label and combo box out of the layout, but
     * getSelectedUnitSystem still reads the combo, which keeps its English default.
     */
    public static boolean SHOW_UNITS_SELECTION = true;
    private RmaJComboBox _unitsCombo;
    private JButton _mapPropertiesButton;
    private RmaJTextField _CoordSystemFld;
    private JButton _coordSystemBtn;
    /**
     * Null means no coordinate system has been chosen; the text field then shows "X-Y".
     */
    CoordinateReferenceSystem _coordSys = null;

    /**
     * addListeners and setCoordinateReferenceSystem use _coordSystemBtn and _CoordSystemFld, so
     * createControls must already have created them before this body runs.
     */
    public NewFIAProjectPanel() {
        addListeners();
        setCoordinateReferenceSystem(_coordSys);
    }

    /**
     * Create controls for dialog
     */
    @Override
    protected void createControls() {
        super.createControls();

        setAppendNameToStartDirectory(true);
        setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The start folder is the file field's text if there is any, otherwise the last base
        // folder saved in preferences, which is null on first use.
        String dir = getStartDirectory();

        String appSubDir = Browser.getBrowser().getDefaultProjectSubDirectory();
        // With no saved folder, fall back to the platform's default documents folder, then to a
        // path under user.home, and add the application's project subfolder when it defines one;
        // for example /home/u/Documents with a subfolder Projects gives
        // /home/u/Documents/Projects.
        if (dir == null) {
            File f = FileSystemView.getFileSystemView().getDefaultDirectory();
            if (f != null) {
                dir = f.getAbsolutePath();
            } else {
                if (System.getProperty("os.name").startsWith("Windows")) {
                    dir = System.getProperty("user.home") + "\\My Documents\\";
                } else {
                    dir = System.getProperty("user.home") + RmaFile.separator;
                }
            }
            // Makes sure the subfolder is added after a separator rather than joined onto the last
            // folder name.
            if (!dir.endsWith("\\") && !dir.endsWith("/")) {
                dir = dir.concat(File.separator);
            }
            if (appSubDir != null) {
                dir += appSubDir;
                setDirectory(dir);
            } else {
                setDirectory(dir);
            }
        } else {
            setDirectory(dir);
        }

        _namePanel.setNameLabel(BrowserI18n.getI18n("ProjectDialog.NameLabel").format(Browser.getBrowser().getProjectLabel()));
        _namePanel.setDescriptionLabel(BrowserI18n.getI18n("ProjectDialog.DescriptionLabel").getText());

        // The entries are the localized English and SI labels; getSelectedUnitSystem maps the
        // selected label back to a code by comparing these same texts, so the two places must stay
        // in step.
        Object[] units = {BrowserI18n.getI18n("BrowserFrame.EnglishUnitSystemMenu").getText(),
                BrowserI18n.getI18n("BrowserFrame.SIUnitSystemMenu").getText()};
        _unitsCombo = new RmaJComboBox(units);
        _unitsCombo.setSelectedItem(BrowserI18n.getI18n("BrowserFrame.EnglishUnitSystemMenu").getText());

        if (SHOW_UNITS_SELECTION) {
            JLabel label = BrowserI18n.getI18n("ProjectDialog.UnitsLabel").createJLabel();
            GridBagConstraints gbc = null;
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            // Grid row 4 of the name panel; the coordinate system row goes in row 5 below it.
            gbc.gridy = 4;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            _namePanel.add(label, gbc);
            label.setLabelFor(_unitsCombo);

            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;
            gbc.insets = RmaInsets.INSETS5500;
            _namePanel.add(_unitsCombo, gbc);
        }

        // Coordinate system row: a label in column 0 and, in column 1, a nested panel holding the
        // read-only field and the Edit button.
        JLabel label = new JLabel("Coordinate System:");
        label.setDisplayedMnemonic('C');

        GridBagConstraints gbc = null;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);
        _namePanel.add(label, gbc);

        JPanel panel1 = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        _namePanel.add(panel1, gbc);

        // The single space gives the field some text for its first size; the constructor then
        // replaces it through setCoordinateReferenceSystem.
        _CoordSystemFld = new RmaJTextField(" ");    //note - no way to get the default at this point..just label need to be something...
        _CoordSystemFld.setEditable(false);
        label.setLabelFor(_CoordSystemFld);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 5);
        // ipadx adds 120 pixels to the field's width so the system name stays readable next to the
        // button.
        gbc.ipadx = 120;
        panel1.add(_CoordSystemFld, gbc);

        _coordSystemBtn = new JButton("Edit...");
        _coordSystemBtn.setMnemonic('E');
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(7, 0, 0, 2);
        panel1.add(_coordSystemBtn, gbc);

        // The whole coordinate row is hidden, so the editor can't be opened from this panel and
        // _coordSys keeps whatever setCoordinateReferenceSystem last set.
        panel1.setVisible(false);
        label.setVisible(false);
    }

    private void addListeners() {
        _coordSystemBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editCoordInfoAction();
            }
        });
    }
    /**
	 * editCoordInfoAction
	 */
    protected void editCoordInfoAction() {
        // A wait cursor is shown while the coordinate system dialog is set up and is put back
        // after displayDialog returns.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Window w = SwingUtilities.windowForComponent(this);
        // The enclosing window is cast to JDialog, so this panel must be shown inside a JDialog;
        // the current _coordSys is passed as the starting selection.
        DialogDisplayer.displayDialog((JDialog) w, null, true, _coordSys,
                new DialogListener() {

            @Override
            public void dialogActionPerformed(int dialogStatus,
                    CoordinateReferenceSystem crs) {
                // Only a status of 0 applies the returned system; any other status keeps the
                // previous one.
                if (dialogStatus == 0) {
                    setCoordinateReferenceSystem(crs);
                }
            }
        }, new HashMap());
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Stores the system and shows its name in the read-only field, or "X-Y" when it is null.
     */
    public void setCoordinateReferenceSystem(CoordinateReferenceSystem coordSys) {
        _coordSys = coordSys;
        _CoordSystemFld.setText(_coordSys != null ? _coordSys.getName() : "X-Y");
    }

    /**
     * @param name
     */
    public void setSelectedName(String name) {
        // A null name is shown as an empty field.
        if (name != null) {
            _namePanel.setName(name);
        } else {
            _namePanel.setName("");
        }
    }

    /**
     * @param description
     */
    public void setSelectedDescription(String description) {
        if (description != null) {
            _namePanel.setDescription(description);
        } else {
            _namePanel.setDescription("");
        }
    }

    /**
     * Only the file's parent folder is kept, and setDirectory adds the current project name to it,
     * so the file's own name is dropped; null is ignored.
     */
    public void setSelectedFile(File file) {
        if (file == null) {
            return;
        }
        setDirectory(file.getParent());
    }

    /**
     * getSelectedUnitSystem
     */
    public int getSelectedUnitSystem() {
        // Returns 2 for the SI label, 1 for the English label and 0 for any other text.
        String unitsStr = _unitsCombo.getSelectedItem().toString();
        if (BrowserI18n.getI18n("BrowserFrame.SIUnitSystemMenu").getText().equals(unitsStr)) {
            return 2;
        } else if (BrowserI18n.getI18n("BrowserFrame.EnglishUnitSystemMenu").getText().equals(unitsStr)) {
            return 1;
        }
        return 0;
    }

    /**
     * getStartDirectory
     */
    protected String getStartDirectory() {
        // The field's current text comes first; only an empty field falls back to the saved
        // preference, which may be null.
        String txt = _fileTxt.getText();
        if (txt.length() == 0) {
            BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
            Preferences prefs = bprefs.getNode("NewProject");
            return prefs.get("LastDirectory", null);
        } else {
            return txt;
        }
    }

    /**
     * @return the coordinate reference system that the user has selected
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return _coordSys;
    }

    /**
     * setDirectory
     */
    @Override
    public void setDirectory(String directory) {
        // Adds a separator if needed, then the project name converted by RMAIO.userNameToFileName,
        // so base /data and name N give /data/ followed by the converted N. The preference keeps
        // the base folder without the name.
        if (directory != null) {
            String base = directory;
            if (!base.endsWith("\\") && !base.endsWith("/")) {
                base = base.concat(File.separator);
            }
            String prjDir
                    = base + RMAIO.userNameToFileName(_namePanel.getName());
            _fileTxt.setText(prjDir);
        // save the last directory to the preferences
            BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
            Preferences prefs = bprefs.getNode("NewProject");
            prefs.put("LastDirectory", directory);
        } else {
            // A null directory clears the field and leaves the saved preference as it was.
            _fileTxt.setText("");
        }
    }

    /**
     * Reports that project names may not contain spaces.
     */
    protected boolean allowsSpacesInNames() {
        return false;
    }

    /**
     * @param b whether the units combo box is enabled
     */
    public void setUnitsComboEnabled(boolean b) {
        _unitsCombo.setEnabled(b);
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        // The focus request is queued on the event thread so it runs after the show has been
        // handled, putting the cursor in the name field.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                _namePanel.getNameField().requestFocus();
            }
        });
    }
}
