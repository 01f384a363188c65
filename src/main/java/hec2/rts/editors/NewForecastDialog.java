/*
 * Builds and validates the choices for creating a forecast: its name, the folder derived from that
 * name, its run time window, and its source, which is a new run selection, an existing project
 * forecast, an archive zip or an imported forecast file. A combo box in SelectorPanel switches a
 * CardLayout whose cards are keyed by NewForecastType strings. Listeners chain the fields
 * together: editing the name rewrites the read-only folder field, leaving the time window can
 * regenerate the name, and leaving the name field can parse a start time back out of it. The
 * shared _forecast object carries the run time window and run selection, and isValidData gates the
 * OK path. Callers then read the outcome through the public getters.
 */
package hec2.rts.editors;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.NameDialog;
import hec.heclib.util.HecTime;

import hec2.rts.client.ArchiveOptions;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsOptions;
import hec2.rts.factories.NewForecastFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.text.FilenameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 *
 * <p>Title: NewForecastDialog</p>
 *
 * <p>Description: A NameDialog used for creating a forecast.  Allows for user to specify name, folder
 * date range and options for a new forecast.</p>
 *
 */
public class NewForecastDialog
    extends NameDialog
{

  /**
   * Card keys are the enum constants' toString values, because createFromComboAction shows cards
   * with item.toString() of the selected enum; a card added under any other key could never be
   * shown.
   */
  private static final String NEW_FORECAST_PANEL = NewForecastType.NewForecast.toString();
  private static final String FROM_EXISTING_PANEL = NewForecastType.FromExistingForecast.toString();
  private static final String FROM_ARCHIVE_PANEL = NewForecastType.FromArchivedForecast.toString();
  private static final String FROM_IMPORTED_PANEL = NewForecastType.FromImportedForecast.toString();

  private static final String[] NEW_FORECAST_TYPES =
      {
      NEW_FORECAST_PANEL,
      FROM_EXISTING_PANEL,
      FROM_ARCHIVE_PANEL,
      FROM_IMPORTED_PANEL
  };

  /**
   * Holds the run selection for a brand-new forecast; OK saves it into _forecast, and it is
   * refilled from _forecast whenever the dialog is shown or the NewForecast type is picked.
   */
  private ForecastRunSelectorPanel _runPanel;
  private ForecastFolderPanel _folderPanel;
  /**
   * The forecast being created; its run time window is filled with defaults in the constructor and
   * rewritten by updateStartTime.
   */
  private Forecast _forecast;
  private ForecastTimeWindowPanel _timeWindowPanel;
  /**
   * Last value passed to setName; updateForecastName() puts it back when the user empties the name
   * field.
   */
  private String _defaultName;
  private SelectorPanel _selectorPanel;
  private JPanel _cardPanel;
  private JPanel _newForecastPanel;
  private JPanel _existingForecastPanel;
  private ArchiveForecastPanel _archivedForecastPanel;
  private ImportForecastPanel _importedForecastPanel;
  private RmaJTable _existingForecastTable;
  private JButton _selectExistingForecastBtn;
  private ForecastNameVerifier _nameVerifier;
  /**
   * When true, the combo offers only the archive source, and picking an archive file loads its
   * stored times and name into the dialog.
   */
  private boolean _isContinue;

  /**
   * Standard NameDialog constructor for JDialog.
   * @param parent Frame
   * @param title String
   * @param modal boolean
   * @param forecast Forecast
   * @param isContinue boolean
   */
  public NewForecastDialog(Frame parent, String title, boolean modal,
                           Forecast forecast, boolean isContinue)
  {
    // The super constructor must build the controls, because addListeners and the selector-panel
    // call below dereference fields that only createControls assigns.
    super(parent, title, true, 2);
    _forecast = forecast;
    _isContinue = isContinue;
    addListeners();
    _selectorPanel.setContinueForecast(isContinue);
    // Defaults are written into the forecast's window first, so setForecast below has values to
    // copy into the panel.
    HecTime start = NewForecastFactory.getDefaultForecastStart();

    //Fill in the default times into the forecast
    ForecastTab.fillInRunTimeWindow(_forecast.getRunTimeWindow(), start);
    _timeWindowPanel.setForecast(_forecast); //Call this to autofill panel

    //Do this for the selection panel
    _timeWindowPanel.setContinueForecast(isContinue);

    //If a continue is occurring clear the name field.
    if (_isContinue)
    {
      // Through the overridden setName this also makes the remembered default empty, so emptying
      // the name later restores nothing and the folder field is recomputed from an empty name.
      setName(""); //Clear default name.
    }

  }

  /**
   * Overridden so that our desired panels can be stacked onto the dialog.
   * @param optionalControls int
   */
  protected void createControls(int optionalControls)
  {
    // The base call creates _labelTxt, _compPanel and the OK and Cancel buttons that the rest of
    // this method relies on.
    super.createControls(optionalControls);

    //Data and GUI Setup;
    _runPanel = new ForecastRunSelectorPanel(null);
    _folderPanel = new ForecastFolderPanel();
    addAuxilaryPanel(_folderPanel);
    _selectorPanel = new SelectorPanel();
    addAuxilaryPanel(_selectorPanel);

    _timeWindowPanel = new ForecastTimeWindowPanel(false, true, true, false);
    // When the time window loses focus and the user has not typed in the name field, the name is
    // regenerated from the forecast start time, so the name follows the chosen time until the user
    // edits it.
    _timeWindowPanel.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        //If the user hasn't modified the forecast name, update it from the forecast start time
        if (((RmaJTextField)_labelTxt).isModified() == false)
        {
          HecTime time = _timeWindowPanel.getForecastStartTime();
          updateForecastName(time);
        }
      }
    }, 0);


    _timeWindowPanel.setAllowTimeWindowPaste(true); //Always allow paste when creating a new forecast
    addAuxilaryPanel(_timeWindowPanel);

    //Setup the CardLayout panel.
    _cardPanel = new JPanel(new CardLayout());
    // Weight 2.0 lets the source card take the extra vertical space when the dialog grows.
    addAuxilaryPanel(_cardPanel, 2.0, GridBagConstraints.BOTH);

    _newForecastPanel = new JPanel(new GridBagLayout());
    //Section: Set up the Card Panel and the stacked components.
    _cardPanel.add(NEW_FORECAST_PANEL, _newForecastPanel);
    CardLayout layout = (CardLayout)_cardPanel.getLayout();
    // Shows the new-forecast card first, which matches the first item of the selector combo.
    layout.show(_cardPanel, NEW_FORECAST_PANEL);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    _newForecastPanel.add(_runPanel, gbc);

    //Let the components panel grow vertically
    GridBagLayout compLayout = (GridBagLayout) getContentPane().getLayout();
    gbc = compLayout.getConstraints(_compPanel);
    gbc.weighty = 2.0;
    gbc.fill = GridBagConstraints.BOTH;
    compLayout.setConstraints(_compPanel, gbc);

    _existingForecastPanel = new JPanel(new GridBagLayout());
    _cardPanel.add(FROM_EXISTING_PANEL, _existingForecastPanel);

    String[] headers = {
                RtsI18n.getI18n("NewForecastDlg.Column.ForecastName").getText(),
                RtsI18n.getI18n("NewForecastDlg.Column.ForecastDesc").getText()
        };
    // Column 0 holds the ManagerProxy objects themselves, not strings; every getValueAt(row, 0)
    // cast in this class depends on that.
    _existingForecastTable = new RmaJTable(this, headers)
    {
      //Subclassed to disable editing
      public boolean isCellEditable(int row, int col)
      {
        return false;
      }
    };

    _existingForecastTable.setCellSelectionEnabled(false);
    _existingForecastTable.setRowSelectionAllowed(true);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    _existingForecastPanel.add(_existingForecastTable.getScrollPane(), gbc);

    _selectExistingForecastBtn = RtsI18n.getI18n("NewForecastDlg.Button.SelectForecast").createJButton();
    // Stays disabled until a table row is selected, through updateSelectButtonAction.
    _selectExistingForecastBtn.setEnabled(false);

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _existingForecastPanel.add(_selectExistingForecastBtn, gbc);

    // The table is filled once while the controls are built, from the forecasts the current
    // project holds at that moment.
    fillExistingForecastPanel();

    _archivedForecastPanel = new ArchiveForecastPanel();
    _cardPanel.add(FROM_ARCHIVE_PANEL, _archivedForecastPanel);

    _importedForecastPanel = new ImportForecastPanel();
    _cardPanel.add(FROM_IMPORTED_PANEL, _importedForecastPanel);

    //Update the NameDialog where appropriate.
    setNameFieldDocument(new FilenameDocument());
    _folderPanel.addListeners();

    setSize(400, 550);
    // On OK, the run panel's current selection is written into _forecast.
    _cmdOK.addActionListener(
        event -> _runPanel.savePanel(_forecast)
    );

    // Clicking Cancel does not run the name verifier, so a duplicate name raises no warning when
    // the user is leaving.
    _cmdCancel.setVerifyInputWhenFocusTarget(false);
  }

  /**
   * Add the listeners that respond to user input.
   */
  protected void addListeners()
  {
    // Each selection change re-evaluates whether the Select button may be pressed.
    _existingForecastTable.getSelectionModel().addListSelectionListener(
        (e) ->
        updateSelectButtonAction()
    );

    _nameVerifier = new ForecastNameVerifier();
    _labelTxt.setInputVerifier(_nameVerifier);

    // Name-field focus loss first restores the default name if the field is empty, then tries to
    // read a start time out of the name.
    _labelTxt.addFocusListener(new FocusListener()
    {
      public void focusLost(FocusEvent e)
      {
        //Only refresh on permanent focus changes.
        if (!e.isTemporary())
        {
          //DO not refresh if the user clicked the 'Cancel' button as this will colapse the
          //dialog twice.
          if (e.getOppositeComponent() instanceof JButton)
          {
            JButton button = (JButton)e.getOppositeComponent();
            if (button == _cmdCancel)
            {
              return;
            }
          }
          updateForecastName();
          updateStartTime();
        }
      }
      public void focusGained(FocusEvent e)
      {
      }
    });
    _selectExistingForecastBtn.addActionListener(
        (e) ->
        selectExistingForecastAction());
  }

  /**
   * Returns the RunTimeWindow from the TimeWindowPanel.
   * @return ForecastRunTimeWindow
   */
  public ForecastRunTimeWindow getRunTimeWindow()
  {
    return _timeWindowPanel.getRunTimeWindow();
  }

  /**
   * Fills the Existing Forecast panel with current project forecasts.
   * Performs a deleteCells();
   */
  private void fillExistingForecastPanel()
  {
    // Clearing first keeps repeated calls from appending duplicate rows.
    _existingForecastTable.deleteCells();
    Project proj = Project.getCurrentProject();
    // Each row pairs a forecast proxy in column 0 with its description in column 1.
    List<ManagerProxy> proxyList = proj.getManagerProxyListForType(Forecast.class);
    for (int i = 0; i < proxyList.size(); ++i)
    {
      ManagerProxy proxy = proxyList.get(i);
      Vector<Object> row = new Vector<Object>(2);
      row.add(proxy);
      row.add(proxy.getDescription());
      _existingForecastTable.appendRow(row);
    }

  }

  /**
   * Select button is enabled unless no row is selected.
   */
  protected void updateSelectButtonAction()
  {
    int row = _existingForecastTable.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected, which disables the button.
    _selectExistingForecastBtn.setEnabled(row > -1);
  }

  /**
   * Selects the existing forecast and fills in the dialog fields.
   */
  protected void selectExistingForecastAction()
  {
    // A click with no selection only re-syncs the button state and copies nothing.
    int row = _existingForecastTable.getSelectedRow();
    if (row == -1) {

      updateSelectButtonAction();
      return;
    }
    ManagerProxy proxy = (ManagerProxy)_existingForecastTable.getValueAt(row,
        0);
    if (proxy == null)
    {
      return;
    }

    // loadManager yields the full forecast, and both its time window and its runs are copied into
    // this dialog's panels; the existing forecast itself is not altered here.
    Forecast fromForecast = (Forecast)proxy.loadManager();
    _timeWindowPanel.fillPanelFrom(fromForecast);
    _runPanel.fillPanelFrom(fromForecast);
  }

  /**
   * Selects the passed in forecast proxy in the existing forecast table.
   * @param existingForecast ManagerProxy
   */
  protected void selectExistingForecast(ManagerProxy existingForecast)
  {
    // Scans rows in order and selects the first proxy equal to the argument; a null argument or no
    // match leaves the selection unchanged.
    if (existingForecast == null) return;
    int rows = _existingForecastTable.getRowCount();
    for (int i = 0; i < rows; ++i)
    {
      ManagerProxy proxy = (ManagerProxy)_existingForecastTable.getValueAt(i, 0);
      if (existingForecast.equals(proxy))
      {
        _existingForecastTable.updateSelection(i, 0, true, false);
        return;
      }
    }
  }

  /**
   * Updates the start and end time based on the date in the forecast name.
   */
  protected void updateStartTime()
  {
    //Do not overwrite user modified times
    if (_timeWindowPanel.isModified())
    {
      return;
    }
    //See if the forecast name contains a date/name combination
    String name = _labelTxt.getText();
    // matches() requires the whole name to fit two-digit month, dot, two-digit day, dot,
    // four-digit year, dash, four-digit time, so any extra text such as a trailing zone suffix
    // means the times are left alone.
    Pattern pattern = Pattern.compile(
        "[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9][0-9][0-9]-[0-9][0-9][0-9][0-9]");
    Matcher matcher = pattern.matcher(name);
    if (matcher.matches())
    {
      // Fixed offsets follow the pattern: characters 0-1 are the month, 3-4 the day, 6-9 the year,
      // and everything after the dash at index 10 is the four-digit time, passed to HecTime as a
      // month/day/year string plus a time string.
      String month = name.substring(0, 2);
      String day = name.substring(3, 5);
      String year = name.substring(6, 10);
      String time = name.substring(11);

      HecTime hectime = new HecTime();
      hectime.set(month + "/" + day + "/" + year, time);
      // The parsed time is fed through the same default-filling routine the constructor uses, then
      // the panel is reloaded from the forecast.
      ForecastTab.fillInRunTimeWindow(_forecast.getRunTimeWindow(), hectime);
      _timeWindowPanel.setForecast(_forecast);
    }

  }

  /**
   * Restores the default forecast name if the name field is empty.
   */
  protected void updateForecastName()
  {
    String name = _labelTxt.getText();
    // Only an empty field is replaced, and the folder field is refreshed explicitly alongside the
    // restore.
    if (name.length() == 0)
    {
      _labelTxt.setText(_defaultName);
      _folderPanel.updateFolderField();
    }
  }

  /**
   * Sets the forecast name from the given forecast time and the project
   * time zone.
   * @param time HecTime forecast time
   */
  protected void updateForecastName(HecTime time)
  {
    // A time without a defined date leaves the name untouched.
    if (time.isDateDefined() == false)
    {
      return;
    }

    StringBuilder builder = new StringBuilder();

    // Month, day and hour are zero-padded to two digits while the year is not; for month 3, day 9
    // and hour 6 the name begins year.03.09-0600, because the minutes are always the literal "00".
    String month = String.valueOf(time.month());
    month = lengthenToTwo(month);

    String day = String.valueOf(time.day());
    day = lengthenToTwo(day);

    String year = String.valueOf(time.year());

    String hour = String.valueOf(time.hour());
    hour = lengthenToTwo(hour);

    builder.append(year);
    builder.append(".");
    builder.append(month);
    builder.append(".");
    builder.append(day);
    builder.append("-");
    builder.append(hour);
    builder.append("00");

    //add the project time zone abbreviation.
    SimpleDateFormat formatter = new SimpleDateFormat("zzz");
    formatter.setTimeZone(Project.getCurrentProject().getTimeZone());
    builder.append(" ");
    builder.append(formatter.format(new Date()));

    _labelTxt.setText(builder.toString());
  }

  /**
   * Pads a leading 0 for single digit dates and hours.
   * @param text String
   * @return String
   */
  private static String lengthenToTwo(String text)
  {
    // A one-character value such as "7" becomes "07"; longer values are returned unchanged, and an
    // empty string would become "0".
    if (text.length() < 2)
    {
      return "0".concat(text);
    }
    return text;
  }

  /**
   * Polulate from the passed in Forecast before showing.
   * @param visible boolean
   */
  public void setVisible(boolean visible)
  {
    // The run panel is refilled from _forecast on every show, so selections made while the dialog
    // was hidden do not carry over.
    if (visible)
    {
      _runPanel.fillPanel(_forecast);
    }
    super.setVisible(visible);
  }

  /**
   * Returns the selected ForecastRuns.
   * @return List of ForecastRun
   */
  public List<ForecastRun> getSelectedForecastRuns()
  {
    return _runPanel.getSelectedForecastRuns();
  }

  /**
   * Checks whether the runs currently selected contain valid run names.
   * @return true if run names are valid; false otherwise.
   */
  private boolean areSelectedForecastRunsValid()
  {
    return _runPanel.areSelectedForecastRunsValid();
  }

  public String getForecastFolder()
  {
    // The folder comes from the read-only folder field, which tracks the name field.
    return _folderPanel.getForecastFolder(_timeWindowPanel.getForecastStartTime());
  }

  /**
   * Overriden so that we can update the folder path.
   * @param name String
   */
  public void setName(String name)
  {
    super.setName(name);
    // _folderPanel is null until createControls assigns it, so the guard covers calls made before
    // that point.
    _defaultName = name;
    if (_folderPanel != null) _folderPanel.updateFolderField();
  }

  public NewForecastType getForecastType()
  {
    return _selectorPanel.getForecastType();
  }

  public ManagerProxy getExistingForecastProxy()
  {
    // Returns null both when no row is selected and when the selected cell holds no proxy.
    int row = _existingForecastTable.getSelectedRow();
    if (row == -1) return null;
    ManagerProxy proxy = (ManagerProxy)_existingForecastTable.getValueAt(row,
        0);
    if (proxy != null)
    {
      return proxy;
    }
    return null;
  }

  public RmaFile getArchivedForecastFile()
  {
    return _archivedForecastPanel.getArchivedForecastFile();
  }

  public RmaFile getImportedForecastFile()
  {
    return _importedForecastPanel.getImportedForecastFile();
  }

  /**
   * Performs additional validity checks on the data including:
   * <ul>
   * <li>No folder exists,
   * <li>validity checks for new forecast type,
   * <li>At least one run selected (new forecast),
   * <li>valid time window
   * </ul>
   * @return boolean
   */
  protected boolean isValidData()
  {
    //Check Name first
    if (super.isValidData() == false)
    {
      return false;
    }

    //Check for folder existance
    String folder = getForecastFolder();
    // A folder that already exists on disk blocks creation, whatever the source type.
    if (FileManagerImpl.getFileManager().fileExists(folder))
    {
      String msg = RtsI18n.getI18n("NewForecastDlg.Msg.ExistingFolder").format(folder);
      String title = RtsI18n.getI18n("NewForecastDlg.Msg.ExistingFolder.Title").getText();
      JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    NewForecastType type = getForecastType();
    switch (type)
    {
      case FromImportedForecast:
        RmaFile file = getImportedForecastFile();
        if (file == null || file.exists() == false)
        {
          String msg = RtsI18n.getI18n("ImportForecastDlg.Msg.NoFileSelected.Msg").format(folder);
          String title = RtsI18n.getI18n("ImportForecastDlg.Msg.NoFileSelected.Title").getText();
          JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
        break;
      case FromArchivedForecast:
        file = getArchivedForecastFile();
        // A chosen archive path that no longer exists fails silently; only an empty selection,
        // which yields null, gets a message.
        if (file == null || file.exists() == false)
        {
          if (file == null)//Only notify user for null case.
          {
              String msg = RtsI18n.getI18n("ContinueForecastDlg.Msg.NoFileSelected.Msg").format(folder);
              String title = RtsI18n.getI18n("ContinueForecastDlg.Msg.NoFileSelected.Title").getText();
              JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
          }
          return false;
        }
        
        break;
      case FromExistingForecast:
        ManagerProxy proxy = getExistingForecastProxy();
        // With no table row selected this fails without a message.
        if (proxy == null) return false;
        break;
      case NewForecast:
        // Run names are checked before the empty-selection check, so an invalid selection is
        // rejected even when runs are chosen.
        if (areSelectedForecastRunsValid() == false)
        {
          return false;
        }
        List<ForecastRun> runs =  getSelectedForecastRuns();
        if (runs == null || runs.isEmpty())
        {
          String msg = RtsI18n.getI18n("ForecastRunSelector.Msg.NoRunsSelected").getText();
          String title = RtsI18n.getI18n("ForecastRunSelector.Msg.NoRunsSelected.Title").getText();
          JOptionPane.showMessageDialog(this, msg, title,
                                        JOptionPane.WARNING_MESSAGE);
          return false;
        }
        break;
      default:
        break;
    }

    if (_timeWindowPanel.isValidTimes() == false)
    {
      return false;
    }
    return true;
  }

  public void setExistingNames(List names)
  {
    super.setExistingNames(names);
  }

  /**
   * Inner class dealing with forecast folder path generation.
   */
  public class ForecastFolderPanel
      extends JPanel
  {
    /**
     * Read-only display of the folder the forecast will be created in, derived from the current
     * name.
     */
    private RmaJTextField _folderFld;

    public ForecastFolderPanel()
    {
      super(new GridBagLayout());
      buildControls();
      addListeners();
    }

    protected void buildControls()
    {
      JLabel label = RtsI18n.getI18n("ForecastTab.Label.Folder").createJLabel();
      
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      _folderFld = new RmaJTextField();
      _folderFld.setEditable(false);
      label.setLabelFor(_folderFld);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_folderFld, gbc);
    }

    protected void addListeners()
    {
      _labelTxt.getDocument().addDocumentListener(new DocumentListener()
      {
        // Insertions refresh the folder field later on the event queue, while removals refresh it
        // at once.
        public void insertUpdate(DocumentEvent e)
        {
          EventQueue.invokeLater(() -> updateFolderField());
        }
        public void removeUpdate(DocumentEvent e)
        {
          updateFolderField();
        }
        public void changedUpdate(DocumentEvent e)
        {
        }
      });
    }

    protected void updateFolderField()
    {
      String name = _labelTxt.getText();
      //Unless the user has edited the name field, cap the name at 15 characters
      if (((RmaJTextField)_labelTxt).isModified() == false && name.length() > 14)
      {
        name = name.substring(0, 15);
      }

      String dir = hec2.rts.script.Forecast.getForecastFolder(name);
      _folderFld.setText(dir);
    }

    public String getForecastFolder(HecTime startTime)
    {
      String text = _folderFld.getText();
      // With this option on, the field holds a project-relative path, which is resolved to an
      // absolute one here; otherwise the field text is returned as-is.
      if (RtsOptions.useForecastLocationInWatershed())
      {
      //Folder is relative to the project, so convert to an absolute path.
        return Project.getCurrentProject().getAbsolutePath(text);
      }
      return text;
    }
  }

  /**
   * Inner class used for selecting an archive file to import.
   */
  public class ArchiveForecastPanel
      extends JPanel
  {
    /**
     * Chooser restricted to zip files, whose accessory previews the archive's stored metadata.
     */
    private RmaFileChooserField _archiveFileFld;

    public ArchiveForecastPanel()
    {
      super(new GridBagLayout());
      buildControls();
      addListeners();
    }

    protected void buildControls()
    {
      JLabel label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ArchiveFile").createJLabel();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      _archiveFileFld = new RmaFileChooserField();
      List filters = new ArrayList(1);

      _archiveFileFld.setFileChooserAccessory(new ArchiveFileAccessory());
      RMAFilenameFilter filter = new RMAFilenameFilter("zip",
          "Archive Files");
      _archiveFileFld.setSelectedFilter(filter);
      filters.add(filter);
      _archiveFileFld.setFilters(filters);
      label.setLabelFor(_archiveFileFld);

      Watershed proj = (Watershed)Project.getCurrentProject();
      ArchiveOptions ao = proj.getDefaultArchiveOptions();
      // Starts browsing in the project's default archive folder when one is configured.
      if (ao != null && ao.getArchiveFolder() != null)
      {
        _archiveFileFld.setDefaultPath(ao.getArchiveFolder());
      }

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_archiveFileFld, gbc);
    }

    protected void addListeners()
    {
      _archiveFileFld.addFileSelectedListener(event ->
      {
        // Only a continued forecast takes its times and name from the chosen archive.
        if (_isContinue)
        {
          updateForecastTimes();
        }
      });
    }

    /**
     * Updates the forecast times from the selected archive file.
     */
    protected void updateForecastTimes()
    {
        String path = _archiveFileFld.getText();
        // Paths not ending in .zip, in any letter case, are ignored.
        if (path == null || path.toLowerCase().endsWith(".zip") == false)
        {
            return;
        }

        ZipFile zf = null;
        File archiveFile = new File(path);
        if (archiveFile.exists())
        {
            try
            {
                zf = new ZipFile(archiveFile);
                // The archive must hold an archive.info entry of "Key:Value" lines; without it
                // nothing changes, and the finally block still closes the zip.
                ZipEntry entry = zf.getEntry("archive.info");

                String extract = null;
                String simulation = null;
                String forecast = null;
                String end = null;
                String name = null;

                if (entry == null)
                {
                    return;
                }

                InputStream is = zf.getInputStream(entry);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is));
                String line;
                // Keys are matched ignoring case and unknown keys are skipped; if a key repeats,
                // its last line wins.
                while ((line = reader.readLine()) != null)
                {
                    String type = RMAIO.getType(line, ":");
                    String param = RMAIO.getParam(line, ":");

                    if ("ExtractTime".equalsIgnoreCase(type))
                    {
                        extract = param;
                    }
                    else if ("SimulationTime".equalsIgnoreCase(type))
                    {
                        simulation = param;
                    }
                    else if ("ForecastTime".equalsIgnoreCase(type))
                    {
                        forecast = param;
                    }
                    else if ("EndTime".equalsIgnoreCase(type))
                    {
                        end = param;
                    }
                    else if ("ForecastName".equalsIgnoreCase(type))
                    {
                        name = param;
                    }
                }

                //Set the dates into the ForecastRunTimeWindow
                HecTime extractTime = new HecTime();
                extractTime.set(extract);

                HecTime simulationTime = new HecTime();
                simulationTime.set(simulation);

                HecTime forecastTime = new HecTime();
                forecastTime.set(forecast);

                HecTime endTime = new HecTime();
                endTime.set(end);

                // Archive keys map onto the window as ForecastTime to start, SimulationTime to
                // lookback, ExtractTime to extract start and EndTime to end.
                ForecastRunTimeWindow rtw = new ForecastRunTimeWindow();
                rtw.setEndTime(endTime);
                rtw.setStartTime(forecastTime);
                rtw.setLookbackTime(simulationTime);
                rtw.setExtractStartTime(extractTime);

                _timeWindowPanel.setRunTimeWindow(rtw);

                //Update the forecast name if the archive provides one
                if (name != null)
                {
                    // Goes through the dialog's setName, so the archive's name also becomes the
                    // remembered default and refreshes the folder field.
                    NewForecastDialog.this.setName(name);
                }
            }
            catch (IOException ioe)
            {
                // Read errors are only printed, leaving whatever times and name were already
                // shown.
                System.out.println("propertyChange:error processing archive zip file "
                                   +
                                   archiveFile.getAbsolutePath() + " Error:" +
                                   ioe);
            }
            finally
            {
                if (zf != null)
                {
                    try
                    {
                        zf.close();
                    }
                    catch (IOException ex)
                    {
                    }
                }
            }
        }
    }

    public RmaFile getArchivedForecastFile()
    {
      String path = _archiveFileFld.getPath();
      // An empty path means no selection and returns null, which isValidData reports to the user.
      if (path.isEmpty()) return null;
      RmaFile file = FileManagerImpl.getFileManager().getFile(path);
      return file;
    }
  }

  public class ImportForecastPanel
      extends JPanel
  {
    private RmaFileChooserField _importFileFld;

    public ImportForecastPanel()
    {
      super(new GridBagLayout());
      buildControls();
      addListeners();
    }

    protected void buildControls()
    {
      JLabel label = RtsI18n.getI18n("NewForecastDlg.Label.HelpImportForecast").createJLabel();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      label = RtsI18n.getI18n("NewForecastDlg.Label.ImportForecast").createJLabel();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      _importFileFld = new RmaFileChooserField();
      // Default browsing starts from a directory derived from the project directory path.
      String dir = Project.getCurrentProject().getProjectDirectory();
      dir = RMAIO.getDirectoryFromPath(dir);
      _importFileFld.setDefaultPath(dir);
      List filters = new ArrayList(1);

      RMAFilenameFilter filter = new RMAFilenameFilter("frcst",
          "Forecast Files");
      filters.add(filter);
      _importFileFld.setFilters(filters);
      _importFileFld.setSelectedFilter(filter);
      label.setLabelFor(_importFileFld);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_importFileFld, gbc);
    }

    protected void addListeners()
    {
      _importFileFld.addFileSelectedListener(new FileSelectedListener()
      {

        @Override
        public void fileSelected(FileSelectedEvent event)
        {
          //Check the file if is currently in the current open
          //project.  If so, stop the user, don't import, set the
          //combobox to the correct entry.
          String path = _importFileFld.getPath();
          Project prj = Project.getCurrentProject();
          // A file inside the current project is not imported; if the project already knows a
          // forecast at that path, the dialog switches to the existing-forecast card, selects that
          // forecast and clears the path.
          if (RMAIO.isRelativePathTo(prj.getProjectDirectory(), path))
          {
            ManagerProxy existingForecast =
                Project.getCurrentProject().getManagerProxyByPath(path,
                Forecast.class);
            if (existingForecast != null)
            {
              // Setting the combo fires its item listener, which shows the existing-forecast card
              // before the row is selected.
              _selectorPanel.setSelectedType(
                  NewForecastType.FromExistingForecast);
              selectExistingForecast(existingForecast);
              _importFileFld.setText(""); //Clear out the path so no one tries
              //to import within the project.
              return;
            }
          }
          else
          {
            //If the file is not within the current project path, test for
            //trying to import a forecast from another project.
            path = path.replace('\\', '/');
            if (path.contains("/watershed/"))
            {
              String msg = RtsI18n.getI18n(
                  "NewForecastDlg.Msg.ImportForecastFromOtherProject").getText();
              String title = RtsI18n.getI18n(
                  "NewForecastDlg.Msg.ImportForecastFromOtherProject.Title").getText();
              JOptionPane.showMessageDialog(ImportForecastPanel.this, msg, title,
                                            JOptionPane.WARNING_MESSAGE);
              _importFileFld.setText(""); //Clear out the path so no one tries
              //to import foreign forecasts
            }
          }
        }
      });
    }

    public RmaFile getImportedForecastFile()
    {
      String path = _importFileFld.getPath();
      // Returns null for an empty path, which isValidData turns into a message.
      if (path.isEmpty()) return null;
      RmaFile file = FileManagerImpl.getFileManager().getFile(path);
      return file;
    }
  }

  class SelectorPanel
      extends JPanel
  {
    /**
     * Holds NewForecastType constants directly; getForecastType casts the selection back, and the
     * card key comes from its toString.
     */
    private RmaJComboBox _createFromCombo;

    public SelectorPanel()
    {
      super(new GridBagLayout());
      buildControls();
      addListeners();
    }

    protected void buildControls()
    {
      JLabel label = RtsI18n.getI18n("NewForecastDlg.Label.SelectType").createJLabel();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      Object[] types = {
          NewForecastType.NewForecast,
          NewForecastType.FromExistingForecast,
          NewForecastType.FromArchivedForecast,
          NewForecastType.FromImportedForecast,
      };
      _createFromCombo = new RmaJComboBox(types);

      label.setLabelFor(_createFromCombo);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_createFromCombo, gbc);
    }

    /**
     * Removes the options that don't apply to a continued forecast.
     */
    public void setContinueForecast(boolean isContinue)
    {
      // A continued forecast keeps only the archive source, since the other three types are
      // removed.
      if (isContinue)
      {
        _createFromCombo.removeItem(NewForecastType.NewForecast);
        _createFromCombo.removeItem(NewForecastType.FromExistingForecast);
        _createFromCombo.removeItem(NewForecastType.FromImportedForecast);
      }
    }

    protected void addListeners()
    {
      _createFromCombo.addItemListener(e ->
      {
        // Item listeners also fire for deselection, so only the SELECTED event switches the card.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          createFromComboAction();
        }
      });
    }

    protected void createFromComboAction()
    {
      Object item = _createFromCombo.getSelectedItem();
      // Choosing NewForecast refills the run panel from _forecast before its card is shown.
      if (item == NewForecastType.NewForecast)
      {
        _runPanel.fillPanel(_forecast);
      }
      CardLayout layout = (CardLayout)_cardPanel.getLayout();
      layout.show(_cardPanel, item.toString());
    }

    public void setSelecteIndex(int idx)
    {
      _createFromCombo.setSelectedIndex(idx);
    }

    public void setSelectedType(NewForecastType forecastType)
    {
      _createFromCombo.setSelectedItem(forecastType);
    }

    public NewForecastType getForecastType()
    {
      return (NewForecastType)_createFromCombo.getSelectedItem();
    }
  }

  /**
   * Warns when the forecast name matches an existing forecast.
   */
  public class ForecastNameVerifier
      extends InputVerifier
  {
    public boolean verify(JComponent input)
    {
      JTextField nameFld = (JTextField)input;
      String name = nameFld.getText();
      //Trivial cases; if name is empty, its ok, someone else will catch that error.
      if (name.isEmpty())
      {
        return true;
      }

      List<ManagerProxy> proxies = Project.getCurrentProject().
          getManagerProxyListForType(Forecast.class);
      int size = proxies.size();
      boolean found = false;
      for (int i = 0; i < size; ++i)
      {
        ManagerProxy proxy = proxies.get(i);
        // Duplicates are matched against the project's forecast names ignoring case, stopping at
        // the first hit.
        if (name.equalsIgnoreCase(proxy.getName()))
        {
          found = true;
          break;
        }
      }

      if (!found)
      {
        return true;
      }

      //Found a duplicate
      String msg = RtsI18n.getI18n(
          "NewForecastDlg.Msg.ExistingForecast").format(name);
      String title = RtsI18n.getI18n(
          "NewForecastDlg.Msg.ExistingForecast.Title").getText();

      // The verifier is detached while the warning is shown so that focus moving to the message
      // box does not call verify again, then it is reattached.
      _labelTxt.setInputVerifier(null);
      JOptionPane.showMessageDialog(NewForecastDialog.this, msg, title,
                                    JOptionPane.WARNING_MESSAGE);
      _labelTxt.setInputVerifier(_nameVerifier);

      // A duplicate only warns; returning true never holds focus in the name field.
      return true;
    }
  }

  public class AJFileChooser
      extends JFileChooser
  {
    public AJFileChooser()
    {
    }

    public JDialog createDialog(Component parent)
    {
      return super.createDialog(parent);
    }
  }

  /**
   * Preview panel beside the archive file chooser that shows the chosen zip's stored name,
   * archiver, archive date and comments; all its fields are read-only.
   */
  public static class ArchiveFileAccessory
      extends JPanel
      implements PropertyChangeListener
  {
    private RmaJTextField _forecastNameFld;
    private RmaJTextField _archivedByFld;
    private RmaJTextField _archivedDateFld;
    private RmaJTextArea _commentsFld;

    public ArchiveFileAccessory()
    {
      super(new GridBagLayout());
      buildControls();
    }

    protected void buildControls()
    {
      GridBagConstraints gbc = new GridBagConstraints();
      JLabel label = RtsI18n.getI18n("ArchiveFilePanel.Label.Comments").createJLabel();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      // Comments get a scrolling area sized 30 by 30 and take the panel's spare vertical space.
      _commentsFld = new RmaJTextArea(30, 30);
      _commentsFld.setEditable(false);
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = RmaInsets.INSETS5505;
      add(new JScrollPane(_commentsFld), gbc);

      label = RtsI18n.getI18n("ArchiveFilePanel.Label.ForecastName").createJLabel();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      _forecastNameFld = new RmaJTextField();
      _forecastNameFld.setEditable(false);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_forecastNameFld, gbc);

      label = RtsI18n.getI18n("ArchiveFilePanel.Label.ArchivedBy").createJLabel();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      _archivedByFld = new RmaJTextField();
      _archivedByFld.setEditable(false);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_archivedByFld, gbc);

      label = RtsI18n.getI18n("ArchiveFilePanel.Label.ArchivedDate").createJLabel();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      add(label, gbc);

      _archivedDateFld = new RmaJTextField();
      _archivedDateFld.setEditable(false);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      add(_archivedDateFld, gbc);


    }

    public void propertyChange(PropertyChangeEvent evt)
    {
      // Reacts only to selected-file changes; any other chooser property event is ignored.
      if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.
          getPropertyName()))
      {
        File newFile = (File)evt.getNewValue();
        // Null selections and non-zip files clear the preview.
        if (newFile == null || newFile.getName().toLowerCase().endsWith(".zip") == false)
        {
          clearPanel();
          return;
        }
        ZipFile zf = null;
        try
        {
          zf = new ZipFile(newFile);
          // Only archive.info is read; a zip without it clears the preview.
          ZipEntry entry = zf.getEntry("archive.info");

          if (entry == null)
          {
            clearPanel();
            return;
          }

          InputStream is = zf.getInputStream(entry);
          BufferedReader reader = new BufferedReader(new InputStreamReader(is));
          String line;
          while ( (line = reader.readLine()) != null)
          {
            // Each line is split at the first colon into key and value, and keys are compared
            // ignoring case.
            String type = RMAIO.getType(line, ":");
            String param = RMAIO.getParam(line, ":");
            if ("ForecastName".equalsIgnoreCase(type))
            {
              _forecastNameFld.setText(param);
            }
            else if ("ArchivedBy".equalsIgnoreCase(type))
            {
              _archivedByFld.setText(param);
            }
            else if ("ArchivedOn".equalsIgnoreCase(type))
            {
              _archivedDateFld.setText(param);
            }
            else if ("Comments".equalsIgnoreCase(type))
            {
              // Each entry occupies a single line, so multi-line comments are stored with a \001
              // character as the line separator and turned back into newlines for display.
              _commentsFld.setText(param.replace('\001', '\n'));
            }
          }
        }
        catch (IOException ioe)
        {
          // A read failure is printed and the preview cleared; the zip is still closed in the
          // finally block.
          System.out.println("propertyChange:error processing archive zip file "
                             +
                             newFile.getAbsolutePath() + " Error:" + ioe);
          clearPanel();
        }
        finally
        {
          if (zf != null)
          {
            try
            {
              zf.close();
            }
            catch (IOException ex)
            {
            }
          }
        }

      }
    }

    private void clearPanel()
    {
      // Resets every preview field when the selection is not a readable archive.
      _forecastNameFld.clearPerformed();
      _archivedByFld.clearPerformed();
      _archivedDateFld.clearPerformed();
      _commentsFld.clearPerformed();
    }
  }
}
