/*
 * Shows the empirical distribution card: a table whose model comes from the distribution data's
 * durations, with one precipitation column per duration grouped under a header that includes the
 * precipitation units. The plot is redrawn after each cell edit and after each fill.
 * isDistributionValid casts the table model to EmpiricalTableModel, so fillPanel must have
 * installed one first. The linear and step radio buttons are built hidden and only reflect the
 * first duration's stored interpolation type.
 */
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
import java.util.NavigableSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import rma.stats.EmpiricalDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * Panel that shows the input table for an empirical distribution, and graphs the
 * resulting distribution of results.
 */
public class HsHydroArtLinearEmpiricalPanel extends HsHydroArtDistribPanel
{

  private static final long serialVersionUID = -3142824791232208035L;
  private RmaJRadioButton _linearRadio;
  private RmaJRadioButton _stepRadio;
  private RmaJTable _empirTable;
  
  /**
   * Sets both the starting row count and the viewport height: 5 rows times the row height, so 5 ×
   * 16 = 80 pixels tall by 250 wide.
   */
  private final static int MINROWCOUNT = 5;
 
  /**
   * Construct the panel, passing in a plot panel.
   * @param plotPanel
   */
  public HsHydroArtLinearEmpiricalPanel(HsHydroArtFreqPlotPanel plotPanel)
  {
    super(plotPanel);
  }
  
  public HsHydroArtLinearEmpiricalPanel(GridBagLayout layout, HsHydroArtDistribPlotPanel plotPanel)
  {
    super(layout, plotPanel);
  }
  
  @Override
  public TitledBorder getBorderTitle()
  {
    return BorderFactory.createTitledBorder(
      HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText());
  }
  
  @Override
  protected void addListeners()
  {
    // Action listener for the radio buttons; it currently does nothing.
    ActionListener paramListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
      }
    };

    _linearRadio.addActionListener(paramListener);
    _stepRadio.addActionListener(paramListener);
     
  }
  
  @Override
  protected void buildControls()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    setBorder(BorderFactory.createTitledBorder(
      HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText()));
    
    // The label and both radios are added and then hidden. GridBagLayout gives invisible
    // components no space, so the table effectively sits at the top.
    JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpIntr").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    add(label, gbc);
    label.setVisible(false);
    
    _linearRadio = new RmaJRadioButton(
      HydrologicSamplingI18n.getI18n("HSPanel.Radio.Linear").getText());
    _linearRadio.setSelected(true);
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    add(_linearRadio, gbc);
    _linearRadio.setVisible(false);
    
    _stepRadio = new RmaJRadioButton(
      HydrologicSamplingI18n.getI18n("HSPanel.Radio.Step").getText());
    _stepRadio.setSelected(false);
    gbc.gridx = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    add(_stepRadio, gbc);
    _stepRadio.setVisible(false);
    
    // The group keeps at most one radio selected, so selecting one in fillPanel deselects the
    // other.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_linearRadio);
    bg.add(_stepRadio);
    
    // Build the table of data
    _empirTable = new HsJTable(this)
    {
      @Override
      public Dimension getPreferredScrollableViewportSize()
      {
        return new Dimension(250, MINROWCOUNT*getRowHeight());
      }
    };    
    _empirTable.setNumRows(MINROWCOUNT);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 3;
    gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.BOTH;
    
    JScrollPane empirTableScrollPane = new JScrollPane(_empirTable);
    add(empirTableScrollPane, gbc);
  }
  
  @Override
  public void fillPanel(HsHydroArtData freqData)
  {
    // Null input leaves the previously installed table model and plot in place.
    if (freqData == null)
    {
      return;
    }
    // Everything below reads the inherited _data.
    super.fillPanel(freqData);
    
    NavigableSet<HsDuration> durs = _data.getDurations();
    
    // With no durations, no new table model or header is built, and the old ones stay.
    if(durs.isEmpty())
      return;
    
    // Initialize the radio button for the interpolation type.
    EmpiricalDist.InterpType interp = _data.getDistributionData(durs.first()).getEmpirType();
    if (interp == EmpiricalDist.InterpType.LINEAR)
    {
      _linearRadio.setSelected(true);
    }
    else if (interp == EmpiricalDist.InterpType.STEP)
    {
      _stepRadio.setSelected(true);
    }
    
    // Redraws the plot after every cell edit so the curve follows the table.
    EmpiricalTableModel tableModel = new EmpiricalTableModel(_data, false)
    {
      @Override
      public void setValueAt(Object aValue, int row, int col)
      {
        super.setValueAt(aValue, row, col);
        HsHydroArtLinearEmpiricalPanel.this.redrawPlot();
      }
    };
    // Now populate the body
    _empirTable.setModel(tableModel);
    _empirTable.removePopuMenuFillOptions();
    _empirTable.removePopupMenuPrintOptions();
    
    // Now set up the renderer component to color cells with non monotonic
    // data red if must enforce monotonicity is set.
    MonotonicCellRenderer renderer = 
                new MonotonicCellRenderer(_data, false);
    // JTable by default rebuilds its columns on a structure change, dropping renderers, so the
    // renderers are set after this call.
    tableModel.fireTableStructureChanged();
    for (int i = 0; i<_empirTable.getColumnCount(); i++) {
        _empirTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
    }
    
    buildGroupHeader();
    
    redrawPlot();
  }
  
  @Override
  public boolean isDistributionValid(HsDuration duration)
  {
   // The duration is valid only when its exceedance probabilities descend and its precipitation
   // values ascend. This relies on fillPanel having installed an EmpiricalTableModel.
   return 
      ((EmpiricalTableModel) _empirTable.getModel()).
              checkEmpiricalExceedanceProbabilitiesMonotonicDescending(duration)
   && ((EmpiricalTableModel) _empirTable.getModel()).
              checkEmpiricalPrecipValuesMonotonicAscending(duration);
  }
  
    /**
     * Groups columns 1 through n, one per duration, under a single precipitation header, leaving
     * column 0 outside the group. With 3 durations, columns 1, 2 and 3 are grouped. The model must
     * have at least durations plus one columns.
     */
    private void buildGroupHeader()
    {
       _empirTable.setTableHeader(new GroupableTableHeader(_empirTable.getColumnModel()));
       _empirTable.setMlHeaderRenderer();
       TableColumnModel cm = _empirTable.getColumnModel();
       
       // Need to get the precipitation group header string, and add the units string, based on
       // the unit system.
       String headerString = HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpPrec").getText();
       String unitsString = Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP,
                 Project.getCurrentProject().getUnitSystem());
       
       String groupHeaderString;
       // A null or empty header text gives an untitled group. Otherwise the first "%S" in the text
       // is replaced with the current project's precipitation units.
       if (headerString == null || headerString.isEmpty())
          groupHeaderString = "";
       else
          groupHeaderString = headerString.replaceFirst("%S", unitsString);
       
       // Create the columns for precipitation values
       ColumnGroup precipGroup = new ColumnGroup(groupHeaderString);
                       
       for(int i = 0; i < _data.getDurations().size(); i++)
       {
           precipGroup.add(cm.getColumn(i+1));
       }
       GroupableTableHeader header = (GroupableTableHeader)_empirTable.getTableHeader();
       header.addColumnGroup(precipGroup);
    }

    @Override
    protected DistributionData.DistribType getDistributionType()
    {
      // Tells the base panel that this card handles the Empirical type.
      return DistributionData.DistribType.Empirical;
    }
}
