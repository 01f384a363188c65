/*
 * Answers a request for LifeSimOutputService with an empty, modifiable list, so it supplies no
 * service, and any other class with the shared empty list.
 */
package hec2.fia.model.lifesim.output.spi;

import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.output.OutputServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LifeSimOutputWriterFactory  implements OutputServiceFactory {

  @Override
  public <T> List<? extends T> createService(Class<T> clazz) {
    if (clazz.equals(LifeSimOutputService.class)) {
      List<T> services = new ArrayList<T>();
      return services;
    }
    return Collections.EMPTY_LIST;
  }

}
