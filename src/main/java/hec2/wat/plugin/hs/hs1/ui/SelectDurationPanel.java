/*
 * Builds a Swing panel for choosing which durations are sampled and for editing per-duration
 * exceedance-probability limits or duration-to-duration correlations on a DurationSamplingData
 * taken from an HsHydroArtData. The constructor lays out the controls and wires listeners, and
 * fill must then be called before any button or table is used, because nearly every method reads
 * _durationSamplingData. Each add, remove or move goes to the data object first, then
 * updateDurationArray refreshes the shared _durationsList, both table models and the key-duration
 * combo box. The plot is rebuilt from the data's exceedance limits after each change that alters
 * them. OK and Cancel both dispose the parent window; only OK sets the flag callers read through
 * wasOKButtonClicked.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Single panel whose layout switches between a per-duration limits table with plot
 * (single-duration method) and a correlation matrix with key-duration selector (all-durations
 * method).
 */
public class SelectDurationPanel extends RmaJPanel {
    private RmaJButton _addDurationButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.AddDur").getText());
    private RmaJButton _removeDurationButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.RemDur").getText());
    private RmaJButton _moveDurationUpButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.MoveUp").getText());                                                                                         
    private RmaJButton _moveDurationDownButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.MoveDown").getText());
	private RmaJRadioButton _singleDurationRadioButton = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.SampSingle").getText()); 
	private RmaJRadioButton _allDurationsRadioButton = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.AllDur").getText()); 
	private JScrollPane _singleDurationTableScrollPane;
	private JScrollPane _allDurationTableScrollPane;
	/**
	 * Replaced by a new instance inside buildPrimaryDurationComboBoxPanel, so only the later
	 * instance is on screen and gets listeners.
	 */
	private RmaJComboBox<HsDuration> _primaryDurationComboBox = new RmaJComboBox<>();
	private RmaListModel<HsDuration> _durationsComboBoxModel;
	private G2dPanelFixShp _plotPanel = new G2dPanelFixShp();
	private RmaJButton _okButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.OK").getText());
	private RmaJButton _cancelButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.Cancel").getText());

	private RmaJTable _singleDurationSamplingTable = new HsJTable();
    private RmaJTable _correlationTable = new HsJTable();

	private DurationTableModel _durationTableModel;
	private CorrelationTableModel _correlationTableModel;

    /**
     * Snapshot of the data's durations in iteration order; CorrelationTableModel reads rows and
     * columns from this list, so it must be refreshed through updateDurationArray after every
     * change to the durations.
     */
    private List<HsDuration> _durationsList = new ArrayList<>();
	
	/**
	 * Set only by okButtonClicked; Cancel and closing the window leave it false.
	 */
	private boolean _wasOKButtonClicked = false;
	/**
	 * Edited in place by every table, button and combo box; getData returns this same reference,
	 * taken from the HsHydroArtData passed to fill.
	 */
	private DurationSamplingData _durationSamplingData;
	private Window _parent;
	private JLabel _keyDurationLabel;

    private JLabel _correlationTableLabel = new JLabel("Duration Correlation Table");
    private JScrollPane _correlationTablePanel;

    /**
     * buildControls must run before addListeners, because it swaps in the combo box instance that
     * addListeners then attaches to.
     */
    public SelectDurationPanel(Window parent){
		super(new GridBagLayout());
		this._parent = parent;
		
		buildControls();
		addListeners();
	}
	
	public boolean wasOKButtonClicked(){return _wasOKButtonClicked;}
	public DurationSamplingData getData(){return _durationSamplingData;}

	/**
	 * Loads the data and finishes wiring: at the first call the table models and combo model are
	 * still null, so the first updateDurationArray only fills _durationsList; the models are then
	 * created against that list and the stored data. Each call to fill creates new models and adds
	 * another pair of selection listeners.
	 */
	public void fill(HsHydroArtData data){
		this._durationSamplingData = data.getDurationSamplingData();
        updateDurationArray(null);
		this._durationsComboBoxModel = new RmaListModel<>(false,_durationSamplingData.getAllDurations());
		_primaryDurationComboBox.setModel(_durationsComboBoxModel);
		// The combo box is given a selection only when durations exist; a stored primary duration
		// wins, otherwise the first entry is chosen.
		if(_primaryDurationComboBox.getItemCount() > 0){
			if(_durationSamplingData.getPrimaryDuration() != null){
				_primaryDurationComboBox.setSelectedItem(_durationSamplingData.getPrimaryDuration());
			}else{
				_primaryDurationComboBox.setSelectedIndex(0);
			}
		}
		this._durationTableModel = new DurationTableModel();
		_singleDurationSamplingTable.setModel(_durationTableModel);
		_singleDurationSamplingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = _singleDurationSamplingTable.getSelectedRow();
				_removeDurationButton.setEnabled(selectedRow  != -1);
				_moveDurationUpButton.setEnabled(selectedRow  > 0);
				_moveDurationDownButton.setEnabled(selectedRow  >= 0 && selectedRow  < _singleDurationSamplingTable.getModel().getRowCount() -1);
			}
		});

        this._correlationTableModel = new CorrelationTableModel();
        _correlationTable.setModel(_correlationTableModel);
        _correlationTable.setIsEditable(false);
        _correlationTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                // In the correlation table, Remove is enabled only while a cell in column 0, the
                // duration-name column, is selected, matching the check in removeSelectedDuration.
                if(_correlationTable.getSelectedColumn() == 0) {
                    _removeDurationButton.setEnabled(true);
                }else{
                    _removeDurationButton.setEnabled(false);
                }
            }
        });
        // Applies the stored sampling method by selecting the matching radio button first, since
        // both handlers do nothing unless their button is selected.
        if(DurationSamplingData.SamplingMethod.AllDurations.equals(data.getSamplingMethod())){
			_allDurationsRadioButton.setSelected(true);
			_singleDurationRadioButton.setSelected(false);
			allDurationRadioButtonSelected();
		}else{
			_allDurationsRadioButton.setSelected(false);
			_singleDurationRadioButton.setSelected(true);
			singleDurationRadioButtonSelected();
		}
		_singleDurationSamplingTable.setMlHeaderRenderer();
		_singleDurationSamplingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        _correlationTable.setMlHeaderRenderer();
        _correlationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		updatePlot();

        // Radio buttons are always hidden; the stored sampling method alone decides which group is
        // visible: single-duration shows the limits table, plot and move buttons, any other method
        // shows the key-duration combo box and the correlation table with their labels.
        _singleDurationRadioButton.setVisible(false);
        _singleDurationTableScrollPane.setVisible(DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));
        _plotPanel.setVisible(DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));

        _allDurationsRadioButton.setVisible(false);
        _moveDurationUpButton.setVisible(DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));
        _moveDurationDownButton.setVisible(DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));
        _primaryDurationComboBox.setVisible(!DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));
        _keyDurationLabel.setVisible(!DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));
        _correlationTablePanel.setVisible(!DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));
        _correlationTableLabel.setVisible(!DurationSamplingData.SamplingMethod.SingleDuration.equals(data.getSamplingMethod()));

    }
	
	/**
	 * Every button, radio button and the combo box forwards to one private handler; Cancel
	 * disposes the parent window directly without touching the OK flag.
	 */
	private void addListeners(){
		_addDurationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				launchNewDurationDialog();
			}
		});
		_removeDurationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelectedDuration();
			}
		});
		_moveDurationUpButton.addActionListener(e -> moveDurationUp());
        _moveDurationDownButton.addActionListener(e -> moveDurationDown());
		_singleDurationRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				singleDurationRadioButtonSelected();
			}
		});
		_allDurationsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				allDurationRadioButtonSelected();
			}
		});
		_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonClicked();
			}
		});
		_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_parent.dispose();
			}
		});
		
		_primaryDurationComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				primaryComboBoxSelectionChanged();
			}
		});
	}
	
	/**
	 * Index -1 means no selection, for example while the combo model is empty, and is ignored so a
	 * null primary duration is never written.
	 */
	private void primaryComboBoxSelectionChanged(){
		if(_primaryDurationComboBox.getSelectedIndex() != -1)
			_durationSamplingData.setPrimaryDuration((HsDuration) _primaryDurationComboBox.getSelectedItem());
	}
	
	private void okButtonClicked(){
		_wasOKButtonClicked = true;
		_parent.dispose();
	}
	
	/**
	 * Switches editing to the correlation table and enables the key-duration choice, and records
	 * the all-durations method on the data.
	 */
	private void allDurationRadioButtonSelected(){
		if(_allDurationsRadioButton.isSelected()){
			_singleDurationSamplingTable.setIsEditable(false);
			_correlationTable.setIsEditable(true);

            _primaryDurationComboBox.setEnabled(true);
            _durationSamplingData.setSamplingMethod(DurationSamplingData.SamplingMethod.AllDurations);
			
		}
	}
	
	/**
	 * Mirror of allDurationRadioButtonSelected: makes the limits table editable, locks the
	 * correlation table and the key-duration choice, and records the single-duration method.
	 */
	private void singleDurationRadioButtonSelected(){
		if(_singleDurationRadioButton.isSelected()){
			_singleDurationSamplingTable.setIsEditable(true);
            _correlationTable.setIsEditable(false);

            _primaryDurationComboBox.setEnabled(false);
            _durationSamplingData.setSamplingMethod(DurationSamplingData.SamplingMethod.SingleDuration);
		}
	}
	
	/**
	 * The dialog is application-modal, so setVisible blocks until it is closed; the
	 * AddDurationPanel receives this panel as its second argument.
	 */
	private void launchNewDurationDialog(){
        String addDurationTitle = HydrologicSamplingI18n.getI18n("HSPanel.Title.AddDur").getText();
		JDialog newDurationDialog = new JDialog(_parent, addDurationTitle, Dialog.ModalityType.APPLICATION_MODAL);
		newDurationDialog.setLocationRelativeTo(_parent);
		newDurationDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		AddDurationPanel addDurationPanel = new AddDurationPanel(newDurationDialog , this);
		newDurationDialog.setResizable(false);
		newDurationDialog.setContentPane(addDurationPanel);
		newDurationDialog.setSize(250, 137);
		newDurationDialog.setVisible(true);

	}

	private void moveDurationDown(){
		selectedDurationAction(_durationSamplingData::moveDurationDown);
	}
	private void moveDurationUp(){
		selectedDurationAction(_durationSamplingData::moveDurationUp);
	}
	/**
	 * Shared path for move up, move down and remove in the limits table: reads the duration from
	 * column 0 of the selected row, applies the data operation, then refreshes views and reselects
	 * that duration at its new index. Does nothing when no row is selected.
	 */
	private void selectedDurationAction(Consumer<HsDuration> consumer){
		if(_singleDurationSamplingTable.getSelectedRow() != -1){
			HsDuration selectedDuration = (HsDuration)_singleDurationSamplingTable.getCell(_singleDurationSamplingTable.getSelectedRow(), 0);

			consumer.accept(selectedDuration);
            updateDurationArray(selectedDuration);

		}
	}
	/**
	 * Refuses to remove the last remaining duration and shows an error instead, so the data always
	 * keeps at least one duration from this panel.
	 */
	private void removeSelectedDuration(){
		if(_durationSamplingData.getAllDurations().size() == 1){
            String errorMsg = HydrologicSamplingI18n.getI18n("HSPane.OneDurErr.Messg").getText();
            String errorTitle = HydrologicSamplingI18n.getI18n("HSPane.LastDurErr.Messg").getText();
            JOptionPane.showMessageDialog(_singleDurationSamplingTable,errorMsg ,errorTitle,JOptionPane.ERROR_MESSAGE);
			return;
		}
		// In single-duration mode the selected limits-table row is removed; otherwise a cell in
		// column 0 of the correlation table must be selected, and the duration in that row is
		// removed.
		if(_singleDurationRadioButton.isSelected()) {
		    selectedDurationAction(_durationSamplingData::removeDuration);
        }else{
            if(_correlationTable.getSelectedColumn() == 0 && _correlationTable.getSelectedRow() != -1) {
                HsDuration selectedDuration = (HsDuration) _correlationTable.getCell(_correlationTable.getSelectedRow(), 0);
                _durationSamplingData.removeDuration(selectedDuration);
                updateDurationArray(selectedDuration);
            }
        }
		// Runs even when nothing was removed, rebuilding the plot from the current data.
		updatePlot();
	}
    /**
     * Copies the data's durations into _durationsList, then notifies each view that already
     * exists; the null checks let the first call in fill run before the models are created. The
     * correlation model gets a structure change because its column count is the duration count
     * plus one, and the header renderer is applied again after that change.
     */
    private void updateDurationArray(HsDuration selectedDuration){

        _durationsList.clear();
        for(HsDuration d: _durationSamplingData.getAllDurations()){
            _durationsList.add(d);
        }
        if(_durationTableModel != null)
            _durationTableModel.fireTableDataChanged();

        if(_correlationTableModel != null){
            _correlationTableModel.fireTableStructureChanged();
            _correlationTable.setMlHeaderRenderer();
        }
        if(_durationsComboBoxModel != null){
            updatePrimaryDurationComboBox();
        }

        // The row is reselected later through invokeLater so it runs after the table has processed
        // the change events above; a removed duration is no longer in the list, gives index -1 and
        // is not reselected.
        if(selectedDuration != null) {
            int index = _durationsList.indexOf(selectedDuration);
            if(index >= 0  && index < _durationTableModel.getRowCount()) {
                SwingUtilities.invokeLater(() -> _singleDurationSamplingTable.setRowSelectionInterval(index, index));
            }
        }
    }
	/**
	 * A new combo model is built from the current durations; the previous selection is kept when
	 * it still exists, otherwise the first duration is selected, e.g. removing the key duration
	 * moves the key to the first remaining one.
	 */
	private void updatePrimaryDurationComboBox(){
        HsDuration currentSelection = (HsDuration)_primaryDurationComboBox.getSelectedItem();

        _durationsComboBoxModel = new RmaListModel<>(false,_durationSamplingData.getAllDurations());
        _primaryDurationComboBox.setModel(_durationsComboBoxModel);
        if(_durationsComboBoxModel.contains(currentSelection)){
            _durationsComboBoxModel.setSelectedItem(currentSelection);
        }else{
            _durationsComboBoxModel.setSelectedItem(_durationsComboBoxModel.firstElement());
        }
    }
	
	/**
	 * Adds to the data, refreshes tables and combo box without selecting a row, and rebuilds the
	 * plot.
	 */
	public void addDuration(HsDuration duration){
		_durationSamplingData.addDuration(duration);
        updateDurationArray(null);
		updatePlot();
	}

	/**
	 * Returns a two-element array: element 0 is a Boolean, and element 1 is the first existing
	 * duration equal to the argument, or null when none matches. Comparison uses
	 * HsDuration.equals.
	 */
	public Object[] checkIfDurationNameAlreadyExists(HsDuration duration){
	    Object[] results = new Object[2];
		for(HsDuration d: _durationSamplingData.getAllDurations()){
			if(d.equals(duration)){
				results[0] = true;
				results[1] = d;
				return results;
			}
		}
        results[0] = false;
		return results;
	}
	
	/**
	 * Builds one shape per duration carrying its lower and upper exceedance probability as filter
	 * limits. The map is a TreeMap keyed by the duration's string, so it is sorted by that text,
	 * while durList keeps the data's iteration order; two durations with the same string share one
	 * map entry, holding the later one's limits.
	 */
	private void updatePlot(){
        NavigableMap<String, HsHydroArtShpData> shapeMap = new TreeMap<>();
		List<String> durList = new ArrayList<>();
		for(HsDuration dur: _durationSamplingData.getAllDurations()){
			shapeMap.put(dur.toString(), new HsHydroArtShpData(dur.toString()));
			shapeMap.get(dur.toString()).setFilterEPMin(_durationSamplingData.getLowerExceedanceProb(dur));
			shapeMap.get(dur.toString()).setFilterEPMax(_durationSamplingData.getUpperExceedanceProb(dur));
			durList.add(dur.toString());
		}
		_plotPanel.setShapes(durList,shapeMap);
		buildPlot(durList, shapeMap);
	}
	
	
	/**
	 * Each section uses gridwidth REMAINDER, so sections stack as rows in the order added: edit
	 * buttons, radio buttons, limits table, plot, key-duration row, correlation table, OK and
	 * Cancel. Only the limits table, the plot and the correlation table have weighty 1.0, so they
	 * share any extra vertical space.
	 */
	private void buildControls(){
		GridBagConstraints gbc = new GridBagConstraints();
		
		//Build Add and Remove buttons Panel***************************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		JPanel addRemoveButtonsPanel = buildAddRemoveButtonsPane();
		add(addRemoveButtonsPanel,gbc);

		//Build Radio Buttons Panel**************************************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel radioButtonsPanel = buildSingleRadioButtonPanel();
		add(radioButtonsPanel,gbc);
		
		//Build SingleDurationTable Panel******************************************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		_singleDurationTableScrollPane = buildSingleDurationTablePanel();
		add(_singleDurationTableScrollPane,gbc);
		
		//Build Plot Panel**************************************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		// Minimum size keeps the plot from collapsing when the panel is made small.
		_plotPanel.setMinimumSize(new Dimension(100, 120));
		add(_plotPanel, gbc);

        //Primary Duration Comp Box Panel******************************************************************************************
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        JPanel primaryDurationComboBoxPanel = buildPrimaryDurationComboBoxPanel();
        add(primaryDurationComboBoxPanel,gbc);


        //Build AllDurationTable Panel******************************************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		_allDurationTableScrollPane = buildCorrelationTable();
		add(_allDurationTableScrollPane,gbc);
		
		//Build Ok and Cancel Button Panel****************************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Zero horizontal weight with NORTHEAST anchor keeps OK and Cancel at the right edge
		// rather than spread across the row.
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel okCancelButtons = buildOkCancelButtonPanel();
		add(okCancelButtons, gbc);
		
	}
	
	private JPanel buildOkCancelButtonPanel(){
		JPanel okCancelPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		//Ok Button
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// OK takes one cell and Cancel ends the row with REMAINDER, placing the two side by side.
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		
		okCancelPanel.add(_okButton,gbc);
		
		//Cancel Button
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		
		okCancelPanel.add(_cancelButton,gbc);
		
		return okCancelPanel;
	}
	
	/**
	 * Creates a layout with a single viewport: probability X axis, linear Y axis reversed, no
	 * legend or toolbar. Its only curve wraps null data; the duration shapes are passed to the
	 * plot panel through setShapes before buildComponents is called.
	 */
	private void buildPlot(List<String> navigableSet,NavigableMap<String, HsHydroArtShpData> shapeMap){
		G2dDataWrapper noData = new  G2dDataWrapper(null);
	    PlotLayout layout = new  PlotLayout();
	    layout.setHasLegend(false);
	    layout.setHasToolbar(false);
	    ViewportLayout vLayout =layout.addViewport();
	    vLayout.addCurve("Y1", noData, new  G2dLineProperties());
        vLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFProb").getText() );
	    vLayout.setAxisLabel("Y1", "Durations");
	    vLayout.setAxisType("X1", "Probability");
	    vLayout.setAxisType("Y1", "Linear");
	    vLayout.setAxisReversed("Y1", true);
	    
	    _plotPanel.setShapes(navigableSet,shapeMap);
		_plotPanel.buildComponents(layout);
	}
	
	/**
	 * Lays out the correlation table title, the key-duration label and the combo box in one row;
	 * the label is tied to the combo box with setLabelFor. The combo box starts disabled until
	 * allDurationRadioButtonSelected enables it.
	 */
	private JPanel buildPrimaryDurationComboBoxPanel(){
		JPanel comboBoxPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		_allDurationsRadioButton.setEnabled(false);
		comboBoxPanel.add(_correlationTableLabel, gbc);


        _keyDurationLabel = new JLabel("Key Duration:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		comboBoxPanel.add(_keyDurationLabel, gbc);

		_primaryDurationComboBox = new RmaJComboBox<>();
		_primaryDurationComboBox.setEnabled(false);
		_keyDurationLabel.setLabelFor(_primaryDurationComboBox);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		
		// Preferred and maximum sizes limit how wide the combo box grows even though it fills
		// horizontally.
		_primaryDurationComboBox.setPreferredSize(new Dimension(140, 20));
		_primaryDurationComboBox.setMaximumSize(new Dimension(200, 20));
		comboBoxPanel.add(_primaryDurationComboBox,gbc);
		
		return comboBoxPanel;
	}

    private JScrollPane buildSingleDurationTablePanel(){
		JScrollPane excProbTablePanel = new JScrollPane(_singleDurationSamplingTable);
		excProbTablePanel.setMinimumSize(new Dimension(100, 100));
		return excProbTablePanel;
	}
	
	/**
	 * Also stores the scroll pane in _correlationTablePanel, which fill uses to show or hide the
	 * correlation table.
	 */
	private JScrollPane buildCorrelationTable(){
        _correlationTablePanel = new JScrollPane(_correlationTable);
        _correlationTablePanel.setMinimumSize(new Dimension(100, 100));
		return _correlationTablePanel;
	}

	/**
	 * Only the single-duration radio button is placed in this panel, selected and disabled; the
	 * all-durations button joins the same ButtonGroup so the two stay mutually exclusive but is
	 * never added to the panel.
	 */
	private JPanel buildSingleRadioButtonPanel(){
		JPanel radioButtonsPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		_singleDurationRadioButton.setSelected(true);
        _singleDurationRadioButton.setEnabled(false);
		radioButtonsPanel.add(_singleDurationRadioButton, gbc);
		
		ButtonGroup jbg = new ButtonGroup();
		jbg.add(_singleDurationRadioButton);
		jbg.add(_allDurationsRadioButton);
		
		return radioButtonsPanel;
	}
	
	/**
	 * Remove, Up and Down start disabled and are enabled only by the limits-table selection
	 * listener in fill; the last button ends the row with REMAINDER.
	 */
	private JPanel buildAddRemoveButtonsPane() {
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		buttonsPanel.add(_addDurationButton, gbc);
		
		_removeDurationButton.setEnabled(false);
		buttonsPanel.add(_removeDurationButton, gbc);
		
		_moveDurationUpButton.setEnabled(false);
		buttonsPanel.add(_moveDurationUpButton, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		_moveDurationDownButton.setEnabled(false);
		buttonsPanel.add(_moveDurationDownButton, gbc);
		
		return buttonsPanel;
	}
	
	/**
	 * Declaration order defines the limits-table column indexes: 0 duration, 1 maximum exceedance
	 * probability, 2 minimum exceedance probability. DurationTableModel maps a column number to a
	 * constant through values()[col].
	 */
	public enum columnNames{
        Duration(HydrologicSamplingI18n.getI18n("HSPane.SelDurCol0").getText()),
        Exceedance_Probability_Maximum(HydrologicSamplingI18n.getI18n("HSPane.SelDurCol1").getText()),
        Exceedance_Probability_Minimum(HydrologicSamplingI18n.getI18n("HSPane.SelDurCol2").getText());

        private String _name;
		columnNames(String name) {_name = name;}
		@Override
		public String toString(){return _name;}
	}
	
	/**
	 * Table model over the data's durations with one row per duration, in the data's iteration
	 * order, and columns taken from columnNames. It reads the data directly, not through
	 * _durationsList.
	 */
	public class DurationTableModel extends RmaTableModel {
		@Override
		public int getColumnCount() {return columnNames.values().length;}
		
		@Override
		public String getColumnName(int col) {
			if(columnNames.values().length > col){return columnNames.values()[col].toString();}
			return "";
		}
		
		@Override
		public int getRowCount() {return _durationSamplingData.getAllDurations().size();}
		
		@Override
		public Object getValueAt(int row, int col) {
			if(_durationSamplingData.getAllDurations().size() > row){
				HsDuration dur = (HsDuration) _durationSamplingData.getAllDurations().toArray()[row];
				if(columnNames.values().length > col){
					switch (columnNames.values()[col]) {
					case Duration: return dur;
					case Exceedance_Probability_Maximum: return _durationSamplingData.getUpperExceedanceProb(dur);
					case Exceedance_Probability_Minimum: return _durationSamplingData.getLowerExceedanceProb(dur);
					default: return null;
					}
				}
				return "";
			}
			return "";
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int col) {
			Double newValue = RMAIO.parseDouble(aValue);
			if (!RMAConst.isValidValue(newValue)){
                String probEmptyError = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Messg").getText();
                String probEmptyErrorTitle = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Title").getText();
				JOptionPane.showMessageDialog(_singleDurationSamplingTable,probEmptyError ,probEmptyErrorTitle,JOptionPane.ERROR_MESSAGE);
				return;
			}else if(newValue <= 0.0){
                String probOutOfRangeError = HydrologicSamplingI18n.getI18n("HSPane.SelDurProbErr").getText();
                String probEmptyErrorTitle = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Title").getText();
                JOptionPane.showMessageDialog(_singleDurationSamplingTable,probOutOfRangeError ,probEmptyErrorTitle,JOptionPane.ERROR_MESSAGE);
				return;
			}else if(newValue >= 1.0){
                String probOutOfRangeError = HydrologicSamplingI18n.getI18n("HSPane.SelDurProbErr").getText();
                String probEmptyErrorTitle = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Title").getText();
				JOptionPane.showMessageDialog(_singleDurationSamplingTable,probOutOfRangeError ,probEmptyErrorTitle,JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(columnNames.values().length > col){
				switch (columnNames.values()[col]) {
				case Duration: break;
				case Exceedance_Probability_Maximum: 
					if(_durationSamplingData.getAllDurations().size() > row){
						HsDuration dur = (HsDuration) _durationSamplingData.getAllDurations().toArray()[row];
						// After storing the new upper probability, the table and the plot are
						// refreshed so the shape for that duration shows the new limit.
						_durationSamplingData.setUpperExceedanceProb(dur,newValue);
						fireTableDataChanged();
						updatePlot();
					}
					break;
				case Exceedance_Probability_Minimum: break;
				}
			}
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			switch (columnNames.values()[col]) {
			case Duration: return false;
			case Exceedance_Probability_Maximum: if(row < getRowCount()-1){return true;}else{return false;}
			case Exceedance_Probability_Minimum: return false;
			}
			return false;
		}
	}

    /**
     * Square matrix over _durationsList: column 0 names the row's duration and column c holds the
     * correlation between the row's duration and duration c-1, read from and written to the data's
     * correlation entries using the durations' strings as keys.
     */
    public class CorrelationTableModel extends AbstractTableModel {
        String DURATIONS_HEADER = HydrologicSamplingI18n.getI18n("HSPanel.Lable.Durations").getText();
        @Override
        public int getColumnCount() {return _durationsList.size() + 1; }

        @Override
        public String getColumnName(int col) {
            if(col == 0){
                return DURATIONS_HEADER;
            }
            if(_durationsList.size() >= col){
                return _durationsList.get(col -1).toString();
            }
            return "";
        }

        @Override
        public int getRowCount() {return _durationsList.size();}

        @Override
        public Object getValueAt(int row, int col) {
            if(col == 0){
                if (_durationsList.size() > 0) {
                    return _durationsList.get(row);
                }
                return "";
            }
            if(_durationsList.size() >= (row -1) && _durationsList.size() >= col){
                return _durationSamplingData.getCorrelationData().getCorEntry(_durationsList.get(row).toString(),_durationsList.get(col - 1).toString());
            }
            return "";
        }

        @Override
        public void setValueAt(Object aValue, int row, int col) {
            double newValue = RMAIO.parseDouble(aValue);
            if (!RMAConst.isValidValue(newValue)){
                String probEmptyError = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Messg").getText();
                String probEmptyErrorTitle = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Title").getText();
                JOptionPane.showMessageDialog(_singleDurationSamplingTable,probEmptyError ,probEmptyErrorTitle,JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(col ==0){
                return;
            }
            if(newValue > 1.0 || newValue < 0.0){
                String probOutOfRangeError = HydrologicSamplingI18n.getI18n("HSPane.SelDurProbErr").getText();
                String probEmptyErrorTitle = HydrologicSamplingI18n.getI18n("HSPane.SelDurErr.Title").getText();
                JOptionPane.showMessageDialog(_singleDurationSamplingTable,probOutOfRangeError ,probEmptyErrorTitle,JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(_durationsList.size() >= (row -1) && _durationsList.size() >= col){
                _durationSamplingData.getCorrelationData().setCorEntry(_durationsList.get(row).toString(), _durationsList.get(col - 1).toString(),newValue);
            }

            // Fires on the panel's correlation model, which is the instance fill installed, so the
            // table redraws after each stored entry.
            _correlationTableModel.fireTableDataChanged();

        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if(col == 0){
                return false;
            }
            if(col > row){
                return false;
            }
            return true;
        }
    }

}
