/*
 * Represents four optional double values (fields 1 to 4) and an unsigned 64-bit count (field 5) as
 * a protobuf-lite message, each tracked by one bit in presenceBits_ and exposed through a
 * has-method. dynamicMethod answers the library's requests to create, merge, parse from a stream
 * and freeze instances. getSerializedSize and writeTo encode exactly the fields whose has-method
 * is true, in number order, followed by the unknown fields. The frozen DEFAULT_INSTANCE is the
 * prototype for the parser and for the Builder, which has no setters of its own.
 */
package app.control.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Stats extends GeneratedMessageLite<Stats, Stats.Builder> implements SummaryOrBuilder {
    public static final Stats DEFAULT_INSTANCE = new Stats();
    public static volatile Parser<Stats> PARSER = null;
    /**
     * Bit 16 marks presence; as an unsigned varint, a negative value is written in ten bytes and
     * read back with the same bits.
     */
    public long count_;
    // bit set of the optional fields present in this message
    public int presenceBits_;
    public double valueA_;
    public double valueB_;
    public double valueC_;
    public double valueD_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Bits 1, 2, 4 and 8 cover valueA_ to valueD_ in order and 16 covers count_; a has-method is
     * the only way to tell a stored 0.0 from an unset field.
     */
    public boolean hasValueA() {
        return (this.presenceBits_ & 1) == 1;
    }

    public boolean hasValueB() {
        return (this.presenceBits_ & 2) == 2;
    }

    public boolean hasValueC() {
        return (this.presenceBits_ & 4) == 4;
    }

    public boolean hasValueD() {
        return (this.presenceBits_ & 8) == 8;
    }

    public boolean hasCount() {
        return (this.presenceBits_ & 16) == 16;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Stats();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Stats other = (Stats) arg1;
                // The has-methods give the visitor both sides' presence, so merging copies only
                // the fields other actually has.
                this.valueA_ = visitor.visitDouble(hasValueA(), this.valueA_, other.hasValueA(), other.valueA_);
                this.valueB_ = visitor.visitDouble(hasValueB(), this.valueB_, other.hasValueB(), other.valueB_);
                this.valueC_ = visitor.visitDouble(hasValueC(), this.valueC_, other.hasValueC(), other.valueC_);
                this.valueD_ = visitor.visitDouble(hasValueD(), this.valueD_, other.hasValueD(), other.valueD_);
                this.count_ = visitor.visitLong(hasCount(), this.count_, other.hasCount(), other.count_);
                // Only merging unions the bits; other visitors leave presence as it was.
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
                        // Tags 9, 17, 25 and 33 are fields 1 to 4 as 64-bit values (wire type 1),
                        // 40 is field 5 as a varint (5*8+0), and 0 ends the input.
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
                            } else if (tag == 40) {
                                this.presenceBits_ |= 16;
                                this.count_ = input.readUInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so the error is wrapped
                        // unchecked with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Stats.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            // There are no collections to freeze, so nothing is needed.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder((BuilderMarker) null);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means no size is cached yet; later calls reuse the stored total.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.presenceBits_ & 1) == 1) {
            // Example: with valueA and a count of 300 set, the double costs 9 bytes (1 tag plus 8)
            // and the count 3 (1 tag plus 2 varint bytes), 12 before unknown fields.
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
            size2 += CodedOutputStream.computeUInt64Size(5, this.count_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Same order and presence checks as getSerializedSize, so the output length matches the
        // cached size.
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
            output.writeUInt64(5, this.count_);
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Only the marker constructor exists, so instances come from NEW_BUILDER; the argument is not
     * used.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Stats, Builder> implements SummaryOrBuilder {
        public Builder(BuilderMarker marker) {
            super(Stats.DEFAULT_INSTANCE);
        }
    }
}
