/*
 * Empty marker interface with no methods, implemented by FlowStageImpacts.
 */
package hec2.fia.impactresponse.model;

public interface ImpactResponse {

}
