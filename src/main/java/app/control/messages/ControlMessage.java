/*
 * Holds a protobuf-lite control message with three nested messages, a label string, two byte
 * blobs, an unsigned 64-bit timestamp, a STOP/TERMINATE mode and a repeated list of DeviceSummary
 * entries. The library drives it through dynamicMethod. Parsing runs MERGE_FROM_STREAM, which sets
 * fields and records their presence in bitField0_. getSerializedSize and writeTo emit only fields
 * whose presence bit is set, in field-number order, followed by preserved unknown fields. Builders
 * and the parser are all seeded from the frozen DEFAULT_INSTANCE.
 */
package app.control.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ControlMessage extends GeneratedMessageLite<ControlMessage, ControlMessage.Builder> implements ControlOrBuilder {
    /**
     * Shared empty prototype, frozen by the static block below; the builder and the lazily made
     * parser both start from it.
     */
    public static final ControlMessage DEFAULT_INSTANCE = new ControlMessage();
    /**
     * Created lazily under a class lock in GET_PARSER; it is volatile so the unlocked first check
     * sees a fully built parser.
     */
    public static volatile Parser<ControlMessage> PARSER;
    public long timestamp_;
    public SchemeEntry header_;
    public ConfigMeta body_;
    public StateSnapshot trailer_;
    public String label_ = "";
    public ByteString payload_;
    public ByteString signature_;
    public int mode_;
    public Internal.ProtobufList<DeviceSummary> entries_;
    /**
     * Presence bits are 1 header, 2 body, 4 trailer, 8 label, 16 payload, 32 timestamp, 64
     * signature and 128 mode. The repeated entries_ list has no bit, and its size alone decides
     * whether anything is written for it.
     */
    public int bitField0_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public ControlMessage() {
        this.payload_ = ByteString.EMPTY;
        this.signature_ = ByteString.EMPTY;
        // Mode defaults to 1, the number of StopMode.STOP, so an unset mode reads as STOP even
        // though bit 128 stays clear and nothing is serialized for it.
        this.mode_ = 1;
        this.entries_ = emptyProtobufList();
    }

    /**
     * Parses a whole message from bytes through the library, which runs MERGE_FROM_STREAM on a
     * fresh instance; malformed input surfaces as InvalidProtocolBufferException.
     */
    public static ControlMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    /**
     * Never returns null: an unset header reads as the SchemeEntry default instance, which is also
     * what gets written if bit 1 is set while the field is null.
     */
    public SchemeEntry getHeader() {
        if (this.header_ == null) {
            return SchemeEntry.DEFAULT_INSTANCE;
        }
        return this.header_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ControlMessage();
            case IS_INITIALIZED:
                // Any non-null return tells the library the message is initialized; no
                // required-field check is made.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the entries list so a built message cannot be appended to; the stream
                // merge copies the list before adding.
                this.entries_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder(null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ControlMessage other = (ControlMessage) arg1;
                // Submessages are merged by the visitor without presence flags, while the scalars
                // below pass both sides' flags so the visitor can decide per field which value to
                // keep.
                this.header_ = (SchemeEntry) visitor.visitMessage(this.header_, other.header_);
                this.body_ = (ConfigMeta) visitor.visitMessage(this.body_, other.body_);
                this.trailer_ = (StateSnapshot) visitor.visitMessage(this.trailer_, other.trailer_);
                this.label_ = visitor.visitString((this.bitField0_ & 8) == 8, this.label_, (other.bitField0_ & 8) == 8, other.label_);
                this.payload_ = visitor.visitByteString((this.bitField0_ & 16) == 16, this.payload_, (other.bitField0_ & 16) == 16, other.payload_);
                this.timestamp_ = visitor.visitLong((this.bitField0_ & 32) == 32, this.timestamp_, (other.bitField0_ & 32) == 32, other.timestamp_);
                this.signature_ = visitor.visitByteString((this.bitField0_ & 64) == 64, this.signature_, (other.bitField0_ & 64) == 64, other.signature_);
                boolean z = true;
                boolean z2 = (this.bitField0_ & 128) == 128;
                int i = this.mode_;
                if ((other.bitField0_ & 128) != 128) {
                    z = false;
                }
                this.mode_ = visitor.visitInt(z2, i, z, other.mode_);
                this.entries_ = visitor.visitList(this.entries_, other.entries_);
                // Only a merge ORs in the other message's presence bits, so a field set in either
                // message counts as set afterwards; other visitors leave bitField0_ untouched.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag packs field number times 8 plus wire type. For example, 10 is
                        // field 1 length-delimited, 48 is field 6 varint and 64 is field 8 varint,
                        // while 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                SchemeEntry.Builder subBuilder = null;
                                // If a header is already present, the new occurrence is merged
                                // into a builder of the old one rather than replacing it, so
                                // repeated occurrences on the wire combine field by field.
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = (SchemeEntry.Builder) this.header_.toBuilder();
                                }
                                this.header_ = input.readMessage(SchemeEntry.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.header_);
                                    this.header_ = (SchemeEntry) subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                                break;
                            }
                            case 18: {
                                ConfigMeta.Builder subBuilder = null;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = (ConfigMeta.Builder) this.body_.toBuilder();
                                }
                                this.body_ = input.readMessage(ConfigMeta.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.body_);
                                    this.body_ = (ConfigMeta) subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 2;
                                break;
                            }
                            case 26: {
                                StateSnapshot.Builder subBuilder = null;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder = (StateSnapshot.Builder) this.trailer_.toBuilder();
                                }
                                this.trailer_ = input.readMessage(StateSnapshot.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.trailer_);
                                    this.trailer_ = (StateSnapshot) subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 4;
                                break;
                            }
                            case 34: {
                                String value = input.readString();
                                this.bitField0_ |= 8;
                                this.label_ = value;
                                break;
                            }
                            case 42:
                                this.bitField0_ |= 16;
                                this.payload_ = input.readBytes();
                                break;
                            case 48:
                                this.bitField0_ |= 32;
                                // Read as unsigned 64-bit into a signed long, so wire values above
                                // Long.MAX_VALUE come out negative.
                                this.timestamp_ = input.readUInt64();
                                break;
                            case 58:
                                this.bitField0_ |= 64;
                                this.signature_ = input.readBytes();
                                break;
                            case 64: {
                                int rawValue = input.readEnum();
                                if (StopMode.forNumber(rawValue) == null) {
                                    // unknown enum values are kept as unknown varint fields
                                    super.mergeVarintField(8, rawValue);
                                } else {
                                    // Reached only for 1 or 2. An unknown number leaves mode_ and
                                    // bit 128 as they were, and writeTo emits it again through
                                    // unknownFields.
                                    this.bitField0_ |= 128;
                                    this.mode_ = rawValue;
                                }
                                break;
                            }
                            case 74:
                                // The list may be the shared empty list or a frozen one, so it is
                                // copied to a mutable list before the first add.
                                if (!this.entries_.isModifiable()) {
                                    this.entries_ = GeneratedMessageLite.mutableCopy(this.entries_);
                                }
                                this.entries_.add(input.readMessage(DeviceSummary.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            default:
                                // Unrecognised fields are stored in unknownFields; a false return
                                // means an end-group tag, which stops the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Exceptions are wrapped unchecked because dynamicMethod declares none,
                        // and the partially filled message is attached to the cause.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the recheck inside the lock keeps two threads from each
                // building a parser.
                if (PARSER == null) {
                    synchronized (ControlMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Only MERGE_FROM_STREAM reaches this return; every other case returns or throws inside
        // the switch.
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ControlMessage, Builder> implements ControlOrBuilder {
        /**
         * The argument is not read; the builder always starts from DEFAULT_INSTANCE.
         */
        public Builder(DirectionModes unused) {
            super(ControlMessage.DEFAULT_INSTANCE);
        }
    }

    /**
     * Like getHeader, substitutes the StateSnapshot default instance for a null trailer.
     */
    public StateSnapshot getTrailer() {
        StateSnapshot stateSnapshot = this.trailer_;
        return stateSnapshot == null ? StateSnapshot.DEFAULT_INSTANCE : stateSnapshot;
    }

    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public int getSerializedSize() {
        // A value of -1 means not yet computed; the first call stores the total, and later calls
        // return it unchanged.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Each set field adds its tag size plus its value size. For example, with only timestamp
        // 300 set, the total is 1 tag byte + 2 varint bytes = 3, plus unknown fields.
        int size2 = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeMessageSize(1, getHeader()) : 0;
        if ((this.bitField0_ & 2) == 2) {
            ConfigMeta configMeta = this.body_;
            size2 += CodedOutputStream.computeMessageSize(2, configMeta == null ? ConfigMeta.DEFAULT_INSTANCE : configMeta);
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeMessageSize(3, getTrailer());
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += CodedOutputStream.computeStringSize(4, this.label_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size2 += CodedOutputStream.computeBytesSize(5, this.payload_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size2 += CodedOutputStream.computeUInt64Size(6, this.timestamp_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size2 += CodedOutputStream.computeBytesSize(7, this.signature_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size2 += CodedOutputStream.computeEnumSize(8, this.mode_);
        }
        // Every entry is counted with its own field-9 tag and length prefix; an empty list adds
        // nothing.
        for (int i = 0; i < this.entries_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(9, this.entries_.get(i));
        }
        int serializedSize = this.unknownFields.getSerializedSize() + size2;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Writes fields in the same order and under the same presence checks as getSerializedSize, so
     * the bytes produced match that total.
     */
    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            output.writeMessage(1, getHeader());
        }
        if ((this.bitField0_ & 2) == 2) {
            ConfigMeta configMeta = this.body_;
            output.writeMessage(2, configMeta == null ? ConfigMeta.DEFAULT_INSTANCE : configMeta);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeMessage(3, getTrailer());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeString(4, this.label_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeBytes(5, this.payload_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeUInt64(6, this.timestamp_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeBytes(7, this.signature_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeEnum(8, this.mode_);
        }
        for (int i = 0; i < this.entries_.size(); i++) {
            output.writeMessage(9, this.entries_.get(i));
        }
        // Unknown fields, including unrecognised mode numbers, are written last.
        this.unknownFields.writeTo(output);
    }

    /**
     * Wire numbers for mode. forNumber maps 1 and 2 and returns null for anything else, which the
     * parser uses to send unknown numbers to unknownFields.
     */
    public enum StopMode implements Internal.EnumLite {
        STOP(1),
        TERMINATE(2);

        public final int value;

        StopMode(int value) {
            this.value = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            return this.value;
        }

        public static StopMode forNumber(int value) {
            if (value == 1) {
                return STOP;
            }
            if (value != 2) {
                return null;
            }
            return TERMINATE;
        }
    }
}
