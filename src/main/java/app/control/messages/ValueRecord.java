/*
 * Defines a protobuf-lite message with two optional fields: a string name (field 1) and an
 * unsigned 64-bit timestamp (field 2). MERGE_FROM_STREAM fills each field and sets its bit in
 * presenceBits. getSerializedSize and writeTo emit only the marked fields, followed by unknown
 * fields. An immutable DEFAULT_INSTANCE, created at class load, is the starting point for the
 * builder and the lazily made parser.
 */
package app.control.messages;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class ValueRecord extends
    GeneratedMessageLite<
        ValueRecord, ValueRecord.ValueRecordBuilder> implements
    ItemOrBuilder {
  /**
   * name_ starts as "" so it is never null. timestamp_ keeps Java's default of 0 but stays
   * unmarked.
   */
  public ValueRecord() {
    name_ = "";
  }
  // Bit (n - 1) is set once field number n has been assigned.
  public int presenceBits;
  /**
   * Field 1, presence bit 0x01.
   */
  public String name_;

  /**
   * Field 2, presence bit 0x02, encoded as an unsigned 64-bit varint. A negative long therefore
   * takes ten bytes.
   */
  public long timestamp_;

  /**
   * Parses a whole byte array. Malformed bytes raise InvalidProtocolBufferException.
   */
  public static ValueRecord parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ValueRecord();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ValueRecordBuilder();
      }
      // The visitor picks each stored value from both messages. Only a merge unions presenceBits,
      // so fields set in either message remain set.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        ValueRecord other = (ValueRecord) arg1;
        name_ = visitor.visitString(
            ((presenceBits & 0x00000001) == 0x00000001), name_,
            ((other.presenceBits & 0x00000001) == 0x00000001), other.name_);
        timestamp_ = visitor.visitLong(
            ((presenceBits & 0x00000002) == 0x00000002), timestamp_,
            ((other.presenceBits & 0x00000002) == 0x00000002), other.timestamp_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {
          presenceBits |= other.presenceBits;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 length-delimited. The string is read before bit 0x01 is set, so
              // a failed read leaves it unmarked.
              case 10: {
                String s = input.readString();
                presenceBits |= 0x00000001;
                name_ = s;
                break;
              }
              // Tag 16 is field 2 with wire type 0 (2 * 8 + 0), read as an unsigned varint.
              case 16: {
                presenceBits |= 0x00000002;
                timestamp_ = input.readUInt64();
                break;
              }
              default: {
                // Unknown tags are kept in unknownFields. A false return ends the loop.
                if (!super.parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // The checked error is wrapped so it can leave dynamicMethod, and it keeps the partly
          // filled message.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // MERGE_FROM_STREAM falls through here after its loop, so a completed parse returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER ensures only one parser is created.
        if (PARSER == null) {    synchronized (ValueRecord.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<ValueRecord>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size is not yet computed. A cached size is returned unchanged, so fields must
    // stay fixed after the first call.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((presenceBits & 0x00000001) == 0x00000001) {
      size += CodedOutputStream.computeStringSize(1, name_);
    }
    if ((presenceBits & 0x00000002) == 0x00000002) {
      // Example: timestamp_ = 300 costs 1 tag byte + 2 varint bytes = 3 bytes.
      size += CodedOutputStream.computeUInt64Size(2, timestamp_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if ((presenceBits & 0x00000001) == 0x00000001) {
      output.writeString(1, name_);
    }
    if ((presenceBits & 0x00000002) == 0x00000002) {
      output.writeUInt64(2, timestamp_);
    }
    // Unknown fields come last, matching the size counted in getSerializedSize.
    unknownFields.writeTo(output);
  }


  public static final class ValueRecordBuilder extends
      GeneratedMessageLite.Builder<
        ValueRecord, ValueRecordBuilder> implements
      ItemOrBuilder {
    /**
     * The builder starts from the shared DEFAULT_INSTANCE.
     */
    public ValueRecordBuilder() {
      super(DEFAULT_INSTANCE);
    }

  }
  public static com.google.protobuf.Parser<ValueRecord> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  static {
    // Created and made immutable once, at class load.
    ValueRecord defaultInstance = new ValueRecord();
    defaultInstance.makeImmutable();
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static final ValueRecord DEFAULT_INSTANCE;

  public static volatile com.google.protobuf.Parser<ValueRecord> PARSER;

}
