/*
 * Edits a TsTimeWindowOperator through two TimeSeriesTimeOverridePanel instances placed side by
 * side, one for the start and one for the end of the window. fillPanel loads the operator's start
 * and end strings into them. savePanel writes the panels' strings back into that same operator
 * object, together with a reference to the current model alternative.
 */
package hec2.wat.editors.skiprules.timewindow;

import hec2.wat.editors.skiprules.AbstractOperatorPanel;
import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.ModelAltRef;
import hec2.wat.model.skipRules.TsTimeWindowOperator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * TimeSeriesTimeWindowPanel
 * <p>
 * This panel has two <code>TimeSeriesTimeOverridePanel</code>
 * panels that can be set independently to either DSS/Model or
 * specified times.
 * </p>
 * @see hec.heclib.util.HecTime
 */
public class TimeSeriesTimeWindowPanel extends AbstractOperatorPanel
{
	/**
	 * The default operator lets savePanel run before any fillPanel call; fillPanel replaces it
	 * only when it is given a TsTimeWindowOperator.
	 */
	private TsTimeWindowOperator _operator = new TsTimeWindowOperator();


    public TimeSeriesTimeWindowPanel() 
    {
        initComponents();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private TimeSeriesTimeOverridePanel endPanel;
    private TimeSeriesTimeOverridePanel startPanel;

    private void initComponents() 
    {
        endPanel = new TimeSeriesTimeOverridePanel();
        startPanel = new TimeSeriesTimeOverridePanel();

        endPanel.setBorder(BorderFactory.createTitledBorder("End"));
        endPanel.setName("endPanel"); // NOI18N

        startPanel.setBorder(BorderFactory.createTitledBorder("Start"));
        startPanel.setName("startPanel"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Start and end sit in one row, each preferring a width of 160 and able to grow; the
        // vertical group holds both at a height of 104.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(startPanel, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(endPanel, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(startPanel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
            .addComponent(endPanel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
        );
    }

	@Override
	public void fillPanel(AbstractExpressionOperator operator)
	{
		clearPanel();
		
		if (operator instanceof TsTimeWindowOperator )
		{
			_operator = (TsTimeWindowOperator) operator;
			endPanel.fillOverrideString(_operator.getEnd());
			startPanel.fillOverrideString(_operator.getStart());
			
		}
		
	}

	@Override
	public void savePanel() 
	{
		ModelAltRef altRef = new ModelAltRef();
		// A fresh ModelAltRef is set on every save; when _modelAlt is null, the ref carries no
		// name or program.
		if ( _modelAlt != null)
		{
			altRef.setModelAltName( _modelAlt.getName() );
			altRef.setModelAltProgram(_modelAlt.getProgram());
		}
		
		_operator.setModelAltRef(altRef);
		
		_operator.setEnd( endPanel.saveOverrideString() );
		_operator.setStart( startPanel.saveOverrideString() );
	}

	private void clearPanel() 
	{
	}

}
