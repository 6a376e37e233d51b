/*
 * Holds int values as public static, non-final fields of an abstract class, assigned once in the
 * static initializer and read directly by name. Each value is the hexadecimal in the field's name
 * under the prefix 0x7f0b, whose base is 2131427328. The suffixes run in ascending order here,
 * with gaps such as 0x038 to 0x05b.
 */
package app.ids;

public abstract class LayoutIds {
  public static int layout_7f0b002a;
  public static int layout_7f0b002b;
  public static int layout_7f0b002e;
  public static int layout_7f0b002f;
  public static int layout_7f0b0036;
  public static int layout_7f0b0037;
  public static int layout_7f0b0038;
  public static int layout_7f0b005b;
  public static int layout_7f0b005c;
  public static int layout_7f0b005d;
  public static int layout_7f0b005f;
  public static int layout_7f0b0060;
  public static int layout_7f0b0061;
  public static int layout_7f0b006c;
  public static int layout_7f0b006d;
  public static int layout_7f0b006f;
  public static int layout_7f0b0071;
  public static int layout_7f0b0074;
  public static int layout_7f0b0075;
  public static int layout_7f0b0079;
  public static int layout_7f0b007a;

  static {
    // For example, layout_7f0b002a is 2131427328 + 42 = 2131427370. Every later line follows the
    // same rule, so the decimal and the name must change together.
    layout_7f0b002a = 2131427370;
    layout_7f0b002b = 2131427371;
    layout_7f0b002e = 2131427374;
    layout_7f0b002f = 2131427375;
    layout_7f0b0036 = 2131427382;
    layout_7f0b0037 = 2131427383;
    layout_7f0b0038 = 2131427384;
    layout_7f0b005b = 2131427419;
    layout_7f0b005c = 2131427420;
    layout_7f0b005d = 2131427421;
    layout_7f0b005f = 2131427423;
    layout_7f0b0060 = 2131427424;
    layout_7f0b0061 = 2131427425;
    layout_7f0b006c = 2131427436;
    layout_7f0b006d = 2131427437;
    layout_7f0b006f = 2131427439;
    layout_7f0b0071 = 2131427441;
    layout_7f0b0074 = 2131427444;
    layout_7f0b0075 = 2131427445;
    layout_7f0b0079 = 2131427449;
    layout_7f0b007a = 2131427450;
  }
}
