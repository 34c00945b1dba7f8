package com.galravia.sip2.provider;

/**
 * Subclass of ProviderBase that adds no members of its own.
 */
public class ProviderImpl extends ProviderBase
{
}
