/*
 * Offers a Swing action that opens the display of the plugin registered under a program's name,
 * with one shared instance per program name. When triggered, the action first scans open dialogs
 * for a visible compute progress dialog whose simulation uses this program. If it finds one, it
 * queues an information message and stops. Otherwise it uses the active map window's simulation
 * glyph to pick a model alternative, then launchProgram fetches the plugin by name and, if that
 * plugin is displayable, asks it to display the application for an alternative taken from the
 * frame's active simulation.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.ComputeProgressDialog;
import com.rma.model.Computable;

import hec.map.MapObjectInterface;

import hec2.model.ProgramOrderItem;
import hec2.wat.WAT;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import rma.swing.RmaJDialog;

public class LaunchProgramAction extends AbstractAction implements Action
{
    /**
     * The program this action launches; its name is the cache key, the plugin lookup key and the
     * text compared against model alternatives' program names.
     */
    private ProgramOrderItem _poi;
    private String _pluginName;
    /**
     * Cache of actions keyed by program name, shared by both factory methods, so two program order
     * items with the same name get the same action, built from whichever item was requested first.
     */
    private static Map<String,Action> _actions = new HashMap<String,Action>();

    /**
     * Returns null when the plugin or its program order item is missing; otherwise returns the
     * cached action for that item's name, creating and caching it on the first request.
     */
    public static LaunchProgramAction getLaunchProgramAction(DisplayableWatPlugin plugin)
    {
        if( plugin == null || plugin.getProgramOrderItem()==null)
        {
            return null;
        }
        ProgramOrderItem poi = plugin.getProgramOrderItem();
        LaunchProgramAction action = (LaunchProgramAction)_actions.get(poi.getName() );
        if( action == null )
        {
            action = new LaunchProgramAction(poi);
            _actions.put(poi.getName(), action);
        }
        return action;
    }

    /**
     * Same cache lookup as the plugin overload, starting from the program order item directly.
     */
    public static LaunchProgramAction getLaunchProgramAction(ProgramOrderItem poi)
    {
        if( poi == null )
        {
            return null;
        }
        LaunchProgramAction action = (LaunchProgramAction)_actions.get(poi.getName() );
        if( action == null )
        {
            action = new LaunchProgramAction(poi);
            _actions.put(poi.getName(), action);
        }
        return action;
    }

    /**
     * Private so instances come only through the factories. NAME holds the localized action name
     * formatted with the program name, while DEFAULT holds the raw program name.
     */
    private LaunchProgramAction(ProgramOrderItem poi)
    {
        super();
        _poi = poi;
        String name = WatI18n.getI18n("LaunchProgramAction.ActionName").format(_poi.getName());
        putValue(Action.SMALL_ICON, _poi.getIcon());
        putValue(Action.NAME, name);
        putValue(Action.DEFAULT, _poi.getName());
        putValue(Action.SHORT_DESCRIPTION, _poi.getDescription());
    }


    public ProgramOrderItem getProgramOrderItem()
    {
        return _poi;
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    /**
     *
     * public actionPerformed
     *
     * @param e - the action event that triggered this action
     */
    public void actionPerformed(ActionEvent e)
    {
        // Refuses to launch while a simulation that uses this program is computing;
        // inComputingSimulation has already queued the message to the user.
        if( inComputingSimulation() ) return;

        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        //if no map in active window, launch without a model alternative
        if( map == null )
        {
            launchProgram(null);
            return;
        }
        // The simulation glyph on the active map decides which alternative is meant; with no glyph
        // there is nothing to match against, so the program launches with null.
        SimulationMapGlyph glyph = (SimulationMapGlyph)map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
        if( glyph == null)
        {
            launchProgram(null);
            return;
        }
        MapObjectInterface mapObj = glyph.getMap();
        // For a simulation, each alternative's program name is resolved to a ProgramOrderItem and
        // compared to this action's item by equality, and an alternative is passed on only when
        // exactly one matches.
        if( mapObj instanceof WatSimulation )
        {
            WatSimulation sim = (WatSimulation)mapObj;
            List<hec2.plugin.model.ModelAlternative> mrefList = sim.getModelAlternativeList();
            List<hec2.plugin.model.ModelAlternative> matchingMrefs = new ArrayList<hec2.plugin.model.ModelAlternative>();
            for(int i=0; i<mrefList.size(); i++) //loop through sim and add applicable mrefs
            {
                hec2.plugin.model.ModelAlternative mref = mrefList.get(i);
                ProgramOrderItem mrefPoi = ProgramOrderItem.getProgramOrderItem(mref.getProgram());
                if( mrefPoi != null && mrefPoi.equals(_poi) )
                {
                    matchingMrefs.add( mref );
                }
            }
            if( matchingMrefs.size() == 1 ) //only one mref, so go ahead and call that one
            {
                hec2.plugin.model.ModelAlternative mref = matchingMrefs.get(0);
                launchProgram(mref);
            }
            else //none or several mrefs, so call with null
            {
                launchProgram(null);
            }

        }
        else if( mapObj instanceof ModelAlternativeManager )
        {
            // A map showing a single alternative's manager passes that alternative when its
            // program resolves to this item, and null otherwise.
            ModelAlternativeManager mam = (ModelAlternativeManager)mapObj;
            hec2.plugin.model.ModelAlternative modelAlt = mam.getModelAlternative();
            ProgramOrderItem mrefPoi = ProgramOrderItem.getProgramOrderItem(modelAlt.getProgram());
            if( mrefPoi != null && mrefPoi.equals(_poi) )
            {
                launchProgram(modelAlt);
                return;
            }
            launchProgram(null);
        }
        else
        {
            launchProgram(null);
        }
    }

    /**
     * Returns true, after queuing the message, as soon as any visible compute progress dialog
     * holds a WatSimulation whose full alternative list contains one with this program's name. The
     * match here is a case-sensitive name comparison, not ProgramOrderItem equality.
     */
    private boolean inComputingSimulation()
    {
        Vector<RmaJDialog> dialogs = RmaJDialog.getOpenWindows();
        if(dialogs == null || dialogs.size() == 0 ) return false;
        // Fetched before the loop and declared final so the queued Runnable can use it as the
        // message's parent window.
        final WatFrame frame = WAT.getWatFrame();
        for( int i=0; i<dialogs.size(); i++)
        {
            RmaJDialog dlg = dialogs.get(i);
            if( dlg instanceof ComputeProgressDialog && dlg.isVisible() )
            {
                ComputeProgressDialog cDlg = (ComputeProgressDialog)dlg;
                Computable computable = cDlg.getComputable();
                if( computable instanceof WatSimulation )
                {
                    WatSimulation sim = (WatSimulation)computable;
                    List<hec2.plugin.model.ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
                    for( int m=0; m<modelAlts.size(); m++)
                    {
                        hec2.plugin.model.ModelAlternative modelAlt = modelAlts.get(m);
                        if( modelAlt != null && _poi.getName().equals( modelAlt.getProgram() ) )
                        {
                            // Show the message in a later event cycle, after this action has finished
                            EventQueue.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    String msg = WatI18n.getI18n("LaunchProgramAction.Msg.CurrentlyComputing").format(_poi.getName());
                                    String title = WatI18n.getI18n("LaunchProgramAction.Msg.CurrentlyComputing.Title").getText();
                                    JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.INFORMATION_MESSAGE);
                                }
                            });
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Acts only when a plugin is registered under this program's name and it is displayable. The
     * alternative displayed is the first one the frame's active simulation lists for this program,
     * or null when there is no active simulation or it lists none; malt appears only in the
     * printed trace.
     */
    public void launchProgram(hec2.plugin.model.ModelAlternative malt)
    {
        SimpleWatPlugin plugin = WatPluginManager.getPlugin( _poi.getName() );
        if( plugin == null )
        {
            System.out.println("launchProgram: failed to find plugin for " + _poi);
            return;
        }
        if( plugin instanceof DisplayableWatPlugin )
        {
            DisplayableWatPlugin dwp = (DisplayableWatPlugin)plugin;
            System.out.println("launchProgram:telling " + dwp + " to display with " + malt);
            // Assumes the browser frame is a WatFrame; the cast throws ClassCastException
            // otherwise.
            WatFrame frame = (WatFrame)Browser.getBrowserFrame();
            WatSimulation sim = frame.getActiveSimulation();
            if( sim == null ) // no active simulation
            {
                dwp.displayApplication(null);
            }
            else
            {
                List<hec2.plugin.model.ModelAlternative> malts = sim.getModelAlternatives(_poi.getName());
                if( malts.size() == 0 )
                {
                    dwp.displayApplication(null);
                }
                else
                {
                    dwp.displayApplication( malts.get(0) );
                }
            }
        }
    }

    /**
     * Returns the localized action name set in the constructor.
     */
    public String toString()
    {
       return (String)getValue(NAME);
    }
}
