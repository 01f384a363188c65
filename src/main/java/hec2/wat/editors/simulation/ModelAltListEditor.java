package hec2.wat.editors.simulation;

import hec.lang.NamedType;

import hec2.model.ProgramOrder;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

import java.util.List;

/**
 * Interface that the Model Alternative list Editors implement.
 */
public interface ModelAltListEditor {
    /**
     * Build simulations for a container.
     *
     * @param factory current simulation factory.
     * @param description container description.
     * @param simContainer the container to build the simulations for.
     * @return an {@link List} of {@link WatSimulation}.
     */
    List<WatSimulation> buildSimulations(WatSimulationFactory factory, String description, WatSimulationContainer simContainer);

    /**
     *  Called to determine whether the panel is filled in correctly to save it.
     * @return true if valid otherwise false.
     */
    boolean isValidPanel();

    /**
     * Fill the panel from the given alternative, period and container.
     *
     * @param alt Wat Alternative
     * @param period current analysis period.
     * @param simContainer the current simulation container
     */
    void fillPanel(WatAlternative alt, WatAnalysisPeriod period, WatSimulationContainer simContainer);

    /**
     * Analysis period changed listener.
     *
     * @param oldVal old Analysis Period.
     * @param newVal new Analysis Period.
     */
    void analysisPeriodChanged(WatAnalysisPeriod oldVal, WatAnalysisPeriod newVal);

    /**
     * program order changed listener.
     *
     * @param oldVal old program order.
     * @param newVal new program order.
     */
    void programOrderChanged(ProgramOrder oldVal, ProgramOrder newVal);

    /**
     * Model Alternative changed listener.
     *
     * @param oldVal old Model Alternative.
     * @param newVal new Model Alternative.
     */
    void hsAltChanged(ModelAlternative oldVal, ModelAlternative newVal);

    /**
     * Wat Alternative (plan) changed listener.
     *
     * @param oldVal old Wat Alternative.
     * @param newVal new Wat Alternative.
     */
	void watAlternativeChanged(WatAlternative oldVal, WatAlternative newVal);

	/**
     * Called to save the panel information.
     *
     * @param dobj the object to save to
     */
    void savePanel(NamedType dobj);

    /**
     * Sets the copy from simulation.
     *
     * @param watSimulation the simulation to fill from.
     */
    void setCopyFromSimulation(WatSimulation watSimulation);

	/**
	 * Set whether the table is enabled or not.
	 * 
	 * @param b true if enabled otherwise false.
	 */
	void setTableEnabled(boolean b);
}
