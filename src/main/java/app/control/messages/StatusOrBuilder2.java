/*
 * Memberless message-or-builder interface; adds no methods to MessageLiteOrBuilder.
 */
package app.control.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StatusOrBuilder2 extends MessageLiteOrBuilder {
}
