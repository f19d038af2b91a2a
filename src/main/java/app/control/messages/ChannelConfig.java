/*
 * Defines a protobuf-lite message with nine optional fields: two strings, five integers, a
 * channel-width enum and a boolean flag. Values arrive in one of two ways. The builder copies the
 * shared immutable DEFAULT_INSTANCE before its first write, then sets a field and its bit in
 * presenceBits. MERGE_FROM_STREAM decodes wire tags into the same fields and bits.
 * getSerializedSize and writeTo then emit, in field-number order, only the fields whose bit is
 * set, followed by any retained unknown fields.
 */
package app.control.messages;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.io.IOException;

public final class ChannelConfig extends
    GeneratedMessageLite<
        ChannelConfig, ChannelConfig.ChannelConfigBuilder> implements
    ChannelConfigOrBuilder {
  /**
   * Strings start as "" rather than null, so a fresh message already meets the non-null rule the
   * setters enforce. channelWidth_ starts at 1 (CHANNEL_WIDTH_160MHZ), but with its presence bit
   * clear it is not written until set.
   */
  public ChannelConfig() {
    name_ = "";
    description_ = "";
    channelWidth_ = 1;
  }

  /**
   * Wire numbers for field 8. No constant has the number 0, so a zero read from the wire is not
   * accepted as a width.
   */
  public enum ChannelWidth
      implements Internal.EnumLite {
    /**
     * <code>CHANNEL_WIDTH_160MHZ = 1;</code>
     */
    CHANNEL_WIDTH_160MHZ(1),
    /**
     * <code>CHANNEL_WIDTH_20MHZ = 2;</code>
     */
    CHANNEL_WIDTH_20MHZ(2),
    /**
     * <code>CHANNEL_WIDTH_40MHZ = 3;</code>
     */
    CHANNEL_WIDTH_40MHZ(3),
    /**
     * <code>CHANNEL_WIDTH_80MHZ = 4;</code>
     */
    CHANNEL_WIDTH_80MHZ(4),
    /**
     * <code>CHANNEL_WIDTH_80MHZ_PLUS_MHZ = 5;</code>
     */
    CHANNEL_WIDTH_80MHZ_PLUS_MHZ(5),
    ;


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value, or null if there is none.
     */
    public static ChannelWidth forNumber(int value) {
      // MERGE_FROM_STREAM uses the null result to spot unrecognised numbers. For example, 0 or 6
      // give null, while 3 gives CHANNEL_WIDTH_40MHZ.
      switch (value) {
        case 1: return CHANNEL_WIDTH_160MHZ;
        case 2: return CHANNEL_WIDTH_20MHZ;
        case 3: return CHANNEL_WIDTH_40MHZ;
        case 4: return CHANNEL_WIDTH_80MHZ;
        case 5: return CHANNEL_WIDTH_80MHZ_PLUS_MHZ;
        default: return null;
      }
    }


    private ChannelWidth(int value) {
      this.value = value;
    }

    /**
     * setChannelWidth stores this number in channelWidth_, not the enum constant.
     */
    public final int value;
  }


  // Bit (n - 1) is set once field number n has been assigned.
  public int presenceBits;
  /**
   * Field 1, presence bit 0x01. It is never null, because it starts as "" and setName rejects
   * null.
   */
  public String name_;

  /**
   * Shared by the builder. The null check runs before any write, so a rejected call leaves both
   * the presence bit and the value unchanged.
   */
  public static void setName(
      ChannelConfig message, String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.presenceBits |= 0x00000001;
    message.name_ = value;
  }

  /**
   * Field 2, presence bit 0x02, with the same non-null rule as name_.
   */
  public String description_;

  public static void setDescription(
      ChannelConfig message, String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.presenceBits |= 0x00000002;
    message.description_ = value;
  }

  /**
   * Field 3, encoded as sint32 (zigzag). A small negative such as -1 then costs one byte instead
   * of ten.
   */
  public int index_;

  /**
   * Field 4, an unsigned varint. A negative int is written as its unsigned 32-bit form and takes
   * five bytes.
   */
  public int count_;

  /**
   * Field 5, written as an unsigned 64-bit varint.
   */
  public long timestamp_;

  /**
   * Field 6, unsigned 32-bit varint. Field 7 below uses the same encoding.
   */
  public int primaryChannel_;

  public int secondaryChannel_;

  /**
   * Field 8, held as the raw enum number. Whether it is written depends only on bit 0x80, not on
   * the value.
   */
  public int channelWidth_;

  /**
   * Sets bit 0x80, which is bit (8 - 1) for field 8, and stores value.value. A null argument
   * throws before anything changes.
   */
  public static void setChannelWidth(ChannelConfig message, ChannelWidth value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.presenceBits |= 0x00000080;
    message.channelWidth_ = value.value;
  }

  /**
   * Field 9, presence bit 0x100.
   */
  public boolean enabled_;

  /**
   * Decodes a whole byte array into a new message through DEFAULT_INSTANCE's parsing path.
   * Malformed input surfaces as InvalidProtocolBufferException.
   */
  public static ChannelConfig parseFrom(
      byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  /**
   * Each setter first calls copyOnWrite, so writes go to the builder's own copy rather than the
   * shared DEFAULT_INSTANCE it started from. Each then returns this for chaining.
   */
  public static final class ChannelConfigBuilder extends
      GeneratedMessageLite.Builder<
        ChannelConfig, ChannelConfigBuilder> implements
      ChannelConfigOrBuilder {
    // Construct using app.control.messages.ChannelConfig.newBuilder()
    public ChannelConfigBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public ChannelConfigBuilder setName(String value) {
      copyOnWrite();
      ChannelConfig.setName(instance, value);
      return this;
    }

    public ChannelConfigBuilder setDescription(String value) {
      copyOnWrite();
      ChannelConfig.setDescription(instance, value);
      return this;
    }

    /**
     * A value of 0 still sets the presence bit, so it is counted and written like any other value.
     */
    public ChannelConfigBuilder setIndex(int value) {
      copyOnWrite();
      instance.presenceBits |= 0x00000004;
      instance.index_ = value;
      return this;
    }

    public ChannelConfigBuilder setCount(int value) {
      copyOnWrite();
      instance.presenceBits |= 0x00000008;
      instance.count_ = value;
      return this;
    }

    public ChannelConfigBuilder setTimestamp(long value) {
      copyOnWrite();
      instance.presenceBits |= 0x00000010;
      instance.timestamp_ = value;
      return this;
    }

    public ChannelConfigBuilder setPrimaryChannel(int value) {
      copyOnWrite();
      instance.presenceBits |= 0x00000020;
      instance.primaryChannel_ = value;
      return this;
    }

    public ChannelConfigBuilder setSecondaryChannel(int value) {
      copyOnWrite();
      instance.presenceBits |= 0x00000040;
      instance.secondaryChannel_ = value;
      return this;
    }

    public ChannelConfigBuilder setChannelWidth(ChannelWidth value) {
      copyOnWrite();
      ChannelConfig.setChannelWidth(instance, value);
      return this;
    }

    public ChannelConfigBuilder setEnabled(boolean value) {
      copyOnWrite();
      instance.presenceBits |= 0x00000100;
      instance.enabled_ = value;
      return this;
    }

  }
  /**
   * The protobuf-lite base class calls this one method for instance and builder creation, merging,
   * stream parsing and parser lookup. Any operation without a case throws
   * UnsupportedOperationException.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ChannelConfig();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ChannelConfigBuilder();
      }
      // Each field is passed as (this has it, this value, other has it, other value), and the
      // visitor's return value replaces the local value.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        ChannelConfig other = (ChannelConfig) arg1;
        name_ = visitor.visitString(
            ((presenceBits & 0x00000001) == 0x00000001), name_,
            ((other.presenceBits & 0x00000001) == 0x00000001), other.name_);
        description_ = visitor.visitString(
            ((presenceBits & 0x00000002) == 0x00000002), description_,
            ((other.presenceBits & 0x00000002) == 0x00000002), other.description_);
        index_ = visitor.visitInt(
            ((presenceBits & 0x00000004) == 0x00000004), index_,
            ((other.presenceBits & 0x00000004) == 0x00000004), other.index_);
        count_ = visitor.visitInt(
            ((presenceBits & 0x00000008) == 0x00000008), count_,
            ((other.presenceBits & 0x00000008) == 0x00000008), other.count_);
        timestamp_ = visitor.visitLong(
            ((presenceBits & 0x00000010) == 0x00000010), timestamp_,
            ((other.presenceBits & 0x00000010) == 0x00000010), other.timestamp_);
        primaryChannel_ = visitor.visitInt(
            ((presenceBits & 0x00000020) == 0x00000020), primaryChannel_,
            ((other.presenceBits & 0x00000020) == 0x00000020), other.primaryChannel_);
        secondaryChannel_ = visitor.visitInt(
            ((presenceBits & 0x00000040) == 0x00000040), secondaryChannel_,
            ((other.presenceBits & 0x00000040) == 0x00000040), other.secondaryChannel_);
        channelWidth_ = visitor.visitInt(
            ((presenceBits & 0x00000080) == 0x00000080), channelWidth_,
            ((other.presenceBits & 0x00000080) == 0x00000080), other.channelWidth_);
        enabled_ = visitor.visitBoolean(
            ((presenceBits & 0x00000100) == 0x00000100), enabled_,
            ((other.presenceBits & 0x00000100) == 0x00000100), other.enabled_);
        // Presence is unioned only for a merge, so a field set in either message counts as set
        // afterwards. Other visitors leave presenceBits as it is.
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
            // A tag is the field number times 8 plus the wire type, and 0 means end of input. For
            // example, 10 is field 1 length-delimited, 24 is field 3 varint and 72 is field 9
            // varint.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // The string is read before the bit is set, so a read that throws leaves field 1
                // unmarked.
                String s = input.readString();
                presenceBits |= 0x00000001;
                name_ = s;
                break;
              }
              case 18: {
                String s = input.readString();
                presenceBits |= 0x00000002;
                description_ = s;
                break;
              }
              case 24: {
                presenceBits |= 0x00000004;
                index_ = input.readSInt32();
                break;
              }
              case 32: {
                presenceBits |= 0x00000008;
                count_ = input.readUInt32();
                break;
              }
              case 40: {
                presenceBits |= 0x00000010;
                timestamp_ = input.readUInt64();
                break;
              }
              case 48: {
                presenceBits |= 0x00000020;
                primaryChannel_ = input.readUInt32();
                break;
              }
              case 56: {
                presenceBits |= 0x00000040;
                secondaryChannel_ = input.readUInt32();
                break;
              }
              // Tag 64 is field 8 as a varint. A rejected number such as 7 leaves channelWidth_
              // and bit 0x80 untouched, yet writeTo still re-emits it through unknownFields.
              case 64: {
                int rawValue = input.readEnum();
                // Unrecognised enum numbers are kept as an unknown varint field.
                if (ChannelWidth.forNumber(rawValue) == null) {
                  super.mergeVarintField(8, rawValue);
                } else {
                  presenceBits |= 0x00000080;
                  channelWidth_ = rawValue;
                }
                break;
              }
              case 72: {
                presenceBits |= 0x00000100;
                enabled_ = input.readBool();
                break;
              }
              default: {
                // Unrecognised tags are kept in unknownFields. A false return stops the loop.
                if (!super.parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // dynamicMethod declares no checked exceptions, so parse errors leave wrapped in a
          // RuntimeException that carries the partly filled message.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // MERGE_FROM_STREAM has no return statement and falls through to this case, so a completed
      // parse returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER means concurrent first calls still create
        // only one parser.
        if (PARSER == null) {    synchronized (ChannelConfig.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<ChannelConfig>(DEFAULT_INSTANCE);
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
    // -1 means not yet computed. After the first call the cached size is returned as is, so fields
    // must not change after that point.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // Example: with only name_ = "ab" set, field 1 costs 1 tag byte + 1 length byte + 2 data bytes
    // = 4 bytes.
    if ((presenceBits & 0x00000001) == 0x00000001) {
      size += CodedOutputStream.computeStringSize(1, name_);
    }
    if ((presenceBits & 0x00000002) == 0x00000002) {
      size += CodedOutputStream.computeStringSize(2, description_);
    }
    if ((presenceBits & 0x00000004) == 0x00000004) {
      size += CodedOutputStream.computeSInt32Size(3, index_);
    }
    if ((presenceBits & 0x00000008) == 0x00000008) {
      size += CodedOutputStream.computeUInt32Size(4, count_);
    }
    if ((presenceBits & 0x00000010) == 0x00000010) {
      size += CodedOutputStream.computeUInt64Size(5, timestamp_);
    }
    if ((presenceBits & 0x00000020) == 0x00000020) {
      size += CodedOutputStream.computeUInt32Size(6, primaryChannel_);
    }
    if ((presenceBits & 0x00000040) == 0x00000040) {
      size += CodedOutputStream.computeUInt32Size(7, secondaryChannel_);
    }
    if ((presenceBits & 0x00000080) == 0x00000080) {
      size += CodedOutputStream.computeEnumSize(8, channelWidth_);
    }
    if ((presenceBits & 0x00000100) == 0x00000100) {
      size += CodedOutputStream.computeBoolSize(9, enabled_);
    }
    // Unknown fields are counted so the size matches exactly what writeTo emits.
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Field order and presence checks mirror getSerializedSize, so the bytes written equal the
    // size it reported.
    if ((presenceBits & 0x00000001) == 0x00000001) {
      output.writeString(1, name_);
    }
    if ((presenceBits & 0x00000002) == 0x00000002) {
      output.writeString(2, description_);
    }
    if ((presenceBits & 0x00000004) == 0x00000004) {
      output.writeSInt32(3, index_);
    }
    if ((presenceBits & 0x00000008) == 0x00000008) {
      output.writeUInt32(4, count_);
    }
    if ((presenceBits & 0x00000010) == 0x00000010) {
      output.writeUInt64(5, timestamp_);
    }
    if ((presenceBits & 0x00000020) == 0x00000020) {
      output.writeUInt32(6, primaryChannel_);
    }
    if ((presenceBits & 0x00000040) == 0x00000040) {
      output.writeUInt32(7, secondaryChannel_);
    }
    if ((presenceBits & 0x00000080) == 0x00000080) {
      output.writeEnum(8, channelWidth_);
    }
    if ((presenceBits & 0x00000100) == 0x00000100) {
      output.writeBool(9, enabled_);
    }
    // Retained unknown fields go last, including channel widths that were rejected.
    unknownFields.writeTo(output);
  }


  public static com.google.protobuf.Parser<ChannelConfig> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  static {
    // Built once at class load and made immutable. Builders, newBuilder and the parser all start
    // from this instance.
    ChannelConfig defaultInstance = new ChannelConfig();
    defaultInstance.makeImmutable();
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static ChannelConfigBuilder newBuilder() {
    return (ChannelConfigBuilder) DEFAULT_INSTANCE.toBuilder();
  }

  public static final ChannelConfig DEFAULT_INSTANCE;

  /**
   * Created lazily by GET_PARSER. It is volatile so the double-checked locking sees a fully built
   * parser.
   */
  public static volatile com.google.protobuf.Parser<ChannelConfig> PARSER;

}
