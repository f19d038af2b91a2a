/*
 * Holds a protobuf-lite message of nine optional scalar fields (seven doubles, one long and one
 * boolean), each guarded by its own bit in bitField. Builder setters copy the instance on write,
 * set the bit and store the value; writeTo and getSerializedSize then emit only fields whose bit
 * is set, in field-number order. Parsing runs through MERGE_FROM_STREAM in dynamicMethod, reached
 * via parseFrom or parser(). Bits follow declaration order rather than field number, so each
 * field's bit, tag, write step and size step must be changed together.
 */
package app.control.messages;

public final class Sample2 extends com.google.protobuf.GeneratedMessageLite<
    Sample2, Sample2.Builder> implements
    SampleOrBuilder {
  public Sample2() {}
  // Presence bits of the optional fields
  public int bitField;
  /**
   * Field 1 under bit 0x1 is a fixed 64-bit double, so it takes 9 bytes with its one-byte tag.
   */
  public double speed_;

  public double heading_;

  /**
   * This is field 5 but uses bit 0x4, while accuracy_ is field 3 with bit 0x8 and timestamp_ is
   * field 4 with bit 0x80.
   */
  public double altitude_;

  public double accuracy_;

  /**
   * Field 6 under bit 0x10 is read from tag 49.
   */
  public double pressure_;

  public double temperature_;

  public double humidity_;

  /**
   * Field 4 is an unsigned 64-bit varint under bit 0x80, so a negative long is written as its
   * unsigned value and takes ten bytes plus the tag.
   */
  public long timestamp_;

  /**
   * Field 9 uses bit 0x100 and is written as tag 72 plus one value byte.
   */
  public boolean active_;

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (((bitField & 0x00000001) == 0x00000001)) {
      output.writeDouble(1, speed_);
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      output.writeDouble(2, heading_);
    }
    // Field 3 is written before fields 4 and 5 even though its bit is 0x8, which keeps the output
    // in field-number order.
    if (((bitField & 0x00000008) == 0x00000008)) {
      output.writeDouble(3, accuracy_);
    }
    if (((bitField & 0x00000080) == 0x00000080)) {
      output.writeUInt64(4, timestamp_);
    }
    if (((bitField & 0x00000004) == 0x00000004)) {
      output.writeDouble(5, altitude_);
    }
    if (((bitField & 0x00000010) == 0x00000010)) {
      output.writeDouble(6, pressure_);
    }
    if (((bitField & 0x00000020) == 0x00000020)) {
      output.writeDouble(7, temperature_);
    }
    if (((bitField & 0x00000040) == 0x00000040)) {
      output.writeDouble(8, humidity_);
    }
    if (((bitField & 0x00000100) == 0x00000100)) {
      output.writeBool(9, active_);
    }
    // Unrecognised fields kept from parsing follow the known ones, so they are not lost when the
    // message is rewritten.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // Any value other than -1 was computed on an earlier call and is reused.
    if (size != -1) return size;

    size = 0;
    if (((bitField & 0x00000001) == 0x00000001)) {
      // Each double adds 9 bytes, one for the tag and eight for the value: all seven doubles plus
      // active come to 63 + 2 = 65 bytes before timestamp_.
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(1, speed_);
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(2, heading_);
    }
    if (((bitField & 0x00000008) == 0x00000008)) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(3, accuracy_);
    }
    if (((bitField & 0x00000080) == 0x00000080)) {
      // A varint's size depends on its value: 0 to 127 fit in one byte, so a timestamp of 100 adds
      // 2 bytes with its tag.
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(4, timestamp_);
    }
    if (((bitField & 0x00000004) == 0x00000004)) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(5, altitude_);
    }
    if (((bitField & 0x00000010) == 0x00000010)) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(6, pressure_);
    }
    if (((bitField & 0x00000020) == 0x00000020)) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(7, temperature_);
    }
    if (((bitField & 0x00000040) == 0x00000040)) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(8, humidity_);
    }
    if (((bitField & 0x00000100) == 0x00000100)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(9, active_);
    }
    size += unknownFields.getSerializedSize();
    // Stores the total so the next call returns at once.
    memoizedSerializedSize = size;
    return size;
  }

  public static Sample2 parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Delegates to the library, which parses into a new instance through MERGE_FROM_STREAM and
    // throws InvalidProtocolBufferException on malformed bytes.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Sample2, Builder> implements
      SampleOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setSpeed(double value) {
      // copyOnWrite gives the builder its own mutable instance before the change, so messages
      // already built from it stay unaltered.
      copyOnWrite();
      // Setting the bit marks presence, so a speed of 0.0 is still serialized.
      instance.bitField |= 0x00000001;
      instance.speed_ = value;
      return this;
    }

    public Builder setHeading(double value) {
      copyOnWrite();
      instance.bitField |= 0x00000002;
      instance.heading_ = value;
      return this;
    }

    public Builder setAltitude(double value) {
      copyOnWrite();
      instance.bitField |= 0x00000004;
      instance.altitude_ = value;
      return this;
    }

    public Builder setAccuracy(double value) {
      copyOnWrite();
      instance.bitField |= 0x00000008;
      instance.accuracy_ = value;
      return this;
    }

    public Builder setTemperature(double value) {
      copyOnWrite();
      instance.bitField |= 0x00000020;
      instance.temperature_ = value;
      return this;
    }

    public Builder setHumidity(double value) {
      copyOnWrite();
      instance.bitField |= 0x00000040;
      instance.humidity_ = value;
      return this;
    }

    /**
     * The long is stored as given and later written as unsigned field 4.
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.bitField |= 0x00000080;
      instance.timestamp_ = value;
      return this;
    }

    /**
     * 0x100 is the highest bit in use, the ninth.
     */
    public Builder setActive(boolean value) {
      copyOnWrite();
      instance.bitField |= 0x00000100;
      instance.active_ = value;
      return this;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(MethodToInvoke method,
                                       Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Sample2();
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
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Sample2 other = (Sample2) arg1;
        // visitDouble is given presence and value for both sides; with the merge visitor, a value
        // present in other replaces this one.
        speed_ = visitor.visitDouble(
            ((bitField & 0x00000001) == 0x00000001),
            speed_,
            ((other.bitField & 0x00000001) == 0x00000001),
            other.speed_);
        heading_ = visitor.visitDouble(
            ((bitField & 0x00000002) == 0x00000002),
            heading_,
            ((other.bitField & 0x00000002) == 0x00000002),
            other.heading_);
        altitude_ = visitor.visitDouble(
            ((bitField & 0x00000004) == 0x00000004),
            altitude_,
            ((other.bitField & 0x00000004) == 0x00000004),
            other.altitude_);
        accuracy_ = visitor.visitDouble(
            ((bitField & 0x00000008) == 0x00000008),
            accuracy_,
            ((other.bitField & 0x00000008) == 0x00000008),
            other.accuracy_);
        pressure_ = visitor.visitDouble(
            ((bitField & 0x00000010) == 0x00000010),
            pressure_,
            ((other.bitField & 0x00000010) == 0x00000010),
            other.pressure_);
        temperature_ = visitor.visitDouble(
            ((bitField & 0x00000020) == 0x00000020),
            temperature_,
            ((other.bitField & 0x00000020) == 0x00000020),
            other.temperature_);
        humidity_ = visitor.visitDouble(
            ((bitField & 0x00000040) == 0x00000040),
            humidity_,
            ((other.bitField & 0x00000040) == 0x00000040),
            other.humidity_);
        timestamp_ = visitor.visitLong(
            ((bitField & 0x00000080) == 0x00000080),
            timestamp_,
            ((other.bitField & 0x00000080) == 0x00000080),
            other.timestamp_);
        active_ = visitor.visitBoolean(
            ((bitField & 0x00000100) == 0x00000100),
            active_,
            ((other.bitField & 0x00000100) == 0x00000100),
            other.active_);
        // Bits are OR-ed only when merging, so fields set on either side stay present afterwards.
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
          bitField |= other.bitField;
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
            // Tag equals field number << 3 plus wire type, where 1 is fixed 64-bit and 0 is
            // varint; 0 ends the input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unrecognised tags are kept in unknownFields, and a false return ends the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              // Tag 9 is field 1 with wire type 1 (1 << 3 | 1).
              case 9: {
                bitField |= 0x00000001;
                speed_ = input.readDouble();
                break;
              }
              case 17: {
                bitField |= 0x00000002;
                heading_ = input.readDouble();
                break;
              }
              // Tag 41 is field 5 (5 << 3 | 1), stored under bit 0x4 as altitude_.
              case 41: {
                bitField |= 0x00000004;
                altitude_ = input.readDouble();
                break;
              }
              // Tag 25 is field 3 (3 << 3 | 1), stored under bit 0x8 as accuracy_.
              case 25: {
                bitField |= 0x00000008;
                accuracy_ = input.readDouble();
                break;
              }
              case 49: {
                bitField |= 0x00000010;
                pressure_ = input.readDouble();
                break;
              }
              case 57: {
                bitField |= 0x00000020;
                temperature_ = input.readDouble();
                break;
              }
              case 65: {
                bitField |= 0x00000040;
                humidity_ = input.readDouble();
                break;
              }
              // Tag 32 is field 4 as a varint (4 << 3 | 0).
              case 32: {
                bitField |= 0x00000080;
                timestamp_ = input.readUInt64();
                break;
              }
              // Tag 72 is field 9 as a varint (9 << 3 | 0).
              case 72: {
                bitField |= 0x00000100;
                active_ = input.readBool();
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse errors are wrapped unchecked, with the partly read message attached.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // The volatile field and the second check under the class lock ensure a single parser is
        // created even under concurrent first calls.
        if (PARSER == null) {    synchronized (Sample2.class) {
            if (PARSER == null) {
              PARSER =
                  new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Sample2>(
                      DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final Sample2 DEFAULT_INSTANCE;
  static {
    // Created and frozen once at class load, then shared by Builder, parseFrom and the parser.
    Sample2 defaultInstance = new Sample2();
    DEFAULT_INSTANCE = defaultInstance;
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile com.google.protobuf.Parser<Sample2> PARSER;

  /**
   * Returns the shared parser that GET_PARSER builds, obtained through the default instance.
   */
  public static com.google.protobuf.Parser<Sample2> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
