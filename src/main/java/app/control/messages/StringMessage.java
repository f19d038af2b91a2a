/*
 * Holds an optional text string and two unsigned 32-bit numbers (priority and rank) as a
 * protobuf-lite message, with presence kept in bits 0x1, 0x2 and 0x4 of bitField0_. The hasX
 * accessors read those bits and feed the VISIT merge. Stream parsing fills fields through
 * MERGE_FROM_STREAM. getSerializedSize and writeTo check the same bits, so only fields marked
 * present reach the wire.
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
public  final class StringMessage extends
    GeneratedMessageLite<StringMessage,
    StringMessage.Builder> implements
    SettingsOrBuilder2 {
  /**
   * text_ starts as an empty string, so an absent field still holds a non-null value.
   */
  public StringMessage() {
    text_ = "";
  }
  public int bitField0_;
  // string, field 1
  public String text_;
  /**
   * Whether field 1 is set.
   */
  public boolean hasText() {
    // Presence depends only on the bit, so a text set to an empty string still counts as present
    // and is written.
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }

  // uint32, field 2
  public int priority_;
  /**
   * Whether field 2 is set.
   */
  public boolean hasPriority() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }

  // uint32, field 3
  public int rank_;
  /**
   * Whether field 3 is set.
   */
  public boolean hasRank() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        StringMessage, Builder> implements
      SettingsOrBuilder2 {
    /**
     * The builder is seeded from DEFAULT_INSTANCE, so it depends on the static initializers below
     * having run.
     */
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StringMessage();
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
      // Uses the hasX accessors as presence flags. Under MergeFromVisitor, other's set fields
      // replace these, and OR-ing the bits keeps them marked as present.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        StringMessage other = (StringMessage) arg1;
        text_ = visitor.visitString(hasText(), text_,
            other.hasText(), other.text_);
        priority_ = visitor.visitInt(hasPriority(), priority_,
            other.hasPriority(), other.priority_);
        rank_ = visitor.visitInt(hasRank(), rank_,
            other.hasRank(), other.rank_);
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
            // Tag 10 is field 1 as length-delimited data; 16 and 24 are fields 2 and 3 as varints;
            // 0 ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown tags are preserved; an end-group tag makes parseUnknownField return
                // false, which stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                // The string is decoded into a local before the bit is set, so if decoding throws,
                // the presence bit for text stays clear.
                String s = input.readString();
                bitField0_ |= 0x00000001;
                text_ = s;
                break;
              }
              case 16: {
                bitField0_ |= 0x00000002;
                // A uint32 is held in an int, so 4294967295 reads back as -1.
                priority_ = input.readUInt32();
                break;
              }
              case 24: {
                bitField0_ |= 0x00000004;
                rank_ = input.readUInt32();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Rethrows unchecked with the partial message attached; plain I/O errors are converted
          // to InvalidProtocolBufferException first.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached by fall-through after a normal end of stream parsing.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER builds exactly one shared parser.
        if (PARSER == null) {
          synchronized (StringMessage.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<StringMessage>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final StringMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new StringMessage();
  }

  static {
    // Freezes the prototype after it is assigned; the static blocks run in text order.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<StringMessage> PARSER;

  @Override
  public int getSerializedSize() {
    // The -1 sentinel means the size is not yet computed; later calls return the cached value.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // The count uses UTF-8 bytes, not chars: "héllo" is 6 bytes, plus 1 length byte and 1 tag
      // byte, for 8 in all.
      size += CodedOutputStream.computeStringSize(1, text_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeUInt32Size(2, priority_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeUInt32Size(3, rank_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Written in field-number order, and preserved unknown fields are appended last.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeString(1, text_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeUInt32(2, priority_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeUInt32(3, rank_);
    }
    unknownFields.writeTo(output);
  }
}
