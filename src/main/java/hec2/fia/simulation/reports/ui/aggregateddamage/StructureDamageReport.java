package hec2.fia.simulation.reports.ui.aggregateddamage;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.editors.reports.AbstractDamageReportPanel;
import hec2.fia.simulation.computation.output.AgricultureOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputReader;
import hec2.fia.simulation.reports.boundary.BoundaryProvider;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.swingx.JXBusyLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * A dialog frame for displaying the Aggregated Consequence information for a
 * given Alternative, Event, and Time Window.
 *
 */
public class StructureDamageReport extends RmaJDialog
{
  /**
   * Urban panel
   */
  StructureDamageUrbanReportPanel _urbanReportPanel;

  /**
   * Structure panel
   */
  StructureDamageStructureReportPanel _structureReportPanel;

  /**
   * Summary panel
   */
  StructureDamageSummaryReportPanel _summaryReportPanel;

  /**
   * Agricultural panel
   */
  AgricultureDamageReportPanel _agReportPanel;

  /**
   * Life Simulation Panel
   */
  LifeSimReportPanel _lifeSimReportPanel;

  /**
   * Event that the consequence results are being displayed for
   */
  private String mEventName = "";

  /**
   * Time Window that the consequence results are being displayed for
   */
  private String mTWName = "";

  /**
   * Overall tab pane.
   * 
   * Tabs include: Urban, Structure, Agriculture, Life Simulation, Summary
   */
  JTabbedPane _tabPane;

  /**
   * Alternative that the consequence results are being displayed for
   */
  private Alternative mAlternative;

  /**
   * Busy label
   */
  JXBusyLabel mBusyLabel;

  /**
   * Report filter combo box
   */
  JComboBox _reportFilterComboBox;

  /**
   * Both readers are created in setData and handed to every BoundaryFilter. updateFilter must not
   * run before setData has set them.
   */
  SimulationOutputReader reader;

  AgricultureOutputReader agReader;

  /**
   * Creates new form StructureDamageReport
   */
  public StructureDamageReport(Frame parent, boolean modal)
  {
    super(parent, modal);
    buildControls();
  }

  /**
   * Build the controls.
   */
  public final void buildControls()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    getContentPane().setLayout(new GridBagLayout());

    JPanel panel = new JPanel(new GridBagLayout());

    JLabel label = new JLabel("View By:");

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550; // top, left, bottom, right
    panel.add(label, gbc);

    _reportFilterComboBox = new JComboBox();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555; // top, left, bottom, right
    panel.add(_reportFilterComboBox, gbc);

    Container cp = getContentPane();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000; // top, left, bottom, right
    cp.add(panel, gbc);

    // Tab pane
    _tabPane = new JTabbedPane();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505; // top, left, bottom, right
    cp.add(_tabPane, gbc);

    // _urbanPanel for summary report information
    _urbanReportPanel = new StructureDamageUrbanReportPanel();

    // _structurePanel for structure consequences
    _structureReportPanel = new StructureDamageStructureReportPanel();

    // _summaryReportPanel for summary report information
    _summaryReportPanel = new StructureDamageSummaryReportPanel();

    // _agPanel for ag consequences
    _agReportPanel = new AgricultureDamageReportPanel();

    // Add Life Simulation Panel
    _lifeSimReportPanel = new LifeSimReportPanel();

    // Add tabs
    _tabPane.add(_urbanReportPanel.getTabname(), _urbanReportPanel);
    // The tabs are added in this order: urban, structure, agriculture, life simulation, summary.
    _tabPane.add(_structureReportPanel.getTabname(), _structureReportPanel);
    _tabPane.add(_agReportPanel.getTabname(), _agReportPanel);
    _tabPane.add(_lifeSimReportPanel.getTabname(), _lifeSimReportPanel);
    _tabPane.add(_summaryReportPanel.getTabname(), _summaryReportPanel);

    // Now put the button panel in the last 
    JPanel buttonPanel = new JPanel(new GridBagLayout());

    JButton button = new JButton("Print...");
    // Make the print button work
    button.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        ((AbstractDamageReportPanel) (_tabPane.getSelectedComponent())).print();
      }
    });

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550; // top, left, bottom, right
    buttonPanel.add(button, gbc);

    button = new JButton("Save To File");
    button.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        ((AbstractDamageReportPanel) (_tabPane.getSelectedComponent())).saveToFile();
      }
    });

    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5550; // top, left, bottom, right
    buttonPanel.add(button, gbc);

    // now make the close button work
    button = new JButton("Close");
    button.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        // The dialog is hidden and then disposed; after this it cannot be shown again.
        StructureDamageReport.this.setVisible(false);
        StructureDamageReport.this.dispose();
      }
    });
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555; // top, left, bottom, right
    buttonPanel.add(button, gbc);

    // Busy Animation
    // Add a busy icon so we can show something is happening.
    mBusyLabel = new JXBusyLabel(new Dimension(50, 18));
    mBusyLabel.setText("Updating Reports");

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555; // top, left, bottom, right
    buttonPanel.add(mBusyLabel, gbc);
    // The busy label keeps its place in the layout and is shown only while a filter is running.
    mBusyLabel.setVisible(false);

    // Control the button panel placement
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000; // top, left, bottom, right
    cp.add(buttonPanel, gbc);
  }

  /**
   * Update the filter for the report filter combo box.
   */
  private void updateFilter()
  {
    // A null selection, which happens after removeAllItems or with no providers, does nothing.
    final BoundaryProvider provider = (BoundaryProvider) _reportFilterComboBox.getSelectedItem();
    if (provider == null)
      return;

    // Set empty models for all the panels
    _urbanReportPanel.setOutputData("", Collections.EMPTY_MAP);
    _structureReportPanel.setOutputData("", Collections.EMPTY_MAP);
    _summaryReportPanel.setOutputData("", Collections.EMPTY_MAP);
    _agReportPanel.setOutputData("", Collections.EMPTY_MAP);
    _lifeSimReportPanel.setOutputData("", Collections.EMPTY_MAP);

    // Turn on the busy icon so we know we are doing something
    mBusyLabel.setBusy(true);
    mBusyLabel.setVisible(true);

    // The callback updates every panel with the same list and name, then hides the busy label. The
    // name comes from the provider captured when this filter was started.
    BoundaryFilter boundaryFilter = new BoundaryFilter(provider, reader, agReader, new BoundaryFilter.Callback()
    {
      @Override
      public void finished(Map<String, OutputRecord> list)
      {
        // Update all the panels that we have new results!
        _urbanReportPanel.setOutputData(provider.getName(), list);
        _structureReportPanel.setOutputData(provider.getName(), list);
        _summaryReportPanel.setOutputData(provider.getName(), list);
        _agReportPanel.setOutputData(provider.getName(), list);
        _lifeSimReportPanel.setOutputData(provider.getName(), list);

        // Turn off the busy icon so we know we are done doing something
        mBusyLabel.setVisible(false);
        mBusyLabel.setBusy(false);

        // Update the unit system so everyone runs in the same mode
        updateUnitSystem(_tabPane);
        updateDisplayScale(_tabPane);
      }
    });
    // First make sure we are correct unit mode
    updateUnitSystem(_tabPane);
    updateDisplayScale(_tabPane);

    // Update the results
    boundaryFilter.execute();
  }

  /**
   * Sets the output data records for this report to display.
   *
   * @param simulationDir the location where the Simulation Output data is located
   */
  public void setData(RmaFile simulationDir, Alternative alternative, long[] structureIds, List<BoundaryProvider> boundaryProviders)
  {
    reader = new SimulationOutputReader(simulationDir);
    agReader = new AgricultureOutputReader(simulationDir);

    mEventName = "";
    mTWName = "";

    // Set the window title
    try
    {
      // The title and names come from the last two path components, for example ".../EventA/TW1"
      // gives event EventA and time window TW1. If anything fails, the title falls back to the
      // alternative name and both names stay empty.
      setTitle("Aggregated Consequence Report for " + reader.getAltEventTW());
      Path outPath = simulationDir.toPath();
      int nameCount = outPath.getNameCount();
      mEventName = outPath.subpath(nameCount - 2, nameCount - 1).toString();
      mTWName = outPath.subpath(nameCount - 1, nameCount).toString();
    }
    catch (Exception ex)
    {
      setTitle("Aggregated Consequence Report for " + alternative.getName());
    }

    // we need to hold onto the name of the Alternative to display in the report panels
    mAlternative = alternative;

    // The model is replaced before the listener is added, so this swap does not start a filter.
    _reportFilterComboBox.removeAllItems();
    _reportFilterComboBox.setModel(new RmaListModel(false, boundaryProviders));

    _urbanReportPanel.setSimulationName(mAlternative.getName());
    _urbanReportPanel.setEventAndTWNames(mEventName, mTWName);

    _summaryReportPanel.setSimulationName(mAlternative.getName());
    _summaryReportPanel.setEventAndTWNames(mEventName, mTWName);

    _structureReportPanel.setSimulationName(mAlternative.getName());
    _structureReportPanel.setEventAndTWNames(mEventName, mTWName);

    _agReportPanel.setSimulationName(mAlternative.getName());
    _agReportPanel.setEventAndTWNames(mEventName, mTWName);

    _lifeSimReportPanel.setSimulationName(mAlternative.getName());
    _lifeSimReportPanel.setEventAndTWNames(mEventName, mTWName);

    // A new listener is added on every call to setData, so calling it again means a single
    // selection runs updateFilter once for each listener.
    _reportFilterComboBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        updateFilter();
      }
    });

    // Selecting index 0 fires the listener, which starts the first report. With no providers,
    // index -1 leaves all panels empty.
    _reportFilterComboBox.setSelectedIndex(boundaryProviders.size() > 0 ? 0 : -1);

  }

  // ------------------------
  // Main for testing ...
  // ------------------------
  public static void main(String[] args)
  {
    // Use the system look and feel when available
    try
    {
      // If the system look and feel cannot be set, the default one is kept.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
    {
    }

    StructureDamageReport dialog = new StructureDamageReport(new Frame(), false);
    dialog.setLocation(500, 500);
    dialog.setSize(600, 300);
    dialog.setVisible(true);
  }
}
