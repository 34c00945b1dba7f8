package com.jalvatra.sip;

/**
 * The result of a request to the provider's VPS server.
 */
public class VpsResult
{
}
