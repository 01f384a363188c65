/*
 * Toggles cumulative display of gridded data from a checkbox menu item. The handler finds the
 * window that owns the menu item, or falls back to the browser frame, gets that window's data
 * visualization tab and stores the checkbox state on it. In a map window, only that window's
 * current grid glyph is switched. Otherwise the current grid of each map schematic on the browser
 * desktop is switched. After each glyph change, visible date slider dialogs are set back to
 * position 0, so an animation restarts in the new display mode.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.editors.DateSliderDialog;

import hec.map.MapPanel;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.ui.DataVisTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.RmaJDialog;
import rma.util.RMAUtil;

public class GriddedDataCumDisplayAction extends BrowserAction{
	/**
	 * Last checkbox state applied; it is written on each trigger.
	 */
	private boolean _isCumulativeDisplay = false;
	
	public GriddedDataCumDisplayAction(){
		super(RtsI18n.getI18n("GriddedData.CumDisplay.Menu"), null, "griddedDataCumDisplayAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e) {
		
		Object source = e.getSource();
		Window window = null;
		JFrame jFrame = null;
		// Menu items can sit in any frame, so the owning window is looked up instead of assuming
		// the main frame.
		if (source instanceof JMenuItem)
			window = RMAUtil.getWindow( (JMenuItem)source );

		if (window != null && window instanceof JFrame) {
			jFrame = (JFrame)window;
		} 
		if (jFrame == null) 
			jFrame = RTS.getBrowserFrame();
		
		DataVisTab dataVisTab = null;
		// The main RtsFrame exposes its tab directly; other frames are searched through
		// DataVisTab.getDataVisTab.
		if(jFrame instanceof RtsFrame){ 
			dataVisTab = ((RtsFrame)jFrame).getDataVisTab();
		}
		else if (jFrame instanceof Container) {
			dataVisTab = DataVisTab.getDataVisTab(jFrame);
		}
		else return;
		
		// The cast expects the event source to be a JCheckBoxMenuItem; any other source throws
		// ClassCastException.
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
		_isCumulativeDisplay = mi.isSelected();
		dataVisTab.setCumulativeDsiplay(_isCumulativeDisplay);
		
		MapPanel dataVisMap = null;
		// A map window switches only its own current grid and then returns, leaving the other maps
		// untouched.
		if(jFrame instanceof RtsMapWindow){
			dataVisMap = ((RtsMapWindow) jFrame).getMapPanel();
			
			GridSetGlyph currGridGlyph = dataVisTab.getCurrentGrid(dataVisMap);
			if(currGridGlyph == null ){return;}
			currGridGlyph.setCumulativeDisplay(mi.isSelected());
			_isCumulativeDisplay = mi.isSelected();

			List<DateSliderDialog> animationDlg = RmaJDialog.getOpenWindowsOfClass(DateSliderDialog.class);
			if(animationDlg.size() > 0){
				for(int i = 0; i < animationDlg.size(); i++){
					if (animationDlg.get(i).isVisible())
						animationDlg.get(i).setCurrentPosition(0);
				}
			}
			return;
		}
		
		// for all open data visualization maps
		RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
		List<MapSchematic> mapList = rtsFrame.getDesktop().getMapSchematicList();
		for(MapSchematic mapSchematic:mapList){
			MapPanel mapPanel = mapSchematic.getMapPanel();
			GridSetGlyph currGridGlyph = dataVisTab.getCurrentGrid(mapPanel);
			_isCumulativeDisplay = mi.isSelected();
			if (currGridGlyph == null) continue;
			currGridGlyph.setCumulativeDisplay(mi.isSelected());
			
			// The reset is repeated for each map that changed. With two maps changed, every
			// visible slider is set to position 0 twice.
			List<DateSliderDialog> animationDlg = RmaJDialog.getOpenWindowsOfClass(DateSliderDialog.class);
			if(animationDlg.size() > 0){
				for(int i = 0; i < animationDlg.size(); i++){
					if (animationDlg.get(i).isVisible())
						animationDlg.get(i).setCurrentPosition(0);
				}
			}
		}

	}
	
	private void updateFrames(Frame jFrame, JCheckBoxMenuItem mi)
	{
		Frame[] frames = Frame.getFrames();
		for(Frame frame:frames)
		{
			if (frame != jFrame)
			{
				DataVisTab tab = DataVisTab.getDataVisTab(frame);
				if(tab != null)
				{
					JMenuBar menuBar = null;
					if(frame instanceof JFrame){
						menuBar = ((JFrame)frame).getJMenuBar();
					}
					if(menuBar != null){
						Component component = RMAUtil.getComponentByAction(menuBar,getClass());
						if(component != null){
							JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)component;
							String text = menuItem.getText();
							Action action = menuItem.getAction();
							ActionListener[] actionListeners = menuItem.getActionListeners();
							for(ActionListener actionListener:actionListeners){
								menuItem.removeActionListener(actionListener);
							}
							menuItem.setSelected(mi.isSelected());
							for(ActionListener actionListener:actionListeners){
								menuItem.addActionListener(actionListener);
							}
							menuItem.setText(text);
							menuItem.setAction(action);
						}
					}
				}
			}
		}
	}
}
