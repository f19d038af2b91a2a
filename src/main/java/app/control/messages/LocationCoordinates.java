/*
 * Carries a latitude, longitude and altitude as a protobuf-lite message with three optional double
 * fields, each with a presence bit in bitField. The parser in dynamicMethod sets a field's bit
 * whenever that field arrives. getSerializedSize and writeTo emit only the fields whose bits are
 * set, followed by unknown fields. Unlike the other messages here, its builder has only the marker
 * constructor, which the NEW_BUILDER branch uses.
 */
package app.control.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class LocationCoordinates extends
        GeneratedMessageLite<LocationCoordinates,
                LocationCoordinates.LocationCoordinatesBuilder>
        implements LocationCoordinatesOrBuilder {
    /**
     * Immutable prototype that the builder, the parser and GET_DEFAULT_INSTANCE start from or
     * return.
     */
    public static final LocationCoordinates DEFAULT_INSTANCE;
    public static volatile Parser<LocationCoordinates> PARSER;
    public double altitude_;
    /**
     * Presence bits: 1 latitude_, 2 longitude_, 4 altitude_.
     */
    public int bitField;
    /**
     * Holds the raw IEEE 754 double read from the wire, so NaN and infinities pass through
     * unchanged.
     */
    public double latitude_;
    public double longitude_;

    static {
        LocationCoordinates instance = new LocationCoordinates();
        DEFAULT_INSTANCE = instance;
        instance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LocationCoordinates();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new LocationCoordinatesBuilder(null);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                LocationCoordinates other = (LocationCoordinates) arg1;
                // Merging copies a coordinate only where other's bit is set, so merging a message
                // that holds just altitude keeps this message's latitude and longitude.
                this.latitude_ = visitor.visitDouble((this.bitField & 1) == 1, this.latitude_, (other.bitField & 1) == 1, other.latitude_);
                this.longitude_ = visitor.visitDouble((this.bitField & 2) == 2, this.longitude_, (other.bitField & 2) == 2, other.longitude_);
                this.altitude_ = visitor.visitDouble((this.bitField & 4) == 4, this.altitude_, (other.bitField & 4) == 4, other.altitude_);
                // Bits are OR'd only in merge mode, so a copied coordinate is also marked present.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= other.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Tags 9, 17 and 25 are fields 1, 2 and 3 with wire type 1, the fixed 64-bit form.
                // A coordinate sent with any other wire type does not match and is handled as an
                // unknown field.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 9) {
                            this.bitField |= 1;
                            this.latitude_ = input.readDouble();
                        } else if (tag == 17) {
                            this.bitField |= 2;
                            this.longitude_ = input.readDouble();
                        } else if (tag == 25) {
                            this.bitField |= 4;
                            this.altitude_ = input.readDouble();
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked with the partial message attached, for the
                        // runtime's parse methods to unwrap.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // The parsed values live in this instance; the returned prototype is not the parse
                // result.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the class; the volatile field makes the built parser
                // visible to threads that skip the lock.
                if (PARSER == null) {
                    synchronized (LocationCoordinates.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        // Returns the stored total if there is one; -1 marks it as not yet computed.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField & 1) == 1) {
            // Each present double costs 1 tag byte plus 8 fixed bytes whatever its value, so all
            // three together take 27 bytes before unknown fields.
            size2 = 0 + CodedOutputStream.computeDoubleSize(1, this.latitude_);
        }
        if ((this.bitField & 2) == 2) {
            size2 += CodedOutputStream.computeDoubleSize(2, this.longitude_);
        }
        if ((this.bitField & 4) == 4) {
            size2 += CodedOutputStream.computeDoubleSize(3, this.altitude_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Emits present fields in number order, byte for byte as getSerializedSize counted them.
        if ((this.bitField & 1) == 1) {
            output.writeDouble(1, this.latitude_);
        }
        if ((this.bitField & 2) == 2) {
            output.writeDouble(2, this.longitude_);
        }
        if ((this.bitField & 4) == 4) {
            output.writeDouble(3, this.altitude_);
        }
        // Unknown fields read by the parser are written back, so they survive a parse and rewrite.
        this.unknownFields.writeTo(output);
    }

    /**
     * Starts from DEFAULT_INSTANCE and defines no field setters of its own; the NEW_BUILDER branch
     * creates it through the marker constructor.
     */
    public static final class LocationCoordinatesBuilder extends
            GeneratedMessageLite.Builder<LocationCoordinates,
                    LocationCoordinatesBuilder> implements LocationCoordinatesOrBuilder {
        // The marker argument is unused; it only selects this constructor.
        public LocationCoordinatesBuilder(BuilderMarker marker) {
            super(LocationCoordinates.DEFAULT_INSTANCE);
        }
    }
}
