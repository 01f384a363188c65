/*
 * Holds whether a watershed is shared, where it is shared, and the master workspace path. It
 * converts these to and from a text block of "key:value" lines set between start and end marker
 * lines. canShareWatershed decides whether the stored settings are complete enough to share.
 */
package hec2.rts.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Options shared with Watershed
 */
 public class SharedWatershedOptions {

	 public static final String SHARED_WATERSHED_OPTIONS_START    = "SharedWatershedOptionsStart";
	 public static final String SHARED_WATERSHED_OPTIONS_END   = "SharedWatershedOptionsEnd";
	 
	 private boolean _isShared;
	 private SharedLocation _sharedLocation;
	 private String _masterWkspPath;

	 public boolean isShared() {
		 return _isShared;
	 }

	 public void setShared(boolean isShared) {
		 this._isShared = isShared;
	 }

	 public SharedLocation getSharedLocation() {
		 return _sharedLocation;
	 }

	 public void setSharedLocation(SharedLocation sharedLocation) {
		 _sharedLocation = sharedLocation;
	 }

	 public String getMasterWkspPath() {
		 return _masterWkspPath;
	 }

	 public void setMasterWkspPath(String masterWkspPath) {
		 _masterWkspPath = masterWkspPath;
	 }

	 /**
	  * Write data to file in a single block
	  * @param writer
	  */
	 public void write(BufferedWriter writer) {
		 List<String> lines = getOptionsLines();
		 try {
			 for( int i = 0; i < lines.size(); i++ ){
				 writer.write(lines.get(i));
				 writer.newLine();
			 }
		 } catch (IOException ioe) {
			 System.out.println("SharedWatershedOptions.write: exception" + ioe );
		 }
	 }

	 /**
	  * A null location or path is left out, so reading the block back keeps whatever those fields
	  * already held. For example, a shared CwmsServer setup gives four lines: the start marker,
	  * "Shared:true", "LocationType:CwmsServer" and the end marker.
	  */
	 public List<String> getOptionsLines() {
		 List<String> lines = new ArrayList<String>();
		 lines.add(SHARED_WATERSHED_OPTIONS_START);
		 lines.add("Shared:" + _isShared);
		 if( _sharedLocation != null ){
			 lines.add( "LocationType:" + _sharedLocation.name());
		 }
		 if( _masterWkspPath != null) {
			 lines.add("MasterWkspPath:" + _masterWkspPath);
		 }
		 lines.add(SHARED_WATERSHED_OPTIONS_END);
		 return lines;
	 }

	 public void read(BufferedReader reader) {
		 if(reader == null) return;
		 try {
			 String line;
			 // Reads until the end marker or the end of the stream; the start marker and unknown
			 // keys match no branch and are skipped.
			 while( ( line = reader.readLine()) != null ){
				 String type = RMAIO.getType(line, ":");
				 String param = RMAIO.getParam(line,":");
				 if( SHARED_WATERSHED_OPTIONS_END.equals(type)) {					 
					 return;
				 } else if ("Shared".equals(type)) {
					 // An unparseable value keeps the current setting.
					 _isShared = RMAIO.parseBoolean(param,_isShared);
				 } else if( "LocationType".equals(type)) {
					 // valueOf needs the exact enum constant name and throws
					 // IllegalArgumentException otherwise.
					 _sharedLocation = SharedLocation.valueOf(param);
				 } else if( "MasterWkspPath".equals(type)) {
					 _masterWkspPath = param;
				 }
			 }
		 } catch (IOException e) {
			 System.out.println("SharedWatershedOptions.read: exception " + e );
		 }		 
	 }
	 
	 /**
	  * True only when the watershed is shared and is either on a CWMS server or on a local network
	  * with a non-empty master path; a null location gives false.
	  */
	 public boolean canShareWatershed(){
		 if( isShared() ){
			 SharedLocation loc = getSharedLocation();
			 if( SharedLocation.LocalNetwork == loc ){
				 String path = getMasterWkspPath();
				 return path != null && !path.isEmpty();
			 }else if( SharedLocation.CwmsServer == loc ){
				 return true;
			 }
		 }
		 return false;
	 }
 }
