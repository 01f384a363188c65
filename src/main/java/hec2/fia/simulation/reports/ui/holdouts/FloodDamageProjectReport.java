/*
 * Shows a flood damage reduction report for one alternative in a dialog with a boundary selector,
 * a precedence selector, the summary panel and a row of buttons. buildControls lays out the
 * controls once. setData then fills both selectors, sets the title and event names, stores the
 * report and pushes it to the summary panel. Changing either selector writes the choice into the
 * stored report through setBoundary or setPrecedence, then shows the report again through
 * setOutputData. The listeners share the stored report and alternative, so the buttons and
 * selectors that use them need setData to have run.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.simulation.model.FloodDamageReductionReport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdesktop.swingx.JXBusyLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class FloodDamageProjectReport extends RmaJDialog {
	
	FloodDamageProjectSummaryReportPanel _summaryReportPanel;
	/**
	 * Set by setData from the last two parts of the simulation directory path; both stay empty
	 * when the path has fewer than two parts.
	 */
	private String mEventName = "";
	private String mTWName = "";
	JTabbedPane _tabPane;
	private Alternative mAlternative;
	JXBusyLabel mBusyLabel;
	/**
	 * Holds BoundaryProvider items only, because updateFilter casts the selection to that type.
	 */
	JComboBox _reportFilterComboBox;
        JComboBox _precedenceComboBox;
	/**
	 * Null until setData runs; updateFilter and updatePrecedence return early while it is null,
	 * and the reservoir button needs it set.
	 */
	FloodDamageReductionReport _floodDamageReductionReport;


	/**
	 * Builds every control at construction, so the selectors and the summary panel exist before
	 * setData is called.
	 */
	public FloodDamageProjectReport(Frame parent, boolean modal) {
		super(parent, modal);
		buildControls();
	}

	public final void buildControls() {

		GridBagConstraints gbc = new GridBagConstraints();

		// The content pane is a single column, with the selectors in row 0, the summary panel
		// stretching in row 1 and the buttons in row 2.
		getContentPane().setLayout(new GridBagLayout());
                Container cp = getContentPane();
                {

                    JPanel viewByPanel = new JPanel( new GridBagLayout());
                    {
                        JLabel label = new JLabel("View By:");

                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 1.0;
                        gbc.weighty = 1.0;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = RmaInsets.INSETS5500;
                        viewByPanel.add(label, gbc);

                        _reportFilterComboBox = new JComboBox();

                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 1.0;
                        gbc.weighty = 0.0;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets = RmaInsets.INSETS5505;
                        viewByPanel.add(_reportFilterComboBox, gbc);


                        // Added while the list is still empty; later selection changes reach
                        // updateFilter, which ignores them until a report is stored.
                        _reportFilterComboBox.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                updateFilter();
                            }
                        });
                    }
                    {
                        JLabel label = new JLabel("Precedence:");

                        gbc.gridx = 0;
                        gbc.gridy = 1;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 1.0;
                        gbc.weighty = 1.0;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = RmaInsets.INSETS5550;
                        viewByPanel.add(label, gbc);

                        _precedenceComboBox = new JComboBox();

                        gbc.gridx = 1;
                        gbc.gridy = 1;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 1.0;
                        gbc.weighty = 0.0;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets = RmaInsets.INSETS5555;
                        viewByPanel.add(_precedenceComboBox, gbc);
                        
                        // setData replaces this two-entry list with one built from whether the
                        // report has reservoirs and levees.
                        RmaListModel<String> model = new RmaListModel<>(false, new String[] {"Reservoirs", "Levees"});
                        _precedenceComboBox.setModel(model);
                        // Selecting index 0 before the listener is added keeps construction from
                        // calling updatePrecedence.
                        _precedenceComboBox.setSelectedIndex(0);

                        _precedenceComboBox.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                updatePrecedence();
                            }
                        });
                    }
                    {
                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 1.0;
                        gbc.weighty = 0.0;
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets = RmaInsets.INSETS0000;
                        cp.add(viewByPanel, gbc);
                    }
                    
                }
                
                {
                    JPanel panel = new JPanel(new GridBagLayout());

                    gbc.gridx = 0;
                    gbc.gridy = 1;
                    gbc.gridwidth = 1;
                    gbc.gridheight = 1;
                    gbc.weightx = 1.0;
                    gbc.weighty = 0.0;
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = RmaInsets.INSETS0000;
                    cp.add(panel, gbc);                    
                }
                
		{
			_tabPane = new JTabbedPane();
                        
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			// weighty 1 and fill BOTH give the summary panel all spare height, so resizing the
			// dialog grows the report rather than the selector or button rows.
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
                        
                        
			_summaryReportPanel = new FloodDamageProjectSummaryReportPanel();
                        cp.add(_summaryReportPanel, gbc);

		}
                {
                    // The buttons sit in one row, with reservoir distributions in column 0 and
                    // then Print, Save To File and Close. Print's column has weightx 1 and an east
                    // anchor, so it takes the spare width and pushes the buttons right.
                    JPanel buttonPanel = new JPanel(new GridBagLayout());
                    
                    {
                        JButton button = new JButton("Print...");
                        button.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Print and Save act on whatever the summary panel last received
                                // through setOutputData.
                                _summaryReportPanel.print();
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
                        gbc.insets = RmaInsets.INSETS5550;
                        buttonPanel.add(button, gbc);
                    }

                    {
                        JButton button = new JButton("Save To File");
                        button.addActionListener(new ActionListener() {

                                    @Override
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        _summaryReportPanel.saveToFile();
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
                        gbc.insets = RmaInsets.INSETS5550;
                        buttonPanel.add(button, gbc);
                    }
                    {
                        JButton button = new JButton("Close");
                        button.addActionListener(new ActionListener() {

                                    @Override
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        // dispose releases the window's native resources; a
                                        // disposed dialog can still be shown again, which
                                        // recreates them.
                                        setVisible(false);
                                        dispose();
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
                        gbc.insets = RmaInsets.INSETS5555;
                        buttonPanel.add(button, gbc);
                        
                    }
                    {
                        JButton button = new JButton("Show Reservoir Distributions");
                        button.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Reads the stored report's holdout table and the alternative
                                // name, both assigned by setData, so this click needs setData to
                                // have run.
                                hec2.fia.simulation.reports.ui.holdouts.ReservoirDistributionTable resDistTable = new ReservoirDistributionTable();
                                resDistTable.showTableDemo(_floodDamageReductionReport.getHoldoutDistributionTable(), mAlternative.getName());
                            }
                        });
                        
                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 0.0;
                        gbc.weighty = 0.0;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = RmaInsets.INSETS5555;
                        buttonPanel.add(button, gbc);                        
                    }
                    {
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
                        gbc.insets = RmaInsets.INSETS5555;
                        buttonPanel.add(mBusyLabel, gbc);
                        // Starts hidden.
                        mBusyLabel.setVisible(false);
                    }
                    {
                        gbc.gridx = 0;
                        gbc.gridy = 2;
                        gbc.gridwidth = 1;
                        gbc.gridheight = 1;
                        gbc.weightx = 1.0;
                        gbc.weighty = 0.0;
                        gbc.anchor = GridBagConstraints.SOUTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets = RmaInsets.INSETS0000;
                        cp.add(buttonPanel, gbc);                          
                    }

                    
                }
	}

	/**
	 * Applies the selected boundary to the stored report and redisplays it. Returns without change
	 * when nothing is selected or no report is stored, which covers selection events raised before
	 * setData assigns the report.
	 */
	private void updateFilter() {
		//make sure there is a boundary to select

		BoundaryProvider obj = (BoundaryProvider) _reportFilterComboBox.getSelectedItem();
                
		if (obj == null)
                {
			return;
                }

                if (_floodDamageReductionReport == null) {
                    return;
                }
		// For the "Project" entry this passes a null file, an empty attribute name and the name
		// "Project".
		_floodDamageReductionReport.setBoundary(obj.getBoundaryFile(),obj.getAttributeName(),obj.getBoundaryName());
                _summaryReportPanel.setOutputData(_floodDamageReductionReport);
	}
	/**
	 * Writes the selected entry's text, "Reservoirs" or "Levees", into the report as its
	 * precedence and redisplays the report.
	 */
	private void updatePrecedence() {
		if (_floodDamageReductionReport == null) {
			return;
		}
		// Does nothing if the precedence list is empty, since no item is selected then.
		Object selectedPrecedence = _precedenceComboBox.getSelectedItem();
		if (selectedPrecedence == null) {
			return;
		}
		_floodDamageReductionReport.setPrecedence(selectedPrecedence.toString());
		_summaryReportPanel.setOutputData(_floodDamageReductionReport);
	}


	/**
	 * Orders providers by their display text with String.compareTo, which is case-sensitive, so
	 * "Zone" sorts before "county".
	 */
	private class BoundaryProviderComparator implements Comparator<BoundaryProvider> {


		public int compare(BoundaryProvider o1, BoundaryProvider o2) {
			return o1.toString().compareTo(o2.toString());
		}
	}

	/**
	 * Always listed first in the boundary selector, ahead of the sorted providers, and labelled
	 * "Project".
	 */
	private class EmptyBoundaryProvider implements BoundaryProvider {

		public RmaFile getBoundaryFile() {
			return null;
		}

		public String getAttributeName() {
			return "";
		}

		public String getBoundaryName() {
			return "Project";
		}

		@Override
		public String toString() {
			return getBoundaryName();
		}
	}
        /**
         * Supplies the file, attribute name and label that updateFilter passes to the report's
         * setBoundary; an implementation's toString gives the text shown in the selector and used
         * for sorting.
         */
        public interface BoundaryProvider {
            public RmaFile getBoundaryFile();
            public String getAttributeName();
            public String getBoundaryName();
        }
       

	/**
	 * Fills the dialog for one simulation. boundaryProviders is sorted in place, so the caller's
	 * list order changes, and neither it nor floodDamageReductionReport may be null.
	 */
	public void setData(RmaFile simulationDir, Alternative alternative, List<BoundaryProvider> boundaryProviders, FloodDamageReductionReport floodDamageReductionReport) {		
		// Cleared first, so a failed path parse leaves the names empty instead of holding the
		// previous simulation's values.
		mEventName = "";
		mTWName = "";

		// The "Project" entry is added after sorting, so it stays at index 0 whatever the provider
		// names are.
		Collections.sort(boundaryProviders, new BoundaryProviderComparator());
		List<BoundaryProvider> filterList = new ArrayList<>();
                filterList.add(new EmptyBoundaryProvider());
                filterList.addAll(boundaryProviders);


                
                // Precedence
                boolean hasLevees = floodDamageReductionReport.hasLevees();
                boolean hasReservoirs = floodDamageReductionReport.hasReservoirs();
                
                // Reservoirs come before Levees when both exist, so index 0 picks reservoirs; with
                // neither, the list is empty.
                List<String> precedenceList = new ArrayList<>();
                if (hasReservoirs)
                {
                    precedenceList.add("Reservoirs");
                }
                if (hasLevees)
                {
                    precedenceList.add("Levees");
                }
                RmaListModel model = new RmaListModel(false, precedenceList);
                _precedenceComboBox.setModel(model);
                // An empty model gets index -1, which clears the selection, so updatePrecedence
                // finds null and returns.
                int selectedIndex = model.isEmpty() ? -1 : 0;
                _precedenceComboBox.setSelectedIndex(selectedIndex);

                
                _reportFilterComboBox.setModel(new RmaListModel(false, filterList));
                // Index 0 is always the "Project" entry, so each load starts on it.
                _reportFilterComboBox.setSelectedIndex(0);
                try
		{
			setTitle("Flood Damage Reduction Project Report");
                        // For a directory ending in Event1/TW1, the name count m is at least 2,
                        // subpath(m-2, m-1) gives "Event1" and subpath(m-1, m) gives "TW1". With
                        // fewer than two parts or a null directory, the exception path sets the
                        // other title and the names stay empty.
                        Path outPath = simulationDir.toPath();
			int m = outPath.getNameCount();
			mEventName = outPath.subpath(m - 2, m - 1).toString();
			mTWName = outPath.subpath(m - 1, m).toString();
		} catch (Exception ex)
		{			
			// Replaces the title set at the start of the try block.
			setTitle("Aggregated Consequence Report for " + alternative.getName());
		}
		mAlternative = alternative;

		// alternative must not be null; its name labels the summary panel and the reservoir
		// distribution table.
		_summaryReportPanel.setSimulationName(mAlternative.getName());
		_summaryReportPanel.setEventAndTWNames(mEventName, mTWName);

		// The field is assigned first so both updates apply the shown selections to the new
		// report; the explicit setOutputData call shows the new one.
		_floodDamageReductionReport = floodDamageReductionReport;
		updateFilter();
		updatePrecedence();
		_summaryReportPanel.setOutputData(floodDamageReductionReport);
	}
}
