package com.galravia.sip2.provider;

/**
 * Implements ProviderTarget and adds no members of its own.
 */
public class ProviderBase implements ProviderTarget
{
}
