/*
 * Holds a table of int values as public static, non-final fields of an abstract class, set once in
 * the static initializer and read directly as ColorIds.color_…. Each value equals the hexadecimal
 * in its field name, with the shared upper 16 bits 0x7f06. For example, 0x7f060000 is 2131099648,
 * so color_7f0600bb adds 0xbb (187) to give 2131099835. The top byte 0x7f leaves the sign bit
 * clear, so every value is a positive int below 2147483647.
 */
package app.ids;

public abstract class ColorIds {
  public static int color_7f0600bb;
  public static int color_7f0600bc;
  public static int color_7f0600bd;
  public static int color_7f0600c8;
  public static int color_7f0600c9;
  public static int color_7f0600ca;
  public static int color_7f0600cb;
  public static int color_7f0600cf;
  /**
   * The suffixes skip numbers: 0x0cf jumps to 0x0f0. The table is a sparse subset, and the values
   * of two fields differ by exactly their suffix difference: 2131099888 − 2131099855 = 33 = 0xf0 −
   * 0xcf.
   */
  public static int color_7f0600f0;
  public static int color_7f0600f1;
  public static int color_7f0600f3;
  public static int color_7f0600f7;
  public static int color_7f0600f8;
  public static int color_7f0600f9;
  public static int color_7f060105;
  public static int color_7f060106;
  public static int color_7f060107;
  public static int color_7f060108;
  public static int color_7f060109;
  public static int color_7f06011f;
  public static int color_7f060120;
  public static int color_7f060122;
  public static int color_7f060141;
  public static int color_7f060158;
  public static int color_7f060164;
  public static int color_7f06016c;
  /**
   * Entries with low suffixes are interleaved with high ones. color_7f060063 is 2131099648 + 99 =
   * 2131099747 but is declared between 0x16c and 0x16d, so a lookup by value must not assume
   * sorted order.
   */
  public static int color_7f060063;
  public static int color_7f06016d;
  public static int color_7f060064;
  public static int color_7f06016e;
  public static int color_7f060065;
  public static int color_7f06016f;
  public static int color_7f060068;
  public static int color_7f060069;
  public static int color_7f06006a;
  public static int color_7f06006b;
  public static int color_7f06006d;
  public static int color_7f06006e;
  public static int color_7f060072;
  public static int color_7f06007c;
  public static int color_7f06008a;
  public static int color_7f06008b;
  public static int color_7f06008e;
  public static int color_7f060090;
  public static int color_7f060091;
  public static int color_7f0600a6;
  public static int color_7f0600a7;
  public static int color_7f0600a8;
  public static int color_7f0600b4;
  public static int color_7f0600b5;
  public static int color_7f0600b6;
  public static int color_7f0600b7;
  public static int color_7f0600b8;
  public static int color_7f0600b9;
  public static int color_7f0600ba;

  static {
    // Assignments follow declaration order, but none depends on another. Because the fields are
    // not final, a changed number only needs editing here and in the declaration name; callers
    // pick it up without being recompiled.
    color_7f0600bb = 2131099835;
    color_7f0600bc = 2131099836;
    color_7f0600bd = 2131099837;
    color_7f0600c8 = 2131099848;
    color_7f0600c9 = 2131099849;
    color_7f0600ca = 2131099850;
    color_7f0600cb = 2131099851;
    color_7f0600cf = 2131099855;
    color_7f0600f0 = 2131099888;
    color_7f0600f1 = 2131099889;
    color_7f0600f3 = 2131099891;
    color_7f0600f7 = 2131099895;
    color_7f0600f8 = 2131099896;
    color_7f0600f9 = 2131099897;
    color_7f060105 = 2131099909;
    color_7f060106 = 2131099910;
    color_7f060107 = 2131099911;
    color_7f060108 = 2131099912;
    color_7f060109 = 2131099913;
    color_7f06011f = 2131099935;
    color_7f060120 = 2131099936;
    color_7f060122 = 2131099938;
    color_7f060141 = 2131099969;
    color_7f060158 = 2131099992;
    color_7f060164 = 2131100004;
    color_7f06016c = 2131100012;
    color_7f060063 = 2131099747;
    color_7f06016d = 2131100013;
    color_7f060064 = 2131099748;
    color_7f06016e = 2131100014;
    color_7f060065 = 2131099749;
    color_7f06016f = 2131100015;
    color_7f060068 = 2131099752;
    color_7f060069 = 2131099753;
    color_7f06006a = 2131099754;
    color_7f06006b = 2131099755;
    color_7f06006d = 2131099757;
    color_7f06006e = 2131099758;
    color_7f060072 = 2131099762;
    color_7f06007c = 2131099772;
    color_7f06008a = 2131099786;
    color_7f06008b = 2131099787;
    color_7f06008e = 2131099790;
    color_7f060090 = 2131099792;
    color_7f060091 = 2131099793;
    color_7f0600a6 = 2131099814;
    color_7f0600a7 = 2131099815;
    color_7f0600a8 = 2131099816;
    color_7f0600b4 = 2131099828;
    color_7f0600b5 = 2131099829;
    color_7f0600b6 = 2131099830;
    color_7f0600b7 = 2131099831;
    color_7f0600b8 = 2131099832;
    color_7f0600b9 = 2131099833;
    color_7f0600ba = 2131099834;
  }
}
