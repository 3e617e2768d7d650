/*
 * Callbacks a host screen implements to show, start, stop or configure live streaming.
 */
package clash.charles.hgh.header.liveManagement;

public interface LiveManagementDelegate {
    void initLiveDisplay();
    void toggleLiveDisplay();
    void toggleLive(boolean liveAlready);
    void manageLive();
}
