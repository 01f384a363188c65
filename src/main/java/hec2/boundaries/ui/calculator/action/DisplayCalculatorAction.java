package hec2.boundaries.ui.calculator.action;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;
import hec2.boundaries.ui.calculator.FieldCalculatorDialog;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import rma.swing.RmaImage;

/**
 * Displays a modeless, non-transient field calculator to perform functions 
 * against boundary geometries.
 * @see FieldCalculatorDialog for more info
 * 
 */
public class DisplayCalculatorAction extends AbstractAction{
	
	public DisplayCalculatorAction(){
		putValue(NAME, "Show Calculator");
		putValue(SMALL_ICON, RmaImage.getImageIcon("Images/calc16x16.png"));
	}

	FieldCalculatorDialog dialog = null;
	
	public void actionPerformed(ActionEvent e) {
		// The dialog is built once on first use and reused afterwards, so its position and state
		// carry over between invocations.
		if(dialog == null){
			JFrame window = WindowManager.getDefault().getMainWindow();
			dialog = new FieldCalculatorDialog( window, false);
			dialog.setLocationRelativeTo(window);
		}
		
		// The provider is rebuilt on every show so the dialog sees the manager's current boundary
		// list; with no manager set it gets an empty list rather than null.
		dialog.setBoundaryProvider(new ListBoundaryProvider(mBm != null ? mBm.getBoundaries() : Collections.<Boundary>emptyList()));
		dialog.setVisible(true);
		
	}
	
	BoundaryManager mBm = null;
	public void setBoundaryManager(BoundaryManager bm){
		mBm = bm;
	}
	

	/**
	 *  Wraps a list of boundaries and provides them as a BoundaryProvider to a field calculator
	 */
	private class ListBoundaryProvider implements FieldCalculatorDialog.BoundaryProvider{
		List<Boundary> mList = null;
		/**
		 * The list is held as given, not copied, so later changes to it are visible through the
		 * provider.
		 */
		ListBoundaryProvider(List <Boundary> list){
			mList = list;
		}
		public List<Boundary> getBoundaries() {
			return mList;
		}
	}
}
