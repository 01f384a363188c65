/*
 * Builds an InundationConfiguration from a wizard descriptor; canCreate reports whether the
 * factory handles a given class.
 */
package hec2.fia.inundationConfiguration.wizard;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;

import org.openide.WizardDescriptor;

public interface WizardInstantiateFactory {


    InundationConfiguration instantiate(WizardDescriptor wizardDescriptor);
    boolean canCreate(Class type);

}
