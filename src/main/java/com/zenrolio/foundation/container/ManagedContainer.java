/*
 * Stores type registrations in a parent-linked tree of containers and resolves instances through a
 * ServiceResolver that routes back into them. The register method starts a registration by
 * recording the pending type, and add completes it and must receive that same type, so only one
 * registration can be pending at a time. The first resolveObject call locks the container against
 * further registration, and lookups climb from a container through its ancestors. Exclusivity is
 * tracked at the root for the whole tree. Starting the one-time action disposes the container: its
 * ScopedLifetime runs, then every stored registration is executed and removed.
 */
package com.zenrolio.foundation.container;

import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.registration.Registration;
import com.zenrolio.foundation.container.registration.RegistrationBuilder;
import com.zenrolio.foundation.container.registration.RegistrationException;
import com.zenrolio.foundation.container.registration.RegistrationStore;
import com.zenrolio.foundation.container.registration.ReflectionActivator;
import com.zenrolio.foundation.container.registration.ResolutionException;
import com.zenrolio.foundation.container.registration.SingletonInstanceRegistration;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.OneTimeAction;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.callbacks.Action;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.core.logging.TaggedAction;

import java.lang.reflect.Type;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Dependency container.
 * Uses reflection to construct objects based on their dependencies.
 */


public class ManagedContainer
        extends OneTimeAction
        implements RegistrationStore {
    private static final Logger logger = LoggerFactory.createLogger("ManagedContainer");

    /**
     * Type of the registration that register started and add has not yet completed; null when none
     * is pending.
     */
    private Type registrationType;

    /**
     * Set by the first resolveObject lookup and never cleared, so register and add throw from then
     * on.
     */
    private boolean locked;

    /**
     * Used only on the root, where it holds exclusive registrations keyed by type; it is created
     * lazily, together with registeredTypes, on the first tracked registration.
     */
    private Dictionary exclusiveRegistrations;

    /**
     * Every type ever registered anywhere in the tree, whether explicitly or by implicit
     * resolution.
     */
    private HashSet registeredTypes;

    /**
     * Null for the root; children see their ancestors' registrations through find.
     */
    private final ManagedContainer parent;

    private final String name;

    private final ServiceResolver resolver;

    /**
     * Keyed by registered type, so a new registration for a type replaces the old one.
     */
    private final Dictionary registrations;

    /**
     * Guards registrations only; the other fields are read and written without it.
     */
    private final Object lock;

    public ManagedContainer(String name) {
        this(null, name);
    }

    private ManagedContainer(ManagedContainer parent, String name) {
        this.parent = parent;
        this.name = name;
        this.resolver = new ContainerResolver();
        this.registrations = new Hashtable();
        this.lock = new Object();

        // Each registration must reach add before the next register call, because
        // startRegistration refuses to start while one is pending. Action resolves to this
        // container itself.
        register(ScopedLifetime.class).registerFactory(LifetimeManager.createFactory());
        register(ServiceResolver.class).registerInstance(getResolver()).initialize();
        register(Action.class).registerInstance(this).initialize();

        logger.debug("Created Container '%s'", this.name);
    }

    public RegistrationBuilder register(Class iface) {
        return startRegistration(iface, false);
    }

    @Override
    public void add(Registration registration, boolean exclusive) {
        checkNotLocked();

        // Compares Class references; with nothing pending the check fails too, because the
        // expected type is null.
        if (registrationType == registration.getRegisteredType()) {
            addRegistration(registration, exclusive);
            registrationType = null;

            logger.debug("Registered in %s container: %s", name, registration);
            return;
        }
        String message = StringHelper.concat("Registration being completed for type '", registration.getRegisteredType().getName(), "' does not match expected type '", registrationType, "'.");
        throw new RegistrationException(message);
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    /**
     * The exclusive flag is only passed on to the builder, and register always passes false.
     */
    private RegistrationBuilder startRegistration(Class iface, boolean exclusive) {
        checkNotLocked();
        checkNoPendingRegistration();

        registrationType = iface;

        return new RegistrationBuilder(iface, this, exclusive);
    }

    private void checkNoPendingRegistration() {
        if (registrationType != null) {
            String message = StringHelper.concat("Previous registration for type '", registrationType, "' was not completed (no factory specified).");
            throw new RegistrationException(message);
        }
    }

    private void checkNotLocked() {
        if (locked) {
            throw new UnsupportedOperationException("Registration actions cannot be done after locking the container.");
        }
    }

    @Override
    protected void onStart() {
        logger.debug("Disposing Container '%s'", name);
        // This resolution goes through resolveInstance, which locks the container, so no
        // registration can be added during disposal.
        resolver.resolve(ScopedLifetime.class).execute();

        synchronized (lock) {
            Enumeration elements = registrations.elements();

            while (elements.hasMoreElements()) {
                Registration registration = (Registration) elements.nextElement();
                executeAction(registration);
                // Removed by its key, the registered type, so a disposed registration no longer
                // resolves.
                registrations.remove(registration.getRegisteredType());
            }
        }
        super.onStart();
    }

    /**
     * The child starts unlocked with its own registrations and resolver, but it shares the root's
     * exclusivity records.
     */
    private ManagedContainer createChild(String name) {
        checkNoPendingRegistration();
        return new ManagedContainer(this, name);
    }

    /**
     * Builds a new object on every call, without locking or registering anything. A registration
     * that is itself an ObjectCreator, found here or in an ancestor, supplies the object through
     * this container's resolver; every other case, including other registration kinds, falls back
     * to reflection.
     */
    private Object createInstance(Class type) {
        TaggedAction tagger = new TaggedAction(name + " container");

        try {
            checkNoPendingRegistration();

            logger.debug("Creating instance of type %s", type.getName());

            Resolution resolution = find(type);

            if ((resolution != null) && ((resolution.registration instanceof ObjectCreator))) {
                ObjectCreator factory = (ObjectCreator) resolution.registration;
                return factory.create(resolver);
            }

            return ReflectionActivator.instantiate(type, resolver);
        } catch (RegistrationException exception) {
            throw new ResolutionException("Failed to register class while resolving.", exception);
        } finally {
            // Runs in finally, so the tagger completes whether creation succeeds or throws.
            tagger.execute();
        }
    }

    /**
     * Returns cached or scoped instances. Example: a singleton registered in the root and resolved
     * from a child is resolved with the root's resolver, so its dependencies come from the root. A
     * non-singleton found there is instead copied into the child and resolved with the child's
     * resolver.
     */
    private Object resolveInstance(Class type) {
        TaggedAction tagger = new TaggedAction(name + " container");
        try {
            checkNoPendingRegistration();

            Resolution resolution = findAndLock(type);

            // Unknown types are built by reflection and stored here as singletons. The next
            // resolve then returns the same object, and the root records the type, which blocks a
            // later exclusive registration of it.
            if (resolution == null) {
                resolution = new Resolution();

                logger.debug("Creating unregistered type %s", type.getName());

                Object instance = ReflectionActivator.instantiate(type, getResolver());

                resolution.registration = createRegistration(type, instance);
                resolution.owner = this;
                addRegistration(resolution.registration, false);
            }
            // The owner's resolver decides which container supplies the dependencies.
            return resolution.registration.resolve(resolution.owner.resolver);
        } catch (RegistrationException exception) {
            throw new ResolutionException("Failed to register class while resolving.", exception);
        } finally {
            tagger.execute();
        }
    }

    public ServiceResolver getResolver() {
        return resolver;
    }

    private Resolution findAndLock(Class iface) {
        // Locks before the lookup, so even a failed lookup ends registration on this container.
        locked = true;

        Resolution resolution = find(iface);

        if (resolution != null) {
            // When the non-singleton was found in this container itself, the copy replaces it and
            // addRegistration executes the replaced registration.
            if (!resolution.registration.isSingleton()) {
                Registration copy = resolution.registration.copyWith(this);
                addRegistration(copy, false);
                resolution.registration = copy;
                resolution.owner = this;
            }
        }

        return resolution;
    }

    private Resolution find(Class iface) {
        Resolution resolution = new Resolution();
        resolution.owner = null;
        synchronized (lock) {
            resolution.registration = ((Registration) registrations.get(iface));

            if (resolution.registration != null) {
                resolution.owner = this;
                return resolution;
            }
        }
        // The parent search happens outside this container's lock and returns null when no
        // ancestor has the type.
        return parent != null ? parent.find(iface) : null;
    }

    private void addRegistration(Registration registration, boolean exclusive) {
        synchronized (lock) {
            // Tracking runs first, so a rejected registration leaves the map untouched.
            getRoot().trackRegistration(registration, exclusive);
            // Any registration being replaced for this type is executed before the new one is
            // stored.
            executeAction((Registration) registrations.get(registration.getRegisteredType()));
            registrations.put(registration.getRegisteredType(), registration);
        }
    }

    /**
     * Once a type has an exclusive registration, every later registration of it is rejected, and
     * an exclusive registration is rejected for any type already recorded. Example: every
     * container constructor records ScopedLifetime, ServiceResolver and Action at the root, so an
     * exclusive registration of any of them always throws.
     */
    private void trackRegistration(Registration registration, boolean exclusive) {
        if (exclusiveRegistrations == null) {
            exclusiveRegistrations = new Hashtable();
            registeredTypes = new HashSet();
        }

        if (exclusiveRegistrations.get(registration.getRegisteredType()) != null) {
            String error = StringHelper.concat("Type '", registration.getRegisteredType().getName(), "' has been registered exclusively.  No other registrations are allowed.");
            throw new RegistrationException(error);
        }
        if (exclusive) {
            if (registeredTypes.contains(registration.getRegisteredType())) {
                String error = StringHelper.concat("Type '", registration.getRegisteredType().getName(), "' has been registered previously.  An exclusive registration is not allowed.  It may have been done with an explicit registration or implicitly by resolving the type without a registration.");
                throw new RegistrationException(error);
            }
            exclusiveRegistrations.put(registration.getRegisteredType(), registration);
        }
        registeredTypes.add(registration.getRegisteredType());
    }

    private ManagedContainer getRoot() {
        // Walks the parent links up to the container that has no parent.
        return parent != null ? parent.getRoot() : this;
    }

    private Registration createRegistration(Class type, Object instance) {
        // The cast rejects an instance that is not of the type; the registration is owned by this
        // container.
        return new SingletonInstanceRegistration(type, this, type.cast(instance));
    }

    /**
     * The resolver handed to factories and reflection. resolveObject takes the caching, locking
     * path, createObject always builds fresh, and createChildContainer nests a new container under
     * this one.
     */
    public class ContainerResolver
            extends ServiceResolver {
        public ContainerResolver() {
        }

        @Override
        public Object resolveObject(Class type) {
            return resolveInstance(type);
        }

        @Override
        public Object createObject(Class type) {
            return createInstance(type);
        }

        @Override
        public ManagedContainer createChildContainer(String name) {
            return createChild(name);
        }
    }

    /**
     * Pairs a found registration with the container that holds it, whose resolver is then used to
     * resolve it.
     */
    private class Resolution {
        public Registration registration;
        public ManagedContainer owner;

        private Resolution() {
        }
    }
}
