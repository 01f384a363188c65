/*
 * Extends the base new-project panel with a section in grid row 5 where the user chooses whether a
 * default alternative is created, picks its name from three localized choices or a typed name, and
 * selects maps relative to the typed project file path. The outer getters and savePanel hand off
 * to the inner AltOptionsPanel. That panel restores its choices from the browser's
 * "DefaultAltOptions" preferences node when built and writes them back only when savePanel is
 * called. In "Save As" mode the section is removed, the current project's coordinate system, units
 * and directory are copied in, and the units are locked. The coordinate button opens a transform
 * dialog whose system list omits the first entry.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.map.SelectedMapsList;
import com.rma.model.Project;
import com.rma.ui.NewProjectPanel;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.geotools.ui.CoordinateTransformDialog;
import hec.map.crs.geotools.ui.CoordinateTransformPanel;
import hec.map.crs.ui.DialogListener;

import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * The WAT version of the "New Project" dialog.
 */
public class NewWatProjectPanel extends NewProjectPanel
{
    /**
     * Built in createControls and kept even after a "Save As" switch removes it from the layout,
     * so the getters below still read its values.
     */
    private AltOptionsPanel _panel;
    /**
     * Defaults to false, so the section is only skipped at creation if this was set before
     * createControls ran; otherwise setSaveAsPanel removes it later.
     */
    private boolean _saveAsPanel;
	
    /**
     * Creates this panel
     */
    @Override
    protected void createControls()
    {
        // The base controls are built first so the alternative section can be placed below them in
        // the inherited grid.
        super.createControls();

        _panel = new AltOptionsPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        // In "Save As" mode the section is built but never added, so its controls stay unseen.
        if(!_saveAsPanel)
            add(_panel, gbc);
    }

    /**
     * Returns whether the "create default alternative" option is checked.
     */
    public boolean shouldCreateDefaultAlt()
    {
        // _panel is assigned only in createControls, so this and the following delegates require
        // that method to have run first.
        return _panel.shouldCreateDefaultAlt();
    }

    public String getDefaultAltName()
    {
        return _panel.getDefaultAltName();
    }

    public void savePanel()
    {
        _panel.savePanel();
    }

    public SelectedMapsList getSelectedMapsList()
    {
        return _panel.getSelectedMapsList();
    }
    
    /**
     * Sets this NewProject panel to be a "Save As" panel
     * @param saveAsPanel true to make this a "Save As" panel
     */
    public void setSaveAsPanel(boolean saveAsPanel)
	{
		// Container.remove does nothing when the component is not a child, so calling this when
		// the section is already gone is harmless.
		if (saveAsPanel)
			remove(_panel);
		
		_saveAsPanel = saveAsPanel;
		
		if(_saveAsPanel)
		{
			// The current project is used without a null check, so "Save As" mode requires an open
			// project.
			Project proj = Project.getCurrentProject();
			CoordinateReferenceSystem crs = proj.getCoordinateReferenceSystem();
			
			this.setCoordinateReferenceSystem(crs);
	        this.setUnitsComboSelection(proj.getUnitSystem());
	        // A saved copy keeps the source project's unit system, so the user cannot change it
	        // here.
	        this.setUnitsComboEnabled(false);

			// The coordinate button is only locked when the project already has a coordinate
			// system; a project without one can still be given one.
			if(crs !=null)
				setCoordinateReferenceSystemButtonEnabled(false);

	        // Set original project path in the "New File" field
			String projDir = proj.getProjectDirectory();
			projDir = RMAIO.getDirectoryFromPath(projDir);
			// The separator is appended so the field holds a directory path that a file name can
			// follow.
			projDir = projDir.concat(File.separator);
			this.setDirectory(projDir);
		}
	}


    /**
     * Button clicked for EditInfo.
     * Shows the coordinate transform dialog without the first coordinate system choice.
     */
    protected void editCoordInfoAction()
    {
        // The cursor is reset only after setVisible returns, so it stays as a wait cursor until
        // the dialog is dismissed.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The owner window is cast to JDialog below, so this panel must be hosted in a JDialog or
        // a ClassCastException results.
        Window w = SwingUtilities.windowForComponent(this);
        DialogListener listener =  new DialogListener()
        {
            public void dialogActionPerformed(int dialogStatus, CoordinateReferenceSystem crs)
            {
                // Only OK applies the chosen system; any other status leaves the current one in
                // place.
                if( dialogStatus == JOptionPane.OK_OPTION )
                    setCoordinateReferenceSystem(crs);              
            }
        };
        		
        
        CoordinateTransformDialog dlg = new CoordinateTransformDialog(
        		(JDialog)w, 
        		true, 
        		getCoordinateReferenceSystem(), 
        		0, 
        		listener) 
        {        	        	        	
        	protected CoordinateTransformPanel getCoordinateTransformPanel(int type, boolean showUnitMultiplier)
        	{         		        		
        		return new CoordinateTransformPanel(type,  showUnitMultiplier){
        			protected RmaJComboBox createCoordComboChoices()
        			{        		    	
        				// Copies SYSTEMS without its first element; for example, four entries give
        				// a three-entry combo starting at SYSTEMS[1]. An empty SYSTEMS would give
        				// a negative array size.
        				String[]systems = new String[SYSTEMS.length - 1];
        				System.arraycopy(SYSTEMS, 1, systems, 0, systems.length);
        		    	return new RmaJComboBox(systems);
        			}
        		};
        	}
        };
        
        dlg.setVisible(true);
        
        setCursor(Cursor.getDefaultCursor());
    }    
    
    // ------------- INNER CLASS AltOptionsPanel -------------------------------

    public class AltOptionsPanel extends JPanel
    {
        /**
         * Its selection enables or disables the whole names panel through createAltCheckAction.
         */
        private JCheckBox _createAltCheck;
        private EnabledJPanel _namesPanel;
        private JRadioButton _existingCondRadio;
        private JRadioButton _woProjectCondRadio;
        private JRadioButton _alt1Radio;
        private JRadioButton _otherRadio;
        private RmaJTextField _otherNameFld;
        private JButton _addMapsBtn;
        /**
         * Stays null until the maps button is used; each use replaces it with the latest
         * selection.
         */
        private SelectedMapsList _sml;

        public AltOptionsPanel()
        {
            super(new GridBagLayout());
            buildControls();
            addListeners();
            // Listeners are already attached, so this click toggles the checkbox and runs
            // createAltCheckAction. fillPanel then clicks again only if the stored preference
            // differs.
            _createAltCheck.doClick(0);
            fillPanel();
        }

        public SelectedMapsList getSelectedMapsList()
        {
            return _sml;
        }

        public boolean shouldCreateDefaultAlt()
        {
            return _createAltCheck.isSelected();
        }

        /**
         * The first three choices return their localized label text, so the name depends on the UI
         * language. The typed name may be empty, and null means no choice is selected.
         */
        public String getDefaultAltName()
        {
            if( _existingCondRadio.isSelected() )
                return _existingCondRadio.getText();

            if( _woProjectCondRadio.isSelected() )
                return _woProjectCondRadio.getText();

            if( _alt1Radio.isSelected() )
                return _alt1Radio.getText();

            if( _otherRadio.isSelected() )
                return _otherNameFld.getText();

            return null;
        }

        protected void buildControls()
        {	        
            _createAltCheck = WatI18n.getI18n("AltOptionsPanel.CreateAltCheckbox").createJCheckBox();

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;

            add(_createAltCheck, gbc);
            
            // Only the action's name text is used for the button label; clicks go to addMapsAction
            // instead of this action. A missing action would fail on the next line.
            BrowserAction ba = BrowserAction.findAction("","addMapAction");
            
            _addMapsBtn = new JButton((String)ba.getValue(Action.NAME));
            
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_addMapsBtn, gbc);
            
            _namesPanel = new EnabledJPanel(new GridBagLayout());
            String title = WatI18n.getI18n("AltOptionsPanel.NamesPanel.Title").getText();
            _namesPanel.setBorder(BorderFactory.createTitledBorder(title));

            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;

            add(_namesPanel, gbc);

            _existingCondRadio = WatI18n.getI18n("ExistingConditions.Info").createJRadioButton();

            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            // The first three radios span both columns; the shared constraints keep this width
            // until the "other" radio resets it to 1 to share its row with the text field.
            gbc.gridwidth = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;

            _namesPanel.add(_existingCondRadio, gbc);

            _woProjectCondRadio = WatI18n.getI18n("WithoutProjectConditions.Info").createJRadioButton();

            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;

            _namesPanel.add(_woProjectCondRadio, gbc);

            _alt1Radio = WatI18n.getI18n("Alternative1.Info").createJRadioButton();

            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;

            _namesPanel.add(_alt1Radio, gbc);

            _otherRadio = WatI18n.getI18n("OtherAltName.Info").createJRadioButton();

            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;

            _namesPanel.add(_otherRadio, gbc);

            _otherNameFld = new RmaJTextField();

            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.weightx = 1.0;
            // The only nonzero vertical weight in the names panel, so any extra height goes to
            // this last row and the rows above stay packed at the top.
            gbc.weighty = .0001;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;

            _namesPanel.add(_otherNameFld, gbc);
        }

        private void addListeners()
        {
            _createAltCheck.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    createAltCheckAction();
                }
            });

            _addMapsBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addMapsAction();
                }
            });
            
            // Shared by all four radios, so the name field is editable only while "other" is the
            // selected choice.
            ActionListener al = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    _otherNameFld.setEnabled(_otherRadio.isSelected());
                }
            };

            _existingCondRadio.addActionListener(al);
            _woProjectCondRadio.addActionListener(al);
            _alt1Radio.addActionListener(al);
            _otherRadio.addActionListener(al);

            // Only one of the name choices can be selected at a time
            ButtonGroup bg = new ButtonGroup();

            bg.add(_existingCondRadio);
            bg.add(_woProjectCondRadio);
            bg.add(_alt1Radio);
            bg.add(_otherRadio);
        }
        
        protected void addMapsAction()
        {    	
        	// Reads the project file path typed in the outer panel and starts map selection from
        	// its directory.
        	String path = _fileTxt.getPath();
        	path = RMAIO.getDirectoryFromPath(path);
			_sml = Browser.getBrowserFrame().selectMaps(path);
        }
        

        private void createAltCheckAction()
        {
            // Disabling affects the whole names panel. After enabling, the text field's state is
            // re-derived from the "other" radio so it matches the current choice.
            boolean enabled = _createAltCheck.isSelected();

            _namesPanel.setEnabled(enabled);
            
            if(enabled)
                _otherNameFld.setEnabled(_otherRadio.isSelected());
        }

        private void fillPanel()
        {
            BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
            Preferences prefs = bprefs.getNode("DefaultAltOptions");

            // With no stored value a default alternative is created.
            boolean createAlt = prefs.getBoolean("CreateDefaultAlt", true);

            // Clicking instead of setSelected fires createAltCheckAction, keeping the names
            // panel's enabled state in step with the box.
            if(_createAltCheck.isSelected() != createAlt)
                _createAltCheck.doClick(0);

            // The index uses the same order as savePanel writes: 0 existing, 1 without-project, 2
            // alternative 1, 3 other; the default is 1.
            int selectedName = prefs.getInt("SelectedAltName", 1);
            
            String userName = prefs.get("UserEnteredName", "");
            // The stored name is restored whether or not "other" ends up selected, so it is kept
            // for the next save.
            _otherNameFld.setText(userName);
            
            // Each doClick fires the shared radio listener, so the text field's enabled state
            // follows. Any other stored index selects nothing, and getDefaultAltName then returns
            // null.
            switch( selectedName )
            {
                case 0 :
                    _existingCondRadio.doClick(0);
                    break;
                case 1 :
                    _woProjectCondRadio.doClick(0);
                    break;
                case 2 :
                    _alt1Radio.doClick(0);
                    break;
                case 3 :
                    _otherRadio.doClick(0);
                    break;
                default:

            }
        }

        /**
         * The only place the preferences are written, so choices persist only when the owner calls
         * savePanel.
         */
        void savePanel()
        {
            BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
            Preferences prefs = bprefs.getNode("DefaultAltOptions");

            prefs.putBoolean("CreateDefaultAlt", _createAltCheck.isSelected());

            // When no radio is selected, 0 is stored, so the next fillPanel selects the
            // existing-conditions choice.
            int whichName = 0;
            if( _existingCondRadio.isSelected() )
                whichName = 0;
            else if( _woProjectCondRadio.isSelected() )
                whichName = 1;
            else if( _alt1Radio.isSelected() )
                whichName = 2;
            else if( _otherRadio.isSelected() )
                whichName = 3;

            prefs.putInt("SelectedAltName", whichName);

            String userName = _otherNameFld.getText();
            prefs.put("UserEnteredName", userName);
        }
    }
}
