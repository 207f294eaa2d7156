/*
 * Contract for a recorder: read its status, start or stop recording, and get its SportRecord.
 */
package com.seldeno.mls.run.service;

import com.seldeno.mls.run.dao.SportRecord;

interface Binder {

    int STATUS_RECORDING = 0;
    int STATUS_STOPPED = 0x1111;

    int getStatus();

    void startRecord();

    void stopRecord();

    SportRecord getRecord();

}
