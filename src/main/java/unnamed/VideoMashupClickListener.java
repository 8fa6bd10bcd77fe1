/*
 * Click handler for the video mashup fragment, with the same steps as the video lecture one. With
 * landscape stored and the action bar background gone it shows the landscape title, then it shows
 * the controller whenever one is set.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupClickListener implements View.OnClickListener {
    final VideoMashupLectureFragment fragment;

    public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Orientation falls back to portrait when unset.
        if (this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.anEntrepreneursCheck.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            this.fragment.showLandscapeLectureTitle();
        }
        // Without a controller, only the title step can take effect.
        if (this.fragment.controller != null) {
            this.fragment.controller.show();
        }
    }
}
