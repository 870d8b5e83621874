/*
 * Wraps the native "Encrypt" library, which supplies MD5 and RC4. getInstance creates one shared
 * instance with double-checked locking on a volatile field. The library loads once, in the
 * constructor. md5 hashes a string's bytes natively into a 16-byte buffer and returns it as
 * uppercase hex.
 */
package com.eldatro.encrypt.util;

public class EncryptJNI {

    private static final String HEX = "0123456789ABCDEF";
    private static final String TAG = "EncryptJNI";

    private static volatile EncryptJNI instance;

    public static EncryptJNI getInstance() {
        if (instance == null) {
            synchronized (EncryptJNI.class) {
                if (instance == null) {
                    instance = new EncryptJNI();
                }

            }
        }
        return instance;
    }


    private EncryptJNI() {
        // System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, so
        // getInstance fails too.
        System.loadLibrary("Encrypt");
    }


    public String md5(String src) {
        // Null or empty input gives null, not the hash of an empty string.
        if (src == null || src.equals("")) {
            return null;
        }
        // getBytes uses the platform default charset, so the hash depends on that encoding.
        byte bp[] = src.getBytes();
        byte[] dst = new byte[16];
        nativeMd5(bp, dst);
        return toHex(dst);
    }

    public String toHex(byte[] src) {
        if (src == null) {
            return "";
        }
        StringBuffer md5StrBuff = new StringBuffer(src.length * 2);
        for (int i = 0; i < src.length; i++) {
            appendHex(md5StrBuff, src[i]);
        }
        return md5StrBuff.toString();
    }

    private void appendHex(StringBuffer sb, byte b) {
        // Masking with 0x0f drops the sign bits of negative bytes; for example, 0xA7 appends 'A'
        // then '7'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * The caller allocates dst, and the native code fills it.
     */
    public native void decryptRC4(byte src[], byte dst[]);

    public native void encryptRC4(byte[] src, byte dst[]);

    public native void nativeMd5(byte[] src, byte[] dst);


}
