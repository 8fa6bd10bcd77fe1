/*
 * Subclasses supply the layout and wire up the content view. onCreateView finds the title bar and
 * the content by id, so every layout must contain both, and lecture_action_bar_bg must be a
 * TextView. Each resume stores the current orientation in the UserInfo preferences and, in
 * landscape, hides the bar. showLandscapeLectureTitle shows the bar again for three seconds.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.android.R;

/**
 * A lecture under a bar with its title; in landscape the bar hides until the lecture is tapped.
 */
public abstract class LectureFragment extends Fragment {

    private static final long LANDSCAPE_TITLE_MS = 3000;

    public View mLectureActionBarBg;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so that removeCallbacks can find and drop the pending hide.
     */
    private final Runnable hideTitle = () -> mLectureActionBarBg.setVisibility(View.GONE);

    protected abstract int getLayoutId();

    protected abstract void bindContent(View content);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        ((TextView) mLectureActionBarBg).setText(getArguments().getString(LectureActivity.EXTRA_TITLE));
        bindContent(view.findViewById(R.id.lecture_content));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int orientation = getResources().getConfiguration().orientation;
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.anEntrepreneursCheck.user.lecture_orientation", orientation).commit();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
    }

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /** Shows the title bar for a few seconds. */
    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        // Dropping the pending hide restarts the countdown. Two calls one second apart keep the
        // bar up until three seconds after the second call.
        handler.removeCallbacks(hideTitle);
        handler.postDelayed(hideTitle, LANDSCAPE_TITLE_MS);
    }
}
