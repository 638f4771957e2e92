/*
 * Checks ManagedContainer registration and resolution with small types: Clock and Timer
 * interfaces, SystemClock implementing both, and Alarm taking a Clock in its constructor. Each
 * test registers services, takes the container's resolver and checks the identity of what comes
 * back. Registration takes two steps, register and then one of the register* calls, and a second
 * register before the first is finished fails.
 */
package com.zenrolio.foundation.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.registration.RegistrationException;
import com.zenrolio.foundation.container.registration.ResolutionException;
import com.zenrolio.foundation.container.resolver.ServiceResolver;

import org.junit.Test;

public class ManagedContainerTest {

    public interface Clock {
    }

    public interface Timer {
    }

    /**
     * Implements both interfaces so that one instance can answer for Clock and for Timer.
     */
    public static class SystemClock implements Clock, Timer {
    }

    public static class Alarm {
        public final Clock clock;

        /**
         * This constructor parameter is what the container fills when it builds an Alarm.
         */
        public Alarm(Clock clock) {
            this.clock = clock;
        }
    }

    @Test
    public void instanceImplementationFactoryAndCastRegistrationsResolve() {
        ManagedContainer container = new ManagedContainer("root");
        final Clock given = new SystemClock();
        container.register(Clock.class).registerInstance(given);
        container.register(Alarm.class).registerImplementation(Alarm.class);
        // Timer resolves to whatever Clock resolves to, here the given instance.
        container.register(Timer.class).registerCast(Clock.class);
        container.register(String.class).registerFactory(new ObjectCreator() {
            @Override
            public Object create(ServiceResolver resolver) {
                // The factory receives a resolver and can resolve other services while it creates
                // its result.
                return "alarm with " + (resolver.resolve(Clock.class) == given ? "the given clock" : "another clock");
            }
        });
        ServiceResolver resolver = container.getResolver();

        assertSame(given, resolver.resolve(Clock.class));
        assertSame(given, resolver.resolve(Alarm.class).clock);
        assertSame(given, resolver.resolve(Timer.class));
        assertEquals("alarm with the given clock", resolver.resolve(String.class));
    }

    @Test
    public void resolveKeepsOneInstanceAndCreateNewBuildsANewOneEachTime() {
        ManagedContainer container = new ManagedContainer("root");
        container.register(Clock.class).registerImplementation(SystemClock.class);
        ServiceResolver resolver = container.getResolver();

        // resolve returns the same instance on every call; createNew builds a new SystemClock each
        // time.
        assertSame(resolver.resolve(Clock.class), resolver.resolve(Clock.class));
        Clock first = resolver.createNew(Clock.class);
        assertTrue(first instanceof SystemClock);
        assertNotSame(first, resolver.createNew(Clock.class));
    }

    @Test
    public void childContainerResolvesFromItsParent() {
        ManagedContainer parent = new ManagedContainer("root");
        parent.register(Clock.class).registerImplementation(SystemClock.class);

        ManagedContainer child = parent.getResolver().createChildContainer("child");

        assertSame(parent.getResolver().resolve(Clock.class), child.getResolver().resolve(Clock.class));
        // Alarm is registered in neither container, yet the child builds it through its
        // constructor and passes in the Clock it resolves from the parent.
        assertSame(child.getResolver().resolve(Clock.class), child.getResolver().resolve(Alarm.class).clock);
    }

    @Test
    public void missingAndUnfinishedRegistrationsFail() {
        ManagedContainer container = new ManagedContainer("root");
        try {
            // Nothing is registered, so Alarm is built through its constructor and resolution
            // fails with a message naming the Clock it could not supply.
            container.getResolver().resolve(Alarm.class);
            fail("an Alarm was built without a Clock");
        } catch (ResolutionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(Clock.class.getName()));
        }

        ManagedContainer fresh = new ManagedContainer("root");
        // Started but not finished with any register* call.
        fresh.register(Clock.class);
        try {
            fresh.register(Timer.class);
            fail("a second registration started before the first was completed");
        } catch (RegistrationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("was not completed"));
        }
    }
}
