/*
 * Gives each named view a fixed id. The values run in steps of one from 2131251200 to 2131251269
 * in field order, one per field, so no two fields share an id.
 */
package ids;

/**
 * The view ids that app.ui.views.ViewLookupKt looks up. Non-final static ints, so they are not
 * compile-time constants.
 */
public abstract class ViewIds {

	/**
	 * First id of the run; each later field is one above the field before it. Because the fields
	 * are static and not final, any code that assigns one changes the id that every later lookup
	 * sees.
	 */
	public static int bookThumbnail = 2131251200;

	public static int bottomToastView = 2131251201;

	public static int circleCroppableView = 2131251202;

	/**
	 * The five constraint layout ids take 2131251203 through 2131251207, so constraintLayoutN is
	 * 2131251202 plus N.
	 */
	public static int constraintLayout1 = 2131251203;

	public static int constraintLayout2 = 2131251204;

	public static int constraintLayout3 = 2131251205;

	public static int constraintLayout4 = 2131251206;

	public static int constraintLayout5 = 2131251207;

	public static int fragmentContainerView = 2131251208;

	public static int frameLayout = 2131251209;

	/**
	 * group1 and group2 follow the container ids, at 2131251210 and 2131251211.
	 */
	public static int group1 = 2131251210;

	public static int group2 = 2131251211;

	/**
	 * imageView1 to imageView12 take 2131251212 through 2131251223, so imageViewN is 2131251211
	 * plus N; for example, imageView12 is 2131251223.
	 */
	public static int imageView1 = 2131251212;

	public static int imageView2 = 2131251213;

	public static int imageView3 = 2131251214;

	public static int imageView4 = 2131251215;

	public static int imageView5 = 2131251216;

	public static int imageView6 = 2131251217;

	public static int imageView7 = 2131251218;

	public static int imageView8 = 2131251219;

	public static int imageView9 = 2131251220;

	public static int imageView10 = 2131251221;

	public static int imageView11 = 2131251222;

	public static int imageView12 = 2131251223;

	public static int recyclerView = 2131251224;

	public static int textInputView = 2131251225;

	/**
	 * textView1 to textView43 take 2131251226 through 2131251268, so textViewN is 2131251225 plus
	 * N; for example, textView10 is 2131251235.
	 */
	public static int textView1 = 2131251226;

	public static int textView2 = 2131251227;

	public static int textView3 = 2131251228;

	public static int textView4 = 2131251229;

	public static int textView5 = 2131251230;

	public static int textView6 = 2131251231;

	public static int textView7 = 2131251232;

	public static int textView8 = 2131251233;

	public static int textView9 = 2131251234;

	public static int textView10 = 2131251235;

	public static int textView11 = 2131251236;

	public static int textView12 = 2131251237;

	public static int textView13 = 2131251238;

	public static int textView14 = 2131251239;

	public static int textView15 = 2131251240;

	public static int textView16 = 2131251241;

	public static int textView17 = 2131251242;

	public static int textView18 = 2131251243;

	public static int textView19 = 2131251244;

	public static int textView20 = 2131251245;

	public static int textView21 = 2131251246;

	public static int textView22 = 2131251247;

	public static int textView23 = 2131251248;

	public static int textView24 = 2131251249;

	public static int textView25 = 2131251250;

	public static int textView26 = 2131251251;

	public static int textView27 = 2131251252;

	public static int textView28 = 2131251253;

	public static int textView29 = 2131251254;

	public static int textView30 = 2131251255;

	public static int textView31 = 2131251256;

	public static int textView32 = 2131251257;

	public static int textView33 = 2131251258;

	public static int textView34 = 2131251259;

	public static int textView35 = 2131251260;

	public static int textView36 = 2131251261;

	public static int textView37 = 2131251262;

	public static int textView38 = 2131251263;

	public static int textView39 = 2131251264;

	public static int textView40 = 2131251265;

	public static int textView41 = 2131251266;

	public static int textView42 = 2131251267;

	public static int textView43 = 2131251268;

	/**
	 * The last id of the run, 69 above the first.
	 */
	public static int view = 2131251269;

}
