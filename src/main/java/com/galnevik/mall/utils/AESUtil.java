/*
 * Encrypts and decrypts files with AES in CBC mode with PKCS5 padding. The key is the bytes of a
 * caller-supplied string, and the IV is a fixed literal. initCipher builds the Cipher that the
 * three stream methods use. File encryption pulls plaintext through a CipherInputStream. File
 * decryption and decryption to a String push ciphertext through a CipherOutputStream. Errors are
 * printed and swallowed rather than thrown, so callers get back the target file or a string even
 * when the work failed.
 */
package com.galnevik.mall.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    
    /**
     * 初始化加密配置
     * @param mode
     * @param seed
     * @return Cipher
     */
    public static Cipher initCipher(int mode, String seed) {
        // 获取长度为16的AESKey字节数组
        byte[] enCodeFormat = seed.getBytes();
        // 生成秘钥
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
        
        // 长度为16的偏移量字节数组
        byte[] ivByte = "0000000000000000".getBytes();
        // 生成初始化向量
        IvParameterSpec iv = new IvParameterSpec(ivByte);
        // 生成获取密码对象
        Cipher cipher = null;
        // The key bytes come from String.getBytes() in the platform charset, and AES accepts only
        // 16, 24 or 32 bytes. A 16-character ASCII string gives AES-128, while a 10-character one
        // makes init throw InvalidKeyException. Encryption and decryption only agree when both use
        // the same key string and this same IV.
        try {
            // 生成加密算法
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 初始化加密方式
            cipher.init(mode, key, iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // On a caught exception the stack trace is printed and execution falls through to here. If
        // getInstance failed the result is null; if only init failed it is a Cipher that was never
        // initialized.
        return cipher;
    }
    
    /**
     * AES加密文件
     * 
     * @param aesKey
     *            密码
     * @param sourceFile
     *            需要加密文件
     * @param desFile
     *            加密后输出文件
     */
    public static File encryptFile(String aesKey, File sourceFile, File desFile) {
        InputStream is = null;
        OutputStream out = null;
        
        // The source is opened first, so a missing source file throws before desFile is touched.
        try {
            is = new FileInputStream(sourceFile);
            
            // An existing output file is replaced before any encryption starts, so a failure later
            // still leaves an empty or partly written file at desFile.
            if (desFile.exists())
                desFile.delete();
            desFile.createNewFile();
            out = new FileOutputStream(desFile);
            
            Cipher cipher = initCipher(Cipher.ENCRYPT_MODE, aesKey);
            // Encryption happens on read: each read returns ciphertext, and at end of input the
            // stream finishes the cipher and yields the final padded block. The output is
            // therefore 1 to 16 bytes longer than the input, e.g. a 32-byte file encrypts to 48
            // bytes.
            CipherInputStream cis = new CipherInputStream(is, cipher);
            int len = 0;
            // Reads may return fewer bytes than the 1 MiB buffer holds, so only len bytes are
            // written each pass.
            byte[] buffer = new byte[1024*1024];
            while ((len=cis.read(buffer))!=-1) {
                out.write(buffer, 0, len);
                out.flush();
            }
            // Closing the cipher stream also closes the file input stream; the finally block
            // closes it again, which a FileInputStream treats as a no-op.
            cis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // desFile is returned in every case, including after a caught exception, so its presence
        // does not show that encryption succeeded.
        return desFile;
    }

    /**
     * AES解密文件
     * 
     * @param aesKey
     *            密码
     * @param sourceFile
     *            需要解密文件
     * @param desFile
     *            解密后输出文件
     */
    public static File decryptFile(String aesKey, File sourceFile, File desFile) {
        InputStream is = null;
        OutputStream out = null;
        try {
            // Unlike encryption, the output file is reset before the source is opened, so a
            // missing source leaves an empty desFile behind.
            if (desFile.exists())
                desFile.delete();
            desFile.createNewFile();
            
            Cipher cipher = initCipher(Cipher.DECRYPT_MODE, aesKey);
            if (cipher == null)
                return desFile;
            
            is = new FileInputStream(sourceFile);
            out = new FileOutputStream(desFile);
            
            // Decryption happens on write: ciphertext is fed in chunks, and plaintext reaches
            // desFile as whole blocks become available.
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[1024*1024];
            int r;
            while ((r = is.read(buffer)) >= 0) {
              cos.write(buffer, 0, r);
            }
            // Closing finishes the cipher, which strips the PKCS5 padding and writes the last
            // plaintext block, and it also closes the file output stream. Without this call the
            // tail of the plaintext would never be written.
            cos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return desFile;
    }

    /**
     * AES解密文件到字符串

     * @param sourceFile
     *            需要解密文件

     */
    public static String decryptFileToStr(File sourceFile, String aesKey) {
        // Parameters come in file-then-key order, the reverse of the other methods. The result
        // stays empty if the source cannot be opened, because out is only created after the
        // FileInputStream succeeds.
        String desStr = "";
            
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            is = new FileInputStream(sourceFile);
            
            Cipher cipher = initCipher(Cipher.DECRYPT_MODE, aesKey);
            
            out = new ByteArrayOutputStream();
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[1024*1024];
            int r;
            while ((r = is.read(buffer)) >= 0) {
              cos.write(buffer, 0, r);
            }
            cos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The text is taken in finally, so after a failure mid-stream it holds whatever
            // plaintext was written so far. ByteArrayOutputStream.toString decodes with the
            // platform default charset, so the plaintext must have been encoded the same way.
            if (out != null)
                desStr = out.toString();
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return desStr;
    }
    
}
