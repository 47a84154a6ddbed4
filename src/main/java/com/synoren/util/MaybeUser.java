/*
 * Holds either a User or a backend payload of type T, and provides a Gson deserializer that
 * chooses between them by looking for a "user_id" key in a JSON object. Callers then test isUser
 * or pass one callback for each case to apply.
 */
package com.synoren.util;

import android.support.annotation.NonNull;

import com.synoren.api.model.User;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.functions.Action1;

public class MaybeUser<T> {
    User user;
    T t;

    public MaybeUser(User user) {
        this.user = user;
    }

    public MaybeUser(T t) {
        this.t = t;
    }

    public boolean isUser() {
        return user != null;
    }

    /**
     * Runs onUser first if a user is held, then onT if a payload is held; each constructor sets
     * only one field, so at most one callback runs, and none runs if the value was null.
     */
    public void apply(@NonNull Action1<T> onT, @NonNull Action1<User> onUser) {
        if (user != null) {
            onUser.call(user);
        }

        if (t != null) {
            onT.call(t);
        }
    }

    public User getUser() {
        return user;
    }

    public T getObject() {
        return t;
    }

    /**
     * Deserializer to tell if object is a user or an object from the backend
     *
     * @param <R> Object
     */
    public static class MaybeUserSerializerDeserializer<R> implements JsonDeserializer<MaybeUser<R>> {

        @Override
        public MaybeUser<R> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // typeOfT must be parameterized, as in MaybeUser<Game>; a raw MaybeUser type makes
            // this cast throw ClassCastException.
            Type childType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            // Arrays, primitives and JSON objects without "user_id" are all deserialized as the
            // child type.
            if (json.isJsonObject() && json.getAsJsonObject().has("user_id")) {
                return new MaybeUser<R>((User) context.deserialize(json, User.class));
            } else {
                return new MaybeUser<R>((R) context.deserialize(json, childType));
            }
        }
    }
}
