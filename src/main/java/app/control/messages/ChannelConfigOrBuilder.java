/*
 * Adds nothing to MessageLiteOrBuilder; both ChannelConfig and its builder implement it.
 */
package app.control.messages;

public interface ChannelConfigOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

}
