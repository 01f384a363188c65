package hec2.client;

import com.rma.client.Browser;

public class HecBrowser extends Browser
{

	public HecBrowser(String[] args)
	{
		super(args);
	}

	/**
	 * Return the name of the tcu to display
	 *
	 * @return name of the license file for about or update tcu
	 */
	@Override
	protected String getTcuFilename(int tcuId)
	{
		String file = "";

		// Only id 0 selects the about page; any other id, including negative ones, gets the
		// agreement page.
		if (tcuId == 0)
		{
			file = "hec2/hecAboutTcu.html";
		}
		else
		{
			file = "hec2/hecAgreeTcu.html";
		}

		return file;

	}

}
