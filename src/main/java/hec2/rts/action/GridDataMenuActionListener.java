package hec2.rts.action;

import com.rma.model.ManagerProxy;

import hec2.rts.client.RTS;
import hec2.rts.ui.DataVisTab;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.util.RMAUtil;

/**
 * The actionPerformed() method of this class listens to the elements in the "Gridded Data" menu
 * on the Data Visualization menu. 
 */
public class GridDataMenuActionListener implements ActionListener {

	/**
	 * Open the selected gridset in the current data visualization tab
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj instanceof RmaJObjectCheckBoxMenuItem){
			
			// get JFrame
			Object source = e.getSource();
			Window window = null;
			JFrame jFrame = null;
			if (source instanceof JMenuItem)
				window = RMAUtil.getWindow( (JMenuItem)source );

			// The menu may sit in a detached data-visualization window; otherwise the main browser
			// frame is used.
			if (window != null && window instanceof JFrame) {
				jFrame = (JFrame)window;
			} 
			if (jFrame == null) 
				jFrame = RTS.getBrowserFrame();
			DataVisTab dataVisTab = DataVisTab.getDataVisTab(jFrame);
					
			RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem) obj;
			// Items with no attached object are ignored, including a "None" item without one.
			if (mi.getObject() == null) return;
			
			// unselect all checkboxes if "none" is selected
			if (mi.getText().equalsIgnoreCase("None")) 
				openGridSet(null, dataVisTab);
			else 
				openGridSet(mi, dataVisTab);
		}
	}
	
	/**
	 * Does nothing without a tab; items whose object is not a ManagerProxy are ignored too.
	 */
	protected void openGridSet(RmaJObjectCheckBoxMenuItem mi, DataVisTab dataVisTab){
		if (dataVisTab == null) return;
		if (mi == null) {
			dataVisTab.openGridSet(null, true);
		}
		else {
			if (mi.getObject() instanceof ManagerProxy) {
				ManagerProxy proxy = (ManagerProxy) mi.getObject();
				dataVisTab.openGridSet(proxy, true);
			}
		}
	}
}
