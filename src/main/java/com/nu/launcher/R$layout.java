/*
 * Holds layout identifiers as public static int fields, all in the 0x7f0d range. Each value is the
 * decimal form of the hexadecimal number in the field's name. Nothing here computes or changes
 * them: each field is set once from its own literal when the class is initialized, and other code
 * only reads it.
 */
package com.nu.launcher;

/**
 * The fields are static but not final, so javac does not inline them into callers. Any reader
 * fetches the value from this class at run time.
 */
public final class R$layout {
    /**
     * Every value is 0x7f0d0000, which is 2131558400, plus the last four hex digits of the name.
     * Here 0xa7 is 167, giving 2131558567.
     */
    public static int layout_7f0d00a7 = 2131558567;
    public static int layout_7f0d0137 = 2131558711;
    /**
     * Large entry numbers follow the same rule: 0x02e6 is 742, so the value is 2131558400 + 742 =
     * 2131559142.
     */
    public static int layout_7f0d02e6 = 2131559142;
    /**
     * Declarations are not in numeric order, and several rising sequences are interleaved (00a7,
     * 0137, 02e6, then 00a8, 0139, 02e7 and so on). Each field has its own literal, so reordering
     * lines changes no value.
     */
    public static int layout_7f0d00a8 = 2131558568;
    public static int layout_7f0d0139 = 2131558713;
    public static int layout_7f0d02e7 = 2131559143;
    public static int layout_7f0d00a9 = 2131558569;
    public static int layout_7f0d014b = 2131558731;
    public static int layout_7f0d02e8 = 2131559144;
    public static int layout_7f0d00aa = 2131558570;
    public static int layout_7f0d016a = 2131558762;
    public static int layout_7f0d00b6 = 2131558582;
    public static int layout_7f0d0172 = 2131558770;
    public static int layout_7f0d00b7 = 2131558583;
    public static int layout_7f0d0175 = 2131558773;
    public static int layout_7f0d00b8 = 2131558584;
    public static int layout_7f0d0177 = 2131558775;
    public static int layout_7f0d00b9 = 2131558585;
    public static int layout_7f0d01b5 = 2131558837;
    public static int layout_7f0d00bc = 2131558588;
    public static int layout_7f0d01b7 = 2131558839;
    public static int layout_7f0d00bd = 2131558589;
    public static int layout_7f0d01ba = 2131558842;
    public static int layout_7f0d00be = 2131558590;
    public static int layout_7f0d01bb = 2131558843;
    public static int layout_7f0d00bf = 2131558591;
    public static int layout_7f0d01d8 = 2131558872;
    public static int layout_7f0d00c4 = 2131558596;
    public static int layout_7f0d0203 = 2131558915;
    public static int layout_7f0d00c8 = 2131558600;
    public static int layout_7f0d0206 = 2131558918;
    public static int layout_7f0d00cb = 2131558603;
    public static int layout_7f0d020f = 2131558927;
    public static int layout_7f0d00cc = 2131558604;
    public static int layout_7f0d0218 = 2131558936;
    public static int layout_7f0d00cd = 2131558605;
    public static int layout_7f0d0233 = 2131558963;
    public static int layout_7f0d00ce = 2131558606;
    public static int layout_7f0d0237 = 2131558967;
    public static int layout_7f0d00cf = 2131558607;
    public static int layout_7f0d023b = 2131558971;
    /**
     * 0x00df is 223, so this value is 2131558623. The jump from 0x00cf just above shows that entry
     * numbers need not be consecutive.
     */
    public static int layout_7f0d00df = 2131558623;
    public static int layout_7f0d0247 = 2131558983;
    public static int layout_7f0d00e0 = 2131558624;
    public static int layout_7f0d024b = 2131558987;
    public static int layout_7f0d00e2 = 2131558626;
    public static int layout_7f0d024c = 2131558988;
    public static int layout_7f0d00ef = 2131558639;
    public static int layout_7f0d024d = 2131558989;
    public static int layout_7f0d00f0 = 2131558640;
    public static int layout_7f0d024e = 2131558990;
    public static int layout_7f0d00f1 = 2131558641;
    public static int layout_7f0d024f = 2131558991;
    public static int layout_7f0d00f7 = 2131558647;
    public static int layout_7f0d0259 = 2131559001;
    /**
     * From here a further rising run of low entries joins the interleaving. 0x34 is 52, so this
     * value is 2131558452, far below the fields declared before it.
     */
    public static int layout_7f0d0034 = 2131558452;
    public static int layout_7f0d00f8 = 2131558648;
    public static int layout_7f0d025a = 2131559002;
    public static int layout_7f0d0035 = 2131558453;
    public static int layout_7f0d00fe = 2131558654;
    public static int layout_7f0d025b = 2131559003;
    public static int layout_7f0d003c = 2131558460;
    public static int layout_7f0d00ff = 2131558655;
    public static int layout_7f0d025e = 2131559006;
    public static int layout_7f0d003d = 2131558461;
    public static int layout_7f0d0101 = 2131558657;
    public static int layout_7f0d0268 = 2131559016;
    public static int layout_7f0d003e = 2131558462;
    public static int layout_7f0d0103 = 2131558659;
    public static int layout_7f0d0271 = 2131559025;
    public static int layout_7f0d0040 = 2131558464;
    public static int layout_7f0d0104 = 2131558660;
    public static int layout_7f0d0278 = 2131559032;
    /**
     * Each value must keep matching its name's hex suffix. Here 0x4c is 76, giving 2131558476;
     * editing the number or the name alone breaks that pairing.
     */
    public static int layout_7f0d004c = 2131558476;
    public static int layout_7f0d0105 = 2131558661;
    public static int layout_7f0d027f = 2131559039;
    public static int layout_7f0d005f = 2131558495;
    public static int layout_7f0d0106 = 2131558662;
    public static int layout_7f0d0282 = 2131559042;
    public static int layout_7f0d0060 = 2131558496;
    public static int layout_7f0d0108 = 2131558664;
    public static int layout_7f0d0283 = 2131559043;
    public static int layout_7f0d0069 = 2131558505;
    public static int layout_7f0d010a = 2131558666;
    public static int layout_7f0d0285 = 2131559045;
    public static int layout_7f0d006a = 2131558506;
    public static int layout_7f0d010b = 2131558667;
    public static int layout_7f0d028a = 2131559050;
    public static int layout_7f0d006b = 2131558507;
    /**
     * No two fields share a value, because every suffix is distinct. A duplicate suffix would also
     * be a duplicate field name and would fail to compile. Here 0x116 is 278, giving 2131558678.
     */
    public static int layout_7f0d0116 = 2131558678;
    public static int layout_7f0d0298 = 2131559064;
    public static int layout_7f0d006c = 2131558508;
    public static int layout_7f0d011e = 2131558686;
    public static int layout_7f0d0299 = 2131559065;
    public static int layout_7f0d0072 = 2131558514;
    public static int layout_7f0d011f = 2131558687;
    public static int layout_7f0d029a = 2131559066;
    public static int layout_7f0d0073 = 2131558515;
    public static int layout_7f0d0120 = 2131558688;
    public static int layout_7f0d029b = 2131559067;
    public static int layout_7f0d0074 = 2131558516;
    public static int layout_7f0d0121 = 2131558689;
    public static int layout_7f0d02ac = 2131559084;
    public static int layout_7f0d0080 = 2131558528;
    public static int layout_7f0d0122 = 2131558690;
    public static int layout_7f0d02ad = 2131559085;
    public static int layout_7f0d0081 = 2131558529;
    public static int layout_7f0d0123 = 2131558691;
    public static int layout_7f0d02ae = 2131559086;
    public static int layout_7f0d008e = 2131558542;
    public static int layout_7f0d0124 = 2131558692;
    public static int layout_7f0d02b0 = 2131559088;
    public static int layout_7f0d0097 = 2131558551;
    public static int layout_7f0d0125 = 2131558693;
    /**
     * Entry 0x02bf works out as 2*256 + 11*16 + 15 = 703, so the field holds 2131558400 + 703 =
     * 2131559103.
     */
    public static int layout_7f0d02bf = 2131559103;
    public static int layout_7f0d0098 = 2131558552;
    public static int layout_7f0d0126 = 2131558694;
    public static int layout_7f0d02c0 = 2131559104;
    public static int layout_7f0d009c = 2131558556;
    public static int layout_7f0d0127 = 2131558695;
    public static int layout_7f0d02d3 = 2131559123;
    public static int layout_7f0d009d = 2131558557;
    public static int layout_7f0d0128 = 2131558696;
    public static int layout_7f0d02d4 = 2131559124;
    public static int layout_7f0d00a0 = 2131558560;
    public static int layout_7f0d0134 = 2131558708;
    public static int layout_7f0d02dc = 2131559132;
    public static int layout_7f0d00a1 = 2131558561;
    public static int layout_7f0d0135 = 2131558709;
    public static int layout_7f0d02e0 = 2131559136;
    public static int layout_7f0d00a2 = 2131558562;
    public static int layout_7f0d0136 = 2131558710;
    /**
     * The final field has entry 0x02e1 and value 2131559137. It is smaller than the 0x02e6 to
     * 0x02e8 entries declared at the top, so the last line is not the largest value.
     */
    public static int layout_7f0d02e1 = 2131559137;
}
