// Stand-in for the maker's X-FACEBOOK-PLATFORM SASL mechanism (Facebook chat login).
// Facebook chat no longer exists, so this is no working mechanism and d.b.a.ae registers nothing for it.
package com.jalvatra.xmpp.facebook;

public class SASLXFacebookPlatformMechanism {
}
