package app.control.messages;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
/**
 * The message exchanged over the socket. From the client: a batch of sightings and measurements
 * (time in limit, survey flag in enabled, tracking request in details, capabilities when they
 * change). From the server: the device id, the beacon settings and computed locations.
 */
public final class Bundle2 extends GeneratedMessageLite<Bundle2, Bundle2.Builder> implements ControlOrBuilder {
    public static final Bundle2 DEFAULT_INSTANCE = new Bundle2();
    public static volatile Parser<Bundle2> PARSER;
    public int presenceBits;
    public Internal.ProtobufList<Sample2> items = emptyProtobufList();
    public Internal.ProtobufList<BinaryPayload> entries = emptyProtobufList();
    public Internal.ProtobufList<Sample> records = emptyProtobufList();
    public Internal.ProtobufList<ChannelConfig> groups = emptyProtobufList();
    public Internal.ProtobufList<Metrics2> links = emptyProtobufList();
    public Internal.ProtobufList<DeviceInfo> tags = emptyProtobufList();
    public Internal.ProtobufList<Envelope2> segments = emptyProtobufList();
    public Internal.ProtobufList<RecordMessage> events = emptyProtobufList();
    public Internal.ProtobufList<NumberMessage> notes = emptyProtobufList();
    public long limit;
    public boolean enabled;
    public TrackingSettings details;
    public SettingsFlags capabilities;
    public String deviceId = "";
    public ItemList2 settings;
    public Internal.ProtobufList<Stats> locations = emptyProtobufList();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public java.util.List<Sample2> getItems() {
        return items;
    }

    public java.util.List<BinaryPayload> getEntries() {
        return entries;
    }

    public java.util.List<Sample> getRecords() {
        return records;
    }

    public java.util.List<ChannelConfig> getGroups() {
        return groups;
    }

    public java.util.List<Metrics2> getLinks() {
        return links;
    }

    public java.util.List<DeviceInfo> getTags() {
        return tags;
    }

    public java.util.List<Envelope2> getSegments() {
        return segments;
    }

    public java.util.List<RecordMessage> getEvents() {
        return events;
    }

    public java.util.List<NumberMessage> getNotes() {
        return notes;
    }

    public boolean hasLimit() {
        return (presenceBits & 0x1) == 0x1;
    }

    public boolean hasEnabled() {
        return (presenceBits & 0x2) == 0x2;
    }

    public boolean hasDetails() {
        return (presenceBits & 0x4) == 0x4;
    }

    public TrackingSettings getDetails() {
        return details == null ? TrackingSettings.DEFAULT_INSTANCE : details;
    }

    public boolean hasCapabilities() {
        return (presenceBits & 0x8) == 0x8;
    }

    public SettingsFlags getCapabilities() {
        return capabilities == null ? SettingsFlags.DEFAULT_INSTANCE : capabilities;
    }

    public boolean hasDeviceId() {
        return (presenceBits & 0x10) == 0x10;
    }

    public boolean hasSettings() {
        return (presenceBits & 0x20) == 0x20;
    }

    public ItemList2 getSettings() {
        return settings == null ? ItemList2.DEFAULT_INSTANCE : settings;
    }

    public java.util.List<Stats> getLocations() {
        return locations;
    }

    public static Bundle2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        for (int i = 0; i < entries.size(); i++) {
            output.writeMessage(2, entries.get(i));
        }
        for (int i = 0; i < records.size(); i++) {
            output.writeMessage(3, records.get(i));
        }
        for (int i = 0; i < groups.size(); i++) {
            output.writeMessage(4, groups.get(i));
        }
        for (int i = 0; i < links.size(); i++) {
            output.writeMessage(5, links.get(i));
        }
        for (int i = 0; i < tags.size(); i++) {
            output.writeMessage(6, tags.get(i));
        }
        for (int i = 0; i < segments.size(); i++) {
            output.writeMessage(7, segments.get(i));
        }
        for (int i = 0; i < events.size(); i++) {
            output.writeMessage(8, events.get(i));
        }
        for (int i = 0; i < notes.size(); i++) {
            output.writeMessage(9, notes.get(i));
        }
        if ((presenceBits & 0x1) == 0x1) {
            output.writeUInt64(10, limit);
        }
        if ((presenceBits & 0x2) == 0x2) {
            output.writeBool(11, enabled);
        }
        if ((presenceBits & 0x4) == 0x4) {
            output.writeMessage(12, getDetails());
        }
        if ((presenceBits & 0x8) == 0x8) {
            output.writeMessage(13, getCapabilities());
        }
        if ((presenceBits & 0x10) == 0x10) {
            output.writeString(14, deviceId);
        }
        if ((presenceBits & 0x20) == 0x20) {
            output.writeMessage(15, getSettings());
        }
        for (int i = 0; i < locations.size(); i++) {
            output.writeMessage(16, locations.get(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, items.get(i));
        }
        for (int i = 0; i < entries.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, entries.get(i));
        }
        for (int i = 0; i < records.size(); i++) {
            size += CodedOutputStream.computeMessageSize(3, records.get(i));
        }
        for (int i = 0; i < groups.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, groups.get(i));
        }
        for (int i = 0; i < links.size(); i++) {
            size += CodedOutputStream.computeMessageSize(5, links.get(i));
        }
        for (int i = 0; i < tags.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, tags.get(i));
        }
        for (int i = 0; i < segments.size(); i++) {
            size += CodedOutputStream.computeMessageSize(7, segments.get(i));
        }
        for (int i = 0; i < events.size(); i++) {
            size += CodedOutputStream.computeMessageSize(8, events.get(i));
        }
        for (int i = 0; i < notes.size(); i++) {
            size += CodedOutputStream.computeMessageSize(9, notes.get(i));
        }
        if ((presenceBits & 0x1) == 0x1) {
            size += CodedOutputStream.computeUInt64Size(10, limit);
        }
        if ((presenceBits & 0x2) == 0x2) {
            size += CodedOutputStream.computeBoolSize(11, enabled);
        }
        if ((presenceBits & 0x4) == 0x4) {
            size += CodedOutputStream.computeMessageSize(12, getDetails());
        }
        if ((presenceBits & 0x8) == 0x8) {
            size += CodedOutputStream.computeMessageSize(13, getCapabilities());
        }
        if ((presenceBits & 0x10) == 0x10) {
            size += CodedOutputStream.computeStringSize(14, deviceId);
        }
        if ((presenceBits & 0x20) == 0x20) {
            size += CodedOutputStream.computeMessageSize(15, getSettings());
        }
        for (int i = 0; i < locations.size(); i++) {
            size += CodedOutputStream.computeMessageSize(16, locations.get(i));
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Bundle2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                items.makeImmutable();
                entries.makeImmutable();
                records.makeImmutable();
                groups.makeImmutable();
                links.makeImmutable();
                tags.makeImmutable();
                segments.makeImmutable();
                events.makeImmutable();
                notes.makeImmutable();
                locations.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Bundle2 other = (Bundle2) arg1;
                items = visitor.visitList(items, other.items);
                entries = visitor.visitList(entries, other.entries);
                records = visitor.visitList(records, other.records);
                groups = visitor.visitList(groups, other.groups);
                links = visitor.visitList(links, other.links);
                tags = visitor.visitList(tags, other.tags);
                segments = visitor.visitList(segments, other.segments);
                events = visitor.visitList(events, other.events);
                notes = visitor.visitList(notes, other.notes);
                limit = visitor.visitLong(hasLimit(), limit, other.hasLimit(), other.limit);
                enabled = visitor.visitBoolean(hasEnabled(), enabled, other.hasEnabled(), other.enabled);
                details = visitor.visitMessage(details, other.details);
                capabilities = visitor.visitMessage(capabilities, other.capabilities);
                deviceId = visitor.visitString(hasDeviceId(), deviceId, other.hasDeviceId(), other.deviceId);
                settings = visitor.visitMessage(settings, other.settings);
                locations = visitor.visitList(locations, other.locations);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    presenceBits |= other.presenceBits;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                if (!items.isModifiable()) {
                                    items = mutableCopy(items);
                                }
                                items.add(input.readMessage(Sample2.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 18:
                                if (!entries.isModifiable()) {
                                    entries = mutableCopy(entries);
                                }
                                entries.add(input.readMessage(BinaryPayload.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 26:
                                if (!records.isModifiable()) {
                                    records = mutableCopy(records);
                                }
                                records.add(input.readMessage(Sample.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 34:
                                if (!groups.isModifiable()) {
                                    groups = mutableCopy(groups);
                                }
                                groups.add(input.readMessage(ChannelConfig.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 42:
                                if (!links.isModifiable()) {
                                    links = mutableCopy(links);
                                }
                                links.add(input.readMessage(Metrics2.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 50:
                                if (!tags.isModifiable()) {
                                    tags = mutableCopy(tags);
                                }
                                tags.add(input.readMessage(DeviceInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 58:
                                if (!segments.isModifiable()) {
                                    segments = mutableCopy(segments);
                                }
                                segments.add(input.readMessage(Envelope2.defaultInstance.getParserForType(), extensionRegistry));
                                break;
                            case 66:
                                if (!events.isModifiable()) {
                                    events = mutableCopy(events);
                                }
                                events.add(input.readMessage(RecordMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 74:
                                if (!notes.isModifiable()) {
                                    notes = mutableCopy(notes);
                                }
                                notes.add(input.readMessage(NumberMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 80:
                                presenceBits |= 0x1;
                                limit = input.readUInt64();
                                break;
                            case 88:
                                presenceBits |= 0x2;
                                enabled = input.readBool();
                                break;
                            case 98:
                                details = input.readMessage(TrackingSettings.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                presenceBits |= 0x4;
                                break;
                            case 106:
                                capabilities = input.readMessage(SettingsFlags.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                presenceBits |= 0x8;
                                break;
                            case 114:
                                presenceBits |= 0x10;
                                deviceId = input.readString();
                                break;
                            case 122:
                                settings = input.readMessage(ItemList2.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                presenceBits |= 0x20;
                                break;
                            case 130:
                                if (!locations.isModifiable()) {
                                    locations = mutableCopy(locations);
                                }
                                locations.add(input.readMessage(Stats.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            default:
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Bundle2.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Bundle2, Builder> implements ControlOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addItem(Sample2 value) {
            copyOnWrite();
            instance.ensureItems();
            instance.items.add(value);
            return this;
        }

        public Builder addAllItems(Iterable<? extends Sample2> values) {
            copyOnWrite();
            instance.ensureItems();
            AbstractMessageLite.Builder.addAll(values, instance.items);
            return this;
        }

        public Builder addEntry(BinaryPayload value) {
            copyOnWrite();
            instance.ensureEntries();
            instance.entries.add(value);
            return this;
        }

        public Builder addAllEntries(Iterable<? extends BinaryPayload> values) {
            copyOnWrite();
            instance.ensureEntries();
            AbstractMessageLite.Builder.addAll(values, instance.entries);
            return this;
        }

        public Builder addRecord(Sample value) {
            copyOnWrite();
            instance.ensureRecords();
            instance.records.add(value);
            return this;
        }

        public Builder addAllRecords(Iterable<? extends Sample> values) {
            copyOnWrite();
            instance.ensureRecords();
            AbstractMessageLite.Builder.addAll(values, instance.records);
            return this;
        }

        public Builder addGroup(ChannelConfig value) {
            copyOnWrite();
            instance.ensureGroups();
            instance.groups.add(value);
            return this;
        }

        public Builder addAllGroups(Iterable<? extends ChannelConfig> values) {
            copyOnWrite();
            instance.ensureGroups();
            AbstractMessageLite.Builder.addAll(values, instance.groups);
            return this;
        }

        public Builder addLink(Metrics2 value) {
            copyOnWrite();
            instance.ensureLinks();
            instance.links.add(value);
            return this;
        }

        public Builder addAllLinks(Iterable<? extends Metrics2> values) {
            copyOnWrite();
            instance.ensureLinks();
            AbstractMessageLite.Builder.addAll(values, instance.links);
            return this;
        }

        public Builder addTag(DeviceInfo value) {
            copyOnWrite();
            instance.ensureTags();
            instance.tags.add(value);
            return this;
        }

        public Builder addAllTags(Iterable<? extends DeviceInfo> values) {
            copyOnWrite();
            instance.ensureTags();
            AbstractMessageLite.Builder.addAll(values, instance.tags);
            return this;
        }

        public Builder addSegment(Envelope2 value) {
            copyOnWrite();
            instance.ensureSegments();
            instance.segments.add(value);
            return this;
        }

        public Builder addAllSegments(Iterable<? extends Envelope2> values) {
            copyOnWrite();
            instance.ensureSegments();
            AbstractMessageLite.Builder.addAll(values, instance.segments);
            return this;
        }

        public Builder addEvent(RecordMessage value) {
            copyOnWrite();
            instance.ensureEvents();
            instance.events.add(value);
            return this;
        }

        public Builder addAllEvents(Iterable<? extends RecordMessage> values) {
            copyOnWrite();
            instance.ensureEvents();
            AbstractMessageLite.Builder.addAll(values, instance.events);
            return this;
        }

        public Builder addNote(NumberMessage value) {
            copyOnWrite();
            instance.ensureNotes();
            instance.notes.add(value);
            return this;
        }

        public Builder addAllNotes(Iterable<? extends NumberMessage> values) {
            copyOnWrite();
            instance.ensureNotes();
            AbstractMessageLite.Builder.addAll(values, instance.notes);
            return this;
        }

        public Builder setLimit(long value) {
            copyOnWrite();
            instance.limit = value;
            instance.presenceBits |= 0x1;
            return this;
        }

        public Builder setEnabled(boolean value) {
            copyOnWrite();
            instance.enabled = value;
            instance.presenceBits |= 0x2;
            return this;
        }

        public Builder setDetails(TrackingSettings value) {
            copyOnWrite();
            instance.details = value;
            instance.presenceBits |= 0x4;
            return this;
        }

        public Builder setCapabilities(SettingsFlags value) {
            copyOnWrite();
            instance.capabilities = value;
            instance.presenceBits |= 0x8;
            return this;
        }

        public Builder setDeviceId(String value) {
            copyOnWrite();
            instance.deviceId = value;
            instance.presenceBits |= 0x10;
            return this;
        }

        public Builder setSettings(ItemList2 value) {
            copyOnWrite();
            instance.settings = value;
            instance.presenceBits |= 0x20;
            return this;
        }

        public Builder addLocation(Stats value) {
            copyOnWrite();
            instance.ensureLocations();
            instance.locations.add(value);
            return this;
        }

        public Builder addAllLocations(Iterable<? extends Stats> values) {
            copyOnWrite();
            instance.ensureLocations();
            AbstractMessageLite.Builder.addAll(values, instance.locations);
            return this;
        }

    }

    private void ensureItems() {
        if (!items.isModifiable()) {
            items = mutableCopy(items);
        }
    }

    private void ensureEntries() {
        if (!entries.isModifiable()) {
            entries = mutableCopy(entries);
        }
    }

    private void ensureRecords() {
        if (!records.isModifiable()) {
            records = mutableCopy(records);
        }
    }

    private void ensureGroups() {
        if (!groups.isModifiable()) {
            groups = mutableCopy(groups);
        }
    }

    private void ensureLinks() {
        if (!links.isModifiable()) {
            links = mutableCopy(links);
        }
    }

    private void ensureTags() {
        if (!tags.isModifiable()) {
            tags = mutableCopy(tags);
        }
    }

    private void ensureSegments() {
        if (!segments.isModifiable()) {
            segments = mutableCopy(segments);
        }
    }

    private void ensureEvents() {
        if (!events.isModifiable()) {
            events = mutableCopy(events);
        }
    }

    private void ensureNotes() {
        if (!notes.isModifiable()) {
            notes = mutableCopy(notes);
        }
    }

    private void ensureLocations() {
        if (!locations.isModifiable()) {
            locations = mutableCopy(locations);
        }
    }


}
