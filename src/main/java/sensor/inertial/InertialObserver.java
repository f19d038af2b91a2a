package sensor.inertial;

import static app.control.util.MessageType.STEP;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import app.belvovik.messaging.ConnectorThread;
import app.control.messages.NumberMessage;
import app.control.util.ClockUtils;

/**
 * Step counter: queues each reading as a STEP message (count is the time, ratio the steps since boot).
 */
public class InertialObserver implements SensorEventListener {
    public final Context context;
    public final ConnectorThread connectorThread;
    public final SensorManager sensorManager;

    public InertialObserver(Context context, ConnectorThread connectorThread) {
        this.context = context;
        this.connectorThread = connectorThread;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepCounter != null) {
            sensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL, connectorThread.handler);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        NumberMessage steps = NumberMessage.newBuilder()
                .setCount(ClockUtils.currentTimeMillis(context))
                .setRatio(event.values[0])
                .build();
        Handler handler = connectorThread.handler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, STEP.value, steps));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void destroy() {
        sensorManager.unregisterListener(this);
    }
}
