/*
 * Holds one activity record as a protobuf-lite message with six optional fields: start and end
 * times, step and calorie counts, an active flag and an activity type. Each field has a presence
 * bit in bitField. The stream parser in dynamicMethod sets a field's bit when that field arrives.
 * getSerializedSize and writeTo then emit only the fields whose bits are set, in field-number
 * order, followed by any unknown fields the parser kept. The protobuf runtime reaches creation,
 * merging and parsing through dynamicMethod, starting from the immutable DEFAULT_INSTANCE.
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

public final class ActivityInfo extends
        GeneratedMessageLite<ActivityInfo,
                ActivityInfo.ActivityInfoBuilder>
        implements ActivityInfoOrBuilder {
    /**
     * Shared prototype that builders, the parser and GET_DEFAULT_INSTANCE start from or return, so
     * it must not be changed once the static block has run.
     */
    public static final ActivityInfo DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER; volatile so a thread that sees it non-null also sees a fully
     * built parser.
     */
    public static volatile Parser<ActivityInfo> PARSER;
    /**
     * Presence bits: 1 startMillis_, 2 endMillis_, 4 steps_, 8 calories_, 16 isActive_, 32 type_.
     * A field whose bit is clear is neither written nor taken when merging.
     */
    public int bitField;
    public int calories_;
    public boolean isActive_;
    /**
     * Read as unsigned 64-bit, so wire values above Long.MAX_VALUE show up here as negative longs.
     */
    public long startMillis_;
    public int steps_;
    /**
     * When set by the parser, holds only numbers that ActivityType.forNumber accepts (0 to 3);
     * other numbers go to unknown fields instead.
     */
    public int type_;
    public long endMillis_;

    static {
        ActivityInfo instance = new ActivityInfo();
        DEFAULT_INSTANCE = instance;
        // Marks the prototype and its unknown-field set immutable before any other code can obtain
        // it.
        instance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Single entry point the protobuf-lite runtime calls for creation, merging, parsing and
        // parser lookup; arg0 and arg1 are read only by VISIT and MERGE_FROM_STREAM.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ActivityInfo();
            case IS_INITIALIZED:
                // No field is required, so any non-null answer, here the prototype, reports the
                // message as initialized.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new ActivityInfoBuilder(null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ActivityInfo other = (ActivityInfo) arg1;
                // With MergeFromVisitor a field takes other's value only when other's bit is set:
                // merging other{steps_=5, bit 4} into this{steps_=10} gives 5, while an other
                // without bit 4 leaves 10.
                this.startMillis_ = visitor.visitLong((this.bitField & 1) == 1, this.startMillis_, (other.bitField & 1) == 1, other.startMillis_);
                this.endMillis_ = visitor.visitLong((this.bitField & 2) == 2, this.endMillis_, (other.bitField & 2) == 2, other.endMillis_);
                this.steps_ = visitor.visitInt((this.bitField & 4) == 4, this.steps_, (other.bitField & 4) == 4, other.steps_);
                this.calories_ = visitor.visitInt((this.bitField & 8) == 8, this.calories_, (other.bitField & 8) == 8, other.calories_);
                this.isActive_ = visitor.visitBoolean((this.bitField & 16) == 16, this.isActive_, (other.bitField & 16) == 16, other.isActive_);
                this.type_ = visitor.visitInt((this.bitField & 32) == 32, this.type_, (other.bitField & 32) == 32, other.type_);
                // Bits are combined only when merging, so a merged field is also marked present;
                // other visitors leave bitField untouched.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tag after tag until end of input (tag 0) or a tag parseUnknownField
                // declines, such as an end-group tag; a tag is the field number shifted left 3 and
                // or'd with the wire type, so 8 is field 1 varint and 48 is field 6 varint.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField |= 1;
                            // If field 1 appears again on the wire, the later value replaces the
                            // earlier one, as protobuf requires for scalars.
                            this.startMillis_ = input.readUInt64();
                        } else if (tag == 16) {
                            this.bitField |= 2;
                            this.endMillis_ = input.readUInt64();
                        } else if (tag == 24) {
                            this.bitField |= 4;
                            // ZigZag-decoded, so small negative counts stay short on the wire:
                            // wire 1 reads as -1 and wire 2 as 1.
                            this.steps_ = input.readSInt32();
                        } else if (tag == 32) {
                            this.bitField |= 8;
                            this.calories_ = input.readSInt32();
                        } else if (tag == 40) {
                            this.bitField |= 16;
                            this.isActive_ = input.readBool();
                        } else if (tag == 48) {
                            int value = input.readEnum();
                            // A number outside 0 to 3, say 7, is not stored in type_. It is kept
                            // as unknown varint field 6, so writeTo emits it again, and bit 32
                            // stays clear.
                            if (ActivityType.forNumber(value) == null) {
                                super.mergeVarintField(6, value);
                            } else {
                                this.bitField |= 32;
                                this.type_ = value;
                            }
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions carrying this partly filled
                        // message; the runtime's parse entry points unwrap them back to
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O failures become InvalidProtocolBufferException with the same
                        // message, so callers see one exception type.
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
                // Double-checked locking: the unsynchronized read is the fast path, and the second
                // check stops two threads that both saw null from each building a parser.
                if (PARSER == null) {
                    synchronized (ActivityInfo.class) {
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
        // -1 means not yet computed. Once set, the cached total is returned as is, so fields
        // changed after the first call would not be counted.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField & 1) == 1) {
            // Each term is tag size plus value size: startMillis_ = 1000 costs 1 tag byte plus a
            // 2-byte varint, 3 bytes in all.
            size2 = 0 + CodedOutputStream.computeUInt64Size(1, this.startMillis_);
        }
        if ((this.bitField & 2) == 2) {
            size2 += CodedOutputStream.computeUInt64Size(2, this.endMillis_);
        }
        if ((this.bitField & 4) == 4) {
            // ZigZag sizes follow magnitude, not sign: steps_ = -1 costs 1 + 1 = 2 bytes, where a
            // plain int32 -1 would take 1 + 10.
            size2 += CodedOutputStream.computeSInt32Size(3, this.steps_);
        }
        if ((this.bitField & 8) == 8) {
            size2 += CodedOutputStream.computeSInt32Size(4, this.calories_);
        }
        if ((this.bitField & 16) == 16) {
            size2 += CodedOutputStream.computeBoolSize(5, this.isActive_);
        }
        if ((this.bitField & 32) == 32) {
            size2 += CodedOutputStream.computeEnumSize(6, this.type_);
        }
        // Unknown fields kept by the parser, such as unrecognised type numbers, are counted so the
        // total matches what writeTo emits.
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order and only when present, matching
        // getSerializedSize term for term.
        if ((this.bitField & 1) == 1) {
            output.writeUInt64(1, this.startMillis_);
        }
        if ((this.bitField & 2) == 2) {
            output.writeUInt64(2, this.endMillis_);
        }
        if ((this.bitField & 4) == 4) {
            output.writeSInt32(3, this.steps_);
        }
        if ((this.bitField & 8) == 8) {
            output.writeSInt32(4, this.calories_);
        }
        if ((this.bitField & 16) == 16) {
            output.writeBool(5, this.isActive_);
        }
        if ((this.bitField & 32) == 32) {
            output.writeEnum(6, this.type_);
        }
        // Unknown fields go last, so a message that is parsed and rewritten keeps data it did not
        // recognise.
        this.unknownFields.writeTo(output);
    }

    /**
     * Wire numbers for type_; forNumber is the only check the parser applies before storing a
     * number there.
     */
    public enum ActivityType implements Internal.EnumLite {
        OTHER(0),
        AUTO(1),
        FITNESS(2),
        NAVIGATION(3);
        
        public final int value;

        private ActivityType(int value2) {
            this.value = value2;
        }

        /**
         * Returns null for any number outside 0 to 3, which callers treat as unrecognised rather
         * than as an error.
         */
        public static ActivityType forNumber(int value2) {
            if (value2 == 0) {
                return OTHER;
            }
            if (value2 == 1) {
                return AUTO;
            }
            if (value2 == 2) {
                return FITNESS;
            }
            if (value2 != 3) {
                return null;
            }
            return NAVIGATION;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Starts from DEFAULT_INSTANCE; the protobuf-lite builder copies that instance before its
     * first change, so the shared prototype is not altered.
     */
    public static final class ActivityInfoBuilder extends
            GeneratedMessageLite.Builder<ActivityInfo, ActivityInfoBuilder>
            implements ActivityInfoOrBuilder {
        public ActivityInfoBuilder() {
            super(ActivityInfo.DEFAULT_INSTANCE);
        }

        // The marker argument is unused; it only selects this constructor.
        public ActivityInfoBuilder(BuilderMarker marker) {
            super(ActivityInfo.DEFAULT_INSTANCE);
        }
    }
}
