package hec2.plugin.timewindow;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class TimeWindowI18N extends I18n {
	
	public static final String TW_BUNDLE_NAME = "hec2.plugin.timewindow.TimeWindow";
	private static ResourceBundle TW_RESOURCE_BUNDLE;
	private ResourceBundle _resourceBundle;
	static{
    	try {
    		TW_RESOURCE_BUNDLE = ResourceBundle.getBundle(TW_BUNDLE_NAME);
    	}
    	catch ( Throwable T ) {
    		System.out.println("");
    	}
	}
	
	
	protected TimeWindowI18N( String prefix, String bundleName ) {
		super(prefix, bundleName);
	}

	/**
	 * Returns an instance of I18n for the time window bundle
	 * @param prefix the message prefix
	 * @return an instance of I18n
	 */
	public static I18n getI18n( String prefix ) {
		// A new instance is created on every call.
		return new TimeWindowI18N( prefix, TW_BUNDLE_NAME );
	}	
}
