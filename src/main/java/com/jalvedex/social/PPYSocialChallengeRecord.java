package com.jalvedex.social;

/**
 * PPYSocialChallengeRecord describes one challenge: its definition, sender, receiver, message and
 * payload.<br/>
 * The payload is either text (type 0) or binary (type 1); the last payload set decides the type.
 */
public final class PPYSocialChallengeRecord {
	private int recordID;
	private int challengeDefinitionID;
	private int senderUserID;
	private int receiverUserID;
	private String message;
	/**
	 * A new record is text, with a null payload.
	 */
	private int payloadType = 0;
	private String payload;
	private byte[] payloadBinary;

	public final int getChallengeDefinitionID() {
		return challengeDefinitionID;
	}

	public final String getMessage() {
		return message;
	}

	public final String getPayload() {
		return payload;
	}

	public final byte[] getPayloadBinary() {
		// Returns the stored array itself, so changes the caller makes show in the record.
		return payloadBinary;
	}

	/**
	 * 0 for a text payload, 1 for a binary one
	 */
	public final int getPayloadType() {
		return payloadType;
	}

	public final int getReceiverUserID() {
		return receiverUserID;
	}

	public final int getRecordID() {
		return recordID;
	}

	public final int getSenderUserID() {
		return senderUserID;
	}

	public final void setChallengeDefinitionID(int challengeDefinitionID) {
		this.challengeDefinitionID = challengeDefinitionID;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
		// Setting one payload clears the other, so only one is ever non-null and the type names
		// which.
		this.payloadBinary = null;
		this.payloadType = 0;
	}

	public final void setPayloadBinary(byte[] payloadBinary) {
		this.payloadBinary = payloadBinary;
		// Clears the text payload, mirroring setPayload.
		this.payload = null;
		this.payloadType = 1;
	}

	public final void setReceiverUserID(int receiverUserID) {
		this.receiverUserID = receiverUserID;
	}

	public final void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	public final void setSenderUserID(int senderUserID) {
		this.senderUserID = senderUserID;
	}
}
