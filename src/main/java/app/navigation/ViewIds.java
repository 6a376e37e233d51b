package app.navigation;

/** Application view IDs. */
public abstract class ViewIds {

	/**
	 * These fields are non-final, so they cannot be switch case labels, and reassigning one
	 * changes every later comparison.
	 */
	public static int viewA = 2131230891;

	/**
	 * viewA0 through viewE0 are the bottom tab menu item ids. They must stay distinct, because
	 * onNavItemSelected acts on the first tab whose id matches.
	 */
	public static int viewA0 = 2131231142;

	public static int viewLowA = 2131230735;

	public static int viewLowA0 = 2131231000;

	public static int viewLowA1 = 2131231234;

	public static int viewB = 2131230892;

	public static int viewB0 = 2131231143;

	public static int viewLowB = 2131230798;

	public static int viewLowB0 = 2131231003;

	public static int viewLowB1 = 2131231247;

	public static int viewC = 2131230893;

	public static int viewC0 = 2131231145;

	public static int viewLowC = 2131230799;

	public static int viewLowC0 = 2131231004;

	public static int viewLowC1 = 2131231252;

	public static int viewD = 2131230894;

	public static int viewD0 = 2131231146;

	public static int viewLowD = 2131230800;

	public static int viewLowD0 = 2131231005;

	public static int viewLowD1 = 2131231264;

	public static int viewE = 2131230895;

	public static int viewE0 = 2131231147;

	public static int viewLowE = 2131230801;

	public static int viewLowE0 = 2131231006;

	public static int viewLowE1 = 2131231288;

	public static int viewF = 2131230896;

	public static int viewF0 = 2131231149;

	public static int viewLowF = 2131230802;

	public static int viewLowF0 = 2131231010;

	public static int viewLowF1 = 2131231289;

	public static int viewG = 2131230900;

	public static int viewG0 = 2131231153;

	public static int viewLowG = 2131230804;

	public static int viewLowG0 = 2131231021;

	public static int viewLowG1 = 2131231292;

	public static int viewH = 2131230903;

	public static int viewH0 = 2131231154;

	public static int viewLowH = 2131230805;

	public static int viewLowH0 = 2131231022;

	public static int viewLowH1 = 2131231301;

	public static int viewI = 2131230907;

	public static int viewI0 = 2131231160;

	public static int viewLowI = 2131230806;

	public static int viewLowI0 = 2131231024;

	public static int viewLowI1 = 2131231302;

	public static int viewJ = 2131230908;

	public static int viewJ0 = 2131231180;

	public static int viewLowJ = 2131230810;

	public static int viewLowJ0 = 2131231025;

	public static int viewLowJ1 = 2131231321;

	public static int viewK = 2131230915;

	public static int viewK0 = 2131231184;

	public static int viewLowK = 2131230811;

	public static int viewLowK0 = 2131231035;

	public static int viewLowK1 = 2131231323;

	public static int viewL = 2131230923;

	public static int viewL0 = 2131231185;

	public static int viewLowL = 2131230816;

	public static int viewLowL0 = 2131231039;

	public static int viewLowL1 = 2131231326;

	public static int viewM = 2131230924;

	public static int viewM0 = 2131231189;

	public static int viewLowM = 2131230817;

	public static int viewLowM0 = 2131231043;

	public static int viewLowM1 = 2131231327;

	public static int viewN = 2131230925;

	public static int viewN0 = 2131231199;

	public static int viewLowN = 2131230818;

	public static int viewLowN0 = 2131231050;

	public static int viewLowN1 = 2131231328;

	public static int viewO = 2131230939;

	public static int viewO0 = 2131231201;

	public static int viewLowO = 2131230828;

	public static int viewLowO0 = 2131231051;

	public static int viewLowO1 = 2131231344;

	public static int viewP = 2131230940;

	public static int viewP0 = 2131231202;

	public static int viewLowP = 2131230830;

	public static int viewLowP0 = 2131231052;

	public static int viewLowP1 = 2131231346;

	public static int viewQ = 2131230942;

	public static int viewQ0 = 2131231203;

	public static int viewLowQ = 2131230833;

	public static int viewLowQ0 = 2131231053;

	public static int viewLowQ1 = 2131231350;

	public static int viewR = 2131230954;

	public static int viewR0 = 2131231204;

	public static int viewLowR = 2131230842;

	public static int viewLowR0 = 2131231054;

	public static int viewLowR1 = 2131231351;

	public static int viewS = 2131230955;

	public static int viewS0 = 2131231205;

	public static int viewLowS = 2131230843;

	public static int viewLowS0 = 2131231055;

	public static int viewLowS1 = 2131231364;

	public static int viewT = 2131230957;

	public static int viewT0 = 2131231207;

	public static int viewLowT = 2131230844;

	public static int viewLowT0 = 2131231061;

	public static int viewLowT1 = 2131231366;

	public static int viewU = 2131230962;

	public static int viewU0 = 2131231208;

	public static int viewLowU = 2131230848;

	public static int viewLowU0 = 2131231075;

	public static int viewLowU1 = 2131231372;

	public static int viewV = 2131230963;

	public static int viewV0 = 2131231210;

	public static int viewLowV = 2131230853;

	public static int viewLowV0 = 2131231077;

	public static int viewLowV1 = 2131231373;

	public static int viewW = 2131230964;

	public static int viewW0 = 2131231218;

	public static int viewLowW = 2131230873;

	/**
	 * The tab fragment container. switchTo only touches added fragments whose id equals this value
	 * and adds new tab fragments to it.
	 */
	public static int viewLowW0 = 2131231078;

	public static int viewLowW1 = 2131231384;

	public static int viewX = 2131230968;

	public static int viewX0 = 2131231219;

	public static int viewLowX = 2131230887;

	public static int viewLowX0 = 2131231079;

	public static int viewLowX1 = 2131231389;

	public static int viewY = 2131230972;

	public static int viewY0 = 2131231220;

	public static int viewLowY = 2131230888;

	public static int viewLowY0 = 2131231101;

	public static int viewLowY1 = 2131231392;

	public static int viewZ = 2131230974;

	public static int viewZ0 = 2131231221;

	public static int viewLowZ = 2131230889;

	public static int viewLowZ0 = 2131231141;

	public static int viewLowZ1 = 2131231399;

	public static int quanolor_question_furigana = 2131243008;

	public static int quanolor_question_glomaji = 2131243009;

	public static int textInputLayout = 2131251270;

	public static int textInputEditText = 2131251271;
}
