/*
 * Lockable container that accepts registrations, with a flag saying whether the addition is
 * exclusive.
 */
package com.zenrolio.foundation.container.registration;

public interface RegistrationStore extends Lockable {

  void add(Registration registration, boolean exclusive);

}
