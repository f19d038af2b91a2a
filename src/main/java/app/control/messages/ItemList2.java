/*
 * Protobuf-lite message holding a repeated list of PowerSettings items as field 1 and an optional
 * DeviceSnapshot summary as field 3. Parsing through MERGE_FROM_STREAM appends items and merges
 * summaries, setting bit 1 of bitField0_ when a summary arrives. getSerializedSize and writeTo
 * emit all items, then the summary only when that bit is set, then unknown fields. hasSummary
 * reads the same bit, and getSummary never returns null.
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

public final class ItemList2 extends GeneratedMessageLite<ItemList2, ItemList2.Builder> implements RecordMessageMarker {
    public static final ItemList2 DEFAULT_INSTANCE = new ItemList2();
    public static volatile Parser<ItemList2> PARSER;
    public DeviceSnapshot summary_;
    /**
     * Starts as the shared empty list; the parser copies it to a mutable list before the first
     * append.
     */
    public Internal.ProtobufList<PowerSettings> items_ = emptyProtobufList();
    /**
     * Only bit 1 is used, marking the summary present; items_ needs no bit.
     */
    public int bitField0_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public ItemList2() {
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ItemList2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the list on build; a later stream merge copies it before adding.
                this.items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder(null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ItemList2 other = (ItemList2) arg1;
                // The visitor combines the two item lists and merges the summaries as messages;
                // only a merge also ORs in the other message's presence bit.
                this.items_ = visitor.visitList(this.items_, other.items_);
                this.summary_ = (DeviceSnapshot) visitor.visitMessage(this.summary_, other.summary_);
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
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1, length-delimited; each occurrence appends one
                            // PowerSettings, keeping wire order.
                            case 10:
                                if (!this.items_.isModifiable()) {
                                    this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
                                }
                                this.items_.add(input.readMessage(PowerSettings.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            // Tag 26 is field 3; a second summary is merged into the first rather
                            // than replacing it.
                            case 26: {
                                DeviceSnapshot.Builder subBuilder = null;
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = (DeviceSnapshot.Builder) this.summary_.toBuilder();
                                }
                                this.summary_ = input.readMessage(DeviceSnapshot.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.summary_);
                                    this.summary_ = (DeviceSnapshot) subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                                break;
                            }
                            default:
                                // Any other tag is stored in unknownFields; false means an
                                // end-group tag, which ends parsing.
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
                    synchronized (ItemList2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached only after MERGE_FROM_STREAM finishes.
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ItemList2, Builder> implements RecordMessageMarker {
        public Builder() {
            super(ItemList2.DEFAULT_INSTANCE);
        }

        /**
         * Behaves like the no-argument constructor; the argument is not read.
         */
        public Builder(DirectionModes unused) {
            super(ItemList2.DEFAULT_INSTANCE);
        }
    }

    /**
     * Falls back to the DeviceSnapshot default instance, so callers test hasSummary to tell an
     * unset summary from an empty one.
     */
    public DeviceSnapshot getSummary() {
        if (this.summary_ == null) {
            return DeviceSnapshot.DEFAULT_INSTANCE;
        }
        return this.summary_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public int getSerializedSize() {
        // Cached after the first computation; -1 marks it as not yet computed.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Each item costs its tag, a length prefix and its body. For example, two items of 5 bytes
        // each give 2 × (1 + 1 + 5) = 14 bytes.
        for (int i = 0; i < this.items_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(1, this.items_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            size2 += CodedOutputStream.computeMessageSize(3, getSummary());
        }
        int serializedSize = this.unknownFields.getSerializedSize() + size2;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Emits items first, then the summary, matching the order summed in getSerializedSize.
     */
    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < this.items_.size(); i++) {
            output.writeMessage(1, this.items_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            output.writeMessage(3, getSummary());
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * True once a summary has been parsed or merged in; false for a default message.
     */
    public boolean hasSummary() {
        return (this.bitField0_ & 1) == 1;
    }
}
