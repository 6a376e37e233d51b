/*
 * Holds static int values read by name; BottomNavController compares viewA0 to viewE0 with tapped
 * menu item ids and adds fragments to the view with viewLowW0. The letter names form three rising
 * sequences, bare, 0 and 1, with the lowercase names first and the capitals continuing after them.
 * The descriptive names below sit in their own consecutive runs, mostly in alphabetical order.
 */
package app.navigation;

/** Application view IDs. */
public abstract class ViewIds {

	/**
	 * viewA is 2131230891, just past viewLowZ at 2131230889, and the capitals then rise to viewZ
	 * at 2131230974.
	 */
	public static int viewA = 2131230891;

	/**
	 * Menu item id of the ACCOUNT tab; a tap on it goes through runIfLoggedIn before any switch.
	 */
	public static int viewA0 = 2131231142;

	/**
	 * viewLowA, 2131230735, is the smallest of the letter names.
	 */
	public static int viewLowA = 2131230735;

	/**
	 * viewLowA0 starts the 0 sequence at 2131231000. The sequence ends at viewZ0, 2131231221, and
	 * viewA0 at 2131231142 sits one above viewLowZ0.
	 */
	public static int viewLowA0 = 2131231000;

	/**
	 * The 1 sequence covers only lowercase letters, from viewLowA1 at 2131231234 to viewLowZ1 at
	 * 2131231399.
	 */
	public static int viewLowA1 = 2131231234;

	public static int viewB = 2131230892;

	/**
	 * Menu item id of the ARTICLE tab.
	 */
	public static int viewB0 = 2131231143;

	public static int viewLowB = 2131230798;

	public static int viewLowB0 = 2131231003;

	public static int viewLowB1 = 2131231247;

	public static int viewC = 2131230893;

	/**
	 * Menu item id of the HOME tab, the one setupNav opens first.
	 */
	public static int viewC0 = 2131231145;

	public static int viewLowC = 2131230799;

	public static int viewLowC0 = 2131231004;

	public static int viewLowC1 = 2131231252;

	public static int viewD = 2131230894;

	/**
	 * Menu item id of the QUANOLOR tab.
	 */
	public static int viewD0 = 2131231146;

	public static int viewLowD = 2131230800;

	public static int viewLowD0 = 2131231005;

	public static int viewLowD1 = 2131231264;

	public static int viewE = 2131230895;

	/**
	 * Menu item id of the LIBRARY tab. The five tab ids must differ, or onNavItemSelected would
	 * act on whichever matching tab its HashMap scan reaches first.
	 */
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
	 * Container for the tab fragments. switchTo adds fragments to this view and hides every added
	 * fragment whose getId equals it, so any other fragment placed here is hidden on each switch
	 * too.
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

	/**
	 * viewLowZ1, 2131231399, is the largest of the letter names.
	 */
	public static int viewLowZ1 = 2131231399;

	/**
	 * quanolor_question_furigana and quanolor_question_glomaji are 2131243008 and 2131243009,
	 * apart from the other runs.
	 */
	public static int quanolor_question_furigana = 2131243008;

	public static int quanolor_question_glomaji = 2131243009;
	/** Ids the shared view finders (viewutil.ViewExtensionsKt) and the in-app browser look up. */
	public static int appBarLayout = 2131234816;

	public static int audioPanelView = 2131234817;

	public static int bottomNavigationView = 2131234818;

	public static int constraintLayout = 2131234819;

	/**
	 * The run from appBarLayout to webView follows the alphabetical order of the names, not the
	 * numeric order of their suffixes: constraintLayout is 2131234819, constraintLayout10 is
	 * 2131234820 and constraintLayout2 is 2131234821.
	 */
	public static int constraintLayout10 = 2131234820;

	public static int constraintLayout2 = 2131234821;

	public static int constraintLayout3 = 2131234822;

	public static int constraintLayout4 = 2131234823;

	public static int constraintLayout5 = 2131234824;

	public static int constraintLayout6 = 2131234825;

	public static int constraintLayout7 = 2131234826;

	public static int constraintLayout8 = 2131234827;

	public static int constraintLayout9 = 2131234828;

	public static int customIndicatorTabLayout = 2131234829;

	public static int customIndicatorTabLayout2 = 2131234830;

	public static int editCommentView = 2131234831;

	public static int editText = 2131234832;

	public static int flexboxLayout = 2131234833;

	public static int furiganaTextView = 2131234834;

	public static int group = 2131234835;

	public static int groupingBookGridRecyclerView = 2131234836;

	public static int hintPanelView = 2131234837;

	public static int imageView = 2131234838;

	/**
	 * Likewise, imageView10 and imageView11 sit between imageView and imageView2, at 2131234839
	 * and 2131234840.
	 */
	public static int imageView10 = 2131234839;

	public static int imageView11 = 2131234840;

	public static int imageView2 = 2131234841;

	public static int imageView3 = 2131234842;

	public static int imageView4 = 2131234843;

	public static int imageView5 = 2131234844;

	public static int imageView6 = 2131234845;

	public static int imageView7 = 2131234846;

	public static int imageView8 = 2131234847;

	public static int imageView9 = 2131234848;

	public static int linearLayout = 2131234849;

	public static int linearLayout2 = 2131234850;

	public static int nestedScrollView = 2131234851;

	public static int progressBar = 2131234852;

	public static int progressBar2 = 2131234853;

	/**
	 * recyclerView to recyclerView4 are consecutive, 2131234854 to 2131234857, since none has a
	 * two-digit suffix.
	 */
	public static int recyclerView = 2131234854;

	public static int recyclerView2 = 2131234855;

	public static int recyclerView3 = 2131234856;

	public static int recyclerView4 = 2131234857;

	public static int shimmerRecyclerView = 2131234858;

	public static int simpleListView = 2131234859;

	public static int simpleListView2 = 2131234860;

	public static int textInputEditText = 2131234861;

	public static int textInputLayout = 2131234862;

	public static int textSettingPanelView = 2131234863;

	public static int textView = 2131234864;

	/**
	 * textView10 is 2131234865, one above textView, while textView2 is 2131234875 and textView3 is
	 * 2131234886; textView9 ends the group at 2131234902.
	 */
	public static int textView10 = 2131234865;

	public static int textView11 = 2131234866;

	public static int textView12 = 2131234867;

	public static int textView13 = 2131234868;

	public static int textView14 = 2131234869;

	public static int textView15 = 2131234870;

	public static int textView16 = 2131234871;

	public static int textView17 = 2131234872;

	public static int textView18 = 2131234873;

	public static int textView19 = 2131234874;

	public static int textView2 = 2131234875;

	public static int textView20 = 2131234876;

	public static int textView21 = 2131234877;

	public static int textView22 = 2131234878;

	public static int textView23 = 2131234879;

	public static int textView24 = 2131234880;

	public static int textView25 = 2131234881;

	public static int textView26 = 2131234882;

	public static int textView27 = 2131234883;

	public static int textView28 = 2131234884;

	public static int textView29 = 2131234885;

	public static int textView3 = 2131234886;

	public static int textView30 = 2131234887;

	public static int textView31 = 2131234888;

	public static int textView32 = 2131234889;

	public static int textView33 = 2131234890;

	public static int textView34 = 2131234891;

	public static int textView35 = 2131234892;

	public static int textView36 = 2131234893;

	public static int textView37 = 2131234894;

	public static int textView38 = 2131234895;

	public static int textView39 = 2131234896;

	public static int textView4 = 2131234897;

	public static int textView5 = 2131234898;

	public static int textView6 = 2131234899;

	public static int textView7 = 2131234900;

	public static int textView8 = 2131234901;

	public static int textView9 = 2131234902;

	public static int view = 2131234903;

	/**
	 * view10 to view12 again come before view2, at 2131234904 to 2131234906.
	 */
	public static int view10 = 2131234904;

	public static int view11 = 2131234905;

	public static int view12 = 2131234906;

	public static int view2 = 2131234907;

	public static int view3 = 2131234908;

	public static int view4 = 2131234909;

	public static int view5 = 2131234910;

	public static int view6 = 2131234911;

	public static int view7 = 2131234912;

	public static int view8 = 2131234913;

	public static int view9 = 2131234914;

	public static int viewGroup = 2131234915;

	public static int viewPager = 2131234916;

	/**
	 * webView, at 2131234917, is the last name in the alphabetical part of this run.
	 */
	public static int webView = 2131234917;

	/**
	 * toolbar and toolbarContainer extend the run to 2131234919 but break its alphabetical order,
	 * since they come after webView.
	 */
	public static int toolbar = 2131234918;

	public static int toolbarContainer = 2131234919;

	/**
	 * close through loadingLayout take 2131257344 to 2131257348 in list order.
	 */
	public static int close = 2131257344;

	public static int sendBtn = 2131257345;

	public static int idField = 2131257346;

	public static int passwordField = 2131257347;

	public static int loadingLayout = 2131257348;

	/** The views of the app's alert and web dialogs. */
	public static int dialogTitle = 2131235072;

	/**
	 * dialogTitle to dialogCloseButton hold 2131235072 to 2131235075 with no gaps.
	 */
	public static int dialogMessage = 2131235073;

	public static int dialogNegativeButton = 2131235074;

	public static int dialogCloseButton = 2131235075;
	/**
	 * bannerView, glomajiHelpButton and hintCloseButton take 2131247104 to 2131247106.
	 */
	public static int bannerView = 2131247104;

	public static int glomajiHelpButton = 2131247105;

	public static int hintCloseButton = 2131247106;

	/**
	 * errorView through bannerButton run from 2131259392 to 2131259409 with no gaps.
	 */
	public static int errorView = 2131259392;

	public static int retryButton = 2131259393;

	public static int overlayView = 2131259394;

	public static int peekView = 2131259395;

	public static int rootLayout = 2131259396;

	public static int primaryButton = 2131259397;

	public static int secondaryButton = 2131259398;

	public static int titleTextView = 2131259399;

	public static int bannerPager = 2131259400;

	public static int quanolorTitle = 2131259401;

	/**
	 * A separate field from ColorIds.titleText, which holds 2131046410.
	 */
	public static int titleText = 2131259402;

	public static int actionText = 2131259403;

	public static int thumbnailImage = 2131259404;

	public static int priceText = 2131259405;

	public static int bannerImage = 2131259406;

	/**
	 * StyleIds.bannerTitle is another field with a different value, 2131787782.
	 */
	public static int bannerTitle = 2131259407;

	public static int bannerSubtitle = 2131259408;

	public static int bannerButton = 2131259409;
	/**
	 * bookTopContainer through bookGroupTitle take 2131263488 to 2131263495 in list order.
	 */
	public static int bookTopContainer = 2131263488;

	public static int bookPromoText = 2131263489;

	public static int bookPlanBanner = 2131263490;

	public static int bookBannerTitle = 2131263491;

	public static int bookBannerButton = 2131263492;

	public static int bookCoverImage = 2131263493;

	public static int descriptionText = 2131263494;

	public static int bookGroupTitle = 2131263495;

	/**
	 * bottomToastView, 2131251201, stands apart from every other run in this class.
	 */
	public static int bottomToastView = 2131251201;

}
