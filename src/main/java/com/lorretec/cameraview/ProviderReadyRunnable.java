/*
 * Runs when the ProcessCameraProvider future completes, on the executor CameraxView supplied (the
 * main executor). It stores the provider in the view, then binds the view's use cases to the
 * owner.
 */
package com.lorretec.cameraview;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProviderReadyRunnable implements Runnable
{
    public final ListenableFuture future;
    public final LifecycleOwner owner;
    public final CameraxView view;
    
    public ProviderReadyRunnable(final ListenableFuture future, final CameraxView view, final LifecycleOwner owner) {
        this.future = future;
        this.view = view;
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        try {
            // The future is already done here, so get does not block; a failed provider lookup
            // surfaces as ExecutionException and is rethrown unchecked on that thread.
            CameraxView.access$setCameraProvider(this.view, (ProcessCameraProvider)this.future.get());
            CameraxView.access$bindOnLifecycle(this.view, this.owner);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
