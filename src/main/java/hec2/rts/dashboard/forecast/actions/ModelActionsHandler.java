/*
 * Builds the dashboard component that shows the forecast currently open in the RTS browser frame
 * and keeps its forecast-run selection in step with the forecast tab's models panel. The
 * constructor builds the properties, pointing the workflow file at workflow.xml in the
 * configuration directory when a ConfigDirectoryProvider supplies one. createComponent must run
 * before setProperties or rebuild, because both push the selected run into the panel field it
 * creates. Run selection flows both ways: the inner panel's property-change listener forwards a
 * new run to the models panel, and a listener on the models panel pushes runs back into the inner
 * panel.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.iface.ComponentType;
import hec.dashboard.iface.ConfigDirectoryProvider;
import hec.dashboard.iface.DashboardComponentHandler;
import hec.dashboard.properties.Properties;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastDashboardPanel;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTab;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.util.RMAIO;
import rma.util.lookup.Lookups;

public class ModelActionsHandler implements DashboardComponentHandler<Component>
{
	/**
	 * Replaced wholesale by setProperties, so the workflow file chosen in the constructor only
	 * lasts until the framework supplies its own properties.
	 */
	private ModelActionsProperties		_properties;
	/**
	 * Holds only the panel from the most recent createComponent call; earlier panels are no longer
	 * updated by rebuild.
	 */
	private MyForecastDashboardPanel	_forecastDashboardPanel;


	public ModelActionsHandler()
	{
		// use the workflow file from the configuration directory when there is one
		Path workflowPath = getWorkflowPath();
		if(workflowPath != null)
		{
			File f = workflowPath.toFile();
			_properties = new ModelActionsProperties(f);
		}
		else
			_properties = new ModelActionsProperties();
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#createComponent()
	 */
	@Override
	public Component createComponent()
	{
		_forecastDashboardPanel = new MyForecastDashboardPanel(null);
		_forecastDashboardPanel.setForecast(RTS.getBrowserFrame().getForecastTab().getForecast());
		return _forecastDashboardPanel;
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#getComponentType()
	 */
	@Override
	public ComponentType getComponentType()
	{
		return new ModelActionsComponentType();
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#getProperties()
	 */
	@Override
	public Properties getProperties()
	{
		return _properties;
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#setProperties(hec.dashboard.properties.Properties)
	 */
	@Override
	public void setProperties(Properties handlerProperties)
	{
		// The cast needs a ModelActionsProperties; any other Properties subtype throws
		// ClassCastException here.
		_properties = (ModelActionsProperties)handlerProperties;

		setDashboardActions();
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#saveProperties()
	 */
	@Override
	public void saveProperties()
	{
		// nothing
	}

	private void setDashboardActions()
	{
		setSelectedForecast();
	}

	/**
	 * Leaves the panel untouched when there is no frame, tab or open forecast. The tab's selected
	 * run wins; otherwise the forecast's first run is used, e.g. runs [A, B] with nothing selected
	 * picks A. A forecast with no runs also leaves the selection unchanged.
	 */
	private void setSelectedForecast()
	{
		if((RTS.getBrowserFrame() == null) || (RTS.getBrowserFrame().getForecastTab() == null)
			|| (RTS.getBrowserFrame().getForecastTab().getForecast() == null))
			return;


		ForecastRun selectedForecastRun = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
		if(selectedForecastRun == null)
		{
			// if there is not forecast run selected, pick the first one if possible
			List<ForecastRun> fcRuns = RTS.getBrowserFrame().getForecastTab().getForecast().getForecastRuns();
			if(!fcRuns.isEmpty())
			{
				selectedForecastRun = fcRuns.get(0);
			}
		}

		if(selectedForecastRun != null)
		{
			_forecastDashboardPanel.setSelectedForecastRun(selectedForecastRun);

		}
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#refresh()
	 */
	@Override
	public void refresh()
	{
		// nothing here
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#rebuild()
	 */
	@Override
	public void rebuild()
	{
		// Re-reads the open forecast before reselecting, so the label and run list match a
		// forecast switched since the component was built.
		_forecastDashboardPanel.setForecast(RTS.getBrowserFrame().getForecastTab().getForecast());
		setSelectedForecast();
	}

	/**
	 * @see hec.dashboard.iface.DashboardComponentHandler#delete()
	 */
	@Override
	public void delete()
		throws IOException
	{
		// nothing to clean up
	}

	/**
	 * Stacks a bold "Forecast: name" label above a ForecastDashboardPanel and wires the two-way
	 * run selection between that panel and the forecast tab.
	 */
	private class MyForecastDashboardPanel extends JPanel
	{

		ForecastDashboardPanel		_forecastPanel;

		private static final String	FORECAST_LABEL_FORMAT	= "Forecast: {0}";
		RmaJLabel					_forecastLabel;

		public MyForecastDashboardPanel(JFrame parentFrame)
		{
			buildControls();
		}

		private void buildControls()
		{
			_forecastPanel = new ForecastDashboardPanel(null, true);
			// When the inner panel reports a new run, it is reselected there and then mirrored
			// into the forecast tab's models panel; a value that is not a ForecastRun only posts
			// an error.
			_forecastPanel.addPropertyChangeListener("forecast_run_dashboard_changed",
				new PropertyChangeListener()
				{
					@Override
					public void propertyChange(PropertyChangeEvent evt)
					{
						Object newValue = evt.getNewValue();
						if((newValue != null) && (newValue instanceof ForecastRun))
						{
							_forecastPanel.setSelectedForecastRun((ForecastRun)newValue);

							// push the change to the forecast models panel as well
							RtsFrame browserFrame = RTS.getBrowserFrame();
							if(browserFrame == null)
							{
								Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
									"RTS.getBrowserFrame() : returned a null frame.  Can't set selected forecast run.");
								return;
							}

							ForecastTab forecastTab = browserFrame.getForecastTab();

							ForecastModelsPanel modelsPanel = forecastTab.getModelsPanel();
							if(modelsPanel == null)
							{
								Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
									"Forecast Models Panel returned from RTS Frame is null.");
								return;
							}
							modelsPanel.setSelectedForecastRun((ForecastRun)newValue);

						}
						else
						{
							RMAIO.postError(MyForecastDashboardPanel.this,
								"FORECAST_RUN_DASHBOARD_CHANGED event: not passsing a ForecastRun");
						}
					}

				});

			// update the forecast run information from other forecast pane changes
			RtsFrame browserFrame = RTS.getBrowserFrame();
			if(browserFrame == null)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						"RTS.getBrowserFrame() : returned a null frame.  Can't set selected forecast run.");
				// Returning here also skips the listener registration and the label and layout
				// built below.
				return;
			}

			ForecastTab forecastTab = browserFrame.getForecastTab();

			ForecastModelsPanel modelsPanel = forecastTab.getModelsPanel();
			if(modelsPanel == null)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"RTS.getBrowserFrame() : returned a null frame.  Can't set selected forecast run.");
			}
			else
			{
				// Changes made elsewhere in the forecast tab reach the inner panel through this
				// listener.
				modelsPanel.addForecastRunListener(new SimpleForecastRunListener(_forecastPanel));
			}



			setLayout(new GridBagLayout());

			_forecastLabel = new RmaJLabel();
			Font font = _forecastLabel.getFont();
			font = font.deriveFont(Font.BOLD);
			_forecastLabel.setFont(font);
			_forecastLabel.setText(MessageFormat.format(FORECAST_LABEL_FORMAT, ""));

			// Row 0 holds the label at its natural size, pinned top-left with no extra weight.
			GridBagConstraints gbc = new GridBagConstraints(0, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.NORTHWEST, // anchor
				GridBagConstraints.NONE, // fill
				RmaInsets.INSETS5500, // insets
				0, // ipadx
				0); // ipady

			add(_forecastLabel, gbc);



			// Row 1 has full weights and BOTH fill, so the forecast panel takes all space the
			// label does not use.
			gbc = new GridBagConstraints(0, // gridx
				1, // gridy
				1, // gridwidth
				1, // gridheight
				1.0, // weightx
				1.0, // weighty
				GridBagConstraints.NORTHWEST, // anchor
				GridBagConstraints.BOTH, // fill
				RmaInsets.INSETS0000, // insets
				0, // ipadx
				0); // ipady

			add(_forecastPanel, gbc);

		}

		protected String getWorkflowFileName()
		{
			return getWorkflowPath().toString();
		}

		public void setForecast(Forecast forecast)
		{
			// A null forecast shows "Forecast: " with an empty name; a forecast named X shows
			// "Forecast: X".
			String name = (forecast != null) ? forecast.getName() : "";
			_forecastLabel.setText(MessageFormat.format(FORECAST_LABEL_FORMAT, name));
			_forecastPanel.setForecast(forecast);
		}

		private void setSelectedForecastRun(ForecastRun forecastRun)
		{
			_forecastPanel.setSelectedForecastRun(forecastRun);
		}
	}

	/**
	 * Finds the configuration directory through the META-INF services lookup on the context class
	 * loader and resolves workflow.xml inside it. Returns null when the provider has no
	 * configuration directory, which sends the constructor to the no-file properties.
	 */
	private static Path getWorkflowPath()
	{
		ConfigDirectoryProvider lookup = Lookups
			.metaInfServices(Thread.currentThread().getContextClassLoader()).lookup(ConfigDirectoryProvider.class);
		Path configurationDirectory = lookup.getConfigurationDirectory();
		if(configurationDirectory == null)
			return null;
		Path resolve = configurationDirectory.resolve("workflow.xml");
		return resolve;
	}

	/**
	 * Holds the target panel weakly, so registration on the models panel does not by itself keep
	 * the dashboard panel reachable; once it is collected, run changes are ignored.
	 */
	private class SimpleForecastRunListener implements ForecastRunChangeListener
	{
		WeakReference<ForecastDashboardPanel> _forecastDashboardPanel;

		public SimpleForecastRunListener(ForecastDashboardPanel fdp)
		{
			_forecastDashboardPanel = new WeakReference<ForecastDashboardPanel>(fdp);
		}

		/**
		 * @see hec2.rts.event.ForecastRunChangeListener#forecastRunChanged(hec2.rts.model.ForecastRun)
		 */
		@Override
		public void forecastRunChanged(ForecastRun run)
		{
			if(_forecastDashboardPanel.get() != null)
				_forecastDashboardPanel.get().setSelectedForecastRun(run);
		}
	}

}
