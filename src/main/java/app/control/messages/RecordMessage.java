/*
 * Carries a record with two byte-string fields (label and data), two zigzag-encoded signed ints,
 * two unsigned 64-bit times and unsigned 32-bit flags as a protobuf-lite message. Seven presence
 * bits in bitField0_ gate sizing, writing and merging: 0x1 marks field 1 and 0x40 marks field 7.
 * The static setLabel and setData helpers are shared with Builder and reject null; the other
 * Builder setters write fields directly. Parsing enters through parseFrom and the
 * MERGE_FROM_STREAM branch. That branch accepts tags in any order, and when a field repeats, the
 * last value wins.
 */
package app.control.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

@SuppressWarnings("all")
public  final class RecordMessage extends
    GeneratedMessageLite<RecordMessage,
    RecordMessage.Builder> implements
    ProfileOrBuilder {
  /**
   * Byte fields start as ByteString.EMPTY, so an unset field still has a usable value; numeric
   * fields keep Java's zero default.
   */
  public RecordMessage() {
    label_ = ByteString.EMPTY;
    data_ = ByteString.EMPTY;
  }
  /**
   * Bit layout: 0x1 label, 0x2 data, 0x4 offset, 0x8 length, 0x10 startTime, 0x20 endTime, 0x40
   * flags.
   */
  public int bitField0_;
  // bytes, field 1
  public ByteString label_;
  // bytes, field 2
  public ByteString data_;
  // sint32, field 3
  public int offset_;
  // sint32, field 4
  public int length_;
  // uint64, field 5
  public long startTime_;
  // uint64, field 6
  public long endTime_;
  // uint32, field 7
  public int flags_;

  /**
   * Null is refused before any state changes, so a failed call leaves both the bit and label_ as
   * they were.
   */
  public static void setLabel(RecordMessage message, ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.bitField0_ |= 0x00000001;
    message.label_ = value;
  }

  /**
   * Uses the same check-then-set order as setLabel, here for field 2 and bit 0x2.
   */
  public static void setData(RecordMessage message, ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.bitField0_ |= 0x00000002;
    message.data_ = value;
  }

  public static app.control.messages.RecordMessage parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return (app.control.messages.RecordMessage) parseFrom(DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        app.control.messages.RecordMessage, Builder> implements
      ProfileOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
    /**
     * copyOnWrite comes before the static helper, so the helper changes the builder's own copy and
     * not a message already handed out by build().
     */
    public Builder setLabel(ByteString value) {
      copyOnWrite();
      RecordMessage.setLabel(instance, value);
      return this;
    }

    public Builder setData(ByteString value) {
      copyOnWrite();
      RecordMessage.setData(instance, value);
      return this;
    }

    /**
     * Offset and length accept negatives. Zigzag encoding keeps small negatives short: -1 goes on
     * the wire as 1, and -2 as 3.
     */
    public Builder setOffset(int value) {
      copyOnWrite();
      RecordMessage instance = this.instance;
      instance.bitField0_ |= 0x00000004;
      instance.offset_ = value;
      return this;
    }

    public Builder setLength(int value) {
      copyOnWrite();
      RecordMessage instance = this.instance;
      instance.bitField0_ |= 0x00000008;
      instance.length_ = value;
      return this;
    }

    /**
     * A negative long here is written as a large unsigned value; -1 goes out as 2^64−1 and takes
     * ten varint bytes.
     */
    public Builder setStartTime(long value) {
      copyOnWrite();
      RecordMessage instance = this.instance;
      instance.bitField0_ |= 0x00000010;
      instance.startTime_ = value;
      return this;
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.control.messages.RecordMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Walks all seven fields with their presence flags. Under MergeFromVisitor the bits of other
      // are OR'd in, so merged fields stay marked as present.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        app.control.messages.RecordMessage other = (app.control.messages.RecordMessage) arg1;
        label_ = visitor.visitByteString((bitField0_ & 0x00000001) == 0x00000001, label_,
            (other.bitField0_ & 0x00000001) == 0x00000001, other.label_);
        data_ = visitor.visitByteString((bitField0_ & 0x00000002) == 0x00000002, data_,
            (other.bitField0_ & 0x00000002) == 0x00000002, other.data_);
        offset_ = visitor.visitInt((bitField0_ & 0x00000004) == 0x00000004, offset_,
            (other.bitField0_ & 0x00000004) == 0x00000004, other.offset_);
        length_ = visitor.visitInt((bitField0_ & 0x00000008) == 0x00000008, length_,
            (other.bitField0_ & 0x00000008) == 0x00000008, other.length_);
        startTime_ = visitor.visitLong((bitField0_ & 0x00000010) == 0x00000010, startTime_,
            (other.bitField0_ & 0x00000010) == 0x00000010, other.startTime_);
        endTime_ = visitor.visitLong((bitField0_ & 0x00000020) == 0x00000020, endTime_,
            (other.bitField0_ & 0x00000020) == 0x00000020, other.endTime_);
        flags_ = visitor.visitInt((bitField0_ & 0x00000040) == 0x00000040, flags_,
            (other.bitField0_ & 0x00000040) == 0x00000040, other.flags_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // Tags are (field << 3) | wire type. 10 and 18 are fields 1 and 2 as length-delimited
            // data (wire type 2); 24 to 56, in steps of 8, are fields 3 to 7 as varints.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unrecognised tags are kept as unknown fields; an end-group tag makes
                // parseUnknownField return false and ends the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                bitField0_ |= 0x00000001;
                label_ = input.readBytes();
                break;
              }
              case 18: {
                bitField0_ |= 0x00000002;
                data_ = input.readBytes();
                break;
              }
              case 24: {
                bitField0_ |= 0x00000004;
                // readSInt32 undoes zigzag, so a wire value of 3 gives -2.
                offset_ = input.readSInt32();
                break;
              }
              case 32: {
                bitField0_ |= 0x00000008;
                length_ = input.readSInt32();
                break;
              }
              case 40: {
                bitField0_ |= 0x00000010;
                startTime_ = input.readUInt64();
                break;
              }
              case 48: {
                bitField0_ |= 0x00000020;
                endTime_ = input.readUInt64();
                break;
              }
              case 56: {
                bitField0_ |= 0x00000040;
                // uint32 values above 2^31−1 show up negative in the Java int; 4294967295 reads as
                // -1.
                flags_ = input.readUInt32();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Wraps the error unchecked with the partly parsed message attached. Other I/O failures
          // become InvalidProtocolBufferException first.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached by fall-through once the stream loop finishes normally.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked lazy creation on the volatile PARSER, so at most one parser is built even
        // under concurrent first calls.
        if (PARSER == null) {
          synchronized (app.control.messages.RecordMessage.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<app.control.messages.RecordMessage>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final app.control.messages.RecordMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new RecordMessage();
  }

  static {
    // Runs after the assignment block because static blocks execute in text order; it freezes the
    // shared prototype.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<app.control.messages.RecordMessage> PARSER;

  public static Parser<app.control.messages.RecordMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public int getSerializedSize() {
    // Returns the cached size when it is not -1; field writes made after the first call are not
    // reflected.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // The count covers the tag, a length varint and the bytes, so a 5-byte label costs 1 + 1 + 5
      // = 7 bytes.
      size += CodedOutputStream.computeBytesSize(1, label_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeBytesSize(2, data_);
    }
    // Sizes use zigzag, so an offset of -1 costs 2 bytes: the tag plus one varint byte.
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeSInt32Size(3, offset_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeSInt32Size(4, length_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += CodedOutputStream
        .computeUInt64Size(5, startTime_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      size += CodedOutputStream
        .computeUInt64Size(6, endTime_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      size += CodedOutputStream
        .computeUInt32Size(7, flags_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // The write order matches the sizing order above; unknown fields go last.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, label_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, data_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeSInt32(3, offset_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeSInt32(4, length_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeUInt64(5, startTime_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      output.writeUInt64(6, endTime_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      output.writeUInt32(7, flags_);
    }
    unknownFields.writeTo(output);
  }
  /**
   * Returns a fresh Builder seeded from the empty default instance.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
}
