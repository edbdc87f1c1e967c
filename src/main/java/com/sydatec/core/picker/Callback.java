/*
 * A callback that receives any number of untyped arguments through invoke.
 */
package com.sydatec.core.picker;

public interface Callback {
    void invoke(Object... args);
}
