/*
 * Lets the inundation configuration loader open files ending in the CCP extension. It builds a
 * configuration, points it at the file and reads it, returning the configuration, or null when
 * readData fails.
 */
package hec2.fia.inundationConfiguration.ccp.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

public class CCPInundationConfigurationLoader implements InundationConfigurationLoader.InundationConfigurationLoaderFactory
{

	@Override
	public String[] getSupportedFileExtensions()
	{
		return new String[]{CCPInundationConfiguration.EXTENSION};
	}
	
	@Override
	public InundationConfiguration loadInundationConfiguration(RmaFile filePath) throws IOException
	{
		CCPInundationConfiguration ic = new CCPInundationConfiguration();
		ic.setFile(filePath);
		if(ic.readData())
		{
			return ic;
		}
		return null;
	}

}
