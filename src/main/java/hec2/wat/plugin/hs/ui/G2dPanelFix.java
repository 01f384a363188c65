package hec2.wat.plugin.hs.ui;

import hec.geometry.Axis;
import hec.geometry.ProbabilityAxis;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;

/**
 * works-around G2dPanel bug where axis doesn't get labels if
 * ProbabilityAxis isn't stored in Axis enum.
 *
 * Extends G2dPanel so that popup plots get the same layout and
 * the same axis fixes as this panel.
 */
public class G2dPanelFix extends G2dPanel
{
	private static final long serialVersionUID = -4625518118709621972L;

	// using global PlotLayout for G2dPanel and its popups
	protected PlotLayout _pLayout;

	/**
	 * stores the layout for popups, builds the panel and fixes its axes
	 */
	@Override
	public void buildComponents(PlotLayout plotLayout)
	{
		// The layout is kept before building so showPopupPlot can give popups the same layout;
		// fixPlotPanel runs after super so the axes it edits already exist.
		_pLayout = plotLayout;
		super.buildComponents(_pLayout);
		fixPlotPanel(this);
	}

	/**
	 * set up a pop-up plot window based on the current window size.<br>
	 * copied directly and added the fixPlotPanel
	 */
	@Override
	public void showPopupPlot()
	{
		if (ignorePopupPlotEvent())
		{
			return;
		}
		G2dDialog dialog = createPopupPlot();
		if (dialog==null)
		{
			return;
		}
		dialog.setIconImage(RmaImage.loadURLImage(this,
				HydrologicSamplingPlugin.getIconPath()));
		// important to use the G2dDialog's GraphDiagram here
		// otherwise the zoomed plot and the sliders can behave
		// unpredictably.
		G2dPanel panel = dialog.getPlotpanel();
		// The dialog panel is rebuilt with the stored layout and fixed the same way, so the popup
		// shows the same axis labels as this panel.
		panel.buildComponents(_pLayout);
		fixPlotPanel(panel);
		panel.setTitle(this.getTitle());
		panel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		dialog.setVisible(true);
	}

	/**
	 * works-around g2dpanel where atix isn't showing labels if
	 * ProbabilityAxis isn't stored in Axis enum
	 * @param plotPanel
	 */
	public static void fixPlotPanel(G2dPanel plotPanel)
	{
		Viewport[] viewports = plotPanel.getViewports();
		// A panel with no viewports has no axes to fix, and viewports[0] below would throw.
		if ( viewports.length == 0 )
		{
			return;
		}

		Axis y = plotPanel.getViewportAxis(viewports[0], 1);
		Axis x = plotPanel.getViewportAxis(viewports[0], 0);

		// Probabilities run from most to least likely and are shared by both axes; each label
		// array must keep the same length and order as this one, fifteen entries.
		double[] vals = { 0.9999, .999, .99, .9, .5, .2, .1, .02, .01,
			.005, .002, .001, .0001, .00001, .000001 };
		if (y instanceof ProbabilityAxis)
		{
			ProbabilityAxis paxis = (ProbabilityAxis) y;
			paxis.setLabel("Return Period");
			// Labels pair by index with vals; a probability p is shown as the return period 1/p,
			// e.g. .01 gives "100" and .5 gives "2", and entries left empty draw no label.
			String[] labs =
			{ "1.0","", "", "1.1", "2", "5", "10", "50", "100", "200","500", "1000", "10000", "100000","1000000" };
			paxis.setProbabilityAxisArrays(labs, vals, .001, 0.99);
		}
		if (x instanceof ProbabilityAxis)
		{
			ProbabilityAxis paxis = (ProbabilityAxis) x;
			String[] labs =
			{ "0.9999", "0.999", "0.99", "0.9", "0.5","0.2", "0.1", "0.02", "0.01", "0.005","0.002", "0.001", "0.0001", "0.00001","0.000001" };
			paxis.setProbabilityAxisArrays(labs, vals, .001, 0.99);
		}
		AxisTics atix = plotPanel.getAxisTics(0);
		if ( atix != null )
		{
			Axis ax = atix.getAxis();
            Scale[] secScales = plotPanel.getScales();
            // Each scale is pointed at the axis of the first tick set so every scale draws against
            // the same axis.
            for (int i = 0; ((secScales != null) && (i < secScales.length)); i++)
            {
                secScales[i].setAxis(ax, 0);
            }
		}

		Viewport vp = plotPanel.getViewports()[0];
	}


	/**
	 * removes the matching JMenuItem from the File menu of the G2dDialog
	 * @param dialog - G2dDialog containing the popup menu
	 * @param itemText - text of the JMenuItem to remove
	 */
	public static void removeJMenuItem( G2dDialog  dialog, String itemText ){
		if (dialog == null || itemText == null || itemText.isEmpty() ){
			return;
		}

		JMenu fileMenu = dialog.getFileMenu();
		if ( fileMenu != null ){
			Component[] menuComponents = fileMenu.getMenuComponents();

			Component tabComponent = null;
			int indexOfTabulate = -1;

			if ( menuComponents != null && menuComponents.length > 0 ){

				int i = 0;
				for ( Component menuComponent: menuComponents ){
					if ( menuComponent instanceof JMenuItem ){
						JMenuItem jmi = (JMenuItem) menuComponent;
						// Matching ignores case and stops at the first match; a null item text
						// never matches.
						if ( itemText.equalsIgnoreCase( jmi.getText() ) ){
							indexOfTabulate = i;
							tabComponent = menuComponent;
							break;
						}
					}
					i++;
				}

				if ( indexOfTabulate >= 0 ){
					// found the index of what we are looking for
					Component nextComponent = null;
					Component prevComponent = null;
					boolean nextIsSep = false;
					if (( indexOfTabulate + 1 )< ( menuComponents.length )){
						nextComponent = menuComponents[ (indexOfTabulate + 1) ];
						nextIsSep = ( nextComponent instanceof JSeparator );
					}
					boolean prevIsSep = false;
					if ( (indexOfTabulate - 1) >= 0 ){
						prevComponent = menuComponents[ (indexOfTabulate - 1) ];
						prevIsSep = ( prevComponent instanceof JSeparator );
					}

					// Only the item is removed; the branches below then drop one neighbouring
					// separator so none is left at the top, at the bottom, or doubled.
					fileMenu.remove( tabComponent);
					// The indices come from the array taken before the removal, so they still
					// describe the original menu order.
					if (indexOfTabulate == 0 && nextIsSep ){
						fileMenu.remove( nextComponent );
					}
					else if ( indexOfTabulate == ( menuComponents.length - 1) && prevIsSep ){
							fileMenu.remove( prevComponent );
					}
					else if ( nextIsSep && prevIsSep ){
						// our menu item is bounded by two separators
						fileMenu.remove( nextComponent );
					}

				}
			}
		}

	}

}
