/*
 * Adapts ExtentsDialog to the dashboard PropertyDialog contract. initDialog records the starting
 * extents, setVisible(true) runs the dialog and stores the outcome, and retrievePropertyValue
 * wraps that outcome in a new ExtentsPropertyValue.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.dialog.PropertyDialog;
import hec.map.WorldRect;

public class ExtentsPropertyDialog extends PropertyDialog<ExtentsPropertyValue> {
	
	private WorldRect _initWorldRect;
	private WorldRect _setWorldRect;

	@Override
	public ExtentsPropertyValue retrievePropertyValue() {
		return new ExtentsPropertyValue(_setWorldRect);
	}

	@Override
	public void initDialog(ExtentsPropertyValue value) {
		// A null value leaves any previously stored starting extents unchanged.
		if (value != null) {
			_initWorldRect = (WorldRect)value.getValue();
		}
	}
	
	
	
	@Override
	public void setVisible(boolean isVisible) {
		// setVisible(false) does nothing; hiding is handled by ExtentsDialog itself.
		if (isVisible) {
			displayDialog();
		}
	}
	
	
	
	private void displayDialog() {
		ExtentsDialog dialog = new ExtentsDialog();
		dialog.fillPanel(_initWorldRect);
		
		dialog.setLocationRelativeTo(getParent());
		dialog.setVisible(true);
		
		// When the user cancels, the starting extents are returned unchanged.
		if (dialog.wasOkayClicked()) {
			_setWorldRect = dialog.savePanel();
		} else {
			_setWorldRect = _initWorldRect;
		}
	}

}
