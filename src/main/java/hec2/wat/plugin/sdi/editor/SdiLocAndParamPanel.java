/*
 * Editor tab for an SdiAlt that lets the user keep its locations and parameters and choose one
 * location-parameter pair as the primary one. fillPanel loads the alternative's locations into a
 * one-column table and its parameters into a table whose first column is a check box; the check
 * boxes show the parameters of the location selected in the upper table. Each change of location
 * selection first writes the current check states back to the location selected until then, then
 * loads the check states for the new one. The primary combo box is rebuilt from every location's
 * parameters after check-box edits and deletions. savePanel then pushes the locations, parameters
 * and primary pair back into the alternative.
 */
package hec2.wat.plugin.sdi.editor;

import com.rma.client.BrowserI18n;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.gui.NameDialog;
import hec.gui.RenameDlg;
import hec.lang.NamedType;

import hec2.wat.plugin.sdi.SdiPlugin;
import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.model.SdiLocation;
import hec2.wat.plugin.sdi.model.SdiParameter;
import hec2.wat.plugin.sdi.util.SdiI18n;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class SdiLocAndParamPanel extends AbstractEditorPanel
{
 /**
  * Column of the location table that holds the SdiLocation objects themselves (the table has only
  * this column), so getValueAt results are cast straight to SdiLocation.
  */
 protected static final int LOC_COLUMN = 0;
 private SdiEditor _editor;
 private String _tabName;
 private JPanel _topPanel;
 private RmaJTable _locationTable;
 private JPanel _buttonPanel;
 private JButton _newLocBtn;
 private JButton _renameLocBtn;
 private JButton _saveLocAsBtn;
 private JButton _deleteLocBtn;
 private RmaJComboBox _primaryLocCombo;
 private JPanel _lowerPanel;
 private JPanel _existingParamsPanel;
 private JPanel _buttonPanel2;
 private JButton _newParamBtn;
 private JButton _renameParamBtn;
 private JButton _saveParamAsBtn;
 private JButton _deleteParamBtn;
 /**
  * Alternative last given to fillPanel; new locations and parameters are created through it, so
  * the new-location and new-parameter actions need fillPanel to have run first.
  */
 private SdiAlt _alt;
 private RmaJTable _paramTable;
 /**
  * Location whose parameters the check boxes show, or null when no location row is selected; null
  * also makes the parameter table read-only and keeps the parameter rename and delete buttons
  * disabled.
  */
 private SdiLocation _selectedLocation;
 private JLabel _lowerPanelTitleLabel;
 private JCheckBox _paramCheckBox;
 private String [] _paramHeaders;
 /**
  * Model of the parameter table; its setValueAt queues a rebuild of the primary combo after every
  * change to the check column.
  */
 private ParamTableModel _paramTableModel;

 /**
  * Listeners are attached only after buildControls, so the explicit selection updates at the end
  * of buildControls are the only ones run while the panel is built.
  */
 public SdiLocAndParamPanel(SdiEditor sdiEditor)
   {
     super(new GridBagLayout());
     _editor = sdiEditor;
     buildControls();
     addListeners();
   }

 private void buildControls()
  {
    // Read once here and handed out unchanged by getTabname.
    _tabName = SdiI18n.getI18n("LocPanel.Title").getText();

    JLabel label = SdiI18n.getI18n("LocPanel.Label.PrimaryLocation").createJLabel();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(label,gbc);

    _primaryLocCombo = new RmaJComboBox();
    _primaryLocCombo.setModifiable( true);
    label.setLabelFor(_primaryLocCombo);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    add(_primaryLocCombo,gbc);



    // The top and lower panels both get weighty 1.0, so GridBagLayout splits extra height evenly
    // between the location and parameter areas.
    _topPanel = new JPanel(new GridBagLayout());
    _topPanel.setBorder(BorderFactory.createTitledBorder(""));
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS0000;
    add(_topPanel,gbc);

    label = SdiI18n.getI18n("LocPanel.Label.CreateLocations").createJLabel();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _topPanel.add(label,gbc);

    String headers [] = { SdiI18n.getI18n("LocPanel.Header.Location").getText()};

    // Location cells are never edited in place, so names change only through the rename and
    // save-as dialogs, which check for duplicate names.
    _locationTable = new RmaJTable(this,headers)
      {
        public String getToolTipText(MouseEvent e)
         {
           // rowAtPoint gives -1 when the mouse is below the last row; then the default tooltip is
           // used instead of casting a missing row.
           int row = rowAtPoint(e.getPoint());
           if ( row == -1)
             return super.getToolTipText(e);
           SdiLocation loc = (SdiLocation)getValueAt(row,LOC_COLUMN);
           return RMAIO.toHtmlString(loc.getDescription());
         }

        public boolean isCellEditable(int row, int col)
         {
           return false;
         }
      };
    _locationTable.setColumnsEnabled(false);
    // Single selection matches the handlers, which read one selected row and keep one
    // _selectedLocation.
    _locationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    _topPanel.add(_locationTable.getScrollPane(),gbc);

    _buttonPanel = new JPanel(new GridBagLayout());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    _topPanel.add(_buttonPanel,gbc);

    _newLocBtn = SdiI18n.getI18n("LocPanel.Button.NewLoc").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_newLocBtn,gbc);

    _renameLocBtn = SdiI18n.getI18n("LocPanel.Button.RenameLoc").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_renameLocBtn,gbc);

    _saveLocAsBtn = SdiI18n.getI18n("LocPanel.Button.SaveLocAs").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_saveLocAsBtn,gbc);

    _deleteLocBtn = SdiI18n.getI18n("LocPanel.Button.DeleteLoc").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_deleteLocBtn,gbc);

    // The lower panel is enabled only while a location is selected; see
    // locationTableSelectionChanged.
    _lowerPanel = new EnabledJPanel(new GridBagLayout());
    _lowerPanel.setBorder(BorderFactory.createTitledBorder(""));
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_lowerPanel,gbc);

    _lowerPanelTitleLabel = SdiI18n.getI18n("LocPanel.CreateParametersPanel.Title").createJLabel();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _lowerPanel.add(_lowerPanelTitleLabel,gbc);

    // Column 0 holds the check state (Boolean) and column 1 the SdiParameter object; the rest of
    // the class relies on this order.
    _paramHeaders = new String [] { SdiI18n.getI18n("LocPanel.Header.Selected").getText(),
                                   SdiI18n.getI18n("LocPanel.Header.Parameter").getText()};

    // Only the check column can be edited, and only while a location is selected, because checks
    // are saved into _selectedLocation and would have nowhere to go otherwise.
    _paramTable = new RmaJTable(this,_paramHeaders)
      {
       public boolean isCellEditable(int row, int col)
         {
           if(_selectedLocation == null)
             {
               return false;
             }
           if (col == 0)
            {
              return true;
            }
           else
            {
              return false;
            }
         }
       };
    // _paramHeaders must be set before this line because the ParamTableModel constructor reads it.
    _paramTableModel = new ParamTableModel();
    _paramTable.setModel( _paramTableModel);
    // Turns column 0 into a check box editor; values committed from it are read back in
    // getParameters.
    _paramCheckBox = _paramTable.setCheckBoxCellEditor(0);
    _paramTable.setRowHeight(_paramTable.getRowHeight() + 5);
    _paramTable.setColumnWidths( new int[]{122,510} );
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    _lowerPanel.add(_paramTable.getScrollPane(),gbc);

    _buttonPanel2 = new JPanel(new GridBagLayout());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    _lowerPanel.add(_buttonPanel2,gbc);

    _newParamBtn = SdiI18n.getI18n("LocPanel.Button.NewParam").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel2.add(_newParamBtn,gbc);

    _renameParamBtn = SdiI18n.getI18n("LocPanel.Button.RenameParam").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel2.add(_renameParamBtn,gbc);

    _deleteParamBtn = SdiI18n.getI18n("LocPanel.Button.DeleteParam").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.001;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel2.add(_deleteParamBtn,gbc);



    // Starts with empty tables and no selection: running both handlers now disables the location
    // and parameter buttons and the lower panel and fills the title with an empty name. Because
    // _alt and _selectedLocation are still null, the save steps inside
    // locationTableSelectionChanged return at once.
    _paramTable.deleteCells();
    _locationTable.deleteCells();
    locationTableSelectionChanged();
    paramTableSelectionChanged();

  }

 /**
  * Each selection listener and button forwards to one handler method of this class, so behaviour
  * lives in those methods rather than in the anonymous classes.
  */
 private void addListeners()
  {
    _locationTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        locationTableSelectionChanged();
      }
    });

    _paramTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        paramTableSelectionChanged();
      }
    });


    _newLocBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newLocationAction();
      }
    });


    _renameLocBtn.addActionListener(
                                       new ActionListener()
                                       {
                                           public void actionPerformed( ActionEvent e)
                                           {
                                               renameLocationAction();
                                           }
                                       });

    _saveLocAsBtn.addActionListener(
                                       new ActionListener()
                                       {
                                           public void actionPerformed( ActionEvent e)
                                           {
                                               saveLocationAsAction();
                                           }
                                       });

    _deleteLocBtn.addActionListener(
                                       new ActionListener()
                                       {
                                           public void actionPerformed( ActionEvent e)
                                           {
                                               deleteLocationAction();
                                           }
                                       });

    _newParamBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newParameterAction();
      }
    });

    _renameParamBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameParamAction();
      }
    });

    _deleteParamBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteParamAction();
      }
    });

  }

 /**
  * Deletes the selected parameter after a yes/no confirmation, then removes it from every location
  * in the location table so no location keeps a parameter that is no longer listed; the
  * alternative's own list is rewritten later by saveParameterTable.
  */
 protected void deleteParamAction()
  {
    int row = _paramTable.getSelectedRow();
    // With no row selected the buttons are out of step; refreshing them disables rename and delete
    // and nothing is removed.
    if ( row == -1) {
        paramTableSelectionChanged();
        return;
    }

    Object param =  _paramTable.getValueAt(row,1);
    if ( param == null)
        return;

    String msg = SdiI18n.getI18n("LocPanel.Msg.DeleteParameter").format(param);
    String title = SdiI18n.getI18n("LocPanel.Msg.DeleteParameter.Title").getText();

    int opt = JOptionPane.showConfirmDialog(this,msg,title,JOptionPane.YES_NO_OPTION);
    if ( opt != JOptionPane.YES_OPTION)
        return;
    _paramTable.deleteRow();

    // Runs over all locations, not only the selected one, because any of them may hold the
    // parameter.
    for (int r=0; r<_locationTable.getRowCount(); r++) {
        SdiLocation location = (SdiLocation)_locationTable.getValueAt(r, LOC_COLUMN);
        location.removeParameter((SdiParameter)param);
    }
    // Drops every primary pair that used the parameter; the selected location's pairs are read
    // from the table, which no longer has that row.
    updatePrimaryComboBox();
  }

 /**
  * Renames the selected parameter object in place after a modal dialog that is given the names of
  * all parameter rows; the check states survive because locationTableSelectionChanged matches
  * parameters by object identity, not by name.
  */
 protected void renameParamAction()
  {
      int row = _paramTable.getSelectedRow();
      if ( row == -1) {
          paramTableSelectionChanged();
          return;
      }

      SdiParameter sdi = (SdiParameter)_paramTable.getValueAt(row,1);
      if ( sdi == null)
          return;

      RenameDlg dlg = new RenameDlg(_editor,true );
      dlg.setTitle(BrowserI18n.getI18n("RenameDialog.Title").getText());
      List<String> existingNames = getParmeterNames();
      dlg.setExistingNames(existingNames);

      dlg.setName(sdi.toString());
      dlg.setFileNameVisible(false);
      dlg.setEmptyNameAllowed(false);

      dlg.setVisible(true);

      if (dlg.getCanceled())
          return;

      String name = dlg.getName();

      sdi.setName(name);

      // The table still holds the same object, only its text changed, so a repaint is enough to
      // show the new name.
      _paramTable.repaint();
  }

 /**
  * Removes the selected location row after a yes/no confirmation and rebuilds the primary combo so
  * pairs for that location disappear; a cancelled dialog leaves everything as it was.
  */
 protected void deleteLocationAction()
  {
      int row = _locationTable.getSelectedRow();
      if ( row == -1) {
          locationTableSelectionChanged();
          return;
      }

      Object sdi = _locationTable.getValueAt(row,LOC_COLUMN);
      if ( sdi == null)
          return;

      String msg = SdiI18n.getI18n("LocPanel.Msg.DeleteLocation").format(sdi);
      String title = SdiI18n.getI18n("LocPanel.Msg.DeleteLocation.Title").getText();

      int opt = JOptionPane.showConfirmDialog(this,msg,title,JOptionPane.YES_NO_OPTION);
      if ( opt == JOptionPane.YES_OPTION) {
          _locationTable.deleteRow();
          updatePrimaryComboBox();
      }
  }

 /**
  * Copies the selected location under a new name chosen in a modal dialog that is given the
  * current location names; the copy is added as a new row and selected.
  */
 protected void saveLocationAsAction()
  {
      int row = _locationTable.getSelectedRow();
      if ( row == -1) {
          locationTableSelectionChanged();
          return;
      }

      SdiLocation sdi = (SdiLocation)_locationTable.getValueAt(row,LOC_COLUMN);
      if ( sdi == null)
          return;

      RenameDlg dlg = new RenameDlg(_editor,true );
      dlg.setTitle(BrowserI18n.getI18n("SaveAsDialog.Title").getText());
      List<String> existingNames = getLocationNames();
      dlg.setExistingNames(existingNames);

      dlg.setName(sdi.toString());
      dlg.setFileNameVisible(false);
      dlg.setEmptyNameAllowed(false);

      dlg.setVisible(true);

      if (dlg.getCanceled())
          return;

      String name = dlg.getName();

      // The copy gets the parameters checked in the table and an empty description. DSS files
      // are stored relative to the WAT project.
      SdiLocation location = new SdiLocation( name, "");
      // Takes the parameters checked in the table, which may include edits not yet saved into the
      // source location, so the copy matches what the user sees.
      List<SdiParameter> params = getParameters();
      location.setParameters( params);
      Project prj = SdiPlugin.getInstance().getWatProject();
      for (SdiParameter param : params) {
          // Each DSS file of the source is turned into a path relative to the WAT project before
          // it is stored on the copy; the DSS path is copied as is.
          String dssFile = prj.getRelativePath(sdi.getDssFile(param));
          location.setDssFile( param, dssFile);

          String dssPath = sdi.getDssPath(param);
          location.setDssPath( param, dssPath);
      }

      // Selecting the new row fires the location listener, which first saves the current checks
      // into the source location and then loads the copy's parameters, the same set.
      addLocation(location, true);
  }

 /**
  * Renames the selected location object in place after a modal dialog that is given all location
  * names and rejects an empty name; the row keeps the same object, so a repaint shows the change.
  */
 protected void renameLocationAction()
  {
      int row = _locationTable.getSelectedRow();
      if ( row == -1) {
          locationTableSelectionChanged();
          return;
      }

      SdiLocation sdi = (SdiLocation)_locationTable.getValueAt(row,LOC_COLUMN);
      if ( sdi == null)
          return;

      RenameDlg dlg = new RenameDlg(_editor,true );
      dlg.setTitle(BrowserI18n.getI18n("RenameDialog.Title").getText());
      List<String> existingNames = getLocationNames();
      dlg.setExistingNames(existingNames);

      dlg.setName(sdi.toString());
      dlg.setFileNameVisible(false);
      dlg.setEmptyNameAllowed(false);

      dlg.setVisible(true);

      if (dlg.getCanceled())
          return;

      String name = dlg.getName();

      sdi.setName(name);

      _locationTable.repaint();
 }

 /**
  * Builds names from toString of each row, whereas getExistingNames uses getName; the rename and
  * save-as dialogs use this list.
  */
 private List<String> getLocationNames()
  {
    List<String> existingNames = new ArrayList<String>();
    for(int i=0; i<_locationTable.getRowCount(); i++)
      {
        existingNames.add( _locationTable.getValueAt(i,LOC_COLUMN).toString());
      }
    return existingNames;
  }

 /**
  * Names of all parameter rows in table order, passed to the parameter dialogs as the existing
  * names.
  */
 private List<String> getParmeterNames()
  {
    List<String> existingNames = new ArrayList<String>();
    for(int i=0; i<_paramTable.getRowCount(); i++)
      {
        existingNames.add( _paramTable.getValueAt(i,1).toString());
      }
    return existingNames;
  }

 /**
  * Rebuilds the combo with one LocParam per location and parameter, in location-row order.
  * Example: selected location A with Flow and Stage checked and location B storing Flow gives
  * A-Flow, A-Stage, B-Flow. The earlier selection is restored only when the new model contains it;
  * otherwise it is not put back.
  */
 protected void updatePrimaryComboBox()
  {
    int row = _locationTable.getSelectedRow();
    Object primaryLoc = _primaryLocCombo.getSelectedItem();
    int rowCnt = _locationTable.getRowCount();
    List<LocParam> locParams = new ArrayList<>();
    for (int r=0; r<rowCnt; r++) {
        SdiLocation location = (SdiLocation)_locationTable.getValueAt(r, LOC_COLUMN);
        List<SdiParameter> params;
        // The selected row's check states may not have been saved into its location yet, so they
        // are read from the table; other rows use their stored parameters.
        if (r == row)
            params = getParameters();
        else
            params = location.getParameters();
        for (int p=0; p<params.size(); p++) {
            LocParam lp = new LocParam(location, params.get(p));
            locParams.add(lp);
        }
    }

    RmaListModel newModel = new RmaListModel(false, locParams);
    _primaryLocCombo.setModel(newModel);

    if ( (primaryLoc != null) && newModel.contains(primaryLoc))
      _primaryLocCombo.setSelectedItem(primaryLoc);
  }

 /**
  * Creates a parameter through the alternative and appends it unchecked and selected, so no
  * location uses it until the user ticks it; the dialog is given the parameter names to keep them
  * unique.
  */
 protected void newParameterAction()
  {
    String title = SdiI18n.getI18n("LocPanel.NewParam.Title").getText();
    NameDialog dlg = new NameDialog(_editor,title, true);
    dlg.setDescriptionVisible(false);
    dlg.setExistingNames(getParmeterNames());
    dlg.setVisible(true);
    if ( dlg.isCanceled())
      return;
    String name = dlg.getName();
    SdiParameter param = _alt.createParameter(name);
    addParameter(param,true);
    setModified(true);
  }

 /**
  * Creates a location through the alternative and selects it, which fires the location listener
  * and saves the previous location's checks. The loop then clears every check box, so the new
  * location starts with no parameters; they reach it on the next selection change, save or
  * getLocations call.
  */
 protected void newLocationAction()
  {
    String title = SdiI18n.getI18n("LocPanel.NewLoc.Title").getText();
    NameDialog dlg = new NameDialog(_editor,title, true);
    dlg.setExistingNames(getExistingNames());
    dlg.setVisible(true);
    if ( dlg.isCanceled())
      return;
    String name = dlg.getName();
    String desc = dlg.getDescription();
    SdiLocation loc = _alt.createLocation(name,desc);
    addLocation(loc,true);
    int rowCnt = _paramTable.getRowCount();
    for (int i=0; i<rowCnt; i++)
      _paramTable.setValueAt(Boolean.FALSE, i, 0);
    setModified(true);
  }


 /**
  * Location names via getName, used by the new-location dialog to keep names unique.
  */
 private List<String> getExistingNames()
  {
    int rowCnt = _locationTable.getRowCount();
    List<String> names = new ArrayList<>(rowCnt);
    for ( int r=0; r<rowCnt; r++)
      {
        SdiLocation loc = (SdiLocation)_locationTable.getValueAt(r,LOC_COLUMN);
        names.add( loc.getName());
      }
    return names;
  }

 /**
  * Keeps the parameter area in step with the location selection; callers include the selection
  * listener, the button actions when nothing is selected, buildControls and fillPanel.
  */
 protected void locationTableSelectionChanged()
  {
    // Both saves run while _selectedLocation still names the location selected until now, so the
    // checks go to that location; setting _selectedLocation first would write them into the newly
    // selected one.
    saveParameterTable(_alt);
    saveParametersForLocation();
    int row = _locationTable.getSelectedRow();
    boolean enabled = true;
    String txt;
    if (row < 0)
      {
        _selectedLocation = null;
        enabled = false;
        _lowerPanel.setEnabled(false);
        txt = SdiI18n.getI18n("LocPanel.CreateParametersPanel.Title").format("");
      }
    else
      {
        _selectedLocation = (SdiLocation)_locationTable.getValueAt(row,LOC_COLUMN);
        _lowerPanel.setEnabled(true);

        List<SdiParameter> params =_selectedLocation.getParameters();
        int rowCnt = _paramTable.getRowCount();
        // All boxes are cleared first so checks left from the previous location do not stay on.
        for (int r=0; r<rowCnt; r++)
            _paramTable.setValueAt(Boolean.FALSE, r, 0);

        for (int p=0; p<params.size(); p++) {
            SdiParameter param = params.get(p);
            for (int r=0; r<rowCnt; r++) {
                SdiParameter tableParam = (SdiParameter)_paramTable.getValueAt(r, 1);
                // Matching is by object identity, so a parameter that is equal but a different
                // object from the table row is not checked; the cost is parameters times rows.
                if (tableParam == param) {
                    _paramTable.setValueAt(Boolean.TRUE, r, 0);
                    break;
                }
            }
        }

        // Rename and delete of parameters depend on _selectedLocation, which has just changed.
        paramTableSelectionChanged();

        txt = SdiI18n.getI18n("LocPanel.CreateParametersPanel.Title").format(_selectedLocation.getName());
      }

    _lowerPanelTitleLabel.setText(txt);
    _renameLocBtn.setEnabled(enabled);
    _deleteLocBtn.setEnabled(enabled);
    _saveLocAsBtn.setEnabled(enabled);
  }

 /**
  * Parameter rename and delete are enabled only when at least one parameter row is selected and a
  * location is selected.
  */
 protected void paramTableSelectionChanged()
  {
    int[] rows = _paramTable.getSelectedRows();
    boolean enabled = true;
    if ( (rows == null) || (rows.length == 0) || (_selectedLocation == null))
      enabled = false;
    _renameParamBtn.setEnabled(enabled);
    _deleteParamBtn.setEnabled(enabled);
  }

 @Override
 public String getTabname()
  {
    return _tabName;
  }

 @Override
 public boolean savePanel(NamedType dobj)
  {
    // Saves into the object passed in when it is an SdiAlt, otherwise into the alternative from
    // fillPanel; with neither there is nothing to save and true is returned.
    SdiAlt alt = _alt;
    if ( dobj instanceof SdiAlt)
      alt = (SdiAlt)dobj;
    if ( alt == null)
      return true;
    // Pending cell edits are committed before the tables are read, so a box the user just ticked
    // is included.
    _locationTable.commitEdit(true);

    saveParameterTable( alt);
    saveParametersForLocation();

    // Combo items are the LocParam objects built in updatePrimaryComboBox; an empty selection
    // clears the alternative's primary pair.
    LocParam primaryLocParam = (LocParam)_primaryLocCombo.getSelectedItem();
    if ( primaryLocParam != null)
      alt.setPrimaryLocationParameter(primaryLocParam.loc,primaryLocParam.param);
    else
        alt.setPrimaryLocationParameter(null, null);
    int rowCnt = _locationTable.getRowCount();
    List<SdiLocation> locations = new ArrayList<>(rowCnt);
    for (int r=0; r<rowCnt; r++)
      {
        SdiLocation loc = (SdiLocation)_locationTable.getValueAt(r,LOC_COLUMN);
        locations.add(loc);
      }
    // Locations are stored in table row order, which may differ from the order fillPanel loaded
    // after adds and deletes.
    alt.setLocations(locations);

    setModified(false);
    return true;
  }

/**
 * Writes the checked parameters into the selected location; with none selected there is no target
 * and nothing changes.
 */
private void saveParametersForLocation()
{
    if (_selectedLocation == null)
        return;
    List<SdiParameter> params = getParameters();
    _selectedLocation.setParameters(params);
}

/**
 * Returns the parameters whose check cell holds TRUE, in table order. The cell is read through
 * toString and Boolean.parseBoolean, so Boolean.TRUE and the text "true" in any case count as
 * checked, while null or any other value counts as unchecked.
 */
private List<SdiParameter> getParameters()
{
    _paramTable.commitEdit(true);
    int rowCnt = _paramTable.getRowCount();
    List<SdiParameter> params = new ArrayList<>();
    for (int r=0; r<rowCnt; r++) {
        Object checked = _paramTable.getValueAt(r, 0);
        if (checked != null && Boolean.parseBoolean(checked.toString())) {
            SdiParameter param = (SdiParameter)_paramTable.getValueAt(r, 1);
            params.add(param);
        }
    }
    return params;
}

/**
 * Writes every parameter row, checked or not, into the given alternative in table order; a null
 * alternative is skipped.
 */
private void saveParameterTable(SdiAlt alt)
{
    if (alt == null)
        return;

    _paramTable.commitEdit(true);
    int rowCnt = _paramTable.getRowCount();
    List<SdiParameter> params = new ArrayList<>();
    for (int r=0; r<rowCnt; r++) {
        SdiParameter param = (SdiParameter)_paramTable.getValueAt(r, 1);
        params.add(param);
    }
    alt.setParameters(params);
}

 /**
  * Loads an alternative into both tables; anything that is not an SdiAlt is ignored and leaves the
  * panel as it was.
  */
 @Override
 public void fillPanel(NamedType dobj)
  {
    if (!(dobj instanceof SdiAlt))
      return;
    _alt = (SdiAlt)dobj;

    _locationTable.deleteCells();
    _paramTable.deleteCells();

    List<SdiLocation> locations = _alt.getLocations();
    for (int i=0; i<locations.size(); i++)
      {
        SdiLocation loc = locations.get(i);
        // Locations are added without selecting, so adding does not fire the location listener for
        // each row.
        if ( loc != null)
          addLocation(loc,false);
      }
    List<SdiParameter> parameters = _alt.getParameters();
    for (int i=0; i<parameters.size(); i++)
    {
        SdiParameter param = parameters.get(i);
        if (param != null) {
            // Parameter rows start unchecked; the checks for a location are set only when it is
            // selected.
            Vector row = new Vector(2);
            row.add(Boolean.FALSE);
            row.add(param);
            _paramTable.appendRow(row);
        }
    }
    // Writes the fresh parameter list back into _alt and brings the lower panel, title and buttons
    // in line with the tables' current selection.
    locationTableSelectionChanged();
    paramTableSelectionChanged();
    // The combo is built before the primary pair is restored, because setPrimaryLocationParameter
    // looks the pair up among the combo items.
    updatePrimaryComboBox();
    SdiLocation primaryLoc = _alt.getPrimaryLocation();
    SdiParameter primaryParam = _alt.getPrimaryParameter();
    // The stored pair is restored only when both parts are set; otherwise the combo keeps what the
    // rebuild left.
    if ( (primaryLoc != null) && (primaryParam != null))
        setPrimaryLocationParameter(primaryLoc, primaryParam);
    // Loading is not an edit, so the modified flag is cleared after the check-box and combo
    // updates made while filling.
    setModified(false);
  }

 /**
  * Selects the first combo item whose location and parameter both equal the given ones; if none
  * matches, the selection is left as it was.
  */
 private void setPrimaryLocationParameter(SdiLocation primaryLoc, SdiParameter primaryParam)
  {
    int cnt = _primaryLocCombo.getModel().getSize();
    for (int i=0; i<cnt; i++)
      {
        LocParam lp = (LocParam)_primaryLocCombo.getItemAt(i);
        if ( lp.loc.equals(primaryLoc) && lp.param.equals(primaryParam))
          {
            _primaryLocCombo.setSelectedItem(lp);
            break;
          }
      }
  }

 /**
  * Appends a location row, ignoring null; with select set, the last row is selected, which fires
  * the location listener.
  */
 private void addLocation(SdiLocation loc, boolean select)
  {
    if ( loc == null)
      return;
    Vector<Object> rowData = new Vector<>(2);
    rowData.add(loc);
    _locationTable.appendRow(rowData);
    if (select)
      {
        // The new row is the last one, so its index is the row count minus one; the guard keeps
        // the index at 0 if the count were 0.
        int row = _locationTable.getRowCount();
        if ( row > 0)
          row--;
        _locationTable.setSelectedIndices(new int[] { row });
      }
  }

 /**
  * Appends a parameter row as unchecked, ignoring null; with select set, the last row is selected,
  * which fires the parameter listener.
  */
 private void addParameter(SdiParameter param, boolean select)
  {
    if ( param == null)
      return;
    Vector<Object> rowData = new Vector<>(2);
    rowData.add(Boolean.FALSE);
    rowData.add(param);
    _paramTable.appendRow(rowData);
    if (select)
      {
        int row = _paramTable.getRowCount();
        if ( row > 0)
          row--;
        _paramTable.setSelectedIndices(new int[] { row });
      }
  }



 /**
  * Saves the selected location's checks into it before reading, so the returned locations include
  * check edits not yet saved.
  */
 public List<SdiLocation> getLocations()
  {
    _locationTable.commitEdit(true);
    saveParametersForLocation();
    int rowCnt = _locationTable.getRowCount();
    List<SdiLocation> locations = new ArrayList<>(rowCnt);
    for (int r=0; r<rowCnt; r++)
      {
        SdiLocation loc = (SdiLocation)_locationTable.getValueAt(r,LOC_COLUMN);
        locations.add(loc);
      }
    return locations;
  }

 /**
  * Returns the pair chosen in the combo, or null when nothing is selected.
  */
 public LocParam getPrimaryLocationAndParameter()
  {
    return (LocParam)_primaryLocCombo.getSelectedItem();
  }

 /**
  * Pairs a location with one of its parameters as an item of the primary combo.
  */
 public class LocParam
  {
    SdiLocation loc;
    SdiParameter param;

    public LocParam(SdiLocation sdiloc, SdiParameter sdiparam)
     {
      loc = sdiloc;
      param = sdiparam;
     }


    /**
     * Two pairs are equal when both their locations and their parameters are equal, so a pair from
     * the old combo model can match its rebuilt copy, because updatePrimaryComboBox creates new
     * LocParam objects on every rebuild.
     */
    public boolean equals(Object that)
    {
      if (this == that)
        return true;
      if (that instanceof LocParam)
      {
        LocParam lpThat = (LocParam) that;
        return lpThat.loc.equals( loc) && lpThat.param.equals(param);
      }
      return false;
    }

    /**
     * Text shown in the combo; location Dam with parameter Flow shows as Dam-Flow.
     */
    public String toString()
     {
      return loc.toString() + "-" + param.toString();
     }
  }

  /**
   * Table model for the parameter table that reuses the outer panel's headers and reacts to
   * changes in the check column.
   */
  public class ParamTableModel extends RmaTableModel
  {
      public ParamTableModel()
      {
        super( _paramHeaders);
      }

    @Override
    public void setValueAt(Object obj, int row, int col)
    {

       super.setValueAt(obj, row, col);
       // This also runs for the check values set in code by locationTableSelectionChanged,
       // newLocationAction and fillPanel, so each of those can queue several rebuilds that run one
       // after another.
       if ( col == 0) {
           // The selected Parameter check boxes for the selected location have changed
            // the changes have not yet been committed
           // call the updatePrimaryComboBox at the end of the event queue
           // to allow these changes to be commited before updating the combo box
           EventQueue.invokeLater(new Runnable()
           {
               @Override
               public void run()
               {
                   updatePrimaryComboBox();
               }
           });
       }
    }
  }


}
