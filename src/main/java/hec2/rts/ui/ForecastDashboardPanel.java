/*
 * Shows a panel of user-chosen action buttons for the selected forecast run and stores those
 * choices in workflow.xml under the current project's "cavi" directory. A run arrives through the
 * combo or through forecastRunChanged/setSelectedForecastRun. The buttons are then rebuilt in a
 * fixed order: clearButtonPanel, then fillDashboardActions, which merges the run's saved actions
 * with the dashboard-wide ones, then repaintActionsPanel. The Edit popup opens EditDashboardDlg
 * and writes the result through saveForecastRunActions, which the static loaders read back.
 * Detaching and re-docking show or hide the combo and fire property events for the enclosing
 * container. The static load and save methods also need an open current project, and the loaders
 * also need the RTS frame's forecast tab.
 */
package hec2.rts.ui;

import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.IPluginAction;
import hec2.plugin.action.PluginActionType;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.JythonScriptAction;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.EditDashboardDlg;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Verifier;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Panel used to display a combo box of available Forecast Runs
 * and any buttons associated with that Forecast Run.   These actions/buttons
 * are defined by the user (hence the name "custom actions").  They are saved to the
 * workflow.xml file when the user clicks the Edit button and clicks "OK" on the Edit Dashboard Actions dialog.
 */
public class ForecastDashboardPanel extends JPanel implements ForecastRunChangeListener
{
	/**
	 * Only the file name; getWorkflowFileNameStatic joins it to the project directory and "cavi".
	 * The save method and both loaders all use that one file.
	 */
	public static final String WORKFLOW_FILE = "workflow.xml";
	/**
	 * These names are fired through firePropertyChange with null old and new values. Component
	 * still delivers such events because it suppresses only pairs that are equal and non-null.
	 */
	public static final String UNDOCK_FORECAST_DASHBOARD = "undock_forecast_dashboard_panel";
	public static final String REDOCK_FORECAST_DASHBOARD = "redock_forecast_dashboard";
	/**
	 * Fired with the newly chosen run as the new value, but only when the user changes the combo,
	 * not when setSelectedForecastRun does.
	 */
	public static final String FORECAST_RUN_DASHBOARD_CHANGED = "forecast_run_dashboard_changed";

	private final JFrame _parentFrame;
	/**
	 * When false, buildControls hides the combo and its label and gives the panel a titled border
	 * that carries the run name instead. undockAction and redock later flip this visibility.
	 */
	private boolean _showForecastRunCombo;

	private RmaJComboBox _forecastRunCombo;
	/**
	 * Base text of the titled border. It is set in buildControls only when the combo starts
	 * hidden; updateBorder appends " - " and the run name to it.
	 */
	private String _borderTitle;
	private String _title;

	private JPanel _buttonPanel;
	/**
	 * True only while setSelectedForecastRun is changing the combo. The item event that change
	 * triggers still rebuilds the buttons, but it does not echo FORECAST_RUN_DASHBOARD_CHANGED
	 * back to the caller that set the run.
	 */
	private boolean _settingForecastRun;
	private JScrollPane _buttonPanelScrollPane;

	/**
	 * Fallback list passed to the edit dialog and to buildDashboardActions. It is used when
	 * workflow.xml holds no saved actions for the run.
	 */
	private List<Action> _runActions = new ArrayList<Action>();

	private JLabel _forecastComboLabel;
	/**
	 * Forecast last passed to setForecast; its runs fill the combo, and it is handed to the edit
	 * dialog.
	 */
	private Forecast _forecast;
	/**
	 * Kept in a field so that the same listener instance is registered on each opened project's
	 * "SharedWatershedOptions" property.
	 */
	private PropertyChangeListener _propListener;



	/**
	 * Building must come first, because addListeners attaches to _forecastRunCombo and
	 * _buttonPanel, which buildControls creates.
	 */
	public ForecastDashboardPanel(JFrame parentFrame, boolean showForecastRunCombo)
	{
		super( new GridBagLayout() );
		_parentFrame = parentFrame;
		_showForecastRunCombo = showForecastRunCombo;

		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_title = RtsI18n.getI18n( "ForecastTab.Dashboard.Title" ).getText();

		_forecastComboLabel = RtsI18n.getI18n( "ForecastDashboard.Label.ForecastRun" ).createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx= GridBagConstraints.RELATIVE;
		gbc.gridy= GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE ;
		gbc.insets=RmaInsets.INSETS5505;
		// The label gets gridwidth 1 and the combo REMAINDER, so both share the first row and the
		// combo ends it, taking all extra width through weightx 1.
		add( _forecastComboLabel, gbc );

		_forecastRunCombo  = new RmaJComboBox( );
		_forecastComboLabel.setLabelFor(_forecastRunCombo);
		gbc.gridx= GridBagConstraints.RELATIVE;
		gbc.gridy= GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		add( _forecastRunCombo, gbc );

		// Docked mode: the run is chosen elsewhere and reaches this panel through
		// setSelectedForecastRun, so its name is shown in the border title instead.
		if( !_showForecastRunCombo )
		{
			_forecastComboLabel.setVisible( false );
			_forecastRunCombo.setVisible( false );
			_borderTitle = RtsI18n.getI18n( "ForecastDashboard.Title" ).getText();
			setBorder( BorderFactory.createTitledBorder( _borderTitle ) );
		}

		// put the buttons in a scroll pane
		_buttonPanel = new JPanel( new GridBagLayout() );
		gbc.gridx= GridBagConstraints.RELATIVE;
		gbc.gridy= GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1;
		gbc.weighty=1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;

		// The scroll pane is the only child with weighty 1, so it takes every pixel of extra
		// height below the combo row. Its border is removed so that only the panel's titled border
		// shows.
		_buttonPanelScrollPane = new JScrollPane( _buttonPanel );
		_buttonPanelScrollPane.setBorder( null );
		add( _buttonPanelScrollPane, gbc );
	}

	protected void addListeners()
	{
		if( _forecastRunCombo != null )
		{
			_forecastRunCombo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// A selection change fires DESELECTED for the old item and SELECTED for the
					// new one. Skipping the first makes the buttons rebuild once per change.
					if( ItemEvent.DESELECTED == e.getStateChange() )
						return;

					forecastRunComboChanged();
				}
			});
		}

		// Any change of the watched project property rebuilds the buttons from workflow.xml
		// through projectChanged.
		_propListener = new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				projectChanged();
			}
		};

		_buttonPanel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Both tests are made on release, so a right click opens the menu even on
				// platforms where the popup trigger is reported on press.
				if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton( e ) )
				{
					displayPopupMenu(e.getPoint() );
				}
			}
		});

		Project.addStaticProjectListener(new ProjectAdapter()
		{
			@Override
            public void projectOpened(ProjectEvent e)
			{
                // Deferred to the event thread; when the runnable runs, it fetches the project
                // from Project.getCurrentProject() rather than from the event.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        Project.getCurrentProject().addPropertyChangeListener("SharedWatershedOptions", _propListener);
                    }
                });
			}

			@Override
			public void projectClosed(ProjectEvent e)
			{
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // Leaves the buttons of the closed project's workflow out of view; the
                        // combo model is left as it is.
                        clearButtonPanel();
                    }
                });
			}
		});
	}

	private void projectChanged()
	{
		// Empty defaults mean nothing is shown when workflow.xml has no saved actions for the
		// selected run or globally.
		clearButtonPanel();
		fillDashboardActions(new ArrayList(0));
		repaintActionsPanel();
	}

	protected void displayPopupMenu(Point point)
	{
		JPopupMenu popup = new JPopupMenu();


		// Edit is offered only with an open project, since saving resolves workflow.xml from the
		// current project's directory.
		if( Watershed.hasOpenProject() )
		{
			JMenuItem editMenu = RtsI18n.getI18n( "ForecastDashboard.Action.Edit" ).createMenuItem(  );
			editMenu.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					editDashboardActionsAction();
				}
			});
			popup.add( editMenu );
		}

		Window window = SwingUtilities.windowForComponent(this);
		// Detach is offered only while the panel's window is a BrowserFrame.
		if( window instanceof BrowserFrame )
		{
			JMenuItem undockMenu = RtsI18n.getI18n( "ForecastDashboard.Action.Detach" ).createMenuItem();
			undockMenu.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					undockAction();
				}
			});
			popup.add( undockMenu );
		}

		// The point comes from the mouse event on _buttonPanel but is used relative to this panel.
		// The scroll pane's viewport and the insets shift the menu slightly from the cursor.
		popup.show(this, point.x, point.y);
	}

	protected void undockAction()
	{
		// The detached panel gets its own visible combo to pick runs, and the titled border is
		// dropped because the combo row now names the run.
		_forecastComboLabel.setVisible( true );
		_forecastRunCombo.setVisible( true );
		firePropertyChange(UNDOCK_FORECAST_DASHBOARD, null, null );
		setBorder( null );
	}

	public void redock()
	{
		// The combo is hidden before updateBorder runs, since updateBorder only sets a title while
		// the combo is invisible.
		firePropertyChange( REDOCK_FORECAST_DASHBOARD, null, null );
		_forecastComboLabel.setVisible( false );
		_forecastRunCombo.setVisible( false );
		ForecastRun run = getSelectedForecastRun();
		updateBorder( run );
	}

	protected void forecastRunComboChanged()
	{
		// The cast relies on the combo model holding ForecastRun items, as setForecast installs.
		// The value is null when the model is empty.
		ForecastRun run = (ForecastRun)_forecastRunCombo.getSelectedItem();

		if( !_settingForecastRun )
		{
			firePropertyChange( FORECAST_RUN_DASHBOARD_CHANGED, null, run );
		}

		// Buttons are rebuilt through setSelectedForecastRun, not here.
		updateButtonPanel();
	}

	protected void updateButtonPanel()
	{
	}

	public void setSelectedForecastRun( ForecastRun run )
	{
		// setSelectedItem fires the item listener synchronously, so forecastRunComboChanged sees
		// the flag set. The finally clause resets it even if the selection throws.
		_settingForecastRun = true;
		try
		{
			_forecastRunCombo.setSelectedItem( run );
		}
		finally
		{
			_settingForecastRun = false;
		}

		// Rebuilt here rather than in the item listener, so that a run already selected, which
		// fires no item event, still refreshes its buttons and border.
		clearButtonPanel();
		fillDashboardActions( new ArrayList(0) );
		repaintActionsPanel();
		updateBorder( run );
	}

	protected void updateBorder( ForecastRun run )
	{
		// With the combo visible, the run name is already on screen, so the border is left alone.
		// For example, a docked run "Daily" gives the title base + " - Daily".
		if( !_forecastRunCombo.isVisible() )
		{
			if( run != null )
				setBorder( BorderFactory.createTitledBorder( _borderTitle + " - " + run.getName() ) );
			else
				setBorder( BorderFactory.createTitledBorder( _borderTitle ) );
		}
	}


	private ForecastRun getSelectedForecastRun()
	{
		return (ForecastRun)_forecastRunCombo.getSelectedItem();
	}

	/**
	 * Shows the Edit Dashboard Actions dialog and saves the selected actions.
	 */
	protected void editDashboardActionsAction()
	{
		// The run is captured before the dialog opens; the empty default means "no saved actions"
		// shows as an empty selection instead of a fallback list.
		final ForecastRun run = getSelectedForecastRun();

		List<Action> currentActions = loadForecastRunActions( new ArrayList(0), run );

		EditDashboardDlg dlg = new EditDashboardDlg( _parentFrame, run, _forecast, _runActions, currentActions );
		dlg.setVisible( true );

		// The dialog's results are read right after setVisible returns; a cancel leaves both the
		// file and the buttons untouched.
		if( dlg.isCanceled() )
			return;

		List<Action> actions = dlg.getSelectedObjectsList();
		// The dialog returns its own selected run, which may differ from the combo's. The actions
		// are saved under that run, while the rebuild below uses the combo's run.
		ForecastRun forecastRun = dlg.getSelectedForecastRun();
		// save the actions
		saveForecastRunActions( forecastRun, actions );

		// This rebuild passes _runActions as defaults, unlike the empty list used by
		// setSelectedForecastRun and projectChanged.
		clearButtonPanel();
		buildDashboardActions();
		repaintActionsPanel();
	}

	public List<Action> getCurrentActions()
	{
		// With no run selected, this returns an empty list even if buttons are showing, for
		// example global ones.
		if( getSelectedForecastRun() == null )
		{
			return new ArrayList<Action>(0);
		}

		// The Actions are returned in the panel's component order, which is the order
		// fillDashboardActions added them. Buttons without an Action are skipped.
		Component[] comps = _buttonPanel.getComponents();
		List<Action> actions = new ArrayList<Action>(comps.length);
		for (int i = 0; i < comps.length; i++)
		{
			if( comps[i] instanceof JButton )
			{
				JButton btn = (JButton)comps[i];
				Action action = btn.getAction();
				if( action != null )
					actions.add( btn.getAction() );
			}
		}

		return actions;
	}


	/**
	 * Rewrites one entry of workflow.xml and saves the whole document. A run writes under
	 * /Workflow/Dashboard/<converted run name>/DashboardActions/Actions; a null run writes
	 * /Workflow/Dashboard/DashboardActions/Actions, the node loadGlobalActions reads. Other runs'
	 * entries and the rest of the file are kept.
	 */
	public static void saveForecastRunActions(ForecastRun run, List<Action> actions)
	{
		String filePath = getWorkflowFileNameStatic();

		RmaFile file = FileManagerImpl.getFileManager().getFile(filePath);
		// If the file cannot be loaded, a fresh Workflow root is built, and it is wrapped in a
		// Document just before saving.
		Document doc = XMLUtilities.loadDocument(file);
		Element workflowElem = null;
		if( doc != null )
		{
			workflowElem = doc.getRootElement();
		}
		else
			workflowElem = new Element("Workflow");

		Element prefs = null;
		if( run != null )
		{
			// create or load the /Workflow/Dashboard node
			List<Element> dashboardList = workflowElem.getChildren("Dashboard");
			// Only the first Dashboard element is used, which matches the loaders, since getChild
			// also returns the first match.
			if (dashboardList.isEmpty())
			{
				prefs = new Element("Dashboard");
				workflowElem.addContent(prefs);
			}
			else
			{
				prefs = dashboardList.get(0);
			}

			// Save and load convert the run name the same way, so the keys match. removeChildren
			// followed by addContent replaces the run's previous entry. Two names that convert
			// alike share one entry.
			String runName = convertToXmlElementName(run.getName());
			Element prefs2 = new Element(runName);
			prefs.removeChildren(runName);
			prefs.addContent(prefs2);
			prefs = prefs2;
		}
		else
		{
			prefs = workflowElem.getChild("Dashboard");
			if( prefs == null )
			{
				prefs = new Element("Dashboard");
				workflowElem.addContent(prefs);
			}

			// Run entries under Dashboard survive a global save; only the global DashboardActions
			// node is replaced.
			prefs.removeChildren("DashboardActions");
		}

		Element prefs2 = new Element("DashboardActions");
		prefs.addContent(prefs2);
		prefs = prefs2;

		Action action = null;

		// create the content node
		Element editActionsPrefs = new Element("Actions");
		prefs.addContent( editActionsPrefs );

		// An explicit NoActionsSelected=true flag makes both loaders return an empty list instead
		// of their defaults, so "nothing chosen" is not confused with "never saved".
		if( actions.size() == 0 )
		{
			XMLUtilities.addChildContent(editActionsPrefs, "NoActionsSelected", true);
			if (doc == null)
			{
				doc = new Document(workflowElem);
			}

			filePath = getWorkflowFileNameStatic();

			file = FileManagerImpl.getFileManager().getFile(filePath);

			XMLUtilities.saveDocument(doc, file);
			return;
		}

		Project proj = Project.getCurrentProject();

		// Each child is named from the index in the input list. Actions of other kinds write
		// nothing, so [plugin, other, script] yields Action0 and Action2. The loaders read every
		// child through getChildren, so the gaps do not matter.
		for (int i = 0; i < actions.size(); i++)
		{
			action = actions.get(i);

			// save the action to the file
			if (action instanceof Action )
			{
				Action eAction = action;
				if( eAction instanceof IPluginAction )
				{
					IPluginAction pluginAction = (IPluginAction )eAction;

					// The enum constant's name is stored so that the loaders can turn it back with
					// PluginActionType.valueOf. ActionName is later matched against the plugin
					// action's getLabel().
					PluginActionType actionType = pluginAction.getType();

					Element child = new Element("Action" + i);
					editActionsPrefs.addContent(child);

					XMLUtilities.addChildContent(child, "ActionType", actionType.name() );

					// required values
					XMLUtilities.addChildContent(child, "ActionName", (String)eAction.getValue( Action.NAME ));

					// required values
					XMLUtilities.addChildContent(child, "PluginName", pluginAction.getPluginName() );

					// optional values
					ModelAlternative modelAlt = pluginAction.getModelAlternative();
					if( modelAlt != null )
					{
						XMLUtilities.addChildContent(child, "ModelAlternative", modelAlt.getName() );
					}
				}
				else if (eAction instanceof BrowserAction)
				{
					Element child = new Element("Action" + i);
					editActionsPrefs.addContent(child);

					BrowserAction bAction = (BrowserAction) eAction;
					// PluginName "CAVI" sends the loaders to the forecast tab's built-in lists.
					// There the stored Type ("forecast", "forecastRun" or "team") picks the list,
					// and the name picks the action.
					String value = (String) bAction.getValue("Type");
					XMLUtilities.addChildContent(child, "ActionType", value );

					// required values
					XMLUtilities.addChildContent(child, "ActionName", (String)bAction.getName());

					// required values
					XMLUtilities.addChildContent(child, "PluginName", "CAVI" );
					XMLUtilities.addChildContent(child, "ModelAlternative", "CAVI" );
				}
				else if (eAction instanceof JythonScriptAction) {
                                    Element child = new Element("Action" + i);
                                    editActionsPrefs.addContent(child);
                                    JythonScriptAction sAction = (JythonScriptAction) eAction;
                                    String value = (String) sAction.getValue("Type");
                                    String scriptPath = sAction.getScriptFileName();
                                    // The path is stored relative to the project. The loaders
                                    // resolve it back with getAbsolutePath and match on the path
                                    // alone. ActionName "runScript" is never compared, but the
                                    // loaders skip entries that have no ActionName.
                                    scriptPath = proj.getRelativePath(scriptPath);
                                    XMLUtilities.addChildContent(child, "ActionType", value);
                                    XMLUtilities.addChildContent(child, "ScriptPath", scriptPath);

                                    // required values
                                    XMLUtilities.addChildContent(child, "ActionName", "runScript");

                                    // required values
                                    XMLUtilities.addChildContent(child, "PluginName", "CAVI");
                                    XMLUtilities.addChildContent(child, "ModelAlternative", "CAVI");
				}
			}
		}


		if (doc == null)
		{
			doc = new Document(workflowElem);
		}

		filePath = getWorkflowFileNameStatic();

		file = FileManagerImpl.getFileManager().getFile(filePath);

		XMLUtilities.saveDocument(doc, file);
	}

	protected String getWorkflowFileName()
	{
		return getWorkflowFileNameStatic();
	}

	protected static String getWorkflowFileNameStatic()
	{
		// getProjectDirectory is called on the current project, so this needs an open project. The
		// result is <project directory>/cavi/workflow.xml.
		String filePath = Project.getCurrentProject().getProjectDirectory();
		filePath = RMAIO.concatPath(filePath, "cavi");
		filePath = RMAIO.concatPath(filePath, WORKFLOW_FILE);
		return filePath;
	}

	private void clearButtonPanel()
	{
		// Works on a snapshot array, so removing during the loop skips nothing. Only buttons are
		// removed; callers follow up with repaintActionsPanel to lay the panel out again.
		Component[] comps = _buttonPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if( comps[i] instanceof AbstractButton )
				_buttonPanel.remove( comps[i] );
		}
	}
	private void buildDashboardActions()
	{
		// The GridBagConstraints built below are not used; fillDashboardActions sets its own for
		// each button.
		fillDashboardActions( _runActions );

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0500;

		repaintActionsPanel();
	}


	protected void fillDashboardActions( List<Action> defaultActions )
	{
		// The run's own actions come first, then the global actions not already in that list. When
		// workflow.xml has neither, defaultActions is what gets shown.
		ForecastRun run = getSelectedForecastRun();

		// put the forecast run's actions first in the list
		List<Action> actions = loadForecastRunActions( defaultActions, run );

		// now add any global actions
		List<Action> globalActions = loadGlobalActions( defaultActions );
		for (Action action : globalActions)
		{
			// contains() uses Action equality, so a global action identical to one already loaded
			// for the run appears only once.
			if( !actions.contains( action ) )
			{
				actions.add( action );

				// gray out all the global action and enable them only
				// if there is a corresponding forecast run model alternative
				// that matches the name.
				if( action instanceof IPluginAction )
				{
					// Only plugin actions that come from the global list are enabled or disabled
					// here. With no run, an action tied to a model alternative is disabled. With a
					// run, it is enabled only if the run has an alternative of the same name. An
					// action with no alternative is always enabled.
					ModelAlternative modelAlt = ((IPluginAction)action).getModelAlternative();

					// If no forecast run and this is a model alternative action, disable it.
					if( run == null && modelAlt != null )
					{
						action.setEnabled( false );
					}
					// If there is a forecast run, enable all actions associated with the name of the model alternative
					else if( run != null && modelAlt != null )
					{
						List<ModelAlternative> modelAlts = run.getModelAlternatives();
						modelAlt = findModelAlt(modelAlts, modelAlt.getName() );
						action.setEnabled( modelAlt != null );
					}
					else
					{
						action.setEnabled( true );
					}
				}
			}
		}


		GridBagConstraints gbc = new GridBagConstraints();
		if (actions != null)
		{
			ModelAlternative modelAlt = null;
			for (int i = 0; i < actions.size(); i++)
			{
				if (actions.get(i) instanceof Action)
				{
					Action action = actions.get(i);

					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = GridBagConstraints.REMAINDER;
					gbc.weightx = 0;
					// Only the last button gets a small weighty, so the leftover height goes below
					// it and the stack stays packed at the top. For example, with 3 actions only
					// index 2 gets 0.01.
					if(i == actions.size() - 1) gbc.weighty = .01;
					else gbc.weighty = 0;
					gbc.anchor = GridBagConstraints.NORTH;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets = RmaInsets.INSETS0500;

					modelAlt = null;
					JButton button = new JButton(action);
					button.setHorizontalAlignment(SwingConstants.LEFT);

					// The icon comes from the owning plugin's program order item when one exists.
					// The tooltip below shows the bound model alternative's name.
					if( action instanceof IPluginAction )
					{
						// if the program order item exists for this button, then
						// use that as the button's icon.
						IPluginAction iAction = (IPluginAction)actions.get(i);
						String pluginName = iAction.getPluginName();
						RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin( pluginName );
						ProgramOrderItem poi = plugin.getProgramOrderItem();
						if( poi != null )
						{
							button.setIcon( poi.getIcon() );
						}
						modelAlt = iAction.getModelAlternative();
					}

					// add the model alternative as the tool tip text
					if( modelAlt != null )
					{
						button.setToolTipText( modelAlt.getName() );
					}

					_buttonPanel.add(button, gbc);
				}
			}
		}
	}

	/**
	 * Xml elements can't contain spaces or any special characters.  convert it to an
	 * element name that is valid for xml.
	 * @param stringWithSpace
	 */
	private static String convertToXmlElementName(String stringWithSpace)
	{
		// Null or empty names are returned unchanged; otherwise the name is first converted by
		// RMAIO.userNameToFileName.
		if( stringWithSpace == null || stringWithSpace.length() < 1 )
			return stringWithSpace;

		// first convert to a file name string.
		StringBuilder strBuilder = new StringBuilder(RMAIO.userNameToFileName(stringWithSpace));

		// change and invalid xml element name characters
		for (int i = 0; i < strBuilder.length(); i++)
		{
			// Each character that JDOM's Verifier rejects as an XML name character becomes '_'.
			// For example, converted text "3 Day" becomes "3_Day" here.
			if( !Verifier.isXMLNameCharacter( strBuilder.charAt(i)) )
				strBuilder.setCharAt(i, '_');
		}

		// can't start with a numeric
		char character = strBuilder.charAt( 0 );
		// Then, if the first character cannot start an XML name, '_' is prepended, so "3_Day"
		// becomes "_3_Day".
		if( !Verifier.isXMLNameStartCharacter( character ) )
			strBuilder.insert( 0, '_');
		return strBuilder.toString();
	}

	/**
	 * Loads the global dashboard buttons.  If no actions are found, defaultActions is returned.
	 * @param defaultActions
	 */
	@SuppressWarnings("unused")
	public static List<Action> loadGlobalActions(List defaultActions)
	{
		// Reads only /Workflow/Dashboard/DashboardActions/Actions, the node written by
		// saveForecastRunActions with a null run. It returns defaultActions when the file is
		// missing or unparsable, the root is not "Workflow", or any node on that path is absent.
		String filePath = getWorkflowFileNameStatic();

		RmaFile file = FileManagerImpl.getFileManager().getFile(filePath);
		if( file == null || !file.exists() )
		{
			return defaultActions;
		}

		Document doc = XMLUtilities.loadDocument(file);
		if (doc == null)
		{
			return defaultActions;
		}

		Element root = doc.getRootElement();

		if (!"Workflow".equals(root.getName()))
		{
			System.out.println("loadForecastRunActions:invalid file. root node=" + root.getName());
			return defaultActions;
		}

		Element prefs = root.getChild("Dashboard");
		if (prefs == null)
		{
			return defaultActions;
		}

		// get the node that contains the actions
		if (prefs.getChild("DashboardActions") != null)
		{
			prefs = prefs.getChild("DashboardActions");
			if (prefs.getChild("Actions") != null)
			{
				prefs = prefs.getChild("Actions");

				List<Action> savedActions = new ArrayList<Action>();

				// An explicit NoActionsSelected entry returns an empty list, not the defaults.
				if( XMLUtilities.getChildElementAsBoolean(prefs, "NoActionsSelected", false) )
				{
					return savedActions;
				}

				List storedKeys = prefs.getChildren();
				// Caches plugins by name so that repeated entries from the same plugin look it up
				// once.
				Map<String, RtsPlugin> pluginMap = new HashMap<String,RtsPlugin>();

				// get the cavi Actions
				RTS.getRTS();
				// The saved CAVI entries are matched against the live action lists of the RTS
				// frame's forecast tab, so the entries returned are those existing Action objects.
				ForecastTab forecastTab = RTS.getRtsFrame().getForecastTab();
				List<Action> forecastActions = forecastTab.getForecastActions();
				List<Action> forecastRunActions = forecastTab.getForecastRunActions();
				List<Action> scriptActions = forecastTab.getScriptActions();
				List<Action> teamActions = forecastTab.getTeamActions();
				Project proj = Project.getCurrentProject();

				if (storedKeys != null)
				{
					for (int i = 0; i < storedKeys.size(); i++)
					{
						Element actionElem = (Element) storedKeys.get(i);
						String type = XMLUtilities.getChildElementAsString(actionElem, "ActionType", null);
						String actionName = XMLUtilities.getChildElementAsString(actionElem, "ActionName", null);
						String pluginName = XMLUtilities.getChildElementAsString(actionElem, "PluginName", null);
                                                
						String mAltName = XMLUtilities.getChildElementAsString(actionElem, "ModelAlternative",
                                                        null);

						// Entries without ActionName are skipped; no other field is checked before
						// use.
						if (actionName == null)
							continue;

						// The plugin name is compared case-insensitively, like the Type strings
						// below. A built-in action is added only if one with the exact same name
						// exists; the first match wins.
						if ("CAVI".equalsIgnoreCase(pluginName))
						{
							if( "forecast".equalsIgnoreCase(type) )
							{
								for (int f = 0; f < forecastActions.size(); f++)
								{
									BrowserAction ba = (BrowserAction)forecastActions.get(f);
									if( actionName.equals(ba.getName()) )
									{
										savedActions.add(ba);
										break;
									}
								}
							}
							else if( "forecastRun".equalsIgnoreCase(type) )
							{
								for (int f = 0; f < forecastRunActions.size(); f++)
								{
									BrowserAction ba = (BrowserAction)forecastRunActions.get(f);
									if( actionName.equals(ba.getName()) )
									{
										savedActions.add(ba);
										break;
									}
								}
							}
                                                        else if ("script".equalsIgnoreCase(type))
                                                        {
                                                            // Script entries match on the ScriptPath resolved
                                                            // against the project, using RMAIO.pathsEqual.
                                                            // Entries without ScriptPath add nothing.
                                                            String scriptPath = XMLUtilities.getChildElementAsString(actionElem, "ScriptPath", null);
                                                            if (scriptPath != null) {
                                                                for (int f = 0; f < scriptActions.size(); f++) {
                                                                    JythonScriptAction sa = (JythonScriptAction) scriptActions.get(f);
                                                                    String path = proj.getAbsolutePath(scriptPath);
                                                                    if (RMAIO.pathsEqual(path, sa.getScriptFileName())) {
                                                                        savedActions.add(sa);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
							else if( "team".equalsIgnoreCase(type) )
							{
								for (int f = 0; f < teamActions.size(); f++)
								{
									BrowserAction ba = (BrowserAction)teamActions.get(f);
									if( actionName.equals(ba.getName()) )
									{
										savedActions.add(ba);
										break;
									}
								}
							}

						}
						else
						{
							RtsPlugin plugin = pluginMap.get(pluginName);
							if( plugin == null )
							{
								plugin = (RtsPlugin)RtsPluginManager.getPlugin( pluginName );
								if (plugin != null)
									pluginMap.put(pluginName, plugin);
							}

							if( plugin != null )
							{
								// Without a run, the alternatives come from the plugin itself with
								// a null argument. The saved alternative is then found by exact
								// name.
								List<ModelAlternative> modelAlts = plugin.getModelAlternatives(null);
								ModelAlternative modelAlt = findModelAlt(modelAlts, mAltName );

								List actions = null;
								// Enum.valueOf throws for a null type or one that is not a
								// constant name, which ends the whole load. Only EDIT and OUTPUT
								// produce actions.
								PluginActionType actionType = PluginActionType.valueOf( type );

								if( actionType == PluginActionType.EDIT )
								{
									actions = getActions(plugin, modelAlt);
								}
								else if( actionType == PluginActionType.OUTPUT )
								{
									// Output reports need a resolved model alternative. Without
									// one, the entry adds nothing.
									if( modelAlt != null )
									{
										actions = plugin.getOutputReports(modelAlt);
									}
								}

								if( actions != null )
								{
									for (int a = 0; a < actions.size(); a++)
									{
										IPluginAction action = (IPluginAction)actions.get(a);
										// Every action whose label equals the saved name is added,
										// not just the first, and each is bound to the resolved
										// alternative, which may be null.
										if( action != null && actionName.equals( action.getLabel() ))
										{
											IPluginAction iaction = action;
											iaction.setModelAlternative(modelAlt);
											((List)savedActions).add(iaction);
										}
									}
								}
							}
						}
					}
				}
				return savedActions;
			}
		}
		// Also reached when Dashboard exists but lacks DashboardActions/Actions.
		return defaultActions;
	}


	private static List getActions(RtsPlugin plugin, ModelAlternative modelAlt)
	{
		// No alternative means the plugin's global edit actions for the forecast tab. Otherwise
		// the alternative is first marked with the forecast tab ordinal, then asked for its edit
		// actions.
		if(modelAlt == null)
		{
			return plugin.getGlobalEditActions( RtsTabType.FORECAST );
		}
		else
		{
			modelAlt.setTabType( RtsTabType.FORECAST.getTabOrdinal() );
			return plugin.getEditActions(modelAlt);
		}
	}




	/**
	 * Loads the actions associated with the forecast run.   If no actions are found,
	 * the defaultActions are returned.  Plugin actions are only loaded when a
	 * forecast run is given.
	 * @param defaultActions
	 * @param run
	 */
	@SuppressWarnings("unused")
	public static List<Action> loadForecastRunActions(List defaultActions, ForecastRun run)
	{
		// Same file and fallbacks as loadGlobalActions. Plugin entries resolve alternatives from
		// the run, and are loaded only when a run is given.
		String filePath = getWorkflowFileNameStatic();

		RmaFile file = FileManagerImpl.getFileManager().getFile(filePath);
		if( file == null || !file.exists() )
		{
			return defaultActions;
		}

		Document doc = XMLUtilities.loadDocument(file);
		if (doc == null)
		{
			return defaultActions;
		}

		Element root = doc.getRootElement();

		if (!"Workflow".equals(root.getName()))
		{
			System.out.println("loadForecastRunActions:invalid file. root node=" + root.getName());
			return defaultActions;
		}

		Element prefs = root.getChild("Dashboard");
		if (prefs == null)
		{
			return defaultActions;
		}

		// get the node that contains the actions
		if( run != null )
		{
			// If the run has no entry of its own, prefs stays on Dashboard. The global
			// DashboardActions is then read instead, and fillDashboardActions's merge adds no
			// duplicates of it.
			String forecastRun = convertToXmlElementName(run.getName());
			if (prefs.getChild(forecastRun ) != null)
			{
				prefs = prefs.getChild(forecastRun );
			}
		}

		if (prefs.getChild("DashboardActions") != null)
		{
			prefs = prefs.getChild("DashboardActions");
			if (prefs.getChild("Actions") != null)
			{
				prefs = prefs.getChild("Actions");

				List<Action> savedActions = new ArrayList<Action>();

				if( XMLUtilities.getChildElementAsBoolean(prefs, "NoActionsSelected", false) )
				{
					return savedActions;
				}

				List storedKeys = prefs.getChildren();
				Map<String, RtsPlugin> pluginMap = new HashMap<String,RtsPlugin>();
				// Holds each plugin's alternatives for this run, keyed by the cached plugin, so
				// the run is queried once per plugin.
				Map<RtsPlugin, List<ModelAlternative>> modelAltMap = new HashMap<RtsPlugin,List<ModelAlternative>>();

				// get the cavi Actions
				RTS.getRTS();
				ForecastTab forecastTab = RTS.getRtsFrame().getForecastTab();
				List<Action> forecastActions = forecastTab.getForecastActions();
				List<Action> forecastRunActions = forecastTab.getForecastRunActions();
				List<Action> scriptActions = forecastTab.getScriptActions();
				List<Action> teamActions = forecastTab.getTeamActions();
				Project proj = Project.getCurrentProject();

				if (storedKeys != null)
				{
					for (int i = 0; i < storedKeys.size(); i++)
					{
						Element actionElem = (Element) storedKeys.get(i);
						String type = XMLUtilities.getChildElementAsString(actionElem, "ActionType", null);
						String actionName = XMLUtilities.getChildElementAsString(actionElem, "ActionName", null);
						String pluginName = XMLUtilities.getChildElementAsString(actionElem, "PluginName", null);
						String mAltName = XMLUtilities.getChildElementAsString(actionElem, "ModelAlternative",
                                                        null);

						if (actionName == null)
							continue;

						if ("CAVI".equalsIgnoreCase(pluginName))
						{
							if( "forecast".equalsIgnoreCase(type) )
							{
								for (int f = 0; f < forecastActions.size(); f++)
								{
									BrowserAction ba = (BrowserAction)forecastActions.get(f);
									if( actionName.equals(ba.getName()) )
									{
										savedActions.add(ba);
										break;
									}
								}
							}
							else if( "forecastRun".equalsIgnoreCase(type) )
							{
								for (int f = 0; f < forecastRunActions.size(); f++)
								{
									BrowserAction ba = (BrowserAction)forecastRunActions.get(f);
									if( actionName.equals(ba.getName()) )
									{
										savedActions.add(ba);
										break;
									}
								}
							}
                                                        else if ("script".equalsIgnoreCase(type))
                                                        {
                                                            String scriptPath = XMLUtilities.getChildElementAsString(actionElem, "ScriptPath", null);
                                                            if (scriptPath != null) {
                                                                for (int f = 0; f < scriptActions.size(); f++) {
                                                                    JythonScriptAction sa = (JythonScriptAction) scriptActions.get(f);
                                                                    String path = proj.getAbsolutePath(scriptPath);
                                                                    if (RMAIO.pathsEqual(path, sa.getScriptFileName())) {
                                                                        savedActions.add(sa);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
							// The Type strings are distinct, so at most one of these branches
							// matches an entry.
							if( "team".equalsIgnoreCase(type) )
							{
								for (int f = 0; f < teamActions.size(); f++)
								{
									BrowserAction ba = (BrowserAction)teamActions.get(f);
									if( actionName.equals(ba.getName()) )
									{
										savedActions.add(ba);
										break;
									}
								}
							}
						}
						// only look for plugin actions if a forecast run is selected
						else if( run != null )
						{
							// When there is no run, plugin entries are skipped entirely, so only
							// CAVI entries load.
							RtsPlugin plugin = pluginMap.get(pluginName);
							List actions = null;
							if( plugin == null )
							{
								plugin = (RtsPlugin)RtsPluginManager.getPlugin( pluginName );
								if (plugin != null)
								{
									pluginMap.put(pluginName, plugin);
									// The alternatives are recorded only at a plugin's first
									// lookup. If the run has none for the plugin, the map lacks
									// it, and findModelAlt below returns null.
									List<ModelAlternative> modelAlts = run.getModelAlternatives(pluginName);
									if( modelAlts != null )
									{
										modelAltMap.put( plugin, modelAlts);
									}
								}
							}

							if( plugin != null )
							{
								List<ModelAlternative> modelAlts = modelAltMap.get(plugin);
								// A null alternative makes an EDIT entry fall back to the plugin's
								// global edit actions, while an OUTPUT entry adds nothing.
								ModelAlternative modelAlt = findModelAlt(modelAlts, mAltName );

								PluginActionType actionType = PluginActionType.valueOf( type );
								if( actionType ==  PluginActionType.EDIT )
								{
									actions = getActions(plugin, modelAlt);
								}
								else if( actionType == PluginActionType.OUTPUT )
								{
									if( modelAlt != null )
									{
										actions = plugin.getOutputReports(modelAlt);
									}
								}

								if( actions != null )
								{
									for (int a = 0; a < actions.size(); a++)
									{
										IPluginAction action = (IPluginAction)actions.get(a);
										if( action != null && actionName.equals( action.getLabel() ))
										{
											IPluginAction iaction = action;
											iaction.setModelAlternative(modelAlt);
											((List)savedActions).add(iaction);
										}
									}
								}
							}
						}
					}
				}
				return savedActions;
			}
		}
		return defaultActions;
	}



	private String getActionType(String[] actionInfo)
	{
		return actionInfo[0];
	}



	private String getModelAltName(String[] actionInfo)
	{
		return actionInfo[3];
	}



	private String getPluginName(String[] actionInfo)
	{
		return actionInfo[2];
	}


	/**
	 * Returns the first alternative whose name matches exactly (case-sensitive). Returns null for
	 * a null list, a null name, or no match; null list items are skipped.
	 */
	private static ModelAlternative findModelAlt(List<ModelAlternative> modelAlts, String name)
	{
		if( modelAlts == null || name == null)
			return null;

		for (int i = 0; i < modelAlts.size(); i++)
		{
			ModelAlternative malt = modelAlts.get(i);
			if(malt != null && name.equals( malt.getName() ) )
				return malt;
		}
		return null;
	}


	protected void repaintActionsPanel()
	{
		// Deferred to the event thread, so it runs after the current add/remove calls.
		// Revalidation lays out the changed buttons; the scroll bar is then reset to show the
		// first button.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				_buttonPanel.revalidate();
				_buttonPanel.repaint();
				_buttonPanel.revalidate();
				if( _buttonPanelScrollPane.getVerticalScrollBar().isVisible() )
				{
					_buttonPanelScrollPane.getVerticalScrollBar().setValue(0);
				}
			}
		});
	}

	public String getTitle()
	{
		return _title;
	}

	@Override
	public void forecastRunChanged(ForecastRun run)
	{
		// Entry point for run-change notifications; it takes the same path as a programmatic
		// selection, so no FORECAST_RUN_DASHBOARD_CHANGED is fired.
		setSelectedForecastRun(run);
	}

	public void setForecast(Forecast forecast)
	{
		_forecast  =  forecast;
		// A null forecast clears the combo with an empty model. Otherwise, the forecast's runs
		// become a new model, replacing the previous one entirely.
		if( forecast == null )
		{
			_forecastRunCombo.setModel( new RmaListModel() );
			return;
		}

		List<ForecastRun> runs = forecast.getForecastRuns();
		RmaListModel newModel = new RmaListModel(false, runs);
		_forecastRunCombo.setModel( newModel );
	}


}
