package hec2.wat.plugin.cwmsImporter;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * Internationalization helper class for the importer's resource bundle.
 */
public class ImporterI18n extends I18n
{    
	/**
	 * Name of resource bundle file for translated text.
	 */
    public static final String IMPORTER_BUNDLE_NAME = "hec2.wat.plugin.cwmsImporter.Importer";
	
    /**
     * I18n resource bundle object
     */
    protected static final ResourceBundle IMPORTER_RESOURCE_BUNDLE = 
    	ResourceBundle.getBundle(IMPORTER_BUNDLE_NAME);
    /**
     * Resource bundle held at this level.
     */
    private ResourceBundle _resourceBundle;

    /**
     * Constructor, creates an I18n with a custom resource bundle, typically more global than a class bundle.
     * @param prefix prefix for the text in the bundle
     * @param bundleName name of the resource bundle to use
     */
    protected ImporterI18n(String prefix, String bundleName)
    {
        // Each call gives a new object keyed by prefix against the importer bundle; the text
        // lookup itself is done by I18n.
        super(prefix, bundleName);
    }

    /**
     * Static factory method for creating a new I18n object.
     * @param prefix prefix for the text in the default bundle
     * @return I18n object
     */
    public static I18n getI18n(String prefix)
    {
        // A new instance is created on every call; none is cached.
        return new ImporterI18n(prefix, IMPORTER_BUNDLE_NAME);
    }

}
