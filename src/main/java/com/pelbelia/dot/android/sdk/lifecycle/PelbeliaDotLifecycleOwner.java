/*
 * Gives code that needs a LifecycleOwner a lifecycle held at CREATED from construction until
 * start() moves it to STARTED; nothing here moves it further or ends it.
 */
package com.pelbelia.dot.android.sdk.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class PelbeliaDotLifecycleOwner implements LifecycleOwner {
    private LifecycleRegistry mLifecycleRegistry;

    public PelbeliaDotLifecycleOwner() {
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    public void start() {
        // Observers registered on this lifecycle receive ON_START at this point.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
}
