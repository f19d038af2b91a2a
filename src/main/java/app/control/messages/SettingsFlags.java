package app.control.messages;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
/**
 * The device capabilities the client reports: radios switched on, features present, permission, Doze.
 */
public final class SettingsFlags extends GeneratedMessageLite<SettingsFlags, SettingsFlags.Builder> implements StatusOrBuilder {
    public static final SettingsFlags DEFAULT_INSTANCE = new SettingsFlags();
    public static volatile Parser<SettingsFlags> PARSER;
    public int presenceBits;
    public boolean bluetooth;
    public boolean bluetoothLe;
    public boolean wifi;
    public boolean wifiRtt;
    public boolean location;
    public boolean stepCounter;
    public boolean deviceIdle;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public boolean hasBluetooth() {
        return (presenceBits & 0x1) == 0x1;
    }

    public boolean hasBluetoothLe() {
        return (presenceBits & 0x2) == 0x2;
    }

    public boolean hasWifi() {
        return (presenceBits & 0x4) == 0x4;
    }

    public boolean hasWifiRtt() {
        return (presenceBits & 0x8) == 0x8;
    }

    public boolean hasLocation() {
        return (presenceBits & 0x10) == 0x10;
    }

    public boolean hasStepCounter() {
        return (presenceBits & 0x20) == 0x20;
    }

    public boolean hasDeviceIdle() {
        return (presenceBits & 0x40) == 0x40;
    }

    public static SettingsFlags parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((presenceBits & 0x1) == 0x1) {
            output.writeBool(1, bluetooth);
        }
        if ((presenceBits & 0x2) == 0x2) {
            output.writeBool(2, bluetoothLe);
        }
        if ((presenceBits & 0x4) == 0x4) {
            output.writeBool(3, wifi);
        }
        if ((presenceBits & 0x8) == 0x8) {
            output.writeBool(4, wifiRtt);
        }
        if ((presenceBits & 0x10) == 0x10) {
            output.writeBool(5, location);
        }
        if ((presenceBits & 0x20) == 0x20) {
            output.writeBool(6, stepCounter);
        }
        if ((presenceBits & 0x40) == 0x40) {
            output.writeBool(7, deviceIdle);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((presenceBits & 0x1) == 0x1) {
            size += CodedOutputStream.computeBoolSize(1, bluetooth);
        }
        if ((presenceBits & 0x2) == 0x2) {
            size += CodedOutputStream.computeBoolSize(2, bluetoothLe);
        }
        if ((presenceBits & 0x4) == 0x4) {
            size += CodedOutputStream.computeBoolSize(3, wifi);
        }
        if ((presenceBits & 0x8) == 0x8) {
            size += CodedOutputStream.computeBoolSize(4, wifiRtt);
        }
        if ((presenceBits & 0x10) == 0x10) {
            size += CodedOutputStream.computeBoolSize(5, location);
        }
        if ((presenceBits & 0x20) == 0x20) {
            size += CodedOutputStream.computeBoolSize(6, stepCounter);
        }
        if ((presenceBits & 0x40) == 0x40) {
            size += CodedOutputStream.computeBoolSize(7, deviceIdle);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new SettingsFlags();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                SettingsFlags other = (SettingsFlags) arg1;
                bluetooth = visitor.visitBoolean(hasBluetooth(), bluetooth, other.hasBluetooth(), other.bluetooth);
                bluetoothLe = visitor.visitBoolean(hasBluetoothLe(), bluetoothLe, other.hasBluetoothLe(), other.bluetoothLe);
                wifi = visitor.visitBoolean(hasWifi(), wifi, other.hasWifi(), other.wifi);
                wifiRtt = visitor.visitBoolean(hasWifiRtt(), wifiRtt, other.hasWifiRtt(), other.wifiRtt);
                location = visitor.visitBoolean(hasLocation(), location, other.hasLocation(), other.location);
                stepCounter = visitor.visitBoolean(hasStepCounter(), stepCounter, other.hasStepCounter(), other.stepCounter);
                deviceIdle = visitor.visitBoolean(hasDeviceIdle(), deviceIdle, other.hasDeviceIdle(), other.deviceIdle);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    presenceBits |= other.presenceBits;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                presenceBits |= 0x1;
                                bluetooth = input.readBool();
                                break;
                            case 16:
                                presenceBits |= 0x2;
                                bluetoothLe = input.readBool();
                                break;
                            case 24:
                                presenceBits |= 0x4;
                                wifi = input.readBool();
                                break;
                            case 32:
                                presenceBits |= 0x8;
                                wifiRtt = input.readBool();
                                break;
                            case 40:
                                presenceBits |= 0x10;
                                location = input.readBool();
                                break;
                            case 48:
                                presenceBits |= 0x20;
                                stepCounter = input.readBool();
                                break;
                            case 56:
                                presenceBits |= 0x40;
                                deviceIdle = input.readBool();
                                break;
                            default:
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (SettingsFlags.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SettingsFlags, Builder> implements StatusOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setBluetooth(boolean value) {
            copyOnWrite();
            instance.bluetooth = value;
            instance.presenceBits |= 0x1;
            return this;
        }

        public Builder setBluetoothLe(boolean value) {
            copyOnWrite();
            instance.bluetoothLe = value;
            instance.presenceBits |= 0x2;
            return this;
        }

        public Builder setWifi(boolean value) {
            copyOnWrite();
            instance.wifi = value;
            instance.presenceBits |= 0x4;
            return this;
        }

        public Builder setWifiRtt(boolean value) {
            copyOnWrite();
            instance.wifiRtt = value;
            instance.presenceBits |= 0x8;
            return this;
        }

        public Builder setLocation(boolean value) {
            copyOnWrite();
            instance.location = value;
            instance.presenceBits |= 0x10;
            return this;
        }

        public Builder setStepCounter(boolean value) {
            copyOnWrite();
            instance.stepCounter = value;
            instance.presenceBits |= 0x20;
            return this;
        }

        public Builder setDeviceIdle(boolean value) {
            copyOnWrite();
            instance.deviceIdle = value;
            instance.presenceBits |= 0x40;
            return this;
        }

    }


}
