/*
 * Wizard page where the user picks a pool shapefile of polygons, a reach shapefile of lines, and a
 * stream alignment from the current project. The constructor builds the controls, attaches
 * listeners, then fills the alignment combo. A file choice or a permanent focus loss on either
 * file field loads that file through loadMap and caches it in _poolMap or _reachMap. The same
 * event points the other field's chooser at the same directory, reruns checkValidPanel and asks
 * the parent importer to refresh its buttons. isValidPanel combines the checkbox states, file
 * existence, the combo selection and the _anError flag left by the last validation.
 */
package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.StreamAlignmentContainer;
import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.WizardPanel;
import hec.map.MapObjectFactory;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.watershed.util.WatershedI18n;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
	<p>Title: SelectReservoirShapeFilePanel</p>
	<p>Description: Wizard panel to gather ArcShape files to be imported
 * as pool and reach reservoir geometry</p>
 */
public class SelectReservoirShapeFilePanel extends WizardPanel {
	private JCheckBox _importReachesCheck;
	private RmaFileChooserField _reachShapeFileFld;
	private JCheckBox _importPoolsCheck;
	private RmaFileChooserField _poolShapeFileFld;
	private EnabledJPanel _reachPanel;
	private EnabledJPanel _poolPanel;
	/**
	 * Loaded reach map; null until a file whose first shape is a line loads, and reset to null
	 * whenever a load fails.
	 */
	private AiShapeMap _reachMap;
	private AiShapeMap _poolMap;
	private EnabledJPanel _streamPanel;
	private RmaJComboBox _streamAlignCombo;
	/**
	 * Set only by checkValidPanel and read by isValidPanel, so it reflects the state at the most
	 * recent file or combo event.
	 */
	private boolean _anError;
	private JLabel _msgText;
    /**
     * Owning importer; setButtonState is called on it after every file change so its buttons
     * follow this page's validity.
     */
    private ReservoirFromShapeFilesImporter _parent;

    /**
   Creates new SelectReservoirShapeFilePanel
    */
    public SelectReservoirShapeFilePanel(ReservoirFromShapeFilesImporter parent) {
    	// addListeners and fillStreamAlignCombo use the fields that buildControls creates, so
    	// buildControls must run first.
    	super(new GridBagLayout());
        _parent = parent;
        buildControls();
        addListeners();
        fillStreamAlignCombo();
    }

    /**
   Builds the controls
    */
    protected void buildControls() {
        // One filter list is shared by both file fields, limiting their choosers to .shp files.
        List filters = new ArrayList(1);    //only want shapefiles
        filters.add(new RMAFilenameFilter("shp",
            BrowserI18n.getI18n("MapFilter.ArcSHP").getText()));

    	String title = WatershedI18n.getI18n("ReservoirImportDlg.Title").getText();
    	setWindowTitle(title);

        //---- _importPoolsCheck ----
        _importPoolsCheck = WatershedI18n.getI18n("SelectResShapeFilePanel.Checkbox.ImportPool").createJCheckBox();
        _importPoolsCheck.setSelected(true);

    	// A single constraints object is reused for every add, so any field not reset carries
    	// over; the gridwidth of 2 set here is still in effect when _poolPanel is added.
    	GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        //---- EnabledJPanel _poolPanel ----
        _poolPanel = new EnabledJPanel(new GridBagLayout());

        gbc.gridx=0;
        gbc.gridy=1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_poolPanel, gbc);

        //---- pool file label ----
        JLabel label = WatershedI18n.getI18n("SelectResShapeFilePanel.Label.PoolFile").createJLabel();
        // These coordinates are inside _poolPanel, not the outer page.
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5,0,5,0);
        _poolPanel.add(label, gbc);

        //---- _poolShapeFileFld ----
        _poolShapeFileFld = new RmaFileChooserField();
        _poolShapeFileFld.setFilters(filters);
        label.setLabelFor(_poolShapeFileFld);
        String txt = WatershedI18n.getI18n("SelectResShapeFilePanel.SelectPoolFile").getText();
        _poolShapeFileFld.setChooserTitle(txt);
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _poolPanel.add(_poolShapeFileFld, gbc);

        //---- _importReachesCheck ----
        _importReachesCheck = WatershedI18n.getI18n("SelectResShapeFilePanel.Checkbox.ImportReach").createJCheckBox();
        _importReachesCheck.setSelected(true);

        gbc.gridx=0;
        gbc.gridy=2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        //---- EnabledJPanel _reachPanel ----
        _reachPanel = new EnabledJPanel(new GridBagLayout());

        gbc.gridx=0;
        gbc.gridy=3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_reachPanel, gbc);

        //---- reach file label ----
        label = WatershedI18n.getI18n("SelectResShapeFilePanel.Label.ReachFile").createJLabel();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,0,5,0);
        _reachPanel.add(label, gbc);

        //---- _reachShapeFileFld ----
        _reachShapeFileFld = new RmaFileChooserField();
        _reachShapeFileFld.setEnabled(false);
        txt = WatershedI18n.getI18n("SelectResShapeFilePanel.SelectReachFile").getText();
        _reachShapeFileFld.setChooserTitle(txt);
        _reachShapeFileFld.setFilters(filters);
        label.setLabelFor(_reachShapeFileFld);
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _reachPanel.add(_reachShapeFileFld, gbc);

        //---- _stream align panel ----
        _streamPanel = new EnabledJPanel(new GridBagLayout());

        gbc.gridx=0;
        gbc.gridy=4;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_streamPanel, gbc);

        //---- stream align label ----
        label = WatershedI18n.getI18n("SelectResShapeFilePanel.Label.StreamAlign")
            .createJLabel();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,5,5,0);
        _streamPanel.add(label, gbc);

        //---- _streamAlignCombo--------------------------------
        _streamAlignCombo = new RmaJComboBox();
        label.setLabelFor(_streamAlignCombo);
        _streamAlignCombo.setModifiable(true);
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _streamPanel.add(_streamAlignCombo, gbc);

        //---- _msgText component --------------------------------
        _msgText = new JLabel();
        // The message label is red and bold at two points above the default size; a 12-point
        // default becomes 14-point bold.
        _msgText.setForeground(Color.RED);
        Font f = _msgText.getFont();
        String name = f.getName();
        Font font = f;
        f = new Font(name,Font.BOLD, f.getSize()+2);
        _msgText.setFont(f);

        // Row 5 is anchored south-west with a tiny vertical weight, keeping the message below the
        // input rows.
        gbc.gridx=0;
        gbc.gridy=5;
        gbc.weightx = 1.0;
        gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_msgText, gbc);

        //---- everything is added, set initial state ----
        importPoolsCheckAction();
        importReachesCheckAction();
    }

    /**
   Add listeners
    */
    protected void addListeners() {
        //---- _importReachesCheck ----
        _importReachesCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    importReachesCheckAction();
                }
            });

        //---- _importPoolsCheck ----
        _importPoolsCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    importPoolsCheckAction();
                }
            });

        //---- _reachShapeFileFld ----
        _reachShapeFileFld.addFileSelectedListener(new FileSelectedListener() {
                public void fileSelected(FileSelectedEvent event) {
                    // A chooser selection and a permanent focus loss lead to the same action,
                    // which reloads only when the path differs from the loaded map, so repeated
                    // events do not reload the file.
                    reachShapeFileFldFocusLostAction();
                }
            });
        _reachShapeFileFld.addFocusListener(new FocusAdapter() {
                public void focusLost( FocusEvent e ) {
                    // Temporary focus losses, such as opening a popup or switching windows, are
                    // ignored so the file is not loaded and validated mid-edit.
                    if (e.isTemporary()) {return;}
                    reachShapeFileFldFocusLostAction();
                }
            });

        //---- _poolShapeFileFld ----
        _poolShapeFileFld.addFocusListener(new FocusAdapter() {
                public void focusLost( FocusEvent e ) {
                    if (e.isTemporary()) {return;}
                    poolShapeFileFldFocusLostAction();
                }
            });
        _poolShapeFileFld.addFileSelectedListener(new FileSelectedListener() {
                public void fileSelected(FileSelectedEvent event) {
                    poolShapeFileFldFocusLostAction();
                }
            });

        //---- _streamAlignCombo ----
        _streamAlignCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A selection change fires DESELECTED for the old item and SELECTED for the
                    // new one; skipping DESELECTED validates once per change.
                    if (ItemEvent.DESELECTED == e.getStateChange()) {return;}
                    checkValidPanel();
                }
            });
    }
    
    /**
     * make sure the whole panel is valid
     */
    protected void checkValidPanel() {
        // The flag is cleared and recomputed from scratch; the message is built as HTML for
        // display in the label.
        _anError = false;
        ManagerProxy proxy = (ManagerProxy)_streamAlignCombo.getSelectedItem();
        
        StringBuilder errMsg = new StringBuilder();
        errMsg.append("<html>");
        
        if(proxy == null) {
            String msg = WatershedI18n.getI18n(
                "SelectResShapeFilePanel.Msg.NoStreamAlignSelected")
                .getText();
            errMsg.append(msg);
            _anError = true;
        }
        else {
            // getStreamAlignment loads the manager from the selected proxy, so a proxy whose
            // manager cannot be loaded is reported separately from no selection.
            StreamAlignmentIfc align = getStreamAlignment();
            if(align == null) {
                String msg = WatershedI18n.getI18n(
                    "SelectResShapeFilePanel.Msg.NoStreamAlignFound")
                    .format(proxy.getName());
                errMsg.append(msg);
                _anError = true;
            }
            else {
                // An alignment with a null or empty element list counts as an error, naming the
                // proxy in the message.
                List reaches = align.getElementVector();
                if(reaches == null || reaches.size() == 0) {
                    String msg = WatershedI18n.getI18n(
                        "SelectResShapeFilePanel.Msg.NoStreamReaches")
                        .format(proxy.getName());
                    errMsg.append(msg);
                    _anError = true;
                }
            }
        }
        // Either map being null flags an error regardless of its import checkbox, and adds no text
        // to the message.
        if(_poolMap == null) {
            _anError = true;
        }
        if(_reachMap == null) {
            _anError = true;
        }
        
        if(!_anError) {
            _msgText.setText("");
        }
        else {
            _msgText.setText(errMsg.toString());
        }
    }
    
    /**
     * Lists the current project's stream alignment proxies and selects the first one if any; with
     * none, the selection stays null and checkValidPanel reports it.
     */
    private void fillStreamAlignCombo() {
        List<ManagerProxy> proxies = Browser.getBrowserFrame()
            .getCurrentProject().getManagerProxyListForType(
                StreamAlignmentContainer.class);
        RmaListModel newModel = new RmaListModel(true, proxies);
        _streamAlignCombo.setModel(newModel);
        if(newModel.size() > 0){
            _streamAlignCombo.setSelectedIndex(0);
        }
    }

    /**
     * The reach map is reloaded when none is cached or when RMAIO.pathsEqual says the field path
     * differs from the loaded map's path. A failed load stores null, dropping any earlier map. If
     * the pool field is still empty, its chooser defaults to the reach file's directory; for
     * example, choosing /data/reach.shp opens the pool chooser in /data.
     */
    protected void reachShapeFileFldFocusLostAction() {
        String path = _reachShapeFileFld.getPath();
        if (_reachMap == null
                || !RMAIO.pathsEqual(path,
                    _reachMap.getMapIdentifier().getPath())) {
            _reachMap = loadMap(path, false);
        }
        String poolPath = _poolShapeFileFld.getPath();
        if(poolPath == null || poolPath.length() == 0) {
            _poolShapeFileFld.setDefaultPath(RMAIO.getDirectoryFromPath(path));
        }
        checkValidPanel();
        _parent.setButtonState();
    }

    /**
     * Mirrors the reach action, but loadMap requires polygons. An empty reach field is then
     * pointed at the pool file's directory.
     */
    protected void poolShapeFileFldFocusLostAction() {
        String path = _poolShapeFileFld.getPath();
        if (_poolMap == null
                || !RMAIO.pathsEqual(path, _poolMap.getMapIdentifier().getPath())) {
            _poolMap = loadMap(path, true);
        }
        String reachPath = _reachShapeFileFld.getPath();
        if(reachPath == null || reachPath.length() == 0) {
            _reachShapeFileFld.setDefaultPath(RMAIO.getDirectoryFromPath(path));
        }
        checkValidPanel();
        _parent.setButtonState();
    }

    /**
     * The pool file panel's enabled state follows its checkbox.
     */
    protected void importPoolsCheckAction() {_poolPanel.setEnabled(_importPoolsCheck.isSelected());}

    /**
     * The reach file panel's enabled state follows its checkbox.
     */
    protected void importReachesCheckAction() {_reachPanel.setEnabled(_importReachesCheck.isSelected());}

    public String getPanelName() {
        return "selectFiles";
    }

    /**
     * Each selected import needs a non-empty path to an existing file. At least one checkbox must
     * be selected, an alignment chosen, and the last checkValidPanel must have found no error. The
     * checks return false at the first failure.
     */
    public boolean isValidPanel() {
        if (_importReachesCheck.isSelected()) {
           String path = _reachShapeFileFld.getPath();
           if (path.length() == 0) {return false;}
           if (!FileManagerImpl.getFileManager().fileExists(path)) {return false;}
        }

        if (_importPoolsCheck.isSelected()) {
           String path = _poolShapeFileFld.getPath();
           if (path.length() == 0) {return false;}
           if (!FileManagerImpl.getFileManager().fileExists(path)) {return false;}
        }

        // Rejects the case where neither import is selected even though both file checks were
        // skipped.
        if (!_importReachesCheck.isSelected() && !_importPoolsCheck.isSelected()) {return false;}

        if(_streamAlignCombo.getSelectedItem() == null) { return false; }
        if(_anError) { return false; }
        return true;
    }

    /**
     * Returns null, printing a message, when the factory gives no map, loading throws IOException,
     * the file has no shapes, or the first shape is the wrong kind. Pools require AiShapePolygon
     * and reaches require AiShapeArc.
     */
    protected AiShapeMap loadMap(String path, boolean needsPolygons) {
        AiShapeMap map = (AiShapeMap) MapObjectFactory.newMapObject(
            Browser.getBrowserFrame().getCurrentProject(), path);
        if (map == null) { return null; }
        try {
            map.load();
        } catch (IOException e) {
            System.out.println("loadMap: IOException loading " + path + " Error:" + e);
            e.printStackTrace();
            return null;
        }

        List shapes = map.getShapes();
        if (shapes.size() == 0) {
            System.out.println("loadMap:no shapes in file " + path);
            return null;
        }

        // Only the first shape decides whether the file has the needed geometry; later shapes are
        // not examined.
        AiShapeObject obj = (AiShapeObject) shapes.get(0);
        if (needsPolygons) {
            if (!(obj instanceof AiShapePolygon)) {
                System.out.println("loadMap:shape file " + path + " doesn't contain polygons");
                return null;
            }
        }
        else {
            if (!(obj instanceof AiShapeArc)) {
                System.out.println("loadMap:shape file " + path + " doesn't contain lines");
                return null;
            }
        }
        return map;
    }

    /**
     * Null when no pool file is chosen or the last load failed.
     */
    public AiShapeMap getPoolMap() { return _poolMap; }

    /**
     * Null when no reach file is chosen or the last load failed.
     */
    public AiShapeMap getReachMap() { return _reachMap; }
    
    /**
     * Loads the manager from the selected proxy on every call; returns null when nothing is
     * selected.
     */
    public StreamAlignmentIfc getStreamAlignment() {
        ManagerProxy streamProxy = (ManagerProxy)_streamAlignCombo
            .getSelectedItem();
        if(streamProxy == null) { return null; }
        return (StreamAlignmentIfc)streamProxy.loadManager();
    }
}
