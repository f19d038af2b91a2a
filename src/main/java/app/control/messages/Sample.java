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
 * An iBeacon sighting: proximity UUID (data), major (sequence), minor (offset), RSSI (delta), time.
 */
public final class Sample extends GeneratedMessageLite<Sample, Sample.Builder> implements SampleOrBuilder {
    public static final Sample DEFAULT_INSTANCE = new Sample();
    public static volatile Parser<Sample> PARSER;
    public int presenceBits;
    public String data = "";
    public int sequence;
    public int offset;
    public int delta;
    public long timestamp;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public boolean hasData() {
        return (presenceBits & 0x1) == 0x1;
    }

    public String getData() {
        return data;
    }

    public boolean hasSequence() {
        return (presenceBits & 0x2) == 0x2;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean hasOffset() {
        return (presenceBits & 0x4) == 0x4;
    }

    public int getOffset() {
        return offset;
    }

    public boolean hasDelta() {
        return (presenceBits & 0x8) == 0x8;
    }

    public boolean hasTimestamp() {
        return (presenceBits & 0x10) == 0x10;
    }

    public static Sample parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((presenceBits & 0x1) == 0x1) {
            output.writeString(1, data);
        }
        if ((presenceBits & 0x2) == 0x2) {
            output.writeUInt32(2, sequence);
        }
        if ((presenceBits & 0x4) == 0x4) {
            output.writeUInt32(3, offset);
        }
        if ((presenceBits & 0x8) == 0x8) {
            output.writeInt32(4, delta);
        }
        if ((presenceBits & 0x10) == 0x10) {
            output.writeUInt64(5, timestamp);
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
            size += CodedOutputStream.computeStringSize(1, data);
        }
        if ((presenceBits & 0x2) == 0x2) {
            size += CodedOutputStream.computeUInt32Size(2, sequence);
        }
        if ((presenceBits & 0x4) == 0x4) {
            size += CodedOutputStream.computeUInt32Size(3, offset);
        }
        if ((presenceBits & 0x8) == 0x8) {
            size += CodedOutputStream.computeInt32Size(4, delta);
        }
        if ((presenceBits & 0x10) == 0x10) {
            size += CodedOutputStream.computeUInt64Size(5, timestamp);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Sample();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Sample other = (Sample) arg1;
                data = visitor.visitString(hasData(), data, other.hasData(), other.data);
                sequence = visitor.visitInt(hasSequence(), sequence, other.hasSequence(), other.sequence);
                offset = visitor.visitInt(hasOffset(), offset, other.hasOffset(), other.offset);
                delta = visitor.visitInt(hasDelta(), delta, other.hasDelta(), other.delta);
                timestamp = visitor.visitLong(hasTimestamp(), timestamp, other.hasTimestamp(), other.timestamp);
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
                                data = input.readString();
                                break;
                            case 16:
                                presenceBits |= 0x2;
                                sequence = input.readUInt32();
                                break;
                            case 24:
                                presenceBits |= 0x4;
                                offset = input.readUInt32();
                                break;
                            case 32:
                                presenceBits |= 0x8;
                                delta = input.readInt32();
                                break;
                            case 40:
                                presenceBits |= 0x10;
                                timestamp = input.readUInt64();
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
                    synchronized (Sample.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Sample, Builder> implements SampleOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setData(String value) {
            copyOnWrite();
            instance.data = value;
            instance.presenceBits |= 0x1;
            return this;
        }

        public Builder setSequence(int value) {
            copyOnWrite();
            instance.sequence = value;
            instance.presenceBits |= 0x2;
            return this;
        }

        public Builder setOffset(int value) {
            copyOnWrite();
            instance.offset = value;
            instance.presenceBits |= 0x4;
            return this;
        }

        public Builder setDelta(int value) {
            copyOnWrite();
            instance.delta = value;
            instance.presenceBits |= 0x8;
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.timestamp = value;
            instance.presenceBits |= 0x10;
            return this;
        }

    }


}
