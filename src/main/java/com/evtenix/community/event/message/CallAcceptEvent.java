/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.evtenix.community.event.message;

public class CallAcceptEvent {
}
