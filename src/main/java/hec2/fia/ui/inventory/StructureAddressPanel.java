/*
 * Shows and picks an image file for a structure as the "Image" tab. fillPanel reads the
 * structure's image file name into _imageFilePath, shows it, and loads the image. The Browse
 * button lets the user pick a file, optionally copies it into the project folder, updates the
 * path, marks the panel modified and loads the image. savePanel writes _imageFilePath back into a
 * structure. The loaded image is held in _img, and the inner preview panel draws it unscaled at
 * its top-left corner.
 */
package hec2.fia.ui.inventory;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.lang.NamedType;

import hec2.fia.model.IStructure;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class StructureAddressPanel extends AbstractStructurePanel
{
    /**
     * Tabname that the tab manager displays on the tab
     */
    public static final String TAB_NAME = "Image";

    /**
     * Set by fillPanel. savePanel writes to it when called with a null object.
     */
    IStructure m_structure = null;

    /**
     * The loaded image shared with the preview panel, which draws nothing while it is null.
     */
    Image _img = null;

    public StructureAddressPanel() {
        createControls();
    }

    /* --- createControls -------------------------------------------------- */

    RmaJTextField _filenameText = new RmaJTextField();
    JButton _browseButton = new JButton("Browse...");

    /**
     * Starts empty, so loadImage does nothing until fillPanel or browseAction supplies a path.
     */
    String _imageFilePath = "";

    private void createControls() {
        // The preview sits in row 1 with weight 1.0 both ways, so it takes all extra space. The
        // filename row sits in row 2 and stretches only horizontally.
        setLayout(new GridBagLayout());

        ImageJPanel panel = new ImageJPanel();
        panel.setBorder(new TitledBorder("Image Preview:"));
        add(panel,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                   GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
                                   RmaInsets.insets(5, 5, 0, 5), 0, 0));

        // -----------------------------------------------------------------
        JPanel panel2 = new JPanel(new GridBagLayout());

        panel2.add(new JLabel("Image Filename:"),
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          RmaInsets.insets(5, 5, 5, 0), 0, 0));

        // -----------------------------------------------------------------
        panel2.add(_filenameText,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                          RmaInsets.insets(5, 5, 5, 0), 0, 0));

        // -----------------------------------------------------------------
        panel2.add(_browseButton,
                   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST, GridBagConstraints.NONE,
                                          RmaInsets.insets(5, 5, 5, 5), 0, 0));

        // -----------------------------------------------------------------
        add(panel2,
            new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                                   RmaInsets.insets(0, 0, 0, 0), 0, 0));

        // -----------------------------------------------------------------
        _browseButton.setEnabled(true);
        _browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browseAction();
                }
            });

        // The text field only displays the path. It changes only through fillPanel or
        // browseAction.
        _filenameText.setEditable(false);

    }

    /**
     * Return the label of this tab
     *
     * @return
     */
    @Override
    public String getTabname() {
        return TAB_NAME;
    }

    public boolean savePanel(NamedType dobj)
    {
        IStructure structure = null;
        // A null argument falls back to the structure given to fillPanel. Any other non-IStructure
        // leaves structure null, and the method returns true without saving.
        if (dobj == null)
            structure = m_structure;
        else if (dobj instanceof IStructure)
            structure = (IStructure)dobj;

        if (structure == null)
            return true;

        structure.setImageFileName(_imageFilePath);

        return true;
    }

    private void browseAction()
    {
        // The preference key under which the last chosen folder is stored, per package of this
        // class.
        final String id_imagepath = "structure.address.panel.filechooser.directory";

        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        // Defaults to the project file's folder. Once a file is picked, the picked
        // file's parent folder is remembered.
        String projectDirectory = Project.getCurrentProject().getProjectFile().getParentFile().getAbsolutePath();
        // The project folder is used until a file has once been chosen. From then on, the saved
        // folder is used.
        String startinDirectory =  prefs.get(id_imagepath, projectDirectory);

        JFileChooser chooser = new JFileChooser(startinDirectory);

        JPanel panel = new JPanel();
        // An accessory checkbox in the dialog decides whether the file is copied into the project
        // folder or referenced in place.
        JCheckBox checkBox = new JCheckBox("Create Copy");
        checkBox.setSelected(false);
        panel.add(checkBox);

        chooser.setAccessory(panel);

        chooser.addChoosableFileFilter(new RMAFilenameFilter("jpg", "jpg"));
        chooser.addChoosableFileFilter(new RMAFilenameFilter("jpeg", "jpeg"));
        chooser.addChoosableFileFilter(new RMAFilenameFilter("gif", "gif"));
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle("Select Image");

        int opt = chooser.showOpenDialog(this);
        // Any result other than cancel continues. A null selection then ends the action.
        if (opt == JFileChooser.CANCEL_OPTION)
            return;

        File f = chooser.getSelectedFile();
        if (f == null)
            return;

        String dirName =  f.getParentFile().getAbsolutePath();
        // The folder is remembered before any copy, so it is the picked file's folder even when a
        // copy is made.
        prefs.put(id_imagepath, dirName);

        Browser.getBrowserFrame().setWaitCursor();
        try {
            // The source path is set first. It is replaced by the copy's path only if copyFile
            // returns normally.
            _imageFilePath = f.getAbsolutePath();
            if (checkBox.isSelected()) {
                try {
                    String srcFilename = f.getName();

                    // The copy goes into the project's folder, not into the picked file's
                    // folder.
                    RmaFile destFile = FileManagerImpl.getFileManager().getFile(projectDirectory + RmaFile.separator + RMAIO.getFileFromPath(srcFilename));
                    RmaFile srcFile = FileManagerImpl.getFileManager().getFile(f.getPath());
                    FileManagerImpl.getFileManager().copyFile(srcFile, destFile);

                    _imageFilePath = destFile.getAbsolutePath();

                } finally {
                    // The finally block restores the cursor and posts the copy message to the
                    // browser frame each time this branch runs.
                    Browser.getBrowserFrame().setDefaultCursor();
                    Object[] args = { 1, 1, f.getAbsolutePath() };

                    String msg = "Copied Image File, " + f.getAbsolutePath() + " to the project images directory.";
                    Browser.getBrowserFrame().addMessage(msg);
                }
            }

            _filenameText.setText(_imageFilePath);
            // Marks the tab as changed, since the new path reaches the structure only when
            // savePanel runs.
            setModified(true);
            loadImage();

        } finally {
            // Restores the default cursor on every exit from the try, including when the copy
            // throws.
            Browser.getBrowserFrame().setDefaultCursor();
        }
    }

    private void loadImage()
    {
        // An empty path keeps whatever image was loaded before.
        if (_imageFilePath.isEmpty())
            return;

        _img = RmaImage.loadURLImage(this, _imageFilePath);
        // A failed load leaves _img null, and nothing is repainted.
        if (_img != null)
            repaint();
    }

    @Override
    public void fillPanel(NamedType dobj)
    {
        IStructure structure = null;

        // A null or non-structure argument leaves the panel and m_structure unchanged.
        if (!(dobj instanceof IStructure))
            return;

        m_structure = (IStructure)dobj;

        _imageFilePath = m_structure.getImageFileName();
        _filenameText.setText(_imageFilePath);
        
        loadImage();
    }

    /* --- ImageJPanel ----------------------------------------------------- */

    class ImageJPanel extends javax.swing.JPanel {
        public ImageJPanel() {}

        @Override
        public void paint(Graphics g)
        {
            if (g == null || _img == null)
                return;

            // The image is drawn at its natural size from the top-left corner, so an image larger
            // than the panel is cut off.
            g.drawImage(_img, 0, 0, StructureAddressPanel.this);
        }
    }


}
