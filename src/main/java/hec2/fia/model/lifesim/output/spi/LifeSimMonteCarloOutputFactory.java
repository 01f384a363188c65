/*
 * Answers a request for LifeSimOutputService with a list holding one new Monte Carlo output
 * service, and any other class with an empty list.
 */
package hec2.fia.model.lifesim.output.spi;

import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.output.OutputServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LifeSimMonteCarloOutputFactory  implements OutputServiceFactory {

	@Override
	public <T> List<? extends T> createService(Class<T> clazz) {
		if (clazz.equals(LifeSimOutputService.class)) {
			List<T> services = new ArrayList<T>();
			// The unchecked cast holds because clazz was just matched to LifeSimOutputService,
			// which this service implements.
			services.add((T) new LifeSimMonteCarloOutputService());
			return services;
		}
		return Collections.EMPTY_LIST;
	}

}
