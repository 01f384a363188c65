/*
 * Abstract base for the frequency distribution panels. It holds an optional plot panel and clip
 * panel, sets a global popup-menu default, and asks the subclass to build its controls. clearPlot
 * does nothing when no plot panel is set.
 */
package hec2.wat.plugin.hs.hs1.ui;

import java.awt.LayoutManager;

import javax.swing.UIManager;

import rma.swing.EnabledJPanel;

public abstract class HsHydroArtFreqDistribPanel extends EnabledJPanel
{
	private static final long serialVersionUID = -8689440640485542951L;
	private HsHydroArtFreqPlotPanel _plotPanel;
	private HsHydroArtClipPanel _clipPanel;

	public HsHydroArtFreqDistribPanel()
	{
		super();
		// This applies to every popup in the application, not just to this panel; the flow panel
		// sets it the other way.
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
	}
	
	public HsHydroArtFreqDistribPanel(LayoutManager lm)
	{
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();		
	}
	
	public HsHydroArtFreqDistribPanel(HsHydroArtFreqPlotPanel plotPanel)
	{
		super();
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		// buildControls runs before setPlotPanel and before the subclass field initializers, so
		// controls built there see a null plot panel.
		buildControls();
		setPlotPanel(plotPanel);
	}
	
	public HsHydroArtFreqDistribPanel(LayoutManager lm, HsHydroArtFreqPlotPanel plotPanel)
	{
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		setPlotPanel(plotPanel);
	}
	
	abstract protected void buildControls();
	
	public void setPlotPanel(HsHydroArtFreqPlotPanel plotPanel) 
	{
		this._plotPanel = plotPanel;
	}

	public HsHydroArtFreqPlotPanel getPlotPanel() 
	{
		return _plotPanel;
	}

	public void setClipPanel(HsHydroArtClipPanel clipPanel) 
	{
		this._clipPanel = clipPanel;
	}

	public HsHydroArtClipPanel getClipPanel() 
	{
		return _clipPanel;
	}


	protected void clearPlot()
	{
		HsHydroArtFreqPlotPanel plotPanel = getPlotPanel();
		if (plotPanel == null)
			return;
		plotPanel.clear();
	}
}
