// Part of the plain stand-in for the Facebook SDK, which can't be had here: the method of a Graph
// request (only its type is used; the app passes null).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
