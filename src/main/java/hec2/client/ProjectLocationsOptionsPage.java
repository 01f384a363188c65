/*
 * Maintains, as one tab of a properties dialog, a table of named directories that are shown as
 * project locations or, when the NO_PREDEFINED_WKSP system property is true, as shortcuts.
 * fillPanel clears the table and loads the stored list through addLocation(ProjectLocation), which
 * turns away names already in the table. The Add and Edit buttons, and a double-click on a row,
 * open the modal AddLocationDialog; its result is appended as a new row or written back into the
 * selected row. savePanel reads the rows back, creates any missing standard subfolders under each
 * directory, reports failures in one message and stores the list. The inner dialog shares the
 * page's _canceled, _locationDir, _useShortCuts and _locationTable fields.
 */
package hec2.client;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * fillPanel and savePanel are the load and store pair the PropertiesPage base calls; getTabName
 * supplies the tab text.
 */
public class ProjectLocationsOptionsPage extends PropertiesPage
{
  /**
   * Static, so one value serves every page instance; the dialog puts it in the directory field
   * only while the table has no rows.
   */
  private static String _defaultDirectoryLocation;

  protected RmaJTable _locationTable;
  protected JButton _removeButton;
  protected JButton _addButton;
  protected JButton _editButton;
  /**
   * Written by the dialog's buttons and window-close handler and read through isCanceled once the
   * modal setVisible call returns.
   */
  protected boolean _canceled;
  protected JPanel _topPanel;
  /**
   * Parent folder of the last directory picked with Browse; kept on the page so that later dialogs
   * opened from this page start their chooser there.
   */
  private String _locationDir;
  ReflectMultiListener _listener;
  /**
   * Chooses between "Shortcut" and "Location" wording in titles, buttons and messages; the stored
   * data is the same either way.
   */
  private boolean _useShortCuts;

  public ProjectLocationsOptionsPage()
  {
    buildControls();
  }
//----------------------------------------------------------------
  private void buildControls()
  {
    _listener = new ReflectMultiListener();
    this.setLayout(new GridBagLayout());
    _topPanel = new JPanel(new GridBagLayout());
    
    // Boolean.getBoolean reads a system property and is true only when its value is "true" (case
    // ignored), so an absent property gives the location wording.
    _useShortCuts = Boolean.getBoolean("NO_PREDEFINED_WKSP");

    String title;
    if (_useShortCuts)
      title = "Shortcuts";
    else
      title = Browser.getBrowser().getProjectLabel() + " Locations";

    _topPanel.setBorder(new TitledBorder(title));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx=0; gbc.gridy=0; gbc.gridwidth=1;
    gbc.weightx=1.0; gbc.weighty=1.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    add(_topPanel, gbc);

    // The anonymous subclass fixes the visible height at 11 rows whatever the row count, so an
    // empty table still reserves space and more than 11 rows scroll.
    _locationTable = new RmaJTable(this, new String[] { "Name", "Location" })
              {
        public Dimension getPreferredScrollableViewportSize() 
        {
          Dimension d = super.getPreferredScrollableViewportSize();
          d.height = 11 * getRowHeight();
          return d;
              }
      };
      _locationTable.setCellSelectionEnabled(false);
      _locationTable.setColumnSelectionAllowed(false);
      _locationTable.setRowSelectionAllowed (true);
      _locationTable.setEditable(false);
      _locationTable.setPopupMenuEnabled(false);
      // Single selection, so deleteLocation's confirmation lists at most one name.
      _locationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      gbc = new GridBagConstraints();
      gbc.gridx=0; gbc.gridy=0; gbc.gridwidth=1;
      gbc.weightx=1.0; gbc.weighty=1.0;
      gbc.anchor=GridBagConstraints.NORTHWEST;
      gbc.fill=GridBagConstraints.BOTH;
      gbc.insets=RmaInsets.insets(5,5,0,5);
      _topPanel.add(_locationTable.getScrollPane(), gbc);

    JPanel buttonPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx=0; gbc.gridy=1; gbc.gridwidth=1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(0,0,0,0);
    _topPanel.add(buttonPanel, gbc);

    _addButton = new JButton(_useShortCuts ? "Add Shortcut" : "Add Location ...");
    _addButton.setMnemonic('A');
    gbc = new GridBagConstraints();
    gbc.gridx=0; gbc.gridy=0; gbc.gridwidth=1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=RmaInsets.insets(5,5,5,5);
    buttonPanel.add(_addButton, gbc);

    _removeButton = new JButton(_useShortCuts ? "Remove Shortcut" : "Remove Location");
    _removeButton.setMnemonic('R');
    gbc = new GridBagConstraints();
    gbc.gridx=1; gbc.gridy=0; gbc.gridwidth=1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=RmaInsets.insets(5,5,5,5);
    buttonPanel.add(_removeButton, gbc);

    _editButton = new JButton(_useShortCuts ? "Edit Shortcut" : "Edit Location ...");
    _editButton.setMnemonic('E');
    gbc = new GridBagConstraints();
    gbc.gridx=2; gbc.gridy=0; gbc.gridwidth=1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=RmaInsets.insets(5,5,5,5);
    buttonPanel.add(_editButton, gbc);

    // The handlers are named by strings, so renaming addLocation, deleteLocation or editLocation
    // means changing these strings as well.
    _addButton.addActionListener(
            _listener.add(this, _addButton, "addLocation"));
    _removeButton.addActionListener(_listener.add(this, _removeButton,
                                                  "deleteLocation"));
    _editButton.addActionListener(_listener.add(this, _editButton, "editLocation"));

    _locationTable.addMouseListener(new MouseAdapter()
          {
        public void mouseClicked(MouseEvent e)
        {
          // Only a double-click on a selected row opens the editor; a single click only selects.
          if (e.getClickCount() != 2) return;
          int row = _locationTable.getSelectedRow();
          if (row < 0) return;
          editLocation();
        }
      });
  }
  //----------------------------------------------------------------
  public boolean addLocation(ProjectLocation wl)
  {
    // A null location (for example a cancelled dialog upstream) returns false and adds nothing.
    // Names are compared with exact, case-sensitive equals, so "Main" and "main" may coexist,
    // while adding a second "Main" shows a warning, selects the existing row and returns false.
    if (wl == null) return false;
    String name = wl.getName();
    for (int i=0; i<_locationTable.getRowCount(); ++i)
    {
      if (_locationTable.getCell(i,0).equals(name))
      {
        JOptionPane.showMessageDialog(
                this,
                (_useShortCuts ? "Shortcut" : "Location ")+ name +" already exists.",
                "Duplicate Name",
                JOptionPane.WARNING_MESSAGE);
        _locationTable.updateSelection(i,0, false, false);
        return false;
      }
    }
    // Column order must match the header: name in column 0, directory in column 1, which
    // getProjectLocations and editLocation read by index.
    Vector<String> row = new Vector<String>(2);
    row.add(name);
    row.add(wl.getDirectory());
    _locationTable.appendRow(row);
    return true;
  }
  //----------------------------------------------------------------
  public boolean savePanel(Project project)
  {
    // A disabled page stores nothing yet reports success, so the dialog can still close.
    if (!isEnabled()) return true;
    // Flushes any cell edit still in progress so that the rows read next hold the latest text.
    _locationTable.commitEdit(true);
    List<ProjectLocation> locations = getProjectLocations();
    StringBuilder errors = new StringBuilder();
    errors.append("<html>The following Errors occured creating the folder structures:");
    boolean haveErrors = false;
    // Folder failures are collected rather than stopping the loop, and the list is stored at the
    // end even when some folders could not be made.
    for (int i = 0; i < locations.size(); i++)
    {
    	ProjectLocation pl = locations.get(i);
    	String msg = ensureWatershedFolderStructure(pl);
    	if(msg != null)
    	{
    		errors.append(msg);
    		haveErrors = true;
    	}
    		
    }
    if(haveErrors)
    {
    	errors.append("<br>");
    	errors.append("Some " + Browser.getBrowser().getProjectLabel() + "Locations may not be configured correctly.");
    	JOptionPane.showMessageDialog(this, errors.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
    ProjectLocations.setProjectLocations(locations);
    return true;
  }
  
  /**
   * For each of the project, forecast and data subfolder names that ProjectLocations supplies,
   * joins the name to the location directory and creates the folder if it is absent. A null name
   * skips that folder, and an existing folder is left as it is. Each failed creation adds a
   * "<br>"-prefixed line, so the caller can append the result straight into its HTML message.
   */
  private String ensureWatershedFolderStructure(ProjectLocation pl) 
  {
	    // create the sub directories that are missing;
	    // existing ones are left alone.
	  StringBuilder msg = new StringBuilder();
	  String dir = pl.getDirectory();
	  String subDir = ProjectLocations.getProjectSubdirectory();
 
	  if (subDir != null) 
	  {
	  	String watershedDir = RMAIO.concatPath(dir, subDir);
	  	if (!FileManagerImpl.getFileManager().fileExists(watershedDir))
	  	{
	  		if(!FileManagerImpl.getFileManager().createDirectory(watershedDir))
	  		{
	  			msg.append("<br>");
	  			msg.append("Failed to create watershed folder " + watershedDir);
	  		}
	  	}
	  
	  }
	    
	  subDir = ProjectLocations.getForecastSubdirectory();
	  if (subDir != null) 
	  {
	  	String forecastDir = RMAIO.concatPath(dir, subDir);
	  	if (!FileManagerImpl.getFileManager().fileExists(forecastDir))
		{
	  		if(!FileManagerImpl.getFileManager().createDirectory(forecastDir))
	  		{
	  			msg.append("<br>");
	  			msg.append("Failed to create forecast folder " + forecastDir);
	  		}
		}
	    
	  }
	  subDir = ProjectLocations.getDataSubdirectory();
	  if (subDir != null) 
	  {
	  	String dataDir = RMAIO.concatPath(dir, subDir);
	  	if (!FileManagerImpl.getFileManager().fileExists(dataDir))
	    {
	  		if(!FileManagerImpl.getFileManager().createDirectory(dataDir))
	  		{
	  			msg.append("<br>");
	  			msg.append("Failed to create data folder " + dataDir);
	  		}
	    }
	    
	  }
	  
	  // Returning null rather than an empty string is how savePanel tells that nothing failed.
	  if(msg.length() > 0)
	  {
		  return msg.toString();
	  }
	  else
	  {
		  return null;
	  }
   }  
  
  //----------------------------------------------------------------
  public Vector getProjectLocations()
  {
    // Rebuilds fresh ProjectLocation objects from the table cells in row order; the result is what
    // savePanel stores, so the row order becomes the stored order.
    int rows = _locationTable.getRowCount();
    Vector locations = new Vector(rows);
    for (int i=0; i<rows; ++i)
    {
      String name = (String)_locationTable.getCell(i, 0);
      String location = (String)_locationTable.getCell(i, 1);
      locations.add(new ProjectLocation(name, location));
    }
    return locations;
  }
  /**
   * The dialog is modal, so setVisible blocks until it is hidden; a cancel returns false,
   * otherwise the entry still goes through the duplicate-name check and may be turned away.
   */
  public boolean addLocation()	
  {
    AddLocationDialog dialog = new AddLocationDialog(
      (java.awt.Dialog)SwingUtilities.windowForComponent(this));
    dialog.setVisible(true);   // don't return until user closes dialog
    if (dialog.isCanceled()) return false;
    ProjectLocation wl = dialog.getProjectLocation();
    return addLocation (wl);
  }

  //----------------------------------------------------------------
  public ProjectLocation newLocation(String locationName)
  {
    // Opens the dialog with the given name filled in and an empty directory, and returns the entry
    // without adding it to the table; null means the user cancelled.
    AddLocationDialog dialog = new AddLocationDialog(
      (java.awt.Dialog)SwingUtilities.windowForComponent(this));
    dialog.fillForm(locationName,"");  
    dialog.setVisible(true);   // don't return until user closes dialog
    if (dialog.isCanceled()) return null;
    ProjectLocation wl = dialog.getProjectLocation();
    return wl;
  }

  //----------------------------------------------------------------
  public void editLocation()
  {
    // With no row selected, an information message is shown and nothing opens.
    int row = _locationTable.getSelectedRow();
    if (row < 0)
    {
      JOptionPane.showMessageDialog(
        this,
        "Please Select a " + (_useShortCuts ? "Shortcut" : "Location") + " to Edit",
        "No Row Selected",
        JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    AddLocationDialog dialog = new AddLocationDialog(
      (java.awt.Dialog)SwingUtilities.windowForComponent(this));
    // The dialog opens filled with the row's current values, and on confirm both cells of that
    // same row are overwritten.
    dialog.fillForm((String)_locationTable.getCell(row, 0),
                    (String)_locationTable.getCell(row, 1));
    dialog.setVisible(true);   // don't return until user closes dialog
    if (dialog.isCanceled()) return;
    ProjectLocation wl = dialog.getProjectLocation();
    _locationTable.setCell(wl.getName(), row, 0);
    _locationTable.setCell(wl.getDirectory(), row, 1);
  }

  //----------------------------------------------------------------
  public void deleteLocation()
  {
    // The confirmation lists the selected names one per line; answering No leaves the table
    // untouched.
    int[] rows = _locationTable.getSelectedRows();
    if (rows.length == 0)
    {
      JOptionPane.showMessageDialog(
      this, "Please select the rows in the table that you want to remove",
      "No rows selected", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < rows.length; i++)
    {
      buf.append(_locationTable.getCell(rows[i], 0));
      if (i != rows.length-1) buf.append ("\n");
    }
    int opt = JOptionPane.showConfirmDialog(
      this, "Confirm remove of the following " + 
      (_useShortCuts ? "Shortcuts:" : "Locations:") + "\n" + 
      buf.toString(), "Confirm Removal", JOptionPane.YES_NO_OPTION);
    if (opt == JOptionPane.NO_OPTION) return;
    _locationTable.deleteRow();
     // Marks the page as changed so the removal is treated as an edit needing save.
     setModified(true);
  }
//================================================================
class AddLocationDialog extends RmaJDialog
{
  private RmaJTextField _nameTxt;
  private RmaJTextField _dirTxt;
  private ButtonCmdPanel _cmdPanel;
  private JButton _browseButton;
  //----------------------------------------------------------------
  AddLocationDialog(java.awt.Dialog parent)
  {
    // Modal (second argument true), so the caller's setVisible(true) does not return until a
    // button or the window close hides the dialog. Listeners are attached after buildControls
    // because they reference the built components.
    super(parent, true);
    buildControls();
    addListeners();
    fillForm();
    pack();
    setLocation();
    setResizable(false);
  }
  //----------------------------------------------------------------
  protected void buildControls()
  {
    // Starts titled as "Add ..."; fillForm(name, dir) retitles it "Edit ..." when an existing
    // value is loaded.
    setTitle("Add " + (_useShortCuts ? "Shortcut" :  
      Browser.getBrowser().getProjectLabel() + " Location"));
    getContentPane().setLayout(new GridBagLayout());
    JLabel label = new JLabel("Name:", SwingConstants.LEFT);
    label.setDisplayedMnemonic('N');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx=0; gbc.gridy=0; gbc.gridwidth=1;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    getContentPane().add(label, gbc);
    _nameTxt = new RmaJTextField(10);
    label.setLabelFor(_nameTxt);
    _nameTxt.setTrimWhiteSpace(true);
    gbc = new GridBagConstraints();
    gbc.gridx=1; gbc.gridy=0; gbc.gridwidth=1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    getContentPane().add(_nameTxt, gbc);

    // A label of spaces in column 2 pads the first row, so the short name field stays narrow while
    // the directory field below spans columns 1 and 2.
    label = new JLabel("                     ", SwingConstants.RIGHT);
    gbc = new GridBagConstraints();
    gbc.gridx=2; gbc.gridy=0; gbc.gridwidth=1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    getContentPane().add(label, gbc);

    label = new JLabel("Location:", SwingConstants.LEFT);
    label.setDisplayedMnemonic('L');
    gbc = new GridBagConstraints();
    gbc.gridx=0; gbc.gridy=1; gbc.gridwidth=1;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    getContentPane().add(label, gbc);
    _dirTxt = new RmaJTextField(30);

    label.setLabelFor(_dirTxt);
    _dirTxt.setTrimWhiteSpace(true);
    gbc = new GridBagConstraints();
    // Spanning two columns makes the directory field reach under the padding label, giving long
    // paths more room than the name.
    gbc.gridx=1; gbc.gridy=1; gbc.gridwidth=2;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    getContentPane().add(_dirTxt, gbc);
    _browseButton = new JButton("Browse ...");
    _browseButton.setMnemonic('B');
    gbc = new GridBagConstraints();
    gbc.gridx=3; gbc.gridy=1; gbc.gridwidth=1;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=RmaInsets.insets(3,5,0,5);
    getContentPane().add(_browseButton, gbc);

    // add and close buttons
    _cmdPanel = new ButtonCmdPanel(12);
    gbc = new GridBagConstraints();
    gbc.gridx=0; gbc.gridy=2; gbc.gridwidth=4;
    gbc.anchor=GridBagConstraints.SOUTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.insets(5,5,0,5);
    getContentPane().add(_cmdPanel, gbc);
  }
  //----------------------------------------------------------------
  protected void addListeners()
  {
    // The Add branch hides the dialog only when validForm passes; otherwise it stays open with
    // focus on the offending field.
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
      public void buttonCmdActionPerformed(ActionEvent e)
      {
        switch (e.getID())
        {
          case 4: // close
            _canceled = true;
            setVisible(false);
            break;
          case 8: // add
            if (validForm())
            {
              _canceled = false;
              setVisible(false);
            }
            break;
        }
      }
    });

    _browseButton.addActionListener(new ActionListener()
        {
      public void actionPerformed(ActionEvent e)
      {
        browseAction();
      }
    });
    // Closing from the title bar counts as cancel, so the caller never reads a half-filled form.
    addWindowListener(new WindowAdapter()
        {
      public void windowClosing(WindowEvent e)
      {
        _canceled = true;
      }
    });
  }
  //----------------------------------------------------------------
  private void fillForm()
  {
    // The stored default directory is offered only for the first entry; once rows exist the field
    // starts empty.
    if ((_locationTable.getRowCount() == 0) && (_defaultDirectoryLocation != null))
    {
      _dirTxt.setText(_defaultDirectoryLocation);
    }
  }
  //----------------------------------------------------------------
  public void fillForm(String name, String dir)
  {
    // Used for editing and for newLocation; both fields are overwritten, so passing "" clears the
    // directory.
    _nameTxt.setText(name);
    _dirTxt.setText(dir);
    setTitle("Edit " + (_useShortCuts ? "Shortcut" :  
                        Browser.getBrowser().getProjectLabel() + " Location"));
  }
  //----------------------------------------------------------------
  public boolean validForm()
  {
    // Checks run in order: a name is present, a directory is present, then the normalized
    // directory either exists or is created on request.
    String name = _nameTxt.getText();
    if (name.length() <= 0)
    {
      JOptionPane.showMessageDialog(
        this, "Please enter a name");
      _nameTxt.requestFocus();
      return false;
    }
    if (_dirTxt.getText().length() <= 0)
    {
      JOptionPane.showMessageDialog(
        this, "Please enter or select a location");
      _dirTxt.requestFocus();
      return false;
    }
    String origDir = getDirectory();
    // The path is normalized first (separators unified, trailing slashes dropped) and then passed
    // to RMAIO.parsePathName.
    String dir = RMAIO.parsePathName(origDir);
    // if the validator changes the path, assume the path exists
    if (!dir.equals(origDir))
      return true;
    if (!FileManagerImpl.getFileManager().fileExists(dir))
    {
      // Yes attempts to create the directory and keeps the dialog open with an error if that
      // fails; No also keeps the dialog open so the path can be corrected.
      int opt = JOptionPane.showConfirmDialog(this,
          "<html>Directory " + dir + " does not exist." +
          "<br>Do you want to create it now?", "Warning", JOptionPane.YES_NO_OPTION);
      if (opt == JOptionPane.YES_OPTION)
      {
        boolean retVal = FileManagerImpl.getFileManager().createDirectory(dir);
        if (!retVal)
        {
          JOptionPane.showMessageDialog(this, "Failed to create " + dir,
            "Error", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        return true;
      }
      else return false;
    }
    return true;
  }
  //----------------------------------------------------------------
  boolean isCanceled() { return _canceled; }
  //----------------------------------------------------------------
  ProjectLocation getProjectLocation()
  {
    // Uses the same normalized directory that validForm checked, so the stored path matches what
    // was verified.
    String dir = getDirectory();
    return new ProjectLocation(_nameTxt.getText(), dir);
  }
  //----------------------------------------------------------------
  private String getDirectory()
  {
    // Backslashes become forward slashes and every trailing slash is removed, so
    // "C:\data\models\\" becomes "C:/data/models".
    String dir = _dirTxt.getText().replace('\\', '/');
    while (dir.endsWith("/") || dir.endsWith("\\"))
      dir = dir.substring(0, dir.length()-1);
    return dir;
  }
  //----------------------------------------------------------------
  void browseAction()
  {
    // The wait cursor is reset in finally, so it is restored on cancel, on an empty selection or
    // on an exception.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      // The chooser starts in the folder last browsed from this page, or else at whatever path is
      // typed in the field.
      String startDir = _locationDir == null ? _dirTxt.getText() : _locationDir ;
      JFileChooser fileChooser = Browser.getBrowserFrame().getFileChooser( startDir );
      fileChooser.setDialogTitle("Select " + Browser.getBrowser().getProjectLabel() +
                                 " Location");
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int opt = fileChooser.showOpenDialog(this);
      if (opt != JFileChooser.APPROVE_OPTION) return;
      File file = fileChooser.getSelectedFile();
      if (file == null) return;
      // Remembering the parent lets the next browse open beside the chosen folder rather than
      // inside it.
      _locationDir = file.getParent();
      _dirTxt.setText(file.getAbsolutePath());
    }
    finally { setCursor(Cursor.getDefaultCursor()); }
  }
}
  //----------------------------------------------------------------
  public String getTabName() 
  { 
    return (_useShortCuts ? "Shortcuts" : "Model Directories"); 
  }
  //----------------------------------------------------------------
  public void fillPanel(Project project)
  {
    // Clearing first lets fillPanel run again without doubling rows; a null list leaves the table
    // empty, entries that are not ProjectLocation are skipped, and duplicate names in the stored
    // list raise the warning and are dropped.
    _locationTable.deleteCells();
    java.util.List<ProjectLocation> locations = 
      ProjectLocations.getProjectLocations(false);
    if (locations == null) return;

    int size = locations.size();
    for (int i = 0; i < size; i++)
    {
      Object obj = locations.get(i);
      if (!(obj instanceof ProjectLocation)) continue;
      ProjectLocation wl = (ProjectLocation)obj;
      addLocation(wl);
    }
  }
  //----------------------------------------------------------------
  public static void setDefaultDirectoryLocation(String defLoc)
  { 
    // Takes effect only for dialogs built after this call, and only while the table is empty.
    _defaultDirectoryLocation = defLoc; 
  }
  //----------------------------------------------------------------

}
