package hec2.rts.ui;

import hec.iconlocationset.cookies.IconModuleNamesProvider;
import hec.iconlocationset.model.IconNode;

import hec2.rts.client.RtsI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of IconModuleNamesProvider to provide the names of project pane tabs
 * and the icon types available for each module.
 */
public class IconModuleNamesProviderImpl implements IconModuleNamesProvider
{
  /**
   * Lazy singleton with no synchronization; it is expected to be reached from one thread.
   */
  static IconModuleNamesProvider _instance = null;
  
  public static IconModuleNamesProvider getInstance()
  {
      if(_instance == null)
      {
          _instance = new IconModuleNamesProviderImpl();
      }
      
      return _instance; 
  }
  
  /**
   * Returns the Project pane tab names.
   * 
   * @param includeSetupModules Whether the names of the setup modules, such as the 
   * Watershed tab, should be included.
   * 
   * @return A list of Strings representing the names of the modules.
   * 
   */
  public List<String> getIconModuleNames(boolean includeSetupModules)
  {
    List<String> list = new ArrayList<String>();

    String daTitle = RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();
    String dvTitle = RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
    String forecastTitle = RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
    
    // When included, Watershed comes first, ahead of Data Acquisition, Data Visualization and
    // Forecast.
    if(includeSetupModules)
    {
      String watershedTitle = RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
      list.add(watershedTitle);
    }
    
    list.add(daTitle);
    list.add(dvTitle);
    list.add(forecastTitle);
    
    return list;  
  }

/**
 * The Watershed module only offers the first selectable icon type; all other modules offer all of them.
 */
public List<String> getIconTypeNames(String moduleName)
{
  // The module name is compared against the localized tab title, so callers have to pass the text
  // that getIconModuleNames returned.
  if( RtsI18n.getI18n("ProjectPane.WatershedTab").getText().equals(moduleName) )
  {
    return Collections.singletonList(IconNode.SelectableIconTypes[0]);
  }
  else
  {
    // The list is backed by the shared array, so setting an element would change
    // SelectableIconTypes.
    return Arrays.asList(IconNode.SelectableIconTypes);
  }
}

}
