/*
 * Gathers output services of a requested type from every OutputServiceFactory found through the
 * default Lookup and merges their lists into one new list; a single shared registry instance is
 * created on first request.
 */
package hec2.fia.output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rma.util.lookup.Lookup;

public class OutputServiceRegistry {

    private OutputServiceRegistry(){
    }

    private static OutputServiceRegistry registry = null;

    public static OutputServiceRegistry getDefault(){
        if(registry == null){
            registry = new OutputServiceRegistry();
        }
        return registry;
    }

    public <T> List<T> getOutputServiceList(Class<T> clazz) {
        // Factories are looked up on every call, so the result reflects whatever the Lookup holds
        // at that moment.
        Collection<? extends OutputServiceFactory> lookupAll = Lookup.getDefault().lookupAll(OutputServiceFactory.class);
        List<T> arrayList = new ArrayList();
        OutputServiceFactory next;
        Iterator<? extends OutputServiceFactory> it = lookupAll.iterator();
        while(it.hasNext()){
            next = it.next();
            List<? extends T> serviceList = next.createService(clazz);
            if(serviceList != null && !serviceList.isEmpty()){
                arrayList.addAll(serviceList);
            }
        }
        return arrayList;
    }

    public static void main(String[] args){
    }

}
