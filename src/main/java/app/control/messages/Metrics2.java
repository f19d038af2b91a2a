/*
 * Carries six optional double readings (fields 1 to 6) and an unsigned 64-bit count (field 7) as a
 * protobuf-lite message, each guarded by its own bit in presenceBits_, from 1 up to 64.
 * dynamicMethod handles creation, merging, stream parsing and parser lookup for the library.
 * parseFrom and parser() expose parsing through the frozen DEFAULT_INSTANCE, and newBuilder
 * returns a Builder whose setters set the matching bit before storing the value. getSerializedSize
 * and writeTo walk the same bits in field order, so only set fields are encoded, with unknown
 * fields appended last.
 */
package app.control.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Metrics2 extends GeneratedMessageLite<Metrics2, Metrics2.Builder> implements AuxOrBuilder {
    public static final Metrics2 DEFAULT_INSTANCE = new Metrics2();
    public static volatile Parser<Metrics2> PARSER = null;
    /**
     * Read and written as an unsigned varint, so a negative Java value takes the full ten-byte
     * encoding and comes back with the same bits.
     */
    public long count_;
    // bit set of the optional fields present in this message
    public int presenceBits_;
    /**
     * Bit 1 in presenceBits_ marks this field; valueB_ to valueF_ use bits 2, 4, 8, 16 and 32 in
     * that order, and count_ uses 64.
     */
    public double valueA_;
    public double valueB_;
    public double valueC_;
    public double valueD_;
    public double valueE_;
    public double valueF_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Metrics2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Metrics2 other = (Metrics2) arg1;
                // Each visit receives both presence flags, so the merge visitor takes other's
                // value only where other's bit is set.
                this.valueA_ = visitor.visitDouble((this.presenceBits_ & 1) == 1, this.valueA_, (other.presenceBits_ & 1) == 1, other.valueA_);
                this.valueB_ = visitor.visitDouble((this.presenceBits_ & 2) == 2, this.valueB_, (other.presenceBits_ & 2) == 2, other.valueB_);
                this.valueC_ = visitor.visitDouble((this.presenceBits_ & 4) == 4, this.valueC_, (other.presenceBits_ & 4) == 4, other.valueC_);
                this.valueD_ = visitor.visitDouble((this.presenceBits_ & 8) == 8, this.valueD_, (other.presenceBits_ & 8) == 8, other.valueD_);
                this.valueE_ = visitor.visitDouble((this.presenceBits_ & 16) == 16, this.valueE_, (other.presenceBits_ & 16) == 16, other.valueE_);
                this.valueF_ = visitor.visitDouble((this.presenceBits_ & 32) == 32, this.valueF_, (other.presenceBits_ & 32) == 32, other.valueF_);
                this.count_ = visitor.visitLong((this.presenceBits_ & 64) == 64, this.count_, (other.presenceBits_ & 64) == 64, other.count_);
                // Bits are unioned only when merging; afterwards a field present in either message
                // counts as present.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.presenceBits_ |= other.presenceBits_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 9, 17, 25, 33, 41 and 49 are fields 1 to 6 with wire type 1
                        // (64-bit), and 56 is field 7 as a varint; for example 49 = 6*8+1.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 9) {
                                this.presenceBits_ |= 1;
                                this.valueA_ = input.readDouble();
                            } else if (tag == 17) {
                                this.presenceBits_ |= 2;
                                this.valueB_ = input.readDouble();
                            } else if (tag == 25) {
                                this.presenceBits_ |= 4;
                                this.valueC_ = input.readDouble();
                            } else if (tag == 33) {
                                this.presenceBits_ |= 8;
                                this.valueD_ = input.readDouble();
                            } else if (tag == 41) {
                                this.presenceBits_ |= 16;
                                this.valueE_ = input.readDouble();
                            } else if (tag == 49) {
                                this.presenceBits_ |= 32;
                                this.valueF_ = input.readDouble();
                            } else if (tag == 56) {
                                this.presenceBits_ |= 64;
                                // A repeated field 7 overwrites count_, so the last occurrence
                                // wins, as it does for the doubles.
                                this.count_ = input.readUInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the parse error is
                        // wrapped unchecked with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Metrics2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder((BuilderMarker) null);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the same lazily created parser that GET_PARSER hands out.
     */
    public static Parser<Metrics2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * The library creates a fresh instance through NEW_MUTABLE_INSTANCE, fills it through
     * MERGE_FROM_STREAM, and throws InvalidProtocolBufferException on malformed bytes.
     */
    public static Metrics2 parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (Metrics2) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    @Override
    public int getSerializedSize() {
        // Cached after the first call; -1 means not yet computed.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.presenceBits_ & 1) == 1) {
            // Each double costs 9 bytes (1 tag byte plus 8 fixed bytes), so all six give 54; a
            // count of 1000 adds 1 tag byte and 2 varint bytes, 57 in all before the unknown
            // fields.
            size2 = 0 + CodedOutputStream.computeDoubleSize(1, this.valueA_);
        }
        if ((this.presenceBits_ & 2) == 2) {
            size2 += CodedOutputStream.computeDoubleSize(2, this.valueB_);
        }
        if ((this.presenceBits_ & 4) == 4) {
            size2 += CodedOutputStream.computeDoubleSize(3, this.valueC_);
        }
        if ((this.presenceBits_ & 8) == 8) {
            size2 += CodedOutputStream.computeDoubleSize(4, this.valueD_);
        }
        if ((this.presenceBits_ & 16) == 16) {
            size2 += CodedOutputStream.computeDoubleSize(5, this.valueE_);
        }
        if ((this.presenceBits_ & 32) == 32) {
            size2 += CodedOutputStream.computeDoubleSize(6, this.valueF_);
        }
        if ((this.presenceBits_ & 64) == 64) {
            size2 += CodedOutputStream.computeUInt64Size(7, this.count_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Order and guards match getSerializedSize, so the written length equals the reported
        // size.
        if ((this.presenceBits_ & 1) == 1) {
            output.writeDouble(1, this.valueA_);
        }
        if ((this.presenceBits_ & 2) == 2) {
            output.writeDouble(2, this.valueB_);
        }
        if ((this.presenceBits_ & 4) == 4) {
            output.writeDouble(3, this.valueC_);
        }
        if ((this.presenceBits_ & 8) == 8) {
            output.writeDouble(4, this.valueD_);
        }
        if ((this.presenceBits_ & 16) == 16) {
            output.writeDouble(5, this.valueE_);
        }
        if ((this.presenceBits_ & 32) == 32) {
            output.writeDouble(6, this.valueF_);
        }
        if ((this.presenceBits_ & 64) == 64) {
            output.writeUInt64(7, this.count_);
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Edits a private copy of a Metrics2; setters here cover valueA_, valueB_, valueC_ and count_.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Metrics2, Builder> implements AuxOrBuilder {
        public Builder() {
            super(Metrics2.DEFAULT_INSTANCE);
        }

        public Builder setValueA(double value) {
            // copyOnWrite gives the builder its own mutable instance before the first change, so
            // the shared default or an already built message is never altered.
            copyOnWrite();
            ((Metrics2) this.instance).presenceBits_ |= 1;
            ((Metrics2) this.instance).valueA_ = value;
            return this;
        }

        public Builder setValueB(double value) {
            copyOnWrite();
            ((Metrics2) this.instance).presenceBits_ |= 2;
            ((Metrics2) this.instance).valueB_ = value;
            return this;
        }

        public Builder setValueC(double value) {
            copyOnWrite();
            ((Metrics2) this.instance).presenceBits_ |= 4;
            ((Metrics2) this.instance).valueC_ = value;
            return this;
        }

        /**
         * Setting the count marks bit 64, so field 7 is written even when the value is 0.
         */
        public Builder setCount(long value) {
            copyOnWrite();
            ((Metrics2) this.instance).presenceBits_ |= 64;
            ((Metrics2) this.instance).count_ = value;
            return this;
        }

        /**
         * NEW_BUILDER passes null here; the marker is ignored and the no-argument constructor does
         * the work.
         */
        public Builder(BuilderMarker marker) {
            this();
        }
    }

    /**
     * toBuilder on the default instance yields a Builder with no fields set.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
}
