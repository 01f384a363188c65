package hec2.fia.io;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

/**
 *
 * Generator is a Runnable Class
 */
public class Generator implements Runnable
{
   /**
    * Argument {0} is the error message; each formatted error ends with a newline.
    */
   protected MessageFormat ERROR_FORMAT = new MessageFormat("*** ERROR *** {0}\n");
   protected ProgressMonitor _progressMonitor;
   protected List _listeners = new ArrayList();
   
   
   /**
    * Adds an object that is notified when the generator finishes
    *
    *
    */
   public void addListener (GeneratorListener listener)
   {
      // Duplicate registrations are ignored, so each listener is notified once per finish.
      if (! _listeners.contains (listener))
      _listeners.add (listener);
   }
   
   
   /**
    * Removes a listener object that is notified when the generator finishes
    *
    *
    */
   public void removeListener (GeneratorListener listener)
   {
      _listeners.remove (listener);
   }
   
   
   /**
    * Notifies all the listeners that the generator finished, passing the list of errors
    *
    *
    */
   protected void fireGeneratorFinished (List errors)
   {
      // The size is read on each pass, so a listener added during notification is also called.
      for (int i=0; i<_listeners.size(); i++)
      {
         GeneratorListener l = (GeneratorListener) _listeners.get (i);
         l.generatorFinished (errors);
      }
   }
   
   
   /**
    * This method allows you to set a progress monitor if desired
    * ({@link ProgressMonitor})   Allows you to show the user a
    * dialog that shows how far along the processing is.
    */
   public void setProgressMonitor (ProgressMonitor monitor)
   {
      _progressMonitor = monitor;
   }
   
   
   /**
    * Dummy run method. Subclasses can override
    */
   public void run()
   {
   
   }
}
