package hec2.rts.action.watershedsynch;

/**
 * Info used to determine if a folder should be skipped during the synch operation.
 */
public class SkipInfo 
{
    private String _path;
    private SkipType _type;

    public SkipInfo(String path, SkipType skipType)
    {
        _path = path;
        _type = skipType;
    }

    public String getPath()
    {
        return _path;
    }

    public SkipType getSkipType()
    {
        return _type;
    }
}
