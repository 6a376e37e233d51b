/*
 * Holds static int values read by name. The letter names form four rising sequences, one per
 * suffix: bare, 0, 1 and 2. In each sequence the lowercase names come first and the capitals
 * continue from where they end. The descriptive names further down sit in separate runs of
 * consecutive values. The fields are not final, so they are not constant expressions and cannot be
 * used as case labels in a switch.
 */
package app.navigation;

public abstract class StyleIds {

	/**
	 * styleA is 2131755076, one above styleLowZ at 2131755075, which joins the bare lowercase and
	 * capital sequences.
	 */
	public static int styleA = 2131755076;

	/**
	 * styleA0 is 2131755232, one above styleLowZ0 at 2131755231, and styleA0 to styleS0 then step
	 * by one up to 2131755250.
	 */
	public static int styleA0 = 2131755232;

	/**
	 * styleA1, 2131755372, follows styleLowZ1, 2131755371; styleZ1 at 2131755430 is followed in
	 * turn by styleLowA2 at 2131755433.
	 */
	public static int styleA1 = 2131755372;

	public static int styleB = 2131755077;

	public static int styleB0 = 2131755233;

	public static int styleB1 = 2131755373;

	public static int styleC = 2131755078;

	public static int styleC0 = 2131755234;

	public static int styleC1 = 2131755374;

	public static int styleD = 2131755079;

	public static int styleD0 = 2131755235;

	public static int styleD1 = 2131755375;

	public static int styleE = 2131755080;

	public static int styleE0 = 2131755236;

	public static int styleE1 = 2131755376;

	/**
	 * The bare sequence jumps here, from styleE at 2131755080 to styleF at 2131755096.
	 */
	public static int styleF = 2131755096;

	public static int styleF0 = 2131755237;

	public static int styleF1 = 2131755384;

	public static int styleG = 2131755098;

	public static int styleG0 = 2131755238;

	public static int styleG1 = 2131755386;

	public static int styleH = 2131755099;

	public static int styleH0 = 2131755239;

	public static int styleH1 = 2131755387;

	public static int styleI = 2131755100;

	public static int styleI0 = 2131755240;

	public static int styleI1 = 2131755389;

	public static int styleJ = 2131755101;

	public static int styleJ0 = 2131755241;

	/**
	 * styleJ1 jumps from styleI1's 2131755389 to 2131755408. From styleM1 to styleZ1 the values
	 * then rise by one, from 2131755417 to 2131755430.
	 */
	public static int styleJ1 = 2131755408;

	public static int styleK = 2131755102;

	public static int styleK0 = 2131755242;

	public static int styleK1 = 2131755413;

	public static int styleL = 2131755103;

	public static int styleL0 = 2131755243;

	public static int styleL1 = 2131755414;

	public static int styleM = 2131755111;

	public static int styleM0 = 2131755244;

	public static int styleM1 = 2131755417;

	public static int styleN = 2131755112;

	public static int styleN0 = 2131755245;

	public static int styleN1 = 2131755418;

	public static int styleO = 2131755113;

	public static int styleO0 = 2131755246;

	public static int styleO1 = 2131755419;

	public static int styleP = 2131755115;

	public static int styleP0 = 2131755247;

	public static int styleP1 = 2131755420;

	public static int styleQ = 2131755116;

	public static int styleQ0 = 2131755248;

	public static int styleQ1 = 2131755421;

	public static int styleR = 2131755117;

	public static int styleR0 = 2131755249;

	public static int styleR1 = 2131755422;

	public static int styleS = 2131755118;

	public static int styleS0 = 2131755250;

	public static int styleS1 = 2131755423;

	public static int styleT = 2131755119;

	/**
	 * styleT0 skips from styleS0's 2131755250 to 2131755256, and styleU0 jumps again to
	 * 2131755266.
	 */
	public static int styleT0 = 2131755256;

	public static int styleT1 = 2131755424;

	public static int styleU = 2131755120;

	public static int styleU0 = 2131755266;

	public static int styleU1 = 2131755425;

	public static int styleV = 2131755121;

	public static int styleV0 = 2131755268;

	public static int styleV1 = 2131755426;

	/**
	 * styleW jumps from styleV's 2131755121 to 2131755151, and W through Z then step by one to
	 * 2131755154.
	 */
	public static int styleW = 2131755151;

	public static int styleW0 = 2131755269;

	public static int styleW1 = 2131755427;

	public static int styleX = 2131755152;

	public static int styleX0 = 2131755270;

	public static int styleX1 = 2131755428;

	public static int styleY = 2131755153;

	public static int styleY0 = 2131755274;

	public static int styleY1 = 2131755429;

	public static int styleZ = 2131755154;

	public static int styleZ0 = 2131755277;

	public static int styleZ1 = 2131755430;

	/**
	 * styleLowA, 2131755009, is the smallest of the letter names. The bare sequence ends at
	 * styleZ, 2131755154, below styleLowA0 at 2131755162.
	 */
	public static int styleLowA = 2131755009;

	public static int styleLowA0 = 2131755162;

	public static int styleLowA1 = 2131755337;

	/**
	 * Only styleLowA through styleLowI have a 2 variant; their values rise from 2131755433 to
	 * 2131755460.
	 */
	public static int styleLowA2 = 2131755433;

	public static int styleLowB = 2131755010;

	public static int styleLowB0 = 2131755166;

	public static int styleLowB1 = 2131755338;

	public static int styleLowB2 = 2131755434;

	public static int styleLowC = 2131755011;

	public static int styleLowC0 = 2131755167;

	public static int styleLowC1 = 2131755339;

	public static int styleLowC2 = 2131755435;

	public static int styleLowD = 2131755012;

	public static int styleLowD0 = 2131755168;

	public static int styleLowD1 = 2131755340;

	public static int styleLowD2 = 2131755437;

	public static int styleLowE = 2131755013;

	public static int styleLowE0 = 2131755181;

	public static int styleLowE1 = 2131755346;

	public static int styleLowE2 = 2131755438;

	public static int styleLowF = 2131755014;

	public static int styleLowF0 = 2131755182;

	public static int styleLowF1 = 2131755347;

	public static int styleLowF2 = 2131755446;

	public static int styleLowG = 2131755015;

	public static int styleLowG0 = 2131755183;

	public static int styleLowG1 = 2131755351;

	public static int styleLowG2 = 2131755449;

	public static int styleLowH = 2131755016;

	public static int styleLowH0 = 2131755200;

	public static int styleLowH1 = 2131755352;

	public static int styleLowH2 = 2131755451;

	/**
	 * styleLowA through styleLowH take 2131755009 to 2131755016 in steps of one; styleLowI resumes
	 * at 2131755020.
	 */
	public static int styleLowI = 2131755020;

	public static int styleLowI0 = 2131755208;

	public static int styleLowI1 = 2131755353;

	public static int styleLowI2 = 2131755460;

	/**
	 * From styleLowJ on, each lowercase letter has only the bare, 0 and 1 names.
	 */
	public static int styleLowJ = 2131755023;

	public static int styleLowJ0 = 2131755213;

	public static int styleLowJ1 = 2131755355;

	public static int styleLowK = 2131755024;

	/**
	 * From here to styleLowZ0 the 0 values have no gaps: 2131755216 for K through 2131755231 for
	 * Z.
	 */
	public static int styleLowK0 = 2131755216;

	/**
	 * styleLowK1 to styleLowZ1 also step by one, from 2131755356 to 2131755371, right up to
	 * styleA1.
	 */
	public static int styleLowK1 = 2131755356;

	public static int styleLowL = 2131755027;

	public static int styleLowL0 = 2131755217;

	public static int styleLowL1 = 2131755357;

	public static int styleLowM = 2131755028;

	public static int styleLowM0 = 2131755218;

	public static int styleLowM1 = 2131755358;

	public static int styleLowN = 2131755030;

	public static int styleLowN0 = 2131755219;

	public static int styleLowN1 = 2131755359;

	public static int styleLowO = 2131755032;

	public static int styleLowO0 = 2131755220;

	public static int styleLowO1 = 2131755360;

	public static int styleLowP = 2131755033;

	public static int styleLowP0 = 2131755221;

	public static int styleLowP1 = 2131755361;

	public static int styleLowQ = 2131755034;

	public static int styleLowQ0 = 2131755222;

	public static int styleLowQ1 = 2131755362;

	public static int styleLowR = 2131755035;

	public static int styleLowR0 = 2131755223;

	public static int styleLowR1 = 2131755363;

	public static int styleLowS = 2131755042;

	public static int styleLowS0 = 2131755224;

	public static int styleLowS1 = 2131755364;

	public static int styleLowT = 2131755047;

	public static int styleLowT0 = 2131755225;

	public static int styleLowT1 = 2131755365;

	public static int styleLowU = 2131755050;

	public static int styleLowU0 = 2131755226;

	public static int styleLowU1 = 2131755366;

	public static int styleLowV = 2131755051;

	public static int styleLowV0 = 2131755227;

	public static int styleLowV1 = 2131755367;

	public static int styleLowW = 2131755052;

	public static int styleLowW0 = 2131755228;

	public static int styleLowW1 = 2131755368;

	public static int styleLowX = 2131755053;

	public static int styleLowX0 = 2131755229;

	public static int styleLowX1 = 2131755369;

	/**
	 * styleLowY jumps from styleLowX's 2131755053 to 2131755074, and styleLowZ at 2131755075 leads
	 * straight into styleA.
	 */
	public static int styleLowY = 2131755074;

	public static int styleLowY0 = 2131755230;

	public static int styleLowY1 = 2131755370;

	public static int styleLowZ = 2131755075;

	public static int styleLowZ0 = 2131755231;

	public static int styleLowZ1 = 2131755371;

	/**
	 * NAME_UPDATED through styleLegalFormat hold 2131775488 to 2131775500 with no gaps.
	 */
	public static int NAME_UPDATED = 2131775488;

	public static int accountScreen = 2131775489;

	public static int versionFormat = 2131775490;

	public static int noPlan = 2131775491;

	public static int noPlanDescription = 2131775492;

	public static int setupProgress = 2131775493;

	public static int photoSetupDone = 2131775494;

	public static int displayNameSetupDone = 2131775495;

	public static int styleTextPrefix = 2131775496;

	public static int styleLinkText = 2131775497;

	public static int styleTermsOfUse = 2131775498;

	public static int stylePrivacyPolicy = 2131775499;

	public static int styleLegalFormat = 2131775500;

	/**
	 * redeemScreenName through redeemCodeParam run from 2131781648 to 2131781660 in list order.
	 */
	public static int redeemScreenName = 2131781648;

	public static int leaveDialogTitle = 2131781649;

	public static int leaveDialogMessage = 2131781650;

	public static int dialogConfirm = 2131781651;

	public static int retryDialogTitle = 2131781652;

	public static int retryDialogMessage = 2131781653;

	public static int retryDialogCancel = 2131781654;

	public static int stopErrorMessage = 2131781655;

	public static int cancelErrorMessage = 2131781656;

	public static int timeoutErrorMessage = 2131781657;

	public static int defaultErrorMessage = 2131781658;

	public static int redeemCodeEvent = 2131781659;

	public static int redeemCodeParam = 2131781660;
	/**
	 * resumeMessage through bannerTitle take 2131787776 to 2131787782 in list order.
	 */
	public static int resumeMessage = 2131787776;

	public static int emptyActionText = 2131787777;

	public static int loginActionText = 2131787778;

	public static int continueTitle = 2131787779;

	public static int defaultActionText = 2131787780;

	public static int bookInfoScreen = 2131787781;

	/**
	 * Not the same field as ViewIds.bannerTitle, which is 2131259407; code must name the class it
	 * means.
	 */
	public static int bannerTitle = 2131787782;

	/** Strings of the shell's dialogs, the in-app browser pages and its events. */
	public static int bookDialogTitle = 2131759107;

	/**
	 * With bookDialogTitle, this block runs from 2131759107 to 2131759120, ending at openUrlEvent,
	 * below the three runs listed before it.
	 */
	public static int bookDialogMessage = 2131759108;

	public static int bookDialogConfirm = 2131759109;

	public static int bookDialogCancel = 2131759110;

	public static int confirmDialogTitle = 2131759111;

	public static int confirmDialogMessage = 2131759112;

	public static int confirmDialogButton = 2131759113;

	public static int contactTitle = 2131759114;

	public static int deleteAccountTitle = 2131759115;

	public static int privacyPolicyTitle = 2131759116;

	public static int termsOfUseTitle = 2131759117;

	public static int deepLinkClickEvent = 2131759118;

	public static int inAppBrowserEvent = 2131759119;

	public static int openUrlEvent = 2131759120;
	/**
	 * seeMoreTitle through article_view_count are 2131771392 to 2131771396; they sit below the
	 * redeem and resume runs listed earlier, so file order is not value order.
	 */
	public static int seeMoreTitle = 2131771392;

	public static int audioEnAndJp = 2131771393;

	public static int audioEn = 2131771394;

	public static int audioJp = 2131771395;

	public static int article_view_count = 2131771396;

	/**
	 * homeMessage through promotedLabel hold 2131783680 to 2131783690 with no gaps.
	 */
	public static int homeMessage = 2131783680;

	public static int bookDetail = 2131783681;

	public static int readNow = 2131783682;

	public static int continueReadingTitle = 2131783683;

	public static int recommendTitle = 2131783684;

	public static int articleTitle = 2131783685;

	public static int printBannerTitle = 2131783686;

	public static int printBannerSubtitle = 2131783687;

	public static int printBannerButton = 2131783688;

	public static int purchasedLabel = 2131783689;

	/**
	 * promotedLabel closes that run. The largest value here is bannerTitle's 2131787782, and the
	 * smallest is styleLowA's 2131755009.
	 */
	public static int promotedLabel = 2131783690;

}
