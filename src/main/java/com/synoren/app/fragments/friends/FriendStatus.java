/*
 * Lists three friendship states: ADD, PENDING and FRIEND.
 */
package com.synoren.app.fragments.friends;

public enum FriendStatus {
  ADD,
  PENDING,
  FRIEND
}
