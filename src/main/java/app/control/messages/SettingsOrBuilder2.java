/*
 * Extends MessageLiteOrBuilder without adding any members; serves only as a common type.
 */
package app.control.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SettingsOrBuilder2 extends MessageLiteOrBuilder {
}
