/*
 * Empty event class; it carries no data, only its type.
 */
package com.synoren.app.fragments.matchmaking;

public class FindLocalGamesEvent {
}
