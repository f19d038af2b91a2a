/*
 * Holds an optional unsigned 64-bit count and a double ratio as a protobuf-lite message. Presence
 * bits in bitField0_ decide which fields are sized, written and merged. Values are set through
 * Builder, whose setters copy the instance before writing. Bytes are read back through parseFrom,
 * which drives the MERGE_FROM_STREAM branch of dynamicMethod. DEFAULT_INSTANCE must exist before
 * any Builder or parser is made, since both are seeded from it.
 */
package app.control.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

@SuppressWarnings("all")
public  final class NumberMessage extends
    GeneratedMessageLite<NumberMessage,
    NumberMessage.Builder> implements
    SessionOrBuilder {
  public NumberMessage() {
  }
  /**
   * Presence bits: 0x1 marks count_ as set and 0x2 marks ratio_. A field whose bit is clear is
   * skipped on output even if its value is nonzero.
   */
  public int bitField0_;
  // uint64, field 1
  public long count_;
  // double, field 2
  public double ratio_;

  /**
   * Decodes a whole byte array with DEFAULT_INSTANCE as the prototype; malformed input surfaces as
   * InvalidProtocolBufferException.
   */
  public static app.control.messages.NumberMessage parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return (app.control.messages.NumberMessage) parseFrom(DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        app.control.messages.NumberMessage, Builder> implements
      SessionOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
    /**
     * copyOnWrite runs first so a message already returned by build() is not changed by later
     * calls. The bit is set along with the value, so even a count of zero is written.
     */
    public Builder setCount(long value) {
      copyOnWrite();
      NumberMessage instance = this.instance;
      instance.bitField0_ |= 0x00000001;
      instance.count_ = value;
      return this;
    }

    public Builder setRatio(double value) {
      copyOnWrite();
      NumberMessage instance = this.instance;
      instance.bitField0_ |= 0x00000002;
      instance.ratio_ = value;
      return this;
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    // The library calls this one dispatcher for each lifecycle step and picks the branch by
    // method.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.control.messages.NumberMessage();
      }
      // A non-null result tells the library the message is initialized; no field here is required.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // The fields are primitives, so there is nothing to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Each visit receives both presence flags and both values. Under MergeFromVisitor a field
      // set in other replaces this one, and the bit OR afterwards keeps merged fields marked as
      // present; other visitors leave bitField0_ untouched.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        app.control.messages.NumberMessage other = (app.control.messages.NumberMessage) arg1;
        count_ = visitor.visitLong((bitField0_ & 0x00000001) == 0x00000001, count_,
            (other.bitField0_ & 0x00000001) == 0x00000001, other.count_);
        ratio_ = visitor.visitDouble((bitField0_ & 0x00000002) == 0x00000002, ratio_,
            (other.bitField0_ & 0x00000002) == 0x00000002, other.ratio_);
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
            // A tag is (field number << 3) | wire type. So 8 is field 1 as a varint (1<<3|0), 17
            // is field 2 as fixed 64-bit (2<<3|1), and 0 means end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Tags with other numbers are kept as unknown fields; parseUnknownField returns
                // false on an end-group tag, which also stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 8: {
                bitField0_ |= 0x00000001;
                // A uint64 lands in a signed long, so values above 2^63−1 read back as negatives:
                // 2^64−1 becomes −1.
                count_ = input.readUInt64();
                break;
              }
              case 17: {
                bitField0_ |= 0x00000002;
                ratio_ = input.readDouble();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse errors are rethrown unchecked and carry the partly filled message. Other I/O
          // errors are first wrapped as InvalidProtocolBufferException, so callers see a single
          // exception type.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached by fall-through once the stream loop ends normally.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked lazy creation. Because PARSER is volatile, the unlocked first check sees
        // a fully built parser, and the second check inside the lock stops two threads from each
        // creating one.
        if (PARSER == null) {
          synchronized (app.control.messages.NumberMessage.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<app.control.messages.NumberMessage>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final app.control.messages.NumberMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new NumberMessage();
  }

  static {
    // Static initializers run in text order, so this freeze follows the assignment above and
    // leaves the shared prototype unchangeable.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<app.control.messages.NumberMessage> PARSER;

  public static Parser<app.control.messages.NumberMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until the first call; after that the cached size is returned,
    // and later field writes are not reflected.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // For example, a count of 300 costs 1 tag byte plus 2 varint bytes, 3 in all; a set ratio
      // always costs 9 (1 tag plus 8 fixed).
      size += CodedOutputStream
        .computeUInt64Size(1, count_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeDoubleSize(2, ratio_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order, followed by any preserved unknown fields.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt64(1, count_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeDouble(2, ratio_);
    }
    unknownFields.writeTo(output);
  }
  /**
   * toBuilder on the default instance yields a fresh Builder with nothing set.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
}
