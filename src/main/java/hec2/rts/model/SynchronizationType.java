package hec2.rts.model;

/**
 * Direction of a sync between local files and the server.
 */
public enum SynchronizationType {
	Download ,  // server to local
	Upload   ;  // local to server
}
