/*
 * Holds int values as public static, non-final fields of an abstract class, set in the static
 * initializer and read as StringIds.string_…. Each value is the hex in the field name under the
 * prefix 0x7f10, whose base is 2131755008. For example, string_7f10009c adds 156 to give
 * 2131755164.
 */
package app.ids;

public abstract class StringIds {
  public static int string_7f10009c;
  public static int string_7f1000a1;
  public static int string_7f1000a2;
  public static int string_7f1000a3;
  public static int string_7f1000a5;
  /**
   * Suffixes jump, here from 0x0a5 to 0x0cf, so values are not contiguous: 2131755215 − 2131755173
   * = 42 = 0xcf − 0xa5.
   */
  public static int string_7f1000cf;
  public static int string_7f1000f3;
  public static int string_7f100109;
  public static int string_7f100120;
  public static int string_7f100121;
  public static int string_7f100122;
  public static int string_7f100123;
  public static int string_7f100126;
  public static int string_7f10012c;
  public static int string_7f100131;
  public static int string_7f10013f;
  public static int string_7f100140;
  public static int string_7f100141;
  public static int string_7f100142;
  public static int string_7f100171;

  static {
    string_7f10009c = 2131755164;
    string_7f1000a1 = 2131755169;
    string_7f1000a2 = 2131755170;
    string_7f1000a3 = 2131755171;
    string_7f1000a5 = 2131755173;
    string_7f1000cf = 2131755215;
    string_7f1000f3 = 2131755251;
    string_7f100109 = 2131755273;
    string_7f100120 = 2131755296;
    string_7f100121 = 2131755297;
    string_7f100122 = 2131755298;
    string_7f100123 = 2131755299;
    string_7f100126 = 2131755302;
    string_7f10012c = 2131755308;
    string_7f100131 = 2131755313;
    string_7f10013f = 2131755327;
    string_7f100140 = 2131755328;
    string_7f100141 = 2131755329;
    string_7f100142 = 2131755330;
    string_7f100171 = 2131755377;
  }
}
