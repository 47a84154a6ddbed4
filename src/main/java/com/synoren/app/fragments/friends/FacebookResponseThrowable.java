/*
 * Wraps a Facebook GraphResponse in a Throwable, so the response can be passed wherever a
 * Throwable is expected and read back later.
 */
package com.synoren.app.fragments.friends;

import com.facebook.GraphResponse;

public class FacebookResponseThrowable extends Throwable {
  private final GraphResponse facebookError;

  public FacebookResponseThrowable(GraphResponse error) {
    facebookError = error;
  }

  public GraphResponse getFacebookResponse() {
    return facebookError;
  }
}
