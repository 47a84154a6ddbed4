// Part of the stand-in for the Answers SDK, which no registry serves: an event without
// attributes, logged by Answers as "ShareEvent{}".
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent {
}
