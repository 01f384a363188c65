/*
 * Defines the project tree container that holds cross-section inundation configurations. Its label
 * comes from the package Bundle, and its manager type is the CrossSectionsInundationConfiguration
 * class name.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;

import java.util.ResourceBundle;

public class CrossSectionsContainerNode
  extends AbstractContainerNode
{
  public CrossSectionsContainerNode ()
  {
    super ("");
    ResourceBundle rb =
      ResourceBundle.getBundle ("hec2/fia/inundationConfiguration/nf/ui/Bundle");
    String label = rb.getString ("CrossSectionsConfiguration.ContainerNode.label");
    // The super call passes an empty name, so the label is set here from the bundle.
    setUserObject (label);
  }

  public String getManagerType ()
  {
    return CrossSectionsInundationConfiguration.class.getName ();
  }
}
