/*
 * Reports whether a container is locked; registrations refuse configuration changes once it is.
 */
package com.zenrolio.foundation.container.registration;

public interface Lockable {

  boolean isLocked();
}
