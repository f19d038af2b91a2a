package app.control.messages;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
/**
 * A raw Bluetooth LE advertisement: device address (signature), RSSI (sequence), time, advertised bytes.
 */
public final class BinaryPayload extends GeneratedMessageLite<BinaryPayload, BinaryPayload.Builder> implements MetricsOrBuilder {
    public static final BinaryPayload DEFAULT_INSTANCE = new BinaryPayload();
    public static volatile Parser<BinaryPayload> PARSER;
    public int presenceBits;
    public String signature = "";
    public int sequence;
    public long timestamp;
    public ByteString data = ByteString.EMPTY;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public boolean hasSignature() {
        return (presenceBits & 0x1) == 0x1;
    }

    public boolean hasSequence() {
        return (presenceBits & 0x2) == 0x2;
    }

    public boolean hasTimestamp() {
        return (presenceBits & 0x4) == 0x4;
    }

    public boolean hasData() {
        return (presenceBits & 0x8) == 0x8;
    }

    public static BinaryPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((presenceBits & 0x1) == 0x1) {
            output.writeString(1, signature);
        }
        if ((presenceBits & 0x2) == 0x2) {
            output.writeInt32(2, sequence);
        }
        if ((presenceBits & 0x4) == 0x4) {
            output.writeUInt64(3, timestamp);
        }
        if ((presenceBits & 0x8) == 0x8) {
            output.writeBytes(4, data);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((presenceBits & 0x1) == 0x1) {
            size += CodedOutputStream.computeStringSize(1, signature);
        }
        if ((presenceBits & 0x2) == 0x2) {
            size += CodedOutputStream.computeInt32Size(2, sequence);
        }
        if ((presenceBits & 0x4) == 0x4) {
            size += CodedOutputStream.computeUInt64Size(3, timestamp);
        }
        if ((presenceBits & 0x8) == 0x8) {
            size += CodedOutputStream.computeBytesSize(4, data);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BinaryPayload();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                BinaryPayload other = (BinaryPayload) arg1;
                signature = visitor.visitString(hasSignature(), signature, other.hasSignature(), other.signature);
                sequence = visitor.visitInt(hasSequence(), sequence, other.hasSequence(), other.sequence);
                timestamp = visitor.visitLong(hasTimestamp(), timestamp, other.hasTimestamp(), other.timestamp);
                data = visitor.visitByteString(hasData(), data, other.hasData(), other.data);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    presenceBits |= other.presenceBits;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                presenceBits |= 0x1;
                                signature = input.readString();
                                break;
                            case 16:
                                presenceBits |= 0x2;
                                sequence = input.readInt32();
                                break;
                            case 24:
                                presenceBits |= 0x4;
                                timestamp = input.readUInt64();
                                break;
                            case 34:
                                presenceBits |= 0x8;
                                data = input.readBytes();
                                break;
                            default:
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (BinaryPayload.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<BinaryPayload, Builder> implements MetricsOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setSignature(String value) {
            copyOnWrite();
            instance.signature = value;
            instance.presenceBits |= 0x1;
            return this;
        }

        public Builder setSequence(int value) {
            copyOnWrite();
            instance.sequence = value;
            instance.presenceBits |= 0x2;
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.timestamp = value;
            instance.presenceBits |= 0x4;
            return this;
        }

        public Builder setData(ByteString value) {
            copyOnWrite();
            instance.data = value;
            instance.presenceBits |= 0x8;
            return this;
        }

    }


}
