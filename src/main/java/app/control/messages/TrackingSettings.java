/*
 * Holds a single optional tracking mode as a protobuf-lite message. The mode can be set in two
 * ways: the static setMode, which the builder calls after copyOnWrite, or the stream parser in
 * dynamicMethod. Both set bit 1 of bitField, and that bit decides whether the mode is sized and
 * written. getMode turns the stored number back into a TrackingMode and answers SINGLE when
 * nothing valid is stored. parseFrom, parser and newBuilder are entry points that all start from
 * DEFAULT_INSTANCE.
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

public final class TrackingSettings extends
        GeneratedMessageLite<TrackingSettings,
                TrackingSettings.TrackingSettingsBuilder>
        implements TrackingSettingsOrBuilder {
    public static final TrackingSettings DEFAULT_INSTANCE;
    public static volatile Parser<TrackingSettings> PARSER;
    public int bitField;
    /**
     * Starts at 1, the number of SINGLE, so an instance with bit 1 clear still reads as SINGLE;
     * TrackingMode has no 0 value.
     */
    public int mode_ = 1;

    static {
        TrackingSettings instance = new TrackingSettings();
        DEFAULT_INSTANCE = instance;
        instance.makeImmutable();
    }

    /**
     * Writes straight into the given instance, so it must receive a fresh or copied instance,
     * never DEFAULT_INSTANCE.
     */
    public static void setMode(TrackingSettings settings, TrackingMode trackingMode) {
        // A null mode throws NullPointerException and leaves both the field and its bit unchanged.
        if (trackingMode != null) {
            settings.bitField |= 1;
            settings.mode_ = trackingMode.value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Parses a complete message through MERGE_FROM_STREAM on a new instance; malformed input
     * throws InvalidProtocolBufferException. Empty input gives a message with no mode set, which
     * reads as SINGLE.
     */
    public static TrackingSettings parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Builder seeded from the prototype; setMode on it changes a copy, never DEFAULT_INSTANCE.
     */
    public static TrackingSettingsBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Goes through GET_PARSER, so once the parser has been created, every call returns that same
     * parser.
     */
    public static Parser<TrackingSettings> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public TrackingMode getMode() {
        // forNumber returns null for numbers outside 1 to 3, and a null result falls back to
        // SINGLE rather than being returned; a stored 0, for example, reads as SINGLE.
        TrackingMode result = TrackingMode.forNumber(this.mode_);
        return result == null ? TrackingMode.SINGLE : result;
    }

    /**
     * Tells an explicit SINGLE from an unset field, since getMode answers SINGLE in both cases.
     */
    public boolean hasMode() {
        return (this.bitField & 1) == 1;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TrackingSettings();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new TrackingSettingsBuilder(null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TrackingSettings other = (TrackingSettings) arg1;
                // Under the merge visitor, other's mode wins only if other has one: merging
                // other{STOP} into this{ONGOING} gives STOP.
                this.mode_ = visitor.visitInt(hasMode(), this.mode_, other.hasMode(), other.mode_);
                // Bits are OR'd only when merging, so a merged mode is also marked present.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Tag 8 is field 1 with varint wire type; the loop ends at tag 0 or when
                // parseUnknownField declines a tag.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            int value = input.readEnum();
                            // A wire number outside 1 to 3, including 0, leaves mode_ and bit 1
                            // unchanged. It is kept as unknown varint field 1, so writeTo emits it
                            // again while getMode still answers from mode_.
                            if (TrackingMode.forNumber(value) == null) {
                                super.mergeVarintField(1, value);
                            } else {
                                this.bitField |= 1;
                                this.mode_ = value;
                            }
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked with the partial message; the
                        // runtime path behind parseFrom unwraps them into
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // The result was filled in place; the returned prototype is not the parse result.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking; the volatile PARSER makes the built parser visible
                // without taking the lock.
                if (PARSER == null) {
                    synchronized (TrackingSettings.class) {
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
        // Cached after the first call; -1 marks the cache as unset.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField & 1) == 1) {
            // ONGOING (2) costs 1 tag byte plus 1 value byte, 2 in all; an unset mode adds
            // nothing.
            size2 = 0 + CodedOutputStream.computeEnumSize(1, this.mode_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField & 1) == 1) {
            // Written only when bit 1 is set, so an instance that only defaults to SINGLE produces
            // no bytes for it.
            output.writeEnum(1, this.mode_);
        }
        // Unknown fields, such as an unrecognised mode number, are written after the known field.
        this.unknownFields.writeTo(output);
    }

    /**
     * Modes are numbered from 1; forNumber is the parser's check before a number reaches mode_.
     */
    public enum TrackingMode implements Internal.EnumLite {
        SINGLE(1),
        ONGOING(2),
        STOP(3);

        public final int value;

        private TrackingMode(int value2) {
            this.value = value2;
        }

        /**
         * Returns null for any number other than 1, 2 or 3, which callers read as unrecognised.
         */
        public static TrackingMode forNumber(int value2) {
            if (value2 == 1) {
                return SINGLE;
            }
            if (value2 == 2) {
                return ONGOING;
            }
            if (value2 != 3) {
                return null;
            }
            return STOP;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Changes its instance only after copyOnWrite, so the DEFAULT_INSTANCE it starts from stays
     * unchanged.
     */
    public static final class TrackingSettingsBuilder extends
            GeneratedMessageLite.Builder<TrackingSettings,
                    TrackingSettingsBuilder> implements TrackingSettingsOrBuilder {
        public TrackingSettingsBuilder() {
            super(TrackingSettings.DEFAULT_INSTANCE);
        }

        // The marker argument is unused; it only selects this constructor.
        public TrackingSettingsBuilder(BuilderMarker marker) {
            super(TrackingSettings.DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs first so the shared prototype is never passed to the static setMode; a
         * null value throws NullPointerException from there.
         */
        public TrackingSettingsBuilder setMode(TrackingMode value) {
            copyOnWrite();
            TrackingSettings.setMode(this.instance, value);
            return this;
        }
    }
}
