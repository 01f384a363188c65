/*
 * Edits a TimeSeriesOperator by choosing its TimeSeriesType in a combo and showing the matching
 * editor below it in a card layout. One card holds the DSS file editor and the other the
 * model-variable editor, and each card is keyed by the toString of its type. The forecast run and
 * model alternative are passed on to every AbstractOperatorPanel among the cards. fillPanel and
 * savePanel give the same operator to both editors, so both are loaded and saved whichever card is
 * showing.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.TimeSeriesType;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class TimeSeriesPanel extends AbstractOperatorPanel {
	private RmaJComboBox<TimeSeriesType> _tsExpressionCombo;
	private RmaJPanel _lowerPanel;
	private TimeSeriesModelPanel _modelVarPanel;
	private TimeSeriesDssPanel _dssPanel;

	/**
	 * Set by fillPanel and null for other operator types, in which case savePanel does nothing.
	 */
	private TimeSeriesOperator _operator;

	public TimeSeriesPanel()
	{
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		// A non-null tooltip text registers the panel with Swing's tooltip manager, so the
		// getToolTipText(MouseEvent) override gets called.
		setToolTipText("");
		JLabel label = SkipRulesI18n.getI18n("TsExpressionPanel.Label.Ts").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		// The combo selects index 0 by default and CardLayout shows the first card added. Index 0
		// must therefore stay the file type so that the combo and the shown card agree at start.
		TimeSeriesType[] types = { TimeSeriesType.FILE_TIME_SERIES, TimeSeriesType.MODEL_TIME_SERIES };
		_tsExpressionCombo = new RmaJComboBox<TimeSeriesType>(types);
		_tsExpressionCombo.setModifiable(true);//must go before label.setLabelFor(_tsExpressionCombo);, so accessibility pushes thru the child component

		label.setLabelFor(_tsExpressionCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_tsExpressionCombo, gbc);

		_lowerPanel = new RmaJPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_lowerPanel, gbc);

		_dssPanel = new TimeSeriesDssPanel();
		_modelVarPanel = new TimeSeriesModelPanel();

		// Card names must equal the types' toString values, because tsExpressionComboAction shows
		// cards by that name.
		_lowerPanel.add(_dssPanel, types[0].toString());
		_lowerPanel.add(_modelVarPanel, types[1].toString());
	}

	protected void addListeners()
	{
		_tsExpressionCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e){
				if (ItemEvent.DESELECTED == e.getStateChange()) return;
				tsExpressionComboAction();
			}
		});
	}

	public String getToolTipText(MouseEvent e)
	{
		if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
			return this.getClass().getName();
		// Returning null shows no tooltip unless Alt, Ctrl and Shift are all held.
		return null;
	}

	/**
	 * Sets the ForecastRun. Works down through the GUI hierarchy
	 * until a sub-panel needs the bit of data.
	 */
	public void setForecastRun(ForecastRun run)
	{
		super.setForecastRun(run);
		// Only the card components are visited, and each one that is an AbstractOperatorPanel
		// receives the run.
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				AbstractOperatorPanel panel = (AbstractOperatorPanel) comps[i];
				panel.setForecastRun(run);
			}
		}
	}

	/**
	 * Sets the ModelAlternative. Works down through the GUI hierarchy
	 * until a sub-panel needs the bit of data.
	 */
	public void setModelAlternative(ModelAlternative modelAlt,int posInList)
	{
		super.setModelAlternative(modelAlt,posInList);
		// The model panel uses this call to rebuild its combo from the alternatives ahead of
		// posInList.
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				AbstractOperatorPanel panel = (AbstractOperatorPanel) comps[i];
				panel.setModelAlternative(modelAlt,posInList);
			}
		}
	}

	/**
	 * Runs on each new combo selection and brings the card named after the selected type to the
	 * front.
	 */
	protected void tsExpressionComboAction()
	{
		TimeSeriesType type = (TimeSeriesType) _tsExpressionCombo.getSelectedItem();
		((CardLayout)_lowerPanel.getLayout()).show(_lowerPanel, type.toString());
	}

	public void fillPanel(AbstractExpressionOperator operator)
	{
		if( !(operator instanceof TimeSeriesOperator) ){
			_operator = null;
			return;
		}

		_operator = (TimeSeriesOperator)operator;
		TimeSeriesType type = _operator.getTimeSeriesType();

		// If the type differs from the current item, the item listener switches the card. If it is
		// the same, no event fires, but the card already matches.
		_tsExpressionCombo.setSelectedItem(type);
		// Both editors are filled whatever the type, so switching cards later still shows the
		// operator's stored values.
		_dssPanel.fillPanel(_operator);
		_modelVarPanel.fillPanel(_operator);
	}

	public void savePanel()
	{
		if (_operator == null) return;

		// The type is saved first, then each editor writes its own part of the same operator.
		TimeSeriesType type = (TimeSeriesType)_tsExpressionCombo.getSelectedItem();
		_operator.setTimeSeriesType(type);
		_dssPanel.savePanel();
		_modelVarPanel.savePanel();
	}
}
