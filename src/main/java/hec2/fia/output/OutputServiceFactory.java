package hec2.fia.output;

import java.util.List;

/**
 *
 * Creates output services of a requested type.
 */
public interface OutputServiceFactory{

    /**
     * May return null or an empty list when this factory offers nothing of the requested type.
     */
    public <T> List<? extends T> createService(Class<T> service);

}
