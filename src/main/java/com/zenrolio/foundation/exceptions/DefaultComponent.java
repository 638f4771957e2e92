/*
 * Empty component implementing Marker; its no-argument constructor does nothing.
 */
package com.zenrolio.foundation.exceptions;

public class DefaultComponent
    implements Marker
{
    public DefaultComponent()
    {
    }
}
