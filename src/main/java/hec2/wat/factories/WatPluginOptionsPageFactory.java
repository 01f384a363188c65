/*
 * Keeps one static, ordered registry of property page factories for the whole process. Plugins add
 * or remove factories, and getPages builds a fresh page from each one, in registration order, for
 * a given command manager.
 */
package hec2.wat.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Allow plugins to add dialog pages to the Options dialog.
 *
 */
public class WatPluginOptionsPageFactory
{
	/**
	 * Null and duplicate registrations are ignored, so each factory (by equals) appears at most
	 * once.
	 */
	private static List<PropertyPageFactory> _pages = new ArrayList<PropertyPageFactory>();
	
	private WatPluginOptionsPageFactory()
	{
	}
	
	/**
	 * A factory that throws contributes no page, with the error logged, and one that returns null
	 * is skipped; the others still run. The result is a raw List of PropertiesPage.
	 */
	public static List getPages(CommandManager cmdManager)
	{
		List<PropertiesPage> pages = new ArrayList<PropertiesPage>(_pages.size());
		PropertiesPage page = null;
		for(int i=0; i<_pages.size(); i++)
		{
			PropertyPageFactory factory = _pages.get(i);
			try
			{
				page = factory.createPropertyPage(cmdManager);
			}
			catch(Throwable e)
			{
				System.out.println("getPages:Exception creating options page for " + 
					factory.getClass().getName());
				e.printStackTrace();
				continue;
			}
			if( page != null )
				pages.add(page);
		}
		return pages;
	}
	
	public static void addPropertyPageFactory(PropertyPageFactory factory, int index)
	{
		if( factory == null )
			return;
		if( _pages.contains(factory))
			return;
		// index follows List.add: 0 puts the factory first, and a value above the current size
		// throws IndexOutOfBoundsException.
		_pages.add(index, factory);
	}
	
	public static void addPropertyPageFactory(PropertyPageFactory factory)
	{
		if( factory == null )
			return;
		if( _pages.contains(factory))
			return;
		_pages.add(factory);
	}
	
	public static void removePropertyPageFactory(PropertyPageFactory factory)
	{
		_pages.remove(factory);
	}
}
