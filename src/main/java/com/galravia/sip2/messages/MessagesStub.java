/*
 * Class with no members, so it carries no state and no behavior.
 */
package com.galravia.sip2.messages;

class MessagesStub {
}
