/*
 * Wraps another EventProvider and drains it into a list on the first getEvents call. Every later
 * call replays that list through a fresh iterator. Coordinates passed on later calls are ignored,
 * because the first call's points decide the contents.
 */
package hec2.fia.simulation.model;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;

import java.util.ArrayList;
import java.util.List;

public class FixedListEventProvider implements EventProvider {
	List<List<Event>> mEventList;
	EventProvider mEp;
	
	public FixedListEventProvider(EventProvider ep) {
		super();
		mEp = ep;
	}

	@Override
	public EventIterator<List<Event>> getEvents(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs) {
		// Filled only once; a second call never reaches the wrapped provider.
		if ( mEventList == null ) {
			mEventList = new ArrayList();
			EventIterator<List<Event>> events = mEp.getEvents(xpoints, ypoints, zpoints, crs);
			List<Event> list;
			// A null from the wrapped iterator marks its end.
			while ( (list = events.next()) != null ) {
				mEventList.add(list);
			}
		}
		// Each iterator keeps its own index over the shared list, so replays run independently.
		return new EventIteratorImpl(mEventList);
	}
	
	private class EventIteratorImpl implements EventIterator<List<Event>> {
		List<List<Event>> mEvents;
		public EventIteratorImpl(List<List<Event>> q) {
			mEvents = q;
		}
		int index = 0;
		@Override
		public List<Event> next() {
			if ( index < mEvents.size() ) {
				return mEvents.get(index++);
			}
			return null;
		}
	}
}
