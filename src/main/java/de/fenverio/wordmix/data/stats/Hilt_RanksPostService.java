/*
 * Gives RanksPostService field injection through a Hilt service component. onCreate injects the
 * service before JobService's own onCreate runs, using a component manager that is built on first
 * use. The injected flag keeps injection to once per instance.
 */
package de.fenverio.wordmix.data.stats;

import android.app.job.JobService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt's generated base of RanksPostService, written as hilt-android 2.47's processor writes it. */
public abstract class Hilt_RanksPostService extends JobService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  @Override
  public void onCreate() {
    // Injection comes first, so the service's fields are set before any code after super.onCreate
    // in RanksPostService runs.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The volatile field and the second check under the lock make concurrent first calls create
    // one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Setting the flag first turns later calls into no-ops.
    if (!injected) {
      injected = true;
      ((RanksPostService_GeneratedInjector) this.generatedComponent()).injectRanksPostService(UnsafeCasts.<RanksPostService>unsafeCast(this));
    }
  }
}
