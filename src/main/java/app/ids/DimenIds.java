/*
 * Eight int values, each equal to the hex in its name under the prefix 0x7f07. For example,
 * dimen_7f07009c is 2131165184 + 156 = 2131165340.
 */
package app.ids;

public abstract class DimenIds {
  public static int dimen_7f07009c;
  public static int dimen_7f0700a0;
  public static int dimen_7f0700e2;
  public static int dimen_7f0700e4;
  public static int dimen_7f0700ec;
  public static int dimen_7f0700ed;
  public static int dimen_7f0700ef;
  public static int dimen_7f0700f4;

  static {
    dimen_7f07009c = 2131165340;
    dimen_7f0700a0 = 2131165344;
    dimen_7f0700e2 = 2131165410;
    dimen_7f0700e4 = 2131165412;
    dimen_7f0700ec = 2131165420;
    dimen_7f0700ed = 2131165421;
    dimen_7f0700ef = 2131165423;
    dimen_7f0700f4 = 2131165428;
  }
}
