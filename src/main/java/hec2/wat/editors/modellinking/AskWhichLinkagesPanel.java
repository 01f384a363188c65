/*
 * Lets the user pick either default linkages or the linkages of one simulation chosen from a list,
 * and reports that choice. Two radio buttons share a ButtonGroup, so exactly one of them is
 * selected; the list is enabled only while "other" is selected, and radioAction keeps it in step.
 * fillPanel loads the simulation names and remembers the current simulation. displayLinkagesAction
 * passes both of these, together with the chosen name, to a ShowLinkagesDialog.
 * setSelectedSimulation works the other way, setting the radios and the list from a name, where
 * null means default.
 */
package hec2.wat.editors.modellinking;

import com.rma.util.I18n;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.util.WatI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class AskWhichLinkagesPanel extends JPanel {
    private RmaJList<String> _otherSimList;
    private JRadioButton _useDefaultLinkagesRadio;
    private JRadioButton _useOtherLinkagesRadio;
    private ModelAlternative _modelAlt;
    private String _currentSim;
     
    public AskWhichLinkagesPanel(ModelAlternative mAlt, boolean hasExistingLinkages) {
        super(new GridBagLayout());
        _modelAlt = mAlt;
        buildControls(mAlt, hasExistingLinkages);
        addListeners();
    }

    /**
     * Same as the other constructor but loads the list at once, so it needs no later fillPanel
     * call.
     */
    public AskWhichLinkagesPanel(String currentSimName, ModelAlternative mAlt, 
    		List<String> simNamesWithLinking, boolean hasExistingLinkages) {
        super(new GridBagLayout());
        _modelAlt=mAlt;
        buildControls(mAlt, hasExistingLinkages);
        addListeners();
        fillPanel(currentSimName, simNamesWithLinking);
    }

    private void buildControls(ModelAlternative mAlt, boolean hasExistingLinkages) {
    	I18n labelI18n;
    	// The intro label's message key depends on whether linkages already exist; either message
    	// is filled with the alternative's program and name.
    	if (hasExistingLinkages) {
        	labelI18n = WatI18n.getI18n("AskWhichLinkagesPanel.Label.UseLinkages");
    	} else {
        	labelI18n = WatI18n.getI18n("AskWhichLinkagesPanel.Label.Info");
    	}
        JLabel label = labelI18n.createJLabel(new Object[]{mAlt.getProgram(),mAlt.getName()});
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        _useDefaultLinkagesRadio = WatI18n.getI18n("AskWhichLinkagesPanel.Radio.Default").createJRadioButton();
        // Default starts selected, so the radioAction call at the end of buildControls disables
        // the list.
        _useDefaultLinkagesRadio.setSelected(true);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_useDefaultLinkagesRadio, gbc);

        _useOtherLinkagesRadio = WatI18n.getI18n("AskWhichLinkagesPanel.Radio.Other").createJRadioButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_useOtherLinkagesRadio, gbc);

        _otherSimList = new RmaJList<String>() {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                // The viewport asks for the height of five fixed-height rows, so the scroll pane
                // opens showing about five names.
                d.height = getFixedCellHeight() * 5;
                return d;
            }            
        };
        _otherSimList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(new JScrollPane(_otherSimList), gbc);
    
        ButtonGroup bg = new ButtonGroup();
        bg.add(_useDefaultLinkagesRadio);
        bg.add(_useOtherLinkagesRadio);
        // Runs once after the group is formed so the list's enabled state matches the initial
        // radio choice before any click.
        radioAction();
    }
    
    private void addListeners() {
        _useDefaultLinkagesRadio.addActionListener( e-> radioAction() );
        _useOtherLinkagesRadio.addActionListener( e-> radioAction() );
    }
    
    void displayLinkagesAction() {
        Window w = SwingUtilities.windowForComponent(this);
        ShowLinkagesDialog dlg = new ShowLinkagesDialog(w, this);
        // The cast expects the RmaListModel that fillPanel installs, so fillPanel must run before
        // this action.
        Vector simNames = ((RmaListModel)_otherSimList.getModel()).getVector();
        dlg.fillForm(_currentSim, simNames, _modelAlt);
        String simName = null;
        // A null name tells the viewer to show default linkages; a list name is passed only when
        // "other" is chosen.
        if (_useOtherLinkagesRadio.isSelected())
        	simName = _otherSimList.getSelectedValue();
        dlg.setSelectedSimulation(simName);
        dlg.setVisible(true);
    }

    private void radioAction() {
        boolean listEnabled = _useOtherLinkagesRadio.isSelected();
        _otherSimList.setEnabled(listEnabled);
    }

    void fillPanel(String currentSim, List<String> simNamesWithLinking) {
    	_currentSim = currentSim;
        // Each call builds a new model, replacing any earlier names instead of adding to them.
        RmaListModel<String> newModel = new RmaListModel<String>(true, simNamesWithLinking);
        _otherSimList.setModel(newModel);
        // Selecting the first entry means "other" has a valid choice at once; an empty list leaves
        // nothing selected, and isValidPanel then rejects "other".
        if (newModel.size() > 0)
        	_otherSimList.setSelectedIndex(0);
    }
    
    public boolean useDefaultLinkages() {
    	// With only two grouped radios, false here means the other-simulation choice is selected.
    	return _useDefaultLinkagesRadio.isSelected();
    }
    
    public String getSelectedSimName() {
        return _otherSimList.getSelectedValue();
    }

    public boolean isValidPanel() {
        // A missing selection only matters when "other" is chosen; the default choice always
        // passes.
        if(_useOtherLinkagesRadio.isSelected() && _otherSimList.getSelectedValue() == null) {
            String title = WatI18n.getI18n("AskWhichLinkagesPanel.Msg.NoRunSelected.Title").getText();
            String msg = WatI18n.getI18n("AskWhichLinkagesPanel.Msg.NoRunSelected").getText();
            JOptionPane.showMessageDialog(this,msg,title, JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
    
	public void setSelectedSimulation(String simlationName) {
		if (simlationName == null)
			_useDefaultLinkagesRadio.doClick(0);
		else {
			_useOtherLinkagesRadio.doClick(0);
			// The second argument scrolls the list so the chosen name is visible.
			_otherSimList.setSelectedValue(simlationName, true);
		}
	}
}
