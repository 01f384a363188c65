package hec2.rts.model;

/**
 * Location type of a shared watershed
 */
 public enum SharedLocation {
	 /**
	  * File system is viewable to CWMS server
	  */
	 CwmsServer,
	 
	 /**
	  * File system is on local network, not viewable by server
	  *  in this case, there is also a master workspace path
	  */
	 LocalNetwork
 }
