/*
 * Declares the remote contract through which a FIA plugin lists the convergence, save-flag and
 * output variables a model alternative offers, and computes their values. Each variable kind pairs
 * a get-available method with a compute method that takes a list of that kind plus the
 * alternative. Save flags also have an overload scoped to one map graphic element. Every method
 * can throw RemoteException, so callers must handle failed remote calls.
 */
package hec2.fia.plugins.wat.server;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.JavaPluginServer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Plugin server that supplies FIA convergence, save flag and output variables.
 */
public interface FiaConvergenceVariablePluginServer extends JavaPluginServer
{
    /**
     * Plugin name; interface fields are implicitly public, static and final.
     */
    static final String NAME = "FIA";

    // FIA report names
    static final String COMPARISON_REPORT = "ComparisonReport";
    static final String IMPACT_RESPONSE = "ImpactResponse";
    static final String AGGREGATED_DAMAGE = "AggregatedDamage";
    static final String CRITICAL_INFRASTRUCTURE_REPORT = "CriticalInfrastructure";
    static final String ECAM_REPORT = "ECAM";
    static final String EAD_REPORT = "EADReport";
    /**
     * Unlike the other report names this one contains a space, so comparisons must use the string
     * exactly as written.
     */
    static final String AEP_REPORT = "AEP Report";
    static final String LOSS_OF_LIFE_REPORT = "LossOfLifeReport";
    static final String WATER_SURFACE_ELEVATION = "WaterSurfaceElevReport";

    public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative alternative)
                                          throws RemoteException;

    /**
     * Receives convergence variables with the alternative and returns a list of the same type.
     */
    public List<ConvergenceVariable> computeConvVariables(List<ConvergenceVariable> convVariables, ModelAlternative alternative)
                                          throws RemoteException;

    public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative alternative)
                                          throws RemoteException;

    public List<SaveFlagVariable> computeSaveFlagVariables(List<SaveFlagVariable> saveFlagVariables, ModelAlternative alternative)
                                          throws RemoteException;

    /**
     * Overload narrowed to a single map element, returning GraphicElementSaveFlagVariable rather
     * than SaveFlagVariable.
     */
    public List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative alternative, GraphicElement element)
                                          throws RemoteException;

    public List<OutputVariable> getAvailOutputVariables(ModelAlternative alternative)
                                          throws RemoteException;

    public List<OutputVariable> computeOutputVariables(List<OutputVariable> outputVariables, ModelAlternative alternative)
                                          throws RemoteException;

}
