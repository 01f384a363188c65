/*
 * Records, for each lifecycle number, the set of event numbers to recompute, with duplicate events
 * collapsed by the sets. Adding either merges a list into a lifecycle's set or adds one event, and
 * the getters read the lifecycles and their events back as copies, live sets or lists.
 */
package hec2.wat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* Tracks the lifecycles and the eventset for each lifecycle.
*/
public class RecomputeEventsSet implements Serializable {

    // lifecycle number -> event numbers
    private Map<Integer, Set<Integer>> _eventsMap;

    public RecomputeEventsSet() {
        _eventsMap=new HashMap<Integer, Set<Integer>>();
    }

    public void addLifecycleEvents(int lifecycle, List<Integer> events) {

        // Negative lifecycles and null or empty lists are ignored.
        if(lifecycle < 0 || events == null || events.isEmpty()) return;

        // handles checking to see if already mapped to key - then adds elements
          _eventsMap.merge(lifecycle, new HashSet<Integer>(events), (v1, v2)-> {
                // Merging unions with any existing set, e.g. adding lifecycle 2 with [1,3] then
                // [3,5] leaves {1,3,5}; a new lifecycle stores a fresh HashSet copy of the list.
                v1.addAll(v2);
            return v1;
          });
    }

    public void addLifecycleEvent(int lifecycle, int event) {

        if (lifecycle < 0 || event < 0) return;

        // putIfAbsent returns null when it inserted, so the new set is fetched from the map.
        Set<Integer> eventSet = _eventsMap.putIfAbsent(lifecycle, new HashSet<>());
        if(eventSet == null) eventSet = _eventsMap.get(lifecycle);
        eventSet.add(event);
    }

    public int getLifecycleCount(){
        return _eventsMap.size();
    }

    /**
     * The list's order follows the HashMap and is not sorted.
     */
    public List<Integer> getLifecycleList(){

        Set<Integer>lifecycles=_eventsMap.keySet();
        List<Integer> lifecycleList=new ArrayList<Integer>(lifecycles);
        return  lifecycleList;
    }

    public Set<Integer> getLifecycleSet(){

        // The key set is a live view of the map, so removals through it change this object.
        return  _eventsMap.keySet();
    }

    public List<Integer> getEventListForLifecycle(int lifeCycle){

        Set<Integer>eventsSet = _eventsMap.get(lifeCycle);
        if(eventsSet == null){
            return new ArrayList<Integer>();
        }
         return new ArrayList<Integer>(eventsSet);
    }

    public Set<Integer>getEventSetForLifecycle(int lifecycle){

        // Returns the stored set itself, or null for an unknown lifecycle, unlike the copying list
        // getter.
        return _eventsMap.get(lifecycle);
    }

    public boolean isEmpty(){
        return _eventsMap.isEmpty();
    }


}
