/*
 * Maps file path strings between the XML form and the in-memory form: unmarshal passes each value
 * through RMAIO.makeAbsolutePath and marshal through RMAIO.getRelativePath, both against baseFile,
 * and with no baseFile both return the value unchanged.
 */
package hec2.fia.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class RelativeFilePathAdapter extends XmlAdapter<String, String> {
   /**
    * Stays null when the no-argument constructor is used, which makes both conversions
    * pass-throughs.
    */
   String baseFile;

   public RelativeFilePathAdapter(){}
   public RelativeFilePathAdapter(String input){
      baseFile = input;
   }
   // the types (String, String) are from 
   // XmlAdapter<ValueType,BoundType>
   @Override
   public String unmarshal(String v) throws Exception {
      if(baseFile!=null){
         v = RMAIO.makeAbsolutePath(baseFile, v);
      }
      return v ;
   }

   // the types (String, String) are from 
   // XmlAdapter<ValueType,BoundType>
   @Override
   public String marshal(String v) throws Exception {
      if(baseFile!=null){
         v = RMAIO.getRelativePath(baseFile, v);
      }
      return v ;
   }
}
