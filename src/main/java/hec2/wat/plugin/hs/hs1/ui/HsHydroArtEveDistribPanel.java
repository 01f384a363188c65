/*
 * Abstract base panel that edits one hydrograph season's distribution and drives an optional
 * HsHydroArtEvePlotPanel. Subclasses build the controls and listeners, fill from and save to an
 * HsHydrographSeason, and compute redrawPlot. The helpers here forward to the plot panel and do
 * nothing when none is set. buildControls and addListeners run from these constructors, before any
 * subclass constructor body or field initializer.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographSeason;

import java.awt.LayoutManager;

import javax.swing.UIManager;

import rma.stats.ContDist;
import rma.swing.EnabledJPanel;

public abstract class HsHydroArtEveDistribPanel extends EnabledJPanel {
	private static final long serialVersionUID = -4496818001578387424L;

	private HsHydroArtEvePlotPanel _plotPanel;
	private boolean _isFilling = false;

	/**
	 *
	 * Constructor for class.
	 */
	public HsHydroArtEveDistribPanel()
	{
		// This sets the global UIManager key that HsHydroArtDistribPlotPanel sets to false, so the
		// panel constructed last decides it.
		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
	}

	/**
	 *
	 * Constructor for class.
	 */
	public HsHydroArtEveDistribPanel(LayoutManager lm)
	{
		super(lm);

		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
	}
	/**
	 *
	 * Constructor for class.
	 */
	
	public HsHydroArtEveDistribPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
		// The plot panel is set after buildControls and addListeners, so getPlotPanel returns null
		// inside them.
		setPlotPanel(plotPanel);
	}
	
	/**
	 *
	 * Constructor for class.
	 */
	public HsHydroArtEveDistribPanel(LayoutManager lm, HsHydroArtEvePlotPanel plotPanel)
	{
		super(lm);

		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}

	public void setPlotPanel(HsHydroArtEvePlotPanel plotPanel) {
		_plotPanel = plotPanel;
	}

	public HsHydroArtEvePlotPanel getPlotPanel() {
		return _plotPanel;
	}

	protected abstract void addListeners();

	protected void clearPlot() {
		HsHydroArtEvePlotPanel plotPanel = getPlotPanel();
		if (plotPanel == null)
			return;
		plotPanel.clear();
	}

	public abstract void redrawPlot();

	protected void redrawPlot(ContDist d, HecTime dateStart, HecTime dateEnd) {
		HsHydroArtEvePlotPanel plotPanel = getPlotPanel();
		if (plotPanel == null)
			return;
		plotPanel.redraw(d, dateStart, dateEnd);
	}


	/**
	 *
	 * This method creates the layout and components for the Plot Panel.
	 */
	protected abstract void buildControls();

	public abstract void fillPanel(HsHydrographSeason season);

	public abstract boolean savePanel(HsHydrographSeason season);

	/**
	 * A 4-character string gets one leading "0" to make it 5 characters long; null and other
	 * lengths pass through unchanged.
	 */
	public String correctDateStringForCalendarField(String date) {
		if (date != null && date.length() == 4)
			date = "0" + date;
		return date;
	}

	public boolean isFilling() {
		// This flag is only stored and read here; subclasses decide when it is set.
		return _isFilling;
	}

	public void setFilling(boolean filling) {
		_isFilling = filling;
	}
}
