/*
 * Computes the simulation shown in the active map window. It finds the simulation through the
 * map's simulation glyph, adds it to the recent-simulations menu, and computes it through its
 * project tree node when that node is a simulation node, or through the frame's own compute action
 * otherwise.
 */
package hec2.wat.action;

import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;

import hec2.wat.WAT;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.tree.MutableTreeNode;

/**
 * Compute action that is available when a map window is active.
 * 
 */
@SuppressWarnings("serial")
public class ComputeCurrentSimAction extends BrowserAction {

    public ComputeCurrentSimAction() {
        super(WatI18n.getI18n("WatFrame.ComputeCurrentSimMenu"), (Object) null, "computeCurrentSimAction");
        setNeedsMapWindow(true);
        // The action name is replaced with the menu text formatted with an empty argument, so the
        // label carries no simulation name.
        putValue(Action.NAME, WatI18n.getI18n("WatFrame.ComputeCurrentSimMenu").format(""));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This guard also covers direct calls made while the action is disabled, for example when
        // no map window is active.
        if (!isEnabled()) return;
        
        WatFrame frame = WAT.getBrowserFrame();
        MapSchematic map = frame.getActiveMapWindow();
        if (map == null) { return; }
        
        // When the map has no simulation glyph, or the glyph has no simulation behind it, the
        // action does nothing.
        SimulationMapGlyph glyph = (SimulationMapGlyph)map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
        if (glyph != null) {
            WatSimulation sim = (WatSimulation)glyph.getMap();
            if (sim != null) {
                frame.addRecentSimulationMenu(sim);
                MutableTreeNode node = frame.getProjectTree().getNodeForManager(sim);
                // Computing through the tree node is preferred; the frame's compute action is used
                // only when no simulation node exists for this simulation.
                if (node instanceof WatSimulationNode) {
                    ((WatSimulationNode)node).computeManager(e);
                } else {
                    frame.computeRunAction(sim);
                }
            }
        }
    }
}
