/*
 * Swing panel for editing synthetic years grouped by exceedance probability. fillPanel keeps the
 * synthetic-year list from an HsHydroHst, records which names belong to the listed probabilities,
 * and calls updateExceedProbs to fill the probability combo and pass the data to the summary,
 * hydrograph and forecast sub-panels. Choosing a probability rebuilds the year combo with the
 * years at that probability. Choosing a year first writes the outgoing year's fields back through
 * saveToTable and then shows the new one. The new, rename, save-as and delete buttons change the
 * list through dialogs, rebuild the year combo and report the list to the parent
 * HsHydroHstTabbedPane. fillPanel must run before any button action, since the list and _hydroHst
 * start out null.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.factories.HsHydroHstSynthYrObjectFactory;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;

public class HsHydroHstSynthYrsPanel extends EnabledJPanel {

	private static final long serialVersionUID = 8682494557610859333L;


	/**
	 * Created in the constructor before initControls; updateExceedProbs fills it and each year
	 * change refreshes its tables.
	 */
	private HsHydroHstSynthSumPanel _synthSumPanel;

	private JTabbedPane _synthTabbedPane;
	private HsHydroHstSynthHydroPanel _synthHydroPanel;
	private HsHydroHstSynthFcstPanel _synthFcstPanel;

	private RmaJComboBox<String> _excProbCombo;
	private RmaJIntegerField _retPerFld;

	/**
	 * Tab positions in _synthTabbedPane; they hold only because buildSYPanel adds the hydrograph
	 * tab before the forecast tab.
	 */
	private static final int hydroIdx = 0;
	private static final int fcstIdx = 1;


	private RmaJButton _synNewBtn;
	private RmaJButton _synRenBtn;
	private RmaJButton _synSasBtn;
	private RmaJButton _synDelBtn;
	private RmaJComboBox<String> _synCombo;
	private JPanel _descPanel;
	private RmaJDescriptionField _descTxt;
	private JPanel _selPanel;
	private RmaJDecimalField _synWgtFld;
	private RmaJDecimalField _synTWgtFld;


	/**
	 * Probability parsed from the combo text; saveToTable and newSynAction stamp it on years, and
	 * refreshWeight sums weights at it.
	 */
	private double _selectedExcProb;

	/**
	 * List taken from HsHydroHst.getSynthYrs in fillPanel and edited directly here: years are
	 * added, removed and pruned in place.
	 */
	private List<HsHydroHstSynthYrData> _syntheticYearData;
	/**
	 * Names of years counted as selected; saveWeightToTable ignores any name not in it, and
	 * renSynAction keeps a renamed entry at its old position.
	 */
	private List<String> _selectedSynthList = new ArrayList<String> ();
	private String _selectedSynth;

	/**
	 * This is true when fillPanel() is running; saveToTable() does nothing
	 * while it is set.
	 */
	private transient boolean _fillingPanel = false;
	private HsHydroHst _hydroHst;

	public HsHydroHstSynthYrsPanel() {
		// Global Swing setting: when a popup closes because the user clicked elsewhere, that click
		// still reaches the component under it.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		_synthSumPanel = new HsHydroHstSynthSumPanel();
		initControls();
		addListeners();
	}

	public HsHydroHstSynthSumPanel getSynthSumPanel() {
		return _synthSumPanel;
	}

	public String getSelectedSynth() {
		return _selectedSynth;
	}

	/**
	 * Only the weight field saves on focus loss; the description is written back only through
	 * saveToTable on the next selection change, delete or savePanel.
	 */
	private void addListeners() {
		_synNewBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				newSynAction();
			}});
		_synRenBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				renSynAction();
			}});
		_synSasBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sasSynAction();
			}});
		_synDelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				delSynAction();
			}});
		_excProbCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				excProbComboChangedAction();
			}});
		_synCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				synComboChangedAction();
			}});
		_synWgtFld.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
			}

			@Override
			public void focusLost(FocusEvent arg0) {
				// Saves the weight without waiting for a selection change, so the total weight and
				// summary tables update as soon as the field loses focus.
				saveWeightToTable(_selectedSynth, _synWgtFld.getValue());
			}});
	}

	// ExcProbCombo populates synCombo then the first item is selected.
	protected void excProbComboChangedAction() {
		// The year combo is rebuilt while _selectedExcProb still holds the previous probability,
		// so the save run by that rebuild stores the outgoing year under the probability it was
		// shown with.
		updateSynComboList(null);
		String epTxt = (String)_excProbCombo.getSelectedItem();
		if (epTxt != null) {
			// Combo entries are four-decimal text, so "0.0100" parses back to 0.01.
			_selectedExcProb = Double.valueOf(epTxt);
			_retPerFld.setValue(HsHydroHstSettHydroData.getReturnPeriodFromExceedProb(_selectedExcProb));
		}
	}

	/**
	 * Picks selectedSyn if it is at this probability, otherwise the first year, otherwise -1 for
	 * an empty list.
	 */
	protected void updateSynComboList(String selectedSyn) {
		// Repopulate the synthetic year list selected by the exceedance probability selection
		String selectedEPTxt = (String)_excProbCombo.getSelectedItem();
		List<String> selSYList = null;
		if (selectedEPTxt == null) {
			selSYList = new ArrayList<String> ();
		}
		else {
			selSYList = getSYListForExcProb(Double.valueOf(selectedEPTxt));
		}
		RmaListModel<String> syModel = new RmaListModel<String> (false, selSYList);
		_synCombo.setModel(syModel);
		int index = selSYList.indexOf(selectedSyn);
		if (index == -1 && !selSYList.isEmpty()) {
			index = 0;
		}
		// Selecting the index already selected fires no item event, so the action is run directly
		// to refresh the fields and sub-panels.
		if (_synCombo.getSelectedIndex() == index) {
			// need to update listeners, graphs, etc.
			synComboChangedAction();
		}
		else {
			_synCombo.setSelectedIndex(index);
		}
	}

	/**
	 * Tells the parent HsHydroHstTabbedPane that the synthetic year list changed.
	 */
	public void reportSynthList() {
		
		// Reports only when the panel sits directly in an HsHydroHstTabbedPane; with no parent yet
		// it returns silently.
		Container parentPanel = this.getParent();
		
		if (parentPanel == null) {
			return;
		}
		if (!(parentPanel instanceof HsHydroHstTabbedPane)) {
			System.out.println("HsHydroHstSynthYrsPanel: updateSynthList Error: Panel hierarchy error");
			return;
		}
		HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane) parentPanel;
		tabPane.updateSynthList(_syntheticYearData);
	}


	/**
	 * Returns year names in list order whose probability equals selectedEP exactly, so a stored
	 * value matches only when it equals the number parsed from the four-decimal combo text.
	 */
	private List<String> getSYListForExcProb(double selectedEP) {
		List<String> selSYList = new ArrayList<String> ();
		if ((_selectedSynthList != null) && (_syntheticYearData != null)) {
			Iterator<HsHydroHstSynthYrData> syIter = _syntheticYearData.iterator();
			while (syIter.hasNext()) {
				HsHydroHstSynthYrData sy = syIter.next();
				if (sy.getExceedProb() == selectedEP) {
					selSYList.add(sy.getName());
				}
			}
		}
		return selSYList;
	}


	// When the combo box with the list of selected synth years list changes, repopulate synthflds
	protected void synComboChangedAction() {
		// Runs before _selectedSynth is reassigned, so it saves the year that was shown until now,
		// not the one just chosen.
		saveToTable();
		_selectedSynth = (String)_synCombo.getSelectedItem();
		boolean selSyn = _synCombo.getSelectedIndex() >= 0;
		_descPanel.setEnabled(selSyn);
		// New needs only a probability; rename, save-as, delete and the weight and tab area need a
		// selected year.
		_synNewBtn.setEnabled(_excProbCombo.getSelectedIndex()>=0);
		_synRenBtn.setEnabled(selSyn);
		_synSasBtn.setEnabled(selSyn);
		_synDelBtn.setEnabled(selSyn);
		_selPanel.setEnabled(selSyn);

		// Gives the read-only total field a disabled look; the same color is set again on each
		// selection.
		_synTWgtFld.setBackground(UIManager.getColor("TextField.disabledBackground"));

		if (_syntheticYearData == null) {
			return;  // no data loaded yet
		}
		// A null name, or one no longer in the list, finds nothing and clears the fields.
		HsHydroHstSynthYrData yearData = getSettingsForYearName(_selectedSynth);

		if (yearData == null) {
			_descTxt.setText("");
			_synWgtFld.setText("");
			_synTWgtFld.setText("");
		}
		else {
			HsHydroHstSynthYrData syn = yearData;
			_descTxt.setText(syn.getDescription());
			fillWeight();
		}
		_synthHydroPanel.setSelectedSynth(_selectedSynth);
		_synthFcstPanel.setSelectedSynth(_selectedSynth);

		_synthSumPanel.updateTables();
	}

	/**
	 * Copies the shown description, current probability and weight onto the year named
	 * _selectedSynth, then has both sub-panels save. Does nothing while fillPanel runs or when no
	 * year is selected.
	 */
	protected void saveToTable() {
		if ((!_fillingPanel) && (_selectedSynth != null)) {
			HsHydroHstSynthYrData syn = getSettingsForYearName(_selectedSynth);
			if (syn != null) {
				syn.setName(_selectedSynth);
				syn.setDescription(_descTxt.getText());
				syn.setExceedProb(_selectedExcProb);
				syn.setWeight(_synWgtFld.getValue());
			}
			_synthHydroPanel.saveToTable();
			_synthFcstPanel.saveToTable();
		}
	}

	/**
	 * Infinite or NaN weights are stored as 0.0; names outside _selectedSynthList or missing from
	 * the data are ignored.
	 */
	protected void saveWeightToTable(String synName, double weight) {
		if (!_selectedSynthList.contains(synName)) {
			return;
		}
		HsHydroHstSynthYrData syn = getSettingsForYearName(synName);
		if (syn == null) {
			return;
		}
		if (Double.isInfinite(weight) || Double.isNaN(weight)) {
			weight = 0.0;
		}
		syn.setWeight(weight);
		refreshWeight();
		_synthSumPanel.updateTables();

	}

	/**
	 * Shows the selected year's weight, or blank when no year is selected or it is missing, then
	 * recomputes the total.
	 */
	protected void fillWeight() {
		if (_selectedSynth == null) {
			_synWgtFld.setText("");
		}
		else {
			HsHydroHstSynthYrData syn = getSettingsForYearName(_selectedSynth);
			if (syn == null) {
				_synWgtFld.setText("");
			}
			else {
				_synWgtFld.setValue(syn.getWeight());
			}
		}

		refreshWeight();
	}
	// total based solely on the weights of the synthetic years for the selected exceedance probability
	protected void refreshWeight() {
		double totalWeight = 0.0;
		List<String> syList = getSYListForExcProb(_selectedExcProb);
		for (String syName : syList) {
			HsHydroHstSynthYrData syn = getSettingsForYearName(syName);
			if (syn == null) {
				continue;
			}
			if (syn.getExceedProb() != _selectedExcProb) {
				continue;
			}
			totalWeight += syn.getWeight();
		}
		_synTWgtFld.setValue(totalWeight);
	}

	/**
	 * The factory gets the list itself plus the hydrograph and forecast location settings from
	 * _hydroHst.
	 */
	protected void newSynAction() {
		NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(), 
				new HsHydroHstSynthYrObjectFactory(_syntheticYearData,
						_selectedExcProb, _hydroHst.getHydrographHist().getLocationAndParameterSettings(), 
						_hydroHst.getForecastHist().getLocationAndParameterSettings()));
		dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dlg.setVisible(true);
		if (!dlg.isCanceled()) {
			// Takes the last element of _syntheticYearData as the year the dialog just created,
			// records its name, stamps the selected probability on it and selects it.
			_selectedSynthList.add(_syntheticYearData.get(_syntheticYearData.size()-1).getName());
			_syntheticYearData.get(_syntheticYearData.size()-1).setExceedProb(_selectedExcProb);
			updateSynComboList(_syntheticYearData.get(_syntheticYearData.size()-1).getName());

			reportSynthList();
		}
	}

	/**
	 * Linear search returning the first year whose name equals syn, or null when none does.
	 */
	private HsHydroHstSynthYrData getSettingsForYearName(String syn) {
		HsHydroHstSynthYrData retval = null;
		for (HsHydroHstSynthYrData year : _syntheticYearData) {
			if (year.getName().equals(syn)) {
				retval = year;
				break;
			}
		}
		return retval;
	}

	protected void renSynAction() {
		HsHydroHstSynthYrData syn = getSettingsForYearName(_selectedSynth);
		if (syn == null) {
			return;
		}
		// The dialog gets a copy of the selected names, so it cannot change this panel's list.
		RenameDlg dlg = new RenameDlg(Browser.getBrowserFrame(), syn, HydrologicSamplingI18n.getI18n("HSNew.SynthYr.Create").getText(), new ArrayList<String>(_selectedSynthList));
		dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dlg.setVisible(true);
		// The dialog renames syn itself, so the new name is read back from it afterward.
		if (!dlg.isCanceled()) {
			int index = _selectedSynthList.indexOf(_selectedSynth);
			// Swapping at the same index keeps the renamed year in its place in
			// _selectedSynthList.
			if (index >= 0) {
				_selectedSynthList.remove(_selectedSynth);
				_selectedSynthList.add(index, syn.getName());
			}
			_selectedSynth = syn.getName();
			updateSynComboList(syn.getName());

			reportSynthList();
		}
	}

	protected void sasSynAction() {
		HsHydroHstSynthYrData syn = getSettingsForYearName(_selectedSynth);
		if (syn == null) {
			return;
		}
		// Works on a copy, so a cancelled dialog leaves the original year unchanged.
		syn = new HsHydroHstSynthYrData(syn);

		SaveAsDialog dlg = new SaveAsDialog(Browser.getBrowserFrame(), syn, "", new ArrayList<String>(_selectedSynthList)) {
			private static final long serialVersionUID = 1L;

			// Writes the typed name and description onto the copy and marks it modified.
			protected void saveForm() {
				_namedType.setName(_nameTxt.getText());
				_namedType.setDescription(_descriptionTxt.getText());
				_namedType.setModified(true);
			}
		};
		dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dlg.setTitle(BrowserI18n.getI18n("SaveAsDialog.Title").format(
				HydrologicSamplingI18n.getI18n("HSNew.SynthYr.Create").getText()));
		dlg.setVisible(true);
		if (!dlg.isCanceled()) {
			// Adds the copy to the data only after confirmation; it gets the original's
			// probability and appears in the rebuilt combo.
			_syntheticYearData.add(syn);
			updateSynComboList(syn.getName());

			reportSynthList();
		}
	}

	protected void delSynAction() {
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
				HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(new Object[]{_selectedSynth}),
				HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Saves pending edits first, while _selectedSynth still names the year to delete.
			saveToTable();
			_selectedSynthList.remove(_selectedSynth);
			// The year is found by name before removal; a null lookup result leaves the list
			// unchanged.
			_syntheticYearData.remove(getSettingsForYearName(_selectedSynth));
			// No year is selected any more, so the combo rebuild below does not save the deleted
			// year's fields onto a remaining one.
			_selectedSynth = null;
			updateSynComboList(null);
			reportSynthList();
		}
	}

	private void initControls() {
		// Top row: probability label and combo, read-only return-period field between its two
		// labels; the synthetic-year panel fills the row below.
		setLayout(new GridBagLayout());


		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// all controls in selPanal are disabled/enabled via synComboChangedAction
		// selection on synCombo selection

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ExcProb").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add(label, gbc);

		_excProbCombo = new RmaJComboBox<String> ();

		_excProbCombo.setPreferredSize(new Dimension(80, 24));
		_excProbCombo.setMinimumSize(new Dimension(80, 24));
		label.setLabelFor(_excProbCombo);
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(_excProbCombo, gbc);


		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.RetPer").createJLabel();
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);


		_retPerFld = new RmaJIntegerField();
		label.setLabelFor(_retPerFld);
		_retPerFld.setEditable(false);

		_retPerFld.setPreferredSize(new Dimension(40, 24));
		_retPerFld.setMinimumSize(new Dimension(40, 24));
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_retPerFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PerYrs").createJLabel();
		label.setLabelFor(_retPerFld);
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		add(label, gbc);

		JPanel syPanel = buildSYPanel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.BOTH;
		add(syPanel, gbc);
	}
	/**
	 * One GridBagConstraints is reused for every container built here; GridBagLayout copies the
	 * constraints on each add, so resetting them between adds is safe.
	 */
	private JPanel buildSYPanel() {
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		//  Synthetic Years
		JPanel syPanel = new JPanel(new GridBagLayout());
		syPanel.setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SelSynYrs").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynNam").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		syPanel.add(label, gbc);
		_synCombo = new RmaJComboBox<String> ();
		label.setLabelFor(_synCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		syPanel.add(_synCombo, gbc);
		// activated in synComboChanged

		_descPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		syPanel.add(_descPanel, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynDes").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		_descPanel.add(label, gbc);
		_descTxt = new RmaJDescriptionField();
		label.setLabelFor(_descTxt);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_descPanel.add(_descTxt, gbc);



		JPanel btnPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		syPanel.add(btnPanel, gbc);

		_synNewBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynNew").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_synNewBtn, gbc);
		_synRenBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynRen").getText());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_synRenBtn, gbc);
		_synSasBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynSas").getText());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_synSasBtn, gbc);
		_synDelBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynDel").getText());
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(_synDelBtn, gbc);

		JSeparator sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		syPanel.add(sep, gbc);


		// Weight fields and the hydrograph and forecast tabs; synComboChangedAction enables them
		// only while a year is selected.
		_selPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		syPanel.add(_selPanel, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynWgt").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		_selPanel.add(label, gbc);
		_synWgtFld = new RmaJDecimalField();
		label.setLabelFor(_synWgtFld);
		// Weights below zero are not accepted; shown to two decimals.
		_synWgtFld.setMinValue(0.0);
		_synWgtFld.setPrecision(2);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_synWgtFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTWgt").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		_selPanel.add(label, gbc);
		_synTWgtFld = new RmaJDecimalField();
		label.setLabelFor(_synTWgtFld);
		_synTWgtFld.setPrecision(2);
		_synTWgtFld.setEditable(false);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx =1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_selPanel.add(_synTWgtFld, gbc);

		_synthTabbedPane = new JTabbedPane();
		_synthTabbedPane.setBackground(Color.WHITE);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.BOTH;
		_selPanel.add(_synthTabbedPane, gbc);

		// Hydrograph tab must be added first and forecast second to match hydroIdx and fcstIdx.
		_synthHydroPanel = new HsHydroHstSynthHydroPanel();
		_synthTabbedPane.addTab( HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText(), _synthHydroPanel);

		_synthFcstPanel = new HsHydroHstSynthFcstPanel();
		_synthTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText(), _synthFcstPanel);

		return syPanel;
	}

	/**
	 * Passes the hydrograph settings of one synthetic year up to the parent tabbed pane.
	 * @param historicalLocationAndParameterSettingsContainer 
	 */
	public void updateOneSynthHydro(String synthName, HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> historicalLocationAndParameterSettingsContainer) {
		
		// Forwards one year's hydrograph settings to the parent HsHydroHstTabbedPane, and prints
		// an error when the panel has no such parent.
		Container parentPanel = this.getParent();
		
		if (parentPanel == null) {
			System.out.println("HsHydroHstSynthYrsPanel: dssChange Error: Panel hierarchy error");
			return;
		}
		if (!(parentPanel instanceof HsHydroHstTabbedPane)) {
			System.out.println("HsHydroHstSynthYrsPanel: dssChange Error: Panel hierarchy error");
			return;
		}
		HsHydroHstTabbedPane tabbedPanel = (HsHydroHstTabbedPane) parentPanel;
		tabbedPanel.updateOneSynthHydro(synthName, historicalLocationAndParameterSettingsContainer);
	}

	public void showHydroPanel() {
		_synthTabbedPane.setSelectedIndex(hydroIdx);
	}

	public void showFcstPanel() {
		_synthTabbedPane.setSelectedIndex(fcstIdx);
	}

	/**
	 * Names are appended to _selectedSynthList for each year whose probability is in the
	 * hydrograph settings list.
	 */
	public void fillPanel(HsHydroHst hydroHst) {
		// keep saveToTable() from writing to the model while filling.
		try {
			// The try/finally clears the flag even if filling throws, so later edits are saved
			// again.
			_fillingPanel = true;
			_hydroHst = hydroHst;
			_syntheticYearData = hydroHst.getSynthYrs();
			for (int i = 0; i < _syntheticYearData.size(); i++) {
				HsHydroHstSynthYrData syn = _syntheticYearData.get(i);
				if (hydroHst.getHydrographSett().getExceedProbList().contains(syn.getExceedProb())) {
					_selectedSynthList.add(syn.getName());
				}
			}
			updateExceedProbs(hydroHst.getHydrographSett().getExceedProbList());
		}
		finally {
			_fillingPanel = false;
		}
	}
	

	public void updateExceedProbs(List<Double> excProbList) {

		ArrayList<String> excProbStringList = new ArrayList<String> ();
		for (int i = 0; i < excProbList.size(); i++) {
			// Locale.ROOT keeps a period as the decimal mark so Double.valueOf can parse the text
			// back, e.g. 0.01 becomes "0.0100".
			excProbStringList.add(String.format(Locale.ROOT, "%.4f", excProbList.get(i)));
		}
		RmaListModel<String> excModel = new RmaListModel<String> (false, excProbStringList);
		_excProbCombo.setModel(excModel);

		// make sure we don't have any synthetic years for exceedance probabilities our watershed doesn't have
		int numSel = _syntheticYearData.size();
		// Iterates backward so removing an entry does not shift the ones not yet visited; null
		// entries and years at unlisted probabilities are dropped.
		for (int i = numSel - 1; i >= 0; i--) {
			HsHydroHstSynthYrData synthYr = _syntheticYearData.get(i);
			if (synthYr == null || !excProbList.contains(synthYr.getExceedProb())) {
				_syntheticYearData.remove(i);
			}
		}




		// select new exceedance probability in combo box
		int numExcProb = excProbList.size();
		int excIdx = -1;
		// Prefers the first probability that has a year; falls back to index 0, or -1 when there
		// are no probabilities.
		excIdx = getExceedanceProbabilityForIndex(excProbList, numExcProb);
		if (excIdx < 0 && numExcProb > 0) {
			excIdx = 0;
		}

		// If the combo already shows that index no item event fires, so the action runs directly;
		// with an empty list the index is -1 on both sides and the year combo is cleared.
		if (_excProbCombo.getSelectedIndex() == excIdx) {
			// need to update listeners, graphs, etc.
			excProbComboChangedAction();
		}
		else if (_excProbCombo.getItemCount() > 0){
			_excProbCombo.setSelectedIndex(excIdx);
		}
		showHydroPanel();
		// Sub-panels are filled after pruning, so they see only years at listed probabilities.
		getSynthSumPanel().fillPanel(_syntheticYearData, _selectedSynthList);
		_synthHydroPanel.fillPanel(_syntheticYearData);
		_synthFcstPanel.fillPanel(_syntheticYearData);
		reportSynthList();


	}

	/**
	 * Example: probabilities [0.1, 0.01] with years only at 0.01 return 1; with no years at all,
	 * -1.
	 */
	private int getExceedanceProbabilityForIndex(List<Double> excProbList, int numExcProb) {
		int excIdx;
		excIdx = -1;
		for (int idx = 0; idx < numExcProb; idx++) {
			for (int i = 0; i < _syntheticYearData.size(); i++) {
				if (_syntheticYearData.get(i).getExceedProb() == excProbList.get(idx)) {
					excIdx = idx;
					return excIdx;
				}
			}
		}
		return excIdx;
	}

	/**
	 * True when any year has exactly this probability; a year at 0.0100 matches only 0.01, not
	 * 0.0101.
	 */
	public boolean isExceedProbUsed(double exceedProb) {
		Iterator<HsHydroHstSynthYrData> entryIter = _syntheticYearData.iterator();
		while (entryIter.hasNext()) {
			HsHydroHstSynthYrData synth = entryIter.next();
			if (exceedProb == synth.getExceedProb()) {
				return true;
			}
		}
		return false;
	}

	public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		// Saves the shown year's fields first, so the sub-panels save current values.
		saveToTable();
		// The && stops after a false result, so the forecast panel is not saved when the
		// hydrograph panel fails.
		return (_synthHydroPanel.savePanel(synthList) && 
				_synthFcstPanel.savePanel(synthList));
	}

	public void setHasHydrograph(boolean hasHydro) {
		_synthTabbedPane.setEnabledAt(hydroIdx, hasHydro);
		// Moves to the forecast tab so a disabled tab is not left showing.
		if (!hasHydro) {
			showFcstPanel();
		}
	}
	public void setHasForecast(boolean hasFcst) {
		_synthTabbedPane.setEnabledAt(fcstIdx, hasFcst);
		if (!hasFcst) {
			showHydroPanel();
		}
	}
	
	public void setHydroList(List<String> hList) {
		_synthHydroPanel.setHydroList(hList);
		// An empty list disables the hydrograph tab and switches to the forecast tab.
		setHasHydrograph(hList.size() > 0);
	}
	
	public List<String> getHydroList() {
		return _synthHydroPanel.getHydroList();
	}
	public void setFcstList(List<String> fList) {
		_synthFcstPanel.setFcstList(fList);
		// An empty list disables the forecast tab and switches to the hydrograph tab.
		setHasForecast(fList.size() > 0);
	}
	
	public List<String> getFcstList() {
		return _synthFcstPanel.getFcstList();
	}

	public HsHydroHstSynthHydroPanel getHydroPanel() {
		return _synthHydroPanel;
	}

	public HsHydroHstSynthFcstPanel getFcstPanel() {
		return _synthFcstPanel;
	}

}
