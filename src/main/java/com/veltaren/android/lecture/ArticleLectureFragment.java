/*
 * Default lecture fragment for any type LectureActivity does not match. It uses the shared lecture
 * layout and puts an ArticleTouchListener, given this fragment, on the content view.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.R;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lecture;
    }

    @Override
    protected void bindContent(View content) {
        content.setOnTouchListener(new ArticleTouchListener(this));
    }
}
