/*
 * Extends MessageLiteOrBuilder without adding any methods.
 */
package app.control.messages;

public interface DiagnosticsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

}
