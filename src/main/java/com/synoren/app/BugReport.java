/*
 * Lets callers record messages and exceptions through an interface; the nested implementation
 * forwards both unchanged to Crashlytics.
 */
package com.synoren.app;

import com.crashlytics.android.Crashlytics;

public interface BugReport {

	void log(String message);

	void logException(Throwable throwable);

	class CrashlyticsBugReport implements BugReport {

		public void log(String message) {
			Crashlytics.log(message);
		}

		public void logException(Throwable throwable) {
			Crashlytics.logException(throwable);
		}
	}
}
