/*
 * Read access to one SIP account's configuration (login and display identity, server, ports and
 * proxies, transport and its security, STUN/TURN/ICE, presence, DTMF, logging and UI options),
 * mostly as getters.
 */
package com.jalvatra.account;

public interface SipAccountSettings {
    String getTurnRealm();
    String getTurnUsername();
    String getTurnPassword();
    boolean isTlsEnabled();
    boolean isStunEnabled();
    boolean isIceEnabled();
    boolean isFrontCameraFlipped();
    boolean isKeytonesEnabled();
    boolean isVibrationEnabled();
    String getVoicemailNumber();
    int getTransportMode();
    int getTransportSecurity();
    int getMessageFormat();
    boolean isSystemCallLogEnabled();
    boolean isServiceAutoStart();
    int getDtmfMode();
    boolean isLoginRequired();
    /**
     * The interface's one setter; getLogSender reads the value back.
     */
    void setLogSender(String email);
    String getUsername();
    String getPassword();
    String getDisplayName();
    String getHost();
    int getSipPort();
    int getSipPresence();
    String getSipPresenceStatus();
    boolean isVerbose();
    String getAuthUsername();
    String[] getOutboundProxies();
    String getLogSender();
    int getStunMode();
    int getLocalSipPort();
    boolean isQoSEnabled();
    boolean isTurnEnabled();
    String getStunServer();
}
