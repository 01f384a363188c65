/*
 * Provides the abstract base for a bordered panel showing a per-duration distribution parameter
 * table, a button that opens a modal clip-settings dialog, and a checkbox that turns on
 * confidence-limit computation. Callers load data through fillPanel, which passes it to the clip
 * panel and passes its particular probabilities to the plot panel. Three routes lead back to
 * redrawPlot: the clip panel's clippingUpdated event, toggling the checkbox, and closing the clip
 * dialog. redrawPlot rebuilds the per-duration validity map and then either clears confidence
 * limits and redraws at once, or computes them on a SwingWorker and redraws when that finishes.
 * Subclasses supply the border and the distribution type.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.util.RMAUtil;

abstract public class HsHydroArtDistribPanel extends EnabledJPanel implements PropertyChangeListener
{

	private static final long serialVersionUID = -8689440640485542951L;
	/**
	 * Property name fired after the checkbox is toggled and not cancelled; the old value is null
	 * and the new value is the checkbox's selected state.
	 */
	public static final String CONFIDENCE_COMPUTE_OPTION_SWITCHED = "confidenceComputeOptionSwitched";

	private HsHydroArtDistribPlotPanel _plotPanel;
	private HsHydroArtClipPanel _clipPanel;
	private final JButton _clipSettingsButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanel.Lable.SpecClipSettings").getText()); 
	private JScrollPane _parametersTableScrollPane;

	protected HsHydroArtData _data;
	/**
	 * buildDurationParameterTablePanel replaces this initial instance during construction, so
	 * listeners must be attached to the table only after buildControls has run.
	 */
	protected RmaJTable _durationParameterTable = new HsJTable();
	/**
	 * The same map instance is cleared, refilled and handed to the plot panel on every redrawPlot
	 * call.
	 */
	private Map<HsDuration, Boolean> _distributionsValidMap = new HashMap<HsDuration, Boolean>();
	protected RmaJCheckBox _computeConfidenceButton = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.Interval90").getText());


	public HsHydroArtDistribPanel()
	{
		super();
		// This is a global UIManager setting, so it is applied for the whole application each time
		// a panel is constructed.
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		// buildControls must run before addListeners, because addListeners attaches the focus
		// listener to the table that buildControls creates.
		buildControls();
		addListeners();
	}

	public HsHydroArtDistribPanel(LayoutManager lm)
	{
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
	}

	public HsHydroArtDistribPanel(HsHydroArtDistribPlotPanel plotPanel)
	{
		super();
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}

	public HsHydroArtDistribPanel(LayoutManager lm, HsHydroArtDistribPlotPanel plotPanel)
	{
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}

	/**
	 * Editability and enabled state are passed to the table only once it has a model.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);

		if (getDurationParameterTable().getModel() != null)
		{
			getDurationParameterTable().setIsEditable(b);
			getDurationParameterTable().setEnabled(b);
		}
	}

	public void setPlotPanel(HsHydroArtDistribPlotPanel plotPanel)
	{
		_plotPanel = plotPanel;
	}

	public JScrollPane getDurationParameterScrollPane()
	{
		return _parametersTableScrollPane;
	}
	
	public RmaJTable getDurationParameterTable()
	{
		return _durationParameterTable;
	}
	
	public HsHydroArtDistribPlotPanel getPlotPanel()
	{
		return _plotPanel;
	}

	public void setClipPanel(HsHydroArtClipPanel clipPanel)
	{
		_clipPanel = clipPanel;
	}

	public HsHydroArtClipPanel getClipPanel()
	{
		return _clipPanel;
	}

	/**
	 * Only the clip panel's clippingUpdated event is handled, and the redraw happens only when the
	 * loaded data's distribution type matches this panel's type, so a panel showing another type
	 * does nothing.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("clippingUpdated".equals(evt.getPropertyName()))
		{
			if (_data != null && _data.getDistributionType() != null &&
					_data.getDistributionType().equals(getDistributionType()))
			{
				redrawPlot();
			}
		}
	}


	/**
	 * A method overridden by implementors.
	 *
	 * @return - the DistribType of distribution being shown by this panel.
	 */
	abstract protected DistributionData.DistribType getDistributionType();


	protected void addListeners()
	{
		// Ending the edit when focus is lost commits a half-typed cell value to the model before
		// another control acts on the data.
		_durationParameterTable.addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
					if (_durationParameterTable.getCellEditor() != null)
					{
						_durationParameterTable.getCellEditor().stopCellEditing();
					}
				}
	
				public void focusGained(FocusEvent e)
				{
				}
			});

		_computeConfidenceButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (_computeConfidenceButton.isSelected())
					{
						// Warn the user before starting a possibly long computation.
						int retval = JOptionPane.showConfirmDialog(HsHydroArtDistribPanel.this,
								"Showing confidence limits requires a compute.\nThis will affect the responsiveness of the plot to distribution changes.\nDo you want to continue?",
								"Computation Warning",
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE);
						// Closing the warning with the window control returns CLOSED_OPTION, which
						// does not match here, so the compute goes ahead as if OK were chosen. On
						// Cancel the checkbox is quietly unchecked and the method returns before
						// any redraw or property event.
						if (retval == JOptionPane.CANCEL_OPTION)
						{
							//Click the checkbox programmaticaly but do not fire the listeners.
							programaticallySelectConfidencComputeCB(false);
							return;
						}
					}
					redrawPlot();
					// This fires after redrawPlot has started any background compute, and it
					// carries the checkbox's final state.
					firePropertyChange(CONFIDENCE_COMPUTE_OPTION_SWITCHED, null, _computeConfidenceButton.isSelected());
				}
			});
		_clipSettingsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				launchClippingDialog();
			}
		});
	}


	/**
	 * A helper method for launching the clip settings dialog with the instance member... _clipPanel
	 */
	private void launchClippingDialog()
	{
		String title = HydrologicSamplingI18n.getI18n("HSPanel.Label.DistClip").getText();
		// With no owner and application modality, setVisible at the end of this method blocks
		// until the dialog is disposed.
		JDialog dialog = new JDialog((Dialog) null, title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));

		HsHydroArtData originalData = null;
		try
		{
			// The snapshot is taken before the clip panel sees the data and is used on the discard
			// path below. If cloning fails it stays null, and that path then neither calls
			// copyDataInto nor closes the dialog.
			originalData = _data.clone();
		}
		catch (CloneNotSupportedException e)
		{
			Logger.getLogger(HsHydroArtDistribPanel.class.getName()).log(Level.SEVERE, "Clone not supported", e);
		}

		dialog.setContentPane(_clipPanel);
		dialog.pack();

		dialog.setLocationRelativeTo(HydrologicSamplingEditor.getActiveDialog());

		// This replaces DISPOSE_ON_CLOSE, set above, so that closing the window only raises
		// windowClosing and the listener below decides whether to dispose.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// The clipping panel needs a parent in order to display its warning messages,
		// so the current dialog is given as parent.
		_clipPanel.setParent(dialog);
		
		// The clip panel receives the live data object rather than the snapshot.
		_clipPanel.fillPanel(_data);

		final HsHydroArtData finalOriginalData = originalData;
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// If the user closes without pressing OK and something was changed, they are asked
				// to confirm. Confirming (OK shares the value of YES_OPTION) passes the snapshot
				// to copyDataInto, redraws and closes. Cancel leaves the dialog open.
				if (!_clipPanel.wasOKButtonClicked() && _clipPanel.isModified())
				{
					int option = JOptionPane.showConfirmDialog(_clipPanel,
							"Data modified. Do you want to continue without saving data?",
							"Confirm Close",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (option == JOptionPane.YES_OPTION
						&& finalOriginalData != null)
					{
						try
						{
							_data.copyDataInto(finalOriginalData);
							
							redrawPlot();
						}
						catch (CloneNotSupportedException e1)
						{
							Logger.getLogger(HsHydroArtDistribPanel.class.getName()).log(Level.SEVERE, "Clone not supported", e1);
						}

						dialog.dispose();
					}
				}
				else
				{
					// Mark the data as modified in order to generate
					// unsaved changes display dialog.
					if (_clipPanel.isModified())
					{
						RMAUtil.setParentModified(HsHydroArtDistribPanel.this);
					}
					dialog.dispose();
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * @param duration - the duration to check.
	 * @return true if the distribution for the given duration is valid.
	 */
	public boolean isDistributionValid(HsDuration duration)
	{
		return true;
	}


	/**
	 * Redraws the plot.
	 */
	public void updatePlotAndClippingPanel()
	{
		redrawPlot();
	}


	/**
	 * Does nothing when either the plot panel or the data is missing. Otherwise the validity map
	 * is always sent before the plot is drawn.
	 */
	protected void redrawPlot()
	{
		final HsHydroArtDistribPlotPanel plotPanel = getPlotPanel();
		
		if (plotPanel != null && _data != null)
		{
			_distributionsValidMap.clear();
			for (HsDuration dur : _data.getDurations())
				_distributionsValidMap.put(dur, isDistributionValid(dur));
			plotPanel.setDistributionsValidMap(_distributionsValidMap);
			
			// The background compute runs only when the checkbox is selected and the uncertainty
			// type is EYR. Every other case clears the confidence limits and redraws at once on
			// the calling thread.
			if (_computeConfidenceButton.isSelected() && _data.getUncertType().equals(HsHydroArtData.UncertType.EYR))
			{
				SwingWorker<Object, Object> sw = new SwingWorker<Object, Object>()
				{
					@Override
					protected Object doInBackground() throws Exception
					{
						try
						{
							// The shared flag is set before each compute and handed to
							// computeConfidenceIntervals. Each call starts a new worker, and
							// earlier workers are not cancelled.
							_isComputing.set(true);
							_data.computeConfidenceIntervals(_isComputing);
						}
						catch (InterruptedException e)
						{
							// An interrupted compute returns false, so done() skips the redraw.
							return false;
						}
						return true;
					}
	
					@Override
					protected void done()
					{
						try
						{
							// done() runs on the event thread. Only a true result redraws the
							// plot; an exception thrown by the compute arrives here as an
							// ExecutionException and leaves the plot as it was.
							if (get() != null && Boolean.valueOf(get().toString()))
								plotPanel.redraw(_data);
						}
						catch (InterruptedException	| ExecutionException e)
						{
							//  Work not completed.
						}
					}
				}; // end SwingWorker
	
				sw.execute();
			}
			else
			{
				_isComputing.set(true);
				_data.clearConfidenceLimits();
				plotPanel.redraw(_data);
			}
		}
	}


	abstract TitledBorder getBorderTitle();

	private final AtomicBoolean _isComputing = new AtomicBoolean(false);

	/**
	 * getBorderTitle is called here while the superclass constructor is still running, so
	 * implementations cannot rely on their own instance fields. The layout has two rows: the table
	 * panel spans both columns and stretches sideways, and beneath it the clip button sits
	 * bottom-left while the checkbox takes the extra width bottom-right. Registering this panel on
	 * the new clip panel is what delivers clippingUpdated to propertyChange.
	 */
	protected void buildControls()
	{

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(getBorderTitle());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel panel = buildDurationParameterTablePanel();
		this.add(panel, gbc);
		
		setClipPanel(new HsHydroArtClipPanel());
		getClipPanel().addPropertyChangeListener(this);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		this.add(_clipSettingsButton, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		this.add(_computeConfidenceButton, gbc);
	}

	/**
	 * Return the additional information string to be displayed below the Duration Parameter Table.
	 *
	 * @return Additional Information string.
	 */
	public String getAdditionalInfoString()
	{
		return "";
	}

	/**
	 * Constructs the table panel which includes the duration parameter table and the additional
	 * information label.
	 *
	 * @return JPanel
	 */
	private JPanel buildDurationParameterTablePanel()
	{
		JPanel durParamTablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

		// Table
		_durationParameterTable = new HsJTable()
		{
			// super.editingStopped writes the edited value into the model. If that write, or the
			// clip panel refresh, throws IllegalArgumentException, the editor is removed so the
			// typed value is dropped, and the exception message is shown in an error dialog.
			@Override
			public void editingStopped(ChangeEvent e)
			{
				try
				{
					super.editingStopped(e);
					_clipPanel.updateActions();
				}
				catch (IllegalArgumentException exc)
				{
					removeEditor();
					String title = HydrologicSamplingI18n.getI18n("HSPane.DistPanelOutOfRange").getText();

					JOptionPane.showMessageDialog(this, exc.getMessage(),
						title,
						JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		_durationParameterTable.setMlHeaderRenderer();

		DurationParameterTableModel tableModel = new DurationParameterTableModel(_data);
		_durationParameterTable.setModel(tableModel);

		_parametersTableScrollPane = new JScrollPane(_durationParameterTable);
        Dimension d = _parametersTableScrollPane.getPreferredSize();
		// Fixes the scroll pane's preferred size at 300 by 88 pixels, whatever the row count.
		d.height = 88;
		d.width = 300;
		_parametersTableScrollPane.setPreferredSize(d);

		durParamTablePanel.add(_parametersTableScrollPane, gbc);

		RmaJLabel additionalInfoLabel = new RmaJLabel(getAdditionalInfoString());

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;

		Font font = new Font("Serif", Font.BOLD | Font.ITALIC, 13);
		additionalInfoLabel.setFont(font);
		durParamTablePanel.add(additionalInfoLabel, gbc);
		_durationParameterTable.setMlHeaderRenderer();
		// Column widths are recomputed whenever the panel containing the table is resized.
		durParamTablePanel.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				resizeCols();
			}
		});

		return durParamTablePanel;
	}

	/** 
	 * Resize the columns so the first column takes 35 parts and the remaining columns share 65 parts of the width.
	 */ 
	private void resizeCols() 
	{ 
		// Percent occupied by each column 
		int tW = _durationParameterTable.getWidth(); 
		TableColumnModel jTableColumnModel =  _durationParameterTable.getColumnModel(); 
		int cantCols = jTableColumnModel.getColumnCount(); 
		// Stops early when the table has no columns, for example before a model supplies any.
		if ( cantCols <= 0 )
			return;
		TableColumn column = jTableColumnModel.getColumn(0);
		int pWidth = Math.round(35 * tW);
		column.setPreferredWidth(pWidth); 
		for (int i = 1; i < cantCols; i++) 
		{ 
			column = jTableColumnModel.getColumn(i); 
			pWidth = Math.round(65/(cantCols - 1) * tW); 
			column.setPreferredWidth(pWidth); 
		} 
	}


	public HsHydroArtData getFrequencyData()
	{
		return _data;
	}

	/**
	 * Data can be replaced at any time. The clip panel gets the data even when it is null, while
	 * the plot panel's particular probabilities are set only for non-null data. No redraw happens
	 * here; updatePlotAndClippingPanel triggers one.
	 */
	public void fillPanel(HsHydroArtData freqData)
	{
		_data = freqData;

		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
		{
			clipPanel.fillPanel(freqData);
		}
		
		HsHydroArtDistribPlotPanel plotPanel = getPlotPanel();
		if(plotPanel != null && freqData != null)
		{
			plotPanel.setParticularProbs(freqData.getParticularProbs());
		}
		
		if (_durationParameterTable.getColumnModel().getColumnCount() > 0)
		{
			_durationParameterTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		}
		resizeCols();
	}
	
	/**
	 * Programatically sets the selection of this checkbox without notifying its action listeners.
	 */
	public void programaticallySelectConfidencComputeCB(boolean isSelected)
	{
		ActionListener[] listeners = _computeConfidenceButton.getActionListeners();
		for (ActionListener l : listeners)
			_computeConfidenceButton.removeActionListener(l);

		_computeConfidenceButton.setSelected(isSelected);

		for (ActionListener l : listeners)
			_computeConfidenceButton.addActionListener(l);
	}
}
