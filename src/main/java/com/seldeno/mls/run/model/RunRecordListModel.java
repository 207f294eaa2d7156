/*
 * One page of run records plus the call that deletes a record. getRecordList GETs a page, and the
 * shared decoder fills page, hasNext, success and the records list. deleteRecord posts to a
 * per-record URL and returns its promise without attaching that decoder.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.ArrayList;

public class RunRecordListModel implements Serializable {

    private int page;

    private boolean hasNext;

    private boolean success;

    private static IContentDecoder<RunRecordListModel> decoder = new IContentDecoder.BeanDecoder<>(
            RunRecordListModel.class);

    @JSONCollection(type = RunListRecordModel.class)
    private ArrayList<RunListRecordModel> records;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<RunListRecordModel> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<RunListRecordModel> records) {
        this.records = records;
    }

    /**
     * The page number goes out as the query parameter "page" and is not checked here; hasNext in
     * the decoded result tells whether a further page exists.
     */
    public static IPromise getRecordList(int page) {
        return Http.instance()
                .get(ApiUrl.RECORDLIST)
                .param("page", page)
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }

    /**
     * Sent as a POST with _method=DELETE, a form-field convention for requesting a delete; unlike
     * the fetch above, no content decoder is set on this request.
     */
    public static IPromise deleteRecord(long recordId) {
        return Http.instance()
                .post(ApiUrl.deleteRecord(recordId))
                .param("_method", "DELETE")
                .isCache(true)
                .run();
    }

}
