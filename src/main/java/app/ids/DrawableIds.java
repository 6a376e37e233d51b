/*
 * Holds a table of int values as public static, non-final fields of an abstract class; callers
 * read them as DrawableIds.drawable_… and no instance is made. The static initializer gives each
 * field the decimal form of the hexadecimal in its name, all under the prefix 0x7f08. For example,
 * the base 0x7f080000 is 2131230720, so drawable_7f080190 adds 0x190 (400) to give 2131231120.
 * Field order is not sorted, and the suffixes have gaps.
 */
package app.ids;

public abstract class DrawableIds {
  public static int drawable_7f080190;
  public static int drawable_7f080191;
  public static int drawable_7f080192;
  public static int drawable_7f080195;
  public static int drawable_7f08019c;
  public static int drawable_7f08019e;
  public static int drawable_7f0801a2;
  public static int drawable_7f0801a3;
  /**
   * The gap from 0x1a3 to 0x1f8 shows up directly in the values: 2131231224 − 2131231139 = 85 =
   * 0x1f8 − 0x1a3.
   */
  public static int drawable_7f0801f8;
  public static int drawable_7f080213;
  public static int drawable_7f08021f;
  public static int drawable_7f080221;
  public static int drawable_7f080222;
  public static int drawable_7f080268;
  public static int drawable_7f08026a;
  public static int drawable_7f08026b;
  public static int drawable_7f08026c;
  public static int drawable_7f08026d;
  public static int drawable_7f08026e;
  public static int drawable_7f08026f;
  public static int drawable_7f08027c;
  /**
   * The lowest suffix sits after the highest: drawable_7f080082 is 2131230720 + 130 = 2131230850
   * yet follows drawable_7f08027c (2131231356).
   */
  public static int drawable_7f080082;
  public static int drawable_7f080094;
  public static int drawable_7f0800b1;
  public static int drawable_7f0800b8;
  public static int drawable_7f0800cf;
  public static int drawable_7f0800d1;
  public static int drawable_7f0800d2;
  public static int drawable_7f080135;
  public static int drawable_7f080152;
  public static int drawable_7f080154;
  public static int drawable_7f08016a;
  public static int drawable_7f08016b;
  public static int drawable_7f08016c;
  public static int drawable_7f08016f;
  public static int drawable_7f080171;
  public static int drawable_7f080172;
  public static int drawable_7f080174;
  public static int drawable_7f08017c;
  public static int drawable_7f080186;
  public static int drawable_7f080188;
  public static int drawable_7f080189;
  public static int drawable_7f08018a;
  public static int drawable_7f08018b;
  public static int drawable_7f08018d;
  public static int drawable_7f08018e;
  public static int drawable_7f08018f;

  static {
    // Runs on first use of the class. Before that every field reads 0, and because the fields are
    // not final, callers see whatever is stored at the time they read.
    drawable_7f080190 = 2131231120;
    drawable_7f080191 = 2131231121;
    drawable_7f080192 = 2131231122;
    drawable_7f080195 = 2131231125;
    drawable_7f08019c = 2131231132;
    drawable_7f08019e = 2131231134;
    drawable_7f0801a2 = 2131231138;
    drawable_7f0801a3 = 2131231139;
    drawable_7f0801f8 = 2131231224;
    drawable_7f080213 = 2131231251;
    drawable_7f08021f = 2131231263;
    drawable_7f080221 = 2131231265;
    drawable_7f080222 = 2131231266;
    drawable_7f080268 = 2131231336;
    drawable_7f08026a = 2131231338;
    drawable_7f08026b = 2131231339;
    drawable_7f08026c = 2131231340;
    drawable_7f08026d = 2131231341;
    drawable_7f08026e = 2131231342;
    drawable_7f08026f = 2131231343;
    drawable_7f08027c = 2131231356;
    drawable_7f080082 = 2131230850;
    drawable_7f080094 = 2131230868;
    drawable_7f0800b1 = 2131230897;
    drawable_7f0800b8 = 2131230904;
    drawable_7f0800cf = 2131230927;
    drawable_7f0800d1 = 2131230929;
    drawable_7f0800d2 = 2131230930;
    drawable_7f080135 = 2131231029;
    drawable_7f080152 = 2131231058;
    drawable_7f080154 = 2131231060;
    drawable_7f08016a = 2131231082;
    drawable_7f08016b = 2131231083;
    drawable_7f08016c = 2131231084;
    drawable_7f08016f = 2131231087;
    drawable_7f080171 = 2131231089;
    drawable_7f080172 = 2131231090;
    drawable_7f080174 = 2131231092;
    drawable_7f08017c = 2131231100;
    drawable_7f080186 = 2131231110;
    drawable_7f080188 = 2131231112;
    drawable_7f080189 = 2131231113;
    drawable_7f08018a = 2131231114;
    drawable_7f08018b = 2131231115;
    drawable_7f08018d = 2131231117;
    drawable_7f08018e = 2131231118;
    drawable_7f08018f = 2131231119;
  }
}
