package app.control.messages;

public interface SettingsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
