/*
 * Turns a string into the 32-character lowercase hex MD5 of its bytes in the platform default
 * charset; HttpRequest uses it for info-vcode.
 */
package com.gartevik.http;

import java.security.MessageDigest;

/**
 * * 计算字符串的md5十六进制摘要
 * */

public class Md5Util {
    public Md5Util() {}

    static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e','f' };
    public static String md5Hex(String source){
        try{
            byte[] strTemp = source.getBytes();
            //使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k =0;
            for (int i=0;i<j;++i){
                byte byte0 =md[i];
                // Writes the high nibble, then the low one; the & 0xf drops the sign bits >>>
                // leaves on a negative byte, so 0xA3 gives 'a', '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }catch(Throwable th){
            // Any failure, including a null source, yields null instead of an exception.
            return null;
        }
    }
}
