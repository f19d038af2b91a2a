package beacon.scan;

import app.control.messages.BinaryPayload;

import java.util.Comparator;

public class TxPowerComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        BinaryPayload firstMessage = (BinaryPayload) first;
        BinaryPayload secondMessage = (BinaryPayload) second;
        int retVal;
        if (firstMessage.sequence > secondMessage.sequence) {
            retVal = 1;
        } else if (firstMessage.sequence < secondMessage.sequence) {
            retVal = -1;
        } else {
            retVal = 0;
        }
        return retVal;
    }

}
