/*
 * Converts bytes to text and back, two letters per byte with the high nibble first.
 */
package app.util;

/**
 * Encodes each 4-bit nibble as a letter from 'A' to 'P'.
 */
public final class HexCodec {
    public final static String toHex(byte[] raw) {
        byte[] destByte = new byte[raw.length * 2];
        for (int i = 0; i < raw.length; i++) {
            byte b;
            // The mask keeps 4 bits after the sign-extending shift, so 0x3F gives 3 and 15, which
            // are written as D and P.
            b = (byte) (((byte) (raw[i] >> 4)) & 0x0F);
            destByte[i * 2] = (byte) (b + (byte) 'A');
            b = ((byte) (raw[i] & 0x0F));
            destByte[i * 2 + 1] = (byte) (b + (byte) 'A');
        }
        return new String(destByte);
    }

    public final static byte[] fromHex(String rawHex) {
        byte[] sourceByte = rawHex.getBytes();
        // An odd-length string loses its final character, since only whole pairs are decoded.
        int destByteSize = sourceByte.length / 2;
        byte[] destByte = new byte[destByteSize];

        for (int i = 0; i < destByteSize; i++) {
            byte b;
            // This reverses toHex: DP gives (3 << 4) | 15, which is 0x3F.
            b = (byte) ((((byte) (sourceByte[i * 2] - (byte) 'A')) << 4) & 0xF0);
            destByte[i] = (byte) (b | (byte) ((sourceByte[i * 2 + 1] - (byte) 'A') & 0x0F));
        }
        return destByte;
    }
}
