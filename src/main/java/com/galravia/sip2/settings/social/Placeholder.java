/*
 * Declares a package-private class with no fields or methods of its own.
 */
package com.galravia.sip2.settings.social;

class Placeholder
{}
