/*
 * Adapts a remote progress listener to the local FrmComputeProgressListener interface, so compute
 * code can report progress without handling RemoteException. Each method passes its arguments
 * unchanged to the same-named method of the remote delegate. If that remote call fails, the method
 * logs a warning with the cause and returns normally. RmiFrmComputeProgressListenerImpl does the
 * reverse, exposing a local listener as a remote object.
 */
package hec2.wat.model.progress.rmi;

import com.google.common.flogger.FluentLogger;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.FrmComputeProgressListener;

import java.rmi.RemoteException;

public class RmiComputeProgressListenerWrapper implements FrmComputeProgressListener
{
   /**
    * Shared by all wrappers. Each failed remote call is logged at warning level with the message
    * "RemoteException" and the exception as its cause, so which call failed shows only in the
    * stack trace.
    */
   private static final FluentLogger logger = FluentLogger.forEnclosingClass();
   /**
    * Remote stub for the listener on the other side of the RMI link; each call on this wrapper
    * makes one remote call on it.
    */
   private RmiFrmComputeProgressListener delegate;
   
   /**
    * The delegate is stored as given. The methods below catch only RemoteException, so any other
    * exception from the stub reaches the caller, including a NullPointerException when the
    * delegate is null.
    */
   public RmiComputeProgressListenerWrapper(RmiFrmComputeProgressListener delegate)
   {
      this.delegate = delegate;
   }
   
   /**
    * Every forwarding method follows this pattern: a remote failure is logged and swallowed. The
    * compute therefore goes on when the listener is unreachable, and the caller cannot tell that
    * the update was lost.
    */
   public void setRealizationPosition(int i)
   {
      try 
      {
         delegate.setRealizationPosition(i);
      } 
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void clearMessageText()
   {
      try 
      {
         delegate.clearMessageText();
      } catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void newLogFile()
   {
      try 
      {
         delegate.newLogFile();
      } 
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void setStatusMessage(String msgTxt)
   {
      try 
      {
         delegate.setStatusMessage(msgTxt);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void setModelPosition(int percentage)
   {
      try
      {
         delegate.setModelPosition(percentage);
      } catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void addMessage(String message)
   {
      try 
      {
         delegate.addMessage(message);
      } catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void addWarningMessage(String message)
   {
      try
      {
         delegate.addWarningMessage(message);
      } catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void addErrorMessage(String message)
   {
      try 
      {
         delegate.addErrorMessage(message);
      } catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void setComputePosition(int percentage)
   {
      try 
      {
         delegate.setComputePosition(percentage);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void addLogMessage(String logFileLine)
   {
      try 
      {
         delegate.addLogMessage(logFileLine);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void addImage(String imageFilename)
   {
      try
      {
         delegate.addImage(imageFilename);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   /**
    * A lost completion notice is only logged, so the remote side may never learn that the compute
    * ended, and the caller gets no sign of this.
    */
   public void computeComplete(boolean success)
   {
      try
      {
         delegate.computeComplete(success);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   /**
    * RMI can send the RunTimeWindow only if it is serializable or remote. A marshalling failure is
    * itself a RemoteException and is logged like any other.
    */
   public void modelComputeComplete(int realNum, int lifecycleNum, int eventNum, String model, RunTimeWindow rtw, boolean success)
   {
      try
      {
         delegate.modelComputeComplete(realNum, lifecycleNum, eventNum, model, rtw, success);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }
   }

   public void eventComputeComplete(int eventNum, boolean success)
   {
      try 
      {
         delegate.eventComputeComplete(eventNum, success);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }   
   }

   public void lifecycleComputeComplete(int lifecycleNum, boolean success)
   {
      try 
      {
         delegate.lifecycleComputeComplete(lifecycleNum, success);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }   
   }

   public void realizationComputeComplete(int realizationNum, boolean success)
   {
      try 
      {
         delegate.realizationComputeComplete(realizationNum, success);
      }
      catch (RemoteException ex) 
      {
          logger.atWarning().withCause(ex).log("RemoteException");
      }   
   }
}
