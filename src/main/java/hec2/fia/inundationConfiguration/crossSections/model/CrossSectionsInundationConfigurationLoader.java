/*
 * The inundation configuration loader consults this factory for files whose extension it reports.
 * The factory builds a cross-sections configuration, points it at the file and reads it. It
 * returns the configuration only when readData reports success.
 */
package hec2.fia.inundationConfiguration.crossSections.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

/**
 * Opens files with the .crossSectionIc extension as cross-sections inundation configurations.
 */
public class CrossSectionsInundationConfigurationLoader implements InundationConfigurationLoader.InundationConfigurationLoaderFactory
{

	@Override
	public String[] getSupportedFileExtensions()
	{
		return new String[]{CrossSectionsInundationConfiguration.EXTENSION};
	}
	
	@Override
	public InundationConfiguration loadInundationConfiguration(RmaFile filePath) throws IOException
	{
		CrossSectionsInundationConfiguration ic = new CrossSectionsInundationConfiguration();
		// The file is set first so that readData has something to read. A false result discards
		// the configuration and returns null.
		ic.setFile(filePath);
		if(ic.readData())
		{
			return ic;
		}
		return null;
	}

}
