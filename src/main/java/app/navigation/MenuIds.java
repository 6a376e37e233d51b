/*
 * Holds static int values read by name; BottomNavController passes menuLowD to setContentView as
 * its whole screen layout. Several names share a value, and each is a separate non-final field, so
 * a change to one does not carry over to its twin.
 */
package app.navigation;

public abstract class MenuIds {

	/**
	 * menuA, 2131427408, comes right after menuLowZ, 2131427407: the lowercase names and then the
	 * capitals form one rising sequence.
	 */
	public static int menuA = 2131427408;

	public static int menuB = 2131427409;

	public static int menuC = 2131427410;

	public static int menuD = 2131427411;

	public static int menuE = 2131427491;

	public static int menuF = 2131427493;

	public static int menuG = 2131427496;

	public static int menuH = 2131427498;

	public static int menuI = 2131427499;

	public static int menuJ = 2131427501;

	public static int menuK = 2131427502;

	public static int menuL = 2131427503;

	public static int menuM = 2131427506;

	public static int menuN = 2131427508;

	public static int menuO = 2131427509;

	public static int menuP = 2131427510;

	public static int menuQ = 2131427511;

	/**
	 * menuLowA to menuLowE are consecutive, 2131427356 to 2131427360; the next, menuLowF, jumps to
	 * 2131427385.
	 */
	public static int menuLowA = 2131427356;

	public static int menuLowB = 2131427357;

	public static int menuLowC = 2131427358;

	/**
	 * Content view set by BottomNavController.show; it has to contain the container that the tab
	 * fragments are added to.
	 */
	public static int menuLowD = 2131427359;

	public static int menuLowE = 2131427360;

	public static int menuLowF = 2131427385;

	public static int menuLowG = 2131427386;

	public static int menuLowH = 2131427387;

	public static int menuLowI = 2131427388;

	public static int menuLowJ = 2131427389;

	public static int menuLowK = 2131427390;

	public static int menuLowL = 2131427392;

	public static int menuLowM = 2131427393;

	public static int menuLowN = 2131427394;

	public static int menuLowO = 2131427395;

	public static int menuLowP = 2131427396;

	public static int menuLowQ = 2131427397;

	public static int menuLowR = 2131427398;

	public static int menuLowS = 2131427399;

	public static int menuLowT = 2131427400;

	public static int menuLowU = 2131427401;

	public static int menuLowV = 2131427402;

	public static int menuLowW = 2131427403;

	public static int menuLowX = 2131427404;

	/**
	 * Same value as holder_owned_book below.
	 */
	public static int menuLowY = 2131427406;

	public static int menuLowZ = 2131427407;

	public static int activityPlan = 2131453952;

	public static int activityRedeem = 2131453953;
	/**
	 * bookList, bookListLayout, activityBookInfo, itemBookDescription and bookGroupHeader step
	 * from 2131460096 to 2131460100; activity_book_info repeats activityBookInfo's value.
	 */
	public static int bookList = 2131460096;

	public static int bookListLayout = 2131460097;

	public static int activityBookInfo = 2131460098;

	public static int activity_book_info = 2131460098;

	public static int itemBookDescription = 2131460099;

	public static int holder_owned_book = 2131427406;

	public static int bookGroupHeader = 2131460100;

	/** Layouts of the splash, the in-app browser and the two dialogs. */
	public static int activityPreActivate = 2131431424;

	public static int activityInAppBrowser = 2131431425;

	public static int alertDialogLayout = 2131431426;

	public static int webDialogLayout = 2131431427;
	/**
	 * holder_article_preview_compact through listItem take 2131443712 to 2131443719 with no gaps.
	 */
	public static int holder_article_preview_compact = 2131443712;

	public static int holder_article_preview = 2131443713;

	public static int holder_article_header = 2131443714;

	public static int commentItem = 2131443715;

	public static int commentEmpty = 2131443716;

	public static int commentReply = 2131443717;

	public static int furiganaSection = 2131443718;

	public static int listItem = 2131443719;

	/**
	 * fragmentHome through bannerBlank step from 2131456000 to 2131456008; fragment_ramen_home
	 * repeats fragmentHome's value and holder_shop_book repeats shortcutItem's value.
	 */
	public static int fragmentHome = 2131456000;

	public static int listSection = 2131456001;

	public static int bannerSection = 2131456002;

	public static int quanolorSection = 2131456003;

	public static int titleSection = 2131456004;

	public static int shortcutItem = 2131456005;

	public static int bannerPage = 2131456006;

	public static int bannerFooter = 2131456007;

	public static int bannerBlank = 2131456008;

	public static int fragment_ramen_home = 2131456000;

	public static int holder_shop_book = 2131456005;

}
