/*
 * Copies all bytes from one stream to another through a 1 KB buffer. Any failure is wrapped in an
 * unchecked RuntimeException whose cause is the original exception. Neither stream is closed here,
 * so callers must close them.
 */
package app.mraid.imagecache;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static void copy(InputStream in, OutputStream out) {
        try {
        	byte[] buffer = new byte[1024];
        	int read;
	        // read returns -1 only at end of stream. Short reads are written using their actual
	        // byte count.
	        while ((read = in.read(buffer, 0, buffer.length)) != -1) {
	            out.write(buffer, 0, read);
	        }
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
    }

}
