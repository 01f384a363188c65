/*
 * Registers ExtentsPropertyDialog as the editor for ExtentsPropertyValue; each
 * createPropertyDialog call returns a new dialog, so no state carries over between edits.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.dialog.PropertyDialog;
import hec.dashboard.properties.dialog.PropertyDialogProvider;

public class ExtentsPropertyDialogProvider implements PropertyDialogProvider<ExtentsPropertyValue> {

	@Override
	public Class<ExtentsPropertyValue> getPropertyValueType() {
		return ExtentsPropertyValue.class;
	}
	
	

	@Override
	public PropertyDialog<ExtentsPropertyValue> createPropertyDialog() {
		return new ExtentsPropertyDialog();
	}

}
