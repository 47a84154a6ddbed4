/*
 * Supplies an AudioManager by calling the module's provideAudioManager on each get. This class
 * keeps no result between calls and takes no other dependencies.
 */
package com.synoren.app.dagger;

import com.synoren.audio.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideAudioManagerFactory implements Factory<AudioManager> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideAudioManagerFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AudioManager get() {
    // A null from the module is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideAudioManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioManager> create(EvilAppModule module) {
    return new EvilAppModule_ProvideAudioManagerFactory(module);
  }
}
