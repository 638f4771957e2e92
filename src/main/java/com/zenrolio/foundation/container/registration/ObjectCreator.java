/*
 * Builds one object, drawing any dependencies it needs from the given resolver.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;

public interface ObjectCreator {

  Object create(ServiceResolver resolver);
}
