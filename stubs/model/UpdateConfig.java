// Stand-in for UpdateAppUtils' UpdateConfig: how an update behaves.
package model;

public class UpdateConfig {
    private boolean debug;
    private int notifyImgRes;
    private boolean force;

    /** Logs where the download goes. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The icon shown with the update. */
    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }

    /** A forced update's dialog can't be dismissed without confirming. */
    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getNotifyImgRes() {
        return notifyImgRes;
    }

    public boolean isForce() {
        return force;
    }
}
