package com.jalvatra.sip;

/**
 * The stack handed to the audio, codec and MWI managers when it starts.
 */
public interface SipStack extends SipAccountManager
{
}
