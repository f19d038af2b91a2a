/*
 * Holds an optional flag (field 1), two optional nested ActivityInfo messages (fields 2 and 3) and
 * a repeated list of LocationCoordinates (field 4) as a protobuf-lite message. dynamicMethod
 * serves the library's requests to create, merge, stream-parse and freeze instances. getPrimary
 * and getSecondary return the nested messages, using ActivityInfo.DEFAULT_INSTANCE in place of
 * null. getSerializedSize and writeTo use them to encode each present field in number order, then
 * each list entry and the unknown fields. presenceBits_ tracks fields 1 to 3 only; the list has no
 * bit and is written whenever it is non-empty.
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

public final class Settings2 extends GeneratedMessageLite<Settings2, Settings2.Builder> implements ConfigOrBuilder {
    public static final Settings2 DEFAULT_INSTANCE = new Settings2();
    public static volatile Parser<Settings2> PARSER = null;
    public boolean enabled_;
    /**
     * Starts as the shared immutable empty list; parsing swaps in a mutable copy before the first
     * add, and MAKE_IMMUTABLE freezes it again.
     */
    public Internal.ProtobufList<LocationCoordinates> items_ = GeneratedMessageLite.emptyProtobufList();
    /**
     * Null until set; presence is bit 2, and readers should go through getPrimary, which
     * substitutes the default message.
     */
    public ActivityInfo primary_;
    // bit set of the optional fields present in this message
    public int presenceBits_;
    /**
     * Bit 4 marks presence; the field stays null until field 3 is parsed or merged in.
     */
    public ActivityInfo secondary_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Settings2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Settings2 other = (Settings2) arg1;
                this.enabled_ = visitor.visitBoolean((this.presenceBits_ & 1) == 1, this.enabled_, (other.presenceBits_ & 1) == 1, other.enabled_);
                // Nested messages use no presence flags here; when both sides are non-null, the
                // merge visitor merges other's message into this one's.
                this.primary_ = (ActivityInfo) visitor.visitMessage(this.primary_, other.primary_);
                this.secondary_ = (ActivityInfo) visitor.visitMessage(this.secondary_, other.secondary_);
                // When merging, other's entries are appended after this list's entries.
                this.items_ = visitor.visitList(this.items_, other.items_);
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
                        // Tag 8 is field 1 as a varint; 18, 26 and 34 are fields 2, 3 and 4 with
                        // wire type 2, which is length-delimited (for example 26 = 3*8+2).
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.presenceBits_ |= 1;
                                this.enabled_ = input.readBool();
                            } else if (tag != 18) {
                                if (tag != 26) {
                                    if (tag != 34) {
                                        if (!parseUnknownField(tag, input)) {
                                            done = true;
                                        }
                                    } else {
                                        // The list may still be the immutable default or a frozen
                                        // list, so it is copied before adding.
                                        if (!this.items_.isModifiable()) {
                                            this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
                                        }
                                        this.items_.add((LocationCoordinates) input.readMessage(LocationCoordinates.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                                    }
                                } else {
                                    // If field 3 was already seen, the new occurrence is merged
                                    // into the earlier one instead of replacing it; for example,
                                    // two field 3 records that each set a different subfield end
                                    // up with both subfields.
                                    ActivityInfo.ActivityInfoBuilder builder = (this.presenceBits_ & 4) == 4 ? (ActivityInfo.ActivityInfoBuilder) this.secondary_.toBuilder() : null;
                                    this.secondary_ = (ActivityInfo) input.readMessage(ActivityInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                    if (builder != null) {
                                        builder.mergeFrom(this.secondary_);
                                        // buildPartial skips the initialization check, so the
                                        // merged nested message is kept even if it is incomplete.
                                        this.secondary_ = (ActivityInfo) builder.buildPartial();
                                    }
                                    // The bit is set after reading, so the check above reflects
                                    // only earlier occurrences.
                                    this.presenceBits_ |= 4;
                                }
                            } else {
                                ActivityInfo.ActivityInfoBuilder builder2 = (this.presenceBits_ & 2) == 2 ? (ActivityInfo.ActivityInfoBuilder) this.primary_.toBuilder() : null;
                                this.primary_ = (ActivityInfo) input.readMessage(ActivityInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                if (builder2 != null) {
                                    builder2.mergeFrom(this.primary_);
                                    this.primary_ = (ActivityInfo) builder2.buildPartial();
                                }
                                this.presenceBits_ |= 2;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the error is wrapped
                        // unchecked with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Settings2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the list so that a built or default message cannot be changed through
                // items_; the nested messages are not touched here.
                this.items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder((BuilderMarker) null);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.presenceBits_ & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeBoolSize(1, this.enabled_);
        }
        if ((this.presenceBits_ & 2) == 2) {
            // Goes through getPrimary, so encoding never receives a null reference.
            size2 += CodedOutputStream.computeMessageSize(2, getPrimary());
        }
        if ((this.presenceBits_ & 4) == 4) {
            size2 += CodedOutputStream.computeMessageSize(3, getSecondary());
        }
        // Each list entry costs its own tag, length prefix and body; an empty list adds nothing.
        for (int i = 0; i < this.items_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(4, this.items_.get(i));
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes in the same order and under the same conditions as getSerializedSize, with the
        // list entries after fields 1 to 3.
        if ((this.presenceBits_ & 1) == 1) {
            output.writeBool(1, this.enabled_);
        }
        if ((this.presenceBits_ & 2) == 2) {
            output.writeMessage(2, getPrimary());
        }
        if ((this.presenceBits_ & 4) == 4) {
            output.writeMessage(3, getSecondary());
        }
        for (int i = 0; i < this.items_.size(); i++) {
            output.writeMessage(4, this.items_.get(i));
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Never returns null: an unset field yields ActivityInfo.DEFAULT_INSTANCE, so callers must
     * check bit 2 to tell an unset field from an empty one.
     */
    public ActivityInfo getPrimary() {
        ActivityInfo activityInfo = this.primary_;
        return activityInfo == null ? ActivityInfo.DEFAULT_INSTANCE : activityInfo;
    }

    public ActivityInfo getSecondary() {
        ActivityInfo activityInfo = this.secondary_;
        return activityInfo == null ? ActivityInfo.DEFAULT_INSTANCE : activityInfo;
    }

    /**
     * Starts from DEFAULT_INSTANCE; NEW_BUILDER uses the marker form below.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Settings2, Builder> implements ConfigOrBuilder {
        public Builder() {
            super(Settings2.DEFAULT_INSTANCE);
        }

        public Builder(BuilderMarker marker) {
            this();
        }
    }
}
