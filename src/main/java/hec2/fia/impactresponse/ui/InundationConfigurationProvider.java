package hec2.fia.impactresponse.ui;

import com.rma.io.RmaFile;

import hec2.fia.impactresponse.model.InundationConfigurationType;

import java.util.List;

/**
 * Supplies the inundation configurations offered by ImpactResponsePanel.
 */
public interface InundationConfigurationProvider
{

	/**
	 * Gets the inundation configurations.
	 *
	 * @return the inundation configurations
	 */
	List<InundationConfiguration> getInundationConfigurations();
	
	/**
	 * Gets the default inundation configuration.
	 * The default might not be defined, in which case null is returned.
	 *
	 * @return the default inundation configuration
	 */
	InundationConfiguration getDefaultInundationConfiguration();
	
	/**
	 * getAParts, getBParts and getCParts are read index by index together, so they must be the
	 * same length.
	 */
	public interface InundationConfiguration
    {
		InundationConfigurationType getType();
		String getName();
		RmaFile getFile();
		List<String> getAParts();
		List<String> getBParts();
		List<String> getCParts();
	}
}
