/*
 * Retrofit callback for SetupVisitJob's visit request. On success it publishes the visit hash as
 * the interceptor's static visit token, saves it to preferences and updates the refresh timer,
 * then stores the visitor hash and country id when present. Failures are only logged, leaving
 * earlier tokens in place.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupVisitCallback implements Callback<Visit> {
    final SetupVisitJob job;

    public SetupVisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        applyVisit(visit, response);
    }

    public void applyVisit(Visit visit, Response response) {
        // A null visit or blank hash changes nothing, so the previous tokens and timer stay as
        // they were.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            this.job.application.addToSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.visit", UdemyAPIRequestInterceptor.visitToken);
            // The timer is updated only after a usable hash was saved.
            SetupVisitJob.updateVisitRefreshTimer(this.job.application);
            // Visitor and country are checked independently: a missing visitor keeps the old
            // visitor token while a new country is still stored.
            if (!(visit.getVisitor() == null || StringUtils.isBlank(visit.getVisitor().getHash()))) {
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                this.job.application.addToSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.visitor", UdemyAPIRequestInterceptor.visitorToken);
            }
            if (!(visit.getCountry() == null || StringUtils.isBlank(visit.getCountry().getId()))) {
                this.job.application.addToSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.country", visit.getCountry().getId());
            }
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        L.e(retrofitError);
    }
}
