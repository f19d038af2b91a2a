/*
 * Protobuf-lite message carrying three optional doubles (minimum, maximum and threshold) and an
 * optional ENTRY/EXIT direction. MERGE_FROM_STREAM sets each value together with its presence bit
 * in bitField0_. getSerializedSize and writeTo emit only fields whose bit is set, in field order,
 * then unknown fields. Direction defaults to 1 (ENTRY) while its bit stays clear, and unknown
 * direction numbers go to unknownFields instead of the field.
 */
package app.control.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Metrics extends GeneratedMessageLite<Metrics, Metrics.Builder> implements StateOrBuilder {
    public static final Metrics DEFAULT_INSTANCE = new Metrics();
    public static volatile Parser<Metrics> PARSER;
    public double minValue_;
    public double maxValue_;
    public double threshold_;
    public int direction_;
    /**
     * Presence bits are 1 minValue_, 2 maxValue_, 4 threshold_ and 8 direction_.
     */
    public int bitField0_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public Metrics() {
        // The default matches Direction.ENTRY; bit 8 stays clear, so it is not serialized.
        this.direction_ = 1;
    }

    /**
     * Returns the shared parser that GET_PARSER creates lazily.
     */
    public static Parser<Metrics> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * forNumber accepts only 1 and 2; a null result for any other number tells the parser to keep
     * the value as an unknown field.
     */
    public static enum Direction implements Internal.EnumLite {
        ENTRY(1),
        EXIT(2);

        public final int value;

        Direction(int value) {
            this.value = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            return this.value;
        }

        public static Direction forNumber(int value) {
            if (value == 1) {
                return ENTRY;
            }
            if (value != 2) {
                return null;
            }
            return EXIT;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Metrics();
            case IS_INITIALIZED:
                // A non-null return marks the message initialized; no required fields are checked.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There are no list fields, so nothing needs freezing.
                return null;
            case NEW_BUILDER:
                return new Builder((DirectionModes) null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Metrics other = (Metrics) arg1;
                // Each scalar passes both presence flags so the visitor can decide per field which
                // value to keep.
                this.minValue_ = visitor.visitDouble((this.bitField0_ & 1) == 1, this.minValue_, (other.bitField0_ & 1) == 1, other.minValue_);
                this.maxValue_ = visitor.visitDouble((this.bitField0_ & 2) == 2, this.maxValue_, (other.bitField0_ & 2) == 2, other.maxValue_);
                this.threshold_ = visitor.visitDouble((this.bitField0_ & 4) == 4, this.threshold_, (other.bitField0_ & 4) == 4, other.threshold_);
                boolean z = true;
                boolean z2 = (this.bitField0_ & 8) == 8;
                int i = this.direction_;
                if ((other.bitField0_ & 8) != 8) {
                    z = false;
                }
                this.direction_ = visitor.visitInt(z2, i, z, other.direction_);
                // A merge also ORs in the presence bits, so values copied from the other message
                // count as set.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tags 9, 17 and 25 are fields 1 to 3 with wire type 1, a fixed 8-byte
                            // double; tag 32 is field 4 as a varint.
                            case 9:
                                this.bitField0_ |= 1;
                                this.minValue_ = input.readDouble();
                                break;
                            case 17:
                                this.bitField0_ |= 2;
                                this.maxValue_ = input.readDouble();
                                break;
                            case 25:
                                this.bitField0_ |= 4;
                                this.threshold_ = input.readDouble();
                                break;
                            case 32: {
                                int rawValue = input.readEnum();
                                if (Direction.forNumber(rawValue) == null) {
                                    // unknown enum values are kept as unknown varint fields
                                    super.mergeVarintField(4, rawValue);
                                } else {
                                    // Only 1 or 2 reach here, and the raw number is stored rather
                                    // than the Direction constant.
                                    this.bitField0_ |= 8;
                                    this.direction_ = rawValue;
                                }
                                break;
                            }
                            default:
                                // Unrecognised tags go to unknownFields; false signals an
                                // end-group tag and ends the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked with the partial message attached, since dynamicMethod
                        // declares no checked exceptions.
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
                if (PARSER == null) {
                    // The recheck inside the lock keeps two threads from each building a parser.
                    synchronized (Metrics.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Metrics, Builder> implements StateOrBuilder {
        /**
         * The argument is not read; the builder starts from DEFAULT_INSTANCE.
         */
        public Builder(DirectionModes unused) {
            super(Metrics.DEFAULT_INSTANCE);
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; otherwise the cached total is returned.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Each set double costs 1 tag byte + 8 value bytes. With all three set and direction 1,
        // the total is 9 + 9 + 9 + 2 = 29 bytes before unknown fields.
        if ((this.bitField0_ & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeDoubleSize(1, this.minValue_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeDoubleSize(2, this.maxValue_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeDoubleSize(3, this.threshold_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += CodedOutputStream.computeEnumSize(4, this.direction_);
        }
        int serializedSize = this.unknownFields.getSerializedSize() + size2;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Uses the same order and bit checks as getSerializedSize, so the output length equals that
     * total.
     */
    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            output.writeDouble(1, this.minValue_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeDouble(2, this.maxValue_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeDouble(3, this.threshold_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeEnum(4, this.direction_);
        }
        // Unknown fields, including unrecognised direction numbers, are written last.
        this.unknownFields.writeTo(output);
    }
}
