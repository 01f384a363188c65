/*
 * Lets the user pick a realization folder, a life-cycle folder, an event number and a data
 * location, then plots the matching time series. The public entry point is fillPanel, which fills
 * the folder combos from the DSS file's path, stores the file name and F-part, and calls the
 * subclass's fillTsMap. fillTsMap loads _tsMap, a map from location to event number to series. The
 * subclass is then expected to call fillUpEvCombo, setEvent and setLocation. After that, each
 * selection change cascades: a realization choice reloads the life-cycle combo, a life-cycle
 * choice reruns fillPanel, an event choice rebuilds the location list, and a location choice draws
 * the series through drawG2dPanel.
 */
package hec2.wat.plugin.hs.reports;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.gfx2d.G2dPanel;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Dialog used to pick which event and location to plot.
 */
public abstract class AbstractTsPlotDialog extends RmaJDialog {
	private static final long serialVersionUID = 4831183294093059077L;
	protected RmaJTextField _altFld;
	protected RmaJComboBox<FileWrapper> _rCombo; //Realization combo box
	protected RmaJComboBox<FileWrapper> _lcCombo; //Life Cycle combo box
	protected JLabel _evLabel;
	protected RmaJComboBox<Integer> _evCombo; //Event number combo box
	protected RmaJComboBox<String> _locCombo; //Data location combo box
	protected G2dPanel _pPanel; //Plot panel displaying tsc

	//Map<Location,Map<Event,TimeSeriesContainer>>
	protected Map<String,Map<Integer,TimeSeriesContainer>> _tsMap = new HashMap<>();

	/**
	 * _dssFileName, _fPart and _hsAlt remember the arguments of the last fillPanel call, so that
	 * choosing another life cycle can reload the same DSS file name from the new folder without
	 * the caller supplying them again.
	 */
	private String _dssFileName;
	private String _fPart;
	private HydrologicSamplingAlt _hsAlt;
	/**Boolean indicating that we are in the middle of updating data in the panel*/
	private boolean _fillingPanel;

	/**
	 * Every constructor runs buildControls before addListeners, because the listeners are attached
	 * to combo boxes that buildControls creates; reversing the order would dereference null
	 * fields.
	 */
	public AbstractTsPlotDialog() {
		super();
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Frame owner) {
		super(owner);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Dialog owner) {
		super(owner);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Frame owner, String title) {
		super(owner, title);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Frame owner, boolean modal) {
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Dialog owner, String title) {
		super(owner, title);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}

	public AbstractTsPlotDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Reports no data when the map is absent or holds no locations; fillUpEvCombo uses this to
	 * warn instead of plotting.
	 */
	public boolean isEmpty() {
		return _tsMap == null || _tsMap.isEmpty();
	}
	/**
	 * Wires each combo to its change action; a selection change raises a DESELECTED event for the
	 * old item and a SELECTED event for the new one, and only the SELECTED one passes through, so
	 * each action runs once per change.
	 */
	protected void addListeners() {
		_rCombo.addItemListener( new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				rComboChangedAction();
			}});
		
		_lcCombo.addItemListener( new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				
				// While fillPanel is selecting the life cycle itself, running lcComboChangedAction
				// would call fillPanel again from inside fillPanel, so selections made during a
				// fill are ignored.
				if(_fillingPanel) {
					return;
				}
				
				lcComboChangedAction();
			}});

		_evCombo.addItemListener( new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				evComboChangedAction();
			}});

		_locCombo.addItemListener( new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				locComboChangedAction();
			}});
	}
	/**
	 * A null location leaves the selection unchanged. If the requested location is already
	 * selected, the draw action is called directly, because selecting the current item again would
	 * not raise a new SELECTED event.
	 */
	public void setLocation(String loc) {
		if (loc == null) {
			return;
		}
		String selectedLoc = (String) _locCombo.getSelectedItem();
		if (selectedLoc != null && selectedLoc.equals(loc)) {
			locComboChangedAction();
		} else {
			_locCombo.setSelectedItem(loc);
		}
	}
	/**
	 * Looks up the series for the selected location and event; an unknown location clears the
	 * plot, while a known location without that event passes null to drawG2dPanel, which a
	 * subclass may treat as a clear.
	 */
	private void locComboChangedAction() {
		String loc = (String)_locCombo.getSelectedItem();
		Map<Integer,TimeSeriesContainer> evMap = _tsMap.get(loc);
		if (evMap == null) {
			_pPanel.clearPanel();
			return;
		}
		Integer ev = (Integer)_evCombo.getSelectedItem();
		TimeSeriesContainer tsc = evMap.get(ev);
		drawG2dPanel(tsc);
	}

	public abstract void drawG2dPanel(TimeSeriesContainer tsc);

	/**
	 * As in setLocation, an event that is already selected reruns the location rebuild directly
	 * rather than depending on a selection event.
	 */
	public void setEvent(int ev) {
		
		Integer selectedEv = (Integer) _evCombo.getSelectedItem();
		if (selectedEv != null && selectedEv.equals(ev)) {
			evComboChangedAction();
		} else {
			_evCombo.setSelectedItem(ev);
		}
	}
	/**
	 * Rebuilds the life-cycle combo from the subfolders of the chosen realization folder whose
	 * lowercase names begin with "lifecycle", and clears the plot until a life cycle is chosen; a
	 * wrapper with no file yields an empty list.
	 */
	private void rComboChangedAction() {
		FileWrapper fw = (FileWrapper) _rCombo.getSelectedItem();
		File file = fw.file;
		List<FileWrapper> lifeCycleDirs = new ArrayList<FileWrapper>();
		if (file != null) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					continue;
				}
				if (files[i].getName().toLowerCase().startsWith("lifecycle")) {
					lifeCycleDirs.add(new FileWrapper(files[i]));
				}
			}
		}
		RmaListModel<FileWrapper> model = new RmaListModel<>(true, lifeCycleDirs);
		_lcCombo.setModel(model);
		drawG2dPanel(null);
	}
	/**
	 * Reloads data for the newly chosen life cycle while keeping the current event and location.
	 * For example, life-cycle folder "/run/realization 1/lifecycle 2" and a stored file name
	 * "out.dss" give "/run/realization 1/lifecycle 2/out.dss".
	 */
	private void lcComboChangedAction() {
		int realization = getSelectedRealization();
		int lifecycle = getSelectedLifeCycle();
		String lcDir = getSelectedLifeCycleFolder();
		String dssFilepath = RMAIO.concatPath(lcDir, _dssFileName);
		String loc = (String) _locCombo.getSelectedItem();
		Integer event = (Integer) _evCombo.getSelectedItem();
		fillPanel(_hsAlt, realization, lifecycle, dssFilepath, _fPart, event, loc);
	}
	private String getSelectedLifeCycleFolder() {
		FileWrapper fw = (FileWrapper) _lcCombo.getSelectedItem();
		return fw.file.getAbsolutePath();
	}
	private int getSelectedLifeCycle() {
		FileWrapper fw = (FileWrapper) _lcCombo.getSelectedItem();
		return getSelectedNumber(fw);
	}
	/**
	 * Takes the text after the first space of the folder name as the number, so "lifecycle 12"
	 * gives 12; a name without a space gives -1.
	 */
	private int getSelectedNumber(FileWrapper fw) {
		String name = fw.toString();
		int idx = name.indexOf(" ");
		if(idx > -1) {
			String numStr = name.substring(idx+1);
			int num = RMAIO.parseInt(numStr);
			return num;
		} else {
			return -1;
		}
		
	}
	private int getSelectedRealization() {
		FileWrapper fw = (FileWrapper) _rCombo.getSelectedItem();
		return getSelectedNumber(fw);
	}
	/**
	 * Event Combo box changed action
	 */
	private void evComboChangedAction() {
		// Offers only the locations that have a series for the chosen event, sorted by name, and
		// keeps the previous location when it is still offered. For example, with old location "B"
		// and valid locations B, A sorted to A, B, index 1 is kept; if B were absent, index 0
		// would be chosen.
		String oldLoc = (String) _locCombo.getSelectedItem();
		Integer ev = (Integer) _evCombo.getSelectedItem();
		List<String> possibleLocList = new ArrayList<String>(_tsMap.keySet());
		List<String> validLocList = new ArrayList<String>();
		for (String loc : possibleLocList) {
			Map<Integer, TimeSeriesContainer> evMap = _tsMap.get(loc);
			if(evMap == null) {
				continue;
			}
			if(evMap.get(ev) != null) {
				validLocList.add(loc);
			}
		}
		Collections.sort(validLocList);
		//Create model to load into data location combo box
		RmaListModel<String> locModel = new RmaListModel<String>(true,validLocList);
		_locCombo.setModel(locModel);
		//These calls may change the selected location and trigger the location combo box changed action
		int index;
		if(_locCombo.getItemCount() == 0) {
			//Clear the panel and disable the location combo box
			index = -1;
			_locCombo.setEnabled(false);
		} else {
			//Conserve location from old event if available
			index = validLocList.indexOf(oldLoc);
			if(index < 0) {
				//If the old event did not have the same location select the first location
				index = 0;
			}
			_locCombo.setEnabled(true);
		}
		
		// When the target index is already selected, setSelectedIndex would raise no event, so the
		// draw action is called directly; with no locations the index is -1 and the draw action
		// clears the plot.
		if(_locCombo.getSelectedIndex() == index) {
			locComboChangedAction();
		} else {
			_locCombo.setSelectedIndex(index);
		}
	}
	/**
	 * Build the dialog controls
	 */
	protected void buildControls() {
		
		// Lays out a two-column grid of label and control rows: the alternative at row 0,
		// realization at row 4, life cycle at row 5, and event, location and plot on the following
		// rows through gridy++. Only the plot has non-zero weighty, so it takes all extra height.
		setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel label = HydrologicSamplingI18n.getI18n("HSPlot.Alt").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);

		_altFld = new RmaJTextField();
		_altFld.setEditable(false);
		label.setLabelFor(_altFld);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_altFld,gbc);
		
		//Second Row
		label = HydrologicSamplingI18n.getI18n("HSPlot.Realiz").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);

		_rCombo = new RmaJComboBox<>();
		label.setLabelFor(_rCombo);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_rCombo,gbc);
		
		//Third Row
		label = HydrologicSamplingI18n.getI18n("HSPlot.LifeC").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);

		_lcCombo = new RmaJComboBox<>();
		label.setLabelFor(_lcCombo);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_lcCombo,gbc);
		
		_evLabel = HydrologicSamplingI18n.getI18n("HSPlot.Event").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_evLabel,gbc);

		_evCombo = new RmaJComboBox<>();
		_evCombo.setEditable(false);
		_evLabel.setLabelFor(_evCombo);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_evCombo,gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPlot.Loc").createJLabel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);

		_locCombo = new RmaJComboBox<>();
		_locCombo.setEditable(false);
		label.setLabelFor(_locCombo);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_locCombo,gbc);
		
		// The plot spans both columns and fills both directions; the internal padding keeps it
		// from collapsing when the dialog is packed.
		_pPanel = new G2dPanel();
		_pPanel.setIgnorePopupPlotEvents(true);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.ipadx = 100;
		gbc.ipady = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_pPanel,gbc);
	}

	/**
	 * Sets _fillingPanel for the whole call, and the finally block always restores the cursor and
	 * the flag, even if loading throws. A subclass whose fillTsMap runs in the background returns
	 * before its data arrives, so the flag is cleared before the combos are filled.
	 */
	public void fillPanel(HydrologicSamplingAlt hsAlt, int realization, int lifeCycle, String dssFilePath, String fPart, int ev, String loc) {
		_fillingPanel = true;
		try {
			// The realization list is built only on the first fill. The DSS file is taken to sit
			// in a life-cycle folder inside a realization folder, so three steps up reach the
			// folder that holds the realizations: for "/run/realization 1/lifecycle 2/out.dss"
			// this is "/run".
			if(_rCombo.getItemCount() == 0) {
				String folder = RMAIO.getDirectoryFromPath(dssFilePath);
				folder = RMAIO.getDirectoryFromPath(folder);
				folder = RMAIO.getDirectoryFromPath(folder);
				fillRCombo(folder);
				// Selecting the realization fires its listener, which fills the life-cycle combo;
				// only then can the life cycle be selected.
				selectCombo(_rCombo, realization);
				selectCombo(_lcCombo, lifeCycle);
			}
			// A negative event number is replaced by event 1.
			if(ev < 0) {
				ev = 1;
			}
			_dssFileName = RMAIO.getFileFromPath(dssFilePath);
			_fPart = fPart;
			_altFld.setText(hsAlt.getName());
			_hsAlt = hsAlt;

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			fillTsMap(hsAlt, dssFilePath, fPart, ev, loc);
		} finally {
			setCursor(Cursor.getDefaultCursor());
			_fillingPanel = false;
		}
	}
	/**
	 * Selects the first item whose name ends in a space followed by the number, so 3 matches
	 * "realization 3" but not "realization 13". If nothing matches, the selection is unchanged.
	 */
	private void selectCombo(RmaJComboBox<FileWrapper> combo, int num) {
		int count = combo.getItemCount();
		String numString = " " + String.valueOf(num);
		for(int i = 0; i < count; i++) {
			Object item = combo.getItemAt(i);
			String s = item.toString();
			if(s.endsWith(numString)) {
				combo.setSelectedItem(item);
				return;
			}
		}
	}
	/**
	 * Fill up the Realization folder combo box
	 * @param path the folder to collect realization folders.
	 */

	private void fillRCombo(String path) {
		// Keeps only subfolders whose lowercase names start with the localized realization text,
		// and replaces the realization combo's model with them.
		RmaFile folder = FileManagerImpl.getFileManager().getFile(path);
		File[] files = folder.listFiles();
		List<FileWrapper> realizationDirs = new ArrayList<FileWrapper>();
		String realizationTxt = WatI18n.getI18n("FRM.RealizationTxt").getText();
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				continue;
			}
			if (files[i].getName().toLowerCase().startsWith(realizationTxt)) {
				realizationDirs.add(new FileWrapper(files[i]));
			}
		}
		RmaListModel<FileWrapper> model = new RmaListModel<>(true, realizationDirs);
		_rCombo.setModel(model);
	}
	/**
	 * Fill up events found in _tsMap.
	 * Warning message is displayed if compute results were not found.
	 * 
	 * @return whether the event combo box was filled
	 */
	protected boolean fillUpEvCombo() {
		// With no data, shows an information message over the browser frame and returns false, so
		// the caller can skip showing the dialog.
		if(isEmpty()) {
			System.out.println("plotAAction: Compute Options not found.");
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), 
					"Unable to build plot. Missing alternative output files?", 
					"Missing Output Data", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		// Offers the union of events across all locations in ascending order; for example,
		// locations with events {1,3} and {2,3} give 1, 2, 3.
		List<String> locList = new ArrayList<String>(_tsMap.keySet());
		Set<Integer> evSet = new HashSet<Integer>();
		for (String loc : locList) {
			Map<Integer,TimeSeriesContainer> evMap = _tsMap.get(loc);
			if (evMap == null) {
				continue;
			}
			evSet.addAll(evMap.keySet());
		}
		List<Integer> evList = new ArrayList<Integer>(evSet);
		Collections.sort(evList);
		RmaListModel<Integer> evModel = new RmaListModel<>(false,evList);
		_evCombo.setModel(evModel);
		return true;
	}
	/**
	 * Subclasses load _tsMap for the given file, F-part, event and location, and then drive the
	 * combos through fillUpEvCombo, setEvent and setLocation.
	 */
	public abstract void fillTsMap(HydrologicSamplingAlt hsAlt, String dssFileName, String fPart, int ev, String loc);

	/**
	 * Wraps a folder so that the combo box shows just its name; that name is also what
	 * getSelectedNumber and selectCombo parse.
	 */
	private class FileWrapper{
		File file;
		FileWrapper(File f) {
			file = f;
		}
		@Override
		public String toString() {
			return file.getName();
		}
		/**
		 * Two wrappers are equal when they hold equal files, so a wrapper for the same folder
		 * matches the combo item that is already present.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj==this) return true;
			if (obj instanceof FileWrapper) {
				FileWrapper that = (FileWrapper)obj;
				return that.file.equals(this.file);
			} else {
				return false;
			}
		}
	}
}
