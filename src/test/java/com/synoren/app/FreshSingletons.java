package com.synoren.app;

import com.synoren.game.GameManager;
import com.synoren.store.StoreManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric creates an EvilApp for every test in one process, while a real process creates it
 * once: before each, this clears the singletons that EvilApp.onCreate may set only once.
 */
public class FreshSingletons implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(StoreManager.class);
        clear(GameManager.class);
    }

    private static void clear(Class<?> type) {
        try {
            Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
