/*
 * On any click, asks the PDF fragment to show its landscape lecture title when the saved lecture
 * orientation is landscape and the action bar background is gone.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;

    public PdfLectureClickListener(PDFLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // An unset orientation preference reads as portrait, so the title shows only after
        // landscape was stored.
        if (this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.anEntrepreneursCheck.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            this.fragment.showLandscapeLectureTitle();
        }
    }
}
