package com.synoren.api.model.login;

/** Marker interface for login request bodies. */
public interface LoginBody {
}
