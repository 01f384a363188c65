/*
 * Event generator for inundation configuration events; the shown runGenerator only ends the queue
 * when there is no event.
 */
package hec2.fia.simulation.model;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;

import java.util.Date;

@Deprecated
public class InundationConfigurationEventGenenerator extends EventGenerator
{
    InundationConfigurationEvent mEvent;
    Date mEventDate;

    public InundationConfigurationEventGenenerator(InundationConfigurationEvent event, Date eventDate)
    {
        mEvent = event;
        mEventDate = eventDate;
    }

    /**
     * With a null event it sends END_OF_QUEUE and returns. With a non-null event, this method adds
     * no events and no end marker.
     */
    protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs)
    {
        if (mEvent == null)
        {
            /**
             * Make sure we communicate to the EventGenerator that we are done!
             */
            addEventList(END_OF_QUEUE);
            return;
        }
    }
}
