package vn.com.welrinix.library.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies in chunks of at most 1024 bytes until read returns -1. A read or write failure is thrown to
 * the caller, and neither stream is closed here.
 */
public class Utils {
		public static void CopyStream(InputStream inputStream,OutputStream outputStream) throws IOException
			{
				byte[] bufferOut = new byte[1024];
				int readBytes = 0;
				//Read bytes from the input stream and store them in buffer
				while((readBytes = inputStream.read(bufferOut,0,bufferOut.length)) != -1)
					{
					//Write bytes from the buffer into output stream
					outputStream.write(bufferOut,0,readBytes);
					}
			}
}
