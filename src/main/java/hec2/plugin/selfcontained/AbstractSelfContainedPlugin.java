/*
 * Base class for plugins that keep each alternative as one file in a plugin folder under the
 * project directory. openProject scans that folder for files with the plugin's extension, builds
 * one alternative per file through newAlternative and readData, and keeps the results in _altList.
 * Every other method finds entries in that list, either by ModelAlternative identity or by name.
 * getActions binds five shared Swing actions to a ModelAlternative; when that binding is null,
 * they act on the content-tree selection instead. They edit, save, copy, rename or delete the
 * alternative's file and list entry, then update the browser trees. getSimulationAlt copies an
 * alternative's file into a run directory and reads it back as a separate instance.
 */
package hec2.plugin.selfcontained;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.util.Hec2I18n;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * E is the plugin's own alternative type; the list, the lookups and the action handlers all work
 * in terms of it.
 */
public abstract class AbstractSelfContainedPlugin<E extends SelfContainedPluginAlt> extends AbstractComputablePlugin
        implements DisplayablePlugin, SelfContainedPlugin, ComputablePlugin
{
    /**
     * Set to true by cancelCompute; nothing in this class reads it or resets it to false.
     */
    protected boolean _cancelCompute;

    /**
     * Cleared and refilled by openProject, appended to by addAlternative and saveAsAction, and
     * shrunk by deleteAction; getAlt also drops null entries while it scans.
     */
    protected List<E> _altList = new ArrayList<E>();
    private Project _currentProject;
    /**
     * Recorded by openProject and createProject, and used as the base for getAbsolutePath and
     * getRelativePath; it stays null until one of those has run.
     */
    private String _workspacePath;

    /**
     * Each action is created once and shared: every getActions call overwrites its bound
     * alternative, so a list obtained earlier acts on whichever alternative was bound last.
     */
    private AbstractModelAlternativeAction _editAction;
    private AbstractModelAlternativeAction _saveAction;
    private AbstractModelAlternativeAction _saveAsAction;
    private AbstractModelAlternativeAction _renameAction;
    private AbstractModelAlternativeAction _deleteAction;

    public AbstractSelfContainedPlugin()
    {
        // Because this runs from the constructor, an override of createActions in a subclass runs
        // before that subclass's own field initializers.
        createActions();
    }

    protected void createActions()
    {
        _editAction = new AbstractModelAlternativeAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The bound alternative is null when getActions was given null; the handlers then
                // fall back to the content-tree selection.
                ModelAlternative malt = getModelAlternative();
                editAction(malt);
            }
        };
        // Each action is configured from the plugin bundle entry for its key, here ACTION_EDIT.
        PluginI18n.getI18n(PluginMessages.ACTION_EDIT).configureAction(_editAction);

        _saveAction = new AbstractModelAlternativeAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                ModelAlternative malt = getModelAlternative();
                saveAction(malt);
            }
        };
        PluginI18n.getI18n(PluginMessages.ACTION_SAVE).configureAction(_saveAction);

        _saveAsAction = new AbstractModelAlternativeAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                ModelAlternative malt = getModelAlternative();
                saveAsAction(malt);
            }

        };
        PluginI18n.getI18n(PluginMessages.ACTION_SAVEAS).configureAction(_saveAsAction);

        _renameAction = new AbstractModelAlternativeAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                ModelAlternative malt = getModelAlternative();
                renameAction(malt);
            }
        };
        PluginI18n.getI18n(PluginMessages.ACTION_RENAME).configureAction(_renameAction);

        _deleteAction = new AbstractModelAlternativeAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                ModelAlternative malt = getModelAlternative();
                deleteAction(malt);
            }
        };
        PluginI18n.getI18n(PluginMessages.ACTION_DELETE).configureAction(_deleteAction);
    }

    /**
     * Import is not supported, so importData is left empty.
     */
    public boolean canImport()
    {
        return false;
    }

    public void importData()
    {
    }

    @Override
    public boolean cancelCompute()
    {
        // Only raises the flag and reports success.
        _cancelCompute = true;
        return true;
    }

    @Override
    public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
    {
        // If the file manager has no file for the alternative's filename, a compute is requested.
        RmaFile maltFile = FileManagerImpl.getFileManager().getFile(malt.getFilename());
        if (maltFile == null)
        {
            return true;
        }
        // A compute is needed only when the file changed after the last compute; for example, a
        // compute at 1000 ms and a file modified at 1500 ms gives true, while equal times give
        // false.
        return lastComputeTime.getTimeInMillis() < maltFile.lastModified();
    }

    public boolean displayApplication(ModelAlternative malt)
    {
        // getAlt may return null when no listed alternative matches; that null is passed on to
        // editAlternative, and the result is true either way.
        editAlternative(getAlt(malt));
        return true;
    }

    public abstract void editAlternative(E alt);

    @Override
    public List<ModelAlternative> getModelAlternatives(Condition schematic)
    {
        // The schematic argument is not used, and the returned list holds each alternative's own
        // ModelAlternative objects.
        List<ModelAlternative> _modelAltList = new ArrayList<ModelAlternative>(_altList.size());
        for (int i = 0; i < _altList.size(); i++)
        {
            E alt = _altList.get(i);
            ModelAlternative modelAlt = alt.getModelAlt();
            // Each call rewrites the program name and, when a file is set, the absolute filename
            // on those shared objects.
            modelAlt.setProgram(getProgramOrderItem().getName());
            if (alt.getFile() != null)
            {
                modelAlt.setFilename(alt.getFile().getAbsolutePath());
            }
            _modelAltList.add(modelAlt);
        }
        return _modelAltList;
    }

    @Override
    public boolean close(boolean watExiting)
    {
        // watExiting is ignored; when a real project is open, the result of saveProject decides
        // whether closing may proceed.
        if (!Project.getCurrentProject().isNoProject())
        {
            return saveProject();
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean openProject(Project project)
    {
        // Clearing first keeps a reopened project from holding duplicate entries.
        _altList.clear();
        _currentProject = project;
        _workspacePath = project.getWorkspacePath();

        // The plugin folder is <project directory>/<plugin directory>; it is created if it is
        // missing.
        String fcDir = project.getProjectDirectory() + RmaFile.separator + this.getPluginDirectory();

        // Only files are matched; for example, with extension ".alt", the file "Base.alt" is
        // listed.
        WildCardFileFilter filter = new WildCardFileFilter("*" + this.getAltFileExtension());
        filter.setAcceptDirectories(false);

        RmaFile pluginDir = FileManagerImpl.getFileManager().getFile(fcDir);
        if (!pluginDir.exists())
        {
            pluginDir.mkdirs();
        }

        // Subfolders are searched only when shouldRecurseFoldersForAlts returns true.
        List<String> l = FileManagerImpl.getFileManager().list(fcDir, filter, shouldRecurseFoldersForAlts());


        for (int i = 0; i < l.size(); i++)
        {
            String path = l.get(i);

            // The alternative takes its name from the file name; for example, ".../Base.alt" gives
            // "Base".
            String fileNameNoExtension = RMAIO.getFileNameNoExtension(path);
            E alt = newAlternative(fileNameNoExtension);
            // When newAlternative returns null, the failure is logged at FINE and that file is
            // skipped; no alternative from it is added to the list.
            if (alt == null)
            {
                Logger.getLogger(AbstractSelfContainedPlugin.class.getName()).log(Level.FINE, "tried to create a newAlternative for:" + fileNameNoExtension + ", the filenameNoExt of:" + path + " but newAlt method returned null.");
                alt = newAlternative(fileNameNoExtension);
            }
            else
            {
                alt.setProject(project);
                alt.setFile(FileManagerImpl.getFileManager().getFile(path));

                try
                {
                    // A failed read or a thrown exception posts a red message, and the project
                    // still opens with the other alternatives; openProject returns true in every
                    // case.
                    if (alt.readData())
                    {
                        _altList.add(alt);
                    }
                    else
                    {
                        Message msg = new Message("Error reading alternative file " + path, Color.RED);
                        addMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    System.out.println("openProject:error reading " + getName() + " Alternative for file " + path + " Error:" + e);
                    Logger.getLogger(AbstractSelfContainedPlugin.class.getName()).log(Level.FINE, "Error reading " + getName() + " Alternative for file " + path + " Error:" + e);
                    Message msg = new Message("Error reading alternative file " + path + " Error " + e, Color.RED);
                    addMessage(msg);
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Are there Alternatives under sub folders? Off by default, but can override this in your plugin.
     */
    protected boolean shouldRecurseFoldersForAlts()
    {
        return false;
    }

    protected abstract E newAlternative(String name);

    protected abstract String getAltFileExtension();

    @Override
    public boolean createProject(Project project)
    {
        // Unlike openProject, this neither clears _altList nor creates the plugin folder.
        _currentProject = project;
        _workspacePath = project.getWorkspacePath();
        return true;
    }

    @Override
    public String getDirectory()
    {
        // Returns an empty string when there is no real project.
        Project prj = Project.getCurrentProject();
        if (prj == null || prj.isNoProject())
        {
            return "";
        }
        return prj.getProjectDirectory() + RmaFile.separator + getPluginDirectory();
    }

    public abstract String getPluginDirectory();

    @Override
    public String getLogfile()
    {
        // This plugin provides no log file.
        return null;
    }

    @Override
    public String getProjectName()
    {
        // Returns null when there is no real project.
        Project prj = Project.getCurrentProject();
        if (prj == null || prj.isNoProject())
        {
            return null;
        }
        return prj.getName();
    }

    /**
     * Renames the given alternative, or the one selected in the content tree when modelAlt is
     * null. The data is written to <same folder>/<new name><extension>, and the old file is
     * deleted only after that save succeeds. A failure to delete the old file is only logged, and
     * the rename still goes ahead.
     */
    protected void renameAction(ModelAlternative modelAlt)
    {
        BrowserFrame frame = Browser.getBrowserFrame();
        ModelAlternative mAlt = null;


        ContentTree cTree = frame.getContentTree();
        MutableTreeNode selectedNode = (MutableTreeNode) cTree.getSelectedNode();
        ModelAltContentNode cNode = null;

        // When an alternative is passed in, cNode stays null even if that alternative is selected,
        // so the project-tree branch below does the refresh.
        if (modelAlt == null)
        {
            if (!(selectedNode instanceof ModelAltContentNode))
            {
                return;
            }
            cNode = (ModelAltContentNode) selectedNode;
            mAlt = cNode.getModelAlternative();;
        }
        else
        {
            mAlt = modelAlt;
        }

        E alt = getAlt(mAlt);

        if (alt == null)
        {
            return;
        }

        // The names of all listed alternatives are given to RenameDlg as the existing names.
        List<ModelAlternative> modelAlts = getModelAlternatives(null);
        List<String> names = new ArrayList<String>(modelAlts.size());
        for (int i = 0; i < modelAlts.size(); i++)
        {
            names.add(modelAlts.get(i).getName());
        }
        RenameDlg dlg = new RenameDlg(frame, mAlt, getName(), names);
        dlg.setVisible(true);
        // After the dialog, the new name and description are read back from mAlt and copied onto
        // the plugin alternative.
        if (!dlg.isCanceled())
        {
            RmaFile altFile = alt.getFile();
            String filePath = altFile.getParent();
            alt.setName(mAlt.getName());
            alt.setDescription(mAlt.getDescription());
            // For example, a parent folder "/p/plug", the name "Wet" and the extension ".alt" give
            // "/p/plug/Wet.alt".
            String newPath = filePath + RmaFile.separator + mAlt.getName() + this.getAltFileExtension();
            RmaFile newAltFile = FileManagerImpl.getFileManager().getFile(newPath);


            // The file references move to the new path before saving, and they still point there
            // if the save fails.
            alt.setFile(newAltFile);
            mAlt.setFilename(newAltFile.getPath());
            System.out.println(newAltFile.getPath());
            if (alt.saveData(newAltFile))
            {
                try {
                    // isSameFile keeps the file that was just written from being deleted when the
                    // new path resolves to the old file; any exception from the check or the
                    // delete is only printed.
                    if (!Files.isSameFile(altFile.toPath(), newAltFile.toPath()))
                        Files.delete(altFile.toPath());
                } catch (Exception ex) {
                    System.out.println("renameAction: failed to successfully delete file: " + altFile.getPath()+" Error:"+ex);
                }
            }
            else
            {
                System.out.println("renameAction:failed to save " + getName() + " alternative " + alt.getName());
                String msg = PluginI18n.getI18n(PluginMessages.SAVE_ALT_FAILED).format(alt.getName());
                String title = PluginI18n.getI18n(PluginMessages.SAVE_ALT_FAILED_TITLE).format(alt.getName());
                JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
            }
            // The content-tree node is refreshed when it is known; otherwise the project-tree node
            // is used, either the one found for mAlt or the current selection if that selection
            // holds mAlt.
            if ((cNode != null) && (cTree != null))
            {
                cTree.nodeChanged(cNode);
            }
            else
            {
                MutableTreeNode maltNode = Browser.getBrowserFrame().getProjectTree().getNodeForObject(mAlt);
                if (maltNode == null)
                {
                    maltNode = Browser.getBrowserFrame().getProjectTree().getSelectedNode();
                    if (maltNode instanceof ModelAltContentNode)
                    {
                        if (((ModelAltContentNode) maltNode).getModelAlternative() != mAlt)
                        {
                            maltNode = null;
                        }
                    }
                    else
                    {
                        maltNode = null;
                    }
                }
                if (maltNode != null)
                {
                    // Selecting the parent now and the node again on a later event-queue pass
                    // makes the selection really change, so listeners see the renamed node.
                    MutableTreeNode parent = (MutableTreeNode) maltNode.getParent();
                    if (parent != null)
                    {
                        Browser.getBrowserFrame().getProjectTree().setSelectedNode(parent);
                    }
                    final MutableTreeNode fMaltNode = maltNode;
                    EventQueue.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Browser.getBrowserFrame().getProjectTree().setSelectedNode(fMaltNode);
                        }
                    });
                }
            }
        }
    }

    protected void deleteAction(ModelAlternative malt)
    {
        ModelAlternative mAlt = malt;


        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();
        MutableTreeNode selectedNode = (MutableTreeNode) cTree.getSelectedNode();
        ModelAltContentNode cNode = null;

        if (malt == null)
        {
            if (!(selectedNode instanceof ModelAltContentNode))
            {
                return;
            }
            cNode = (ModelAltContentNode) selectedNode;
            mAlt = cNode.getModelAlternative();
        }
        else
        {
            // With an explicit alternative, the content-tree node is removed only if the current
            // selection holds that same object.
            if ((selectedNode instanceof ModelAltContentNode)
                    && (((ModelAltContentNode) selectedNode).getModelAlternative() == malt))
            {
                cNode = (ModelAltContentNode) selectedNode;
            }
        }

        E alt = getAlt(mAlt);

        if (alt == null)
        {
            return;
        }

        String msg = PluginI18n.getI18n(PluginMessages.ACTION_DELETE_CONFIRM).format(alt.getName());
        String title = PluginI18n.getI18n(PluginMessages.ACTION_DELETE_TITLE).getText();
        // Any answer other than Yes, including closing the dialog, leaves the file and the list
        // untouched.
        int opt = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);

        if (opt != JOptionPane.YES_OPTION)
        {
            return;
        }

        RmaFile altFile = alt.getFile();
        // A failed delete is only printed; the alternative is still removed from the list and the
        // tree.
        boolean successfullyDeleted = altFile.delete();
        if (!successfullyDeleted)
        {
            System.out.println("deleteAction: failed to successfully delete file: " + altFile.getPath());
        }
        _altList.remove(alt);
        if (cNode != null)
        {
            DefaultTreeModel model = (DefaultTreeModel) cTree.getModel();
            model.removeNodeFromParent(cNode);
        }
        else
        {
            // This lookup uses the argument malt, which is non-null here because a null argument
            // either returned early or set cNode.
            MutableTreeNode maltNode = Browser.getBrowserFrame().getProjectTree().getNodeForObject(malt);
            if (maltNode == null)
            {
                maltNode = (MutableTreeNode) Browser.getBrowserFrame().getProjectTree().getSelectedNode();
                if (maltNode instanceof ModelAltContentNode)
                {
                    if (((ModelAltContentNode) maltNode).getModelAlternative() != malt)
                    {
                        maltNode = null;
                    }
                }
                else
                {
                    maltNode = null;
                }
            }
            if (maltNode != null)
            {
                ((DefaultTreeModel) Browser.getBrowserFrame().getProjectTree().getModel()).removeNodeFromParent(maltNode);
            }
        }
    }

    protected void saveAction(ModelAlternative malt)
    {
        ModelAlternative alt = null;
        if (malt == null)
        {
            alt = getSelectedAltInContentTree();
        }
        else
        {
            alt = malt;
        }

        E pluginAlt = getAlt(alt);

        // Nothing happens when no alternative matches; otherwise the data is saved to its current
        // file, and an error dialog is shown only if saveData returns false.
        if ((pluginAlt == null) || pluginAlt.saveData(pluginAlt.getFile()))
        {
            return;
        }
        System.out.println("saveAction:failed to save " + getName() + " alternative " + pluginAlt.getName());
        String msg = PluginI18n.getI18n(PluginMessages.SAVE_ALT_FAILED).format(pluginAlt.getName());
        String title = PluginI18n.getI18n(PluginMessages.SAVE_ALT_FAILED_TITLE).format(pluginAlt.getName());
        JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
    }

    protected void saveAsAction(ModelAlternative malt)
    {
        ModelAlternative alt = null;
        if (malt == null)
        {
            alt = getSelectedAltInContentTree();
        }
        else
        {
            alt = malt;
        }

        E pluginAlt = getAlt(alt);
        if (pluginAlt == null)
        {
            return;
        }
        BrowserFrame frame = Browser.getBrowserFrame();
        SaveAsDialog dlg = new SaveAsDialog(frame, pluginAlt, getName());
        boolean nameExists = true;
        // The dialog is shown again until the user cancels or gives a name that no listed
        // alternative uses.
        while (nameExists)
        {
            dlg.setVisible(true);
            if (dlg.isCanceled())
            {
                nameExists = false;
            }
            else
            {
                // The comparison ignores case, so "base" clashes with "Base"; the labelled break
                // stops the scan at the first clash.
                InnerClass:
                {
                    nameExists = false;
                    for (int i = 0; i < _altList.size(); i++)
                    {
                        if (_altList.get(i).getName().equalsIgnoreCase(dlg.getSaveAsName()))
                        {
                            String msg = Hec2I18n.getI18n("Alt.Msg.AlreadyExists").format(dlg.getSaveAsName());
                            String title = Hec2I18n.getI18n("Alt.Msg.AlreadyExists.Title").getText();
                            JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
                            nameExists = true;
                            break InnerClass;
                        }
                    }
                }
            }
        }
        // The copy is a clone that gets the new name and description and a file in the same folder
        // as the source; it joins the list before it is saved.
        if (!dlg.isCanceled())
        {
            String filePath = pluginAlt.getFile().getParent();

            E newAlt = null;
            try
            {
                // The unchecked cast relies on the alternative's clone returning the same concrete
                // type E.
                newAlt = (E) pluginAlt.clone();
                newAlt.setName(dlg.getSaveAsName());
                newAlt.setDescription(dlg.getSaveAsDescription());
                newAlt.setFile(FileManagerImpl.getFileManager().getFile(filePath + RmaFile.separator + newAlt.getName() + this.getAltFileExtension()));
                _altList.add(newAlt);
                newAlt.saveData(newAlt.getFile());
            }
            catch (CloneNotSupportedException e)
            {
                System.out.println("saveAsAction:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
            }
            // The tree is refreshed even when cloning failed.
            frame.getProjectTree().updateContentTree();
        }
    }

    protected void editAction(ModelAlternative malt)
    {
        ModelAlternative alt = null;
        if (malt == null)
        {
            alt = getSelectedAltInContentTree();
        }
        else
        {
            alt = malt;
        }
        this.displayApplication(alt);
    }

    /**
     * Returns the ModelAlternative of the selected content-tree node, or null when the selection
     * is not a model-alternative node.
     */
    public ModelAlternative getSelectedAltInContentTree()
    {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();
        MutableTreeNode selectedNode = (MutableTreeNode) cTree.getSelectedNode();
        if (!(selectedNode instanceof ModelAltContentNode))
        {
            return null;
        }
        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative();
        return mAlt;
    }

    /**
     * Returns the first entry whose name equals altName exactly, with case counted; a null name or
     * a miss gives null, and a miss is also printed.
     */
    public E getAlt(String altName)
    {
        Iterator<E> iter = _altList.iterator();
        if (altName == null)
        {
            return null;
        }
        while (iter.hasNext())
        {
            E alt = iter.next();
            if (alt == null)
            {
                iter.remove();
                continue;
            }
            if (altName.equals(alt.getName()))
            {
                return alt;
            }
        }
        System.out.println("getAlt:failed to find Alternative for " + altName);
        return null;
    }

    /**
     * An entry matches if it holds this exact ModelAlternative object or has the same name; null
     * entries found during the scan are removed.
     */
    public E getAlt(ModelAlternative modelAlt)
    {
        Iterator<E> iter = _altList.iterator();
        if (modelAlt == null)
        {
            return null;
        }
        while (iter.hasNext())
        {
            E alt = iter.next();
            if (alt == null)
            {
                iter.remove();
                continue;
            }
            if ((alt.getModelAlt() == modelAlt) || alt.getName().equals(modelAlt.getName()))
            {
                return alt;
            }
        }
        System.out.println("getAlt:failed to find Alternative for " + modelAlt);
        return null;
    }

    /**
     * If any listed alternative already has this name, that entry is returned unchanged; the copy
     * below runs only when getAlt matched on ModelAlternative identity alone.
     */
    public E getSimulationAlt(ModelAlternative modelAlt)
    {
        ComputeOptions co = modelAlt.getComputeOptions();
        String altName = modelAlt.getName();
        E alt = getAlt(modelAlt);
        E simAlt = getAlt(altName); // this simulation alt might already exist
        if (simAlt != null)
        {
            return simAlt;
        }
        if (alt == null)
        {
            return null;
        }
        // Unsaved edits are written first so that the run copy carries the current data.
        if (alt.isModified())
        {
            alt.saveData();
        }
        RmaFile file = alt.getFile();
        String runDir = getRunDirectory(co);
        String name = file.getName();
        String runPath = runDir.concat(RmaFile.separator).concat(name);
        RmaFile runFile = FileManagerImpl.getFileManager().getFile(runPath);

        System.out.println("getSimulationAlt:copying file " + file.getAbsolutePath() + " to " + runFile.getAbsolutePath());
        // The copy is skipped when the run file exists and is at least as new; for example, a
        // source at 1000 and a run copy at 1200 reuse the copy, while 1300 against 1200 copies
        // again. A failed copy returns null.
        if ((runFile.exists() && (file.lastModified() <= runFile.lastModified())) || FileManagerImpl.getFileManager().copyFile(file, runFile))
        {
            // newAlternative receives the full path as its name, and the name is then reset to the
            // alternative's own name; this instance is not added to _altList.
            simAlt = newAlternative(runFile.getAbsolutePath());
            simAlt.setFile(runFile);
            simAlt.setProject(alt.getProject());
            simAlt.setName(altName);
            if (!simAlt.readData())
            {
                return null;
            }
            return simAlt;
        }

        return null;
    }

    /**
     * Without compute options, the project directory is used as the base. The plugin directory is
     * appended unless the base already ends with it; for example, "/run" with "plug" gives
     * "/run/plug", while "/run/plug/" is kept as it is.
     */
    protected String getRunDirectory(ComputeOptions co)
    {
        String dir = null;
        if (co != null)
        {
            dir = co.getRunDirectory();
        }
        else
        {
            dir = Project.getCurrentProject().getProjectDirectory();
        }
        String pluginDir = getPluginDirectory();
        if (dir.endsWith(pluginDir)
                || dir.endsWith(pluginDir + RmaFile.separator))
        {
            return dir;
        }
        dir = RMAIO.concatPath(dir, pluginDir);
        return dir;
    }

    /**
     * Will add an already built alternative
     */
    public void addAlternative(E fc)
    {
        // A null argument is ignored; otherwise the alternative's ModelAlternative is given its
        // name, description, program and file path. The alternative is then appended with no
        // duplicate check and nothing written to disk.
        if (fc != null)
        {
            ModelAlternative modelAlt = fc.getModelAlt();
            modelAlt.setName(fc.getName());
            modelAlt.setDescription(fc.getDescription());
            modelAlt.setProgram(getProgramOrderItem().getName());
            if (fc.getFile() != null)
            {
                modelAlt.setFilename(fc.getFile().getAbsolutePath());
            }
            _altList.add(fc);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect this plugin's state.
     */
    public List<E> getAlternativeList()
    {
        return _altList;
    }

    /**
     * Shows the new-object dialog built from getAltObjectFactory, then refreshes the content tree;
     * it returns null.
     */
    public ModelAlternative createModelAlt()
    {
        NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(), getAltObjectFactory());
        dlg.setVisible(true);
        Browser.getBrowserFrame().getProjectTree().updateContentTree();

        return null;
    }

    @Override
    public void addMap(String mapPath)
    {
    }

    @Override
    public void removeMap(String mapPath)
    {
    }

    /**
     * Goes through displayApplication, which maps the ModelAlternative to E and calls the abstract
     * editAlternative(E).
     */
    @Override
    public void editAlternative(ModelAlternative modelAlt)
    {
        displayApplication(modelAlt);
    }

    protected abstract NewObjectFactory getAltObjectFactory();

    public Project getWatProject()
    {
        return _currentProject;
    }

    /**
     * Given a relative path to a file in the workspace, this will combine it with the workspace path to get an
     * absolute path for the FM
     */
    public String getAbsolutePath(String relPath)
    {
        // Resolves against the workspace path recorded when the project was opened or created.
        return RMAIO.makeAbsolutePath(getWorkspacePath(), relPath);

    }

    /**
     * given an absolute path, will return a relative path by removing the current workspace path.
     */
    public String getRelativePath(String fullpath)
    {
        return RMAIO.getRelativePath(getWorkspacePath(), fullpath);
    }

    private String getWorkspacePath()
    {
        return _workspacePath;

    }

    /**
     * The actions are returned in a fixed order: edit, save, save as, rename, delete. Each one is
     * first bound to malt, which may be null.
     */
    @Override
    public List<Action> getActions(ModelAlternative malt)
    {
        List<Action> actions = new ArrayList<Action>();
        _editAction.setModelAlternative(malt);
        actions.add(_editAction);

        _saveAction.setModelAlternative(malt);
        actions.add(_saveAction);

        _saveAsAction.setModelAlternative(malt);
        actions.add(_saveAsAction);

        _renameAction.setModelAlternative(malt);
        actions.add(_renameAction);

        _deleteAction.setModelAlternative(malt);
        actions.add(_deleteAction);

        return actions;
    }

    /**
     * Holds the alternative the action was last bound to; as an inner class, its handlers can call
     * the plugin's own methods.
     */
    public abstract class AbstractModelAlternativeAction extends AbstractAction implements Action
    {
        private ModelAlternative _modelAlternative;

        public void setModelAlternative(ModelAlternative malt)
        {
            this._modelAlternative = malt;
        }

        public ModelAlternative getModelAlternative()
        {
            return _modelAlternative;
        }

    }
}
