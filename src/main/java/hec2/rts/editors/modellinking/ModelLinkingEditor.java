/*
 * Provides a Swing editor for the data-location linkages between the model alternatives of each
 * forecast run. The constructor builds actions and controls, wires listeners, then loads the
 * current project: its usable forecasts, with a synthetic base-data forecast at index 0, fill a
 * combo box. Choosing a forecast refills the ModelLinkingPanel. Edits collect in _runToModelMap,
 * grouped by run name and then by matched program order item, until saveForm writes them to the
 * model linking manager and adds or removes data-exchange mappings in the forecast's context
 * configuration. saveLinkagesToModel instead sends one item's linkages through its RtsPlugin.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.client.LookAndFeel;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.map.MapObjectInterface;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * The closeDialog contract is met by offering to save and then always reporting that the dialog
 * may close.
 */
public class ModelLinkingEditor extends RmaJFrame
	implements ClosableDialog
{
	private MarkingClassLogger _logger =
		MarkingClassLogger.forMarkingClass(ModelLinkingEditor.class);

	//~ Static fields/initializers ---------------------------------------------

	// strings
	static String EXTRACT_LIST_OPTION =
		RtsI18n.getI18n("ModelLinkingEditor.ExtractOption").getText();
	static String CUSTOM_OPTION = "Custom...";
	private static String NA_OPTION = "N/A";

	//~ Instance fields --------------------------------------------------------

	private ButtonCmdPanel	 _cmdPanel;
	private RmaJComboBox	 _forecastCombo;
	private RmaJTextField	 _statusLine;
	private Forecast		 _currentForecast;
	private ForecastRun		 _currentForecastRun;
	private AbstractAction	 _saveAction;
	private AbstractAction	 _printAction;
	private AbstractAction	 _copyAction;
	private AbstractAction	 _pasteAction;
	private AbstractAction	 _cutAction;
	private AbstractAction	 _closeAction;
	private AbstractAction	 _duplicateAction;
	private AbstractAction	 _saveToModelAction;
	// for each Forecast: Map of(key = ForecastRun.getName(). Value = Map of(key
	// = MatchedProgramOrderItem, value = List<DataLocations>)
	private Map<String, Map<MatchedProgramOrderItem, List<DataLocation>>> _runToModelMap =
		new HashMap<String, Map<MatchedProgramOrderItem, List<DataLocation>>>();
	private NavPanel						_simNavPanel;
	private AbstractAction					_dynamicLinkageAction;
	private boolean							_haveDynamicLinkages;
	private AbstractAction					_viewLocationsAction;
	private JMenuItem						_duplicateMenu;
	/**
	 * Registered with the project in fillForm(Project) and removed from the current project when
	 * the frame is hidden.
	 */
	private ProjectManagerListener			_projectMgrListener;
	/**
	 * A fresh Forecast built on each project load and placed at combo index 0; it is recognised by
	 * identity, so an equal-looking forecast does not count as base data.
	 */
	private Forecast							_baseData;
	private ModelLinkingPanel				_modelLinkingPanel;
	/**
	 * Context maps keyed by forecast. saveForm reads the current forecast's map and takes the
	 * data-exchange configuration from its "dataexchange-configuration" entry. The map is cleared
	 * on every project load.
	 */
	private Map<Object,Map<Object,Object>>	mContextMaps = new HashMap<Object,Map<Object,Object>>();
	private RmaJTextField					_forecastNameFld;
	private String							_title;
	private JButton							_viewDataLocationsBtn;
	private JButton							_saveToModelBtn;
	/**
	 * Registered with the global keyboard focus manager in buildActions, so it receives key events
	 * for every window and must filter them to this frame.
	 */
	private MyDispatcher					_myDispatcher;

	/**
	 * Holds the result of getMappedData: the matched mapped data, the datastore its id resolves
	 * to, and the whole matched list. saveForm reads the Mapping and MappingSet from fixed
	 * positions near the end of that list.
	 */
	private class SrcMappedData
	{
		public MappedData	mappedData;
		public DataStore dataStore;
		public List path;
	}
	//~ Methods ----------------------------------------------------------------

	public static void main(String[] args)
	{
		LookAndFeel.setLookAndFeel();

		ModelLinkingEditor modelLinkingEditor =
			new ModelLinkingEditor();

		modelLinkingEditor.setVisible(true);
	}

	/**
	 * Order matters here. buildControls creates the components that addListeners attaches to. pack
	 * runs before the saved size and location are applied, so stored preferences override the
	 * packed size. fillForm runs last, so the combo selection events it causes reach the listeners
	 * already in place.
	 */
	public ModelLinkingEditor()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		buildControls();
		addListeners();
		pack();

		BrowserFrame browserFrame =
						 Browser.getBrowserFrame();

		if (browserFrame != null)
		{
			// Centring on the browser comes first, so a stored location, when one is applied,
			// replaces it.
			setLocationRelativeTo(browserFrame);

			BrowserPreferences preferences =
							   browserFrame.getPreferences();

			if (null != preferences)
			{
				preferences.setWindowSizeLocation(this, "ModelLinkageEditor");
			}
		}

		fillForm();
		setVisible(true);
	}

	/**
	 * buildActions must run before the buttons below are built, because each JButton takes its
	 * action, and with it its text and icon, at construction. The last two calls start the frame
	 * with save-to-model disabled and the save command button disabled.
	 */
	protected void buildControls()
	{
		buildActions();

		getContentPane().setLayout(new BorderLayout());

		_title = RtsI18n.getI18n("ModelLinkingEditor.Title").getText();
		setTitle(_title);

		JPanel  contentPane =
					new JPanel(new GridBagLayout());
		JPanel tmpPanel;

		getContentPane().add(contentPane, BorderLayout.CENTER);

		RtsI18n.getI18n("ModelLinkingEditor.Label.Forecast")
			   .createJLabel();

		GridBagConstraints gbc =
							   new GridBagConstraints();

		// Forecast name combo box
		gbc.gridx           = 0;
		gbc.gridy           = 0;
		gbc.weightx         = 0.0;
		gbc.weighty         = 0.0;
		gbc.anchor          = GridBagConstraints.NORTHWEST;
		gbc.fill            = GridBagConstraints.NONE;
		gbc.insets          = RmaInsets.INSETS5505;
		// These must exist before addListeners runs, since it attaches the item listener to
		// _forecastCombo.
		_forecastCombo      = new RmaJComboBox();
		_forecastNameFld	= new RmaJTextField();
		_forecastNameFld.setEditable(false);

		gbc           = new GridBagConstraints();
		gbc.gridx     = 1;
		gbc.gridy     = 0;
		gbc.weightx   = 1.0;
		gbc.weighty   = 0.0;
		gbc.anchor    = GridBagConstraints.NORTHWEST;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = RmaInsets.INSETS5505;

		// ForecastRuns table
		gbc           = new GridBagConstraints();
		gbc.gridx     = 0;
		gbc.gridy     = 1;
		gbc.gridwidth = 3;
		gbc.weightx   = 1.0;
		gbc.weighty   = 1.0;
		gbc.anchor    = GridBagConstraints.NORTHWEST;
		gbc.fill      = GridBagConstraints.BOTH;
		gbc.insets    = RmaInsets.INSETS5505;

		// The panel gets this editor so it can reach back to shared state such as getModelMap and
		// modelAlternativeChanged.
		_modelLinkingPanel = new ModelLinkingPanel(this);

		contentPane.add(_modelLinkingPanel, gbc);

		// status line
		_statusLine   = new RmaJTextField();

		_statusLine.setEditable(false);
		_statusLine.setIgnoreModifiedEvents(true);

		gbc           = new GridBagConstraints();
		gbc.gridx     = 0;
		gbc.gridwidth = 3;
		gbc.gridy     = 5;
		gbc.weightx   = 1.0;
		gbc.weighty   = 0.0;
		gbc.anchor    = GridBagConstraints.SOUTHWEST;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = RmaInsets.INSETS5555;

		// separator
		gbc.gridx     = 0;
		gbc.gridy     = 4;
		gbc.gridwidth = 1;
		gbc.weightx   = 1.0;
		gbc.weighty   = 0.0;
		gbc.anchor    = GridBagConstraints.NORTHWEST;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = RmaInsets.INSETS5505;
		contentPane.add(new JSeparator(), gbc);

		// last line buttons
		tmpPanel      = new JPanel(new GridBagLayout());
		// This panel spans the remaining columns of row 5. It holds the two action buttons at its
		// left and the command panel after them.
		gbc.gridx     = 0;
		gbc.gridy     = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx   = 1.0;
		gbc.weighty   = 0.0;
		gbc.anchor    = GridBagConstraints.SOUTHWEST;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = RmaInsets.INSETS5555;
		contentPane.add(tmpPanel, gbc);

		// view Data Locations
		_viewDataLocationsBtn =
			new JButton(_viewLocationsAction);
		gbc.gridx				 = 0;
		gbc.gridy				 = 0;
		gbc.gridwidth			 = 1;
		gbc.weightx				 = 0.0;
		gbc.weighty				 = 0.0;
		gbc.anchor				 = GridBagConstraints.SOUTHEAST;
		gbc.fill				 = GridBagConstraints.NONE;
		gbc.insets				 = RmaInsets.INSETS0000;
		tmpPanel.add(_viewDataLocationsBtn, gbc);

		//  Save Linkages to Model
		_saveToModelBtn =
				new JButton(_saveToModelAction);
		gbc.gridx		  = 1;
		gbc.gridy		  = 0;
		gbc.gridwidth	  = 1;
		gbc.weightx		  = 0.0;
		gbc.weighty		  = 0.0;
		gbc.anchor		  = GridBagConstraints.SOUTHEAST;
		gbc.fill		  = GridBagConstraints.NONE;
		gbc.insets		  = RmaInsets.INSETS0000;
		tmpPanel.add(_saveToModelBtn, gbc);

		// command buttons
		_cmdPanel				 =
			new ButtonCmdPanel(14);

		gbc					= new GridBagConstraints();
		gbc.gridx			= 2;
		gbc.gridy			= 0;
		// The command panel is the only cell in this panel with a non-zero weight, so it takes all
		// spare width, however small the weight.
		gbc.weightx			= 0.0001;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.SOUTHWEST;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.insets			= RmaInsets.INSETS0000;
		tmpPanel.add(_cmdPanel, gbc);


		// Set before the constructor calls pack, so pack sizes the frame to 900 by 700 unless
		// saved preferences later override it.
		setPreferredSize(new Dimension(900, 700));
		buildMenuBar();
		modelAlternativeChanged(null);
		setModified(false);
	}

	/**
	 * Each action only forwards to an editor or panel method. The I18n entries supply its display
	 * text and other properties. The key dispatcher is registered last and stays with the focus
	 * manager independently of the frame.
	 */
	protected void buildActions()
	{
		_saveAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						saveForm();
					}
				};

		BrowserI18n.getI18n("BrowserFrame.SaveMenu")
				   .configureAction(_saveAction);

		_printAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						printTableAction();
					}
				};

		BrowserI18n.getI18n("BrowserFrame.PrintMenu")
				   .configureAction(_printAction);

		_copyAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						copyAction();
					}
				};

		BrowserI18n.getI18n("BrowserFrame.CopyMenu")
				   .configureAction(_copyAction);

		_cutAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						cutAction();
					}
				};

		BrowserI18n.getI18n("BrowserFrame.CutMenu")
				   .configureAction(_cutAction);

		_pasteAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						pasteAction();
					}
				};

		BrowserI18n.getI18n("BrowserFrame.PasteMenu")
				   .configureAction(_pasteAction);

		_closeAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						closeWindowAction();
					}
				};

		RtsI18n.getI18n("ModelLinkingEditor.Menu.Close")
			   .configureAction(_closeAction);


		_viewLocationsAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						viewLocationsAction();
					}
				};
		RtsI18n.getI18n("ModelLinkingEditor.Menu.ViewLocations")
			   .configureAction(_viewLocationsAction);

		_duplicateAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Duplication is delegated to the linking panel. The action starts
						// disabled in buildMenuBar.
						_modelLinkingPanel.duplicateFileLocationAction();
					}
				};

		RtsI18n.getI18n("ModelLinkingEditor.Menu.DuplicateDataLocation")
			   .configureAction(_duplicateAction);

		_saveToModelAction = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						saveLinkagesToModel();
					}
				};

		RtsI18n.getI18n("ModelLinkingEditor.Menu.SaveLinkageToModel")
			   .configureAction(_saveToModelAction);

		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		_myDispatcher = new MyDispatcher(this);
		manager.addKeyEventDispatcher(_myDispatcher);

	}


	public RmaJTextField getStatusLine()
	{
		return _statusLine;
	}

	public Action getDynamicLinkageAction()
	{
		return _dynamicLinkageAction;
	}

	public Action getDuplicateAction()
	{
		return _duplicateAction;
	}

	public JMenuItem getDuplicateMenu()
	{
		return _duplicateMenu;
	}

	/**
	 * Looks up the linkage map for a run by the run's name, creating and storing an empty one on
	 * first use. Two runs with the same name therefore share one map. The run must be non-null.
	 * The map is dropped when fillForm(ForecastRun) clears _runToModelMap.
	 */
	public Map<MatchedProgramOrderItem, List<DataLocation>> getModelMap(ForecastRun run)
	{
		Map<MatchedProgramOrderItem, List<DataLocation>> modelMap =
			_runToModelMap.get(
					run.getName());

		if (modelMap == null)
		{
			modelMap = new HashMap<MatchedProgramOrderItem, List<DataLocation>>();
			_runToModelMap.put(run.getName(), modelMap);
		}
		return modelMap;
	}

	/**
	 * The dialog is given the combo's selected forecast, which matches _currentForecast once the
	 * item listener has run.
	 */
	protected void viewLocationsAction()
	{
		ViewDataLocationsDlg dlg = new ViewDataLocationsDlg(this, getSelectedForecast());
		dlg.setVisible(true);
	}

	protected void buildToolbar()
	{
		JToolBar toolbar = new JToolBar();

		toolbar.add(_saveAction);
		toolbar.add(_printAction);
		toolbar.addSeparator();
		toolbar.add(_cutAction);
		toolbar.add(_copyAction);
		toolbar.add(_pasteAction);
		toolbar.addSeparator();
		toolbar.add(_dynamicLinkageAction);

		getContentPane().add(toolbar, BorderLayout.NORTH);
	}

	/**
	 * Save is bound to Ctrl+S as a menu accelerator. The duplicate menu item is kept so
	 * getDuplicateMenu can expose it, and its action starts disabled.
	 */
	protected void buildMenuBar()
	{
		JMenuBar mbar = new JMenuBar();
		// File menu
		JMenu	 menu =
					 BrowserI18n.getI18n("BrowserFrame.FileMenu")
								.createMenu();

		mbar.add(menu);

		menu.add(_printAction);
		menu.add(_saveAction).setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_S,
								   KeyEvent.CTRL_DOWN_MASK));
		menu.add(_closeAction);

		// Edit menu
		menu = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenu();
		mbar.add(menu);
		_duplicateMenu					  = menu.add(_duplicateAction);
		_duplicateAction.setEnabled(false);

		// View menu
		menu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();
		mbar.add(menu);
		menu.add(_viewLocationsAction);
	}

	/**
	 * The combo fires DESELECTED for the old item before SELECTED for the new one. The save prompt
	 * therefore runs while _currentForecast still refers to the forecast being left.
	 */
	protected void addListeners()
	{
		_forecastCombo.addItemListener(new ItemListener()
									   {
										   public void itemStateChanged(ItemEvent e)
										   {
											   // we have to ignore deselecting events
											   if (ItemEvent.DESELECTED ==
													   e.getStateChange())
											   {
												   askToSave();
												   return;
											   }

											   setCursor(new Cursor(
															   Cursor.WAIT_CURSOR));

											   Forecast sim =
													   getSelectedForecast();

											   fillForm(sim);
											   // The cast selects the ForecastRun overload. It
											   // clears every pending run edit and resets the panel
											   // to no run after the new forecast is loaded.
											   fillForm((ForecastRun)null);
											   setCursor(Cursor
													   .getDefaultCursor());
										   }
									   });

		// Dispatches on the command event id: 2 saves; 4 offers to save and hides; 8 saves and
		// hides. Any other id is ignored.
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
									  {
										  public void buttonCmdActionPerformed(ActionEvent e)
										  {
											  switch (e.getID())
											  {
												  case 2:
													  saveForm();
													  break;
												  case 4:
													  askToSave();
													  setVisible(false);
													  break;
												  case 8:
													  saveForm();
													  setVisible(false);
													  break;
											  }
										  }
									  });

		// Closing the window goes through the close action, so the save prompt, hide and dispose
		// happen the same way as from the menu.
		addWindowListener(new WindowAdapter()
						  {
							  public void windowClosing(WindowEvent e)
							  {
								  _closeAction.actionPerformed(null);
							  }
						  });

		// Add and delete events are only forwarded here. The methods they call do the filtering by
		// manager type.
		_projectMgrListener = new ProjectManagerListener()
					  {
						  public void managerAdded(ManagerProxy mgr)
						  {
							  managerAddedAction(mgr);
						  }

						  public void managerDeleted(ManagerProxy mgr)
						  {
							  managerDeletedAction(mgr);
						  }

						  public Class getManagerClass()
						  {
							  return null;
						  }
					  };

	}

	/**
	 * loadManager is used only for the type test. The combo entry removed is the one matching
	 * getManager.
	 */
	protected void managerDeletedAction(ManagerProxy proxy)
	{
		if ( !(proxy.loadManager() instanceof Forecast))
		{
			return;
		}

		_forecastCombo.removeItem(proxy.getManager());
	}

	/**
	 * A new forecast is added to the end of the combo model only if shouldAddSim accepts it, the
	 * same test used when the project is loaded.
	 */
	protected void managerAddedAction(ManagerProxy proxy)
	{
		if ( !(proxy.loadManager() instanceof Forecast))
		{
			return;
		}

		Forecast sim = (Forecast)proxy.getManager();

		if ((null != sim) && shouldAddSim(sim))
		{
			((RmaListModel)_forecastCombo.getModel()).addElement(proxy
					.getManager());
		}
	}

	/**
	 * Returns the items that come before mpoi in mpois, or an empty list if mpoi is absent. For
	 * [A, B, C] and C this gives [A, B]. The result is a subList view backed by mpois, not a copy.
	 */
	private List<MatchedProgramOrderItem> getMPoiBefore(List<MatchedProgramOrderItem> mpois,
		MatchedProgramOrderItem mpoi)
	{
		int i = mpois.indexOf(mpoi);
		if (i < 0)
		{
			return new java.util.ArrayList<MatchedProgramOrderItem>(0);
		}
		else
		{
			return mpois.subList(0, i);
		}
	}


	protected void printTableAction()
	{
		_modelLinkingPanel.printTableAction();
	}

	protected void copyAction()
	{
		_modelLinkingPanel.copyAction();
	}

	protected void cutAction()
	{
		_modelLinkingPanel.cutAction();
	}

	protected void pasteAction()
	{
		_modelLinkingPanel.pasteAction();
	}

	/**
	 * The save prompt runs before hiding, and setVisible(false) saves the window preferences and
	 * detaches the project listener before dispose.
	 */
	protected void closeWindowAction()
	{
		askToSave();
		setVisible(false);
		dispose();
	}

	/**
	 * Clears pending edits for every run, not only this one, before the panel refills from the
	 * given run. The editor is then marked unmodified and save-to-model is enabled only if the
	 * panel has a model alternative selected.
	 */
	protected void fillForm(ForecastRun run)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_runToModelMap.clear();
		_modelLinkingPanel.fillPanel(run);
		setModified(false);
		setCursor(Cursor.getDefaultCursor());
		modelAlternativeChanged(_modelLinkingPanel
								.getSelectedModelToLinkAlternative());
	}

	public void setSelectedForecast(Forecast forecast)
	{
		_forecastCombo.setSelectedItem(forecast);
	}

	/**
	 * Records the forecast used by saving and prompting, and updates the title. For a forecast
	 * named F1 the title becomes the base title plus " - F1". A null forecast shows the bare
	 * title.
	 */
	public void fillForm(Forecast forecast)
	{
		_currentForecast = forecast;
		if (_currentForecast != null)
		{
			_forecastNameFld.setText( _currentForecast.getName());
			setTitle( _title.concat( " - ").concat( _currentForecast.getName()));
		}
		else
		{
			_forecastNameFld.setText( "");
			setTitle( _title);
		}
		_modelLinkingPanel.fillPanel(_currentForecast);
	}

	protected boolean isBaseData(Forecast forecast)
	{
		return forecast == _baseData;
	}

	public Forecast getBaseData()
	{
		return _baseData;
	}

	/**
	 * Prompts only when there are edits and a forecast is loaded. Answering no or closing the
	 * prompt keeps the edits in _runToModelMap until the next fillForm(ForecastRun) clears them.
	 */
	public void askToSave()
	{
		if (isModified() && _currentForecast != null)
		{
			int	opt = JOptionPane.showConfirmDialog(this,
				   "Linkage has changed for  " + _currentForecast +
				   ".\nSave changes?", "Confirm Save",
				   JOptionPane.YES_NO_OPTION);

			if (opt == JOptionPane.YES_OPTION)
			{
				saveForm();
			}
		}
	}

	/**
	 * Returns true when there was nothing to save or the user chose to save. It returns false only
	 * when a prompt was shown and not answered yes.
	 */
	public boolean askToSaveBool()
	{
		if (isModified() && _currentForecast != null)
		{
			int	opt = JOptionPane.showConfirmDialog(this,
				   "Linkage has changed for  " + _currentForecast +
				   ".\nSave changes?", "Confirm Save",
				   JOptionPane.YES_NO_OPTION);

			if (opt == JOptionPane.YES_OPTION)
			{
				saveForm();
				return true;
			}
			else
			{
				return false;
			}
		}
		return true;
	}

	//look to see if we have a mapped data from this run and program order yet
	private SrcMappedData getMappedData(DataExchangeConfiguration configuration,
		String forecastRunName, DataLocation dataLocation)
	{
		// At least one factory must be registered under this lookup path; the first one returned
		// is used.
		String lookupPath = "dataexchange/datastore/model-plugin/ts-mapping";
		Lookup lookup = Lookups.forPath(lookupPath);
		java.util.Collection<? extends MappedDataFactory> mappedDataFactories = lookup.lookupAll(
			MappedDataFactory.class);
		MappedDataFactory	  mappedDataFactory			= (MappedDataFactory)
			mappedDataFactories.toArray()[0];
		// create a ModelPluginTimeSeries
		ModelPluginTimeSeries modelPluginTimeSeries =
			(ModelPluginTimeSeries)mappedDataFactory.newInstance();

		// The template identifies the target time series by run, location name, parameter, plugin
		// program and model alternative name.
		modelPluginTimeSeries.setRunId(forecastRunName);
		modelPluginTimeSeries.setLocationId(dataLocation.getName());
		modelPluginTimeSeries.setParameterId(dataLocation.getParameter());

		modelPluginTimeSeries.setModelPluginId(dataLocation.getModelAlternative()
											   .getProgram());
		modelPluginTimeSeries.setModelAlternativeId(dataLocation
				.getModelAlternative()
				.getName());

		// use the model plugin datastore as the target datastore, if there is one
		try
		{
			java.util.Map<String, DataStore> dataStoreMap =
				configuration.getDataStoreMap();

			// The first datastore whose database name is "model-plugin" supplies the datastore id.
			// If there is none, the template has no datastore id.
			for (DataStore dataStore : dataStoreMap.values())
			{
				if (dataStore.getDatabaseName().equals("model-plugin"))
				{
					modelPluginTimeSeries.setDataStoreId(dataStore.getId());
					break;
				}
			}
		}
		catch (DataExchangeXmlException ex)
		{
			_logger.atSevere().withCause(ex).log("Getting Model-Plugin-DataStore factory failed.");
		}

		// execute query
		java.util.Collection<java.util.List<XmlSerializable>> mappedDataLists =
			DataExchangeConfigurationUtil.getMatchedMappedData(
				configuration, modelPluginTimeSeries);

		// Null tells saveForm that no mapping exists yet for this location and run.
		if (mappedDataLists.isEmpty())
		{
			return null;
		}


		SrcMappedData  srcMappedData =
			new SrcMappedData();

		// Only the first matched list is used. Its last element is the MappedData, and saveForm
		// reads the Mapping and MappingSet from the two positions before it.
		java.util.List mappedDataList =
			(java.util.List)(mappedDataLists.toArray()[0]);
		MappedData	mappedData =
			(MappedData)mappedDataList.get(mappedDataList.size() -
										   1);

		srcMappedData.mappedData = mappedData;
		srcMappedData.path = mappedDataList;
		try
		{
			// If the id cannot be resolved, the failure is logged, dataStore stays null and the
			// result is still returned.
			srcMappedData.dataStore =
				configuration.getDataStore(mappedData.getDataStoreId());

		}
		catch (DataExchangeXmlException ex)
		{
			_logger.atSevere().withCause(ex).log("Datastore of Mapped Data not defined.");
		}
		return srcMappedData;
	}

	/**
	 * Makes sure the configuration has a model-plugin datastore, a DSS file datastore for the
	 * location's linked file, and an exchange set joining the two. It then adds one mapping from
	 * the linked DSS series (side A) to the model-plugin series (side B). If creating any piece
	 * fails, it logs and returns without adding the mapping.
	 */
	private void createMappedData(
		DataExchangeConfiguration configuration, String forecastRunName,
		DataLocation dataLocation)
	{
		// create the mapped data, along with the datastores and dataexchange set it needs
		// see if the configuration has a modelpluginDataStore
		DataStore modelPluginDataStore = null;
		DataStore srcDataStore = null;
		try
		{
			java.util.Map<String, DataStore> dataStoreMap =
				configuration.getDataStoreMap();

			// The loop never breaks, so if several datastores match, the last one found is used,
			// for both the model-plugin store and the DSS source store.
			for (DataStore dataStore : dataStoreMap.values())
			{
				if (dataStore.getDatabaseName().equals("model-plugin"))
				{
					modelPluginDataStore = dataStore;
				}
				if (dataStore instanceof DataStoreFile)
				{
					//look for one that matches
					DataStoreFile dataStoreFile = (DataStoreFile)dataStore;
					String filePath = dataStoreFile.getDssFilePath();
					DataLocation dataLocationDS =
					dataLocation.getLinkedToLocation();
					String locPath = "";
					// Only a linked DssDataLocation contributes a file path to compare against
					// each DSS file datastore.
					if (dataLocationDS != null && dataLocationDS instanceof DssDataLocation)
					{
						locPath = ((DssDataLocation) dataLocationDS).get_dssFile();
					}
					if (locPath.equals(filePath))
					{
						srcDataStore = dataStoreFile;
					}
				}


			}
		}
		catch (DataExchangeXmlException ex)
		{
			_logger.atSevere().withCause(ex).log("Failed to find datastores.");
		}

		// if the modelPluginDataStore is null then we must add it
		if (modelPluginDataStore == null)
		{
			try
			{
				// Picks the first free id. If "forecast-model-plugin" and
				// "forecast-model-plugin_0" both exist, the result is "forecast-model-plugin_1".
				String dataStoreId = "forecast-model-plugin";
				int nId = 0;
				while (configuration.containsDataStore(dataStoreId))
				{
					dataStoreId = "forecast-model-plugin_" + Integer.toString(nId)  ;
					nId++;
				}
				modelPluginDataStore = configuration.newDataStore("model-plugin", dataStoreId);

			}
			catch (DataExchangeXmlException ex)
			{
				_logger.atSevere().withCause(ex).log("Failed to create model plugin datastore.");
				return;
			}
		}

		//now check to see if we need a datastore for the srcData
		if (srcDataStore == null)
		{
			try
			{
				//ok lets use the name of the HecDssFile as a default
				DssDataLocation dssLocation = (DssDataLocation)dataLocation.getLinkedToLocation();
				String strBase = "Unassigned";

				if (dssLocation  != null)
				{
					// The base id comes from the DSS file name through RMAIO. Without a linked
					// location the ids tried are Unassigned, Unassigned_0, Unassigned_1 and so on.
					strBase = RMAIO.getFileNameNoExtension(dssLocation.get_dssFile());
				}
				int nId = 0;
				String dataStoreId = strBase;
				while (configuration.containsDataStore(dataStoreId))
				{
					dataStoreId = strBase + "_" + Integer.toString(nId)  ;
					nId++;
				}
				srcDataStore = configuration.newDataStore("dssfile", dataStoreId);

				DataStoreFile dataStoreFile = (DataStoreFile)srcDataStore;
				//the dss file path is stored relative to the project directory
				if (dssLocation  != null)
				{

					String strFullFileName = dssLocation.get_dssFile();
					// The stored path is made relative to the current project's directory, so a
					// current project is required here.
					String strProject = Project.getCurrentProject().getProjectDirectory();
					String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
					dataStoreFile.setDssFilePath(strFileName);
				}
				else
				{
					dataStoreFile.setDssFilePath("");

				}

			}
			catch (DataExchangeXmlException ex)
			{
				_logger.atSevere().withCause(ex).log("Failed to create dss file datastore.");
				return;
			}
		}

		//now we should have srcDataStore and modeLPLuginDataStore filled

		DataExchangeSet dataExchangeSet = null;

		//see if we have a dataExchangeSet for these two datastores
		java.util.List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
		// Looks for an existing set that joins the two datastores in either A/B order. Sets
		// missing either reference are skipped.
		for (DataExchangeSet dataExSet : dataExchangeSetList)
		{
			DataStoreRef refA = dataExSet.getDataStoreRefA();
			DataStoreRef refB = dataExSet.getDataStoreRefB();
			if (refA == null || refB == null)
			{
				continue;
			}
			if (refA.getId().equals(modelPluginDataStore.getId()))
			{
				if (refB.getId().equals(srcDataStore.getId()))
				{
					dataExchangeSet = dataExSet;
					break;
				}
			}
			else
			{
				if (refA.getId().equals(srcDataStore.getId()))
				{
					if (refB.getId().equals(modelPluginDataStore.getId()))
					{
						dataExchangeSet = dataExSet;
					}
				}
			}
		}

		if (dataExchangeSet == null)
		{
			try
			{
				// we will default to "rts-extract-dssfile-model-plugin".  Look for duplicates
				String dataExchangeSetId = "rts-extract-dssfile-model-plugin";
				int nId = 0;

				// Applies the same numbered-suffix scheme as the datastore ids, to exchange set
				// ids.
				while (configuration.containsDataExchangeSet(null, dataExchangeSetId) )
				{
					dataExchangeSetId = "rts-extract-dssfile-model-plugin_" + Integer.toString(nId)  ;
					nId++;
				}
				dataExchangeSet = configuration.newDataExchangeSet(null, dataExchangeSetId,"ts-dataexchange-set");
				java.util.Map<String, DataStore> dataStoreMap =
					configuration.getDataStoreMap();
				// A newly created set always has the DSS source as A and the model plugin as B,
				// matching the sides of the mapping built below.
				dataExchangeSet.setDataStoreRefA(dataStoreMap, srcDataStore.getDataStoreRef());
				dataExchangeSet.setDataStoreRefB(dataStoreMap, modelPluginDataStore.getDataStoreRef());

			}
			catch (DataExchangeXmlException ex)
			{
				_logger.atSevere().withCause(ex).log("Failed to create dataexchange set.");
				return;
			}
		}
		MappingSet	mappingSet =
			dataExchangeSet.getMappingSet();

		// If the set has no mapping set, no mapping is added and the method ends quietly.
		if (mappingSet != null)
		{
			Idss_timeseries mappedDataA = null;
			ModelPluginTimeSeries mappedDataB = null;
			// The new mapping's element name decides which mapped-data factories are offered for
			// its two sides.
			Mapping mapping = mappingSet.newMapping();
			java.util.Collection<MappedDataFactory> mappedDataFactorySet
				= MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(mapping.getElementName());

			// Takes the first factory of each required type and stops once both sides are built. A
			// side whose type is never offered stays null.
			for (MappedDataFactory mappedDataFactory : mappedDataFactorySet)
			{
				String strType = mappedDataFactory.getInstanceType();
				if (mappedDataB == null)
				{
					if (strType.equals("model-plugin-timeseries"))
					{
						mappedDataB = (ModelPluginTimeSeries)mappedDataFactory.newInstance();
						mappedDataB.setLocationId(dataLocation.getName());
						mappedDataB.setParameterId(dataLocation.getParameter());
						mappedDataB.setModelPluginId(dataLocation.getModelAlternative().getProgram());
						mappedDataB.setModelAlternativeId(dataLocation.getModelAlternative().getName());
						mappedDataB.setRunId(forecastRunName);
						mappedDataB.setDataStoreId(modelPluginDataStore.getId());
					}
				}
				if (mappedDataA == null)
				{
					if (strType.equals("dss-timeseries"))
					{
						mappedDataA =
								(Idss_timeseries)mappedDataFactory.newInstance();
						String dssPath = "";
						if (dataLocation.getLinkedToLocation() != null)
								{
							dssPath = dataLocation.getLinkedToLocation().getDssPath();
						}
						mappedDataA.setPathname(dssPath);
						mappedDataA.setDataStoreId(srcDataStore.getId());
					}
				}
				if (mappedDataA != null && mappedDataB != null)
				{
					break;
				}


			}

			// A failure to set either side is only logged, at info level.
			try
			{
				mapping.setMappedDataA(mappedDataA);
				mapping.setMappedDataB(mappedDataB);

			}
			catch (DataExchangeXmlException ex)
			{
				_logger.atInfo().withCause(ex).log("Failed to set Mapped Data.");

			}

		}



	}

	/**
	 * Asks for confirmation, then sends the selected program order item's linkages for the
	 * selected run through its plugin. The selected run must already have an entry in
	 * _runToModelMap, meaning getModelMap was called for it since the last fillForm(ForecastRun).
	 */
	public void saveLinkagesToModel()
	{

		ModelAlternative modelAlt =
					 _modelLinkingPanel.getSelectedModelToLinkAlternative();

		if (modelAlt == null)
		{
			return;
		}

		String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel")
							.format(new Object[]
									{ modelAlt.getProgram(), modelAlt.getName() });

		String title = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel.Title")
							  .getText();

		int opt = JOptionPane.showConfirmDialog(this, msg, title,
												JOptionPane.YES_NO_OPTION);

		if (opt != JOptionPane.YES_OPTION)
		{
			return;
		}

		// get the selected MPOI from combo
		MatchedProgramOrderItem mPoi =
					_modelLinkingPanel.getSelectedMatchedProgramOrderItem();
		// get the model alternative for the dataLocations map table.
		ForecastRun fRun =
			getModelLinkingPanel().getSelectedForecastRun();
		Map<MatchedProgramOrderItem, List<DataLocation>> modelMap =
			_runToModelMap.get(fRun.getName());
		List<DataLocation> dataLocations = modelMap.get(mPoi);
		// The plugin is found by the program order item's name. Without one, nothing is sent.
		RtsPlugin		   plugin		 =
			(RtsPlugin)RtsPluginManager.getPlugin(mPoi.poi.getName());

		if (plugin == null)
		{
			_logger.atInfo().log("failed to find plugin " + mPoi.poi.getName());
			return;
		}

		// A failed send shows a message, and success is only logged. Exceptions are printed to
		// standard error and the editor's modified state is left as it was.
		try
		{
			if (!saveLinkagesToPlugin(plugin, mPoi.mAlt, dataLocations))
			{
				_logger.atInfo().log("Failed to save linkage settings for " + mPoi);
				msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveFailed")
							 .format(new Object[]
									 { mPoi.poi.getName(), mPoi.mAlt });
				title = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveFailed.Title")
							   .getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				msg = RtsI18n.getI18n( "ModelLinkingEditor.Msg.SaveToPluginSuccessful")
						  .format( mPoi.mAlt.getProgram());
				_logger.atInfo().log(msg);
			}
		}
		catch (HeadlessException e)
		{
			e.printStackTrace();
		}
		catch (ModelLinkingException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Walks every run and every matched item in _runToModelMap and stores each item's data
	 * locations in the model linking manager. When that succeeds, it brings the forecast's
	 * data-exchange mappings in line with the locations. Any failure sets error, which keeps the
	 * editor marked modified. The finally block restores the cursor on the early returns too.
	 */
	public void saveForm()
	{
		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			if (_currentForecast == null)
			{
				return;
			}
			boolean error = false;

			if (_modelLinkingPanel.getSelectedForecastRun() == null)
			{
				return;
			}

			String			 varName = getVariantName();
			Set<Map.Entry<String, Map<MatchedProgramOrderItem, List<DataLocation>>>>
				runSet		 = _runToModelMap
								   .entrySet();
			Iterator<Map.Entry<String, Map<MatchedProgramOrderItem, List<DataLocation>>>>
				runIter   = runSet.iterator();
			while (runIter.hasNext())
			{
				Map.Entry<String, Map<MatchedProgramOrderItem, List<DataLocation>>> modelEntry =
				runIter.next();
				Set<Map.Entry<MatchedProgramOrderItem, List<DataLocation>>> entrySet =
				(modelEntry.getValue()).entrySet();
				String runName = modelEntry.getKey();

				Iterator<Map.Entry<MatchedProgramOrderItem, List<DataLocation>>>
				iter  = entrySet.iterator();
				while (iter.hasNext())
				{
					Map.Entry<MatchedProgramOrderItem, List<DataLocation>> entry = iter.next();
					MatchedProgramOrderItem mpoi = entry.getKey();
					List<DataLocation> dataLocations = entry.getValue();

					// Alternatives with dynamic linkage are left out of the save and do not count
					// as errors.
					if (mpoi.mAlt.hasDynamicLinkage())
					{
						continue;
					}

					// Every saved alternative receives the panel's current variant name before it
					// is stored.
					mpoi.mAlt.setVariantName(varName);
					RtsPlugin plugin =
					(RtsPlugin)RtsPluginManager.getPlugin(mpoi.poi.getName());

					// A missing plugin is only logged. It does not set error, so the editor can
					// still be marked unmodified.
					if (plugin != null)
					{
						try
						{
							if (!saveLinkagesToModelLinkingManager(runName, mpoi.mAlt, dataLocations))
							{
								_logger.atInfo().log("Failed to save linkage settings for " + mpoi);
								String msg = RtsI18n.getI18n( "ModelLinkingEditor.Msg.SaveFailed")
								.format(new Object[]
									 {mpoi.poi.getName(),
									 mpoi.mAlt });
								String title = RtsI18n.getI18n(
									"ModelLinkingEditor.Msg.SaveFailed.Title")
									.getText();
								JOptionPane.showMessageDialog(this, msg, title,
									JOptionPane.INFORMATION_MESSAGE );
								error = true;
							}
							else
							{
								// Now that the save is done, create the mapped data as needed
								// using the context map of the current forecast
								Map<Object,Object> contextMap = mContextMaps.get(_currentForecast);
								if (contextMap != null)
								{
									java.util.List mappedDataList = new java.util.ArrayList();
									//part of the contextMap is the dataexchange-configuration
									DataExchangeConfiguration configuration =
										(DataExchangeConfiguration)contextMap.get("dataexchange-configuration");
									// Mappings are looked up and created under
									// _currentForecastRun's name; when it is null, this step is
									// skipped.
									if (configuration != null && _currentForecastRun != null)
									{
										String forecastRunName = _currentForecastRun.getName();
										if ( dataLocations != null)
										{
											for (DataLocation dataLocation : dataLocations)
											{
												//check to see if we have one for this already
												SrcMappedData srcMappedData = getMappedData(configuration, forecastRunName, dataLocation);
												// A location now linked to the previous model drops
												// its existing mapping. An unlinked location with no
												// mapping gets one created. The other two
												// combinations change nothing.
												if (srcMappedData != null && dataLocation.isLinkedToPreviousModel())
												{
													//remove this mapping
													Mapping removeMe = (Mapping)srcMappedData.path.get(srcMappedData.path.size() - 2);
													MappingSet mappingSet = (MappingSet)srcMappedData.path.get(srcMappedData.path.size() - 3);
													for (int i = 0; i < mappingSet.size(); i++)
													{
														Mapping mapping = mappingSet.get(i);
														// Entries are matched by element identity, and only
														// the first match is removed.
														if (mapping.getElement() == removeMe.getElement())
														{
															mappingSet.remove(i);
															break;
														}
													}

												}
												else
												{
													// create the mapped data, along with the datastores and dataexchange set it needs
													if (srcMappedData == null && dataLocation.isLinkedToPreviousModel() == false)
													{
														createMappedData(configuration, forecastRunName,  dataLocation);

													}
												}
											}
										}

									}
								}
							}
						}
						catch (Exception mle)
						{
							_logger.atInfo().withCause(mle).log("Exception Saving Linkages ");
							JOptionPane.showMessageDialog(this, mle);
							error = true;
						}
					}
					else
					{
						_logger.atInfo().log("failed to find plugin " + mpoi.poi.getName());
					}
				}
			}
			if (!error)
			{
				setModified(false);
				String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveToMlmSuccessful").getText();
				_logger.atInfo().log(msg);
			}
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}


	private String getVariantName()
	{
		return _modelLinkingPanel.getVariantName();
	}

	/**
	 * A null run name falls back to the panel's selected run, which must then exist.
	 */
	private boolean saveLinkagesToModelLinkingManager(String runName, ModelAlternative mAlt,
												 List<DataLocation> dataLocations)
	{
		RtsModelLinkingManager mlm = ModelLinkingPanel.getModelLinkingManager();
		String fRunName = runName;
		if (runName == null)
		{
			ForecastRun frun = getModelLinkingPanel().getSelectedForecastRun();
			fRunName = frun.getName();
		}

		return mlm.setDataLocationsFor(fRunName, mAlt, dataLocations);

	}
	/**
	 * Uses the selected run, which must exist. It stores the linkages in the manager and then
	 * sends them for the run. Compute options carrying the run's F part are attached first.
	 * Because the alternative holds cOptions itself, setting the run directory after storing still
	 * reaches the send. For base data the options are removed before sending.
	 */
	private boolean saveLinkagesToPlugin(RtsPlugin plugin, ModelAlternative mAlt,
		List<DataLocation> dataLocations)
		throws ModelLinkingException
	{
		getModelLinkingPanel();

		RtsModelLinkingManager mlm = ModelLinkingPanel.getModelLinkingManager();

		ForecastRun run = getModelLinkingPanel().getSelectedForecastRun();

		ComputeOptions cOptions = new ComputeOptions();
		String fpart = run.getFPart(mAlt);
		cOptions.setFpart(fpart);
		mAlt.setComputeOptions(cOptions);
		mAlt.setVariantName(getVariantName());
		if (mlm.setDataLocationsFor(run.getName(), mAlt, dataLocations))
		{
			// base data has no forecast directory, so no compute options are sent for it
			if (_currentForecast == _baseData)
			{
				mAlt.setComputeOptions(null);

			}
			else
			{
				cOptions.setRunDirectory(_currentForecast.getForecastDirectory());
			}
		return mlm.sendDataLocationsTo(run.getName(), mAlt, fpart);
		}
		return false;
	}

	/**
	 * Without a browser frame nothing is loaded and the combo stays empty.
	 */
	public void fillForm()
	{
		BrowserFrame browserFrame =
						 Browser.getBrowserFrame();

		if (browserFrame != null)
		{
			Project proj =
				(Project)browserFrame.getCurrentProject();

			fillForm(proj);
		}
	}

	/**
	 * Registers the project listener and resets the context maps and base data. The combo then
	 * gets base data at index 0 followed by the usable forecasts, and the panel loads the project.
	 * The selection comes from the active map's forecast glyph when it is in the list, otherwise
	 * the first item, which is base data.
	 */
	protected void fillForm(Project proj)
	{
		proj.addManagerListener(_projectMgrListener);

		// forecast combo
		List<Forecast> simulations = proj.getManagerListForType(Forecast.class);
		List<Forecast> availableSims = findAvailableSimulations(simulations);
		mContextMaps.clear();
		_baseData     = new Forecast();
		_baseData.setProject(proj);
		_baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());


		RmaListModel<Forecast> newModel =
				new RmaListModel( true, availableSims);
		newModel.add(0, _baseData);
		_forecastCombo.setModel(newModel);

		_modelLinkingPanel.fillPanel(proj);

		// If there is a current map window open and it contains a ForecastRunGlyph then
		// make sure its referenced Forecast is selected in this editor.
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map != null)
		{
			ForecastRunGlyph   glyph = (ForecastRunGlyph)map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());

			if (glyph != null)
			{
				MapObjectInterface mo = glyph.getMap();

				if (mo instanceof Forecast)
				{
					Forecast simulation = (Forecast)mo;

					// Only forecasts already in the combo's usable list are selected this way.
					if (availableSims.contains(simulation))
					{
						_forecastCombo.setSelectedItem(simulation);
					}
				}
			}
		}

		// Falls back to the first entry only when nothing is selected. Since base data is always
		// inserted, the count check passes.
		if ( (_forecastCombo.getSelectedIndex() == -1) &&
				(_forecastCombo.getItemCount() > 0))
			{
			_forecastCombo.setSelectedIndex(0);
			}
	}

	/**
	 * Returns a list of forecast objects that can be viewed and used.
	 *
	 * @param  forecasts              (List)
	 *
	 * @return  List (Forecast Class)
	 */
	public static List<Forecast> findAvailableSimulations(	List<Forecast> forecasts)
	{
		// Null entries are skipped and input order is kept. The input list itself must be
		// non-null.
		int						   cnt			 = 0;
		List<Forecast>			   availableSims =
			new ArrayList<Forecast>();
		Forecast					forecast;
		int						   size			 = forecasts.size();
		boolean					   addSim;

		for (int i = 0; i < size; i++)
		{
			forecast	= forecasts.get(i);
			if (forecast != null)
			{
				addSim = shouldAddSim(forecast);

				if (addSim)
				{
					availableSims.add(forecast);
				}
			}
		}
		return availableSims;
	}

	public static boolean shouldAddSim(Forecast forecast)
	{
		// Returns true as soon as any run has a program order with at least one item. For runs [r1
		// without a program order, r2 with three items] the result is true at r2. A forecast with
		// no runs gives false. The runs list must be non-null.
		List<ForecastRun>	runs = forecast.getForecastRuns();
		boolean					add = false;

		for (int i = 0; i < runs.size(); i++)
		{
			ForecastRun run	= runs.get(i);
			ProgramOrder				   po =
				run.getProgramOrder();
			List<ModelAlternative>				   modelAlts	   =
				run.getModelAlternatives();
			int							   cnt			= 0;

			// If the program order is not set then
			// the simulation is disabled.
			if (po != null)
			{
				int poSize = po.getProgramOrderItemList().size();

				if (poSize > 0)
				{
					for (int j = 0; j < modelAlts.size(); j++)
					{
						ModelAlternative alt = modelAlts.get(j);	//get alt

						if (null == alt)
						{
							continue;
						}

						String name	= alt.getName();	//get name of alt

						if (null == name)
						{
							continue;
						}

						// If alt is not null or not
						// empty then it is set.
						if (name.length() > 0)
						{
							cnt++;
						}
					}

					add = true;
					break;
				}
			}
		}

		return add;
	}

	/**
	 * Hiding the frame saves its size and location under the same key the constructor restores. It
	 * also clears the panel's output data locations and detaches the project listener from the
	 * current project.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);

		if (!visible)
		{
			BrowserFrame browserFrame =
							 Browser.getBrowserFrame();

			if (browserFrame != null)
			{
				BrowserPreferences preferences =
								   browserFrame.getPreferences();

				if (preferences != null)
				{
					preferences.saveWindowSizeLocation(this,
													   "ModelLinkageEditor");
				}
			}

			_modelLinkingPanel.clearOutputDataLocations();

			Project.getCurrentProject().removeManagerListener(_projectMgrListener);
		}
	}

	/**
	 * Keeps the save command button and a single trailing asterisk on the title in step with the
	 * modified flag. For example, "Model Linking - F1" becomes "Model Linking - F1*", and
	 * repeating a call changes nothing.
	 */
	public void setModified(boolean modified)
	{
		String title = getTitle();

		_cmdPanel.getButton(2).setEnabled(modified);

		if (modified)
		{
			if ( !title.endsWith("*"))
			{
				title += "*";
				setTitle(title);
			}
		}
		else
		{
			if (title.endsWith("*"))
			{
				title = title.substring(0, title.length() - 1);
				setTitle(title);
			}
		}

		super.setModified(modified);
	}

	/**
	 * The user may decline to save, but closing is always allowed.
	 */
	public boolean closeDialog()
	{
		askToSave();
		return true;
	}

	protected Forecast getSelectedForecast()
	{
		Forecast  sim =
			(Forecast)_forecastCombo.getSelectedItem();

		return sim;
	}

	/**
	 * The two lists are parallel by index, so the program order item at index 2 maps to
	 * modelAlternativeList.get(2). The result is null if the item is absent or either list is null
	 * or empty. The alternative list must be at least as long as the item's index.
	 */
	public static ModelAlternative getModelAlternativeForPoi(List<ProgramOrderItem> poiList,
			List<ModelAlternative> modelAlternativeList,
			ProgramOrderItem selectedPoi)
	{
		ModelAlternative retval = null;
		if (poiList != null && !poiList.isEmpty())
		{
			int idx = poiList.indexOf(selectedPoi);

			if (idx > -1)
			{
				if (modelAlternativeList != null &&
						!modelAlternativeList.isEmpty())
				{
					retval = modelAlternativeList.get(idx);
				}
			}
		}

		return retval;
	}

	/**
	 * This class provides navigation between the items of a combo box.
	 *
	 */
	public static class NavPanel
		extends JPanel
	{

	//~ Instance fields ----------------------------------------------------------

	private JButton		_prevBtn;
	private JButton		_nextBtn;
	private RmaJComboBox _combo;

	//~ Constructors -------------------------------------------------------------

	public NavPanel(RmaJComboBox combo)
	{
		super(new GridBagLayout());
		_combo = combo;
		// Buttons are created before listeners, because addListeners disables them when there is
		// no combo.
		buildControls();
		addListeners();
	}

	//~ Methods ------------------------------------------------------------------

	protected void buildControls()
	{
		ImageIcon img =
				  RmaImage.getImageIcon("Images/stepBack.gif");
		_prevBtn							 = new JButton(img);
		_prevBtn.setMargin(RmaInsets.INSETS0000);

		GridBagConstraints gbc =
							   new GridBagConstraints();

		gbc.gridx	  = GridBagConstraints.RELATIVE;
		gbc.gridy	  = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx   = 0;
		gbc.weighty   = 0;
		gbc.anchor	  = GridBagConstraints.NORTHWEST;
		gbc.fill	  = GridBagConstraints.NONE;
		gbc.insets	  = RmaInsets.INSETS0005;
		add(_prevBtn, gbc);

		img					 = RmaImage.getImageIcon("Images/stepForward.gif");
		_nextBtn			 = new JButton(img);
		_nextBtn.setMargin(RmaInsets.INSETS0000);

		gbc.gridx	  = GridBagConstraints.RELATIVE;
		gbc.gridy	  = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx   = 0;
		gbc.weighty   = 0;
		gbc.anchor	  = GridBagConstraints.NORTHWEST;
		gbc.fill	  = GridBagConstraints.NONE;
		gbc.insets	  = RmaInsets.INSETS0000;
		add(_nextBtn, gbc);
	}

	protected void addListeners()
	{
		// Without a combo, both buttons stay disabled for good and no listeners are attached.
		if (_combo == null)
		{
			_prevBtn.setEnabled(false);
			_nextBtn.setEnabled(false);

			return;
		}

		_combo.addItemListener(new ItemListener()
							   {
								   public void itemStateChanged(ItemEvent e)
								   {
									   if (ItemEvent.DESELECTED ==
											   e.getStateChange())
									   {
										   return;
									   }

									   comboItemSelected();
								   }
							   });

		_prevBtn.addActionListener(new ActionListener()
								   {
									   public void actionPerformed(ActionEvent e)
									   {
										   previousAction();
									   }
								   });

		_nextBtn.addActionListener(new ActionListener()
								   {
									   public void actionPerformed(ActionEvent e)
									   {
										   nextAction();
									   }
								   });
	}

	protected void nextAction()
	{
		int idx = _combo.getSelectedIndex();

		// At the last item the button disables itself instead of moving. Otherwise the selection
		// change fires comboItemSelected, which resets both buttons.
		if (idx == (_combo.getItemCount() - 1))
		{
			_nextBtn.setEnabled(false);
			return;
		}

		idx++;
		_combo.setSelectedIndex(idx);
	}

	protected void previousAction()
	{
		int idx = _combo.getSelectedIndex();

		// An index of 0, or -1 with nothing selected, disables the previous button instead of
		// moving.
		if (idx < 1)
		{
			_prevBtn.setEnabled(false);
			return;
		}

		idx--;
		_combo.setSelectedIndex(idx);
	}

	protected void comboItemSelected()
	{
		int idx = _combo.getSelectedIndex();

		// For three items with index 2 selected, previous is enabled and next is disabled. With
		// index 0, previous is disabled and next is enabled.
		if (idx < 1)
		{
			_prevBtn.setEnabled(false);
		}
		else
		{
			_prevBtn.setEnabled(true);
		}

		if (idx == (_combo.getItemCount() - 1))
		{
			_nextBtn.setEnabled(false);
		}
		else
		{
			_nextBtn.setEnabled(true);
		}
	}
	}

	public ModelLinkingPanel getModelLinkingPanel()
	{
		return _modelLinkingPanel;
	}

	/**
	 * Save-to-model is enabled only while the panel has a model alternative selected.
	 */
	public void modelAlternativeChanged(ModelAlternative selectedModelToLinkAlternative)
	{
		_saveToModelBtn.setEnabled(selectedModelToLinkAlternative != null);
	}

	/**
	 * Saves on Ctrl+S pressed in any component inside this editor, but only while it is modified.
	 * Returning false lets normal key dispatch continue.
	 */
	private class MyDispatcher implements KeyEventDispatcher
	{
		ModelLinkingEditor _editor;

		public MyDispatcher(ModelLinkingEditor editor)
		{
			_editor = editor;
		}

		public boolean dispatchKeyEvent(KeyEvent e)
		{
			if (e.getSource() instanceof JComponent)
			{
				JComponent source = (JComponent)e.getSource();
				// Key events from other windows, and from sources that are not JComponents, are
				// ignored.
				if (_editor.isAncestorOf( source))
				{
					if (_editor.isModified())
					{
						if (e.isControlDown())
						{
							if (e.getKeyCode() == KeyEvent.VK_S)
							{
								saveForm();
							}
						}
					}
				}
			}
			return false;
		}
	}
}
