package hec2.fia.model.structDamComp.output.spi;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputServiceFactory;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the structure Monte Carlo and structure damage output services to callers that look up output services by
 * type.
 */
public class StructreComputeOutputServiceFactorySpi implements OutputServiceFactory {

	@Override
	public <T> List<? extends T> createService(Class<T> clazz) {

		ArrayList<T> serviceList = new ArrayList<T>();

		// Matches when the requested type is StructureComputeOutputService or a supertype of it;
		// any other request gets an empty list.
		if( clazz.isAssignableFrom(StructureComputeOutputService.class)) {
			// The cast is unchecked but holds because the type test above passed.
			serviceList.add((T) new StructureMonteCarloOutputService());
			serviceList.add((T) new StructureDamageOutputService());
		}
		
		return serviceList;
	}

	// Output service that ignores everything it is given.
	class TT implements StructureComputeOutputService {

		@Override
		public void setOutputDirectory(File outputDir) {
		}

		@Override
		public void setupSimulation(OutputSimulationInfo info) {
		}

		@Override
		public void setupCompute() {
		}

		@Override
		public void writeRecord(StructDamage record) {
		}

		@Override
		public void tearDownCompute() {
		}

		@Override
		public void tearDownSimulation() {
		}
	}
}
