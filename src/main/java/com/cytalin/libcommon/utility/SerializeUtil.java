/*
 * Converts an object to bytes with standard Java serialization and back, turning any IOException
 * into an AssertionError so that reading only declares ClassNotFoundException.
 */
package com.cytalin.libcommon.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @Description 序列化和反序列化工具类
 */

public class SerializeUtil {

    /** 序列化对象 */
    public static byte[] serialize(Object object) {
        try {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                    oos.writeObject(object);
                    oos.flush();
                    // The array is copied after flush and while the object stream is still open,
                    // so all buffered data has already reached baos.
                    return baos.toByteArray();
                }
            }
        } catch (IOException e) {
            // An object that cannot be serialized makes writeObject throw
            // NotSerializableException, an IOException, so it surfaces here as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** 反序列化字节 */
    public static Object unserialize(byte[] bytes) throws ClassNotFoundException {
        try {
            try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes)) {
                return new ObjectInputStream(bais).readObject();
            }
        } catch (IOException e) {
            // Truncated or corrupt bytes raise an IOException from the object stream and end up
            // here as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
