/*
 * Encodes byte arrays two bytes to three and trims a fixed four-byte header. encodeBytes walks the
 * input in pairs, encodeGroup splits each pair into three small values offset by 0x21, and
 * substituteChar swaps each of those through a fixed two-way table. Each method catches its own
 * exceptions, prints the stack trace and reports failure as null (or 0 from substituteChar); the
 * class keeps no state.
 */
package com.jalnovio.navi.imagepack;

public final class DataEncryptor
{
    // region 构造与析构

    //构造函数
    public DataEncryptor()
    {

    }

    /**
     * 功能: 字符替换
     * @param in 输入字符序列
     * @return 替换后字符
     */
    private static byte substituteChar(byte in)
    {
        byte out;

        try {
            // Each row is matched in both directions and no byte appears in two rows, so
            // substituting a byte twice gives back the original; bytes in no row pass through
            // unchanged.
            byte[][] substitute = new byte[][]{
                    {0x31, 0x61}, //1, a
                    {0x32, 0x62}, //2, b
                    {0x36, 0x65},  //6, e
                    {0x37, 0x66}, //7, f
                    {0x4C, 0x7A}, //L, z
                    {0x4E, 0x7B},  //N, {
                    {0x4F, 0x7C}, //O, |
                    {0x50, 0x50}
            };

            out = in;

            //尝试寻找是否存在需要替换的字符
            for (int i = 0; i < substitute.length; i++) {
                if (in == substitute[i][0]) {
                    out = substitute[i][1];
                    break;
                }
                else if (in == substitute[i][1]) {
                    out = substitute[i][0];
                    break;
                }
            }
        }
        catch (Exception e) {
            out = 0;
            e.printStackTrace();
        }

        return out;
    }

    /**
     * 功能: 转码一组符合条件的字符
     * @param in 至多2个字节
     * @return 转码后的字符
     */
    private static byte[] encodeGroup(byte[] in)
    {
        byte[] temp;
        byte[] out;

        try {
            out = new byte[3];
            // The 16 input bits become a 6-bit field (0 to 63) and two 5-bit fields (0 to 31); the
            // middle one joins the low 2 bits of in[0] with the top 3 bits of in[1]. Two bytes are
            // required: a shorter array throws here and the method returns null.
            temp = new byte[]{
                    (byte) ((in[0] & 0xFC) >> 2), 						//Abcdef--
                    (byte) (((in[0] & 0x03) << 3)),       				//------gh
                    (byte) (((in[1] & 0xE0) >> 5)),                     //ijk-----
                    (byte) (in[1] & 0x1F)								//---lmnop
            };

            // Adding 0x21 keeps every output byte at or above 0x21. Example: {0x41, 0x42} gives
            // fields 0x10, 0x08|0x02 = 0x0A and 0x02, so 0x31, 0x2B and 0x23 before substitution.
            out[0] = (byte) (temp[0] + 0x21);
            out[1] = (byte) ((temp[1] | temp[2]) + 0x21);
            out[2] = (byte) (temp[3] + 0x21);


            out[0] = substituteChar(out[0]);
            out[1] = substituteChar(out[1]);
            out[2] = substituteChar(out[2]);
        }
        catch (Exception e) {
            out = null;
            e.printStackTrace();
        }
        return out;
    }
    // endregion

    // region 方法


    /**
     * 功能: 加密数据
     * @param in 需加密数据
     * @return 加密后数据
     */
    public static byte[] encodeBytes(byte[] in)
    {
        byte[] inGroup = new byte[2];	//一组
        byte[] outGroup;	            //转换过的一组
        String result = new String();
        byte[] out;

        if(in == null){
            return null;
        }
        try {

            // Integer division sizes the output: 4 input bytes give 6, and 5 give 7, which is six
            // encoded bytes plus one slot for the trailing odd byte; an empty input gives an empty
            // array.
            out = new byte[in.length * 3 / 2 ];

            int index = 0;
            //处理
            for (int i = 0; i < in.length; i = i + 2) {
                inGroup[0] = in[i];
                // A last unpaired byte is copied unencoded and ends the loop, so a 1-byte input
                // comes back as that same byte.
                if (i == in.length - 1) {	//奇数
                    if(index < out.length){
                        out[index] = in[i];
                    }
                    break;
                }
                inGroup[1] = in[i + 1];
                outGroup = encodeGroup(inGroup);


                for (int j = 0; j < outGroup.length; j++) {
                    if(index < out.length) {
                        out[index] = outGroup[j];
                        index++;
                    }
                }
            }
        }
        catch (Exception e) {
            out = null;
            e.printStackTrace();
        }

        return out;
    }

    /**
     * 功能: 去除数据的前4个字节
     * @param in 输入数据
     * @return 去除前4个字节后的数据
     */
    public static byte[] stripHeader(byte[] in)
    {
        byte[] out;

        if (null == in) {
            return null;
        }

        try {
            // Fewer than 4 input bytes make a negative length, which throws here and yields null;
            // exactly 4 yields an empty array.
            out = new byte[in.length - 4];

            for (int i = 0; i < in.length - 4; i++) {
                out[i] = in[i + 4];
            }
        }
        catch (Exception e) {
            out = null;
            e.printStackTrace();
        }

        return out;
    }

    // endregion
}
