/*
 * Edits the data of one emergency planning zone (impact area) at a time in a tabbed dialog: life
 * loss warning and mobilization settings, population adjustment, price index overrides and a
 * description. setSystem must run first: it registers the dialog as an observer of the
 * ImpactAreaSetManager, fills the zone combo box in name order and picks the first zone, and
 * fillForm then loads that zone into every tab. Choosing another zone in the combo box writes the
 * form back into the zone shown so far through validateAndSet, then loads the new one. Add, delete
 * and rename notifications from the manager rebuild the combo box. Whenever the code changes the
 * selection itself, it detaches the item listener so that no save or reload is triggered.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.model.lifesim.WarningSystemFunction;
import hec2.fia.ui.action.CropAreaElevationImportAction;
import hec2.fia.ui.lifesim.PopulationAdjustmentPanel;
import hec2.fia.ui.lifesim.WarningMobilizationPanel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.text.IntegerDocument;
import rma.util.RMAIO;

//============================================================================
//  This is the 'End User' dialog box which is used to set the program
//  data. It is tabbed paged and it stays open while the user changing pages
//  and/or impact regions.
//============================================================================
public class ImpactAreaDlg extends RmaJDialog implements Observer, ItemListener {

    /**
     * Tab panels that load from and save to the life loss model and the selected zone; fillForm
     * and validateAndSet drive them in a fixed order.
     */
    WarningMobilizationPanel mWarningMobilizationPanel = null;
    CropAreaElevationImportAction mAreaElevationAction = null;
    PopulationAdjustmentPanel mPopulationAdjustmentPanel = null;

    // JPanels
    JPanel jPanelPriceIndex = new JPanel();
    JTabbedPane jTabbedPanel = new JTabbedPane();
    JPanel jPanelHeader = new JPanel();
    RmaJTextField jTxtDescription = new RmaJTextField();
    /**
     * Zone selector listing zone names; its selection decides which zone fillForm loads and which
     * one the form writes back to.
     */
    RmaJComboBox cmbDmgReach = new RmaJComboBox();
    ButtonCmdPanel cmdPanel;

    Cursor textCursor = new Cursor(Cursor.TEXT_CURSOR);

    // Price index components
    RmaJTextField _urbanDate = new RmaJTextField(new IntegerDocument(), null, 10);
    RmaJTextField _agDate = new RmaJTextField(new IntegerDocument(), null, 10);
    RmaJDecimalField _urbanPriceIndex = new RmaJDecimalField();
    RmaJDecimalField _agPriceIndex = new RmaJDecimalField();

    public ImpactAreaDlg ( Frame parent,
                           String title,
                           boolean modal ) {
        super (parent, title, modal);

        // Content pane rows are the header (row 0), the tabs (row 1, the only row that grows
        // vertically) and the command buttons (row 2).
        getContentPane().setLayout (new GridBagLayout());
        setSize (700, 550);
        setTitle(title);

        // building the top header panel
        Insets insetsAll = new Insets (5, 5, 5, 5);
        Insets insetsLeftTop = new Insets (5, 5, 0, 0);
        Insets insetsLeftRight = new Insets (5, 5, 0, 5);
        Insets insetsLeftBottom = new Insets (5, 5, 5, 0);

        jPanelHeader.setLayout (new GridBagLayout());
        getContentPane().add (jPanelHeader, 
                              new RmaGridBagConstraints (0, 0, 1, 1, 
                                                         1.0, 0.0, 
                                                         GridBagConstraints.NORTHWEST, 
                                                         GridBagConstraints.HORIZONTAL, 
                                                         insetsAll, 0, 0));

        cmbDmgReach.setBackground(UIManager.getColor("Combobox.disabledBackground"));
        // In the header, labels sit in column 0 and the zone combo box and description field in
        // column 1, so both fields stretch with the dialog width.
        jPanelHeader.add(cmbDmgReach, 
                         new RmaGridBagConstraints (1, 0, 1, 1, 
                                                    1.0, 0.0, 
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL, 
                                                    insetsAll, 0, 0));
        
        JLabel jLblImpactArea = new JLabel("Emergency Planning Zone Name:");
        jPanelHeader.add (jLblImpactArea, 
                          new RmaGridBagConstraints (0, 0, 1, 1,
                                                     0.0, 0.0, 
                                                     GridBagConstraints.NORTHWEST, 
                                                     GridBagConstraints.NONE,
                                                     new Insets (10, 5, 0, 0), 0, 0));
        
        JLabel jLblDescription = new JLabel ("Emergency Planning Zone Description:");
        jPanelHeader.add(jLblDescription, 
                         new RmaGridBagConstraints (0, 1, 1, 1, 
                                                    0.0, 0.0, 
                                                    GridBagConstraints.NORTHWEST, 
                                                    GridBagConstraints.NONE,
                                                    new Insets (10, 5, 0, 0), 0, 0));
        
        jPanelHeader.add (jTxtDescription, 
                          new RmaGridBagConstraints (1, 1, 1, 1,
                                                     1.0, 1.0, 
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets (10, 5, 5, 5), 0, 0));
        
        // building the middle panel
        getContentPane().add (jTabbedPanel, 
                              new RmaGridBagConstraints (0, 1, 1, 1,
                                                         1.0, 1.0, 
                                                         GridBagConstraints.NORTHWEST, 
                                                         GridBagConstraints.BOTH, insetsAll, 0, 0));
        
        // building the bottom command panel
        cmdPanel = new ButtonCmdPanel (14);
        getContentPane().add (cmdPanel, 
                              new RmaGridBagConstraints (0, 2, 1, 1, 
                                                         1.0, 0.0, 
                                                         GridBagConstraints.SOUTHWEST, 
                                                         GridBagConstraints.HORIZONTAL, insetsAll, 0, 0));

        // attaching command panel listener
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            // Maps the command panel's event IDs to actions; any other ID is ignored.
            public void buttonCmdActionPerformed(ActionEvent evt) {
                switch (evt.getID()) {
                  case 2: // apply
                    ButtonApply_Action();
                    break;
                  case 4: // cancel
                    ButtonCancel_Action();
                    break;
                  case 8: // ok
                    ButtonOk_Action();
                    break;
                  default:
                    break;
                }
            }
        });
        //Add Warning and Mobilization Panel
        mWarningMobilizationPanel = new WarningMobilizationPanel();
        // Tab order sets the indexes: life loss is 0, population adjustment 1 and price index 2,
        // and setSelectedIndex(0) at the end opens on life loss.
        jTabbedPanel.addTab("Life Loss Parameters",null,mWarningMobilizationPanel, "");
               
        //Add Population Adjustment Panel
        mPopulationAdjustmentPanel = new PopulationAdjustmentPanel();
        jTabbedPanel.addTab("Population Adjustment",null,mPopulationAdjustmentPanel, "");
               

        // building the Price Index panel
        JLabel jLblUrbanDate = new JLabel("Base Data Year:");
        JLabel jLblUrbanPi = new JLabel("Price Index Factor:");
        JLabel jLblAgDate = new JLabel("Base Data Year:");
        JLabel jLblAgPi = new JLabel("Price Index Factor:");
        
        jPanelPriceIndex.setLayout (new GridBagLayout());
        
        // urban panel
        JPanel jPanelUrbanSpecs = new JPanel();
        jPanelUrbanSpecs.setBorder( new TitledBorder("Urban Specifications"));
        jPanelUrbanSpecs.setLayout( new GridBagLayout());
        
        _urbanDate.setCursor(textCursor);
        jPanelUrbanSpecs.add( _urbanDate, 
                              new RmaGridBagConstraints(1,0,1,1,
                                                        1.0, 0.0,
                                                        GridBagConstraints.NORTHWEST,                   
                                                        GridBagConstraints.HORIZONTAL,
                                                        insetsLeftRight,0,0));
        
        _urbanPriceIndex.setCursor(textCursor);
        _urbanPriceIndex.setPrecision(3);
        jPanelUrbanSpecs.add( _urbanPriceIndex, 
                              new RmaGridBagConstraints( 1, 1, 1, 1,
                                                         1.0, 1.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         insetsLeftRight, 0,0 ));
        
        jPanelUrbanSpecs.add( jLblUrbanDate, 
                              new RmaGridBagConstraints(0,0,1,1, 0.0, 0.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        insetsLeftTop, 0,0));
        
        jPanelUrbanSpecs.add( jLblUrbanPi, 
                              new RmaGridBagConstraints(0,1,1,1, 0.0, 1.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        insetsLeftTop, 0,0));
      
        // ag panel
        JPanel jPanelAgSpecs = new JPanel();
        jPanelAgSpecs.setBorder( new TitledBorder("Agricultural Specifications"));
        jPanelAgSpecs.setLayout( new GridBagLayout());
        
        _agDate.setCursor(textCursor);
        jPanelAgSpecs.add(_agDate,
                          new RmaGridBagConstraints(1,0,1,1,
                                                    1.0, 0.0,
                                                    GridBagConstraints.NORTHWEST,                   
                                                    GridBagConstraints.HORIZONTAL,
                                                    insetsLeftRight,0,0));

        _agPriceIndex.setCursor(textCursor);
        _agPriceIndex.setPrecision(3);
        jPanelAgSpecs.add(_agPriceIndex, 
                          new RmaGridBagConstraints( 1, 1, 1, 1,
                                                     1.0, 1.0,
                                                     GridBagConstraints.NORTHWEST,                   
                                                     GridBagConstraints.HORIZONTAL,
                                                     insetsLeftRight, 0,0));

        jPanelAgSpecs.add( jLblAgDate,
                           new RmaGridBagConstraints( 0, 0, 1, 1, 
                                                      0.0, 0.0,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.NONE,
                                                      insetsLeftTop, 0,0 ));
        
        jPanelAgSpecs.add( jLblAgPi, 
                           new RmaGridBagConstraints( 0, 1, 1, 1, 
                                                      0.0, 1.0,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.NONE,
                                                      insetsLeftTop, 0,0 ));
      
        // The urban and agricultural boxes share row 0 with equal weights, so each gets half the
        // width.
        jPanelPriceIndex.add( jPanelUrbanSpecs, 
                              new RmaGridBagConstraints(0,0,1,1,
                                                        1.0, 1.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets( 5, 5, 100, 0 ),0,0));

        jPanelPriceIndex.add( jPanelAgSpecs,
                              new RmaGridBagConstraints( 1, 0, 1, 1,
                                                         1.0, 1.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets( 5, 5, 100, 0 ),0,0));
      
        jTabbedPanel.addTab("Adjusted Price Index", jPanelPriceIndex);

        jTabbedPanel.setSelectedIndex(0);
    }

    /**
     * Outside listeners get the same command events as the built-in apply, cancel and OK handler.
     */
    public void addButtonCmdPanelListener( ButtonCmdPanelListener l ) {
        cmdPanel.addCmdPanelListener( l );
    }

    public void removeButtonCmdPanelListener( ButtonCmdPanelListener l ) {
        cmdPanel.removeCmdPanelListener( l );
    }

    //  Get the data from the currently selected combo box selection, fill the
    //  necessary form components per the attached data.
    public void fillForm() {
        // When the combo box is empty the selected item is null, and the overload returns without
        // doing anything.
        fillForm ((String) cmbDmgReach.getSelectedItem());
    }

    //  Given the 'impact region' string, get the associated data and fill all
    //  the necessary components.
    public void fillForm( String iregion) {
        // A null name leaves the form and _irData as they are.
        if (iregion == null) {
            return;
        }
        ImpactArea2 irData = _system.findImpactRegion(iregion);
        // _irData must be set before fillPriceIndexPage and the description line, which both read
        // it, and it is the zone that a later validateAndSet writes into.
        _irData = irData;
        
        // The life loss model is looked up by the current project and the manager's name, so
        // setSystem must have run before this.
        LifeSimModel mModel = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), _system.getName());
        mWarningMobilizationPanel.setData(iregion, mModel);
        mWarningMobilizationPanel.fillPanel();
        
        //set population adjustment panel data
        mPopulationAdjustmentPanel.setData(irData);
        mPopulationAdjustmentPanel.fillPanel();
     
        fillPriceIndexPage();

        jTxtDescription.setText( _irData.getDescription() != null ? _irData.getDescription() : "");
    }
  
    //  Validate/set all the components of the form. Returns false if a panel
    //  fails to save.
    public boolean validateAndSet() {
        // Warning and mobilization data is saved first, because the apply-to-all branch reads the
        // freshly saved functions back out of the model.
        try {
            if (!mWarningMobilizationPanel.savePanel())
                return false;
            
            boolean applyToAll = mWarningMobilizationPanel.applyToAllPlanningZones();
            
            if (applyToAll) {
                // Reads the current zone's day and night warning functions, additional parameters
                // and mobilization function, then passes those same objects to every other zone in
                // the manager under that zone's day, night or plain key.
                LifeSimModel mModel = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), _system.getName());
                 String name = _irData.getName();
                List<ImpactArea2> impactAreas = _system.getImpactAreas();
                WarningSystemFunction dayWarningSystemFunction = mModel.getWarningSystemFunction(LifeSimModel.impactAreaNameToDayKey(name));
                WarningSystemFunction nightWarningSystemFunction = mModel.getWarningSystemFunction(LifeSimModel.impactAreaNameToNightKey(name));
                AdditionalParameters parameters = mModel.getAdditionalParameters(name);
                MobilizationFunction mobilizationFunction = mModel.getMobilizationFunction(name);
                
                for (ImpactArea2 impactArea : impactAreas) {
                    // The source zone is skipped so that it is not set from itself.
                    if (impactArea.getName().equals(name))
                        continue;
                    
                    mModel.setWarningSystemFunction(LifeSimModel.impactAreaNameToDayKey(impactArea.getName()), dayWarningSystemFunction);
                    mModel.setWarningSystemFunction(LifeSimModel.impactAreaNameToNightKey(impactArea.getName()), nightWarningSystemFunction);
                    mModel.setAdditionalParameters(impactArea.getName(), parameters);
                    mModel.setMobilizationFunction(impactArea.getName(), mobilizationFunction);
                }
            }
            
            //save data for Population Adjustment panel
            if (!mPopulationAdjustmentPanel.savePanel())
                return false;
                
            // Each price field that equals the global value is stored as a marker instead: an
            // empty string for dates and NEGATIVE_INFINITY for indexes. For example, with a global
            // agricultural index of 1.25, leaving the field at 1.25 stores NEGATIVE_INFINITY, and
            // fillPriceIndexPage will later show whatever the global index is at that time. Index
            // values use exact double equality.
            GlobalData _globalData = GlobalData.getGlobalData();
            
            // set the ag_data and ag_price_index.
            _irData.setAgDate( _agDate.getText().compareTo( _globalData.getAgDate() ) == 0 ? "" : _agDate.getText());
            _irData.setAgPriceIndex( _globalData.getAgPriceIndex() == _agPriceIndex.getTextAsDbl().doubleValue() ?
                                     Double.NEGATIVE_INFINITY :_agPriceIndex.getTextAsDbl().doubleValue());

            _irData.setUrbanPriceIndex(_globalData.getUrbanPriceIndex() == _urbanPriceIndex.getTextAsDbl().doubleValue() ?
                                       Double.NEGATIVE_INFINITY: _urbanPriceIndex.getTextAsDbl().doubleValue());
            
            _irData.setUrbanDate( _urbanDate.getText().compareTo( _globalData.getUrbanDate()) == 0 ? "" : _urbanDate.getText());

            // The description is written last, so a panel that fails to save returns false before
            // any price index or description change is applied.
            _irData.setDescription(jTxtDescription.getText());
        }
        catch (IOException e) {
            // An IOException is reported to the user, and the method returns false.
            RMAIO.postError(this, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The dialog stays open, and the manager is flagged as modified only when the save succeeds.
     */
    void ButtonApply_Action () {
        if (!validateAndSet ()) {
            return;
        }
        if (_system != null) {
            _system.setModified(true);
        }
    }

    void ButtonCancel_Action () {
        // A save is attempted only if the dialog reports a change and the user answers yes; a
        // failed save keeps the dialog open. If the user declines, the dialog closes and the
        // form's edits are dropped.
        if (isModified() && RMAIO.postYesNoWarning (this, "Data has changed. Save changes?") == JOptionPane.YES_OPTION) {
            if (!validateAndSet ()) {
                return;
            }
        }
        setVisible(false);
        dispose();
    }

    void ButtonOk_Action () {
        // A failed save leaves the dialog open so that the user can correct the input.
        if (!validateAndSet()) {
            return;
        }
        setVisible(false);
        if (_system != null) {
            _system.setModified(true);
        }
        dispose();
    }

    //  Given the string name representation of an 'impact region', make it the
    //  current impact region.
    public void selectRegion( String regionName ) {
        // With the listener detached, the new selection neither saves the previous zone nor
        // reloads the form; call fillForm() afterwards to show the selected zone.
        cmbDmgReach.removeItemListener(this);
        cmbDmgReach.setSelectedItem(regionName);
        cmbDmgReach.addItemListener(this);
    }

    /**
     * Manager being edited and observed; replaced only by setSystem.
     */
    ImpactAreaSetManager _system = null;
    /**
     * Copy of the manager's zones, sorted by name, used to seed the combo box.
     */
    List<ImpactArea2> _irvec = null;
    /**
     * Zone whose data the form currently shows.
     */
    ImpactArea2 _irData = null;
    /**
     * Set to 0 by setSystem.
     */
    int _currentIRIndex = 0;
    /**
     * Set to the newly selected name in itemStateChanged.
     */
    String _currentImpactRegion;

    //  Create the list of impact regions
    public void setSystem(ImpactAreaSetManager system) {
        // A null manager is ignored, and the previous manager stays observed.
        if (system == null) {
            return;
        }
        if (_system != null) {
            // Detaching from the old manager stops its notifications from editing this combo box.
            _system.deleteObserver(this);
        }

        _system = system;
        _system.addObserver(this);

        // Sorting a copy leaves the manager's own list in its order. String.compareTo is
        // case-sensitive, so "Zone B" sorts before "alpha".
        _irvec = new ArrayList<ImpactArea2>(_system.getImpactAreas());
        Collections.sort(_irvec, new Comparator<ImpactArea2>() {

            @Override
            public int compare(ImpactArea2 o1, ImpactArea2 o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        if (cmbDmgReach.getItemCount() > 0) {
            cmbDmgReach.removeAllItems();
        }

        // With no zones the combo box stays empty and _irData keeps its earlier value.
        if (_irvec.isEmpty()) {
            return;
        }

        String currentIR = _irvec.get(0).toString();
        // add the list of items to cmbDmgReach
        cmbDmgReach.removeItemListener(this);
        for (ImpactArea2 impactArea2 : _irvec) {
            cmbDmgReach.addItem(impactArea2.getName());
        }

        _currentIRIndex = 0;
        cmbDmgReach.setSelectedIndex(0);
        cmbDmgReach.addItemListener(this);

        // Only _irData is set here; the tabs are not filled until fillForm is called.
        _irData = _system.findImpactRegion(currentIR);
    }

    //  Gets called when an impact region is added, removed, or renamed.
    public void update( Observable obs, Object args ) {
        if (obs instanceof ImpactAreaSetManager) {
            // Notifications are colon-separated strings whose first token is the action and whose
            // later tokens are names, for example "RENAME_IMPACT_AREA:Old:New" gives old name
            // "Old" and new name "New". Observables other than the manager are ignored.
            StringTokenizer strTok = new StringTokenizer ((String) args, ":", false);
            String token = strTok.nextToken ();
            if (token.equals( "DELETE_IMPACT_AREA")) {
                // remove from the combo.
                removeImpactArea (strTok.nextToken());
            }
            else if (token.equals( "ADD_IMPACT_AREA")) {
                addImpactArea (strTok.nextToken());
            }
            else if (token.equals("RENAME_IMPACT_AREA")) {
                renameImpactArea (strTok.nextToken(), strTok.nextToken());
            }
        }
    }

    private void addImpactArea( String name) {
        if (name == null ) {
            return;
        }

        // The combo box is rebuilt from the manager's sorted name list and the prior selection is
        // restored, so the new zone lands in name order without the view switching zones.
        String currrentArea = (String) cmbDmgReach.getSelectedItem();

        cmbDmgReach.removeItemListener(this);
        String[] rchLbls = _system.getSortedImpactRegionList();
        if ( cmbDmgReach.getItemCount() > 0 ) {
            cmbDmgReach.removeAllItems();
        }
        if ( rchLbls == null || rchLbls.length == 0 ) {
            return;
        }
        cmbDmgReach.setModel(new DefaultComboBoxModel(rchLbls));
        cmbDmgReach.setSelectedItem(currrentArea);
        cmbDmgReach.addItemListener(this);
    }

    private void removeImpactArea( String name) {
        if (name == null) {
            return;
        }

        boolean selected = false;
        // Whether the deleted zone was the one shown is recorded before it is removed from the
        // combo box.
        String currentArea = (String) cmbDmgReach.getSelectedItem();
        if (currentArea != null) {
            if (name.equals( currentArea)) {
                selected = true;
            }
        }

        cmbDmgReach.removeItem( name);
        // Once the last zone is gone, clearForm runs and nothing is left to select.
        if (cmbDmgReach.getItemCount() == 0) {
            clearForm();
            return;
        }

        if (selected) {
            cmbDmgReach.removeItemListener(this); // must ignore state changed
            // When the shown zone was deleted, the first remaining zone is shown instead. The
            // listener is off so that the form, which still holds the deleted zone's data, is not
            // saved.
            cmbDmgReach.setSelectedIndex (0);
            currentArea = (String) cmbDmgReach.getSelectedItem();
            fillForm( currentArea);
            cmbDmgReach.addItemListener(this);
        }
    }

    private void renameImpactArea( String oldName, String newName) {
        if (oldName == null || newName == null) {
            return;
        }

        // keep the current selection, following it if it was renamed
        String currentArea = (String) cmbDmgReach.getSelectedItem();
        // If the shown zone is the one renamed, its new name is reselected after the rebuild.
        if (currentArea.equals( oldName)) {
            currentArea = newName;
        }

        cmbDmgReach.removeItemListener(this);
        String[] rchLbls = _system.getSortedImpactRegionList();
        if ( cmbDmgReach.getItemCount() > 0 ) {
            cmbDmgReach.removeAllItems();
        }

        if ( rchLbls == null || rchLbls.length == 0 ) {
            return;
        }
        cmbDmgReach.setModel(new DefaultComboBoxModel(rchLbls));
        cmbDmgReach.setSelectedItem(currentArea);
        cmbDmgReach.addItemListener(this);
    }

    // ItemListener interface
    public void itemStateChanged( ItemEvent event ) {
        // Only SELECTED events act, so a selection change, which also produces a DESELECTED event,
        // runs once.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            Object obj = event.getSource();

            if (obj == cmbDmgReach) {
                // _irData still refers to the zone shown so far, so the form is saved into it
                // before the new zone is loaded. The switch goes ahead whatever validateAndSet
                // returns.
                validateAndSet();
                _currentImpactRegion = (String ) cmbDmgReach.getSelectedItem();
                fillForm((String) cmbDmgReach.getSelectedItem());
            }
        }
    }

    // fillPriceIndexPage, fill in specific components related to the price index
    // page
    void fillPriceIndexPage() {
        // Without a current zone the price fields keep their contents.
        if (_irData == null) {
            return;
        }
        
        double agIndex;
        double urbanIndex;
        String agDate;
        String urbanDate;
        GlobalData globalData = GlobalData.getGlobalData();

        // Each value falls back to the global one when the zone holds the marker that
        // validateAndSet writes: a null or empty date, or a NEGATIVE_INFINITY index.
        agDate = _irData.getAgDate() != null &&
           "".compareTo(_irData.getAgDate()) != 0 ? _irData.getAgDate() : globalData.getAgDate();

        agIndex = _irData.getAgPriceIndex() == Double.NEGATIVE_INFINITY ? globalData.getAgPriceIndex() :_irData.getAgPriceIndex();

        urbanDate = _irData.getUrbanDate()!= null &&
           "".compareTo(_irData.getUrbanDate()) != 0 ? _irData.getUrbanDate() : globalData.getUrbanDate();
        
        urbanIndex = _irData.getUrbanPriceIndex() == Double.NEGATIVE_INFINITY ? globalData.getUrbanPriceIndex() : _irData.getUrbanPriceIndex();
        
        _agDate.setText(agDate);
        _agPriceIndex.setValue(agIndex);
        _urbanPriceIndex.setValue(urbanIndex);
        _urbanDate.setText(urbanDate);
    }

    public static void main (String[] args) {
        // No manager is set, so this shows only the empty layout; because the dialog is modal,
        // setVisible blocks until it closes.
        ImpactAreaDlg dlg = new ImpactAreaDlg(null, "", true);
        dlg.setVisible(true);
    }

}
