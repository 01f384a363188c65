/*
 * Swing action that synchronizes every named native model for each synchronizer in the given map,
 * using one shared file opener, executor and destination study. All synch calls run one after
 * another on the thread that fires the action. A failed model is logged and passed over rather
 * than stopping the rest.
 */
package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.ui.ProgressListener;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NativeModelSynchAction extends AbstractAction
{
	
	public static final Logger logger = Logger.getLogger(NativeModelSynchAction.class.getName());
	
	ProgressListenerSupport _pl = new ProgressListenerSupport();
	private final Map<NativeModelSynchronizer, Collection<NamedType>> _synchables;
	private FileOpener _fo;
	private ExecutorService _es;
	/**
	 * Set on the first failed synch and never cleared, so it stays true across later invocations.
	 */
	private boolean hadFailures = false;
	private Identifier _destStudy;

	public NativeModelSynchAction(Map<NativeModelSynchronizer, Collection<NamedType>> synchables, FileOpener fo, ExecutorService es, Identifier destStudy) {
		_synchables = synchables;
		_fo = fo;
		_es = es;
		_destStudy = destStudy;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		logger.fine("Synch actionPerformed, isEDT:" + SwingUtilities.isEventDispatchThread());
		for(Map.Entry<NativeModelSynchronizer, Collection<NamedType>> entry : _synchables.entrySet()) {
			NativeModelSynchronizer syncher = entry.getKey();
			Collection<NamedType> collection = entry.getValue();
			logger.fine("Found " + collection.size() + " native models to synch for " + syncher.toString());
			for(NamedType nameType : collection) {
				logger.fine("starting synch for:" + nameType);
				// synch returns true when no errors occurred; false marks this action as having
				// failures.
				boolean synched = syncher.synch(nameType, _fo, _es, _destStudy);
				if(!synched) {
					hadFailures = true;
					logger.warning("Native Model Synch for " + nameType.toString() + " failed.");
				}
			}
		}
	}
	
	public void setProgressListener(ProgressListener pl) {
		_pl.addProgressListener(pl);
	}
	
	public boolean hadFailures() {
		return hadFailures;
	}
}
