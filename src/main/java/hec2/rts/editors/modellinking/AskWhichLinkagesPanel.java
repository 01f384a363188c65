package hec2.rts.editors.modellinking;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

/**
 * Part of an interface (dialog) that asks a user which saved model alternative
 * to retrieve linkages from.
 *
 */
public class AskWhichLinkagesPanel  extends JPanel
{

	private RmaJList<String> _otherRunList;
	private JRadioButton _useDefaultLinkagesRadio; // linkages defined in the model alternative
	private JRadioButton _useOtherLinkagesRadio;   // linkages saved with another forecast run
	private ModelAlternative _modelAlt;
	private String _currentRun;

	/**
	 * Create a new AskWhichLinkagesPanel instance.
	 * @param currentRunName
	 * @param mAlt
	 * @param runNamesWithLinking
	 */
	public AskWhichLinkagesPanel(String currentRunName, ModelAlternative mAlt, List<String> runNamesWithLinking)
	{
		// This constructor fills the list at once. The one-argument form needs a later fillPanel
		// call.
		super(new GridBagLayout());
		_modelAlt = mAlt;
		buildControls(mAlt);
		addListeners();
		fillPanel(currentRunName, runNamesWithLinking);
	}

	/**
	 * Create a new AskWhichLinkagesPanel instance.
	 * @param mAlt
	 */
	public AskWhichLinkagesPanel(ModelAlternative mAlt)
	{
		super(new GridBagLayout());
		_modelAlt = mAlt;
		buildControls(mAlt);
		addListeners();
	}

	/**
	 * Build GUI.
	 * @param mAlt ModelAlternative
	 */
	private void buildControls(ModelAlternative mAlt)
	{
		GridBagConstraints gbc   = null;
		JLabel             label ;

		// controls on this panel are anchored at the top left of this panel

		label = RtsI18n.getI18n("AskWhichLinkagesPanel.Label.Info")
				.createJLabel(new Object[]{mAlt.getProgram(), mAlt.getName()});
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		add(label, gbc);

		_useDefaultLinkagesRadio = RtsI18n.getI18n("AskWhichLinkagesPanel.Radio.Default").createJRadioButton();
		_useDefaultLinkagesRadio.setSelected(true);
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		add(_useDefaultLinkagesRadio, gbc);

		_useOtherLinkagesRadio = RtsI18n.getI18n("AskWhichLinkagesPanel.Radio.Other").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		add(_useOtherLinkagesRadio, gbc);

		// create a JList that defaults to 5 visible rows
		_otherRunList = new RmaJList<String>()
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Only the height is overridden, to five rows of the fixed cell height. The width
				// still comes from the list's own preferred size.
				d.height = getFixedCellHeight() * 5;
				return d;
			}
		};
		_otherRunList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane jp = new JScrollPane(_otherRunList);
		gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		add(jp, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_useDefaultLinkagesRadio);
		bg.add(_useOtherLinkagesRadio);
		// This is run once so the list starts disabled, matching the default radio that is
		// selected on line 283.
		radioAction();
	}

	/**
	 * Add listeners to GUI.
	 */
	private void addListeners()
	{
		_useDefaultLinkagesRadio.addActionListener((e) -> radioAction());
		_useOtherLinkagesRadio.addActionListener((e) -> radioAction());
	}

	/**
	 * Action performed when the Show Linkages button is pushed. Creates and
	 * displays a ShowLinkagesDialog dialog.
	 */
	void displayLinkagesAction()
	{
		// The dialog's owner is looked up from this panel's window. If the panel is not yet shown
		// in a window, w is null.
		Window w = SwingUtilities.windowForComponent(AskWhichLinkagesPanel.this);
		ShowLinkagesDialog dlg = new ShowLinkagesDialog(w, this);
		// Copy values (including _currentRun) from GUI into dialog fields.
		@SuppressWarnings("unchecked")
		Vector<String> runNames = ((RmaListModel<String>)_otherRunList.getModel()).getVector();
		// The list model is cast to RmaListModel; this relies on fillPanel having installed one.
		dlg.fillForm(_currentRun, runNames, _modelAlt);

		// Null tells the linkages dialog to show the default linkages. A run name is passed only
		// when the other radio is selected.
		String runName = null;
		if ( _useOtherLinkagesRadio.isSelected())  {
			runName = _otherRunList.getSelectedValue();
		}
		dlg.setSelectedForecastRun(runName);
		dlg.setVisible(true);
	}

	/**
	 * Enable or disable the JList based on radio button selections.
	 */
	private void radioAction()
	{
		boolean listEnabled = _useOtherLinkagesRadio.isSelected();
		_otherRunList.setEnabled(listEnabled);
	}

	/**
	 * Initialize the run list with a List of names of runs for the
	 * current model alternative program that may have linkages saved for all of
	 * their model alternatives.
	 * @param currentRun
	 * @param runNamesWithLinking List&lt;String&gt;
	 */
	void fillPanel(String currentRun, List<String> runNamesWithLinking)
	{
		_currentRun = currentRun;

		// Each call replaces the whole list model. The selection is reset to the first run, or
		// left empty when the list is empty.
		RmaListModel<String> newModel = new RmaListModel<String>(true, runNamesWithLinking);
		_otherRunList.setModel(newModel);

		if (newModel.size() > 0)
		{
			_otherRunList.setSelectedIndex(0);
		}
	}

	/**
	 * Did user select to use default linkages as defined in the model alternative?
	 * @return True if dialog is using default linkages as defined in model alternative.
	 */
	public boolean useDefaultLinkages()
	{
		return _useDefaultLinkagesRadio.isSelected();
	}

	/**
	 * If user selected to get linkages from a saved forecast then get the name of that forecast run.
	 * @return Name of the forecast run the dialog is using for linkages.
	 */
	public String getSelectedRunName()
	{
		// The list keeps its selection even when the default radio is chosen. Callers should check
		// useDefaultLinkages first.
		return _otherRunList.getSelectedValue();
	}

	/**
	 * If user selected to get linkages from a saved forecast then make sure user has selected a forecast run.
	 * Pop up message dialog if a forecast run has not been selected.
	 * @return True if panel has valid data (values)
	 */
	public boolean isValidPanel()
	{
		// A missing run is only an error when the other radio is selected. With the default radio
		// no run is needed.
		if (_useOtherLinkagesRadio.isSelected() && _otherRunList.getSelectedValue() == null )
		{
			String title = RtsI18n.getI18n("AskWhichLinkagesPanel.Msg.NoRunSelected.Title").getText();
			String msg = RtsI18n.getI18n("AskWhichLinkagesPanel.Msg.NoRunSelected").getText();
			JOptionPane.showMessageDialog(AskWhichLinkagesPanel.this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Set to display linkages saved from a forecast run.
	 * @param forecastRunName Name of forecast run to display linkages from, if Null
	 * then the default linkages are selected.
	 */
	public void setSelectedForecastRun(String forecastRunName)
	{
		if (forecastRunName == null)
		{
			// doClick is used instead of setSelected so the action listeners run radioAction and
			// the list's enabled state stays in sync.
			_useDefaultLinkagesRadio.doClick(0);
		}
		else
		{
			_useOtherLinkagesRadio.doClick(0);
			// If the name is not in the list, the selection does not change.
			_otherRunList.setSelectedValue(forecastRunName, true);
		}
	}
}
