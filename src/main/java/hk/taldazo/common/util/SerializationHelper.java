/*
 * Turns a Serializable object into bytes and back: Java serialization, then gzip, then
 * CryptoUtil.encrypt with a seed string, and the reverse order when reading. Failures inside the
 * try blocks are logged and reported as null rather than thrown, so callers must check for null.
 */
package hk.taldazo.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SerializationHelper {

	/**
	 * 序列化对象
	 */
	public static byte[] serialize(String seed, Serializable obj){
		byte[] bytes = null;
		byte[] zipped = null;
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			bytes = bos.toByteArray();
			bos.close();
			oos.close();
			if (bytes == null) {return null;}
			// Bytes are compressed before encryption, because encrypted output does not compress.
			zipped = gzipCompress(bytes);
			if (zipped == null) {return null;}
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
		// Encryption runs outside the try, so an exception from CryptoUtil.encrypt reaches the
		// caller.
		return CryptoUtil.encrypt(seed, zipped);
	}
	
	/** 
	 * 反序列化对象
	 */  
	public static Serializable deserialize(String seed, byte[] bytes){
		// Decryption yields the gzipped bytes; a null result returns null at once, and because
		// this call is outside the try, its exceptions reach the caller.
		byte[] unzipped = CryptoUtil.decrypt(seed, bytes);
		if (unzipped == null) {return null;}
		ByteArrayOutputStream out = null;  
		ByteArrayInputStream in = null;
		try {
			out = new ByteArrayOutputStream();  
			in = new ByteArrayInputStream(unzipped);  
	        GZIPInputStream zip = new GZIPInputStream(in);  
	        // Copies the decompressed stream in 1 KB chunks until read returns -1; a 5000-byte
	        // payload takes at least five reads, since each read may return fewer than 1024 bytes.
	        byte[] buffer = new byte[1024];  
	        int offset = 0;
	        while ((offset = zip.read(buffer)) >= 0) {
	            out.write(buffer, 0, offset);  
	        }  
	        zip.close();  
	        in.close();
	        // The bytes parameter is reused to hold the decompressed serialized form.
	        bytes = out.toByteArray();
	        out.close();
	        if (bytes == null) {return null;}
	        // Cleared so the outer catch does not close out a second time.
	        out = null;
	        Object obj = null;  
	        try {  
	            in = new ByteArrayInputStream(bytes);  
	            ObjectInputStream ois = new ObjectInputStream(in);  
	            obj = ois.readObject();  
	            // A serialized null fails this check, and the method then falls through to return
	            // null.
	            if (obj instanceof Serializable) {
	            	ois.close();  
	            	in.close();  
	            	return (Serializable)obj;
	            }
	        } catch (Exception e) { 
	        	if (in != null) {
		        	try {
		        		in.close();
		        	} catch (Exception ee) {
		        		ee.printStackTrace();
		        	}
		        }
	        	e.printStackTrace();
	        }  
		} catch (Exception e) {
			if (out != null) {
	        	try {
	        		out.close();
	        	} catch (Exception ee) {
	        		ee.printStackTrace();
	        	}
	        }
	        if (in != null) {
	        	try {
	        		in.close();
	        	} catch (Exception ee) {
	        		ee.printStackTrace();
	        	}
	        }
			e.printStackTrace();
		}
        return null;
    }  

	/**
	 * Closing the GZIPOutputStream writes the gzip trailer, so toByteArray must come after close;
	 * IOException goes to the caller instead of becoming null.
	 */
	public static byte[] gzipCompress(byte[] source) throws IOException {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutput = new GZIPOutputStream(byteOutput);
		gzipOutput.write(source);
		gzipOutput.close();
		return byteOutput.toByteArray();
	}
	
}
