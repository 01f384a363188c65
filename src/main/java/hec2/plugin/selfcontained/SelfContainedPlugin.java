/*
 * Contract for providing the Swing actions offered for a model alternative.
 */
package hec2.plugin.selfcontained;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

import javax.swing.Action;

public interface SelfContainedPlugin
{

    List<Action> getActions(ModelAlternative malt);
}
