package hec2.rts.skiprules.editors;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base panel that only sets the layout; subclasses add their controls in buildControls.
 */
public class AbstractSkipEditorPanel extends JPanel {

	/**
	 * Basic constructor. Setup the layout manager.
	 */
	public AbstractSkipEditorPanel(LayoutManager mgr) {
		super(mgr);
	}
	
	/**
	 * Create the controls for the panel. Separated so that the class implementer
	 * still has access to the constructor.
	 */
	protected void buildControls()
	{
		// abstract class does nothing
	}
}
