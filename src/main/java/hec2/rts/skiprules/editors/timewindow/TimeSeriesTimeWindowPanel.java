/*
 * Edits a TsTimeWindowOperator's start and end using two TimeSeriesTimeOverridePanel instances
 * side by side. fillPanel copies the operator's start and end strings into the panels and keeps
 * that operator. savePanel writes the panels' strings and a model alternative reference back into
 * the same object, so edits change the operator that was passed in.
 */
package hec2.rts.skiprules.editors.timewindow;

import hec2.rts.skiprules.editors.AbstractOperatorPanel;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.ModelAltRef;
import hec2.rts.skiprules.model.TsTimeWindowOperator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class TimeSeriesTimeWindowPanel extends AbstractOperatorPanel {
    /**
     * Starts as a new operator so savePanel has a target even if fillPanel was never called or was
     * given another operator type.
     */
    private TsTimeWindowOperator _operator = new TsTimeWindowOperator();    

    /**
     * Creates new form TimeSeriesTimeWindowPanel
     */
    public TimeSeriesTimeWindowPanel() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        endPanel = new TimeSeriesTimeOverridePanel();
        startPanel = new TimeSeriesTimeOverridePanel();

        endPanel.setBorder(BorderFactory.createTitledBorder("End"));
        endPanel.setName("endPanel");

        startPanel.setBorder(BorderFactory.createTitledBorder("Start"));
        startPanel.setName("startPanel");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Start sits left of end, each preferring 160 pixels of width and sharing any extra width;
        // vertically both keep a fixed 104-pixel height.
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
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void fillPanel(AbstractExpressionOperator operator)
    {
        // The operator passed in SHOULD be a TsTimeWindowOperator
        clearPanel();

        // Any other operator type is ignored, leaving the previous operator and the panels'
        // contents as they were.
        if( operator instanceof TsTimeWindowOperator)
        {
            _operator = (TsTimeWindowOperator) operator;
            endPanel.fillOverrideString(_operator.getEnd());
            startPanel.fillOverrideString(_operator.getStart());
        }
    }

    @Override
    public void savePanel()
    {
        // The reference is rebuilt on each save from the inherited _modelAlt; when that is null,
        // the operator gets an empty ModelAltRef rather than keeping its old one.
        ModelAltRef altRef = new ModelAltRef();
        if(_modelAlt != null)
        {
            altRef.setModelAltName(_modelAlt.getName());
            altRef.setModelAltProgram(_modelAlt.getProgram());
        }
        _operator.setModelAltRef(altRef);
        _operator.setEnd(endPanel.saveOverrideString());
        _operator.setStart(startPanel.saveOverrideString());
    }

    private void clearPanel()
    {
        /* Currently unimplemented */
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private TimeSeriesTimeOverridePanel endPanel;
    private TimeSeriesTimeOverridePanel startPanel;
    // End of variables declaration//GEN-END:variables
}
