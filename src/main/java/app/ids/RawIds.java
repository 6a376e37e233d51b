/*
 * One int value, raw_7f0e0000, equal to 0x7f0e0000, which is 2131623936.
 */
package app.ids;

public abstract class RawIds {
  public static int raw_7f0e0000;

  static {
    raw_7f0e0000 = 2131623936;
  }
}
