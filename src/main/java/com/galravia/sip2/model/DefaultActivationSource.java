package com.galravia.sip2.model;

/**
 * Activation source used when no activation server is configured.
 */
public class DefaultActivationSource implements ActivationSource
{
}
