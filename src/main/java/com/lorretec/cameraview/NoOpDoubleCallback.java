/*
 * A singleton Kotlin one-argument function that unboxes its argument as a Number, discards the
 * double and returns Unit; a non-Number argument throws ClassCastException.
 */
package com.lorretec.cameraview;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class NoOpDoubleCallback extends Lambda implements Function1
{
    public static final NoOpDoubleCallback INSTANCE;
    
    static {
        INSTANCE = new NoOpDoubleCallback();
    }
    
    @Override
    public Object invoke(final Object value) {
        this.onValueChanged(((Number)value).doubleValue());
        return Unit.INSTANCE;
    }
    
    public NoOpDoubleCallback() {
        super(1);
    }
    
    public final void onValueChanged(final double n) {
    }
}
