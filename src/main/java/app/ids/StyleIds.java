/*
 * Holds int values as public static, non-final fields of an abstract class, assigned once in the
 * static initializer. Each value is the hexadecimal in its name under the prefix 0x7f11, whose
 * base is 2131820544. For example, style_7f110160 adds 0x160 (352) to give 2131820896.
 */
package app.ids;

public abstract class StyleIds {
  public static int style_7f110160;
  public static int style_7f1101a0;
  public static int style_7f1101a1;
  public static int style_7f1101ce;
  public static int style_7f110241;
  public static int style_7f110282;
  public static int style_7f110283;
  public static int style_7f110284;
  public static int style_7f11028a;
  public static int style_7f11028c;
  public static int style_7f11028d;
  public static int style_7f110299;
  public static int style_7f11029a;
  public static int style_7f1102a2;
  /**
   * Two entries are out of order. style_7f1102b4 (2131821236) is declared before style_7f1102b0
   * (2131821232), so the field list is not sorted by value.
   */
  public static int style_7f1102b4;
  public static int style_7f1102b0;
  public static int style_7f1102ba;
  public static int style_7f1102bb;
  public static int style_7f1102be;
  public static int style_7f1102c2;
  public static int style_7f1102c3;
  public static int style_7f1102f6;
  public static int style_7f1102fb;

  static {
    style_7f110160 = 2131820896;
    style_7f1101a0 = 2131820960;
    style_7f1101a1 = 2131820961;
    style_7f1101ce = 2131821006;
    style_7f110241 = 2131821121;
    style_7f110282 = 2131821186;
    style_7f110283 = 2131821187;
    style_7f110284 = 2131821188;
    style_7f11028a = 2131821194;
    style_7f11028c = 2131821196;
    style_7f11028d = 2131821197;
    style_7f110299 = 2131821209;
    style_7f11029a = 2131821210;
    style_7f1102a2 = 2131821218;
    style_7f1102b4 = 2131821236;
    style_7f1102b0 = 2131821232;
    style_7f1102ba = 2131821242;
    style_7f1102bb = 2131821243;
    style_7f1102be = 2131821246;
    style_7f1102c2 = 2131821250;
    style_7f1102c3 = 2131821251;
    style_7f1102f6 = 2131821302;
    style_7f1102fb = 2131821307;
  }
}
