/*
 * Supplies output services for agriculture results: a request whose class is the agriculture
 * service interface, or a supertype of it, yields one new shapefile service, and any other request
 * yields an empty list.
 */
package hec2.fia.computations.agriculture;

import hec2.fia.output.OutputServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AgricultureOutputServiceFactory implements OutputServiceFactory 
{
    public AgricultureOutputServiceFactory() {
        
    }
    
    @Override
    public <T> List<? extends T> createService(Class<T> clazz) {
        if (!clazz.isAssignableFrom(AgricultureComputeOutputService.class)) {
            return Collections.EMPTY_LIST;
        }
        
        List<T> services = new ArrayList<T>();
        services.add((T)new AgricultureShapefileOutputService());
        return services;
    } 
}
