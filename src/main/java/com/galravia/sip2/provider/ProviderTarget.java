package com.galravia.sip2.provider;

/**
 * The VoIP provider the application is built for.
 */
public interface ProviderTarget
{
}
