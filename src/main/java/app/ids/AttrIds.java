/*
 * Holds a fixed table of int values as public static fields of an abstract class, so callers read
 * them as AttrIds.attr_… and never create an instance. Each field's decimal value is the
 * hexadecimal number in its name. For example, attr_7f030308 is 0x7f030308: the 0x7f030000 base of
 * 2130903040 plus 0x308 (776) gives 2130903816. All values share the upper 16 bits 0x7f03, so only
 * the low 16 bits tell them apart.
 */
package app.ids;

public abstract class AttrIds {
  /**
   * The fields are not final, so they are not compile-time constants. Other classes read the
   * current value at run time rather than copying the number in, and any code can reassign it.
   */
  public static int attr_7f030308;
  public static int attr_7f030309;
  public static int attr_7f03030b;
  public static int attr_7f03030c;
  public static int attr_7f030338;
  public static int attr_7f03034c;
  public static int attr_7f03035b;
  public static int attr_7f03035e;
  public static int attr_7f03037f;
  /**
   * Declaration order is not numeric order. This entry is 0x031 (49) above the base, giving
   * 2130903089, yet it follows larger ones, so field order can't be used to sort the values.
   */
  public static int attr_7f030031;
  public static int attr_7f030037;
  public static int attr_7f03004a;
  public static int attr_7f03005e;
  public static int attr_7f03005f;
  public static int attr_7f030060;
  public static int attr_7f030084;
  public static int attr_7f030091;
  public static int attr_7f0300a0;
  public static int attr_7f0300bc;
  public static int attr_7f0300bd;
  public static int attr_7f0300c5;
  public static int attr_7f0300c6;
  public static int attr_7f0300c9;
  public static int attr_7f0300cd;
  public static int attr_7f03012f;
  public static int attr_7f030131;
  public static int attr_7f030132;
  public static int attr_7f0301b2;
  public static int attr_7f030240;
  public static int attr_7f030241;
  public static int attr_7f03024d;
  public static int attr_7f030252;
  public static int attr_7f030253;
  public static int attr_7f03027f;
  public static int attr_7f0302b2;

  static {
    // Runs once when the class is first initialized; until then each field holds Java's default 0.
    // No assignment reads another field, so their order doesn't matter.
    attr_7f030308 = 2130903816;
    attr_7f030309 = 2130903817;
    attr_7f03030b = 2130903819;
    attr_7f03030c = 2130903820;
    attr_7f030338 = 2130903864;
    attr_7f03034c = 2130903884;
    attr_7f03035b = 2130903899;
    attr_7f03035e = 2130903902;
    attr_7f03037f = 2130903935;
    attr_7f030031 = 2130903089;
    attr_7f030037 = 2130903095;
    attr_7f03004a = 2130903114;
    attr_7f03005e = 2130903134;
    attr_7f03005f = 2130903135;
    attr_7f030060 = 2130903136;
    attr_7f030084 = 2130903172;
    attr_7f030091 = 2130903185;
    attr_7f0300a0 = 2130903200;
    attr_7f0300bc = 2130903228;
    attr_7f0300bd = 2130903229;
    attr_7f0300c5 = 2130903237;
    attr_7f0300c6 = 2130903238;
    attr_7f0300c9 = 2130903241;
    attr_7f0300cd = 2130903245;
    attr_7f03012f = 2130903343;
    attr_7f030131 = 2130903345;
    attr_7f030132 = 2130903346;
    attr_7f0301b2 = 2130903474;
    attr_7f030240 = 2130903616;
    attr_7f030241 = 2130903617;
    attr_7f03024d = 2130903629;
    attr_7f030252 = 2130903634;
    attr_7f030253 = 2130903635;
    attr_7f03027f = 2130903679;
    attr_7f0302b2 = 2130903730;
  }
}
