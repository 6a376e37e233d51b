package common;

/** Strings shared by several screens, read by number. */
public abstract class CommonStrings {

	public static int genericError = 2131775501;

}
