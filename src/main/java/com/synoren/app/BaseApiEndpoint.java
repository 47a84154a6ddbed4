/*
 * Empty class that declares no members or behaviour of its own.
 */
package com.synoren.app;

public class BaseApiEndpoint {
}
