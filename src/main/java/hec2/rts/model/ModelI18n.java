/*
 * Binds the I18n helper to the MODEL bundle: getI18n pairs any prefix with MODEL_BUNDLE_NAME, and
 * this package's enums use it for their display text.
 */
package hec2.rts.model;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class ModelI18n extends I18n {

	public static final String MODEL_BUNDLE_NAME = "hec2.rts.model.MODEL";

	private static final ResourceBundle MODEL_RESOURCE_BUNDLE = ResourceBundle
	        .getBundle(MODEL_BUNDLE_NAME);

	protected ModelI18n(String prefix, String bundleName) {
		super(prefix, bundleName);
	}

	public static I18n getI18n(String prefix) {
		return new ModelI18n(prefix, MODEL_BUNDLE_NAME);
	}

}
