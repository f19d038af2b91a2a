package e.a.a.observer;

import android.os.Handler;

public interface Observer extends Handler.Callback {

    void stopScan2();

    Handler getHandler();

}
