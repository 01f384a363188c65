/*
 * Shows text files that live on a server: the file identifier is opened through the server suite's
 * remote file opener, and file existence is checked through its remote file manager.
 */
package hec2.rts.client;

import hec.gui.AbstractRmiTextFileReaderJDialog;
import hec.io.Identifier;
import hec.serversuite.ServerSuiteUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.rmi.RemoteException;

public class RmiTextFileReaderJDialog extends AbstractRmiTextFileReaderJDialog {

   public RmiTextFileReaderJDialog(Dialog owner, boolean modal) {
      super(owner, modal);
   }

   public RmiTextFileReaderJDialog(Dialog owner, boolean modal, String sTitle) {
      super(owner, modal, sTitle);
   }

   public RmiTextFileReaderJDialog(Frame owner, boolean modal) {
      super(owner, modal);
   }

   public RmiTextFileReaderJDialog(Frame owner, boolean modal, String sTitle) {
      super(owner, modal, sTitle);
   }

   protected Identifier getFileIdentifier(Identifier id) {
      return ServerSuiteUtil.getRemoteFileOpener().openFile(id, false);
   }

   /**
    * A RemoteException prints its stack trace and returns false, so an unreachable server looks
    * the same as a missing file.
    */
   protected boolean fileExists(String filePath) {
      try {
         return ServerSuiteUtil.getFileManager().fileExists(filePath);
      }catch (RemoteException e){
         e.printStackTrace();
      }
      return false;
   }
}
