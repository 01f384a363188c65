package hec2.fia.computations;

import java.time.Duration;
import java.util.Date;

/**
 * The hydraulic values of one event at one point (a structure, crop or facility): depth, water
 * surface and ground elevation, arrival times, durations and depth x velocity. Values that are not
 * known hold getUndefinedValue(); durations not known are Duration.ZERO.
 */
public class Event
{
	/**
	 * Float.MAX_VALUE marks a value that is not known. Test against getUndefinedValue(), not zero,
	 * because zero is a real depth or time.
	 */
	private static final float UNDEFINED = Float.MAX_VALUE;

	private float _depth = UNDEFINED;
	private float _waterSurfaceElevation = UNDEFINED;
	private float _groundElevation = UNDEFINED;
	private float _arrivalTime = UNDEFINED;
	private float _arrivalTimeAtGroundElevation = UNDEFINED;
	private float _depthVelocity = UNDEFINED;
	/**
	 * Durations start at zero rather than at the marker, so a duration that is not known reads as
	 * no time.
	 */
	private Duration _duration = Duration.ZERO;
	private Duration _durationAtGroundLevel = Duration.ZERO;
	/**
	 * The peak time and event date stay null until set.
	 */
	private Date _peakTime;
	private Date _eventDate;

	public Event()
	{
	}

	/**
	 * Every Event returns the same value, so floats can be compared to it with ==.
	 */
	public float getUndefinedValue()
	{
		return UNDEFINED;
	}

	public float getDepth()
	{
		return _depth;
	}

	public void setDepth(float depth)
	{
		_depth = depth;
	}

	public float getWaterSurfaceElevation()
	{
		return _waterSurfaceElevation;
	}

	public void setWaterSurfaceElevation(float wse)
	{
		_waterSurfaceElevation = wse;
	}

	public float getGroundElevation()
	{
		return _groundElevation;
	}

	public void setGroundElevation(float groundElevation)
	{
		_groundElevation = groundElevation;
	}

	/** hours from the start of the event */
	public float getArrivalTime()
	{
		return _arrivalTime;
	}

	public void setArrivalTime(float arrivalTime)
	{
		_arrivalTime = arrivalTime;
	}

	/** hours from the start of the event until water reaches the ground at the point */
	public float getArrivalTimeAtGroundElevation()
	{
		return _arrivalTimeAtGroundElevation;
	}

	public void setArrivalTimeAtGroundElevation(float arrivalTime)
	{
		_arrivalTimeAtGroundElevation = arrivalTime;
	}

	public float getDepthVelocity()
	{
		return _depthVelocity;
	}

	public void setDepthVelocity(float depthVelocity)
	{
		_depthVelocity = depthVelocity;
	}

	public Duration getDuration()
	{
		return _duration;
	}

	public void setDuration(Duration duration)
	{
		_duration = duration;
	}

	public Duration getDurationAtGroundLevel()
	{
		return _durationAtGroundLevel;
	}

	public void setDurationAtGroundLevel(Duration duration)
	{
		_durationAtGroundLevel = duration;
	}

	public Date getPeakTime()
	{
		return _peakTime;
	}

	public void setPeakTime(Date peakTime)
	{
		_peakTime = peakTime;
	}

	public Date getEventDate()
	{
		return _eventDate;
	}

	public void setEventDate(Date eventDate)
	{
		_eventDate = eventDate;
	}
}
