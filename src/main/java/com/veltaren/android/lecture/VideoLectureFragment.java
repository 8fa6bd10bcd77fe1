/*
 * Lecture fragment for the video type. Its layout's content view must be a VideoView, because
 * bindContent casts it. It builds a MediaController, links it with the player and the view, and
 * keeps it in the public controller field. It also sets a VideoLectureClickListener that is given
 * this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

import unnamed.VideoLectureClickListener;

public class VideoLectureFragment extends LectureFragment {

    public MediaController controller;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_lecture;
    }

    @Override
    protected void bindContent(View content) {
        // anchored at once, so that a tap shows it before the video is prepared
        controller = new MediaController(getActivity());
        controller.setMediaPlayer((VideoView) content);
        controller.setAnchorView(content);
        ((VideoView) content).setMediaController(controller);
        content.setOnClickListener(new VideoLectureClickListener(this));
    }
}
