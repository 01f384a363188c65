package hec2.rts.plugin.action;

import com.rma.client.Browser;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.plugin.action.AbstractEditAction;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.ForecastTree;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class represents a generic action performed on a model.
 * This class will, when invoked, check that the selection is
 * a model program. If it is, it will get the instance of that plugin
 * and will fire its editAction method, passing the action command set in the
 * constructor. The model must be previously selected in the forecast program tree. 
 * 
 */
public class EditActionImpl extends AbstractEditAction
{
	private ForecastRun _forecastRun;

	public EditActionImpl(String name, String pluginName, String command)
	{
		super(name, pluginName, command);
	}
	
	public EditActionImpl(String name, String pluginName, String command, Icon icon)
	{
		super(name, pluginName, command, icon);
	}

	/* (non-Javadoc)
	 * @see com.rma.client.BrowserAction#actionPerformed(java.awt.event.ActionEvent)	 */
	public void actionPerformed(ActionEvent e)
	{
		// The result is not used; the call has no other effect.
		isFromModelsTree(e);
		SimplePlugin plugin = RtsPluginManager.getPlugin(getPluginName());
		if (plugin instanceof DisplayablePlugin)
		{
			DisplayablePlugin dplugin = (DisplayablePlugin) plugin;
			if (_needsModelAlt)
			{
				// The preset _modelAlt takes priority; the tree selection is consulted only when
				// it is null.
				ModelAlternative modelAlt = _modelAlt;
				if (modelAlt == null)
				{
					RtsFrame wframe = (RtsFrame) Browser.getBrowserFrame();
					if (wframe.getTabbedPane().getSelectedComponent() == wframe.getForecastTab())
					{
						// The models panel may have no selection; a null path yields no node.
						TreePath path = wframe.getForecastTab().getModelsPanel().getSelectTreePath();
						Object lastComp = path == null ? null : path.getLastPathComponent();
						ModelAlternativeTreeNode node = null;
						if (lastComp instanceof ModelAlternativeTreeNode)
							node = (ModelAlternativeTreeNode) lastComp;
						else if (lastComp instanceof ForecastRunTreeNode)
						{
							ForecastRunTreeNode frnode = (ForecastRunTreeNode) lastComp;
							// When a forecast run node is selected, its first child alternative
							// for this plugin is used.
							node = findNodeForPlugin(frnode, getPluginName());
						}
						if (node != null)
						{
							ModelAlternative malt = node.getModelAlternative();
							if (malt != null)
							{
								// A selected alternative from another program is ignored, so a
								// command is never sent to the wrong plugin.
								if (malt.getProgram().equals(getPluginName()))
									modelAlt = malt;
							}						
						}
					}
				}
				if (modelAlt != null)
				{
					RtsFrame wframe = (RtsFrame) Browser.getBrowserFrame();
					ForecastTab ftab = wframe.getForecastTab();
					if (wframe.getTabbedPane().getSelectedComponent() == ftab)
					{
						// TODO: should confirm that the current RTS contains the model alternative
						Forecast forecast = ftab.getForecast();
						if(forecast != null)
						{
							ComputeOptions co = new ComputeOptions();
							co.setSimulationName(forecast.getName());
							co.setRunDirectory(forecast.getForecastDirectory());
							
							// set the DSS file as the one defined by the forecast.
							co.setDssFilename(forecast.getForecastDSSFilename());
							
							// The F part comes from the selected forecast run, if any, although
							// _forecastRun is preferred for the variant name below.
							ForecastRun selRun = ftab.getSelectedForecastRun();
							if (selRun != null)
								co.setFpart(selRun.getFPart(modelAlt));
							co.setRunTimeWindow(forecast.getRunTimeWindow());
							modelAlt.setComputeOptions(co);							
							ForecastRun run = _forecastRun;
							// An explicitly set run wins over the tab's selected run.
							if (_forecastRun == null)
								run = ftab.getSelectedForecastRun();
							if (run != null)
							{
								String variantName = run.getProgramOrder().getName();
								modelAlt.setVariantName(variantName);
							}
						}
						else
						{
							// Without a forecast both options and variant are cleared, so stale
							// values from an earlier forecast are not reused.
							modelAlt.setComputeOptions(null);
							modelAlt.setVariantName(null);
						}
					}
					else
					{
						// Off the forecast tab only the compute options are cleared; the variant
						// name is kept.
						modelAlt.setComputeOptions(null);
					}

					Object src = e != null ? e.getSource() : null;
					if (src instanceof JButton)
						((JButton) src).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						dplugin.editAction(getCommand(), modelAlt);
					}
					finally
					{
                        // The cursor is reset later on the event thread, after the current event
                        // finishes, and on failure too because of the finally block.
                        if (src instanceof JButton)
                            EventQueue.invokeLater(() -> {
                                    ((JButton)src).setCursor(Cursor.getDefaultCursor());
                            });

					}
				} 
				else
				{
					RtsFrame browserFrame = (RtsFrame) Browser.getBrowserFrame();
				}
			}
			else
			{
				// Here e must be non-null, unlike the model alternative branch.
				Object src = e.getSource();
				if (src instanceof JButton)
					((JButton) src).setCursor(Cursor.getDefaultCursor());
				try
				{
					dplugin.editAction(getCommand(), null);
				}
				finally
				{
                    if (src instanceof JButton)
                        EventQueue.invokeLater(() -> {
                                ((JButton)src).setCursor(Cursor.getDefaultCursor());
                        });
				}
			}
		}
	}
	
	private ModelAlternativeTreeNode findNodeForPlugin(ForecastRunTreeNode frnode, String pluginName)
	{
		int cnt = frnode.getChildCount();
		for (int i = 0; i < cnt; i++)
		{
			TreeNode child = frnode.getChildAt(i);
			if (child instanceof ModelAlternativeTreeNode)
			{
				ModelAlternativeTreeNode maltNode = (ModelAlternativeTreeNode) child;
				// Assumes every alternative node holds a non-null alternative.
				if (pluginName.equals(maltNode.getModelAlternative().getProgram()))
					return maltNode;
			}
		}
		return null;
	}

	private static boolean isFromModelsTree(ActionEvent e)
	{
		if (e != null)
		{
			Object src = e.getSource();
			if (src instanceof JMenuItem)
			{
				JMenuItem mi = (JMenuItem) src;
				Container parent = mi.getParent();
				if (parent instanceof JPopupMenu)
				{
					JPopupMenu popup = (JPopupMenu) parent;
					Component invoker = popup.getInvoker();
					if (invoker instanceof ForecastTree)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets the forecast run to use when running a command.
	 * @param run ForecastRun instance. Can be null, in which case the selected run is used.
	 */
	public void setForecastRun(ForecastRun run)
	{
		// The run stays set until replaced; passing null goes back to the selected run.
		_forecastRun = run;
	}
	
	/**
	 * Sets the tooltip for this action.
	 * @param tooltip: text explaining the action.
	 */
	public void setToolTip(String tooltip)
	{
		putValue(SHORT_DESCRIPTION, tooltip);
	}
}
