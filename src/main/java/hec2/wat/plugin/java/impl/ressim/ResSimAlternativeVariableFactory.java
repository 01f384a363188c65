/*
 * Builds the lists of ResSim variables that can be tracked for an alternative, and later fills in
 * their values after a run. Both list builders follow the same path. They refresh and scan the
 * system's active time-series proxies for junction output, keep only records the alternative's DSS
 * output table writes, and filter these to Stage and Flow. They then add each reservoir's
 * storage-function proxies and each state variable's Elev proxies, and sort the result. A key set
 * shared across these passes keeps the first variable per name and variable id. The output list
 * also gets Monte Carlo variables, and the two fill methods read values from the model's DSS file
 * over its run time window.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.DssOutputData;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.plugins.montecarlo.model.MCAltPluginData;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.RssDssOutputVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.impl.TsDssSaveFlagVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.stats.model.MCInputVarRealizations;
import rma.stats.model.MCOutputVarRealizations;
import rma.stats.model.MCVarRealizations;
import rma.stats.model.MCVarSavePolicy;
import rma.util.RMASort;

/**
 * Stateless holder of static methods; everything a method needs is passed in as arguments,
 * including the dedupe key set that the builders share within one call.
 */
public class ResSimAlternativeVariableFactory {

	/**
	 * Returns an empty list whatever the arguments, so no graphic element ever contributes
	 * save-flag variables through this path.
	 */
	public static List<GraphicElementSaveFlagVariable> getSaveFlagVariables(final ResSimPluginServer server,
        RssAlt ralt, GraphicElement ge, String fpart) {
		return new ArrayList<GraphicElementSaveFlagVariable>(0);
	}
	
	/**
	 * Collects save-flag variables in three passes (junction Stage and Flow, reservoir
	 * storage-function records, state-variable Elev records). Every proxy must pass
	 * outputTable.writeRecord, and every variable goes through
	 * buildSaveFlagVariableForTSRecordProxy with one shared uniqueTSProxies set.
	 */
	public static List<SaveFlagVariable> getSaveFlagVariables(final ResSimPluginServer server,
        RssAlt alt, String fpart) {
		
		RssSystem system = alt.getSystem();
		DssOutputData outputTable = alt.getWriteDSSOutputDataTable();
		List<SaveFlagVariable> svars = new ArrayList<SaveFlagVariable>();
		// A null system gives an empty list, not null.
		if (system == null) {
		    return svars;
		}
		
		// The proxy list is refreshed first so the active proxies read next reflect the current
		// system.
		system.updateTSProxyList();
		Vector proxies = system.getActiveTSProxies(null, 0);
		
		Vector<TSRecordProxy> junctionProxies = new Vector<TSRecordProxy>();
		
		SaveFlagVariable sv;
		
		// Here a proxy counts as junction output only when its parent is a node whose upstream
		// element has a JunctionElement as top parent; unlike getOutputVariables, proxies whose
		// parent is a Junction are not collected.
		for (int i=0; i<proxies.size(); i++) {
			TSRecordProxy proxy = (TSRecordProxy) proxies.get(i);
			if (proxy.getParent() instanceof RssNode) {
				RssNode parent = (RssNode) proxy.getParent();
				if (parent.getUpstreamElement() != null
                    && parent.getUpstreamElement().getTopParent() instanceof JunctionElement) {
					System.out.println("getOutputVariables:found a proxy " + proxy + " " + proxy.getParamName());
					if (outputTable.writeRecord(proxy)) {
					    junctionProxies.add(proxy);
					}
				}
			} 
		}
		// One key set serves all three passes, so a name and variable id already used by a
		// junction record is skipped when a reservoir or state-variable record yields the same
		// key.
		Set<String> uniqueTSProxies = new HashSet<String>();
		system.getElementVectorByClass(JunctionElement.class);
		
		// Paths are filled before filterByParam, which parses the C part of each proxy's DSS
		// pathname.
		server.fillDssPaths(junctionProxies, alt, fpart);
		Vector<TSRecordProxy> tsProxies;
		// Keeps a proxy only when the base parameter parsed from its C part exactly equals "Stage"
		// or "Flow".
		tsProxies = filterByParam(junctionProxies, new HashSet<String>(Arrays.asList(new String [] {"Stage", "Flow"})));
		for(int i = 0; i < tsProxies.size(); i++) {
	        TSRecordProxy proxy = tsProxies.get(i);
	        if (outputTable.writeRecord(proxy)) {
	            // The cast to RssNode holds because the first loop only collected node-parented
	            // proxies; the upstream top parent is passed so its element type becomes the
	            // description.
	            sv = buildSaveFlagVariableForTSRecordProxy(proxy, system, uniqueTSProxies, ((RssNode) proxy.getParent()).getUpstreamElement().getTopParent());
	            if (sv != null) {
	                svars.add(sv);
	            }
	        }
		}

		// Reservoirs contribute the two records their storage function returns for the fixed
		// indices 10 and 11, each only if present and written by the output table.
		Vector reservoirs = system.getElementVectorByClass(ReservoirElement.class);
		Vector<TSRecordProxy> resProxies = new Vector<TSRecordProxy>();
		for (int i=0; i<reservoirs.size(); i++) {
			ReservoirElement res = (ReservoirElement) reservoirs.get(i);
			Function func = res.getStorageFunction();
			TSRecordProxy poolElevProxy = func.getTSRecordProxy(10);
			TSRecordProxy poolStorProxy = func.getTSRecordProxy(11);
			// The vector is reused per reservoir, so clearing it keeps one reservoir's records
			// from being filled and built again for the next.
			resProxies.clear();   			    
			if (poolElevProxy != null) {
			    if (outputTable.writeRecord(poolElevProxy)) {
			        resProxies.add(poolElevProxy);
			    }
			}
			if (poolStorProxy != null) {
			    if (outputTable.writeRecord(poolStorProxy)) {
			        resProxies.add(poolStorProxy);
			    }
			}
			server.fillDssPaths(resProxies, alt, fpart);
			Collection<SaveFlagVariable> elementSaveFlagVars = buildSaveFlagVariablesFromTSRecordProxies(res, system, uniqueTSProxies, resProxies);
			if (elementSaveFlagVars != null && !elementSaveFlagVars.isEmpty()) {
			    svars.addAll(elementSaveFlagVars);
			}
			
		}
		// State variables add only their written records whose base parameter is Elev.
		List<StateVariable> stateVariableList = system.getStateVariableList();
		for (StateVariable sv2 : stateVariableList) {
		    tsProxies = sv2.getTSRecordProxies();
		    Vector<TSRecordProxy> tsProxiesWritten = new Vector<TSRecordProxy>(tsProxies.size());
		    for (int i=0; i<tsProxies.size(); i++) {
		        TSRecordProxy proxy = tsProxies.get(i);
	                if (outputTable.writeRecord(proxy)) {
	                    tsProxiesWritten.add(proxy);
	                }
		    }
		    tsProxies = filterByParam(tsProxiesWritten, new HashSet<String>(Arrays.asList(new String [] {"Elev"})));
		    Collection<SaveFlagVariable> elementSaveFlagVars = buildSaveFlagVariablesFromTSRecordProxies(sv2, system, uniqueTSProxies, tsProxies);
		    if (elementSaveFlagVars != null && !elementSaveFlagVars.isEmpty()) {
                svars.addAll(elementSaveFlagVars);
            }
		}
		// Sorted in place with RMASort, so the order comes from the variables' own comparison, not
		// from the order of the passes.
		RMASort.quickSort(svars);
		return svars;
	}

	/**
	 * Same three passes as getSaveFlagVariables, with two differences: proxies whose parent is a
	 * Junction are also collected, and Monte Carlo variables from the alternative's plugin data
	 * are appended before sorting.
	 */
	public static List<OutputVariable> getOutputVariables(final ResSimPluginServer server,
        RssAlt alt, String fpart) {
		
		RssSystem system = alt.getSystem();
		
		DssOutputData outputTable = alt.getWriteDSSOutputDataTable();

		List<OutputVariable> ovars = new ArrayList<OutputVariable>();
		// A null system gives an empty list; no Monte Carlo variables are added in that case.
		if (system == null) {
		    return ovars;
		}
		
		system.updateTSProxyList();
		Vector proxies = system.getActiveTSProxies(null, 0);
		
		Vector<TSRecordProxy> junctionProxies = new Vector<TSRecordProxy>();
		
		OutputVariable ov;
		
		for (int i=0; i<proxies.size(); i++) {
			TSRecordProxy proxy = (TSRecordProxy) proxies.get(i);
			if (proxy.getParent() instanceof RssNode) {
				RssNode parent = (RssNode) proxy.getParent();
				if (parent.getUpstreamElement() != null
                    && parent.getUpstreamElement().getTopParent() instanceof JunctionElement) {
					System.out.println("getOutputVariables:found a proxy " + proxy + " " + proxy.getParamName());
					if (outputTable.writeRecord(proxy)) {
					    junctionProxies.add(proxy);
					}
				}
			} else if (proxy.getParent() instanceof Junction) {
				System.out.println("getOutputVariables:found a proxy " + proxy + " " + proxy.getParamName());
				if (outputTable.writeRecord(proxy)) {
				    junctionProxies.add(proxy);
				}
			}
		}
		Set<String> uniqueTSProxies = new HashSet<String>();
		system.getElementVectorByClass(JunctionElement.class);
		
		server.fillDssPaths(junctionProxies, alt, fpart);
		Vector<TSRecordProxy> tsProxies;
		tsProxies = filterByParam(junctionProxies, new HashSet<String>(Arrays.asList(new String [] {"Stage", "Flow"})));
		for(int i = 0; i < tsProxies.size(); i++) {
	        TSRecordProxy proxy = tsProxies.get(i);
	        if (outputTable.writeRecord(proxy)) {
	            // The element used for description and graphic element fields depends on the
	            // parent: a node's upstream top parent, or a junction's own element.
	            if (proxy.getParent() instanceof RssNode) {
	                ov = buildOutputVariableForTSRecordProxy(proxy, system, uniqueTSProxies, ((RssNode) proxy.getParent()).getUpstreamElement().getTopParent());
	                if (ov != null) {
	                    ovars.add(ov);
	                }
	            } else if (proxy.getParent() instanceof Junction) {
	                ov = buildOutputVariableForTSRecordProxy(proxy, system, uniqueTSProxies, ((Junction) proxy.getParent()).getElement());
	                if (ov != null) {
	                    ovars.add(ov);
	                }
	            }
	        }
		}

		Vector reservoirs = system.getElementVectorByClass(ReservoirElement.class);
		Vector<TSRecordProxy> resProxies = new Vector<TSRecordProxy>();
		for (int i=0; i<reservoirs.size(); i++) {
			ReservoirElement res = (ReservoirElement) reservoirs.get(i);
			Function func = res.getStorageFunction();
			TSRecordProxy poolElevProxy = func.getTSRecordProxy(10);
			TSRecordProxy poolStorProxy = func.getTSRecordProxy(11);
			resProxies.clear();   			    
			if (poolElevProxy != null) {
			    if (outputTable.writeRecord(poolElevProxy)) {
			        resProxies.add(poolElevProxy);
			    }
			}
			if (poolStorProxy != null) {
			    if (outputTable.writeRecord(poolStorProxy)) {
			        resProxies.add(poolStorProxy);
			    }
			}
			server.fillDssPaths(resProxies, alt, fpart);
			Collection<OutputVariable> elementOutputVars = buildOutputVariablesFromTSRecordProxies(res, system, uniqueTSProxies, resProxies);
			if (elementOutputVars != null && !elementOutputVars.isEmpty()) {
			    ovars.addAll(elementOutputVars);
			}
			
		}
		List<StateVariable> stateVariableList = system.getStateVariableList();
		for (StateVariable sv : stateVariableList) {
		    tsProxies = sv.getTSRecordProxies();
		    Vector<TSRecordProxy> tsProxiesWritten = new Vector<TSRecordProxy>(tsProxies.size());
		    for (int i=0; i<tsProxies.size(); i++) {
		        TSRecordProxy proxy = tsProxies.get(i);
	                if (outputTable.writeRecord(proxy)) {
	                    tsProxiesWritten.add(proxy);
	                }
		    }
		    tsProxies = filterByParam(tsProxiesWritten, new HashSet<String>(Arrays.asList(new String [] {"Elev"})));
		    Collection<OutputVariable> elementOutputVars = buildOutputVariablesFromTSRecordProxies(sv, system, uniqueTSProxies, tsProxies);
		    if (elementOutputVars != null && !elementOutputVars.isEmpty()) {
                ovars.addAll(elementOutputVars);
            }
		}
		// Monte Carlo variables are not checked against uniqueTSProxies, so they are added even if
		// a time-series variable has a similar name.
		Collection<OutputVariable> elementOutputVars = buildOutputVariablesFromMCData(alt, system);
        if (elementOutputVars != null && !elementOutputVars.isEmpty()) {
            ovars.addAll(elementOutputVars);
        }
		RMASort.quickSort(ovars);
		return ovars;
	}

    /**
     * @param alt - The ResSim RssAlt
     * @param system - The ResSim RssSystem of the alternative
     * @return the Monte Carlo variables, or null if alt or system is null
     */
    private static Collection<OutputVariable> buildOutputVariablesFromMCData(RssAlt alt, RssSystem system) {
        // Returns null only on null input; otherwise it returns a list, possibly empty.
        if (alt == null || system == null) {
            return null;
        }
        system.getUnitSystem();
        // placeholder run that the Monte Carlo plugin data is initialized against
        RssRun rssRun = new RssRun("Dummy RssRun") {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isSeededCompute() {
                return true;
            }
        };
        // The alternative and its proxy list are attached before any plugin data initializes its
        // variables against this run.
        rssRun.setAlternative(alt);
        rssRun.setProxyList(alt.getProxyList());
        List<?> pList = alt.getPluginDataList();
        // A null plugin data list is treated as empty.
        int pSize = (pList == null) ? 0 : pList.size();
        boolean foundMC = false;
        List<OutputVariable> outputVars = new ArrayList<OutputVariable>();
        for (int i=0; i<pSize; i++) {
            Object pluginData = pList.get(i);
            // Any exception while handling one plugin data entry is swallowed and the loop moves
            // to the next entry; variables already added from that entry stay in the list.
            try {
                 // The entry is matched by exact class name before the cast.
                 if (pluginData != null
                    && "hec.rss.plugins.montecarlo.model.MCAltPluginData".equals(pluginData.getClass().getName())) {
                     MCAltPluginData mcData = (MCAltPluginData) pluginData;
                     // Plugin data whose useCompute is false is skipped, and it does not set
                     // foundMC.
                     if (mcData.useCompute()) {
                         foundMC = true;
                         mcData.initVariables(rssRun);
                         List<MCInputVarRealizations> inputPrbReals = mcData.getInputPrbRealizations();
                         // Each of the three realization lists is tagged by name suffix and
                         // description, e.g. a realization named "Pool" becomes "Pool:Input Prb";
                         // realizations whose save policy forbids saving yield null and are left
                         // out.
                         for (int j=0; j<inputPrbReals.size(); j++) {
                             MCInputVarRealizations inputPrbReal = inputPrbReals.get(j);
                             OutputVariable ov = buildOutputVariableFromMCVarRealizations("Input Prb", "ResSim random probability", inputPrbReal);
                             if (ov != null) {
                                 System.out.println("getOutputVariables:Found input variable: " + ov.getName());
                                 outputVars.add(ov);
                             }
                         }
                         List<MCInputVarRealizations> inputVarReals = mcData.getInputVarRealizations();
                         for (int j=0; j<inputVarReals.size(); j++) {
                             MCInputVarRealizations inputVarReal = inputVarReals.get(j);
                             OutputVariable ov = buildOutputVariableFromMCVarRealizations("Input Var", "ResSim sampled value", inputVarReal);
                             if (ov != null) {
                                 System.out.println("getOutputVariables:Found input variable: " + ov.getName());
                                 outputVars.add(ov);
                             }
                         }
                         List<MCOutputVarRealizations> outputVarReals = mcData.getOutputVarRealizations();
                         for (int j=0; j<outputVarReals.size(); j++) {
                             MCOutputVarRealizations outputVarReal = outputVarReals.get(j);
                             OutputVariable ov = buildOutputVariableFromMCVarRealizations("Output Var", "ResSim Computed Value", outputVarReal);
                             if (ov != null) {
                                 System.out.println("getOutputVariables:Found output variable: " + ov.getName());
                                 outputVars.add(ov);
                             }
                         }
                     }
                 }
            } catch (Exception e) {
                
            }
        }
        // The message also appears when Monte Carlo data exists but none of it is set to compute.
        if (foundMC == false) {
            System.out.println("getOutputVariables:ResSim alternative does not have MonteCarlo data");
        }
        return outputVars;
    }

    /**
     * Builds an output variable for one realization only when its save policy can save, otherwise
     * returns null. The parameter is taken from the C part after its first hyphen, e.g.
     * "Pool-Elev" gives "Elev" and a C part without a hyphen is used whole.
     */
    private static OutputVariable buildOutputVariableFromMCVarRealizations(String type, String descr, MCVarRealizations varReal) {
        MCVarSavePolicy savePolicy = varReal.getSavePolicy();
        if(savePolicy.canSave()) {
            String name = varReal.getName();
            DSSIdentifier dssId = varReal.getDSSId();
            DSSPathname path = new DSSPathname(dssId.getDSSPath());
            String cPart = path.getCPart();
            int index = cPart.indexOf("-");
            String paramName = cPart;
            if(index != -1) {
                paramName = cPart.substring(index+1).trim();
            }
            Parameter baseParam = getParameter(paramName, cPart);
            RssDssOutputVariable ov = new RssDssOutputVariable();
            ov.setPlugin("ResSim");
            // Name is the realization name plus ":" plus the type tag passed in by the caller.
            ov.setName(name +  ":" + type);
            ov.setDescription(descr);
            if (baseParam != null) {
                ov.setParamId(baseParam.getParameterId());
            }
            
            ov.setUnits(dssId.getUnits());
            // The DSS path and units come from the realization's DSS identifier, not from any
            // time-series proxy.
            ov.setDssPath(path.getPathname());
            return ov;
        }
        return null;
    }
	
	private static Vector<TSRecordProxy> filterByBPart(Vector<TSRecordProxy> tsProxies, HashSet<String> keys) {
		Vector<TSRecordProxy> matching = null;
		if (tsProxies != null && !tsProxies.isEmpty()) {
			matching = new Vector<TSRecordProxy>();
			if (keys != null && !keys.isEmpty()) {
				for (TSRecordProxy tsRecordProxy : tsProxies) {
					DSSPathname pathname = new DSSPathname();
					pathname.setPathname(tsRecordProxy.getDSSPathname());
					String bPart = pathname.getBPart();
					for (String key : keys) {
						if (bPart.contains(key)) {
							matching.add(tsRecordProxy);
						}
					}
				}
			}
		}
		return matching;
	}
	
	/**
	 * Never returns null. Null or empty input gives a new empty vector, and a null or empty name
	 * set gives an empty result too. Matching is exact on the base parameter, so input order is
	 * kept.
	 */
	private static Vector<TSRecordProxy> filterByParam(Vector<TSRecordProxy> tsProxies, HashSet<String> paramNames) {
		Vector<TSRecordProxy> matching = null;
		if (tsProxies != null && !tsProxies.isEmpty()) {
			matching = new Vector<TSRecordProxy>();
			if (paramNames != null && !paramNames.isEmpty()) {
				for (TSRecordProxy tsRecordProxy : tsProxies) {
				    String baseParam = getBaseParameter(tsRecordProxy);
					if ( paramNames.contains(baseParam) ) {
						matching.add(tsRecordProxy);
					} 
				}
			}
		} else {			
			return new Vector<TSRecordProxy>(0);
		}
		return matching;
	}

	/**
	 * Parses the proxy's current DSS pathname, so its path must already be filled for the C part
	 * to be meaningful.
	 */
	private static String getBaseParameter(TSRecordProxy tsRecordProxy) {
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(tsRecordProxy.getDSSPathname());
		String cPart = pathname.getCPart();
		return Parameter.parseBaseParameter(cPart);
	}
	
	/**
	 * Builds one save-flag variable per proxy, passing the same element and key set each time;
	 * null proxies give an empty list and duplicates by key are dropped.
	 */
	protected   static Collection<SaveFlagVariable> buildSaveFlagVariablesFromTSRecordProxies(NamedType junc, RssSystem system,
			Set<String> uniqueTSProxies, Vector<TSRecordProxy> tsProxies) {
		List<SaveFlagVariable> elementSaveFlagVars = new ArrayList<SaveFlagVariable>();
		if (tsProxies != null) {
			for (int t=0; t<tsProxies.size(); t++) {
				TSRecordProxy tsr = tsProxies.get(t);
				SaveFlagVariable sv = buildSaveFlagVariableForTSRecordProxy(tsr, system, uniqueTSProxies, junc);
				if (sv != null) {
				    elementSaveFlagVars.add(sv);
				}
			}
		}
		return elementSaveFlagVars;
	}
	
	/**
	 * Output-variable counterpart of the method above, with the same null and duplicate handling.
	 */
	protected   static Collection<OutputVariable> buildOutputVariablesFromTSRecordProxies(NamedType junc, RssSystem system,
            Set<String> uniqueTSProxies, Vector<TSRecordProxy> tsProxies) {
        List<OutputVariable> elementOutputVars = new ArrayList<OutputVariable>();
        if (tsProxies != null) {
            for (int t=0; t<tsProxies.size(); t++) {
                TSRecordProxy tsr = tsProxies.get(t);
                OutputVariable ov = buildOutputVariableForTSRecordProxy(tsr, system, uniqueTSProxies, junc);
                if (ov != null) {
                    elementOutputVars.add(ov);
                }
            }
        }
        return elementOutputVars;
    }

	/**
	 * A null element gives an empty vector. Otherwise the element's active proxies are gathered
	 * with tsProxies passed in, and their DSS paths are filled for the given alternative and F
	 * part.
	 */
	protected static Vector<TSRecordProxy> getTSRecordProxies(Element junc, ResSimPluginServer server,
        String fpart, RssAlt alt) {
		Vector<TSRecordProxy> tsProxies = new Vector<TSRecordProxy>();
		if (junc != null) {
			junc.getTSRecordProxy(110);
			Vector<TSRecordProxy> activeTSProxies = junc.getActiveTSProxies(tsProxies, 0);
			server.fillDssPaths(activeTSProxies, alt, fpart);
		}
		return tsProxies;
	}
		
	
	/**
	 * Returns null for a null proxy or for a key already in uniqueTSProxies. The key is the
	 * system's name for the proxy plus "-" plus the variable name from its id. The variable name
	 * is that name, the type and the E part joined by spaces, e.g. "Dam Flow 1Hour". The type is
	 * the C part's sub-parameter, or the whole C part when that is null or empty.
	 */
	private static SaveFlagVariable buildSaveFlagVariableForTSRecordProxy(TSRecordProxy tsr, RssSystem system,
			Set<String> uniqueTSProxies, NamedType junc) {
		DSSSaveFlagVariable variable = null;
		if (tsr != null) {
			DSSPathname pathname = new DSSPathname();
			pathname.setPathname(tsr.getDSSPathname());
			String cPart = pathname.getCPart();
			String type = Parameter.parseSubParameter(cPart);
			if (type == null || type.isEmpty()) {
				type = cPart;
			}
			String name = system.getNameForKeyString(tsr.getName());
			String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
			String key = name + "-" +varId;
			// The set is updated here, so the first proxy with a key wins and later ones are only
			// logged at FINE level and return null.
			if (!uniqueTSProxies.contains(key)) {
				uniqueTSProxies.add(key);
				DSSSaveFlagVariable svi;
				svi = new TsDssSaveFlagVariable();
				svi.setPlugin("ResSim");
				String varName = name + " " + type + " " + pathname.getEPart();
				svi.setName(varName);
				// Description is the element type for elements and "StateVariable" for state
				// variables; any other NamedType leaves it unset.
				if (junc instanceof Element) {
				    svi.setDescription(((Element) junc).getElementType());
				} else if (junc instanceof StateVariable) {
				    svi.setDescription("StateVariable");
				}
				// The parameter comes from the proxy's own parameter name, falling back to the C
				// part when that name is null or empty.
				Parameter baseParameter = getParameter(tsr.getParamName(), cPart);
				if (baseParameter != null) {
					svi.setParamId(baseParameter.getParameterId());
				}
				
				svi.setUnits(tsr.getUnits());
				svi.setDssPath(tsr.getDSSPathname());
				variable = svi;
			} else {
				Logger.getLogger(ResSimAlternativeVariableFactory.class.getName()).log(Level.FINE, "uniqueTSProxies already contained key:{0} {1}", new String [] {key, tsr.getDSSPathname()});
			}
		}
		return variable;
	}
	/**
	 * Same naming and dedupe rules as the save-flag builder, and it shares the same key set when
	 * called in one pass. For elements it also records the graphic element type and name so the
	 * variable can be tied to a map element.
	 */
	private static OutputVariable buildOutputVariableForTSRecordProxy(TSRecordProxy tsr, RssSystem system,
            Set<String> uniqueTSProxies, NamedType junc) {
        RssDssOutputVariable ovi;
        OutputVariable ov = null;
        if (tsr != null) {
            DSSPathname pathname = new DSSPathname();
            pathname.setPathname(tsr.getDSSPathname());
            String cPart = pathname.getCPart();
            String type = Parameter.parseSubParameter(cPart);
            if (type == null || type.isEmpty()) {
                type = cPart;
            }
            String name = system.getNameForKeyString(tsr.getName());
            String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
            String key = name + "-" +varId;
            if (!uniqueTSProxies.contains(key)) {
                uniqueTSProxies.add(key);
                ovi = new RssDssOutputVariable();
                ovi.setPlugin("ResSim");
                String varName = name + " " + type + " " + pathname.getEPart();
                ovi.setName(varName);
                if (junc instanceof Element) {
                    ovi.setDescription(((Element) junc).getElementType());
                    ovi.setGraphicElementType(((Element) junc).getElementType());
                    ovi.setGraphicElementName(((Element) junc).getName());
                } else if (junc instanceof StateVariable) {
                    ovi.setDescription("StateVariable");
                }
                
                Parameter baseParameter = getParameter(tsr.getParamName(), cPart);
                if (baseParameter != null) {
                    ovi.setParamId(baseParameter.getParameterId());
                }
                
                ovi.setUnits(tsr.getUnits());
                ovi.setDssPath(tsr.getDSSPathname());
                ov = ovi;
            } else {
                Logger.getLogger(ResSimAlternativeVariableFactory.class.getName()).log(Level.FINE, "uniqueTSProxies already contained key:{0} {1}", new String [] {key, tsr.getDSSPathname()});
            }
        }
        return ov;
    }

	/**
	 * Parses the base parameter from paramName, or from cPart when paramName is null or empty, and
	 * builds a Parameter from it. A name the Parameter constructor rejects yields a default
	 * Parameter, so the result is never null.
	 */
	private static Parameter getParameter(String paramName, String cPart) {
		Parameter param = null;
		String modifiedName;
		if (paramName == null || paramName.isEmpty()) {
			paramName = Parameter.parseBaseParameter(cPart);
		} else {
			paramName = Parameter.parseBaseParameter(paramName);
		}
		
		modifiedName = paramName;
		try {
			param = new Parameter(modifiedName);
		} catch (DataSetIllegalArgumentException e) {
			param = new Parameter();
		}
		return param;
	}

    /**
     * Returns false and changes nothing when run is null; otherwise every RssDssOutputVariable in
     * the list is pointed at the model alternative's DSS file and F part and read over its run
     * time window. Other variable types are skipped. It returns true even if some reads fail.
     */
    public static boolean fillTrackableVariables(RssRun run,
            List<OutputVariable> ovvList, ModelAlternative modelAlt) {
        boolean retval = false;
        if(run != null) {
            RssDssOutputVariable ovi;
            for(OutputVariable ov : ovvList) {
                if(ov instanceof RssDssOutputVariable == false) {
                    continue;
                }
                ovi = (RssDssOutputVariable) ov;
                ovi.setDssFilename(modelAlt.getComputeOptions().getDssFilename());
                ovi.updateFPart(modelAlt.getFpart());
                RunTimeWindow rtw = modelAlt.getRunTimeWindow();
                DataContainer dc = ovi.getModelDataContainer(rtw);
                try {
                    boolean error = true;
                    // A time series stores its maximum value.
                    if(dc instanceof TimeSeriesContainer) {
                        TimeSeriesContainer outTSC = (TimeSeriesContainer) dc;
                        double max = TimeSeriesFunctions.max(outTSC);
                        ovi.setValue(max);
                        error = false;
                    }
                    else if(dc instanceof PairedDataContainer) {
                        PairedDataContainer outPDC = (PairedDataContainer) dc;
                        int nc = outPDC.numberCurves;
                        int no = outPDC.numberOrdinates;
                        if(nc > 0 && no > 0) {
                            double[][] yVals = outPDC.yOrdinates;
                            double lastYVal = yVals[0][no - 1];
                            ovi.setValue(lastYVal);
                            error = false;
                        }

                    }
                    // Still true when the container is null or of another type, or paired data has
                    // no curves or ordinates; the value is then set to NaN and logged.
                    if(error) {
                        ovi.setValue(Double.NaN);
                        Logger.getLogger(ResSimAlternativeVariableFactory.class.getName()).log(Level.INFO, "Could not find DataContainer for " + ovi+"Source path:"+ovi.getDssPath());
                    }
                }
                catch(ComputationException e) {
                    Logger.getLogger(ResSimAlternativeVariableFactory.class.getName()).log(Level.WARNING, "Caught ComputationException", e);
                }
            }
            retval = true;
        }
        return retval;
    }

    /**
     * Returns false and changes nothing when run is null. Otherwise, for each
     * TsDssSaveFlagVariable, the stored path's F part is replaced with the model alternative's. An
     * identifier is built from the alternative's DSS file and run time window, and the variable
     * computes its own value from it; other variable types are skipped.
     */
    public static boolean fillSaveFlagVariables(RssRun run, List<SaveFlagVariable> svvList, ModelAlternative modelAlt) {
        boolean retval = false;
        if(run != null) {
            TsDssSaveFlagVariable svi;
            for(SaveFlagVariable sv : svvList) {
                if(sv instanceof TsDssSaveFlagVariable == false) {
                    continue;
                }
                svi = (TsDssSaveFlagVariable) sv;
                DSSPathname pathname = new DSSPathname(svi.getDssPath());
                pathname.setFPart(modelAlt.getFpart());
                DSSIdentifier dssId = new DSSIdentifier(modelAlt.getComputeOptions().getDssFilename(), pathname.getPathname());
                RunTimeWindow rtw = modelAlt.getRunTimeWindow();
                dssId.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());
                svi.computeValue(dssId);
            }
            retval = true;
        }
        return retval;
    }
	
}
