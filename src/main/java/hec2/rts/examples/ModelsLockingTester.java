/*
 * Builds a Swing window that compares and synchronizes five model subfolders between a master
 * watershed and a local copy, showing lock overlays and revision numbers on one label per model.
 * Choosing a master file re-registers each label as a lock and file watcher on the shared file
 * server and reloads its remote revision, while choosing a local file reloads local revisions. A
 * right-click menu on a label takes a shared or exclusive lock, then calls syncRemoteToLocal or
 * syncLocalToRemote, which build SyncOptions and hand them to the file server. The label's
 * syncActionComplete then releases the lock and refreshes revisions. The shared fields _syncType
 * and _shouldUploadAll carry the current sync kind and the upload-all choice between these steps,
 * and both watershed paths persist in user Preferences across runs.
 */
package hec2.rts.examples;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.NotificationWindow;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.editors.EnterTextDlg;
import hec2.rts.editors.sync.Revision;
import hec2.rts.event.FileLockChangedEvent;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.model.SynchronizationType;
import hec2.rts.server.LocalSharedWatershedFileServer;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import net.java.balloontip.BalloonTip;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Main frame; its content pane holds two file chooser rows, five model labels and a message log,
 * and it owns the file server that every label talks to.
 */
public class ModelsLockingTester extends RmaJFrame {

    /**
     * Loaded once in buildControls and reused both when an upload takes its lock and when an
     * ExclusiveLockBySelf event arrives, so both paths show the same overlay.
     */
    private static final String EXCLUSIVE_LOCK_IMG = "Images/green18TransparentLock.gif";

    /**
     * The five model labels are always handled as a group: watches, remote revision loads and
     * local revision loads each iterate over all of them in the same order.
     */
    private MyCompositeJLabel _mfpLabel;

    private MyCompositeJLabel _hmsLabel;

    private MyCompositeJLabel _rssLabel;

    private MyCompositeJLabel _rasLabel;

    private MyCompositeJLabel _fiaLabel;

    private RmaFileChooserField _masterWkspChooserFld;

    private RmaFileChooserField _localWkspChooserFld;

    /**
     * Path of the chosen master watershed file; its directory is the base for every label's remote
     * folder, so watches must be removed before this changes.
     */
    protected String _masterWkspFile;

    /**
     * Path of the chosen local watershed file; its directory is the base for every label's local
     * folder.
     */
    private String _localWkspFile;

    private SharedWatershedFileServer _fileServer;

    private Icon _exclusiveLockIcon;

    /**
     * Set to Upload or Download when a sync starts and cleared in syncActionComplete; it lives on
     * the frame, not on a label, so only one sync kind is tracked at a time.
     */
    private SynchronizationType _syncType;

    /**
     * Upload-all choice from the last accepted comments dialog, read by syncLocalToRemote when it
     * builds the options.
     */
    private boolean _shouldUploadAll;

    private BalloonTip _tip;

    private NotificationWindow _notification;

    /**
     * Running log: every notification that is shown is also appended here on its own line.
     */
    private RmaJTextArea _msgPane;

    /**
     * Controls and listeners are built first, then the file server, then saved paths are restored;
     * the restore may register watches, which needs the server to exist.
     */
    public ModelsLockingTester() {
        buildControls();
        addListeners();
        pack();
        setSize(600,400);
        setLocationByPlatform(true);
        // Must be created before fillWatershedFields, because restoring a master path calls
        // addFolderWatches, which uses this server.
        _fileServer = new LocalSharedWatershedFileServer();
        fillWatershedFields();
    }

    
    /**
     * Lays out one column of rows: each caption takes one cell and a REMAINDER-width component
     * finishes the row, so every later component starts a new row.
     */
    private void buildControls() {
        _exclusiveLockIcon = RmaImage.getImageIcon(EXCLUSIVE_LOCK_IMG);
        getContentPane().setLayout( new GridBagLayout() );
        setTitle("Model Locking Tester");
        // Closing is handled by the windowClosing listener, which saves the paths before exiting;
        // the default close would skip that.
        setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
        JLabel label = new JLabel("Master Watershed:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc );
        _masterWkspChooserFld = new RmaFileChooserField();
        // One filter list restricts both choosers to watershed files; the same list and filter
        // object are reused for the local chooser.
        List filters = new ArrayList();
        RMAFilenameFilter filter = new RMAFilenameFilter("wtrshd", "Watershed Files");
        filters.add(filter);
        _masterWkspChooserFld.setFilters(filters);
        _masterWkspChooserFld.setSelectedFilter(filter);
        label.setLabelFor(_masterWkspChooserFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _masterWkspChooserFld, gbc );

        label = new JLabel("Local Watershed:");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc );
        _localWkspChooserFld = new RmaFileChooserField();
        _localWkspChooserFld.setFilters(filters);
        _localWkspChooserFld.setSelectedFilter(filter);
        label.setLabelFor(_localWkspChooserFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _localWkspChooserFld, gbc );

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( new JSeparator(), gbc );

        // Setting the first icon wraps it in a CompositeIcon so lock overlays can be layered on
        // it; the folder name is the subfolder looked up under both watershed directories.
        _mfpLabel = new MyCompositeJLabel("MFP Alt");
        _mfpLabel.setIcon( RmaImage.getImageIcon("Images/grid17x17.gif"));
        _mfpLabel.setFolder("mfp");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _mfpLabel, gbc );

        _hmsLabel = new MyCompositeJLabel("HMS Alt");
        _hmsLabel.setIcon( RmaImage.getImageIcon("Images/hms18.gif"));
        _hmsLabel.setFolder("hms");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _hmsLabel, gbc );

        _rssLabel = new MyCompositeJLabel("ResSim Alt");
        _rssLabel.setIcon( RmaImage.getImageIcon("Images/rss18.gif"));
        _rssLabel.setFolder("rss");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _rssLabel, gbc );

        _rasLabel = new MyCompositeJLabel("RAS Alt");
        _rasLabel.setIcon( RmaImage.getImageIcon("Images/ras18.gif"));
        _rasLabel.setFolder("ras");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _rasLabel, gbc );

        _fiaLabel = new MyCompositeJLabel("FIA Alt");
        _fiaLabel.setIcon( RmaImage.getImageIcon("Images/fia18.gif"));
        _fiaLabel.setFolder("fia");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _fiaLabel, gbc );

        // This is the only row with nonzero weighty, so all spare height goes to the message area
        // and the label rows above stay compact.
        _msgPane = new RmaJTextArea(5,20);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add( new JScrollPane(_msgPane), gbc );
    }

    /**
     * Restores paths saved under the keys Master and Local in this package's user Preferences
     * node; a missing key yields null and that side is left untouched, so no watches or revisions
     * are loaded for it.
     */
    private void fillWatershedFields() {
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        String masterWksp = prefs.get("Master", null );
        if(masterWksp != null ) {
            _masterWkspChooserFld.setText(masterWksp);
            _masterWkspFile = masterWksp;
            // Restoring the master path also registers watchers and loads remote revisions, the
            // same as choosing it by hand.
            addFolderWatches();
        }
        String localWksp = prefs.get("Local", null );
        if(localWksp != null ) {
            _localWkspChooserFld.setText(localWksp);
            _localWkspFile = localWksp;
            loadLocalRevisions();
        }
    }

    /**
     * Only non-empty paths are written, so clearing a field does not erase the value saved by an
     * earlier run.
     */
    private void saveWatershedFields() {
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        String masterWksp = _masterWkspChooserFld.getPath();
        if( masterWksp != null && ! masterWksp.isEmpty() ){
            prefs.put("Master", masterWksp);
        }
        String localWksp = _localWkspChooserFld.getPath();
        if( localWksp != null && ! localWksp.isEmpty() ){
            prefs.put("Local", localWksp);
        }
    }

    /**
     * Each chooser reacts the same way to a file-dialog pick and to an action event from typed
     * text, so both ways of choosing a path give the same result.
     */
    private void addListeners() {
        _masterWkspChooserFld.addFileSelectedListener( new FileSelectedListener() {
            @Override
            public void fileSelected(FileSelectedEvent event) {
                // Watches are removed while _masterWkspFile still holds the old path, because the
                // folders they were registered on are computed from it; reversing the order would
                // try to remove watches on the new folders instead.
                removeFolderWatches();
                _masterWkspFile = event.getSource().getPath();
                addFolderWatches();
            }
        } );
        _masterWkspChooserFld.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeFolderWatches();
                _masterWkspFile = _masterWkspChooserFld.getPath();
                addFolderWatches();
            }
        } );
        _localWkspChooserFld.addFileSelectedListener( new FileSelectedListener() {
            @Override
            public void fileSelected(FileSelectedEvent event) {
                _localWkspFile = event.getSource().getPath();
                loadLocalRevisions();
            }
        } );
        _localWkspChooserFld.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _localWkspFile = _localWkspChooserFld.getPath();
                loadLocalRevisions();
            }
        } );
        // Closing saves both chooser paths, hides the window and ends the JVM.
        addWindowListener( new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e) {
                saveWatershedFields();
                setVisible(false);
                System.exit(0);
            }
            @Override
            public void windowOpened(WindowEvent e) {
               // The out-of-date check is deferred to the event queue so the frame is on screen
               // before any notification appears.
               SwingUtilities.invokeLater(
                   new Runnable() {
                    @Override
                    public void run() {
                        checkForOutofDate();
                    }
                } );
            };
        } );
    }
    
     /**
      * Gathers every model whose local revision is behind its remote one into a single message and
      * shows one notification, rather than one per model.
      */
     protected void checkForOutofDate() {
        StringBuilder builder = new StringBuilder();
        checkForOutOfDate(_mfpLabel, builder);
        checkForOutOfDate(_hmsLabel, builder);
        checkForOutOfDate(_rssLabel, builder);
        checkForOutOfDate(_rasLabel, builder);
        checkForOutOfDate(_fiaLabel, builder);
        
        if( builder.length() > 0 ) {
            String oodStr = builder.toString();
            System.out.println("checkForOutofDate:" + oodStr);
            showNotification(_mfpLabel, "Out Of Date", oodStr, 
                JOptionPane.INFORMATION_MESSAGE);
        }
     }

    /**
     * Strict comparison: equal revisions are not reported, and a missing local revision (-1)
     * counts as behind any loaded remote revision, e.g. local -1 vs remote 2 adds "HMS Alt is out
     * of date". A newline is inserted only between entries, never at the start.
     */
    private void checkForOutOfDate(MyCompositeJLabel label, 
        StringBuilder builder) {
        
        int localRev = label.getLocalRevision();
        int masterRev = label.getRemoteRevision();
        if(localRev < masterRev ) {
            if( builder.length() > 0 ) {
                builder.append("\n");
            }
            builder.append(label.getText() + " is out of date");
        }
    }
     
    /**
     * Skips everything when _notification is set and visible; otherwise the message is logged in
     * the pane and shown in a NotificationWindow owned by this frame.
     */
    private void showNotification(JComponent parent, String title, String msg, 
        int msgType) {
        if( _notification != null  && _notification.isVisible() ){
            return;
        }
        _msgPane.append(msg);
        _msgPane.append("\n");
        NotificationWindow.showNotification(this, title, msg,  msgType );
    }
    
    /**
     * Both watershed paths must be chosen before a label's popup menu offers any action.
     */
    public boolean hasWatersheds(){
        return _masterWkspFile != null && _localWkspFile != null;
    }

    /**
     * Lock watchers are detached first, then file watchers, each against the folder derived from
     * the current _masterWkspFile.
     */
    protected void removeFolderWatches() {
        removeFolderLockWatch(_mfpLabel);
        removeFolderLockWatch(_hmsLabel);
        removeFolderLockWatch(_rssLabel);
        removeFolderLockWatch(_rasLabel);
        removeFolderLockWatch(_fiaLabel);

        removeFolderWatch(_mfpLabel);
        removeFolderWatch(_hmsLabel);
        removeFolderWatch(_rssLabel);
        removeFolderWatch(_rasLabel);
        removeFolderWatch(_fiaLabel);
    }

    /**
     * After both kinds of watcher are registered, each label reads the latest revision from its
     * master folder so later comparisons use current numbers.
     */
    protected void addFolderWatches() {
        addFolderLockWatch(_mfpLabel);
        addFolderLockWatch(_hmsLabel);
        addFolderLockWatch(_rssLabel);
        addFolderLockWatch(_rasLabel);
        addFolderLockWatch(_fiaLabel);
        
        addFolderWatch(_mfpLabel);
        addFolderWatch(_hmsLabel);
        addFolderWatch(_rssLabel);
        addFolderWatch(_rasLabel);
        addFolderWatch(_fiaLabel);


        _mfpLabel.loadRemoteRevision();
        _hmsLabel.loadRemoteRevision();
        _rssLabel.loadRemoteRevision();
        _rasLabel.loadRemoteRevision();
        _fiaLabel.loadRemoteRevision();
    }

    /**
     * Reads each label's revision file from its local folder; called whenever the local watershed
     * path changes or a sync finishes.
     */
    protected void loadLocalRevisions() {
        _mfpLabel.loadLocalRevision();
        _hmsLabel.loadLocalRevision();
        _rssLabel.loadLocalRevision();
        _rasLabel.loadLocalRevision();
        _fiaLabel.loadLocalRevision();
    }

    /**
     * The label itself is the listener, so the same object must be passed again when removing the
     * watch.
     */
    private void addFolderWatch(MyCompositeJLabel label) {
        _fileServer.addFileWatcher( label.getWkspFolder(), label);
    }

    private void removeFolderWatch(MyCompositeJLabel label) {
        _fileServer.removeFileWatcher( label.getWkspFolder(), label);
    }
    private void addFolderLockWatch(MyCompositeJLabel label) {
        _fileServer.addLockFileWatcher( label.getWkspFolder(), label);
    }

    private void removeFolderLockWatch(MyCompositeJLabel label) {
        _fileServer.removeLockFileWatcher( label.getWkspFolder(), label);
    }

    /**
     * The frame is created and shown on the event dispatch thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ModelsLockingTester mlt = new ModelsLockingTester();
                mlt.setVisible(true);
            }
        });
    }

    /**
     * One model entry: displays the model name with layered lock overlays and acts as lock
     * listener, file change listener and sync parent for its own subfolder.
     */
    public class MyCompositeJLabel extends JLabel implements FileLockListener,
        SyncParent, FileListener {

        /**
         * Layer 0 of the CompositeIcon is the model icon, layer 1 this user's lock and layer 2
         * another user's lock.
         */
        private static final int MY_ICON_IDX = 1;
        private static final int THEIR_ICON_IDX = 2;
        private String _folder;
        private CompositeIcon _icon;
        private JMenuItem _uploadMenu;
        private JMenuItem _downloadMenu;
        private JMenuItem _unlockMenu;
        /**
         * Latest revision read from the master folder; null until loaded, in which case
         * getRemoteRevision reports -1.
         */
        private Revision _remoteRevision;
        /**
         * True from just before an upload starts until five seconds after it completes; while
         * true, file events are ignored so the user's own upload does not raise "Model Updated"
         * notices.
         */
        private boolean _uploading;
        /**
         * Revision read from the local folder's revision file; null until loaded, in which case
         * getLocalRevision reports -1.
         */
        private Revision _localRevision;
        private JMenuItem _permUploadLockMenu;
        private JMenuItem _permDownloadLockMenu;

        /**
         * The popup opens on mouse release when it is the platform popup trigger or a right button
         * click, so it works on platforms that signal popups on press as well.
         */
        public MyCompositeJLabel(String text) {
            super(text);
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                        displayPopupMenu(e.getPoint());
                    }
                }
            });
            // A non-null tooltip text registers the label with the tooltip manager, which is what
            // makes the getToolTipText(MouseEvent) override below get called.
            setToolTipText("");
        }

        @Override
        public String getToolTipText(MouseEvent e) {
            // Rebuilt on each hover, so it shows current paths and revisions; unloaded revisions
            // appear as -1.
            return "<html><b>Local Path:</b>" + getLocalWkspFolder() + "<br>"
                + "<b>Remote Path:</b>" + getWkspFolder()  + "<br>"
                + "<b>Remote Revision:</b>" + getRemoteRevision() + "<br>"
                + "<b>Local Revision:</b>" + getLocalRevision();
        }

        public void setFolder(String folder) {
            _folder = folder;
        }

        public String getFolder() {
            return _folder;
        }

        @Override
        public void setIcon(Icon icon) {
            // The first call wraps the icon in a new CompositeIcon and installs it; later calls
            // replace only layer 0, keeping any lock overlays in place.
            if (_icon == null) {
                _icon = new CompositeIcon(icon);
                super.setIcon(_icon);
            } else {
                _icon.setIcon(0, icon);
            }
        }

        /**
         * A null icon leaves the overlay unchanged, but the label is repainted either way.
         */
        public void setMyLockIcon(Icon icon) {
            if (icon != null && _icon != null) {
                _icon.setIcon(MY_ICON_IDX, icon);
            }
            repaint();

        }

        /**
         * Clearing sets layer 1 to null, so paintIcon skips it.
         */
        public void clearMyLockIcon() {
            if (_icon != null) {
                _icon.setIcon(MY_ICON_IDX, null);
            }
            repaint();
        }

        public void setTheirLockIcon(Icon icon) {
            if (icon != null && _icon != null) {
                _icon.setIcon(THEIR_ICON_IDX, icon);
            }
            repaint();
        }

        public void clearTheirLockIcon() {
            if (_icon != null) {
                _icon.setIcon(THEIR_ICON_IDX, null);
            }
            repaint();
        }

        /**
         * The menu is rebuilt on every click, so enabled states and the protect or unprotect
         * wording reflect the server state at that moment.
         */
        private void displayPopupMenu(Point p) {
            if ( ! hasWatersheds() ) {
                return;
            }
            final JPopupMenu menu = new JPopupMenu();
            _uploadMenu = new JMenuItem("Upload " + getText() + " to Master");
            _uploadMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String nodeFolder = getLocalWkspFolder();
                    uploadFolder(nodeFolder);
                }

            });
            menu.add(_uploadMenu);
            // Upload is disabled, not hidden, while the master folder is protected against
            // uploads; download is handled the same way below.
            if( isProtectedAgainstUploads() ){
                _uploadMenu.setEnabled(false);
            }
            _downloadMenu = new JMenuItem("Download " + getText() + " from Master");
            _downloadMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String nodeFolder = getLocalWkspFolder();
                    downloadFolder(nodeFolder);
                }

            });
            menu.add(_downloadMenu);
            if( isProtectedAgainstDownloads() ){
                _downloadMenu.setEnabled(false);
            }

            // Unlock is always offered, regardless of the current lock state.
            _unlockMenu = new JMenuItem("Unlock" + getText());
            _unlockMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    unlockFolder();
                }

            });
            menu.add(_unlockMenu);

            menu.addSeparator();

            // The wording and the flag passed are fixed when the menu is built: if the folder is
            // protected now, the item offers to lift protection and passes false, otherwise it
            // passes true.
            String s = "Protect against Uploads";
            boolean protect = true;

            if( isProtectedAgainstUploads() ){
                s = "Unprotected against Uploads";
                protect = false;
            }
            final boolean upProtect = protect;
            _permUploadLockMenu = new JMenuItem(s);
            _permUploadLockMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    protectAgainstUploads(upProtect);
                }

            });
            menu.add(_permUploadLockMenu);

            s = "Protect against Downloads";
            protect = true;

            if( isProtectedAgainstDownloads() ){
                s = "Unprotected against Downloads";
                protect = false;
            }
            final boolean downProtect = protect;
            _permDownloadLockMenu = new JMenuItem(s);
            _permDownloadLockMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    protectAgainstDownloads(downProtect);
                }

            });
            menu.add(_permDownloadLockMenu);

            menu.show(this, p.x, p.y);
        }

        /**
         * Protection is keyed by the master folder of this model, not by the local one.
         */
        protected void protectAgainstDownloads(boolean downProtect) {
            _fileServer.protectAgainstDownloads(getWkspFolder(), downProtect);
        }

        protected void protectAgainstUploads(boolean upProtect) {
            _fileServer.protectAgainstUploads(getWkspFolder(), upProtect);
        }

        public boolean isProtectedAgainstDownloads() {
            return _fileServer.isProtectedAgainstDownloads(getWkspFolder());
        }

        public boolean isProtectedAgainstUploads() {
            return _fileServer.isProtectedAgainstUploads(getWkspFolder());
        }

        /**
         * Asks for confirmation, takes a shared lock on the master folder and starts a
         * master-to-local sync; the lock is released later in syncActionComplete, or never taken
         * if the lock request fails.
         */
        protected void downloadFolder(String uploadFolder) {
            JPanel panel = new JPanel(new GridBagLayout());
            JLabel label = new JLabel("<html>Downloading will overwrite files on the local machine.<br>"
                + "Continue?</html>");
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            panel.add(label, gbc);

            RmaJCheckBox downloadAll = new RmaJCheckBox("Download All Files");
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            panel.add(downloadAll, gbc);

            // The check box rides inside the confirm dialog, so its state is read only after the
            // user answers.
            int opt = JOptionPane.showConfirmDialog(this, panel, "Download",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // YES_OPTION and OK_OPTION share the value 0, so this comparison accepts a Yes answer
            // from the YES_NO dialog.
            if (opt != JOptionPane.OK_OPTION) {
                return;
            }
            boolean copyAllFiles = downloadAll.isSelected();

            String localFolderName = RMAIO.getFileFromPath(uploadFolder);
            String masterFolder = getWkspFolder();

            // When the lock is refused, the owner reported by the server is added to the warning
            // if one is known.
            if (!_fileServer.lockFolder(masterFolder, LockType.SharedLockBySelf)) {
                String user = _fileServer.getLockFileOwner(getWkspFolder());
                String msg = "Failed to aquire shared lock for " + getWkspFolder();
                if (user != null) {
                    msg = msg.concat("\nFile appears to be locked by " + user);
                }
                JOptionPane.showMessageDialog(this, msg, "Lock Failed",
                    JOptionPane.WARNING_MESSAGE);
            } else {
                // The blue overlay shows the shared lock at once, before any lock-changed event
                // arrives.
                setMyLockIcon(RmaImage.getImageIcon("Images/cornerBlueLock16x16.gif"));
                String revisionDssPath = RMAIO.concatPath(masterFolder, ".block.revision.dss");
                // With no remote revision loaded, revPath stays null and is passed on as null.
                String revPath = null;
                if(_remoteRevision != null) {
                    revPath = _remoteRevision.getPathname();
                }
                List<String> files2Copy = null;
                // Unless all files are requested, only files changed since the local revision are
                // copied; with copy-all the list stays null.
                if( ! copyAllFiles ) {
                    int localRevision = getLocalRevision();
                    files2Copy = RevisionUtilities.getListOfOutdatedFiles(getWkspFolder(), localRevision);
                    files2Copy = makeAbsolutePaths(files2Copy);
                }
                syncRemoteToLocal(uploadFolder, masterFolder, revPath,copyAllFiles, files2Copy, this);
            }
        }

        /**
         * Refuses or confirms when the local copy is behind, then collects comments, takes an
         * exclusive lock on the master folder and starts a local-to-master sync. Example: local 2,
         * remote 4 with changed files listed since 2 shows the list and stops; with no listed
         * files the user is asked whether to overwrite.
         */
        protected void uploadFolder(String uploadFolder) {
            int remoteRevision = getRemoteRevision();
            int localRevision = getLocalRevision();

            // A missing local revision (-1) also enters this check whenever a remote revision is
            // loaded.
            if( localRevision < remoteRevision ) {
                List<String> outOfDateFiles = RevisionUtilities.getListOfOutdatedFiles(getWkspFolder(), localRevision);
                if( outOfDateFiles != null && outOfDateFiles.size() > 0 ) {
                    StringBuilder s = new StringBuilder(getText());
                    s.append("'s files is out of date.  Before uploading you need to download "  +
                        "the changes from the master copy.\n");
                    s.append("The following files are out of date:\n");
                    for( int i=0; i<outOfDateFiles.size(); ++i ) {
                        s.append(outOfDateFiles.get(i));
                        s.append("\n");
                     }
                    JOptionPane.showMessageDialog(this, s.toString(), "Out of Date", JOptionPane.INFORMATION_MESSAGE);
                    return;
                } else {
                    int opt = JOptionPane.showConfirmDialog(this,
                        "Local revision for " + getText() + " is out of date.\n" +
                        "Local Revision=" + localRevision + "\n" +
                        "Remote Revision=" + remoteRevision + "\n" +
                        "Do you want to overwrite previous changes?",
                        "Out of Date",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE );
                    if( JOptionPane.YES_OPTION != opt ) {
                            return;
                    }
                }
            }
            // Null means the comments dialog was canceled, so nothing is locked or copied.
            String comments = getComments();
            if( comments == null ) {
                return;
            }
            String localFolderName = RMAIO.getFileFromPath(uploadFolder);
            String masterFolder = getWkspFolder();

            // An exclusive lock is requested, unlike the shared lock taken for downloads.
            if (!_fileServer.lockFolder(masterFolder, LockType.ExclusiveLockBySelf)) {
                String user = _fileServer.getLockFileOwner(getWkspFolder());
                String msg = "Failed to aquire exclusive lock for " + getWkspFolder();
                if (user != null) {
                    msg = msg.concat("\nFile appears to be locked by " + user);
                }
                JOptionPane.showMessageDialog(this, msg, "Lock Failed",
                    JOptionPane.WARNING_MESSAGE);
            } else {
                try {
                    setMyLockIcon(_exclusiveLockIcon);
                    String revisionDssPath = RMAIO.concatPath(masterFolder, ".block.revision.dss");
                    // The revision DSS path is derived from the model name and the remote revision
                    // number at this moment.
                    String pathname = RevisionUtilities.getUploadRevisionDssPath(getText(), getRemoteRevision());
                    // Set before the sync starts so the file events caused by this copy are
                    // already suppressed.
                    _uploading = true;
                    syncLocalToRemote(uploadFolder, masterFolder, pathname, comments, _shouldUploadAll, this);
                } catch (Exception e) {
                    System.out.println("uploadFolder:exception " + e);
                    // If starting the sync throws, the exclusive lock is released so the folder is
                    // not left locked.
                    unlockFolder();
                }
            }
        }

        /**
         * -1 stands for no loaded revision and compares lower than any real revision number.
         */
        public int getRemoteRevision() {
            if (_remoteRevision != null) {
                return _remoteRevision.getRevision();
            }
            return -1;
        }

        public int getLocalRevision() {
            if (_localRevision != null) {
                return _localRevision.getRevision();
            }
            return -1;
        }

        /**
         * Replaces the cached remote revision with whatever the utility reports for the master
         * folder and also returns it.
         */
        public Revision loadRemoteRevision() {
            String serverFolder = getWkspFolder();
            _remoteRevision = RevisionUtilities.getLatestServerRevision(serverFolder);
            return _remoteRevision;
        }

        /**
         * Reads the .block.revision file inside this model's local folder and caches the result.
         */
        public Revision loadLocalRevision() {
            String revisionPath = RMAIO.concatPath(getLocalWkspFolder(), ".block.revision");
            RmaFile revisionFile = FileManagerImpl.getFileManager().getFile(revisionPath);
            _localRevision = RevisionUtilities.loadLocalRevision(revisionFile);
            return _localRevision;
        }

        /**
         * Releasing is requested as an UnlockedBySelf lock change; only on success is this user's
         * overlay cleared, and another user's overlay is left alone.
         */
        protected void unlockFolder() {
            if (!_fileServer.lockFolder(getWkspFolder(), LockType.UnlockedBySelf)) {
                JOptionPane.showMessageDialog(this, "Failed to release lock for " + getWkspFolder(), "UnLock Failed", JOptionPane.WARNING_MESSAGE);
            } else {
                clearMyLockIcon();
            }
        }

        /**
         * Computed on each call from the current local watershed path, so a new local selection
         * takes effect without reloading the label.
         */
        private String getLocalWkspFolder() {
            String wkspFolder = RMAIO.getDirectoryFromPath(_localWkspFile);
            String nodeFolder = RMAIO.concatPath(wkspFolder, getFolder());
            return nodeFolder;
        }

        /**
         * Computed on each call from the current master watershed path plus this label's folder
         * name.
         */
        public String getWkspFolder() {
            String wkspFolder = RMAIO.getDirectoryFromPath(_masterWkspFile);
            return RMAIO.concatPath(wkspFolder, _folder);
        }

        @Override
        public void fileLockChanged(FileLockChangedEvent flcEvent) {
            // Maps each lock state to overlays: NotLocked clears both layers, each Unlocked state
            // clears only its own layer, LockedByOther sets red on the other-user layer, and self
            // locks set blue for shared or green for exclusive on this user's layer.
            LockType lockType = flcEvent.getLockType();
            System.out.println("fileLockChanged:got locked changed event "
                    + lockType);
            switch (lockType) {
                case NotLocked:
                    clearMyLockIcon();
                    clearTheirLockIcon();
                    break;
                case UnlockedBySelf:
                    clearMyLockIcon();
                    break;
                case UnlockedOtherUser:
                    clearTheirLockIcon();
                    break;
                case LockedByOther:
                    setTheirLockIcon(RmaImage.getImageIcon("Images/cornerRedlock16x16.gif"));
                    break;
                case ExclusiveLockBySelf:
                    setMyLockIcon(_exclusiveLockIcon);
                    break;
                case SharedLockBySelf:
                    setMyLockIcon(RmaImage.getImageIcon("Images/cornerBlueLock16x16.gif"));
                    break;
            }
            repaint();
        }

        @Override
        public void syncActionComplete(SynchronizeWatershedAction synchronizeWatershedAction) {
            // Runs for both directions: the lock is released and the local revision reread, since
            // either sync can change the local revision file.
            unlockFolder();
            loadLocalRevision();
            // Only an upload changes the master, so only then is the remote revision reread.
            if( SynchronizationType.Upload == _syncType ) {
                loadRemoteRevision();
                showNotification(this, "Upload Complete", "The Upload has completed",
                     JOptionPane.INFORMATION_MESSAGE  );
                // keep ignoring file events caused by the upload for a few seconds
                Timer timer = new Timer();
                // The flag is cleared after 5000 ms on a java.util.Timer thread, so file events
                // that arrive late from this upload are still ignored.
                timer.schedule( new TimerTask(){
                    @Override
                    public void run() {
                        _uploading = false;
                    }
                }, 5000);
            } else {
                // Any completion not marked Upload, including one where _syncType is null, is
                // reported as a download.
                showNotification(this, "Download Complete", "The Download has completed",
                     JOptionPane.INFORMATION_MESSAGE  );
            }
            _syncType = null;
        }

        @Override
        public void fileChanged(FileChangeEvent event) {
            // Events caused by this user's own upload are skipped; any other change rereads the
            // remote revision and notifies.
            if(_uploading ) {
                return;
            }
            loadRemoteRevision();
            showNotification(this, "Model Updated", "Files in " + getText() + " have changed",
                JOptionPane.INFORMATION_MESSAGE  );
        }

        @Override
        public void fileCreated(FileChangeEvent event) {
            if(_uploading ) {
                return;
            }
            // Marker files named .nouploads or .nodownloads, matched case-insensitively on the
            // base name, only raise a protection notice and do not reread the revision.
            String fname = event.getFile().getName().getBaseName();
            if( ".nouploads".equalsIgnoreCase(fname) ) {
                showNotification(this, "Model Protected", getText() + " is no longer uploadable",
                    JOptionPane.WARNING_MESSAGE);
                return;
            } else if( ".nodownloads".equalsIgnoreCase(fname) ) {
                showNotification(this, "Model Protected", getText() + " is no longer downloadable",
                    JOptionPane.WARNING_MESSAGE);
                return;
            }
            loadRemoteRevision();
            showNotification(this, "Model Updated", "Files in " + getText() + " have been added",
                JOptionPane.INFORMATION_MESSAGE  );
        }

        @Override
        public void fileDeleted(FileChangeEvent event) {
            if(_uploading ) {
                return;
            }
            // Deleting a marker file lifts the matching protection notice; any other deletion
            // rereads the remote revision.
            String fname = event.getFile().getName().getBaseName();
            if( ".nouploads".equalsIgnoreCase(fname) ) {
                showNotification(this, "Model Available", getText() + " is now uploadable",
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            } else if( ".nodownloads".equalsIgnoreCase(fname) ) {
                showNotification(this, "Model Download Avaiable", getText() + " is now downloadable",
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            loadRemoteRevision();
            showNotification(this, "Model Updated", "Files in " + getText() + " have been removed",
                JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * Paints up to three icons at the same origin in index order, so later layers draw over
     * earlier ones; the reported size comes only from the icon set at index 0.
     */
    public class CompositeIcon implements Icon {

        /**
         * Three fixed slots matching the base, own-lock and other-lock layers.
         */
        private Icon[] _icons = new Icon[3];
        private int _width;
        private int _height;

        /**
         * A null base icon leaves every slot empty and the size at 0 by 0.
         */
        public CompositeIcon(Icon baseIcon) {
            if (baseIcon != null) {
                setIcon(0, baseIcon);
            }
        }

        /**
         * Indexes outside 0 to 2 are ignored; setting index 0 also updates the width and height
         * from that icon.
         */
        public void setIcon(int i, Icon icon) {
            if (i > -1 && i < _icons.length) {
                _icons[i] = icon;
                if (i == 0) {
                    _width = icon.getIconWidth();
                    _height = icon.getIconHeight();
                }
            }
        }

        /**
         * Clearing a slot does not change the stored size, even when the slot is 0.
         */
        public void removeIcon(int i) {
            if (i > -1 && i < _icons.length) {
                _icons[i] = null;
            }
        }

        /**
         * Counts non-null slots, from 0 to 3.
         */
        public int getIconCount() {
            int cnt = 0;
            for (int i = 0; i < _icons.length; ++i) {
                if (_icons[i] != null) {
                    ++cnt;
                }
            }
            return cnt;
        }

        /**
         * Null slots are skipped, so a cleared overlay leaves only the layers beneath it visible.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            for (int i = 0; i < _icons.length; ++i) {
                if (_icons[i] != null) {
                    _icons[i].paintIcon(c, g, x, y);
                }
            }
        }

        /**
         * Compares by identity and clears every slot holding that exact instance.
         */
        public void removeIcon(Icon icon) {
            for (int i = 0; i < _icons.length; ++i) {
                if (_icons[i] == icon) {
                    _icons[i] = null;
                }
            }
        }

        @Override
        public int getIconWidth() {
            return _width;
        }

        @Override
        public int getIconHeight() {
            return _height;
        }
    }

    /**
     * Records Upload as the pending sync kind first, then returns false without starting anything
     * if either folder is null or empty. The master folder gets a trailing slash before being
     * wrapped in SyncOptions.
     */
    protected boolean syncLocalToRemote(String localWkspFolder,
        String remoteWkspFolder, String revisionDssPath, String comments,
        boolean uploadAll, SyncParent parent) {
        _syncType = SynchronizationType.Upload;
        if (localWkspFolder == null || remoteWkspFolder == null
            || localWkspFolder.isEmpty() || remoteWkspFolder.isEmpty()) {
            return false;
        }
        remoteWkspFolder = remoteWkspFolder.concat("/");
        SyncOptions options = new SyncOptions(localWkspFolder, remoteWkspFolder);
        options.setSyncParent(parent);
        options.setRevisionComments(comments);
        options.setRevisionDssPath(revisionDssPath);
        // The copy-all flag comes from the last comments dialog via _shouldUploadAll.
        options.setCopyAllFiles(_shouldUploadAll);
        // The label passed as parent is stored in the options; its syncActionComplete releases the
        // lock and refreshes revisions when the sync ends.
        _fileServer.copyLocalFolderToMaster(options);
        return true;
    }

    /**
     * Rewrites the list in place and returns the same list: names that are already full paths
     * stay, others are resolved against the directory of the master chooser's path; a null list is
     * returned as null.
     */
    public List<String> makeAbsolutePaths(List<String> files2Copy) {
        if( files2Copy == null ) {
            return files2Copy;
        }
        String basePath = _masterWkspChooserFld.getPath();
        basePath = RMAIO.getDirectoryFromPath(basePath);
        for(int i=0; i<files2Copy.size();++i) {
            String fileName = files2Copy.get(i);
            if( ! RMAIO.isFullPath(fileName) ) {
                fileName = RMAIO.makeAbsolutePath(basePath, fileName);
                files2Copy.set(i, fileName);
            }
        }
        return files2Copy;
    }

    /**
     * Records Download as the pending sync kind, validates both folders like syncLocalToRemote,
     * and passes the copy-all flag and optional file list to the server.
     */
    protected boolean syncRemoteToLocal(String localWkspFolder,
            String remoteWkspFolder, String revisionDssPath, boolean copyAllFiles,
            List<String> files2Copy, SyncParent parent) {
        _syncType = SynchronizationType.Download;
        if (localWkspFolder == null || remoteWkspFolder == null
                || localWkspFolder.isEmpty() || remoteWkspFolder.isEmpty()) {
            return false;
        }
        remoteWkspFolder = remoteWkspFolder.concat("/");
        SyncOptions options = new SyncOptions(localWkspFolder, remoteWkspFolder);
        options.setSyncParent(parent);
        options.setRevisionDssPath(revisionDssPath);
        options.setCopyAllFiles(copyAllFiles);
        // When files2Copy is null, as it is with copy-all, no explicit file list is set beyond
        // that null.
        options.setFilesToCopy(files2Copy);

        _fileServer.copyMasterFolderToLocal(options);
        return true;
    }

    /**
     * Shows a modal dialog, so this blocks until it closes; cancel returns null and leaves
     * _shouldUploadAll unchanged, otherwise the check box state is stored and the entered text is
     * returned.
     */
    public String getComments() {
        EnterCommentsDlg dlg = new EnterCommentsDlg(this, "Enter Upload Comments", true);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return null;
        }
        _shouldUploadAll = dlg.shouldUploadAll();
        return dlg.getText();
    }

    /**
     * Text entry dialog with an extra Upload All Files check box whose state getComments reads
     * after the dialog closes.
     */
    class EnterCommentsDlg extends EnterTextDlg {

        private RmaJCheckBox _uploadAllFilesCheck;

        public EnterCommentsDlg(RmaJFrame parent, String title, boolean modal) {
            super(parent, title, modal);
        }

        @Override
        protected void buildControls() {
            // The base controls are built first; the check box is then placed at column 0, row 6,
            // spanning the rest of the row.
            super.buildControls();
            _uploadAllFilesCheck = new RmaJCheckBox("Upload All Files");
            _uploadAllFilesCheck.setToolTipText("Uploads all files in the folder " +
                    "whether they've been changed or not.");
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 6;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            getContentPane().add(_uploadAllFilesCheck, gbc);
        }

        public boolean shouldUploadAll() {
            return _uploadAllFilesCheck.isSelected();
        }
    }
}
