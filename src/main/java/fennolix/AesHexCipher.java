/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, exchanging ciphertext as
 * uppercase hex text. A passphrase becomes a key by being padded or cut to 32 characters. The hex
 * methods wrap the byte methods, and failures are printed and returned as null rather than thrown.
 */
package fennolix;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {

  /**
   * Writes each byte as two hex digits and uppercases the result; for example, bytes 0x0A and 0xFF
   * give "0AFF".
   */
  public static String toHex(byte[] byteArray) {
    StringBuffer hexString = new StringBuffer(byteArray.length * 2);
    for (int i = 0; i < byteArray.length; i++) {
      // Masking with 0xFF maps negative bytes to 0 to 255, so -1 gives "ff" instead of a
      // sign-extended value.
      String hex = Integer.toHexString(byteArray[i] & 0xFF);
      if (hex.length() == 1) {
        // pad single-digit values to two hex characters
        hexString.append('0');
      }
      hexString.append(hex);
    }
    return hexString.toString().toUpperCase();
  }

  /**
   * Fits the key text to exactly 32 characters: "abc" becomes "abc" followed by 29 zeros, and a
   * 40-character key keeps its first 32. ASCII keys give 32 bytes, the AES-256 size; non-ASCII
   * characters take extra UTF-8 bytes, so cipher setup then fails and the caller returns null.
   */
  private static SecretKeySpec buildKey(String key) {
    if (key == null) {
      key = "";
    }
    final int length = 32;

    //Sets up an empty key buffer of the required length (32 bytes)
    StringBuffer keyBuffer = new StringBuffer(length);

    // take actual key into buffer
    keyBuffer.append(key);

    //Pad any remaining 'gaps' with zeros
    while (keyBuffer.length() < length) {
      keyBuffer.append("0");
    }

    //chop off any extra by 'resetting' length
    if (keyBuffer.length() > length) {
      keyBuffer.setLength(length);
    }

    byte[] keyData = keyBuffer.toString().getBytes(StandardCharsets.UTF_8);
    SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");

    return skeySpec;
  }

  /**
   * Reverses encryptHex. Null or empty input gives an empty string, a decryption failure gives
   * null, and otherwise the plaintext is decoded as UTF-8.
   */
  public static String decryptHex(String strInput, String passPhrase) {
    String strResult = "";
    if (strInput == null || strInput.equalsIgnoreCase("")) {
      return strResult;
    }

    byte[] decryptBytes = null;
    try {
      decryptBytes = hexToBytes(strInput);
    } catch (Exception e) {
      e.printStackTrace();
    }

    byte[] decodedStr = decrypt(decryptBytes, passPhrase);
    if (decodedStr == null) {
      return null;
    }
    strResult = new String(decodedStr, StandardCharsets.UTF_8);

    return strResult;
  }


  /**
   * Decrypt byte array with the given key.
   *
   * @param encodedStr{byte[]}
   * @return byte[]
   */
  public static byte[] decrypt(byte[] encodedStr, String key) {
    try {
      SecretKeySpec skeySpec = buildKey(key);

      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);
      return cipher.doFinal(encodedStr);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Encodes the text as UTF-8, encrypts it and returns the ciphertext as uppercase hex, or null
   * when encryption fails.
   */
  public static String encryptHex(String strInput, String passPhrase) {
    byte[] strBytes = null;
    try {
      strBytes = strInput.getBytes(StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
    }
    byte[] resultBytes = encrypt(strBytes, passPhrase);
    if (resultBytes == null) {
      return null;
    }
    String strResult = toHex(resultBytes);
    return strResult;
  }

  /**
   * Encrypt byte array with the given key.
   *
   * @param decodedStr{byte[]}
   * @return byte[]
   */
  public static byte[] encrypt(byte[] decodedStr, String key) {
    try {
      SecretKeySpec skeySpec = buildKey(key);

      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
      return cipher.doFinal(decodedStr);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Reads each pair of characters as one base-16 byte, so "0AFF" gives 0x0A and 0xFF. A trailing
   * odd character is dropped, and input shorter than two characters yields an empty array.
   */
  private static byte[] hexToBytes(String hex) {
    if (hex == null || hex.length() < 2) {
      return new byte[0];
    }
    String cleanHex = hex.toLowerCase();
    int len = cleanHex.length() / 2;
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      String highNibble = cleanHex.substring(i * 2, i * 2 + 2);
      bytes[i] = (byte) (Integer.parseInt(highNibble, 16) & 0xFF);
    }
    return bytes;
  }
}
