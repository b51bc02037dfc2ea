/*
 * Connects the ad-statistics parameters and handler to the update-statistics operation URL. Each
 * instance sends one list of ads.
 */
package com.melbenex.mobi.utils.network.requests.adstatistics;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;

import java.util.ArrayList;

public class UpdateStatisticsAdStatusesRequest extends JsonBaseRequest<UpdateStatisticsAdStatusesParameters> {

    public UpdateStatisticsAdStatusesRequest(ArrayList<AdStatistic> ads) {
        super(new UpdateStatisticsAdStatusesParameters(ads), new UpdateStatisticsAdStatusesHandler());
    }

    @Override
    protected String getOperation() {
        return ApiUrls.getUrl(ServerOperation.OPER_UPDATE_ADS_STATISTICS);
    }

}
