/*
 * Encodes a byte array as Base64 text with the standard alphabet. Each three input bytes become
 * four characters, and a tail of one or two bytes is padded with '='. A space is added after every
 * 15 full groups, which is 60 characters.
 */
package wellario.util;

public class Base64Encoder {
    private static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    
    public static String encode(byte[] input) {
        int iLen = input.length;
        StringBuffer out = new StringBuffer(iLen*3/2);
        int ip = 0;
        // iEnd is the last start index that still leaves three bytes. For 7 bytes it is 4, so
        // groups start at 0 and 3, and one byte is left over for the tail.
        int iEnd = iLen - 3;
        int i0; // first input byte
        int i1; // second input byte
        int i2; // third input byte
        int o0; // 24-bit group, then fourth sextet
        int o1; // first sextet
        int o2; // second sextet
        int o3; // third sextet
        int c = 0; // groups written since the last space
        while (ip <= iEnd) {
            i0 = input[ip++] & 0xff;
            i1 = input[ip++] & 0xff;
            i2 = input[ip++] & 0xff;
            // The three bytes are packed into one 24-bit number so each 6-bit slice can index the
            // alphabet. Masking with 0xff first stops negative bytes from spreading sign bits into
            // the group.
            o0 = ( (i0 << 16) | (i1 << 8) | i2 );
            o1 = o0 >> 18 & 0x3f;
            o2 = o0 >> 12 & 0x3f;
            o3 = o0 >> 6 & 0x3f;
            o0 &= 0x3f;
            out.append(alphabet[o1]);
            out.append(alphabet[o2]);
            out.append(alphabet[o3]);
            out.append(alphabet[o0]);
            c++;
            if (c >= 15) {
                out.append(' ');
                c = 0;
            }
        }
        // Two leftover bytes give three characters plus one '=', and one leftover byte gives two
        // characters plus '=='. Empty input matches neither branch and yields an empty string.
        if (ip == iLen - 2) {
            i0 = input[ip++] & 0xff;
            i1 = input[ip++] & 0xff;
            o0 = ((i0 << 16) | (i1 << 8) );
            o1 = o0 >> 18 & 0x3f;
            o2 = o0 >> 12 & 0x3f;
            o3 = o0 >> 6 & 0x3f;
            out.append(alphabet[o1]);
            out.append(alphabet[o2]);
            out.append(alphabet[o3]);
            out.append('=');
        } else if (ip == iLen - 1) {
            i0 = input[ip++] & 0xff;
            o0 = ( (i0 << 16) );
            o1 = o0 >> 18 & 0x3f;
            o2 = o0 >> 12 & 0x3f;
            out.append(alphabet[o1]);
            out.append(alphabet[o2]);
            out.append('=');
            out.append('=');
        }
        return String.valueOf(out);
    }
}
