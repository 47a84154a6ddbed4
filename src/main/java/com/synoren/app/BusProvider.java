/*
 * Holds one process-wide event bus, created when the class loads and returned to every caller of
 * get.
 */
package com.synoren.app;

import com.synoren.util.AndroidBus;
import com.squareup.otto.Bus;

public class BusProvider {

	private static final Bus BUS = new AndroidBus();

	private BusProvider() {
		// No instances.
	}

	public static Bus get() {
		return BUS;
	}
}
