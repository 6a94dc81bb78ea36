/*
 * One callback per received reply type; each one receives the command object built for that reply.
 */
package rm.lib.bytemode;

public interface ByteCommandCallbackInterface {

    void CanMessageReceived     (BmcCanMessage cnd);
    void HwSwVersionReceived    (BmcHwSwVersion cnd);
    void OnlineObjectReceived   (BmcOnlineObject cnd);
    void FeedbackModeReceived   (BmcFeedbackMode cnd);
    void TimestampReceived      (BmcTimestamp cnd);
    void ResetReceived          (BmcReset cmd);
    void BaudRateReceived       (BmcBaudRate cmd);
    void ReadIdStringReceived   (BmcReadIdString cmd);
    void RadioModulIdReceived   (BmcRadioModulID cmd);
    void ErrorStatusReceived    (BmcReadErrorStatus cmd);
}
