/*
 * Swing controls for choosing the durations of a seasonal frequency data set and the durations to
 * output. buildDurationPanel creates a granularity combo, a value field and two buttons and wires
 * their listeners, so it must run before fill, which stores the data and syncs the controls to it.
 * Combo and field edits rename the only duration when exactly one exists. One button edits a clone
 * in a modal dialog and copies it back on OK. The other opens DurationOutputDialog, whose table
 * rewrites the data's output duration list.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Abstract base panel; subclasses place the panel returned by buildDurationPanel in their own
 * layout.
 */
public abstract class HsHydroArtSeasonalFrequencyPanel extends EnabledJPanel {
	/**
	 * Data set being edited, set by fill and read by every listener, so fill must be called before
	 * the user touches the controls.
	 */
	HsHydroArtData _data;
	
	private static Logger LOGGER = Logger.getLogger(HsHydroArtSeasonalFrequencyPanel.class.getName());
	
	private RmaJButton _selectDurationsButton;
	private RmaJButton _outputDurationsButton;
	private RmaJComboBox<HsDuration.DuratGranul> _durGranulCombo;
	private RmaJIntegerField _durValueFld;

	public HsHydroArtSeasonalFrequencyPanel(GridBagLayout gridBagLayout) {
		super(gridBagLayout);
	}

	public HsHydroArtSeasonalFrequencyPanel(LayoutManager layout) {
		super(layout);
	}

	public HsHydroArtSeasonalFrequencyPanel() {
	}
	
	/**
	 * Builds a single row: granularity combo, value field, select-durations button and
	 * output-durations button, then attaches listeners to them.
	 */
	protected JPanel buildDurationPanel()
	{
		JPanel 		durationSelectionPanel = new JPanel();
	
	    MessageFormat mf = new MessageFormat(HydrologicSamplingI18n.getI18n("HSPanel.Label.DurationPanel").getText());
	    durationSelectionPanel.setBorder(BorderFactory.createTitledBorder(mf.format(new String[] {""})));
		
		durationSelectionPanel.setLayout(new GridBagLayout());
		GridBagConstraints 	gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth 	= 1;
		gbc.weightx 	= 0;
		gbc.weighty 	= 0;
		gbc.anchor 		= GridBagConstraints.NORTHWEST;
		gbc.fill 		= GridBagConstraints.HORIZONTAL;
		gbc.insets 		= RmaInsets.INSETS5505;
		
		
		// Enabled only while the data holds exactly one duration, because edits here replace that
		// single duration.
		_durGranulCombo = new RmaJComboBox<HsDuration.DuratGranul>(HsDuration.DuratGranul.values()) {
			@Override
			public boolean isEnabled() {
				return super.isEnabled() && isSingleDuration();
			}
		};
		durationSelectionPanel.add(_durGranulCombo, gbc);
		
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth 	= 1;
		gbc.weightx 	= 0;
		gbc.weighty 	= 0;
		gbc.anchor 		= GridBagConstraints.NORTHWEST;
		gbc.fill 		= GridBagConstraints.VERTICAL;
		
		
		// Also disabled for Peak, whose value getDurationFromComponents always forces to zero.
		_durValueFld	= new RmaJIntegerField(0, 5) {
			@Override
			public boolean isEnabled() {
				return super.isEnabled() && isSingleDuration() && !isPeak();
			}
			
			private boolean isPeak() {
				return HsDuration.DuratGranul.Peak.equals(getDurationFromComponents().getDuratGranul());
			}
		};
		_durValueFld.setMinValue(0);;
		durationSelectionPanel.add(_durValueFld, gbc);

		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth 	= 1;
		gbc.weightx 	= 1.0;
		gbc.weighty 	= 0;
		gbc.anchor 		= GridBagConstraints.NORTHWEST;
		gbc.fill 		= GridBagConstraints.NONE;
		
		String buttonName = HydrologicSamplingI18n.getI18n("HSPane.AddDurBtn").getText();
		_selectDurationsButton = new RmaJButton(buttonName);
		
		durationSelectionPanel.add(_selectDurationsButton, gbc);				
				
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth 	= 1;
		gbc.weightx 	= 0.1;
		gbc.weighty 	= 0;
		gbc.anchor 		= GridBagConstraints.NORTHEAST;
		gbc.fill 		= GridBagConstraints.NONE;
		
		_outputDurationsButton = new RmaJButton("Select Output Durations...");
		durationSelectionPanel.add(_outputDurationsButton, gbc);
		
		// Listeners need the fields just created, so this must follow their construction.
		addListeners();
		
		return durationSelectionPanel;
	}
	
	/**
	 * Builds a new duration from the current selections; for Peak the field is ignored, so Peak
	 * with the field showing 3 gives a duration of Peak and 0.
	 */
	protected HsDuration getDurationFromComponents() {
		HsDuration.DuratGranul gran 	= (HsDuration.DuratGranul) _durGranulCombo.getSelectedItem();
		double 		val		= _durValueFld.getValue();
		
		if (HsDuration.DuratGranul.Peak.equals(gran)) {
			val = 0;
		}
		
		return new HsDuration(gran, val);
	}
	
	/**
	 * Stores the data and pushes its chosen duration into the combo and field.
	 */
	public void fill(HsHydroArtData data) {
		_data = data;
		updateDurationComponents();
	}
	
	//output dialog
	private void durOutputAction() {
		// The cast requires this panel to sit inside a JDialog, which also becomes the parent of
		// the output dialog.
		Window w = SwingUtilities.windowForComponent(this);
		DurationOutputDialog dlg = new DurationOutputDialog((JDialog)w);
		dlg.setVisible(true);
	}

	/**
	 * Combo selection and field focus loss both route to updateCurrentDuration;
	 * updateDurationComponents detaches and reattaches these same listeners.
	 */
	private void addListeners() {
		_selectDurationsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				launchSelectDurationsDialog();
			}
		});
		
		_durGranulCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateCurrentDuration();
			}
		});
		
		_durValueFld.addFocusListener(new FocusListener() {
			@Override public void focusGained(FocusEvent e) {}

			@Override
			public void focusLost(FocusEvent e) {
				updateCurrentDuration();
			}
		});
		
		_outputDurationsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				durOutputAction();
			}
		});
	}
	
	/**
	 * With exactly one duration, swaps it for the duration shown in the controls and moves its
	 * distribution data to the new key; with several, the data is left as is and the controls are
	 * only refreshed.
	 */
	private void updateCurrentDuration() {
		HsDuration dur = getDurationFromComponents();
		if (dur==null) {
			return;
		}
		
		// Remove before set so the old and new keys never both hold the distribution data.
		if (_data.getDurations().size() == 1) {
			HsDuration 			oldDur 	= _data.getDurations().iterator().next();
			DistributionData 	oldData = _data.getDistributionData(oldDur);
			
			_data.removeDuration(oldDur);
			_data.setDistributionData(dur, oldData);			
		}
			
		// Refreshes the controls and flags the enclosing editor as modified.
		fill(_data);
		RMAUtil.setParentModified(this);
	}


	/**
	 * Opens a modal dialog that edits a clone of the data, so closing it without OK leaves the
	 * panel's data untouched.
	 */
	private void launchSelectDurationsDialog() {
		
		String 		title 					= HydrologicSamplingI18n.getI18n("HSPanel.Title.AddDur").getText();
		JDialog 	newDurationDialog		= new JDialog(null, title, Dialog.ModalityType.APPLICATION_MODAL);
		newDurationDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		newDurationDialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		 
		final SelectDurationPanel selectDurationPanel	= new SelectDurationPanel(newDurationDialog); 
		
		try {
			// If cloning fails, the error is logged and no dialog is shown.
			selectDurationPanel.fill(_data.clone());
		} catch (CloneNotSupportedException e) {
			LOGGER.log(Level.SEVERE, "", e);
			return;
		}
		
		newDurationDialog.setContentPane(selectDurationPanel);
		newDurationDialog.setSize(650, 500);
		newDurationDialog.setLocationRelativeTo(HydrologicSamplingEditor.getActiveDialog());
		
		// The dialog is application-modal, so this call blocks until it is hidden.
		newDurationDialog.setVisible(true);
		
	
		// Copies the edited duration sampling data back only if OK was clicked, then refreshes the
		// controls and marks the parent modified.
		newDurationDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (selectDurationPanel.wasOKButtonClicked()) {
					_data.setDurationSamplingData(selectDurationPanel.getData());
					fill(_data);
					updateDurationComponents();
					RMAUtil.setParentModified(HsHydroArtSeasonalFrequencyPanel.this);
				}
			}
		});
		
		
		
	}

	/**
	 * Shows the primary duration if the duration set contains it, otherwise the first duration in
	 * the set's order; with no durations the controls keep their values.
	 */
	private void updateDurationComponents() {
		HsDuration dur = _data.getPrimaryDuration();
		
		if ((dur == null || !_data.getDurations().contains(dur))
				&& !_data.getDurations().isEmpty()) {
			dur = _data.getDurations().first();
		}
		
		if (dur!=null) {
			// Listeners are detached while values are set because setSelectedItem fires an action
			// event, which would call updateCurrentDuration and then fill again, looping back
			// here.
			ActionListener[] comboListeners = _durGranulCombo.getActionListeners();
			FocusListener[]	 fieldListeners	= _durValueFld.getFocusListeners();
			
			for (ActionListener l : comboListeners) {
				_durGranulCombo.removeActionListener(l);
			}

			for (FocusListener l : fieldListeners) {
				_durValueFld.removeFocusListener(l);
			}
			
			_durGranulCombo.setSelectedItem(dur._duratGranul);
			_durValueFld.setValue(dur.getDuratVal());
			
			for (ActionListener l : comboListeners) {
				_durGranulCombo.addActionListener(l);
			}
			for (FocusListener l : fieldListeners) {
				_durValueFld.addFocusListener(l);
			}
			
		}
		
		// Enabled state comes from the isEnabled overrides that read the data, so a repaint is
		// needed for changes to show.
		_durGranulCombo.repaint();
		_durValueFld.repaint();
	}
	
	/**
	 * False when no data or no duration sampling data is set; true only for exactly one duration.
	 */
	private boolean isSingleDuration() {
		if (_data	==	null 
				||	_data.getDurationSamplingData()	==	null) {
			return false;
		}
		
		return _data.getDurationSamplingData().getAllDurations().size()	==	1;
	}

	
	
	/**
	 * Modal dialog listing output durations as units and number rows; the first row is a fixed,
	 * uneditable peak entry.
	 */
	public class DurationOutputDialog extends RmaJDialog {
		private RmaJTable 	 _durTable;
		private String[] 	 _durModelVector;
		private JComboBox<?> _durUnitsEditor;
		private ButtonCmdPanel _cmdPanel;
		
		public DurationOutputDialog(JDialog parent) {
			super(parent, HydrologicSamplingI18n.getI18n("HSPanel.Title.DurOut").getText(), true);
			buildControls();
			addListeners();
			pack();
			setSize(300, 250);
			setLocationRelativeTo(getParent());
		}
		
		protected void buildControls() {
			setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridheight			= 1;
			gbc.insets				= RmaInsets.INSETS5505;
			JLabel label 			= HydrologicSamplingI18n.getI18n("HSPanel.Label.DurDesc").createJLabel();
			gbc.gridx				= 0;
			gbc.gridy				= 0;
			gbc.weightx				= 0.0;
			gbc.weighty				= 0.0;
			gbc.gridwidth			= 1;
			gbc.anchor 				= GridBagConstraints.NORTHWEST;
			gbc.fill 				= GridBagConstraints.WEST;
			add(label, gbc);
			
			label = HydrologicSamplingI18n.getI18n("HSPanel.Label.DurDesc2").createJLabel();
			gbc.gridx				= 0;
			gbc.gridy				= 1;
			gbc.weightx				= 0.0;
			gbc.weighty				= 0.0;
			gbc.gridwidth			= 1;
			gbc.anchor 				= GridBagConstraints.NORTHWEST;
			gbc.fill 				= GridBagConstraints.WEST;
			add(label, gbc);
			
			int MIN_ROWS = 6;
			// Viewport is 250 pixels wide and five rows tall; further rows scroll.
			_durTable = new RmaJTable(this) {
				@Override
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(250, 5*this.getRowHeight());
				}
			};
			
			// At least six rows are shown: an output list of 2 gives 6 rows, a list of 9 gives 9.
			int size = _data.getDurOutputList()==null?0:_data.getDurOutputList().size();
			int extSize = Math.max(MIN_ROWS,  size);
			_durTable.setNumRows(extSize);
			
			String headers[] = new String[] {
					HydrologicSamplingI18n.getI18n("HSPanel.Label.DurUnits").getText(),
					HydrologicSamplingI18n.getI18n("HSPanel.Label.DurNumbr").getText()};
			boolean[] editable = new boolean[] {true, true};
			RmaTableModel ordModel = new RmaTableModel(headers, Math.max(MIN_ROWS, size), editable, null);
			_durTable.setModel(ordModel);
			_durTable.setColumnParameters(new int[] {-1, -1});
			_durTable.setUnitsHeaderRenderer();
			// Units column offers an empty choice first; picking it disables and clears the number
			// cell.
			_durModelVector = new String[] {"", "Days", "Hours"};
			_durUnitsEditor = _durTable.setComboBoxEditor(0, _durModelVector);
			_durTable.setDoubleCellEditor(1);
			label.setLabelFor(_durTable);
			
			gbc.gridx				= 0;
			gbc.gridy				= 2;
			gbc.weightx				= 1.0;
			gbc.weighty				= 1.0;
			gbc.gridwidth			= 1;
			gbc.anchor 				= GridBagConstraints.NORTHWEST;
			gbc.fill 				= GridBagConstraints.BOTH;
			add(_durTable.getScrollPane(), gbc);
			
			_cmdPanel = new ButtonCmdPanel(12);

			gbc.gridx				= 0;
			gbc.gridy				= 3;
			gbc.weightx				= 1.0;
			gbc.weighty				= 0.0;
			gbc.gridwidth			= 2;
			gbc.anchor 				= GridBagConstraints.SOUTHEAST;
			gbc.fill 				= GridBagConstraints.HORIZONTAL;
			gbc.insets				= RmaInsets.INSETS5555;
			add(_cmdPanel, gbc);
			
			// Number cells start disabled and are enabled only for rows loaded with a duration
			// below.
			for (int i=0; i<extSize; i++) {
				_durTable.setCellEnabled(false, i, 1);
			}
			// Row 0 always reads "Inst. Peak" with both cells locked; saveForm rebuilds that entry
			// itself.
			int i=0;
			_durTable.setValueAt("Inst. Peak", i, 0);
			_durTable.setCellEnabled(false, i, 0);
			_durTable.setCellEnabled(false, i, 1);

			
			
			
			// List entries map to rows in order starting at row 0; entries that are null, lack a
			// granularity or have granularity ordinal 0 leave their row as is but still advance
			// the row index.
			for (HsDuration dur : _data.getDurOutputList()) {
				

				
				int idx;
				double durVal;
				if (dur == null || dur.getDuratGranul() == null) {
					idx=0;
					durVal=Double.NaN;
				} else {
					idx=dur.getDuratGranul().ordinal();
					durVal=dur.getDuratVal();
				}
				if (idx > 0) {
					_durTable.setValueAt(dur._duratGranul, i, 0);
					_durTable.setCellEnabled(true, i, 1);
					_durTable.setValueAt(String.valueOf(durVal), i, 1);
				}
				i++;
			}
		}
		
		protected void addListeners() {
			CellEditorListener durUnitsEditorListener = new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					// Uses the selected cell to find which row's units changed; only column 0
					// edits matter.
					int col = _durTable.getSelectedColumn();
					if (col == 0) {
						int row = _durTable.getSelectedRow();
						int idx = _durUnitsEditor.getSelectedIndex();
						_durTable.setCellEnabled(idx > 0 ? true : false, row, 1);
						if (idx == 0) {
							_durTable.setValueAt("", row, 1);
						}
						_durTable.repaint();
					}
				}
				@Override
				public void editingCanceled(ChangeEvent e) {}
			};
			_durTable.addCellEditorListener(durUnitsEditorListener);
			// Command ID 8 saves and hides the dialog, ID 4 only hides it, and other IDs are
			// ignored.
			_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
				@Override
				public void buttonCmdActionPerformed(ActionEvent e) {
					switch (e.getID()) {
					case 8:
						saveForm();
						setVisible(false);
						break;
					case 4:
						setVisible(false);
						break;
					default:
						break;
					}
				}
			});
		}
		
		/**
		 * Rebuilds the output list from the table: a Peak entry with value 0 first, then one entry
		 * per row from row 1 that has both units and a valid number.
		 */
		protected void saveForm() {
			// Commits any cell still being edited so its value is read below.
			_durTable.commitEdit(true);
			setVisible(false);
			
			_data.getDurOutputList().clear();
			int size = _durTable.getNumRows();
			int i;
			HsDuration.DuratGranul 	granul;
			Object 					durUnits;
			Object 					durVal;
			double 					val=0;
			
			// Row 0 is never read; the peak entry is always written first regardless of the table.
			_data.getDurOutputList().add(new HsDuration(HsDuration.DuratGranul.Peak, val));
			for (i=1; i<size; i++) {
				granul	= null;
				durUnits = _durTable.getValueAt(i, 0);
				if (durUnits != null) {
					// String units are mapped with Enum.valueOf, so the text must match a
					// DuratGranul constant name exactly or an IllegalArgumentException is thrown.
					if (durUnits instanceof String && !((String)durUnits).isEmpty()) {			
						granul = HsDuration.DuratGranul.valueOf((String)durUnits);			
					} else if (durUnits instanceof HsDuration.DuratGranul){
						granul = (HsDuration.DuratGranul)durUnits;
					}
				}
				durVal = _durTable.getValueAt(i, 1);
				// Rows with empty units or an empty or non-string number are dropped; a row with a
				// granularity and "6" becomes that granularity with 6.0, if RMAConst accepts the
				// parsed value.
				if (granul != null && durVal instanceof String && durVal != null && !((String)durVal).isEmpty()) {
					val = RMAIO.parseDouble(durVal);
					if (RMAConst.isValidValue(val)) {
						_data.getDurOutputList().add(new HsDuration(granul, val));
					}
				}
			}
			// The cast requires the parent dialog passed in to be a HydrologicSamplingEditor,
			// which is then flagged as modified.
			HydrologicSamplingEditor parent = (HydrologicSamplingEditor)getParent();
			parent.setModified(true);
		}
	}

}
