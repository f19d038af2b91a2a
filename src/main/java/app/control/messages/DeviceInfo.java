/*
 * Defines a protobuf-lite message with two optional string fields, name (field 1) and description
 * (field 2). Both the builder and MERGE_FROM_STREAM set a field together with its bit in
 * presenceBits. getSerializedSize and writeTo emit only the marked fields, then any unknown
 * fields. The builder copies the immutable DEFAULT_INSTANCE before its first write.
 */
package app.control.messages;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class DeviceInfo extends
    GeneratedMessageLite<
        DeviceInfo, DeviceInfo.DeviceInfoBuilder>
    implements
    PayloadOrBuilder {
  /**
   * Strings start as "" so the fields are never null, even before either setter runs.
   */
  public DeviceInfo() {
    name_ = "";
    description_ = "";
  }

  // Bit (n - 1) is set once field number n has been assigned.
  public int presenceBits;
  public String name_;

  /**
   * The null check comes before the write, so a rejected value changes neither bit 0x01 nor name_.
   */
  public static void setName(
      DeviceInfo message, String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.presenceBits |= 0x00000001;
    message.name_ = value;
  }

  public String description_;

  /**
   * Sets bit 0x02, which is bit (2 - 1) for field 2. Like setName, it throws NullPointerException
   * on null before writing.
   */
  public static void setDescription(
      DeviceInfo message, String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  message.presenceBits |= 0x00000002;
    message.description_ = value;
  }

  /**
   * Parses a complete byte array. Bad input surfaces as InvalidProtocolBufferException.
   */
  public static DeviceInfo parseFrom(byte[] data)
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
        return new DeviceInfo();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new DeviceInfoBuilder();
      }
      // The visitor decides each stored value from both messages' presence and values. Only a
      // merge unions the presence bits, so a field set in either message stays set.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        DeviceInfo other = (DeviceInfo) arg1;
        name_ = visitor.visitString(
            ((presenceBits & 0x00000001) == 0x00000001), name_,
            ((other.presenceBits & 0x00000001) == 0x00000001), other.name_);
        description_ = visitor.visitString(
            ((presenceBits & 0x00000002) == 0x00000002), description_,
            ((other.presenceBits & 0x00000002) == 0x00000002), other.description_);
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
            // Tag 10 is field 1 and tag 18 is field 2, both length-delimited (field number times 8
            // plus 2). A tag of 0 means end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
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
              default: {
                // Unrecognised tags go into unknownFields and are written back later by writeTo. A
                // false return stops the loop.
                if (!super.parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Errors are wrapped in a RuntimeException because dynamicMethod declares no checked
          // exceptions. The partly parsed message goes with the error.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // MERGE_FROM_STREAM falls through to this case, so a completed parse also returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER lets concurrent first calls share a single
        // parser.
        if (PARSER == null) {    synchronized (DeviceInfo.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<DeviceInfo>(DEFAULT_INSTANCE);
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
    // A cached value other than -1 is returned unchanged, so the message must not change after the
    // first call.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // Example: name_ = "abc" alone costs 1 tag byte + 1 length byte + 3 data bytes = 5 bytes.
    if ((presenceBits & 0x00000001) == 0x00000001) {
      size += CodedOutputStream.computeStringSize(1, name_);
    }
    if ((presenceBits & 0x00000002) == 0x00000002) {
      size += CodedOutputStream.computeStringSize(2, description_);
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
      output.writeString(2, description_);
    }
    // Unknown fields are written after the known ones, in the bytes that getSerializedSize already
    // counted.
    unknownFields.writeTo(output);
  }


  /**
   * Each setter calls copyOnWrite first, so it never writes into the shared DEFAULT_INSTANCE, and
   * returns this for chaining.
   */
  public static final class DeviceInfoBuilder extends
      GeneratedMessageLite.Builder<
        DeviceInfo, DeviceInfoBuilder> implements
      PayloadOrBuilder {
    public DeviceInfoBuilder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setName(
        String value) {
      copyOnWrite();
      DeviceInfo.setName(instance, value);
      return this;
    }

    /**
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setDescription(
        String value) {
      copyOnWrite();
      DeviceInfo.setDescription(instance, value);
      return this;
    }

  }
  public static DeviceInfoBuilder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static com.google.protobuf.Parser<DeviceInfo> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  static {
    // Created and frozen at class load; newBuilder and the parser start from it.
    DeviceInfo defaultInstance = new DeviceInfo();
    defaultInstance.makeImmutable();
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static final DeviceInfo DEFAULT_INSTANCE;

  public static volatile com.google.protobuf.Parser<DeviceInfo> PARSER;

}
