/*
 * Edits the time-series source of a TimeSeriesOperator, letting a combo choose between a DSS-file
 * source and a model-output source. The combo switches a CardLayout between a TimeSeriesDssPanel
 * and a TimeSeriesModelPanel, each card being named after its TimeSeriesType's toString.
 * Simulation and model-alternative changes are passed down to both child panels. fillPanel and
 * savePanel handle the type here and hand the same operator to both children, whichever card is
 * showing.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.TimeSeriesOperator;
import hec2.wat.model.skipRules.TimeSeriesType;
import hec2.wat.util.WatI18n;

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

public class TimeSeriesPanel extends AbstractOperatorPanel
{
	private RmaJComboBox _tsExpressionCombo;
	private RmaJPanel _lowerPanel; // Card Layout
	private TimeSeriesModelPanel _modelVarPanel;
	private TimeSeriesDssPanel _dssPanel;
	private TimeSeriesOperator _operator;
	
	public TimeSeriesPanel()
	{
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		// Setting a non-null tooltip registers the panel with Swing's ToolTipManager, which is
		// what makes it call the getToolTipText(MouseEvent) override.
		setToolTipText("");
		JLabel label = WatI18n.getI18n("TsExpressionPanel.Label.Ts").createJLabel();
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
		
		// The order matters, because the cards below are added under the names types[0] (DSS) and
		// types[1] (model), and tsExpressionComboAction looks them up by the same toString names.
		TimeSeriesType[] types = new TimeSeriesType[] {
				TimeSeriesType.FILE_TIME_SERIES,
				TimeSeriesType.MODEL_TIME_SERIES
		};
		
		_tsExpressionCombo = new RmaJComboBox(types);
		_tsExpressionCombo.setModifiable(true);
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
		_lowerPanel.add(_dssPanel, types[0].toString());
		_lowerPanel.add(_modelVarPanel, types[1].toString());
	}

	protected void addListeners()
	{
		_tsExpressionCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (ItemEvent.DESELECTED == e.getStateChange()) return;
				tsExpressionComboAction();
			}
		});
	}

  @Override
  public String getToolTipText(MouseEvent e)
  {
    if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
    {
      return this.getClass().getName();
    }
    // Returning null shows no tooltip unless Alt, Ctrl and Shift are all held.
    return null;
  }

	
	public void setSimulation(FrmSimulation sim)
	{
		super.setSimulation(sim);
		// Each child keeps its own simulation, and TimeSeriesModelPanel reads its own _sim when
		// setModelAlternative fills its model combo.
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; ++i)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				AbstractOperatorPanel panel = (AbstractOperatorPanel) comps[i]; 
				panel.setSimulation(sim);
			}
		}
	}
	
	public void setModelAlternative(ModelAlternative modelAlt, int posInList)
	{
		super.setModelAlternative(modelAlt, posInList);
		// Both cards get the same alternative and position, so the model card's combo offers the
		// alternatives that precede the one being edited.
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; ++i)
		{
			if (comps[i] instanceof AbstractOperatorPanel)
			{
				AbstractOperatorPanel panel = (AbstractOperatorPanel) comps[i]; 
				panel.setModelAlternative(modelAlt, posInList);
			}
		}
	}
	
	/**
	 * Runs only for SELECTED events from the combo and shows the card whose name is the selected
	 * type's toString.
	 */
	protected void tsExpressionComboAction()
	{
		TimeSeriesType type = (TimeSeriesType) _tsExpressionCombo.getSelectedItem();
		CardLayout layout = (CardLayout) _lowerPanel.getLayout();
		layout.show(_lowerPanel, type.toString());
	}
	
	public void fillPanel(AbstractExpressionOperator operator)
	{
		// Neither child is touched here; each child runs its own instanceof check when filled.
		if (!(operator instanceof TimeSeriesOperator))
		{
			_operator = null;
			return;
		}
		_operator = (TimeSeriesOperator) operator;
		
		TimeSeriesType type = _operator.getTimeSeriesType();
		// Selecting a different type fires the combo listener, which switches the visible card.
		_tsExpressionCombo.setSelectedItem(type);
		_dssPanel.fillPanel(_operator);
		_modelVarPanel.fillPanel(_operator);
	}
	
	/**
	 * Both children save even though only one card is visible, so the inactive source's references
	 * are written too.
	 */
	public void savePanel()
	{
		if (_operator == null) return;
		
		TimeSeriesType type = (TimeSeriesType) _tsExpressionCombo.getSelectedItem();
		_operator.setTimeSeriesType(type);
		_dssPanel.savePanel();
		_modelVarPanel.savePanel();
	}
}
