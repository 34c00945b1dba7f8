/*
 * Combines the click and context-menu callbacks for contact rows into one type.
 */
package com.galravia.sip2.contacts;

public interface ContactEventListener extends ContactClickListener, ContactMenuListener { }
