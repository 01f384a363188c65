/*
 * Lets the user pick a start and an end for a time window, each made of a named reference time, a
 * signed offset and a unit, and converts between those controls and text. The time and unit combo
 * boxes are filled from ExtractTimeProvider. getStartTime and getEndTime join the current
 * selections into strings. The two setTimeWindow overloads either load defaults or parse a
 * TimeWindow back into the controls. Any item selection in the four combos marks the panel
 * modified through one shared listener class.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.data.TimeWindow;

import hec2.rts.dataexchange.ExtractTimeProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;

public class ExtractTimeWindowPanel extends RmaJPanel {
	private RmaJComboBox _startCombo;
	private RmaJDecimalField _startOffsetField;
	private RmaJComboBox _startUnitCombo;
	private RmaJComboBox _endUnitCombo;
	private RmaJDecimalField _endOffsetField;
	private RmaJComboBox _endCombo;
	/**
	 * Self reference read by ItemChangeListener; it stays null until the constructor's last step,
	 * and the listener skips marking the panel modified while it is null.
	 */
	protected ExtractTimeWindowPanel _panel;
	
	public ExtractTimeWindowPanel() {
		// Components must exist before buildListeners attaches to them, or the listener calls
		// would reach null fields.
		buildComponents();
		buildListeners();
		_panel = this;
	}
	
	/**
	 * Only the four combo boxes are watched, so text typed into the two offset fields does not
	 * mark the panel modified through this class.
	 */
	private void buildListeners() {
		_startCombo.addItemListener(new ItemChangeListener());
	    _startUnitCombo.addItemListener(new ItemChangeListener());
	    _endCombo.addItemListener(new ItemChangeListener());
	    _endUnitCombo.addItemListener(new ItemChangeListener());
	}
	
	/**
	 * Lays out a grid of two rows and five columns: row 0 for the start and row 1 for the end,
	 * each holding a label, a time combo, an Offset label, an offset field and a unit combo. Only
	 * the time and unit combos have weightx 1.0, so extra width is split between them while the
	 * labels and offset fields keep their preferred size.
	 */
	private void buildComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		super.setBorder(new TitledBorder("Time Window"));

		JLabel startLabel = new JLabel();
		startLabel.setText("Start:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(startLabel,gbc);

		_startCombo = new RmaJComboBox();
		// The same list fills both the start and end combos, so both offer the same choices in the
		// same order, which the tooltip renderers rely on.
		List<ExtractTimeProvider.TimeItem> timeList = ExtractTimeProvider.getTimes();
		for (ExtractTimeProvider.TimeItem strTime : timeList) {
			_startCombo.addItem(strTime);
		}
		// Each combo gets its own renderer, and tooltips are looked up by row index, so this array
		// must follow the order of getTimes.
		ToolTipComboBoxRenderer startTimes = new ToolTipComboBoxRenderer(ExtractTimeProvider.getTimesToolTips());
		_startCombo.setRenderer(startTimes);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_startCombo,gbc);

		JLabel offsetLabel = new JLabel();
		offsetLabel.setText("Offset:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(offsetLabel,gbc);

		_startOffsetField = new RmaJDecimalField();
		_startOffsetField.setColumns(5);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(_startOffsetField,gbc);

		_startUnitCombo = new RmaJComboBox();
		// This unit list is reused for the end unit combo below, so both unit combos match.
		List<ExtractTimeProvider.OffsetItem> startUnitList = ExtractTimeProvider.getOffsetUnits();
         for(ExtractTimeProvider.OffsetItem strUnit : startUnitList) {
             _startUnitCombo.addItem(strUnit);
         }
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_startUnitCombo,gbc);

		JLabel endLabel = new JLabel();
		endLabel.setText("End:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(endLabel,gbc);

		_endCombo = new RmaJComboBox();		
          for(ExtractTimeProvider.TimeItem strTime : timeList) {
              _endCombo.addItem(strTime);
          }
		ToolTipComboBoxRenderer endTimes = new ToolTipComboBoxRenderer(ExtractTimeProvider.getTimesToolTips());
		_endCombo.setRenderer(endTimes);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_endCombo,gbc);

		JLabel endOffsetLabel = new JLabel();
		endOffsetLabel.setText("Offset:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(endOffsetLabel,gbc);

		_endOffsetField = new RmaJDecimalField();
		_endOffsetField.setColumns(5);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(_endOffsetField,gbc);

		_endUnitCombo = new RmaJComboBox();
          for(ExtractTimeProvider.OffsetItem strUnit : startUnitList) {
              _endUnitCombo.addItem(strUnit);
          }
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_endUnitCombo,gbc);
	}

	/**
	 * Appends the time name, the sign, the duration designator, the offset text and the unit name,
	 * in that order. For example, EXTRACT with offset 3 and unit D gives EXTRACT+P3D, and offset
	 * -3 gives EXTRACT-P3D.
	 */
	public String getStartTime() {
		StringBuilder startTime = new StringBuilder();
		startTime.append(((ExtractTimeProvider.TimeItem)_startCombo.getSelectedItem()).name());
		String text = _startOffsetField.getText();
		String sepStr = "PT";
		// Day units take the bare P designator and every other unit takes PT, in the way ISO 8601
		// durations keep day parts outside the time section.
		if (_startUnitCombo.getSelectedItem() == ExtractTimeProvider.OffsetItem.D)
		{
			sepStr = "P";
		}
		// An empty offset becomes an explicit zero, such as +P0D with unit D, so the result always
		// carries a sign and a number.
		if (text.isEmpty())
		{
			startTime.append("+"+sepStr+"0");
		}
		else if (text.startsWith("+") || text.startsWith("-"))
		{
			// A lone sign with no digits yields zero with that sign, so text "-" with unit D gives
			// -P0D.
			if (text.startsWith("-"))
			{
				startTime.append("-"+sepStr);
				if (text.length() > 1)
				{
					startTime.append(text.substring(1));
				}
				else
				{
					startTime.append("0");
				}
			}
			else
			{
				startTime.append("+"+sepStr);
				if (text.length() > 1)
				{
					startTime.append(text.substring(1));
				}
				else
				{
					startTime.append("0");
				}
			}
		}
		else
		{
			// Unsigned text is treated as positive, so 2 and +2 give the same string.
			startTime.append("+"+sepStr); 
			startTime.append(text);
		}
		startTime.append(((ExtractTimeProvider.OffsetItem)_startUnitCombo.getSelectedItem()).name());
		return startTime.toString();
	}

	/**
	 * Builds the string the same way as getStartTime, but from the end controls; the two methods
	 * must be changed together to keep one format.
	 */
	public String getEndTime() {
		StringBuilder endTime = new StringBuilder();
		endTime.append(((ExtractTimeProvider.TimeItem)_endCombo.getSelectedItem()).name());
		String text = _endOffsetField.getText();
		String sepStr = "PT";
		if (_endUnitCombo.getSelectedItem() == ExtractTimeProvider.OffsetItem.D)
		{
			sepStr = "P";
		}
		if (text.isEmpty())
		{
			endTime.append("+"+sepStr+"0");
		}
		else if (text.startsWith("+") || text.startsWith("-"))
		{
			if (text.startsWith("-"))
			{
				endTime.append("-"+sepStr);
				if (text.length() > 1)
				{
					endTime.append(text.substring(1));
				}
				else
				{
					endTime.append("0");
				}
			}
			else
			{
				endTime.append("+"+sepStr);
				if (text.length() > 1)
				{
					endTime.append(text.substring(1));
				}
				else
				{
					endTime.append("0");
				}
			}
		}
		else
		{
			endTime.append("+"+sepStr); 
			endTime.append(text);
		}
		endTime.append(((ExtractTimeProvider.OffsetItem)_endUnitCombo.getSelectedItem()).name());
		return endTime.toString();
	}
	
	/**
	 * Resets both ends, clearing the offsets and picking the first offset unit: true gives EXTRACT
	 * to FORECAST, and false gives SIMSTART to SIMEND.
	 */
	public void setTimeWindow(boolean bExtract)
	{
		if (bExtract)
		{
			_startCombo.setSelectedItem(ExtractTimeProvider.TimeItem.EXTRACT);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
			_endCombo.setSelectedItem(ExtractTimeProvider.TimeItem.FORECAST);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
		}
		else
		{
			_startCombo.setSelectedItem(ExtractTimeProvider.TimeItem.SIMSTART);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
			_endCombo.setSelectedItem(ExtractTimeProvider.TimeItem.SIMEND);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
		}
	}
	
	/**
	 * Loads a stored window into the controls and leaves the parsing of each end string to
	 * ExtractTimeProvider. A null window, or a null start or end, falls back to SIMSTART for the
	 * start and EXTRACT for the end.
	 */
	public void setTimeWindow(TimeWindow timeWindow)
	{
		if (timeWindow == null)
		{
			_startCombo.setSelectedItem(ExtractTimeProvider.TimeItem.SIMSTART);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
			_endCombo.setSelectedItem(ExtractTimeProvider.TimeItem.EXTRACT);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
			return;
		}
		String startTime = timeWindow.getStart();
		if (startTime != null)
		{
			// Splits the string into its reference time, its offset text and its unit, each set on
			// its own control.
			ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(startTime);
			_startCombo.setSelectedItem(timeItem);
			String offset = ExtractTimeProvider.getOffset(startTime);
			_startOffsetField.setText(offset);        
			ExtractTimeProvider.OffsetItem offsetItem = ExtractTimeProvider.getOffItem(startTime);
			_startUnitCombo.setSelectedItem(offsetItem);
		}
		else
		{
			_startCombo.setSelectedItem(ExtractTimeProvider.TimeItem.SIMSTART);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
		}
		String endTime = timeWindow.getEnd();
		if (endTime != null)
		{
			ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(endTime);
			_endCombo.setSelectedItem(timeItem);
			String offset = ExtractTimeProvider.getOffset(endTime);
			_endOffsetField.setText(offset);        
			ExtractTimeProvider.OffsetItem offsetItem = ExtractTimeProvider.getOffItem(endTime);
			_endUnitCombo.setSelectedItem(offsetItem);
		}
		else
		{
			_endCombo.setSelectedItem(ExtractTimeProvider.TimeItem.EXTRACT);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(ExtractTimeProvider.OffsetItem.values()[0]);
		}
	}
	
	/**
	 * Shows time items by their toString text and puts the highlighted row's tooltip on the open
	 * list.
	 */
	class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {
		private String[] _toolTips;
		
		public ToolTipComboBoxRenderer(String[] tooltips)
		{
			_toolTips = tooltips; 
		}
		
		 @SuppressWarnings("rawtypes")
		public Component getListCellRendererComponent( JList list,
		        Object value, int index,
		        boolean isSelected, boolean cellHasFocus)
		    {
		        if (isSelected) {
		            setBackground(list.getSelectionBackground());
		            setForeground(list.getSelectionForeground());
		            // Index -1 is the cell shown in the closed combo box, which has no row in the
		            // tooltip array.
		            if(-1 < index) {
		                list.setToolTipText(_toolTips[index]);
		            }
		        } else {
		            setBackground(list.getBackground());
		            setForeground(list.getForeground());
		        }

		        setFont(list.getFont());
		        setText((value == null) ? "" : value.toString());

		        return this;
		    }
	}

	/** ItemListener for the controls to mark the panel modified when a selection changes */
	private class ItemChangeListener implements ItemListener {
		/**
		 * Only SELECTED events count, and the DESELECTED event that comes with each change is
		 * ignored, so one change marks the panel modified once.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				if(_panel != null) 
				{
					_panel.setModified(true);
				}
			}
		}
	}

}
