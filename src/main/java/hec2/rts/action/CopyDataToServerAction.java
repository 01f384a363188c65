/*
 * Copies model alternative files between the project base directory and a forecast directory on a
 * SwingWorker thread, with a ProgressMonitor showing percent done and status notes. setCopyData
 * stores the arguments that actionPerformed later passes to copyData, and callers can also call
 * copyData directly. Mode 1 runs CopyUpTask, which copies forecast files into the base and can
 * then push them to the server with revision comments. Mode 2 runs CopyDownTask, which can first
 * fetch from the server and then copies base files into the forecast. Both share
 * CopyTask.copyModelFiles for compute options, per-plugin file copying, linkages and progress, and
 * registered CopyModelsListeners are told when the copy ends or is cancelled.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.serversuite.ServerSuiteUtil;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.CopyModelAltDataDialog;
import hec2.rts.editors.sync.Revision;
import hec2.rts.event.CopyModelsListener;
import hec2.rts.io.CopyModelFromServer;
import hec2.rts.io.CopyModelToServer;
import hec2.rts.lang.CanNetworkCheck;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.model.RunModelAltPair;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import rma.util.RMAIO;

@SuppressWarnings( "serial" )
public class CopyDataToServerAction extends RtsBrowserAction
{
	/**
	 * Replaced by each copyData call; the inner tasks and the progress listener read this field
	 * through the outer instance.
	 */
	private ProgressMonitor _progressMonitor;
	private List<RunModelAltPair> _altsToCopy = new ArrayList<>();
	private Component _parent;
	private int _copyMode;
	private Forecast _forecast;
	private boolean _saveChangesToServer;
	private String _revisionComments;
	private List<CopyModelsListener> _listeners = new ArrayList<>();
	
	public CopyDataToServerAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Action.CopyDataToServer"), null, "copyDataToServer");
	}

	public void setCopyData( List<RunModelAltPair> altsToCopy, Component parent, int copyMode, Forecast forecast, 
			boolean saveChangesToServer, String revisionComments )
	{
		// Copies the entries, so later changes to the caller's list do not alter what
		// actionPerformed copies.
		_altsToCopy.clear();
		_altsToCopy.addAll( altsToCopy );
		_parent = parent;
		_copyMode = copyMode;
		_forecast = forecast;
		_saveChangesToServer = saveChangesToServer;
		_revisionComments = revisionComments;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		copyData( _altsToCopy, _parent, _copyMode, _forecast, _saveChangesToServer, _revisionComments, true );
	}
	
	public boolean copyData( List<RunModelAltPair> altsToCopy, Component parent, int copyMode, Forecast forecast, 
			boolean saveChangesToServer, String revisionComments, boolean closeParentWhenComplete )
	{
		String title = RtsI18n.getI18n( "CopyForecastRunsProgress.Title" ).getText();
		String initializing = RtsI18n.getI18n( "CopyForecastRunsProgress.Msg.Initializing" ).getText();
		_progressMonitor = new ProgressMonitor( parent, title, initializing, 0, 100 );
		// Both delays are zero, so the monitor dialog appears at once instead of after the
		// ProgressMonitor default wait.
		_progressMonitor.setMillisToDecideToPopup( 0 );
		_progressMonitor.setMillisToPopup( 0 );
		_progressMonitor.setProgress( 0 );
		
		// mode 1 copies forecast models back to the base, mode 2 copies base models into the forecast
		SwingWorker task = null;
		if (copyMode == 1)
		{
			task = new CopyUpTask( altsToCopy, copyMode, forecast, saveChangesToServer, revisionComments, parent, 
				closeParentWhenComplete );
		}
		else if (copyMode == 2)
		{
			task = new CopyDownTask( altsToCopy, copyMode, forecast, saveChangesToServer, parent, 
				closeParentWhenComplete );
		}
		
		final SwingWorker fTask = task;
		// SwingWorker fires a progress event only when setProgress changes the value; each event
		// updates the monitor and checks whether the user pressed Cancel.
		task.addPropertyChangeListener( new PropertyChangeListener()
		{
			@Override public void propertyChange( PropertyChangeEvent evt )
			{
				if ("progress".equals( evt.getPropertyName() ))
				{
					int progress = (Integer)evt.getNewValue();
					System.out.println( "propertyChange:progress=" + progress );
					_progressMonitor.setProgress( progress );
					
					if( _progressMonitor.isCanceled() || fTask.isDone() )
					{
			            if( _progressMonitor.isCanceled() )
			            {
			                // cancel(true) interrupts the background thread, and listeners are
			                // notified here straight away.
			                fTask.cancel( true );
			                
			                notifyListeners();
			            }
					}
				}
			}
		} );
	
		task.execute();
		
		// Returns before the copy finishes; completion is reported through the listeners.
		return true;
	}
	
	public class CopyUpTask extends CopyTask
	{
		/**
		 * Kept only for the server step, which passes these comments to the revision lookup and to
		 * CopyModelToServer.
		 */
		private String _revisionComments;
		
		public CopyUpTask( List< RunModelAltPair> modelAltsToCopy, int mode, Forecast forecast, 
				boolean saveChangesToServer, String revisionComments, Component parent, boolean closeParentWhenComplete )
		{
			super( modelAltsToCopy, mode, forecast, saveChangesToServer, parent, closeParentWhenComplete );
			_revisionComments = revisionComments;
		}
		
		/*
		 * Executed in background thread.
		 */
		@Override
		public Void doInBackground()
		{
			try
			{
				Set<String> copyModelSet = new HashSet<String>();
				
				copyModelFiles( copyModelSet );
				
				if (_saveChangesToServer)
				{
					// Fetches the latest server revision before CopyModelToServer is started with
					// the same alternatives.
					RevisionUtilities.getLatestServerRevision( _revisionComments );
					
					CopyModelToServer copier = new CopyModelToServer( _modelAltsToCopy, _revisionComments );
					copier.start();
				}
			}
			catch(Exception e)
			{
				// Exceptions are caught here, so get() in done() sees a normal result and logs
				// nothing.
				System.out.println( "doInBackground:exception copying forecast runs " + e );
			}
			finally
			{
				if (_closeParentWhenComplete)
				{
					System.out.println( "doInBackground:closing" );
					_parentComponent.setVisible( false );
				}
				
				_progressMonitor.close();
			}
			
			return null;
		}
	}
	
	public class CopyDownTask extends CopyTask
	{
		public CopyDownTask( List< RunModelAltPair> modelAltsToCopy, int mode, Forecast forecast, 
			boolean saveChangesToServer, Component parent, boolean closeParentWhenComplete )
		{
			super( modelAltsToCopy, mode, forecast,	saveChangesToServer, parent, closeParentWhenComplete);
		}
		
		/*
		 * Executed in background thread.
		 */
		@Override
		public Void doInBackground()
		{
			// With server saving, doInBackground returns as soon as the server copier starts; the
			// local replacement runs later in that copier's done callback.
			if (_saveChangesToServer) //had to copy from server first before replacing local files
			{
				CopyModelFromServer copier = new CopyModelFromServer( _modelAltsToCopy )
				{
					@Override
					public void done()
					{
						replaceFromBase();
					}
				};
				copier.start();
			}
			else
			{
				replaceFromBase();
			}
			
			return null;
		}
	
		/**
		 * Copies the base files into the forecast, then closes the parent if asked, closes the
		 * monitor and notifies listeners even when the copy throws.
		 */
		private void replaceFromBase()
		{
			try
			{
				Set<String> copyModelSet = new HashSet<String>();
				
				copyModelFiles( copyModelSet );
			}
			catch(Exception e)
			{
				System.out.println( "doInBackground:exception copying forecast runs " + e );
			}
			finally
			{
				if (_closeParentWhenComplete)
				{
					System.out.println( "doInBackground:closing" );
					_parentComponent.setVisible( false );
				}
				
				_progressMonitor.close();
				
				notifyListeners();
			}
		}

	}
	
	abstract class CopyTask extends SwingWorker <Void, String>
	{
		/**
		 * The same list object handed to the constructor; it is not copied here.
		 */
		protected List< RunModelAltPair> _modelAltsToCopy;
		/**
		 * 1 copies forecast files to the base and 2 copies base files to the forecast; it sets the
		 * copy direction and which linkage copy runs.
		 */
		protected int _dialogMode;
		protected Forecast _forecast;
		protected ForecastRun _baseRun;
		protected boolean _saveChangesToServer;
		protected Component _parentComponent;
		protected boolean _closeParentWhenComplete;
		
		public CopyTask( List< RunModelAltPair> modelAltsToCopy, int mode, Forecast forecast, 
				boolean saveChangesToServer, Component parent, boolean closeParentWhenComplete )
		{
			_modelAltsToCopy = modelAltsToCopy;
			_dialogMode = mode;
			_forecast = forecast;			
			_saveChangesToServer = saveChangesToServer;
			_parentComponent = parent;
			_closeParentWhenComplete = closeParentWhenComplete;
		}
	
		protected void copyModelFiles( Set<String> copyModelSet )
		{			
			for ( int i = 0; i < _modelAltsToCopy.size(); i++ ) //TODO: why are these two loops needed
			{
				for ( int r = 0; r < _modelAltsToCopy.size(); r++ )
				{
					ModelAlternative modelAlt = _modelAltsToCopy.get( r ).getModelAlternative();
					String program = modelAlt.getProgram();

					if ( !copyModelSet.contains( program ) )
					{
						copyModelSet.add( program );
					}
				}
			}
			
			int max = _modelAltsToCopy.size();
			// The set is emptied here, so after the loop it holds only the programs whose
			// alternatives were copied successfully.
			copyModelSet.clear();
			int progress = 0;
			for ( int r = 0; r < _modelAltsToCopy.size(); r++ )
			{
				ModelAlternative modelAlt = _modelAltsToCopy.get( r ).getModelAlternative();
				ForecastRun run = _modelAltsToCopy.get( r ).getForecastRun();
				String program = modelAlt.getProgram();
				// A new ComputeOptions per alternative; both modes fill it from the forecast:
				// name, a copy of its run time window, run directory, output DSS path, the run's F
				// part for this alternative and the run key as the full F part.
				ComputeOptions coptions = new ComputeOptions();
				if (_dialogMode == 2)
				{
					coptions.setSimulationName( _forecast.getName() );
					coptions.setRunTimeWindow( new ForecastRunTimeWindow( _forecast.getRunTimeWindow() ) );
					coptions.setRunDirectory( _forecast.getForecastDirectory() );
					coptions.setDssFilename( _forecast.getOutDssPath() );
					coptions.setFpart( run.getFPart( modelAlt ) );
					coptions.setFullFpart( run.getKey() );
				}
				else if (_dialogMode == 1) 
				{
					coptions.setSimulationName( _forecast.getName() );
					coptions.setRunTimeWindow( new ForecastRunTimeWindow( _forecast.getRunTimeWindow() ) );
					coptions.setRunDirectory( _forecast.getForecastDirectory() );
					coptions.setDssFilename( _forecast.getOutDssPath() );
					coptions.setFpart( run.getFPart( modelAlt ) );
					coptions.setFullFpart( run.getKey() );
				}
				modelAlt.setComputeOptions( coptions );
				
				publish( "Copying " + modelAlt.getProgram() + " Model Alternative " + modelAlt );
				System.out.println( "copyModelFiles:" + "Copying " + modelAlt.getProgram() + " Model Alternative " + modelAlt );
				if ( copyModelFiles( modelAlt ) )
				{
					copyModelSet.add( program );
					copyLinkages(run, modelAlt);
				}
				progress++;
				// Progress counts every alternative, failed or not; for example with 3
				// alternatives the values are floor(33.3)=33, floor(66.7)=66, then 100.
				int percent = (int)Math.floor( 100.0 * progress / max );
				System.out.println( "copyModelFiles:percent=" + percent );
				setProgress( percent );
			}
		}
		
		private void copyLinkages( ForecastRun run, ModelAlternative modelAlt )
		{
			// Uses the project's ModelLinkingManager to copy linkages for the named run in the
			// same direction as the files.
			RtsModelLinkingManager mlm = (RtsModelLinkingManager)Project.getCurrentProject().
				getManager( "ModelLinkingManager", RtsModelLinkingManager.class );
			if (_dialogMode == 2)
				mlm.copyBaseLinkagesToForecast( _forecast, run.getName(), modelAlt );
			else if (_dialogMode == 1) 
				mlm.copyForecastLinkagesToBase( _forecast, run.getName(), modelAlt );
		}

		private boolean copyModelFiles( ModelAlternative modelAlt )
		{
			if( modelAlt == null )
				return false;
			
			// Marks the options set just before as ForecastReplacement before the plugin copies
			// the files.
			if (modelAlt.getComputeOptions() instanceof ComputeOptions)
			{
				((ComputeOptions)modelAlt.getComputeOptions()).
						setComputeOptionsType(ComputeOptions.ComputeOptionsType.ForecastReplacement);
			}
			
			String program = modelAlt.getProgram();
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( program );
			// A plugin that is not an RtsPlugin, or no plugin, makes the method return false
			// without copying anything.
			if( plugin instanceof RtsPlugin )
			{
				String msg = RtsI18n.getI18n( "CopyForecastRunsProgress.Msg.CopyingModel" ).format( modelAlt.getProgram() );
				publish( msg );
				
				//keys shorter than two characters are padded with a trailing zero
				String key = null;
				String name = null;
				try
				{
					key = modelAlt.getKey();
					// A key of 0 or 1 characters gets a trailing "0", for example "A" becomes
					// "A0"; the name is saved first and restored in finally so the alternative
					// keeps its original name.
					if (key != null && key.length() < 2)
					{
						name= modelAlt.getName();
						key = key.concat( "0" );
						modelAlt.setKey( key );
					}
					
					String fromDir;
					String toDirectory;
					boolean toForecast; 
					if (_dialogMode == 2)
					{
						fromDir = Project.getCurrentProject().getProjectDirectory();
						toDirectory = _forecast.getForecastDirectory();
						toForecast = true;
					}
					else
					{
						fromDir = _forecast.getForecastDirectory();
						toDirectory = Project.getCurrentProject().getProjectDirectory();
						toForecast = false;
					}

					// If the plugin directory is a full path, only its last part is used, so the
					// target is always the plugin folder under the destination directory.
					String pluginDir = plugin.getDirectory();
					if( RMAIO.isFullPath( pluginDir ) )
						pluginDir = RMAIO.getFileFromPath( pluginDir );
					toDirectory = RMAIO.concatPath(toDirectory, pluginDir);
					String revPath = RMAIO.concatPath( toDirectory, ".block.revision" );
					RmaFile revFile = FileManagerImpl.getFileManager().getFile( revPath );
					// The revision in the target plugin folder is loaded before the copy; after a
					// successful copy a local change description is written there only if a
					// revision existed.
					Revision rev = RevisionUtilities.loadLocalRevision( revFile );
					if( !((RtsPlugin)plugin ).copyModelFiles( modelAlt, fromDir, toForecast ) )
					{
						// On failure the message goes to the progress note, standard output and
						// the browser message list, and the alternative's linkages are not copied.
						msg = RtsI18n.getI18n( "CopyForecastRunsProgress.Msg.FailedToCopy" ).
								format( modelAlt, _forecast.getForecastDirectory() );
						publish( msg );
						System.out.println( "copyModelFiles:" + msg );
						Browser.getBrowserFrame().addMessage( msg );
						return false;
					}
					
					if (rev != null)
						RevisionUtilities.writeLocalChangeDescription( rev, toDirectory );
					return true;
				}
				finally
				{
					if (name != null)
						modelAlt.setName( name );
				}
			}
			return false;
		}

		/**
		 * Waits 5 seconds.
		 * @return always true
		 */
		private boolean waitForAWhile()
		{
			try
			{
				Thread.sleep( 5000 );
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}
			return true;
		}
	
		/*
		 * Executed in event dispatching thread
		 * Called upon completion
		 */
		@Override 
		public void done()
		{
			// get() rethrows any exception from doInBackground as ExecutionException, which is
			// only logged so the closing steps below still run.
			try
			{
				get();
			}
			catch( InterruptedException e )
			{
				Logger.getLogger( CopyUpTask.class.getName() ).log( Level.WARNING, "Caught InterruptedException", e );
			}
			catch( ExecutionException e )
			{
				Logger.getLogger( CopyUpTask.class.getName() ).log( Level.WARNING, "Caught ExecutionException", e );
			}
			
			System.out.println( "done:closing" );
			if (_closeParentWhenComplete)
				_parentComponent.setVisible( false );
			_progressMonitor.close();
			
			notifyListeners();
		}
		
		/*
		 * Executed in event dispatching thread
		 */
		@Override 
		protected void process(List<String> chunks)
		{
			// Each published message replaces the note, so only the last message of a batch stays
			// visible.
			for (String message : chunks)
				_progressMonitor.setNote( message );
		}
	}


	protected void notifyListeners()
	{
		if (_listeners == null)
			return;
		
		// Listeners are called in reverse order of registration.
		for ( int i = _listeners.size() -1; i >= 0; i-- ) //can correctly handle removal while looping
		{
			_listeners.get( i ).copyComplete( this );
		}
	}
	
	public void addCopyModelsListener( CopyModelsListener listener )
	{
		// A null listener is ignored rather than added.
		if(listener == null)
			return;
		
		_listeners.add( listener );
	}
	
	public void removeCopyModelsListener( CopyModelsListener listener )
	{
		_listeners.remove( listener );
	}
	
	//just check server if connected and watershed is on server, don't check user login status or access
	public boolean canSaveToServer()
	{
		// Returns false when networking is not available; otherwise returns true if either check
		// below passes.
		if (!CanNetworkCheck.isNetworkable())
			return false;
		
		//browser can be on server but not connected to client
		if ( ServerSuiteUtil.isConnected() || CopyModelAltDataDialog.isWatershedOnServer() )
			return true;
		else
			return false;
	}
}
