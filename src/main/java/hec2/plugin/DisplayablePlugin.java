package hec2.plugin;

import hec2.map.GraphicElement;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * An interface that allows a model to interact, display data to the view.
 * Also permits the user to edit, and compute with the plugin.
 * 

 */

public interface DisplayablePlugin 
{
	/**
	 * Returns the list of graphic elements that
	 * should be displayed on the map.
	 * @param malt The model alternative to retrieve the GraphicElements for.
	 * @return The GraphicsElements to add to the map.
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative malt);
	
	/**
	 * Returns a List of OutputElement objects which can be queried to output data.
	 * This method is called when an "Output> Run All Reports" method is called. This
	 * List is also used to fill the plugins output menu.
	 * @return A List for OutputElement objects.
	 */
	public List<OutputElement> getOutputReports(ModelAlternative malt);
	
	/**
	 * Asks the plugin to open its editor for the given map graphic element. The result reports
	 * whether the plugin handled the request.
	 */
	public boolean displayEditor(GraphicElement ge);
	
	/**
	 * Displays the selected and linked model alternative's output.
	 * @param oe
	 * @param selectedModelAlternatives
	 * @return
	 * @throws OutputException
	 */
	public boolean displayOutput(OutputElement oe,  List<ModelAlternative> selectedModelAlternatives) throws OutputException;

	/**
	 * Hands the <b>target</b> model alternative to the plugin to edit.
	 * The plugin may perform one of four "actions:"
	 * <ul>
	 * <li> GUI is modal to edit/save of the model inputs. A modal gui is displayed here.
	 * <li> GUI is not modal to edit/save the model alternatives. Here a non-modal gui is displayed.
	 * 		No computes can be performed while the model inputs are being edited. 
	 *      A model delete, rename of the model alternative cannot be performed either. 
	 * <li> GUI is made visible. The target/select/active state of the model alternative 
	 * 		has been changed by the time these methods are called. Here a non-modal gui is displayed.
	 * <li> GUI is disposed. The target/select/active state of the model alternative 
	 *      has been changed by the time these methods are called. Here a non-modal gui is hidden.
	 * </ul>
	 * @param malt The model alternative to edit.
	 */
	public void editAlternative(ModelAlternative malt);
	

	/**
	 * Returns a list of EditActions for custom actions to be performed on model
	 * alternatives. Then list is used to build the menu
	 * @return the list of EditAction's
	 */
	public List<EditAction> getEditActions(ModelAlternative malt);
	
	/**
	 * The action that was edited
	 * @param action
	 * @param alt
	 */
	public void editAction(String action, ModelAlternative alt);
	
	/**
	 * Adds a map to the plugin for display/access by the plugin.
	 * @param alternativeName
	 */
	public void addMap(String alternativeName);
	
	/**
	 * Removes a map to the plugin.
	 * @param alternativeName
	 */
	public void removeMap(String alternativeName);
	
}
