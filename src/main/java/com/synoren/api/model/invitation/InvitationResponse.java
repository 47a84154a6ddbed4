/*
 * Wraps the single Invitation that InvitationResponseDeserializer unwraps from a response.
 */
package com.synoren.api.model.invitation;

public class InvitationResponse {

    private final Invitation invitation;

    public InvitationResponse(Invitation invitations) {
        this.invitation = invitations;
    }

    public Invitation getInvitation() {
        return invitation;
    }
}
