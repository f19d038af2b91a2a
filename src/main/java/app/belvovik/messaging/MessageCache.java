package app.belvovik.messaging;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import app.control.messages.BinaryPayload;
import app.control.messages.Bundle2;
import app.control.messages.ChannelConfig;
import app.control.messages.DeviceInfo;
import app.control.messages.Envelope2;
import app.control.messages.Metrics2;
import app.control.messages.NumberMessage;
import app.control.messages.RecordMessage;
import app.control.messages.Sample;
import app.control.messages.Sample2;
import app.control.messages.SettingsFlags;
import app.control.messages.TrackingSettings;
import app.control.messages.ValueRecord;

import app.control.util.ClockUtils;
import app.control.util.MessageType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import static android.content.Context.MODE_PRIVATE;
import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.belvovik.messaging.UrlUtils.logDebugError;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogLevel.INFO;
import static app.control.util.LogLevel.VERBOSE;
import static app.control.util.LogLevel.WARN;
import static app.control.util.LogTag.CACHE;

public class MessageCache {

    //Database storage limitations
    public boolean cacheEmpty = true;
    public int maxCacheSize = 100000;
    public AtomicInteger cachedCount;
    public boolean countValid = false;

    //Delay in milliseconds before the backup timer unlocks a pending batch
    public int unlockDelay = 15000;
    public Timer backupTimer = new Timer();
    public boolean backupScheduled;
    public TimerTask backupTask = new TimerTask() {
        @Override
        public void run() {
            backupScheduled = false;
            batchInProgress = false;
            logDebug(VERBOSE, CACHE.value, "BackUp timer unlocked next batch");
        }
    };

    public final Context context;
    public final Handler handler;
    public final SQLiteDatabase database;

    public boolean batchInProgress;

    public MessageCache(Context context, Handler handler){
        logDebug(INFO, CACHE.value, "Message Cache Init");
        this.context = context;
        this.handler = handler;

        database = context.openOrCreateDatabase("coloDatabase", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS SingleMessageStore(Message NVARCHAR, Timestamp INTEGER);");
        database.enableWriteAheadLogging();
        batchInProgress = false;
        backupScheduled = false;
        cachedCount = new AtomicInteger();
    }

    public void addMessage(Message obj){
        //Stops the Database from becoming too large.
        if (getSize() >= maxCacheSize){
            logDebug(INFO, CACHE.value, "Database reached its maximum size. Old messages will be deleted");
            Cursor cursor = database.rawQuery("SELECT rowid, Message, Timestamp FROM SingleMessageStore WHERE Timestamp > 2 ORDER BY Timestamp LIMIT 10", null);
            final int count = cursor.getCount();
            cursor.moveToFirst();
            List<Integer> rowList = new ArrayList<>();
            for (int i = 0; i < count ; i++) {
                rowList.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
            deleteMessages(rowList, true);
        }

        try{
            long timestamp = getTimestamp(obj);
            database.execSQL("INSERT INTO SingleMessageStore(Message, Timestamp) VALUES('" + Base64.encodeToString(serialize(obj), Base64.NO_WRAP) + "'," + timestamp + ");");
            cacheEmpty = false;
            if (countValid){
                cachedCount.incrementAndGet();
            }
            logDebug(VERBOSE, CACHE.value, "Added message into database. Timestamp: " + timestamp + "   Content: " + obj.toString());
        }catch (Exception e){
            logDebugError(WARN, CACHE.value,"A message was dropped. this is probably due to a high rate of adds", e);
        }
    }

    public final byte[] serialize(Message obj){
        try{
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

            MessageType messageType = MessageType.fromCode(obj.what);
            byte[] message = new byte[0];
            byte[] messageType_ = new byte[0];

            switch (messageType){
                case LOCATION:
                    message = ((Sample2) obj.obj).toByteArray();
                    break;
                case BLUETOOTH:
                    message = ((BinaryPayload) obj.obj).toByteArray();
                    break;
                case WIFI:
                    message = ((ChannelConfig) obj.obj).toByteArray();
                    break;
                case CLIENT:
                    message = ((Bundle2) obj.obj).toByteArray();
                    break;
                case CAPABILITY:
                    message = ((SettingsFlags) obj.obj).toByteArray();
                    break;
                case IBEACON:
                    message = ((Sample) obj.obj).toByteArray();
                    break;
                case MARKER:
                    message = ((ValueRecord) obj.obj).toByteArray();
                    break;
                case ALIAS:
                    message = ((DeviceInfo) obj.obj).toByteArray();
                    break;
                case USER_LOCATION:
                    message = ((Metrics2) obj.obj).toByteArray();
                    break;
                case WIFI_RTT:
                    message = ((Envelope2) obj.obj).toByteArray();
                    break;
                case EDDYSTONE:
                    message = ((RecordMessage) obj.obj).toByteArray();
                    break;
                case STEP:
                    message = ((NumberMessage) obj.obj).toByteArray();
                    break;
                case LOCATION_REQUEST:
                    message = ((TrackingSettings) obj.obj).toByteArray();
                    break;
            }

            if (message.length != 0){
                //Prefix the payload with the little-endian message type code
                int intMessageType = messageType.value;
                ByteBuffer b = ByteBuffer.allocate(4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.putInt(intMessageType);
                messageType_ = b.array();

                byteOut.write(messageType_);
                byteOut.write(message);
            }
            return byteOut.toByteArray();
        }catch (Exception e){
            logDebugError(ERROR, CACHE.value, "Failed byte write", e);
            return new byte[0];
        }
    }

    public final long getTimestamp(Message obj){
        //Value stored in the Timestamp column, which orders the stored messages

        switch (MessageType.fromCode(obj.what)){
            case LOCATION:
                Sample2 location = (Sample2) obj.obj;
                return location.timestamp_;
            case BLUETOOTH:
                BinaryPayload bluetooth = (BinaryPayload) obj.obj;
                return bluetooth.timestamp;
            case EDDYSTONE:
                RecordMessage eddystone = (RecordMessage) obj.obj;
                return eddystone.startTime_;
            case WIFI:
                ChannelConfig wifi = (ChannelConfig) obj.obj;
                return wifi.timestamp_;
            case WIFI_RTT:
                Envelope2 wifiRtt = (Envelope2) obj.obj;
                return wifiRtt.getHeader().timestamp_;
            case IBEACON:
                Sample iBeacon = (Sample) obj.obj;
                return iBeacon.timestamp;
            case CLIENT:
            case CAPABILITY:
                //Stored to be in order
                return 1;
            case USER_LOCATION:
                Metrics2 userLocation = (Metrics2) obj.obj;
                return userLocation.count_;
            case ALIAS:
            case MARKER:
                //Stored to be in order
                return 0;
            case STEP:
                NumberMessage step = (NumberMessage) obj.obj;
                return step.count_;
            case LOCATION_REQUEST:
                //Shifted back so it is ordered before recently stored messages
                return ClockUtils.currentTimeMillis(context) - 10000000L;
        }
        return 2;
    }

    public int getSize(){
        if (cacheEmpty){
            return 0;
        } else if (countValid){
            return cachedCount.get();
        }

        Cursor c = null;
        int count;
        try{
            c = database.rawQuery("Select count(*) from SingleMessageStore", null);
            c.moveToFirst();
            count = c.getInt(0);
            if (count == 0){
                cacheEmpty = true;
            }
            countValid = true;
            cachedCount.set(count);
            logDebug(VERBOSE, CACHE.value, "Table Size is: " + count);
        }finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return count;
    }

    public final Message deserialize(byte[] input){

        try {
            if (input.length != 0) {
                byte[] mTypeInput = Arrays.copyOfRange(input, 0, 4);
                ByteBuffer b = ByteBuffer.wrap(mTypeInput);
                b.order(ByteOrder.LITTLE_ENDIAN);
                MessageType mType = MessageType.fromCode(b.getInt());
                byte[] messageInput = Arrays.copyOfRange(input, 4, input.length);

                switch (mType) {
                    case LOCATION:
                        Sample2 location = Sample2.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get location message from database");
                        return Message.obtain(handler, mType.value, location);
                    case BLUETOOTH:
                        BinaryPayload bluetooth = BinaryPayload.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get bluetooth message from database");
                        return Message.obtain(handler, mType.value, bluetooth);
                    case WIFI:
                        ChannelConfig wifi = ChannelConfig.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get wifi message from database");
                        return Message.obtain(handler, mType.value, wifi);
                    case CLIENT:
                        Bundle2 client = Bundle2.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get client message from database");
                        return Message.obtain(handler, mType.value, client);
                    case CAPABILITY:
                        SettingsFlags capability = SettingsFlags.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get capability message from database");
                        return Message.obtain(handler, mType.value, capability);
                    case IBEACON:
                        Sample iBeacon = Sample.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get iBeacon message from database");
                        return Message.obtain(handler, mType.value, iBeacon);
                    case MARKER:
                        ValueRecord marker = ValueRecord.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get marker message from database");
                        return Message.obtain(handler, mType.value, marker);
                    case ALIAS:
                        DeviceInfo alias = DeviceInfo.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get alias message from database");
                        return Message.obtain(handler, mType.value, alias);
                    case USER_LOCATION:
                        Metrics2 userLocation = Metrics2.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get user location message from database");
                        return Message.obtain(handler, mType.value, userLocation);
                    case WIFI_RTT:
                        Envelope2 wifiRtt = Envelope2.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get wifi rtt message from database");
                        return Message.obtain(handler, mType.value, wifiRtt);
                    case EDDYSTONE:
                        RecordMessage eddystone = RecordMessage.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get eddystone message from database");
                        return Message.obtain(handler, mType.value, eddystone);
                    case STEP:
                        NumberMessage step = NumberMessage.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get step message from database");
                        return Message.obtain(handler, mType.value, step);
                    case LOCATION_REQUEST:
                        TrackingSettings locationRequest = TrackingSettings.parseFrom(messageInput);
                        logDebug(VERBOSE, CACHE.value, "Get location request message from database");
                        return Message.obtain(handler, mType.value, locationRequest);
                }
            }
            return null;

        }catch (Exception e){
            logDebugError(ERROR, CACHE.value, "Failed byte read", e);
            return null;
        }
    }

    /*
        Only one batch is handed out at a time; the items being batched are marked so the same batch is not fetched again.
        If the batch is not unlocked in time, the backup timer lets the next batch out.
         */
    public synchronized Map<Integer, Message> getNextBatch(){

        Map<Integer, Message> batch = new HashMap<>();
        boolean getBatch;

        if (batchInProgress){
            getBatch = false;
            if (!backupScheduled){
                backupTimer = new Timer();
                backupTask = new CacheUnlockTask(this);
                backupTimer.schedule(backupTask, unlockDelay);
                backupScheduled = true;
            }
        } else {
            batchInProgress = true;
            getBatch = true;
        }

        if (!getBatch){
            return batch;
        }

        Cursor cursor = null;

        try{
            if (getSize() > 0){
                cursor = database.rawQuery("SELECT rowid, Message, Timestamp FROM SingleMessageStore ORDER BY Timestamp LIMIT 100", null);
                final int count = cursor.getCount();
                cursor.moveToFirst();
                List<Integer> rowList = new ArrayList<>();

                for(int i = 0; i < count; i++ ){
                    int id = cursor.getInt(0);
                    String message = cursor.getString(1);
                    long timestamp = cursor.getLong(2);
                    Message output = deserialize(Base64.decode(message, Base64.NO_WRAP));

                    if (output != null){
                        logDebug(VERBOSE, CACHE.value, "Timestamp: " + timestamp + "   Message: " + output.toString());
                        batch.put(id, output);
                    } else {
                        //Only delete failed byte reads from the Database.
                        rowList.add(id);
                    }
                    //Move to next record
                    cursor.moveToNext();
                }

                deleteMessages(rowList, true);
            }
        } catch (Exception e){
            unlockBatch();
            logDebugError(ERROR, CACHE.value,"Get Next Batch Failed", e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (batch.isEmpty()){
            unlockBatch();
            logDebug(VERBOSE, CACHE.value, "Batch returned with no entries. Unlocking next batch");
        } else {
            logDebug(INFO, CACHE.value, "Batch returned with " + batch.size() + " entries");
        }

        return batch;
    }

    public void deleteMessages(List<Integer> idList, boolean keepLocked){
        if (!idList.isEmpty()){
            StringBuilder output = new StringBuilder();

            for (Integer item : idList) {
                output.append(" rowid=").append(item).append(" OR");
            }

            String idString = output.toString();

            String whereStatement = idString.substring(0, idString.length() - 2);

            String sql = "DELETE FROM SingleMessageStore WHERE" + whereStatement + ";";

            database.execSQL(sql);

            if (countValid){
                cachedCount.set(cachedCount.get() - idList.size());
            }
            logDebug(VERBOSE, CACHE.value, "Deleted messages from database. Ids list  " + idList.toString());
        }

        if (!keepLocked){
            unlockBatch();
            countValid = false;
        }
    }

    public void unlockBatch(){
        if (backupScheduled){
            backupTimer.cancel();
            backupScheduled = false;
        }
        batchInProgress = false;
    }

}
