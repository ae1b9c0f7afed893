package com.galravo.sdk.remote.listener;

/**
 * pairCompleted supplies the userId (the server's identifier), userSig and roomId that
 * WkRoomServiceHelper.setParams also takes; its roomTag is the order id that was queued.
 * updateQueueInfo gives the queue count and the expected wait.
 */
public interface IWkRemotePairRequestListener {
    void onStart();
    void onFailure(int code, String msg);
    void updateQueueInfo(int count, int expectWaitingTime);
    void pairCompleted(String userId, String userSig, int roomId);
    void onTokenInValid();
    /**
     * 接口调用成功，进入队列异常
     */
    void pairNotInQueue();

    void onNoCustomerOnline();
    void onNoCustomerInQueue();
}
