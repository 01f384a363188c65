/*
 * Reasons a file or folder can be skipped during synchronization, each with a display name, a
 * description and whether the skip should be logged.
 */
package hec2.rts.action.watershedsynch;

/**
 * Used by SkipInfo
 * @see SkipInfo
 */
public enum SkipType
{
    /**
     * FORECAST, PROTECTED and OUT_OF_DATE are loggable; the plugin and other-process skips are
     * not.
     */
    FORECAST("Forecast", "Forecast file/folder", true),
    PLUGIN("PLugin", "file/folder is handled by a plugin", false),
    PROTECTED("Protected", "File/Folder is Protected", true),
    OUT_OF_DATE("Out Of Date", "File/Folder is out of date", true),
    OTHER_PROCESS("Other", "File/Folder is handled by another process", false);

    private String _name;
    private String _reason;
    private boolean _loggable;

    SkipType(String name, String reason, boolean loggable)
    {
        _name = name;
        _reason = reason;
        _loggable = loggable;
    }

    public String getName()
    {
        return _name;
    }

    public String getReason()
    {
        return _reason;
    }

    public boolean isLoggable()
    {
        return _loggable;
    }

    /**
     * Joins name and reason with a space; e.g. PROTECTED prints as "Protected File/Folder is
     * Protected".
     */
    @Override
    public String toString()
    {
        return getName().concat(" ").concat(getReason());
    }
}
