/*
 * Edits the frequency settings held by a simulation's output tracker, inside a dialog that holds
 * the caller until it closes. Two grouped radio buttons choose between the default method and a
 * user-entered list. The list sits in a one-column numeric table that can be edited only while the
 * user-entered button is selected. The caller builds the dialog and calls fillForm with a
 * simulation (or null) before showing it. OK writes the radio choice and the table's valid values
 * back through saveForm, and Cancel just hides. Restore Defaults refills the table from a resource
 * list of default frequencies.
 */
package hec2.wat.editors;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Enter a list of frequencies and optionally
 * use and restore the default list
 */
public class EditFrequenciesDlg extends RmaJDialog
{
    private RmaJTable _freqTable;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Set only when fillForm gets a non-null simulation; while it is null, OK saves nothing.
     */
    private FrmSimulation _sim;
	private JButton _restoreDefaultBtn;
	private JRadioButton _useGeometricRadio;
	private JRadioButton _useUserEnteredRadio;

	public EditFrequenciesDlg(JFrame parent)
	{
		super(parent, true);
		buildControls();
		addListeners();
		pack();
        setSize(375, 400);
        setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());

		//---- Dialog Settings
		String title = WatI18n.getI18n("EditFreqDlg.Title").getText();
		setTitle(title);
		
		//------ UseGeometricRadio Button
		_useGeometricRadio = WatI18n.getI18n("EditFreqDlg.Radio.UseGeometric").createJRadioButton();
		// Starts on the default method; fillForm may switch it to match the simulation.
		_useGeometricRadio.setSelected(true);
		
		GridBagConstraints gbc = new GridBagConstraints();
		// RELATIVE position with REMAINDER width puts each component in a new row, so the order of
		// the add calls is the top-to-bottom order.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_useGeometricRadio, gbc);

		//------ UseUserEnteredRadio Button
		_useUserEnteredRadio = WatI18n.getI18n("EditFreqDlg.Radio.UseUserEntered").createJRadioButton();
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_useUserEnteredRadio, gbc);

		//------- Frequency Table
        String [] headers = new String [] { WatI18n.getI18n("EditFreqDlg.Table.Header").getText() };
        
        // Override isCellEditable to key off of the user entered radio button
        _freqTable = new RmaJTable(this, headers)
        {
            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Checked on every edit attempt rather than stored, so every cell follows the
                // radio buttons without further bookkeeping.
                return _useUserEnteredRadio.isSelected();
            }  
        };
        
        // All columns are numeric
        _freqTable.setDoubleCellEditor(0);
        
        gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_freqTable.getScrollPane(), gbc);
		
		//------ Button Panel V
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(buttonPanel, gbc);
		
		//------ RestoreDefaults Button
		_restoreDefaultBtn = WatI18n.getI18n("EditFreqDlg.Button.RestoreDefaults").createJButton();
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_restoreDefaultBtn, gbc);

		//------ Button Panel OK / Cancel
		_cmdPanel = new ButtonCmdPanel(12);
		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);

        // Group the radio buttons together
        ButtonGroup bg = new ButtonGroup();
        bg.add(_useGeometricRadio);
        bg.add(_useUserEnteredRadio);
	}

	protected void addListeners()
	{
        // Both buttons share one handler, since either change affects whether the table can be
        // edited.
        _useUserEnteredRadio.addActionListener(e -> {useDefaultsAction();});
        _useGeometricRadio.addActionListener(e -> {useDefaultsAction();});
        _restoreDefaultBtn.addActionListener(e -> {restoreDefaultFrequenciesAction();});
        
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					// cancel button
					case 4:
					{
						setVisible(false);
						break;
					}
					// ok button
					case 8:
					{
						// Values are written to the tracker before hiding; Cancel hides without
						// touching the tracker.
						saveForm();
						setVisible(false);
						break;
					}
				}
			}
		});
	}
	
	private void restoreDefaultFrequenciesAction()
	{
	    // Undo what the user may have done
	    _freqTable.deleteCells();
	    
	    //Added default values
	    fillDefaultFrequencies();
	}
	
	private void useDefaultsAction()
	{
	    // The table is editable only when _useUserEnteredRadio is selected
	    _freqTable.repaint();
	}

	protected void saveForm()
	{
	    if (_sim == null)
	    {
	        return;
	    }
        OutputTracker tracker = _sim.getOutputTracker();
        
        boolean useDefault = _useGeometricRadio.isSelected();
        tracker.setUseDefaultFreqMethod(useDefault);
        
        // Save the new freq's as an array
        double [] frequencies = getFrequencies();
        // The table values are stored even when the default method is chosen, so a user list is
        // kept for later.
        tracker.setFrequencyValues(frequencies);
	}
	
	private double [] getFrequencies()
	{
        int rowCnt = _freqTable.getRowCount();
        DoubleVector dv = new DoubleVector(rowCnt);

        for (int r = 0; r < rowCnt; ++r)
        {
            Object obj = _freqTable.getValueAt(r, 0);
            double v = RMAIO.parseDouble(obj);
            // Rows that fail the validity check are dropped and the rest keep their order. For
            // example, rows 0.5, a non-number and 0.01 give {0.5, 0.01}, and no valid rows give an
            // empty array.
            if (RMAConst.isValidValue(v))
            {
                dv.add(v);
            }
        }

        return dv.toArray();
	}
	
	/** 
	 * Use the passed simulation to fill out the values in all of the widgets shown.
	 * If null, then fill with default frequencies.
	 */
	protected void fillForm(FrmSimulation sim)
	{
	    // With no simulation, defaults are shown and setEditable(false) is applied to the dialog;
	    // _sim keeps any earlier value.
	    if (sim == null)
	    {
	        fillDefaultFrequencies();
	        setEditable(false);
	        return;
	    }
	    
	    _sim = sim;
	    OutputTracker tracker = _sim.getOutputTracker();
	    
	    boolean useDefault = tracker.useDefaultFreqMethod();
	    if (useDefault)
	    {
	        // doClick fires the button's action listeners as a real click would, so the table
	        // repaints for the chosen mode.
	        _useGeometricRadio.doClick(0);
	    }
	    else
	    {
	        _useUserEnteredRadio.doClick(0);
	    }
	    
	    // With no stored list, the defaults are shown instead.
	    double [] frequencies = tracker.getFrequencyValues();
	    if (frequencies != null)
	    {
	        fillTable(frequencies);
	    }
	    else
	    {
	        fillDefaultFrequencies();
	    }
	}
	
	private void fillTable(double [] frequencies)
	{
        // Clear the entire table so we don't append to the end
        _freqTable.deleteCells();

        if (frequencies == null)
        {
            return;
        }

        for (int d = 0; d < frequencies.length; ++d)
        {
            // Each frequency becomes a one-cell row for the single column.
            Vector<Double> v = new Vector<>(1);
            v.add(frequencies[d]);
            _freqTable.appendRow(v);
        }
	}
	
	private void fillDefaultFrequencies()
	{
	    double [] frequencies = getDefaultFrequencies();
	    fillTable(frequencies);
	}

    /** This method defines the default frequencies.
     */
    private static double[] getDefaultFrequencies()
    {
        // The defaults come from a resource entry read as an array of doubles.
        return WatI18n.getI18n("EditFreqDlg.Default.Frequencies").getDoubleArray();
    }
}
