package beacon.scan;

import app.control.messages.Sample;

import java.util.Comparator;

public class IBeaconComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        Sample firstMessage = (Sample) first;
        Sample secondMessage = (Sample) second;
        int retVal;
        if (firstMessage.delta > secondMessage.delta) {
            retVal = 1;
        } else if (firstMessage.delta < secondMessage.delta) {
            retVal = -1;
        } else {
            retVal = 0;
        }
        return retVal;
    }

}
