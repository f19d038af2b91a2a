/*
 * Holds a protobuf-lite message with an optional unsigned 64-bit field 1, an optional unsigned
 * 32-bit field 2 and a repeated StringMessage field 3, with presence of the first two tracked in
 * bitField. writeTo and getSerializedSize walk the fields in the same order and must stay in step,
 * since the size becomes the length prefix when the message is nested in another. The
 * GeneratedMessageLite base drives parsing, merging, freezing and parser creation through
 * dynamicMethod, which shares the static DEFAULT_INSTANCE and the lazily built PARSER.
 */
package app.control.messages;

public final class Batch extends com.google.protobuf.GeneratedMessageLite<
    Batch, Batch.Builder> implements
    DiagnosticsOrBuilder {
  public Batch() {
    // Starts as the library's shared empty list, which is not modifiable, so parsing swaps in a
    // mutable copy before its first add.
    points_ = emptyProtobufList();
  }
  // Presence bits of the optional fields
  public int bitField;
  /**
   * Field 1 counts as present only when bit 0x1 is set, so a set value of 0 is still written
   * because writeTo checks the bit, not the value.
   */
  public long startTime_;
  public boolean hasStartTime() {
    return ((bitField & 0x00000001) == 0x00000001);
  }

  /**
   * Field 2 is held in a Java int but written as an unsigned 32-bit varint, and its presence is
   * bit 0x2.
   */
  public int sequence_;
  public boolean hasSequence() {
    return ((bitField & 0x00000002) == 0x00000002);
  }

  /**
   * Field 3 has no presence bit, so an empty list simply writes nothing.
   */
  public com.google.protobuf.Internal.ProtobufList<StringMessage> points_;
  public java.util.List<StringMessage> getPointsList() {
    return points_;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (((bitField & 0x00000001) == 0x00000001)) {
      output.writeUInt64(1, startTime_);
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      output.writeUInt32(2, sequence_);
    }
    // Each element goes out as its own length-delimited field 3 entry, in list order.
    for (int i = 0; i < points_.size(); i++) {
      output.writeMessage(3, points_.get(i));
    }
    // Unknown fields gathered while parsing are written last, so they survive a parse-and-write
    // round trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // Any value other than -1 is a size computed on an earlier call, and it is returned as is.
    if (size != -1) return size;

    size = 0;
    if (((bitField & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(1, startTime_);
    }
    if (((bitField & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt32Size(2, sequence_);
    }
    for (int i = 0; i < points_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, points_.get(i));
    }
    size += unknownFields.getSerializedSize();
    // Caches the total so later calls, and the length prefix of an enclosing message, reuse it.
    memoizedSerializedSize = size;
    return size;
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Batch, Builder> implements
      DiagnosticsOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(MethodToInvoke method,
                                       Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Batch();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list, so any later parse into this message must go through mutableCopy
        // first.
        points_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Batch other = (Batch) arg1;
        startTime_ = visitor.visitLong(
            hasStartTime(), startTime_,
            other.hasStartTime(), other.startTime_);
        sequence_ = visitor.visitInt(
            hasSequence(), sequence_,
            other.hasSequence(), other.sequence_);
        points_= visitor.visitList(points_, other.points_);
        // Presence bits are combined only for the merge visitor: for example, this with 0x1 and
        // other with 0x2 ends with 0x3.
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
            // A tag is the field number shifted left three bits plus the wire type, and 0 means
            // end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unrecognised tags are stored in unknownFields, and a false return, as at an
                // end-group tag, stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              // Tag 8 is field 1 as a varint (1 << 3 | 0).
              case 8: {
                bitField |= 0x00000001;
                startTime_ = input.readUInt64();
                break;
              }
              // Tag 16 is field 2 as a varint (2 << 3 | 0).
              case 16: {
                bitField |= 0x00000002;
                sequence_ = input.readUInt32();
                break;
              }
              // Tag 26 is field 3 length-delimited (3 << 3 | 2), and each occurrence appends one
              // parsed StringMessage.
              case 26: {
                if (!points_.isModifiable()) {
                  points_ =
                      com.google.protobuf.GeneratedMessageLite.mutableCopy(points_);
                }
                points_.add(
                    input.readMessage(StringMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse failures are rethrown unchecked, carrying the partly filled message for the
          // caller.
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
        // Double-checked locking on the volatile PARSER creates a single parser lazily, even when
        // several threads make the first call at once.
        if (PARSER == null) {    synchronized (Batch.class) {
            if (PARSER == null) {
              PARSER =
                  new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Batch>(
                      DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final Batch DEFAULT_INSTANCE;
  static {
    // Built once at class load and frozen, so the instance shared by Builder and the parser starts
    // immutable.
    Batch defaultInstance = new Batch();
    DEFAULT_INSTANCE = defaultInstance;
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile com.google.protobuf.Parser<Batch> PARSER;
}
