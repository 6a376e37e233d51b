/*
 * Two int values equal to the hex in their names; for example, 0x7f090002 is 2131296258.
 */
package app.ids;

public abstract class IdIds {
  public static int id_7f090002;
  public static int id_7f09000f;

  static {
    id_7f090002 = 2131296258;
    id_7f09000f = 2131296271;
  }
}
