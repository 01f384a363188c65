/*
 * Modal dialog that shows the options card matching a report item's report type and, on Done,
 * saves that card back into the item. The card panel holds a single statistics card, so only
 * statistic reports get an editor. The constructor fills the card, and after the dialog closes
 * callers read isCanceled and getOutputTypeOptions.
 */
package hec2.wat.reports;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog box for output type options
 * and reports.
 */
public class OutputTypeOptionsDlg extends RmaJDialog
{
	// ------------------------------------------------------------
	// Member Variables
	// ------------------------------------------------------------
	private JPanel _panel;
	private ButtonCmdPanel _cmdPanel;
	private ReportItem _reportItem;
	private CardLayout _cardLayout;
	private WatReportEditor _reportEditor;
	private StatisticTypeOptionsPanel _statsPanel;
	/**
	 * Stays null until Done saves the statistics card, so getOutputTypeOptions returns null after
	 * Cancel or when that card was not shown.
	 */
	private OutputTypeOptions _options;
	protected boolean _canceled;
	


	// ------------------------------------------------------------
	// Constructor and initialization Methods
	// ------------------------------------------------------------
	
	public OutputTypeOptionsDlg(WatReportEditor parent, ReportItem ri)
	{
		super(parent, true);
		
	 	_reportEditor = parent; 
		_reportItem = ri;

		buildControls();
		addListeners();

		fillForm();;
		
		pack();
		// No fixed size here; the dialog keeps its packed size, which depends on the statistics
		// panel.
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Initialize the controls on this dialog.
	 */
	private void buildControls()
	{		
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Output Type Options");

		// Cards are keyed by ReportType name, so fillForm can show a card straight from the item's
		// type.
		_cardLayout = new CardLayout();
		_panel = new JPanel(_cardLayout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0; gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_panel, gbc);
		
		_statsPanel = new StatisticTypeOptionsPanel();
		_statsPanel.setReportEditor(_reportEditor);
		_panel.add(ReportType.Statistic.name(), _statsPanel);

		// cancel and done buttons
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);

	}
	
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;

					case 8: // done
						saveForm();
						_canceled = false;
						setVisible(false);
						break;
				}
			}
		});	
		
	}	

	// ------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------
	
	/**
	 * 
	 * @return cancel state
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * Saves page if visible
	 */
	protected void saveForm()
	{
		if (_statsPanel.isVisible()) 
		{
			_statsPanel.savePanel(_reportItem);
			_options = _statsPanel.getOptions();
		}		
	}

	/**
	 * Fills panel if visible
	 */
	private void fillForm()
	{
		ReportType rt = _reportItem.getReportType();
		// Showing the card sets which card is visible, and the isVisible checks here and in
		// saveForm rely on that.
		_cardLayout.show(_panel, rt.name());
		if (_statsPanel.isVisible()) 
		{
			_statsPanel.fillPanel(_reportItem);
		}
	}


	/**
	 * 
	 * @return the options
	 */
	public OutputTypeOptions getOutputTypeOptions()
	{
		return _options;
	}



}
