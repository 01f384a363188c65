package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import hec2.wat.model.ComputeStateListener;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.concurrent.ExecutionException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.SwingWorker;
import javax.swing.tree.MutableTreeNode;

import rma.lang.Modifiable;
import rma.swing.RmaColor;

/**
 * Tree node icon whose color follows the compute state of one simulation, looked up in the compute
 * color preferences and refreshed whenever those preferences or the state change.
 */
public class ComputeImage implements Icon, PreferenceChangeListener, ComputeStateListener, ProjectListener{
	// the foreground color of the icon
	private Color _fg;
	// the name of the pref to poll for new color
	private String _prefName;
	// preferences node to track for changes
	private Preferences _prefNode;
	// the node on the JTree to update
	private MutableTreeNode _node;
	// the name of the color to use
	private String _colorName;
	// The simulation being tracked
	private WatSimulation _sim;
	
	/**
	 * Constructor for the ComputeImage class.
	 * @param prefName - the name of the preference to track.
	 * @param fg - the current color name.
	 * @param node - The node to be be updated with new icon color.
	 */
	public ComputeImage(String prefName, String fg, MutableTreeNode node){
		_colorName = fg;
		_fg = RmaColor.getColor(fg);
		_prefName = prefName;
		_node = node;
		_prefNode = ComputeColorPrefs.getPreferenceNode();
		// This listener, and the static project listener below, stay registered until
		// projectClosed removes them.
		_prefNode.addPreferenceChangeListener(this);
		
		Project.addStaticProjectListener(this);
	}
	
	/**
	 * set the foreground color, update the node when color changes.
	 * @param c - New foreground color.
	 */
	public void setForeground(Color c){
		// A null color leaves the current color in place.
		if(c == null){ return; }
		boolean nodeChanged = false;
		// The tree node is redrawn only when the color really changes, so repeated preference or
		// state events cost no repaint.
		if(!c.equals(_fg)){
			nodeChanged = true;
		}
		_fg = c;
		if(nodeChanged){
			BrowserFrame browserFrame = Browser.getBrowserFrame();
			// With no browser frame there is no project tree to refresh, so only the stored color
			// changes.
			if(browserFrame!=null) browserFrame.getProjectTree().nodeChanged(_node);
		}
	}
	
	/**
	 * Set the preferences name for the color.
	 * @param prefName - Preference name.
	 */
	public void setPrefName(String prefName){
		_prefName = prefName;
		updateColor();
	}
	
	@Override
	public int getIconHeight() {
		return 18;
	}

	@Override
	public int getIconWidth() {
		return 18;
	}
	
	/**
	 * Set the simulation to monitor.
	 * @param sim - Simulation.
	 */
	public void setSimulation(WatSimulation sim){
		// The old simulation is unhooked first so that its state changes no longer recolor this
		// icon.
		if(_sim!=null){
			_sim.removeComputeStateListener(this);
		}
		_sim = sim;
		if(_sim!=null){
			_sim.addComputeStateListener(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color oldColor = g.getColor();
		g.setColor(_fg);
		g.translate(x, y);
		// The border depends on the simulation's type, not on a flag, so a null or
		// non-FrmSimulation simulation draws the flag alone.
		if(_sim instanceof FrmSimulation) { // draw a parallel box around the icon
			g.drawLine(0, 0, 0, 17);
			g.drawLine(0, 0, 17, 0);
			g.drawLine(0, 17, 17, 17);
			g.drawLine(17, 0, 17, 17);
		}
		
		// draw the flag
		g.drawLine(8, 2, 8, 2);
		g.drawLine(7, 3, 7, 4);
		g.drawLine(9, 3, 9, 4);
		g.drawLine(8, 5, 8, 11);
		g.drawLine(8, 6, 14, 6);
		g.drawLine(9, 6, 12, 9);
		g.drawLine(8, 11, 12, 11);

		// draw the stairs
		g.drawLine(12, 11, 12, 15);
		g.drawLine(12, 15, 14, 15);
		
		g.drawLine(8, 11, 6, 13);
		g.drawLine(6, 13, 3, 13);
		// short line at the end of the stairs
		g.drawLine(3, 13, 3, 14);
		
		g.translate(-x, -y);
		g.setColor(oldColor);
		
	}

	/**
	 * Update the preference color for the compute state.
	 */
	protected void updateColor(){
		// Without a simulation there is no state to look a color up for, so the color stays as it
		// is.
		if(_sim!=null){
			// look up the color for the simulation's compute state off the event thread
			SwingWorker<Color, Void> worker = new SwingWorker<Color, Void>(){
				@Override
				protected Color doInBackground() throws Exception {
					// This runs on a worker thread and overwrites _prefName, so a name given to
					// setPrefName is replaced by the one for the simulation's state.
					_prefName = ComputeColorPrefs.getSimulationStatePrefName(_sim);
					// If the state has no stored color, the color name given to the constructor is
					// used.
					String colorName = _prefNode.get(_prefName, _colorName);
					Color c = RmaColor.parseColorString(colorName);
					return c;
				}
				
				@Override
				protected void done() {
					try{
						Color color = get();
						setForeground(color);
					}catch(InterruptedException e){
						e.printStackTrace();
						// The interrupt flag is set again so code further up still sees the
						// interruption.
						Thread.currentThread().interrupt();
					}catch(ExecutionException e){
						e.printStackTrace();
					}
				};
			};
			worker.execute();
		}
	}
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		updateColor();
	}
	
	@Override
	public void computeStateChanged(WatSimulation simulation, String newState) {
		// trigger an update of the preference when the compute state changes.
		updateColor();
	}

	public void modifiedStateChanged(Modifiable obj, boolean modified) {
		System.out.println("ComputeImage.modifiedStateChanged TODO implement me");
		
	}

	public void projectOpened(ProjectEvent evt) {
	}

	public void projectClosed(ProjectEvent evt) {
		// Every registration made in the constructor and setSimulation is undone, so the closed
		// project's tree node is no longer held or updated.
		_prefNode.removePreferenceChangeListener(this);
		setSimulation(null);
		_node=null;
		Project.removeStaticProjectListener(this);
	}

	public void projectLoaded(ProjectEvent evt) {
	}

	public void projectSaved(ProjectEvent evt) {
	}

	public void childProjectOpened(ProjectEvent evt) {
	}

	public void childProjectClosed(ProjectEvent evt) {
	}
}
