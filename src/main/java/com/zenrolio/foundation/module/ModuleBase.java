/*
 * Owns a service container, created either as a root or as a child of the parent host's container
 * named after this class, and exposes its resolver.
 */
package com.zenrolio.foundation.module;

import com.zenrolio.foundation.container.ManagedContainer;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.OneTimeAction;
import com.zenrolio.foundation.module.host.ContainerHost;

public class ModuleBase extends OneTimeAction implements ContainerHost {

    private final ContainerHost parent;
    protected ManagedContainer container;


    public ModuleBase(ContainerHost parent) {

        this.parent = parent;
        // A null parent makes this the root module, with a container named "root".
        if (parent == null) {
            container = new ManagedContainer("root");

        } else {
            container = parent.getResolver().createChildContainer(this.getClass().getName());
        }
    }

    @Override
    protected void onStart() {
        // Passes this container and then the parent to executeAction before the base onStart runs;
        // the parent is null for a root module.
        executeAction(container);
        executeAction(parent);
        super.onStart();
    }


    @Override
    public ServiceResolver getResolver() {
        return container.getResolver();
    }

}
