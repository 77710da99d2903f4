/*
 * Derives a key with PBKDF2 over HMAC-SHA1, using the UTF-8 bytes of the password and salt
 * strings. deriveKey writes as many 20-byte blocks as the length needs and truncates the
 * concatenation, while computeBlock builds each block from c chained MAC rounds. Exceptions during
 * derivation are printed and swallowed.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2 {

    /**
     * Block i: the first round MACs the salt followed by the 4-byte block index, each later round
     * MACs the previous round's output, and every round is XORed into U_r.
     */
    private static byte[] computeBlock(String P, String S, int c, int i)
            throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(P.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
        Mac mac = Mac.getInstance(keySpec.getAlgorithm());
        mac.init(keySpec);
        byte[] U_r = null;
        byte[] U_i = null;
        for (int j = 0; j < c; j++) {
            if (j == 0) {
                byte[] salt = S.getBytes(StandardCharsets.UTF_8);
                byte[] int_block = intToBytes(i);
                byte[] in = new byte[salt.length + int_block.length];
                System.arraycopy(salt, 0, in, 0, salt.length);
                System.arraycopy(int_block, 0, in, salt.length, int_block.length);
                U_r = mac.doFinal(in);
                mac.reset();
                // U_i aliases U_r here; the next round's doFinal reads it before the XOR changes
                // it and returns a fresh array, so the chain stays correct.
                U_i = U_r;
            } else {
                U_i = mac.doFinal(U_i);
                mac.reset();
                for (int k = 0; k < U_r.length; k++) {
                    U_r[k] ^= U_i[k];
                }
            }
        }
        return U_r;
    }

    /**
     * Big-endian 4-byte encoding, so block 1 becomes bytes 00 00 00 01.
     */
    private static byte[] intToBytes(int num) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(num);
        byte[] result = bb.array();
        return result;
    }

    /**
     * Derive PBKDF2 Key
     * @param P password
     * @param S salt
     * @param c iteration count
     * @param dkLen desired length of the derived key
     * @return PBKDF2 derived key
     */
    public static byte[] deriveKey(String P, String S, int c, int dkLen) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (!(dkLen > (Math.pow(2, 32) - 1) * 20)) {
                // HMAC-SHA1 output is 20 bytes, so dkLen 32 gives 2 blocks, 40 bytes, of which the
                // first 32 are kept.
                int l = (int) (Math.ceil((double) dkLen / 20));
                for (int i = 1; i <= l; i++) {
                    baos.write(computeBlock(P, S, c, i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] ret = new byte[dkLen];
        System.arraycopy(baos.toByteArray(), 0, ret, 0, dkLen);
        return ret;
    }

}
