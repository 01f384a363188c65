/*
 * Turns a plugin's output button or menu press into a display call, after finding the forecast run
 * and model alternative it applies to. actionPerformed picks a primary run from a preset run, the
 * forecast tab or the active map window. It then fills the primary alternative's compute options
 * with run directory, DSS file, time window and ensemble member. The remaining checked
 * alternatives are passed as comparisons, together with a clone of this element, to the plugin's
 * displayOutput. For ensemble runs with no member chosen, the user is asked to pick one, and
 * cancelling stops the display.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.plugin.action.AbstractOutputElement;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.SelectEnsembleRunDlg;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import rma.util.RMAIO;

public class OutputElementImpl extends AbstractOutputElement	
{
	private static final long serialVersionUID = 3826693910865443633L;
	/**
	 * Transient, so it is null after deserialization; actionPerformed then takes the forecast from
	 * the forecast tab again.
	 */
	private transient Forecast _forecast;
	
	private boolean _isSelected;
	/**
	 * Set through setForecastRun; when present it overrides every other way of finding the primary
	 * run.
	 */
	private ForecastRun _frun;
	
	public OutputElementImpl(String label, String pluginName, String actionCmd) 
	{
		super(label, pluginName, actionCmd);
	}

	public void actionPerformed(ActionEvent e) 
	{
		SimplePlugin plugin = RtsPluginManager.getPlugin(this.getPluginName());
		if (this.isToggleAction()) {
			// For non-toggle sources isButtonPressed gives false, so _isSelected only tracks
			// JToggleButton presses.
			_isSelected = isButtonPressed(e);
			
		}
			// We don't care about ComputePlugins
			if (plugin instanceof DisplayablePlugin) {
				DisplayablePlugin dplugin = (DisplayablePlugin) plugin;
				ModelAlternative primaryAlt = null;
				
				ModelAlternative modelAlt = this.getModelAlternative();
				RtsFrame rframe = (RtsFrame)Browser.getBrowserFrame();
 
				ForecastRun primaryRun = null;
				// A JButton press uses the tab's active run; any other source, such as a menu,
				// tries the run drawn in the active map window.
				if (_frun == null) {
					if (e.getSource() instanceof JButton) {
						primaryRun = rframe.getForecastTab().getActiveForecastRun();
					} else {
						primaryRun = getForecastRunFromActiveMapWindow();
					}
				} else {
					primaryRun = _frun;
				}
				if (modelAlt != null && primaryRun != null) {						
					modelAlt.setFpart(primaryRun.getFPart(modelAlt));
				}
				
				String primaryRunFPart = null;
				boolean primaryRunNotSelected = false;
				if (primaryRun != null && !rframe.getForecastTab().isForecastRunChecked(primaryRun)) {
					primaryRunFPart = primaryRun.getFPart(modelAlt);
					primaryRunNotSelected = true;
				}

				if (modelAlt != null)
					primaryAlt = modelAlt;
				
				List<ModelAlternative> otherAlts = new ArrayList<ModelAlternative>();
				Forecast sim = getForecast();
				List<ModelAlternative> checkedAlts = null;
				if (sim == null)
				{
					sim = rframe.getForecastTab().getForecast();
					// Cached, so later presses reuse this forecast instead of re-reading the tab.
					setForecast(sim);
				}
				ModelAlternative schematicAlt = null;
				rframe.getActiveMapWindow();
				rframe.getCurrentProject();
				checkedAlts = rframe.getForecastTab().getCheckedModelAlternatives(this.getPluginName());
				// With no alternative set on the element, the first alternative checked for this
				// plugin becomes primary.
				if ((primaryAlt==null) && checkedAlts.size() > 0) {
					primaryAlt = checkedAlts.get(0);
				}
				if (primaryAlt != null){
					ComputeOptions co = primaryAlt.getComputeOptions();
					// The compute options are replaced by the RTS subtype when needed, so the
					// casts in the ensemble branch below cannot fail.
					if (!(co instanceof hec2.rts.model.ComputeOptions))
					{
						co = new hec2.rts.model.ComputeOptions();
						primaryAlt.setComputeOptions(co);
					}
					
				
					if (sim != null) 
					{
						co.setRunDirectory(sim.getForecastDirectory());
						String dir = getForecastDirectory(primaryRun, primaryAlt);
						// Null means the user cancelled the ensemble member dialog, so nothing is
						// displayed.
						if (dir == null) {
							return;
						}
						co.setRunDirectory(dir);
						
						co.setSimulationName(sim.getName());
						// This resolves the directory again; for an ensemble run the member picked
						// above is read back, and the user is prompted again only if it is still
						// -1.
						String dssFile = getForecastDSSFilename(primaryRun, primaryAlt);
						co.setDssFilename(dssFile);
						co.setRunTimeWindow(sim.getRunTimeWindow()); 
						this.setSimulationDirectory(dir);
						setSimulationName(sim.getName());
					}
					if ( primaryRun != null) {
						co.setFpart(primaryRun.getFPart(primaryAlt));
					}
					if (primaryRun != null && primaryRun.isEnsembleRun()) {
						EnsembleForecastRun eRun = (EnsembleForecastRun)primaryRun;
						((hec2.rts.model.ComputeOptions)co).setEnsembleCompute(true);
						((hec2.rts.model.ComputeOptions)co).setEnsembleMemberNumber( eRun.getSelectedMember());
					}
					if (checkedAlts != null) {
						// remove the primary alt from the checkedAlts
						if (primaryAlt != null) {
							// Matching is by F-part, so the primary is not also shown as its own
							// comparison.
							removePrimaryAlt(checkedAlts, primaryAlt);
						}
						otherAlts.addAll(checkedAlts);
					}
					modelAlt = primaryAlt;
					
					// if there isn't one given and we didn't find with the schematic or manager, we can take a guess
					if (modelAlt == null){
						modelAlt = otherAlts.get(0);
					}
					
					// The glass pane with a wait cursor blocks input while the plugin builds its
					// display; the finally block always restores it.
					Browser.getBrowserFrame().getGlassPane().setVisible(true);

					
					Browser.getBrowserFrame().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					System.out.println("actionPerformed:primary alt is " + modelAlt + "(" + modelAlt.getFpart() + ")");
					System.out.println("actionPerformed:found " + otherAlts.size() + " comparison alternatives");
					try {
						
						// The plugin gets a snapshot, so its later use of the element is
						// independent of further presses on this action.
						OutputElementImpl copy = this.clone();
						
						displayOutput(dplugin, copy, otherAlts);
					} catch (OutputException oe) {
						String title = RtsI18n.getI18n("OutputElement.Msg.OutputFailed.Title").getText();
						String msg = oe.getMessage();
						JOptionPane.showMessageDialog(rframe, msg, title, JOptionPane.ERROR_MESSAGE);
					} finally {
						Browser.getBrowserFrame().getGlassPane().setVisible(false);
						Browser.getBrowserFrame().getGlassPane().setCursor(Cursor.getDefaultCursor());
					}
				} else {
					System.out.println("actionPerformed:no Alternatives found");
				}
			}
	}
	/**
	 * Gives forecast.dss inside the run directory, or null when no directory could be resolved.
	 */
	private String getForecastDSSFilename(ForecastRun frun, ModelAlternative modelAlt) {
		String dir = getForecastDirectory(frun, modelAlt);
		if (dir == null) {
			return null;
		}
		return RMAIO.concatPath(dir, "forecast.dss");
	}
	/**
	 * Ensemble runs resolve to a per-member directory, whose form depends on whether the
	 * alternative is native to an ensemble plugin. Other runs use the forecast's own directory, so
	 * getForecast must be non-null for them.
	 */
	private String getForecastDirectory(ForecastRun frun, ModelAlternative primaryAlt) 
	{
		if (frun instanceof EnsembleForecastRun) 
			{
				EnsembleForecastRun efRun = (EnsembleForecastRun)frun;
				int member = efRun.getSelectedMember();
				// A member of -1 means none is chosen yet.
				if ( member == -1) {
					if (!selectEnsembleMember(efRun)) {
						return null;
					}
				}
				member = efRun.getSelectedMember();
				return efRun.getEnsembleForecastDirectory(member, isNativeEnsembleAlt(primaryAlt));
			} 
			else 
			{
				return getForecast().getForecastDirectory();
			}

	}
	
	/**
	 * Only an alternative whose program maps to an EnsemblePlugin can be native; a null
	 * alternative or any other plugin gives false.
	 */
	private static boolean isNativeEnsembleAlt(ModelAlternative mAlt) 
	{
		if (mAlt == null) {
			return false;
		}
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(mAlt.getProgram());
		if (plugin instanceof EnsemblePlugin) {
			EnsemblePlugin eplugin = (EnsemblePlugin)plugin;
			return eplugin.isEnsembleAlt(mAlt);
		}
		return false;
	}

	/**
	 * Returns false only when the dialog reports it was cancelled; the member is then read back
	 * from efRun by the caller.
	 */
	private static boolean  selectEnsembleMember(EnsembleForecastRun efRun) 
	{
		SelectEnsembleRunDlg dlg = new SelectEnsembleRunDlg(Browser.getBrowserFrame(), true);
		dlg.fillForm(efRun);
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return false;
		}
		return true;		
	}

	/**
	 * A false result from the plugin is shown as a localized error, while an OutputException
	 * propagates to actionPerformed's own error dialog.
	 */
	protected void displayOutput(DisplayablePlugin dplugin, OutputElementImpl copy, List<ModelAlternative> otherAlts) throws HeadlessException, OutputException 
	{
		if(!dplugin.displayOutput(copy, otherAlts)) {
			   RtsFrame rframe = (RtsFrame)Browser.getBrowserFrame();
		       String msg = RtsI18n.getI18n("OutputElement.Msg.OutputFailed").format(this);
				String title = RtsI18n.getI18n("OutputElement.Msg.OutputFailed.Title").getText();
				JOptionPane.showMessageDialog(rframe, msg, title, JOptionPane.ERROR_MESSAGE);

		}
	}
	/**
	 * The forecast tab's selected run is the fallback when there is no active map, no forecast run
	 * glyph, or the glyph holds something other than a ForecastRun.
	 */
	private ForecastRun getForecastRunFromActiveMapWindow() {
		RtsFrame rframe =  RTS.getBrowserFrame();
    	MapSchematic map = rframe.getActiveMapWindow();
    	if (map == null) {
    		return rframe.getForecastTab().getSelectedForecastRun();
    	}
    	ForecastRunGlyph glyph = (ForecastRunGlyph)map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
    	if (glyph == null) {
    		return rframe.getForecastTab().getSelectedForecastRun(); 
    	}
    	MapObjectInterface mapObject = glyph.getMap();
    	if (mapObject instanceof ForecastRun) {
    		return (ForecastRun)mapObject;
    	} else {
    		return rframe.getForecastTab().getSelectedForecastRun();
    	}
	}

	protected boolean isButtonPressed(java.awt.event.ActionEvent e) {
		// figure out if it's selected or not
		Object source = e.getSource();
		if (source instanceof JToggleButton) {
			return((JToggleButton)source).isSelected();
		} else {
			return false;
		}
	}
	/**
	 * Only the first alternative with an equal F-part is removed. Entries with a null F-part never
	 * match, and a primary with a null F-part removes nothing.
	 */
	private void removePrimaryAlt(List<ModelAlternative> otherAlts, ModelAlternative primaryAlt) {
		// remove the primary alt from the list
		String primaryFPart = primaryAlt.getFpart();
		for (int i = 0; i < otherAlts.size(); i++) {
			ModelAlternative otherAlt = otherAlts.get(i);
			if (otherAlt.getFpart() != null && otherAlt.getFpart().equals(primaryFPart)) {
				otherAlts.remove(i);
				break;
			}
		}
	}

	public void setForecast(Forecast forecast)
	{
		_forecast = forecast;
	}
	public Forecast getForecast() {
		return _forecast;
	}
	
	/**
	 * Copies label, command, simulation details, alternative, forecast, toggle state and every
	 * action key/value. The values are shared, not copied, and _frun is not carried over.
	 */
	public OutputElementImpl clone()
	{
		OutputElementImpl oe = new OutputElementImpl(this.getLabel(), this.getPluginName(), getCommand());
		oe.setSimulationName(this.getSimulationName());
		oe.setModelAlternative(this.getModelAlternative());
		oe.setSimulationDirectory(this.getSimulationDirectory());
		oe.setGraphicElement(this.getGraphicElement());
		oe.setAlternativeName(this.getAlternativeName());
		oe.setForecast(this.getForecast());
		
		oe.setIsToggleAction(isToggleAction());
		oe._isSelected = _isSelected;
		Object[] keys = this.getKeys();
		if (keys != null) 
		{
			for (int i = 0; i < keys.length; i++) 
			{
				Object value = this.getValue((String)keys[i]);
				oe.putValue((String)keys[i], value);				
			}
		}
		return oe;
	}
	

	public void setModelAlternative(ModelAlternative malt) {
		_modelAlt = malt;
		if (_modelAlt != null) {
			// The tooltip shows the alternative's name.
			putValue(Action.SHORT_DESCRIPTION, _modelAlt.getName());
			putValue(Action.NAME, getValue(Action.NAME));
		}
	}
	
	/**
	 * Non-toggle actions always count as selected.
	 */
	public boolean isSelected()
	{
		if (isToggleAction())
			return _isSelected;
		else
			return true;
	}
	
	public void setForecastRun(ForecastRun run) {
		_frun = run;
	}
}
