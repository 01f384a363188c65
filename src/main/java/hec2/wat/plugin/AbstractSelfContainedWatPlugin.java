package hec2.wat.plugin;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.ui.ContentTree;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.AbstractSelfContainedPlugin;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.ui.ModelAltContentNode;
import hec2.wat.util.WatI18n;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import mil.peldaren.usace.hec.versioning.VersionProperties;
import mil.peldaren.usace.hec.versioning.VersionPropertiesDefinition;

/**
 * Abstract implementation of a self-contained Wat plugin that handles renaming, saving as, deleting.
 *
 */
public abstract class AbstractSelfContainedWatPlugin<E extends SelfContainedPluginAlt> extends AbstractSelfContainedPlugin<E> implements WatPlugin {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Access to plugin version info. The info is read in the background,
     * so callers only wait briefly for it and may get null if it is not
     * available yet.
     */
    private final transient CompletableFuture<VersionProperties> _pluginVersionInfo = new CompletableFuture<>();

    public AbstractSelfContainedWatPlugin() {
        loadVersionProperties();
    }

    protected void renameAction() {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();

        MutableTreeNode selectedNode = cTree.getSelectedNode();
        if (!(selectedNode instanceof ModelAltContentNode)) {
            return;
        }

        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative();
        // We need the corresponding real alternative for this operation
        E alt = getAlt(mAlt);

        //Gather the existing names to prevent duplicates
        List<String> names = new ArrayList<>(cTree.getRowCount());
        for (int i = 0; i < cTree.getRowCount(); i++) {
            TreePath path = cTree.getPathForRow(i);
            // A null row path abandons the whole rename before the dialog is shown.
            if (path == null) {
                return;
            }

            Object obj = path.getLastPathComponent();
            if (obj instanceof ModelAltContentNode) {
                names.add(((ModelAltContentNode) obj).getModelAlternative().getName());
            }
        }

        // The dialog writes the new name and description into mAlt; they are copied to alt below
        // only when it is not canceled.
        RenameDlg dlg = new RenameDlg(frame, mAlt, getName(), names);
        dlg.setVisible(true);
        if (!dlg.isCanceled()) {
            //Get the file where the alt data is saved
            RmaFile altFile = alt.getFile();
            String filePath = altFile.getParent();

            //Give the alternative the new name and description.
            alt.setName(mAlt.getName());
            alt.setDescription(mAlt.getDescription());

            //Delete the old file because we gave our alt a new name.
            //Our alt will save to a new file with the new name permanently.
            boolean successfullyDeleted = altFile.delete();
            if (!successfullyDeleted) {
                System.out.println("renameAction: failed to successfully delete file: " + altFile.getPath());
            }

            //Use the file manager to create our new file.
            altFile = FileManagerImpl.getFileManager().getFile(filePath + RmaFile.separator + mAlt.getName() + getAltFileExtension());
            alt.setFile(altFile);
            mAlt.setFilename(altFile.getPath());
            System.out.println(altFile.getPath());

            //Save our data to the new file
            alt.saveData(altFile);
            cTree.nodeChanged(cNode);
        }
    }

    protected void saveAsAction() {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();

        MutableTreeNode selectedNode = cTree.getSelectedNode();
        if (!(selectedNode instanceof ModelAltContentNode)) {
            return;
        }

        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternativeManager mgr = cNode.getManager();
        ModelAlternative mAlt = cNode.getModelAlternative();
        // we need the corresponding real alternative for this operation
        E alt = getAlt(mAlt);

        SaveAsDialog dlg = new SaveAsDialog(frame, mgr, getName());

        //User enters the new name, if they enter a duplicate name the dialog will keep opening, allowing them to enter a new name or cancel out
        boolean nameExists = true;
        // Repeats until the user cancels or enters a name matching no entry in _altList; the
        // comparison ignores letter case.
        while (nameExists) {
            dlg.setVisible(true);

            //If the user hits cancel, no more while loop.
            if (dlg.isCanceled()) {
                nameExists = false;
                continue;
            }

            //The loops over all the existing alternatives and checks if our new Alternative name already exists.
            //If it does, nameExists stays true and user must enter a new one or cancel.
            nameExists = false;
            for (int i = 0; i < _altList.size(); ++i) {
                if (_altList.get(i).getName().equalsIgnoreCase(dlg.getSaveAsName())) {
                    String msg = WatI18n.getI18n("Alt.Msg.AlreadyExists").format(dlg.getSaveAsName());
                    String title = WatI18n.getI18n("Alt.Msg.AlreadyExists.Title").getText();
                    JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
                    nameExists = true;
                    //Break out of the for loop we now have a duplicate name
                    break;
                }
            }
        }

        if (!dlg.isCanceled()) {
            String filePath = alt.getFile().getParent();

            // get a new clone of the alternative, with new file
            E newAlt = null;
            try {
                // If clone fails, nothing is added or saved, but the content tree is still
                // refreshed.
                newAlt = (E) alt.clone();
                // set the name and description to the users input
                newAlt.setName(dlg.getSaveAsName());
                newAlt.setDescription(dlg.getSaveAsDescription());

                //Set up the file using the file manager
                newAlt.setFile(FileManagerImpl.getFileManager().getFile(filePath + RmaFile.separator + newAlt.getName() + getAltFileExtension()));

                //Add the new alternative to the list and save it.
                _altList.add(newAlt);
                newAlt.saveData(newAlt.getFile());
            } catch (CloneNotSupportedException e) {
                System.out.println("saveAsAction:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
            }

            frame.getProjectTree().updateContentTree();
        }
    }

    /**
     * Returns the selected alternative if there is one
     */
    public ModelAlternative getSelectedAltInContentTree() {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();

        MutableTreeNode selectedNode = cTree.getSelectedNode();
        if (!(selectedNode instanceof ModelAltContentNode)) {
            return null;
        }

        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative();
        return mAlt;
    }

    public void deleteAction() {

        // get the selected alternative
        ModelAlternative malt = getSelectedAltInContentTree();
        if (malt == null) {
            return;
        }

        // we need the corresponding real alternative for this operation
        E alt = getAlt(malt);
        if (alt == null) {
            return;
        }

        String msg = BrowserI18n.getI18n("Manager.ConfirmDeleteMessage").format(new Object[]{getName(), alt.getName()});
        String title = BrowserI18n.getI18n("Manager.ConfirmDeleteMessageTitle").getText();
        int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
        // Closing the dialog without choosing also counts as not confirmed.
        if (opt != JOptionPane.OK_OPTION) {
            return;
        }

        RmaFile file = alt.getFile();
        // The alternative leaves the list only if its file was actually deleted, so a failed
        // delete keeps it shown.
        if (file.delete()) {
            _altList.remove(alt);
        }

        Browser.getBrowserFrame().getProjectTree().updateContentTree();
    }

    private void loadVersionProperties() {
        String propsLocation = getVersionPropertiesLocation();

        if (propsLocation != null) {
            try {
                LOGGER.atFine().log("Loading version properties from %s for plugin %s", propsLocation, getName());
                URI versionPropertiesLocation = new URI(propsLocation);
                VersionPropertiesDefinition versionPropertiesDefinition = VersionPropertiesDefinition.makeSimpleVersionPropertiesDefinitions(versionPropertiesLocation);
                CompletableFuture<Optional<VersionProperties>> optionalCompletableFuture = VersionProperties.readVersionPropertiesInBackground(versionPropertiesDefinition, null);
                // A null result means the background read failed, so the future is completed
                // exceptionally and getVersionProperties logs and returns null.
                optionalCompletableFuture.whenComplete((versionProperties, throwable) -> {
                    if (versionProperties != null) {
                        _pluginVersionInfo.complete(versionProperties.orElse(null));
                    } else {
                        _pluginVersionInfo.completeExceptionally(throwable);
                    }
                });
            } catch (Exception e) {
                // On a bad URI or other setup failure the future is never completed, so every
                // later getVersionProperties call times out and returns null.
                LOGGER.atSevere().withCause(e).log("Unable to load version properties");
            }
        } else {
            LOGGER.atFine().log("No version properties location specified for plugin %s", getName());
            // Completing with null lets getVersionProperties return at once instead of waiting out
            // its timeout.
            _pluginVersionInfo.complete(null); // no null pointer exceptions
        }
    }

    protected VersionProperties getVersionProperties() {
        try {
            // Waits at most 10 ms; a slow background read yields null here rather than blocking
            // the caller, and a later call may succeed.
            VersionProperties versionProperties = _pluginVersionInfo.get(10, TimeUnit.MILLISECONDS);
            return versionProperties;
        } catch (InterruptedException e) {
            LOGGER.atWarning().withCause(e).log();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            LOGGER.atWarning().withCause(e).log("Version retrieval failed for Scripting plugin");
        } catch (TimeoutException e) {
            LOGGER.atFine().withCause(e).log();
        }
        return null;
    }

    protected String getVersionPropertiesLocation() {
        return null;
    }
}
