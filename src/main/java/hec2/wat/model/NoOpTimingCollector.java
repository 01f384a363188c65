package hec2.wat.model;

/**
 * No-Op implementation of the timing collector service.
 * <br>
 * <b>Description:</b>
 * A timing collector service that does not do anything. 
 * <p>
 * <b>Application:</b> hec2.wat
 * <br><b>Package:</b> hec2.wat.model
 * <br><b>Filename:</b> NoOpTimingCollector.java
 * <p>
 * 
 * @see hec2.wat.model.TimingCollectorService
 */
public class NoOpTimingCollector implements TimingCollectorService {

	/**
	 * Constructor for NoOpTimingCollector.
	 */
	public NoOpTimingCollector() {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#setLifecycle(int, int)
	 */
	@Override
	public void setLifecycle(int lifecycle, int maxNumberEvents) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#startLifecycleTimer(int, TimingCollectorLifecycleType, String)
	 */
	@Override
	public void startLifecycleTimer(int eventNumber, TimingCollectorLifecycleType type, String modelName) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#stopLifecycleTimer(int, TimingCollectorLifecycleType, String)
	 */
	@Override
	public void stopLifecycleTimer(int eventNumber, TimingCollectorLifecycleType type, String modelName) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#writeLifecycleTimes()
	 */
	@Override
	public void writeLifecycleTimes() {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#increaseMaxEvents(int)
	 */
	@Override
	public void increaseMaxEvents(int newMax) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#setSimulation(String, String, int, int)
	 */
	@Override
	public void setSimulation(String simulationName, String dssFileName, int numberCurves, int numberLifeCycles) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#startComputeTimer(int, TimingCollectorComputeType, String)
	 */
	@Override
	public void startComputeTimer(int lifecycleNumber, TimingCollectorComputeType type, String modelName) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#stopComputeTimer(int, TimingCollectorComputeType, String)
	 */
	@Override
	public void stopComputeTimer(int lifecycleNumber, TimingCollectorComputeType type, String modelName) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#startTotalTimer(TimingCollectorTotalType)
	 */
	@Override
	public void startTotalTimer(TimingCollectorTotalType type) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#stopTotalTimer(TimingCollectorTotalType)
	 */
	@Override
	public void stopTotalTimer(TimingCollectorTotalType type) {
	}

	/**
	 * @see hec2.wat.model.TimingCollectorService#writeTotalTimes()
	 */
	@Override
	public void writeTotalTimes() {
	}

}
