/*
 * Hazard zone kinds, each tagged with the input it is judged by.
 */
package hec2.fia.model.lifesim;

public enum ZoneType
{
	SAFE ("Depth"),
	COMPROMISED ("Depth"),
    CHANCE ("DepthVelocity");

	String mValue;

	ZoneType(String value)
	{
		mValue = value;
	}
}
