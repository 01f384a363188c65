/*
 * Supplies the application-wide context lookup, which follows whichever tab the registry reports
 * as activated. createGlobalContext subscribes to registry property changes and returns a proxy
 * that calls getLookup on each query. That yields the activated tab's own lookup, or a lookup that
 * holds only the current project when no tab is active. On an "activated" change, ActionMap is
 * looked up on the default global context.
 */
package hec2.rts.ui.context;

import com.rma.model.Project;
import com.rma.util.globalcontextprovider.GlobalContext;
import com.rma.util.globalcontextprovider.GlobalContextCreator;

import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsTabRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;

import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class GlobalContextImpl implements GlobalContextCreator, Lookup.Provider, PropertyChangeListener {

    RtsTabRegistry mRegistry;

    public GlobalContextImpl() {
        this(RtsTabRegistry.getDefault());
    }

    public GlobalContextImpl(RtsTabRegistry registry) {
        super();
        mRegistry = registry;
    }

    @Override
    public Lookup createGlobalContext() {
        Logger.getLogger(this.getClass().getName()).log(Level.INFO, "GlobalContextImpl.createGlobalContext()");
        // The listener is added on every call, so each call to createGlobalContext registers this
        // object again.
        mRegistry.addPropertyChangeListener(this);
        return Lookups.proxy(this);
    }

    @Override
    public Lookup getLookup() {
        RtsTab activated = mRegistry.getActivated();
        // The project-only fallback lookup is built on every call, even when an activated tab's
        // lookup is the one returned.
        InstanceContent ic = new InstanceContent();
        ic.add(Project.getCurrentProject());
        AbstractLookup lookup = new AbstractLookup(ic);
        return activated != null ? activated.getLookup() : lookup;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("activated".equals(evt.getPropertyName())) {
            // Only the lookup call itself runs here; its result is not kept.
            GlobalContext.getDefault().getLookup().lookup(ActionMap.class);
        }
    }
}
