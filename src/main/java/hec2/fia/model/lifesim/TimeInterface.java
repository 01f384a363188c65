package hec2.fia.model.lifesim;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * TimeInterface is the interface for time values.
 * 
 */
@XmlRootElement
public interface TimeInterface {
    /**
     * getValue returns the most likely value of the distribution.
     * @return the most likely value.
     */
    public double getValue();
}
