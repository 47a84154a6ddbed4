/*
 * Records which system messages and outages the user has already seen, in two SharedPreferences
 * files: "SystemMessages" holds one flag per message id plus the latest message id, and "outage"
 * holds the last outage value shown. Every write uses apply(), so it returns at once and saves in
 * the background.
 */
package com.synoren.app.datastore;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemMessagesDatastore {

    public static final String KEY_LAST_SYSTEM_MESSAGE = "last system message";

    SharedPreferences systemMessagesPreferences;
    SharedPreferences outageSharedPreferences;
    
    public SystemMessagesDatastore(Context context){
        systemMessagesPreferences = context.getSharedPreferences("SystemMessages", 0);
        outageSharedPreferences = context.getSharedPreferences("outage", 0);
    }

    public long getLastOutageShown() {
        // Returns 0 when no outage has been stored yet.
        return outageSharedPreferences.getLong("lastOutageShown", 0);
    }

    public void putLastOutageShown(long lastOutageShown) {
        outageSharedPreferences.edit().putLong("lastOutageShown", lastOutageShown).apply();
    }

    public void setSystemMessageReceived(String messageId){
        systemMessagesPreferences.edit().putBoolean(messageId, true).apply();
    }
    
    /**
     * Uses contains() rather than the stored boolean, so any value saved under this id counts as
     * received.
     */
    public boolean hasReceivedSystemMessage(String messageId){
        return systemMessagesPreferences.contains(messageId);
    }

    public String getLatestSystemMessage() {
        // Returns null until setLatestSystemMessage has stored an id.
        return systemMessagesPreferences.getString(KEY_LAST_SYSTEM_MESSAGE, null);
    }

    public void setLatestSystemMessage(String id) {
        systemMessagesPreferences.edit().putString(KEY_LAST_SYSTEM_MESSAGE, id).apply();
    }
}
