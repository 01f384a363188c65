/*
 * Defines the project tree container that holds CCP inundation configurations. Its label comes
 * from the package Bundle, and its manager type is the CCPInundationConfiguration class name.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;

import java.util.ResourceBundle;

public class CCPContainerNode
  extends AbstractContainerNode
{
  public CCPContainerNode ()
  {
    super ("");
    ResourceBundle rb =
      ResourceBundle.getBundle ("hec2/fia/inundationConfiguration/nf/ui/Bundle");
    String label = rb.getString ("CCPOnlyConfiguration.ContainerNode.label");
    // The super call passes an empty name, so the label is applied here once the bundle has been
    // read.
    setUserObject (label);
  }

  public String getManagerType ()
  {
    return CCPInundationConfiguration.class.getName ();
  }
}
