/*
 * Produces I18n text lookups for this plugin, each tied to one fixed resource bundle and a
 * caller-supplied key prefix.
 */
package hec2.wat.plugin.timewindowmod.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class TimeWindowModI18n extends I18n {
   public static final String BUNDLE_NAME = "hec2.wat.plugin.timewindowmod.client.TimeWindowMod";
   /**
    * Loaded during class initialization, so a missing bundle makes the first use of this class
    * fail.
    */
   static final private ResourceBundle TIMEWINDOW_RESOURCE_BUNDLE =  ResourceBundle.getBundle(BUNDLE_NAME);
   private ResourceBundle _resourceBundle;
   
   protected TimeWindowModI18n(String prefix, String bundleName) {
      super(prefix,bundleName);
   }
   
   public static I18n getI18n(String prefix){
      return new TimeWindowModI18n(prefix, BUNDLE_NAME);
   }

}
