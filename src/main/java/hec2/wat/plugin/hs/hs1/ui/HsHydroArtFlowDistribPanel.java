package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;

/**
 * Base class extended by flow distribution panels that communicate
 * with a plot panel and a clip panel
 */
public abstract class HsHydroArtFlowDistribPanel extends EnabledJPanel {
	private static final long serialVersionUID = -7085447110293757444L;

	private HsHydroArtFlowPlotPanel _plotPanel;

	private HsHydroArtClipPanel _clipPanel;

	/**
	 * empty constructor, default layout manager
	 */
	public HsHydroArtFlowDistribPanel()
	{
		// consume the click that closes a popup menu
		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
	}

	/**
	 * constructor with a layout manager, no plotPanel communications
	 */
	public HsHydroArtFlowDistribPanel(LayoutManager lm)
	{
		super(lm);
		// consume the click that closes a popup menu
		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
	}

	/**
	 * constructor tying this panel with plotPanel for GUI communication
	 */
	public HsHydroArtFlowDistribPanel(HsHydroArtFlowPlotPanel plotPanel)
	{
		// consume the click that closes a popup menu
		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
		// The plot panel is set only after the listeners are added, so events fired during
		// construction find no plot panel and are ignored.
		setPlotPanel(plotPanel);
	}

	/**
	 * constructor tying this panel with plotPanel for GUI communication
	 */
	public HsHydroArtFlowDistribPanel(LayoutManager lm,
                HsHydroArtFlowPlotPanel plotPanel)
	{
		super(lm);
		// consume the click that closes a popup menu
		UIManager.put("PopupMenu.consumeEventOnClose", true);

		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}

	/**
	 * Sets the plot Panel for communications with other components
	 * @param plotPanel
	 */
	public void setPlotPanel(HsHydroArtFlowPlotPanel plotPanel)
	{
		_plotPanel = plotPanel;
	}

	/**
	 * @return the component which houses all our plots
	 */
	public HsHydroArtFlowPlotPanel getPlotPanel()
	{
		return _plotPanel;
	}

	public void setClipPanel(HsHydroArtClipPanel clipPanel)
	{
		_clipPanel = clipPanel;
	}

	/**
	 * @return the clip panel, or null if none was set
	 */
	public HsHydroArtClipPanel getClipPanel()
	{
		return _clipPanel;
	}

	/**
	 * Called from the constructor, before setClipPanel can have run, so the clip panel is still
	 * null there and no listeners get attached at that point.
	 */
	protected void addListeners() {
		HsHydroArtClipPanel clipPanel = getClipPanel();

		if (clipPanel != null)
		{
			Component[] comps = clipPanel.getComponents();
			for(int i=0; i<comps.length; i++){
				// Check boxes react on click; other components react when they lose focus.
				if(comps[i] instanceof JCheckBox){
					JCheckBox checkComp = (JCheckBox)comps[i];
					checkComp.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							paramsChangedAction();
						}
					});
				} else if (comps[i] instanceof JComponent) {
					JComponent checkComp = (JComponent)comps[i];
					checkComp.addFocusListener(new FocusListener() {
						@Override
						public void focusLost(FocusEvent e) {
							paramsChangedAction();
						}

						@Override
						public void focusGained(FocusEvent e) {}
					});
				}
			}
		}
	}

	/**
	 * Does nothing when the component has no input verifier; otherwise a value that fails
	 * verification clears the plot.
	 */
	protected void paramsChangedVerifyAction(JComponent comp)
	{
		InputVerifier iv = comp.getInputVerifier();
		if(iv!= null){
			if(iv.verify(comp))
				paramsChangedAction();
			else
				clearPlot();
		}
	}

	protected abstract void paramsChangedAction();

	/**
	 * Both plot helpers quietly do nothing while no plot panel is attached.
	 */
	protected void clearPlot(){
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();

		if (plotPanel == null)
		{
			return;
		}

		plotPanel.clear();
	}

	protected void redrawPlot(HsHydroArtData data)
	{
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();

		if (plotPanel == null)
		{
			return;
		}

		plotPanel.redraw(data);
	}

	protected abstract void buildControls();

	/**
	 * Clears the clip panel, clears the plot and resets its particular probabilities to null; each
	 * is skipped if it is not set.
	 */
	public void empty()
	{
		HsHydroArtClipPanel clipPanel = getClipPanel();

		if(clipPanel != null)
		{
			clipPanel.empty();
		}

		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();

		if (plotPanel != null)
		{
			plotPanel.clear();
			plotPanel.setParticularProbs(null);
		}
	}
}
