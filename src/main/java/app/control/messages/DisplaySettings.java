/*
 * Holds a two-field protobuf-lite message: an optional boolean as field 1 and an optional Mode
 * enum as field 2, with presenceBits_ recording which of them are set. Parsing, merging and
 * builder creation all pass through dynamicMethod, which the GeneratedMessageLite base calls with
 * a MethodToInvoke selector. getSerializedSize and writeTo then encode only the fields whose
 * presence bit is set, followed by any unknown fields kept from parsing. The shared
 * DEFAULT_INSTANCE is frozen in the static block and is the prototype for both the parser and
 * every Builder.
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

public final class DisplaySettings extends GeneratedMessageLite<DisplaySettings, DisplaySettings.Builder> implements RequestOrBuilder {
    /**
     * Prototype for parsing and building; it is frozen at class load so it can be shared, and
     * NEW_MUTABLE_INSTANCE supplies fresh instances instead.
     */
    public static final DisplaySettings DEFAULT_INSTANCE = new DisplaySettings();
    /**
     * GET_PARSER creates this lazily with double-checked locking; volatile ensures a thread that
     * sees it non-null also sees a fully built parser.
     */
    public static volatile Parser<DisplaySettings> PARSER = null;
    public boolean enabled_;
    /**
     * Starts at 1, the number of FASTEST, but hasMode stays false until bit 2 is set, so writeTo
     * leaves field 2 out until a value is parsed or merged in.
     */
    public int mode_ = 1;
    // bit set of the optional fields present in this message
    public int presenceBits_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public boolean hasEnabled() {
        // Bit value 1 marks field 1, so a false enabled_ with this bit set is still written,
        // unlike an unset one.
        return (this.presenceBits_ & 1) == 1;
    }

    public boolean hasMode() {
        return (this.presenceBits_ & 2) == 2;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DisplaySettings();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There are no collections to freeze, so there is nothing to do.
            case MAKE_IMMUTABLE:
                return null;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                DisplaySettings other = (DisplaySettings) arg1;
                // The merge visitor copies a value from other only when other has that field, so
                // fields unset in other keep this message's values.
                this.enabled_ = visitor.visitBoolean(hasEnabled(), this.enabled_, other.hasEnabled(), other.enabled_);
                this.mode_ = visitor.visitInt(hasMode(), this.mode_, other.hasMode(), other.mode_);
                // Presence is combined only when merging; other visitors leave the bits unchanged.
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
                        // A tag is field number times 8 plus wire type: 8 is field 1 as a varint,
                        // 16 is field 2 as a varint, and 0 means end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.presenceBits_ |= 1;
                                this.enabled_ = input.readBool();
                            } else if (tag != 16) {
                                // Any other tag is stored as an unknown field; a false return
                                // means an end-group tag, which also stops the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                            } else {
                                int rawValue = input.readEnum();
                                // values outside the enum are kept as unknown varint fields
                                if (Mode.forNumber(rawValue) == null) {
                                    super.mergeVarintField(2, rawValue);
                                } else {
                                    this.presenceBits_ |= 2;
                                    this.mode_ = rawValue;
                                }
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are wrapped unchecked with the partly filled message
                        // attached, so what was read before the failure can be recovered.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O failures are first turned into InvalidProtocolBufferException,
                        // so both kinds of failure surface the same way.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (DisplaySettings.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case NEW_BUILDER:
                return new Builder((BuilderMarker) null);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until first computed and is reused afterwards, so fields
        // must not change once a size has been taken.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.presenceBits_ & 1) == 1) {
            // Example: with enabled set this is 2 bytes (1 tag byte plus 1 value byte); mode 4
            // adds 2 more, giving 4 plus the unknown fields.
            size2 = 0 + CodedOutputStream.computeBoolSize(1, this.enabled_);
        }
        if ((this.presenceBits_ & 2) == 2) {
            size2 += CodedOutputStream.computeEnumSize(2, this.mode_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Field order and presence tests mirror getSerializedSize, so the bytes written match the
        // size it reports.
        if ((this.presenceBits_ & 1) == 1) {
            output.writeBool(1, this.enabled_);
        }
        if ((this.presenceBits_ & 2) == 2) {
            output.writeEnum(2, this.mode_);
        }
        this.unknownFields.writeTo(output);
    }

    public enum Mode implements Internal.EnumLite {
        FASTEST(1),
        GAME(2),
        UI(3),
        NORMAL(4);

        public final int value;

        Mode(int value2) {
            this.value = value2;
        }

        /**
         * Returns null for any number outside 1 to 4, which the stream parser uses to send
         * unrecognised values to the unknown fields.
         */
        public static Mode forNumber(int value2) {
            if (value2 == 1) {
                return FASTEST;
            }
            if (value2 == 2) {
                return GAME;
            }
            if (value2 == 3) {
                return UI;
            }
            if (value2 != 4) {
                return null;
            }
            return NORMAL;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Has no setters of its own; it starts from DEFAULT_INSTANCE and uses the base builder for
     * merging and building.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DisplaySettings, Builder> implements RequestOrBuilder {
        public Builder() {
            super(DisplaySettings.DEFAULT_INSTANCE);
        }

        /**
         * NEW_BUILDER calls this form with null; the argument is ignored.
         */
        public Builder(BuilderMarker marker) {
            this();
        }
    }
}
