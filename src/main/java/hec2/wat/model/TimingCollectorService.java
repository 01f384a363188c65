/*
 * Declares the operations of a timing collector. A simulation and its model/event iteration
 * context are set, and paired start/stop calls open and close timers. Each timer is keyed by an id
 * and a lifecycle, compute or total timer type, with start and end event text. The write methods
 * emit the collected lifecycle and total times, and increaseMaxEvents adjusts the event count.
 */
package hec2.wat.model;

public interface TimingCollectorService 
{
		
	public void setSimulation(String simulationName, String alternativeName, int startTime, int endTime);
		
	public void setLifecycle(int modelIteration, int eventIteration);
	
	public void startLifecycleTimer(int id, TimingCollectorLifecycleType timerType, String startingEvent);
	
	public void stopLifecycleTimer(int id, TimingCollectorLifecycleType timerType, String endingEvent);
	
	public void startComputeTimer(int id, TimingCollectorComputeType timerType, String startingEvent);
	
	public void stopComputeTimer(int id, TimingCollectorComputeType timerType, String endingEvent);
	
	public void startTotalTimer(TimingCollectorTotalType timerType);
	
	public void stopTotalTimer(TimingCollectorTotalType timerType);

	public void writeLifecycleTimes();
	
	
	public void increaseMaxEvents(int maxEvents);
	
	
	public void writeTotalTimes();
}
