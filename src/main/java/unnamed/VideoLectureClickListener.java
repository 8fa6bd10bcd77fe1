/*
 * On a click, asks the video fragment to show its landscape lecture title when the saved lecture
 * orientation is landscape and the action bar background is gone. It then shows the fragment's
 * controller if one exists.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {
    final VideoLectureFragment fragment;

    public VideoLectureClickListener(VideoLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // An unset orientation reads as portrait and skips the title.
        if (this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.anEntrepreneursCheck.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            this.fragment.showLandscapeLectureTitle();
        }
        // The controller may be null, and the title step above runs either way.
        if (this.fragment.controller != null) {
            this.fragment.controller.show();
        }
    }
}
