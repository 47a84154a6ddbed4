/*
 * Holds the Graph API version string in a public static field that is not final.
 */
package com.synoren.app.fragments.friends;

public class FacebookSettings {
  public static String FACEBOOK_GRAPH_API_VERSION = "v2.6";
}
