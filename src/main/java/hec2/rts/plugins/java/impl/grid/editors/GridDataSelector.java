/*
 * Builds a dialog for choosing a grid set: DSS files, a pathname, a time window, a time step and a
 * coordinate reference system. Nearly all input lives in a lazily created GridDataSelectorPanel,
 * and most getters and setters here just forward to it. The dialog adds OK, Cancel and Pathname
 * List buttons plus Escape and Enter key bindings around that panel. The methods support loading
 * values with setData or the setters, showing the dialog, then checking isCanceled and copying the
 * input back with storeData. Two static projections are parsed from WKT text once, when the class
 * loads.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;
import hec.map.crs.ui.DialogListener;

import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * Modality comes from the constructor flag. When modal, setVisible(true) blocks until OK, Cancel,
 * Escape or the window close button hides the dialog again.
 */
public class GridDataSelector extends RmaJDialog {

  // Northern Hemisphere HRAP Map Projection
  public static CoordinateReferenceSystem HRAP;
  static {
    // The Well-Known Text is parsed once by the default CRS factory into the shared HRAP field.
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
    // If parsing throws, the message is posted with no parent window and HRAP stays null, so
    // readers of HRAP must handle null.
    try {
      HRAP = CRS.getDefault().parseWkt(hrapWKT);
    } catch (CRSException crse) {
      RMAIO.postError(null, crse.getMessage());
    }
  }

  // SHG Albers Equal-Area Conic Map Projection
  public static CoordinateReferenceSystem SHG;
  static {
    // The text is parsed the same way as the HRAP block; on a CRSException, SHG stays null after
    // the error is posted.
    String shgWKT = "PROJCS[\"Albers Equal-Area Conic (SHG)\", \n" + 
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
    try {
      SHG = CRS.getDefault().parseWkt(shgWKT);
    } catch (CRSException crse) {
      RMAIO.postError(null, crse.getMessage());
    }
  }

  /**
   * Parallel to _millis: index i of one array describes the same step as index i of the other. For
   * example, index 5 is "1 Hour" and 3600000 ms. Both arrays hold 12 entries, and a change to one
   * needs the matching change to the other.
   */
  String _intervals[] = new String[] {"5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "30 Minutes", "1 Hour",
                                      "2 Hours", "3 Hours", "6 Hours", "12 Hours", "1 Day", "1 Week"};
  /**
   * Each value is the interval's length in milliseconds. For example, 5 minutes is 5 × 60 × 1000 =
   * 300000, and 1 week is 7 × 86400000 = 604800000.
   */
  long[] _millis = new long[] {300000, 600000, 900000, 1200000, 1800000, 3600000, 7200000, 10800000, 21600000,
                               43200000, 86400000, 604800000};

  /** Default file name prefixes, extended through the GRID_UTIL_FILE_PREFIXES property */
  String[] _filePrefixes = new String[] {"precip", "airtemp", "snow"};

  /** Did the user hit cancel on the data entry (i.e. pressing escape or the cancel button)? **/
  private boolean _canceled = false;

  /** Program Name. */
  private String _programName = "HEC-GridUtil";

  private DssFileManagerProxy _dataManager = null;
  private String _directory = null;
  private Vector<String> _pathnameList = new Vector<String>();
  private Vector<DSSPathname> _dssPathnameList = new Vector<DSSPathname>();

  private ActionListener _al;
  private ActionListener _paramIdListener;
  private DSSIdentifier _dssIdentifier = new DSSIdentifier();

  private HecTime _rowBeginTime = new HecTime();
  private HecTime _rowEndTime = new HecTime();

  // access strings for file information
  private static final String EMPTY = "[Empty]";
  private static final String ADD_FILES_LABEL = "Add File(s)";
  private static final String SELECT_FILE_LABEL = "Select File";

  // Absolute/relative time constants
  public static final String ABSOLUTE = "absolute";
  public static final String RELATIVE = "relative";

  public static final String DEF_TITLE = "Select Grid Set";

  private String[] relTimeType = new String[] {"Hour", "Day", "Month", "Year"};

  CoordinateReferenceSystem _crs = null;

  private JButton _cancelButton;
  private JButton _okButton;
  private JButton _displayListButton;
  public GridDataSelectorPanel _gridDataSelectorPanel;
  private boolean _escapeRegistered;
  private boolean _enterRegistered;

  /** 
   * Get the grid bag panel class. 
   */
  public GridDataSelectorPanel getGridDataSelectorPanel() {
    // The panel is created on the first call and reused after that. The first caller is
    // buildControls, so the panel exists before any listener or forwarding method uses it.
    if (_gridDataSelectorPanel == null) {
      _gridDataSelectorPanel = new GridDataSelectorPanel(this);
    }
    return _gridDataSelectorPanel;
  }

  /**
   * A holder for one DSS file's name, time span and the pathname parts found in it. The part
   * vectors start with capacity 1 and grow as parts are added.
   */
  public class DSSFileInfo {
    public String fileName;

    public HecTime startTime;

    public HecTime endTime;

    public Vector<String> aParts = new Vector<String>(1); // a part

    public Vector<String> bParts = new Vector<String>(1); // b part (station name)

    public Vector<String> cParts = new Vector<String>(1); // c part (data type)

    public Vector<String> fParts = new Vector<String>(1); // f part (info about the contained data)

    public boolean isWildCard = false; // set to true if any b parts or
    // c parts are *'s

    public DSSFileInfo(String file) {
      fileName = file;
    }

    public boolean equals(Object obj) {
      // Equality looks only at fileName, so two entries for the same file match even when their
      // times or parts differ.
      if (obj instanceof DSSFileInfo && ((DSSFileInfo) obj).fileName.equals(fileName)) {
        return true;
      }
      return false;
    }

    public String toString() {
      return fileName;
    }
  }

  /**
   * Constructor
   */
  public GridDataSelector(Frame parent, boolean modal) {
    // The order matters: buildControls creates the buttons that addListeners attaches to, and pack
    // then sizes the dialog to the finished layout before it is placed.
    super(parent, modal);
    buildControls();
    addListeners();
    pack();
    setLocation();
  }

  /**
   * Builds controls.
   */
  protected void buildControls() {
    // Both key bindings are registered here and again in addListeners. The _enterRegistered and
    // _escapeRegistered flags make the second call do nothing.
    registerEnterKey(true);
    registerEscapeKey(true);
    setSize(550, 370);
    setTitle("Select Grid Set");

    getContentPane().setLayout(new GridBagLayout());
    Insets insets = new Insets(5, 5, 0, 5);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The panel spans four columns and six rows. It is the only component with vertical weight, so
    // it takes all extra height when the dialog grows.
    gbc.gridwidth = 4;
    gbc.gridheight = 6;
    gbc.weightx = 2.0;
    gbc.weighty = 1.0;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    getContentPane().add(getGridDataSelectorPanel(), gbc);

    // Pathname list button
    _displayListButton = new JButton("Pathname List");
    _displayListButton.setMnemonic('n');

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 10;
    gbc.weightx = 0.0;
    gbc.insets = new Insets(5, 10, 5, 0);
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    // A JDialog forwards add to its content pane, so this button joins the same grid as the panel.
    // It uses row 10; the empty rows between collapse to zero height.
    add(_displayListButton, gbc);

    // Create the panel to hold the buttons
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 10;
    gbc.weightx = 1.0;
    gbc.gridwidth = 4;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(buttonPanel, gbc);

    // OK button
    _okButton = new JButton("OK");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    // In this panel only the OK column has horizontal weight, so all extra width goes to it.
    // Because OK is anchored to the south-east without fill, it sits against the Cancel button at
    // the right edge.
    gbc.weightx = 0.001;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    buttonPanel.add(_okButton, gbc);

    // Cancel button.
    _cancelButton = new JButton("Cancel");
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weighty = 1.0;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    buttonPanel.add(_cancelButton, gbc);
  }

  protected void addListeners() {
    _okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // OK closes the dialog only when the panel reports valid data. Otherwise the dialog stays
        // open, and _canceled keeps whatever value it had.
        if (isValidData()) {
          _canceled = false;
          setVisible(false);
        }
      }
    });

    _cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _canceled = true;
        setVisible(false);
      }
    });

    // Closing the window from its frame counts as a cancel, just like the Cancel button and the
    // Escape key.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        _canceled = true;
        setVisible(false);
      }
    });

    _displayListButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The parent is passed to the constructor as a Frame, so the cast matches it. The new list
        // dialog receives the files, pathname, time window, time step and DSS file manager
        // currently held by the panel.
        DSSGridListJDialog dialog = new DSSGridListJDialog((Frame) getParent(), true);
        // The panel's time window is set before its start and end times are read and passed to the
        // list dialog below.
        getGridDataSelectorPanel().setTimeWindow();
        dialog.setDSSInfo(getGridDataSelectorPanel().getFileList().toArray(), getDSSPath());
        dialog.setTimeWindow(getGridDataSelectorPanel().getStartTime(), getGridDataSelectorPanel().getEndTime());
        String selection = getGridDataSelectorPanel().getTimeStep();
        dialog.setTimeInterval(selection, getGridDataSelectorPanel().getMillisFromInterval(selection));
        dialog.setInstantaneous(getGridDataSelectorPanel().isInstantaneous());
        dialog.setDssFileManager(getGridDataSelectorPanel().getDssFileManager());
        dialog.fillForm();
        dialog.setVisible(true);
      }
    });

    // Register the default buttons
    getRootPane().setDefaultButton(_okButton);

    registerEscapeKey(true);
    registerEnterKey(true);
    // Keeps a reference to the panel's DSS file manager; the panel already exists because
    // buildControls created it.
    _dataManager = getGridDataSelectorPanel().getDssFileManager();
  }

  /**
   * Registers/unregisters the escape key.
   *
   * @param register true to register, false to unregister.
   */
  @Override
  protected void registerEscapeKey(boolean register) {
    // Registration happens only once, guarded by the flag. The keystroke fires on key release
    // whenever focus is anywhere inside the dialog.
    if (register && !_escapeRegistered) {
      getRootPane().registerKeyboardAction(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          escapePressed();
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _escapeRegistered = true;
    } else if (!register) {
      // The unregister branch runs whenever register is false, whether or not the key was
      // registered before, and always clears the flag.
      getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));
      _escapeRegistered = false;
    }
  }

  /**
   * Registers/unregisters the enter key.
   *
   * @param register true to register, false to unregister.
   */
  @Override
  protected void registerEnterKey(boolean register) {
    // Works the same way as registerEscapeKey: registers only once on release of Enter, and
    // unregisters unconditionally when register is false.
    if (register && !_enterRegistered) {
      getRootPane().registerKeyboardAction(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enterPressed();
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      _enterRegistered = true;
    } else if (!register) {
      getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true));
      _enterRegistered = false;
    }
  }

  public boolean isCanceled() {
    // This value is meaningful only after the dialog has been hidden. OK sets it to false, while
    // Cancel, Escape and closing the window set it to true.
    return _canceled;
  }

  public List<String> getFileList() {    
      return getGridDataSelectorPanel().getFileList();
  }
  
  public void setFileList(List<String> files) {    
      getGridDataSelectorPanel().setFileList(files);
  }

  public void setGridSetName(String name) {
    // The name is appended after "Select Grid Set " with a single space, so a null name appears as
    // the text "null".
    super.setTitle("Select Grid Set " + name);
  }

  public void setStartTime(HecTime startTime) {
    getGridDataSelectorPanel().setStartTime(startTime);
  }

  public void setEndTime(HecTime stopTime) {
    getGridDataSelectorPanel().setEndTime(stopTime);
  }

  public String getRelStartTime() {
    return getGridDataSelectorPanel().getRelStartTime();
  }

  public void setRelStartTime(String startTime) {
  }

  public String getTimeStep() {
    return getGridDataSelectorPanel().getTimeStep();
  }

  public void setTimeStep(String timeStep) {
    getGridDataSelectorPanel().setTimeStep(timeStep);
  }
  
  public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
      getGridDataSelectorPanel().setCoordinateReferenceSystem(crs);
  }

  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
      return getGridDataSelectorPanel().getCoordinateReferenceSystem();
  }
  
  public void setDSSPath(String pathName) {
    getGridDataSelectorPanel().setDSSPath(pathName);
  }

  public String getDSSPath() {
    return getGridDataSelectorPanel().getDSSPath();
  }

  public String getIntervalFromMillis(long millis) {
    // Starts with "1 Hour" so any value not in _millis falls back to it. For example, 1800000
    // returns "30 Minutes", while 1000 returns "1 Hour".
    String retval = _intervals[5]; // Hour
    for (int i = 0; i < _millis.length; i++) {
      // The index check keeps the lookup inside _intervals if _millis ever holds more entries than
      // _intervals.
      if (millis == _millis[i] && i < _intervals.length) {
        retval = _intervals[i];
      }
    }
    return retval;
  }

  public long getTimeStepInMillis() {
    // The panel converts the currently selected time-step label back to milliseconds.
    return getGridDataSelectorPanel().getMillisFromInterval(getTimeStep());
  }

  protected void enterPressed() {
    getRootPane().getDefaultButton();
  }

  public void escapePressed() {
    // Escape clicks Cancel with a zero press time, so the Cancel listener sets _canceled and hides
    // the dialog.
    _cancelButton.doClick(0);
  }

  public boolean isValidData() {
    return getGridDataSelectorPanel().isValidData();
  }

  /**
   * Clear the form.
   */
  public void clearForm() {     
    getGridDataSelectorPanel().clearForm();
  }

  /**
   * Overridden setVisible to initialize the form.
   *
   * @param b true to display the form, false to hide the form.
   */
  public void setVisible(boolean b) {
    if(b){
      // Runs before super.setVisible because, for a modal dialog, that call does not return until
      // the dialog is hidden again.
      getGridDataSelectorPanel().setAllFilesStartEndTime();
    }
    super.setVisible(b);
  }

  /**
   * Show the dialog to change the Coordinate Reference System.
   */
  public void displayCoordinateDialog() {
    // Does nothing unless the dialog is showing, so the coordinate dialog always has a visible
    // owner.
    if (!isVisible()) {
      return;
    }
    // This passes the panel's current system from
    // getCoordinateReferenceSystem.
    DialogDisplayer.displayDialog(this, "Edit Coordinate Reference System", true, getCoordinateReferenceSystem(), new DialogListener() {
      public void dialogActionPerformed(int dialogStatus, CoordinateReferenceSystem crs) {
        // Only status 0 applies the chosen system to the panel. Any other status leaves the
        // current system as it was.
        if (dialogStatus == 0) {
          setCoordinateReferenceSystem(crs);
        }
      }
    });
  }

  /**
   * Set up the time, file selections, etc., from the GridSet information.
   */
  public void setData(GridSet gridData) {
    // The form is cleared first, so values left from an earlier grid set are reset before the
    // panel loads the new one.
    clearForm();
    getGridDataSelectorPanel().setData(gridData);
  }

  protected String[] getFilePrefixes() {
    String prefixes = System.getProperty("GRID_UTIL_FILE_PREFIXES");
    // Without the system property, the shared default array itself is returned, not a copy.
    if (prefixes == null) {
      return _filePrefixes;
    }
    // Tokens are split on commas, spaces and semicolons and added after the defaults, with
    // duplicates kept. For example, "rain;temp, precip" gives precip, airtemp, snow, rain, temp,
    // precip.
    StringTokenizer tokenizer = new StringTokenizer(prefixes, ", ;");
    List<String> l = new ArrayList<String>();
    l.addAll(Arrays.asList(_filePrefixes));
    while (tokenizer.hasMoreTokens()) {
      l.add(tokenizer.nextToken());
    }
    return l.toArray(new String[l.size()]);
  }

  /**
   * Transfer the user input to the GridSet.
   */
  public boolean storeData(GridSet gridData) {
    // Returns whatever the panel reports for the transfer into the GridSet.
    return getGridDataSelectorPanel().storeData(gridData);
  }

}
