/*
 * Picks a LectureFragment subclass from the type extra and passes all extras on as the fragment's
 * arguments, which is how the title reaches LectureFragment.onCreateView.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Shows the fragment for the lecture type and title in its intent's extras.
 */
public class LectureActivity extends Activity {

    public static final String EXTRA_TYPE = "lecture_type";
    public static final String EXTRA_TITLE = "lecture_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already added, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment;
            // String.valueOf turns a missing type into the text null, so the switch never sees
            // null and falls to the article fragment.
            switch (String.valueOf(getIntent().getStringExtra(EXTRA_TYPE))) {
                case "pdf":
                    fragment = new PDFLectureFragment();
                    break;
                case "video":
                    fragment = new VideoLectureFragment();
                    break;
                case "video_mashup":
                    fragment = new VideoMashupLectureFragment();
                    break;
                default:
                    fragment = new ArticleLectureFragment();
            }
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
