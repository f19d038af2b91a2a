/*
 * Common type extending MessageLiteOrBuilder; it declares no methods or fields.
 */
package app.control.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StatusOrBuilder3 extends MessageLiteOrBuilder {
}
