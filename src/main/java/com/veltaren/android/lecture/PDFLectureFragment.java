/*
 * Lecture fragment for the pdf type. It uses the shared lecture layout and puts a
 * PdfLectureClickListener, given this fragment, on the content view.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.R;

import unnamed.PdfLectureClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lecture;
    }

    @Override
    protected void bindContent(View content) {
        content.setOnClickListener(new PdfLectureClickListener(this));
    }
}
