/*
 * Swing panel for choosing how uncertainty is applied to one HsHydroArtData record: none,
 * equivalent years of record (EYR), or user-defined (offered only when the distribution is
 * Empirical). Each control writes straight into the record passed to fill. The distribution combo
 * belongs to the caller; the panel listens to it and shows or enables the skew check box, the
 * sampling-type radios and the bootstrap bounds to match the selected distribution and uncertainty
 * type. fill must run before any user action, because every handler reads _flowData and
 * _distCombo. Changes that affect EYR are announced through the EYR_UPDATE property-change event.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.UserDefinedEmpiricalUncertaintyData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.util.RMAConst;
import rma.util.RMAUtil;

/**
 * Panel that edits the uncertainty settings of the record supplied through fill, tracking the
 * caller's distribution combo.
 */
@SuppressWarnings("serial")
public class UncertaintyPanel extends EnabledJPanel
{
	/**
	 * Property name fired with null old and new values; because both are null, property-change
	 * support never suppresses the event as unchanged.
	 */
	public static final String EYR_UPDATE = "EYR_update";
	
	private RmaJRadioButton _uncertNONRadio;
	private RmaJRadioButton _uncertEYRRadio;
	private RmaJRadioButton _uncertUSRRadio;
	private RmaJRadioButton _orderStatsRadio;
	private RmaJRadioButton _empiricalBootstrapRadio;
	private RmaJDecimalField _eqYearsRecFld;
	private RmaJCheckBox _randSkewCheck;
	/**
	 * Fixed at construction; when false, the skew check box and the empirical sampling controls
	 * are never made visible.
	 */
	private boolean _isFlowData;
	/**
	 * Owned by the caller and set in fill; its selection drives distComboChangedAction.
	 */
	private RmaJComboBox<DistributionData.DistribType> _distCombo;
	/**
	 * Null until fill; every listener dereferences it.
	 */
	private HsHydroArtData _flowData;
	/**
	 * Opens the user-defined specification dialog; it is visible only for Empirical and enabled
	 * only while the type is UserDef.
	 */
	private JButton _userDefinedUncertaintySpecifications = new JButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.UserDefButton").getText()){};
	/**
	 * Inner-class instance, so it reads the same _flowData as the outer panel.
	 */
	private BootstrapConstraintPanel _bootstrapConstraintsPanel = new BootstrapConstraintPanel();
	
    //---------------------------------------------------------------------------
    //  Constructor
    //---------------------------------------------------------------------------
	
	
	public UncertaintyPanel(boolean isFlowData)
	{
		// buildControls must run first, because the next two calls dereference the controls it
		// creates.
		super(new GridBagLayout());
		_isFlowData = isFlowData;
		buildControls();
		setDefaultLookOfControls();
		addListeners();
	}
	
	
    //---------------------------------------------------------------------------
    //  Private Methods
    //---------------------------------------------------------------------------

	private void setDefaultLookOfControls()
	{
		// The user-defined radio stays hidden until the combo shows Empirical.
		_uncertUSRRadio.setVisible(false);
		_uncertEYRRadio.setEnabled(false);
		_uncertNONRadio.setEnabled(false);
		_randSkewCheck.setEnabled(false);
		_orderStatsRadio.setEnabled(false);
		_empiricalBootstrapRadio.setEnabled(false);
		_bootstrapConstraintsPanel.setEnabled(false);
		_eqYearsRecFld.setEnabled(false);
	}
	
	
	/**
	 * Switches the EYR-dependent controls together; the bootstrap bounds are enabled only when
	 * value is true and bootstrap sampling is selected.
	 */
	private void enableEYRTextFieldAndCheckBox(boolean value)
	{
		_eqYearsRecFld.setEnabled(value);
		_eqYearsRecFld.setEditable(value);
		_randSkewCheck.setEnabled(value);
		_orderStatsRadio.setEnabled(value);
		_empiricalBootstrapRadio.setEnabled(value);
		_bootstrapConstraintsPanel.setEnabled(value && _empiricalBootstrapRadio.isSelected());
	}
	
	
	/**
	 * The user-defined radio is enabled here even while hidden, so it is usable once Empirical
	 * makes it visible.
	 */
	private void enableAllRadioButtons(boolean value)
	{
		_uncertNONRadio.setEnabled(value);
		_uncertUSRRadio.setEnabled(value);
		_uncertEYRRadio.setEnabled(value);
	}

	
	/**
	 * setSelected does not fire ActionListeners, so each case also calls the click handler to
	 * write the type back and set enablement. The default case only selects None and leaves the
	 * model and the enablement untouched.
	 */
	private void setDefaultRadioButton()
	{
		switch(_flowData.getUncertType())
		{
		case None:
			_uncertNONRadio.setSelected(true);
			noUncertaintyRadClicked();
			break;
		case EYR:
			_uncertEYRRadio.setSelected(true);
			equivalentYearsRadClicked();
			break;
		case UserDef:
			_uncertUSRRadio.setSelected(true);
			userDefinedRadClicked();
			break;
		default:
			_uncertNONRadio.setSelected(true);
			break;
		}
	}
	 
	
    //---------------------------------------------------------------------------
    //  User Actions
    //---------------------------------------------------------------------------

	private ItemListener _myItemListener = new ItemListener()
	{
		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			distComboChangedAction(false);
		}
	};
		
    //---------------------------------------------------------------------------
    //  Public Methods
    //---------------------------------------------------------------------------
	
	public void fill(HsHydroArtData flowData, RmaJComboBox<DistributionData.DistribType> distCombo)
	{
		_flowData = flowData;
		_distCombo = distCombo;
		enableEYRTextFieldAndCheckBox(false);
		enableAllRadioButtons(true);
		setDefaultRadioButton();
		// Scans the existing listeners so repeated fill calls never stack duplicate listeners on a
		// shared combo.
		boolean listenerAttached = false;
		for(ItemListener l:_distCombo.getItemListeners())
		{
			if (l.equals(_myItemListener))
			{
				listenerAttached = true;
			    break;
			}
		}
		if (!listenerAttached)
		{
			_distCombo.addItemListener(_myItemListener);
		}
		// With isFilling true, a stored UserDef type is kept even when the combo is not Empirical,
		// instead of being reset to None.
		distComboChangedAction(true);
		// An invalid stored EYR is shown as an empty field.
		if(RMAConst.isValidValue(_flowData.getEYR()))
			_eqYearsRecFld.setText(Double.toString(_flowData.getEYR()));
		else
			_eqYearsRecFld.setText("");
		_randSkewCheck.setSelected(_flowData.getRandSkew());
		// Order statistics is selected for any sampling type other than Bootstrap, including null.
		_orderStatsRadio.setSelected(!HsHydroArtData.EmpiricalUncertaintySamplingType.Bootstrap.equals(_flowData.getEmpiricalUncertaintySamplingType()));
		_empiricalBootstrapRadio.setSelected(HsHydroArtData.EmpiricalUncertaintySamplingType.Bootstrap.equals(_flowData.getEmpiricalUncertaintySamplingType()));
		// Loads the exceedance bounds and sets their enabled state from the sampling type.
		_bootstrapConstraintsPanel.fill();
		// invokeLater runs this after the events already queued, so it sets the button's final
		// enabled state from the record's type.
		SwingUtilities.invokeLater(()->_userDefinedUncertaintySpecifications.setEnabled((HsHydroArtData.UncertType.UserDef.equals(_flowData.getUncertType()))));
	}

	/**
	 * The EYR field commits only when it loses focus; the other controls commit on click.
	 */
	private void addListeners()
	{
		_eqYearsRecFld.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e) 
			{
				setEquivalentYearsOfRecord();
			}

			public void focusGained(FocusEvent e) 
			{}
		});
		_uncertNONRadio.addActionListener(new ActionListener() 
		{	
			public void actionPerformed(ActionEvent event) 
			{
				noUncertaintyRadClicked();
			}
		});
		_uncertEYRRadio.addActionListener(new ActionListener() 
		{	
			public void actionPerformed(ActionEvent event) 
			{
				equivalentYearsRadClicked();
			}
		});
		_uncertUSRRadio.addActionListener(new ActionListener() 
		{	
			public void actionPerformed(ActionEvent event) 
			{
				userDefinedRadClicked();
			}
		});
		_randSkewCheck.addActionListener(e->_flowData.setRandSkew(_randSkewCheck.isSelected()));
		// Both sampling radios share one handler, which checks which one is selected.
		_orderStatsRadio.addActionListener((e)->empiricalUncertaintyTypeUpdate(e));
		_empiricalBootstrapRadio.addActionListener((e)->empiricalUncertaintyTypeUpdate(e));
		_userDefinedUncertaintySpecifications.addActionListener((e)->launchUserDefinedUncertaintySpecificationsDialog());
		
	}
	
	/**
	 * Opens a modal editor for the user-defined data. originalData is built from the record's
	 * current data before editing and is put back if the user discards changes.
	 */
	private void launchUserDefinedUncertaintySpecificationsDialog()
	{
		String title = HydrologicSamplingI18n.getI18n("HSPanel.Label.DistClip").getText();

		// The call blocks at setVisible until the dialog is disposed, because it is application
		// modal.
		final JDialog dialog = new JDialog(null, title, Dialog.ModalityType.APPLICATION_MODAL);

		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		dialog.setIconImage(RmaImage.loadURLImage(UncertaintyPanel.this, HydrologicSamplingPlugin.getIconPath()));
		UserDefinedEmpiricalUncertaintyData originalData = new UserDefinedEmpiricalUncertaintyData(_flowData.getUserDefinedEmpiricalUncertaintyData());
		final EmpiricalUserDefinedSdTablePanel panel = new EmpiricalUserDefinedSdTablePanel(dialog);	

		panel.fill(_flowData);
		
		dialog.setContentPane(panel);

		dialog.setSize(500, 200);

		dialog.setLocationRelativeTo(HydrologicSamplingEditor.getActiveDialog());
		
		// Replaces the dispose-on-close set above, so closing goes only through the window
		// listener below.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e)
			{
				// Unsaved edits need confirmation. OK restores the snapshot and closes; Cancel
				// leaves the dialog open. Any other close marks the parent modified if the panel
				// changed, then disposes.
				if(!panel.wasOKButtonClicked() && panel.isModified()) 
				{
					if (JOptionPane.showConfirmDialog(dialog, "Data modified. Do you want to continue without saving data?", "Confirm Close", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
					{
						_flowData.setUserDefinedEmpiricalUncertainty(originalData);
						dialog.dispose();
					}
				}
				else
				{
					if(panel.isModified())
						RMAUtil.setParentModified(UncertaintyPanel.this);
					dialog.dispose();
				}
			}
		});
		dialog.setVisible(true);
		
	}
	
	/**
	 * Stores the sampling type and enables the bootstrap bounds only for Bootstrap.
	 */
	private void empiricalUncertaintyTypeUpdate(ActionEvent e)
	{
		if(_empiricalBootstrapRadio.isSelected())
		{
			_flowData.setEmpiricalUncertaintySamplingType(HsHydroArtData.EmpiricalUncertaintySamplingType.Bootstrap);
			_bootstrapConstraintsPanel.setEnabled(true);
		}
		else
		{
			_flowData.setEmpiricalUncertaintySamplingType(HsHydroArtData.EmpiricalUncertaintySamplingType.Order_Statistics);
			_bootstrapConstraintsPanel.setEnabled(false);
		}
	}
	
	/**
	 * A value that is not valid, such as an empty field, leaves the record unchanged and fires no
	 * event.
	 */
	private void setEquivalentYearsOfRecord()
	{
		if(RMAConst.isValidValue(_eqYearsRecFld.getValue()))
		{
			_flowData.setEYR(_eqYearsRecFld.getValue());
			firePropertyChange(EYR_UPDATE,null,null);
		}
	}
	
	/**
	 * Three independent blocks driven by the combo: user-defined visibility, the skew box, and the
	 * sampling radios. Example: the combo moves from Empirical to another type while UserDef is
	 * set and isFilling is false. None is selected, the record becomes None, EYR_UPDATE fires, and
	 * the user-defined radio and button are hidden.
	 */
	private void distComboChangedAction(boolean isFilling)
	{
		// User Defined Distribution type radio button and User Specification button logic

		if (_distCombo.getSelectedItem()==DistributionData.DistribType.Empirical)
		{
			_uncertUSRRadio.setVisible(true);
			_userDefinedUncertaintySpecifications.setVisible(true);
		}
		else 
		{
			if (_flowData.getUncertType() == HsHydroArtData.UncertType.UserDef && !isFilling)
			{
				_uncertNONRadio.setSelected(true);
				noUncertaintyRadClicked();
			}
			_uncertUSRRadio.setVisible(false);
			_userDefinedUncertaintySpecifications.setVisible(false);
		}
		
		// Logic for randSkew check box
		
		if (_distCombo.getSelectedItem()==DistributionData.DistribType.LogPearsonTypeIII)
		{
			// The skew box is shown only for flow data with LogPearsonTypeIII, and enabled only
			// under EYR.
			_randSkewCheck.setVisible(_isFlowData);
			if (_uncertEYRRadio.isSelected())
				_randSkewCheck.setEnabled(true);
			else
				_randSkewCheck.setEnabled(false);
		}
		else
		{
			_randSkewCheck.setVisible(false);
			_randSkewCheck.setEnabled(false);
		}
		
		// Logic for Uncertainty Sample Type radio buttons

		if (_distCombo.getSelectedItem()==DistributionData.DistribType.Empirical)
		{
			// The sampling controls are shown only for flow data with Empirical, and enabled only
			// under EYR.
			_orderStatsRadio.setVisible(_isFlowData);
			_empiricalBootstrapRadio.setVisible(_isFlowData);
			_bootstrapConstraintsPanel.setVisible(_isFlowData);
			if (_uncertEYRRadio.isSelected())
			{	
				_orderStatsRadio.setEnabled(true);
				_empiricalBootstrapRadio.setEnabled(true);
				// The bootstrap bounds also require the bootstrap radio to be selected.
				_bootstrapConstraintsPanel.setEnabled(_empiricalBootstrapRadio.isSelected());
			}
			else
			{
				_orderStatsRadio.setEnabled(false);
				_empiricalBootstrapRadio.setEnabled(false);
				_bootstrapConstraintsPanel.setEnabled(false);
			}
		}
		else
		{	
			_orderStatsRadio.setVisible(false);
			_empiricalBootstrapRadio.setVisible(false);
			_bootstrapConstraintsPanel.setVisible(false);
			_orderStatsRadio.setEnabled(false);
			_empiricalBootstrapRadio.setEnabled(false);
			_bootstrapConstraintsPanel.setEnabled(false);
		}	
		
	}
	
	
	private void userDefinedRadClicked()
	{
		_flowData.setUncertType(HsHydroArtData.UncertType.UserDef);
		enableEYRTextFieldAndCheckBox(false);
		_userDefinedUncertaintySpecifications.setEnabled(true);
	}
	
	private void equivalentYearsRadClicked()
	{
		_flowData.setUncertType(HsHydroArtData.UncertType.EYR);
		enableEYRTextFieldAndCheckBox(true);
		_userDefinedUncertaintySpecifications.setEnabled(false);
		// enableEYRTextFieldAndCheckBox(true) enabled all three controls; these lines narrow them
		// to the current distribution.
		_randSkewCheck.setEnabled(_distCombo.getSelectedItem()==DistributionData.DistribType.LogPearsonTypeIII);
		_orderStatsRadio.setEnabled(_distCombo.getSelectedItem()==DistributionData.DistribType.Empirical);
		_empiricalBootstrapRadio.setEnabled(_distCombo.getSelectedItem()==DistributionData.DistribType.Empirical);
		firePropertyChange(EYR_UPDATE, null, null);
	}
	
	private void noUncertaintyRadClicked()
	{
		_flowData.setUncertType(HsHydroArtData.UncertType.None);
		enableEYRTextFieldAndCheckBox(false);
		_userDefinedUncertaintySpecifications.setEnabled(false);
		firePropertyChange(EYR_UPDATE, null, null);
	}

	/**
	 * Lays out row 0 with None, row 1 with the EYR radio, its field and a nested panel, and row 2
	 * with the user-defined radio and the button, which spans two columns and two rows. One
	 * constraints object is reused, so each add resets every field it relies on.
	 */
	private void buildControls() 
	{

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.Uncert").getText()));

		_uncertNONRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertNON").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_uncertNONRadio, gbc);
		
		
		gbc.insets = RmaInsets.INSETS5505;

		_uncertEYRRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertEYR").getText());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;		
		add(_uncertEYRRadio, gbc);
		
		_eqYearsRecFld = new RmaJDecimalField();
		// The field's lower bound for equivalent years of record is 2.0.
		_eqYearsRecFld.setMinValue(2.0);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = .01;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;	
		_eqYearsRecFld.setPreferredSize(new Dimension(100, 20));
		add(_eqYearsRecFld, gbc);
		
		
		RmaJPanel uncertainSamplePanel  = new RmaJPanel(new GridBagLayout());
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 2;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// Smaller insets apply to the nested panel only and are restored right after it is added.
		gbc.insets = new Insets(3,5,0,5);
		add(uncertainSamplePanel,gbc);
		
		gbc.insets = RmaInsets.INSETS5505;
		GridBagConstraints gbcPanel = new GridBagConstraints();
		gbcPanel.gridheight = 1;
		gbcPanel.insets = RmaInsets.INSETS0505;
		
			_randSkewCheck = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertRSkew").getText());
			gbcPanel.gridx = 0;
			gbcPanel.gridy = 0;
			gbcPanel.weightx = 0.0;
			gbcPanel.weighty = 1.0;
			gbcPanel.gridwidth = 1;
			gbcPanel.anchor = GridBagConstraints.NORTHWEST;
			gbcPanel.fill = GridBagConstraints.NONE;
			_randSkewCheck.setVisible(false);
			uncertainSamplePanel.add(_randSkewCheck, gbcPanel);	
			
			
			// It shares cell (0,0) with the skew box through the unchanged gbcPanel. They never
			// show together, since one needs LogPearsonTypeIII and the other needs Empirical.
			_orderStatsRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertOrderStats").getText());
			_orderStatsRadio.setVisible(false);
			uncertainSamplePanel.add(_orderStatsRadio, gbcPanel);
			
			_empiricalBootstrapRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertBootstrap").getText());
			gbcPanel.gridx = 1;
			gbcPanel.gridy = 0;
			gbcPanel.weightx = 0.0;
			gbcPanel.weighty = 1.0;
			gbcPanel.gridwidth = 1;
			gbcPanel.anchor = GridBagConstraints.NORTHWEST;
			gbcPanel.fill = GridBagConstraints.NONE;
			_empiricalBootstrapRadio.setVisible(false);
			uncertainSamplePanel.add(_empiricalBootstrapRadio,gbcPanel);
			
			gbcPanel.gridx = 2;
			gbcPanel.gridy = 0;
			gbcPanel.weightx = 2.0;
			gbcPanel.weighty = 1.0;
			gbcPanel.gridwidth = 1;
			gbcPanel.anchor = GridBagConstraints.NORTHWEST;
			gbcPanel.fill = GridBagConstraints.NONE;
			uncertainSamplePanel.add(_bootstrapConstraintsPanel,gbcPanel);

		_uncertUSRRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertUSR").getText());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;	
		add(_uncertUSRRadio, gbc);		
		
		// Separate groups keep the uncertainty choice and the sampling choice independent.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_uncertNONRadio);
		bg.add(_uncertEYRRadio);
		bg.add(_uncertUSRRadio);
		
		// Reassigning the variable does not detach the first group; the buttons keep their
		// membership.
		bg = new ButtonGroup();
		bg.add(_orderStatsRadio);
		bg.add(_empiricalBootstrapRadio);
		
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;	
		add(_userDefinedUncertaintySpecifications, gbc);
		_userDefinedUncertaintySpecifications.setEnabled(false);
	}
	
	/**
	 * Edits the low and high exceedance-probability bounds for bootstrap sampling. Each committed
	 * bound becomes the limit of the other, which keeps low at or below high.
	 */
	private class BootstrapConstraintPanel extends RmaJPanel
	{
		private RmaJDecimalField _lowExceedanceProbConstraint = 
				new RmaJDecimalField(0,6)
				{
					// Overriding getToolTipText needs the ToolTipManager registration in build,
					// because setToolTipText is never called.
					public String getToolTipText()
					{
						return HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.SlopeConstraintLow").getText();
					}
				};

		private RmaJDecimalField _highExceedanceProbConstraint =
				new RmaJDecimalField(1,6)
				{
					public String getToolTipText()
					{
						return HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.SlopeConstraintHigh").getText();
					}
				};
		private RmaJLabel _lowExceedanceProbConstraintLabel = new RmaJLabel("Low Exc. Prob.");
		private RmaJLabel _highExceedanceProbConstraintLabel = new RmaJLabel("High Exc. Prob.");

		private BootstrapConstraintPanel()
		{
			super(new GridBagLayout());
			build();
			addListeners();
		}
		private void build()
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridheight = 1;
			gbc.insets = RmaInsets.INSETS0505;
			
			gbc.gridx = 0;
			add(_lowExceedanceProbConstraintLabel, gbc);
			gbc.gridx = 1;
			add(_lowExceedanceProbConstraint, gbc);
			
			gbc.gridx = 2;
			add(_highExceedanceProbConstraintLabel, gbc);
			gbc.gridx = 3;
			add(_highExceedanceProbConstraint, gbc);

			ToolTipManager.sharedInstance().registerComponent(_lowExceedanceProbConstraint);
			ToolTipManager.sharedInstance().registerComponent(_highExceedanceProbConstraint);
		}
		/**
		 * Example: committing 0.1 in the low field sets the high field's minimum to 0.1;
		 * committing 0.9 in the high field sets the low field's maximum to 0.9.
		 */
		private void addListeners()
		{
			_lowExceedanceProbConstraint.addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e) 
				{
					_flowData.setLowerEPForImposingOriginalSlopeOnBootstrapEmpirical(_lowExceedanceProbConstraint.getValue());
					_highExceedanceProbConstraint.setMinValue(_flowData.getLowerEPForImposingOriginalSlopeOnBootstrapEmpirical());
				}
				public void focusGained(FocusEvent e)
				{
					
				}
			});
			_highExceedanceProbConstraint.addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e) 
				{
					_flowData.setUpperEPForImposingOriginalSlopeOnBootstrapEmpirical(_highExceedanceProbConstraint.getValue());
					_lowExceedanceProbConstraint.setMaxValue(_flowData.getUpperEPForImposingOriginalSlopeOnBootstrapEmpirical());
				}
				public void focusGained(FocusEvent e)
				{
					
				}
			});

		}
		/**
		 * Loads both bounds and confines low to [0, upper] and high to [lower, 1]; with lower 0.05
		 * and upper 0.95, low may range over 0 to 0.95 and high over 0.05 to 1.
		 */
		private void fill()
		{
			_lowExceedanceProbConstraint.setValue(_flowData.getLowerEPForImposingOriginalSlopeOnBootstrapEmpirical());
			_lowExceedanceProbConstraint.setMinValue(0.0);
			_lowExceedanceProbConstraint.setMaxValue(_flowData.getUpperEPForImposingOriginalSlopeOnBootstrapEmpirical());

			_highExceedanceProbConstraint.setValue(_flowData.getUpperEPForImposingOriginalSlopeOnBootstrapEmpirical());
			_highExceedanceProbConstraint.setMinValue(_flowData.getLowerEPForImposingOriginalSlopeOnBootstrapEmpirical());
			_highExceedanceProbConstraint.setMaxValue(1.0);
			setEnabled(HsHydroArtData.EmpiricalUncertaintySamplingType.Bootstrap.equals(_flowData.getEmpiricalUncertaintySamplingType()));
		}
		/**
		 * Container setEnabled does not cascade in Swing, so the fields and labels are switched
		 * one by one.
		 */
		@Override
		public void setEnabled(boolean b)
		{
			_lowExceedanceProbConstraint.setEnabled(b);
			_highExceedanceProbConstraint.setEnabled(b);
			_lowExceedanceProbConstraintLabel.setEnabled(b);
			_highExceedanceProbConstraintLabel.setEnabled(b);
			super.setEnabled(b);
		}
	}
}
