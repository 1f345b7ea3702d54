/*
 * Encrypts strings with DES under a fixed key and encodes the result as letter pairs through
 * HexCodec, and reverses both steps to decrypt. Each direction lazily creates one Cipher on first
 * use and reuses it for every later call, relying on doFinal to reset it to its initialized state.
 * Strings become bytes in the platform default charset in both directions.
 */
package app.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    private static String key = "CHANGEME";
    private static Cipher encryptCipher = null;
    private static Cipher decryptCipher = null;
    private static MessageDigest digest = null;
    private static MessageDigest backupDigest = null;

    public static String encrypt(String clear) {
        try {
            if (DesCipher.encryptCipher == null) {
                SecretKeySpec seckey = new SecretKeySpec(DesCipher.key.getBytes(),
                        "DES");
                DesCipher.encryptCipher = Cipher.getInstance("DES");
                DesCipher.encryptCipher.init(Cipher.ENCRYPT_MODE, seckey);
            }
            byte[] encSrc = clear.getBytes();
            byte[] encres = DesCipher.encryptCipher.doFinal(encSrc);
            String sres = HexCodec.toHex(encres);
            return sres;
        } catch (Throwable ex) {
            // Any failure, such as a bad key or a missing provider, reaches the caller as an
            // unchecked RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    public static String decrypt(String shext) {
        try {
            if (DesCipher.decryptCipher == null) {
                SecretKeySpec seckey = new SecretKeySpec(DesCipher.key.getBytes(),
                        "DES");
                DesCipher.decryptCipher = Cipher.getInstance("DES");
                DesCipher.decryptCipher.init(Cipher.DECRYPT_MODE, seckey);
            }
            byte[] encres = HexCodec.fromHex(shext);
            byte[] decres = DesCipher.decryptCipher.doFinal(encres);
            String decresult = new String(decres);
            return decresult;
        } catch (Throwable ex) {
            // Unlike encrypt, a failed decryption is only printed, and the caller receives null.
            ex.printStackTrace();
            return null;
        }
    }

}
