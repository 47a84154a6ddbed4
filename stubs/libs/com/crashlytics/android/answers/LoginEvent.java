// Part of the stand-in for the Answers SDK, which no registry serves: an event without
// attributes, logged by Answers as "LoginEvent{}".
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent {
}
