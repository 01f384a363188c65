/*
 * JPanel base taking a layout manager, with an empty buildControls hook for subclasses.
 */
package hec2.wat.editors.skiprules;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class AbstractSkipEditorPanel extends JPanel {

	public AbstractSkipEditorPanel(LayoutManager layoutmanager)
	{
		super(layoutmanager);
	}

	protected void buildControls()
	{
	}

}
