/*
 * Request body naming an account type and a list of account identifiers, serialized as
 * account_type and account_list.
 */
package com.synoren.api.model.friends;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsersForAccountsRequest {
    @SerializedName("account_type")
    AccountType accountType;
    @SerializedName("account_list")
    List<String> accountList;

    public UsersForAccountsRequest(AccountType accountType, List<String> accountList) {
        this.accountType = accountType;
        this.accountList = accountList;
    }

    /**
     * Constants go over the wire as the lowercase names in their SerializedName annotations.
     */
    public enum AccountType {
        @SerializedName("facebook") FACEBOOK,
        @SerializedName("contacts") CONTACTS,
    }
}
