/*
 * Runs event generation on a background daemon thread and hands the results to the consumer
 * through a blocking queue. getEvents creates a fresh queue, starts a thread that records that
 * queue in an inheritable thread-local, and calls runGenerator. Each addEventList call puts a list
 * on that queue. The returned iterator takes lists in order, blocking until one arrives, and stops
 * for good at the END_OF_QUEUE marker, at an interrupt, or after a runtime exception in the
 * generator.
 */
package hec2.fia.computations.events;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An event provider whose subclasses make the events in runGenerator, on a thread of its own, and
 * hand each list to addEventList; END_OF_QUEUE ends the stream. The iterator from getEvents gives
 * the lists in the order they were added, waiting for the next one, and null after END_OF_QUEUE.
 */
public class EventGenerator implements EventProvider
{
	/** the marker a generator adds after its last list */
	public static final List END_OF_QUEUE = Collections.unmodifiableList(new java.util.ArrayList<Event>());

	/**
	 * This holds the queue of the most recent getEvents call. addEventList uses it only when the
	 * calling thread has no queue of its own in _threadQueue.
	 */
	private BlockingQueue<List<Event>> _queue = new LinkedBlockingQueue<>();

	/**
	 * The value is inheritable, so threads that runGenerator starts also add to their own call's
	 * queue, even after a later getEvents call has replaced _queue.
	 */
	private final InheritableThreadLocal<BlockingQueue<List<Event>>> _threadQueue = new InheritableThreadLocal<>();

	public EventGenerator()
	{
	}

	/** makes the events at the points and adds them with addEventList, then END_OF_QUEUE */
	protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs)
	{
		// Because the base generator adds only the end marker, the first next() call returns null.
		addEventList(END_OF_QUEUE);
	}

	@Override
	public EventIterator<List<Event>> getEvents(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs)
	{
		// Each call creates its own queue, so iterators from separate calls never receive each
		// other's lists.
		BlockingQueue<List<Event>> queue = new LinkedBlockingQueue<>();
		_queue = queue;
		Thread t = new Thread(() -> {
			// The queue must be set before runGenerator runs, so that addEventList calls made
			// inside it find this call's queue.
			_threadQueue.set(queue);
			try
			{
				runGenerator(xpoints, ypoints, zpoints, crs);
			}
			catch (RuntimeException ex)
			{
				Logger.getLogger(EventGenerator.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				// The end marker is added after lists that were already queued, so the iterator
				// still returns those lists first and then null instead of waiting forever.
				queue.add(END_OF_QUEUE);
			}
		}, getClass().getSimpleName());
		// A daemon thread does not keep the JVM alive if the generator is still running at exit.
		t.setDaemon(true);
		t.start();
		return new EventIterator<List<Event>>()
		{
			// Once this is set, every later next() call returns null immediately without touching
			// the queue.
			private boolean _done;

			@Override
			public List<Event> next()
			{
				if (_done)
				{
					return null;
				}
				try
				{
					List<Event> list = queue.take();
					// The marker is compared by identity, so an ordinary empty list is returned as
					// an event list and does not end the stream.
					if (list == END_OF_QUEUE)
					{
						_done = true;
						return null;
					}
					return list;
				}
				catch (InterruptedException ex)
				{
					// The interrupt status is restored for the caller, and the stream ends as if
					// the marker had arrived.
					Thread.currentThread().interrupt();
					_done = true;
					return null;
				}
			}
		};
	}

	/** hands a list of events (or END_OF_QUEUE) to the iterator of the running getEvents */
	public void addEventList(List<Event> events)
	{
		// The thread's own queue takes precedence. Without one (a thread not started by
		// getEvents), the list goes to the latest call's queue.
		BlockingQueue<List<Event>> queue = _threadQueue.get();
		(queue != null ? queue : _queue).add(events);
	}
}
