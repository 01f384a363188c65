package hec2.wat.plugin.hs.hs1.ui;

import com.rma.model.Project;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * A concrete derivative of the distribution panel to provide panel functionality
 * which is specific to the flow empirical distribution type.
 */
public class HsHydroArtFlowEmpiricalPanel extends HsHydroArtDistribPanel
{
	private static final long serialVersionUID = -1453681268131232057L;
	public static final String DIST_LINEARITY_CHANGED = "distLinearityChanged";
	
	private RmaJRadioButton _linearRadio;
	private RmaJRadioButton _logRadio;
	private RmaJTable _empirTable;
	
	/**
	 * Minimum number of rows to put in the emiprical table.
	 */
	private static final int MIN_EMPIR_ROWS = 5;
	
	/**
	 * Constructor.
	 * 
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowEmpiricalPanel(HsHydroArtDistribPlotPanel plotPanel)
	{
		super(plotPanel);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param layout The layout regimen to apply to this panel.
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowEmpiricalPanel(GridBagLayout layout, HsHydroArtDistribPlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}
	
	/**
	 * Set enabled state of panel controls.
	 * 
	 * @param b Flag to indicate desired state of panel controls.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		// The table model is only set once fillPanel has run, so before that the table keeps
		// whatever model it was built with and only the base controls change state.
		if(_empirTable.getModel() != null)
		{
			_empirTable.setIsEditable(b);
			_empirTable.setEnabled(b);
		}
	}
	
	/**
	 * Get the border title for this panel.
	 * 
	 * @return The borderTitle.
	 */
	@Override
	public TitledBorder getBorderTitle()
	{
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText());
	}
	
	/**
	 * Indicate if the table cells to the cumulative distribution function are
	 * set so that they are consistent with the requirements for this type of
	 * distribution.
	 * 
	 * @param duration The duration to check.
	 * @return TRUE if the current contents of the table cumulative distribution
	 * 		function cells are consistent with the requierments of the specific
	 * 		distriubtion type.
	 */
	@Override
	public boolean isDistributionValid(HsDuration duration)
	{
		// Both checks must pass: exceedance probabilities must descend and values must ascend down
		// each duration column. The cast assumes fillPanel has already installed an
		// EmpiricalTableModel.
		return ((EmpiricalTableModel)_empirTable.getModel()).checkEmpiricalExceedanceProbabilitiesMonotonicDescending(duration)
			&& ((EmpiricalTableModel)_empirTable.getModel()).checkEmpiricalPrecipValuesMonotonicAscending(duration);
	}
	
	/**
	 * Build and add the controls for this panel.
	 */
	@Override
	protected void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText()));
		
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpIntr").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;	// only one row, so place at top of the panel
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		// The intro label still takes grid cell (0,0) while hidden, so the radio buttons keep
		// their columns 1 and 2.
		label.setVisible(false);
				
		_linearRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Linear").getText());
		_linearRadio.setSelected(true);
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;	// only one row, so place at top of the panel
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_linearRadio, gbc);
		_linearRadio.setVisible(true);
		
		_logRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Log").getText());
		_logRadio.setSelected(false);
		gbc.gridx = 2;
		// Only the last radio button takes extra width, so both buttons stay packed to the left.
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;	// only one row, so place at top of the panel
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_logRadio, gbc);
		_logRadio.setVisible(true);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_linearRadio);
		bg.add(_logRadio);
		_linearRadio.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					linearLogDistributionAction();
				}
			});
		_logRadio.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					linearLogDistributionAction();
				}
			});
		
		
		// The table is handed this panel so that edits made through it can notify listeners
		// registered on the panel.
		_empirTable = new HsJTable(this)	// Need to provide the back pointer to HsHydroArtDistribPanel so it can fire notifications to listeners
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// The viewport is sized to show exactly MIN_EMPIR_ROWS rows; with a row height of
				// 16 that is 250 by 80 pixels.
				return new Dimension(250, MIN_EMPIR_ROWS * getRowHeight());
			}
		};
		// The table starts with MIN_EMPIR_ROWS rows so the area is not empty before any data is
		// loaded.
		_empirTable.setNumRows(MIN_EMPIR_ROWS);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;	// there is only one component in this screen region, so place at top of region
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane empirTableScrollPane = new JScrollPane(_empirTable);
		add(empirTableScrollPane, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;	// there is only one component in this screen region, so place at top of region
		gbc.fill = GridBagConstraints.BOTH;
		add(new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpNoExtrap").getText()), gbc);
	}
	
	/**
	 * Method to perform the actions when the linear/log (interpolation) radio
	 * button has been pressed.
	 */
	private void linearLogDistributionAction()
	{
		// The model is updated before listeners are told and before the plot redraws, so both see
		// the new interpolation choice.
		_data.setLinearDistribution(_linearRadio.isSelected());
		// Null old and new values are passed, so the property change event carries no payload and
		// listeners must read the state back from the panel or the data.
		firePropertyChange(DIST_LINEARITY_CHANGED, null, null);
		redrawPlot();
	}
	
	/**
	 * Fill in the data represented in the passed data set into this panel.
	 *
	 * @param flowData The flow data set to fill in.
	 */
	@Override
	public void fillPanel(HsHydroArtData flowData)
	{
		// A null data set leaves the panel exactly as it was, including the previous table model.
		if(flowData == null)
		{
			return;
		}
		
		super.fillPanel(flowData);
		
		// The radio buttons are set directly instead of through the button group, so they do not
		// fire their action listeners and the data is not written back while filling.
		_linearRadio.setSelected(flowData.isLinearDistribution());
		_logRadio.setSelected(!flowData.isLinearDistribution());
		
		EmpiricalTableModel tableModel = new EmpiricalTableModel(_data, false)
		{
			@Override
			public void setValueAt(Object aValue, int row, int col)
			{
				super.setValueAt(aValue, row, col);
				
				// Every cell edit redraws the plot after the model has stored the value.
				HsHydroArtFlowEmpiricalPanel.this.redrawPlot();
			}
		};
		_empirTable.setModel(tableModel);
		_empirTable.removePopuMenuFillOptions();
		_empirTable.removePopupMenuPrintOptions();
		
		// Create table cell renderers
		MonotonicCellRenderer renderer = new MonotonicCellRenderer(_data, false);

		// The structure change makes the table rebuild its columns; renderers set before this
		// would be lost with the old columns.
		tableModel.fireTableStructureChanged();

		// Apply column renderers to min flow and each duration column
		for(int i = 0; i < _empirTable.getColumnCount(); i++)
		{
			_empirTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		
		// The group header depends on the columns rebuilt above, so it must be built after the
		// structure change.
		buildGroupHeader();
		
		redrawPlot();
	}
	
	/**
	 * Build the group header for the header row of the EmpiricalTableModel.
	 */
	private void buildGroupHeader()
	{
		_empirTable.setTableHeader(new GroupableTableHeader(_empirTable.getColumnModel()));
		// The multi-line header renderer is set after the header is replaced, so it applies to the
		// new header.
		_empirTable.setMlHeaderRenderer();
		
		TableColumnModel cm = _empirTable.getColumnModel();
		String headerString = HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpFlow").getText();
		String unitsString = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, Project.getCurrentProject().getUnitSystem());
		String groupHeaderString;
		if(!headerString.isEmpty() && headerString != null)
		{
			// The first "%S" in the localized label is replaced by the flow units of the current
			// project's unit system.
			groupHeaderString = headerString.replaceFirst("%S", unitsString);
		}
		else
		{
			groupHeaderString = "";
		}
		ColumnGroup flowGroup = new ColumnGroup(groupHeaderString);
		for(int i = 0; i < _data.getDurations().size(); i++)
		{
			// Column 0 is left out of the group; columns 1 through the number of durations hold
			// one column per duration, so the model must provide at least that many columns.
			flowGroup.add(cm.getColumn(i + 1));
		}
		GroupableTableHeader header = (GroupableTableHeader) _empirTable.getTableHeader();
		header.addColumnGroup(flowGroup);
	}
	
	/**
	 * Get the distirbution type corresponding to this panel.
	 *
	 * @return DistribType.Empirical.
	 */
	@Override
	protected DistributionData.DistribType getDistributionType()
	{
		return DistributionData.DistribType.Empirical;
	}
}
