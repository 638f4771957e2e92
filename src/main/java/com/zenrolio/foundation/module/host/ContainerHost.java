/*
 * Exposes a ServiceResolver, which child modules use to create their own containers.
 */
package com.zenrolio.foundation.module.host;

import com.zenrolio.foundation.container.resolver.ServiceResolver;

public interface ContainerHost {
    public ServiceResolver getResolver();
}
