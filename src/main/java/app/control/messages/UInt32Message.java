/*
 * Wraps a single optional unsigned 32-bit value as a protobuf-lite message, with bit 0x1 of
 * bitField0_ marking it present. Builder.setValue writes the value and the bit on a private copy,
 * and parser() with the MERGE_FROM_STREAM branch reads it back. getSerializedSize and writeTo emit
 * the field only when the bit is set, so an unset message serializes to nothing beyond its unknown
 * fields.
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
public  final class UInt32Message extends
    GeneratedMessageLite<UInt32Message,
    UInt32Message.Builder> implements
    StatusOrBuilder3 {
  public UInt32Message() {
  }
  public int bitField0_;
  // uint32, field 1
  public int value_;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        app.control.messages.UInt32Message, Builder> implements
      StatusOrBuilder3 {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
    /**
     * copyOnWrite keeps built messages unchanged. Because the bit is set too, a value of 0 is
     * still written and costs 2 bytes: tag 8 plus one zero byte.
     */
    public Builder setValue(int value) {
      copyOnWrite();
      UInt32Message instance = this.instance;
      instance.bitField0_ |= 0x00000001;
      instance.value_ = value;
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
        return new app.control.messages.UInt32Message();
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
      // Under MergeFromVisitor a value set in other replaces this one, and the OR carries its
      // presence bit over.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        app.control.messages.UInt32Message other = (app.control.messages.UInt32Message) arg1;
        value_ = visitor.visitInt((bitField0_ & 0x00000001) == 0x00000001, value_,
            (other.bitField0_ & 0x00000001) == 0x00000001, other.value_);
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
            // Tag 8 is field 1 as a varint, (1 << 3) | 0; 0 ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Other tags are kept as unknown fields; parseUnknownField returns false on an
                // end-group tag, ending the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 8: {
                bitField0_ |= 0x00000001;
                // The unsigned value is held in a signed int, so 4294967295 reads as -1.
                value_ = input.readUInt32();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Rethrows unchecked with the partly parsed message attached; other I/O errors become
          // InvalidProtocolBufferException first.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached by fall-through when stream parsing ends without error.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER, so concurrent first callers share a
        // single parser.
        if (PARSER == null) {
          synchronized (app.control.messages.UInt32Message.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<app.control.messages.UInt32Message>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final app.control.messages.UInt32Message DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new UInt32Message();
  }

  static {
    // Freezes the prototype; this block runs after the assignment because static blocks execute in
    // text order.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<app.control.messages.UInt32Message> PARSER;

  /**
   * Goes through DEFAULT_INSTANCE and the GET_PARSER branch, so every caller receives the same
   * lazily built parser.
   */
  public static Parser<app.control.messages.UInt32Message> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public int getSerializedSize() {
    // A cached size other than -1 is returned at once; field changes made after the first call are
    // not reflected.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // The int is sized as unsigned: -1 (4294967295) needs 5 varint bytes and 300 needs 2, giving
      // totals of 6 and 3 with the tag.
      size += CodedOutputStream
        .computeUInt32Size(1, value_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Preserved unknown fields follow the known field.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt32(1, value_);
    }
    unknownFields.writeTo(output);
  }
}
