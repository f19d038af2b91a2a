/*
 * Extends MessageLiteOrBuilder and declares no methods of its own.
 */
package app.control.messages;

public interface StatusOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

}
