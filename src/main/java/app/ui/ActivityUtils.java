/*
 * Static helpers that convert dp to pixels with the system display density, and start activities
 * with optional extras and an optional enter/exit animation pair.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.R;

public abstract class ActivityUtils {
  public static final int dpToPx(int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // The cast truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
    return (int) (dp * displayMetrics.density);
  }

  public static final float dpToPxFloat(int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // Keeps the fraction, so 3 dp at density 1.5 stays 4.5.
    return dp * displayMetrics.density;
  }

  public static final void startActivityWithExtras(
    Activity this_,
    Class c,
    Bundle b,
    boolean shouldAnimate) {


    Intent intent = new Intent(this_, c);
    if (b != null) {
      intent.putExtras(b);
    }

    this_.startActivity(intent);

    if (shouldAnimate) {
      // Called right after startActivity so the custom animations replace the default transition
      // for that launch.
      this_.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
  }

  public static final void startActivityWithTransition(Activity this_, Intent intent, boolean shouldAnimate) {
    this_.startActivity(intent);
    if (shouldAnimate) {
      this_.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
  }
}
