package beacon.scan;

import app.control.messages.RecordMessage;

import java.util.Comparator;

public class EddystoneComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        RecordMessage firstMessage = (RecordMessage) first;
        RecordMessage secondMessage = (RecordMessage) second;
        int retVal;
        if (firstMessage.length_ > secondMessage.length_) {
            retVal = 1;
        } else if (firstMessage.length_ < secondMessage.length_) {
            retVal = -1;
        } else {
            retVal = 0;
        }
        return retVal;
    }

}
