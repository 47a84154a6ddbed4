// Part of the stand-in for the Answers SDK, which no registry serves: an event without
// attributes, logged by Answers as "InviteEvent{}".
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent {
}
