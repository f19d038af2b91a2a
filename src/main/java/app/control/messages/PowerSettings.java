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
 * One beacon advertisement the server asks for: an iBeacon profile, or (without one) a rotating
 * encrypted id derived from the key in extras; advertise mode, TX power and on/off timing.
 */
public final class PowerSettings extends GeneratedMessageLite<PowerSettings, PowerSettings.Builder> implements RecordMessageOrBuilder {
    public static final PowerSettings DEFAULT_INSTANCE = new PowerSettings();
    public static volatile Parser<PowerSettings> PARSER;
    public int presenceBits;
    public Profile profile;
    public int powerLevel;
    public int frequency;
    public long sampleIntervalMs;
    public long idleTimeoutMs;
    public long maxRuntimeMs;
    public Payload extras;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public boolean hasProfile() {
        return (presenceBits & 0x1) == 0x1;
    }

    public Profile getProfile() {
        return profile == null ? Profile.DEFAULT_INSTANCE : profile;
    }

    public boolean hasPowerLevel() {
        return (presenceBits & 0x2) == 0x2;
    }

    public boolean hasFrequency() {
        return (presenceBits & 0x4) == 0x4;
    }

    public boolean hasSampleInterval() {
        return (presenceBits & 0x8) == 0x8;
    }

    public boolean hasIdleTimeout() {
        return (presenceBits & 0x10) == 0x10;
    }

    public boolean hasMaxRuntime() {
        return (presenceBits & 0x20) == 0x20;
    }

    public boolean hasExtras() {
        return (presenceBits & 0x80) == 0x80;
    }

    public Payload getExtras() {
        return extras == null ? Payload.defaultInstance : extras;
    }

    public static PowerSettings parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((presenceBits & 0x1) == 0x1) {
            output.writeMessage(1, getProfile());
        }
        if ((presenceBits & 0x2) == 0x2) {
            output.writeInt32(2, powerLevel);
        }
        if ((presenceBits & 0x4) == 0x4) {
            output.writeInt32(3, frequency);
        }
        if ((presenceBits & 0x8) == 0x8) {
            output.writeUInt64(4, sampleIntervalMs);
        }
        if ((presenceBits & 0x10) == 0x10) {
            output.writeUInt64(5, idleTimeoutMs);
        }
        if ((presenceBits & 0x20) == 0x20) {
            output.writeUInt64(6, maxRuntimeMs);
        }
        if ((presenceBits & 0x80) == 0x80) {
            output.writeMessage(8, getExtras());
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
            size += CodedOutputStream.computeMessageSize(1, getProfile());
        }
        if ((presenceBits & 0x2) == 0x2) {
            size += CodedOutputStream.computeInt32Size(2, powerLevel);
        }
        if ((presenceBits & 0x4) == 0x4) {
            size += CodedOutputStream.computeInt32Size(3, frequency);
        }
        if ((presenceBits & 0x8) == 0x8) {
            size += CodedOutputStream.computeUInt64Size(4, sampleIntervalMs);
        }
        if ((presenceBits & 0x10) == 0x10) {
            size += CodedOutputStream.computeUInt64Size(5, idleTimeoutMs);
        }
        if ((presenceBits & 0x20) == 0x20) {
            size += CodedOutputStream.computeUInt64Size(6, maxRuntimeMs);
        }
        if ((presenceBits & 0x80) == 0x80) {
            size += CodedOutputStream.computeMessageSize(8, getExtras());
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PowerSettings();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PowerSettings other = (PowerSettings) arg1;
                profile = visitor.visitMessage(profile, other.profile);
                powerLevel = visitor.visitInt(hasPowerLevel(), powerLevel, other.hasPowerLevel(), other.powerLevel);
                frequency = visitor.visitInt(hasFrequency(), frequency, other.hasFrequency(), other.frequency);
                sampleIntervalMs = visitor.visitLong(hasSampleInterval(), sampleIntervalMs, other.hasSampleInterval(), other.sampleIntervalMs);
                idleTimeoutMs = visitor.visitLong(hasIdleTimeout(), idleTimeoutMs, other.hasIdleTimeout(), other.idleTimeoutMs);
                maxRuntimeMs = visitor.visitLong(hasMaxRuntime(), maxRuntimeMs, other.hasMaxRuntime(), other.maxRuntimeMs);
                extras = visitor.visitMessage(extras, other.extras);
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
                                profile = input.readMessage(Profile.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                presenceBits |= 0x1;
                                break;
                            case 16:
                                presenceBits |= 0x2;
                                powerLevel = input.readInt32();
                                break;
                            case 24:
                                presenceBits |= 0x4;
                                frequency = input.readInt32();
                                break;
                            case 32:
                                presenceBits |= 0x8;
                                sampleIntervalMs = input.readUInt64();
                                break;
                            case 40:
                                presenceBits |= 0x10;
                                idleTimeoutMs = input.readUInt64();
                                break;
                            case 48:
                                presenceBits |= 0x20;
                                maxRuntimeMs = input.readUInt64();
                                break;
                            case 66:
                                extras = input.readMessage(Payload.defaultInstance.getParserForType(), extensionRegistry);
                                presenceBits |= 0x80;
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
                    synchronized (PowerSettings.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<PowerSettings, Builder> implements RecordMessageOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setProfile(Profile value) {
            copyOnWrite();
            instance.profile = value;
            instance.presenceBits |= 0x1;
            return this;
        }

        public Builder setPowerLevel(int value) {
            copyOnWrite();
            instance.powerLevel = value;
            instance.presenceBits |= 0x2;
            return this;
        }

        public Builder setFrequency(int value) {
            copyOnWrite();
            instance.frequency = value;
            instance.presenceBits |= 0x4;
            return this;
        }

        public Builder setSampleIntervalMs(long value) {
            copyOnWrite();
            instance.sampleIntervalMs = value;
            instance.presenceBits |= 0x8;
            return this;
        }

        public Builder setIdleTimeoutMs(long value) {
            copyOnWrite();
            instance.idleTimeoutMs = value;
            instance.presenceBits |= 0x10;
            return this;
        }

        public Builder setMaxRuntimeMs(long value) {
            copyOnWrite();
            instance.maxRuntimeMs = value;
            instance.presenceBits |= 0x20;
            return this;
        }

        public Builder setExtras(Payload value) {
            copyOnWrite();
            instance.extras = value;
            instance.presenceBits |= 0x80;
            return this;
        }

    }

    public enum FrequencyMode implements Internal.EnumLite {
        LOW_FREQUENCY(0),
        BALANCED_FREQUENCY(1),
        HIGH_FREQUENCY(2);

        public final int value;

        FrequencyMode(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        public static FrequencyMode forNumber(int value) {
            for (FrequencyMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    public enum PowerLevel implements Internal.EnumLite {
        ULTRALOW_POWER(0),
        LOW_POWER(1),
        MEDIUM_POWER(2),
        HIGH_POWER(3);

        public final int value;

        PowerLevel(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        public static PowerLevel forNumber(int value) {
            for (PowerLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * The iBeacon identity to advertise.
     */
    public static final class Profile extends GeneratedMessageLite<Profile, Profile.Builder> implements ProfileOrBuilder {
        public static final Profile DEFAULT_INSTANCE = new Profile();
        public static volatile Parser<Profile> PARSER;
        public int presenceBits;
        public String uuid = "";
        public int major;
        public int minor;

        static {
                DEFAULT_INSTANCE.makeImmutable();
        }

        public boolean hasUuid() {
                return (presenceBits & 0x1) == 0x1;
        }

        public boolean hasMajor() {
                return (presenceBits & 0x2) == 0x2;
        }

        public boolean hasMinor() {
                return (presenceBits & 0x4) == 0x4;
        }

        public static Profile parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
                if ((presenceBits & 0x1) == 0x1) {
                        output.writeString(1, uuid);
                }
                if ((presenceBits & 0x2) == 0x2) {
                        output.writeUInt32(2, major);
                }
                if ((presenceBits & 0x4) == 0x4) {
                        output.writeUInt32(3, minor);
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
                        size += CodedOutputStream.computeStringSize(1, uuid);
                }
                if ((presenceBits & 0x2) == 0x2) {
                        size += CodedOutputStream.computeUInt32Size(2, major);
                }
                if ((presenceBits & 0x4) == 0x4) {
                        size += CodedOutputStream.computeUInt32Size(3, minor);
                }
                size += unknownFields.getSerializedSize();
                memoizedSerializedSize = size;
                return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                        case NEW_MUTABLE_INSTANCE:
                                return new Profile();
                        case IS_INITIALIZED:
                                return DEFAULT_INSTANCE;
                        case MAKE_IMMUTABLE:
                                return null;
                        case NEW_BUILDER:
                                return new Builder();
                        case VISIT: {
                                Visitor visitor = (Visitor) arg0;
                                Profile other = (Profile) arg1;
                                uuid = visitor.visitString(hasUuid(), uuid, other.hasUuid(), other.uuid);
                                major = visitor.visitInt(hasMajor(), major, other.hasMajor(), other.major);
                                minor = visitor.visitInt(hasMinor(), minor, other.hasMinor(), other.minor);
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
                                                                uuid = input.readString();
                                                                break;
                                                        case 16:
                                                                presenceBits |= 0x2;
                                                                major = input.readUInt32();
                                                                break;
                                                        case 24:
                                                                presenceBits |= 0x4;
                                                                minor = input.readUInt32();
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
                                        synchronized (Profile.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<Profile, Builder> implements ProfileOrBuilder {
                public Builder() {
                        super(DEFAULT_INSTANCE);
                }

                public Builder setUuid(String value) {
                        copyOnWrite();
                        instance.uuid = value;
                        instance.presenceBits |= 0x1;
                        return this;
                }

                public Builder setMajor(int value) {
                        copyOnWrite();
                        instance.major = value;
                        instance.presenceBits |= 0x2;
                        return this;
                }

                public Builder setMinor(int value) {
                        copyOnWrite();
                        instance.minor = value;
                        instance.presenceBits |= 0x4;
                        return this;
                }

        }


    }

}
