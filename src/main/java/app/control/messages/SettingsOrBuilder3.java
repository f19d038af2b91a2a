/*
 * Extends MessageLiteOrBuilder without declaring any methods of its own.
 */
package app.control.messages;

public interface SettingsOrBuilder3 extends
    com.google.protobuf.MessageLiteOrBuilder {
}
