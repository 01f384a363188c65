/*
 * Shows a non-modal dialog that lets the user tick parts of a watershed (fixed project folders,
 * plugin folders and forecasts) in a check-box tree and upload them to, or download them from,
 * folders under the CWMS home on the server. Construction builds the controls, then fills the tree
 * either from the open project or, when no project is open, by listing the server's watershed and
 * forecast folders. For upload it also locks the remote watershed file, and hiding the dialog
 * releases that lock. Apply runs isValidForm and then saveForm, which turns checked nodes into
 * SynchronizeForecastAction and SynchronizeWatershedAction objects, closes the open watershed
 * before the first one starts, and counts each start in _syncCount. Every action reports back
 * through syncActionComplete, which counts finishes and, once all have finished, removes the wait
 * pane and reopens the watershed and any forecast that was open.
 */
package hec2.rts.editors.sync;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.ProgressListener;
import hec.util.AnimatedWaitGlassPane;

import hec2.rts.action.watershedsynch.CancelableAction;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsOptions;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SynchronizationType;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.server.RemoteSyncFileManagerImpl;
import hec2.rts.ui.ForecastTab;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.rts.util.sync.SyncUtils;
import hec2.ui.MessagesProgressListener;
import hec2.ui.ProjectLocationsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.tree.CheckBoxEditorRenderer;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.NodeSelectionListener;
import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;
import rma.util.RMASort;
import rma.util.WildCardFileFilter;

/**
 * Implements SyncParent so that each sync action it starts can call syncActionComplete when it
 * ends. The fields below carry state from saveForm to those callbacks, which may arrive on other
 * threads.
 */
public class WatershedSyncDialog extends RmaJDialog implements SyncParent
{

    public static final String REVISION_FILE = ".block.revision";
    /**
     * The trailing space matters: view names are built as "Upload " or "Download " plus this
     * prefix plus the forecast name, giving, for example, "Upload Forecast Spring".
     */
    private static final String FORECAST_SYNC = "Forecast ";
    /**
     * Appended to "Uploading " or "Downloading " to name the shared message view for folder syncs,
     * such as "Downloading Watershed".
     */
    private static final String WATERSHED_SYNC = "Watershed";
    private RmaJTree _logicalBlockTree;
    private JPanel _descPanel;
    private RmaJTextArea _updateTxtFld;
    private JPanel _progressPanel;
    private ButtonCmdPanel _cmdPanel;
    private JProgressBar _progressBar;
    /**
     * While true, closeWindow ignores a window-close request.
     */
    private boolean _syncInProgress;
    /**
     * The "Forecasts" group node under the root. It is not a LogicalBlockNode. getCheckedNodes
     * descends into it, and RootCheckBoxNode leaves it out of select-all.
     */
    private DefaultCheckBoxNode _forecastNode;
    private RootCheckBoxNode _root;
    private JMenuItem _revisionHistMenu;
    private JMenuItem _files2SyncMenu;
    private boolean _showForecastsOnly;
    private SynchronizationType _syncType;
    /**
     * Identifier returned by a successful lockRemoteFile. When it is non-null a lock is held, and
     * setVisible(false) releases it.
     */
    private Identifier _lockedFile;
    /**
     * Only when non-null, syncWatershedFolder acquires a permit after starting each action and
     * syncActionComplete releases one per finished action. When it is null, folder actions are
     * started without waiting.
     */
    private Semaphore _latch;
    /**
     * Number of actions that have reported completion. It is reset in saveForm and incremented
     * under the _actions lock.
     */
    private int _finishedCount;
    private JPanel _downloadPanel;
    private ProjectLocationsSelectorPanel _downloadLocPanel;
    private JButton _locationsBtn;
    private Component _glassPane;
    private AnimatedWaitGlassPane _agp;
    /**
     * Number of actions started by the current saveForm. It is incremented on the event thread
     * just before each action starts.
     */
    private int _syncCount;
    /**
     * Actions that have not yet finished. Its monitor guards both this list and _finishedCount,
     * because completions and cancel touch them from different threads.
     */
    private List<CancelableAction> _actions = new ArrayList<CancelableAction>();
    private FileManager _fileManager;
    /**
     * Project file path recorded by the first closeWatershed. reopenWatershed opens it again and
     * sets it back to null.
     */
    private String _lastProjectPath;
    /**
     * Name of the forecast that was open when the watershed closed. It is reopened once the
     * project is open again.
     */
    private String _forecastName;
    private ProjectAdapter _projectListener;
    /**
     * Project directory captured in saveForm before any sync closes the project. Remote folder
     * paths are derived from it afterwards.
     */
    private String _projectPath;
    /**
     * Maps each local folder to its revision DSS path. saveForm fills it before the first close,
     * and getRevisionDssPath reads it first.
     */
    private Map<String, String> _revisionPaths = new HashMap<String, String>();
    /**
     * Whether no project was open when saveForm started. It is read after the project may already
     * have been closed.
     */
    private boolean _noProject;

    /**
     * Shows the full tree rather than forecasts only.
     */
    public WatershedSyncDialog(Frame parent, SynchronizationType type)
    {
        this(parent, type, false);
    }

    /**
     * The order of steps matters. Controls must exist before listeners attach to them. setSize
     * replaces the packed size, and stored preferences may then override it. fillTree needs the
     * tree and sets _root, which isValidForm reads. The final isValidForm call only sets the apply
     * button's tooltip to the current reason it cannot run.
     */
    public WatershedSyncDialog(Frame parent, SynchronizationType type, boolean showForecastsOnly)
    {
        super(parent, false);
        this._syncType = type;
        buildControls(type);
        addListeners();
        pack();
        setSize(400, 500);
        setLocationRelativeTo(getParent());
        setSizeAndLocation();
        fillTree(showForecastsOnly);
        isValidForm(false);
    }

    /**
     * Stacks the panels vertically: every component uses gridwidth REMAINDER, so each takes its
     * own row. The description area (weighty 0.7) and the tree (weighty 1.0) share any extra
     * height, while the location panel, progress bar and buttons keep their preferred height.
     */
    protected void buildControls(SynchronizationType type)
    {
        setSystemClosable(false);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        _descPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.7;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        getContentPane().add(_descPanel, gbc);
        JLabel label = RtsI18n.getI18n("SyncDialog.Label.UpdateDesc").createJLabel();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _descPanel.add(label, gbc);

        _updateTxtFld = new RmaJTextArea();
        label.setLabelFor(_updateTxtFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _descPanel.add(new JScrollPane(_updateTxtFld), gbc);

        _downloadPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_downloadPanel, gbc);

        _downloadLocPanel = new ProjectLocationsSelectorPanel("Download to Location:");
        _downloadLocPanel.setModifiable(true);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _downloadPanel.add(_downloadLocPanel, gbc);

        // The anonymous subclass asks the node under the mouse for its tooltip instead of using
        // one fixed text.
        _logicalBlockTree = new RmaJTree()
        {

            @Override
            public String getToolTipText(MouseEvent e)
            {
                return getToolTipFromNode(e);
            }
        };
        // A non-null tooltip text registers the tree with Swing's ToolTipManager; without it,
        // getToolTipText(MouseEvent) above would never be called.
        _logicalBlockTree.setToolTipText("");
        // Want to show valign'd check boxes so increase the height
        // of the rows a little.
        _logicalBlockTree.setRowHeight(_logicalBlockTree.getRowHeight() + 4);
        _logicalBlockTree.setCellRenderer(new TreeCellRenderer());
        _logicalBlockTree.setShowsRootHandles(true);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(new JScrollPane(_logicalBlockTree), gbc);

        _progressPanel = new JPanel(new GridBagLayout());
        String title = RtsI18n.getI18n("SyncDialog.Label.Progress").getText();
        _progressPanel.setBorder(BorderFactory.createTitledBorder(title));
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;

        _progressBar = new JProgressBar();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _progressPanel.add(_progressBar, gbc);

        // apply (2) and close (256) buttons
        _cmdPanel = new ButtonCmdPanel(258);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
        if (_syncType == SynchronizationType.Upload)
        {
            _cmdPanel.getButton(2).setToolTipText(RtsI18n.getI18n("SynchronizeWatershed.Upload.Tooltip").getText());
        }

        // Download hides the description panel, since only uploads record a description. The
        // location chooser appears only when no project is open, because otherwise the files go
        // into the open project.
        if (SynchronizationType.Download == type)
        {
            title = RtsI18n.getI18n("SyncDialog.Title.Download").getText();
            _descPanel.setVisible(false);
            _downloadPanel.setVisible(Project.getCurrentProject().isNoProject());
        }
        else
        {
            title = RtsI18n.getI18n("SyncDialog.Title.Upload").getText();
            _downloadPanel.setVisible(false);
        }
        setTitle(title);
        buildMenus();

        // The apply button is labelled with the sync type, so it reads as the operation it will
        // run.
        JButton applyBtn = _cmdPanel.getButton(2);
        applyBtn.setText(_syncType.toString());
    }

    /**
     * Only the View menu is placed on the bar, and its revision-history item works on the
     * highlighted tree rows.
     */
    private void buildMenus()
    {
        JMenuBar mbar = new JMenuBar();
        JMenu fileMenu = RtsI18n.getI18n("SyncDialog.Menu.File").createMenu();
        JMenu viewMenu = RtsI18n.getI18n("SyncDialog.Menu.View").createMenu();
        mbar.add(viewMenu);
        _revisionHistMenu = RtsI18n.getI18n("SyncDialog.Menu.RevHist").createMenuItem();
        viewMenu.add(_revisionHistMenu);
        _files2SyncMenu = RtsI18n.getI18n("SyncDialog.Menu.Files2Sync").createMenuItem();

        setJMenuBar(mbar);
    }

    /**
     * Set up event listeners for buttons.
     */
    protected void addListeners()
    {
        // Apply validates with message boxes, so the user can answer prompts or uncheck nodes, and
        // then starts the syncs while leaving the dialog open. Close only hides the dialog; the
        // setVisible override then saves its geometry and releases any remote lock.
        _cmdPanel.addCmdPanelListener(
                new ButtonCmdPanelListener()
                {

                    @Override
                    public void buttonCmdActionPerformed(ActionEvent e)
                    {
                        switch (e.getID())
                        {
                            case 2: // apply
                                if (isValidForm(true))
                                {
                                    saveForm();
                                }
                                break;
                            case 8: // save and close
                                if (isValidForm(true))
                                {
                                    saveForm();
                                    setVisible(false);
                                }
                                break;
                            case 256: // close
                                setVisible(false);
                                break;
                        }
                    }
                });
        // With DO_NOTHING_ON_CLOSE set, the window's close box ends up here, and closeWindow
        // decides whether to hide.
        addWindowListener(
                new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        closeWindow();
                    }
                });

        _logicalBlockTree.addMouseListener(new NodeSelectionListener(_logicalBlockTree));

        _revisionHistMenu.addActionListener(
                new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        revisionHistoryAction();
                    }
                });

        _files2SyncMenu.addActionListener(
                new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        files2SyncAction();
                    }
                });

        _downloadLocPanel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                downloadLocationChanged();
            }
        });


        // The apply button is enabled only when the form passes silent validation and the
        // description is not empty. Both insert and remove apply the same rule. changedUpdate
        // reports only attribute changes, which cannot change the text.
        _updateTxtFld.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                if (isValidForm(false) && !_updateTxtFld.getText().isEmpty())
                {
                    _cmdPanel.getButton(2).setEnabled(true);
                }
                else
                {
                    _cmdPanel.getButton(2).setEnabled(false);
                }
            }
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                if (isValidForm(false) && !_updateTxtFld.getText().isEmpty())
                {
                    _cmdPanel.getButton(2).setEnabled(true);
                }
                else
                {
                    _cmdPanel.getButton(2).setEnabled(false);
                }
            }
            @Override
            public void changedUpdate(DocumentEvent e) { }
        });
    }

    protected void downloadLocationChanged()
    {
        // The location panel is shown only when no project is open, so with a project open there
        // is nothing to react to.
        if (!Project.getCurrentProject().isNoProject())
        {
            return;
        }
        ProjectLocation ploc = _downloadLocPanel.getSelectedProjectLocation();
        if (_syncType == SynchronizationType.Download)
        {
            Enumeration en = _root.breadthFirstEnumeration();
            while (en.hasMoreElements())
            {
                Object obj = en.nextElement();
                if (obj instanceof ForecastNode)
                {
                    continue;
                }
                if (obj instanceof LogicalBlockNode)
                {
                    LogicalBlockNode node = (LogicalBlockNode) obj;
                }
            }
        }
    }

    /**
     * Returns false and puts the reason in the apply button's tooltip at the first failed rule,
     * and it shows a dialog only when showMessage is true. The rules run in this order: something
     * must be checked; with messages, nodes flagged incomplete need the user's consent; a download
     * with no project needs a location and, for each checked forecast, its watershed; an upload
     * needs a description and consent for each out-of-date node. The two consent prompts return
     * false without touching the tooltip, but they are reached only with messages on.
     */
    protected boolean isValidForm(boolean showMessage)
    {
        List<LogicalBlockNode> nodes = getCheckedNodes();

        if (nodes.isEmpty())
        {
            if (showMessage)
            {
                JOptionPane.showMessageDialog(this, "Nothing Selected to Synchronize.", "", JOptionPane.INFORMATION_MESSAGE);
            }

            String syncTypeStr = _syncType == SynchronizationType.Upload ? "Upload" : "Download";
            JButton applyBtn = _cmdPanel.getButton(2);
            applyBtn.setToolTipText("Nothing Selected to " + syncTypeStr);
            return false;
        }
        if (showMessage)
        {
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("<html>There was an error in a prior synchronization attempt for the following:<br>");
            boolean incomplete = false;
            for (int i = 0; i < nodes.size(); i++)
            {
                LogicalBlockNode lbnode = nodes.get(i);
                if (lbnode.isIncomplete(_syncType == SynchronizationType.Download /* check remote revision if downloading */))
                {
                    errMsg.append(lbnode.getName());
                    errMsg.append("<br>");
                    incomplete = true;
                }
            }
            if (incomplete)
            {
                errMsg.append("Do you want to synchronize these folders anyway?");
                int opt = JOptionPane.showConfirmDialog(this,
                        errMsg,
                        "Possible Corrupted Data",
                        JOptionPane.YES_NO_OPTION);
                // Answering No, or closing the prompt (CLOSED_OPTION), counts as refusal and stops
                // the sync.
                if (opt != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }
        }
        if (_syncType == SynchronizationType.Download && Project.getCurrentProject().isNoProject())
        {
            ProjectLocation ploc = _downloadLocPanel.getSelectedProjectLocation();
            if (ploc == null)
            {
                if (showMessage)
                {
                    JOptionPane.showMessageDialog(this, "Please select the download location to download the selected projects to.",
                                                  "No Location Selected", JOptionPane.INFORMATION_MESSAGE);
                }
                JButton applyBtn = _cmdPanel.getButton(2);
                applyBtn.setToolTipText("Please select the download location to download the selected projects to.");
                return false;
            }
            // Collects one message per checked forecast whose watershed is neither checked nor
            // already in the chosen location, so every missing watershed is reported together.
            StringBuilder errMsg = new StringBuilder();
            for (int i = 0; i < nodes.size(); i++)
            {
                LogicalBlockNode lbnode = nodes.get(i);
                if (lbnode instanceof ForecastNode)
                {
                    ForecastNode fnode = (ForecastNode) lbnode;
                    String msg = checkForExistingWatershed(fnode, nodes);
                    if (msg != null)
                    {
                        errMsg.append(msg);
                        errMsg.append("\n");
                    }
                }
            }
            if (errMsg.length() > 0)
            {
                if (showMessage)
                {
                    JOptionPane.showMessageDialog(this, errMsg.toString(), "Invalid Selection", JOptionPane.INFORMATION_MESSAGE);
                }
                JButton applyBtn = _cmdPanel.getButton(2);
                applyBtn.setToolTipText(errMsg.toString());
                return false;
            }
        }
        else if (_syncType == SynchronizationType.Upload)
        {
            String text = getRevisionText();
            if (text == null || text.isEmpty())
            {
                if (showMessage)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a update description.",
                                                  "No update description", JOptionPane.INFORMATION_MESSAGE);
                }
                JButton applyBtn = _cmdPanel.getButton(2);
                applyBtn.setToolTipText("No Update description entered.");
                return false;
            }
            for (int i = 0; i < nodes.size(); i++)
            {
                LogicalBlockNode node = nodes.get(i);
                if (showMessage)
                {
                    // Out-of-date nodes are checked only when messages are on, so silent
                    // validation never asks and never unchecks anything.
                    if (!node.isCurrentOrNewerRevision())
                    {
                        int opt = JOptionPane.CANCEL_OPTION;
                        opt = JOptionPane.showConfirmDialog(this,
                                node.getName() + " doesn't have the latest revision that was uploaded to the server.\n" +
                                "Do you want to overwrite the server revision with the local one?",
                                "Data out of Date",
                                JOptionPane.YES_NO_CANCEL_OPTION);
                        switch (opt)
                        {
                            case JOptionPane.YES_OPTION:
                                // break on through - do upload.
                                break;
                            case JOptionPane.NO_OPTION:
                                // No unchecks the node and moves on to the next one. saveForm
                                // rebuilds its list from the check boxes, so this node is then
                                // skipped, and if every node is unchecked it reports that nothing
                                // is selected. Closing the prompt returns CLOSED_OPTION, which
                                // matches no case, so the node stays checked and is uploaded.
                                node.setSelected(false);
                                break;
                            case JOptionPane.CANCEL_OPTION:
                                return false;
                        }
                    }
                }
            }
        }
        JButton applyBtn = _cmdPanel.getButton(2);
        applyBtn.setToolTipText(null);
        return true;
    }

    /**
     * Returns null when the forecast can be downloaded, or a message when it cannot. The watershed
     * name is the node's text up to the first '-', so "Ohio-Spring" gives "Ohio", and a text with
     * no '-' is used whole. The name is accepted if a checked non-forecast node has that name, or
     * if a folder of that name already exists in the chosen download location. The caller has
     * already checked that a location is selected.
     */
    private String checkForExistingWatershed(ForecastNode fnode, List<LogicalBlockNode> nodes)
    {
        String watershedName = fnode.toString().split("-")[0];
        for (int i = 0; i < nodes.size(); i++)
        {
            LogicalBlockNode lbNode = nodes.get(i);
            if (lbNode instanceof ForecastNode)
            {
                continue;
            }
            if (watershedName.equals(lbNode.getName()))
            {
                return null;
            }
        }
        // check if watershed folder in directory for download already exists
        ProjectLocation ploc = _downloadLocPanel.getSelectedProjectLocation();
        String dir = ploc.getProjectDirectory();
        String watershedDir = RMAIO.concatPath(dir, watershedName);
        // Uses the local file manager, because the watershed must already be on this machine.
        if (FileManagerImpl.getFileManager().fileExists(watershedDir))
        {
            return null;
        }
        return "To download forecast " + fnode.getName() + " you either have to have the watershed " + watershedName + "\n" +
                "selected for download or already on your machine.";
    }

    protected void revisionHistoryAction()
    {
        // Works on the highlighted rows, not on the check boxes, so the user can view history
        // without changing what will be synced.
        List<LogicalBlockNode> nodes = getSelectedNodes();
        if (nodes.size() == 0)
        {
            JOptionPane.showMessageDialog(this, "Please select the nodes you wish to see the revision history for",
                                          "Nothing Selected", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        RevisionHistoryDialog dlg = new RevisionHistoryDialog(this);
        // the revisions are read from the server's revision files, through the DSS manager the
        // sync actions write them with
        dlg.setDssManager(RevisionUtilities.getDssFileManager(SyncUtils.getSharedWatershedLocation()));
        dlg.fillForm(nodes);
        dlg.setVisible(true);
    }

    /**
     * Collects checked nodes from only two levels: the root's direct children, and the children of
     * the Forecasts group. The group itself is never returned, even when its box is checked, and
     * anything nested deeper is not visited. Every other root child is cast to LogicalBlockNode,
     * which holds for the nodes fillTree adds.
     */
    private List<LogicalBlockNode> getCheckedNodes()
    {
        List<LogicalBlockNode> nodes = new ArrayList<LogicalBlockNode>();
        int kidCount = _root.getChildCount();
        for (int i = 0; i < kidCount; i++)
        {
            CheckBoxNode kid = (CheckBoxNode) _root.getChildAt(i);
            if (kid.isSelected() && kid != _forecastNode)
            {
                nodes.add((LogicalBlockNode) kid);
            }
            else if (kid == _forecastNode)
            {
                // need to go through the children and add the checked ones
                int forecastNodeCnt = _forecastNode.getChildCount();
                for (int f = 0; f < forecastNodeCnt; f++)
                {
                    kid = (CheckBoxNode) _forecastNode.getChildAt(f);
                    if (kid.isSelected())
                    {
                        nodes.add((LogicalBlockNode) kid);
                    }
                }
            }
        }
        return nodes;
    }

    private List<LogicalBlockNode> getSelectedNodes()
    {
        // getSelectionPaths returns null when nothing is highlighted; that case falls through to
        // an empty list.
        TreePath[] paths = _logicalBlockTree.getSelectionPaths();
        List<LogicalBlockNode> nodes = new ArrayList<LogicalBlockNode>();
        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                Object obj = paths[i].getLastPathComponent();
                // Rows that are not LogicalBlockNodes, such as the Forecasts group, are skipped.
                if (obj instanceof LogicalBlockNode)
                {
                    nodes.add((LogicalBlockNode) obj);
                }
            }
        }
        return nodes;
    }

    protected void files2SyncAction()
    {
        Files2SyncDialog dlg = new Files2SyncDialog(this);
        dlg.setVisible(true);
    }

    protected String getToolTipFromNode(MouseEvent e)
    {
        TreePath path = _logicalBlockTree.getPathForLocation(e.getX(), e.getY());
        // No row under the mouse means no tooltip.
        if (path == null)
        {
            return null;
        }
        Object obj = path.getLastPathComponent();
        // With Alt, Ctrl and Shift all held down, the tooltip shows the node's class name instead
        // of its normal text.
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
        {
            return "Node is a " + (obj != null ? obj.getClass().getName() : "null");
        }
        if (!(obj instanceof LogicalBlockNode))
        {
            return null;
        }
        LogicalBlockNode node = (LogicalBlockNode) obj;
        return node.getToolTipText();
    }

    protected void closeWindow()
    {
        // While a sync is in progress, the close request is ignored and the dialog stays up.
        if (_syncInProgress)
        {
            return;
        }
        setVisible(false);
    }

    private void fillTree(boolean showForecastsOnly)
    {
        final Project prj = Project.getCurrentProject();
        // With no project open, an upload has nothing to offer, so its root gets no children and
        // nothing can be checked. A download instead lists what the server holds.
        if (prj == null || prj.isNoProject())
        {
            // Need to fill the project location panel with the locations to choose from
            // but only if there isn't a current project
            if (_syncType == SynchronizationType.Upload)
            {
                _root = new RootCheckBoxNode("Watersheds");
                return;
            }
            _root = new RootCheckBoxNode("Watersheds");
            // need to retrieve watershed dir from server and put in Project/Project dir structure
            DefaultTreeModel model = new DefaultTreeModel(_root);
            fillTreeWithRemoteData();
            _logicalBlockTree.setModel(model);
            return;
        }

        fillTree(prj, showForecastsOnly);
        setModified(false);
    }

    /**
     * Watersheds are added first, so the Forecasts group ends up as the root's last child.
     */
    private void fillTreeWithRemoteData()
    {
        fillTreeWithRemoteWatersheds();
        fillTreeWithRemoteForecasts();
    }

    /**
     * Lists each subdirectory of <CWMS home>/watershed and makes one node for every .wtrshd file
     * inside it. The node is named after that subdirectory and points at it, so
     * watershed/Ohio/Ohio.wtrshd gives a node "Ohio" for the folder watershed/Ohio. A subdirectory
     * holding two .wtrshd files yields two nodes with the same name and folder. Any exception is
     * printed, and the nodes added before it stay in the tree.
     */
    private void fillTreeWithRemoteWatersheds()
    {

        String cwmsHome = ServerSuiteUtil.getCWMSHome();
        String watershed = RMAIO.concatPath(cwmsHome, "watershed");

        FileManager fm = getFileManager();
        try
        {
            List<Identifier> files = fm.getFileList(watershed, "*", false);
            WildCardFileFilter ff = new WildCardFileFilter("*.wtrshd");
            ff.setAcceptDirectories(false);
            Vector filters = new Vector(1);
            filters.add("*.wtrshd");
            for (int i = 0; i < files.size(); i++)
            {
                if (files.get(i).isDirectory())
                {
                    List<Identifier> watershedFiles = fm.getFileList(files.get(i).getPath(), "*.wtrshd", false);
                    for (int j = 0; j < watershedFiles.size(); j++)
                    {
                        if (!watershedFiles.get(j).isDirectory())
                        {
                            String dir = RMAIO.getDirectoryFromPath(watershedFiles.get(j).getPath());
                            String name = RMAIO.getFileFromPath(dir);
                            LogicalBlockNode lbnode = new LogicalBlockNode(name, true, _logicalBlockTree, dir);
                            lbnode.setServerWatershedFolder(watershed);

                            _root.add(lbnode);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
    		// A listing failure leaves a partial tree rather than stopping the dialog from
    		// opening.
    		e.printStackTrace();
        }

    }

    /**
     * Walks <CWMS home>/forecast/<forecast dir>/<workspace dir>/ and adds one ForecastNode per
     * .forecast file found there. Each node is built from the workspace and forecast directory
     * names and points at the workspace directory. The Forecasts group is created before the
     * listing, so it exists even if the listing fails.
     */
    private void fillTreeWithRemoteForecasts()
    {
        String cwmsHome = ServerSuiteUtil.getCWMSHome();
        String forecasts = RMAIO.concatPath(cwmsHome, "forecast");
        FileManager fm = getFileManager();
        _forecastNode = new DefaultCheckBoxNode("Forecasts", _logicalBlockTree);
        _root.add(_forecastNode);
        Vector filters = new Vector(1);
        filters.add("*.forecast");

        try
        {

            List<Identifier> forecastDirs = fm.getFileList(forecasts, "*", false);
            for (int i = 0; i < forecastDirs.size(); i++)
            {
                Identifier forecastDirId = forecastDirs.get(i);
                if (forecastDirId.isDirectory())
                {
                    List<Identifier> wkspDirs = fm.getFileList(forecastDirId.getPath(), "*", false);
                    for (int w = 0; w < wkspDirs.size(); w++)
                    {
                        Identifier wkspDirId = wkspDirs.get(w);
                        if (wkspDirId.isDirectory())
                        {
                            List<Identifier> forecastIds = fm.getFileList(wkspDirId.getPath(), "*.forecast", false);
                            for (int f = 0; f < forecastIds.size(); f++)
                            {
                                Identifier forecastId = forecastIds.get(f);
                                if (!forecastId.isDirectory())
                                {
                                    ForecastNode fNode = new ForecastNode(wkspDirId.getName(), forecastDirId.getName(),
                                            true, _logicalBlockTree, wkspDirId.getPath());
                                    // A server-listed forecast has no separate destination
                                    // folders. In download, syncForecastFolders reads only the
                                    // source folders.
                                    fNode.setDestFolders(null);
                                    _forecastNode.add(fNode);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception re)
        {
            System.out.println("fillTreeWithRemoteForecasts:exception retrieving remote forecast info "+re);
        }
    }

    /**
     * Builds the tree for an open project. Unless only forecasts are wanted, it adds fixed nodes
     * for cavi, maps, the project data (the project directory plus study, reports and layouts),
     * shared and scripts, then one node per plugin whose directory exists locally. Every node's
     * server folder is <CWMS home>/watershed/<project dir name>. The Forecasts group is then
     * filled: from the project's forecasts for upload, or from the server's forecast.wtrshd for
     * download.
     */
    private void fillTree(Project prj, boolean showForecastsOnly)
    {
        _showForecastsOnly = showForecastsOnly;
        _root = new RootCheckBoxNode(prj.getName());
        DefaultTreeModel model = new DefaultTreeModel(_root);
        String remoteWkspDir = getRemoteWorkspaceFolder(null);

        if (!showForecastsOnly)
        {
            List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins(); // check locations of plugins as well
            String prjDir = prj.getProjectDirectory();
            LogicalBlockNode lbnode = new LogicalBlockNode("CAVI", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "cavi"));
            lbnode.setServerWatershedFolder(remoteWkspDir);
            _root.add(lbnode);
            lbnode = new LogicalBlockNode("Maps", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "maps"));
            lbnode.setServerWatershedFolder(remoteWkspDir);
            _root.add(lbnode);
            lbnode = new LogicalBlockNode("Watershed Data", false, _logicalBlockTree, prjDir,
                                          RMAIO.concatPath(prjDir, "study"),
                                          RMAIO.concatPath(prjDir, "reports"),
                                          RMAIO.concatPath(prjDir, "layouts"));
            lbnode.setServerWatershedFolder(remoteWkspDir);
            _root.add(lbnode);
            lbnode = new LogicalBlockNode("Shared", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "shared"));
            lbnode.setServerWatershedFolder(remoteWkspDir);
            _root.add(lbnode);
            lbnode = new LogicalBlockNode("Scripts", true, _logicalBlockTree, RMAIO.concatPath(prjDir, "scripts"));
            lbnode.setServerWatershedFolder(remoteWkspDir);
            _root.add(lbnode);

            for (int i = 0; i < plugins.size(); i++)
            {
                SimpleRtsPlugin plugin = plugins.get(i);
                // A plugin with no directory uses its name, and a relative directory is resolved
                // against the project. For example, plugin "Foo" with no directory becomes
                // <project>/Foo, and it is listed only if that folder exists.
                String pluginDir = plugin.getDirectory();
                if (pluginDir == null)
                {
                    pluginDir = plugin.getName();
                }
                if (!RMAIO.isFullPath(pluginDir))
                {
                    pluginDir = RMAIO.concatPath(prjDir, pluginDir);
                }
                if (FileManagerImpl.getFileManager().fileExists(pluginDir))
                {
                    lbnode = new LogicalBlockNode(plugin.getName(), true, _logicalBlockTree, pluginDir);
                    lbnode.setServerWatershedFolder(remoteWkspDir);
                    _root.add(lbnode);
                }
            }
        }
        else
        {
            // With only forecasts shown, the root row is hidden, so the Forecasts group appears at
            // the top level.
            _logicalBlockTree.setRootVisible(false);
        }
        _forecastNode = new DefaultCheckBoxNode("Forecasts", _logicalBlockTree);
        _root.add(_forecastNode);

        _logicalBlockTree.setModel(model);
        if (!showForecastsOnly)
        {
            // Row 0 is the root, so the full tree opens collapsed.
            _logicalBlockTree.collapseRow(0);
        }
        if (_syncType == SynchronizationType.Upload)
        {
            String wkspFolder = getRemoteWorkspaceFolder(null);
            if (wkspFolder != null)
            {
                String prjFileName = Project.getCurrentProject().getProjectFile().getName();
                // The remote workspace file is the project file's name inside the project's server
                // folder. Its existence shows whether the watershed has ever been uploaded.
                String remoteWkspFile = RMAIO.concatPath(wkspFolder, prjFileName);
                RmiFileManager fm = ServerSuiteUtil.getFileManager();
                if (fm != null)
                {
                    try
                    {
                        // Only should show validate message if showing just forecasts
                        if (!fm.fileExists(remoteWkspFile) && _showForecastsOnly)
                        {
                            JOptionPane.showMessageDialog(this, "Watershed has not been uploaded yet\n" +
                                                          "so uploading forecasts for this watershed is not allowed.",
                                                          "No Watershed on Server", JOptionPane.WARNING_MESSAGE);
                            // nothing to do
                        }
                        else
                        {
                            // The remote workspace file is locked even if it does not exist yet,
                            // since lockRemoteFile creates it. If the lock fails, the forecasts
                            // are still listed, but the tree is disabled.
                            lockRemoteFile(remoteWkspFile);
                            List<ManagerProxy> forecastProxies = prj.getManagerProxyListForType(Forecast.class);
                            addForecastProxies(forecastProxies);
                        }
                    }
                    catch (java.rmi.RemoteException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // need to process those forecasts on the server under the watershed\cavi\forecast.wtrshd file
            String wkspFolder = getRemoteWorkspaceFolder(null);
            if (wkspFolder != null)
            {
                String dir = RMAIO.concatPath(wkspFolder, "cavi");
                String forecastWkspFile = RMAIO.concatPath(dir, "forecast.wtrshd");
                RmiFileManager fm = ServerSuiteUtil.getFileManager();
                if (fm != null)
                {
                    Identifier id = new Identifier(forecastWkspFile);
                    Identifier openId = null;
                    try
                    {
                        openId = fm.openFile(UserId.getUserId(), id);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    if (openId != null)
                    {
                        readForecastWkspFile(openId, _forecastNode);
                    }
                    else
                    {
                        System.out.println("fillTree:file " + forecastWkspFile + " doesn't exist. No server forecasts to retrieve");
                        // The message is deferred to the event queue, so it appears after the
                        // dialog has been built. It checks the flag when it runs, so
                        // setShowForecastsOnly calls made before then still count.
                        EventQueue.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (WatershedSyncDialog.this._showForecastsOnly)
                                {
                                    JOptionPane.showMessageDialog(WatershedSyncDialog.this, "No Forecasts found on the server for Watershed " + prj.getName(),
                                        "No Forecasts", JOptionPane.INFORMATION_MESSAGE);
                                }
                            }
                        });
                    }
                }
            }
        }

        if (showForecastsOnly)
        {
            // Expanding is deferred to the event queue, so it runs after construction has finished
            // and the model is in place.
            EventQueue.invokeLater(new Runnable()
            {

                @Override
                public void run()
                {
                    _logicalBlockTree.expandAll(true); // only expand the forecasts
                }
            });
        }
    }

    /**
     * This attempts to lock the file, if it doesn't exist it tries
     * to create the file for locking.
     * <p>
     * If it can lock the file it returns true, otherwise false
     * is returned.
     * @param fileToLock
     * @return <b>true</b> if could lock the file/folder otherwise <b>false</b>
     */
    private boolean lockRemoteFile(String fileToLock)
    {
        RmiFileManager fm = ServerSuiteUtil.getFileManager();
        Identifier id = new Identifier(fileToLock);

        try
        {
            // The lock is requested on the plain identifier, but the identifier returned by open
            // or create is stored, and unlockRemoteFile later passes that one.
            Identifier openId = fm.openFile(UserId.getUserId(), id);
            if (openId == null)
            {
                // the file doesn't exist so create it first
                openId = fm.newFile(UserId.getUserId(), id);
            }
            if (openId != null)
            {
                if (fm.lockFile(id, new FileLock(UserId.getUserId(), 6)))
                {
                    _lockedFile = openId;
                    return true;
                }
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        // File couldn't be opened or opened but couldn't be locked
        // in either case lets not let them change the watersheds
        // or forecasts - should just show the forecasts or watershed
        // but not change anything. 
        // - need to notify user however that there was a problem.
        _logicalBlockTree.setEnabled(false);
        if (_updateTxtFld != null)
        {
            _updateTxtFld.setEnabled(false);
        }
        // The warning is deferred because this runs during construction, before the dialog is
        // shown.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                JOptionPane.showMessageDialog(WatershedSyncDialog.this, "Failed to Lock Watershed for uploading files",
                                              "Lock Failed", JOptionPane.WARNING_MESSAGE);
            }
        });
        return false;
    }

    private boolean unlockRemoteFile(Identifier lockedFile)
    {
        // With nothing locked, there is nothing to release, and the call reports success.
        if (lockedFile == null)
        {
            return true;
        }
        RmiFileManager fm = ServerSuiteUtil.getFileManager();
        try
        {
            if (fm.unlockFile(lockedFile, new FileLock(UserId.getUserId(), 2)))
            {
                _lockedFile = null;
                return true;
            }
            else
            {
                // If the server refuses the unlock, the whole dialog is disabled and _lockedFile
                // keeps its value, so the next hide tries again. A RemoteException also leaves
                // _lockedFile set.
                setEnabled(false);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the list through RMASort.quickSort, then makes a ForecastNode for each entry, in list
     * order, under the Forecasts group. An upload keeps only forecasts whose local folder exists,
     * while a download keeps all of them. An entry is dropped when no server folder can be named,
     * which happens in the per-watershed layout when no project is open.
     */
    private void addForecastProxies(List<ManagerProxy> forecastProxies)
    {
        RMASort.quickSort(forecastProxies);
        for (int i = 0; i < forecastProxies.size(); i++)
        {
            ManagerProxy proxy = forecastProxies.get(i);
            String localFolder = getLocalForecastFolder(proxy.getName());
            // Need to see if this forecast exists on the server
            if (FileManagerImpl.getFileManager().fileExists(localFolder) || _syncType != SynchronizationType.Upload)
            {

                String folder = getRemoteForecastFolder(proxy.getName());
                if (folder != null)
                {
                    ForecastNode lbnode = new ForecastNode(proxy, true, _logicalBlockTree, localFolder);
                    lbnode.setDestFolders(folder);
                    // The server folder is computed again from the node's name rather than the
                    // proxy's, so both paths agree only when the two names match.
                    String remoteForecastDir = getRemoteForecastFolder(lbnode.getName());
                    lbnode.setServerWatershedFolder(remoteForecastDir); // actually the folder on the server for the forecast
                    _forecastNode.add(lbnode);
                }

            }
        }
    }

    /**
     * A name that is not a full path goes through the script-level Forecast.getForecastFolder. A
     * full path keeps its last component as the workspace name and the one above it as the
     * forecast name. With no project at sync time, the local folder is either
     * <location>/forecasts/<forecast>/ or <forecast dir>/<forecast>/<workspace>/, depending on
     * RtsOptions, and it is created before being returned. With a project open, the full path is
     * returned unchanged.
     */
    private String getLocalForecastFolder(String name)
    {
        String fname = name;
        if (RMAIO.isFullPath(name))
        {
            String wkspName = RMAIO.getFileFromPath(name);
            String dir = RMAIO.getDirectoryFromPath(name);
            fname = RMAIO.getFileFromPath(dir);

            ProjectLocation pl = null;
            String localPath = null;
            // _noProject is set in saveForm, so during construction it is still false, and full
            // paths come back unchanged.
            if (_noProject)
            {
                pl = _downloadLocPanel.getSelectedProjectLocation();
                if (RtsOptions.useForecastLocationInWatershed())
                {
                    localPath = RMAIO.concatPath(pl.getProjectDirectory(), "forecasts");
                    localPath = RMAIO.concatPath(localPath, fname);
                }
                else
                {
                    localPath = RMAIO.concatPath(pl.getForecastDirectory(), fname);
                    localPath = RMAIO.concatPath(localPath, wkspName);
                }
                // A trailing '/' is added to the local path before it is returned.
                localPath = localPath.concat("/");

                RmaFile file = FileManagerImpl.getFileManager().getFile(localPath);
                file.mkdirs();
                return localPath;
            }
            else
            {
                return name;
            }
        }
        else
        {
            String folder = hec2.rts.script.Forecast.getForecastFolder(fname);
            folder = folder.concat("/");
            return folder;
        }
    }

    private void readForecastWkspFile(Identifier openId, DefaultCheckBoxNode forecastNode)
    {
        HecFile file = openId.getFile();
        if (file == null)
        {
            System.out.println("readForecastWkspFile:no File returned for " + openId.getPath());
            return;
        }
        if (!file.exists())
        {
            System.out.println("readForecastWkspFile:no file found for " + file.getPath());
            return;
        }
        BufferedReader reader = file.getBufferedReader();
        if (reader == null)
        {
            System.out.println("readForecastWkspFile:no Reader available for " + file.getPath());
            return;
        }

        List<ManagerProxy> proxies = new ArrayList<ManagerProxy>();
        try
        {
            String line;
            // Only lines starting with "ManagerBegin" are looked at. ManagerProxy.read then reads
            // from the same reader, so the loop carries on after that proxy's block.
            while ((line = reader.readLine()) != null)
            {
                if (line.startsWith("ManagerBegin"))
                {
                    ManagerProxy proxy = new ManagerProxy();
                    proxy.read(reader);
                    proxies.add(proxy);
                }
            }
        }
        catch (IOException e)
        {
            // An IOException stops reading, but the proxies read before it are still added.
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }


        // Reaches addForecastProxies with download semantics, since this path runs only when not
        // uploading, so no local-folder check applies.
        addForecastProxies(proxies);

    }

    /**
     * Names the server folder for a forecast. The name first goes through userNameToFileName. With
     * RtsOptions.useForecastLocationInWatershed the folder is <CWMS home>/forecasts/<name>/.
     * Otherwise it is <CWMS home>/forecast/<name>/<project dir name>/, which matches the two
     * levels fillTreeWithRemoteForecasts walks, and it is null when no project is open. The result
     * always ends in '/'.
     */
    public String getRemoteForecastFolder(String forecastName)
    {
        String cwmsHome = ServerSuiteUtil.getCWMSHome();
        String forecastDirName = RMAIO.userNameToFileName(forecastName);
        String forecast;
        if (RtsOptions.useForecastLocationInWatershed())
        {
            String dir = RMAIO.concatPath(cwmsHome, "forecasts");
            forecast = RMAIO.concatPath(dir, forecastDirName);
        }
        else
        {
            forecast = RMAIO.concatPath(cwmsHome, "forecast");
            forecast = RMAIO.concatPath(forecast, forecastDirName);

            String prjDir = getProjectDirName();
            if (prjDir == null)
            {
                return null;
            }
            forecast = RMAIO.concatPath(forecast, prjDir);
        }
        forecast = forecast.concat("/");
        return forecast;
    }

    /**
     * A missing server manager and a RemoteException both come back as false, so a failed lookup
     * reads as "does not exist".
     */
    private boolean fileExists(String path)
    {
        RmiFileManager fm = ServerSuiteUtil.getFileManager();
        if (fm != null)
        {
            try
            {
                return fm.fileExists(path);
            }
            catch (RemoteException e)
            {
                System.out.println("fileExists:error checking on file existance "+e);
            }
        }
        return false;
    }

    /**
     * Returns the last component of the open project's directory, for example "Ohio" for
     * /data/watersheds/Ohio. It returns null when no real project is open.
     */
    protected static String getProjectDirName()
    {
        Project proj = Project.getCurrentProject();
        if (proj != null && !proj.isNoProject())
        {
            String prjPath = proj.getProjectDirectory();
            File f = new File(prjPath);
            String prjDir = f.getName();
            return prjDir;
        }
        return null;
    }

    /**
     * Returns <CWMS home>/watershed/<name>. A null name falls back to the open project's directory
     * name, and the method returns null when neither is available.
     */
    public static String getRemoteWorkspaceFolder(String prjDirName)
    {
        String cwmsHome = ServerSuiteUtil.getCWMSHome();
        String watershed = RMAIO.concatPath(cwmsHome, "watershed");
        String prjDir;
        if (prjDirName == null)
        {
            prjDir = getProjectDirName();
        }
        else
        {
            prjDir = prjDirName;
        }
        if (prjDir == null)
        {
            return null;
        }
        String remotePrjDir = RMAIO.concatPath(watershed, prjDir);
        return remotePrjDir;
    }

    /**
     * Only stores the flag; the tree is not rebuilt. The flag is read later by the upload check in
     * fillTree and by the deferred "No Forecasts" message.
     */
    public void setShowForecastsOnly(boolean showForecastsOnly)
    {
        this._showForecastsOnly = showForecastsOnly;
    }

    /**
     * Root of the tree. It has an empty folder, and its check box means "all watershed folders".
     * Forecasts are left out of select-all, so each forecast is picked one at a time.
     */
    public class RootCheckBoxNode extends LogicalBlockNode
    {
        public RootCheckBoxNode(String name)
        {
            super(name, false, _logicalBlockTree, "");
        }

        @Override
        public void setSelected(boolean selected)
        {
            // The root's own flag is stored, but once the root has children, isSelected ignores it
            // and reports the children's state.
            this._selected = selected;
            if (getTree() != null)
            {
                TreeModel model = getTree().getModel();
                if (model instanceof DefaultTreeModel)
                {
                    DefaultTreeModel dtm = (DefaultTreeModel) model;
                    // nodeChanged makes the tree repaint the root's check box.
                    dtm.nodeChanged(this);
                }
            }

            int cnt = getChildCount();
            for (int i = 0; i < cnt; i++)
            {
                TreeNode child = this.getChildAt(i);
                // Cascades to every check-box child except the Forecasts group. The children's own
                // setSelected repaints them.
                if (child instanceof CheckBoxNode && child != _forecastNode)
                {
                    ((CheckBoxNode) child).setSelected(selected);
                }
            }
        }

        @Override
        public boolean isSelected()
        {
            // A root with no children, as in a no-project upload, keeps its own flag.
            if (isLeaf())
            {
                return _selected;
            }
            // Starts from true and clears it at the first unchecked child other than the Forecasts
            // group. If the Forecasts group is the only child, as with forecasts only, the root
            // therefore reads as checked.
            boolean selected = true;
            int cnt = getChildCount();
            for (int i = 0; i < cnt; i++)
            {
                TreeNode child = this.getChildAt(i);
                if (child instanceof CheckBoxNode)
                {
                    if (!((CheckBoxNode) child).isSelected() && child != _forecastNode)
                    {
                        selected = false;
                        break;
                    }
                }
            }
            return selected;
        }

        @Override
        public String toString()
        {
            return (String) getUserObject();
        }

        /**
         * Returns the tool tip text.
         * Subclasses can override if they want.
         * @return <b>String</b>
         */
        @Override
        public String getToolTipText()
        {
            return null;
        }
    }

    /**
     * Pairs a folder to sync with the node it came from, so saveForm can hold them in a Set. Two
     * entries are equal when RMAIO.pathsEqual says their folders match, whichever node they came
     * from. Because HashSet.add keeps the existing entry, the first node to list a folder is the
     * one that syncs it.
     */
    public class FolderInfo
    {
        LogicalBlockNode node;
        String folder;

        FolderInfo(LogicalBlockNode lbn, String f)
        {
            this.node = lbn;
            this.folder = f;
        }

        @Override
        public int hashCode()
        {
            return folder.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof FolderInfo)
            {
                FolderInfo that = (FolderInfo) obj;
                return RMAIO.pathsEqual(this.folder, that.folder);
            }
            return false;
        }
    }

    /**
     * This can only disable the apply button; the description listener is what enables it again.
     */
    @Override
    public void setModified(boolean modified)
    {
        super.setModified(modified);
        if (!isValidForm(/* don't show message window*/ false))
        {
            _cmdPanel.getButton(2).setEnabled(false);
        }
    }

    /**
     * call back from the individual sync actions
     * @param syncAction
     */
    @Override
    public void syncActionComplete(SynchronizeWatershedAction syncAction)
    {
        // Each finished action adds one to the finished count. The watershed is reopened only when
        // the finished count reaches _syncCount. saveForm raises _syncCount on the event thread for
        // every action before it returns, so the count is compared there: an action that finishes
        // while later ones are still being started cannot reopen the watershed too early.
        // actions end on their own threads: the count is taken under the list's lock, so none is lost
        int finishedCount;
        // This increment sits under the same lock as the list removal and the cancel loop.
        synchronized (_actions)
        {
            finishedCount = ++_finishedCount;
        }
        // Lets a waiting syncWatershedFolder go on to start its next action.
        if (_latch != null)
        {
            _latch.release();
        }
        System.out.println("syncActionComplete(" + finishedCount + ") " + syncAction.getLocalWatershedDir() + " sync job.");
        System.out.println("syncActionComplete:" + finishedCount + " of " + _syncCount + " jobs complete.");
        synchronized (_actions)
        {
            // Once finished, an action leaves the list, so a later cancel no longer reaches it.
            _actions.remove(syncAction);
        }
        final int finished = finishedCount;
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // The comparison runs on the event thread, where _syncCount is written, so it sees
                // the final count once saveForm has returned.
                if (finished >= _syncCount)
                {
                    // The original glass pane is restored only if saveForm installed the wait
                    // pane. The watershed is reopened either way.
                    if (_agp != null && _glassPane != null)
                    {
                        _agp.setCursor(Cursor.getDefaultCursor());
                        _agp.setActive(false);
                        _agp.setVisible(false);
                        setGlassPane(_glassPane);
                        Browser.getBrowserFrame().getMessagesView().addMessage(getMessageViewName(), "Synchronization complete.");
                    }
                    reopenWatershed();
                }
            }
        });
    }

    /**
     * The server's RMI file manager is wrapped once, on first use, and the same wrapper is
     * returned from then on.
     */
    public FileManager getFileManager()
    {
        if (_fileManager == null)
        {
            _fileManager = new RemoteSyncFileManagerImpl(ServerSuiteUtil.getFileManager());
        }
        return _fileManager;
    }

    /**
     * Colors tree rows by sync state. A node without the current revision gets an orange
     * background, which replaces the selection color because it is set afterwards. A node flagged
     * incomplete, or any node while the tree is disabled, gets a red, disabled check box. The
     * Forecasts group and other non-LogicalBlockNode rows get only the selection colors.
     */
    public class TreeCellRenderer extends CheckBoxEditorRenderer
    {

        /**
         * Configures the renderer based on the passed in components.
         * The value is set from messaging the tree with
         * <code>convertValueToText</code>, which ultimately invokes
         * <code>toString</code> on <code>value</code>.
         * The foreground color is set based on the selection and the icon
         * is set based on on leaf and expanded.
         */
        @Override
        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean isSelected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus)
        {

            Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

            if (value instanceof LogicalBlockNode)
            {
                LogicalBlockNode lbn = (LogicalBlockNode) value;
                if (isSelected)
                {
                    comp.setBackground(getBackgroundSelectionColor());
                    _checkBox.setForeground(getTextSelectionColor());
                }
                else
                {
                    comp.setBackground(getBackgroundNonSelectionColor());
                    _checkBox.setForeground(getTextNonSelectionColor());
                }
                if (!lbn.isCurrentOrNewerRevision())
                {
                    comp.setBackground(Color.orange);
                }
                // The incompleteness test checks the remote revision only when downloading, as
                // isValidForm does.
                if (!lbn.isIncomplete(_syncType == SynchronizationType.Download) && tree.isEnabled())
                {
                    _checkBox.setEnabled(true);
                }
                else
                {
                    _checkBox.setForeground(Color.red);
                    _checkBox.setEnabled(false);
                }
            }
            else
            {
                if (isSelected)
                {
                    comp.setBackground(getBackgroundSelectionColor());
                    _checkBox.setForeground(getTextSelectionColor());
                }
                else
                {
                    comp.setBackground(getBackgroundNonSelectionColor());
                    _checkBox.setForeground(getTextNonSelectionColor());
                }
            }
            return comp;
        }
    }

    /**
     * Gives the same name that syncWatershedFolder builds, so saveForm's progress listener and
     * each action's messages go to one view.
     */
    private String getMessageViewName()
    {
        String upDown = _syncType == SynchronizationType.Upload ? "Uploading " : "Downloading ";
        String viewName = upDown + WATERSHED_SYNC;
        return viewName;
    }

    /**
     * Syncronize all of the workspace folders
     * @return
     */
    protected boolean saveForm()
    {
        List<LogicalBlockNode> nodes = getCheckedNodes();

        if (nodes.size() == 0)
        {
            JOptionPane.showMessageDialog(this, "Nothing Selected to Synchronize.", "", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // The current glass pane is saved so syncActionComplete can put it back.
        _glassPane = getGlassPane();
        _agp = new AnimatedWaitGlassPane();
        _agp.setColor(Color.BLACK);
        setGlassPane(_agp);
        _agp.setLayout(new BorderLayout());
        JButton button = new JButton("Cancel");
        _agp.add(button, BorderLayout.SOUTH);
        button.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelSyncronization();
            }
        });

        _agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (_syncType == SynchronizationType.Upload)
        {
            _agp.setMessage(RtsI18n.getI18n("SynchronizeWatershed.Uploading.Text").getText());
        }
        else
        {
            _agp.setMessage(RtsI18n.getI18n("SynchronizeWatershed.Downloading.Text").getText());
        }
        _agp.setActive(true);
        _agp.setVisible(true);

        // Counts checked nodes, forecasts included, not folders. Two checked nodes with one folder
        // between them still count as multipart.
        boolean multipart = nodes.size() > 1;
        String upDown = _syncType == SynchronizationType.Upload ? "Uploading " : "Downloading ";
        String viewName = getMessageViewName();
        ProjectLocation pl = null;
        if (_syncType == SynchronizationType.Download && Project.getCurrentProject().isNoProject())
        {
            pl = _downloadLocPanel.getSelectedProjectLocation();
        }

        // Both counters are reset before the first action starts, so a completion cannot be
        // checked against an old total.
        _finishedCount = 0;
        _syncCount = 0;
        Set<FolderInfo> foldersSet = new HashSet<FolderInfo>();
        // The first sync started (a forecast's or a folder's) closes the watershed, so the project
        // directory, whether a project is open, and the revision paths (which name the watershed)
        // are all taken before it.
        _projectPath = Project.getCurrentProject().getProjectDirectory(); // so we can close project
        _noProject = Project.getCurrentProject().isNoProject();
        _revisionPaths.clear();
        for (int i = 0; i < nodes.size(); i++)
        {
            String[] folders = nodes.get(i).getFolders();
            for (int f = 0; folders != null && f < folders.length; f++)
            {
                // When two nodes list the same folder, the first node's revision path is kept,
                // matching the node that FolderInfo deduplication keeps.
                if (!_revisionPaths.containsKey(folders[f]))
                {
                    _revisionPaths.put(folders[f], getRevisionDssPath(nodes.get(i), folders[f]));
                }
            }
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            LogicalBlockNode lbNode = nodes.get(i);
            if (lbNode == null)
            {
                continue;
            }

            String[] folders = lbNode.getFolders();
            if (folders == null || folders.length == 0)
            {
                System.out.println("saveForm:no folders to sync for node " + lbNode.toString());
                continue; // WARNING - no folders to sync for this node
            }
            // A forecast starts inside this loop, so it can close the watershed before the
            // remaining nodes are reached. That is why the values above were recorded first.
            if (lbNode instanceof ForecastNode)
            {
                ForecastNode fnode = (ForecastNode) lbNode;
                boolean worked = syncForecastFolders(fnode);
            }
            else
            {
                // add just the folders to be synced to the Set
                for (int f = 0; f < folders.length; f++)
                {
                    foldersSet.add(new FolderInfo(lbNode, folders[f]));
                }
            }
        }

        if (foldersSet.size() > 0)
        {
            Browser.getBrowserFrame().getMessagesView().getMessageView(viewName, true);
            MessagesProgressListener mpl = new MessagesProgressListener(viewName);
            mpl.progress("Have " + foldersSet.size() + " Watershed folders to copy");
            Iterator<FolderInfo> iter = foldersSet.iterator();
            mpl.progress("Folders to sync are:");
            while (iter.hasNext())
            {
                FolderInfo fi = iter.next();
                mpl.progress(fi.node.getName() + " ->" + fi.folder);
            }
            iter = foldersSet.iterator();
            if (multipart)
            {
                // The listener is told the total only for multipart runs, with one step per
                // distinct folder.
                mpl.start(foldersSet.size());
            }
            while (iter.hasNext())
            {
                FolderInfo fi = iter.next();
                // The revision path comes from the map filled above, because the project is closed
                // by now.
                boolean worked = syncWatershedFolder(fi, mpl, multipart, getRevisionDssPath(fi.node, fi.folder), getRevisionText());
                if (!worked)
                {
                    mpl.progress("Failed to synchronize folder " + fi.folder, ProgressListener.MessageType.ERROR);
                }
            }
        } // if foldersSet size > 0
        setModified(false);

        return true;
    }

    /**
     * After the user confirms, calls cancel on every action still in the list. The wait pane stays
     * up, since only syncActionComplete removes it, once the finished count reaches the number
     * started.
     */
    protected void cancelSyncronization()
    {
        String syncTypeStr = _syncType == SynchronizationType.Upload ? "upload" : "download";
        int opt = JOptionPane.showConfirmDialog(this,
                "Canceling the " + syncTypeStr + " can leave the data being " + syncTypeStr
                + "ed in an unknown, possibly broken state.\nAre you sure you want to cancel?",
                "Confirm Cancel",
                JOptionPane.YES_NO_OPTION);
        if (opt == JOptionPane.YES_OPTION)
        {
            _agp.setMessage("Canceling " + syncTypeStr);
            synchronized (_actions)
            {
                for (int i = 0; i < _actions.size(); i++)
                {
                    _actions.get(i).cancel();
                }
            }
        }
    }

    /**
     * Returns the cached path when saveForm has already filled one in. For upload, the B part of
     * the path is the forecast's name, or the folder's path relative to the project directory: for
     * example, <project>/shared gives "shared". The project directory itself gives an empty
     * relative path, which leaves the B part null. For download, it returns the node's latest
     * remote revision path.
     */
    private String getRevisionDssPath(LogicalBlockNode node, String folder)
    {
        if (_revisionPaths.containsKey(folder))
        {
            return _revisionPaths.get(folder);
        }
        if (_syncType == SynchronizationType.Upload)
        {
            String bpart = null;
            if (node instanceof ForecastNode)
            {
                bpart = node.getName();
            }
            else // use the folder path relative to the watershed directory
            {
                // This reads the open project, so uncached upload paths must be computed before
                // the watershed closes.
                String wkspdir = Project.getCurrentProject().getProjectDirectory();
                String relPart = RMAIO.getRelativePath(wkspdir, folder);
                if (relPart != null && !relPart.isEmpty())
                {
                    bpart = relPart;
                }
            }
            String pathname = RevisionUtilities.getUploadRevisionDssPath(bpart, node.getRemoteRevision());
            return pathname;
        }
        // for download
        return node.getLatestRemoteRevisionDssPath();
    }

    private String getRevisionText()
    {
        // Returns the description exactly as typed. In download the description panel is hidden,
        // so the text is usually empty.
        return _updateTxtFld.getText();
    }

    /**
     * This creates a SynchronizeWatershedAction which does the work of copying the
     * files from one watershed folder to the other based upon a set of matching patterns.
     * @param fi - the folder to copy from and its related LogicalBlockNode
     * @param mpl - the progress listener for the action
     * @param multipart - true if more than one node is being synchronized
     * @param revisionDssPath - the revision DSS pathname
     * @param revisionText - the revision description, used for upload
     * @return true if a SynchronizeWatershedAction was created and setup correctly, otherwise false.
     */
    private boolean syncWatershedFolder(final FolderInfo fi, MessagesProgressListener mpl, boolean multipart, String revisionDssPath, String revisionText)
    {
        if (fi == null)
        {
            return false;
        }
        String source = fi.folder;
        boolean recurseFolders = fi.node.shouldRecurse();
        String wkspFolderName = fi.node.getName();
        if (source == null || source.isEmpty())
        {   // no source?
            return false;
        }

        // The same wrapped manager is passed to the action, and it is tested by the action's
        // hasFileServerInfo.
        final FileManager rfm = getFileManager();

        List<CancelableAction> actions = new ArrayList<CancelableAction>();

        String upDown = _syncType == SynchronizationType.Upload ? "Uploading " : "Downloading ";
        String viewName = upDown + WATERSHED_SYNC;
        Identifier remoteId = null;
        if (_syncType == SynchronizationType.Upload)
        {
            remoteId = getRemoteWatershedIdentifier(rfm, source);
        }
        else
        {
            remoteId = getRemoteWatershedIdentifier(rfm, source);
        }
        // Returning false here makes saveForm log "Failed to synchronize folder" for this folder.
        if (remoteId == null)
        {
            return false;
        }

        SynchronizeWatershedAction action = new SynchronizeWatershedAction(multipart)
        {
            @Override
            protected boolean hasFileServerInfo()
            {
                return rfm != null;
            }
        };
        action.putValue(Action.NAME, wkspFolderName);
        action.setIsDownload(_syncType == SynchronizationType.Download);
        if (_syncType == SynchronizationType.Upload)
        {
            action.setLocalWatershedDetails(wkspFolderName, source);
        }
        else
        {
            // A download writes to a local folder that is created here if missing, under the
            // chosen location when no project is open.
            String localDest = getLocalWatershedDestDirectory(source);
            action.setLocalWatershedDetails(wkspFolderName, localDest);
        }
        action.setProgressListener(mpl);
        action.setType(wkspFolderName);
        action.setFileManager(getFileManager());
        // When the shared revision store is the CWMS server, revisions go through a remote DSS
        // proxy; otherwise the local DSS file manager is used.
        if (SyncUtils.getSharedWatershedLocation() == SharedLocation.CwmsServer)
        {
            action.setRemoteDssManager(new DssFileManagerProxy(true));
        }
        else
        {
            action.setRemoteDssManager(DssFileManagerImpl.getDssFileManager());
        }
        action.setRemoteWatershedDetails(wkspFolderName, remoteId);
        action.setRecurseFolders(recurseFolders);
        // The node listens to the action's property changes, so its row can reflect the outcome.
        action.addPropertyChangeListener(fi.node);
        action.setParent(this);
        if (_syncType == SynchronizationType.Upload)
        {
            Browser.getBrowserFrame().addMessage(viewName, "Uploading " + wkspFolderName + " files to " + remoteId.getPath());
            action.setRevisionInfo(revisionDssPath, revisionText);
        }
        else
        {
            Browser.getBrowserFrame().addMessage(viewName, "Downloading " + wkspFolderName + " files from " + remoteId.getPath());
            action.setRevisionInfo(revisionDssPath, null);
        }
        actions.add(action);

        // Actions enter the shared list before they start, so a fast completion or a cancel can
        // find them.
        _actions.addAll(actions);
        // Closes the project only on the first call, while a project is still open. Later calls
        // see no project and do nothing.
        closeWatershed();
        for (int i = 0; i < actions.size(); i++)
        {
            // The count rises on the event thread before the action starts. A completion queued in
            // between is compared on this same thread only after saveForm returns.
            _syncCount++;
            actions.get(i).actionPerformed(null);
            {
                // need to wait until the upload is complete or move forward
                try
                {
                    if (_latch != null)
                    {
                        _latch.acquire();
                    }
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when no project is open. Otherwise it records the project file and closes the
     * open forecast before the project. A second call therefore keeps the path recorded by the
     * first.
     */
    private void closeWatershed()
    {
        if (!Project.getCurrentProject().isNoProject())
        {
            _lastProjectPath = Project.getCurrentProject().getProjectFile().getAbsolutePath();
            closeForecast();
            Browser.getBrowserFrame().closeProjectAction();
        }
    }

    private void closeForecast()
    {
        // need to close any open forecasts first, or else things can happen behind the scenes
        ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
        Forecast f = ftab.getForecast();
        if (f != null)
        {
            // Need to close the current forecast
            try
            {
                RTS.getBrowserFrame().getForecastTab().closeForecast(true, false);
            }
            catch (VetoableCloseException e)
            {
            }
            // The name is recorded whether or not the close was vetoed, since the
            // VetoableCloseException is ignored.
            _forecastName = f.getName();
        }
    }

    /**
     * Does nothing unless a project was closed. If a forecast was open, a static project listener
     * is registered before the project opens, so the opened event brings the forecast back.
     * Clearing the path makes a second call do nothing.
     */
    private void reopenWatershed()
    {
        if (_lastProjectPath != null)
        {
            if (_forecastName != null)
            {
                _projectListener = new ProjectAdapter()
                {
                    @Override
                    public void projectOpened(ProjectEvent e)
                    {
                        openForecast();
                    }
                };
                Project.addStaticProjectListener(_projectListener);
            }
            Browser.getBrowserFrame().projectOpen(_lastProjectPath);
            _lastProjectPath = null;
        }
    }

    /**
     * Deferred to the event queue so the project finishes opening first. The listener is removed
     * there so it fires only once, and the name is cleared, so later project openings reopen
     * nothing.
     */
    protected void openForecast()
    {
        if (_forecastName != null) // reopen the forecast
        {
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    Project.removeStaticProjectListener(_projectListener);
                    RTS.getBrowserFrame().getForecastTab().openForecast(_forecastName);
                    _forecastName = null;
                }
            });
        }

    }

    /**
     * only used for download
     * @param source
     * @return
     */
    private String getLocalWatershedDestDirectory(String source)
    {
        String wkspDir = RMAIO.getFileFromPath(source);

        if (_noProject)
        {
            ProjectLocation ploc = _downloadLocPanel.getSelectedProjectLocation();
            String dir = ploc.getProjectDirectory();

            dir = RMAIO.concatPath(dir, wkspDir);

            if (!dir.endsWith("/") && !dir.endsWith("\\"))
            {
                dir = dir.concat("/");
            }
            RmaFile folder = FileManagerImpl.getFileManager().getFile(dir);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
            return dir;
        }
        else
        {
            RmaFile folder = FileManagerImpl.getFileManager().getFile(source);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
            return source;
        }
    }

    /**
     * For a download with no project, the path is already a server path and is opened directly.
     * Otherwise the folder is made relative to the project's parent directory and placed under
     * <CWMS home>/watershed. For example, with project /data/ws/Ohio, the folder
     * /data/ws/Ohio/shared maps to <CWMS home>/watershed/Ohio/shared/. A folder that cannot be
     * made relative stays a full path and gives null.
     */
    private Identifier getRemoteWatershedIdentifier(FileManager rfm, String path)
    {
        if (_syncType == SynchronizationType.Download && _noProject)
        {
            return getRemoteIdentifier(rfm, path);
        }
        String prjDir = _projectPath; // save before closing watershed
        String parentDir = RMAIO.getDirectoryFromPath(prjDir); // go up one
        String relPath = RMAIO.getRelativePath(parentDir, path); // get the relative path
        if (RMAIO.isFullPath(relPath))
        {   // only if we can't make the path relative to the Project parent directory
            return null;
        }
        String cwmsHome = ServerSuiteUtil.getCWMSHome();
        String dir = RMAIO.concatPath(cwmsHome, "watershed");
        dir = RMAIO.concatPath(dir, relPath);
        dir = dir.concat("/");
        return getRemoteIdentifier(rfm, dir);
    }

    /**
     * This creates a SynchronizeForecastAction which does the work of copying the
     * files from the ForecastNodes srcFolders lists to its destFolder (if specified).
     * @param node - the ForecastNode to collect the info out of.
     * @return true if a SynchronizeForecastAction was created and setup correctly, otherwise false.
     */
    private boolean syncForecastFolders(ForecastNode node)
    {
        String[] source = node.getFolders();
        String[] dest = node.getDestFolders();
        // The proxy's name is preferred. Forecasts listed straight from server folders may have no
        // proxy, and then the node's name is used.
        ManagerProxy forecastProxy = node.getManagerProxy();
        final String forecastName;
        if (forecastProxy != null)
        {
            forecastName = forecastProxy.getName();
        }
        else
        {
            forecastName = node.getName();
        }

        final FileManager rfm = getFileManager();
        if (rfm == null)
        {
            System.out.println("syncForecastFolders:failed to get RmiFileManager from ServerSuiteUtil");
            JOptionPane.showMessageDialog(this, "Failed to get RmiFileManager. Upload cannot continue.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        List<Action> actions = new ArrayList<Action>();

        String upDown = _syncType == SynchronizationType.Upload ? "Uploading " : "Downloading ";
        // The server's forecast.wtrshd is opened, or created, once per forecast, and every action
        // for this forecast shares it.
        Identifier remoteWatershedForecastId = getWatershedForecastWkspId();
        for (int i = 0; i < source.length; i++)
        {
            SynchronizeForecastAction action = new SynchronizeForecastAction()
            {
                @Override
                protected boolean hasFileServerInfo()
                {
                    return rfm != null;
                }
            };
            String viewName = _syncType == SynchronizationType.Upload ? "Upload " : "Download ";
            viewName = viewName + FORECAST_SYNC + forecastName;
            // Each forecast gets its own message view, named "Upload Forecast <name>" or "Download
            // Forecast <name>".
            Browser.getBrowserFrame().getMessagesView().getMessageView(viewName, true);
            MessagesProgressListener mpl = new MessagesProgressListener(viewName);
            action.putValue(Action.NAME, forecastName);
            action.setIsDownload(_syncType == SynchronizationType.Download);
            Identifier remoteId;
            if (_syncType == SynchronizationType.Upload)
            {
                action.setLocalWatershedDetails(forecastName, source[i]);
                // For upload, the destination folder at the same index as the source is used, so
                // the node needs at least as many destination folders as source folders.
                remoteId = getRemoteIdentifier(rfm, dest[i]);
                action.setRemoteWatershedDetails(forecastName, remoteId);
                // The revision path always comes from the node's first folder, so every action of
                // a multi-folder forecast records the same revision.
                action.setRevisionInfo(getRevisionDssPath(node, node.getFolders()[0]), getRevisionText());
            }
            else
            {
                // source[i] is the target directory
                // need to find the workspaces directory or project/forecasts directory depending on
                // the RtsOption
                String localDir = getLocalForecastFolder(source[i]);
                action.setLocalWatershedDetails(forecastName, localDir);

                // With no project, the source is the server folder the tree was filled from.
                // Otherwise the server folder is derived from the forecast's name.
                if (_noProject)
                {
                    remoteId = getRemoteIdentifier(rfm, source[i]);
                }
                else
                {
                    String remoteDir = getRemoteForecastFolder(node.getName());
                    remoteId = getRemoteIdentifier(rfm, remoteDir);
                }
                action.setRemoteWatershedDetails(forecastName, remoteId);
                if (_noProject)
                {
                    action.setRevisionInfo(getRevisionDssPath(node, node.getFolders()[0]), getRevisionText());
                }
                else
                {
                    // A download into an open project records the node's remote revision string in
                    // place of a description.
                    action.setRevisionInfo(getRevisionDssPath(node, node.getFolders()[0]), node.getRemoteRevisionString());
                }
            }
            action.addPropertyChangeListener(node);
            action.setParent(this);

            // usually used by the uploader
            action.setFileManager(getFileManager());

            if (SyncUtils.getSharedWatershedLocation() == SharedLocation.CwmsServer)
            {
                action.setRemoteDssManager(new DssFileManagerProxy(true)); // remote
            }
            else
            {
                action.setRemoteDssManager(DssFileManagerImpl.getDssFileManager());
            }
            action.setProgressListener(mpl);

            action.setType("Forecast");
            action.setForecastWkspFile(remoteWatershedForecastId);
            action.setForecastProxy(forecastProxy);
            // The action is fully configured before this check, but without a server folder it is
            // reported as an error and never started or counted.
            if (remoteId == null)
            {
                mpl.progress("Failed to find server folder for forecast " + forecastName, ProgressListener.MessageType.ERROR);
                continue;
            }
            Browser.getBrowserFrame().addMessage(viewName, upDown + forecastName + " files to " + remoteId.getPath());
            actions.add(action);
        }
        if (actions.isEmpty())
        {
            return false;
        }
        closeWatershed();
        for (int i = 0; i < actions.size(); i++)
        {
            Browser.getBrowserFrame().addMessage(
                    FORECAST_SYNC + forecastName,
                    "Starting " + upDown + "of " + actions.get(i).getValue(Action.NAME));

            _syncCount++;
            actions.get(i).actionPerformed(null);
        }

        return true;
    }

    private Identifier getWatershedForecastWkspId()
    {
        // named from the project directory taken in saveForm: an earlier forecast's sync has
        // closed the watershed already
        String path = getRemoteWorkspaceFolder(RMAIO.getFileFromPath(_projectPath));
        // Gives <CWMS home>/watershed/<project dir name>/cavi/forecast.wtrshd. On the server this
        // file lists the watershed's forecasts.
        path = RMAIO.concatPath(path, "cavi");
        path = RMAIO.concatPath(path, "forecast.wtrshd");
        RmiFileManager fm = ServerSuiteUtil.getFileManager();
        Identifier id = new Identifier(path);
        try
        {
            Identifier openId = fm.openFile(UserId.getUserId(), id);
            if (openId == null)
            {
                openId = fm.newFile(UserId.getUserId(), id);
            }
            return openId; // may be null
        }
        catch (RemoteException re)
        {
            System.out.println("getWatershedForecastWkspId:error opening file " + id.getPath() + " Error:" + re);
        }
        return null;
    }

    /**
     * Opens the server path and treats any exception as "not found". For upload a missing folder
     * is then created. For download the method returns null, and the callers report that and skip
     * the folder.
     */
    private Identifier getRemoteIdentifier(FileManager rfm, String remoteDir)
    {
        Identifier id = new Identifier(remoteDir);
        Identifier openId = null;
        try
        {
            openId = rfm.openFile(id, false);
        }
        catch (Exception e)
        {
            System.out.println("getRemoteIdentifier:error retrieving Identifier from RmiFileManager " + e);
        }
        if (openId != null)
        {
            return openId;
        }

        if (_syncType == SynchronizationType.Upload)
        {
            // for upload create the file if it doesn't exist
            try
            {
                openId = rfm.createFile(id);
            }
            catch (Exception e)
            {
                System.out.println("getRemoteIdentifier:error creating Identifier from RmiFileManager " + e);
            }
        }
        return openId;
    }

    protected void setSizeAndLocation()
    {
        // Restores the size and position stored under the same key that setVisible saves to.
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "WatershedSyncDialog");
    }

    /**
     * Every way of hiding the dialog (Close, Save and Close, or the window's close box once
     * closeWindow allows it) comes through here. So the window geometry is saved and the remote
     * watershed lock is released whichever way the dialog goes away.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (!visible)
        {
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "WatershedSyncDialog");
            if (_lockedFile != null)
            {
                unlockRemoteFile(_lockedFile);
            }
        }
        super.setVisible(visible);
    }
}
