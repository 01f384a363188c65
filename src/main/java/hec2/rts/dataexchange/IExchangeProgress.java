/*
 * Defines callbacks for reporting an operation's progress: text messages that replace or append,
 * counter increments, setup with a cancel option, export into a map, and completion.
 */
package hec2.rts.dataexchange;

import java.util.Map;

public interface IExchangeProgress
{
    public void progress(String progress, boolean append);
    
    public void progress(String progress);
    
    public void incrementProgress();
    
    public void incrementProgress(int increment);
    
    public void init(boolean cancelable);
    
    public void addTo(Map<Object, Object> map);
    
    public void finish();
}
