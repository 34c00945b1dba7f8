/*
 * Abstract holder of a JID, an avatar hash and avatar bytes. toString reports only whether avatar
 * bytes exist.
 */
package com.galravia.sip2.service.xmpp;

public abstract class VCard {

	public abstract String getJid();

	public abstract String getAvatarHash();

	public abstract byte[] getAvatarData();

	@Override
	public String toString() {
		return String.format("vCard jid: %s avatarHash: %s avatarData: %b", getJid(), getAvatarHash(), getAvatarData() != null);
	}
}
