// Part of the stand-in for the Answers SDK, which no registry serves: an event without
// attributes, logged by Answers as "SignUpEvent{}".
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent {
}
