package res;

/** View ids of the media panel and its rows. */
public abstract class Ids {

	public static int media_title = R.id.media_title;

	public static int rootLayout = R.id.rootLayout;

	public static int btnToggle = R.id.btnToggle;

	public static int seekbar = R.id.seekbar;

	public static int currentTimeText = R.id.currentTimeText;

	public static int durationText = R.id.durationText;

	public static int btnCloseLoaded = R.id.btnCloseLoaded;

	public static int btnRewind = R.id.btnRewind;

	public static int btnPlay = R.id.btnPlay;

	public static int playIcon = R.id.playIcon;

	public static int loadingProgress = R.id.loadingProgress;

	public static int btnForward = R.id.btnForward;

	public static int vdoSpeed = R.id.vdoSpeed;

	public static int sourceGroup = R.id.sourceGroup;
}
