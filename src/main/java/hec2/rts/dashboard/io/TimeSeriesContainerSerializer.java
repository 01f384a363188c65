package hec2.rts.dashboard.io;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.IOException;

/**
 * Writes a time series for the web dashboard as one JSON object: its pathname, units, data type,
 * interval (minutes) and its values, each with its date and time.
 */
public class TimeSeriesContainerSerializer extends JsonSerializer<TimeSeriesContainer>
{
	/**
	 * Fields are written in a fixed order: name, units, type, interval, then values. A
	 * numberValues of zero writes an empty values array.
	 */
	@Override
	public void serialize(TimeSeriesContainer tsc, JsonGenerator gen, SerializerProvider serializers) throws IOException
	{
		gen.writeStartObject();
		gen.writeStringField("name", tsc.fullName);
		gen.writeStringField("units", tsc.units);
		gen.writeStringField("type", tsc.type);
		gen.writeNumberField("interval", tsc.interval);
		gen.writeArrayFieldStart("values");
		// The loop runs to numberValues, not to the array lengths, so times and values must each
		// hold at least that many entries.
		for (int i = 0; i < tsc.numberValues; i++)
		{
			gen.writeStartObject();
			gen.writeStringField("dateTime", new HecTime(tsc.times[i]).dateAndTime(4));
			gen.writeNumberField("value", tsc.values[i]);
			gen.writeEndObject();
		}
		gen.writeEndArray();
		gen.writeEndObject();
	}
}
