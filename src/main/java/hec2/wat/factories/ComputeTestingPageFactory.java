/*
 * Property page factory hook that builds a new ComputeTestingPage bound to the given
 * CommandManager on each call.
 */
package hec2.wat.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.ui.ComputeTestingPage;

public class ComputeTestingPageFactory implements PropertyPageFactory
{
  /**
   * @see com.rma.factories.PropertyPageFactory#createPropertyPage(com.rma.commands.CommandManager)
   */
  public PropertiesPage createPropertyPage( CommandManager cmdManager )
  {
    return new ComputeTestingPage( cmdManager );
  }

}
