/*
 * Background job that asks the API whether a user is flagged and records the answer as the
 * can_buy_courses boolean in the "UserInfo" preferences. A returned user whose id matches the
 * requested one sets the flag to false, and an HTTP 404 from the call sets it to true. A
 * mismatched id or any other error leaves the stored value as it was.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

	private Long userId;

	@Inject transient UdemyAPI.UdemyAPIClient api;
	@Inject transient EventBus eventBus;
	@Inject transient UdemyApplication application;

	public GetFraudUserJob(Long userId) {

		super(true, Priority.USER_FACING);

		this.userId = userId;

	}
	
	public GetFraudUserJob(Long userId, int groupId) {

		super(true, Priority.USER_FACING, groupId);

		this.userId = userId;

	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() {
		
		SharedPreferences sharedPreferences = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		
		try {
			
			User user = api.checkFraudUser(userId);
			
			if (user != null) {

				// longValue compares the ids by value; == on the two Long objects would compare
				// identity.
				if (user.getId().longValue() == userId.longValue()) {
					sharedPreferences.edit().putBoolean("com.veltaren.android.sa.anEntrepreneursCheck.can_buy_courses", false).commit();
				}
				
			}
			
		} catch (Throwable t) {
			
			// Only a RetrofitError carrying an HTTP response is examined; failures with no
			// response change nothing.
			if (t instanceof RetrofitError) {
				RetrofitError error = (RetrofitError) t;
				// We have a valid error -- so check for the right status code
				if (error.getResponse() != null) {
					if (error.getResponse().getStatus() == 404) {
						// Great - the user is not in the blacklist - we can purchase courses
						sharedPreferences.edit().putBoolean("com.veltaren.android.sa.anEntrepreneursCheck.can_buy_courses", true).commit();
					}
				}
			}
		
		}

	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		if (isNotAuth405Exception(throwable)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onCancel() {
	}

}
