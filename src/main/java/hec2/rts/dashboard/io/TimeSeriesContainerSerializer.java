package hec2.rts.dashboard.io;

// TODO gap: written from its callers; give it its real behaviour
public class TimeSeriesContainerSerializer extends com.fasterxml.jackson.databind.JsonSerializer<hec.io.TimeSeriesContainer> {
    public TimeSeriesContainerSerializer() {}

    @Override
    public void serialize(hec.io.TimeSeriesContainer value, com.fasterxml.jackson.core.JsonGenerator gen,
            com.fasterxml.jackson.databind.SerializerProvider serializers) throws java.io.IOException {
        gen.writeStartObject();
        gen.writeEndObject();
    }
}
