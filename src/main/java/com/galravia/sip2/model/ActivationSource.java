package com.galravia.sip2.model;

/**
 * Source of the application's activation.
 */
public interface ActivationSource
{
}
