/*
 * Holds static int values; BottomNavController passes dimenLowR through dimenLowZ and dimenA to
 * ViewUtils.getDrawable as the tab icons.
 */
package app.navigation;

public abstract class DimenIds {

	/**
	 * dimenA, ACCOUNT's inactive icon, is 2131165389, one above dimenLowZ, so the capital names
	 * continue the lowercase run even though they are listed first.
	 */
	public static int dimenA = 2131165389;

	public static int dimenB = 2131165405;

	public static int dimenC = 2131165407;

	public static int dimenD = 2131165408;

	public static int dimenE = 2131165460;

	public static int dimenLowA = 2131165269;

	public static int dimenLowB = 2131165280;

	public static int dimenLowC = 2131165281;

	public static int dimenLowD = 2131165282;

	public static int dimenLowE = 2131165283;

	public static int dimenLowF = 2131165284;

	public static int dimenLowG = 2131165285;

	public static int dimenLowH = 2131165286;

	public static int dimenLowI = 2131165287;

	public static int dimenLowJ = 2131165289;

	public static int dimenLowK = 2131165296;

	public static int dimenLowL = 2131165300;

	public static int dimenLowM = 2131165351;

	public static int dimenLowN = 2131165354;

	public static int dimenLowO = 2131165359;

	public static int dimenLowP = 2131165363;

	public static int dimenLowQ = 2131165373;

	/**
	 * dimenLowR to dimenLowZ run from 2131165380 to 2131165388 and pair up per tab as active then
	 * inactive: R and S for ARTICLE, T and U for HOME, V and W for QUANOLOR, X and Y for LIBRARY,
	 * and Z with dimenA for ACCOUNT.
	 */
	public static int dimenLowR = 2131165380;

	public static int dimenLowS = 2131165381;

	public static int dimenLowT = 2131165382;

	public static int dimenLowU = 2131165383;

	public static int dimenLowV = 2131165384;

	public static int dimenLowW = 2131165385;

	public static int dimenLowX = 2131165386;

	public static int dimenLowY = 2131165387;

	public static int dimenLowZ = 2131165388;

	public static int cardBackground = 2131177472;

	public static int choiceBackground = 2131177473;

	public static int choiceCorrectBackground = 2131177474;

	public static int choiceWrongBackground = 2131177475;

	public static int tabIndicator = 2131197952;

	/** The up arrow of the in-app browser. */
	public static int homeAsUpIcon = 2131169280;

	public static int sheetBackground = 2131193856;

	public static int defaultImage = 2131193857;

	public static int thumbnailCornerRadius = 2131116032;

}
