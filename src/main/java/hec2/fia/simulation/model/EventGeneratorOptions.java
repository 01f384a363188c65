/*
 * Holds generator settings as a typed key-value map, and each Id constant carries its value type
 * in its generic parameter. Id keeps Object's equals and hashCode, so keys match by identity and
 * callers must use these shared constants.
 */
package hec2.fia.simulation.model;

import java.util.HashMap;
import java.util.Map;

public class EventGeneratorOptions {
	public static final Id<Boolean> COMPUTE_DEPTH = new Id("COMPUTE_DEPTH");
	public static final Id<Boolean> COMPUTE_DEPTH_VELOCITY = new Id("COMPUTE_DEPTH_VELOCITY");
	public static final Id<Boolean> COMPUTE_ARRIVAL = new Id("COMPUTE_ARRIVAL");
	public static final Id<Boolean> COMPUTE_ARRIVAL_AT_GROUND_ELEVATION = new Id("COMPUTE_ARRIVAL_AT_GROUND_ELEVATION");
	public static final Id<Boolean> COMPUTE_DURATION = new Id("COMPUTE_DURATION");
	public static final Id<Boolean> COMPUTE_DURATION_AT_GROUND_ELEVATION = new Id("COMPUTE_DURATION_AT_GROUND_ELEVATION");
	public static final Id<String> SIMULATION_DIRECTORY = new Id("SIMULATION_DIRECTORY");
	
	/**
	 * Keyed by Id identity, so a new Id with the same name finds nothing.
	 */
	Map<Id,Object> mValues = new HashMap<Id,Object>();
	
	public static class Id<T> {
		String valueName;
		public Id(String valueName) {
			this.valueName = valueName;
		}
	}
	
	public <T> T getValue(Id<T> id, T defaultValue) {
		T t = (T) mValues.get(id);
		// An absent key and a stored null both return the caller's default.
		if ( t == null )
			t = defaultValue;
		return t;
	}
	
	public <T> void putValue(Id<T> id, T value) {
		mValues.put(id, value);
	}

}
