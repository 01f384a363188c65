/*
 * Serves gridded DSS records through a remote DSSManager, turning RemoteExceptions into empty
 * results or a negative status instead of throwing. copyGriddedRecord chains this adapter's own
 * read and store methods, expecting the read to yield a GridInfo followed by a GridData.
 * getRecords instead opens the named DSS file directly with HecDss and lists the catalogued
 * pathnames that match the identifier's A, B, C and F parts.
 */
package hec2.rts.io;

import hec.csinterface.DSSManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

 public class RemoteGriddedDataAdapter implements GriddedDataAdapter {
     private DSSManager _dssFileManager;


     public RemoteGriddedDataAdapter (DSSManager dssFileManager) {
         _dssFileManager = dssFileManager;
     }

     public String getId(Serializable sp) {
         return null;
     }

     @Override
     public Vector getGriddedData(DSSIdentifier dssId) {
         // On RemoteException this form returns an empty Vector without logging, unlike the
         // two-argument form.
         try {
             return  _dssFileManager.getGriddedData(dssId);
         } catch (RemoteException e) {
             return new Vector();
         }
     }
     @Override
     public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData) {
         try {
             return  _dssFileManager.getGriddedData(dssId, retrieveData);
         } catch (RemoteException e) {
             e.printStackTrace();
         }
         return new Vector();
     }
     @Override
     public int storeGriddedData(DSSIdentifier id, GridInfo albers, GridData grid) {
         try {
             return _dssFileManager.storeGriddedData(id, albers, grid);
         } catch (RemoteException e) {
             e.printStackTrace();
             // Returns -1 on remote failure, which copyGriddedRecord counts as failure because
             // negative statuses fail.
             return -1;
         }
     }

     @Override
     public boolean copyGriddedRecord(DSSIdentifier dssTo, DSSIdentifier dssFrom) {
         // Null identifiers fail before any remote call is made.
         if (dssTo == null || dssFrom == null)
             return false;

         Vector results = null;
         try {
             results = getGriddedData(dssFrom);
         } catch (Exception e) {
                   System.out.println("copyGriddedRecord:Exception " + e
                           + " in reading gridded record from "
                           + dssFrom.getFileName());
                   return false;
               } catch (Error ee) {
                   System.out.println("copyGriddedRecord:Error " + ee
                           + " in reading gridded record from "
                           + dssFrom.getFileName());
                   return false;
               }

               // A remote read failure arrives here as an empty Vector of size 0 rather than as an
               // exception, so it fails at this size check.
               if (results == null || results.size() < 2) {
                   return false;
               }

               // Element 0 must be the GridInfo and element 1 the GridData; further elements are
               // ignored, and a different order throws ClassCastException here, outside the try
               // blocks.
               GridInfo gridInfo = (GridInfo) results.elementAt(0);
               GridData grid = (GridData) results.elementAt(1);
               int status = -1;
               try {
                   status = storeGriddedData(dssTo, gridInfo, grid);
               } catch (Exception e) {
                   System.out.println("copyGriddedRecord:Exception " + e
                           + " in write gridded record to " + dssTo.getFileName());
                   return false;
               } catch (Error ee) {
                   System.out.println("copyGriddedRecord:Error " + ee
                           + " in write gridded record to " + dssTo.getFileName());
                   return false;
               }
               if (status < 0) {
                   return false;
               }

         return true;
     }

   @Override
   public Vector getRecords(DSSIdentifier dssId) {
        // A null dssId throws here, before the try, instead of returning null.
        String sourceName = dssId.getFileName();
        String dssString = dssId.getDSSPath();
        HecDss hecDss = null;
        try {
            hecDss = HecDss.open(sourceName, true, true);

            DSSPathname pathName = new DSSPathname(dssString);
            // Only non-empty parts are added, each as "X=value " with a trailing space; the D and
            // E parts are never used. For /BASIN/GAGE/FLOW//1HOUR/OBS/ the scan string is "A=BASIN
            // B=GAGE C=FLOW F=OBS ".
            String scanString = "";

            if (!pathName.aPart().isEmpty())
                scanString += "A=" + pathName.aPart() + " ";
            if (!pathName.bPart().isEmpty())
                scanString += "B=" + pathName.bPart() + " ";
            if (!pathName.cPart().isEmpty())
                scanString += "C=" + pathName.cPart() + " ";
            if (!pathName.fPart().isEmpty())
                scanString += "F=" + pathName.fPart() + " ";

            Vector v = hecDss.getCatalogedPathnames(scanString );
            return v;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success and failure paths, so the opened file is closed before the
            // method returns.
            if (hecDss != null) hecDss.close();
        }
    }
}
