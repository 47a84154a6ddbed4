// Part of the plain stand-in for the Facebook SDK, which can't be had here (no Graph API): a
// request is answered locally. "me/friends" answers {"data":[...]}, one friend
//   {"id": id, "name": "Friend " + id, "picture": {"data": {"url": ""}}}
// for each of the comma-separated ids in the system property "synoren.facebook.friends"
// (default: none). A request without a token, or for any other path, answers an error.
// The parameters, method and version are not looked at.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
    }

    public void setVersion(String version) {
        // Every version gets the same answer.
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("OAuthException", "An access token is required"));
        }
        String path = graphPath == null ? "" : graphPath.replaceFirst("^/", "");
        if (!path.equals("me/friends")) {
            return new GraphResponse(null, new FacebookRequestError("GraphMethodException",
                    "The stand-in answers only me/friends, not " + graphPath));
        }
        try {
            return new GraphResponse(friends(), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError("JSONException", e.getMessage()));
        }
    }

    private static JSONObject friends() throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : System.getProperty("synoren.facebook.friends", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", ""));
            data.put(new JSONObject()
                    .put("id", id)
                    .put("name", "Friend " + id)
                    .put("picture", picture));
        }
        return new JSONObject().put("data", data);
    }
}
