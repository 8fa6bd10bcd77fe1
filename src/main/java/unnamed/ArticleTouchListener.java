/*
 * On each touch release, asks the article fragment to show its landscape lecture title when the
 * saved lecture orientation is landscape and the action bar background is gone; the touch is never
 * consumed.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleTouchListener implements View.OnTouchListener {
    final ArticleLectureFragment fragment;

    public ArticleTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP counts, so one tap calls the title once rather than on every move event;
        // an unset orientation reads as portrait and skips it.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.anEntrepreneursCheck.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            this.fragment.showLandscapeLectureTitle();
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
