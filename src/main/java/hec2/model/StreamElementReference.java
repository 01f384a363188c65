/*
 * Refers to a stream element by its name and index, writes itself as a
 * "StreamReference=name,index" line, and parse builds one back from comma-separated text.
 */
package hec2.model;

import hec.model.StreamElement;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

import rma.util.RMAIO;

public class StreamElementReference implements Serializable
{
    private String _streamName;
    private int _streamIndex;
    
    /**
     * Name and index are captured once, so later changes to the element are not reflected here.
     */
    public StreamElementReference(StreamElement element)
    {
        _streamName = element.getName();
        _streamIndex = element.getIndex();
    }
    
    private StreamElementReference(String streamName, int streamIdx)
    {
        _streamName = streamName;
        _streamIndex = streamIdx;
    }
    
    public String getStreamName()
    {
        return _streamName;
    }
    
    public int getStreamIndex()
    {
        return _streamIndex;
    }
    
    /**
     * Returns null for null or empty text, text with no comma, an empty name or index part, or an
     * index that parses as -1.
     */
    public static StreamElementReference parse(String data)
    {
        if ((data == null) || (data.length() == 0))
        {
            return null;
        }
        
        int idx = data.indexOf(",");
        if (idx == -1)
        {
            return null;
        }
        
        // The name and index parts come from RMAIO.getType and RMAIO.getParam, each given a comma
        // as the separator.
        String streamName = RMAIO.getType(data, ",");
        String streamIdxStr = RMAIO.getParam(data, ",");
        
        if ((streamName.length() == 0) || (streamIdxStr.length() == 0))
        {
            return null;
        }
        
        // -1 is passed as the default and is also rejected, so an index of -1 can never be read
        // back.
        int streamIdx = RMAIO.parseInt(streamIdxStr, -1);
        if (streamIdx == -1)
        {
            return null;
        }
        
        return new StreamElementReference(streamName, streamIdx);
    }
    
    public void write(BufferedWriter writer) throws IOException
    {
        // A name "Reach1" with index 4 gives the line "StreamReference=Reach1,4".
        writer.write("StreamReference=" + _streamName + "," + _streamIndex);
        writer.newLine();
    }
}
