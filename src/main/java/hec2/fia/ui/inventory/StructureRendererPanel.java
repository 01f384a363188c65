/*
 * Lets a settings panel take a renderer and save its edits.
 */
package hec2.fia.ui.inventory;

public interface StructureRendererPanel {
	public void saveData();

	public void setData(StructureRenderer renderer);
}
