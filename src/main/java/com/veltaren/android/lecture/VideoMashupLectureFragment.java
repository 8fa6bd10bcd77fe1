/*
 * Binds content as any video lecture does, then sends taps on that content view to a
 * VideoMashupClickListener holding this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends VideoLectureFragment {

    @Override
    protected void bindContent(View content) {
        super.bindContent(content);
        content.setOnClickListener(new VideoMashupClickListener(this));
    }
}
