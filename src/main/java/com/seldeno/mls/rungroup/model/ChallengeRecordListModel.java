/*
 * Wraps one response holding a success flag and a list of challenge run records. Its single helper
 * fetches that list for a member and decodes it into this class.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ChallengeRecordListModel implements Serializable {
    private static IContentDecoder<ChallengeRecordListModel> decoder = new IContentDecoder.BeanDecoder<ChallengeRecordListModel>(
            ChallengeRecordListModel.class);
    
    private boolean success;
    
    @JSONCollection(type = ChallengeRecordModel.class)
    private List<ChallengeRecordModel> runRecords;
    
    public List<ChallengeRecordModel> getRunRecords() {
        return runRecords;
    }
    public void setRunRecords(List<ChallengeRecordModel> runRecords) {
        this.runRecords = runRecords;
    }
    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    /**
     * All three ids go only into the address built by ApiUrl.memberChallengeRecord; the result is
     * decoded into this class, with runRecords filled as ChallengeRecordModel elements.
     */
    public static IPromise memberChallengeRecord(long gid, long id, long aid) {
        return Http.instance()
                .get(ApiUrl.memberChallengeRecord(gid, id, aid))
                .contentDecoder(decoder).isCache(true).run();
    }
    
}
