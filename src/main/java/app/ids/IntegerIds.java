/*
 * Seven int values, each equal to the hex in its name under the shared prefix 0x7f05. For example,
 * integer_7f050044 is 2131034112 + 68 = 2131034180.
 */
package app.ids;

public abstract class IntegerIds {
  public static int integer_7f050044;
  public static int integer_7f050060;
  public static int integer_7f0500a3;
  public static int integer_7f0500c0;
  public static int integer_7f0500d3;
  public static int integer_7f0500d4;
  public static int integer_7f0500d7;

  static {
    integer_7f050044 = 2131034180;
    integer_7f050060 = 2131034208;
    integer_7f0500a3 = 2131034275;
    integer_7f0500c0 = 2131034304;
    integer_7f0500d3 = 2131034323;
    integer_7f0500d4 = 2131034324;
    integer_7f0500d7 = 2131034327;
  }
}
