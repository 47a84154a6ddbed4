/*
 * Supplies the SystemMessagesDatastore by calling the module's provideSystemMessagesDatastore on
 * each get, with no other inputs and nothing cached in this class.
 */
package com.synoren.app.dagger;

import com.synoren.app.datastore.SystemMessagesDatastore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideSystemMessagesDatastoreFactory
    implements Factory<SystemMessagesDatastore> {
  private final EvilAppModule module;

  /**
   * A null module passes this check unless assertions are enabled, and then fails at get.
   */
  public EvilAppModule_ProvideSystemMessagesDatastoreFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SystemMessagesDatastore get() {
    // A null datastore throws NullPointerException instead of reaching callers.
    return Preconditions.checkNotNull(
        module.provideSystemMessagesDatastore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SystemMessagesDatastore> create(EvilAppModule module) {
    return new EvilAppModule_ProvideSystemMessagesDatastoreFactory(module);
  }
}
