/*
 * Describes a location request as a protobuf-lite message with four optional fields: a priority
 * number, an update interval, an accuracy level and an expiration time. The has* methods read
 * presence bits from bitField. The stream parser sets those bits as fields arrive, and VISIT
 * combines them when merging. getSerializedSize and writeTo emit only present fields, in
 * field-number order, plus unknown fields, including accuracy numbers the Accuracy enum does not
 * know.
 */
package app.control.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class LocationRequest2 extends
        GeneratedMessageLite<LocationRequest2,
                LocationRequest2.LocationRequestBuilder> implements SettingsOrBuilder3 {
    /**
     * Immutable prototype shared by the builder, the parser and GET_DEFAULT_INSTANCE.
     */
    public static final LocationRequest2 DEFAULT_INSTANCE;
    public static volatile Parser<LocationRequest2> PARSER;
    /**
     * When set by the parser, holds only numbers that Accuracy.forNumber accepts, 0 to 3.
     */
    public int accuracy_;
    /**
     * Presence bits: 1 priority_, 2 intervalMillis_, 4 accuracy_, 8 expirationMillis_; the has*
     * methods test these same masks.
     */
    public int bitField;
    public long expirationMillis_;
    public long intervalMillis_;
    /**
     * Read as unsigned 32-bit, so wire values of 2^31 and above appear here as negative ints.
     */
    public int priority_;

    static {
        LocationRequest2 instance = new LocationRequest2();
        DEFAULT_INSTANCE = instance;
        instance.makeImmutable();
    }

    /**
     * When field 4 is absent, expirationMillis_ stays 0, so only this bit tells an absent value
     * from an explicit 0.
     */
    public boolean hasExpirationMillis() {
        return (this.bitField & 8) == 8;
    }

    public boolean hasPriority() {
        return (this.bitField & 1) == 1;
    }

    public boolean hasIntervalMillis() {
        return (this.bitField & 2) == 2;
    }

    /**
     * Stays clear when the wire carried an accuracy outside 0 to 3, because the parser then keeps
     * that number as an unknown field instead.
     */
    public boolean hasAccuracy() {
        return (this.bitField & 4) == 4;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LocationRequest2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new LocationRequestBuilder(null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                LocationRequest2 other = (LocationRequest2) arg1;
                // The has* results on both sides feed the visitor: merging other{priority_=2} into
                // this{priority_=5} gives 2, while an other without bit 1 leaves 5.
                this.priority_ = visitor.visitInt(hasPriority(), this.priority_, other.hasPriority(), other.priority_);
                this.intervalMillis_ = visitor.visitLong(hasIntervalMillis(), this.intervalMillis_, other.hasIntervalMillis(), other.intervalMillis_);
                this.accuracy_ = visitor.visitInt(hasAccuracy(), this.accuracy_, other.hasAccuracy(), other.accuracy_);
                this.expirationMillis_ = visitor.visitLong(hasExpirationMillis(), this.expirationMillis_, other.hasExpirationMillis(), other.expirationMillis_);
                // Bits are OR'd only under MergeFromVisitor, so merged fields are also marked
                // present.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // The loop ends on tag 0 (end of input) or when parseUnknownField declines a tag;
                // tags 8, 16, 24 and 32 are fields 1 to 4 with varint wire type.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField |= 1;
                            this.priority_ = input.readUInt32();
                        } else if (tag == 16) {
                            this.bitField |= 2;
                            // Unsigned 64-bit read; if the tag appears again later, the new value
                            // replaces this one.
                            this.intervalMillis_ = input.readUInt64();
                        } else if (tag == 24) {
                            int value = input.readEnum();
                            // An accuracy outside 0 to 3, say 9, leaves accuracy_ and bit 4 as
                            // they were. It is stored as unknown varint field 3, so writeTo still
                            // emits it.
                            if (Accuracy.forNumber(value) == null) {
                                super.mergeVarintField(3, value);
                            } else {
                                this.bitField |= 4;
                                this.accuracy_ = value;
                            }
                        } else if (tag == 32) {
                            this.bitField |= 8;
                            this.expirationMillis_ = input.readUInt64();
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions carrying this partly parsed
                        // message, which the runtime's parse methods unwrap.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // This instance was filled in place; the returned prototype is not the parse
                // result.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking; the volatile PARSER lets threads skip the lock once the
                // parser is built.
                if (PARSER == null) {
                    synchronized (LocationRequest2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not computed; once a total is stored, later calls return it as is.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField & 1) == 1) {
            // Each term is tag byte plus value: priority_ = 2 costs 2 bytes, and intervalMillis_ =
            // 60000 costs 1 + 3 = 4.
            size2 = 0 + CodedOutputStream.computeUInt32Size(1, this.priority_);
        }
        if ((this.bitField & 2) == 2) {
            size2 += CodedOutputStream.computeUInt64Size(2, this.intervalMillis_);
        }
        if ((this.bitField & 4) == 4) {
            // computeEnumSize sizes the number as an int32 varint, so accuracy values 0 to 3 each
            // take 1 byte after the tag.
            size2 += CodedOutputStream.computeEnumSize(3, this.accuracy_);
        }
        if ((this.bitField & 8) == 8) {
            size2 += CodedOutputStream.computeUInt64Size(4, this.expirationMillis_);
        }
        // Unknown fields, including unrecognised accuracy numbers, are counted so the size matches
        // what writeTo writes.
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Same presence tests and order as getSerializedSize, so the written length equals the
        // computed size.
        if ((this.bitField & 1) == 1) {
            output.writeUInt32(1, this.priority_);
        }
        if ((this.bitField & 2) == 2) {
            output.writeUInt64(2, this.intervalMillis_);
        }
        if ((this.bitField & 4) == 4) {
            output.writeEnum(3, this.accuracy_);
        }
        if ((this.bitField & 8) == 8) {
            output.writeUInt64(4, this.expirationMillis_);
        }
        // Unknown fields are appended last, so data the parser did not recognise is kept.
        this.unknownFields.writeTo(output);
    }

    /**
     * Accuracy levels for field 3; forNumber is the parser's check before a number is stored in
     * accuracy_.
     */
    public enum Accuracy implements Internal.EnumLite {
        HIGH_ACCURACY(0),
        BALANCED_POWER_ACCURACY(1),
        LOW_POWER(2),
        NO_POWER(3);
        
        public final int value;

        private Accuracy(int value2) {
            this.value = value2;
        }

        /**
         * Returns null for any number outside 0 to 3, which the parser treats as an unknown value
         * rather than an error.
         */
        public static Accuracy forNumber(int value2) {
            switch (value2) {
                case 0:
                    return HIGH_ACCURACY;
                case 1:
                    return BALANCED_POWER_ACCURACY;
                case 2:
                    return LOW_POWER;
                case 3:
                    return NO_POWER;
                default:
                    return null;
            }
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Starts from DEFAULT_INSTANCE; the runtime copies it before the first change, so the
     * prototype stays unchanged.
     */
    public static final class LocationRequestBuilder extends
            GeneratedMessageLite.Builder<LocationRequest2,
                    LocationRequestBuilder> implements SettingsOrBuilder3 {
        public LocationRequestBuilder() {
            super(LocationRequest2.DEFAULT_INSTANCE);
        }

        // The marker argument is unused; it only selects this constructor.
        public LocationRequestBuilder(BuilderMarker marker) {
            super(LocationRequest2.DEFAULT_INSTANCE);
        }
    }
}
