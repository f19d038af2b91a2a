package app.control.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChunkOrBuilder extends MessageLiteOrBuilder {
}
