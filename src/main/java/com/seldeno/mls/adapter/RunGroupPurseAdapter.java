package com.seldeno.mls.adapter;

import android.content.Context;

import com.seldeno.mls.model.UserRewardModel;
import com.seldeno.mls.my.adapter.WalletAdapter;

import java.util.List;

/**
 * Rewards paid into a run group's purse: the same rows as the user's wallet (who gave, when, the
 * remark and the amount).
 */
public class RunGroupPurseAdapter extends WalletAdapter {

    public RunGroupPurseAdapter(Context context, List<UserRewardModel> data) {
        super(context, data);
    }
}
