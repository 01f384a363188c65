/*
 * Lets a user define a gridded-data set from HEC-DSS files. The user picks local or remote files,
 * narrows the pathname parts (A, B, C, F) with combo boxes filled from the files' catalogs, and
 * sets an interval, an optional display time window and display scale limits. Adding a file goes
 * through openDSSFile, which checks that the file exists, merges its catalog into the part combos
 * and catalogs it again against the time window. A change in a part combo re-searches the
 * pathnames and then refreshes, in order, the parameter id, the available time range labels and
 * the min/max fields. _dssIdentifier is rewritten with the current file, path and time window
 * before each query to _dataManager, and the Local/Remote choice is locked while any file is
 * listed. setData loads a GridSet into the form and storeData writes the form back into one.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TsTranslator;
import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;
import hec.map.crs.ui.DialogListener;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.io.RemoteFileDialog;
import hec2.rts.io.RmiFileOpener;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.java.impl.grid.model.FileLocation;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.util.RmiServerUtilities;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.services.ServiceLookup;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJCompTitledPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class GridDataSelectorPanel extends RmaJPanel
{
	/**
	 * Built once by the static block from WKT text. If parsing throws a CRSException, the error is
	 * only posted and this stays null.
	 */
	public static CoordinateReferenceSystem HRAP;
	public static CoordinateReferenceSystem SHG;
	
	/**
	 * Parses both projection definitions and then wraps each result as a combo item; the Custom
	 * item always has a null CRS.
	 */
	static
	{
    	try 
    	{
    		String hrapWKT = "PROJCS[\"Polar Stereographic (HRAP)\", \n" +
		 		"  GEOGCS[\"GEOCS\", \n" +
		 		"    DATUM[\"Sphere of Radius 6371200 Meters\", \n" +
		 		"      SPHEROID[\"SPHERE\", 6371000.0, 0.0]], \n" +
		 		"    PRIMEM[\"Greenwich\", 0.0], \n" +
		 		"    UNIT[\"degree\", 0.017453292519943295], \n" +
		 		"    AXIS[\"Geodetic longitude\", EAST], \n" +
		 		"    AXIS[\"Geodetic latitude\", NORTH]], \n" +
		 		"  PROJECTION[\"Stereographic_North_Pole\"], \n" +
		 		"  PARAMETER[\"semi_major\", 6371200.0], \n" +
		 		"  PARAMETER[\"semi_minor\", 6371200.0], \n" +
		 		"  PARAMETER[\"central_meridian\", -105.0], \n" +
		 		"  PARAMETER[\"Standard_Parallel_1\", 60.0], \n" +
		 		"  PARAMETER[\"scale_factor\", 1.0], \n" +
		 		"  PARAMETER[\"false_easting\", 1905000.0], \n" +
		 		"  PARAMETER[\"false_northing\", 7620000.0], \n" +
		 		"  UNIT[\"m\", 1.0], \n" +
		 		"  AXIS[\"X\", EAST], \n" +
		 		"  AXIS[\"Y\", NORTH]]";
			// On failure the catch posts the message with no parent component and leaves HRAP
			// null, so HRAP_ITEM is then built around null.
			HRAP = CRS.getDefault().parseWkt(hrapWKT);
		} 
    	catch (CRSException crse) 
    	{
			RMAIO.postError(null, crse.getMessage());
		}
    	try 
    	{
    		String shgWKT = 
"PROJCS[\"Albers Equal-Area Conic (SHG)\", \n" +
"  GEOGCS[\"GEOCS\", \n" +
"    DATUM[\"GRS 1980(NAD83)\", \n" +
"      SPHEROID[\"GRS80\", 6378137.0, 298.257222101]], \n" +
"    PRIMEM[\"Greenwich\", 0.0], \n" +
"    UNIT[\"degree\", 0.017453292519943295], \n" +
"    AXIS[\"Geodetic longitude\", EAST], \n" +
"    AXIS[\"Geodetic latitude\", NORTH]], \n" +
"  PROJECTION[\"Albers_Conic_Equal_Area\"], \n" +
"  PARAMETER[\"central_meridian\", -96.0], \n" +
"  PARAMETER[\"latitude_of_origin\", 23.0], \n" +
"  PARAMETER[\"standard_parallel_1\", 29.5], \n" +
"  PARAMETER[\"false_easting\", 0.0], \n" +
"  PARAMETER[\"false_northing\", 0.0], \n" +
"  PARAMETER[\"standard_parallel_2\", 45.5], \n" +
"  UNIT[\"m\", 1.0], \n" +
"  AXIS[\"X\", EAST], \n" +
"  AXIS[\"Y\", NORTH]]";
			SHG = CRS.getDefault().parseWkt(shgWKT);
		}
    	catch (CRSException crse) 
    	{
			RMAIO.postError(null, crse.getMessage());
		}
		
		// Runs after both try blocks, so each item holds whatever its field now holds, possibly
		// null.
		HRAP_ITEM = new CoordinateSystemComboBoxItem(HRAP, "HRAP");
		SHG_ITEM = new CoordinateSystemComboBoxItem(SHG, "SHG");
		CUSTOM_ITEM = new CoordinateSystemComboBoxItem(null, "Custom");
	}
	/**
	 * Static initializers run in textual order, so these declarations must keep no initializer.
	 * Adding "= null" here would overwrite the values the block above has already assigned.
	 */
	static CoordinateSystemComboBoxItem SHG_ITEM;
	static CoordinateSystemComboBoxItem HRAP_ITEM;
	static CoordinateSystemComboBoxItem CUSTOM_ITEM;
	
	/**
	 * Sentinel shown in the F-part combo for records with an empty version. getDSSPath turns it
	 * into an empty F part, and comboBoxChanged turns it into an empty search filter.
	 */
	private static final String EMPTY = "[Empty]";
	private static final String ADD_FILES_LABEL = "Add File(s)";
	private static final String SELECT_FILE_LABEL = "Select File";
	public static final String ABSOLUTE = "absolute";
	public static final String RELATIVE = "relative";
	public static final String DEF_TITLE = "Select Grid Set";
	
    /**
     * Parallel to _millis: entry i names the interval whose length in milliseconds is _millis[i].
     * For example, index 5 is "1 Hour" and 3600000.
     */
    String _intervals[] = {
            "5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "30 Minutes", "1 Hour",
            "2 Hours", "3 Hours", "6 Hours", "12 Hours", "1 Day", "1 Week"
    };
    /**
     * Must keep the same length and order as _intervals, because getMillisFromInterval and
     * getIntervalFromMillis look values up by the shared index. 604800000 is seven times 86400000,
     * the one-day entry.
     */
    long _millis[] = {300000L, 600000L, 900000L, 1200000L, 1800000L, 3600000L, 7200000L,
            10800000L, 21600000L, 43200000L, 86400000L, 604800000L};

    /**
     * Default CWMS file-name prefixes; getFilePrefixes appends any extra ones taken from a system
     * property.
     */
    String[] _filePrefixes = new String[]{"precip","airtemp","snow"};
    private boolean _canceled=false; 
    private String _programName="HEC-GridUtil";
	
	/**
	 * Created in addListeners. Its remote flag follows the Local/Remote radios through
	 * localRemoteAction, and catalog, search and grid requests go through it.
	 */
	private DssFileManagerProxy _dataManager = null;
	/**
	 * Start folder for the local and remote file dialogs, recomputed on every browse.
	 */
	private String _directory = null;
	
	/**
	 * Every distinct pathname seen in the catalogs of added files. It stays aligned by index with
	 * _dssPathnameList and is cleared only when fillFilterComboBoxes runs with an empty file list.
	 */
	private Vector<String> _pathnameList = new Vector<String>();  // all pathnames for file(s), as strings
	private Vector<DSSPathname> _dssPathnameList = new Vector<DSSPathname>(); // all pathnames for file(s), as DSSPathnames
	
	private ActionListener _al;
	private ActionListener _paramIdListener;

    /**
     * Reused query descriptor whose file name, pathname and time window are overwritten before
     * each catalog or grid request, so its content reflects the last call made.
     */
    private DSSIdentifier _dssIdentifier = new DSSIdentifier();
    private HecTime _beginTime = new HecTime();
    private HecTime _endTime = new HecTime();
    /**
     * Scratch times that filterTimeWindow reuses for the D and E parts of each row it tests.
     */
    private HecTime _rowBeginTime = new HecTime();
    private HecTime _rowEndTime = new HecTime();
	/**
	 * Units offered for the relative window; each must be a name that getCalField accepts.
	 */
	private String[] relTimeType = {
		"Hour", "Day", "Month", "Year"};

    /**
     * The grid set's coordinate system, held here so getCoordinateReferenceSystem and storeData
     * can return it.
     */
    CoordinateReferenceSystem _crs = null;

    /**
     * One entry of the file list: a path that may contain "*" when isWildCard is set.
     */
    public class DSSFileInfo
    {
    	public String fileName;
    	public HecTime startTime;
    	public HecTime endTime;
    	public Vector<String> aParts = new Vector<String>(1);
    	public Vector<String> bParts = new Vector<String>(1);
    	public Vector<String> cParts = new Vector<String>(1);
    	public Vector<String> fParts = new Vector<String>(1);
    	public boolean isWildCard = false;

    	public DSSFileInfo(String file)
    	{
    		this.fileName = file;
    	}
    	/**
    	 * Equality uses fileName alone, so two entries for the same path are equal whatever their
    	 * other fields hold. The duplicate checks in both browse methods compare entries this way.
    	 */
    	public boolean equals(Object obj)
    	{
    		if (obj instanceof DSSFileInfo)
    		{
    			if (((DSSFileInfo) obj).fileName.equals(this.fileName))
    				return true;
    		}
    		return false;
    	}
    	/**
    	 * The file list displays the raw path through this method.
    	 */
    	public String toString()
    	{
    		return this.fileName;
    	}
    }

    /**
     * UI components
     */
    private JPanel _fileSelectCardPanel;
    private JPanel _timePanel;
    private JPanel _cardPanel;
    private JList _fileList;
    private JButton _removeButton;
    private JButton _browseButton;
    private JCheckBox _useTimePanelCheckBox;
	
    private RmaJComboBox _aPartCombo;
    private RmaJComboBox _bPartCombo;
    private RmaJComboBox _cPartCombo;
    private RmaJComboBox _fPartCombo;
    private RmaJComboBox _timeInterval;
	private RmaJCalendarField _beginDate;
	private RmaJCalendarField _endDate;
	/**
	 * Text field for the begin time. It is separate from the _beginTime HecTime field, which holds
	 * the parsed result.
	 */
	private RmaJ24HourTimeField beginTime;
	private RmaJ24HourTimeField endTime;
	private RmaJIntegerField _relBeginLength;
	private RmaJComboBox _relBeginUnits;
	private JRadioButton _relTimeRadio;
	private JRadioButton _absTimeRadio;
    private boolean _escapeRegistered=false;
    private boolean _enterRegistered=false;

    private JLabel _filesStartTime;
    private JLabel _filesEndTime;

    private RmaJLabel _minDataValLabel;
    private RmaJLabel _maxDataValLabel;
    private RmaJCompTitledPanel _minMaxPanel;
    private JCheckBox _useMinMaxPanelCheckBox;
    private RmaJDecimalField _maxDataVal;
    private RmaJDecimalField _minDataVal;
    private RmaJCheckBox _cwmsGridSet;
    private RmaJComboBox _fileNamePrefixCombo;
    private JLabel _fileNamePrefixLabel;
    private RmaJCheckBox _instantaneousCheck;
    /**
     * -1 means no parameter id is known; updateParamId and setMinMaxValues set it.
     */
    private int _paramId=-1;
    private JPanel _fileLocPanel;
    private JRadioButton _localRadio;
    private JRadioButton _remoteRadio;
    private JButton _fileListHeader;

    /**
     * True only when the current project is a Watershed and ServerSuite reports a connection. It
     * is evaluated once, while the controls are built.
     */
    private boolean _remoteAvailable;
    /**
     * Last local file chosen. When set, it replaces the computed start folder on the next local
     * browse.
     */
    private String _previousLocalPath;
    private String _previousRemotePath;
    private GridDataSelector _parent;

    /**
     * Controls must exist before addListeners attaches to them and reads their initial state,
     * hence this order.
     */
    public GridDataSelectorPanel(GridDataSelector parent)
    {
    	_parent = parent;
        buildControls();
        addListeners();
    }


    /**
     * Lays out the file selection area and the Grid Set Identifier section with its part combos,
     * range labels, interval and instantaneous controls. It then delegates the scale-limit and
     * time window sections to their own builders.
     */
    protected void buildControls() 
    {
    	setLayout(new GridBagLayout());

        Insets insets = new Insets(5,5,0,5);
    	JPanel fileSelectPanel;
    	fileSelectPanel = new JPanel(new GridBagLayout());
    	fileSelectPanel.setBorder(new TitledBorder("Select DSS Files"));
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.gridwidth = 4;
    	gbc.gridheight = 4;
    	gbc.weightx = 2;
    	gbc.weighty = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	add(fileSelectPanel,gbc);

    	// Starts selected and hidden. cmwsGridSetAction is not called here, so the prefix label
    	// and combo stay disabled until the box fires an action.
    	_cwmsGridSet = new RmaJCheckBox("Use CWMS file names",true);
    	_cwmsGridSet.setMnemonic('U');
    	_cwmsGridSet.setSelected(true);
    	_cwmsGridSet.setVisible(false);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.SOUTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	fileSelectPanel.add(_cwmsGridSet, gbc);

    	_fileNamePrefixLabel = new JLabel("Prefix:");
    	_fileNamePrefixLabel.setDisplayedMnemonic('P');
        _fileNamePrefixLabel.setEnabled(false);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.weightx = 0;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.insets(7,5,0,5);
    	_fileNamePrefixCombo = new RmaJComboBox();
        _fileNamePrefixLabel.setLabelFor(_fileNamePrefixCombo);
    	// The model is filled from getFilePrefixes, so prefixes from the system property also
    	// appear. The combo is editable, so any prefix can be typed in.
    	RmaListModel model = new RmaListModel(false, getFilePrefixes());
    	_fileNamePrefixCombo.setModel(model);
    	_fileNamePrefixCombo.setEditable(true);
        _fileNamePrefixCombo.setEnabled(false);

    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 0;
    	gbc.weightx = 0.5;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.INSETS5505;
    	
    	// CardLayout holding a single "normal" card, which contains the list and its buttons.
    	_fileSelectCardPanel = new JPanel(new CardLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.weighty = 1;
    	gbc.gridwidth = 3;
    	gbc.insets = new Insets(0,0,0,0);
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	fileSelectPanel.add(_fileSelectCardPanel, gbc);

    	JPanel normalFilePanel = new JPanel(new GridBagLayout());
    	_fileSelectCardPanel.add("normal", normalFilePanel);

    	// Every size query returns the same 256 by 128 dimension, so the list keeps a fixed
    	// footprint in the GridBag layout whatever its contents.
    	_fileList = new JList(new RmaListModel(true))
    	{
    		Dimension _d = new Dimension(256,128);

    		public Dimension getPreferredScrollableViewportSize()
    		{
    			return _d;
    		}
    		public Dimension getMaximumSize()
    		{
    			return _d;
    		}
    		public Dimension getMinimumSize()
    		{
    			return _d;
    		}
    		public Dimension getPreferredSize()
    		{
    			return _d;
    		}
    	};
    	_fileList.setFixedCellHeight(16);
    	_fileList.setFixedCellWidth(256);
    	// The selection listener and removeSelectedFile both work with one entry, so single
    	// selection is required.
    	_fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.gridwidth = 3;
    	gbc.gridheight = 4;
    	gbc.weightx = 2;
    	gbc.weighty = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	
    	JScrollPane sp = new JScrollPane(_fileList);
    	// Header button; clicking it clears the list selection so the range labels cover every
    	// file again.
    	_fileListHeader = new JButton("File List");
    	sp.setColumnHeaderView(_fileListHeader);
    	normalFilePanel.add(sp,gbc);

    	_browseButton = new JButton("Add File(s)");
    	_browseButton.setMnemonic('d');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 0;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	normalFilePanel.add(_browseButton,gbc);
    	
    	_removeButton = new JButton("Remove");
    	_removeButton.setMnemonic('e');
    	// The list selection listener enables it once an entry is selected.
    	_removeButton.setEnabled(false);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 2;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	normalFilePanel.add(_removeButton,gbc);
    	
    	// An EnabledJPanel, so disabling it while files are listed also disables the Local and
    	// Remote radios it contains.
    	_fileLocPanel = new EnabledJPanel(new GridBagLayout());
    	_fileLocPanel.setBorder(BorderFactory.createTitledBorder("File Location"));
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 3;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.weighty = 1;
    	normalFilePanel.add(_fileLocPanel,gbc);
    	
    	_localRadio = new JRadioButton("Local");
    	_localRadio.setSelected(true);
    	gbc.gridx = GridBagConstraints.RELATIVE;
    	gbc.gridy = GridBagConstraints.RELATIVE;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.weightx = 0;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.INSETS5505;
    	_fileLocPanel.add(_localRadio,gbc);
    	
    	// Check if the user has a watershed and thus has access to remote server file manager.
        Project proj = Project.getCurrentProject();
        _remoteAvailable = false;
        // Remote access needs a Watershed project; with any other project _remoteAvailable stays
        // false.
        if (proj instanceof Watershed) {
			// Determine if the user is logged in to the ServerSuite.
			_remoteAvailable = ServerSuiteUtil.isConnected();
        }
    	// setEnabled(true) is ignored while remote access is unavailable, so enabling the location
    	// panel later cannot switch this radio on. setEnabled(false) always passes through.
    	_remoteRadio = new JRadioButton("Remote") {
    		//Remote browsing is only possible when the user is logged in to the server.
    		//setEnabled is overridden to prevent the remote button from being enabled inappropriately.
    		public void setEnabled(boolean enab) {
    			if (!enab || _remoteAvailable) {
    				super.setEnabled(enab);
    			}
    		}
    	};
    	gbc.gridx = GridBagConstraints.RELATIVE;
    	gbc.gridy = GridBagConstraints.RELATIVE;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.weightx = 0;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.INSETS5505;
    	_fileLocPanel.add(_remoteRadio,gbc);
    	// Applied after the radio exists, so the override above decides the result.
    	_remoteRadio.setEnabled(_remoteAvailable);
    	if (!_remoteAvailable) {
    		_remoteRadio.setToolTipText("<html>User not logged in,<br> so remote DSS file selection is not available</html>");
    	}
    	
    	// The group makes Local and Remote mutually exclusive. Local starts selected, so the data
    	// manager is first created in local mode.
    	ButtonGroup bg = new ButtonGroup();
    	bg.add(_localRadio);
    	bg.add(_remoteRadio);

    	// Fixed 20 by 75 component placed in the same grid cell as the file location panel.
    	JPanel panel = new JPanel()
    	{
    		private Dimension  _d = new Dimension(20,75);
    		public Dimension getMaximumSize()
    		{
    			return _d;
    		}
    		public Dimension getMinimumSize()
    		{
    			return _d;
    		}
    		public Dimension getPreferredSize()
    		{
    			return _d;
    		}
    	};
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 3;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.weighty = 1;
    	normalFilePanel.add(panel,gbc);

    	
    	JPanel pathPartsPanel = new JPanel(new GridBagLayout());
    	pathPartsPanel.setBorder(new TitledBorder("Grid Set Identifier"));
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 4;
    	gbc.weightx = 1;
    	gbc.gridwidth = 4;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	add(pathPartsPanel,gbc);
    	
		JPanel partsPanel = new JPanel(new GridBagLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.insets = RmaInsets.insets(0,0,0,0);
    	gbc.gridwidth = 4;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	pathPartsPanel.add(partsPanel,gbc);

    	JLabel label = new JLabel("Grid Type (A-Part)");
    	label.setDisplayedMnemonic('g');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	partsPanel.add(label,gbc);
    	// The part combos start empty. fillFilterComboBoxes and comboBoxChanged fill them from
    	// catalog pathnames, with a " " entry first that stands for any value.
    	_aPartCombo = new RmaJComboBox(new RmaListModel(true));
        label.setLabelFor(_aPartCombo);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	partsPanel.add(_aPartCombo,gbc);

    	label = new JLabel("Location (B-Part)");
    	label.setDisplayedMnemonic('l');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	partsPanel.add(label,gbc);
    	_bPartCombo = new RmaJComboBox(new RmaListModel(true));
        label.setLabelFor(_bPartCombo);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	partsPanel.add(_bPartCombo,gbc);

    	label = new JLabel("Parameter (C-Part)");
    	label.setDisplayedMnemonic('p');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	partsPanel.add(label,gbc);
    	_cPartCombo = new RmaJComboBox(new RmaListModel(true));
        label.setLabelFor(_cPartCombo);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	partsPanel.add(_cPartCombo,gbc);

    	label = new JLabel("Version (F-Part)");
    	label.setDisplayedMnemonic('v');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	partsPanel.add(label,gbc);
    	_fPartCombo = new RmaJComboBox(new RmaListModel(true));
        label.setLabelFor(_fPartCombo);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	partsPanel.add(_fPartCombo,gbc);



    	JPanel timeRangePanel = new JPanel(new GridBagLayout());
    	timeRangePanel.setBorder(new TitledBorder("Available Time Range"));
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 2;
    	gbc.gridheight = 3;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	pathPartsPanel.add(timeRangePanel,gbc);

    	// These labels hold the earliest and latest times found in the catalogs. setTimeWindow,
    	// setMinMaxValues and storeData parse their text back with new HecTime(text).
    	_filesStartTime = new JLabel("");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	timeRangePanel.add(_filesStartTime, gbc);

    	_filesEndTime = new JLabel("");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.weighty = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	timeRangePanel.add(_filesEndTime, gbc);
    	
    	
    	label = new JLabel("Time Interval");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 2;
    	gbc.weightx = 1;
    	gbc.gridwidth = 2;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.fill = GridBagConstraints.NONE;
    	pathPartsPanel.add(label,gbc);
    	
    	// Choices come from _intervals, so a selection made from the list always matches an entry
    	// in getMillisFromInterval.
    	_timeInterval = new RmaJComboBox(_intervals);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 3;
    	gbc.gridy = 2;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	pathPartsPanel.add(_timeInterval,gbc);
    	// clearForm restores this same default.
    	_timeInterval.setSelectedItem("1 Hour");

    	// comboBoxChanged sets this when no matching record has an E part. When it is selected,
    	// setMinMaxValues queries grids with no end time.
    	_instantaneousCheck = new RmaJCheckBox("Instantaneous");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 3;
    	gbc.weightx = 0;
    	gbc.gridwidth = 2;
    	gbc.insets = RmaInsets.insets(0,5,0,5);
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	pathPartsPanel.add(_instantaneousCheck,gbc);

    	// Starts selected and hidden. Its text is reused as the min/max panel title, and its state
    	// decides whether the limits are enabled, validated and stored as overridden.
    	_useMinMaxPanelCheckBox = new JCheckBox("Set display scale limits");
    	_useMinMaxPanelCheckBox.setMnemonic('V');
    	_useMinMaxPanelCheckBox.setSelected(true);
    	_useMinMaxPanelCheckBox.setVisible(false);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 5;
    	gbc.weightx = 1;
    	gbc.insets = new Insets(5,10,0,0);
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	buildMinMaxPanel();
    	
    	
    	// Gates the display time window. While it is unchecked, the date, time and relative fields
    	// are disabled and getStartTime/getEndTime report undefined times.
    	_useTimePanelCheckBox = new JCheckBox("Override Default Time Window for Display");
    	_useTimePanelCheckBox.setMnemonic('O');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 7;
    	gbc.weightx = 1;
    	gbc.insets = new Insets(5,10,0,0);
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	buildTimeWindowPanel();
    }

    /**
     * Wires the controls and creates the data manager. _al and _paramIdListener are only created
     * here; addComboActionListeners attaches them to the combos later, once a file has filled
     * them.
     */
    protected void addListeners()
    {
    	_cwmsGridSet.addActionListener( new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			cmwsGridSetAction();
    		}
    	});
    	_browseButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			browseAction();
    		}
    	});
    	// Selecting an entry narrows the range labels to that one file. A cleared selection
    	// recomputes them over every file, with wildcard entries expanded.
    	_fileList.addListSelectionListener(new ListSelectionListener()
    	{
    		public void valueChanged(ListSelectionEvent e) 
    		{
    			// Skips the intermediate events sent while a selection is still being adjusted.
    			if (e.getValueIsAdjusting())
    				return;

    			DSSFileInfo fileInfo = (DSSFileInfo) _fileList.getSelectedValue();
    			if (fileInfo != null)
    			{
    				// Here the identifier takes the file name as its DSS path. Later queries reset
    				// the path from the combos before they run.
    				_dssIdentifier.setDSSPath(fileInfo.fileName);
    				_removeButton.setEnabled(true);
    				Vector<String> v = new Vector<String>(1);
    				v.addElement(fileInfo.fileName);
    				setFilesStartEndTime(v);
    			}
    			else
    			{
    				setAllFilesStartEndTime();
    			}
    		}
    	});
    	_removeButton.addActionListener(new ActionListener()
    	{
    		//remove file from the list of DSS Files
    		public void actionPerformed(ActionEvent e)
    		{
    			removeSelectedFile();
    		}
    	});
    	// One instance is shared by all four part combos, so removeComboActionListeners can detach
    	// it by identity.
    	_al = new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
					comboBoxChanged(e.getSource());
    		}
    	};
    	/**
    	 * Listener that updates the parameter id when a selection changes.
    	 */
    	_paramIdListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				updateParamId();
			}
    	};
    	
    	_fileListHeader.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			_fileList.clearSelection();
    			setAllFilesStartEndTime();
    		}
    	});

    	// Created from the radio state at this moment, which is Local because buildControls
    	// selects it.
    	_dataManager = getDssFileManager();
    	_useTimePanelCheckBox.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setTimeWindowPanelEnabled(_useTimePanelCheckBox.isSelected());
    		}
    	});
    	_useMinMaxPanelCheckBox.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setMinMaxWindowPanelEnabled(_useMinMaxPanelCheckBox.isSelected());
    		}
    	});
		// setSelected in buildControls fires no action event, so the enabled state of the fields
		// is synced to the initial check box values here.
		setTimeWindowPanelEnabled(_useTimePanelCheckBox.isSelected());
		setMinMaxWindowPanelEnabled(_useMinMaxPanelCheckBox.isSelected());
    	
    	// Kept in a field so setRemote can detach and reattach this exact listener.
    	_localRemoteActionListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				localRemoteAction();
			}
		};
		_localRadio.addActionListener(_localRemoteActionListener);
		_remoteRadio.addActionListener(_localRemoteActionListener);
    }

	private ActionListener _localRemoteActionListener;
    
    /**
	 * changes if we are using DDSFileManager or RmiFileManager
	 */
	public void localRemoteAction(){
		// Flips the shared manager in place rather than replacing it, so later catalog and search
		// calls follow the radio.
		boolean isLocal = _localRadio.isSelected();
		_dataManager.setIsRemote(!isLocal);
		
	}
    /**
     * removes file currently selected in fileList
     */
    protected void removeSelectedFile()
    {
    	// The index is -1 when nothing is selected, and then nothing changes.
    	int idx = _fileList.getSelectedIndex();
    	if (idx > -1)
    	{
    		((RmaListModel) _fileList.getModel()).removeElementAt(idx);
    		_removeButton.setEnabled(false);
    		// Refreshes the range labels and the combos, keeping selections. Pathnames gathered
    		// from the removed file stay in _pathnameList, since fillFilterComboBoxes clears that
    		// list only when no files remain.
    		setAllFilesStartEndTime();
    		fillFilterComboBoxes(true);
    		// The location choice is unlocked only once the list is empty, since openDSSFile locks
    		// it when a file is added.
    		if (_fileList.getModel().getSize() == 0){
    			_fileLocPanel.setEnabled(true);
    		}
    	}
    }
    
	/**
	 * Builds the scale-limit fields in a titled panel on row 6 of this panel. The labels get their
	 * display units system later, in setMinMaxValues.
	 */
	private void buildMinMaxPanel() 
	{
        Insets insets = new Insets(5,5,0,5);
		_minMaxPanel = new RmaJCompTitledPanel(new JLabel(_useMinMaxPanelCheckBox.getText()));
		_minMaxPanel.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1;
		gbc.gridwidth = 4;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(_minMaxPanel,gbc);

		_minDataValLabel = new RmaJLabel("Minimum Value (%S):");
		_minDataValLabel.setDisplayedMnemonic('m');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_minMaxPanel.getContentPane().add(_minDataValLabel, gbc);
		
		// The minimum starts at 0; the maximum field starts without a value.
		_minDataVal = new RmaJDecimalField(0);
        _minDataValLabel.setLabelFor(_minDataVal);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_minMaxPanel.getContentPane().add(_minDataVal, gbc);

		_maxDataValLabel = new RmaJLabel("Maximum Value (%S):");
		_maxDataValLabel.setDisplayedMnemonic('x');
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_minMaxPanel.getContentPane().add(_maxDataValLabel, gbc);
		
		_maxDataVal = new RmaJDecimalField();
        _maxDataValLabel.setLabelFor(_maxDataVal);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_minMaxPanel.getContentPane().add(_maxDataVal, gbc);

		// A fixed preferred and minimum size keeps the panel from collapsing when the layout
		// shrinks.
		_minMaxPanel.setPreferredSize(new Dimension(500,70));
		_minMaxPanel.setMinimumSize(_minMaxPanel.getPreferredSize());
	}
    
    
    /**
     * Builds the display window panel with Absolute and Relative cards. The radios' action
     * commands double as card names, so one listener can switch cards.
     */
    private void buildTimeWindowPanel()
    {
        Insets insets = new Insets(5,5,0,5);
    	_timePanel = new JPanel(new GridBagLayout());
    	_timePanel.setBorder(new TitledBorder("Time Window for Display (UTC)"));
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 8;
    	gbc.weightx = 1;
    	gbc.gridwidth = 4;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	
    	_absTimeRadio = new JRadioButton("Absolute Time");
    	_absTimeRadio.setActionCommand(ABSOLUTE);
    	_absTimeRadio.setMnemonic('a');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	_timePanel.add(_absTimeRadio,gbc);

    	_relTimeRadio = new JRadioButton("Relative Time");
    	_relTimeRadio.setActionCommand(RELATIVE);
    	_relTimeRadio.setMnemonic('r');
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 0;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	_timePanel.add(_relTimeRadio,gbc);

    	_cardPanel = new JPanel(new CardLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.gridheight = 4;
    	gbc.gridwidth = 2;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	_timePanel.add(_cardPanel,gbc);

    	JPanel absTimePanel = new JPanel(new GridBagLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 5;
    	gbc.weightx = 1;
    	gbc.gridwidth = 4;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	_cardPanel.add(ABSOLUTE,absTimePanel);

    	JLabel label = new JLabel("Date");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	absTimePanel.add(label,gbc);

    	label = new JLabel("Time");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	absTimePanel.add(label,gbc);

    	label = new JLabel("Begin");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.fill = GridBagConstraints.NONE;
    	absTimePanel.add(label,gbc);

    	_beginDate = new RmaJCalendarField("DDMMMYYYY","");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	absTimePanel.add(_beginDate,gbc);

    	beginTime = new RmaJ24HourTimeField();
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	absTimePanel.add(beginTime,gbc);

    	label = new JLabel("End");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 2;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.fill = GridBagConstraints.NONE;
    	absTimePanel.add(label,gbc);

    	_endDate = new RmaJCalendarField("DDMMMYYYY","");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 2;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	absTimePanel.add(_endDate,gbc);

    	endTime = new RmaJ24HourTimeField();
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 2;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	absTimePanel.add(endTime,gbc);

    	JPanel relTimePanel = new JPanel(new GridBagLayout());
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 3;
    	gbc.weightx = 1;
    	gbc.weighty = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	_cardPanel.add(RELATIVE,relTimePanel);

    	label = new JLabel("Length");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	relTimePanel.add(label,gbc);

    	label = new JLabel("Units");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	relTimePanel.add(label,gbc);

    	label = new JLabel("Begin");
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.gridwidth = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHEAST;
    	gbc.fill = GridBagConstraints.NONE;
    	relTimePanel.add(label,gbc);

    	_relBeginLength = new RmaJIntegerField();
    	gbc = new GridBagConstraints();
    	gbc.gridx = 1;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	relTimePanel.add(_relBeginLength,gbc);

    	_relBeginUnits = new RmaJComboBox(relTimeType);
    	gbc = new GridBagConstraints();
    	gbc.gridx = 2;
    	gbc.gridy = 1;
    	gbc.weightx = 1;
    	gbc.insets = insets;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	relTimePanel.add(_relBeginUnits,gbc);

    	ButtonGroup bg = new ButtonGroup();
    	bg.add(_relTimeRadio);
    	bg.add(_absTimeRadio);
    	// The clicked radio's action command is ABSOLUTE or RELATIVE, the exact keys the two cards
    	// were added under.
    	ActionListener al = new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
          Object obj = e.getSource();
          if(obj instanceof JRadioButton) {
              String cmd = ((JRadioButton) obj).getActionCommand();
              ((CardLayout) _cardPanel.getLayout()).show(_cardPanel,cmd);
          }
    		}
    	};
    	_relTimeRadio.addActionListener(al);
    	_absTimeRadio.addActionListener(al);
    	// Shows the absolute card at start; doClick fires the listener, which setSelected would
    	// not.
    	_absTimeRadio.doClick(0);
    }

    /**
     * Updates the paramId from the selected C-Part.
     */
    public void updateParamId(){
		// A null selection becomes "" so that Parameter receives a string. A name that Parameter
		// rejects sets the id to -1.
		String param = (String)_cPartCombo.getSelectedItem();
		if(param == null){
			param = "";
		}
		try {
			Parameter parameter = new Parameter(param);
			_paramId = parameter.getParameterId();
			System.out.println("updateParamId:paramid=" + _paramId + " for " + param);
		} catch (DataSetIllegalArgumentException e) {
			_paramId = -1;
		}
		// The path has changed, so the range labels and the scale limits are recomputed; the
		// limits run once through setFilesStartEndTime and again directly.
		setAllFilesStartEndTime();
		setMinMaxValues();
    }
    public int getParamId() {
		return _paramId;
	}
	/**
	 * Fills the min/max fields from grids at the start of the available range. The selected path
	 * is matched against the stored catalog pathnames with the E part ignored. The grid query then
	 * runs for each listed file, and the limits are widened from the returned GridInfo values.
	 */
	private void setMinMaxValues() {
		int units = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
		DSSPathname selectedDssPathname = new DSSPathname(getDSSPath(false));
		// Each stored pathname has its E part blanked for the comparison and restored when it does
		// not match. On a match the loop breaks before restoring, so that stored entry keeps an
		// empty E part.
		for(int i=0; i< _dssPathnameList.size(); i++){
			DSSPathname dssPath = _dssPathnameList.get(i);
			String ePart = dssPath.getEPart();
			dssPath.setEPart("");
			if(DSSPathname.areSamePathnames(selectedDssPathname.toString(), dssPath.toString(), false)){
				selectedDssPathname = dssPath;
				break;
			}
			dssPath.setEPart(ePart);
		}
		
		// When no stored pathname matches, the path from the combos is used as it is.
		_dssIdentifier.setDSSPath(selectedDssPathname.toString());
		RmaListModel model = (RmaListModel)_fileList.getModel();

		_dssIdentifier.setStartTime(new HecTime(_filesStartTime.getText()));
		// Instantaneous grids get no end time. Otherwise the end is the start plus one interval: a
		// start of 01Jan2020 0000 with "6 Hours" gives start + 21600000 ms, which is 0600.
		if(_instantaneousCheck.isSelected()){
			_dssIdentifier.setEndTime(null);
		} else {
			long millisFromInterval = getMillisFromInterval(_timeInterval.getSelectedItem().toString());
			HecTime startTime = _dssIdentifier.getStartTime();
			long endTimeMillis = startTime.getTimeInMillis() + millisFromInterval;
			HecTime endTime = new HecTime();
			endTime.setTimeInMillis(endTimeMillis);
			_dssIdentifier.setEndTime(endTime);
		}
		// Each file is queried in turn, and griddedData keeps only the last call's result, which
		// the scan below reads.
		Vector griddedData = null;
		for(int i=0; i<model.getSize(); i++){
			Object object = model.get(i);
			_dssIdentifier.setFileName(object.toString());
			griddedData = _dataManager.getGriddedData(_dssIdentifier, false);
		}
		// The current field values are the starting bounds, so the limits only widen. A maximum of
		// 50 stays 50 unless a grid reports more, and infinite grid values are skipped.
		double maxVal = _maxDataVal.getValue();
		double minVal = _minDataVal.getValue();
		int dataUnitsSystem = units;
		String dataUnits="";
		if(griddedData != null){
			for(int i=0; i<griddedData.size(); i++){
				Object gridElement = griddedData.get(i);
				if(gridElement != null && gridElement instanceof GridInfo){
					GridInfo gridInfo = (GridInfo)gridElement;
					dataUnits = gridInfo.getDataUnits();
					// The units system comes from the data units of the last GridInfo read, not
					// from the display. The values passed to the fields are in those data units.
					dataUnitsSystem = Units.getUnitSystemForUnits(dataUnits);
					if(maxVal < gridInfo.getMaxValue() && gridInfo.getMaxValue() != Double.POSITIVE_INFINITY){
						maxVal = gridInfo.getMaxValue();
					}
					if(minVal > gridInfo.getMinValue() && gridInfo.getMinValue() != Double.NEGATIVE_INFINITY){
						minVal = gridInfo.getMinValue();
					}
				}
			}
		}
		// When the C part gave no id, the parameter implied by the data units is used, if one
		// exists.
		if(_paramId == -1 && !dataUnits.isEmpty()){
			Parameter p = Parameter.getParameterForUnitsString(dataUnits);
			if(p != null){
				_paramId = Parameter.getParameterForUnitsString(dataUnits).getParameterId();
			}
		}
		// Values are wrapped with the parameter id and the data units system; the labels are then
		// set to the display units system.
		_minDataVal.setValue(new ParamDouble(minVal, _paramId, dataUnitsSystem));
		_maxDataVal.setValue(new ParamDouble(maxVal, _paramId, dataUnitsSystem));
		_minDataValLabel.setDisplayUnitsSystem(units);
		_maxDataValLabel.setDisplayUnitsSystem(units);
		
	}


	/**
     * Returns true if canceled.
     */
	public boolean isCanceled() 
	{
		return _canceled;
	}

    /**
     * Returns the fileList
     */
	public List<String> getFileList ()
	{
		// Each path is made relative to the watershed data directory when a watershed location
		// exists. Without one, dbBaseDir stays null and is passed to getRelativePath as null.
		RmaListModel model = (RmaListModel) _fileList.getModel();
		int size = model.size();
		Vector<String> v = new Vector<String>(size);
		String dbBaseDir = null;
		ProjectLocation wl = RTS.getBrowserFrame().getWatershedLocation();
		// If we have a watershed, get the database folder.
		if (wl != null)
			dbBaseDir = wl.getDataDirectory();
		for (int i=0; i<size; i++)
		{
			DSSFileInfo fileInfo = (DSSFileInfo) model.elementAt(i);
			String relPath = RMAIO.getRelativePath(dbBaseDir, fileInfo.fileName);
			v.addElement(relPath);
		}
		return v;
	}

	/**
	 * Sets the fileList
	 */
	public void setFileList(List<String> files)
	{
		// Replaces the list contents. Names with "*" become wildcard entries, and other names that
		// are not full paths are resolved against the watershed data directory.
		RmaListModel model = (RmaListModel) _fileList.getModel();
		model.removeAllElements();
		if (_fileList == null)
			return;

		int size = files.size();
		for (int i=0; i<size; i++)
		{
			String fileName = files.get(i).toString();
			// A wildcard entry is added to the list whether or not it expands to any file.
			if (fileName.indexOf("*") > -1)
			{
				//handle wild card files
				String dir = RMAIO.getDirectoryFromPath(fileName);
				DSSFileInfo info = new DSSFileInfo(fileName);
				info.isWildCard = true;
				String[] wildCardFiles = getWildcardFiles(info);
				model.addElement(info);
				if (wildCardFiles != null && wildCardFiles.length >= 0)
				{
					for (int w=0; w<wildCardFiles.length; w++){
						// Each expanded file's catalog is merged into the combos without keeping
						// selections.
						_dssIdentifier.setFileName(dir + "/" + wildCardFiles[w]);
						fillFilterComboBoxes(false);
					}
				}
				
			}
			else
			{
				if(!RMAIO.isFullPath(fileName)){
					String dataDirectory = RTS.getBrowserFrame().getWatershedLocation().getDataDirectory();
					fileName = dataDirectory + "/" + fileName;
				}
					// The identifier must carry the file before fillFilterComboBoxes runs, because
					// that method catalogs _dssIdentifier.
					_dssIdentifier.setFileName(fileName);
					fillFilterComboBoxes(false);
					DSSFileInfo info = new DSSFileInfo(fileName);
					model.addElement(info);
			}
		}
	}

    public boolean isOverridedTime()
    {
        return _useTimePanelCheckBox.isSelected();
    }
    
    public boolean isMinMaxValuesOverridden(){
    	return _useMinMaxPanelCheckBox.isSelected();
    }
    
    public double getMinDataValue(){
    	return _minDataVal.getValue();
    }
    
    public double getMaxDataValue(){
    	return _maxDataVal.getValue();
    }

    /**
     * Absolute is reported only while the override is on. With it off, this returns false even if
     * the Absolute radio is selected.
     */
    public boolean isAbsoluteTimeWindow() {
    	if(_useTimePanelCheckBox.isSelected()){
    		return _absTimeRadio.isSelected();
    	} else{
    		return false;
    	}
    }

    /**
     * Only changes the visible card; the radio selection is left as it is.
     */
    public void setAbsoluteTimeWindow(boolean absolute) {
    	if(absolute){
            ((CardLayout) _cardPanel.getLayout()).show(_cardPanel,ABSOLUTE);
    	} else {
            ((CardLayout) _cardPanel.getLayout()).show(_cardPanel,RELATIVE);
    	}       	
    }

	/**
	 * With the override off, the returned time is marked undefined. Otherwise setTimeWindow
	 * rebuilds _beginTime, replacing the field with a new object, so a time returned earlier does
	 * not see later changes.
	 */
	public HecTime getStartTime() {
        if(!isOverridedTime()){
            _beginTime.setUndefined();
        } else {
        	setTimeWindow();
        }
		return _beginTime;
	}

	/**
	 * Works like getStartTime for the end time. Each call re-runs setTimeWindow, which recomputes
	 * both times.
	 */
	public HecTime getEndTime() {
        if(!isOverridedTime()){
            _endTime.setUndefined();
        } else {
        	setTimeWindow();
        }
		return _endTime;
	}

	/**
	 * Format 4 of HecTime.date fills the date field, and the time text loses its colons, so
	 * "06:00" becomes "0600". doClick toggles the override box and fires its listener, so this
	 * turns the override on only when it was off.
	 */
	public void setStartTime(HecTime startTime) {
        if(startTime != null && startTime.isDefined()){
        	_beginDate.setText(""+startTime.date(4));
            beginTime.setText(RMAIO.removeChar(""+startTime.time(),':'));
            _useTimePanelCheckBox.doClick(0);
        } else {
            _beginDate.setText("");
            beginTime.setText("");        	
        }
	}

	/**
	 * Unlike setStartTime, this never touches the override box.
	 */
	public void setEndTime(HecTime stopTime) {
        if(stopTime != null && stopTime.isDefined()){
        	_endDate.setText(""+stopTime.date(4));
            endTime.setText(RMAIO.removeChar(""+stopTime.time(),':'));
        } else {
            _endDate.setText("");
            endTime.setText("");        	
        }
	}

	/**
	 * Returns "length units", for example "3 Day", the form getAbsFromRel parses. Returns null
	 * when the override is off.
	 */
	public String getRelStartTime() {
        if(!isOverridedTime()){
        	return null;
        }
		return _relBeginLength.getText() + " " + (String)_relBeginUnits.getSelectedItem();
	}

	public void setRelStartTime(String startTime) 
	{
	}

	public String getTimeStep() {
		return (String)_timeInterval.getSelectedItem();
	}

	public void setTimeStep(String timeStep) {
		_timeInterval.setSelectedItem(timeStep);
	}

    /**
     * Browses for DSS files. 
     */
    public void browseAction() {
    	// The Local radio chooses between the local file chooser and the server's remote dialog.
    	if (_localRadio.isSelected()){
    		browseLocalFiles();
    	} else {
    		browseRemoteFiles();
    	}
		
	}


	/**
	 * Shows a local file chooser. In CWMS mode the start folder is the gridded data folder under
	 * the watershed data directory, and only one file can be picked; otherwise several can. Each
	 * new file goes through openDSSFile, and the range labels are refreshed at the end.
	 */
	private void browseLocalFiles() {
		boolean usingCwms = _cwmsGridSet.isSelected();
    	Vector<String> v = new Vector<String>();
    	v.addElement("*.dss");

    	if (usingCwms)
    	{
    		String dbHome=null;
    		try
    		{
    			dbHome = RTS.getBrowserFrame().getWatershedLocation().getDataDirectory();
    			
    		}
    		catch (Exception re)
    		{
    			System.out.println("browseAction: RMI error getting database folder "+re);
    		}
    		if (dbHome != null)
    		{
    			// The folder comes from the griddedDataDirectory property, default
    			// "/dated/db/grid", and is normalized to forward slashes with a leading and
    			// trailing slash. For example, "dated\db\grid" becomes "/dated/db/grid/".
    			String dbDir = System.getProperty("griddedDataDirectory", "/dated/db/grid");
    			dbDir = dbDir.replace('\\','/');
    			if (dbDir.charAt(0) != "/".charAt(0))
    				dbDir = "/" + dbDir;
    			if (dbDir.charAt(dbDir.length()-1) != "/".charAt(0))
    				dbDir = dbDir + "/";
    			_directory = dbHome;
    			// Joined with an extra "/", giving "<data dir>//dated/db/grid/".
    			_directory = dbHome + "/"+dbDir;
    			v.clear();
    			String prefix = (String) _fileNamePrefixCombo.getSelectedItem();
    			// "precip" is used when no prefix is selected.
    			if (prefix == null)
    				prefix = "precip";
    			v.addElement(prefix+"*.dss");
    		}
    		else
    		{
    			System.out.println("browseAction:No database folder defined");
    			_directory = null;
    		}
    	}
		// if we don't have a directory yet, set it to the workspace folder
    	Project.getCurrentProject().getWorkspacePath();
		// Without a CWMS folder, the current project's workspace path is the start folder.
		if (_directory == null)
			_directory = Project.getCurrentProject().getWorkspacePath();
		
		// A previously chosen local file overrides either start folder.
		if (_previousLocalPath != null) {
			_directory = _previousLocalPath;
		}
		
		JFileChooser chooser = new JFileChooser(_directory);
		String[] filters = new String[v.size()];
		v.toArray(filters);
		String filterstr = v.get(0);
		// The first filter entry is replaced by the bare extension "dss". Since v always holds
		// exactly one entry here, the array passed to the filter is ["dss"] in every mode.
		filters[0] = "dss";
		chooser.setFileFilter( new RMAFilenameFilter(filters,"Grid DSS"));
		chooser.setVisible(true);
		// Multi-selection is allowed only outside CWMS mode.
		chooser.setMultiSelectionEnabled(!usingCwms);
		
		File[] fileArray=null;

		if ( chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION )
		{
			fileArray = chooser.getSelectedFiles();
			// In CWMS mode the array is rebuilt from getSelectedFile, the one file a
			// single-selection chooser returns.
			if (usingCwms)
			{
				fileArray = new File[1];
				fileArray[0] = chooser.getSelectedFile();
			}
			if ((fileArray == null) || (fileArray.length < 1))
				return;
		}
		else
			return;

		// loop through selected files and add to list...
		for (int i=0; i<fileArray.length; i++)
		{
			String fileName = fileArray[i].getPath();
			if (fileName != null)
			{
				// Duplicates are reported and skipped; other files are added to the list only if
				// openDSSFile accepts them.
				DSSFileInfo info = new DSSFileInfo(fileName);
				// make sure file is not already in the list!!!
				if (((RmaListModel) _fileList.getModel()).contains(info))
				{
					JOptionPane.showMessageDialog(this,"File "+info.fileName+" already in list.");
					continue;
				}
				openDSSFile(info);
			}
			// Remembers the full path of the last file handled, even when it was a duplicate.
			_previousLocalPath = fileName;
		}
		setAllFilesStartEndTime();
	}
	/**
	 * Picks one file through the server's remote dialog. This needs an RmiFileOpener that has a
	 * file manager, and the dialog starts in "<CWMS home>/database" plus the normalized gridded
	 * folder, or in the last remote folder used.
	 */
	private void browseRemoteFiles() {
		RmiFileOpener fileOpener = new RmiFileOpener();
		if (fileOpener.getFileManager() == null) {
			JOptionPane.showMessageDialog(this, "The RmiFileManager is unavailable.  No Remote File Selection is available", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Stays "" if the CWMS home lookup throws; with the default property the folder is then
		// "/database/dated/db/grid/".
		String dbHome="";
		try {
			dbHome = ServerSuiteUtil.getCWMSHome();
		} catch (Exception re) {
			System.out.println("browseAction: RMI error getting database folder "
			+ re);
		}
		

		String dbDir = System.getProperty("griddedDataDirectory", "/dated/db/grid");
		dbDir = dbDir.replace('\\','/');
		if (dbDir.charAt(0) != "/".charAt(0))
			dbDir = "/" + dbDir;
		if (dbDir.charAt(dbDir.length()-1) != "/".charAt(0))
			dbDir = dbDir + "/";
		_directory = dbHome;
		_directory = dbHome + "/"+"database"+dbDir;
		if(_previousRemotePath != null){
			_directory = _previousRemotePath;
		}
		
		Vector<String> v = new Vector<String>();
		v.addElement("*.dss");

		RemoteFileDialog chooser = new RemoteFileDialog(_parent, true, _directory, v);
		chooser.setFileOpener(fileOpener);
		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;
		Identifier id = chooser.getIdentifier();
		if (id == null)
			return;
		String path = id.getPath();
		DSSFileInfo info = new DSSFileInfo(path);
		if (((RmaListModel)_fileList.getModel()).contains(info))
		{
			JOptionPane.showMessageDialog(this,"File "+info.fileName+" already in list.");
			return;
		}
		// Only the folder is remembered, and only when the file is new.
		_previousRemotePath = chooser.getDirectory();
		openDSSFile(info);
		this.setAllFilesStartEndTime();
	}

    /**
     * Collects the concrete file names behind every list entry and recomputes the range labels
     * from them. Wildcard entries are expanded through the local FileManager or the server's
     * RmiFileManager, as the Local radio dictates, and each match is joined as dir + "/" + name.
     */
    void setAllFilesStartEndTime()
    {
    	Vector<String> v = new Vector<String>(((RmaListModel)_fileList.getModel()).size());
    	Enumeration e = ((RmaListModel)_fileList.getModel()).elements();
    	FileManager fm = FileManagerImpl.getFileManager();

    	while (e.hasMoreElements())
    	{
    		DSSFileInfo dssFi = (DSSFileInfo) e.nextElement();
    		if (dssFi.isWildCard)
    		{
    			// expand wildcard into dss files list
    			try 
    			{
    				String dir = RMAIO.getDirectoryFromPath(dssFi.fileName);
    				String file = RMAIO.getFileFromPath(dssFi.fileName);
    				WildCardFileFilter filter = new WildCardFileFilter(file);
    				List<String> filesList = null;
    				if (_localRadio.isSelected()){
    					// The local listing takes the WildCardFileFilter; the remote call takes
    					// the raw pattern string.
    					filesList = fm.list(dir, filter);
    				} else {
    					RmiFileManager rmiFm = RmiServerUtilities.getRmiFileManager();
    					if(rmiFm != null){
    						String[] filesArray = rmiFm.list(dir, file);
    						if(filesArray != null){
    							filesList = Arrays.asList(filesArray);
    						}
    					}
    				}
    				if(filesList != null){
    					String[] files = new String[filesList.size()];
    					filesList.toArray(files);
    					if (files != null && files.length >= 1)
    					{
    						for (int f=0; f<files.length; f++)
    						{
    							v.addElement(dir+"/"+files[f]);
    						}
    					}
    				}
    			} 
    			catch (Exception re) 
    			{
    				// Any failure for one wildcard entry is logged, that entry contributes no
    				// files, and the remaining entries are still processed.
    				System.out.println("Rmi Error talking to RmiFileManager "+re);
    			}
    		}
    		else
    		{
    			v.addElement(dssFi.fileName);
    		}
    	}
    	setFilesStartEndTime(v);
    }

    /**
     * Sets timeWindow dates for lowest start and highest end time
     * of paths listed in FileList.
     */
    private void setFilesStartEndTime (Vector<String> v)
    {
    	// Catalog times are looked up for the current combo path through a fresh proxy built from
    	// the Remote radio, not through _dataManager.
    	HecTime[] times = GridSet.getCatalogTimes(getDSSPath(), v, new DssFileManagerProxy(_remoteRadio.isSelected()));
    	// A label changes only when its time is defined, so an undefined result keeps the previous
    	// text. The scale limits are recomputed whenever two times come back.
    	if (times != null && times.length == 2){
            if(times[0] != null && times[0].isDefined()){
            	_filesStartTime.setText(""+times[0]);
            }
            if(times[1] != null && times[1].isDefined()){
            	_filesEndTime.setText(""+times[1]);
            }
            setMinMaxValues();
        }
    }

	/**
	 * Opens the given DSS file (or each file of a wildcard entry) and adds it to the file list.
	 * @param dssFileInfo dss file entry
	 * @return false
	 */
	private boolean openDSSFile (DSSFileInfo dssFileInfo)
	{
		System.out.println("openDSSFile: dss file is "+dssFileInfo);
		// A wildcard entry opens each expanded file under the entry's folder, and a null expansion
		// returns before anything is added. A plain file is listed only if openDSSFile(String)
		// accepts it.
		if (dssFileInfo.isWildCard)
		{
			String[] files =  getWildcardFiles(dssFileInfo);
			if (files == null || files.length < 0)
				return false;
			String dir = RMAIO.getDirectoryFromPath(dssFileInfo.fileName);
			for (int i=0; i<files.length; i++)
			{
				openDSSFile(dir+"/"+files[i]);
			}
		}
		else if (!openDSSFile(dssFileInfo.fileName))
			return false;
		
		
		((RmaListModel)_fileList.getModel()).addElement(dssFileInfo);
		// Locks the Local/Remote choice once a file is listed; removeSelectedFile and setData
		// unlock it when the list is empty.
		_fileLocPanel.setEnabled(false);

		return false;
	}

	/**
	 * Checks that the file exists, then makes it the identifier's file, merges its catalog into
	 * the part combos keeping selections, and catalogs it. Returns false after a message when the
	 * file is missing or the manager cannot be reached, and true otherwise.
	 */
	private boolean openDSSFile (String fileName)
	{
		System.out.println("openDSSFile: "+fileName);
		// Remote files are checked through the server's DSS manager rather than _dataManager.
		if (!_localRadio.isSelected())
		{
			// make sure file exists
			DSSManager dssFileMgr = RmiServerUtilities.getRmiDssFileManager();
			if (dssFileMgr == null)
			{
				String message = "Could not connect to DssFileManager.";
				JOptionPane.showMessageDialog(this,message,_programName,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else{ 
				try {
					// A RemoteException from this check is caught with no action, and the file is
					// then opened as if it existed.
					if (!dssFileMgr.doesDSSFileExist(fileName))
					{
						String cleanName = dssFileMgr.cleanDSSFileName(fileName);
						String message = "The file "+cleanName+"\ndoes not exist.";
						JOptionPane.showMessageDialog(this,message,_programName,JOptionPane.WARNING_MESSAGE);
						return false;
					}
				} catch (RemoteException e) {

				}
			}
		}
		else
		{	
			// A null _dataManager skips the local existence check.
			if (_dataManager != null){
				try {
					if (!_dataManager.doesDSSFileExist(fileName))
					{
						String cleanName = _dataManager.cleanDSSFileName(fileName);
						String message = "The file "+cleanName+"\ndoes not exist.";
						JOptionPane.showMessageDialog(this,message,_programName,JOptionPane.WARNING_MESSAGE);
						return false;
					}
				} catch (Exception re) {
					System.out.println("openDSSFile: rmi exception on doesDSSFileExist() "+re);
					return false;
				}
			}	
		}
		_dssIdentifier.setFileName(fileName);
		// The combo path is set first so that the merge and catalog below search with the current
		// part selections.
		_dssIdentifier.setDSSPath(getDSSPath());
		fillFilterComboBoxes(true);
		catalogFile();
		
		return true;
	}

	/**
	 * Catalogs the identifier's file with the current combo path and time window, and tells the
	 * user when nothing usable is found. Returns the number of pathnames found, or -1 when there
	 * is no data manager or the search throws.
	 */
	private int catalogFile()
	{
		Vector pathnameList = null;
		if (_dataManager == null)
			return -1;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			_dssIdentifier.setDSSPath(getDSSPath());
			setTimeWindow();
			pathnameList = _dataManager.searchDSSPaths(_dssIdentifier);
		}
		catch (Exception re)
		{
			System.out.println("catalogFile: rmi exception on searchDSSPaths() "+ re);
			return -1;
		}
		int number = pathnameList.size();
		int count = 0;
		if (number < 0)
			number = 0;
		
		// if no time window, all pathnames are valid...
		if (_useTimePanelCheckBox.isSelected())
		{
			// Pathnames are tested against the window only while the override is on.
			for (int i=0; i<number; i++)
			{
				if (filterTimeWindow(pathnameList.elementAt(i).toString()))
					++count;
			}
		}
		else
		{
			// With the override off, count is forced to 1, so no message appears even when number
			// is 0.
			count = 1;
		}

		// tell user there are not valid pathnames
		if (count == 0)
		{
			// Message choice: a file with no records says so. Otherwise, when paths were found but
			// none fit the window, the time window message is shown, and the search parameters
			// message covers the rest. For example, 10 records, 4 paths and 0 in the window give
			// the time window message.
			int nRecs = 0;
			try
			{
				// A failure here leaves nRecs at 0, so the "no records" message is shown.
				nRecs = _dataManager.getNumberOfRecords(_dssIdentifier.getFileName());
			}
			catch (Exception re)
			{
				System.out.println("catalogFile: rmi exception on numberRecords() "+re);
			}
			if (nRecs == 0)
			{
				JOptionPane.showMessageDialog(this,"There are no records in the HEC-DSS File.",_programName,JOptionPane.INFORMATION_MESSAGE);
			}
			else if (count == 0 && number > 0)	
			{
				JOptionPane.showMessageDialog(this,"No pathnames match the Time Window given.",_programName,JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				JOptionPane.showMessageDialog(this,"No pathnames match the search parameters given.",_programName,JOptionPane.INFORMATION_MESSAGE);
			}
		}

		setCursor(Cursor.getDefaultCursor());
		return number;
	}

    /**
     * Runs when a part combo changes. It searches every pathname that matches the current
     * selections, with blank choices acting as "*", and rebuilds all four combos from the matches.
     * It also infers the instantaneous flag and the interval from the records, then restores the
     * earlier selections that still exist.
     */
    private void comboBoxChanged (Object obj)
    {
		RmaJComboBox combo = (RmaJComboBox) obj;
    	Object selectedItem = combo.getSelectedItem();
		String apart = (String) _aPartCombo.getSelectedItem();
		String bpart = (String) _bPartCombo.getSelectedItem();
		String cpart = (String) _cPartCombo.getSelectedItem();
		String fpart = (String) _fPartCombo.getSelectedItem();
		
		String apartFilter = apart;
		String bpartFilter = bpart;
		String cpartFilter = cpart;
		String fpartFilter = fpart;
		if (apart == null || apart.equals(" "))
			apartFilter = "*";
		if (bpart == null || bpart.equals(" "))
			bpartFilter = "*";
		if (cpart == null || cpart.equals(" "))
			cpartFilter = "*";
		if (fpart == null || fpart.equals(" "))
			fpartFilter = "*";
		// "[Empty]" becomes an empty filter, which selects records with an empty F part.
		if (EMPTY.equals(fpart))
			fpartFilter = "";
		
		Vector pathnames = null;
		try
		{
			// The D and E filters are always "*", so the search spans every time.
			pathnames = _dataManager.searchDSSPaths(_dssIdentifier, apartFilter, bpartFilter, cpartFilter, "*", "*", fpartFilter);
		}
		catch ( Exception re )
		{
			System.out.println("Error searching DSS Paths  "+re);
			re.printStackTrace();
			return;
		}
		// Listeners are detached so that setModel and setSelectedItem below do not re-enter this
		// method or updateParamId on each change.
		removeComboActionListeners();
		RmaListModel<String> aPartModel = new RmaListModel<String>(true);
		RmaListModel<String> bPartModel = new RmaListModel<String>(true);
		RmaListModel<String> cPartModel = new RmaListModel<String>(true);
		RmaListModel<String> fPartModel = new RmaListModel<String>(true);
		
		DSSPathname dssPathName = new DSSPathname();
		boolean arePathsAllInstantaneous = true;
		String interval = null;
		for ( int i = 0; i < pathnames.size(); i++ )
		{
			dssPathName.setPathname((String) pathnames.get(i));
			DSSPathname dssPath = new DSSPathname((String) pathnames.get(i));
			
			// Any record with a non-empty E part clears the instantaneous flag. The flag stays
			// true only when every match has an empty E part, which includes the case of no
			// matches.
			if(!dssPathName.ePart().isEmpty()){
				//if a e part is not empty then the records are not all instantaneous
				arePathsAllInstantaneous = false;
				// a record's span (its D part to its E part) is the records' time interval
				String[] d = dssPathName.dPart().split(":"), end = dssPathName.ePart().split(":");
				// Only the first record whose D and E parts both split into date and time sets the
				// interval. For example, D "01JAN2020:0000" and E "01JAN2020:0600" differ by
				// 21600000 ms, which gives "6 Hours"; a difference not found in _millis gives "1
				// Hour".
				if (interval == null && d.length == 2 && end.length == 2)
					interval = getIntervalFromMillis(new HecTime(end[0], end[1]).getTimeInMillis() - new HecTime(d[0], d[1]).getTimeInMillis());
			}
			addItemExclusive(aPartModel, dssPathName.aPart());
			addItemExclusive(bPartModel, dssPathName.bPart());
			addItemExclusive(cPartModel, dssPathName.cPart());
			addItemExclusive(fPartModel, dssPathName.fPart());
		}
		// Index 0 of each model is " ", meaning any value; the F model also gets "[Empty]" at
		// index 1.
		aPartModel.insertElementAt(" ",0);
		bPartModel.insertElementAt(" ",0);
		cPartModel.insertElementAt(" ",0);
		fPartModel.insertElementAt(" ",0);
		fPartModel.insertElementAt(EMPTY,1);
		_aPartCombo.setModel(aPartModel);
		_bPartCombo.setModel(bPartModel);
		_cPartCombo.setModel(cPartModel);
		_fPartCombo.setModel(fPartModel);
		_instantaneousCheck.setSelected(arePathsAllInstantaneous);
		if (interval != null)
			_timeInterval.setSelectedItem(interval);
		
		// The combo that fired keeps its chosen item, even if the new matches no longer include
		// it.
		if ( selectedItem != null )
			combo.addItemExclusive(selectedItem);
		
		// Each earlier selection is restored only when the rebuilt model contains it.
		if( ( (RmaListModel)_aPartCombo.getModel() ).contains(apart) )
				_aPartCombo.setSelectedItem(apart);
		if( ( (RmaListModel)_bPartCombo.getModel() ).contains(bpart) )
				_bPartCombo.setSelectedItem(bpart);
		if( ( (RmaListModel)_cPartCombo.getModel() ).contains(cpart) )
				_cPartCombo.setSelectedItem(cpart);
		if( ( (RmaListModel)_fPartCombo.getModel() ).contains(fpart) )
				_fPartCombo.setSelectedItem(fpart);
		// Reattaches the part listeners; _paramIdListener is also added to the instantaneous box
		// on each run.
		addComboActionListeners();
		_instantaneousCheck.addActionListener(_paramIdListener);
	}

	/**
	 * Skips items the model already holds, so each part value appears once.
	 */
	private static void addItemExclusive(RmaListModel<String> listModel, String item){
        if(!listModel.contains(item)) {
            listModel.addElement(item);
        }
    }
	
	
    /**
     * Merges the catalog of the identifier's current file into the stored pathname lists and adds
     * the parts to the combos. With keepSelections, earlier choices are reselected or the " "
     * entry is chosen. With an empty file list, everything is cleared first and no selection is
     * left.
     */
    protected void fillFilterComboBoxes(boolean keepSelections)
    {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Object aPart = null;
		Object bPart = null;
		Object cPart = null;
		Object fPart = null;
		if ( keepSelections )
		{
			aPart = _aPartCombo.getSelectedItem();
			bPart = _bPartCombo.getSelectedItem();
			cPart = _cPartCombo.getSelectedItem();
			fPart = _fPartCombo.getSelectedItem();
		}
		removeComboActionListeners();
		if ( ( (RmaListModel)_fileList.getModel() ).size() < 1 )
		{
			_aPartCombo.removeAllItems();
			_bPartCombo.removeAllItems();
			_cPartCombo.removeAllItems();
			_fPartCombo.removeAllItems();
			_instantaneousCheck.setSelected(false);
			_pathnameList.clear();
			_dssPathnameList.clear();
		}
		Vector<String> pathnames = null;
		try
		{
			setTimeWindow();
			// A failed search is logged and leaves pathnames null. No paths are then added, but
			// the combos are still rebuilt from the stored list.
			pathnames = _dataManager.searchDSSPaths(_dssIdentifier, "");
		}
		catch ( Exception re )
		{
			System.out.println("Error searching DSS Paths  "+re);
			re.printStackTrace();
		}
		
		int noOfPaths = 0;
		if (pathnames != null)
			noOfPaths = pathnames.size();	

		int row = 0;
		for (int i=0; i<noOfPaths; i++)
		{
			String pathname = pathnames.elementAt(i).toString();
			DSSPathname dssPathName = new DSSPathname(pathname);
			// A pathname already seen, from this file or another, is not added twice, so the two
			// lists stay aligned by index.
			if ( !_pathnameList.contains(pathname) )
			{
				_pathnameList.add(pathname);
				_dssPathnameList.add(dssPathName);
			}
			row++;
		}
		// Only values missing from each combo are appended; existing entries remain.
		buildComboList(_dssPathnameList);
		
		( (RmaListModel)_aPartCombo.getModel() ).insertElementAt(" ",0);
		( (RmaListModel)_bPartCombo.getModel() ).insertElementAt(" ",0);
		( (RmaListModel)_cPartCombo.getModel() ).insertElementAt(" ",0);
		( (RmaListModel)_fPartCombo.getModel() ).insertElementAt(" ",0);
		
		if (( (RmaListModel)_fileList.getModel() ).size() < 1 )
		{
			// With no files listed nothing is selected, so getDSSPath yields a path with every
			// part empty.
			_aPartCombo.setSelectedIndex(-1);
			_bPartCombo.setSelectedIndex(-1);
			_cPartCombo.setSelectedIndex(-1);
			_fPartCombo.setSelectedIndex(-1);
		}
		else if ( keepSelections )
		{
			if (aPart != null) _aPartCombo.setSelectedItem(aPart);
			else _aPartCombo.setSelectedIndex(0);
			if (bPart != null) _bPartCombo.setSelectedItem(bPart);
			else _bPartCombo.setSelectedIndex(0);
			if (cPart != null) _cPartCombo.setSelectedItem(cPart);
			else _cPartCombo.setSelectedIndex(0);
			if (fPart != null) _fPartCombo.setSelectedItem(fPart);
			else _fPartCombo.setSelectedIndex(0);
		}
		addComboActionListeners();
		setCursor(Cursor.getDefaultCursor());
    }

	/**
	 * Adds the A, B, C and F parts of each pathname to the combos, skipping null entries and
	 * values already present.
	 */
	private void buildComboList(Vector dssPathNameList)
	{
		int size = dssPathNameList.size();
		for (int i=0; i<size; i++)
		{
			DSSPathname pathName = (DSSPathname) dssPathNameList.get(i);
			if ( pathName != null )
			{
				_aPartCombo.addItemExclusive(pathName.aPart());
				_bPartCombo.addItemExclusive(pathName.bPart());
				_cPartCombo.addItemExclusive(pathName.cPart());
				_fPartCombo.addItemExclusive(pathName.fPart());
			}
		}
	}
	
	/**
	 * Each call builds a new proxy whose remote flag is taken from the radio at that moment.
	 */
	DssFileManagerProxy getDssFileManager() {
		return new DssFileManagerProxy(_remoteRadio.isSelected());
	}
	
    /**
     * Also calls setCoordinateType, which is an empty hook in this class.
     */
    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
    {
        _crs = crs;
        setCoordinateType(crs);
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return _crs;
    }

	///GRID TYPE/LOCATION/PARAMETER//INTERVAL/VERSION/
	public void setDSSPath(String pathName)
	{
		// Selects the A, B, C and F parts of the given path in the combos; the D and E parts are
		// not used, and a null path changes nothing.
		if ( pathName == null )
			return;
		Vector<String> pathNames = DSSPathname.parseDssPath(pathName);
		if (pathNames != null)
		{
			pathNames.trimToSize();
			// Six slots, one per part A through F; index 5 holds the F part.
			String[] paths = new String[6];
			pathNames.copyInto(paths);
			_aPartCombo.setSelectedItem(paths[0]);
			_bPartCombo.setSelectedItem(paths[1]);
			_cPartCombo.setSelectedItem(paths[2]);
			_fPartCombo.setSelectedItem(paths[5]);
		}
	}

    /**
     * Must detach the same listener instances that addComboActionListeners attaches, including
     * _paramIdListener on the interval combo.
     */
    private void removeComboActionListeners()
    {
		_aPartCombo.removeActionListener(_al);
		_aPartCombo.removeActionListener(_paramIdListener);
		_bPartCombo.removeActionListener(_al);
		_bPartCombo.removeActionListener(_paramIdListener);
		_cPartCombo.removeActionListener(_al);
		_cPartCombo.removeActionListener(_paramIdListener);
		_fPartCombo.removeActionListener(_al);
		_fPartCombo.removeActionListener(_paramIdListener);
		_timeInterval.removeActionListener(_paramIdListener);
    }

    private void addComboActionListeners()
    {
		_aPartCombo.addActionListener(_al);
		_aPartCombo.addActionListener(_paramIdListener);
		_bPartCombo.addActionListener(_al);
		_bPartCombo.addActionListener(_paramIdListener);
		_cPartCombo.addActionListener(_al);
		_cPartCombo.addActionListener(_paramIdListener);
		_fPartCombo.addActionListener(_al);
		_fPartCombo.addActionListener(_paramIdListener);
		_timeInterval.addActionListener(_paramIdListener);
    }
    // forms a String with the dssPath taken from the text in the combo boxes.
    public String getDSSPath()
    {
    	return getDSSPath(true);
    }
    
    /**
     * Builds "/A/B/C///F/" from the combos, with blank or whitespace parts left empty and D and E
     * always empty. For example, A "SHG", B "BASIN", C "PRECIP" and F "RUN" give
     * "/SHG/BASIN/PRECIP///RUN/". F "[Empty]" ends the path in "PRECIP////".
     */
    private String getDSSPath(boolean systemOut)
    {
        StringBuffer dssPath = new StringBuffer("/");
		String s = (String) _aPartCombo.getSelectedItem();
        if (s != null && s.trim().length() != 0)
		{
			dssPath.append(s);
		}
		else
		{
			dssPath.append("");
		}
        dssPath.append("/");
		s = (String) _bPartCombo.getSelectedItem();
        if (s != null && s.trim().length() != 0)
		{
			dssPath.append(s);
		}
		else
		{
			dssPath.append("");
		}
        dssPath.append("/");
		s = (String) _cPartCombo.getSelectedItem();
        if (s != null && s.trim().length() != 0)
		{
			dssPath.append(s);
		}
		else
		{
			dssPath.append("");
		}
        dssPath.append("/");
		dssPath.append("/");
		dssPath.append("/");
		s = (String) _fPartCombo.getSelectedItem();
		if (EMPTY.equals(s))
			s = "";
        if (s != null && s.trim().length() != 0)
		{
			dssPath.append(s);
		}
		else
		{
			dssPath.append("");
		}
        dssPath.append("/");
        if(systemOut){
        	System.out.println("dssPath is " + dssPath);
        }
        return dssPath.toString();
    }
	/**
	 * Gives the same six parts as an array, with "*" for blank parts and always "*" for D and E.
	 */
	private String[] getDSSPathArray()
	{
		String[] dssPath = new String[6];
		String s = (String)_aPartCombo.getSelectedItem();
		if ( s != null && s.trim().length() != 0 )
			dssPath[0] = new String(s);
		else
			dssPath[0] = "*";
		s = (String)_bPartCombo.getSelectedItem();
		if ( s != null && s.trim().length() != 0 )
			dssPath[1] = new String(s);
		else
			dssPath[1] = "*";
		s = (String)_cPartCombo.getSelectedItem();
		if ( s != null && s.trim().length() != 0 )
			dssPath[2] = new String(s);
		else
			dssPath[2] = "*";
		dssPath[3] = "*";
		dssPath[4] = "*";
		s = (String)_fPartCombo.getSelectedItem();
		if ( s != null && s.trim().length() != 0 )
			dssPath[5] = new String(s);
		else
			dssPath[5] = "*";
		System.out.print("dssPath is ");
		for (int i=0; i<dssPath.length; i++)
			System.out.print (dssPath[i] + " ");
		System.out.println("");
		return dssPath;
	}
	/**
	 * Starts both times from the range labels. While the date fields are enabled (override on), it
	 * replaces them with the typed dates and times and clears the identifier's window when either
	 * typed time is undefined.
	 */
	void setTimeWindow()
	{
		_beginTime = new HecTime(_filesStartTime.getText());
		_endTime = new HecTime(_filesEndTime.getText());
		
		// Set before the check so that, with the override off, the identifier searches the label
		// range.
		_dssIdentifier.setTimeWindow(_beginTime, _endTime);
		if (_beginDate.isEnabled()){
			if ( _beginDate.getText().length() < 1 || beginTime.getText().length() < 1)
				_beginTime.setUndefined();
			else
				_beginTime.set(_beginDate.getText(), beginTime.getText());
			if ( _beginDate.getText().length() < 1 || beginTime.getText().length() < 1)
				_endTime.setUndefined();
			else
				_endTime.set(_endDate.getText(), endTime.getText());
			
			if ( !_beginTime.isDefined() || !_endTime.isDefined() )
				_dssIdentifier.setTimeWindow(null, null);
			else
				_dssIdentifier.setTimeWindow(_beginTime, _endTime);
		}
	}

	/**
	 * Decides whether a catalog pathname lies inside the current window: its D-part time must not
	 * be before _beginTime, and its E-part time must not be after _endTime. A null or empty row
	 * fails, and a window with both times undefined passes every row.
	 */
	private boolean filterTimeWindow(String row)
	{
		if ( row == null || row.length() < 1 )
			return false;
		if ( _beginTime == null && _endTime == null )
			return true;
		if ( !_beginTime.isDefined() && !_endTime.isDefined() )
			return true;

		// Parts are indexed A=0 through F=5, so D and E are indexes 3 and 4.
		String[] parts = TsTranslator.parseDssPath(row);
		String partD = parts[3];
		String partE = parts[4];
		// A part is split at its first colon into date and time, and a part with no colon makes
		// the row time undefined, so that bound is not checked. An empty part leaves the row time
		// from the previous call in place.
		if (partD != null  && partD.length() > 0)
		{
			int idx = partD.indexOf(':');
			if (idx > -1) _rowBeginTime.set(partD.substring(0,idx), partD.substring(idx+1));
			else _rowBeginTime.setUndefined();
		}
		if (partE != null  && partE.length() > 0)
		{
			int idx = partE.indexOf(':');
			if (idx > -1) _rowEndTime.set(partE.substring(0,idx), partE.substring(idx+1));
			else _rowEndTime.setUndefined();
		}
		// Each bound is compared only when both the window time and the row time are defined.
		if (_beginTime.isDefined() && _rowBeginTime.isDefined())
		{
			if ( !_rowBeginTime.greaterThanEqualTo(_beginTime) )
				return false;
		}
		if ( _endTime.isDefined() && _rowEndTime.isDefined()) 
		{
			if ( !_rowEndTime.lessThanEqualTo(_endTime) )
				return false;
		}
		return true;
	}

	
	/**
	 * Maps interval text to milliseconds by position; "15 Minutes" gives 900000, and null or
	 * unknown text gives 0.
	 */
	long getMillisFromInterval(String interval)
	{
		if(interval == null) return 0;
		for (int i = 0; i < _intervals.length; i++)
			if (interval.equals(_intervals[i])) return _millis[i];
		return 0;
	}

	/**
	 * Reverse lookup: 86400000 gives "1 Day", and any value not in _millis returns the default "1
	 * Hour" at index 5.
	 */
	public String getIntervalFromMillis(long millis)
	{
		String retval = _intervals[5];
        for (int i = 0; i < _millis.length; i++)
			if ( ( millis == _millis[i]) && (i < _intervals.length)) retval = _intervals[i];
    	return retval;
	}

	/**
	 * Uses the interval combo's current text, so an unknown step gives 0.
	 */
	public long getTimeStepInMillis()
	{
		return getMillisFromInterval(getTimeStep());
	}

    protected void enterPressed()
    {
        getRootPane().getDefaultButton();
    }

    /**
     * Validates the form before saving: at least one file, A, B and C chosen, and an F part that
     * is either chosen or an empty choice present in the F model. It then checks the scale range
     * when limits are on, and the time window. Each failure shows a message and returns false.
     */
    public boolean isValidData()
    {
    	RmaListModel model = (RmaListModel)_fileList.getModel();
    	String apart = (String) _aPartCombo.getSelectedItem();
		String bpart = (String) _bPartCombo.getSelectedItem();
		String cpart = (String) _cPartCombo.getSelectedItem();
		String fpart = (String) _fPartCombo.getSelectedItem();
		
		// file list can not be empty
		if  (model.size() < 1)
		{
    		JOptionPane.showMessageDialog(this,"File list can not be empty");
    		_fileList.requestFocus();
    		return false;
		}
		// need some type of pathname selection
		if (apart == null || apart.equals("") || bpart == null || bpart.equals("") || 
			cpart == null || cpart.equals("") || fpart == null || 
			(fpart.equals("") && ((DefaultComboBoxModel)_fPartCombo.getModel()).getIndexOf("") == -1) )
		{
    		JOptionPane.showMessageDialog(this,"Path name selections can not be empty");
    		return false;
		}
		
        // Negative infinity from getValueUndefined is treated as no value entered. Equal minimum
        // and maximum pass the range check.
        if (_useMinMaxPanelCheckBox.isSelected()) {
                // ensure user entered a data range
                if (_maxDataVal.getValueUndefined() == Double.NEGATIVE_INFINITY) {
                        JOptionPane.showMessageDialog(this,
                                                                                "Please Enter a maximum data value");
                        return(false);
                }
                
                // ensure user entered a data range
                if (_minDataVal.getValueUndefined() == Double.NEGATIVE_INFINITY) {
                        JOptionPane.showMessageDialog(this,
                                                                                "Please Enter a minimum data value");
                        return(false);
                }

                // ensure data range is valid
                if(_minDataVal.getValue() > _maxDataVal.getValue()) {
                        JOptionPane.showMessageDialog(this,
                                                                                "Minimum data value must be less than Maximum data value");
                        return(false);
                }
        }
        
		return validTimes();
    }

	/**
	 * An absolute window must not end before it starts. A relative window is converted but always
	 * accepted, and with the override off isAbsoluteTimeWindow is false, so this branch runs with
	 * getRelStartTime giving null.
	 */
	private boolean validTimes()
	{
		HecTime start = null, end = null;
		
		if (this.isAbsoluteTimeWindow())
		{
			start = this.getStartTime();
			end = this.getEndTime();
			if (end.lessThan(start))
			{
				JOptionPane.showMessageDialog(this,"Start time must be before end time");
				_beginDate.requestFocus();
				return false;
			}
		}
		else
		{
			String relStart = this.getRelStartTime();
			System.out.println("relStart is "+relStart);
			start = getAbsFromRel(relStart);
			// for now, assume it is valid...
		}
		return true;
	}



	/**
	 * Turns "amount unit" into the current time minus that amount; "3 Day" gives now minus three
	 * days through Calendar.DATE. Empty text, or an amount that is not an integer, gives the
	 * current time.
	 */
	private HecTime getAbsFromRel(String strTime)
	{
		HecTime hectime = new HecTime();

		if (strTime != null && strTime.trim().length() > 0)
		{
			String param = RMAIO.getParam(strTime, " ");
			String amt = RMAIO.getType(strTime, " ");
			int amount;
			try
			{
				amount = Integer.parseInt(amt);
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(getCalField(param), -amount);
				hectime.setTimeInMillis(cal.getTime().getTime());
			}
			catch (NumberFormatException nfe)
			{
				hectime.setCurrent();
			}
		}
		else
		{
			hectime.setCurrent();
		}
		return hectime;
	}

	/**
	 * Case-insensitive map from the relTimeType names to Calendar fields; any other name gives -1.
	 */
	private static int getCalField(String param)
	{
		if (param.equalsIgnoreCase("Hour"))
			return Calendar.HOUR;
		if (param.equalsIgnoreCase("Day"))
			return Calendar.DATE;
		if (param.equalsIgnoreCase("Month"))
			return Calendar.MONTH;
		if (param.equalsIgnoreCase("Year"))
			return Calendar.YEAR;
		return -1;
	}

	/**
	 * Clears all data from the form.
	 */
	public void clearForm()
	{
		// File List
		((RmaListModel)_fileList.getModel()).removeAllElements();
		// setSelected fires no ActionEvent, so the listener that toggles the time fields does not
		// run here. The doClick on _absTimeRadio below does fire, and it switches to the absolute
		// card.
		_useTimePanelCheckBox.setSelected(false);
		_aPartCombo.removeAllItems();
		_bPartCombo.removeAllItems();
		_cPartCombo.removeAllItems();
		_fPartCombo.removeAllItems();
		_timeInterval.setSelectedItem("1 Hour");
		_beginDate.setText("");
		_endDate.setText("");
        beginTime.setText("");
        endTime.setText("");
        _relBeginLength.setText("");
        _relBeginUnits.setSelectedIndex(0);
        _absTimeRadio.doClick(0);
		_filesStartTime.setText("");
		_filesEndTime.setText("");

		// Coordinate Reference System
		_crs = null;
		
		// DSS Parameter
		int units = 1;
		if(_paramId == Parameter.PARAMID_PRECIP){
			units = 2;
		}
		_maxDataVal.setValue(new ParamDouble(50.0,_paramId,units,0));
		_minDataVal.setValue(new ParamDouble(0.0,_paramId,units,0));
		// doClick is used so the check box listener also enables the limit fields.
		if(!_useMinMaxPanelCheckBox.isSelected()){
			_useMinMaxPanelCheckBox.doClick(0);
		}
	}

	/**
	 * Showing the panel refreshes the range labels and, through them, the scale limits.
	 */
	public void setVisible(boolean b) 
	{
		if (b)
			setAllFilesStartEndTime();
		super.setVisible(b);
	}
	
	

	/**
	 * Only the input fields are toggled; their labels stay enabled.
	 */
	private void setMinMaxWindowPanelEnabled(boolean b){
		_maxDataVal.setEnabled(b);
		_minDataVal.setEnabled(b);
	}
	
    private void setTimeWindowPanelEnabled(boolean b){
        _beginDate.setEnabled(b);
        _endDate.setEnabled(b);
        beginTime.setEnabled(b);
        endTime.setEnabled(b);
        _relBeginLength.setEnabled(b);
        _relBeginUnits.setEnabled(b);
        _relTimeRadio.setEnabled(b);
        _absTimeRadio.setEnabled(b);
    }

	/**
	 * Displays the Create/Edit Coordinate System dialog
	 */
	public void displayCoordinateDialog() {
		// The dialog is modal, starts from the current CRS, and replaces it only on an OK status.
		if (!isVisible()) {
			return; // not shown so no point in displaying the dialog
		}
		DialogDisplayer.displayDialog(this,
			"Edit Coordinate Reference System",  true,
			_crs, new DialogListener() {
			public void dialogActionPerformed(int dialogStatus, CoordinateReferenceSystem crs) {
			if (dialogStatus == JOptionPane.OK_OPTION) {
					GridDataSelectorPanel.this.setCoordinateReferenceSystem(crs);
				}
			}
		});
	}

	protected void setCoordinateType(CoordinateReferenceSystem ci) 
	{	
	}

	/**
	 * Clears the form, then loads a GridSet. The location radio is clicked before the file list is
	 * set, so opening files uses the matching data manager. Path, CRS, times, instantaneous flag,
	 * step and catalog follow, and updateParamId refreshes the parameter and limits before any
	 * stored override is applied.
	 */
	public void setData(GridSet gridData)
	{
		clearForm();
		if ( gridData == null )
			return;

		FileLocation fileLocation = gridData.getFileLocation();
		if(fileLocation == FileLocation.Remote){
			this.clickRemoteRadioButton();
		} else {
			this.clickLocalRadioButton();
		}
		setFileList(gridData.getFileList());
		setDSSPath(gridData.getDSSPath());
		setCoordinateReferenceSystem(gridData.getCoordinateReferenceSystem());
		// An undefined window blanks the fields; a defined start also turns the override on
		// through setStartTime.
		if(  gridData.isUndefinedTimeWindow()) {
			setStartTime(null);
			setEndTime(null);
		} else {
	        setStartTime(gridData.getStartTime());
	        setEndTime(gridData.getEndTime());
		}
		boolean b = gridData.isInstantaneous();
		// doClick toggles the box, so it is used only when the state differs.
		if(_instantaneousCheck.isSelected() != b){
			_instantaneousCheck.doClick(0);
		}
		setTimeStep(gridData.getTimeStep());
			gridData.loadCatalog();
		updateParamId();
		// Stored limits replace the values updateParamId computed. Their unit system comes from
		// the grid's data units when GridInfo is present, and otherwise from the display units
		// system.
		if ( gridData.isMinMaxOverridden() ) 
		{
			_useMinMaxPanelCheckBox.setSelected(true);
			setMinMaxWindowPanelEnabled(true);
			int unitSystemForUnits = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			GridInfo gridInfo = gridData.getGridInfo();
			double maxVal = gridData.getMaximumValue();
			double minVal = gridData.getMinimumValue();
			if(gridInfo != null){
				String dataUnits = gridInfo.getDataUnits();
				unitSystemForUnits = Units.getUnitSystemForUnits(dataUnits);
			} 

			_maxDataVal.setValue(new ParamDouble(maxVal,_paramId,unitSystemForUnits,0));
			_minDataVal.setValue(new ParamDouble(minVal,_paramId,unitSystemForUnits,0));
		}
		b = gridData.isCWMSGridSet();
		// Selects the stored CWMS prefix in the prefix combo.
		_fileNamePrefixCombo.setSelectedItem(gridData.getCWMSFilePrefix());
		// The location radios are unlocked only if the list ended up empty.
		_fileLocPanel.setEnabled(_fileList.getModel().getSize() == 0);
	}

	// Wildcard expansion is not performed here; the result is always null.
	private static String[] getWildcardFiles(DSSFileInfo dssFileInfo)
	{
		FileManager fm = FileManagerImpl.getFileManager();
		String[] files = null;

		try 
		{
			String dir = RMAIO.getDirectoryFromPath(dssFileInfo.fileName);
			String filnam = RMAIO.getFileFromPath(dssFileInfo.fileName);
			WildCardFileFilter filter = new WildCardFileFilter(filnam);
		}
		catch (Exception re) 
		{
			System.out.println("getWildcardFiles: RMI error with RmiFileManager "+re);
		}

		return files;
	}

	/**
	 * Called when the cmws file prefix check box is clicked
	 */
	public void cmwsGridSetAction()
	{
		// CWMS mode renames the browse button, switches off and disables the time override, and
		// enables the prefix controls. Leaving CWMS mode reverses the enabling but does not
		// reselect the override.
		boolean usingCwms = _cwmsGridSet.isSelected();
		_browseButton.setText(usingCwms ? SELECT_FILE_LABEL : ADD_FILES_LABEL);
		if (usingCwms && _useTimePanelCheckBox.isSelected())
			_useTimePanelCheckBox.doClick(0);
		_useTimePanelCheckBox.setEnabled(!usingCwms);
        _fileNamePrefixCombo.setEnabled(usingCwms);
        _fileNamePrefixLabel.setEnabled(usingCwms);
	}
	public boolean isCWMSGridSet()
	{
		return _cwmsGridSet.isSelected();
	}

	/**
	 * With GRID_UTIL_FILE_PREFIXES set, its tokens, split on commas, spaces or semicolons, are
	 * appended to the defaults; "swe;temp" gives precip, airtemp, snow, swe, temp. Without the
	 * property, the default array itself is returned.
	 */
	protected String[] getFilePrefixes()
	{
		String prefixes = System.getProperty("GRID_UTIL_FILE_PREFIXES");
		if (prefixes == null)
			return _filePrefixes;
		StringTokenizer tokenizer = new StringTokenizer(prefixes, ", ;");
		List<String> l = new ArrayList<String>();
		l.addAll(Arrays.asList(_filePrefixes));
		while (tokenizer.hasMoreTokens())
			l.add(tokenizer.nextToken());
		return l.toArray(new String[l.size()]);
	}
	/**
	 * Copies the form into the grid set: file paths relative to the data directory, the combo
	 * path, interval, CRS, instantaneous flag, scale limits and their override flag, the CWMS
	 * flag, the label range as the default window, and the Local/Remote location. It performs no
	 * validation and always returns true.
	 */
	public boolean storeData(GridSet gridData)
	{
		// pulls all of the data out of this panel and stores it in the grid set
		List<String> fileNameList = getFileList();
		String dssPath = getDSSPath();
		String interval = getTimeStep();
		CoordinateReferenceSystem crs = getCoordinateReferenceSystem();
		boolean isInstantaneous= isInstantaneous();

		boolean doSetup = false;
		gridData.setMapInfo(fileNameList, dssPath, "", "", interval, doSetup);
		gridData.setCoordinateReferenceSystem(crs);
		gridData.setInstantaneous(isInstantaneous);
		boolean useMinMaxValue = _useMinMaxPanelCheckBox.isSelected();
		double maxVal = getMaxDataValue();
		double minVal = getMinDataValue();
		gridData.setMinMaxOverridden(useMinMaxValue);
		// The scale limits are stored through the grid set's elevation setters.
		gridData.setMaximumElevation(maxVal);
		gridData.setMinimumElevation(minVal);
		gridData.setIsCWMSGridSet(_cwmsGridSet.isSelected());
		// The default absolute window is parsed from the range label text.
		gridData.setDefaultAbsTimeWindow(new HecTime(_filesStartTime.getText()), new HecTime(_filesEndTime.getText()));
		
		FileLocation fileLoc = FileLocation.Local;
		if(_remoteRadio.isSelected()){
			fileLoc = FileLocation.Remote;
		}
		gridData.setFileLocation(fileLoc);
		return true;
	}

	public boolean isInstantaneous() {
		return _instantaneousCheck.isSelected();
	}
	
	/**
	 * doClick fires localRemoteAction, so the shared data manager follows the radio.
	 */
	public void clickRemoteRadioButton(){
		_remoteRadio.doClick(0);
	}
	public void clickLocalRadioButton(){
		_localRadio.doClick(0);
	}
	public boolean isRemote(){
		return _remoteRadio.isSelected();
	}

	/**
	 * Changes the radios without running localRemoteAction, so _dataManager keeps its previous
	 * remote flag.
	 */
	public void setRemote(boolean isRemote) {
		_localRadio.removeActionListener(_localRemoteActionListener);
		_remoteRadio.removeActionListener(_localRemoteActionListener);
		_localRadio.setSelected(!isRemote);
		_remoteRadio.setSelected(isRemote);
		_localRadio.addActionListener(_localRemoteActionListener);
		_remoteRadio.addActionListener(_localRemoteActionListener);
	}

	/**
	 * Pairs a coordinate system with a display name for combo boxes; toString returns the name,
	 * which is what a combo shows.
	 */
	private static class CoordinateSystemComboBoxItem {
		private String mName;
		private CoordinateReferenceSystem mCrs;

		public CoordinateSystemComboBoxItem(CoordinateReferenceSystem crs, String name) {
			mCrs = crs;
			mName = name;
		}
		
		public String getmName() {
			return mName;
		}
		
		public CoordinateReferenceSystem getCoordinateReferenceSystem() {
			return mCrs;
		}
		public void setCoordinateReferenceSystem(CoordinateReferenceSystem mCrs){
			this.mCrs = mCrs;
		}
		public String toString(){
			return mName;
		}
	}
}
